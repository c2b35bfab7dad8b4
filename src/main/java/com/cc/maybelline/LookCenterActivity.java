/*
 * Shows the signed-in member's centre: nickname, avatar, unread-notice badge, and links to profile
 * editing, points, questions and reservations. An avatar change goes from a popup to the camera or
 * album, then to cropping, then to a Base64 upload; logout also posts to the server. Both network
 * calls are PageRequest objects handed to requestServer, and each sends a Message whose what is
 * REQ_LOGOUT or REQ_UPDATEPHOTO and whose obj is the Tools status code. dealWithMessage routes
 * that Message. The reply holders loginHandler and jsonData are fields because a request fills
 * them and the matching deal method reads them afterwards.
 */
package com.cc.maybelline;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cc.maybelline.bean.UserBean;
import com.cc.maybelline.handler.DefaultJSONData;
import com.cc.maybelline.handler.LoginHandler;
import com.cc.maybelline.helper.NoticeHelper;
import com.cc.maybelline.imageutil.AsyncImageLoader;
import com.cc.maybelline.tools.ImageBase64;
import com.cc.maybelline.tools.PageRequest;
import com.cc.maybelline.tools.PublicParams;
import com.cc.maybelline.tools.Tools;
import com.cc.maybelline.tools.UploadPhotoUtil;
import com.cc.maybelline.tools.UserInfo;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.inmobi.adtracker.androidsdk.IMAdTracker;

import java.util.HashMap;

/**
 * 我的潮妆中心
 */
public class LookCenterActivity extends BaseActivity {

	/**
	 * Message codes placed in msg.what so dealWithMessage can tell the two request results apart;
	 * the status travels separately in obj.
	 */
	private static final int REQ_LOGOUT = 12;
	private static final int REQ_UPDATEPHOTO = 13;

	private LoginHandler loginHandler;
	private TextView logout;
	private TextView nickNameTv;
	private TextView edit;
	private TextView question;
	private TextView points;
	private LinearLayout backBtn;
	private TextView imgBtn;
	private ImageView imageView;
	private String imagePath;
	private String imgUrl;
	private TextView countTv;
	private TextView reservation;

	@Override
	protected int setLayout() {
		return R.layout.mylookcenter;
	}

