/*
 * Shows one product's details and lets a signed-in user rate it, ask a question, browse its
 * comments, related looks and related products, and share it or open its purchase link. initPage
 * reads an id or barcode from the intent and starts the product request, plus the comments, looks
 * and related-product requests when the id is already known. Each PageRequest fills a fresh
 * handler object and posts a Message whose what is one of the REQ_ codes and whose obj is the
 * response status; dealWithMessage routes it to the matching setter. A pending star rating lives
 * in grades, guarded by isGrading, and is sent from the grade, help, link and back paths and from
 * onPause. The info area flips between infoView and the intro, grade or help face by rebuilding
 * infoLayout's two children and then rotating the container.
 */
package com.cc.maybelline;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.maybelline.adapter.CommentListAdapter;
import com.cc.maybelline.adapter.RelatedLookAdapter;
import com.cc.maybelline.adapter.RelatedProductAdapter;
import com.cc.maybelline.animation.DisplayNextView;
import com.cc.maybelline.animation.Rotate3dAnimation;
import com.cc.maybelline.bean.CommentBean;
import com.cc.maybelline.handler.CommentsHandler;
import com.cc.maybelline.handler.DefaultJSONData;
import com.cc.maybelline.handler.ProductHandler;
import com.cc.maybelline.handler.QuestionsHandler;
import com.cc.maybelline.handler.RelatedLooksHandler;
import com.cc.maybelline.handler.RelatedProductHandler;
import com.cc.maybelline.imageutil.AsyncImageLoader;
import com.cc.maybelline.tools.PageRequest;
import com.cc.maybelline.tools.Tools;
import com.cc.maybelline.tools.UserInfo;
import com.cc.maybelline.view.ClickeEnbleGallry;
import com.cc.maybelline.view.ShareMenu;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.inmobi.adtracker.androidsdk.IMAdTracker;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 产品详细页面
 */
public class ProductDetailActivity extends BaseActivity {
	//请求码
	private final static int REQ_COMMENT = 123;
	/**
	 * Like REQ_COMMENT, these tag the Message each request posts; they must stay distinct because
	 * dealWithMessage switches on them to pick a setter.
	 */
	private final static int REQ_LOOKS = 124;
	private final static int REQ_PRODUCTS = 125;
	private final static int REQ_PRODUCT = 126;
	private final static int REQ_QUESTION = 127;

	//返回按钮
	private LinearLayout backBtn;
	//产品信息按钮
	private TextView grade, help, link, commentBtn, relatedLookBtn, relatedProductBtn,
			submit;
	/**
	 * After every rebuild infoLayout holds exactly two faces, and the one added second is drawn on
	 * top. listLayout wraps the bottom lists and is hidden while the help face is open.
	 */
	private RelativeLayout infoLayout, listLayout;
	/**
	 * One WRAP_CONTENT params object is reused for every addView into infoLayout.
	 */
	private RelativeLayout.LayoutParams params;
	/**
	 * gradeView and helpView are inflated detached and only enter infoLayout when their face is
	 * opened, so isShown() on them tells whether that face is currently up.
	 */
	private View introView, infoView, gradeView, helpView;
	//评分布局
	private ImageView grade_1,grade_2,grade_3,grade_4,grade_5;
	//产品信息布局
	private TextView more;
	private TextView productNameTv;
	private ImageView productImg,star;
	private TextView introContentTv;
	//输入框
	private EditText helpEt;
	//翻转布局的关闭按钮
	private TextView gradeTopBtn,intrpTopBtn;
	//底部布局
	private LinearLayout linearLayout;
	//选择项滑动条
	private TextView slide;
	//评论
	private ListView commentListview;
	/**
	 * Created on the first successful comments response; commentlist is then the very list the
	 * adapter displays, and later pages are appended to it.
	 */
	private CommentListAdapter commentAdapter;
	private ArrayList<CommentBean> commentlist;
	//相关潮妆和新品
	private ClickeEnbleGallry relatedLookGallery, relatedProductGallery;

	//请求参数
	private int productID;
	/**
	 * Only used while productID is -1, to look the product up by barcode.
	 */
	private String barCode;
	/**
	 * Trimmed text of the help box, stored by the submit click just before requestSendQuestion
	 * runs.
	 */
	private String question;
	
	//底部滚动条动画
	private TranslateAnimation animation;
	
	/**
	 * Last scroll state reported by the comment list; onScroll only pages while this is not idle.
	 */
	private int mScrollState;
	
	//评分（星级）
	private int grades = 0;
	//判断是否正在提交评分
	private boolean isGrading = false;
	
	/**
	 * Comments are fetched pageSize at a time; page is the last page requested, starting at 1, and
	 * is the value requestComments sends.
	 */
	private int pageSize = 10;
	private int pageNumber = 1;
	private int page = 1;
	//返回数据
	private QuestionsHandler questionsHandler;
    /**
     * Each request replaces its handler field with a new instance before calling the server, and
     * the matching setter reads that field after the Message arrives.
     */
    private CommentsHandler commentsHandler;
	private ProductHandler productHandler;
	private RelatedLooksHandler relatedLooksHandler;
	private RelatedProductHandler relatedProductHandler;

	/**
	 * 设置页面布局
	 * @see com.cc.maybelline.BaseActivity#setLayout()
	 */
	@Override
	protected int setLayout() {
		return R.layout.productdetail;
	}

