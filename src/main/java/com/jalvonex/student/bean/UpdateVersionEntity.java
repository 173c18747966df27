/*
 * Holds uuid, userid, type and version strings for the version-check request. The version is kept
 * as text, and the class has setters only.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

/**
 * 版本更新请求（findversion）
 */
public class UpdateVersionEntity implements Serializable {

	private String uuid;
	private String userid;
	private String type;
	private String version;

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
