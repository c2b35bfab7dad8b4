/*
 * Signs a user in either with an email or phone number and a password, or through a Sina Weibo,
 * Tencent Weibo or Renren account authorized via ShareSDK. Both paths store the server's answer in
 * loginHandler and post a REQ_LOGIN message whose obj is the request status. dealLogin then saves
 * the user and, when favorites were collected locally, uploads them with requestSetFavorites
 * before leaving. Social authorization failures reuse the REQ_SETFAVORITE message with ON_ERROR or
 * ON_CANCEL, so dealSetFavorite handles both upload results and social callbacks. When toLastPage
 * is set, the activity just closes after login instead of opening RecommendsActivity.
 */
package com.cc.maybelline;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.cc.maybelline.handler.DefaultJSONData;
import com.cc.maybelline.handler.LoginHandler;
import com.cc.maybelline.handler.SocialUserHandler;
import com.cc.maybelline.helper.FavoriteHelper;
import com.cc.maybelline.tools.JsonUtils;
import com.cc.maybelline.tools.PageRequest;
import com.cc.maybelline.tools.StringUtil;
import com.cc.maybelline.tools.Tools;
import com.cc.maybelline.tools.UserInfo;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.inmobi.adtracker.androidsdk.IMAdTracker;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录账号
 */
public class LoginActivity extends BaseActivity {
	/**
	 * REQ_LOGIN and REQ_SETFAVORITE are message what codes for the two requests. ON_ERROR,
	 * ON_COMPLETE and ON_CANCEL travel as the obj of a REQ_SETFAVORITE message and are matched in
	 * the same switch as the request status values.
	 */
	public static final int REQ_LOGIN = 11;
	public static final int REQ_SETFAVORITE = 12;
	public static final int ON_ERROR = 13;
	public static final int ON_COMPLETE = 14;
	public static final int ON_CANCEL = 15;
	private EditText userNameEt;
	private EditText pwdEt;
	private TextView loginBtn;
	private TextView registerBtn;
	private TextView forgotPwd;
	private TextView sinaBtn;
	private TextView tencentBtn;
	private TextView renrenBtn;
	
	/**
	 * Read from the starting intent. True means the caller wants control back after login rather
	 * than the recommendations screen.
	 */
	private boolean toLastPage;

	/**
	 * Filled only by checkInputContent when the input passes, and read by requestLogin.
	 */
	private HashMap<String, String> params;
	private LoginHandler loginHandler;
	/**
	 * Recreated for each social button, so the chosen platform name and the parsed profile belong
	 * to the current attempt. Both the ShareSDK callback and requestSocialLogin read it.
	 */
	private SocialUserHandler socialUserHandler;

	/**
	 * Locally kept favorites as returned by FavoriteHelper.getFavorite. The empty string means
	 * there is nothing to upload.
	 */
	private String favoriteLookIDs;

	@Override
	protected int setLayout() {
		return R.layout.login;
	}

	@Override
	protected void initPage() {
		selected = 3;
		setTitle("登录账号");
		setRightLabelbg(0);
		userNameEt = (EditText) findViewById(R.id.userName);
		pwdEt = (EditText) findViewById(R.id.password);
		loginBtn = (TextView) findViewById(R.id.loginBtn);
		loginBtn.setOnClickListener(this);
		registerBtn = (TextView) findViewById(R.id.registerBtn);
		registerBtn.setOnClickListener(this);
		forgotPwd = (TextView) findViewById(R.id.forgotPwd);
		forgotPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		forgotPwd.setOnClickListener(this);
		sinaBtn = (TextView) findViewById(R.id.sinaBtn);
		sinaBtn.setOnClickListener(this);
		tencentBtn = (TextView) findViewById(R.id.tencentBtn);
		tencentBtn.setOnClickListener(this);
		renrenBtn = (TextView) findViewById(R.id.renrenBtn);
		renrenBtn.setOnClickListener(this);
		if(getIntent()!=null)
			toLastPage = getIntent().getBooleanExtra("toLastPage", false);
	}
	
