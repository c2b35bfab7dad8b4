/*
 * Shows the user's favourite looks in two horizontal galleries and opens a look's detail page when
 * an item is tapped. Every onResume or refrush reloads the data. An empty user ID fetches looks by
 * the IDs FavoriteHelper returns; otherwise the server's favourites list is fetched. Both requests
 * replace recommendsHandler, parse into it and send their result code as the message's what, so
 * dealWithMessage reads the freshly filled handler.list. That list is split by getList_1 and
 * getList_2, one half per gallery. Taps go through isClickChild, so a press inside an item's
 * right-hand layout does not open the detail page.
 */
package com.cc.maybelline;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cc.maybelline.adapter.GuessLikesAdapter;
import com.cc.maybelline.bean.LookBean;
import com.cc.maybelline.handler.RecommendsHandler;
import com.cc.maybelline.helper.FavoriteHelper;
import com.cc.maybelline.tools.PageRequest;
import com.cc.maybelline.tools.Tools;
import com.cc.maybelline.tools.UserInfo;
import com.cc.maybelline.view.ClickeEnbleGallry;

import java.util.HashMap;
import java.util.List;

public class FavoriteActivity extends BaseActivity {

	private TextView promitTv;
	private ClickeEnbleGallry gallery_1;
	private ClickeEnbleGallry gallery_2;
	private List<LookBean> list_1;
	private List<LookBean> list_2;
	private RecommendsHandler recommendsHandler;
	private GuessLikesAdapter adpater_1;
	private GuessLikesAdapter adapter_2;

	/**
	 * Shared by both galleries: parent.getId() tells which list the position indexes into, and a
	 * tap that isClickChild places inside the right-hand layout opens nothing.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			switch (parent.getId()) {
			case R.id.gallery_1:
				if(!isClickChild(gallery_1, view)){
					toDetail(list_1, position);
				}
				break;
			case R.id.gallery_2:
				if(!isClickChild(gallery_2, view)){
					toDetail(list_2, position);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected int setLayout() {
		return R.layout.favorite;
	}

	@Override
	protected void initPage() {
		selected = 1;
		setRightLabelbg(0);
		setHertVisible();
		
		gallery_1 = (ClickeEnbleGallry) findViewById(R.id.gallery_1);
		gallery_1.setOnItemClickListener(mOnItemClickListener);
		
		gallery_2 = (ClickeEnbleGallry) findViewById(R.id.gallery_2);
		gallery_2.setOnItemClickListener(mOnItemClickListener);
		promitTv = (TextView) findViewById(R.id.promitTv);
	}
	
	@Override
	protected void onClickSuActivity(View view) {
	}
	
	@Override
	protected void onClickRightLabel(View view) {
		startActivity(new Intent(this,CategoryActivity.class));
	}
	
	/**
	 * The check size()-1 >= position keeps the index in range, so a null list, or position 3 in a
	 * 3-item list, does nothing.
	 */
	private void toDetail(List<LookBean> list,int position){
		if(list != null && list.size()-1 >= position){
			Intent intent = new Intent(this,LookActivity.class);
			intent.putExtra("lookID", list.get(position).ID);
			startActivity(intent);
		}
	}
	
	// Whether the touch point recorded by the gallery lies inside the item's right-hand layout
	private boolean isClickChild(ClickeEnbleGallry gallery,View view) {
		// bounds.top from the gallery's global rect is added to y only, and the sum is then
		// compared with the child's global rect; the strict comparisons count a point exactly on
		// an edge as outside.
		Rect bounds = new Rect();
		gallery.getGlobalVisibleRect(bounds);
		int startX = gallery.x;
		int startY = gallery.y + bounds.top;
		// The tag must be the GuessLikesAdapter.ItemView holder; any other tag makes this cast
		// throw.
		GuessLikesAdapter.ItemView item = (GuessLikesAdapter.ItemView) view.getTag();
		LinearLayout child = item.rightLayout_1;
		child.getGlobalVisibleRect(bounds);
		if(bounds.left < startX && bounds.right > startX && bounds.top < startY && bounds.bottom > startY){
			return true;
		}
		return false;
	}
	
