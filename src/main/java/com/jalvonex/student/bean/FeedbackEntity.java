/*
 * Holds the uuid, userid and feedback text of a feedback request through setters only; unset
 * fields stay null.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

/**
 * 用户反馈请求（feedback）
 */
public class FeedbackEntity implements Serializable {

	private String uuid;
	private String userid;
	private String feedback;

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}
}
