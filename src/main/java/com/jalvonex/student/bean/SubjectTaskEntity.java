/*
 * Holds the five strings of a subject-task request: uuid, userid, subjectid, style and bookid. It
 * has setters only, and any field not set stays null.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

/**
 * 学科任务请求（subjectsec）
 */
public class SubjectTaskEntity implements Serializable {

	private String uuid;
	private String userid;
	private String subjectid;
	private String style;
	private String bookid;

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setSubjectid(String subjectid) {
		this.subjectid = subjectid;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public void setBookid(String bookid) {
		this.bookid = bookid;
	}
}
