/*
 * Stores a notice count as a string in the "notice" preferences. When nothing has been saved,
 * reading it returns "0".
 */
package com.cc.maybelline.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class NoticeHelper {
	public static void saveNoticeCount(Context context,String count) {
		SharedPreferences sp = context.getSharedPreferences("notice", Context.MODE_PRIVATE);
		sp.edit().putString("count", count).commit();
	}
	
	public static String getNoticeCount(Context context) {
		SharedPreferences sp = context.getSharedPreferences("notice", Context.MODE_PRIVATE);
		return sp.getString("count", "0");
	}
}
