/*
 * Shows recommended looks related to the look whose ID arrives in the starting intent, split
 * across two horizontal galleries. initPage reads lookID and starts requestGuessLikes, which fills
 * a fresh RecommendsHandler and posts the request status to the handler. dealWithMessage then
 * splits the handler's list into a first half and a second half and binds each half to its own
 * gallery. Tapping an item returns the chosen look's ID to the caller with result code 500 and
 * closes the screen, unless the tap lands on the item's rightLayout_1. Bitmaps of the gallery
 * items still laid out are released on destroy.
 */
package com.cc.maybelline;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cc.maybelline.adapter.GuessLikesAdapter;
import com.cc.maybelline.bean.LookBean;
import com.cc.maybelline.handler.RecommendsHandler;
import com.cc.maybelline.imageutil.AsyncImageLoader;
import com.cc.maybelline.tools.PageRequest;
import com.cc.maybelline.tools.Tools;
import com.cc.maybelline.view.ClickeEnbleGallry;

import java.util.HashMap;
import java.util.List;

/**
 * 你可能喜欢的
 *
 */
public class GuessLikesActivity extends BaseActivity {
	private ClickeEnbleGallry gallery_1;
	private ClickeEnbleGallry gallery_2;
	private GuessLikesAdapter adpater_1;
	private GuessLikesAdapter adapter_2;
	private TextView infoTv;
	private LinearLayout backBtn;

	/**
	 * Look the recommendations are for. It is 0 when the intent carries no lookID extra, and it is
	 * sent to the server as a string parameter.
	 */
	private int lookID;

	private RecommendsHandler recommendsHandler;

	/**
	 * Views over recommendsHandler.list made with subList. list_2 stays null when fewer than four
	 * looks came back.
	 */
	private List<LookBean> list_1;
	private List<LookBean> list_2;

	@Override
	protected int setLayout() {
		return R.layout.guesslikes;
	}

	@Override
	protected void initPage() {
		setTitle("最新潮妆");
		setRightLabelbg(R.drawable.search);
		infoTv = (TextView) findViewById(R.id.infoTv);
		SpannableString span=new SpannableString(Html.fromHtml("更多妆容教学视频<br>请访问“星光美妆学习站”网站"));
		// The link and the colour span share characters 13 to 20 of the text built by
		// Html.fromHtml, so the tappable part is the coloured part. Italics cover characters 0 to
		// 22.
		span.setSpan(new URLSpan("http://portal.example"), 13,20,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		span.setSpan(new StyleSpan(Typeface.ITALIC), 0, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF2D80")), 13, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		infoTv.setText(span);
		// Without LinkMovementMethod the URLSpan is drawn, but taps on it are not handled.
		infoTv.setMovementMethod(LinkMovementMethod.getInstance());
		
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		gallery_1 = (ClickeEnbleGallry) findViewById(R.id.gallery_1);
		gallery_1.setOnItemClickListener(mOnItemClickListener);
		gallery_1.setSelection(1);
		gallery_2 = (ClickeEnbleGallry) findViewById(R.id.gallery_2);
		gallery_2.setOnItemClickListener(mOnItemClickListener);
		gallery_2.setSelection(1);
		if (getIntent() != null)
			lookID = getIntent().getIntExtra("lookID", 0);
		requestServer(requestGuessLikes);
	}

	@Override
	protected void onClickSuActivity(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onClickRightLabel(View v) {
		startActivity(new Intent(this, CategoryActivity.class));
	}


	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (parent.getId()) {
			case R.id.gallery_1:
				// A tap inside the item's rightLayout_1 is left to that child, so the item itself
				// does not open.
				if (!isClickChild(gallery_1, view))
					toDetail(list_1, position);
				break;
			case R.id.gallery_2:
				if (!isClickChild(gallery_2, view))
					toDetail(list_2, position);
				break;
			default:
				break;
			}
		}

	};
	
	
	/**
	 * Returns the chosen look's ID to the caller under result code 500 and closes. A null list or
	 * a position past the end of the list does nothing.
	 */
	private void toDetail(List<LookBean> list, int position) {
		if (list != null && list.size() - 1 >= position) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra("lookID", list.get(position).ID);
			setResult(500,returnIntent);
			finish();
		}
	}
	
