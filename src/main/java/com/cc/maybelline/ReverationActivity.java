/*
 * Shows one reservation passed in by intent and reacts to the three actions its item page reports:
 * add to calendar, tell a friend, and cancel. A cancel posts the reservation id with the base
 * class's requestServer. The HTTP status comes back on handler under the CANCEL code, and
 * dealWithMessage routes it to dealCancelResult. Only a 200 response whose parsed status is
 * "Success" leads to the calendar query, a toast, a jump to RoadshowSiteActivity and closing this
 * screen. The jsonData field carries the parsed response from the request step to that result
 * step.
 */
package com.cc.maybelline;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.maybelline.bean.ReservationBean;
import com.cc.maybelline.handler.SubmitReverationHandler;
import com.cc.maybelline.tools.CalendarUtil;
import com.cc.maybelline.tools.PageRequest;
import com.cc.maybelline.tools.Tools;
import com.cc.maybelline.view.ReverationItemPage;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.inmobi.adtracker.androidsdk.IMAdTracker;

import java.net.HttpURLConnection;
import java.util.HashMap;

public class ReverationActivity extends BaseActivity implements
		ReverationItemPage.OnClickChildViewListener {

	/**
	 * Message code for a finished cancel request; dealWithMessage switches on it.
	 */
	private static final int CANCEL = 5001;

	private LinearLayout backBtn;
	private TextView titleTv;
	private ReverationItemPage itemPage;
	private SubmitReverationHandler jsonData;
	/**
	 * Stays null when the intent has no "reveration" extra, and then the item page is given no
	 * data.
	 */
	private ReservationBean reservation = null;

	@Override
	protected int setLayout() {
		return R.layout.reveration;
	}

	@Override
	protected void initPage() {
		if (this.getIntent() != null) {
			reservation = (ReservationBean) this.getIntent()
					.getSerializableExtra("reveration");
		}

		setTitle("我的潮装中心");

		backBtn = (LinearLayout) this.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		titleTv = (TextView) this.findViewById(R.id.title);
		titleTv.setText("我的预约");
		itemPage = (ReverationItemPage) this.findViewById(R.id.itemPage);
		itemPage.setOnClickChildViewListener(this);

		if (reservation != null) {
			itemPage.setData(reservation);
		}
	}

	@Override
	protected void onClickSuActivity(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			this.finish();
			break;
		}
	}

	private void queryCalendar(final String title, final String address) {

		executorService.submit(new Runnable() {

			public void run() {
				CalendarUtil.queryCalendar(ReverationActivity.this, title,
						address);
			}
		});

	}

	private void cancel(final String reservationID) {
		requestServer(new PageRequest() {

			@Override
			public void requestServer() {
				HashMap<String, String> po = new HashMap<String, String>();
				po.put("reservationID", reservationID);

				// A fresh parser for each request; dealCancelResult reads its status later, so it
				// must be assigned before reqPost fills it.
				jsonData = new SubmitReverationHandler();
				Integer responseValue = Tools
						.reqPost(
								ReverationActivity.this,
								"http://roadshow-api.example/umbraco/api/MobileRoadshowApi/CancelReservation",
								po, jsonData, false, null);

				// The status code travels boxed in msg.obj and dealCancelResult unboxes it; for
				// example 200 matches HTTP_OK, and any other code is ignored.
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
			if (jsonData.status.equals("Success")) {
				// Uses the reservation from the intent, not the callback argument, for the
				// calendar lookup, which runs on executorService.
				queryCalendar(reservation.PreferredLook, reservation.Address);
				Toast.makeText(this, "预约已取消", Toast.LENGTH_SHORT).show();
				// After a successful cancel the user goes to the site list, and finishing this
				// screen keeps back navigation from returning to the cancelled reservation.
				startActivity(new Intent(ReverationActivity.this,
						RoadshowSiteActivity.class));
				finish();
			}
			break;
		}

	}

	@Override
	protected void dealWithMessage(Message msg) {
		switch (msg.what) {
		case CANCEL:
			dealCancelResult(msg);
			break;
		}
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
			// Same extra key that initPage reads, so the share screen receives the reservation the
			// same way.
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

			// Only the id is sent; the rest of the reservation is not posted.
			cancel(resveration.Id);
		}

	}
}