	/**
	 * @see com.cc.maybelline.BaseActivity#initPage()
	 */
	@Override
	protected void initPage() {
		//设置标题为产品信息
		setTitle("产品信息");
		//设置右边按钮背景
		setRightLabelbg(0);
		//找到返回按钮，监听点击事件
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		// Back is routed through onClickSuActivity so it can also close the help face and flush a
		// pending rating.
		backBtn.setOnClickListener(this);
		//显示产品名字的控件
		productNameTv = (TextView) findViewById(R.id.productNameTv);
		//信息布局，后面需要加载intro和info布局，用来做3D旋转切换效果
		infoLayout = (RelativeLayout) findViewById(R.id.infoLayout);
		//加载器
		LayoutInflater inflater = LayoutInflater.from(this);
		//产品简介布局
		introView = inflater.inflate(R.layout.productedetail_intro, null);
		//产品简介内容
		introContentTv = (TextView) introView.findViewById(R.id.introContent);
		//关闭简介布局按钮顶部的X
		intrpTopBtn = (TextView) introView.findViewById(R.id.intrpTopBtn);
		//监听关闭事件
		intrpTopBtn.setOnClickListener(this);
		
		//产品信息布局
		infoView = inflater.inflate(R.layout.productdetail_info, null);
		//产品图片
		productImg = (ImageView) infoView.findViewById(R.id.productImg);
		//评分显示星星
		star = (ImageView) infoView.findViewById(R.id.star);
		//更多图标，点击看产品简介
		more = (TextView) infoView.findViewById(R.id.more);
		// more opens the intro face, which already sits under infoView.
		more.setOnClickListener(this);
		
		//评分布局
		gradeView = inflater.inflate(R.layout.productdetail_grade, null);
		//评分关闭按钮
		gradeTopBtn = (TextView) gradeView.findViewById(R.id.gradeTopBtn);
		gradeTopBtn.setOnClickListener(this);
		//评分的5个星星
		grade_1 = (ImageView) gradeView.findViewById(R.id.grade_1);
		grade_1.setOnClickListener(this);
		grade_2 = (ImageView) gradeView.findViewById(R.id.grade_2);
		grade_2.setOnClickListener(this);
		grade_3 = (ImageView) gradeView.findViewById(R.id.grade_3);
		grade_3.setOnClickListener(this);
		grade_4 = (ImageView) gradeView.findViewById(R.id.grade_4);
		grade_4.setOnClickListener(this);
		grade_5 = (ImageView) gradeView.findViewById(R.id.grade_5);
		grade_5.setOnClickListener(this);
		
		//帮助布局
		helpView = inflater.inflate(R.layout.productdetail_help, null);
		helpView.setVisibility(View.GONE);
		//输入框
		helpEt = (EditText) helpView.findViewById(R.id.helpEt);
		//布局参数
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Initial faces: introView below and infoView on top, so the product info shows first.
		infoLayout.addView(introView, params);
		infoLayout.addView(infoView, params);
		
		//提交按钮
		submit = (TextView) findViewById(R.id.submit);
		// submit is visible only while the help face is open; the back handler relies on that
		// visibility to know which face is up.
		submit.setOnClickListener(this);
		//默认隐藏
		submit.setVisibility(View.INVISIBLE);
		
		//底下功能选择
		grade = (TextView) findViewById(R.id.grade);
		grade.setOnClickListener(this);
		help = (TextView) findViewById(R.id.help);
		help.setOnClickListener(this);
		link = (TextView) findViewById(R.id.link);
		link.setOnClickListener(this);

		// buttonLayout holds the three tab labels the slide bar moves between.
		linearLayout = (LinearLayout) findViewById(R.id.buttonLayout);
		//评论按钮
		commentBtn = (TextView) findViewById(R.id.comment);
		commentBtn.setOnClickListener(this);
		//相关潮妆按钮
		relatedLookBtn = (TextView) findViewById(R.id.relatedLook);
		relatedLookBtn.setOnClickListener(this);
		//相关产品按钮
		relatedProductBtn = (TextView) findViewById(R.id.relatedProduct);
		relatedProductBtn.setOnClickListener(this);
		//滑动条
		slide = (TextView) findViewById(R.id.slide);
		//设置默认显示评论
		slide.setText("评论");
		// The slide bar starts a third of the screen wide plus 20 px; on a 1080 px screen that is
		// 1080 / 3 + 20 = 380.
		slide.getLayoutParams().width = metrics.widthPixels / 3 + 20;
		//列表
		commentListview = (ListView) findViewById(R.id.commentListView);
		//设置滑动事件
		commentListview.setOnScrollListener(mOnScrollListener);
		//相关潮妆
		relatedLookGallery = (ClickeEnbleGallry) findViewById(R.id.relatedLookGallery);
		//相关新品
		relatedProductGallery = (ClickeEnbleGallry) findViewById(R.id.relatedProductGallery);
		listLayout = (RelativeLayout) findViewById(R.id.listLayout);
		//评论显示，其余隐藏
		commentListview.setVisibility(View.VISIBLE);
		relatedLookGallery.setVisibility(View.GONE);
		relatedProductGallery.setVisibility(View.GONE);
		
		// Both galleries share one listener that tells them apart by parent id.
		relatedLookGallery.setOnItemClickListener(mOnItemClickListener);
		relatedProductGallery.setOnItemClickListener(mOnItemClickListener);
		
		//获取参数
		if (getIntent() != null) {
			// A missing id extra defaults to -1, and zero or negative ids are folded into -1
			// below, which switches the product request to barcode lookup and defers the follow-up
			// requests.
			productID = getIntent().getIntExtra("id", -1);
			barCode = getIntent().getStringExtra("barCode");
		}
		
		if (productID <= 0) {
			productID = -1;
		}
		
		//获取产品详情
		requestServer(requestProduct);
		//根据productID，获取其他的相关数据
		if (productID != -1) {
			//获取评论
			requestServer(requestComments);
			//相关潮妆
			requestServer(requestRelatedLooks);
			//相关新品
			requestServer(requestRelatedProduct);
		}
	}

