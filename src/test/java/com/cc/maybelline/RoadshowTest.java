/*
 * Walks the roadshow booking screens under Robolectric. A member chooses a roadshow and a time
 * slot, fills in and submits the reservation form, then views, shares, adds to the calendar and
 * cancels the booking; the city chooser is also covered. The private helpers chain the screens and
 * each returns the next activity or intent. site waits for the roadshow list, selectTime taps a
 * row's booking label, form taps a slot and follows next step once the seat check answers, and
 * fill and book complete and submit the form. Only cancelFreesTheSeat registers the in-memory
 * Calendar provider that event reads.
 */
package com.cc.maybelline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cc.maybelline.bean.CityBean;
import com.cc.maybelline.bean.RoadShowBean;
import com.cc.maybelline.view.SideBar;

import cn.sharesdk.framework.Platform;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;

/**
 * Booking a make-up class at a roadshow, and the member's reservations. Seed roadshows in list order:
 * 北京 (3 seats a slot), 上海 (16:00 has one seat), 广州 (14:00 full), 成都 Closed, 上海 Full.
 */
public class RoadshowTest extends AppTest {

	@Test
	public void memberBooksASlotAndFindsItInTheList() throws Exception {
		// The phone that register returns is typed as the login name further down. Logging out
		// from the menu first makes the later submit ask for a login.
		String phone = register();
		locate(22.54, 114.05);
		RecommendsActivity home = launch();
		click(home, R.id.baseLeftLabel);
		assertTrue(home.findViewById(R.id.logout).performClick());
		waitUntil(() -> !loggedIn());
		assertTrue(home.findViewById(R.id.appointLayout).performClick());
		RoadshowSiteActivity site = site(next(home));
		AdapterView<?> list = site.findViewById(R.id.listview);
		assertEquals(5, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, site.findViewById(R.id.header).getVisibility());
		// Row 2, the 广州 roadshow in seed order, comes preselected for this fix, and row 0 shows
		// its date as day and month abbreviation.
		assertEquals(2, list.getSelectedItemPosition());
		assertEquals("10/MAY", text(row(site, 0), R.id.timeTv));

		// Slot 1 of the first roadshow. Submitting while logged out raises a dialog whose positive
		// button leads to the login screen, and idling the main looper lets that start go through.
		FinishReservationActivity form = form(site, 0, 1);
		click(form, R.id.submit);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick());
		shadowOf(Looper.getMainLooper()).idle();
		LoginActivity login = start(LoginActivity.class, next(form));
		type(login, R.id.userName, phone);
		type(login, R.id.password, "abcdef");
		click(login, R.id.loginBtn);
		waitUntil(login::isFinishing);
		// A finished login starts nothing further, so the test goes back to the same form, which
		// still holds the chosen slot.
		assertNull(next(login));

		// Submitting before fill is called stops at the name check, which only raises a toast.
		click(form, R.id.submit);
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		click(form, R.id.treaty);
		assertEquals(TreatyActivity.class.getName(), next(form).getComponent().getClassName());
		// book picks 2 people and the third look, hence 2人 and 复古红唇妆 in the summary; slot 1 of the
		// first roadshow reads 11:00-12:00 on 2031/05/10.
		ReverationActivity mine = start(ReverationActivity.class, book(form, phone));
		View page = mine.findViewById(R.id.itemPage);
		assertEquals("王府井百货一层 2031/05/10 11:00-12:00 2人 复古红唇妆", text(page, R.id.storeName) + " "
				+ text(page, R.id.time) + " " + text(page, R.id.count) + " " + text(page, R.id.look));

		click(mine, R.id.tellFriend);
		ShareReverationActivity share = start(ShareReverationActivity.class, next(mine));
		click(share, R.id.shareBtn);
		assertTrue(popup().findViewById(R.id.shareSinaBtn).performClick());
		// The shared text joins the venue and the look with no space between and wraps them in #.
		assertTrue(Platform.getLastShared().text.contains("#王府井百货一层复古红唇妆#"));

