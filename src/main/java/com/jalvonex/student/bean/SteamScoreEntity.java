/*
 * Holds a STEAM game result: uuid and userid for the upload, plus steamid, checkpoint and score,
 * all as Strings. The three result fields have getters and setters, so one object can keep the
 * last score and also be sent. uuid and userid are write-only.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

/**
 * STEAM游戏成绩：上传请求（steamscore），也是游戏留下的最后成绩
 */
public class SteamScoreEntity implements Serializable {

	private String uuid;
	private String userid;
	private String steamid;
	private String checkpoint;
	private String score;

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getSteamid() {
		return steamid;
	}

	public void setSteamid(String steamid) {
		this.steamid = steamid;
	}

	public String getCheckpoint() {
		return checkpoint;
	}

	public void setCheckpoint(String checkpoint) {
		this.checkpoint = checkpoint;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
