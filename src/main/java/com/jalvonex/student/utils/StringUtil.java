/*
 * Null or zero-length counts as empty; whitespace-only strings do not.
 */
package com.jalvonex.student.utils;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean notEmpty(String str) {
		return !isEmpty(str);
	}
}
