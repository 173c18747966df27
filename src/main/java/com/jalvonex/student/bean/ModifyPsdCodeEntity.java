/*
 * Serializable pair of a phone number and a verificateType. The setters store values unchecked,
 * and both fields stay null until set.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

/**
 * 修改密码获取验证码
 */

public class ModifyPsdCodeEntity implements Serializable {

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
