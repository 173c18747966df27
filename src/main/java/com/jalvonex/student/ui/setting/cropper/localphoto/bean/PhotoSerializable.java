package com.jalvonex.student.ui.setting.cropper.localphoto.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The pictures of one folder, handed to PhotoFragment in its arguments.
 */
public class PhotoSerializable implements Serializable {

	private List<PhotoInfo> list;

	public List<PhotoInfo> getList() {
		return list;
	}

	public void setList(List<PhotoInfo> list) {
		this.list = list;
	}
}
