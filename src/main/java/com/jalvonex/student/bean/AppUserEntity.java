/*
 * Holds one user's profile as a serializable value object. Every scalar attribute is a String,
 * including values, levels, counts and dates, so callers must parse them before any arithmetic or
 * comparison. The only nested data is the list of BookListsEntity objects. The accessors do plain
 * reads and assignments with no validation or defaults, so any field never set stays null.
 * toString joins every field, including the list's own toString, so one call can log the whole
 * record.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户基本信息
 **/
public class AppUserEntity implements Serializable {

    /**
     * The three flag fields ismath, isphysical and ischemistry are unchecked Strings, so this
     * class accepts any text or null for them.
     */
    private String ismath;
    private String isphysical;
    private String ischemistry;
    private String id;//用户id
    private String phone;//电话
    private String subjectValue;//学科值
    private String brainValue;//脑力值
    private String physicalValue;//体力值
    private String nickname;//昵称
    private String identity;//身份
    private String level;//等级
    private String grade;//体力等级
    private String account;//帐号
    private String initialDifficulty;//初始难度
    /**
     * problemNum is text, so a count comparison needs Integer.parseInt first. A value such as ""
     * or "12a" throws NumberFormatException at that parse, not when it is set here.
     */
    private String problemNum;//题库数量
    private String textbook;//教材
    private String star;//	学习阶段 （初中：初阶 高中：中阶 大学：高阶）
    private String photo;//头像
    private String createDate;	//创建时间
    /**
     * The list reference is stored as given and returned as given, so changes made through the
     * caller's list or through getBooklists() show up on both sides. It is null until setBooklists
     * is called.
     */
    private List<BookListsEntity> booklists;//用户关联的教本数据

    public String getIsmath() {
        return ismath;
    }

    public void setIsmath(String ismath) {
        this.ismath = ismath;
    }

    public String getIsphysical() {
        return isphysical;
    }

    public void setIsphysical(String isphysical) {
        this.isphysical = isphysical;
    }

    public String getIschemistry() {
        return ischemistry;
    }

    public void setIschemistry(String ischemistry) {
        this.ischemistry = ischemistry;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getInitialDifficulty() {
        return initialDifficulty;
    }

    public void setInitialDifficulty(String initialDifficulty) {
        this.initialDifficulty = initialDifficulty;
    }

    public String getProblemNum() {
        return problemNum;
    }

    public void setProblemNum(String problemNum) {
        this.problemNum = problemNum;
    }

    public String getTextbook() {
        return textbook;
    }

    public void setTextbook(String textbook) {
        this.textbook = textbook;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public List<BookListsEntity> getBooklists() {
        return booklists;
    }

    public void setBooklists(List<BookListsEntity> booklists) {
        this.booklists = booklists;
    }

    /**
     * The format is AppUserEntity{name='value', ...}. booklists alone is unquoted because it
     * prints the list's own toString, e.g. booklists=[...] or booklists=null.
     */
    @Override
    public String toString() {
        return "AppUserEntity{" +
                "ismath='" + ismath + '\'' +
                ", isphysical='" + isphysical + '\'' +
                ", ischemistry='" + ischemistry + '\'' +
                ", id='" + id + '\'' +
                ", phone='" + phone + '\'' +
                ", subjectValue='" + subjectValue + '\'' +
                ", brainValue='" + brainValue + '\'' +
                ", physicalValue='" + physicalValue + '\'' +
                ", nickname='" + nickname + '\'' +
                ", identity='" + identity + '\'' +
                ", level='" + level + '\'' +
                ", grade='" + grade + '\'' +
                ", account='" + account + '\'' +
                ", initialDifficulty='" + initialDifficulty + '\'' +
                ", problemNum='" + problemNum + '\'' +
                ", textbook='" + textbook + '\'' +
                ", star='" + star + '\'' +
                ", photo='" + photo + '\'' +
                ", createDate='" + createDate + '\'' +
                ", booklists=" + booklists +
                '}';
    }
}
