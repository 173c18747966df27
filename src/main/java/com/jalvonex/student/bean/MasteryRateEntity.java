/*
 * Holds the five strings of a subject-mastery request: uuid, userid, subject, lineprogress and
 * accuracy. Numeric values such as accuracy are Strings, so callers must turn them into text
 * before setting them.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

/**
 * 学科掌握率请求（insertdisciplineprogress）
 */
public class MasteryRateEntity implements Serializable {

	private String uuid;
	private String userid;
	private String lineprogress;
	private String subject;
	private String accuracy;

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setLineprogress(String lineprogress) {
		this.lineprogress = lineprogress;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setAccuracy(String accuracy) {
		this.accuracy = accuracy;
	}
}