	/**
	 * 点击事件处理
	 * 
	 */
	@Override
	protected void onClickSuActivity(View v) {
		// Ids not listed here fall to the default branch, where showBottom and grade each ignore
		// views they do not own.
		switch (v.getId()) {
		case R.id.submit:
			//检测是否已经登录
			if (UserInfo.getUserID(ProductDetailActivity.this).equals("")) {
				// An empty user id is treated as signed out, so asking a question first asks for a
				// login.
				showLoginDialog();
			} else {
				//获取输入内容
				question = helpEt.getText().toString().trim();
				// Empty or blank input keeps the help face open and asks for text instead of
				// sending.
				if (question.equals("")) {
					helpEt.requestFocus();
					Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
				} else {
					//发送出去
					requestServer(requestSendQuestion);
					//google统计
					EasyTracker easyTracker = EasyTracker.getInstance(this);
					// Analytics events are recorded as soon as the request is started, not when it
					// succeeds.
					easyTracker.send(MapBuilder.createEvent("Q&A", "Q&A",
							"Q&A", 0l).build());
					IMAdTracker.getInstance().reportCustomGoal("Q&A");
					
				}
			}
			break;
		case R.id.grade:
			//评分布局出现
			if (gradeView.isShown()) {
				//重新组装布局
				infoLayout.removeAllViews();
				// Closing a face puts infoView first and the face on top, the reverse of opening;
				// applyRotation gets infoView as oldView in both directions.
				infoLayout.addView(infoView,params);
				infoLayout.addView(gradeView,params);
				grade.setBackgroundResource(R.drawable.grade_normal);
				//开始执行翻转动画
				applyRotation(true,0, -90f, infoView, gradeView);
				//提交评分
				if (grades > 0) {
					// A rating is only sent when one is set and no send is running; requestGrade
					// clears isGrading when it finishes.
					if (isGrading == false) {
						isGrading = true;
						requestServer(requestGrade, false);
					}
				}
				
			} else {
				
				// If the second child is helpView, the slide bar, tab row and list area are shown
				// again and submit hidden before the grade face is built.
				if (infoLayout.getChildAt(1).getId() == helpView.getId()) {
					//底下item选择布局显示
					slide.setVisibility(View.VISIBLE);
					linearLayout.setVisibility(View.VISIBLE);
					listLayout.setVisibility(View.VISIBLE);
					//提交按钮隐藏
					submit.setVisibility(View.INVISIBLE);
				} 
				infoLayout.removeAllViews();
				infoLayout.addView(gradeView,params);
				infoLayout.addView(infoView,params);
				// Opening grade also resets the help tab icon, since the two faces share
				// infoLayout.
				grade.setBackgroundResource(R.drawable.grade_selected);
				help.setBackgroundResource(R.drawable.help_normal);
				applyRotation(false,0, 90f, infoView, gradeView);
			}
			
			break;
		case R.id.help:
			//帮助页面出现
			if (helpView.isShown()) {
				//返回
				infoLayout.removeAllViews();
				// Closing help restores the tabs and lists that opening it hid and hides submit
				// again.
				infoLayout.addView(infoView,params);
				infoLayout.addView(helpView,params);
				applyRotation(true,0,-90f,infoView,helpView);
				slide.setVisibility(View.VISIBLE);
				linearLayout.setVisibility(View.VISIBLE);
				listLayout.setVisibility(View.VISIBLE);
				submit.setVisibility(View.INVISIBLE);
				help.setBackgroundResource(R.drawable.help_normal);
				
			} else {
				//隐藏底部选择项
				slide.setVisibility(View.GONE);
				// Opening help hides the tabs and lists and shows submit; submit's visibility then
				// marks the help face as open for backBtn.
				linearLayout.setVisibility(View.INVISIBLE);
				listLayout.setVisibility(View.INVISIBLE);
				submit.setVisibility(View.VISIBLE);
				//重新布局
				infoLayout.removeAllViews();
				infoLayout.addView(helpView,params);
				infoLayout.addView(infoView,params);
				applyRotation(false,0, 90f, infoView, helpView);
				help.setBackgroundResource(R.drawable.help_selected);
				grade.setBackgroundResource(R.drawable.grade_normal);
				//发送评分
				if (grades > 0) {
					// Switching to help also flushes a pending rating, as leaving the grade face
					// does.
					if (isGrading == false) {
						isGrading = true;
						requestServer(requestGrade,false);
					}
				}
			}
			break;
		case R.id.link:
			//Tmall按钮点击
			EasyTracker easyTracker = EasyTracker.getInstance(this);
			easyTracker.send(MapBuilder.createEvent("Tmall", "Tmall",
					"Tmall", 0l).build());
			IMAdTracker.getInstance().reportCustomGoal("Tmall");
			//打开链接
			if (productHandler.productBean != null) {
				// The link comes from the loaded product; without a productBean the click only
				// records analytics and flushes the rating.
				openLink(productHandler.productBean.buyLink);
			}
			//发送评分
			if (grades > 0) {
				if (isGrading == false) {
					isGrading = true;
					requestServer(requestGrade,false);
				}
			}
			
			break;
		case R.id.gradeTopBtn:
			//评分布局出现
			//重新组装布局
			infoLayout.removeAllViews();
			// gradeTopBtn closes the grade face the same way as tapping grade while it is shown,
			// and also records a rating analytics event.
			infoLayout.addView(infoView,params);
			infoLayout.addView(gradeView,params);
			//开始执行翻转动画
			applyRotation(true,0, -90f, infoView, gradeView);
			grade.setBackgroundResource(R.drawable.grade_normal);
			//提交评分
			if (grades > 0) {
				if (isGrading == false) {
					isGrading = true;
					requestServer(requestGrade,false);
				}
			}
			EasyTracker easyTracker_1 = EasyTracker.getInstance(this);
			easyTracker_1.send(MapBuilder.createEvent("Rate",
					"Rate", "评分", 0l).build());
			IMAdTracker.getInstance().reportCustomGoal("Rate");
			break;
		case R.id.more:
			//点击图片右下角的三角，进入产品简介
			infoLayout.removeAllViews();
			// more opens the intro face; intrpTopBtn closes it with the mirrored child order and a
			// -90 rotation.
			infoLayout.addView(introView,params);
			infoLayout.addView(infoView,params);
			//开始执行翻转动画
			applyRotation(false,0, 90f, infoView, introView);
			EasyTracker easyTracker_2 = EasyTracker.getInstance(this);
			easyTracker_2.send(MapBuilder.createEvent("ProductDetail",
					"ProductDetail", "产品详情 (点击产品图片右下角的三角形)",
					0l).build());
			IMAdTracker.getInstance().reportCustomGoal("ProductDetail");
			break;
		case R.id.intrpTopBtn:
			//关闭简介按钮
			infoLayout.removeAllViews();
			infoLayout.addView(infoView,params);
			infoLayout.addView(introView,params);
			
			applyRotation(true,0, -90f, infoView, introView);
			break;
		case R.id.backBtn:
			//发送评分
			if (grades > 0) {
				// Back first flushes a pending rating so leaving the screen does not drop it.
				if (isGrading == false) {
					isGrading = true;
					requestServer(requestGrade,false);
				}
			}
			// Visible submit means the help face is open, so back closes it instead of finishing;
			// the grade and intro faces are not checked here.
			if (submit.getVisibility() == View.VISIBLE) {
				//在帮助页，返回产品信息
				infoLayout.removeAllViews();
				infoLayout.addView(infoView,params);
				infoLayout.addView(helpView,params);
				applyRotation(true,0, -90f, infoView, helpView);
				slide.setVisibility(View.VISIBLE);
				linearLayout.setVisibility(View.VISIBLE);
				listLayout.setVisibility(View.VISIBLE);
				submit.setVisibility(View.INVISIBLE);
				help.setBackgroundResource(R.drawable.help_normal);
				
			} else {
				//关闭产品信息页
				finish();
			}
			
			break;
		default:
			//底部ITEM选择
			showBottom(v);
			//评分事件
			grade(v);
			
			break;
		}
	}
	
