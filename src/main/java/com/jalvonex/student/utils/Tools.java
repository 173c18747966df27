package com.jalvonex.student.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.jalvonex.student.MainApplication;
import com.jalvonex.student.ui.LoginActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Tools {

	private static final String DAY_FORMAT = "yyyy-MM-dd";
	private static final long DOUBLE_CLICK_TIME = 500;
	private static long lastClickTime;

	/**
	 * The "账号异常" dialog shown after status 300000: its only way on is to log in again, so it
	 * forgets the stored password (as 退出登录 does) and goes back to the login screen.
	 */
	public static void showDialog(final Context context) {
		if (context == null) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle("账号异常")
				.setMessage("您的账号异常，请重新登录")
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SPSaveUtil.getInstance(context).stringWriter("user_password", "");
						Intent intent = new Intent(context, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						context.startActivity(intent);
						if (context instanceof Activity) {
							((Activity) context).finish();
						}
					}
				}).show();
	}

	/**
	 * True for a click that follows the last accepted one within DOUBLE_CLICK_TIME ms.
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long delta = time - lastClickTime;
		if (0 < delta && delta < DOUBLE_CLICK_TIME) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * The drawable resId in grey (saturation 0), for a disabled button.
	 */
	public static Drawable toGrey(Context context, int resId) {
		Drawable drawable = ContextCompat.getDrawable(context, resId).mutate();
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		drawable.setColorFilter(new ColorMatrixColorFilter(matrix));
		return drawable;
	}

	/**
	 * text without emoji (pictographs, symbols and dingbats, variation selectors, joiners).
	 */
	public static String removeEmoji(String text) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < text.length()) {
			int cp = text.codePointAt(i);
			i += Character.charCount(cp);
			boolean emoji = (cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF)
					|| (cp >= 0xFE00 && cp <= 0xFE0F) || cp == 0x200D;
			if (!emoji) {
				sb.appendCodePoint(cp);
			}
		}
		return sb.toString();
	}

	/**
	 * Each character once, in the order of its first occurrence ("AAB" gives "AB").
	 */
	public static String removeRepeatedChar(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (sb.indexOf(String.valueOf(c)) < 0) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The device id the requests send (MainApplication.getMIEI).
	 */
	public static String getDeviceId(Context context) {
		return MainApplication.getInstance().getMIEI();
	}

	public static String formatData(Date date) {
		return new SimpleDateFormat(DAY_FORMAT, Locale.CHINA).format(date);
	}

	public static String getSpecifiedDayBefore(String day, int days) {
		return addDays(day, -days);
	}

	public static String getSpecifiedDayAfter(String day, int days) {
		return addDays(day, days);
	}

	private static String addDays(String day, int days) {
		SimpleDateFormat format = new SimpleDateFormat(DAY_FORMAT, Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(format.parse(day));
		} catch (ParseException e) {
			e.printStackTrace();
			return day;
		}
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return format.format(calendar.getTime());
	}
}