	/**
	 * Decides whether the last touch fell on the item's rightLayout_1. The point is the gallery's
	 * x field, and its y field shifted by the gallery's top edge on screen. Both are compared with
	 * the child's screen rectangle using strict inequalities, so a touch exactly on the edge
	 * counts as outside.
	 */
	private boolean isClickChild(ClickeEnbleGallry gallery, View view) {
		Rect rect = new Rect();
		gallery.getGlobalVisibleRect(rect);
		int x = gallery.x;
		int y = gallery.y + rect.top;
		// Requires the tag of every gallery child to be a GuessLikesAdapter.ItemView.
		GuessLikesAdapter.ItemView item = (GuessLikesAdapter.ItemView) view.getTag();
		LinearLayout storeLayout = item.rightLayout_1;
		storeLayout.getGlobalVisibleRect(rect);
		if (rect.left < x && rect.right > x && rect.top < y && rect.bottom > y)
			return true;
		return false;
	}

	@Override
	protected void dealWithMessage(Message msg) {
		switch (msg.what) {
		// msg.what is the status returned by Tools.reqGet. An empty or missing list leaves both
		// galleries untouched.
		case Tools.STATUS_OK:// requestGuessLikes
			if (recommendsHandler.list == null || recommendsHandler.list.size() == 0)
				return;
			
			list_1 = getList_1();
			list_2 = getList_2();
			if (list_1 != null) {
				adpater_1 = new GuessLikesAdapter(this, list_1);
				gallery_1.setAdapter(adpater_1);
				// Selecting index 1 starts the gallery on its second item. With two or fewer items
				// the default selection is kept.
				if (list_1.size() > 2)
					gallery_1.setSelection(1);
			}
			if (list_2 != null) {
				adapter_2 = new GuessLikesAdapter(this, list_2);
				gallery_2.setAdapter(adapter_2);
				if (list_2.size() > 2)
					gallery_2.setSelection(1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the first half of the recommendations, rounded up, or the whole list when it has
	 * fewer than four entries. Example: 7 looks give k = 4, so indices 0 to 3 go here and 4 to 6
	 * go to the second gallery. With 3 looks, all of them go here.
	 */
	private List<LookBean> getList_1() {
		if (recommendsHandler.list == null)
			return null;

		List<LookBean> list;
		int size = recommendsHandler.list.size();
		if (size < 4)
			list = recommendsHandler.list;
		else{
			int k= 0;
			if(size %2 == 0){
				k=size/2;
			}else {
				k=size/2+1;
			}
			list = recommendsHandler.list.subList(0, k);
		}
		return list;
	}

	/**
	 * Returns what is left after getList_1, using the same k so no look is shown twice or skipped.
	 * It returns null below four entries. Example: 6 looks give k = 3, so this list holds indices
	 * 3 to 5.
	 */
	private List<LookBean> getList_2() {
		if (recommendsHandler.list != null) {
			List<LookBean> list;
			int size = recommendsHandler.list.size();
			if (size < 4)
				return null;
			else {
				int k= 0;
				if(size %2 == 0){
					k=size/2;
				}else {
					k=size/2+1;
				}
				list = recommendsHandler.list.subList(k, size);
			}
			return list;
		} else
			return null;
	}

	private PageRequest requestGuessLikes = new PageRequest() {
		@Override
		public void requestServer() {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("lookID", lookID + "");
			// A fresh handler per request means dealWithMessage always reads the list from the
			// latest call.
			recommendsHandler = new RecommendsHandler();
			int rt = Tools.reqGet(
					GuessLikesActivity.this,
					"http://portal.example/umbraco/api/MobileLookApi/GetGuessYouLikeLooks",
					params, recommendsHandler, true, false, null);
			handler.sendEmptyMessage(rt);
		}
	};

	@Override
	protected void onResume() {
		// Retries only when a request has already been made and its handler still holds no list.
		if (recommendsHandler != null && recommendsHandler.list == null)
			requestServer(requestGuessLikes);
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		recycleBitmap();
		super.onDestroy();
	}
	
	/**
	 * Releases, through AsyncImageLoader, the bitmap keyed by the tag of each laid-out item's
	 * img_1 in both galleries. Items that are not current children are not visited.
	 */
	private void recycleBitmap(){
		int count = gallery_1.getChildCount();
		for(int i=0;i<count;i++){
			GuessLikesAdapter.ItemView itemView = (GuessLikesAdapter.ItemView) gallery_1.getChildAt(i).getTag();
			String key = (String)itemView.img_1.getTag(); 	
	    	AsyncImageLoader.recycleBitmap(key);
		}
		
		count = gallery_2.getChildCount();
		for(int i=0;i<count;i++){
			GuessLikesAdapter.ItemView itemView = (GuessLikesAdapter.ItemView) gallery_2.getChildAt(i).getTag();
			String key = (String)itemView.img_1.getTag(); 	
	    	AsyncImageLoader.recycleBitmap(key);
		}
	}
}
