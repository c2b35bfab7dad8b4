/*
 * Shows look results for a search keyword, or for a category when a categoryId extra is given,
 * split across two galleries. gallery_1 pages through odd page numbers 1, 3, 5… and gallery_2
 * through even ones 2, 4, 6…. Both first pages are requested at start, and each request posts its
 * status as msg.what and its page number modulo 2 as obj. dealWithMessage uses that parity to
 * choose which gallery to fill. Scrolling gallery_1 to its end or gallery_2 to its start loads
 * that gallery's next page until isLastPage says to stop.
 */
package com.cc.maybelline;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cc.maybelline.adapter.LookPageAdapter;
import com.cc.maybelline.adapter.LookPageAdapter.ItemView;
import com.cc.maybelline.bean.LookBean;
import com.cc.maybelline.handler.LookPageHandler;
import com.cc.maybelline.helper.ChildViewHelper;
import com.cc.maybelline.imageutil.AsyncImageLoader;
import com.cc.maybelline.tools.PageRequest;
import com.cc.maybelline.tools.Tools;
import com.cc.maybelline.view.ClickeEnbleGallry;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 显示搜索的图片
 */
public class LookPageActivity extends BaseActivity {

	private TextView topTv;
	private LinearLayout backBtn;

	private ClickeEnbleGallry gallery_1;
	private LookPageAdapter adapter_1;
	private ArrayList<LookBean> list_1;

	private ClickeEnbleGallry gallery_2;
	private LookPageAdapter adapter_2;
	private ArrayList<LookBean> list_2;

	private LookPageHandler lookPageHandler_1;
	private LookPageHandler lookPageHandler_2;
	/**
	 * -1 means no category, in which case both requests search by keyword instead of filtering by
	 * category.
	 */
	private int categoryId = -1;
	private String keyWord;
	/**
	 * Items per page. Because odd pages go to gallery_1 and even pages to gallery_2, each gallery
	 * advances two page numbers at a time.
	 */
	private int pageSize = 6;
	private int pageNumber_1 = 1;
	private int pageNumber_2 = 2;
	private TextView titleTv;
	private TextView keywordsTv;

	@Override
	protected int setLayout() {
		return R.layout.lookpage;
	}

	@Override
	protected void initPage() {
		if (getIntent() != null) {
			categoryId = getIntent().getIntExtra("categoryId", -1);
			keyWord = getIntent().getStringExtra("keyword");
		}
		setTitle("最新潮妆");
		setRightLabelbg(R.drawable.search);
		topTv = (TextView) findViewById(R.id.latestdetail_more);
		topTv.setText("搜索中...");

		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);

		keywordsTv = (TextView) findViewById(R.id.kewords);

		gallery_1 = (ClickeEnbleGallry) findViewById(R.id.gallery_1);
		gallery_1.setOnItemClickListener(mOnItemClickListener);
		gallery_1.setOnItemSelectedListener(mOnItemSelectedListener);

		gallery_2 = (ClickeEnbleGallry) findViewById(R.id.gallery_2);
		gallery_2.setOnItemClickListener(mOnItemClickListener);
		gallery_2.setOnItemSelectedListener(mOnItemSelectedListener);

