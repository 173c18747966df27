package com.jalvonex.student.ui.setting.cropper.localphoto.util;

import com.nostra13.universalimageloader.core.ImageLoader;

public class UniversalImageLoadTool {

	/**
	 * @return whether ImageLoader already has a configuration
	 */
	public static boolean checkImageLoader() {
		return ImageLoader.getInstance().isInited();
	}
}
