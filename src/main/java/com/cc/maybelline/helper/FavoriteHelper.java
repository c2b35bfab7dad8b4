/*
 * Keeps favourite look IDs in the "favorite" preferences in two forms. "lookIDs_1" is a
 * comma-separated list and "lookIDs_2" is a string of "&looksID=" pairs. A separate
 * "favorite_first" file records looks already favourited once.
 */
package com.cc.maybelline.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class FavoriteHelper {
	
	/**
	 * Appends to both strings without checking for duplicates; callers use isExist for that. For
	 * example, saving 7 then 9 gives "7,9" and "&looksID=7&looksID=9".
	 */
	public static void saveFavorite(Context context,String lookID) {
		SharedPreferences sp = context.getSharedPreferences("favorite", Context.MODE_PRIVATE);
		String likes_0 = sp.getString("lookIDs_1", "");
		if (likes_0.equals("")) {
			likes_0 += lookID;
		}else {
			likes_0 += ","+lookID;
		}
		String likes_1 = sp.getString("lookIDs_2", "");
		likes_1 += "&looksID="+lookID;
		
		Editor editor = sp.edit();
		editor.putString("lookIDs_1", likes_0);
		editor.putString("lookIDs_2", likes_1);
		
		editor.commit();
	}
	
	public static String getFavorite(Context context){
		SharedPreferences sp = context.getSharedPreferences("favorite", Context.MODE_PRIVATE);
		
		return sp.getString("lookIDs_1", "");
	}
	
	public static String getFavorite_2(Context context){
		SharedPreferences sp = context.getSharedPreferences("favorite", Context.MODE_PRIVATE);
		
		return sp.getString("lookIDs_2", "");
	}
	
	/**
	 * Only the "favorite" file is cleared; the records in "favorite_first" remain.
	 */
	public static void clearFavorite (Context context) {
		SharedPreferences sp = context.getSharedPreferences("favorite", Context.MODE_PRIVATE);
		
		sp.edit().clear().commit();
		
		System.out.println("clearFavorite......");
	}
	
	/**
	 * Splits the comma list and looks for an exact match, so "1" does not match a stored "12".
	 */
	public static boolean isExist(Context context,String lookId) {
		boolean isExist = false;
		SharedPreferences sp = context.getSharedPreferences("favorite", Context.MODE_PRIVATE);
		
		String lookIDs = sp.getString("lookIDs_1", "");
		
		String[] lookIds = lookIDs.split(",");
		
		for (int i = 0; i < lookIds.length; i++) {
			if (lookIds[i].equals(lookId)) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}
	
	public static void firstFavorite(Context context,String lookId){
		SharedPreferences sp = context.getSharedPreferences("favorite_first", Context.MODE_PRIVATE);
		
		sp.edit().putString(lookId, lookId).commit();
	}
	/**
	 * Returns true until firstFavorite has stored this ID.
	 */
	public static boolean isFirstFavorite(Context context, String lookId) {
		SharedPreferences sp = context.getSharedPreferences("favorite_first", Context.MODE_PRIVATE);
		
		String sLookId = sp.getString(lookId, "");
		
		return sLookId.equals("");
	}
}
