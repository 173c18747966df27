/*
 * Holds four String parameters: uuid, userid, pagenum and pagesize. The paging values are text, so
 * "1" and "20" are stored exactly as given. No numeric conversion or range check happens here.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

public class MsgEntity implements Serializable {
    private String uuid;
    private String userid;
    private String pagenum;
    private String pagesize;

    public String getUuid() {
        return uuid;
    }

    public String getUserid() {
        return userid;
    }

    public String getPagenum() {
        return pagenum;
    }

    public String getPagesize() {
        return pagesize;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setPagenum(String pagenum) {
        this.pagenum = pagenum;
    }

    public void setPagesize(String pagesize) {
        this.pagesize = pagesize;
    }
}
