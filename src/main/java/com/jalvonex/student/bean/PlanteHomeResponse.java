/*
 * Holds a summary of eleven fields, all stored as Strings: starid, daynum, personnum, the three
 * value scores, sort, nickname, photo, percent and map. The getters and setters do plain
 * assignment with no parsing or defaults. Fields whose names suggest numbers, such as daynum,
 * personnum and percent, must be parsed before arithmetic. Integer.parseInt("12") gives 12, but a
 * value with a non-digit character throws NumberFormatException. toString prints every field for
 * logging.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

public class PlanteHomeResponse implements Serializable {
    /**
     * Spelled starid here, while PlanteEntity and the other request classes use startid. Code that
     * moves the value between them has to copy it explicitly.
     */
    private String starid;
    private String daynum;
    private String personnum;
    private String subjectValue;
    private String brainValue;
    private String physicalValue;
    private String sort;
    private String nickname;
    private String photo;
    private String percent;
    /**
     * map is a single String, so any structured content inside it is not parsed or checked by this
     * class.
     */
    private String map;

    public String getStarid() {
        return starid;
    }

    public void setStarid(String starid) {
        this.starid = starid;
    }

    public String getDaynum() {
        return daynum;
    }

    public void setDaynum(String daynum) {
        this.daynum = daynum;
    }

    public String getPersonnum() {
        return personnum;
    }

    public void setPersonnum(String personnum) {
        this.personnum = personnum;
    }

    public String getSubjectValue() {
        return subjectValue;
    }

    public void setSubjectValue(String subjectValue) {
        this.subjectValue = subjectValue;
    }

    public String getBrainValue() {
        return brainValue;
    }

    public void setBrainValue(String brainValue) {
        this.brainValue = brainValue;
    }

    public String getPhysicalValue() {
        return physicalValue;
    }

    public void setPhysicalValue(String physicalValue) {
        this.physicalValue = physicalValue;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }

    /**
     * Example output: PlanteHomeResponse{starid='3', daynum='12', ...}. Each of the eleven fields
     * appears quoted, and a field never set shows as 'null'.
     */
    @Override
    public String toString() {
        return "PlanteHomeResponse{" +
                "starid='" + starid + '\'' +
                ", daynum='" + daynum + '\'' +
                ", personnum='" + personnum + '\'' +
                ", subjectValue='" + subjectValue + '\'' +
                ", brainValue='" + brainValue + '\'' +
                ", physicalValue='" + physicalValue + '\'' +
                ", sort='" + sort + '\'' +
                ", nickname='" + nickname + '\'' +
                ", photo='" + photo + '\'' +
                ", percent='" + percent + '\'' +
                ", map='" + map + '\'' +
                '}';
    }
}
