/*
 * Stand-in for the SlidingMenu library: a plain view holding the behind view (left menu) over the
 * content. showMenu() shows the menu and calls the OnOpenListener, showContent() hides it.
 * No dragging, shadow or fade.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 滑动菜单：内容在下，菜单（behind）盖在左侧，右边留出 behindOffset 宽的内容
 */
public class SlidingMenu extends RelativeLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	/** 菜单打开时回调 */
	public interface OnOpenListener {
		public void onOpen();
	}

	/** 打开过程的画布变换（这里不做动画，不会被调用） */
	public interface CanvasTransformer {
		public void transformCanvas(Canvas canvas, float percentOpen);
	}

	private View content;
	private View menu;
	private int behindOffset;
	private OnOpenListener onOpenListener;

	public SlidingMenu(Context context) {
		super(context);
	}

	/** 设置内容部分 */
	public void setContent(View view) {
		if (content != null) {
			removeView(content);
		}
		content = view;
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 设置菜单部分，初始收起 */
	public void setMenu(View view) {
		if (menu != null) {
			removeView(menu);
		}
		menu = view;
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.rightMargin = behindOffset;
		view.setVisibility(View.GONE);
		addView(view, lp);
	}

	public void showMenu() {
		if (menu == null || isMenuShowing()) {
			return;
		}
		menu.setVisibility(View.VISIBLE);
		menu.bringToFront();
		if (onOpenListener != null) {
			onOpenListener.onOpen();
		}
	}

	public void showContent() {
		if (menu != null) {
			menu.setVisibility(View.GONE);
		}
	}

	public boolean isMenuShowing() {
		return menu != null && menu.getVisibility() == View.VISIBLE;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		onOpenListener = listener;
	}

	/** 菜单右侧留给内容的宽度 */
	public void setBehindOffsetRes(int resID) {
		behindOffset = getResources().getDimensionPixelSize(resID);
		if (menu != null) {
			((LayoutParams) menu.getLayoutParams()).rightMargin = behindOffset;
			menu.requestLayout();
		}
	}

	/**
	 * Ignored here, unlike the SlidingMenu library, where the mode chooses which part of the
	 * content view can start a drag that opens the menu.
	 */
	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int resID) {
	}

	public void setShadowDrawable(int resID) {
	}

	public void setFadeDegree(float degree) {
	}

	/**
	 * Ignored here; in the library this sets how far the menu scrolls relative to the content
	 * while it opens.
	 */
	public void setBehindScrollScale(float scale) {
	}

	/** 菜单打开时点在菜单外的内容上：收起菜单 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isMenuShowing() && ev.getAction() == MotionEvent.ACTION_DOWN
				&& ev.getX() >= menu.getRight()) {
			showContent();
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
