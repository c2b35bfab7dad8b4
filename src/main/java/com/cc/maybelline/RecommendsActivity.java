/*
 * Shows recommended looks in a cover-flow gallery, with a row of dots marking the selected item,
 * and lets the user open a look or like it by tapping its like area. On start it loads the
 * previously saved recommendation list from a local file and then fetches the current list.
 * Without a token it first requests one, and getTokenSuccess then runs the same two requests. Each
 * network request sends its result code through the shared handler, and dealWithMessage passes
 * LOOK and LIKE codes to their result methods. The fresh list is compared with the saved one to
 * show a count of new looks.
 */
package com.cc.maybelline;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.cc.maybelline.adapter.RecommendsGalleryAdapter;
import com.cc.maybelline.bean.LookBean;
import com.cc.maybelline.handler.LikeHandler;
import com.cc.maybelline.handler.RecommendsHandler;
import com.cc.maybelline.helper.FavoriteHelper;
import com.cc.maybelline.tools.PageRequest;
import com.cc.maybelline.tools.PublicParams;
import com.cc.maybelline.tools.Tools;
import com.cc.maybelline.view.CoverFlow;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.inmobi.adtracker.androidsdk.IMAdTracker;

import java.util.ArrayList;
import java.util.HashMap;

public class RecommendsActivity extends BaseActivity {

	private RecommendsGalleryAdapter adapter;
	private CoverFlow gallery;
	private ImageView points;
	private ImageView search;
	private RecommendsHandler recommendsHandler;
	/**
	 * Holds the list read from the saved file; it is only compared against the fresh list and is
	 * never shown.
	 */
	private RecommendsHandler lasRrecommendsHandler;
	private LikeHandler likeHandler;
	
	/**
	 * Index of the look being liked, kept so that dealLikeReuslt updates the same item the request
	 * was sent for.
	 */
	private int mPosition;
	/**
	 * Set while a like request is in flight and cleared in dealLikeReuslt whatever the result
	 * code, so repeated taps never send overlapping likes.
	 */
	private boolean liking;
	private String token;
	private final static int LOOK = 1;
	private final static int LIKE = 2;
	

	@Override
	protected int setLayout() {
		return R.layout.recommends;
	}

	@Override
	protected void initPage() {
		selected = 0;
		setTitle("潮妆学院");
		setRightLabelbg(R.drawable.search);
		gallery = (CoverFlow) findViewById(R.id.gallery);
		gallery.setOnItemSelectedListener(mOnItemSelectedListener);
		gallery.setOnItemClickListener(mOnItemClickListener);
		gallery.setSelected(true);
		gallery.setOnFlingAtLastItemListener(mOnFlingAtLastItemListener);
		gallery.setAdapter(adapter);
		points = (ImageView) findViewById(R.id.points);
		
		search = (ImageView) findViewById(R.id.search);
		search.setOnClickListener(this);
		token = PublicParams.getToken(this);
		// The saved list is requested before the fresh one so that compare has something to
		// measure the fresh list against.
		if (token != null && !token.equals("")) {
			requestServer(requestLastRecommend,false);
			requestServer(requestRecommend);
		} else {
			requestServer(requestToken);
		}
	}
	
	@Override
	protected String setScreenName() {
		return "最新潮妆";
	}

	@Override
	public void getTokenSuccess() {
		requestServer(requestLastRecommend,false);
		requestServer(requestRecommend);
	}

