/*
 * Gathers user, book, class, subject, education-level, knowledge-point and style identifiers as
 * private strings, filled through setters; getters exist only for edu, uuid, userid and style. No
 * value is checked or converted, so style keeps its codes as text.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

public class TreeDataEntity implements Serializable {

    private String userid;
    private String uuid;
    private String bookid;
    private String smallclass;
    private String subjectid;
    private String style;      //博欧拉知识点值为2, 校外知识点值为 10， 测试卷的知识点值为 1
    private String edu;

    public String getEdu() {
        return edu;
    }

    public void setEdu(String edu) {
        this.edu = edu;
    }

    /**
     * pointid is declared just below this setter; Java lets methods use fields declared later in
     * the class.
     */
    public void setPointid(String pointid) {
        this.pointid = pointid;
    }

    private String pointid;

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

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public void setSmallclass(String smallclass) {
        this.smallclass = smallclass;
    }

    public void setSubjectid(String subjectid) {
        this.subjectid = subjectid;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}
