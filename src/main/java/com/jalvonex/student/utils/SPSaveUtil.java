package com.jalvonex.student.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvonex.student.MainApplication;

/**
 * The login (user_phone, user_password) and the first-visit flags, in one preferences file.
 * getInstance takes null (fragments call it from field initialisers, before they have an
 * activity): the file is then reached through the application.
 */
public class SPSaveUtil {

	private static final String FILE_NAME = "sp_save";
	private static SPSaveUtil instance;
	private Context context;

	private SPSaveUtil() {
	}

	public static synchronized SPSaveUtil getInstance(Context context) {
		if (instance == null) {
			instance = new SPSaveUtil();
		}
		if (context != null) {
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	private SharedPreferences sp() {
		Context app = MainApplication.getInstance();
		return (app != null ? app : context).getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public boolean boolReader(String key) {
		return sp().getBoolean(key, false);
	}

	public void boolWriter(String key, boolean value) {
		sp().edit().putBoolean(key, value).commit();
	}

	public String stringReader(String key) {
		return sp().getString(key, "");
	}

	public void stringWriter(String key, String value) {
		sp().edit().putString(key, value).commit();
	}
}
