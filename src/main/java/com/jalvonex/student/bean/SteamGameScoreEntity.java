/*
 * Holds uuid, userid and steamid for the request that enters a STEAM game. The fields are set here
 * and never read back by a getter.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

/**
 * 进入STEAM游戏请求（steammain）
 */
public class SteamGameScoreEntity implements Serializable {

	private String uuid;
	private String userid;
	private String steamid;

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setSteamid(String steamid) {
		this.steamid = steamid;
	}
}