	//评分
	private void grade(View v) {
		// Each star needs a login. Tapping the star equal to the current grade lowers it by one
		// and whitens only that star; any other star sets grades to its position and paints the
		// stars up to it red. With grades 3, tapping star 3 gives 2 and tapping star 5 gives 5;
		// tapping star 1 when grades is 1 gives 0, which means nothing is sent.
		if (v.getId() == grade_1.getId()) {
			if (UserInfo.getUserID(ProductDetailActivity.this).equals("")) {
				//登录弹出框
				showLoginDialog();
			} else {
				//已经点击过一星，则取消
				if (grades == 1) {
					grade_1.setImageResource(R.drawable.star_white);
					grades = 0;
				} else {
					//根据点击的星星，设置图片和评分
					grade_1.setImageResource(R.drawable.star_red);
					grade_2.setImageResource(R.drawable.star_white);
					grade_3.setImageResource(R.drawable.star_white);
					grade_4.setImageResource(R.drawable.star_white);
					grade_5.setImageResource(R.drawable.star_white);
					grades = 1;
				}
			}
		} else if (v.getId() == grade_2.getId()) {
			if (UserInfo.getUserID(ProductDetailActivity.this).equals("")) {
				
				showLoginDialog();
			} else {
				if (grades == 2) {
					grade_2.setImageResource(R.drawable.star_white);
					grades = 1;
				} else {
					grade_1.setImageResource(R.drawable.star_red);
					grade_2.setImageResource(R.drawable.star_red);
					grade_3.setImageResource(R.drawable.star_white);
					grade_4.setImageResource(R.drawable.star_white);
					grade_5.setImageResource(R.drawable.star_white);
					grades = 2;
				}
			}
		} else if (v.getId() == grade_3.getId()) {
			if (UserInfo.getUserID(ProductDetailActivity.this).equals("")) {
	
				showLoginDialog();
			} else {
				if (grades == 3) {
					grade_3.setImageResource(R.drawable.star_white);
					grades = 2;
				} else {
					grade_1.setImageResource(R.drawable.star_red);
					grade_2.setImageResource(R.drawable.star_red);
					grade_3.setImageResource(R.drawable.star_red);
					grade_4.setImageResource(R.drawable.star_white);
					grade_5.setImageResource(R.drawable.star_white);
					grades = 3;
				}
			}
		} else if (v.getId() == grade_4.getId()) {
			if (UserInfo.getUserID(ProductDetailActivity.this).equals("")) {
	
				showLoginDialog();
			} else {
				if (grades == 4) {
					grade_4.setImageResource(R.drawable.star_white);
					grades = 3;
				} else {
					grade_1.setImageResource(R.drawable.star_red);
					grade_2.setImageResource(R.drawable.star_red);
					grade_3.setImageResource(R.drawable.star_red);
					grade_4.setImageResource(R.drawable.star_red);
					grade_5.setImageResource(R.drawable.star_white);
					grades = 4;
				}
			}
		} else if (v.getId() == grade_5.getId()) {
			if (UserInfo.getUserID(ProductDetailActivity.this).equals("")) {
				
				showLoginDialog();
			} else {
				if (grades == 5) {
					grade_5.setImageResource(R.drawable.star_white);
					grades = 4;
				} else {
					grade_1.setImageResource(R.drawable.star_red);
					grade_2.setImageResource(R.drawable.star_red);
					grade_3.setImageResource(R.drawable.star_red);
					grade_4.setImageResource(R.drawable.star_red);
					grade_5.setImageResource(R.drawable.star_red);
					grades = 5;
				}
			}
		}
	}
	