	@Override
	protected void onClickSuActivity(View v) {
		switch (v.getId()) {
		case R.id.loginBtn:
			// Analytics events are sent only after the input passes, right before the request.
			if(checkInputContent()){
				EasyTracker.getInstance(this).send(MapBuilder.createEvent("Login","EmailMobile","登录-手机、邮箱",0L).build());
				IMAdTracker.getInstance().reportCustomGoal("EmailMobile");
				requestServer(requestLogin);
			}
			break;
		case R.id.registerBtn:
			Intent i = new Intent(this, RegisterActivity.class);
			startActivity(i);
			break;
		case R.id.forgotPwd:
			startActivity(new Intent(this, ForgotPwdActivity.class));
			break;
		case R.id.sinaBtn:
			EasyTracker.getInstance(this).send(MapBuilder.createEvent("Login","SinaWeibo","登录-新浪",0L).build());
			IMAdTracker.getInstance().reportCustomGoal("登录-新浪");
			// The handler is created and given the platform name before socialLogin runs, so that
			// onComplete can parse the profile into it.
			socialUserHandler = new SocialUserHandler();
			socialUserHandler.setPlatform("SinaWeibo");
			socialLogin("SinaWeibo");
			break;
		case R.id.tencentBtn:
			EasyTracker.getInstance(this).send(MapBuilder.createEvent("Login","Tencent","登录-腾讯",0L).build());
			IMAdTracker.getInstance().reportCustomGoal("登录-腾讯");
			socialUserHandler = new SocialUserHandler();
			socialUserHandler.setPlatform("TencentWeibo");
			socialLogin("TencentWeibo");
			break;
		case R.id.renrenBtn:
			EasyTracker.getInstance(this).send(MapBuilder.createEvent("Login","RenRen","登录-人人",0L).build());
			IMAdTracker.getInstance().reportCustomGoal("登录-人人");
			socialUserHandler = new SocialUserHandler();
			socialUserHandler.setPlatform("Renren");
			socialLogin("Renren");
			break;
		default:
			break;
		}
	}

