package com.jalvonex.student.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 封装了系统自带的SharedPreferences类(基础类，使用前先init)
 * 
 */
public class PreferenceUtils {

	private static final String PREFERENCE_NAME = "jalvonex_name";
	private static SharedPreferences mSharedPreferences;
	private static SharedPreferences.Editor editor;
	private static PreferenceUtils preferenceUtils;

	/**
	 * 保证只能通过getInstance()方法获得实例
	 * 
	 * @param context
	 */
	private PreferenceUtils(Context context) {
		// 获得SharedPreferences对象
		mSharedPreferences = context.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		editor = mSharedPreferences.edit();
	}

	public static synchronized void init(Context cxt) {
		if (preferenceUtils == null) {
			preferenceUtils = new PreferenceUtils(cxt);
		}
	}

	public static synchronized PreferenceUtils getInstance() {
		if (preferenceUtils == null) {
			throw new RuntimeException("please init first!");
		}
		return preferenceUtils;
	}

	/**
	 * 在SharedPreference 文件中存储一个字符串数据，并立即commit()。
	 * 
	 * @param key
	 *            索引键
	 * @param value
	 *            字符串的值
	 */
	public final void putData(String key, String value) {
		editor.putString(key, value).commit();
		;
	}

	/**
	 * 在SharedPreference 文件中存储一个int数据，并立即commit()。
	 * 
	 * @param key
	 *            索引键
	 * @param value
	 *            int整形值
	 */
	public final void putData(String key, int value) {
		editor.putInt(key, value).commit();
		;
	}

	/**
	 * 在SharedPreference 文件中存储一个布尔数据，并立即commit()。
	 * 
	 * @param key
	 *            索引键
	 * @param value
	 *            布尔值
	 */
	public final void putData(String key, boolean value) {
		editor.putBoolean(key, value).commit();
		;
	}

	/**
	 * 在SharedPreference 文件中存储一个float数据，并立即commit()。
	 * 
	 * @param key
	 *            索引键
	 * @param value
	 *            float浮点数值
	 */
	public final void putData(String key, float value) {
		editor.putFloat(key, value).commit();
		;
	}

	/**
	 * 在SharedPreference 文件中存储一个long数据，并立即commit()。
	 * 
	 * @param key
	 *            索引键
	 * @param value
	 *            long类型的值
	 */
	public final void putData(String key, long value) {
		editor.putLong(key, value).commit();
		;
	}

	/**
	 * 获取一个字符串的值，没找到返回默认值。
	 * 
	 * @param key
	 *            索引键
	 * @param defaultValue
	 *            默认值
	 */
	public final String getData(String key, String defaultValue) {
		return mSharedPreferences.getString(key, defaultValue);
	}

	/**
	 * 获取本地一个整数数值
	 * 
	 * @param key
	 *            索引键
	 * @param defaultValue
	 *            默认值
	 */
	public final int getData(String key, int defaultValue) {
		return mSharedPreferences.getInt(key, defaultValue);
	}

	/**
	 * 获取本地一个布尔值
	 * 
	 * @param key
	 *            索引键
	 * @param defaultValue
	 *            默认值
	 */
	public final boolean getData(String key, boolean defaultValue) {
		return mSharedPreferences.getBoolean(key, defaultValue);
	}

	/**
	 * 获取本地一个浮点数值
	 * 
	 * @param key
	 *            索引键
	 * @param defaultValue
	 *            默认值
	 */
	public final float getData(String key, float defaultValue) {
		return mSharedPreferences.getFloat(key, defaultValue);
	}

	/**
	 * 获取本地一个长整数数值
	 * 
	 * @param key
	 *            索引键
	 * @param defaultValue
	 *            默认值
	 */
	public final long getData(String key, long defaultValue) {
		return mSharedPreferences.getLong(key, defaultValue);
	}

	/**
	 * 清除所有本地数据
	 */
	public final void clearData() {
		editor.clear().commit();
		;
	}
}
