/*
 * Logging helpers that do nothing unless isDebug is true. Every message is prefixed with the
 * calling thread, file, line and method, and the s variants print to standard output instead of
 * Logcat.
 */
package com.jalvonex.student.utils;

import android.util.Log;

/**
 *
 * 日志信息设置（封装android日志组件）
 *
 */
public class L {
	/**
	 * 日志信息是否打印输出，true为输出(上线要改成false)
	 */
	public static boolean isDebug = false;
	private static final String TAG = "crlog";

	/**
	 * Throws so that even reflective instantiation fails; every member is static.
	 */
	private L() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	public static void i(String s) {
		if (isDebug)
			Log.i(TAG, buildMessage(s));
	}

	public static void d(String s) {
		if (isDebug)
			Log.d(TAG, buildMessage(s));
	}

	public static void e(String s) {
		if (isDebug)
			Log.e(TAG, buildMessage(s));
	}

	public static void v(String s) {
		if (isDebug)
			Log.v(TAG, buildMessage(s));
	}

	public static void i(String tag, String s) {
		if (isDebug)
			Log.i(tag, buildMessage(s));
	}

	public static void d(String tag, String s) {
		if (isDebug)
			Log.i(tag, buildMessage(s));
	}

	public static void e(String tag, String s) {
		if (isDebug)
			Log.i(tag, buildMessage(s));
	}

	public static void v(String tag, String s) {
		if (isDebug)
			Log.i(tag, buildMessage(s));
	}

	public static void s(String s) {
		if (isDebug)
			System.out.println(TAG + " --> " + buildMessage(s));
	}

	public static void s(String tag, String s) {
		if (isDebug)
			System.out.println(tag + " --> " + buildMessage(s));
	}

	/**
	 * Description:构建打印信息<br>
	 * <br>
	 * 
	 * @param msg
	 * @return
	 */
	protected static String buildMessage(String msg) {
		// Frame 0 is buildMessage and frame 1 the L method, so index 2 is the code that called L;
		// calling buildMessage from any other depth reports the wrong location.
		StackTraceElement caller = new Throwable().fillInStackTrace()
				.getStackTrace()[2];
		return (null != caller) ? "[ " + Thread.currentThread().getName() + " "
				+ caller.getFileName() + ":" + caller.getLineNumber() + " "
				+ caller.getMethodName() + "() ]  --> " + msg : null;
	}
}
