/*
 * Carries uuid and userid for the growth-path request; both are write-only strings.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

/**
 * 成长之路请求（getpaymessagebyuserid）
 */
public class StudyRoadEntity implements Serializable {

	private String uuid;
	private String userid;

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
