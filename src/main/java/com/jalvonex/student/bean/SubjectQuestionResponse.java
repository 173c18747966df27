/*
 * Holds one question record as fifteen string fields. Each field is public and also has a plain
 * getter and setter, so callers may read or write either way with the same result. Nothing here
 * parses or checks values: status, difficulty and the other code-like fields stay text exactly as
 * assigned, and any of them may be null. Because it is Serializable and holds only String fields,
 * an instance can go through Java serialization whole.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

public class SubjectQuestionResponse implements Serializable
{
    // 返回状态码 0、非zero状态码，说明此题目是做过的题目
    public String status;
    // 历史解题ID,如果非做过的题目置为""
    public String id;
    // 答案解析
    public String myanswer;
    // 习题unid,可用于收藏用
    public String f_id;
    // 是否是套卷
    public String isold;
    // 参考答案
    public String answer;
    // 题的英文名称
    public String ways;
    // 题干
    public String f_content;
    // 其他新题接口返回
    public String body;
    // 其他新题接口返回
    public String difficultyDesc;
    // 其他新题接口返回
    public String difficulty;
    // 其他新题接口返回
    public String style;
    // 其他新题接口返回
    public String selectionN;

    public String styleName;

    public String qid;

    /**
     * Status is kept as text, so checking it needs a string comparison such as equals with "0"; ==
     * on String compares references, not contents.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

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

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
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

    @Override
    public String toString() {
        // Prints every field, including styleName and qid, in declaration order, each inside
        // single quotes. A null field prints as 'null', so status='null' looks the same whether
        // the field is null or holds that four-letter text. Quotes inside values are not escaped.
        return "SubjectQuestionResponse{" +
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
                ", difficulty='" + difficulty + '\'' +
                ", style='" + style + '\'' +
                ", selectionN='" + selectionN + '\'' +
                ", styleName='" + styleName + '\'' +
                ", qid='" + qid + '\'' +
                '}';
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

}
