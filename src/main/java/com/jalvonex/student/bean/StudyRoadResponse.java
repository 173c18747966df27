/*
 * One growth-path record. Type and content can be read and written, while url, account and
 * nickname are read-only. Selected is a plain boolean flag that starts false and is changed
 * through setSelected.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

/**
 * 成长之路的一条记录（getpaymessagebyuserid 的 list[]：type、content）
 */
public class StudyRoadResponse implements Serializable {

	private String type;
	private String content;
	private boolean selected;
	private String url;
	private String account;
	private String nickname;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getUrl() {
		return url;
	}

	public String getAccount() {
		return account;
	}

	public String getNickname() {
		return nickname;
	}
}
