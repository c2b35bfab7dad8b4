/*
 * Shows the promotions of one store in a gallery, with the store name as the title. initPage reads
 * storeID and storeName from the intent and starts the request. The PageRequest body fills a fresh
 * PromotinIndexHandler from a GET call and posts the status in a Message whose what is ALL.
 * dealWithMessage builds the adapter in detail mode only when the status is Tools.STATUS_OK and
 * the parsed list is not null.
 */
package com.cc.maybelline;

import android.os.Message;
import android.view.View;

import com.cc.maybelline.adapter.PromotionIndexAdapter;
import com.cc.maybelline.handler.PromotinIndexHandler;
import com.cc.maybelline.tools.PageRequest;
import com.cc.maybelline.tools.Tools;
import com.cc.maybelline.view.ClickeEnbleGallry;

import java.util.HashMap;

/**
 * 某专柜的优惠，以标题显示专柜名称
 */
public class PromotionDetailActivity extends BaseActivity {

	private ClickeEnbleGallry gallery;

	/**
	 * Message code that ties the reply seen in dealWithMessage to requestAll.
	 */
	private static final int ALL = 5001;
	private PromotinIndexHandler indexJsonData;
	private String storeID;

	@Override
	protected int setLayout() {
		return R.layout.promotionindex;
	}

	@Override
	protected void initPage() {
		storeID = getIntent().getStringExtra("storeID");
		setTitle(getIntent().getStringExtra("storeName"));

		gallery = (ClickeEnbleGallry) findViewById(R.id.gallery);
		// Items other than the selected one are drawn at 30% opacity.
		gallery.setUnselectedAlpha(0.3f);
		//请求网络
		requestAll();
	}

	@Override
	protected void onClickSuActivity(View v) {
	}

	@Override
	protected void dealWithMessage(Message msg) {
		if (msg.what == ALL && (Integer) msg.obj == Tools.STATUS_OK && indexJsonData.list != null) {
			PromotionIndexAdapter adapter = new PromotionIndexAdapter(this, indexJsonData.list);
			adapter.setIsDetail(true);
			gallery.setAdapter(adapter);
		}
	}

	/**
	 * 查看该专柜的优惠
	 */
	private void requestAll() {
		requestServer(new PageRequest() {
			@Override
			public void requestServer() {
				// A new handler on each request, stored in the field that dealWithMessage later
				// reads.
				indexJsonData = new PromotinIndexHandler();
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("storeID", storeID);
				int reslut = Tools.reqGet(PromotionDetailActivity.this,
						"http://app.example/umbraco/api/MobilePromotionApi/GetAll", params, indexJsonData, true,false,null);
				Message msg = handler.obtainMessage();
				msg.what = ALL;
				// The int status is boxed into obj, and dealWithMessage unboxes it as an Integer.
				msg.obj = reslut;
				handler.sendMessage(msg);
			}
		});
	}

}
