/*
 * Checks user input with regular expressions that must match the whole string; null or empty input
 * always fails.
 */
package com.cc.maybelline.tools;

/**
 * 字符串校验
 */
public class StringUtil {

	/**
	 * 是否为Email，null或""返回false
	 */
	public static boolean isEmail(String str) {
		if (str == null || str.equals("")) {
			return false;
		}
		return str.matches("[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}");
	}

	/**
	 * 是否为手机号：1开头的11位数字
	 */
	public static boolean isPhone(String str) {
		if (str == null || str.equals("")) {
			return false;
		}
		return str.matches("1\\d{10}");
	}
}
