/*
 * Robolectric tests drive the look screens from the home screen through category and search
 * results, the step-by-step tutorial, guess-you-like, favourites and sharing. The static helpers
 * read the two result galleries through their adapters (count, lookId, ids), select or tap an
 * item, and open a results page or a look and wait for its content. Each test moves between
 * screens by taking the intent the current activity just started (next) and starting the expected
 * class with it. Tests also touch state kept outside a single activity: the token in PublicParams,
 * local favourites in FavoriteHelper, the latest toast and the shadowed network.
 */
package com.cc.maybelline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;

import com.cc.maybelline.bean.LookBean;
import com.cc.maybelline.helper.FavoriteHelper;
import com.cc.maybelline.tools.PublicParams;
import com.cc.maybelline.view.FllingGallery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;

/**
 * Categories and search, the look tutorial, guess-you-like, favourites and sharing a look.
 */
public class LookTest extends AppTest {

	static Gallery gallery(Activity a, int id) {
		// The cast is unchecked, so the id must name a Gallery (or a subclass such as
		// FllingGallery) or a ClassCastException follows.
		return (Gallery) a.findViewById(id);
	}

	static int count(Activity a, int id) {
		AdapterView<?> g = gallery(a, id);
		// A gallery with no adapter yet counts as 0, so waitUntil conditions can poll it before
		// the data arrives instead of throwing.
		return g.getAdapter() == null ? 0 : g.getAdapter().getCount();
	}

	static int lookId(Activity a, int id, int position) {
		// The position must be below count(a, id), and the adapter's items must be LookBean.
		return ((LookBean) gallery(a, id).getAdapter().getItem(position)).ID;
	}

	/** 两个 gallery 里的全部妆容 ID */
	static List<Integer> ids(Activity a) {
		// IDs are collected from gallery_1 first, then gallery_2, each in adapter order;
		// favouritesAnonymous compares against a list in exactly this order.
		List<Integer> ids = new ArrayList<>();
		for (int g : new int[] { R.id.gallery_1, R.id.gallery_2 })
			for (int i = 0; i < count(a, g); i++)
				ids.add(lookId(a, g, i));
		return ids;
	}

	/** 点 gallery 的第 position 项（先选中它，让它有视图） */
	static void tap(Activity a, int id, int position) throws Exception {
		Gallery g = gallery(a, id);
		// Selecting first makes the gallery lay out a view at that position, since
		// getSelectedView() is null until then. The position is passed both as position and as row
		// id.
		select(g, position);
		// performItemClick returns true only when an item-click listener was set, so this also
		// asserts the screen reacts to taps.
		assertTrue(g.performItemClick(g.getSelectedView(), position, position));
	}

	static void select(Gallery g, int position) throws Exception {
		g.setSelection(position);
		// Both conditions are needed because a view may already be selected for an earlier
		// position.
		waitUntil(() -> g.getSelectedView() != null && g.getSelectedItemPosition() == position);
		settle();
	}

	static LookPageActivity results(Intent intent, int total) throws Exception {
		LookPageActivity page = start(LookPageActivity.class, intent);
		// The total must match the server's count exactly, e.g. total 13 waits for "搜索到13个结果"; any
		// other number polls until waitUntil gives up.
		waitUntil(() -> text(page, R.id.latestdetail_more).equals("搜索到" + total + "个结果"));
		settle();
		return page;
	}

	static LookActivity look(int lookID) throws Exception {
		LookActivity look = start(LookActivity.class, new Intent(app(), LookActivity.class).putExtra("lookID", lookID));
		// A step count above zero is the sign that the look's details have loaded.
		waitUntil(() -> count(look, R.id.gallery) > 0);
		return look;
	}

