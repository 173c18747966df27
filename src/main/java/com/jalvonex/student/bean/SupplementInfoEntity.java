/*
 * Holds the profile fields sent when completing or updating user info: uuid, userid, photo,
 * account, grade, identity and nickname. All are Strings that stay null until set. Grade is the
 * only one with a getter, as in ModifyUserInfoEntity.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

/**
 * 完善用户信息请求（perfectinfo / updateuserinfo）
 */
public class SupplementInfoEntity implements Serializable {

	private String uuid;
	private String userid;
	private String photo;
	private String account;
	private String grade;
	private String identity;
	private String nickname;

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setAccount(String account) {
		this.account = account;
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
}
