/*
 * Groups four String parameters: uuid, userid, smallclass and startid. Each has a plain getter and
 * setter. Nothing is validated or defaulted, so a field that is never set stays null wherever the
 * object is read or serialized.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

public class GetStepEntity implements Serializable {
    private String uuid;
    private String userid;
    private String smallclass;
    private String startid;

    public String getUuid() {
        return uuid;
    }

    public String getUserid() {
        return userid;
    }

    public String getSmallclass() {
        return smallclass;
    }

    public String getStartid() {
        return startid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setSmallclass(String smallclass) {
        this.smallclass = smallclass;
    }

    public void setStartid(String startid) {
        this.startid = startid;
    }
}
