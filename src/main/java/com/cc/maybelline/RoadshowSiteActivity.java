/*
 * Lists roadshow sites near the last known location, read from the application's gaoDeLocation.
 * initPage starts the GetAll request only when latitude and longitude are both non-zero; otherwise
 * it shows a toast and loads nothing. The request fills a fresh RoadshowSiteHandler and posts the
 * HTTP status under REQ_ALL. dealAll then shows the header when the current city has no roadshow,
 * binds the site list and scrolls to centralPosition. Closing the header also clears the list's
 * top margin.
 */
package com.cc.maybelline;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.maybelline.adapter.RoadShowSiteAdapter;
import com.cc.maybelline.handler.RoadshowSiteHandler;
import com.cc.maybelline.tools.PageRequest;
import com.cc.maybelline.tools.Tools;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.inmobi.adtracker.androidsdk.IMAdTracker;

import java.net.HttpURLConnection;
import java.util.HashMap;

public class RoadshowSiteActivity extends BaseActivity {

	private static final int LOCATION = 0x21f;
	private static final int REQ_ALL = 0x220;

	private LinearLayout backBtn;
	private RelativeLayout topImgLayout;
	private TextView XBtn;
	private RelativeLayout headers;
	private TextView close;
	private ListView listView;
	private RoadshowSiteHandler roadshowSiteHandler;

	@Override
	protected int setLayout() {
		return R.layout.roadshowsite;
	}

	@Override
	protected void initPage() {
		setTitle("预约学潮妆");
		setRightLabelbg(R.drawable.search);

		backBtn = (LinearLayout) this.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);

		topImgLayout = (RelativeLayout) this.findViewById(R.id.topImgLayout);
		// Same sizing as the help screen; for example, 720 px wide at density 2 gives 700 x 255.
		float width = metrics.widthPixels - 10 * metrics.density;
		float height = width * 227 / 621;
		topImgLayout.getLayoutParams().width = (int) width;
		topImgLayout.getLayoutParams().height = (int) height;

		XBtn = (TextView) this.findViewById(R.id.XBtn);
		XBtn.setOnClickListener(this);

		headers = (RelativeLayout) this.findViewById(R.id.header);
		// Stays hidden until a response says the current city has no roadshow.
		headers.setVisibility(View.GONE);

		close = (TextView) this.findViewById(R.id.close);
		close.setOnClickListener(this);

		listView = (ListView) this.findViewById(R.id.listview);

		// A coordinate of exactly 0 on either axis is taken as no location fix, and no request is
		// made.
		if (getApplicationContext().gaoDeLocation.getLatitude() != 0
				&& getApplicationContext().gaoDeLocation.getLongitude() != 0) {
			requestAll(getApplicationContext().gaoDeLocation.getLatitude(),
					getApplicationContext().gaoDeLocation.getLongitude());
		} else {
			Toast.makeText(this, "定位失败,", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onClickSuActivity(View v) {
		switch (v.getId()) {
		case R.id.XBtn:
			EasyTracker
					.getInstance(this)
					.send(MapBuilder.createEvent("roadshow", "question", "？", 0L)
							.build());
			IMAdTracker.getInstance().reportCustomGoal("？");

			startActivity(new Intent(this, RoadshowHelpActivity.class));
			break;
		case R.id.close:
			headers.setVisibility(View.GONE);
			((RelativeLayout.LayoutParams) listView.getLayoutParams()).topMargin = 0;
			break;
		case R.id.backBtn:
			this.finish();
			break;
		}
	}

	@Override
	protected void onClickRightLabel(View v) {
		startActivity(new Intent(this, CityQueryActiviy.class));
	}

	@Override
	protected void dealWithMessage(Message msg) {
		switch (msg.what) {
		case REQ_ALL:
			dealAll(msg);
			break;
		}
	}

	private void dealAll(Message msg) {
		// Only a 200 status is acted on; any other code leaves the list unbound.
		int resultCode = (Integer) msg.obj;
		switch (resultCode) {
		case HttpURLConnection.HTTP_OK:
			if (!roadshowSiteHandler.CurrentCityHasRoadshow) {
				headers.setVisibility(View.VISIBLE);
			}

			if (roadshowSiteHandler.list != null) {
				RoadShowSiteAdapter adapter = new RoadShowSiteAdapter(this,
						roadshowSiteHandler.list);
				listView.setAdapter(adapter);
			}

			// Scrolls even when the list is null; centralPosition comes from the parsed response.
			listView.setSelection(roadshowSiteHandler.centralPosition);
			break;
		}
	}

	private void requestAll(final double latitiude, final double longitude) {
		requestServer(new PageRequest() {

			@Override
			public void requestServer() {
				HashMap<String, String> po = new HashMap<String, String>();
				// Coordinates are sent in their Java string form; for example, 31.2 becomes
				// "31.2".
				po.put("latitude", latitiude + "");
				po.put("longitude", longitude + "");

				// Created for each request; dealAll reads this instance after the result message
				// arrives.
				roadshowSiteHandler = new RoadshowSiteHandler();
				Integer responseValue = Tools
						.reqGet(
								RoadshowSiteActivity.this,
								"http://roadshow-api.example/umbraco/api/MobileRoadshowApi/GetAll",
								po, roadshowSiteHandler, true, false, null);

				Message msg = handler.obtainMessage();
				msg.what = REQ_ALL;
				msg.obj = responseValue;

				handler.sendMessage(msg);
			}
		});
	}
}
