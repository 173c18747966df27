package com.jalvonex.student.bean;

/**
 * Only date and mouth are private with accessors. The six other fields are public with no
 * accessors, so callers set them directly, and ints default to 0.
 */
public class Physical {
    private String date;
    private String mouth;
    public int physicalcount;
    public int stepcount;
    public int mouthColor;
    public String createtime;
    public int physicalNum;
    public int stepNum;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMouth() {
        return mouth;
    }

    public void setMouth(String mouth) {
        this.mouth = mouth;
    }

}
