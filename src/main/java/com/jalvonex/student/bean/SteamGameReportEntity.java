/*
 * Carries just uuid and userid, the two keys of the STEAM course and report requests, through
 * setters only.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

/**
 * STEAM课程/报告请求（steamdetail / steamdimension / steamunitscore）
 */
public class SteamGameReportEntity implements Serializable {

	private String uuid;
	private String userid;

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
