/*
 * Stand-in for ShareSDK's Platform: share() logs what would be posted, keeps it (getLastShared)
 * and completes; showUser() answers with the platform's account from stubs/sharesdk.properties
 * (keys "<platform>.<field>"; "<platform>.<list>.<key>" gives a list holding one map), or calls
 * onError when the file or the account is missing. Listeners are called on the caller's thread.
 */
package cn.sharesdk.framework;

import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

public class Platform {

	private static final String TAG = "ShareSDK";
	/** 账号文件，相对于工程根目录 */
	private static final String ACCOUNTS = "stubs/sharesdk.properties";

	public static final int ACTION_USER_INFO = 1;
	public static final int ACTION_SHARE = 2;

	private static ShareParams lastShared;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** 记下并打印要发布的内容，然后回调完成 */
	public void share(ShareParams sp) {
		if (sp == null) {
			listener.onError(this, ACTION_SHARE, new IllegalArgumentException("没有分享内容"));
			return;
		}
		Log.i(TAG, name + " 分享: title=" + sp.title + " text=" + sp.text + " imagePath="
				+ sp.imagePath + " url=" + sp.url + " shareType=" + sp.shareType);
		lastShared = sp;
		// ShareSDK sends the post and calls back later from a worker thread; this stub calls
		// onComplete before share returns, with an empty result map.
		listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
	}

	/** 最后一次分享的内容，没有为 null（测试用） */
	public static ShareParams getLastShared() {
		return lastShared;
	}

	/** 用账号文件里该平台的用户资料回调；account 不用 */
	@SuppressWarnings("unchecked")
	public void showUser(String account) {
		Properties props = new Properties();
		try {
			Reader reader = new InputStreamReader(new FileInputStream(ACCOUNTS), "UTF-8");
			try {
				props.load(reader);
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			listener.onError(this, ACTION_USER_INFO, e);
			return;
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		String prefix = name + ".";
		for (String key : props.stringPropertyNames()) {
			if (!key.startsWith(prefix)) {
				continue;
			}
			String field = key.substring(prefix.length());
			int dot = field.indexOf('.');
			if (dot < 0) {
				res.put(field, props.getProperty(key));
				continue;
			}
			// 如 avatar.url：列表 avatar 中一个 map 的 url
			String listName = field.substring(0, dot);
			ArrayList<Object> list = (ArrayList<Object>) res.get(listName);
			if (list == null) {
				list = new ArrayList<Object>();
				list.add(new HashMap<String, Object>());
				res.put(listName, list);
			}
			((HashMap<String, Object>) list.get(0)).put(field.substring(dot + 1), props.getProperty(key));
		}
		if (res.isEmpty()) {
			listener.onError(this, ACTION_USER_INFO, new IllegalStateException(name + " 没有测试账号"));
			return;
		}
		Log.i(TAG, name + " 用户: " + res);
		listener.onComplete(this, ACTION_USER_INFO, res);
	}

	/** 分享内容 */
	public static class ShareParams {
		public String title;
		public String text;
		public String imagePath;
		public String url;
		public int shareType;
	}
}
