/*
 * Provides the shared screen frame for the app's activities: onCreate builds a title bar, a left
 * sliding menu and a content area, then inflates the subclass layout from setLayout() and calls
 * its initPage hooks. Network work runs through requestServer, which submits a PageRequest (or the
 * setRequestParams hook) to a five-thread pool shared by every activity. Results come back as
 * Messages to handler on the main thread. That handler closes the progress dialog and, when
 * Tools.reust_state reports an expired token, fetches a new token. Requests that failed for that
 * reason wait in expiredRequests and are re-sent once the token arrives.
 */
package com.cc.maybelline;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.maybelline.fragments.LeftFragment;
import com.cc.maybelline.handler.DefaultJSONData;
import com.cc.maybelline.imageutil.AsyncImageLoader;
import com.cc.maybelline.tools.PageRequest;
import com.cc.maybelline.tools.PublicParams;
import com.cc.maybelline.tools.Tools;
import com.cc.maybelline.view.LoadingDialog;
import com.google.analytics.tracking.android.EasyTracker;
import com.inmobi.adtracker.androidsdk.IMAdTracker;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 公共的Activity
 */
public abstract class BaseActivity extends SlidingFragmentActivity implements
		View.OnClickListener {
	private static final String TAG = "BaseActivity";
	/**
	 * Static, so all activities share these five worker threads, and calls queued by a finished
	 * activity can still run.
	 */
	protected static final ExecutorService executorService = Executors.newFixedThreadPool(5);// 线程池
	/** Declare variables */
	protected LinearLayout contentLayout;

	private LoadingDialog progressDialog;

	public int selected = 0;

	public SlidingMenu sm;

	protected TextView leftLabel;//标题栏左按钮
	protected TextView rightLabel;//标题栏右按钮 
	protected TextView titleLable;//标题文本 
	public TextView noticeTv;
	protected ImageView titleHert;//标题粉红色心形图片
	private SlidingMenu.CanvasTransformer mTransformer;//滑动菜单过度效果
	/** 显示Activity,布局文件 */
	private View view;
	protected DisplayMetrics metrics;

	/** 显示左侧菜单 */
	public void onOpenLeftMenu() {

	};

	public BaseActivity() {

		mTransformer = new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {

				// Grows linearly from 0.75 when the menu is closed to 1.0 when it is fully open;
				// percentOpen 0.5 gives 0.5 * 0.25 + 0.75 = 0.875.
				float scale = (float) (percentOpen * 0.25 + 0.75);
				canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);

			}
		};
	}

	/**
	 * 请实现setLayout()方法设置布局文件名称
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registers the activity with the application; onDestroy removes it again, so the two
		// calls must stay paired.
		MblApplication.add(this);

		/** 去掉标题 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		/** 首先设置只有Behind的布局文件 */
		setBehindContentView(R.layout.left_frame);

		// Hook for subclasses, called before setContentView. requestWindowFeature above must also
		// come before setContentView, or Android rejects the feature request.
		beforeContentView();
		/** 设置屏幕布局文件 */
		setContentView(R.layout.base);

		// Must follow setContentView, because the title bar views are looked up in R.layout.base.
		initTopBar();

		/** 显示Activity,布局文件添加到LinearLayout */
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		/**
		 * 子类设置布局文件
		 */
		if (setLayout() > 0) {
			// setLayout() is called twice and should return the same id each time; a value of 0 or
			// less leaves view null, so the content area stays empty and neither initPage hook
			// runs.
			LayoutInflater inflater = LayoutInflater.from(this);
			view = inflater.inflate(setLayout(), null);
		} else {
			Log.e(TAG, "布局文件为null,请实现setLayout()方法设置布局文件");
		}

		// initLeft sets full-screen touch mode, and the next line then replaces it with margin
		// mode, so only a swipe from the edge opens the menu; the order of these two calls decides
		// which mode wins.
		initLeft(savedInstanceState);

		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		if (view != null) {

			// The inflated view had no parent, so it is added here with match-parent size in both
			// directions.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			lp.gravity = Gravity.CENTER;
			contentLayout.addView(view, lp);
			metrics = getResources().getDisplayMetrics();
			Log.e("屏幕分辨率：", "屏幕分辨率： " + metrics.widthPixels + "X" + metrics.heightPixels);
			Log.e("屏幕分辨率：", "metrics.density: " + metrics.density);
			/** 显示当前Activity的名称 */
			Log.e("当前Activity：", getClass().getSimpleName());
			/** 实现activity中页面组件的实例化和监听设置 */
			initPage();
			/** 处理接收activity发送过来的Bundle数据 */
			initPage(savedInstanceState);

		}
		
		 AsyncImageLoader.removeFileCache();
	}

	/**
	 * 设置contentView(View)之前响应的处理
	 */
	protected void beforeContentView() {

	}

	/**
	 * 初始化左侧滑动菜单
	 * 
	 * @param savedInstanceState
	 */
	private void initLeft(Bundle savedInstanceState) {
		// Each onCreate replaces whatever fragment is in R.id.left_menu with a new LeftFragment.
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		Fragment mLeftFrag = new LeftFragment();
		t.replace(R.id.left_menu, mLeftFrag);
		t.commit();

		/** Set the Behind View */
		sm = getSlidingMenu();
		// customize the SlidingMenu
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		// A scroll scale of 0 keeps the behind view still while the content slides over it.
		sm.setBehindScrollScale(0.0f);// 添加滑动渐变的效果

		sm.setBackgroundResource(R.drawable.left_bg);// 设置背景
	}

	/**
	 * 初始化标题栏，默认页面布局中的页面标题 TextView id:baseTitleLabel 标题 TextView
	 * id:baseLeftLabel 左按钮 TextView id:baseRightLabel 右按钮
	 */
	private void initTopBar() {
		leftLabel = (TextView) findViewById(R.id.baseLeftLabel);
		leftLabel.setOnClickListener(this);
		rightLabel = (TextView) findViewById(R.id.baseRightLabel);
		titleLable = (TextView) findViewById(R.id.baseTitleLabel);
		titleHert = (ImageView) findViewById(R.id.baseHert);
		noticeTv = (TextView) findViewById(R.id.notice);
	}

	/**
	 * 按钮监听实现
	 */
	@Override
	public void onClick(View view) {
		// Only the left label is wired to this listener in initTopBar; the right label gets it
		// only through setRightLabelbg with a positive resource. Every other click is passed to
		// the subclass.
		switch (view.getId()) {
		case R.id.baseLeftLabel:
			// 开左
			showMenu();
		
			break;

		case R.id.baseRightLabel:
			onClickRightLabel(view);
			break;
		default:
			onClickSuActivity(view);
		}
	}

	/**
	 * 重写根Activity单击事件
	 */
	protected void onClickRightLabel(View view) {

	}

	/**
	 * 子类的单击事件处理
	 */
	protected abstract void onClickSuActivity(View view);

	protected abstract void initPage();

	/**
	 * 返回应用程序级的Application
	 */
	@Override
	public MblApplication getApplicationContext() {
		// Narrows the return type for callers; it throws ClassCastException if the application
		// object is not an MblApplication.
		return (MblApplication) super.getApplicationContext();
	}

	/**
	 * 请在子类设置 获取显示Activity内容的布局文件
	 * 
	 * @return setContentView(id);id
	 */
	protected abstract int setLayout();

	/**
	 * 设置滚动页面上的标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		if (titleLable != null && title != null) {
			titleLable.setText(title);
			// Text and heart are alternatives: setting a title hides the heart, and setHertVisible
			// clears the text. A null title changes neither.
			titleHert.setVisibility(View.GONE);
		}
	}
	/**
	 * 显示标题栏上部的图片而不显示文本（标题栏上显示红色心型图片）
	 */
	public void setHertVisible() {
		findViewById(R.id.baseHert).setVisibility(View.VISIBLE);
		titleLable.setText("");

	}

	/**
	 * 设置标题栏右侧按钮的背景
	 * 
	 * @param resid
	 *            传入的资源 小于等于0为不显示
	 */
	public void setRightLabelbg(int resid) {
		
		// Zero or a negative value hides the button and removes its listener. INVISIBLE still
		// keeps its space in the title bar.
		if (resid > 0) {
			rightLabel.setBackgroundResource(resid);
			rightLabel.setOnClickListener(this);
			rightLabel.setVisibility(View.VISIBLE);
		} else {
			rightLabel.setOnClickListener(null);
			rightLabel.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 页面恢复时显示主内容，收起左侧菜单
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Closes the left menu whenever the activity returns to the foreground.
		showContent();
	}

	/**
	 * 更具子界面的需要实现，初始化页面组件，创建监听，注册监听
	 */
	protected void initPage(Bundle savedInstanceState) {

	}

	/**
	 * Set once onDestroy has run, so that showProgressDialog no longer opens a dialog on a dying
	 * window.
	 */
	private boolean isExit;

	/**
	 *销毁当前activity，需要将activity的引用移除
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MblApplication.removeActivity(this);
		isExit = true;
		System.out.println("onDestroy:" + getClass().getSimpleName());

	}

	/**
	 * 取得新token后，重新执行因token无效（401）而未完成的请求
	 */
	public void getTokenSuccess() {
		PageRequest pageRequest;
		// Drains the queue on the main thread; each request is re-submitted with a progress
		// dialog. Requests added while this loop runs are also picked up.
		while ((pageRequest = expiredRequests.poll()) != null) {
			requestServer(pageRequest);
		}
	}

	/** 因token无效（401）而未完成的请求 */
	private final Queue<PageRequest> expiredRequests = new ConcurrentLinkedQueue<PageRequest>();

	/**
	 * 请求服务器
	 */
	protected void requestServer() {
		requestServer(null, true, null);
	}

	protected void requestServer(boolean isShowDialog) {
		requestServer(null, isShowDialog, null);
	}

	protected void requestServer(PageRequest pageRequest, String msg) {
		requestServer(pageRequest, true, msg);
	}

	protected void requestServer(PageRequest pageRequest) {
		requestServer(pageRequest, true, null);
	}

	/**
	 * 请求服务器共有方法
	 * pageRequest设置请求参数
	 * isShowDialog是否显示进度条
	 */
	protected void requestServer(PageRequest pageRequest, boolean isShowDialog) {
		requestServer(pageRequest, isShowDialog, null);
	}

	/**
	 * 请求服务器 
	 * pageRequest设置请求参数
	 * isShowDialog是否显示进度条 
	 * msg消息
	 */
	protected void requestServer(final PageRequest pageRequest,
			final boolean isShowDialog, String msg) {

		// With no network, only Tools.netError runs: no dialog is shown and nothing is queued, so
		// no Message will reach handler.
		if (!Tools.isAccessNetwork(this)) {
			Tools.netError(this);
		} else {
			if (isShowDialog) {
				showProgressDialog(msg);
			}

			executorService.submit(new Runnable() {

				@Override
				public void run() {

					// A null pageRequest runs the setRequestParams hook on the worker thread
					// instead. A non-null request whose call leaves the shared status at
					// STATUS_TOKEN_EXPIRED is kept for getTokenSuccess to retry.
					if (pageRequest != null) {
						pageRequest.requestServer();
						if (Tools.reust_state == Tools.STATUS_TOKEN_EXPIRED) {
							expiredRequests.add(pageRequest);
						}
					} else {
						setRequestParams();
					}
				}
			});
		}
	}

	/**
	 * 未指定PageRequest时，在后台线程中执行的请求
	 */
	protected void setRequestParams() {

	}

	/**
	 * 取消进度条，执行该方法可使正在运行的进度条停止
	 */
	protected void cancelProgressDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	/**
	 * 显示进度条
	 */
	protected void showProgressDialog(String msg) {
		// Created lazily once and reused, so repeated requests share a single dialog.
		if (progressDialog == null) {
			progressDialog = LoadingDialog.creatDialog(this);
		}
		// 当activity处于销毁阶段时进度条不在初始化显示
		if (!isExit && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * The what value 0 is taken by the token reply; a subclass message with what 0 is handled here
	 * and never reaches dealWithMessage.
	 */
	private static final int GET_TOKEN_SUCCESS = 0x00;

	/**
	 *消息处理，在activity中重写改方法
	 */
	protected void dealWithMessage(Message msg) {

	}

	/**
	 * 消息处理接口
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message closes the dialog first, whatever its outcome, so each request must
			// post exactly one message to avoid leaving the dialog up.
			cancelProgressDialog();
			// The shared status is checked before msg.what. An expired token clears the stored
			// token and sends requestToken; a 500 shows a toast; in neither case does
			// dealWithMessage run.
			if (Tools.reust_state == Tools.STATUS_TOKEN_EXPIRED) {
				PublicParams.setToken(BaseActivity.this, "");
				// 无效的token,清空token数据，重新申请token
				requestServer(requestToken);
			} else if (Tools.reust_state == 500) {
				
				Toast.makeText(BaseActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
 
			} else {
				switch (msg.what) {
				case GET_TOKEN_SUCCESS:
					PublicParams.setToken(BaseActivity.this, (String) msg.obj);
					getTokenSuccess();
					break;

				default:
					dealWithMessage(msg);
					break;
				}
			}

		};
	};

	private long mExitTime = 0;

	/**
	 * 实体键按下响应
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (getClass() == MblApplication.indexActivity) {
				// 判断是否执行退出操作
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
					return false;
				} else {
					/* 退出之前实现相关操作 */
					finish();
					MblApplication.exit();
				}
			} else {
				// Outside the index screen, the back key keeps its default action unless this
				// activity is at the bottom of the application's stack, in which case backIndex
				// runs first.
				if (!MblApplication.isBottomActivity(this)) {// 判断前一个activity是否为mainActivity
					return super.onKeyDown(keyCode, event);
				}
				MblApplication.backIndex(this);
			}

		}
		return super.onKeyDown(keyCode, event);

	};

	/**
	 * 注销对话框
	 */
	public void showExitDialog() {
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setMessage("您确定要退出?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// Exits through the application before finishing this activity.
						MblApplication.exit();
						finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();

		alertDialog.show();
	}

	/**
	 * 用于获取token
	 */
	protected PageRequest requestToken = new PageRequest() {

		@Override
		public void requestServer() {

			HashMap<String, String> params = new HashMap<String, String>();
			// Identifies the device to the authorization endpoint; the token returned here is
			// stored by handler under GET_TOKEN_SUCCESS.
			params.put("deviceGUID", PublicParams.getDeviceGuid(BaseActivity.this));
			params.put("hashCode", PublicParams.getHashCode(BaseActivity.this));
			params.put("imageDensity", PublicParams.getImageDensity(BaseActivity.this));
			DefaultJSONData jsonData = new DefaultJSONData();

			Tools.reqGet(BaseActivity.this, "http://api.example/umbraco/api/MobileGeneralApi/Authorization", params,
					jsonData, false, false, null);
			// Removes every double-quote character, so a quoted response body becomes the bare
			// token. A null result is posted as null and then stored as the token.
			if (jsonData.result != null)
				jsonData.result = jsonData.result.replace("\"", "");
			Message msg = handler.obtainMessage();
			msg.what = GET_TOKEN_SUCCESS;
			msg.obj = jsonData.result;
			handler.sendMessage(msg);
		}

	};

	/**
	 * 验证token是否有效
	 */
	private PageRequest checkTokenValid = new PageRequest() {

		@Override
		public void requestServer() {

			DefaultJSONData jsonData = new DefaultJSONData();

			Tools.reqGet(BaseActivity.this, "http://api.example/umbraco/api/MobileGeneralApi/ValidateToken", null,
					jsonData, true, false, null);

		}
	};

	/**
	 * 开始页面统计，并上报页面name
	 */
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		// The default "" from setScreenName means no custom goal is reported; Google Analytics
		// tracking still starts for every activity.
		if (setScreenName() != null && !setScreenName().equals("")) {
			IMAdTracker.getInstance().reportCustomGoal("Screen-" + setScreenName());
		}
	}

	/**
	 * 在activity的onStop方法中执行
	 */
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * 设置页面name
	 */
	protected String setScreenName() {

		return "";
	}

	/**
	 * 更改右侧label的显示效果
	 */
	public void setRightLabelVisible(boolean isVisible) {
		rightLabel.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 打开软键盘
	 */
	public void showSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Toggles the keyboard, so calling it while the keyboard is already open closes it.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftInput() {
		// With no focused view there is no window token to pass, so the call is skipped.
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	/**
	 * 打开浏览器
	 * @param url
	 */
	protected void openLink(String url) {
		Intent intent = new Intent();
		intent.setData(Uri.parse(url));
		intent.setAction(Intent.ACTION_VIEW);
		// startActivity throws ActivityNotFoundException if no installed app handles the URI.
		startActivity(intent);
	}
}
