/*
 * Lists the user's reservations as ViewPager pages with a drawn dot indicator, and handles the
 * same add-to-calendar, tell-a-friend and cancel actions as the single-reservation screen. On
 * start it GETs all reservations into jsonData and sends the HTTP status itself as the message
 * code. dealWithMessage therefore treats 200 as the list result and 5001 as a cancel result. A
 * successful cancel removes the matching entry from jsonData.list, refreshes the adapter and the
 * indicator, and shows the empty prompt once no entries remain. The request code fills jsonData
 * and canceljsonData, and the message handling reads them later.
 */
package com.cc.maybelline;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.maybelline.adapter.ReverationListAdapter;
import com.cc.maybelline.bean.ReservationBean;
import com.cc.maybelline.handler.ReverationListHandler;
import com.cc.maybelline.handler.SubmitReverationHandler;
import com.cc.maybelline.tools.CalendarUtil;
import com.cc.maybelline.tools.PageRequest;
import com.cc.maybelline.tools.Tools;
import com.cc.maybelline.view.ReverationItemPage;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.inmobi.adtracker.androidsdk.IMAdTracker;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class ReverationListActivity extends BaseActivity implements
		ReverationItemPage.OnClickChildViewListener {

	private LinearLayout backBtn;
	private TextView titleTv;
	private ViewPager viewPager;
	private ImageView points;
	private LinearLayout prompt;
	private TextView reverationBtn;

	private ReverationListAdapter adapter;

	/**
	 * Holds the parsed reservation list; its list is the one handed to the adapter and edited by
	 * updateData.
	 */
	private ReverationListHandler jsonData;
	/**
	 * A separate parser for cancel responses, so a cancel does not replace the loaded list in
	 * jsonData.
	 */
	private SubmitReverationHandler canceljsonData;

	/**
	 * Shares msg.what with the list request, whose code is its HTTP status; no three-digit status
	 * equals 5001, so the two cases stay apart.
	 */
	private static final int CANCEL = 5001;

	@Override
	protected int setLayout() {
		return R.layout.reverationlist;
	}

	@Override
	protected void initPage() {
		setTitle("我的潮装中心");

		backBtn = (LinearLayout) this.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		titleTv = (TextView) this.findViewById(R.id.title);
		titleTv.setText("我的预约");

		viewPager = (ViewPager) this.findViewById(R.id.viewPager);
		points = (ImageView) this.findViewById(R.id.points);
		prompt = (LinearLayout) this.findViewById(R.id.prompt);
		reverationBtn = (TextView) this.findViewById(R.id.reverationBtn);
		reverationBtn.setOnClickListener(this);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// Guards against a page event before the list loads or after entries were removed;
				// for example, with 3 items and index 1 the second dot turns red.
				if (jsonData != null && jsonData.list != null
						&& jsonData.list.size() > index) {
					points.setImageBitmap(drawPoint(jsonData.list.size(), index));
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// The list is fetched once, when the page is set up.
		requestReveration();
	}

	@Override
	protected void onClickSuActivity(View v) {
		switch (v.getId()) {
		case R.id.reverationBtn:
			EasyTracker
					.getInstance(this)
					.send(MapBuilder.createEvent("my reservation",
							"reserve_m", "我的预约-立刻预约", 0L).build());

			// Starts a new booking from the site list and closes this screen.
			startActivity(new Intent(this, RoadshowSiteActivity.class));
			finish();
			break;

		case R.id.backBtn:
			this.finish();
			break;
		}
	}

	@Override
	protected void dealWithMessage(Message msg) {
		switch (msg.what) {
		case HttpURLConnection.HTTP_OK:
			System.out.println("jsonData.list=" + jsonData.list);
			// A null or empty list hides the pager and dots and shows the prompt with the booking
			// button.
			if (jsonData.list == null || jsonData.list.size() <= 0) {
				viewPager.setVisibility(View.GONE);
				points.setVisibility(View.GONE);
				prompt.setVisibility(View.VISIBLE);
			} else {
				adapter = new ReverationListAdapter(
						ReverationListActivity.this, jsonData.list);
				viewPager.setAdapter(adapter);
				// The first page starts selected, so dot 0 is drawn red.
				points.setImageBitmap(drawPoint(jsonData.list.size(), 0));
			}
			break;
		case CANCEL:
			dealCancelResult(msg);
			break;
		}
	}

	private void requestReveration() {
		requestServer(new PageRequest() {

			@Override
			public void requestServer() {
				jsonData = new ReverationListHandler();

				Integer responseValue = Tools
						.reqGet(
								ReverationListActivity.this,
								"http://roadshow-api.example/umbraco/api/MobileRoadshowApi/GetAllReservations",
								null, jsonData, true, false, null);
				System.out.println("responseValue=" + responseValue);
				// The HTTP status is used directly as msg.what; 200 reaches the HTTP_OK case,
				// while other statuses match no case and leave the screen unchanged.
				handler.sendEmptyMessage(responseValue);
			}
		});
	}

	private void cancel(final String reservationID) {
		requestServer(new PageRequest() {

			@Override
			public void requestServer() {
				HashMap<String, String> po = new HashMap<String, String>();
				po.put("reservationID", reservationID);

				canceljsonData = new SubmitReverationHandler();
				Integer responseValue = Tools
						.reqPost(
								ReverationListActivity.this,
								"http://roadshow-api.example/umbraco/api/MobileRoadshowApi/CancelReservation",
								po, canceljsonData, false, null);

				Message msg = handler.obtainMessage();
				msg.what = CANCEL;
				msg.obj = responseValue;

				handler.sendMessage(msg);
			}
		});
	}

	private void dealCancelResult(Message msg) {
		int resultCode = (Integer) msg.obj;
		switch (resultCode) {
		case HttpURLConnection.HTTP_OK:
			System.out.println("---updateData---3");
			// Constant-first equals avoids a throw when the response carries no status.
			if ("Success".equals(canceljsonData.status)) {
				// The entry to remove comes from the cancel response and is matched by Id, not
				// taken from the tapped page.
				ReservationBean reservation = canceljsonData.reservationBean;
				updateData(jsonData.list, reservation);

				if (reservation != null) {
					queryCalendar(reservation.PreferredLook,
							reservation.Address);

					Toast.makeText(this, "预约已取消", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}

	}

	/**
	 * Removes at most one entry whose Id equals the cancelled one, then redraws the dots with the
	 * first dot selected. For example, a list of 3 with the middle entry cancelled leaves 2
	 * entries and a two-dot strip. Returns early on a null list or reservation.
	 */
	private void updateData(ArrayList<ReservationBean> list,
			ReservationBean reservation) {
		if (list == null || reservation == null)
			return;

		for (int i = 0; i < list.size(); i++) {
			ReservationBean bean = list.get(i);
			if (bean.Id.equals(reservation.Id)) {
				list.remove(i);
				adapter.notifyDataSetChanged();
				// jsonData.list is the same list passed in here, so its size already reflects the
				// removal.
				points.setImageBitmap(drawPoint(jsonData.list.size(), 0));
				break;
			}
		}

		// Runs even when no Id matched, so a list that is already empty also shows the prompt.
		if (list.size() == 0) {
			viewPager.setVisibility(View.GONE);
			points.setVisibility(View.GONE);
			prompt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs CalendarUtil.queryCalendar on executorService, off the calling thread, with the given
	 * look and address.
	 */
	private void queryCalendar(final String title, final String address) {

		executorService.submit(new Runnable() {

			public void run() {
				CalendarUtil.queryCalendar(ReverationListActivity.this, title,
						address);
			}
		});

	}

	// Draws the page indicator: one dot per page, the selected one in red.
	public Bitmap drawPoint(int count, int position) {
		// Zero or negative counts still get one dot, because Bitmap.createBitmap rejects a zero
		// width.
		if ((count <= 0)) {
			count = 1;
		}

		BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(
				R.drawable.point_black);
		Bitmap normalBitmap = drawable.getBitmap();

		drawable = (BitmapDrawable) getResources().getDrawable(
				R.drawable.point_red);
		Bitmap pressedBitmap = drawable.getBitmap();

		// Each slot is one dot plus 10 px of spacing; for example, a 12 px dot and 4 pages give an
		// 88 px strip with slots starting at 0, 22, 44 and 66.
		int width = normalBitmap.getWidth() + 10;
		int height = normalBitmap.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(width * count, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		int left = 0;
		for (int i = 0; i < count; i++) {
			// A position outside 0..count-1 leaves every dot black.
			if (i == position) {
				canvas.drawBitmap(pressedBitmap, left, 0, null);
			} else {
				canvas.drawBitmap(normalBitmap, left, 0, null);
			}

			left += width;
		}

		return bitmap;
	}

	@Override
	public void onAddCalendar(ReservationBean resveration) {

		if (resveration != null) {
			EasyTracker
					.getInstance(this)
					.send(MapBuilder.createEvent("my reservation",
							"add_to_canlendar", "我的预约-添加到日历", 0L).build());
			IMAdTracker.getInstance().reportCustomGoal("我的预约-添加到日历");

			CalendarUtil.addToCalendar(this, resveration);
		}
	}

	@Override
	public void onTellFriend(ReservationBean resveration) {
		if (resveration != null) {
			EasyTracker
					.getInstance(this)
					.send(MapBuilder.createEvent("my reservation",
							"share_to_friend", "我的预约-告知好友", 0L).build());
			IMAdTracker.getInstance().reportCustomGoal("我的预约-告知好友");

			Intent intent = new Intent(this, ShareReverationActivity.class);
			intent.putExtra("reveration", resveration);
			startActivity(intent);
		}

	}

	@Override
	public void onCancel(ReservationBean resveration) {

		if (resveration != null) {
			EasyTracker
					.getInstance(this)
					.send(MapBuilder.createEvent("my reservation",
							"cancel_reservation", "我的预约-取消预约", 0L).build());
			IMAdTracker.getInstance().reportCustomGoal("我的预约-取消预约");

			// Only the id goes to the server; the list changes when the CANCEL result arrives.
			cancel(resveration.Id);
		}
	}
}