	/**
	 * Builds the screen from the locally stored UserBean and pads the nickname with one space on
	 * each side, the same padding onResume uses.
	 */
	@Override
	protected void initPage() {
		super.selected = 5;
		setTitle("我的潮妆中心");

		UserBean userBean = UserInfo.getUserInfo(this);

		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		// 初始化用户头像
		imageView = (ImageView) findViewById(R.id.imageview);
		imgBtn = (TextView) findViewById(R.id.imgBtn);
		imgBtn.setOnClickListener(this);

		nickNameTv = (TextView) findViewById(R.id.nickName);
		edit = (TextView) findViewById(R.id.edit);
		nickNameTv.setText(" " + userBean.Nickname + " ");
		edit.setOnClickListener(this);
		// 我的积分
		points = (TextView) findViewById(R.id.points);
		points.setOnClickListener(this);
		question = (TextView) findViewById(R.id.question);
		question.setOnClickListener(this);

		logout = (TextView) findViewById(R.id.logout);
		logout.setOnClickListener(this);
		countTv = (TextView) findViewById(R.id.countTv);
		
		reservation = (TextView) findViewById(R.id.reservationTv);
		reservation.setOnClickListener(this);

		// 设置图片
		imgUrl = userBean.ImageUrl;
		if (!imgUrl.startsWith("http://"))
			imgUrl = "http://app.example" + userBean.ImageUrl;

		// Handles both ways the loader can answer: a bitmap returned at once is set just below,
		// and one delivered later is set in the callback. A null in either place leaves the view
		// unchanged.
		Bitmap bitmap = AsyncImageLoader.loadDrawable(imgUrl,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Bitmap imageDrawable, String imgUrl) {
						System.out.println("imageUrl=" + imgUrl);
						if (imageDrawable != null)
							imageView.setImageBitmap(imageDrawable);
					}
				});
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
	
	@Override
	protected String setScreenName() {
		return "个人中心";
	}

	/**
	 * Routes taps by view id. Points, questions and reservations each send an analytics event with
	 * value 0 before opening their screen, and the first two also report an InMobi custom goal.
	 */
	@Override
	protected void onClickSuActivity(View view) {
		switch (view.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.edit:
			Intent intent = new Intent(this, PersonInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.points:
			EasyTracker easyTracker = EasyTracker.getInstance(this);
			easyTracker.send(MapBuilder.createEvent("MyPoints", "MyPoints", "我的积分", (long) 0).build());
			IMAdTracker.getInstance().reportCustomGoal("我的积分");
			startActivity(new Intent(this,PointActivity.class));
			break;
		case R.id.imgBtn:
			showPopupwindow();
			break;
		case R.id.question:
			easyTracker = EasyTracker.getInstance(this);
			easyTracker.send(MapBuilder.createEvent("MyQ&A", "MyQ&A", "我的问题", (long) 0).build());
			IMAdTracker.getInstance().reportCustomGoal("我的问题");
			startActivity(new Intent(this, QuestionActivity.class));
			// Hides the unread badge at once; onResume recomputes it from NoticeHelper when this
			// screen comes back.
			countTv.setVisibility(View.GONE);
			break;
			
		case R.id.reservationTv:
			easyTracker = EasyTracker.getInstance(this);
			easyTracker.send(MapBuilder.createEvent("my reservation",  "my reservation", "我的预约", (long) 0).build());
			startActivity(new Intent(this, ReverationListActivity.class));
			break;
		case R.id.logout:
			// Logout runs as a request, so the local user data is cleared only in dealLogout, once
			// the result arrives.
			requestServer(requestLogout);
			break;
		}

	}

	// 点击头像弹出选择
	private void showPopupwindow() {
		// 获取自定义布局文件share_popuwindow.xml的视图
		View popupView = LayoutInflater.from(this).inflate(R.layout.share_popuwindow, null);
		// 创建PopupWindow实例,宽度填满,高度自适应
		final PopupWindow popuWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, false);
		// 设置动画效果
		popuWindow.setAnimationStyle(R.style.dialog_animation);
		// 设置位置
		popuWindow.showAtLocation(imageView, Gravity.BOTTOM, 0, 0);
		// 设置焦点
		popuWindow.setFocusable(true);
		// 刷新
		popuWindow.update();

		// Focus is set after showAtLocation, which is why update() is called to apply it. Each of
		// the three buttons dismisses the popup first; the photo and album buttons then hand off
		// to UploadPhotoUtil, whose results come back through onActivityResult.
		final TextView photoBtn = ((TextView) popupView
				.findViewById(R.id.share_popuWindow_photoBtn));
		final TextView albumBtn = ((TextView) popupView
				.findViewById(R.id.share_popuWindow_albumBtn));
		final TextView cancelBtn = ((TextView) popupView
				.findViewById(R.id.share_popuWindow_cancelBtn));

		photoBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popuWindow.dismiss();
				UploadPhotoUtil.chooseCameraPhoto(LookCenterActivity.this);
			}
		});

		albumBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popuWindow.dismiss();
				UploadPhotoUtil.chooseLocalPhoto(LookCenterActivity.this);
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popuWindow.dismiss();
			}
		});
	}

	/**
	 * Drives the avatar steps by request code. Camera and album results both go to the crop step
	 * with their data, and the crop result finishes the chain. resultCode is not read here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case UploadPhotoUtil.CROP_PHOTO:
			if (data != null) {
				// Clears the loader's entry for the current avatar URL before the cropped image
				// replaces it in the view.
				AsyncImageLoader.clearBitmap(imgUrl);
				imagePath = UploadPhotoUtil.getImageToView(this, data, imageView, false);
				// Only a non-empty saved path starts an upload; requestUploadImg reads imagePath
				// from this field.
				if (imagePath != null && !imagePath.equals("")) {
					requestServer(requestUploadImg);
				}
			}
			break;
		case UploadPhotoUtil.CAMERA_PHOTO:
			UploadPhotoUtil.startCropImage(this, data, requestCode);
			break;
		case UploadPhotoUtil.LOCAL_PHOTO:
			UploadPhotoUtil.startCropImage(this, data, requestCode);
			break;
		}
	}

	/**
	 * Sends the token and the image as Base64 text. The LoginHandler parses the reply and stays in
	 * its field so that dealUpdatePhoto can save its userBean on STATUS_OK.
	 */
	private PageRequest requestUploadImg = new PageRequest() {
		@Override
		public void requestServer() {

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("token", PublicParams.getToken(LookCenterActivity.this));
			params.put("newPhoto", ImageBase64.GetImageStr(imagePath));
			loginHandler = new LoginHandler();
			int requestResult = Tools.reqPost(LookCenterActivity.this,
					"http://app.example/umbraco/api/MobileMemberApi/UpdatePhoto", params, loginHandler, false, null);

			Message msg = handler.obtainMessage();
			msg.what = REQ_UPDATEPHOTO;
			msg.obj = requestResult;
			handler.sendMessage(msg);
		}
	};

	/**
	 * Posts with no parameters; jsonData keeps the parsed reply for dealLogout to read.
	 */
	private PageRequest requestLogout = new PageRequest() {
		@Override
		public void requestServer() {

			jsonData = new DefaultJSONData();
			int result = Tools.reqPost(LookCenterActivity.this, "http://app.example/umbraco/api/MobileMemberApi/Logout",
					null, jsonData, false, null);

			Message msg = handler.obtainMessage();
			msg.what = REQ_LOGOUT;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	};

	private DefaultJSONData jsonData;

	@Override
	protected void dealWithMessage(Message msg) {
		switch (msg.what) {
		case REQ_LOGOUT:
			dealLogout(msg);
			break;
		case REQ_UPDATEPHOTO:
			dealUpdatePhoto(msg);
			break;
		}

	}

	private void dealLogout(Message msg) {
		int requestResult = (Integer) msg.obj;

		switch (requestResult) {
		case 1:
			UserInfo.saveUserInfo(this, loginHandler.userBean);
			break;
		case Tools.STATUS_OK:
			UserInfo.logout(this);
			// The reply's result, with its double quotes stripped, becomes the stored token: a
			// result of "\"x1\"" is saved as x1. The screen then closes.
			PublicParams.setToken(this, jsonData.result.replace("\"", ""));
			finish();
			break;
		// A session the server already treats as expired still clears the local user and closes
		// the screen, as a successful logout does, but without a token update.
		case Tools.STATUS_NEED_LOGIN:
			UserInfo.logout(this);
			finish();
			break;
		}
	}

	// 上传头像
	private void dealUpdatePhoto(Message msg) {
		// Any status other than STATUS_OK leaves the stored user unchanged, even though the image
		// view already shows the cropped picture.
		int result = (Integer) msg.obj;
		switch (result) {
		case Tools.STATUS_OK:
			UserInfo.saveUserInfo(this, loginHandler.userBean);
			break;
		}
	}

	/**
	 * Re-reads the stored user and notice count on every resume, so a nickname edited in
	 * PersonInfoActivity and new notices appear on return. A count of exactly "0" hides the badge;
	 * any other value is shown as its text.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		UserBean userBean = UserInfo.getUserInfo(this);
		nickNameTv.setText(" " + userBean.Nickname + " ");
		if (NoticeHelper.getNoticeCount(this).equals("0")) {
			countTv.setVisibility(View.GONE);
		} else {
			countTv.setVisibility(View.VISIBLE);
			countTv.setText(NoticeHelper.getNoticeCount(this));
		}
	}

}
