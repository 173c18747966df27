/*
 * Groups userid, uuid and startid, all as Strings. The accessors only read and assign, and any
 * field never set stays null.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

/**
 * 删除我的知识点
 */

public class RemoveStarEntity implements Serializable {

    private String userid;
    private String uuid;
    private String startid;

    public String getUuid() {
        return uuid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getStartid() {
        return startid;
    }

    public void setStartid(String startid) {
        this.startid = startid;
    }
}
