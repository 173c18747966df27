/*
 * Carries the fields for uploading today's step count. Every value, the count included, is a
 * String, and stepcount is the only field with a getter.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

/**
 * 上传今日步数请求（addstepmessage）
 */
public class AddStepEntity implements Serializable {

	private String uuid;
	private String userid;
	private String stepcount;
	private String startid;

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getStepcount() {
		return stepcount;
	}

	public void setStepcount(String stepcount) {
		this.stepcount = stepcount;
	}

	public void setStartid(String startid) {
		this.startid = startid;
	}
}
