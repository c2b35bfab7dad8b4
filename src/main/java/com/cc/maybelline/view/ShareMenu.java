/*
 * Builds the share popup in the constructor and shows it right away, dropped below the anchor
 * view. Each of the four buttons dismisses the popup, then passes the clicked view and a fixed
 * platform key string to the OnClickShareMenuListener. The handlers read the listener field when
 * they run, so a listener set after construction still receives clicks.
 */
package com.cc.maybelline.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cc.maybelline.R;

public class ShareMenu {
	private Activity activity;

	public String platform;

	public ShareMenu(Activity activity, View anchor) {
		this.activity = activity;
		showShareMenu(anchor);
	}

	private void showShareMenu(View anchor) {
		View view = LayoutInflater.from(activity).inflate(R.layout.sharemenu,
				null);
		final PopupWindow popupWindow = new PopupWindow(view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		// Focus plus a non-null background lets a touch outside the popup, or the back key,
		// dismiss it.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Shown before the buttons are wired, but clicks can only arrive after this method
		// returns.
		popupWindow.showAsDropDown(anchor);

		TextView sinaBtn = (TextView) view.findViewById(R.id.shareSinaBtn);
		sinaBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

				// With no listener, a click only closes the popup.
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

	}

	private OnClickShareMenuListener listener;

	public void setOnClickShareMenuListener(OnClickShareMenuListener listener) {
		this.listener = listener;
	}

	public interface OnClickShareMenuListener {
		public void OnClickShareMenu(View view, String platForm);
	}
}
