/*
 * Stand-in for ShareSDK's WechatMoments platform (WeChat Moments): only the holder of its ShareParams;
 * the platform itself is ShareSDK.getPlatform(context, "WechatMoments").
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments {

	public static class ShareParams extends Platform.ShareParams {
	}
}
