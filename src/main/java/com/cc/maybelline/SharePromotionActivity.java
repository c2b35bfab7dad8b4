/*
 * Shows a promotion's image, date range and name in a fixed-ratio card, saves that card as an
 * image file, and shares it with fixed text through ShareSDK to the platform named in the intent.
 * initPage sizes the card and image, then setData loads the image and, once a bitmap arrives, sets
 * imgLoaded and writes the card snapshot to path. The share button does nothing until imgLoaded is
 * set; it then logs analytics and calls share, which shows a progress dialog and registers a
 * listener. The listener posts ON_ERROR, ON_COMPLETE or ON_CANCEL through handler, and
 * dealWithMessage dismisses the dialog and shows the result.
 */
package com.cc.maybelline;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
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
import android.widget.ImageView.ScaleType;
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

import com.cc.maybelline.adapter.AdapterStringUtil;
import com.cc.maybelline.bean.PromotionBean;
import com.cc.maybelline.imageutil.AsyncImageLoader;
import com.cc.maybelline.imageutil.AsyncImageLoader.ImageCallback;
import com.cc.maybelline.tools.JsonUtils;
import com.cc.maybelline.tools.Tools;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.inmobi.adtracker.androidsdk.IMAdTracker;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 分享页面-潮装优惠
 * 
 */
public class SharePromotionActivity extends BaseActivity {

	private LinearLayout backBtn;
	// 分享按钮
	private TextView shareBtn;

	/**
	 * The card layout that is drawn into the shared image; its size comes from setShareViewSize,
	 * and viewCovertBitmap measures it at that size.
	 */
	private RelativeLayout shareView;
	private EditText edit;
	private ImageView img;
	private TextView dateTv, storeNameTv;

	/**
	 * Its background must be an AnimationDrawable, because setData casts it to start and stop the
	 * loading animation.
	 */
	private ImageView loading;
	// 图片是否加载完
	private boolean imgLoaded;

	/**
	 * Set from the intent only when a promotion bean is present; it is compared with "SinaWeibo",
	 * "TencentWeibo", "Wechat" and "WechatMoments".
	 */
	private String platform;

	// 分享
	private final String shareText = "跟美宝莲潮妆学院APP学化妆，还能立刻看到各种新优惠！彩妆礼品来就送，先到先得啊！姐妹们，快点下载，一起学潮妆，享优惠！";
	/**
	 * Appended to the share text for every platform, and also set as the link for both WeChat
	 * targets.
	 */
	private final String url = "http://app.example/mobile.ashx";
	/**
	 * The snapshot is written here and the same file is passed as imagePath to every platform.
	 */
	private String path = AsyncImageLoader.PATH + "shareImg_promotion.jpg";
	private String shareTitle = "美宝莲潮妆学院";
	/**
	 * These codes must match the cases in dealWithMessage.
	 */
	private static final int ON_ERROR = 21;
	private static final int ON_COMPLETE = 22;
	private static final int ON_CANCEL = 23;
	private String storeName;

	@Override
	protected int setLayout() {
		return R.layout.share_promotion;
	}

	@Override
	protected void initPage() {
		setTitle("潮装优惠");
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);

		img = (ImageView) findViewById(R.id.img);
		dateTv = (TextView) findViewById(R.id.dateTv);
		storeNameTv = (TextView) findViewById(R.id.storeNameTv);

		edit = (EditText) findViewById(R.id.edit);
		// This text is for display only: the share button passes the constant shareText + url, so
		// edits made here are not sent.
		edit.setText(addSpace(shareText + url));
		shareView = (RelativeLayout) findViewById(R.id.topLayout);

		shareBtn = (TextView) findViewById(R.id.shareBtn);
		shareBtn.setOnClickListener(this);

		loading = (ImageView) findViewById(R.id.loading);