	/**
	 * 右上角分享菜单
	 * 
	 */
	@Override
	protected void onClickRightLabel(View v) {
		// The menu is anchored to the tapped view; choosing a platform hands it and the product
		// name to ShareActivity under the lookName key.
		ShareMenu shareMenu = new ShareMenu(ProductDetailActivity.this, v);
		shareMenu.setOnClickShareMenuListener(new ShareMenu.OnClickShareMenuListener() {
			
			@Override
			public void OnClickShareMenu(View v, String platform) {
				Intent intent = new Intent(ProductDetailActivity.this,ShareActivity.class);
				intent.putExtra("platform", platform);
				intent.putExtra("lookName", productNameTv.getText().toString());
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 对信息布局执行3D翻转动画，结束后切换显示的布局
	 *
	 * @param flag
	 * @param start
	 * @param end
	 * @param oldView
	 * @param newView
	 */
	private void applyRotation(boolean flag, float start, float end,View oldView,View newView) {
		// Find the center of the container
		final float centerX = infoLayout.getWidth() / 2.0f;
		final float centerY = infoLayout.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start,
				end, centerX, centerY, 310.0f, true);

		rotation.setDuration(250);
		rotation.setFillAfter(true);

		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(infoLayout, flag,oldView,newView));

		infoLayout.startAnimation(rotation);
	}
	
	//底部选择布局点击事件
	private void showBottom(View v) {
		// Only the three tab labels move the slide bar; the offset is measured from the bar's
		// current left edge, so tapping the tab it already sits on animates by zero.
		if (v.getId() == commentBtn.getId() || v.getId() == relatedLookBtn.getId()
				|| v.getId() == relatedProductBtn.getId()) {
			//选择项滑动条移动
			startAnimation(v,0, v.getLeft() - slide.getLeft());
		}
	}
	
	//选择项滑动条移动事件执行
	private void startAnimation(final View v,float fromX, float toX) {
		//动画
		animation = new TranslateAnimation(fromX, toX, 0,0);
		//动画持续时间
		animation.setDuration(500);
		//保持动画最后一帧
		animation.setFillAfter(true);

		// The tab switch happens only when the slide finishes, so the lists change after the bar
		// arrives.
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				onAnimEnd(v);

			}
		});
		slide.startAnimation(animation);
	}
	
	//滑动结束执行操作
	private void onAnimEnd(View v) {
		// Shows the list for the chosen tab, hides the other two, and logs the tab as an analytics
		// event.
		if (v.getId() == commentBtn.getId()) {
			//显示评论，其余隐藏
			slide.setText("评论");
			commentListview.setVisibility(View.VISIBLE);
			relatedLookGallery.setVisibility(View.GONE);
			relatedProductGallery.setVisibility(View.GONE);
			//google统计
			EasyTracker easyTracker = EasyTracker.getInstance(this);
			easyTracker.send(MapBuilder.createEvent("ProductComment",
					"ProductComment", "评论", 0l).build());
			IMAdTracker.getInstance().reportCustomGoal("ProductComment");
			
		} else if (v.getId() == relatedLookBtn.getId()) {
			//显示相关潮妆，其余隐藏
			slide.setText("相关潮妆");
			commentListview.setVisibility(View.GONE);
			relatedLookGallery.setVisibility(View.VISIBLE);
			relatedProductGallery.setVisibility(View.GONE);
			//google统计
			EasyTracker easyTracker = EasyTracker.getInstance(this);
			easyTracker.send(MapBuilder.createEvent("RelatedLooks",
					"RelatedLooks", "相关潮妆", 0l).build());
			IMAdTracker.getInstance().reportCustomGoal("RelatedLooks");
			
		} else if (v.getId() == relatedProductBtn.getId()) {
			//显示相关新品，其余隐藏
			slide.setText("相关产品");
			commentListview.setVisibility(View.GONE);
			relatedLookGallery.setVisibility(View.GONE);
			relatedProductGallery.setVisibility(View.VISIBLE);
			//google统计
			EasyTracker easyTracker = EasyTracker.getInstance(this);
			easyTracker.send(MapBuilder.createEvent("RelatedProducts",
					"RelatedProducts", "相关产品", 0l).build());
			IMAdTracker.getInstance().reportCustomGoal("RelatedProducts");
			
		}
		// The translation is cleared and replaced by real margins, so the bar stays at the tab's
		// left edge once the fill-after animation is gone. For the looks and products tabs the
		// width is taken from the looks tab; the comments tab keeps the current width.
		slide.clearAnimation();
		//根据点击的布局，重新设置滑动条的横屏左边距
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) slide.getLayoutParams();
		if (v.getId() == relatedLookBtn.getId()) {
			params.width = relatedLookBtn.getWidth();
		} else if (v.getId() == relatedProductBtn.getId()) {
			params.width = relatedLookBtn.getWidth();
			params.rightMargin = relatedProductBtn.getWidth() - params.width;
		}
		// The top and bottom margins are kept, and the right margin computed above is applied.
		params.setMargins(v.getLeft(), params.topMargin, params.rightMargin, params.bottomMargin);
		slide.setLayoutParams(params);
	}
	
	/**
	 * 页面暂停后，将评分发送服务器
	 * 
	 */
	@Override
	protected void onPause() {
		// Like the other triggers, a rating already being sent is not sent again.
		super.onPause();
		//发送评分
		if (grades > 0 && !isGrading) {
			isGrading = true;
			requestServer(requestGrade);
		}
	}

	/**
	 * 消息处理
	 * 
	 */
	@Override
	protected void dealWithMessage(Message msg) {
		// Each what code maps to one setter; REQ_QUESTION is handled inline and only reacts to
		// success.
		switch (msg.what) {
		case REQ_COMMENT:
			setCommentsData(msg);
			break;
		case REQ_LOOKS:
			setLooksData(msg);
			break;
		case REQ_PRODUCTS:
			setProductsData(msg);
			break;
		case REQ_PRODUCT:
			setProductData(msg);
			break;
		case REQ_QUESTION:
			//Q&A提交结果
			int code = (Integer) msg.obj;
			if (code == Tools.STATUS_OK) {
				Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
				// A successful question clears the box; on failure the text stays for another try.
				helpEt.setText("");
			}
			break;
		}
	}
	
	//产品信息
	private void setProductData(Message msg) {
		// Success with a productBean while productID is -1 means the barcode lookup resolved, so
		// the real id is adopted and the three follow-up requests that initPage skipped are
		// started now.
		int code = (Integer) msg.obj;
		switch (code) {
		case Tools.STATUS_OK:
			if (productHandler.productBean != null) {
				if (productID == -1) {
					productID = productHandler.productBean.id;
					//根据条码获取的产品，获取其他相关数据
					requestServer(requestComments);
					requestServer(requestRelatedLooks);
					requestServer(requestRelatedProduct);
				}
				//设置产品名字、评分和简介
				productNameTv.setText(productHandler.productBean.title);
				// drate is drawn as five stars by drawStars.
				star.setImageBitmap(drawStars(productHandler.productBean.drate,5));
				introContentTv.setText(productHandler.productBean.description);
				//加载产品图片
				String imgUrl = "http://app.example"
						+ productHandler.productBean.imageUrl;
				System.out.println("imgUrl=" + imgUrl);
				// The returned bitmap is shown at once, or the image is cleared when it is null;
				// the callback sets a non-null bitmap whenever the loader delivers one.
				Bitmap bitmap = AsyncImageLoader.loadDrawable(imgUrl,
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Bitmap bitmap,
									String imageUrl) {
								if (bitmap != null) {
									productImg.setImageBitmap(bitmap);
								}
							}
						});
				if (bitmap != null) {
					productImg.setImageBitmap(bitmap);
				} else {
					productImg.setImageBitmap(null);
				}

			} else if (productID == -1) {
				//通过条码查不到产品，弹框提示
				showPromitDialog();
			}
			break;
		default:
			// Errors only end the page on a barcode lookup; a failure for a known id leaves the
			// screen as it is.
			if (productID == -1) {
				showPromitDialog();
			}
			break;
		}
	}
	//评论
	private void setCommentsData(Message msg) {
		int code = (Integer) msg.obj;
		switch (code) {
		case Tools.STATUS_OK:
			// The first success binds the handler's list itself to a new adapter; later pages are
			// appended to that list and the adapter refreshed. A null list is ignored.
			if (commentsHandler.list != null) {
				if (commentAdapter == null) {
					commentlist = commentsHandler.list;
					commentAdapter = new CommentListAdapter(
							ProductDetailActivity.this, commentlist);
					commentListview.setAdapter(commentAdapter);
				} else {
					commentlist.addAll(commentsHandler.list);
					commentAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}
	//相关潮妆
	private void setLooksData(Message msg) {
		int code = (Integer) msg.obj;
		switch (code) {
		case Tools.STATUS_OK:
			if (relatedLooksHandler.list != null) {
				relatedLookGallery.setAdapter(new RelatedLookAdapter(
						ProductDetailActivity.this, relatedLooksHandler.list));
				// With more than two looks the gallery starts on the second item.
				if (relatedLooksHandler.list.size() > 2) {
					relatedLookGallery.setSelection(1);
				}
				
			}
			break;
		}
	}
	//相关新品
	private void setProductsData(Message msg) {
		int code = (Integer) msg.obj;
		switch (code) {
		case Tools.STATUS_OK:
			if (relatedProductHandler.list != null) {
				relatedProductGallery
						.setAdapter(new RelatedProductAdapter(
								ProductDetailActivity.this,
								relatedProductHandler.list));
				// With more than two related products the gallery starts on the second item.
				if (relatedProductHandler.list.size() > 2) {
					relatedProductGallery.setSelection(1);
				}
				
			}
			break;
		}
	}
	//提交问题
	private PageRequest requestSendQuestion = new PageRequest() {
		
		@Override
		public void requestServer() {
			//提交的请求参数
			HashMap<String, String> params = new HashMap<String, String>();
			// Sends the question captured by the submit click together with productID; the status
			// code comes back as REQ_QUESTION.
			params.put("question", question);
			params.put("productID", productID + "");
			//提交到服务器
			questionsHandler = new QuestionsHandler();
			int responseValue = Tools.reqPost(ProductDetailActivity.this,
					"http://app.example/umbraco/api/MobileMemberApi/SendQuestion", 
					params, questionsHandler,false,null);
			Message msg = handler.obtainMessage();
			msg.what = REQ_QUESTION;
			msg.obj = responseValue;
			handler.sendMessage(msg);	
		}
	};
	
	//提交评分
	private PageRequest requestGrade = new PageRequest() {
		
		@Override
		public void requestServer() {
			//请求参数
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("productID", productID + "");
			// rate snapshots grades before the call, so the check below can tell whether the user
			// changed the rating while it was being sent.
			final int rate = grades;
			params.put("rate", rate + "");
			//接收返回值
			final DefaultJSONData jsonData = new DefaultJSONData();
			//提交评分到服务器
			int responseValue = Tools.reqPost(ProductDetailActivity.this,
					"http://app.example/umbraco/api/MobileProductApi/RateProduct", 
					params, jsonData,false,null);
			// The star image is redrawn through the handler from the response's result field,
			// parsed as a decimal rating.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					//设置评分
					double rat = Double.parseDouble(jsonData.result);
					star.setImageBitmap(drawStars(rat,5));
				}
			});
			
			// grades is cleared only on HTTP 200 and only if the user did not change it meanwhile,
			// so a failed or newer rating goes out at the next trigger; isGrading is released either way.
			if (responseValue == Tools.STATUS_OK && grades == rate) {
				grades = 0;
			}
			isGrading = false;
		}
	};
	
	//产品详情
	private PageRequest requestProduct = new PageRequest() {

		@Override
		public void requestServer() {
			HashMap<String, String> params = new HashMap<String, String>();
			String url;
			//传递productID或者条码搜索产品
			if (productID != -1) {
				// Known ids use the detail endpoint; otherwise the barcode goes to the scan
				// endpoint, and setProductData later adopts the returned id.
				params.put("productID",productID+"");
				url = "http://app.example/umbraco/api/MobileProductApi/GetDetail";
			} else {
				params.put("barCode", barCode);
				url = "http://app.example/umbraco/api/MobileProductApi/ScanProduct";
			}
			//提交
			productHandler = new ProductHandler();
			// A new handler per call, so setProductData always reads this request's result.
			int responseValue = Tools.reqGet(ProductDetailActivity.this,url,params,productHandler,true,false,null);

			Message msg = handler.obtainMessage();
			msg.what = REQ_PRODUCT;
			msg.obj = responseValue;
			handler.sendMessage(msg);
		}
	};
	//评论
	private PageRequest requestComments = new PageRequest() {

		@Override
		public void requestServer() {
			HashMap<String, String> params = new HashMap<String, String>();
			// page, not pageNumber, is sent as the page to fetch; the scroll listener increments
			// it before asking for the next page.
			params.put("productID",productID+"");
			params.put("pageSize", pageSize + "");
			params.put("pageNumber", page + "");

			commentsHandler = new CommentsHandler();
			int responseValue = Tools.reqGet(ProductDetailActivity.this,
					"http://app.example/umbraco/api/MobileProductApi/GetComments",
					params,commentsHandler,true,false,null);
			Message msg = handler.obtainMessage();
			msg.what = REQ_COMMENT;
			msg.obj = responseValue;
			handler.sendMessage(msg);
		}
	};
	
	//相关潮妆
	private PageRequest requestRelatedLooks = new PageRequest() {

		@Override
		public void requestServer() {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("productID",productID+"");

			relatedLooksHandler = new RelatedLooksHandler();
			int responseValue = Tools.reqGet(ProductDetailActivity.this,
					"http://app.example/umbraco/api/MobileProductApi/GetRelatedLooks",
					params,relatedLooksHandler,true,false,null);

			Message msg = handler.obtainMessage();
			msg.what = REQ_LOOKS;
			msg.obj = responseValue;
			handler.sendMessage(msg);
		}
	};
	//相关新品
	private PageRequest requestRelatedProduct = new PageRequest() {

		@Override
		public void requestServer() {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("productID",productID + "");

			relatedProductHandler = new RelatedProductHandler();
			int responseValue = Tools.reqGet(ProductDetailActivity.this,
					"http://app.example/umbraco/api/MobileProductApi/GetRelatedProducts", params,
					relatedProductHandler,true,false,null);
			
			Message msg = handler.obtainMessage();
			msg.what = REQ_PRODUCTS;
			msg.obj = responseValue;
			handler.sendMessage(msg);
		}
	};
	
	/**
	 * 滚动监听
	 */
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			mScrollState = scrollState;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Pages only when the last row is on screen while the list is being scrolled.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				// 判断是否滚到最后一行
				if (mScrollState != SCROLL_STATE_IDLE) {
					// 判断总页数
					int totPage = commentsHandler.TotalCount / pageSize;
					if (commentsHandler.TotalCount % pageSize > 0) {
						totPage = commentsHandler.TotalCount / pageSize + 1;
					}

					// 已请求的页都显示后才请求下一页
					if (page < totPage && totalItemCount == page * pageSize) {
						// The totalItemCount check blocks repeats. After page 1 loads 10 rows,
						// page becomes 2 and a request goes out; until those rows arrive the count
						// is still 10, not 20, so further scroll events ask for nothing.
						page++;
						// 请求数据
						requestServer(requestComments, false);
					}
				}
			}
		}
	};
	
	//相关潮妆和新品的点击事件
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions index straight into the handler lists the adapters were built from.
			if (parent.getId() == relatedLookGallery.getId()) {
				if (relatedLooksHandler.list != null) {
					//获取潮妆ID
					int lookID = relatedLooksHandler.list.get(position).ID;
					//跳转到潮妆页
					Intent intent = new Intent(ProductDetailActivity.this,
							LookActivity.class);
					intent.putExtra("lookID", lookID);
					startActivity(intent);
				}
			} else if (parent.getId() == relatedProductGallery.getId()) {
				if (relatedProductHandler.list != null) {
					//获取产品ID
					int productId = relatedProductHandler.list.get(position).id;
					//跳转到产品信息页
					Intent intent = new Intent(ProductDetailActivity.this,
							ProductDetailActivity.class);
					// A related product opens another instance of this screen with that id.
					intent.putExtra("id", productId);
					startActivity(intent);
				}
			}
		}
	};
	
	//绘制评分星星
	private Bitmap drawStars(double num,int total) {
		//评分几颗星
		int intNum = (int) num;
		// num is split into whole stars and a fraction: 3.4 gives 3 and about 0.4, so stars 1 to 3
		// are red, star 4 is half and star 5 white; with 3.7, star 4 is drawn fully red instead.
		System.out.println("intNum=" + intNum);
		//半颗星的百分比
		double halfNum = num - intNum;
		System.out.println("halfNum=" + halfNum);
		//获取图片资源
		Bitmap normal = ((BitmapDrawable)getResources().getDrawable(R.drawable.star_white)).getBitmap();
		Bitmap select = ((BitmapDrawable)getResources().getDrawable(R.drawable.star_red)).getBitmap();
		Bitmap half = ((BitmapDrawable)getResources().getDrawable(R.drawable.star_half)).getBitmap();
		//星星的宽高，以及总共的宽高
		int w = normal.getWidth() + 6;
		int h = normal.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(w * total, h, Bitmap.Config.ARGB_8888);
		//待绘制星星的画布
		Canvas canvas = new Canvas(bitmap);
		//需要绘制的图片的起点
		int x = 0;
		//对画布进行绘制
		for (int i = 0; i < total; i++) {
			if (i < intNum) {
				canvas.drawBitmap(select, x, 0, null);
			} else if (intNum == i && halfNum > 0 && halfNum <= 0.5) {
				canvas.drawBitmap(half, x, 0, null);
			} else if (intNum == i && halfNum > 0.5) {
				canvas.drawBitmap(select, x, 0, null);
			} else {
				canvas.drawBitmap(normal, x, 0, null);
			}
			x += w;
		}
		return bitmap;
	}
	// LoginDialog
	private void showLoginDialog() {
		// Cancel only closes the dialog; Login opens LoginActivity on top of this screen.
		AlertDialog.Builder loginDialog = new AlertDialog.Builder(ProductDetailActivity.this)
				.setMessage("你还没登录，请先登录")
				.setNegativeButton("取消", null)
				.setPositiveButton("登录",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								ProductDetailActivity.this.startActivity(new Intent(
										ProductDetailActivity.this,
										com.cc.maybelline.LoginActivity.class));
							}
						});
		loginDialog.create().show();
	}
	
	//promitDialog
	private void showPromitDialog(){
		// Shown when a barcode lookup finds nothing; confirming finishes the activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setMessage("没有找到该产品")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								finish();
							}
						});
		builder.create().show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While no product id is known yet, Back finishes at once and reports the key as not
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && productID == -1) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 页面销毁时回收图片
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Gallery images are released before the base class tears the activity down.
		recycleBitmap();
		super.onDestroy();
	}
	
	
	//回收内存
		private void recycleBitmap() {
			// Only the gallery children currently attached are visited. Each child's tag is the
			// adapter's ItemView holder, and the image view's tag is the URL passed to the
			// loader's recycle call.
			int childCount_1 = relatedLookGallery.getChildCount();
	   		for (int i = 0; i < childCount_1; i++) {
	   			RelatedLookAdapter.ItemView itemView = (RelatedLookAdapter.ItemView) relatedLookGallery.getChildAt(i).getTag();//获取每一条Item对象
	   			String imgUrl = (String) itemView.img_1.getTag();
	   			AsyncImageLoader.recycleBitmap(imgUrl);
	   		}
			
			int childCount_2 = relatedProductGallery.getChildCount();
			for (int i = 0; i < childCount_2; i++) {
				RelatedProductAdapter.ItemView itemView = (RelatedProductAdapter.ItemView) relatedProductGallery.getChildAt(i).getTag();//获取每一条Item对象
				String imgUrl = (String) itemView.imageView.getTag();
	   			AsyncImageLoader.recycleBitmap(imgUrl);
	   			System.out.println("recycleBitmap-----2");
			}
		}

}
