/*
 * Holds the uuid, userid, subjectid and id strings for the mistake-book requests. Fields left
 * unset stay null, and none has a getter.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

/**
 * 错题本请求（answerresult / answerresultbody / deleteanswerresult）
 */
public class ErrorbenEntity implements Serializable {

	private String uuid;
	private String userid;
	private String subjectid;
	private String id;

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setSubjectid(String subjectid) {
		this.subjectid = subjectid;
	}

	public void setId(String id) {
		this.id = id;
	}
}
