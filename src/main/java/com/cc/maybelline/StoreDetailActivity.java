/*
 * Shows one store's name, distance and address from the "store" intent extra and marks it on an
 * embedded AMap map. The map view is inflated into a container, created with the saved state, and
 * then driven through this activity's resume, pause and destroy callbacks. The promotion button
 * records analytics and opens PromotionDetailActivity with the store's ID and name and the city
 * passed through from this activity's own intent.
 */
package com.cc.maybelline;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.cc.maybelline.bean.CityBean;
import com.cc.maybelline.bean.StoreBean;
import com.cc.maybelline.helper.AmapHelper;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.inmobi.adtracker.androidsdk.IMAdTracker;

public class StoreDetailActivity extends BaseActivity{
	
	private TextView  phoneTv,promotionBtn,distanceTv,addressTv,timeTv,titleTv;
	private LinearLayout bactBtn;
	private StoreBean storBean;
	private String storeID;
	private MapView mapView;
	private LinearLayout mapLayout;
	private AMap aMap;
	
	@Override
	protected void initPage(Bundle savedInstanceState) {
		
		setTitle("专柜信息");

		bactBtn = (LinearLayout) findViewById(R.id.backBtn);
		bactBtn.setOnClickListener(this);
		
		titleTv = (TextView) findViewById(R.id.title);
		
		distanceTv = (TextView) findViewById(R.id.distanceTv);
		addressTv = (TextView) findViewById(R.id.addressTv);
		phoneTv = (TextView) findViewById(R.id.phoneTv);
		timeTv = (TextView) findViewById(R.id.timeTv);
		
		promotionBtn = (TextView) findViewById(R.id.promotinTv);
		promotionBtn.setOnClickListener(this);
		
		mapLayout = (LinearLayout)  findViewById(R.id.bmapsView);
		
		View view = LayoutInflater.from(this).inflate(R.layout.stores_baidumap, null);
		mapLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mapView = (MapView) view.findViewById(R.id.bmapsView);

		mapView.onCreate(savedInstanceState);
		
		// Must run before setData, which adds the store marker to aMap.
		init();
		
		if(getIntent()!=null){
			storBean = (StoreBean) getIntent().getSerializableExtra("store");
			setData(storBean);
			storeID = storBean.ID;
		}
	}
	
	@Override
	protected void initPage() {}
	
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
			// The map is only fetched once, and the location source from the application is
			// attached to it at that point.
			AmapHelper.setMyLocation(getApplicationContext().gaoDeLocation.source,aMap);
		}
	}

	@Override
	protected int setLayout() {
		return R.layout.storedetail;
	}

	@Override
	protected void onClickSuActivity(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;

		case R.id.promotinTv:
			
			// The promotion event is recorded even when storBean is null and no page opens.
			EasyTracker.getInstance(this).send(MapBuilder.createEvent(
					"discount",
					"discount",
					"优惠", 0L).build());
			IMAdTracker.getInstance().reportCustomGoal("discount");
			
			if(storBean==null){
				return ;
			}

			Intent intent = new Intent(this, PromotionDetailActivity.class);
			intent.putExtra("storeID", storeID);
			intent.putExtra("storeName", storBean.Name);
			
			if(getIntent()!=null){
				// The city extra is forwarded as received, so it may be null if the caller did not
				// provide it.
				CityBean cityBean = (CityBean) getIntent().getSerializableExtra("cityBean");
				intent.putExtra("cityBean", cityBean);
			}
			
			startActivity(intent);
			
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Each lifecycle call reaches mapView before the superclass call.
		mapView.onDestroy();
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}
	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}
	
	private void setData(StoreBean storBean){
		
		if(storBean==null){
			return ;
		}
		
		titleTv .setText(Html.fromHtml("&nbsp;"+storBean.Name+"&nbsp;"));
		
		if(storBean.Distance!=null && !storBean.Distance.equals("")){
			setDistance(distanceTv, storBean.Distance+"km");
		}else{
			distanceTv.setText("");
		}
		
		addressTv.setText("地址："+storBean.Address);
		
		// The phone row is always hidden and the opening hours text is fixed.
		phoneTv.setVisibility(View.GONE);
		
		timeTv.setText("营业时间：以商场营业时间为准");
		
		AmapHelper.addMarkerToMap(this, aMap, storBean);
	}
	
	private void setDistance(TextView tv,String str){
		
		if(str==null || str.equals("")){
			tv.setText("");
			return ;
		}
		
		SpannableString ss = new SpannableString(str);
		ss.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//斜体
		ss.setSpan(new AbsoluteSizeSpan(35,true), 0, str.length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The last two characters are taken to be the "km" unit: for "1.2km" indices 0 to 3 are
		// 35dp and 3 to 5 are 14dp, all italic and red.
		ss.setSpan(new AbsoluteSizeSpan(14,true), str.length()-2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor(getResources().getString(R.color.redColor))), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//前景色
		
		tv.setText(ss);
	}

}
