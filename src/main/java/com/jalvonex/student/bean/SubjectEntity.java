/*
 * Holds account, edu, uuid, userid and smallclass for a textbook query. Account is the only field
 * with a getter, so it can be read back from a prepared request while the others stay write-only.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

/**
 * 查询教材请求（materisselect）
 */
public class SubjectEntity implements Serializable {

	private String account;
	private String edu;
	private String uuid;
	private String userid;
	private String smallclass;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setEdu(String edu) {
		this.edu = edu;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setSmallclass(String smallclass) {
		this.smallclass = smallclass;
	}
}
