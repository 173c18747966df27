/*
 * One row of the planet ranking, filled by Gson. It has getters and no setters, so userid, sort,
 * nickname, grade and photo get their values only from Gson writing the fields directly.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

/**
 * 星球排行榜的一行（selectplanelist 的 list[]，由 Gson 解析）
 */
public class PlanteRankResponse implements Serializable {

	private String userid;
	private String sort;
	private String nickname;
	private String grade;
	private String photo;

	public String getUserid() {
		return userid;
	}

	public String getSort() {
		return sort;
	}

	public String getNickname() {
		return nickname;
	}

	public String getGrade() {
		return grade;
	}

	public String getPhoto() {
		return photo;
	}
}
