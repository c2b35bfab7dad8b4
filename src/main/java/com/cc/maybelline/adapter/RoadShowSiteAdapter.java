/*
 * Lists roadshow sites as rows with a styled date, the city, the venue and a status label. The
 * label's text and the row background come from the item's Status string. Only Active rows get the
 * adapter itself as click listener, with the bean stored as the label's tag. A click sends an
 * analytics event and an ad-tracking goal, then opens SelectTimeActivity with the bean as an
 * extra. formatDate turns the bean's timestamp into a red, italic day/month span in two sizes.
 */
package com.cc.maybelline.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cc.maybelline.R;
import com.cc.maybelline.SelectTimeActivity;
import com.cc.maybelline.bean.RoadShowBean;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.inmobi.adtracker.androidsdk.IMAdTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class RoadShowSiteAdapter extends BaseAdapter implements OnClickListener {
	private LayoutInflater inflater;
	private ArrayList<RoadShowBean> list;
	/**
	 * An Activity is kept because onClick both starts an activity and uses it for analytics.
	 */
	private Activity context;

	public RoadShowSiteAdapter(Activity context, ArrayList<RoadShowBean> list) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
			convertView = inflater.inflate(R.layout.roadshowsite_list_item, null);
			itemView = new ItemView(convertView);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		RoadShowBean item = list.get(position);
		itemView.timeTv.setText(formatDate(item.Date));
		itemView.siteTv.setText(item.CityName);
		itemView.storeTv.setText(item.Venue);
		// The listener is cleared first because rows are recycled; otherwise a row that last
		// showed an Active item would still open booking with that old bean tag.
		itemView.stateTv.setOnClickListener(null);
		// Status is compared case-sensitively, and a null Status throws. Any value other than
		// these four leaves the text and background from whatever item the recycled row showed
		// last.
		if (item.Status.equals("Closed")) {
			itemView.stateTv.setText("预约结束");
			itemView.siteBg.setBackgroundResource(R.drawable.roadshow_site_black);
		} else if (item.Status.equals("Active")) {
			itemView.siteBg.setBackgroundResource(R.drawable.roadshow_site);
			itemView.stateTv.setText("立即预约");
			itemView.stateTv.setOnClickListener(this);
			itemView.stateTv.setTag(item);
		} else if (item.Status.equals("Pending")) {
			itemView.siteBg.setBackgroundResource(R.drawable.roadshow_site_black);
			itemView.stateTv.setText("即将开放");
		} else if (item.Status.equals("Full")) {
			itemView.siteBg.setBackgroundResource(R.drawable.roadshow_site_black);
			itemView.stateTv.setText("名额已满");
		}

		return convertView;
	}

	@Override
	public void onClick(View view) {

		// Both tracking calls run on every click, before the booking screen opens.
		EasyTracker.getInstance(context)
				.send(MapBuilder.createEvent("roadshow", "reserve", "立即预约", (long) 0).build());

		IMAdTracker.getInstance().reportCustomGoal("reserve");
		
		// Only Active rows carry this listener, and getView set their tag to the bean. putExtra
		// needs RoadShowBean to be Serializable or Parcelable.
		RoadShowBean item = (RoadShowBean) view.getTag();
		Intent selectTime = new Intent(context, SelectTimeActivity.class);
		selectTime.putExtra("roadShowBean", item);
		context.startActivity(selectTime);
	}

	/**
	 * siteBg is a TextView here, but getView only sets its background.
	 */
	class ItemView {
		public TextView timeTv;
		public TextView siteTv;
		public TextView storeTv;
		public TextView stateTv;
		public TextView siteBg;

		public ItemView(View view) {
			timeTv = (TextView) view.findViewById(R.id.timeTv);
			siteTv = (TextView) view.findViewById(R.id.siteTv);
			storeTv = (TextView) view.findViewById(R.id.storeTv);
			stateTv = (TextView) view.findViewById(R.id.stateTv);
			siteBg = (TextView) view.findViewById(R.id.siteBg);
		}
	}

	private SpannableString formatDate(long time) {
		// Zero means no date; setText with the null result shows an empty label.
		if (time == 0) {
			return null;
		}
		// a 10-digit value is in seconds, convert to milliseconds
		String timNew = String.valueOf(time);
		// A 10-digit value is read as seconds, e.g. 1400000000 becomes 1400000000000 ms. Values
		// with any other digit count are used as milliseconds unchanged.
		if (timNew.length() == 10) {
			time = time * 1000;
		}
		// The English locale makes MMM a three-letter month and dd is always two digits, so the
		// fixed substrings work. For example, 5 June gives "05 Jun", then "05", "JUN" and
		// "05/JUN".
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM", Locale.ENGLISH);
		Date date = new Date(time);
		String timeString = sdf.format(date);
		String dData = timeString.substring(0, 2);
		String mData = timeString.substring(timeString.length() - 3, timeString.length()).toUpperCase();
		String finalTime = dData + "/" + mData;
		SpannableString span = new SpannableString(Html.fromHtml(finalTime));
		span.setSpan(new StyleSpan(Typeface.ITALIC), 0, finalTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Offsets index finalTime, which matches the span text because this plain text passes
		// through Html.fromHtml unchanged. The day and slash (first three characters) are 28sp,
		// and the month is 14sp.
		span.setSpan(new AbsoluteSizeSpan(28, true), 0, dData.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new AbsoluteSizeSpan(14, true), dData.length() + 1, finalTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(Color.parseColor(context.getResources().getString(R.color.redColor))), 0, finalTime.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
}
