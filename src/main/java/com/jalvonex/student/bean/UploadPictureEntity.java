/*
 * Holds uuid, userid, extname and filecontent for a picture upload. Filecontent is a String, so
 * the picture's bytes must be turned into text before being set.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

/**
 * 上传图片请求（ssopic）
 */
public class UploadPictureEntity implements Serializable {

	private String uuid;
	private String userid;
	private String extname;
	private String filecontent;

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setExtname(String extname) {
		this.extname = extname;
	}

	public void setFilecontent(String filecontent) {
		this.filecontent = filecontent;
	}
}
