/*
 * Bundles a payment-success record as seven private strings: uuid, user, order, ware, pay type,
 * device type and callback. Each has a plain getter and setter. Values pass through unchanged with
 * no parsing or checks, so any of them may be null until set.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

public class WeiXinPaySuccessEntity implements Serializable {

    private String uuid;
    private String userid;
    private String order;
    private String wareid;
    private String paytype;
    private String devicetype;
    private String callback;

    public String getUuid() {
        return uuid;
    }

    public String getUserid() {
        return userid;
    }

    public String getOrder() {
        return order;
    }

    public String getWareid() {
        return wareid;
    }

    public String getPaytype() {
        return paytype;
    }

    public String getDevicetype() {
        return devicetype;
    }

    public String getCallback() {
        return callback;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setWareid(String wareid) {
        this.wareid = wareid;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }
}