	@Test
	public void categoryAndSearchOpenPagedResults() throws Exception {
		RecommendsActivity home = launch();
		click(home, R.id.search);
		CategoryActivity category = start(CategoryActivity.class, next(home));
		// Each category gallery holds 4 entries once loaded.
		waitUntil(() -> count(category, R.id.gallery_2) == 4);
		assertEquals(4, count(category, R.id.gallery_1));
		tap(category, R.id.gallery_2, 0);
		Intent intent = next(category);
		assertEquals("日常妆", intent.getStringExtra("keyword"));
		assertEquals(5, intent.getIntExtra("categoryId", -1));

		// 13 results come as 6 in each gallery on the first page. Selecting the last item of
		// gallery_1 (position 5) loads the next page, and the thirteenth look lands in gallery_1
		// (6 + 6 + 1 = 7).
		LookPageActivity page = results(intent, 13);
		assertEquals(6, count(page, R.id.gallery_1));
		assertEquals(6, count(page, R.id.gallery_2));
		select(gallery(page, R.id.gallery_1), 5);
		waitUntil(() -> count(page, R.id.gallery_1) == 7);

		// Free text sent with the keyboard's search action carries the keyword only, with no
		// categoryId.
		type(category, R.id.latestdetail_search, "红唇 妆");
		((EditText) category.findViewById(R.id.latestdetail_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		intent = next(category);
		assertEquals("红唇 妆", intent.getStringExtra("keyword"));
		assertFalse(intent.hasExtra("categoryId"));
		LookPageActivity found = results(intent, 1);
		assertEquals(14, lookId(found, R.id.gallery_1, 0));
		tap(found, R.id.gallery_1, 0);
		assertEquals(14, next(found).getIntExtra("lookID", 0));

		// Text matching a category name is sent with that category's id, here 3.
		type(category, R.id.latestdetail_search, "唇部");
		click(category, R.id.searchBtn);
		assertEquals(3, next(category).getIntExtra("categoryId", -1));
		click(category, R.id.cancelBtn);
		assertEquals("", text(category, R.id.latestdetail_search));

		// 过期的token：换新token后分类照样载入
		PublicParams.setToken(app(), "stale");
		// Starting with no intent makes the page fetch categories again with the stale token in
		// place.
		CategoryActivity again = start(CategoryActivity.class);
		waitUntil(() -> count(again, R.id.gallery_2) == 4);
		assertNotEquals("stale", PublicParams.getToken(app()));
	}

	@Test
	public void pagesAlternateGalleriesUntilTotal() throws Exception {
		launch();
		// 18 results: the first page fills 6 + 6. Selecting position 3 does not page, position 5
		// appends the next 6 to gallery_1 (12), and the second page starts in gallery_1 with ID
		// 13.
		LookPageActivity all = results(new Intent(app(), LookPageActivity.class).putExtra("keyword", "妆"), 18);
		select(gallery(all, R.id.gallery_1), 3);
		assertEquals(6, count(all, R.id.gallery_1));
		select(gallery(all, R.id.gallery_1), 5);
		waitUntil(() -> count(all, R.id.gallery_1) == 12);
		assertEquals(13, lookId(all, R.id.gallery_1, 6));
		assertEquals(7, lookId(all, R.id.gallery_2, 0));
		// After 12 + 6 = 18 all results are shown, so selecting in gallery_2 adds nothing.
		select(gallery(all, R.id.gallery_2), 0);
		assertEquals(6, count(all, R.id.gallery_2));

		// 7 results split as 6 in gallery_1 and the remaining 1 in gallery_2.
		LookPageActivity eyes = results(new Intent(app(), LookPageActivity.class).putExtra("keyword", "眼"), 7);
		assertEquals(6, count(eyes, R.id.gallery_1));
		assertEquals(1, count(eyes, R.id.gallery_2));
	}

	@Test
	public void lookTutorialLeadsToProductAndGuessYouLike() throws Exception {
		launch();
		LookActivity look = look(1);
		assertEquals("烟熏猫眼妆", text(look, R.id.topName));
		assertEquals(3, count(look, R.id.gallery));
		assertEquals("1.", text(look, R.id.numTv));
		assertEquals("用眼影打底。", text(look, R.id.describeTv));
		assertEquals(View.VISIBLE, look.findViewById(R.id.animLayout).getVisibility());
		assertTrue(text(look, R.id.productDescribTv).contains("九色眼影盘"));
		click(look, R.id.animBtn);
		// One second of main-looper time lets the animation started by animBtn finish before the
		// visibilities are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, look.findViewById(R.id.productDescribTv).getVisibility());
		assertEquals(View.INVISIBLE, look.findViewById(R.id.describeTv).getVisibility());
		click(look, R.id.productDetailBtn);
		Intent product = next(look);
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals(3, product.getIntExtra("id", 0));

		FllingGallery steps = (FllingGallery) look.findViewById(R.id.gallery);
		// Selecting the third step (position 2) updates the number and text to that step.
		select(steps, 2);
		assertEquals("3.", text(look, R.id.numTv));
		assertEquals("刷两遍睫毛膏。", text(look, R.id.describeTv));
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0);
		// onDown is sent before onFling so the gesture starts as a touch would. The fling from x
		// 300 to x 100 at velocity -2000 on the last step opens guess-you-like for a result.
		steps.onDown(down);
		steps.onFling(down, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0), -2000, 0);
		ShadowActivity.IntentForResult guess = shadowOf(look).getNextStartedActivityForResult();
		assertEquals(500, guess.requestCode);
		assertEquals(1, guess.intent.getIntExtra("lookID", 0));

		GuessLikesActivity likes = start(GuessLikesActivity.class, guess.intent);
		waitUntil(() -> count(likes, R.id.gallery_2) > 0);
		// Guess-you-like offers 8 looks, never the one it was opened from (look 1).
		assertEquals(8, ids(likes).size());
		assertFalse(ids(likes).contains(1));
		LookBean chosen = (LookBean) gallery(likes, R.id.gallery_2).getAdapter().getItem(0);
		tap(likes, R.id.gallery_2, 0);
		// Tapping a suggestion finishes the screen with result code 500, the same value as the
		// request code.
		assertTrue(likes.isFinishing());
		assertEquals(500, shadowOf(likes).getResultCode());
		// Handing the result back to the look makes it load the chosen look, starting again at
		// step 1.
		shadowOf(look).receiveResult(guess.intent, 500, shadowOf(likes).getResultIntent());
		waitUntil(() -> text(look, R.id.topName).equals(chosen.Title));
		assertEquals("1.", text(look, R.id.numTv));
	}

