/*
 * A LinearLayout that shows one reservation. init inflates the item layout, keeps its text views
 * and adds the layout to fill this view. setData then fills those views from a ReservationBean and
 * hides the cancel link once Status is "Finished". Clicks on the three links go to one
 * OnClickChildViewListener together with the current bean. The calendar and tell-friend links show
 * a short toast instead when the reservation is finished.
 */
package com.cc.maybelline.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.maybelline.R;
import com.cc.maybelline.bean.ReservationBean;

public class ReverationItemPage extends LinearLayout implements View.OnClickListener {
	private TextView storeNameTv;
	private TextView addressTv;
	private TextView countTv;
	private TextView timeTv;
	private TextView lookTv;

	private TextView addCalendar;
	private TextView tellFriend;
	private TextView cancel;

	private OnClickChildViewListener mOnClickChildViewListener;
	
	private Context context;

	public ReverationItemPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	public ReverationItemPage(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	@SuppressLint("NewApi")
	public ReverationItemPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(context);
	}

	private void init(Context context) {
		// Inflating with a null parent drops the root's layout params, so addView below supplies
		// MATCH_PARENT in both directions.
		View view = LayoutInflater.from(context).inflate(
				R.layout.reveration_item, null);

		storeNameTv = (TextView) view.findViewById(R.id.storeNameTv);
		storeNameTv = (TextView) view.findViewById(R.id.storeName);
		addressTv = (TextView) view.findViewById(R.id.address);
		countTv = (TextView) view.findViewById(R.id.count);
		timeTv = (TextView) view.findViewById(R.id.time);
		lookTv = (TextView) view.findViewById(R.id.look);
		addCalendar = (TextView) view.findViewById(R.id.addCalendar);
		addCalendar.setOnClickListener(this);
		tellFriend = (TextView) view.findViewById(R.id.tellFriend);
		tellFriend.setOnClickListener(this);
		cancel = (TextView) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		// setFlags replaces every paint flag with underline alone, so anti-aliasing has to be
		// switched back on afterwards.
		cancel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		cancel.getPaint().setAntiAlias(true);//抗锯齿

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(view, params);
	}

	private ReservationBean reservation;

	@SuppressWarnings("deprecation")
	public void setData(ReservationBean reservation) {
		this.reservation = reservation;
		// A null bean is still stored for click callbacks, but it leaves the views showing their
		// previous text.
		if (reservation != null) {
			storeNameTv.setText(reservation.Venue);
			addressTv.setText(reservation.Address);
			countTv.setText(reservation.PeopleCount + "人");
			timeTv.setText(getTime(reservation.Time));
			lookTv.setText(reservation.PreferredLook);

			if ("Finished".equals(reservation.Status)) {
				// INVISIBLE keeps the link's space, so the layout does not shift between finished
				// and open reservations.
				cancel.setVisibility(INVISIBLE);
			} else {
				cancel.setVisibility(VISIBLE);
			}
		}
	}

	/**
	 * Adds an end time one hour after the start. Values of 16 or more characters ending in 14:30
	 * become "...14:30-15:30". Null becomes "". Shorter values, or a non-numeric hour, come back
	 * unchanged.
	 */
	private String getTime(String time) {
		if (time == null) {
			time = "";
		} else if (!time.equals("") && time.length() >= 16) {
			try {
				int startTime = Integer.parseInt(time.substring(
						time.length() - 5, time.length() - 3));
				++startTime;
				time += "-" + startTime
						+ time.substring(time.length() - 3, time.length());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return time;
	}

	@Override
	public void onClick(View v) {
		// Without a listener, clicks do nothing and show no toast.
		if (mOnClickChildViewListener != null) {
			switch (v.getId()) {
			case R.id.addCalendar:
				// A null bean or null Status counts as not finished and is passed to the listener.
				if (reservation != null && reservation.Status != null && reservation.Status.equals("Finished")) {
					Toast.makeText(context, "你的预约已过期", Toast.LENGTH_SHORT).show();
				} else {
					mOnClickChildViewListener.onAddCalendar(reservation);
				}
				
				break;

			case R.id.tellFriend:
				if (reservation != null && reservation.Status != null && reservation.Status.equals("Finished")) {
					Toast.makeText(context, "你的预约已过期", Toast.LENGTH_SHORT).show();
				} else {
					mOnClickChildViewListener.onTellFriend(reservation);
				}
				
				break;

			case R.id.cancel:
				// Cancel has no finished check here, because setData already hides the link for
				// finished reservations.
				mOnClickChildViewListener.onCancel(reservation);
				break;
			}
		}
	}

	public interface OnClickChildViewListener {
		public void onAddCalendar(ReservationBean reservation);

		public void onTellFriend(ReservationBean reservation);

		public void onCancel(ReservationBean reservation);
	}

	public void setOnClickChildViewListener(OnClickChildViewListener listener) {
		mOnClickChildViewListener = listener;
	}

}
