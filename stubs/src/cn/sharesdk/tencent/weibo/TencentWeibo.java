/*
 * Stand-in for ShareSDK's TencentWeibo platform (Tencent Weibo): only the holder of its ShareParams;
 * the platform itself is ShareSDK.getPlatform(context, "TencentWeibo").
 */
package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

public class TencentWeibo {

	public static class ShareParams extends Platform.ShareParams {
	}
}
