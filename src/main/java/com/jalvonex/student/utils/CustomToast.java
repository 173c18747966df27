package com.jalvonex.student.utils;

import android.content.Context;
import android.widget.Toast;

import com.jalvonex.student.MainApplication;

/**
 * One toast at a time: a new text replaces the one still showing.
 */
public class CustomToast {

	private static Toast mToast;

	public static void showToast(Context context, String text, int duration) {
		// getActivity() is null once a fragment has left its activity
		if (context == null) {
			context = MainApplication.getInstance();
		}
		cancel();
		mToast = Toast.makeText(context.getApplicationContext(), text, duration);
		mToast.show();
	}

	public static void showToast(String text) {
		showToast(MainApplication.getInstance(), text, Toast.LENGTH_SHORT);
	}

	public static void cancel() {
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
	}
}
