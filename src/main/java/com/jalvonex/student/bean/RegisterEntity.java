/*
 * Holds phone, password, uuid and code for a registration request. Like the password requests, it
 * keeps every field as a String and exposes setters only.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

/**
 * 注册请求（registration）
 */
public class RegisterEntity implements Serializable {

	private String phone;
	private String password;
	private String uuid;
	private String code;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
