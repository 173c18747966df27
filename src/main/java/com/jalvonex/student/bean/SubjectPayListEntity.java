/*
 * Holds uuid, userid and state strings for the purchase-list request, each set separately; no
 * field can be read back here.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

/**
 * 购买列表请求（getpaymessage）
 */
public class SubjectPayListEntity implements Serializable {

	private String uuid;
	private String userid;
	private String state;

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setState(String state) {
		this.state = state;
	}
}
