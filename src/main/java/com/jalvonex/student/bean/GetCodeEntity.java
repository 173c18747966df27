/*
 * Serializable pair of a phone number and a verificateType. The getters and setters only assign,
 * so this class checks neither value, and both stay null until set.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

/**
 * 注册获取验证码
 */

public class GetCodeEntity implements Serializable {

    private String phone;
    private String verificateType;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVerificateType() {
        return verificateType;
    }

    public void setVerificateType(String verificateType) {
        this.verificateType = verificateType;
    }

    /**
     * Prints both fields, e.g. GetCodeEntity{phone='123', verificateType='x'}, or 'null' for any
     * field not set.
     */
    @Override
    public String toString() {
        return "GetCodeEntity{" +
                "phone='" + phone + '\'' +
                ", verificateType='" + verificateType + '\'' +
                '}';
    }
}
