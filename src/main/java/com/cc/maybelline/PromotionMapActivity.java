/*
 * Shows a promotion's or city's stores as markers on an AMap map, with the first store's name,
 * address and distance in a panel. Stores come either from a "list" intent extra or from up to two
 * server requests: CITY_OTHER fills storesHandler and is drawn, while CITY_LOCAL fills localJson
 * and is kept only for the recover button. Drawing needs both a loaded map and the data;
 * canAddMarker starts false and is set by whichever comes first, so the later one calls setData.
 * The MapView must receive onCreate, onResume, onPause and onDestroy from the activity.
 */
package com.cc.maybelline;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.cc.maybelline.bean.CityBean;
import com.cc.maybelline.bean.StoreBean;
import com.cc.maybelline.handler.CityStoresHandler;
import com.cc.maybelline.helper.AmapHelper;
import com.cc.maybelline.tools.PageRequest;
import com.cc.maybelline.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public class PromotionMapActivity extends BaseActivity implements AMap.OnMapLoadedListener{

	/**
	 * list holds the stores currently drawn; localList holds stores fetched by coordinates without
	 * a city, and is used only by the recover button.
	 */
	private ArrayList<StoreBean> list,localList;
	private TextView recover;
	private TextView distanceTv,nameTv,addressTv;
	private String id;
	private double Longitude;
	private double Latitude;
	private CityBean cityBean;
	
	private MapView mapView;
	private LinearLayout mapLayout;
	private AMap aMap;
	
	/**
	 * Set true by the first of map load or data arrival, so the later of the two knows it may
	 * draw.
	 */
	private boolean canAddMarker;

	private static final int CITY_OTHER = 5001;
	private static final int CITY_LOCAL = 5002;
	private CityStoresHandler localJson;
	private CityStoresHandler storesHandler;

	@Override
	protected int setLayout() {
		return R.layout.promotionmap_baidu;
	}

	@Override
	protected void initPage(Bundle savedInstanceState) {
		setTitle("地图");
		setRightLabelbg(R.drawable.list);
		
		mapLayout = (LinearLayout) findViewById(R.id.bmapsView);
		// The map layout is inflated and added to the container at full size, and its MapView is
		// then looked up inside the inflated view.
		View mapView = LayoutInflater.from(this).inflate(R.layout.stores_baidumap, null);
		mapLayout.addView(mapView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	
		this.mapView = (MapView) mapView.findViewById(R.id.bmapsView);
		// The MapView gets the saved state before init calls getMap on it.
		this.mapView.onCreate(savedInstanceState);
		init();
		
		recover = (TextView) findViewById(R.id.recover);
		recover.setOnClickListener(this);

		distanceTv = (TextView)findViewById(R.id.distanceTv);
		nameTv = (TextView)findViewById(R.id.nameTv);
		addressTv = (TextView)findViewById(R.id.addressTv);
		
		if(getIntent()!=null){
			id = getIntent().getStringExtra("id");

			Latitude = getApplicationContext().gaoDeLocation.getLatitude();
			Longitude = getApplicationContext().gaoDeLocation.getLongitude();
			
			list = (ArrayList<StoreBean>) getIntent().getSerializableExtra("list");
			cityBean = (CityBean) getIntent().getSerializableExtra("cityBean");
			System.out.println("PromotionMapActivity---cityBean="+cityBean);
			// A list passed in the intent skips the network; the markers are drawn here only if
			// the flag is already set, otherwise setting it lets onMapLoaded draw them.
			if(list!=null){
				if(canAddMarker&&list!=null){
					setData(list);
				}
				canAddMarker=true;
			}else{
				System.out.println("22222#############");
				// Requests are sent only when both stored coordinates are positive.
				if(getApplicationContext().gaoDeLocation.getLatitude()>0&&getApplicationContext().gaoDeLocation.getLongitude()>0){
					String city = null;
					// With a city, two requests run: CITY_OTHER with the city id, which switches
					// to the by-city endpoint, and CITY_LOCAL without one, which uses the
					// promotion endpoint; without a city, only CITY_OTHER runs against the
					// promotion endpoint.
					if(cityBean!=null){
						city = cityBean.Id;
						requestStores(CITY_OTHER,id,city,Longitude,Latitude);
						requestStores(CITY_LOCAL,id,null,Longitude,Latitude);
					}else{
						requestStores(CITY_OTHER,id,city,Longitude,Latitude);
					}
				}
			}
		}
	}
	
	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The null check means the map is fetched and the load listener registered once; the
		// camera then moves to the stored location.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setOnMapLoadedListener(this);

			AmapHelper.animto(aMap, getApplicationContext().gaoDeLocation.getLatitude(),
					getApplicationContext().gaoDeLocation.getLongitude());
		}
	}

	@Override
	protected void onClickRightLabel(View v) {
		finish();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		// AMap's MapView needs each activity lifecycle call passed on to it; these overrides do
		// that before calling the superclass.
		mapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}
	
	private void requestStores(final int cityType,final String promotionID,final String cityID,final double longitude,final double latitude) {
		requestServer(new PageRequest() {
			@Override
			public void requestServer() {
				String urlPath = "http://app.example/umbraco/api/MobileStoreApi/GetStoresByPromotion";
				HashMap<String, String> postData = new HashMap<String, String>();
				postData.put("longitude", longitude+"");
				postData.put("latitude", latitude+"");
				
				int reslut;
				// Null or empty ids are left out of the parameters; a non-empty cityID also
				// switches the URL, e.g. cityID "12" sends longitude, latitude, any promotionID
				// and cityID to GetStoresByCity.
				if(promotionID!=null&&!promotionID.equals("")){
					postData.put("promotionID", promotionID);
				}
				if(cityID!=null&&!cityID.equals("")){
					postData.put("cityID", cityID);
					urlPath = "http://app.example/umbraco/api/MobileStoreApi/GetStoresByCity";
				}
				
				// Each type parses into its own handler, so the two requests started together do
				// not overwrite each other's result.
				if(cityType==CITY_LOCAL){
					localJson = new CityStoresHandler();
					reslut = Tools.reqGet(PromotionMapActivity.this, urlPath, postData, localJson, true,false,null);
				}else{
					storesHandler = new CityStoresHandler();
					reslut = Tools.reqGet(PromotionMapActivity.this, urlPath, postData, storesHandler, true,false,null);
				}
				
				Message msg = handler.obtainMessage();
				// what carries the request type so dealWithMessage knows which handler holds the
				// parsed stores.
				msg.what = cityType;
				msg.obj = reslut;
				handler.sendMessage(msg);
			}
		}, false);
	}

	@Override
	protected void onClickSuActivity(View v) {
		switch (v.getId()) {
			case R.id.recover:
				AmapHelper.animto(aMap, getApplicationContext().gaoDeLocation.getLatitude(),
						getApplicationContext().gaoDeLocation.getLongitude());
				// The local list is drawn before cityBean is cleared, so this draw still gets the
				// old cityBean and later draws get null.
				if(localList!=null){
					System.out.println("HHHHHHHHHHHHHHHHHHH");
					setData(localList);
					cityBean = null;
				}
				break;
		}
	}

	@Override
	protected void dealWithMessage(Message msg) {
		switch (msg.what) {		
			case CITY_OTHER:
				dealGetStoresResult(msg);
				break;
			case CITY_LOCAL:
				System.out.println("city_local");
				// The local result is only stored, not drawn; it appears after the recover button
				// is pressed.
				if((Integer) msg.obj==Tools.STATUS_OK){
					localList = localJson.list;
				}
				break;
			default:
				break;
		}
	}

	//获取搜索门店-相关-结果
	private void dealGetStoresResult(Message msg) {
		switch ((Integer) msg.obj) {
		case Tools.STATUS_OK:
			// The stores are drawn at once and the flag is then set, so if the map has not loaded
			// yet, onMapLoaded draws the same list again.
			if(storesHandler.list!=null){
				list = storesHandler.list;
				if(list!=null){
					setData(list);
				}
				canAddMarker = true;
			}
			break;
		default:
			break;
		}
	}

	private void setData(ArrayList<StoreBean> list) {
		// A null or empty list leaves the panel and markers unchanged; only the first store fills
		// the panel, while the whole list goes to addMarkersToMap.
		if(list!=null&&list.size()>0){
			StoreBean storesBean = list.get(0);
			if (storesBean.Distance != null&&!storesBean.Distance.equals("")){
				setDistance(distanceTv, storesBean.Distance+"km");
			}else{
				distanceTv.setText("");
			}
			nameTv.setText(storesBean.Name);
			addressTv.setText(storesBean.Address);
			System.out.println("$$$$$$$$$$$$$$$$444");
			AmapHelper.addMarkersToMap(this,aMap, list, cityBean);
		}
	}
	
	// Shows the distance in italics, with the "km" suffix smaller than the number
	private void setDistance(TextView dis, String name) {
		if(name!=null&&!name.equals("")){
			SpannableString ssName = new SpannableString(name);
			ssName.setSpan(new StyleSpan(Typeface.ITALIC), 0, name.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The last two characters are treated as the unit; for "3.5km" the 35-dip span covers
			// "3.5" (0 to 3) and the 14-dip span covers "km" (3 to 5), while the whole text is
			// italic and coloured from the redColor resource parsed as a colour string.
			ssName.setSpan(new AbsoluteSizeSpan(35, true),0, name.length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssName.setSpan(new AbsoluteSizeSpan(14, true),name.length() - 2, name.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssName.setSpan(new ForegroundColorSpan(Color.parseColor(getResources().getString(R.color.redColor))), 0,name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			dis.setText(ssName);
		}else{
			dis.setText("");
		}
	}

	@Override
	public void onMapLoaded() {
		// Draws only if the data arrived first; otherwise the flag is set so the data path draws.
		if(canAddMarker&&list!=null){
			setData(list);
		}
		canAddMarker=true;
	}

	@Override
	protected void initPage() {
		
	}
	
}