	/**
	 * 检测输入内容是否有效
	 * @return 如果有效返回true
	 */
	private boolean checkInputContent() {
		// The user name is trimmed and must look like either an email address or a phone number
		// according to StringUtil. Checks stop at the first failure, which focuses that field and
		// shows a toast.
		String userName = userNameEt.getText().toString().trim();
		if(userName.equals("")){
			userNameEt.requestFocus();
			Toast.makeText(this, "请输入邮箱/手机号", Toast.LENGTH_SHORT).show();
			return false;
		}
		System.out.println("userName=" + userName);
		if(!StringUtil.isEmail(userName)){
			if(!StringUtil.isPhone(userName)){
				userNameEt.requestFocus();
				Toast.makeText(this, "请输入正确的邮箱/手机号", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		
		String pwd = pwdEt.getText().toString().trim();
		if(pwd.equals("")){
			pwdEt.requestFocus();
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return false;
		}
		// Length is counted after trimming, so "abc12 " has 5 characters and is rejected.
		if(pwd.length() < 6){
			pwdEt.requestFocus();
			Toast.makeText(this, "密码不少于6位", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		// The parameter map is rebuilt only on success, so a failed check leaves the previous map
		// in place.
		params = new HashMap<String, String>();
		params.put("username", userName);
		params.put("password", pwd);
		return true;
	}
	
	@Override
	protected void dealWithMessage(Message msg) {
		if(msg.what == REQ_LOGIN){
			dealLogin(msg);
		}else if(msg.what == REQ_SETFAVORITE){
			dealSetFavorite(msg);
		}
	}
	
	/**
	 * 处理登录请求
	 */
	private void dealLogin(Message msg) {
		// msg.obj must be an Integer status. Anything other than OK, 409 or 500 is reported as a
		// wrong user name or password.
		switch ((Integer)msg.obj) {
		case Tools.STATUS_OK:
			Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
			UserInfo.saveUserInfo(this, loginHandler.userBean);
			favoriteLookIDs = FavoriteHelper.getFavorite(this);
			// With no local favorites the activity finishes at once. Otherwise it stays open until
			// the upload result arrives in dealSetFavorite.
			if(favoriteLookIDs.equals("")){
				if(!toLastPage){
					startActivity(new Intent(this, RecommendsActivity.class));
				}
				finish();
			}else{
				requestServer(requestSetFavorites);
			}
			break;
		case 409:
			Toast.makeText(this, "用户已经登录", Toast.LENGTH_SHORT).show();
			break;
		case 500:
			Toast.makeText(this, "服务器错误", Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	/**
	 * Handles both the favorites upload result and the ShareSDK callbacks. Error and cancel close
	 * the progress dialog shown by socialLogin, and ON_COMPLETE does nothing because a successful
	 * authorization continues through requestSocialLogin. OK and 204 both clear the local
	 * favorites and leave the same way dealLogin does. Any other status opens RecommendsActivity
	 * even when toLastPage is set.
	 */
	private void dealSetFavorite(Message msg) {
		switch ((Integer)msg.obj) {
		case ON_ERROR:
			cancelProgressDialog();
			Toast.makeText(this, "登录授权失败", Toast.LENGTH_SHORT).show();
			break;
		case ON_COMPLETE:
			break;
		case ON_CANCEL:
			cancelProgressDialog();
			break;
		case Tools.STATUS_OK:
			System.out.println("dealSetFavorite.....");
			FavoriteHelper.clearFavorite(this);
			if(!toLastPage){
				startActivity(new Intent(this, RecommendsActivity.class));
			}
			finish();
			break;
		case 204:
			System.out.println("dealSetFavorite.....");
			FavoriteHelper.clearFavorite(this);
			if(!toLastPage){
				startActivity(new Intent(this, RecommendsActivity.class));
			}
			finish();
			break;
		default:
			startActivity(new Intent(this, RecommendsActivity.class));
			finish();
			break;
		}
	}
	
	/**
	 * 登录
	 */
	private PageRequest requestLogin = new PageRequest() {
		@Override
		public void requestServer() {
			loginHandler = new LoginHandler();
			int rt = Tools.reqPost(LoginActivity.this,
				"https://portal.example/umbraco/api/MobileMemberApi/Login", params,
				loginHandler, false, null);
			Message msg = handler.obtainMessage();
			msg.what = REQ_LOGIN;
			msg.obj = rt;
			handler.sendMessage(msg);
			// The login type is recorded as non-social right after the result message is posted.
			// requestSocialLogin records true instead.
			UserInfo.setLoginType(LoginActivity.this, false);
		}
	};
		
	/**
	 * 设置我的最爱
	 */
	private PageRequest requestSetFavorites = new PageRequest() {
		@Override
		public void requestServer() {
			HashMap<String, String> params = new HashMap<String, String>();
			// The stored favorites string is sent unchanged as looksID.
			params.put("looksID", favoriteLookIDs);
			DefaultJSONData jsonData = new DefaultJSONData();
			int rt = Tools
					.reqPost(
							LoginActivity.this,
							"http://portal.example/umbraco/api/MobileLookApi/SetMyFavorites",
							params, jsonData, false, null);
			Message msg = handler.obtainMessage();
			msg.what = REQ_SETFAVORITE;
			msg.obj = rt;
			handler.sendMessage(msg);
		}
	};
	
	/**
	 * 社交帐号登录
	 */
	private PageRequest requestSocialLogin = new PageRequest() {
		@Override
		public void requestServer() {
			HashMap<String, String> params = new HashMap<String, String>();
			// When parsing left no profile, the request goes out with no parameters.
			if(socialUserHandler.socialUserBean!=null){
				params.put("snsUserID", socialUserHandler.socialUserBean.snsUserID);
				params.put("snsType", socialUserHandler.socialUserBean.snsType);
				params.put("username", socialUserHandler.socialUserBean.username);
				params.put("nickName", socialUserHandler.socialUserBean.nickName);
				params.put("userImageUrl", socialUserHandler.socialUserBean.userImageUrl);
			}
			// Uses the same loginHandler and REQ_LOGIN message as password login, so dealLogin
			// serves both paths.
			loginHandler = new LoginHandler();
			int rt = Tools.reqGet(LoginActivity.this,
				"http://portal.example/umbraco/api/MobileMemberApi/SNSLogin", params,
				loginHandler, true, false, null);
			Message msg = handler.obtainMessage();
			msg.what = REQ_LOGIN;
			msg.obj = rt;
			handler.sendMessage(msg);
			UserInfo.setLoginType(LoginActivity.this, true);
		}
	};
	
	private void socialLogin(String platformName){
		showProgressDialog("");
		ShareSDK.initSDK(this);
		final Platform plat = ShareSDK.getPlatform(this, platformName);
		// Removing the stored account before authorizing keeps no account from an earlier attempt.
		// The error and cancel callbacks remove it again.
		plat.getDb().removeAccount();
		plat.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform platform, int errorcode, Throwable t) {
				LoginActivity.this.handler.obtainMessage(REQ_SETFAVORITE, ON_ERROR).sendToTarget();
				plat.getDb().removeAccount();
			}
			
			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> params) {
				if(params!=null){
					// The profile map is turned into JSON and parsed into socialUserHandler. The
					// server request is then posted to handler, so it starts on that handler's
					// thread rather than on the callback's thread.
					String data = JsonUtils.fromHashMap(params);
					System.out.println("data=" + data);
					try {
						JSONObject jsonObject = new JSONObject(data);
						socialUserHandler.parse(jsonObject);
						LoginActivity.this.handler.post(new Runnable() {
							@Override
							public void run() {
								requestServer(requestSocialLogin);
							}
						});
					} catch (JSONException e) {
						LoginActivity.this.handler.obtainMessage(REQ_SETFAVORITE, ON_ERROR).sendToTarget();
						e.printStackTrace();
					}
				}else{
					LoginActivity.this.handler.obtainMessage(REQ_SETFAVORITE, ON_ERROR).sendToTarget();
				}
			}
			
			@Override
			public void onCancel(Platform platform, int errorcode) {
				LoginActivity.this.handler.obtainMessage(REQ_SETFAVORITE, ON_CANCEL).sendToTarget();
				plat.getDb().removeAccount();
			}
		});
		// Starts authorization and profile retrieval. Results arrive only through the listener set
		// above.
		plat.showUser(null);
	}
}
