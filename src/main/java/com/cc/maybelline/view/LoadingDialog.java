/*
 * Builds a loading dialog from the loading_dialog layout and style; callers show and dismiss it
 * themselves.
 */
package com.cc.maybelline.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cc.maybelline.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 创建加载对话框，R.id.loading的背景动画开始播放
	 */
	public static LoadingDialog creatDialog(Context context) {
		LoadingDialog dialog = new LoadingDialog(context, R.style.loading_dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		new MItemView(view).loading();
		dialog.setContentView(view);
		// Touches outside the dialog do not dismiss it, but the back key still cancels it because
		// cancelable keeps its default.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
