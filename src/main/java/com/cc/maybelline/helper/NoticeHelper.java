package com.cc.maybelline.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class NoticeHelper {
	public static void saveNoticeCount(Context context,String count) {
		SharedPreferences sp = context.getSharedPreferences("notice", 0);
		// The count is kept as a string. Nothing is stored until this is first called.
		sp.edit().putString("count", count).commit();
	}
	
	public static String getNoticeCount(Context context) {
		SharedPreferences sp = context.getSharedPreferences("notice", 0);
		// Returns "0" when nothing is stored.
		String count = sp.getString("count", "0");
		return count;
	}
}
