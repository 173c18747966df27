package com.jalvonex.student.utils;

import android.content.res.Resources;

public class DensityUtils {

	/**
	 * dp to px with the density of the device's screen, so no Context is needed.
	 */
	public static int dip2px(int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
