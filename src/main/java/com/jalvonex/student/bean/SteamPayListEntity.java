/*
 * Groups userid, uuid, state and type, all as Strings. The setters store values unchecked, so
 * state and type accept any text and stay null until set.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

public class SteamPayListEntity implements Serializable {
    private String userid;

    private String uuid;

    private String state;

    private String type;

    public String getUuid() {
        return uuid;
    }

    public String getUserid() {
        return userid;
    }


    public String getState() {
        return state;
    }

    public String getType() {
        return type;
    }


    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }


    public void setState(String state) {
        this.state = state;
    }

    public void setType(String type) {
        this.type = type;
    }
}