	@Override
	protected void dealWithMessage(Message msg) {
		switch (msg.what) {
		case Tools.STATUS_OK:
			// A null or empty list is handled like the need-login status: promitTv is shown and
			// both galleries are hidden.
			if(recommendsHandler.list == null || recommendsHandler.list.size() == 0){
				promitTv.setVisibility(View.VISIBLE);
				gallery_1.setVisibility(View.INVISIBLE);
				gallery_2.setVisibility(View.INVISIBLE);
			}else {
				promitTv.setVisibility(View.INVISIBLE);
				// New adapters are built from the current halves on every reply; with more than
				// two items a gallery starts on its second item instead of the first.
				list_1 = getList_1();
				list_2 = getList_2();
				if(list_1 != null){
					adpater_1 = new GuessLikesAdapter(this, list_1);
					gallery_1.setAdapter(adpater_1);
					if(list_1.size() > 2){
						gallery_1.setSelection(1);
					}
					gallery_1.setVisibility(View.VISIBLE);
				}
				if(list_2 != null){
					adapter_2 = new GuessLikesAdapter(this, list_2);
					gallery_2.setAdapter(adapter_2);
					if(list_2.size() > 2){
						gallery_2.setSelection(1);
					}
					gallery_2.setVisibility(View.VISIBLE);
				}else {
					gallery_2.setVisibility(View.INVISIBLE);
				}
			}
			break;
		case Tools.STATUS_NEED_LOGIN:
			promitTv.setVisibility(View.VISIBLE);
			gallery_1.setVisibility(View.INVISIBLE);
			gallery_2.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
	}
	
	/**
	 * First half, rounded up: fewer than 4 items all stay in this gallery, 6 items give indexes
	 * 0–2 and 7 give 0–3; subList returns a view backed by handler.list.
	 */
	private List<LookBean> getList_1(){
		List<LookBean> list = null;
		if(recommendsHandler.list != null){
			int size = recommendsHandler.list.size();
			if(size < 4){
				list = recommendsHandler.list;
			}else {
				if(size % 2 == 0){
					list = recommendsHandler.list.subList(0, size/2);
				}else {
					list = recommendsHandler.list.subList(0, size/2 + 1);
				}
			}
		}
		return list;
	}
	
	/**
	 * Second half, the complement of getList_1: 6 items give indexes 3–5, 7 give 4–6, and under 4
	 * items the result is null.
	 */
	private List<LookBean> getList_2(){
		List<LookBean> list = null;
		if(recommendsHandler.list != null){
			int size = recommendsHandler.list.size();
			if(size >= 4){
				if(size % 2 == 0){
					list = recommendsHandler.list.subList(size/2,size );
				}else {
					list = recommendsHandler.list.subList(size/2 + 1, size);
				}
			}
		}
		return list;
	}
	
	@Override
	protected void onResume() {
		// An empty user ID means nobody is logged in, so the looks are fetched by the IDs from
		// FavoriteHelper instead of the account's favourites.
		if(UserInfo.getUserID(this).equals("")){
			requestServer(requestGetLookById);
		}else {
			requestServer(requestFavorite);
		}
		super.onResume();
	}
	
	private PageRequest requestFavorite = new PageRequest() {
		public void requestServer() {
			recommendsHandler = new RecommendsHandler();
			String url = "http://app.example/umbraco/api/MobileLookApi/GetFavorites";
			int result = Tools.reqGet(FavoriteActivity.this, url, null,
					recommendsHandler, true,false,null);
			handler.sendEmptyMessage(result);
		}
	};
	
	private PageRequest requestGetLookById = new PageRequest() {
		public void requestServer() {
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			// paramsMap stays empty; all the IDs travel in the address itself.
			recommendsHandler = new RecommendsHandler();
			// "&looksID=a&looksID=b" goes on the address as it is: reqGet encodes the map's values
			String url = "http://app.example/umbraco/api/MobileLookApi/GetLooksByID?looksID="
					+ FavoriteHelper.getFavorite_2(FavoriteActivity.this);
			int result = Tools.reqGet(FavoriteActivity.this, url, paramsMap,
					recommendsHandler, true,false,null);
			handler.sendEmptyMessage(result);
		}
	};
	
	/**
	 * Chooses the request the same way onResume does; both galleries stay hidden until
	 * dealWithMessage shows them for the new data.
	 */
	public void refrush(){
		if(UserInfo.getUserID(this).equals("")){
			requestServer(requestGetLookById);
		}else {
			requestServer(requestFavorite);
		}
		gallery_1.setVisibility(View.INVISIBLE);
		gallery_2.setVisibility(View.INVISIBLE);
	}
}
