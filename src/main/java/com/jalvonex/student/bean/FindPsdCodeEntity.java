/*
 * Serializable pair of a phone number and a verificateType, with plain getters and setters.
 * Neither value is checked or normalized here, so format rules must be enforced by the caller.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

/**
 * 找回密码获取验证码
 */

public class FindPsdCodeEntity implements Serializable {
    private String phone;
    private String verificateType;

    public String getPhone() {
        return phone;
    }

    public String getVerificateType() {
        return verificateType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setVerificateType(String verificateType) {
        this.verificateType = verificateType;
    }
}
