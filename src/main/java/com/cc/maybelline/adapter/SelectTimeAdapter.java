/*
 * Shows time periods as square grid cells and keeps one selection for SelectTimeActivity. The
 * selected index is held in the adapter, with -1 meaning none, and mirrors the isSelected flags on
 * the beans. A click on a reservable cell flags its bean, unflags the previous one, enables the
 * activity's next step and redraws the grid. Unreservable cells get a cross background and no
 * listener, except at the selected index, where the time is wrapped by formatFullTime instead.
 */
package com.cc.maybelline.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cc.maybelline.R;
import com.cc.maybelline.SelectTimeActivity;
import com.cc.maybelline.bean.TimePeriodBean;
import com.cc.maybelline.tools.DisplayUtil;

import java.util.ArrayList;

public class SelectTimeAdapter extends BaseAdapter implements OnClickListener {
	private ArrayList<TimePeriodBean> list;
	private SelectTimeActivity context;
	private DisplayMetrics metrics;
	/**
	 * This size in sp is converted to pixels once, in the constructor.
	 */
	private static final float SIZE = 14;
	private int textSize;
	/**
	 * Stays -1 until the first click; after that it is the list index of the selected bean.
	 */
	private int selected = -1;

	public SelectTimeAdapter(SelectTimeActivity context, ArrayList<TimePeriodBean> list) {
		this.context = context;
		this.list = list;
		metrics = context.getResources().getDisplayMetrics();
		textSize = DisplayUtil.sp2px(context, SIZE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public int getSelected() {
		return selected;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView itemView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.selectetime_item, null);
			itemView = new ItemView(convertView);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		TimePeriodBean item = list.get(position);
		// The full marker only appears when an unreservable item sits at the selected index; every
		// other cell shows the plain time.
		if (!item.CanReservate && selected == position) {
			itemView.timeTv.setText(formatFullTime(item.Time));
		} else {
			itemView.timeTv.setText(item.Time);
		}
		if (item.CanReservate) {
			itemView.timeTv.setOnClickListener(this);
			// The position tag must be reset on each bind because the view may be recycled from
			// another position; onClick uses it to find the bean.
			itemView.timeTv.setTag(position);
			if (item.isSelected) {
				itemView.timeTv.setBackgroundResource(R.drawable.sudoku_red);
			} else {
				itemView.timeTv.setBackgroundResource(0);
			}
		} else {
			// The selected index is skipped, so its background and listener stay as last set.
			if (selected != position) {
				itemView.timeTv.setBackgroundResource(R.drawable.sudoku_cross);
				itemView.timeTv.setOnClickListener(null);
			}
		}
		return convertView;
	}

	class ItemView {
		public LinearLayout layout;
		public TextView timeTv;

		public ItemView(View view) {
			layout = (LinearLayout) view.findViewById(R.id.layout);
			timeTv = (TextView) view.findViewById(R.id.timeTv);
			// square cell: screen width minus margins and three 1.5dp gaps, split into four columns
			float width = (metrics.widthPixels - 40 * metrics.density - 1.5f * metrics.density * 3) / 4;
			AbsListView.LayoutParams params = new AbsListView.LayoutParams((int) width, (int) width);
			layout.setLayoutParams(params);
		}
	}

	private SpannableString formatFullTime(String time) {
		// The br tags become newlines, so for time 10:00 the text is the two-character marker, a
		// newline, the time, a newline and the marker again: 11 characters.
		String timeString = "已满<br>" + time + "<br>已满";
		String finalTime = Html.fromHtml(timeString).toString();
		SpannableString span = new SpannableString(finalTime);
		span.setSpan(new StyleSpan(Typeface.ITALIC), 0, finalTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The range 0 to 3 covers the opening marker and its newline; the next span covers the two
		// characters of the closing marker.
		span.setSpan(new AbsoluteSizeSpan(12, true), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new AbsoluteSizeSpan(12, true), finalTime.length() - 2, finalTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(Color.parseColor(context.getResources().getString(R.color.redColor))), 0, finalTime.length() - 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A fully transparent colour hides the closing marker while it keeps its place in the
		// text.
		span.setSpan(new ForegroundColorSpan(Color.parseColor("#00000000")), finalTime.length() - 2, finalTime.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	@Override
	public void onClick(View view) {
		int tag = (Integer) view.getTag();
		TimePeriodBean item = list.get(tag);
		// Clicking the cell that is already selected does nothing, so a selection can only move,
		// never clear, here.
		if (selected != tag) {
			item.isSelected = true;
			// Only the previous bean is unflagged, so at most one flag stays set, provided the
			// beans start unflagged.
			if (selected != -1) {
				list.get(selected).isSelected = false;
			}
			selected = tag;
			context.setNextStepState(true);
			this.notifyDataSetChanged();
		}
	}
}
