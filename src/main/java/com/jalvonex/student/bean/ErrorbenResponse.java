/*
 * Carries one wrong-question notebook entry for display. It holds the student's answer, the
 * correct answer, the solution approach, the question stem and name, the difficulty, and the
 * knowledge point the question belongs to. Every field is a public String, so coded values such as
 * status, isold and selectionN arrive as text. They must be compared as strings, e.g.
 * "error".equals(status), not with a numeric check. The same data can be reached directly and
 * through getters and setters that only assign. toString lists all fields in declaration order.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

/**
 * 错题本对象
 */

public class ErrorbenResponse implements Serializable {
    public String status;//	状态 error 错题 right 正确
    public String id; //笔记id （有表示该题有笔记 没有 则没有）
    public String myanswer;//我的答案
    public String f_id; //错题id
    public String isold;//变式题标记 0 原题 1变式
    public String answer; //正确答案
    public String ways; //解题思路
    public String f_content;//题目名称
    public String body; //题干
    public String difficultyDesc; //难度 易中难 0 1或2 3 4 5 即 极易 易 难 较难 极难
    public String style;//当前知识点 id
    public String selectionN; //		题目类型 1 单选 2 填空 3解答 4 选择 5 改错 6阅读 7设计
    public String styleName;	//当前知识点名称 《电流和电路》
    public String qid; //题目id 用于跟新答案
    /**
     * Kept apart from difficultyDesc; this class never derives one from the other, so each must be
     * filled on its own.
     */
    public String difficulty;//错题中 题目难度

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the note id, which is not the question's identity. The question is identified by
     * f_id and qid, so code that looks up or updates a question must not use this value.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMyanswer() {
        return myanswer;
    }

    public void setMyanswer(String myanswer) {
        this.myanswer = myanswer;
    }

    public String getF_id() {
        return f_id;
    }

    public void setF_id(String f_id) {
        this.f_id = f_id;
    }

    public String getIsold() {
        return isold;
    }

    public void setIsold(String isold) {
        this.isold = isold;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getWays() {
        return ways;
    }

    public void setWays(String ways) {
        this.ways = ways;
    }

    public String getF_content() {
        return f_content;
    }

    public void setF_content(String f_content) {
        this.f_content = f_content;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getDifficultyDesc() {
        return difficultyDesc;
    }

    public void setDifficultyDesc(String difficultyDesc) {
        this.difficultyDesc = difficultyDesc;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getSelectionN() {
        return selectionN;
    }

    public void setSelectionN(String selectionN) {
        this.selectionN = selectionN;
    }

    public String getStyleName() {
        return styleName;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    /**
     * The format is ErrorbenResponse{status='...', id='...', ...}. Unset fields print as 'null'
     * inside the quotes, e.g. id='null' when the entry has no note.
     */
    @Override
    public String toString() {
        return "ErrorbenResponse{" +
                "status='" + status + '\'' +
                ", id='" + id + '\'' +
                ", myanswer='" + myanswer + '\'' +
                ", f_id='" + f_id + '\'' +
                ", isold='" + isold + '\'' +
                ", answer='" + answer + '\'' +
                ", ways='" + ways + '\'' +
                ", f_content='" + f_content + '\'' +
                ", body='" + body + '\'' +
                ", difficultyDesc='" + difficultyDesc + '\'' +
                ", style='" + style + '\'' +
                ", selectionN='" + selectionN + '\'' +
                ", styleName='" + styleName + '\'' +
                ", qid='" + qid + '\'' +
                ", difficulty='" + difficulty + '\'' +
                '}';
    }
}
