/*
 * Collects the six string fields of a textbook-adding request. It offers setters but no getters,
 * and any field left unset stays null.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

/**
 * 添加教材请求（addbookuser）
 */
public class AddBookEntity implements Serializable {

	private String uuid;
	private String userid;
	private String smallclass;
	private String account;
	private String editionid;
	private String edu;

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setSmallclass(String smallclass) {
		this.smallclass = smallclass;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setEditionid(String editionid) {
		this.editionid = editionid;
	}

	public void setEdu(String edu) {
		this.edu = edu;
	}
}
