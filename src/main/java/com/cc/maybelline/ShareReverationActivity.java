/*
 * Builds a shareable card for a reservation passed in the intent, saves it as an image file and
 * shares that image with text to one of four social platforms through ShareSDK. initPage fills the
 * card's views from the reservation, sizes them to the screen, then renders the card to a bitmap
 * and writes it to path, so the image exists before any share starts. The share button records
 * analytics and opens a menu; the chosen platform name drives both eventAction and share. Share
 * results come back on SDK callbacks, are posted to the handler as message codes and shown by
 * dealWithMessage, which also closes the progress dialog that share opened.
 */
package com.cc.maybelline;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.cc.maybelline.bean.ReservationBean;
import com.cc.maybelline.imageutil.AsyncImageLoader;
import com.cc.maybelline.tools.DateUtil;
import com.cc.maybelline.tools.JsonUtils;
import com.cc.maybelline.view.TellFriendMenu;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.inmobi.adtracker.androidsdk.IMAdTracker;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class ShareReverationActivity extends BaseActivity {
	
	private ImageView img;
	private TextView dateTv,timeTv,descTv;
	private EditText editText;
	private RelativeLayout shareLayout;
	private TextView shareBtn;
	private LinearLayout backBtn;
	/**
	 * Fixed file location, written once in initPage and read again by every share call, so each
	 * share sends the most recently rendered card.
	 */
	private String path = AsyncImageLoader.PATH+"shareImg.jpg";
	/**
	 * Message codes posted by the share listener and dispatched in dealWithMessage.
	 */
	private final static int ON_ERROR=21,ON_COMPLETE=22,ON_CANCEL=23;
	/**
	 * Set in initPage only when a reservation is present and read later by the ShareParams
	 * builders; without a reservation they stay null.
	 */
	private String content,url,title;
	/**
	 * Platform name from the intent, checked only in onResume.
	 */
	private String platform;
	
	@Override
	protected void initPage() {
		ReservationBean reveration=null;
		if(getIntent()!=null){
			reveration=(ReservationBean) getIntent().getSerializableExtra("reveration");
			platform = getIntent().getStringExtra("platform");
		}	
		
		setTitle("我的预约");
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		img = (ImageView) findViewById(R.id.img);
		descTv = (TextView) findViewById(R.id.descTv);
		dateTv = (TextView) findViewById(R.id.dateTv);
		timeTv = (TextView) findViewById(R.id.timeTv);
		editText = (EditText) findViewById(R.id.edit);
		shareBtn = (TextView) findViewById(R.id.shareBtn);
		shareBtn.setOnClickListener(this);
		shareLayout = (RelativeLayout) findViewById(R.id.topLayout);
		
		setShareViewSize(shareLayout);
		setImgSize(img);
		
		url = "http://app.example/mobile.ashx";
		System.out.println("url="+url);
		
		if(reveration!=null){
			descTv.setText(addSpace(reveration.PreferredLook));
			
			// A zero time leaves dateTv untouched; see setTime.
			setTime(DateUtil.getTimeMillis(reveration.Time, "yyyy/MM/dd HH:mm"));
			
			String[] time=null;
			if(reveration.Time!=null){
				// The Time string is split on a space, so the second part is the clock time, e.g.
				// "14:00", which getTime turns into a range.
				time = reveration.Time.trim().split(" ");
			}
			
			if(time!=null && time.length>=2){
				timeTv.setText(addSpace(getTime(time[1])));
			}
			
			title="我已预约学"+reveration.PreferredLook;
			content = "我刚用示例彩妆课堂手机APP预约了#"+reveration.Venue+reveration.PreferredLook+"#活动，可以体验明星彩妆师现场私人教学，好期待这个活动！" +
					"姐妹们，名额有限，快去预约吧！"+url; 
			editText.setText(addSpace(content));
		}
		
		// Must run last: the card can only be captured after setShareViewSize and the text setters
		// have given it its final size and content.
		saveBitmap(viewCovertBitmap(shareLayout), path);
		
	}
	
	/**
	 * The HTML entity becomes one non-breaking space on each side, padding the text inside its
	 * background.
	 */
	private Spanned addSpace(String str){
		return Html.fromHtml("&nbsp;"+str+"&nbsp;");
	}
	
	/**
	 * Width is the screen width less 90dp, and height keeps a 508:469 ratio; e.g. 1080px at
	 * density 3 gives 810 by 877 pixels.
	 */
	private void setShareViewSize(View view){
		DisplayMetrics dm  = getResources().getDisplayMetrics();
		
		float width = dm.widthPixels - 90*dm.density;
		float height = width*508/469;
		
		if(view.getLayoutParams()!=null){
			view.getLayoutParams().width = (int) width;
			view.getLayoutParams().height = (int) height;
		}
	}
	
	/**
	 * Same approach with 110dp removed and a 199:437 ratio; e.g. 1080px at density 3 gives 750 by
	 * 341 pixels.
	 */
	private void setImgSize(View view){
		DisplayMetrics dm  = getResources().getDisplayMetrics();
		
		float width = dm.widthPixels - 110*dm.density;
		float height = width*199/437;
		
		if(view.getLayoutParams()!=null){
			view.getLayoutParams().width = (int) width;
			view.getLayoutParams().height = (int) height;
		}
	}

	private void setTime(long time){

		if(time==0){
			return ;
		}
		
		// A 10-digit value is read as seconds and scaled to milliseconds.
		if((time+"").length()==10){
			time = time*1000;
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM",Locale.ENGLISH);
		java.util.Date date = new java.util.Date(time);

		String date1=sdf.format(date);
		String tv1 = date1.substring(0, 2);
		// With English "dd MMM" output such as "05 Mar", tv1 is "05" and tv2 is "MAR", giving
		// "05/MAR".
		String tv2 = date1.substring(date1.length()-3, date1.length()).toUpperCase();
		date1 = tv1+"/"+tv2;

		SpannableString ss = new SpannableString(Html.fromHtml(date1));
		ss.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, tv1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//斜体
		// Day plus slash (indices 0 to 3) are drawn at 28dp, the month after it at 14dp, and the
		// whole string in the red color resource.
		ss.setSpan(new AbsoluteSizeSpan(28,true), 0, tv1.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(14,true), tv1.length()+1, date1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor(getResources().getString(R.color.redColor))), 0, date1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//前景色

		dateTv.setText(ss);
	}

	private String getTime(String time){
		if(time==null){
			return "";
		}else if(time.equals("") || time.length()<5){
			return time;
		}
		
		try {
			// Takes the two hour digits before ":mm"; e.g. "14:00" gives 14 and the result
			// "14:00-15:00". If parsing fails the input is returned as it was.
			int tv1 = Integer.parseInt(time.substring(time.length()-5, time.length()-3));
			time = time+"-"+(tv1+1)+time.substring(time.length()-3, time.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return time;
	}
	
	@Override
	protected int setLayout() {
		return R.layout.tellfriend;
	}

	@Override
	protected void onClickSuActivity(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;

		case R.id.shareBtn:
			
			// The generic share event is recorded on every button press, before any platform is
			// chosen.
			EasyTracker.getInstance(this).send(MapBuilder.createEvent("share_to_friend",
												"share_r",
												"告知好友-分享", 0L).build());
			IMAdTracker.getInstance().reportCustomGoal("share_r");
			
			// The menu reports the platform name, which must match one of the four names in
			// eventAction and share for a tracked, configured share.
			new TellFriendMenu(this,v).setOnClickShareMenuListener(new TellFriendMenu.OnClickShareMenuListener() {
				
				@Override
				public void OnClickShareMenu(View v, String name) {

					eventAction(name);
					
					share(name, content, path);
				}
			});
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Sends one Google Analytics event and one InMobi goal per recognised platform; null or other
	 * names send nothing.
	 */
	private void eventAction(String name){
		
		if(name==null){
			return ;
		}
		
		if(name.equals("SinaWeibo")){//新浪微博
			 EasyTracker.getInstance(ShareReverationActivity.this).send(MapBuilder.createEvent(
					 	"Share",
	                    "Sinaweibo_r",
	                    "分享-新浪微博", 0L).build());
			 IMAdTracker.getInstance().reportCustomGoal("Sinaweibo_r");
		}else if(name.equals("TencentWeibo")){//腾讯微博
			EasyTracker.getInstance(ShareReverationActivity.this).send(MapBuilder.createEvent(
					"Share",
					"Tencentweibo_r",
	                "分享-腾讯微博", 0L).build());
			IMAdTracker.getInstance().reportCustomGoal("Tencentweibo_r");
		}else if(name.equals("Wechat")){//微信好友
			EasyTracker.getInstance(ShareReverationActivity.this).send(MapBuilder.createEvent(
					"Share",
					"WechatFriend_r",
					"分享-微信好友", 0L).build());
			IMAdTracker.getInstance().reportCustomGoal("WechatFriend_r");
		}else if(name.equals("WechatMoments")){//微信朋友圈
			EasyTracker.getInstance(ShareReverationActivity.this).send(MapBuilder.createEvent(
					"Share",
					"WechatMoment_r",
					"分享-微信朋友圈", 0L).build());
			IMAdTracker.getInstance().reportCustomGoal("WechatMoment_r");
		}
	}
	
	/** 将视图转换为图片 */
    private static Bitmap viewCovertBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        // The card is measured at the size setShareViewSize gave it, and the layout at the origin
        // gives the cache a size to draw into.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getLayoutParams().width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getLayoutParams().height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        // The returned bitmap is the view's drawing cache and is written to disk straight away by
        // saveBitmap.
        return view.getDrawingCache();
    }
    
    @Override
    protected void dealWithMessage(Message msg) {
    	// Every result code first closes the progress dialog opened in share, then shows a short
    	// toast.
    	switch (msg.what) {
		case ON_COMPLETE:
			cancelProgressDialog();
			Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
			break;
		case ON_ERROR:
			cancelProgressDialog();
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
			break;
		case ON_CANCEL:
			cancelProgressDialog();
			Toast.makeText(this, "你取消了分享", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
    }
    
    private void share(String name,String content,final String imgPath){
    	
    	// The SDK is initialised before getPlatform is called, on every share.
    	ShareSDK.initSDK(this);
    	Log.e("share", "platform="+name);
    	Log.e("share", "content="+content);
    	Log.e("share", "imgPath="+imgPath);
    	
    	// This dialog stays up until a listener callback arrives or, for WeChat, until onResume
    	// dismisses it.
    	showProgressDialog(null);

		ShareParams sp = null;
		if("SinaWeibo".equals(name)) {//新浪微博
			sp = sina(content, imgPath);
		}else if("TencentWeibo".equals(name)) {//腾讯微博
			sp = tencent(content, imgPath);
		}else if("Wechat".equals(name)) {//微信好友
			sp = wechat(content, imgPath);
		}else if("WechatMoments".equals(name)) {//微信朋友圈
			sp = wechatMoment(content, imgPath);
		}

		Platform weibo = ShareSDK.getPlatform(this, name);
		weibo.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				// 操作失败的处理代码
				handler.sendEmptyMessage(ON_ERROR);
				if(t!=null){
					Log.e("share", "onError="+t.getMessage());
				}
			}

			@Override
			public void onComplete(Platform platform, int action,HashMap<String, Object> res) {
				// 操作成功的处理代码
				handler.sendEmptyMessage(ON_COMPLETE);
				if (res != null) {
					Log.e("share", "onComplete--" + platform + ": "+ JsonUtils.fromHashMap(res));
				}
			}

			@Override
			public void onCancel(Platform platform, int action) {
				// 操作取消的处理代码
				handler.sendEmptyMessage(ON_CANCEL);
			}
		});

		
		weibo.share(sp);
    	
    }
    
    /**
     * WeChat targets get a title and url as well as text and the saved card image.
     */
    private ShareParams wechat(String content,String imgPath) {
    	Wechat.ShareParams sp = new Wechat.ShareParams();
	    sp.title =title;
	    sp.text = content; 
	    sp.imagePath = imgPath;
	    sp.url = url;

	    sp.shareType = 4;//网页类型
    	return sp;
    }
    
    private ShareParams wechatMoment(String content,String imgPath) {
    	WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.title =title;
	    sp.text = content; 
	    sp.imagePath = imgPath;
	    sp.url = url;

	    sp.shareType = 4;//网页类型
    	return sp;
    }
    
    private ShareParams sina(String content,String imgPath) {
    	SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.text = content; 
		sp.imagePath = imgPath;
    	return sp;
    }
    
    private ShareParams tencent(String content,String imgPath) {
    	TencentWeibo.ShareParams sp = new TencentWeibo.ShareParams();
		sp.text = content; 
		sp.imagePath = imgPath;
    	return sp;
    }
    
    /**
	 * 保存文件
	 * @param bitmap
	 */
	private void saveBitmap(Bitmap bitmap,String path)
	{
		// A null bitmap or path writes nothing.
		if(bitmap==null || path==null){

			return ;
		}

		File imageFile = new File(path);

		imageFile.canWrite();

		try
		{
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imageFile));
			// The image is written as PNG at full quality; any I/O error is only printed, leaving
			// the previous file if one existed.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.flush();
			bos.close();

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Covers the case where the user returns from the WeChat app, closing the progress dialog
		// on resume.
		if(platform!=null && (platform.equals("Wechat") || platform.equals("WechatMoments"))){
			cancelProgressDialog();
		}
	}
}
