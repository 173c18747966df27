/*
 * Groups userid, uuid, order_water and money, all as Strings. money keeps the exact text given,
 * e.g. "9.90" stays "9.90", with no rounding or numeric conversion here.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

/**
 * 数据对接传参
 */

public class PrePayIdEntity implements Serializable {
    private String userid;
    private String uuid;
    private String order_water;
    private String money;

    public String getUserid() {
        return userid;
    }

    public String getUuid() {
        return uuid;
    }

    public String getOrder_water() {
        return order_water;
    }

    public String getMoney() {
        return money;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setOrder_water(String order_water) {
        this.order_water = order_water;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
