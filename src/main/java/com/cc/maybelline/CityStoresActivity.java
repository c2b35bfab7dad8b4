/*
 * Lists stores, either passed in through the "list" extra or fetched from one of three store
 * endpoints using the device's coordinates. A fetch goes through requestStores, which fills
 * storesHandler and posts STORES with the response code, and then through dealGetStoresResult,
 * which keeps the stores in list and shows or hides promptTv. Tapping the location row opens
 * CityQueryActiviy in type 1 mode, and the chosen CityBean returns in onActivityResult and starts
 * a fetch for that city. The right-hand map label either opens PromotionMapActivity or, when there
 * is no promotion id, sets a result for the caller and finishes.
 */
package com.cc.maybelline;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cc.maybelline.adapter.CityStoresAdapter;
import com.cc.maybelline.bean.CityBean;
import com.cc.maybelline.bean.StoreBean;
import com.cc.maybelline.handler.CityStoresHandler;
import com.cc.maybelline.tools.PageRequest;
import com.cc.maybelline.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public class CityStoresActivity extends BaseActivity {
    private static final int STORES = 5001;//专柜列表
	private LinearLayout backBtn;
	private TextView cityTv;
	private ListView listview;
	//提示
	private TextView promptTv;
	private RelativeLayout myLocation;
	/**
	 * Promotion id from the intent. When present, fetches use the promotion endpoint and the map
	 * label opens PromotionMapActivity instead of returning.
	 */
	private String id;
	//所在城市
	private CityBean cityBean;
	private ArrayList<StoreBean> list;
	private TextView titleTv;
	@Override
	protected int setLayout() {
		return R.layout.citystores;
	}

	@Override
	protected void initPage() {
		setTitle("专柜查询");
		setRightLabelbg(R.drawable.map);
		//返回
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		 titleTv = (TextView) findViewById(R.id.titleTv);
		//城市
		cityTv = (TextView) findViewById(R.id.city);
		if (getApplicationContext().gaoDeLocation.getCity()!=null) {
			cityTv.setText(getApplicationContext().gaoDeLocation.getCity());
		}
		
		
		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
				// position indexes list directly, so list must match what the adapter shows; both
				// are assigned together here and in dealGetStoresResult.
				if (list!=null) {
					Intent intent=new Intent(CityStoresActivity.this, StoreDetailActivity.class);
					intent.putExtra("store", list.get(position));
					System.out.println("CityStoresActivity---cityBean="+cityBean);
					intent.putExtra("cityBean", cityBean);
					startActivity(intent);
				}
			}
		});
		promptTv = (TextView) findViewById(R.id.promptTv);
		// 我的定位
		myLocation = (RelativeLayout) findViewById(R.id.myLocation);
		myLocation.setOnClickListener(this);
		if (getIntent()!=null) {
			id = getIntent().getStringExtra("id");
			list = (ArrayList<StoreBean>) getIntent().getSerializableExtra("list");
			cityBean=(CityBean) getIntent().getSerializableExtra("cityBean");
			if (cityBean!=null) {
				cityTv.setText(cityBean.Name);
			}
			if (list==null) {
				
				    // Stores are fetched only when both coordinates are non-zero, with 0.0 taken
				    // as no location fix; without a fix the page stays empty and promptTv stays in
				    // its layout state.
				    if (getApplicationContext().gaoDeLocation.getLatitude()!=0.0&&getApplicationContext().gaoDeLocation.getLongitude()!=0.0) {
					    requestStores(id, null, getApplicationContext().gaoDeLocation.getLongitude(), getApplicationContext().gaoDeLocation.getLatitude());
				}
				
			}else {
				if (list.size()>0) {
					listview.setAdapter(new CityStoresAdapter(this, list));
					listview.setVisibility(View.VISIBLE);
					promptTv.setVisibility(View.GONE);
				}else {
					promptTv.setVisibility(View.VISIBLE);
				}
			}
			
		}
	}
	@Override
	protected void onClickSuActivity(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.myLocation://我的定位
			Intent intent=new Intent(CityStoresActivity.this, CityQueryActiviy.class);
			intent.putExtra("type", 1);//1返回城市实体类
			startActivityForResult(intent, 100);
			break;
		default:
			break;
		}
	}
	/**
	 * Sets result 50 with the stores and the city only when a located city name exists and does
	 * not contain the shown city text. For example, located "Shanghai City" with shown "Shanghai"
	 * sets no result. The caller is responsible for finishing the activity.
	 */
	private void toMapShow(ArrayList<StoreBean> list) {
		if (list==null||list.size()==0) {
			return;
		}
		String city = cityTv.getText().toString().trim();
		String myLocaCity=getApplicationContext().gaoDeLocation.getCity();
		if (myLocaCity!=null) {
			if (!myLocaCity.contains(city)) {
				Intent intent=new Intent();
				intent.putExtra("list", list);
				intent.putExtra("cityBean", cityBean);
				setResult(50, intent);
			}
		}
	}
	
	@Override
	protected void onClickRightLabel(View v) {
		// An empty id means there is no promotion context, so the page hands its stores back and
		// closes. With an id, the map gets the loaded list if there is one, or just the id so it
		// can look the stores up itself.
		if (id==null||id.equals("")) {
			toMapShow(list);
			finish();
			
		}else {
			if (list==null) {
				Intent intent=new Intent(CityStoresActivity.this,PromotionMapActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}else {
				Intent intent=new Intent(CityStoresActivity.this,PromotionMapActivity.class);
				intent.putExtra("list", list);
				startActivity(intent);
			}
			
		}
		
	}

	/**
	 * The default stores endpoint is overridden by the promotion endpoint when promotionID is
	 * non-empty, and then by the city endpoint when cityId is non-empty, so a city id wins if both
	 * are given. Coordinates are always sent, turned to text by concatenation, so 121.47 becomes
	 * "121.47".
	 */
	private void requestStores(final String promotionID,final String cityId,final double longitude,final double latitude) {
		requestServer(new PageRequest() {
			@Override
			public void requestServer() {
				HashMap<String, String> params=new HashMap<String, String>();
				params.put("longitude", longitude + "");
				params.put("latitude", latitude + "");
				String baseUrl="http://shop-api.example/umbraco/api/MobileStoreApi/GetStores";
				//根据活动查询专柜列表
				if (promotionID!=null&&!promotionID.equals("")) {
					params.put("promotionID", promotionID);
					baseUrl="http://shop-api.example/umbraco/api/MobileStoreApi/GetStoresByPromotion";
				}
				//城市查询列表
				if (cityId!=null&&!cityId.equals("")) {
					params.put("cityID", cityId);
					baseUrl="http://shop-api.example/umbraco/api/MobileStoreApi/GetStoresByCity";
				}
				    storesHandler=new CityStoresHandler();
					int responeCode=Tools.reqGet(CityStoresActivity.this,baseUrl, params, storesHandler, true, false, null);
					// The response code travels in obj because what must stay STORES for
					// dealWithMessage to route the message.
					Message msg = handler.obtainMessage();
					msg.what = STORES;
					msg.obj = responeCode;
					handler.sendMessage(msg);
			}
		});
	}
	
	private CityStoresHandler storesHandler;
	@Override
	protected void dealWithMessage(Message msg) {
		switch (msg.what) {
		case STORES:
			dealGetStoresResult(msg);
			break;

		default:
			break;
		}
	}
	private void dealGetStoresResult(Message msg) {
		// Any code other than STATUS_OK leaves list and the views unchanged.
		int responeCode = (Integer) msg.obj;
		switch (responeCode) {
		case Tools.STATUS_OK://成功
			if (storesHandler.list!=null&&storesHandler.list.size()>0) {
			     list = storesHandler.list;
			    listview.setAdapter(new CityStoresAdapter(this, list));
			    listview.setVisibility(View.VISIBLE);
			    promptTv.setVisibility(View.GONE);
			}else {
				listview.setVisibility(View.INVISIBLE);
				promptTv.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 100 and 100 match the request code used to open CityQueryActiviy and the result code it
		// sets in type 1 mode; every result still reaches super.
		if (requestCode==100&&resultCode==100&&data!=null) {
			 cityBean = (CityBean) data.getSerializableExtra("cityBean");
			 if (cityBean==null) {
					return;
				}
			 promptTv.setVisibility(View.GONE);
			 if (getApplicationContext().gaoDeLocation.getLatitude()!=0.0&&getApplicationContext().gaoDeLocation.getLongitude()!=0.0) {
				 {
					    requestStores(null, cityBean.Id, getApplicationContext().gaoDeLocation.getLongitude(), getApplicationContext().gaoDeLocation.getLatitude());
				}
			}
			 cityTv.setText(cityBean.Name);
			 // The old list stays hidden until the city fetch answers. Without a location fix no
			 // fetch is made, so the list and promptTv both stay hidden.
			 listview.setVisibility(View.INVISIBLE);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
}
