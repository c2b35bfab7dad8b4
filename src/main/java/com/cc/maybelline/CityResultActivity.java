/*
 * Lists the roadshow sites for one city whose id and name come in as intent extras from
 * CityQueryActiviy. initPage sets the header and passes requestByCity to requestServer. That
 * request fills a new RoadshowSiteHandler through Tools.reqGet and posts the response code.
 * dealWithMessage then either lists the sites or, when the code is STATUS_OK but nothing came
 * back, shows promptTv.
 */
package com.cc.maybelline;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.maybelline.adapter.RoadShowSiteAdapter;
import com.cc.maybelline.handler.RoadshowSiteHandler;
import com.cc.maybelline.tools.PageRequest;
import com.cc.maybelline.tools.Tools;

import java.util.HashMap;

public class CityResultActivity extends BaseActivity {

	private LinearLayout backBtn;
	// 查询结果
	private ListView listview;
	private TextView titleTv;
	private String cityId;
	private String name;
	// 提示内容
	private TextView promptTv;

	private RoadshowSiteHandler jsonData;

	@Override
	protected int setLayout() {
		return R.layout.cityresult;
	}

	@Override
	protected void initPage() {
		if (getIntent() != null) {
			cityId = getIntent().getStringExtra("id");
			name = getIntent().getStringExtra("name");
		}
		setTitle("预约学潮妆");
		// 返回
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		// 查询结果
		listview = (ListView) findViewById(R.id.listview);
		titleTv = (TextView) findViewById(R.id.title);
		// Concatenating with "" turns a missing name extra into the text "null".
		titleTv.setText(name + "");

		promptTv = (TextView) findViewById(R.id.promptTv);
		requestServer(requestByCity);
	}

	@Override
	protected void onClickSuActivity(View v) {
		switch (v.getId()) {
		case 200:// 列表
			if (jsonData.list != null) {
				listview.setAdapter(new RoadShowSiteAdapter(this, jsonData.list));
			}
			break;
		case R.id.backBtn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void dealWithMessage(Message msg) {
		switch (msg.what) {
		// Only STATUS_OK is handled; any other response code leaves the page empty and promptTv
		// hidden.
		case Tools.STATUS_OK:
			if (jsonData.list != null && jsonData.list.size() > 0) {
				// 加载预约地点
				listview.setAdapter(new RoadShowSiteAdapter(this, jsonData.list));
			}else {
				promptTv.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The response code itself becomes the message's what. cityID is sent exactly as received, so
	 * it is null when the extra was missing.
	 */
	private PageRequest requestByCity = new PageRequest() {
		public void requestServer() {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("cityID", cityId);

			jsonData = new RoadshowSiteHandler();
			int responeCode = Tools
					.reqGet(CityResultActivity.this,
							"http://shop-api.example/umbraco/api/MobileRoadshowApi/GetRoadshowByCity",
							params, jsonData, true, false, null);

			handler.sendEmptyMessage(responeCode);
		};
	};
}
