/*
 * One STEAM lesson with id, game_name and game_status strings. Only the status has a getter, so id
 * and name can be set but not read back from this class.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

/**
 * STEAM单课（steamdetail 的 steamlist[]）
 */
public class SteamDetailResponse implements Serializable {

	private String id;
	private String game_name;
	private String game_status;

	public void setId(String id) {
		this.id = id;
	}

	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}

	public String getGame_status() {
		return game_status;
	}

	public void setGame_status(String game_status) {
		this.game_status = game_status;
	}
}