	@Test
	public void favouritesAnonymous() throws Exception {
		launch();
		FavoriteActivity none = start(FavoriteActivity.class);
		// With no favourites only the prompt text is shown.
		waitUntil(() -> none.findViewById(R.id.promitTv).getVisibility() == View.VISIBLE);

		for (int id : new int[] { 2, 3 }) {
			LookActivity look = look(id);
			// The like count text before the click, so the wait below detects a change rather than
			// a fixed value.
			String likes = text(look, R.id.storeCount);
			click(look, R.id.topRightLayout);
			waitUntil(() -> !text(look, R.id.storeCount).equals(likes));
			assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		}
		// The controller is kept so the same FavoriteActivity can be paused and resumed later.
		ActivityController<FavoriteActivity> shown = Robolectric.buildActivity(FavoriteActivity.class).setup();
		FavoriteActivity favorites = shown.get();
		waitUntil(() -> count(favorites, R.id.gallery_1) == 2);
		assertEquals(Arrays.asList(2, 3), ids(favorites));
		assertEquals(View.INVISIBLE, favorites.findViewById(R.id.promitTv).getVisibility());
		tap(favorites, R.id.gallery_1, 1);
		assertEquals(3, next(favorites).getIntExtra("lookID", 0));

		// 收藏在别处清空（登录时交给会员）后回到收藏页：只有提示，不再显示旧妆容
		FavoriteHelper.clearFavorite(app());
		// Pause then resume makes the page read favourites again.
		shown.pause().resume();
		waitUntil(() -> favorites.findViewById(R.id.promitTv).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, favorites.findViewById(R.id.gallery_1).getVisibility());
		assertEquals(View.INVISIBLE, favorites.findViewById(R.id.gallery_2).getVisibility());

		// 离线时打开的妆容（详情没有载入），联网后点赞：照样收藏
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		ShadowConnectivityManager network = shadowOf(cm);
		// With no active network the look opens without loading its details; the network comes
		// back before the like is clicked.
		network.setActiveNetworkInfo(null);
		LookActivity offline = start(LookActivity.class, new Intent(app(), LookActivity.class).putExtra("lookID", 4));
		network.setActiveNetworkInfo(online);
		click(offline, R.id.topRightLayout);
		waitUntil(() -> FavoriteHelper.isExist(app(), "4"));
	}

	@Test
	public void favouritesOfAMember() throws Exception {
		launch();
		LookActivity look = look(7);
		click(look, R.id.topRightLayout);
		waitUntil(() -> FavoriteHelper.isExist(app(), "7"));
		// Logging in hands the local favourite to the member, which empties the local list.
		login("test@example.com", "123456");
		assertEquals("", FavoriteHelper.getFavorite(app()));

		FavoriteActivity favorites = start(FavoriteActivity.class);
		waitUntil(() -> count(favorites, R.id.gallery_1) > 0);
		assertTrue(ids(favorites).contains(7));
	}

	@Test
	public void shareReachesTheStandIn() throws Exception {
		launch();
		LookActivity look = look(14);
		click(look, R.id.baseRightLabel);
		// The share menu is the app's latest popup window.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(menu.findViewById(R.id.shareSinaBtn).performClick());
		Intent intent = next(look);
		// The share intent names the platform and carries the look's title.
		assertEquals("SinaWeibo", intent.getStringExtra("platform"));
		assertEquals("复古红唇妆", intent.getStringExtra("lookName"));

		ShareActivity share = start(ShareActivity.class, intent);
		waitUntil(() -> share.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
		click(share, R.id.shareBtn);
		waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// The share parameters last passed to a platform must be Weibo's, carry the look's name
		// and point at a non-empty image file.
		Platform.ShareParams sp = Platform.getLastShared();
		assertTrue(sp instanceof SinaWeibo.ShareParams);
		assertTrue(sp.text.contains("复古红唇妆"));
		assertTrue(new File(sp.imagePath).length() > 0);
	}
}
