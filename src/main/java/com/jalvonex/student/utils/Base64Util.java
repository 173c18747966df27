package com.jalvonex.student.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Base64 text of the server (UTF-8 strings) and of uploaded pictures.
 */
public class Base64Util {

	public static String decode(String str) throws UnsupportedEncodingException {
		return new String(Base64.decode(str, Base64.DEFAULT), "UTF-8");
	}

	public static String encode(String str) throws UnsupportedEncodingException {
		return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
	}

	/**
	 * The picture of path, compressed as PNG or JPEG after its file extension; null without a
	 * bitmap.
	 */
	public static String imgToBase64(String path, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(format, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
