/*
 * Holds uuid, phone and password for a sign-in request. The class has setters and no getters, and
 * unset fields stay null.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

/**
 * 登录请求（signinuser）
 */
public class LoginEntity implements Serializable {

	private String uuid;
	private String phone;
	private String password;

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
