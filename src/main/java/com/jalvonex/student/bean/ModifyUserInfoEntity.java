/*
 * Holds the string fields of a user-info update: userid, uuid, grade, identity, nickname, phone,
 * password and code. Each stays null until its own setter runs, so only the fields actually set
 * carry values. Grade is the one field that also has a getter, so it can be read back from a
 * prepared request.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

/**
 * 修改用户信息请求（updateuserinfo），只发送已设置的字段
 */
public class ModifyUserInfoEntity implements Serializable {

	private String userid;
	private String uuid;
	private String grade;
	private String identity;
	private String nickname;
	private String phone;
	private String password;
	private String code;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