	private CoverFlow.OnFlingAtLastItemListener mOnFlingAtLastItemListener = new CoverFlow.OnFlingAtLastItemListener() {

		@Override
		public void OnFlingAtLastItem(int position) {
			// Flinging past the last recommendation opens the category screen, the same target as
			// the search button.
			startActivity(new Intent(RecommendsActivity.this,CategoryActivity.class));
		}
	};
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Rect rect = new Rect();
			gallery.getGlobalVisibleRect(rect);
			int x = gallery.x;
			// The y value is shifted by the gallery's visible top so it is in the same screen
			// coordinates as the like area's global rectangle below.
			int y = gallery.y + rect.top;
			RecommendsGalleryAdapter.ItemView mItemView = (RecommendsGalleryAdapter.ItemView) view.getTag();
			mItemView.storeLayout.getGlobalVisibleRect(rect);
			// a touch inside the like area likes the look, elsewhere opens it
			if (rect.left < x && rect.right > x && rect.top< y && rect.bottom > y) {
				if (!liking) {
					mPosition = position;
					liking = true;
					EasyTracker easyTracker = EasyTracker.getInstance(RecommendsActivity.this);
					easyTracker.send(MapBuilder.createEvent("Likes", "Like", "Like", 0l).build());
					IMAdTracker.getInstance().reportCustomGoal("Like");
					// mPosition must be set before this call because requestLike reads it to pick
					// the look ID.
					requestServer(requestLike);
				}
			} else {
				Intent intent = new Intent(RecommendsActivity.this,LookActivity.class);
				intent.putExtra("lookID", recommendsHandler.list.get(position).ID);
				startActivity(intent);
			}
		}
	};
	
	private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Selection events can arrive before the recommendations have loaded, in which case
			// the list is null and the dots are left unchanged.
			if (recommendsHandler.list != null) {
				Bitmap btm = drawPoint(recommendsHandler.list.size(), position);
				points.setImageBitmap(btm);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
		
	};

	/**
	 * 请求推荐效果
	 */
	private PageRequest requestRecommend = new PageRequest() {

		@Override
		public void requestServer() {
			recommendsHandler = new RecommendsHandler();
			// The file name passed here is the same one requestLastRecommend reads, so the two
			// requests share that data.
			int resultCode = Tools.reqGet(RecommendsActivity.this,"http://api.example/umbraco/api/MobileLookApi/GetRecommends", null, recommendsHandler,true,true, "recommed.txt");
			Message msg = handler.obtainMessage();
			msg.what = LOOK;
			msg.obj = resultCode;
			handler.sendMessage(msg);
		}
	};

	/**
	 * 请求上一次推荐数据
	 */
	private PageRequest requestLastRecommend =new PageRequest() {
		
		@Override
		public void requestServer() {
			lasRrecommendsHandler = new RecommendsHandler();
			Tools.getJsonDataFromfile(RecommendsActivity.this, "recommed.txt",lasRrecommendsHandler);
		}
	};
	
	/**
	 * 请求点赞
	 */
	private PageRequest requestLike = new PageRequest() {
		
		@Override
		public void requestServer() {
			int resultCode = 0;
			String lookID = String.valueOf(recommendsHandler.list.get(mPosition).ID);
			HashMap<String,String> params = new HashMap<String, String>();
			params.put("lookID", lookID);
			likeHandler = new LikeHandler();
			resultCode = Tools.reqPost(RecommendsActivity.this,"http://api.example/umbraco/api/MobileLookApi/Like", params, likeHandler,false,null);
			Message msg = handler.obtainMessage();
			msg.what = LIKE;
			msg.obj = resultCode;
			handler.sendMessage(msg);
		}
	};
	
	
	/********************visual interface click section*************************/
	@Override
	protected void onClickRightLabel(View v) {
		startActivity(new Intent(this,CategoryActivity.class));
	}


	@Override
	protected void onClickSuActivity(View view) {
		switch (view.getId()) {
		case R.id.search:
			startActivity(new Intent(this,CategoryActivity.class));
			break;
		default:
			break;
		}
	}


	@Override
	protected void dealWithMessage(Message msg) {
		switch (msg.what) {
		case LOOK:
			// msg.obj carries the boxed result code set by the request, so it is unboxed before
			// being dispatched.
			int resultCode = (Integer) msg.obj;
			dealLookReuslt(resultCode);
			break;
		case LIKE:
			int likeCode = (Integer) msg.obj;
			dealLikeReuslt(likeCode);
			break;
		default:
			break;
		}
	}
	
	/********************deal interface request data section*************************/
	private void dealLookReuslt(int resultCode){
		switch (resultCode) {
		case Tools.STATUS_OK:
			// A successful status with no parsed list leaves the current adapter untouched.
			if (recommendsHandler.list == null) {
				System.out.println("recommendsHandler.list="+recommendsHandler.list);
				return;
			}
			adapter = new RecommendsGalleryAdapter(this, recommendsHandler.list);
			gallery.setAdapter(adapter);
			// For example, a fresh list of 6 looks in which 4 match saved ones gives newCount 2,
			// and the badge shows "2"; a count of 0 leaves the badge hidden.
			int newCount = compare(recommendsHandler.list, lasRrecommendsHandler.list);
			System.out.println("newCount="+newCount);
			if (newCount > 0) {
				noticeTv.setVisibility(View.VISIBLE);
				noticeTv.setText(String.valueOf(newCount));
			}
			break;
		default:
			break;
		}
	}
	
	private void dealLikeReuslt(int resultCode){
		switch (resultCode) {
		case Tools.STATUS_OK:
			recommendsHandler.list.get(mPosition).Likes = likeHandler.likes;
			adapter.notifyDataSetChanged();
			String look = String.valueOf(recommendsHandler.list.get(mPosition).ID);
			// A hadFavorited of 0 records the look locally unless it is already stored, 1 changes
			// nothing, and 2 records it only on its first favourite; a toast appears only when
			// something is recorded.
			if (likeHandler.hadFavorited == 0) {
				if (!FavoriteHelper.isExist(this, look)) {
					Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
					FavoriteHelper.saveFavorite(this, look);
				}
			} else if (likeHandler.hadFavorited == 1) {
			} else if (likeHandler.hadFavorited == 2) {
				if (FavoriteHelper.isFirstFavorite(this, look)) {
					FavoriteHelper.firstFavorite(this, look);
					Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
		// The flag is cleared outside the switch, so a failed like also allows the next tap.
		liking = false;
	}
	
	/**
	 * recommed points
	 */
	public Bitmap drawPoint(int num,int position){
		// An empty list still draws one dot, which keeps the bitmap width above zero.
		if (num <= 0) {
			num = 1;
		}
		Bitmap blackBtm = ((BitmapDrawable)getResources().getDrawable(R.drawable.point_black)).getBitmap();
		Bitmap redBtm = ((BitmapDrawable)getResources().getDrawable(R.drawable.point_red)).getBitmap();
		// Each slot is the dot width plus a 10-pixel gap. With 12-pixel dots and 4 items the
		// bitmap is 88 pixels wide, and position 2 is drawn red at x = 44.
		int width = blackBtm.getWidth() + 10;
		int height = blackBtm.getHeight();
		Bitmap btm = Bitmap.createBitmap(num*width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(btm);
		int x = 0;
		int y = 0;
		for (int i = 0; i < num; i++) {
			if (i == position) {
				canvas.drawBitmap(redBtm, x, y, null);
			} else 
				canvas.drawBitmap(blackBtm, x, y, null);
			x += width;
		}
		return btm;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Rect outRect = new Rect(); 
        Window wd = getWindow(); 
        wd.getDecorView().getWindowVisibleDisplayFrame(outRect); 
         
        // Stores the window's top inset plus the title bar's right-label height on the application
        // object, and hides the new-look badge once the screen is left.
        int height = outRect.top + rightLabel.getHeight();
        getApplicationContext().topHeight = height;
        noticeTv.setVisibility(View.GONE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}
	
	/**
	 * 返回新的未读条数
	 */
	private int compare(ArrayList<LookBean> first,ArrayList<LookBean> second){
		if (first == null || second == null) {
			return 0;
		}
		int num = 0;
		// Every pair that is equal adds one, so a look that appears twice in the saved list is
		// counted twice.
		for (int i = 0; i < first.size(); i++) {
			for (int j = 0; j < second.size(); j++) {
				if (first.get(i).equals(second.get(j))) {
					num++;
				}
			}
		}
		// The result is the number of fresh looks with no equal in the saved list, assuming each
		// has at most one match.
		return first.size() - num;
	}
}
