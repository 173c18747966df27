/*
 * Groups four String parameters: uuid, userid, startid and smallclass. Each has a plain getter and
 * setter with no checks, so a field that is never set stays null. toString prints uuid, userid and
 * startid.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

public class PlanteEntity implements Serializable {

    private String uuid;
    private String userid;
    private String startid;
    private String smallclass;

    public String getSmallclass() {
        return smallclass;
    }

    public void setSmallclass(String smallclass) {
        this.smallclass = smallclass;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUserid() {
        return userid;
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

    /**
     * Example output: PlanteEntity{uuid='u', userid='7', startid='3'}. Any field not set prints as
     * 'null'.
     */
    @Override
    public String toString() {
        return "PlanteEntity{" +
                "uuid='" + uuid + '\'' +
                ", userid='" + userid + '\'' +
                ", startid='" + startid + '\'' +
                '}';
    }
}