		// The keyword label stays empty when no keyword extra was passed.
		if (keyWord != null) {
			keywordsTv.setText(" “" + keyWord + "” ");
		}
		requestServer(requestLookpage_1);
		requestServer(requestLookpage_2);
	}

	@Override
	protected void onClickSuActivity(View view) {
		switch (view.getId()) {
		case R.id.backBtn:
			finish();
			break;
		}
	}

	@Override
	protected void onClickRightLabel(View view) {
		finish();
	}

	/**
	 * Loads more only at each gallery's edge: the last item of gallery_1, or position 0 of
	 * gallery_2. The page number rises by two before the request because the other gallery owns
	 * the pages in between.
	 */
	private OnItemSelectedListener mOnItemSelectedListener = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			if (parent.getId() == gallery_1.getId()) {
				if (position == list_1.size() - 1 && !isLastPage(1)) {
					pageNumber_1 += 2;
					requestServer(requestLookpage_1);
				}
			} else {
				if (position == 0 && !isLastPage(2)) {
					pageNumber_2 += 2;
					requestServer(requestLookpage_2);
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Decides for both galleries from gallery_1's latest totalCount. For example, totalCount 20
	 * with pageSize 6 gives 4 pages (3, plus 1 for the remainder); with an even page total,
	 * gallery_1 ends on page 3 and gallery_2 on page 4. With totalCount 13 there are 3 pages, so
	 * gallery_1 ends on 3 and gallery_2 on 2.
	 */
	private boolean isLastPage(int type) {
		boolean isLastPage = false;
		if (lookPageHandler_1.totalCount > pageSize) {
			int pageTotal = lookPageHandler_1.totalCount / pageSize;
			if (lookPageHandler_1.totalCount % pageSize != 0) {
				pageTotal += 1;
			}
			if (pageTotal % 2 == 0) {
				if ((type == 1 && pageNumber_1 == pageTotal - 1)
						|| (type == 2 && pageNumber_2 == pageTotal)) {
					isLastPage = true;
				}
			} else {
				if ((type == 1 && pageNumber_1 == pageTotal)
						|| (type == 2 && pageNumber_2 == pageTotal - 1)) {
					isLastPage = true;
				}
			}
		} else {
			// 总数不超过一页时视为最后一页
			isLastPage = true;
		}
		return isLastPage;
	}

	private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (parent.getId() == gallery_1.getId()) {
				itemClick(gallery_1, view, list_1, position);
			} else {
				itemClick(gallery_2, view, list_2, position);
			}
		}
	};

	/**
	 * Ignores clicks before the first page has arrived. Otherwise it opens the detail screen for
	 * the item, unless ChildViewHelper reports that the tap landed on the item's rightLayout_1.
	 */
	private void itemClick(ClickeEnbleGallry gallery, View view,
			ArrayList<LookBean> list, int position) {
		if (list == null)
			return;

		ItemView itemView = (ItemView) view.getTag();

		LinearLayout storeLayout = itemView.rightLayout_1;
		if (!ChildViewHelper.isClickChild(gallery, storeLayout)) {
			ChildViewHelper.toDetail(this, list, position);
		}

	}

	/**
	 * The first reply builds the adapter on the handler's own list, which then becomes list_2;
	 * later replies append to it and refresh. With more than two items, the gallery starts on the
	 * second one.
	 */
	private void setDataGallery_2() {
		if (lookPageHandler_2.list == null)
			return;

		if (adapter_2 == null) {
			list_2 = lookPageHandler_2.list;
			adapter_2 = new LookPageAdapter(this, list_2);
			gallery_2.setAdapter(adapter_2);
			if (list_2.size() > 2) {
				gallery_2.setSelection(1);
			}
		} else {
			list_2.addAll(lookPageHandler_2.list);
			adapter_2.notifyDataSetChanged();
		}

	}

	private void setDataGallery_1() {
		if (lookPageHandler_1.list == null)
			return;

		// The result count comes only from gallery_1's replies and is rewritten on each of its
		// page loads.
		topTv.setText("搜索到" + lookPageHandler_1.totalCount + "个结果");

		if (adapter_1 == null) {
			list_1 = lookPageHandler_1.list;
			adapter_1 = new LookPageAdapter(this, list_1);
			gallery_1.setAdapter(adapter_1);

			if (list_1.size() > 2) {
				gallery_1.setSelection(1);
			}
		} else {
			list_1.addAll(lookPageHandler_1.list);
			adapter_1.notifyDataSetChanged();
		}
	}

	/**
	 * Builds the same query as requestLookpage_2 but with pageNumber_1. A fresh LookPageHandler is
	 * created for each request, replacing the field that isLastPage reads.
	 */
	private PageRequest requestLookpage_1 = new PageRequest() {
		@Override
		public void requestServer() {

			HashMap<String, String> params = new HashMap<String, String>();
			String url = "";
			if (categoryId == -1) {
				url = "http://app.example/umbraco/api/MobileLookApi/Search";
				params.put("keyword", keyWord + "");
			} else {
				url = "http://app.example/umbraco/api/MobileLookApi/FilterByCategory";
				params.put("categoryID", categoryId + "");
			}
			params.put("pageSize", "" + pageSize);
			params.put("pageNumber", pageNumber_1 + "");

			lookPageHandler_1 = new LookPageHandler();
			int requestResult = Tools.reqGet(LookPageActivity.this, url, params,
					lookPageHandler_1, true, false, null);

			Message msg = handler.obtainMessage();
			msg.what = requestResult;
			// pageNumber_1 stays odd, so obj is always 1 and the reply goes to gallery_1.
			msg.obj = pageNumber_1 % 2;
			handler.sendMessage(msg);
		}
	};

	private PageRequest requestLookpage_2 = new PageRequest() {
		@Override
		public void requestServer() {

			HashMap<String, String> params = new HashMap<String, String>();
			String url = "";
			if (categoryId == -1) {
				url = "http://app.example/umbraco/api/MobileLookApi/Search";
				params.put("keyword", keyWord + "");
			} else {
				url = "http://app.example/umbraco/api/MobileLookApi/FilterByCategory";
				params.put("categoryID", categoryId + "");
			}
			params.put("pageSize", "" + pageSize);
			params.put("pageNumber", pageNumber_2 + "");

			lookPageHandler_2 = new LookPageHandler();
			int requestResult = Tools.reqGet(LookPageActivity.this, url, params,
					lookPageHandler_2, true, false, null);

			Message msg = handler.obtainMessage();
			msg.what = requestResult;
			// pageNumber_2 stays even, so obj is always 0 and the reply goes to gallery_2.
			msg.obj = pageNumber_2 % 2;
			handler.sendMessage(msg);
		}
	};

	/**
	 * Acts only on STATUS_OK replies; other statuses are not handled in this method.
	 */
	@Override
	protected void dealWithMessage(Message msg) {
		switch (msg.what) {
		case Tools.STATUS_OK:
			if ((Integer) msg.obj == 1) {
				setDataGallery_1();
			} else {
				setDataGallery_2();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Frees the bitmaps while the galleries still hold their children, then lets the base
		// class finish.
		recycleBitmap();
		super.onDestroy();
	}

	/**
	 * Walks only the child views each gallery currently holds, reads each item's image URL from
	 * the tag on img_1, and passes it to AsyncImageLoader.recycleBitmap.
	 */
	private void recycleBitmap() {
		int childCount = gallery_1.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = gallery_1.getChildAt(i);
			ItemView tag = (ItemView) child.getTag();
			String imgUrl_1 = (String) tag.img_1.getTag();
			AsyncImageLoader.recycleBitmap(imgUrl_1);
		}

		childCount = gallery_2.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = gallery_2.getChildAt(i);
			ItemView tag = (ItemView) child.getTag();
			String imgUrl_1 = (String) tag.img_1.getTag();
			AsyncImageLoader.recycleBitmap(imgUrl_1);
			System.out.println("recycleBitmap-----2");
		}
	}

}
