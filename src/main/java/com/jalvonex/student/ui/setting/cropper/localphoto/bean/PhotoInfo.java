/*
 * Holds one picture's absolute path, fixed at construction; Serializable so lists of it travel in
 * fragment arguments.
 */
package com.jalvonex.student.ui.setting.cropper.localphoto.bean;

import java.io.Serializable;

/**
 * A picture on the device.
 */
public class PhotoInfo implements Serializable {

	private final String path_absolute;

	public PhotoInfo(String path_absolute) {
		this.path_absolute = path_absolute;
	}

	public String getPath_absolute() {
		return path_absolute;
	}
}
