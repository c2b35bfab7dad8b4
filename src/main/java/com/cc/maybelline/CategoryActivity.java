/*
 * Shows makeup categories in two horizontal galleries, plus a search box, and opens
 * LookPageActivity for whichever category or keyword the user picks. The category list is fetched
 * on a background thread by requestCategory. Its status comes back through the base handler in
 * msg.what, tagged with REQ_CATEGORY in msg.obj, and getCategoryResult then splits the list
 * between the two galleries. Searches and gallery taps both use getCategoryHandler.list to attach
 * a categoryId, so the list must be loaded before those lookups can match.
 */
package com.cc.maybelline;

import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.maybelline.adapter.CategoryAdpater;
import com.cc.maybelline.handler.GetCategoryHandler;
import com.cc.maybelline.imageutil.AsyncImageLoader;
import com.cc.maybelline.tools.PageRequest;
import com.cc.maybelline.tools.Tools;
import com.cc.maybelline.view.ClickeEnbleGallry;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.inmobi.adtracker.androidsdk.IMAdTracker;

import java.util.HashMap;

public class CategoryActivity extends BaseActivity {
	private static final int REQ_SEARCH = 0x00000002;
	private static final int REQ_FLITER = 0x00000001;
	/**
	 * Travels in msg.obj as the request tag, because msg.what holds the HTTP result status.
	 */
	private static final int REQ_CATEGORY = 0x00000003;
	private GetCategoryHandler getCategoryHandler;
	private ClickeEnbleGallry gallery_1;
	private ClickeEnbleGallry gallery_2;
	private TextView topTv;
	@Override
	protected int setLayout() {
		return R.layout.category;
	}

	@Override
	protected void initPage() {
		setTitle("最新潮妆");
		// A negative resource hides the right title button and removes its click listener.
		setRightLabelbg(-1);
		topTv = (TextView) findViewById(R.id.latestdetail_more);
		
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		searchEt = (EditText) findViewById(R.id.latestdetail_search);
		searchEt.setOnEditorActionListener(editorAction);
		searchBtn = (TextView) findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(this);
		cancelBtn = (TextView) findViewById(R.id.cancelBtn);
		cancelBtn.setVisibility(View.VISIBLE);
		cancelBtn.setOnClickListener(this);

		gallery_1 = (ClickeEnbleGallry) findViewById(R.id.gallery_1);
		gallery_1.setOnItemClickListener(mOnItemClickListener);
		gallery_2 = (ClickeEnbleGallry) findViewById(R.id.gallery_2);
		gallery_2.setOnItemClickListener(mOnItemClickListener);
		requestServer(requestCategory);
	}

	@Override
	protected void onClickSuActivity(View view) {
		switch (view.getId()) {
		case R.id.cancelBtn:
			searchEt.setText("");
			break;
		case R.id.searchBtn:
			// An empty query only focuses the field and raises the keyboard. Otherwise categoryId
			// is attached only when the text exactly matches a category title, as the editor
			// action does.
			keyword = searchEt.getText().toString().trim();
			if (keyword.equals("")) {
				searchEt.requestFocus();
				showSoftInput();
			} else {
				EasyTracker.getInstance(this)
						.send(MapBuilder.createEvent("Search", // category
								"Search", // action
								"Search", // label
								0L) // value
								.build());

				IMAdTracker.getInstance().reportCustomGoal("Search");
				Intent intent = new Intent(this, LookPageActivity.class);
				intent.putExtra("keyword", keyword);
				int id = matchCategory(keyword);
				if (id != 0) {
					intent.putExtra("categoryId", id);
				}
				startActivity(intent);
			}
			break;
		case R.id.backBtn:
			finish();
			break;

		default:
			break;
		}
	}

	private String keyword;
	private LinearLayout backBtn;
	private EditText searchEt;
	private TextView searchBtn;
	private TextView cancelBtn;
	private HashMap<String, String> params;

