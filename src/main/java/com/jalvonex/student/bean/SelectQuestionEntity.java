/*
 * Groups six String query parameters: userid, uuid, style, subjectid, diffi and secid. Every
 * accessor is a plain read or assignment, so unused filters stay null. This class enforces no
 * combination of fields.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

/**
 * 查询星际题库
 */

public class SelectQuestionEntity implements Serializable {

    private String userid;
    private String uuid;
    private String style;
    private String subjectid;
    /**
     * diffi is kept as raw text; this class does not map it to any difficulty scale.
     */
    private String diffi;
    private String secid;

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

    public String getSecid() {
        return secid;
    }

    public void setSecid(String secid) {
        this.secid = secid;
    }

    public String getSubjectid() {
        return subjectid;
    }

    public void setSubjectid(String subjectid) {
        this.subjectid = subjectid;
    }

    public String getDiffi() {
        return diffi;
    }

    public void setDiffi(String diffi) {
        this.diffi = diffi;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}
