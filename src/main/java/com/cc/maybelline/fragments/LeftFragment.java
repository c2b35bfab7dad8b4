package com.cc.maybelline.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cc.maybelline.BaseActivity;
import com.cc.maybelline.CaptureActivity;
import com.cc.maybelline.FavoriteActivity;
import com.cc.maybelline.LoginActivity;
import com.cc.maybelline.LookCenterActivity;
import com.cc.maybelline.MblApplication;
import com.cc.maybelline.PromotionIndexActivity;
import com.cc.maybelline.R;
import com.cc.maybelline.RecommendsActivity;
import com.cc.maybelline.RegisterActivity;
import com.cc.maybelline.RoadshowSiteActivity;
import com.cc.maybelline.StoresMapActivity;
import com.cc.maybelline.handler.DefaultJSONData;
import com.cc.maybelline.helper.NoticeHelper;
import com.cc.maybelline.tools.PageRequest;
import com.cc.maybelline.tools.PublicParams;
import com.cc.maybelline.tools.Tools;
import com.cc.maybelline.tools.UserInfo;
import com.cc.maybelline.view.LoadingDialog;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.inmobi.adtracker.androidsdk.IMAdTracker;
import com.slidingmenu.lib.SlidingMenu;

/**
 * Slide-out menu. Each entry logs an analytics event, then either reveals the current screen or
 * starts the target activity.
 */
