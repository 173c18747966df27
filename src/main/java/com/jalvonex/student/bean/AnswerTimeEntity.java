/*
 * Holds the five string parameters of an answer-statistics request: uuid, userid, style,
 * createdate and diff. Each is set separately, and none is read back through a getter.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

/**
 * 答题统计请求（getanswerlist）
 */
public class AnswerTimeEntity implements Serializable {

	private String uuid;
	private String userid;
	private String style;
	private String createdate;
	private String diff;

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public void setDiff(String diff) {
		this.diff = diff;
	}
}
