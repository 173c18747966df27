package com.jalvonex.student.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Describes one message and can build a list of them from an org.json JSONArray.
 */
public class MessageContentEntity implements Serializable {
    private String content;//	消息内容
    private String createtime;//	创建时间
    private String isclose;//	是否删除 0否、1是
    private String ispush;//	推送方式 1 推送 0非推送
    private String isread; //	是否读取 0否、1是
    private String link;//	跳转连接
    private String pushtime;//	推送时间
    private String title;//	消息标题
    private String type;//	消息类型

    public String getContent() {
        return content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getIsclose() {
        return isclose;
    }

    public String getIspush() {
        return ispush;
    }

    public String getIsread() {
        return isread;
    }

    public String getLink() {
        return link;
    }

    public String getPushtime() {
        return pushtime;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setIsclose(String isclose) {
        this.isclose = isclose;
    }

    public void setIspush(String ispush) {
        this.ispush = ispush;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPushtime(String pushtime) {
        this.pushtime = pushtime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Walks result by index and keeps the array's order in the returned list. result must not be
     * null, because length() is called on it. Each element is cast to JSONObject, so an element
     * that is not an object, such as a number, throws ClassCastException. Only pushtime and
     * content are copied. The other seven fields stay null on every returned instance, so readers
     * of title, isread or type get null. An empty array yields an empty list.
     */
    public static List<MessageContentEntity> getMessagerList(JSONArray result) {

        List<MessageContentEntity> list = new ArrayList<MessageContentEntity>();
        int length = result.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObj = (JSONObject) result.opt(i);
            MessageContentEntity bean = new MessageContentEntity();
            // optString returns "" for a missing key, so {"content":"hi"} yields pushtime "" and
            // content "hi", not null.
            bean.setPushtime(jsonObj.optString("pushtime"));
            bean.setContent(jsonObj.optString("content"));
            list.add(bean);
        }
        return list;
    }
}
