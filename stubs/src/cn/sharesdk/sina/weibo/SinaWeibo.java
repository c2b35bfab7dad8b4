/*
 * Stand-in for ShareSDK's SinaWeibo platform (Sina Weibo): only the holder of its ShareParams;
 * the platform itself is ShareSDK.getPlatform(context, "SinaWeibo").
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo {

	public static class ShareParams extends Platform.ShareParams {
	}
}