		// The card gets its size before any data or snapshot exists, because viewCovertBitmap
		// reads the layout params directly.
		setShareViewSize(shareView);
		if (getIntent() != null) {
			PromotionBean bean = (PromotionBean) getIntent().getSerializableExtra("promotion");
			if (bean != null) {
				setImgSize(img);
				storeName = bean.PromotionTypes;
				setData(bean);
				platform = getIntent().getStringExtra("platform");
			}
		}
	}

	@Override
	protected void onClickSuActivity(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.shareBtn:
			// imgLoaded becomes true only when a non-null bitmap arrives, so while offline or
			// while a load is failing, every tap shows this toast.
			if (!imgLoaded) {
				Toast.makeText(this, "请等待图片加载完成再分享", Toast.LENGTH_SHORT).show();

			} else {
				eventAction(platform);
				share(platform, shareText + url, path);
			}
			break;
		}
	}

	/**
	 * Maps each of the four platform names to one analytics event and one InMobi goal with
	 * matching labels; a null or unknown name sends nothing.
	 */
	private void eventAction(String platform) {
		if (platform != null) {
			if (platform.equals("SinaWeibo")) {
				EasyTracker.getInstance(this).send(MapBuilder.createEvent("Share", "Sinaweibo_p", "分享-新浪微博", 0L).build());
				IMAdTracker.getInstance().reportCustomGoal("Sinaweibo_p");
			} else if (platform.equals("TencentWeibo")) {
				EasyTracker.getInstance(this).send(MapBuilder.createEvent("Share", "Tencentweibo_p", "分享-腾讯微博", 0L).build());
				IMAdTracker.getInstance().reportCustomGoal("Tencentweibo_p");

			} else if (platform.equals("Wechat")) {
				EasyTracker.getInstance(this).send(MapBuilder.createEvent("Share", "WechatFriend_p", "分享-微信好友", 0L).build());
				IMAdTracker.getInstance().reportCustomGoal("WechatFriend_p");
			} else if (platform.equals("WechatMoments")) {
				EasyTracker.getInstance(this).send(MapBuilder.createEvent("Share", "WechatMoment_p", "分享-微信朋友圈", 0L).build());
				IMAdTracker.getInstance().reportCustomGoal("WechatMoment_p");
			}
		}
	}

	// 设置数据
	private void setData(PromotionBean bean) {
		if (bean != null) {
			// When offline, no text or image is set and imgLoaded stays false, so sharing stays
			// blocked for this activity instance.
			if (!Tools.isAccessNetwork(this)) {
				Toast.makeText(this, "请检查网络是否正常", Toast.LENGTH_SHORT).show();
			} else {
				dateTv.setText(formatDate(bean.DateStart, bean.DateEnd));
				storeNameTv.setText(addSpace(bean.PromotionTypes));
				// The animation keeps running until a non-null bitmap arrives; a null result from
				// either path leaves it running.
				final AnimationDrawable animationDrawable = (AnimationDrawable) loading.getBackground();
				animationDrawable.start();
				String imgUrl = "http://app.example" + bean.ImageUrl;
				// The returned bitmap and the callback follow identical steps. Whichever delivers
				// a non-null bitmap shows it, marks it loaded and writes the snapshot.
				Bitmap bm = AsyncImageLoader.loadDrawable(imgUrl, new ImageCallback() {

					@Override
					public void imageLoaded(Bitmap bitmap, String imageUrl) {
						if (bitmap != null) {
							animationDrawable.stop();
							img.setImageBitmap(bitmap);
							img.setScaleType(ScaleType.FIT_XY);
							imgLoaded = true;
							// The snapshot is taken after the bitmap is set, so the saved file
							// includes the promotion image.
							saveBitmap(viewCovertBitmap(shareView), path);
						}
					}
				});
				if (bm != null) {
					animationDrawable.stop();
					img.setImageBitmap(bm);
					img.setScaleType(ScaleType.FIT_XY);
					imgLoaded = true;
					saveBitmap(viewCovertBitmap(shareView), path);
				}
			}
		}
	}

	// 加空格
	private Spanned addSpace(String str) {
		return Html.fromHtml("&nbsp;" + str + "&nbsp;");
	}

	// (整个布局宽高比率469*508，img宽高比率437*199)
	@SuppressWarnings("deprecation")
	private void setShareViewSize(View v) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Keeps the card at a 469:508 ratio with 90dp taken from the screen width: at 720px and
		// density 2, width is 540 and height is 508*540/469 ≈ 584.9, cast to 584.
		float width = dm.widthPixels - 90 * dm.density;
		float height = 508 * width / 469;
		if (v.getLayoutParams() != null) {
			v.getLayoutParams().width = (int) width;
			v.getLayoutParams().height = (int) height;
		}

	}

	// (整个布局宽高比率469*508，img宽高比率437*199)
	@SuppressWarnings("deprecation")
	private void setImgSize(View v) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Keeps the image at 437:199 with 110dp taken from the width: at 720px and density 2,
		// width is 500 and height is 199*500/437 ≈ 227.7, cast to 227.
		float width = dm.widthPixels - 110 * dm.density;
		float height = 199 * width / 437;
		if (v.getLayoutParams() != null) {
			v.getLayoutParams().width = (int) width;
			v.getLayoutParams().height = (int) height;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// For the two WeChat platforms, any resume dismisses the progress dialog, whatever the
		// listener reports; other platforms rely on dealWithMessage alone.
		if (platform != null) {
			if (platform.equals("Wechat") || platform.equals("WechatMoments")) {
				cancelProgressDialog();
			}
		}

	}

	@Override
	protected void dealWithMessage(Message msg) {
		// Each outcome first dismisses the dialog that share() opened, then shows a matching
		// toast.
		switch (msg.what) {
		case ON_ERROR:
			cancelProgressDialog();
			Toast.makeText(SharePromotionActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
			break;
		case ON_CANCEL:
			cancelProgressDialog();
			Toast.makeText(SharePromotionActivity.this, "你取消了分享", Toast.LENGTH_SHORT).show();
			break;
		case ON_COMPLETE:
			cancelProgressDialog();
			Toast.makeText(SharePromotionActivity.this, "分享成功", Toast.LENGTH_SHORT).show();

			break;
		}
	}

	/**
	 * 分享到平台
	 * 
	 * @param platform
	 *            平台类型
	 * @param content
	 *            文字址
	 * @param imgPath
	 *            图片的路径
	 */
	@SuppressWarnings("static-access")
	private void share(String platform, String content, String imgPath) {
		// The SDK is initialised on every share, before getPlatform is called.
		ShareSDK.initSDK(this);

		Log.e("share", "platform=" + platform);
		Log.e("share", "content=" + content);
		Log.e("share", "imgPath=" + imgPath);
		// 显示提示窗口
		showProgressDialog(null);

		// A platform name outside the four branches leaves sp null.
		ShareParams sp = null;
		if ("SinaWeibo".equals(platform)) {
			sp = sina(content, imgPath);
		} else if ("TencentWeibo".equals(platform)) {
			sp = tencent(content, imgPath);
		} else if ("Wechat".equals(platform)) {
			sp = wechat(content, imgPath);
		} else if ("WechatMoments".equals(platform)) {
			sp = wechatMoment(content, imgPath);
		}

		// 调用相应的分享平台分享
		Platform weibo = ShareSDK.getPlatform(this, platform);

		// The callbacks only post a message code; the dialog and toasts are handled in
		// dealWithMessage.
		weibo.setPlatformActionListener(new PlatformActionListener() {
			public void onError(Platform platform, int action, Throwable t) {
				handler.sendEmptyMessage(ON_ERROR);
				if (t != null) {
					Log.e("share", "onError=" + t.getMessage());
				}
			}

			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				handler.sendEmptyMessage(ON_COMPLETE);
				if (res != null) {
					Log.e("share", "onComplete--" + platform + ": " + JsonUtils.fromHashMap(res));
				}
			}

			public void onCancel(Platform platform, int action) {
				handler.sendEmptyMessage(ON_CANCEL);
			}
		});
		// 执行图文分享
		weibo.share(sp);

	}

	// 分享到微信
	private ShareParams wechat(String content, String imgPath) {
		Wechat.ShareParams sp = new Wechat.ShareParams();
		// The title passes through formatTitle and then Html.fromHtml, and is sent as plain text;
		// the moments variant below builds the same fields.
		sp.title = Html.fromHtml(AdapterStringUtil.formatTitle(shareTitle)).toString();
		sp.text = content;
		sp.imagePath = imgPath;
		sp.url = url;
		System.out.println("sp.url=" + sp.url);

		sp.shareType = 4;
		return sp;
	}

	// 分享到微信朋友圈
	private ShareParams wechatMoment(String content, String imgPath) {
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.title = Html.fromHtml(AdapterStringUtil.formatTitle(shareTitle)).toString();
		sp.text = content;
		sp.imagePath = imgPath;
		sp.url = url;
		System.out.println("sp.url=" + sp.url);

		sp.shareType = 4;
		return sp;
	}

	// 分享到新浪微博
	private ShareParams sina(String content, String imgPath) {
		// The Weibo parameters carry only text and a local image; the link reaches them only
		// inside the text.
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.text = content;
		sp.imagePath = imgPath;
		return sp;
	}

	// 分享到腾讯微博
	private ShareParams tencent(String content, String imgPath) {
		TencentWeibo.ShareParams sp = new TencentWeibo.ShareParams();
		sp.text = content;
		sp.imagePath = imgPath;
		return sp;
	}

	/**
	 * @param v
	 *            需要生成图片的View
	 * @return Bitmap对象
	 */
	private static Bitmap viewCovertBitmap(View v) {
		// The view is measured at the size setShareViewSize gave it and laid out at that size before
		// the cache is built. The cache bitmap belongs to the view, so callers write it out straight away.
		v.setDrawingCacheEnabled(true);
		v.measure(View.MeasureSpec.makeMeasureSpec(v.getLayoutParams().width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(v.getLayoutParams().height, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		v.buildDrawingCache();
		return v.getDrawingCache();
	}

	/**
	 * 生成图片
	 * 
	 * @param bitmap
	 *            Bitmap对象
	 * @param path
	 *            要生成图片的地址
	 */
	private void saveBitmap(Bitmap bitmap, String path) {
		// A null bitmap or path writes nothing, so any file already at the path stays in place.
		if (bitmap == null || path == null) {
			return;
		}
		File f = new File(path);
		f.canWrite();

		try {

			FileOutputStream fos = new FileOutputStream(f);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			// 以PNG格式写入文件
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			// Errors are printed and swallowed; imgLoaded was already set, so sharing goes ahead
			// even if this write failed.
			bos.flush();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新时间显示方式
	 */
	private SpannableString formatDate(long start, long end) {

		// 10位时间戳为秒，转成毫秒
		if ((start + "").length() == 10) {
			// A 10-digit value is treated as seconds and scaled to milliseconds; values of any
			// other length are used as milliseconds.
			start *= 1000;
		}
		if ((end + "").length() == 10) {
			end *= 1000;
		}

		// "dd MMM" in English gives a two-digit day, a space and a three-letter month. The
		// substrings below take the first two and last three characters.
		SimpleDateFormat formatter = new SimpleDateFormat("dd MMM", Locale.ENGLISH);

		Date curDate = new Date(start);
		String tempStr = formatter.format(curDate);
		// Each end becomes day, slash and uppercase month, six characters in all, which the span
		// offsets below rely on.
		String str01 = tempStr.substring(0, 2);
		String str02 = tempStr.substring(tempStr.length() - 3, tempStr.length()).toUpperCase();
		// 手动转成英文大写
		String str = str01 + "/" + str02;

		Date curDate1 = new Date(end);
		String tempStr1 = formatter.format(curDate1);
		String str11 = tempStr1.substring(0, 2);
		String str12 = tempStr1.substring(tempStr1.length() - 3, tempStr1.length()).toUpperCase();
		// 手动转成英文大写
		String str1 = str11 + "/" + str12;

		// 设置各部分的样式
		SpannableString ss = new SpannableString(Html.fromHtml(str + " - " + str1));
		// 样式
		ss.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Within each date the day and slash (0–3, later 9–12) get 35dp and the month (3–6, later
		// 12–15) gets 14dp; true means the sizes are in dip.
		ss.setSpan(new AbsoluteSizeSpan(35, true), 0, str01.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(14, true), str01.length() + 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 颜色
		ss.setSpan(new ForegroundColorSpan(Color.parseColor(getResources().getString(R.color.redColor))), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// 样式
		ss.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), str.length() + 3, str.length() + 3 + str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 大小
		ss.setSpan(new AbsoluteSizeSpan(35, true), str.length() + 3, str.length() + 3 + str11.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(14, true), str.length() + 3 + str11.length() + 1, str.length() + 3 + str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 颜色
		ss.setSpan(new ForegroundColorSpan(Color.parseColor(getResources().getString(R.color.redColor))), str.length() + 3, str.length() + 3 + str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return ss;
	}

}
