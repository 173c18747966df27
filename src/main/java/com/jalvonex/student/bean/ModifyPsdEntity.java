/*
 * Holds phone, uuid, password and code for a password-change request. It matches FindPsdEntity
 * field for field and offers setters only.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

/**
 * 修改密码请求（modifypassword）
 */
public class ModifyPsdEntity implements Serializable {

	private String phone;
	private String uuid;
	private String password;
	private String code;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
