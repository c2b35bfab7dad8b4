/*
 * Shows a string array in a wheel picker, inside a full-width popup at the bottom of the window.
 * The constructor only stores the Context. Each init call inflates and shows a new popup with the
 * given title, and gives the wheel a SelectorAdapter that shows one row per array element. Cancel
 * only dismisses. Verify dismisses, reads the wheel's current index and passes that index and its
 * string to the OnClickVerifyListener.
 */
package com.cc.maybelline.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cc.maybelline.R;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelViewSelector {

	private Context context;

	public WheelViewSelector(Context context) {
		this.context = context;

	}

	/**
	 * Call once per display; each call creates a separate popup, and the anchor only supplies the
	 * window token.
	 */
	public void init(View anchor, final String[] items, String title) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.wheelviewselect, null);
		final PopupWindow popupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.dialog_animation);
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		final WheelView wheelView = (WheelView) view
				.findViewById(R.id.wheelview);
		TextView titleTv = (TextView) view.findViewById(R.id.bg);
		titleTv.setText(title);
		view.findViewById(R.id.cancel).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
		view.findViewById(R.id.verify).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// The adapter is built from the same array, so the wheel index maps straight to
				// items[position].
				int position = wheelView.getCurrentItem();
				String t = items[position];
				// The listener is read at click time, so it may be set after init.
				if (mOnClickVerifyListener != null) {
					mOnClickVerifyListener.onClickVerify(position, t);
				}
			}
		});
		wheelView.setViewAdapter(new SelectorAdapter(context, items));
	}

	/**
	 * Feeds the array to the wheel; each row is the item layout with its text set from
	 * items[index].
	 */
	private class SelectorAdapter extends AbstractWheelTextAdapter {

		private String[] items;

		public SelectorAdapter(Context context, String[] items) {
			super(context, R.layout.wheelviewselector_item, R.id.item);
			this.items = items;

		}

		@Override
		public int getItemsCount() {
			return items.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return items[index];
		}

	}

	public interface OnClickVerifyListener {
		public void onClickVerify(int position, String value);
	}

	private OnClickVerifyListener mOnClickVerifyListener;

	public void setOnClickVerifyListener(OnClickVerifyListener listener) {
		mOnClickVerifyListener = listener;
	}

}
