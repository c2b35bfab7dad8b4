/*
 * Exercises the store locator and promotion screens under Robolectric, with location fixes from
 * locate. It covers the stores map and its detail panel, the city store list with its city
 * chooser, promotions leading to their stores and map, a store's own promotions, and sharing a
 * promotion. The static helpers open screens from the home menu, read marker titles off the AMap
 * view, send synthetic taps to the promotion gallery, and carry a city choice back along the
 * activity-result path the way Android would.
 */
package com.cc.maybelline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.cc.maybelline.adapter.PromotionIndexAdapter;
import com.cc.maybelline.bean.CityBean;
import com.cc.maybelline.bean.PromotionBean;
import com.cc.maybelline.bean.StoreBean;
import com.cc.maybelline.view.ClickeEnbleGallry;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;

/**
 * The store locator and promotions: map, list and city chooser, a store's promotions, promotions and sharing.
 */
public class StoreTest extends AppTest {

	/** The phone's geocoder, placing every fix in 北京市. */
	@Implements(Geocoder.class)
	public static class BeijingGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address address = new Address(Locale.CHINA);
			address.setLocality("北京市");
			return Collections.singletonList(address);
		}
	}

	/** The map (in some layouts inside a container of the same id). */
	static MapView mapView(Activity activity) {
		View view = activity.findViewById(R.id.bmapsView);
		// When the id belongs to the container, its child at index 0 is taken as the map; anything
		// else there fails the cast.
		return (MapView) (view instanceof MapView ? view : ((ViewGroup) view).getChildAt(0));
	}

	/** Titles of the stores marked on the map. */
	static List<String> marked(Activity activity) {
		List<String> titles = new ArrayList<String>();
		for (Marker marker : mapView(activity).getMap().getMarkers()) {
			// Markers without a title are left out of the list.
			if (marker.getTitle() != null) {
				titles.add(marker.getTitle());
			}
		}
		return titles;
	}

	/** Opens an entry of the left menu from home. */
	static <T extends Activity> T fromMenu(int entry, Class<T> cls) throws Exception {
		RecommendsActivity home = launch();
		click(home, R.id.baseLeftLabel);
		click(home, entry);
		Intent intent = next(home);
		// Fails before starting anything if the menu entry opened a different screen.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(cls, intent);
	}

	static StoresMapActivity openMap() throws Exception {
		final StoresMapActivity map = fromMenu(R.id.queryLayout, StoresMapActivity.class);
		// The map counts as ready once the store name panel has text.
		waitUntil(() -> !text(map, R.id.nameTv).equals(""));
		return map;
	}

	/** A finger tap on the gallery over one of its views. */
	static void tap(View gallery, View target) {
		// Gives the centre of the target relative to the gallery. For example, a gallery at
		// (0,100) and an 80×40 target at (40,300) give x = 40 + 40 = 80 and y = 200 + 20 = 220.
		int[] g = new int[2], t = new int[2];
		gallery.getLocationOnScreen(g);
		target.getLocationOnScreen(t);
		float x = t[0] - g[0] + target.getWidth() / 2f, y = t[1] - g[1] + target.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// A DOWN and then an UP 50 ms later at the same point form a tap. It goes through the
		// gallery's own touch handling rather than a direct click on the target.
		gallery.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Picks a city in the list's city chooser and brings the choice back. */
	static void chooseCity(CityStoresActivity stores, String name) throws Exception {
		click(stores, R.id.myLocation);
		// The chooser is started for a result, so its intent is read from the for-result record
		// and reused as the request when the result is delivered.
		IntentForResult chooser = shadowOf(stores).getNextStartedActivityForResult();
		CityQueryActiviy query = start(CityQueryActiviy.class, chooser.intent);
		final ListView cities = (ListView) query.findViewById(R.id.listview);
		waitUntil(() -> cities.getAdapter() != null);
		// Clicks every row with a matching name. If the name is not in the list, the query screen
		// never finishes and the assertion below fails.
		for (int i = 0; i < cities.getAdapter().getCount(); i++) {
			if (((CityBean) cities.getAdapter().getItem(i)).Name.equals(name)) {
				assertTrue(cities.getAdapter().getView(i, null, cities).findViewById(R.id.cityTv).performClick());
			}
		}
		assertTrue(query.isFinishing());
		// Delivers the chooser's result code and intent back to the stores screen, as Android does
		// on return.
		shadowOf(stores).receiveResult(chooser.intent, shadowOf(query).getResultCode(), shadowOf(query).getResultIntent());
	}

	@Test
	public void mapWithFixShowsNearestStoreAndItsDetail() throws Exception {
		locate(39.9042, 116.4074);
		StoresMapActivity map = openMap();
		assertEquals("王府井百货专柜", text(map, R.id.nameTv));
		// Distance is shown in km with two decimals. The map marks 8 stores, and the list screen
		// receives the same 8 as its serialized list extra.
		assertEquals("1.22km", text(map, R.id.distanceTv));
		assertEquals("北京市东城区王府井大街255号", text(map, R.id.addressTv));
		assertEquals(View.VISIBLE, map.findViewById(R.id.discount).getVisibility());
		assertEquals(8, marked(map).size());

		click(map, R.id.baseRightLabel);
		Intent list = shadowOf(map).getNextStartedActivityForResult().intent;
		assertEquals(8, ((ArrayList<?>) list.getSerializableExtra("list")).size());

		// Tapping the bottom panel hides it and shows the detail panel; one second of idle lets
		// the posted work of that switch run before visibility is checked.
		click(map, R.id.bottom);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, map.findViewById(R.id.bottom).getVisibility());
		assertEquals("地址：北京市东城区王府井大街255号", text(map, R.id.addressTv_d));
		click(map, R.id.promotinTv_d);
		Intent promotions = next(map);
		assertEquals("1", promotions.getStringExtra("storeID"));
		assertEquals("王府井百货专柜", promotions.getStringExtra("storeName"));
		// Tapping the detail panel brings the bottom panel back.
		click(map, R.id.detailLayout);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, map.findViewById(R.id.bottom).getVisibility());
	}

	@Test
	@Config(shadows = BeijingGeocoder.class)
	public void cityChooserGivesThatCitysStores() throws Exception {
		locate(39.9042, 116.4074);
		StoresMapActivity map = openMap();
		// Waits for the application's location to carry a city, supplied by the shadow geocoder,
		// so the list header shows 北京市.
		waitUntil(() -> ((MblApplication) app()).gaoDeLocation.getCity() != null);
		click(map, R.id.baseRightLabel);
		Intent toList = shadowOf(map).getNextStartedActivityForResult().intent;
		final CityStoresActivity stores = start(CityStoresActivity.class, toList);
		final ListView listview = (ListView) stores.findViewById(R.id.listview);
		assertEquals(8, listview.getAdapter().getCount());
		assertEquals("北京市", text(stores, R.id.city));

		// A city without stores shows the prompt, and the list becomes INVISIBLE rather than GONE.
		chooseCity(stores, "南京");
		waitUntil(() -> stores.findViewById(R.id.promptTv).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, listview.getVisibility());
		chooseCity(stores, "上海");
		waitUntil(() -> listview.getVisibility() == View.VISIBLE);
		assertEquals("上海", text(stores, R.id.city));
		assertEquals(2, listview.getAdapter().getCount());
		assertEquals("南京东路屈臣氏", ((StoreBean) listview.getAdapter().getItem(0)).Name);
		// An item click at position 1 opens the second store's detail, with the store passed as a
		// serializable extra.
		listview.performItemClick(null, 1, 1);
		Intent detail = next(stores);
		assertEquals("徐家汇万宁", ((StoreBean) detail.getSerializableExtra("store")).Name);

		// Closing the list sends its result back to the map, which then shows the list's first
		// store; the promotions entry carries that store's ID 3.
		click(stores, R.id.baseRightLabel);
		assertTrue(stores.isFinishing());
		shadowOf(map).receiveResult(toList, shadowOf(stores).getResultCode(), shadowOf(stores).getResultIntent());
		assertEquals("南京东路屈臣氏", text(map, R.id.nameTv));
		click(map, R.id.promotinTv_d);
		assertEquals("3", next(map).getStringExtra("storeID"));

		click(map, R.id.baseRightLabel);
		toList = shadowOf(map).getNextStartedActivityForResult().intent;
		final CityStoresActivity again = start(CityStoresActivity.class, toList);
		// A second round through 杭州 shows that city's store on the map, and the discount badge is
		// gone for it.
		chooseCity(again, "杭州");
		waitUntil(() -> again.findViewById(R.id.listview).getVisibility() == View.VISIBLE);
		click(again, R.id.baseRightLabel);
		shadowOf(map).receiveResult(toList, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
		assertEquals("湖滨屈臣氏", text(map, R.id.nameTv));
		assertEquals(View.GONE, map.findViewById(R.id.discount).getVisibility());
	}

	@Test
	public void promotionsLeadToAPromotionsStores() throws Exception {
		locate(31.2304, 121.4737);
		PromotionIndexActivity index = fromMenu(R.id.discountLayout, PromotionIndexActivity.class);
		final ClickeEnbleGallry gallery = (ClickeEnbleGallry) index.findViewById(R.id.gallery);
		// The gallery fills asynchronously and needs both an adapter and laid-out children before
		// the selected card can be read.
		waitUntil(() -> gallery.getAdapter() != null && gallery.getChildCount() > 0);
		assertEquals(3, gallery.getAdapter().getCount());
		PromotionIndexAdapter.ItemView card = (PromotionIndexAdapter.ItemView) gallery.getSelectedView().getTag();
		assertEquals("各大美宝莲屈臣氏/万宁专柜", card.nameTv.getText().toString());
		assertEquals("01/JAN - 31/DEC", card.dateTv.getText().toString());
		// Tapping the store button on the card opens the stores of promotion 1.
		tap(gallery, card.storeBtn);
		Intent toStores = next(index);
		assertEquals("1", toStores.getStringExtra("id"));

		CityStoresActivity stores = start(CityStoresActivity.class, toStores);
		final ListView listview = (ListView) stores.findViewById(R.id.listview);
		waitUntil(() -> listview.getAdapter() != null);
		assertEquals(3, listview.getAdapter().getCount());
		// Distance arrives as a two-decimal string, 1.00 for this fix.
		assertEquals("1.00", ((StoreBean) listview.getAdapter().getItem(0)).Distance);
		click(stores, R.id.baseRightLabel);
		// The stores screen's right label opens the promotion map, which marks the same three
		// stores in list order and names the first.
		final PromotionMapActivity promotionMap = start(PromotionMapActivity.class, next(stores));
		waitUntil(() -> text(promotionMap, R.id.nameTv).equals("南京东路屈臣氏"));
		assertEquals(Arrays.asList("南京东路屈臣氏", "徐家汇万宁", "天河城屈臣氏"), marked(promotionMap));
	}

	@Test
	public void storesPromotions() throws Exception {
		locate(31.2304, 121.4737);
		StoresMapActivity map = openMap();
		MapView mapView = mapView(map);
		// Store markers appear as children of the map view, each described by its store name;
		// clicking the matching one opens that store's detail.
		for (int i = 0; i < mapView.getChildCount(); i++) {
			if ("南京东路屈臣氏".equals(mapView.getChildAt(i).getContentDescription())) {
				assertTrue(mapView.getChildAt(i).performClick());
			}
		}
		StoreDetailActivity detail = start(StoreDetailActivity.class, next(map));
		// The title is padded with a no-break space on each side, and the detail map marks only
		// this store.
		assertEquals("\u00a0南京东路屈臣氏\u00a0", text(detail, R.id.title));
		assertEquals("1.00km", text(detail, R.id.distanceTv));
		assertEquals("地址：上海市黄浦区南京东路800号", text(detail, R.id.addressTv));
		assertEquals(Arrays.asList("南京东路屈臣氏"), marked(detail));

		click(detail, R.id.promotinTv);
		Intent toPromotions = next(detail);
		// The store's promotions screen lists promotions 1 and 2 and takes the store name as its
		// title.
		assertEquals("3", toPromotions.getStringExtra("storeID"));
		PromotionDetailActivity promotions = start(PromotionDetailActivity.class, toPromotions);
		final ClickeEnbleGallry gallery = (ClickeEnbleGallry) promotions.findViewById(R.id.gallery);
		waitUntil(() -> gallery.getAdapter() != null);
		assertEquals("南京东路屈臣氏", text(promotions, R.id.baseTitleLabel));
		assertEquals(2, gallery.getAdapter().getCount());
		assertEquals("1", ((PromotionBean) gallery.getAdapter().getItem(0)).ID);
		assertEquals("2", ((PromotionBean) gallery.getAdapter().getItem(1)).ID);
	}

	@Test
	public void sharingAPromotionReachesTheService() throws Exception {
		PromotionIndexActivity index = fromMenu(R.id.discountLayout, PromotionIndexActivity.class);
		final ClickeEnbleGallry gallery = (ClickeEnbleGallry) index.findViewById(R.id.gallery);
		waitUntil(() -> gallery.getAdapter() != null);
		// The right label opens the share menu popup. Its Weibo button starts the share screen for
		// the first promotion, with platform SinaWeibo.
		click(index, R.id.baseRightLabel);
		PopupWindow menu = shadowOf((Application) app()).getLatestPopupWindow();
		assertTrue(menu.getContentView().findViewById(R.id.shareSinaBtn).performClick());
		Intent toShare = next(index);
		assertEquals("SinaWeibo", toShare.getStringExtra("platform"));
		assertEquals("1", ((PromotionBean) toShare.getSerializableExtra("promotion")).ID);

		SharePromotionActivity share = start(SharePromotionActivity.class, toShare);
		final ImageView img = (ImageView) share.findViewById(R.id.img);
		// The image must be loaded before sharing; the shared image file is checked below to be
		// non-empty.
		waitUntil(() -> img.getDrawable() != null);
		click(share, R.id.shareBtn);
		// Once settled, the success toast is shown and Platform.getLastShared holds the parameters
		// sent.
		settle();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		Platform.ShareParams sp = Platform.getLastShared();
		assertTrue(sp instanceof SinaWeibo.ShareParams);
		// The shared text must end with the app's link, and the image must be a non-empty file
		// named shareImg_promotion.jpg.
		assertTrue(sp.text, sp.text.endsWith("http://app.example/mobile.ashx"));
		assertTrue(sp.imagePath.endsWith("shareImg_promotion.jpg"));
		assertTrue(new File(sp.imagePath).length() > 0);
	}
}
