package com.jalvonex.student.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Big background pictures decoded by hand (not cached by the resources), so that a screen can
 * free its bitmap when it goes away.
 */
public class BackgroundUtils {

	/** the bitmaps this class decoded, by the view that shows them */
	private static final Map<View, Bitmap> LOADED = new WeakHashMap<View, Bitmap>();

	/**
	 * resId as the background of view, in RGB_565 and sampled down to about the screen's size.
	 */
	public static void loadBackground(Context context, View view, int resId) {
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(res, resId, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= dm.widthPixels
				&& options.outHeight / (sample * 2) >= dm.heightPixels) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		setBackground(view, resId, decode(res, resId, options));
	}

	/**
	 * resId as the background of view, at full size and colour depth.
	 */
	public static void loadBackgroundHighest(Context context, View view, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		setBackground(view, resId, decode(context.getResources(), resId, options));
	}

	/**
	 * Takes away and recycles the background that this class gave view.
	 */
	public static void releaseBackground(View view) {
		Bitmap bitmap = LOADED.remove(view);
		if (bitmap != null) {
			view.setBackgroundDrawable(null);
			bitmap.recycle();
		}
	}

	private static Bitmap decode(Resources res, int resId, BitmapFactory.Options options) {
		InputStream is = res.openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, options);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static void setBackground(View view, int resId, Bitmap bitmap) {
		if (bitmap == null) {
			// not a bitmap file: the resources draw it
			view.setBackgroundResource(resId);
			return;
		}
		view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
		Bitmap old = LOADED.put(view, bitmap);
		if (old != null) {
			old.recycle();
		}
	}
}
