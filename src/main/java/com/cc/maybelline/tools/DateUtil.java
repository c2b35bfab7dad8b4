/*
 * Parses a time string into epoch milliseconds with a new SimpleDateFormat on each call, in the
 * device's default time zone and locale, and turns every failure into 0.
 */
package com.cc.maybelline.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * 按pattern解析时间，返回毫秒数；null或无法解析时返回0
	 */
	public static long getTimeMillis(String time, String pattern) {
		if (time == null) {
			return 0;
		}
		try {
			Date date = new SimpleDateFormat(pattern).parse(time);
			return date.getTime();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}
