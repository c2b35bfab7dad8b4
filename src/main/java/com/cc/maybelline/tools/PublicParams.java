/*
 * Keeps the parameters shared by the app's requests in the private "publicparams" preferences
 * file: the token under "token" and a per-install id under "deviceGUID". It also derives a check
 * value from the GUID and a density name from the screen. A missing token reads as "", which
 * callers compare against.
 */
package com.cc.maybelline.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * 请求公共参数：token、设备GUID、屏幕密度
 */
public class PublicParams {

	/**
	 * 取得保存的token，没有时返回""
	 */
	public static String getToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences("publicparams",
				Context.MODE_PRIVATE);
		return sp.getString("token", "");
	}

	/**
	 * 保存token
	 */
	public static void setToken(Context context, String token) {
		SharedPreferences sp = context.getSharedPreferences("publicparams",
				Context.MODE_PRIVATE);
		// commit writes synchronously, so a getToken right after this sees the new value.
		sp.edit().putString("token", token).commit();
	}

	/**
	 * 设备GUID，第一次调用时生成并保存
	 */
	public static String getDeviceGuid(Context context) {
		SharedPreferences sp = context.getSharedPreferences("publicparams",
				Context.MODE_PRIVATE);
		String guid = sp.getString("deviceGUID", "");
		if ("".equals(guid)) {
			guid = UUID.randomUUID().toString();
			sp.edit().putString("deviceGUID", guid).commit();
		}
		return guid;
	}

	/**
	 * 与deviceGUID一起发送的校验串：GUID的hashCode
	 */
	public static String getHashCode(Context context) {
		// String.hashCode can be negative, so the text may begin with a minus sign; the value
		// stays fixed because the GUID is generated only once and then reused.
		return String.valueOf(getDeviceGuid(context).hashCode());
	}

	/**
	 * 屏幕密度名称，如"xhdpi"
	 */
	public static String getImageDensity(Context context) {
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		// The thresholds are the density constants 120, 160, 240, 320 and 480; a 400 dpi screen is
		// above 320 and at most 480, so it gets "xxhdpi".
		if (dpi <= DisplayMetrics.DENSITY_LOW) {
			return "ldpi";
		} else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
			return "mdpi";
		} else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
			return "hdpi";
		} else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
			return "xhdpi";
		} else if (dpi <= DisplayMetrics.DENSITY_XXHIGH) {
			return "xxhdpi";
		}
		return "xxxhdpi";
	}
}