public class LeftFragment extends Fragment implements View.OnClickListener {
	private RelativeLayout storeLayout;
	private RelativeLayout latestLayout;
	private RelativeLayout scanLayout;
	private RelativeLayout appointLayout;
	private RelativeLayout discountLayout;
	private RelativeLayout queryLayout;
	private RelativeLayout centerLayout;
	private RelativeLayout loginLayout;
	private TextView loginAbove;
	private TextView logout;
	private TextView helloAngela;
	private TextView countTv;
	private DefaultJSONData jsonData;
	private boolean isLogin;
	private BaseActivity activity;
	private LoadingDialog progressDialog;
	private boolean checknotice;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance survives configuration changes, so fields such as progressDialog and
		// jsonData persist while the view is rebuilt in onCreateView.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.left_1, null);
		initPage(view);
		System.out.println("Left-----onCreateView");
		return view;
	}

	private void initPage(View view) {
		storeLayout = (RelativeLayout) view.findViewById(R.id.storeLayout);
		storeLayout.setOnClickListener(this);
		latestLayout = (RelativeLayout) view.findViewById(R.id.latestLayout);
		latestLayout.setOnClickListener(this);
		scanLayout = (RelativeLayout) view.findViewById(R.id.scanLayout);
		scanLayout.setOnClickListener(this);
		loginLayout = (RelativeLayout)view.findViewById(R.id.loginLayout);
		loginLayout.setOnClickListener(this);
		centerLayout = (RelativeLayout)view.findViewById(R.id.centerLayout);
		centerLayout.setOnClickListener(this);
		appointLayout = (RelativeLayout)view.findViewById(R.id.appointLayout);
		appointLayout.setOnClickListener(this);
		discountLayout = (RelativeLayout)view.findViewById(R.id.discountLayout);
		discountLayout.setOnClickListener(this);
		queryLayout = (RelativeLayout)view.findViewById(R.id.queryLayout);
		queryLayout.setOnClickListener(this);
		loginAbove = (TextView)view.findViewById(R.id.loginAbove);
		logout = (TextView)view.findViewById(R.id.logout);
		logout.setOnClickListener(this);
		countTv = (TextView)view.findViewById(R.id.countTv);
		countTv.setVisibility(View.INVISIBLE);
		helloAngela = (TextView)view.findViewById(R.id.helloAngela);
			
			// The login state is refreshed every time the menu opens, not once at creation,
			// because login can change while the menu is closed.
			activity = getBaseActivity();
			getBaseActivity().sm.setOnOpenListener(new SlidingMenu.OnOpenListener() {

				@Override
				public void onOpen() {
					activity.onOpenLeftMenu();
					String userID = UserInfo.getUserID(getBaseActivity());
					// An empty user ID means logged out. equals is called on userID, so a null ID
					// would throw here.
					isLogin = !userID.equals("");
					checknotice=getBaseActivity().getApplicationContext().checknotice;
					setVisible(isLogin);				
					String nickName=UserInfo.getUserInfo(getBaseActivity()).Nickname;
					helloAngela.setText("HELLO!  "+nickName);
					// The application-wide checknotice flag hides the badge regardless of the last
					// fetched count.
					if (checknotice) {
						countTv.setVisibility(View.GONE);
					}
					// Notifications are fetched silently, with no dialog, and only for a logged-in
					// user.
					if (isLogin) {
						requestServer(requestNotification, false);
					}
				}
			});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.storeLayout:  //我的收藏
			//Google Analytics事件统计（myarchive：我的收藏）
			EasyTracker.getInstance(activity).send(MapBuilder.createEvent("myarchive",//事件类别 
						                          "myarchive",     //事件参数分类
						                          "收藏",//事件标签 
						                          0L).build());
			//inmobi自定义事件统计(常量名)
			IMAdTracker.getInstance().reportCustomGoal("myarchive"); 
			// The host is matched by simple class name, so renaming a target activity silently
			// makes this branch start a duplicate instead.
			if (getBaseActivity().getClass().getSimpleName()
					.equals("FavoriteActivity")) {
				getBaseActivity().showContent();
				((FavoriteActivity)getBaseActivity()).refrush();
			} else {
				startActivity(new Intent(getActivity(),
						FavoriteActivity.class));
			}			
			break;
		case R.id.latestLayout: //推荐最新课程		
			//Google Analytics事件统计（lookoftheday：一天一妆）
			EasyTracker.getInstance(activity).send(MapBuilder.createEvent("lookoftheday", "lookoftheday", "最新潮妆",0L).build());
			//inmobi自定义事件统计(常量名)
			IMAdTracker.getInstance().reportCustomGoal("lookoftheday");    
			if (getBaseActivity().getClass().getSimpleName()
					.equals("RecommendsActivity")) {
				getBaseActivity().showContent();
			} else {
				 startActivity(new Intent(getActivity(),
						 RecommendsActivity.class));
			}
			break;
		case R.id.appointLayout: //预约学彩妆
			//Google Analytics事件统计（reserve:预约）
			EasyTracker.getInstance(activity).send(MapBuilder.createEvent("reserve","reserve","预约学潮妆",0L).build());
			//inmobi自定义事件统计(常量名)
			IMAdTracker.getInstance().reportCustomGoal("reserve");    
			if (getBaseActivity().getClass().getSimpleName().equals("RoadshowSiteActivity")) {
				getBaseActivity().showContent();
			} else {
				startActivity(new Intent(getActivity(),RoadshowSiteActivity.class));
			}
			break;
		case R.id.scanLayout: //扫描产品
			//Google Analytics事件统计（productscanner：产品扫描器）
			EasyTracker.getInstance(activity).send(MapBuilder.createEvent("productscanner", "productscanner", "扫描产品", 0L).build());
			//inmobi自定义事件统计(常量名)
			IMAdTracker.getInstance().reportCustomGoal("productscanner");       
			if (getBaseActivity().getClass().getSimpleName()
					.equals("CaptureActivity")) {
				getBaseActivity().showContent();
			} else {
				startActivity(new Intent(getActivity(),
						CaptureActivity.class));
			}
			break;
		case R.id.discountLayout: //潮妆优惠
			//Google Analytics事件统计（promotion：促销）
			EasyTracker.getInstance(activity).send(MapBuilder.createEvent("promotion", "promotion", "潮妆优惠",0L).build());
			//inmobi自定义事件统计(常量名)
			IMAdTracker.getInstance().reportCustomGoal("promotion");   
			if (getBaseActivity().getClass().getSimpleName().equals("PromotionIndexActivity")) {
				getBaseActivity().showContent();
			} else {
				startActivity(new Intent(getActivity(), PromotionIndexActivity.class));
			}
			break;
		case R.id.queryLayout: 
			//专柜查询
			//Google Analytics事件统计（store locator）
			EasyTracker.getInstance(activity).send(MapBuilder.createEvent("store locator",//事件类别
			                          "store locator",     //事件参数分类
			                          "专柜查询",//事件标签
			                          0L).build());
			//inmobi自定义事件统计(常量名)
			IMAdTracker.getInstance().reportCustomGoal("store locator");   
			if (getBaseActivity().getClass().getSimpleName().equals("StoresMapActivity")) {
				getBaseActivity().showContent();
			} else {
				// The look is deleted only when a new store map is started, not when the current
				// one is reshown.
				MblApplication.deleteLook();
				startActivity(new Intent(getActivity(), StoresMapActivity.class));
			}
			break;
		case R.id.loginLayout://登录
			//Google Analytics事件统计（login:登录）
			EasyTracker.getInstance(activity).send(MapBuilder.createEvent("login","login","登录",0L).build());
			//inmobi自定义事件统计(常量名)
			IMAdTracker.getInstance().reportCustomGoal("login");    
			
			if (getBaseActivity().getClass().getSimpleName().equals("LoginActivity")) {
				getBaseActivity().showContent();
			} else {
				startActivity(new Intent(getActivity(),
						LoginActivity.class));
			}
			break;
		case R.id.centerLayout: //个人中心
			//Google Analytics事件统计（myprofile： 我的资料）
			EasyTracker.getInstance(activity).send(MapBuilder.createEvent("myprofile", "myprofile", "个人中心",0L).build());
			//inmobi自定义事件统计(常量名)
			IMAdTracker.getInstance().reportCustomGoal("myprofile");				
			
			if (getBaseActivity().getClass().getSimpleName().equals("LookCenterActivity")) {
				getBaseActivity().showContent();
			} else {
				startActivity(new Intent(getActivity(), LookCenterActivity.class));
			}
			break;
		case R.id.logout: //退出
			requestServer(requestLogout, true);
			break;
		case R.id.registerBtn:
			//Google Analytics事件统计（registernow:立即注册）
			EasyTracker.getInstance(activity).send(MapBuilder.createEvent("registernow", "register", "立即注册",0L).build());
			//inmobi自定义事件统计(常量名)
			IMAdTracker.getInstance().reportCustomGoal("registernow");    
			if (getBaseActivity().getClass().getSimpleName().equals("RegisterActivity")) {
				getBaseActivity().showContent();
			} else {
				startActivity(new Intent(getActivity(), RegisterActivity.class));
			}
			break;
		}
	}

	/**
	 * Toggles the menu between the logged-in and logged-out entries. Logging out also hides the
	 * notification badge.
	 */
	private void setVisible(boolean isLogin) {
		if (isLogin) {
			loginLayout.setVisibility(View.GONE);
			loginAbove.setVisibility(View.GONE);
			logout.setVisibility(View.VISIBLE);
			centerLayout.setVisibility(View.VISIBLE);
			helloAngela.setVisibility(View.VISIBLE);
		} else {
			loginLayout.setVisibility(View.VISIBLE);
			loginAbove.setVisibility(View.VISIBLE);
			logout.setVisibility(View.GONE);
			centerLayout.setVisibility(View.GONE);
			helloAngela.setVisibility(View.GONE);
			countTv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Runs on a worker thread. The status goes to handler, so UI changes in dealWithMessage happen
	 * on the handler's thread.
	 */
	private PageRequest requestLogout = new PageRequest() {
		
		public void requestServer() {
			// The field is assigned before the message is sent, because dealWithMessage reads
			// jsonData.result on status 200.
			jsonData = new DefaultJSONData();
			int resultStatus = Tools
					.reqPost(
							getBaseActivity(),
							"https://api.example/umbraco/api/MobileMemberApi/Logout", null,jsonData,false,null);
			handler.sendEmptyMessage(resultStatus);
		}
	};
	
	/**
	 * Uses a local jsonData so the posted Runnable reads its own response, not the logout field.
	 */
	private PageRequest requestNotification=new PageRequest(){

		public void requestServer() {
			final DefaultJSONData jsonData = new DefaultJSONData();
			int resultStatus = Tools.reqGet(getBaseActivity(), "https://api.example/umbraco/api/MobileMemberApi/GetMyQuestionNotification", null, jsonData,true,false,null);
			// Only status 200 updates the badge. Any other status leaves it as it was.
			if(resultStatus==Tools.STATUS_OK){
			handler.post(new Runnable(){
				public void run() {
					// The badge shows only for a non-empty count other than "0". isLogin is
					// rechecked in case the user logged out while the request ran.
					if (jsonData.result != null&&!jsonData.result.equals("")&&!jsonData.result.equals("0")) {
						if(isLogin){
						checknotice=false;
						NoticeHelper.saveNoticeCount(activity, jsonData.result);
						countTv.setText(jsonData.result);
						countTv.setVisibility(View.VISIBLE);
						}	
						else
						countTv.setVisibility(View.GONE);	
					} 
					else 
					{
						countTv.setVisibility(View.GONE);
					}
				}})	;
			}
		}};
	
	/**
	 * 200 and 403 both end the session locally. Other statuses leave the UI unchanged.
	 */
	protected void dealWithMessage(Message msg) {
		switch (msg.what) {
		case Tools.STATUS_OK:  //退出
			setVisible(false);
			UserInfo.logout(getBaseActivity());
			// Stores the returned token without quotes, e.g. "\"abc\"" becomes abc. A null result
			// here would throw.
			PublicParams.setToken(getBaseActivity(),
					jsonData.result.replace("\"", ""));

			break;
		// 403 also logs out, but no new token is stored.
		case Tools.STATUS_NEED_LOGIN:  //退出
			setVisible(false);
			UserInfo.logout(getBaseActivity());
			break;
		default:
			break;
		}
	}

	public BaseActivity getBaseActivity() {
		return (BaseActivity) super.getActivity();
	}
	/**
	 * Bound to the thread that created the fragment. The dialog is dismissed for every status,
	 * including failures.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			dealWithMessage(msg);
		};
	};
	protected void showProgressDialog() {
		// Created lazily once and reused for later requests.
		if(progressDialog==null){
			progressDialog=LoadingDialog.creatDialog(getBaseActivity());
		}
		progressDialog.show();
	};
	/**
	 * Starts a new thread on every call. A null request just runs an empty thread. The dialog, if
	 * shown, is closed only when handler gets a message.
	 */
	private void requestServer(final PageRequest pageRequest,boolean showDialog) {
		if(showDialog){
			showProgressDialog();
		}
		new Thread(new Runnable() {

			public void run() {
				if (pageRequest != null)
					pageRequest.requestServer();
			}
		}).start();
	}

	public void onResume() {
		super.onResume();
		// Relies on countTv from onCreateView, which runs before onResume.
		if(getBaseActivity().getApplicationContext().checknotice){
			countTv.setVisibility(View.GONE);
		}
	}
}
