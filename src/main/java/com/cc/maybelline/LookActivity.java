/*
 * Shows one look's detail: it loads the look by lookID from the server and fills a flinging
 * gallery with its steps. As the selected step changes, it updates a dot indicator, the step
 * number, the description and a sliding related-product panel. requestLook posts its result to
 * handler with the HTTP status as the message code, and dealWithMessage stores lookHandler and
 * builds the adapter, whose selection callback drives setStep. isAtLeft and moveX are shared by
 * the click handler, animation, reLayout, animationEndViewVisible and setStep to track where the
 * panel sits. Flinging past the last step opens GuessLikesActivity, and a lookID it returns
 * reloads this page.
 */
package com.cc.maybelline;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.maybelline.adapter.AdapterStringUtil;
import com.cc.maybelline.adapter.LookAdapter;
import com.cc.maybelline.bean.StepBean;
import com.cc.maybelline.handler.LikeHandler;
import com.cc.maybelline.handler.LookHandler;
import com.cc.maybelline.helper.FavoriteHelper;
import com.cc.maybelline.imageutil.AsyncImageLoader;
import com.cc.maybelline.tools.PageRequest;
import com.cc.maybelline.tools.Tools;
import com.cc.maybelline.view.FllingGallery;
import com.cc.maybelline.view.ShareMenu;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.inmobi.adtracker.androidsdk.IMAdTracker;

import java.util.HashMap;

/**
 * 潮妆详细页面
 */
public class LookActivity extends BaseActivity {
	private TextView topNameTv,storeCountTv,describeTv,pageTxtTv,numTv,productDescribeTv,productDetailBtn;
	private LinearLayout backBtn,storeBtn;
	private ImageView previousBtn,points,animBtn,productImg;
	private FllingGallery gallery;
	private RelativeLayout topLayout,animlayout;
	/**
	 * Computed on the first slide only and reused for both directions, so sliding back returns the
	 * panel exactly to where it started.
	 */
	private float moveX;
	/**
	 * True while the product panel sits slid to the left; it picks the slide direction and which
	 * of the two text views is visible.
	 */
	private boolean isAtLeft;
	/**
	 * Stays null until the first 200 response arrives; setStep reads it, which works because the
	 * adapter that fires selections is only set after this is assigned.
	 */
	private LookHandler lookHandler;
	private int lookID;
	/**
	 * Zero means no related product is known, and productDetailBtn clicks are then ignored; it is
	 * only overwritten by steps that do have a product.
	 */
	private int productID;
	/**
	 * Both stay null until the look has loaded, and the share menu does nothing until both are
	 * set.
	 */
	private String lookName,lookImageUrl;

	@Override
	protected int setLayout() {
		return R.layout.look;
	}

	@Override
	protected void initPage() {
		if (getIntent() != null) {
			// A missing extra yields 0, and the request for look 0 is still sent.
			lookID = getIntent().getIntExtra("lookID", 0);
		}
		setTitle("潮妆详细");
		setRightLabelbg(R.drawable.share);
		topNameTv = (TextView) findViewById(R.id.topName);

		storeBtn = (LinearLayout) findViewById(R.id.topRightLayout);
		storeBtn.setOnClickListener(this);
		storeCountTv = (TextView) findViewById(R.id.storeCount);
		pageTxtTv = (TextView) findViewById(R.id.previous_page_text);
		topLayout = (RelativeLayout) findViewById(R.id.topLayout);

		backBtn = (LinearLayout) findViewById(R.id.topBtnLayout);
		backBtn.setOnClickListener(this);

		previousBtn = (ImageView) findViewById(R.id.previous_page_btn);
		previousBtn.setOnClickListener(this);

		gallery = (FllingGallery) findViewById(R.id.gallery);
		gallery.setOnItemSelectedListener(mOnItemSelectedListener);
		gallery.setOnFlingAtLastItemListener(mOnFlingAtLastItemListener);

		points = (ImageView) findViewById(R.id.points);
		numTv = (TextView) findViewById(R.id.numTv);
		describeTv = (TextView) findViewById(R.id.describeTv);
		describeTv.setMovementMethod(ScrollingMovementMethod.getInstance());

		animBtn = (ImageView) findViewById(R.id.animBtn);
		animBtn.setOnClickListener(this);
		animlayout = (RelativeLayout) findViewById(R.id.animLayout);

		productImg = (ImageView) findViewById(R.id.productImg);
		productDescribeTv = (TextView) findViewById(R.id.productDescribTv);
		// Product text starts hidden because the panel starts in its right-hand position, matching
		// isAtLeft being false.
		productDescribeTv.setVisibility(View.INVISIBLE);
		productDescribeTv.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		productDetailBtn = (TextView) findViewById(R.id.productDetailBtn);
		productDetailBtn.setOnClickListener(this);

		// Started only after every view is looked up, since the response path writes to them.
		requestServer(requestLook);
	}
	
