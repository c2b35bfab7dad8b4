/*
 * Shows stores near the device's AMap location on a map, with a bottom bar and a detail panel that
 * both describe the first store in the current list. initPage embeds the map and, if a location is
 * known, requests stores; the result comes back as a STORES message, and dealGetStoresResult fills
 * the bar and panel and draws markers. Tapping the bar slides it and the recover button away and
 * shrinks the map to reveal the detail panel; tapping the panel reverses this. The right label
 * opens a store list screen that can return a new list and city, which replace the shared list and
 * cityBean fields.
 */
package com.cc.maybelline;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.cc.maybelline.bean.CityBean;
import com.cc.maybelline.bean.StoreBean;
import com.cc.maybelline.handler.CityStoresHandler;
import com.cc.maybelline.helper.AmapHelper;
import com.cc.maybelline.tools.PageRequest;
import com.cc.maybelline.tools.Tools;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.inmobi.adtracker.androidsdk.IMAdTracker;

import java.util.ArrayList;
import java.util.HashMap;

public class StoresMapActivity extends BaseActivity implements
		AMap.OnMapLoadedListener
{
	private TextView recover;
	private TextView distanceTv;
	private TextView nameTv;
	private TextView addressTv;
	private TextView discount;
	private RelativeLayout bottom;

	private RelativeLayout mapLayout;
	private TextView distanceTv_d;
	private TextView addressTv_d;
	private TextView timeTv_d;
	private TextView promotionBtn_d;
	private RelativeLayout detailLayout;
	private LinearLayout mapContainer;

	/**
	 * Distance from the detail panel's top to the bottom bar's top, measured on the first bar tap;
	 * zero means not measured yet.
	 */
	private int mapMargin;

	private MapView mapView;
	private AMap aMap;
	/**
	 * what code of the message posted by requestStores and routed by dealWithMessage to
	 * dealGetStoresResult.
	 */
	private static final int STORES = 5001;
	private static final int VISIABLE = 5002;

	/**
	 * Replaced on every request; dealGetStoresResult reads the parsed list from whichever instance
	 * the latest request created.
	 */
	private CityStoresHandler storesHandler;

	private CityBean cityBean;
	/**
	 * Stays false until showStores has been called once with a non-null list; only later calls
	 * draw markers.
	 */
	private boolean canAddMarker;

	/**
	 * Stores currently shown; element 0 feeds the bottom bar, the detail panel, the promotion
	 * screen and the map pan.
	 */
	private ArrayList<StoreBean> list;

	@Override
	protected int setLayout()
	{
		return R.layout.map;
	}

	@Override
	protected void initPage(Bundle savedInstanceState)
	{
		setTitle("专柜查询");
		setRightLabelbg(R.drawable.list);

		recover = (TextView) findViewById(R.id.recover);
		recover.setOnClickListener(this);
		distanceTv = (TextView) findViewById(R.id.distanceTv);
		nameTv = (TextView) findViewById(R.id.nameTv);
		addressTv = (TextView) findViewById(R.id.addressTv);
		discount = (TextView) findViewById(R.id.discount);
		bottom = (RelativeLayout) findViewById(R.id.bottom);
		bottom.setOnClickListener(this);
		mapLayout = (RelativeLayout) findViewById(R.id.mapLayout);
		distanceTv_d = (TextView) findViewById(R.id.distanceTv_d);
		addressTv_d = (TextView) findViewById(R.id.addressTv_d);
		timeTv_d = (TextView) findViewById(R.id.timeTv_d);
		promotionBtn_d = (TextView) findViewById(R.id.promotinTv_d);
		promotionBtn_d.setOnClickListener(this);
		detailLayout = (RelativeLayout) findViewById(R.id.detailLayout);
		detailLayout.setOnClickListener(this);

		mapContainer = (LinearLayout) findViewById(R.id.mapContainer);
		// Clears the container so only one inflated map view is ever inside it.
		mapContainer.removeAllViews();
		View view = LayoutInflater.from(this).inflate(
				R.layout.stores_baidumap, null);
		mapContainer.addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mapView = (MapView) view.findViewById(R.id.bmapsView);
		// The AMap MapView must receive the activity's lifecycle calls, here and in the overrides
		// below, to manage its map state.
		mapView.onCreate(savedInstanceState);
		init();

		// Stores are requested only when both coordinates are positive; otherwise the page shows
		// the map with no stores.
		if (getApplicationContext().gaoDeLocation.getLatitude() > 0
				&& getApplicationContext().gaoDeLocation.getLongitude() > 0)
		{
			requestStores(
					getApplicationContext().gaoDeLocation.getLongitude(),
					getApplicationContext().gaoDeLocation.getLatitude());
		}

		metrics = getResources().getDisplayMetrics();

	}

	/**
	 * 初始化AMap对象
	 */
	private void init()
	{
		// The guard means the map is fetched, given its load listener and centred on the current
		// location only once.
		if (aMap == null)
		{
			aMap = mapView.getMap();
			aMap.setOnMapLoadedListener(this);
			AmapHelper.animto(aMap, getApplicationContext().gaoDeLocation
					.getLatitude(), getApplicationContext().gaoDeLocation
					.getLongitude());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy()
	{
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		mapView.onPause();
		super.onPause();

	}

	@Override
	protected void onResume()
	{
		mapView.onResume();
		super.onResume();
	}

	@Override
	public void onOpenLeftMenu()
	{
	}

	@Override
	protected void onClickSuActivity(View view)
	{
		switch (view.getId())
		{
		case R.id.bottom:
			// The bar only expands when the last request produced at least one store.
			if (storesHandler != null && storesHandler.list != null
					&& storesHandler.list.size() != 0)
			{
				if (mapMargin == 0)
				{
					// Example: bottom bar top 900 and detail panel top 700 give a margin of 200,
					// reused when collapsing.
					mapMargin = bottom.getTop() - detailLayout.getTop();
				}
				animBottom(true);
			}
			break;
		case R.id.recover:
			AmapHelper.animto(aMap, getApplicationContext().gaoDeLocation
					.getLatitude(), getApplicationContext().gaoDeLocation
					.getLongitude());
			// Recentres on the device and shows the last server list again, replacing any list
			// picked in the list screen.
			if (storesHandler != null)
			{
				list = storesHandler.list;
			}
			if (list != null && list.size() > 0)
			{
				setBottomData(list.get(0));
				setDetailData(list.get(0));
			}
			break;
		case R.id.detailLayout:

			animBottom(false);
			// Sets the map height to the detail panel's top plus the margin, which is where the
			// bar's top sat, so the map fills back down during the collapse.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, detailLayout
							.getTop()
							+ mapMargin);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			mapLayout.setLayoutParams(params);
			mapLayout.invalidate();
			break;
		case R.id.promotinTv_d:
			EasyTracker
					.getInstance(this)
					.send(MapBuilder.createEvent("discount", "discount", "优惠",
							0L).build());
			// Records the promotion tap with both Google Analytics and the InMobi tracker before
			// opening the promotion screen.
			IMAdTracker.getInstance().reportCustomGoal("discount");
			Intent intent = new Intent(this, PromotionDetailActivity.class);
			// The store that the bottom bar shows.
			intent.putExtra("storeID", list.get(0).ID);
			intent.putExtra("storeName",
					list.get(0).Name);
			intent.putExtra("cityBean", cityBean);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void animBottom(final boolean out)
	{
		float bottomfromYDelta = 0, bottomtoYDelta = 0;
		float recoverfromXDelta = 0, recovertoXDelta = 0;
		float mapfromYDelta = 0, maptoYDelta = 0;

		float bottomDistance = bottom.getHeight();
		float recoverDistance = recover.getWidth();
		float mapDistance;
		if (out)
		{
			// When expanding, the map moves up by the part of its height below the detail panel's
			// top.
			mapDistance = mapLayout.getHeight() - detailLayout.getTop();
		}
		else
		{
			mapDistance = mapMargin;
		}
		long duration = 600;
		Animation.AnimationListener mAnimationListener = new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation arg0)
			{
			}

			@Override
			public void onAnimationRepeat(Animation arg0)
			{
			}

			@Override
			public void onAnimationEnd(Animation arg0)
			{
				// Fill-after only keeps the views drawn at their end positions, so the listener
				// clears the animations and sets real visibility and layout params to match.
				if (out)
				{
					setRightLabelbg(0);
					bottom.clearAnimation();
					recover.clearAnimation();
					mapLayout.clearAnimation();
					bottom.setVisibility(View.GONE);
					recover.setVisibility(View.GONE);
					// After expanding, the map's height becomes the detail panel's top, so it ends
					// where the panel begins, and the camera pans to the first store.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							detailLayout.getTop());
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					mapLayout.setLayoutParams(params);
					mapLayout.invalidate();
					if (list != null && list.size() > 0)
					{
						StoreBean storeBean = list.get(0);
						AmapHelper.animto(aMap, storeBean);
					}

				}
				else
				{
					setRightLabelbg(R.drawable.list);
					bottom.clearAnimation();
					recover.clearAnimation();
					mapLayout.clearAnimation();
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							detailLayout.getTop() + mapMargin);
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					mapLayout.setLayoutParams(params);
					mapLayout.invalidate();
					// Collapsing redraws markers through showStores, which skips drawing on its
					// first non-null call.
					showStores(list);
				}
			}
		};
		if (out)
		{
			bottomtoYDelta = bottomDistance;
			// Expanding moves the bar down by its height and the recover button left by its width;
			// collapsing runs the same offsets in reverse, starting displaced and ending at zero.
			recovertoXDelta = -recoverDistance;
			maptoYDelta = -mapDistance;
		}
		else
		{
			bottomfromYDelta = bottomDistance;
			recoverfromXDelta = -recoverDistance;
			mapfromYDelta = -mapDistance;
			bottom.setVisibility(View.VISIBLE);
			recover.setVisibility(View.VISIBLE);
		}
		Animation translateAnimation_bottom = new TranslateAnimation(0, 0,
				bottomfromYDelta, bottomtoYDelta);
		translateAnimation_bottom.setDuration(duration);
		translateAnimation_bottom.setFillAfter(true);
		translateAnimation_bottom.setAnimationListener(mAnimationListener);
		bottom.startAnimation(translateAnimation_bottom);

		// The recover button also shares the bar's vertical offsets, so it moves down with the
		// bar.
		Animation translateAnimation_recover = new TranslateAnimation(
				recoverfromXDelta, recovertoXDelta, bottomfromYDelta,
				bottomtoYDelta);
		translateAnimation_recover.setDuration(duration);
		translateAnimation_recover.setFillAfter(true);
		recover.startAnimation(translateAnimation_recover);

		Animation translateAnimation_map = new TranslateAnimation(0, 0,
				mapfromYDelta, maptoYDelta);
		translateAnimation_map.setDuration(duration);
		translateAnimation_map.setFillAfter(true);
		mapLayout.startAnimation(translateAnimation_map);
	}

	@Override
	protected void onClickRightLabel(View view)
	{

		Intent intent = new Intent(this, CityStoresActivity.class);
		// Passes the current list, which may be null if no request has succeeded yet.
		intent.putExtra("list", list);
		System.out.println("StoresMapActivity-2--cityBean=" + cityBean);
		intent.putExtra("cityBean", cityBean);
		// Request code 50 is matched with result code 50 in onActivityResult.
		startActivityForResult(intent, 50);
	}

	private void requestStores(final double longitude, final double latitude)
	{
		requestServer(new PageRequest()
		{
			@Override
			public void requestServer()
			{
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("longitude", longitude + "");
				params.put("latitude", latitude + "");
				// A fresh handler is assigned before the call so dealGetStoresResult reads the
				// list that this request parsed.
				storesHandler = new CityStoresHandler();
				int responseValue = Tools.reqGet(
						StoresMapActivity.this,
						"http://stores.example/umbraco/api/MobileStoreApi/GetStores",
						params, storesHandler, true, false, null);
				// The status code from reqGet is sent as a message so the result is handled
				// through dealWithMessage.
				Message msg = handler.obtainMessage();
				msg.what = STORES;
				msg.obj = responseValue;
				handler.sendMessage(msg);
			}
		}, false);
	}

	@Override
	protected void initPage()
	{

	}

	@Override
	protected void dealWithMessage(Message msg)
	{
		switch (msg.what)
		{
		case STORES:
			dealGetStoresResult(msg);
			break;
		default:
			break;
		}
	}

	private void dealGetStoresResult(Message msg)
	{
		int responseValue = (Integer) msg.obj;
		switch (responseValue)
		{
		case Tools.STATUS_OK:

			// Only STATUS_OK with a non-empty list updates the views; any other status or an empty
			// list leaves the screen as it was.
			if (storesHandler.list != null)
			{
				list = storesHandler.list;
				int size = list.size();
				if (size > 0)
				{
					StoreBean storeBean = list.get(0);
					setBottomData(storeBean);
					setDetailData(storeBean);
					showStoresOnMap(list, false);
				}
			}
			break;
		default:
			break;
		}
	}

	private void setBottomData(StoreBean storeBean)
	{
		if (storeBean != null)
		{
			// The discount badge shows only for stores with a promotion.
			discount.setVisibility(storeBean.HasPromotion ? View.VISIBLE
					: View.GONE);
			// A blank or missing distance clears the text instead of showing a bare "km".
			if (storeBean.Distance != null && !storeBean.Distance.equals(""))
			{
				setDistance(distanceTv, storeBean.Distance + "km",
						R.color.whiteColor);
			}
			else
			{
				distanceTv.setText("");
			}
			nameTv.setText(storeBean.Name);
			addressTv.setText(storeBean.Address);
		}
	}

	private void showStoresOnMap(ArrayList<StoreBean> list, boolean isFirst)
	{
		if (list != null)
		{
			// Expects a non-empty list; true draws a single marker for the first store, false
			// draws markers for the whole list together with cityBean.
			StoreBean storeBean = list.get(0);
			if (isFirst)
			{
				AmapHelper.addMarkerToMap(StoresMapActivity.this, aMap,
						storeBean);
			}
			else
			{
				AmapHelper.addMarkersToMap(StoresMapActivity.this, aMap, list,
						cityBean);
			}
		}
	}

	private void setDetailData(StoreBean storeBean)
	{
		if (storeBean != null)
		{
			if (storeBean.Distance != null && !storeBean.Distance.equals(""))
			{
				setDistance(distanceTv_d, storeBean.Distance + "km",
						R.color.redColor);
			}
			else
			{
				distanceTv_d.setText("");
			}
			addressTv_d.setText("地址：" + storeBean.Address);
			timeTv_d.setText("营业时间：以商场营业时间为准");
		}
	}

	private void setDistance(TextView textView, String distance, int color)
	{
		// Callers append "km", so the last two characters are the unit.
		if (distance != null && !distance.equals(""))
		{
			SpannableString ss = new SpannableString(distance);
			ss.setSpan(new StyleSpan(Typeface.ITALIC), 0, distance.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Example: "3.5km" has length 5, so characters 0 to 3 ("3.5") get 35dp and characters
			// 3 to 5 ("km") get 14dp.
			ss.setSpan(new AbsoluteSizeSpan(35, true), 0,
					distance.length() - 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new AbsoluteSizeSpan(14, true),
					distance.length() - 2, distance.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The whole text, number and unit together, takes the colour named by the given colour
			// resource.
			ss.setSpan(new ForegroundColorSpan(Color.parseColor(this
					.getResources().getString(color))), 0, distance.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(ss);
		}
		else
		{
			textView.setText("");
		}
	}

	@Override
	public void onMapLoaded()
	{
		showStores(list);
	}

	private synchronized void showStores(
			ArrayList<StoreBean> list)
	{
		if (list != null)
		{
			// The first call after startup only sets the flag, so markers appear from the second
			// call on, for example when the panel collapses.
			if (canAddMarker)
			{
				showStoresOnMap(list, false);
			}
			canAddMarker = true;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only the list screen's result, with code 50 both ways, replaces the list and city.
		if (requestCode == 50
				&& resultCode == 50)
		{

			if (data != null)
			{
				// The returned list also replaces what the promotion tap and recover button use,
				// until recover reloads the server list.
				list = (ArrayList<StoreBean>) data
						.getSerializableExtra("list");
				cityBean = (CityBean) data
						.getSerializableExtra("cityBean");
				if (list != null && list.size() > 0)
				{
					setBottomData(list.get(0));
					setDetailData(list.get(0));
					showStoresOnMap(list, false);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
