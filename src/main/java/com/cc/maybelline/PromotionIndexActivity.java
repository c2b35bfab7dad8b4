/*
 * Shows promotions in a gallery, with a row of dots marking the selected one, fetched once when
 * the page opens. initPage wires the gallery listeners and calls requestAll, whose PageRequest
 * fills indexJsonData and posts the status with what set to ALL; dealWithMessage routes that to
 * dealAll, which sets the adapter only on STATUS_OK. Each selection redraws the dots and records
 * its index in selected, which the share menu later uses to pick a promotion. Taps are resolved by
 * hit-testing the item's store button and tmall image against the gallery's recorded x and y.
 */
package com.cc.maybelline;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.maybelline.adapter.PromotionIndexAdapter;
import com.cc.maybelline.handler.PromotinIndexHandler;
import com.cc.maybelline.tools.PageRequest;
import com.cc.maybelline.tools.Tools;
import com.cc.maybelline.view.ClickeEnbleGallry;
import com.cc.maybelline.view.ShareMenu;

public class PromotionIndexActivity extends BaseActivity {

	
	private ClickeEnbleGallry gallery;
	private ImageView points; //所有点
	

	private static final int ALL = 5001;
	private PromotinIndexHandler indexJsonData;
	/**
	 * Index of the currently selected gallery item; it stays 0 until the gallery reports a
	 * selection, so sharing before that uses the first promotion.
	 */
	private int selected;
	
	@Override
	protected int setLayout() {
		return R.layout.promotionindex;
	}

	@Override
	protected void initPage() {
		setTitle("潮妆优惠");
		setRightLabelbg(R.drawable.share);
		
		gallery = (ClickeEnbleGallry) findViewById(R.id.gallery);
		gallery.setUnselectedAlpha(0.3f);
		points = (ImageView) findViewById(R.id.points);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				clickItemChildView(view);
			}
		});
		
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id){
				// The list exists only after a parse has filled it; each selection redraws the
				// whole strip, e.g. 4 promotions at position 2 give four dots with the third one
				// red.
				if(indexJsonData.list != null) {
					selected = position;
					points.setImageBitmap(drawPoint(indexJsonData.list.size(),position));
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		//请求网络
		requestAll();
	}
	
	// Works out which child of the selected item was hit, using the gallery's last touch point
	private void clickItemChildView(View selectedView) {
		Rect rect = new Rect();
		gallery.getGlobalVisibleRect(rect);
		int x =gallery.x;
		// The y value is offset by the gallery's top in screen coordinates so it can be compared
		// with the global rectangles below; x is used without an offset.
		int y =gallery.y+rect.top;
		
		// The item's tag is cast to the adapter's ItemView holder, which gives access to its store
		// button and tmall image.
		PromotionIndexAdapter.ItemView itemView = (PromotionIndexAdapter.ItemView) selectedView.getTag();
		
		TextView storeBtn = itemView.storeBtn;
		storeBtn.getGlobalVisibleRect(rect);
		// The comparisons are strict, so a touch exactly on an edge counts as outside; the tmall
		// image is tested only when the store button was missed.
		if(rect.left<x&&rect.right>x&&rect.top<y&&rect.bottom>y){
			String id = (String) storeBtn.getTag();
			// The store button's tag supplies the "id" extra for CityStoresActivity; with no tag,
			// the tap does nothing.
			if(id!=null){
				Intent intent = new Intent(PromotionIndexActivity.this, CityStoresActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		}else{
			ImageView tmall = itemView.tmall;
			tmall.getGlobalVisibleRect(rect);
			if(rect.left<x&&rect.right>x&&rect.top<y&&rect.bottom>y){
				String url = (String) tmall.getTag();
				// A missing or empty URL tag means no link is opened.
				if(url!=null&&!url.equals("")){
					openLink(url);
				}
			}
		}
		
	}

	@Override
	protected void onClickSuActivity(View v) {
	}

	@Override
	protected void onClickRightLabel(View v) {
		ShareMenu shareMenu = new ShareMenu(this, v);
		shareMenu.setOnClickShareMenuListener(new ShareMenu.OnClickShareMenuListener() {
			@Override
			public void OnClickShareMenu(View menu, String shareStr) {
				// Sharing does nothing until at least one promotion has loaded; the shared item is
				// the one at selected.
				if(indexJsonData!=null&&indexJsonData.list!=null&&indexJsonData.list.size()>0){
					Intent sharePromotion = new Intent(PromotionIndexActivity.this,SharePromotionActivity.class);
					sharePromotion.putExtra("platform",shareStr);
					sharePromotion.putExtra("promotion",indexJsonData.list.get(selected));
					startActivity(sharePromotion);
				}
			}
		});
	}

	/**
	 * 画点
	 * @param count 点的个数
	 * @param select 选中的序号
	 * @return
	 */
	public Bitmap drawPoint(int count,int select){
		// A zero or negative count still draws one dot, so createBitmap never gets a zero width.
		if(count<=0){
			count=1;
		}
		Bitmap bitmapBlack = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.point_black)).getBitmap();
		Bitmap bitmapRed = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.point_red)).getBitmap();
		int margin = 10;
		// Each slot is one dot wide plus a 10-pixel gap, and the gap follows every dot; for
		// example, 3 dots 12 pixels wide give 22-pixel slots, a 66-pixel strip and dots at x 0, 22
		// and 44.
		int width = bitmapBlack.getWidth()+margin;
		int height = bitmapBlack.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(width*count, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		int left = 0;
		for(int i=0;i<count;i++){
			// A select outside 0..count-1 leaves every dot black.
			if(i==select){
				canvas.drawBitmap(bitmapRed, left, 0, null);
			}else{
				canvas.drawBitmap(bitmapBlack, left, 0, null);
			}
			left+=width;
		}
		return bitmap;
	}

	
	@Override
	protected void dealWithMessage(Message msg) {
		switch (msg.what) {
		case ALL:
			dealAll(msg);
			break;
		default:
			break;
		}
	}

	private void dealAll(Message msg) {
		// msg.obj carries the int status returned by Tools.reqGet; any status other than STATUS_OK
		// leaves the gallery without an adapter.
		switch ((Integer) msg.obj) {
		case Tools.STATUS_OK:
			if(indexJsonData.list!=null){
				gallery.setAdapter(new PromotionIndexAdapter(this,indexJsonData.list));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 查看 
	 */
	private void requestAll() {		
		requestServer(new PageRequest() {
			@Override
			public void requestServer() {
				// The response is parsed into this new object, which the selection listener,
				// dealAll and the share menu all read.
				indexJsonData = new PromotinIndexHandler();
				int reslut = Tools.reqGet(PromotionIndexActivity.this,
						"http://app.example/umbraco/api/MobilePromotionApi/GetAll", null, indexJsonData, true,false,null);
				Message msg = handler.obtainMessage();
				msg.what = ALL;
				msg.obj = reslut;
				handler.sendMessage(msg);
			}
		});
	}
	
}
