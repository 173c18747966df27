/*
 * Holds uuid, userid and content strings for an operation-log request; they can be set but not
 * read back here.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

/**
 * 操作日志请求（log）
 */
public class LogEntity implements Serializable {

	private String uuid;
	private String userid;
	private String content;

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