		// A fresh list screen loads asynchronously, so the test waits for exactly one page, this
		// member's single reservation.
		ViewGroup pager = start(ReverationListActivity.class).findViewById(R.id.viewPager);
		waitUntil(() -> pager.getChildCount() == 1);
		assertEquals("2031/05/10 11:00-12:00", text(pager, R.id.time));
	}

	@Test
	public void aSecondBookingIsRefused() throws Exception {
		String phone = register();
		locate(39.9042, 116.4074);
		RoadshowSiteActivity site = site(null);
		assertEquals(View.GONE, site.findViewById(R.id.header).getVisibility());
		// First booking, slot 2 of the 3-seat 北京 roadshow, which leaves the member an upcoming
		// reservation.
		book(form(site, 0, 2), phone);

		// The second form opens because its slot still has seats, but the submit is refused
		// because the member already holds an upcoming reservation.
		FinishReservationActivity again = form(site, 0, 0);
		fill(again, phone);
		click(again, R.id.submit);
		waitUntil(() -> text(again.getWindow().getDecorView(), R.id.promptTv).equals("您已经预约过了"));
		// The refusal leads on to the reservation list. Idling 2 seconds lets the prompt's delayed
		// step run, after which the form is finishing.
		ReverationListActivity all = start(ReverationListActivity.class, next(again));
		later();
		assertTrue(again.isFinishing());

		ViewGroup pager = all.findViewById(R.id.viewPager);
		waitUntil(() -> pager.getChildCount() == 1);
		// Cancelling the only reservation empties the list, so the empty prompt and a toast
		// appear; the prompt's booking button leads back to the roadshow list.
		assertTrue(pager.findViewById(R.id.cancel).performClick());
		waitUntil(() -> all.findViewById(R.id.prompt).getVisibility() == View.VISIBLE);
		assertEquals("预约已取消", ShadowToast.getTextOfLatestToast());
		click(all, R.id.reverationBtn);
		assertEquals(RoadshowSiteActivity.class.getName(), next(all).getComponent().getClassName());
	}

	@Test
	public void aFullSlotCannotBeChosen() throws Exception {
		launch();
		locate(23.13, 113.32);
		RoadshowSiteActivity site = site(null);
		// Row 4 is the Full roadshow. Its label reads full and has no click listener, so slot
		// selection cannot be opened from it.
		TextView full = row(site, 4).findViewById(R.id.stateTv);
		assertEquals("名额已满", full.getText().toString());
		assertFalse(full.hasOnClickListeners());
		// In row 2, slot 1 is the full 14:00 and takes no click, while slot 0 still does.
		SelectTimeActivity time = selectTime(site, 2);
		assertFalse(cell(time, 1).hasOnClickListeners());
		assertTrue(cell(time, 0).hasOnClickListeners());
	}

	@Test
	public void cancelFreesTheSeat() throws Exception {
		// Registers the in-memory Calendar below under the calendar authority, so that the
		// add-to-calendar button has somewhere to insert and event can read the row back.
		Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
		String phone = register();
		locate(31.2304, 121.4737);
		RoadshowSiteActivity site = site(null);
		// Slot selection and a form are both opened while the lone 16:00 seat, slot 3 of the 上海
		// row, is still free. The booking two lines down takes that seat and leaves both screens
		// stale.
		SelectTimeActivity early = selectTime(site, 1);
		FinishReservationActivity late = form(site, 1, 3);
		ReverationActivity mine = start(ReverationActivity.class, book(form(site, 1, 3), phone));

		// The stale form's submit is now refused because the seat is gone. Once the prompt clears,
		// the form stays open and starts nothing.
		fill(late, phone);
		click(late, R.id.submit);
		waitUntil(() -> text(late.getWindow().getDecorView(), R.id.promptTv).startsWith("有人抢先预订"));
		later(); // 提示消失，留在填写页
		assertNull(next(late));
		assertFalse(late.isFinishing());
		// The stale grid still lets slot 3 be picked. Next step asks the server, which answers no
		// seat, so the cell turns to 已满 and next step stops being clickable.
		assertTrue(cell(early, 3).performClick());
		click(early, R.id.nextStep);
		waitUntil(() -> early.findViewById(R.id.promptTv).getVisibility() == View.VISIBLE);
		assertTrue(((TextView) cell(early, 3)).getText().toString().startsWith("已满"));
		assertFalse(early.findViewById(R.id.nextStep).isClickable());

		// The event's dtstart is the slot's start in epoch milliseconds, here 2031-05-17 16:00 in
		// the device time zone.
		click(mine, R.id.addCalendar);
		assertEquals(LocalDateTime.of(2031, 5, 17, 16, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
				(long) event());
		// Cancelling finishes the reservation screen with a toast. The calendar event it added is
		// removed as well, which the later wait for event() to return null checks.
		click(mine, R.id.cancel);
		waitUntil(mine::isFinishing);
		assertEquals("预约已取消", ShadowToast.getTextOfLatestToast());
		site = site(next(mine));
		waitUntil(() -> event() == null);
		form(site, 1, 3); // 座位已让出：16:00 又能选，下一步打开填写页
	}

	@Test
	public void cityFoundByPinyinShowsItsRoadshows() throws Exception {
		launch();
		RoadshowSiteActivity site = start(RoadshowSiteActivity.class);
		// Nothing called locate in this test, so opening the list raises the location failure
		// toast.
		assertEquals("定位失败,", ShadowToast.getTextOfLatestToast());
		click(site, R.id.XBtn);
		RoadshowHelpActivity help = start(RoadshowHelpActivity.class, next(site));
		click(help, R.id.baseRightLabel);
		CityQueryActiviy query = start(CityQueryActiviy.class, next(help));
		AdapterView<?> cities = query.findViewById(R.id.listview);
		waitUntil(() -> cities.getAdapter() != null);
		View bar = query.findViewById(R.id.sideBar);
		// A single ACTION_DOWN at y = height × 18.5 / LETTERS.length lands halfway down the letter
		// at index 18. The list jumps to the first city under that letter, here 上海.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 18.5f / SideBar.LETTERS.length, 0));
		assertEquals("上海", ((CityBean) cities.getSelectedItem()).Name);

		// Typing pinyin hides the letter bar and narrows the list to a single city.
		type(query, R.id.searchEt, "shang");
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(1, cities.getAdapter().getCount());
		TextView city = cities.getAdapter().getView(0, null, cities).findViewById(R.id.cityTv);
		assertEquals("上海", city.getText().toString());
		assertTrue(city.performClick());

		// Picking the city opens its results, which hold only the two 上海 roadshows, IDs 2 and 5.
		CityResultActivity result = start(CityResultActivity.class, next(query));
		assertEquals("上海", text(result.findViewById(R.id.contentLayout), R.id.title));
		AdapterView<?> list = result.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("2", ((RoadShowBean) list.getAdapter().getItem(0)).ID);
		assertEquals("5", ((RoadShowBean) list.getAdapter().getItem(1)).ID);
	}

	/**
	 * Starts the list, with the given intent when there is one, and waits for the adapter, which
	 * appears once the roadshows have loaded.
	 */
	private static RoadshowSiteActivity site(Intent intent) throws Exception {
		RoadshowSiteActivity site = intent == null ? start(RoadshowSiteActivity.class)
				: start(RoadshowSiteActivity.class, intent);
		AdapterView<?> list = site.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null);
		return site;
	}

	/**
	 * Builds row i afresh from the adapter rather than taking an on-screen child, so rows outside
	 * the visible area can be read too.
	 */
	private static View row(RoadshowSiteActivity site, int i) {
		AdapterView<?> list = site.findViewById(R.id.listview);
		return list.getAdapter().getView(i, null, list);
	}

	/** 路演列表第 i 行的“立即预约” */
	private static SelectTimeActivity selectTime(RoadshowSiteActivity site, int i) {
		// Clicking the state label is what starts slot selection. A full roadshow's label has no
		// listener, so performClick returns false and the assertion fails.
		assertTrue(row(site, i).findViewById(R.id.stateTv).performClick());
		return start(SelectTimeActivity.class, next(site));
	}

	/**
	 * Each call inflates a new cell from the adapter's current data, including its click listener,
	 * rather than reusing a view on screen.
	 */
	private static View cell(SelectTimeActivity time, int slot) {
		AdapterView<?> grid = time.findViewById(R.id.gridView);
		return grid.getAdapter().getView(slot, null, grid).findViewById(R.id.timeTv);
	}

	/** 选路演和时段，下一步（查过有座位）打开填写页 */
	private static FinishReservationActivity form(RoadshowSiteActivity site, int i, int slot) throws Exception {
		SelectTimeActivity time = selectTime(site, i);
		assertTrue(cell(time, slot).performClick());
		click(time, R.id.nextStep);
		// A one-element array is used because a lambda can capture only effectively final locals.
		// The wait polls until next step yields an intent, since the seat check answers
		// asynchronously.
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = next(time)) != null);
		return start(FinishReservationActivity.class, next[0]);
	}

	/** 姓名、电话，人数选 2，妆容选第三个，勾选条款 */
	private static void fill(FinishReservationActivity form, String phone) {
		// Wheel child 1 gives the second count (2 people) and child 2 the third look. verify
		// confirms each popup before the next one opens, so popup() always refers to the current
		// one.
		type(form, R.id.nameEt, "路演会员");
		type(form, R.id.phoneEt, phone);
		for (int id : new int[] { R.id.countTv, R.id.lookTv }) {
			click(form, id);
			View pop = popup();
			assertTrue(((ViewGroup) pop.findViewById(R.id.wheelview)).getChildAt(id == R.id.countTv ? 1 : 2).performClick());
			assertTrue(pop.findViewById(R.id.verify).performClick());
		}
		((CheckBox) form.findViewById(R.id.selectClause)).setChecked(true);
	}

	/** 填好提交，预约成功后打开“我的预约”的 intent */
	private static Intent book(FinishReservationActivity form, String phone) throws Exception {
		fill(form, phone);
		click(form, R.id.submit);
		// Success first shows a prompt; the 2-second idle lets its delayed step finish the form
		// and start the next screen.
		waitUntil(() -> text(form.getWindow().getDecorView(), R.id.promptTv).startsWith("预约成功"));
		later();
		assertTrue(form.isFinishing());
		return next(form);
	}

	private static View popup() {
		// Returns the latest popup window recorded by the application's shadow, which serves both
		// the share menu and the form's wheel pickers.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void later() {
		// Moves the main looper's clock on by 2 seconds, running every task posted with a delay up
		// to then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** 日历中该预约的开始时刻，没有为 null */
	private static Long event() {
		// Matches the event by the booked look and the roadshow address. moveToFirst returns false
		// when there is no such row, which gives null.
		Cursor c = app().getContentResolver().query(CalendarContract.Events.CONTENT_URI, new String[] { "dtstart" },
				"title=? AND eventLocation=?", new String[] { "复古红唇妆", "上海市南京东路800号" }, null);
		Long start = c.moveToFirst() ? c.getLong(0) : null;
		c.close();
		return start;
	}

	/** Robolectric 没有系统日历：测试里在日历的 authority 上登记一个内存中的事件表 */
	public static class Calendar extends ContentProvider {
		/**
		 * SQLiteDatabase.create(null) opens an in-memory database, so the events table lives only
		 * as long as this provider instance.
		 */
		private final SQLiteDatabase db = SQLiteDatabase.create(null);

		@Override
		public boolean onCreate() {
			// SQLite allows untyped columns, so whatever values the calendar insert supplies are
			// stored as given.
			db.execSQL("create table events (_id integer primary key, calendar_id, title, eventLocation, dtstart, dtend,"
					+ " eventTimezone)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// Only URIs under /events are answered; any other URI gets a null cursor, and the sort
			// order is ignored.
			return uri.getPath().startsWith("/events") ? db.query("events", columns, selection, args, null, null, null) : null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The returned URI carries the new row id, which is what delete later parses.
			return ContentUris.withAppendedId(uri, db.insert("events", null, values));
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Deletes by the id taken from the URI alone; the selection and its arguments are
			// ignored.
			return db.delete("events", "_id=" + ContentUris.parseId(uri), null);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}
}
