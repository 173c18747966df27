/*
 * Holds userid, testnum and uuid for a learning-ability result request. The test number is kept as
 * a String, and no field has a getter.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

/**
 * 学能测试结果请求（updateuserindex）
 */
public class LearningAbilityTestEntity implements Serializable {

	private String userid;
	private String testnum;
	private String uuid;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setTestnum(String testnum) {
		this.testnum = testnum;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
