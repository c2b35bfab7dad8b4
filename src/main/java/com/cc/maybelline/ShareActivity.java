/*
 * Shows a preview of a scanned product look and shares it, with preset text, to one of four social
 * platforms through ShareSDK. initPage reads platform, lookName and lookImageUrl from the intent,
 * fills the preview and text, and loads the product image. Once the image is shown, the preview
 * layout is rendered to a bitmap and written to path. The share button is blocked while the
 * loading layout is visible, so share cannot run before that save has been attempted. Results come
 * back from PlatformActionListener as ON_ERROR, ON_COMPLETE or ON_CANCEL messages, which
 * dealWithMessage turns into toasts after closing the progress dialog.
 */
package com.cc.maybelline;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.cc.maybelline.adapter.AdapterStringUtil;
import com.cc.maybelline.imageutil.AsyncImageLoader;
import com.cc.maybelline.tools.JsonUtils;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.inmobi.adtracker.androidsdk.IMAdTracker;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class ShareActivity extends BaseActivity{
	/**
	 * Message codes posted by the share listener and matched in dealWithMessage.
	 */
	private static final int ON_ERROR = 21;
	private static final int ON_COMPLETE = 22;
	private static final int ON_CANCEL = 23;
	private LinearLayout backBtn;
	private TextView shareBtn;
	private String platform;
	private String lookName;
	private TextView lookNameTv;
	private String lookImageUrl;
	private ImageView img;
	private RelativeLayout shareImg;
	private TextView backTitle;
	private EditText shareEt;
	private String content;
	/**
	 * Fixed file for the rendered preview; every image load overwrites it, and share passes it as
	 * the image to post.
	 */
	private String path = AsyncImageLoader.PATH + "shareImg.jpg";
	private LinearLayout loadingLayout;
	private ImageView loading;
	
	@Override
	protected int setLayout() {
		return R.layout.share_maybelline;
	}

	@Override
	protected void initPage() {
		setRightLabelbg(0);
		backBtn = (LinearLayout)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		shareBtn = (TextView) findViewById(R.id.shareBtn);
		shareBtn.setOnClickListener(this);
		
		lookNameTv = (TextView)findViewById(R.id.lookName);
		img = (ImageView) findViewById(R.id.img);
		shareImg = (RelativeLayout) findViewById(R.id.shareImgLayout);
		backTitle = (TextView) findViewById(R.id.backTitle);
		shareEt = (EditText) findViewById(R.id.shareEt);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		loading = (ImageView) findViewById(R.id.loading);
		
		// The cast requires the loading view's background to be an AnimationDrawable; it animates
		// until the product image arrives.
		final AnimationDrawable animationDrawable = (AnimationDrawable) loading.getBackground();
		animationDrawable.start();
		
		if(getIntent()!=null){
			platform = getIntent().getStringExtra("platform");
			lookName = getIntent().getStringExtra("lookName");
			lookName = "".equals(lookName)?"":lookName;
			lookImageUrl = getIntent().getStringExtra("lookImageUrl");
		}
		lookNameTv.setText(Html.fromHtml(AdapterStringUtil.formatTitle(lookName)));
		// Every platform gets the same title and only the label differs; any value other than the
		// first three names, null included, shows the moments label.
		if("SinaWeibo".equals(platform)){
			setTitle("分享");
			backTitle.setText("新浪微博");
		}else if("TencentWeibo".equals(platform)){
			setTitle("分享");
			backTitle.setText("腾讯微博");
		}else if("Wechat".equals(platform)){
			setTitle("分享");
			backTitle.setText("微信");
		}else{
			setTitle("分享");
			backTitle.setText("微信朋友圈");
		}
		// The share text is fixed here, and share is later passed this field rather than shareEt's
		// current text.
		content = "我刚用示例品牌手机APP扫了" + lookName + "的条形码，产品的使用方法一下就出来了，还学到用它搭配出各种妆，看着就学会了，超好用的！姐妹们，还等什么，快去下载吧！ http://app.example/mobile.ashx";
		shareEt.setText(content);
		
		String imgUrl = "http://app.example"+lookImageUrl;
		// loadDrawable either returns a bitmap at once or delivers it later to the callback. Both
		// paths run the same steps: show it, stop the spinner, hide loadingLayout (which unlocks
		// sharing) and save a snapshot of shareImg.
		Bitmap bitmap = AsyncImageLoader.loadDrawable(imgUrl, new AsyncImageLoader.ImageCallback() {
			
			@Override
			public void imageLoaded(Bitmap bitmap, String imageUrl) {
				if(bitmap!=null){
					img.setImageBitmap(bitmap);
					animationDrawable.stop();
					loadingLayout.setVisibility(View.GONE);
					saveBitmap(viewCovertBitmap(shareImg), path);
				}
			}
		});
		if(bitmap!=null){
			img.setImageBitmap(bitmap);
			animationDrawable.stop();
			loadingLayout.setVisibility(View.GONE);
			saveBitmap(viewCovertBitmap(shareImg), path);
		}else{
			img.setImageBitmap(null);
		}
	}
	
	/**
	 * Renders a view to a bitmap at its natural size. Both measure specs are UNSPECIFIED, so the
	 * view is laid out at the width and height it asks for. The returned bitmap is the view's
	 * drawing cache itself.
	 */
	private static Bitmap viewCovertBitmap(View view){  
		view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
        			 View.MeasureSpec.makeMeasureSpec(0,  View.MeasureSpec.UNSPECIFIED));    
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());    
        view.buildDrawingCache();    
        return view.getDrawingCache();          
    }  

	@Override
	protected void onClickSuActivity(View view) {
		switch (view.getId()) {
		case R.id.shareBtn:
			// A visible loading layout means the image has not arrived yet, so the file at path
			// may not have been written.
			if(loadingLayout.getVisibility()==View.VISIBLE){
				Toast.makeText(this, "请待图片加载完成再分享", Toast.LENGTH_SHORT).show();
			}else{
				eventAction(platform);
				share(platform,content,path);
			}
			break;
		case R.id.backBtn:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends one analytics event and one custom goal for each known platform name; null or unknown
	 * values send nothing.
	 */
	private void eventAction(String type){
		if(type!=null){
			if(type.equals("SinaWeibo")){
			    EasyTracker easyTracker1 = EasyTracker.getInstance(this);
			    easyTracker1.send(MapBuilder.createEvent("Share", "SinaWeibo", "新浪微博分享", (long)0).build());
			    IMAdTracker.getInstance().reportCustomGoal("Share - Sina Weibo");
			}else if(type.equals("TencentWeibo")){
			    EasyTracker easyTracker = EasyTracker.getInstance(this);
			    easyTracker.send(MapBuilder.createEvent("Share", "TencentWeibo", "腾讯微博分享", (long)0).build());
			    IMAdTracker.getInstance().reportCustomGoal("Share - Tencent Weibo");
			}else if(type.equals("Wechat")){
			    EasyTracker easyTracker = EasyTracker.getInstance(this);
			    easyTracker.send(MapBuilder.createEvent("Share", "WeChatFriend", "微信好友分享", (long)0).build());
			    IMAdTracker.getInstance().reportCustomGoal("Share - WeChat Friend");
			}else if(type.equals("WechatMoments")){
			    EasyTracker easyTracker = EasyTracker.getInstance(this);
			    easyTracker.send(MapBuilder.createEvent("Share", "WeChatMoments", "微信朋友圈分享", (long)0).build());
			    IMAdTracker.getInstance().reportCustomGoal("Share - WeChat Moments");
			}
		}
	}

	@Override
	protected void dealWithMessage(Message msg) {
		switch (msg.what) {
		case ON_ERROR:
			cancelProgressDialog();
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
			break;
		case ON_COMPLETE:
			cancelProgressDialog();
			Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
			break;
		case ON_CANCEL:
			cancelProgressDialog();
			Toast.makeText(this, "你取消了分享", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows a progress dialog, builds platform-specific params and starts the share. The dialog
	 * closes when a listener callback reaches dealWithMessage or, for the two WeChat platforms, in
	 * onResume. The same platform string is passed to ShareSDK.getPlatform, so it must be a name
	 * the SDK recognises.
	 */
	private void share(String platform, String content, String imgPath){
		ShareSDK.initSDK(this);
		
		Log.e("share", "platform=" + platform);
		Log.e("share", "content=" + content);
		Log.e("share", "imgPath=" + imgPath);
		showProgressDialog(null);
		
		Platform.ShareParams sp = null;
		if("SinaWeibo".equals(platform)){
			sp = sina(content, imgPath);
		}else if("TencentWeibo".equals(platform)){
			sp = tencent(content, imgPath);
		}else if("Wechat".equals(platform)){
			sp = wechat(content, imgPath);
		}else if("WechatMoments".equals(platform)){
			sp = wechatMoment(content, imgPath);
		}
		
		Platform weibo = ShareSDK.getPlatform(this, platform);
		weibo.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform arg0, int arg1, Throwable t) {
				// Listener callbacks only post message codes to handler, so toasts and dialog
				// changes happen in dealWithMessage.
				handler.sendEmptyMessage(ON_ERROR);
				if(t!=null){
					Log.e("share", "onError=" + t.getMessage());
				}
			}
			
			@Override
			public void onComplete(Platform platform, int arg1,
					HashMap<String, Object> params) {
				handler.sendEmptyMessage(ON_COMPLETE);
				if(params!=null){
					Log.e("share", "onComplete--" + platform + ": " + JsonUtils.fromHashMap(params));
				}
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
				handler.sendEmptyMessage(ON_CANCEL);
			}
		});
		weibo.share(sp);
	}

	/**
	 * WeChat friend and moments params are built the same way: formatTitle's HTML is rendered to
	 * plain text for the title, with the same link and shareType 4.
	 */
	private Platform.ShareParams wechat(String content, String imgPath) {
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.title = Html.fromHtml(AdapterStringUtil.formatTitle(lookName)).toString();
		sp.text = content;
		sp.imagePath = imgPath;
		sp.url = "http://app.example/mobile.ashx";
	 	sp.shareType=4;
		return sp;
	}
	
	private Platform.ShareParams wechatMoment(String content, String imgPath) {
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.title = Html.fromHtml(AdapterStringUtil.formatTitle(lookName)).toString();
		sp.text = content;
		sp.imagePath = imgPath;
		sp.url = "http://app.example/mobile.ashx";
	 	sp.shareType=4;
		return sp;
	}
	
	/**
	 * Weibo params carry only the text and the image path.
	 */
	private Platform.ShareParams sina(String content, String imgPath) {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.text = content;
		sp.imagePath = imgPath;
		return sp;
	}
	
	private Platform.ShareParams tencent(String content, String imgPath) {
		TencentWeibo.ShareParams sp = new TencentWeibo.ShareParams();
		sp.text = content;
		sp.imagePath = imgPath;
		return sp;
	}
	
	/**
	 * Writes the bitmap as PNG to path, replacing any earlier file; PNG is lossless, so the
	 * quality argument has no effect. Null input does nothing, and write errors are only printed.
	 */
	private void saveBitmap(Bitmap bitmap,String path){
		if(bitmap==null||path==null){
			return;
		}
		File imageFile = new File(path);
		imageFile.canWrite();
		try {
			BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(imageFile));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	@Override
	protected void onResume() {
		super.onResume();
		// For WeChat shares the progress dialog is also closed whenever the activity resumes, not
		// only when a listener message arrives.
		if(platform!=null && 
			(platform.equals("Wechat") || platform.equals("WechatMoments"))){
			cancelProgressDialog();
		}
	}
}
