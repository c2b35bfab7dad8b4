/*
 * Shows a share popup at the bottom of the window as soon as it is constructed, using the dialog
 * animation style. It has four platform buttons and a cancel button. Each platform button
 * dismisses the popup, then passes the clicked view and a fixed platform key string to the
 * OnClickShareMenuListener. Cancel only dismisses. The listener is read at click time, so setting
 * it after construction still works.
 */
package com.cc.maybelline.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cc.maybelline.R;

public class TellFriendMenu {
	private Activity activity;

	public String platform;

	public TellFriendMenu(Activity activity, View anchor) {
		this.activity = activity;
		showShareMenu(anchor);
	}

	private void showShareMenu(View anchor) {
		View view = LayoutInflater.from(activity).inflate(R.layout.tellfriendmenu,
				null);
		final PopupWindow popupWindow = new PopupWindow(view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.dialog_animation);
		// The anchor only supplies the window token. Gravity.BOTTOM with zero offsets places the
		// popup at the bottom center of that window.
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);

		TextView sinaBtn = (TextView) view.findViewById(R.id.shareSinaBtn);
		sinaBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

				// With no listener set, a click only closes the popup.
				if (listener != null) {
					listener.OnClickShareMenu(v, "SinaWeibo");
				}
			}
		});

		TextView tencentBtn = (TextView) view
				.findViewById(R.id.shareTencentBtn);
		tencentBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if (listener != null) {
					listener.OnClickShareMenu(v, "TencentWeibo");
				}
			}
		});

		

		TextView weixinBtn = (TextView) view.findViewById(R.id.shareWeixinBtn);
		weixinBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if (listener != null) {
					listener.OnClickShareMenu(v, "Wechat");
				}
			}
		});
		
		TextView weixinPBtn = (TextView) view.findViewById(R.id.shareWeixinPBtn);
		weixinPBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if (listener != null) {
					listener.OnClickShareMenu(v, "WechatMoments");
				}
			}
		});
		
		// Cancel never reaches the listener, so callers are not told when the user backs out this
		// way.
		TextView cancel = (TextView) view.findViewById(R.id.cancelBtn);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

	}

	private OnClickShareMenuListener listener;

	public void setOnClickShareMenuListener(OnClickShareMenuListener listener) {
		this.listener = listener;
	}

	public interface OnClickShareMenuListener {
		public void OnClickShareMenu(View view, String platForm);
	}
}