	@Override
	protected void onClickRightLabel(View v) {
		ShareMenu menu=new ShareMenu(this, v);
		menu.setOnClickShareMenuListener(new ShareMenu.OnClickShareMenuListener(){
			@Override
			public void OnClickShareMenu(View v, String shareName) {
				if (lookName!=null&&lookImageUrl!=null) {
					Intent intent=new Intent(LookActivity.this,ShareActivity.class);
					intent.putExtra("platform", shareName);
					intent.putExtra("lookName", lookName);
					intent.putExtra("lookImageUrl", lookImageUrl);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onClickSuActivity(View v) {
		switch (v.getId()) {
		case R.id.topBtnLayout:
			finish();
			break;
		case R.id.topRightLayout: // 点赞
			requestServer(requestLike, false);
			break;
		case R.id.animBtn:
			if (!isAtLeft) {
			
				if (moveX==0) {
					// Chosen so the panel's left edge lands 30 px left of numTv's right edge; e.g.
					// panel left 600 and numTv right 100 give moveX 530, and a new left of 70.
					moveX=animlayout.getLeft()-numTv.getRight()+30;//动画向左移动的距离
				}
				// isAtLeft is flipped right after the animation starts and before onAnimationEnd
				// runs, so reLayout and animationEndViewVisible already see the new side.
				animation(-moveX);
				isAtLeft = true;
			} else {
				
				animation( moveX);
				isAtLeft = false;
			}
			break;
		case R.id.productDetailBtn:
			if (productID != 0) {
				EasyTracker easyTracker = EasyTracker.getInstance(this);
				easyTracker.send(MapBuilder.createEvent(
						"Product Detail",
						"Product Detail",
						"Product",
						0L).build());
				IMAdTracker.getInstance().reportCustomGoal( "Product Detail");
				
				Intent intent = new Intent(this, ProductDetailActivity.class);
				System.out.println("productID="+productID);
				intent.putExtra("id", productID);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	private void animation(float toX) {//toX动画向左、向右移动的距离
		// The offset is relative to the current position, and fillAfter holds it on screen only
		// until reLayout swaps it for real margins.
		TranslateAnimation anim = new TranslateAnimation(0, toX, 0, 0);// 设置动画从初始的位置到x，y两个方向移动多少
		anim.setDuration(500);
		anim.setFillAfter(true);// 设置保持动画最后的状态
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				reLayout();//动画重新布局
				animationEndViewVisible();//设置文字显示、隐藏
			}
		});
		animlayout.startAnimation(anim);
	}

	private void animationEndViewVisible() {// 动画结束后文字处理
		if (isAtLeft) {
			productDescribeTv.setVisibility(View.VISIBLE);
			describeTv.setVisibility(View.INVISIBLE);
		} else {
			productDescribeTv.setVisibility(View.INVISIBLE);
			describeTv.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 布局重绘
	 */
	private void reLayout() {
		// The fill-after offset must be cleared before the new margins apply; otherwise the panel
		// would be shifted twice, by the animation and by the margins.
		animlayout.clearAnimation();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(animlayout.getWidth(), animlayout.getHeight());
		if (isAtLeft) {
			// The width is fixed from the current size, so the left margin sets the position; with
			// left 600 and moveX 530 the left margin becomes 70.
			params.setMargins(animlayout.getLeft() - (int) moveX, 0, animlayout.getRight() + (int) moveX, 0);
		} else {
			params.setMargins(animlayout.getLeft() + (int) moveX, 0, animlayout.getRight() - (int) moveX, 0);
		}
		animlayout.setLayoutParams(params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result that carries data reloads; backing out of GuessLikesActivity without a
		// result leaves the current look on screen.
		if (requestCode == 500 && resultCode == 500 && data != null) {
			lookID = data.getIntExtra("lookID", 0);
			requestServer(requestLook);
		}
	}

	/**
	 * 显示指定步骤的内容
	 */
	private void setStep(int position) {
		int size = lookHandler.lookBean.Steps.size();
		// One more dot than there are steps is drawn, and position never exceeds size - 1, so the
		// last dot always stays black here.
		points.setImageBitmap(drawPoint(size + 1, position));
		// position is zero-based, so the first step shows "1.".
		numTv.setText((position + 1) + ".");
		StepBean bean = lookHandler.lookBean.Steps.get(position);
		if (bean != null) {
			describeTv.setText(bean.description);
			if (bean.relatedProduct==null) {//没有配图的
				productImg.setVisibility(View.INVISIBLE);
				productDescribeTv.setVisibility(View.INVISIBLE);
				if (isAtLeft) {
					// Simulating an animBtn click slides a slid-out panel back first, so isAtLeft
					// is false again before the panel is hidden for a step without a product.
					onClickSuActivity(animBtn);
				}
				animlayout.setVisibility(View.INVISIBLE);
			} else {
				animlayout.setVisibility(View.VISIBLE);
				productImg.setVisibility(View.VISIBLE);
				if (isAtLeft) {
					// Product text shows only if the panel is already out; otherwise it appears
					// when the panel is slid left.
					productDescribeTv.setVisibility(View.VISIBLE);
				}
				String imgUrl="http://imakeup.maybellinechina.com"+bean.relatedProduct.imageUrl;
				// The returned bitmap is shown at once, and a bitmap passed to the callback later
				// replaces it.
				Bitmap bitmap=AsyncImageLoader.loadDrawable(imgUrl, new AsyncImageLoader.ImageCallback() {
					
					@Override
					public void imageLoaded(Bitmap bitmap, String imageUrl) {
						if (bitmap!=null) {
							productImg.setImageBitmap(bitmap);//图片详情画面
						}
					}
				});
				if (bitmap!=null) {
					productImg.setImageBitmap(bitmap);
				} else {
					// Clearing to null keeps the previous step's product picture from showing
					// while this one loads.
					productImg.setImageBitmap(null);
				}
				// 按分号拆分标题，分段多于4段时每4个字符换行
				try {
					// The character class matches an ASCII semicolon, a literal '|' or a
					// full-width semicolon. With four or fewer segments each becomes one line;
					// with more, every segment is cut into 4-character lines, e.g. "ABCDEFGHIJ"
					// becomes "ABCD<br>EFGH<br>IJ<br>".
					String[] brs=bean.relatedProduct.title.split("[;|；]");
					String br = "";
					for (int i = 0; i < brs.length; i++) {
						if (brs.length>4) {
							String tempString="";
							int tempIndex=0;
							for (int j = 0; j < brs[i].length()/4; j++) {
								tempString+=brs[i].substring(tempIndex, tempIndex+4)+"<br>";
								tempIndex+=4;
							}
							if (brs[i].length()%4!=0) {
								// Appends the leftover tail; for length 10, 10 % 4 = 2, so
								// substring(8, 10) is added.
								tempString+=brs[i].substring(brs[i].length()-brs[i].length()%4, brs[i].length())+"<br>";
							}
							brs[i]=tempString;
							br+=brs[i];
						}
						else {
							br+=brs[i]+"<br>";
						}
					}
					System.out.println("br="+br);
					productDescribeTv.setText(Html.fromHtml(br));
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, such as a null title, falls back to formatTitle on the whole
					// title.
					productDescribeTv.setText(Html.fromHtml(AdapterStringUtil.formatTitle(bean.relatedProduct.title)));
				}
				productID = bean.relatedProduct.id;
			}
		}
		
	}

	private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			setStep(position);

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	private FllingGallery.OnFlingAtLastItemListener mOnFlingAtLastItemListener = new FllingGallery.OnFlingAtLastItemListener() {

		@Override
		public void OnFlingAtLastItem(int position) {
			Intent intent = new Intent(LookActivity.this, GuessLikesActivity.class);
			intent.putExtra("lookID", lookID);
			// The result arrives in onActivityResult, which checks this same 500 request code.
			startActivityForResult(intent, 500);//500要和目标页面中的500一致
		}
	};

	private PageRequest requestLike = new PageRequest() {

		@Override
		public void requestServer() {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("lookID", String.valueOf(LookActivity.this.lookID));
			final LikeHandler likeHandler = new LikeHandler();
			// The UI changes are posted to handler so they run on its thread; nothing is shown
			// when the status is not OK.
			if (Tools.reqPost(LookActivity.this, "http://imakeup.maybellinechina.com/umbraco/api/MobileLookApi/Like", params, likeHandler, false, null) == Tools.STATUS_OK) {
				LookActivity.this.handler.post(new Runnable() {

					@Override
					public void run() {
						storeCountTv.setText(" " + likeHandler.likes + " "); // 设置点赞数目
						String id = String.valueOf(LookActivity.this.lookID);
						// hadFavorited 0 stores the look locally and toasts only if it is not
						// stored yet. For 1 and 2 the toast appears only the first time
						// isFirstFavorite is true, after which firstFavorite marks it. Any other
						// value updates only the count.
						if (likeHandler.hadFavorited == 0) {
							if (!FavoriteHelper.isExist(LookActivity.this, id)) {
								Toast.makeText(LookActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
								FavoriteHelper.saveFavorite(LookActivity.this, id);
							}
						} else if (likeHandler.hadFavorited == 1) {
							if (FavoriteHelper.isFirstFavorite(LookActivity.this, id)) {
								FavoriteHelper.firstFavorite(LookActivity.this, id);
								Toast.makeText(LookActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
							}
						} else if (likeHandler.hadFavorited == 2 && FavoriteHelper.isFirstFavorite(LookActivity.this, id)) {
							FavoriteHelper.firstFavorite(LookActivity.this, id);
							Toast.makeText(LookActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
	};

	private PageRequest requestLook = new PageRequest() {

		@Override
		public void requestServer() {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("lookID", String.valueOf(LookActivity.this.lookID));
			LookHandler detailHandler = new LookHandler();
			int responseValue = Tools.reqGet(LookActivity.this, "http://imakeup.maybellinechina.com/umbraco/api/MobileLookApi/GetDetail", params, detailHandler, true, false, null);
			// The HTTP status is passed as the message code, and dealWithMessage only fills the
			// page on 200; the answer replaces lookHandler there, on the UI thread.
			LookActivity.this.handler.obtainMessage(responseValue, detailHandler).sendToTarget();
		}
	};

	@Override
	protected void dealWithMessage(Message msg) {
		switch (msg.what) {
		case Tools.STATUS_OK:
			// Replaces any earlier answer, including when onActivityResult reloads a different
			// look.
			lookHandler = (LookHandler) msg.obj;
			setLookData();
			break;

		default:
			break;
		}
	}

	private void setLookData() {
		if (lookHandler.lookBean != null) {
			lookName = lookHandler.lookBean.Title;
			lookImageUrl = lookHandler.lookBean.ImageUrl;
			topNameTv.setText(Html.fromHtml(AdapterStringUtil.formatTitle(lookHandler.lookBean.Title)));// 设置标题
			storeCountTv.setText(" " + lookHandler.lookBean.Likes + " "); // 设置点赞数目
			// With null Steps, the gallery keeps whatever adapter it had before.
			if (lookHandler.lookBean.Steps != null) {
				LookAdapter adapter = new LookAdapter(this, lookHandler.lookBean.Steps);
				gallery.setAdapter(adapter); // 设置图片列表
			}
		}
	}

	private void recycleBitmap() {
    	// Only children currently attached to the gallery are visited; each needs an ItemView tag
    	// whose imageview carries its URL as a tag, and the bitmaps are released before
    	// super.onDestroy.
    	int childCount=gallery.getChildCount();
    	for (int i = 0; i < childCount; i++) {
        	LookAdapter.ItemView view=(LookAdapter.ItemView) gallery.getChildAt(i).getTag();
        	String imgUrl=(String) view.imageview.getTag();
        	AsyncImageLoader.recycleBitmap(imgUrl);//回收页面中的图片
		}
    }
	@Override
	protected void onDestroy() {
		recycleBitmap();
		super.onDestroy();
	}
	/**
	 * 绘制页码指示点
	 */
	@SuppressWarnings("deprecation")
	public Bitmap drawPoint(int size, int currentPosition) {
		// Clamped to at least 1 so createBitmap gets a positive width.
		if (size <= 0) {
			size = 1;
		}
		Bitmap bitmapBlack = ((BitmapDrawable) getResources().getDrawable(R.drawable.point_black)).getBitmap();
		Bitmap bitmapRed = ((BitmapDrawable) getResources().getDrawable(R.drawable.point_red)).getBitmap();
		int pointDis = 10; // 点之间的距离
		int pointWidth = bitmapBlack.getWidth() + pointDis;
		int pointHeight = bitmapBlack.getHeight();
		int startX = 0;

		// Every dot takes its width plus a 10 px gap, including after the last one; e.g. 8 px dots
		// and size 5 give 18 * 5 = 90 px. A currentPosition outside 0 to size - 1 leaves every dot
		// black.
		Bitmap b = Bitmap.createBitmap(pointWidth * size, pointHeight, Bitmap.Config.ARGB_8888);// 绘制图片的大小
		Canvas canvas = new Canvas(b);// 画布控制在某个Canvas对象做绘图操作,该对象又承载着一个Bitmap对象,所有绘制结果被绘制在这个Bitmap对象上面
		for (int i = 0; i < size; i++) {
			if (i==currentPosition) {
				canvas.drawBitmap(bitmapRed, startX, 0, null);
				startX += pointWidth;
			} else {
				canvas.drawBitmap(bitmapBlack, startX, 0, null);
				startX += pointWidth;
			}
		}

		return b;
	}
};
