/*
 * Groups userid, uuid and a redeemcode String. Each setter stores its argument unchanged, so
 * trimming or format checks on the code must happen before the setter is called.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

public class RedeemCodeEntity implements Serializable {
    private String userid;
    private String uuid;
    private String redeemcode;

    public String getUuid() {
        return uuid;
    }

    public String getUserid() {
        return userid;
    }

    public String getRedeemcode() {
        return redeemcode;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setRedeemcode(String redeemcode) {
        this.redeemcode = redeemcode;
    }
}
