/*
 * Stand-in for ShareSDK's Wechat platform (WeChat (friends)): only the holder of its ShareParams;
 * the platform itself is ShareSDK.getPlatform(context, "Wechat").
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat {

	public static class ShareParams extends Platform.ShareParams {
	}
}
