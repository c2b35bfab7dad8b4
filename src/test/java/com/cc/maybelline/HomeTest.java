/*
 * Exercises the home screen end to end. Each test launches the app and waits for the looks to
 * load. It then drives touches, clicks and key presses, checking started intents, toasts, view
 * visibility and stored preferences. Helpers read each gallery item through the
 * RecommendsGalleryAdapter.ItemView kept in its tag. like relies on the gallery rebuilding its
 * item views after the backend answers. Tests share the backend, preferences and a cache file, so
 * values another test may change are checked against fresh reads or lower bounds.
 */
package com.cc.maybelline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cc.maybelline.adapter.RecommendsGalleryAdapter;
import com.cc.maybelline.handler.DefaultJSONData;
import com.cc.maybelline.handler.UpdateHandler;
import com.cc.maybelline.helper.FavoriteHelper;
import com.cc.maybelline.tools.PublicParams;
import com.cc.maybelline.tools.Tools;
import com.cc.maybelline.tools.UpdateApp;
import com.cc.maybelline.view.CoverFlow;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The home screen: the launcher opens the recommended looks from the backend, likes, the badge of new
 * looks, the 401 path, the left menu, and the update download.
 */
public class HomeTest extends AppTest {

	static String title(View item) {
		// Reads the look's title from the holder kept in the item view's tag.
		return ((RecommendsGalleryAdapter.ItemView) item.getTag()).nameTv.getText().toString();
	}

	static RecommendsGalleryAdapter.ItemView selected(Activity home) {
		return (RecommendsGalleryAdapter.ItemView) ((CoverFlow) home.findViewById(R.id.gallery)).getSelectedView().getTag();
	}

	static int likes(RecommendsGalleryAdapter.ItemView look) {
		// The like count is shown in storeTv, possibly with surrounding spaces, hence the trim.
		return Integer.parseInt(look.storeTv.getText().toString().trim());
	}

