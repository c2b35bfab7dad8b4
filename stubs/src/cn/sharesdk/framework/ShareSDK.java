/*
 * Stand-in for ShareSDK's ShareSDK: hands out the platforms by name; nothing to start or stop.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	/** 按名称取平台："SinaWeibo"、"TencentWeibo"、"Wechat"、"WechatMoments"、"Renren" */
	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