	private String[] eventAction = new String[] {"眼部", "脸部", "唇部", "场合妆", "日常妆", "T台潮妆", "本季潮妆", "官方发布"};
	/**
	 * Parallel to eventAction: the label at index i belongs to the action at index i, so both
	 * arrays must keep the same order and length.
	 */
	private String[] label = new String[] {"Look - 1. 眼部", "Look - 2. 脸部", "Look - 3. 唇部", "Look - 4. 场合妆", "Look - 5. 日常妆", "Look - 6. T台潮妆", "Look - 7. 本季潮妆", "Look - 8. 官方发布"};
	private void setEventAction(String keyword) {
		if (keyword != null) {
			for (int i = 0; i < eventAction.length; i++) {
				// Only the first matching name is reported; a keyword outside this list sends no
				// Tag event.
				if (keyword.equals(eventAction[i])) {
					EasyTracker.getInstance(this).send(MapBuilder.createEvent("Tag", // category
							eventAction[i], // action
							label[i], // label
							0L) // value
							.build());					IMAdTracker.getInstance().reportCustomGoal(eventAction[i]);
					return;
				}
			}

		
		}
	}
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// Gallery positions map straight onto the shared list: gallery_1 shows items 0 to 3,
			// and gallery_2 position p is list item p + 4, so position 0 there opens item 4.
			if (getCategoryHandler.list!=null) {
				if (parent.getId() ==gallery_1.getId() ) {
					keyword = getCategoryHandler.list.get(position).title;
					setEventAction(keyword);
					Intent intent = new Intent(CategoryActivity.this,
							LookPageActivity.class);
					intent.putExtra("keyword", keyword);
					intent.putExtra("categoryId", getCategoryHandler.list.get(position).id);
					startActivity(intent);
				} else if (parent.getId() ==gallery_2.getId() ) {
					// 第二个gallery显示的是第4项之后的分类
					keyword = getCategoryHandler.list.get(position + 4).title;
					setEventAction(keyword);
					Intent intent = new Intent(CategoryActivity.this,
							LookPageActivity.class);
					intent.putExtra("keyword", keyword);
					intent.putExtra("categoryId", getCategoryHandler.list.get(position + 4).id);
					startActivity(intent);
				}
			}
		}
	};
	private TextView.OnEditorActionListener editorAction = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				keyword = searchEt.getText().toString().trim();
				// An empty query is consumed with a toast. A non-empty one starts the search and
				// still returns false, leaving the default editor action to run.
				if (keyword.equals("")) {
					Toast.makeText(CategoryActivity.this, "请输入关键字搜索",
							Toast.LENGTH_SHORT).show();
					return true;
				} else {
					EasyTracker.getInstance(CategoryActivity.this).send(MapBuilder.createEvent("Search", // category
							"Search", // action
							"Search", // label
							0L) // value
							.build());

					IMAdTracker.getInstance().reportCustomGoal("Search");

					Intent intent = new Intent(CategoryActivity.this,
							LookPageActivity.class);
					intent.putExtra("keyword", keyword);
					int id = matchCategory(keyword);
					if (id != 0) {
						intent.putExtra("categoryId", id);
					}
					startActivity(intent);
				}
			}
			return false;
		}
	};

	/**
	 * 根据关键搜索匹配categoryId 如果匹配成功 返回id,否则返回0
	 * 
	 * @param keyword
	 * @return id
	 */
	private int matchCategory(String keyword) {
		// Zero means no match, so callers add categoryId only when the result is non-zero. Titles
		// are trimmed before the exact comparison; callers have already trimmed the keyword. Null
		// entries and a list that is not yet loaded are skipped.
		int id = 0;
		if (keyword != null && !keyword.equals("")
				&& getCategoryHandler != null
				&& getCategoryHandler.list != null) {
			for (int i = 0; i < getCategoryHandler.list.size(); i++) {
				if(getCategoryHandler.list.get(i)!=null){
					if (keyword.equals(getCategoryHandler.list.get(i).title
							.trim())) {
						return getCategoryHandler.list.get(i).id;
					}
				}
			}
		}
		return id;
	}

	private PageRequest requestCategory = new PageRequest() {

		@Override
		public void requestServer() {

			// A fresh handler replaces the old one before the request fills it, so the click and
			// search code always read the latest list.
			getCategoryHandler = new GetCategoryHandler();
			int result = Tools
					.reqGet(CategoryActivity.this,
							"http://api.example/umbraco/api/MobileLookApi/GetCategories", params,
							getCategoryHandler, true, false, null);

			Message msg = handler.obtainMessage();
			msg.obj = REQ_CATEGORY;
			msg.what = result;
			handler.sendMessage(msg);

		}
	};

	@Override
	protected void dealWithMessage(Message msg) {

		// Every message that reaches here must carry an Integer tag in obj; tags other than
		// REQ_CATEGORY are ignored.
		int type = (Integer) msg.obj;
		switch (type) {
	
		case REQ_CATEGORY:
			getCategoryResult(msg);
			break;
		}
	}

	private void getCategoryResult(Message msg) {
		switch (msg.what) {
		case Tools.STATUS_OK:
			// The list needs more than four items. With 6 items, gallery_1 gets 0 to 3 and
			// gallery_2 gets 4 to 5; with 10 items, gallery_2 stops at index 7 because of the cap
			// at 8. Each gallery starts on its second entry.
			if (getCategoryHandler.list!=null&&getCategoryHandler.list.size()>4) {
				CategoryAdpater adapterCategory_1 = new CategoryAdpater(this, getCategoryHandler.list.subList(0, 4));
				gallery_1.setAdapter(adapterCategory_1);
				gallery_1.setSelection(1);
				CategoryAdpater adapterCategory_2 = new CategoryAdpater(this,getCategoryHandler.list.subList(4, Math.min(8, getCategoryHandler.list.size())));
				gallery_2.setAdapter(adapterCategory_2);				gallery_2.setSelection(1);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 回收gallery中的照片
	 */
	@Override
	protected void onDestroy() {
		// Recycles the images while the gallery views still exist, before the base class tears the
		// activity down.
		recycleBitmap();
		super.onDestroy();
	}
	private void recycleBitmap() {
		
		// Only views currently attached to the gallery are visited; each holds an ItemView tag
		// whose img_1 carries its image URL, which the loader uses to find the bitmap.
		int count = gallery_1.getChildCount();
		for (int i = 0 ; i < count; i++){			
			CategoryAdpater.ItemView imglist = (CategoryAdpater.ItemView)gallery_1.getChildAt(i).getTag();	
			String imgUrl = (String) imglist.img_1.getTag();
			AsyncImageLoader.recycleBitmap(imgUrl);
		} 
		
		count = gallery_2.getChildCount();
		for (int i = 0 ; i < count; i++){			
			CategoryAdpater.ItemView imglist = (CategoryAdpater.ItemView)gallery_2.getChildAt(i).getTag();	
			String imgUrl = (String) imglist.img_1.getTag();
			AsyncImageLoader.recycleBitmap(imgUrl);
		} 
		
	}
}