	/** A finger on the screen: down at the first point, moving through the others, up at the last. */
	static void swipe(Activity a, float... xy) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			// Coordinates come as x,y pairs: the first pair is ACTION_DOWN, the last is ACTION_UP
			// and the rest are ACTION_MOVE; since i steps by 2, events are stamped 20 ms apart.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, xy[i], xy[i + 1], 0);
			// Dispatching from the decor view lets the whole view tree, including the gallery and
			// the sliding menu, decide who handles the touch.
			a.getWindow().getDecorView().dispatchTouchEvent(e);
			e.recycle();
		}
	}

	static void tap(Activity a, View v) {
		Rect r = new Rect();
		v.getGlobalVisibleRect(r);
		// A tap is a down and an up at the centre of the view's visible area, with no movement in
		// between.
		swipe(a, r.centerX(), r.centerY(), r.centerX(), r.centerY());
	}

	static String started(Activity a) {
		// Removes the next started intent from the queue, so each check sees only the screen
		// started by the latest action.
		return next(a).getComponent().getClassName();
	}

	/** A tap on the like area, then wait until the gallery redraws its looks with the answer. */
	static RecommendsGalleryAdapter.ItemView like(final RecommendsActivity home) throws Exception {
		final RecommendsGalleryAdapter.ItemView before = selected(home);
		tap(home, before.storeLayout);
		// The selected view being a new object shows that the adapter rebuilt its items with the
		// answer.
		waitUntil(() -> selected(home) != before);
		return selected(home);
	}

	@Test
	public void launcherShowsRecommendedLooksAndMenu() throws Exception {
		RecommendsActivity home = launch();
		CoverFlow gallery = (CoverFlow) home.findViewById(R.id.gallery);
		assertEquals(8, gallery.getAdapter().getCount());
		assertEquals("烟熏猫眼妆", title(gallery.getChildAt(0)));
		// Only a lower bound is checked, because likes added by other tests stay counted on the
		// backend.
		assertTrue(likes(selected(home)) >= 128);
		assertNotEquals("", PublicParams.getToken(home));

		tap(home, selected(home).imageView);
		Intent look = next(home);
		assertEquals(LookActivity.class.getName(), look.getComponent().getClassName());
		assertEquals(1, look.getIntExtra("lookID", 0));
		// The search icon and the right title label both lead to the categories.
		click(home, R.id.search);
		assertEquals(CategoryActivity.class.getName(), started(home));
		click(home, R.id.baseRightLabel);
		assertEquals(CategoryActivity.class.getName(), started(home));
		// turned to the last look, a fling further on opens the categories
		gallery.setSelection(7);
		// settle lets the selection change, and any requests it triggers, finish before the drag.
		settle();
		// Four points along y = 200 at x 250, 180, 100 and 20: a right-to-left drag with 20 ms
		// between steps.
		swipe(home, 250, 200, 180, 200, 100, 200, 20, 200);
		assertEquals(CategoryActivity.class.getName(), started(home));

		click(home, R.id.baseLeftLabel);
		assertTrue(home.getSlidingMenu().isMenuShowing());
		// A guest sees the login entry, while the logout and personal centre entries stay hidden.
		assertEquals(View.VISIBLE, home.findViewById(R.id.loginLayout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.logout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.centerLayout).getVisibility());
		assertFalse(loggedIn());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.dispatchKeyEvent(back);
		// The first back only warns; the second back, with no time passing, closes the app.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.dispatchKeyEvent(back);
		assertTrue(home.isFinishing());
	}

	@Test
	public void likeCountsOncePerUserAndKeepsTheFavourite() throws Exception {
		RecommendsActivity home = launch();
		int likes = likes(selected(home));
		assertEquals(likes + 1, likes(like(home)));
		// A guest's like starts no screen, so liking does not require logging in.
		assertNull(next(home));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// The liked look's id, 1, is stored locally as the favourite.
		assertEquals("1", FavoriteHelper.getFavorite(home));
		assertEquals(likes + 1, likes(like(home)));
		// The second like leaves the count unchanged and shows no new toast.
		assertEquals(1, ShadowToast.shownToastCount());

		// a member: the backend keeps the favourite, the toast comes once
		register();
		// Toast counting restarts so that only the member's likes are counted.
		ShadowToast.reset();
		// Relaunching after register gives a home screen that runs with the member's login.
		home = launch();
		like(home);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		like(home);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("1", FavoriteHelper.getFavorite(home));
	}

	@Test
	public void staleTokenIsReplacedAndHomeShowsItsLooks() throws Exception {
		// A token the backend does not know; the launch must still load 8 looks and store a new
		// token.
		PublicParams.setToken(app(), "stale");
		RecommendsActivity home = launch();
		assertEquals(8, ((CoverFlow) home.findViewById(R.id.gallery)).getAdapter().getCount());
		String token = PublicParams.getToken(home);
		assertNotEquals("stale", token);
		assertNotEquals("", token);
	}

	@Test
	public void cachedListGivesTheCountOfNewLooks() throws Exception {
		// The file where the home screen keeps the list it showed last, in the app's internal
		// files directory.
		File cache = new File("/data/data/com.cc.maybelline/files/recommed.txt");
		cache.delete();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			RecommendsActivity home = launch();
			// With no earlier list there is nothing to compare with, so no badge is shown.
			assertEquals(View.GONE, home.noticeTv.getVisibility());
			JSONArray seen = new JSONArray(new String(Files.readAllBytes(cache.toPath()), "UTF-8"));
			assertEquals(8, seen.length());
			// the list seen last time lacked the last two looks
			seen.remove(7);
			// Removing index 7 before index 6 keeps the second index pointing at the intended
			// element.
			seen.remove(6);
			Files.write(cache.toPath(), seen.toString().getBytes("UTF-8"));
			home = launch();
			assertEquals(View.VISIBLE, home.noticeTv.getVisibility());
			// Eight looks from the backend against six remembered gives 2 new ones.
			assertEquals("2", home.noticeTv.getText().toString());
		} finally {
			// Deleted again so other tests start without a remembered list.
			cache.delete();
		}
	}

	@Test
	public void menuEntriesStartTheirScreensAndLogoutGetsANewToken() throws Exception {
		 RecommendsActivity home = launch();
		View menu = home.findViewById(R.id.left_menu);
		// entries and screens are parallel arrays: the i-th menu entry must start the i-th
		// activity.
		int[] entries = { R.id.storeLayout, R.id.scanLayout, R.id.appointLayout, R.id.discountLayout, R.id.queryLayout, R.id.loginLayout };
		Class<?>[] screens = { FavoriteActivity.class, CaptureActivity.class, RoadshowSiteActivity.class,
				PromotionIndexActivity.class, StoresMapActivity.class, LoginActivity.class };
		for (int i = 0; i < entries.length; i++) {
			// The menu is opened again before each entry is clicked.
			click(home, R.id.baseLeftLabel);
			assertTrue(menu.findViewById(entries[i]).performClick());
			assertEquals(screens[i].getName(), started(home));
		}
		// the entry of the screen shown only closes the menu
		assertTrue(menu.findViewById(R.id.latestLayout).performClick());
		assertFalse(home.getSlidingMenu().isMenuShowing());
		assertNull(next(home));
		FavoriteActivity favorites = start(FavoriteActivity.class);
		click(favorites, R.id.baseLeftLabel);
		assertTrue(favorites.findViewById(R.id.left_menu).findViewById(R.id.latestLayout).performClick());
		assertEquals(RecommendsActivity.class.getName(), started(favorites));

		 login("test@example.com", "123456");
		home = launch();
		menu = home.findViewById(R.id.left_menu);
		click(home, R.id.baseLeftLabel);
		// Once logged in, the menu greets the member by name and hides the login entry.
		assertEquals("HELLO!  测试用户", ((TextView) menu.findViewById(R.id.helloAngela)).getText().toString());
		assertEquals(View.GONE, menu.findViewById(R.id.loginLayout).getVisibility());
		final TextView badge = (TextView) menu.findViewById(R.id.countTv);
		// answered questions not yet read, as the backend counts them (other tests may have read them)
		DefaultJSONData unread = new DefaultJSONData();
		Tools.reqGet(home, "https://api.example/umbraco/api/MobileMemberApi/GetMyQuestionNotification", null, unread, true, false, null);
		// A count of zero must hide the badge; any other count must be shown as the same number.
		if (unread.result.equals("0")) {
			waitUntil(() -> badge.getVisibility() == View.GONE);
		} else {
			waitUntil(() -> badge.getVisibility() == View.VISIBLE);
			assertEquals(unread.result, badge.getText().toString());
		}
		click(home, R.id.baseLeftLabel);
		assertTrue(menu.findViewById(R.id.centerLayout).performClick());
		assertEquals(LookCenterActivity.class.getName(), started(home));

		 String old = PublicParams.getToken(home);
		// Logging out clears the user id and leaves a new token, which must differ from the
		// member's token.
		assertTrue(menu.findViewById(R.id.logout).performClick());
		waitUntil(() -> !loggedIn());
		String token = PublicParams.getToken(home);
		assertNotEquals(old, token);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.loginLayout).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.logout).getVisibility());
		// the backend knows the new token: home keeps it
		assertEquals(token, PublicParams.getToken(launch()));
	}

	@Test
	public void updateDownloadsTheFileAndStartsTheInstall() throws Exception {
		final RecommendsActivity home = launch();
		// the phone has room for it
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
		UpdateHandler update = new UpdateHandler();
		// CanSkipUpdate with a full download URL; creating UpdateApp is all the test does to start
		// the download.
		update.parse(new JSONObject("{\"UpdateStatus\":\"CanSkipUpdate\",\"DownloadUrl\":\"http://app.example/download/maybelline.apk\"}"));
		new UpdateApp(home, update);
		// Home finishes once the download is done and the install screen has been started.
		waitUntil(() -> home.isFinishing());
		Intent install = next(home);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The saved file is named after the last path segment of the download URL.
		assertEquals("maybelline.apk", apk.getName());
		assertTrue(apk.length() > 0);

		// 下载地址出错：进度框关闭，提示下载失败
		final UpdateHandler bad = new UpdateHandler();
		bad.parse(new JSONObject("{\"UpdateStatus\":\"CanSkipUpdate\",\"DownloadUrl\":\"app.example/maybelline.apk\"}"));
		new UpdateApp(launch(), bad);
		// Right after creating UpdateApp, the latest dialog is its progress dialog.
		final Dialog progress = ShadowDialog.getLatestDialog();
		waitUntil(() -> !progress.isShowing());
		assertEquals("下载失败！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
