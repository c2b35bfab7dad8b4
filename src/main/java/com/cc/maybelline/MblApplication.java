/*
 * Holds application-wide state: the location helper created at startup, flags that pages share,
 * and a static list of open activities in the order they were added. At startup the bundled city
 * list is copied from assets into the app's files directory so it can be read as a file. Pages are
 * expected to call add and removeActivity, because exit, isBottomActivity and deleteLook work only
 * on that list, and a page that never registers is invisible to them.
 */
package com.cc.maybelline;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cc.maybelline.helper.GaoDeLocation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 应用程序：保存打开的activity栈、定位信息，启动时放好城市列表文件
 */
public class MblApplication extends Application {
	/** 首页 */
	public static Class<?> indexActivity = RecommendsActivity.class;
	/**
	 * Oldest page first; it is static, so it lasts as long as the process.
	 */
	private static LinkedList<Activity> activityList = new LinkedList<Activity>();

	/** 问题提醒已查看 */
	public boolean checknotice;
	/** 状态栏加标题栏的高度 */
	public int topHeight;
	/** 高德定位 */
	public GaoDeLocation gaoDeLocation;

	@Override
	public void onCreate() {
		super.onCreate();
		gaoDeLocation = new GaoDeLocation(this);
		copyCities();
	}

	/**
	 * 城市列表放到Tools.getJsonDataFromfile读取的目录
	 */
	private void copyCities() {
		try {
			// The copy is redone on every start, so the file always matches the bundled asset.
			File path = new File("/data/data/com.cc.maybelline/files/");
			path.mkdirs();
			InputStream in = getAssets().open("maybelline_cities.txt");
			OutputStream out = new FileOutputStream(new File(path, "maybelline_cities.txt"));
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void add(Activity activity) {
		activityList.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 退出程序，关闭所有activity
	 */
	public static void exit() {
		// Iterating over a copy lets the list change during the loop without breaking the
		// iteration.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}

	/**
	 * 是否为栈底的activity（返回即退出程序）
	 */
	public static boolean isBottomActivity(Activity activity) {
		// Compares by identity with the first registered page; an empty list gives false.
		return !activityList.isEmpty() && activityList.getFirst() == activity;
	}

	/**
	 * 返回首页
	 */
	public static void backIndex(Activity activity) {
		activity.startActivity(new Intent(activity, indexActivity));
	}

	/**
	 * 关闭浏览潮妆的页面，释放图片
	 */
	public static void deleteLook() {
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			if (activity instanceof LookActivity || activity instanceof LookPageActivity
					|| activity instanceof GuessLikesActivity) {
				activity.finish();
				// Removed here as well, so the list stops holding the page even before it is
				// destroyed.
				activityList.remove(activity);
			}
		}
	}
}
