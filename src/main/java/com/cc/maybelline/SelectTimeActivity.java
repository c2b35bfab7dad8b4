/*
 * Lets the user pick a time slot for a road show, asks the server whether that slot can still be
 * booked, and then moves on to FinishReservationActivity. initPage reads a RoadShowBean from the
 * intent, fills the header and a grid of its TimePeriods, and starts with the next-step button
 * disabled. Tapping next step passes the selected slot to checkTime. Its request posts a
 * CHECK_TIME message back through handler. dealWithMessage then either marks the slot unavailable
 * or forwards the bean with the chosen index.
 */
package com.cc.maybelline;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cc.maybelline.adapter.SelectTimeAdapter;
import com.cc.maybelline.bean.RoadShowBean;
import com.cc.maybelline.handler.DefaultJSONData;
import com.cc.maybelline.tools.PageRequest;
import com.cc.maybelline.tools.Tools;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.inmobi.adtracker.androidsdk.IMAdTracker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class SelectTimeActivity extends BaseActivity{
	/**
	 * Message code posted by checkTime's request and matched in dealWithMessage; msg.obj carries a
	 * Boolean.
	 */
	private static final int CHECK_TIME = 100522;
	private LinearLayout backBtn;
	private TextView titleTv;
	private TextView showTimeTv;
	private TextView storeNameTv;
	private GridView gridView;
	private TextView nextStep;
	private TextView promptTv;
	
	private RoadShowBean roadShowBean;
	private SelectTimeAdapter adapter;
	
	@Override
	protected int setLayout() {
		return R.layout.selecttime;
	}

	@Override
	protected void initPage() {
		setTitle("预约学潮装");
		
		if(getIntent()!=null){
			roadShowBean = (RoadShowBean)getIntent().getSerializableExtra("roadShowBean");
		}
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		
		titleTv = (TextView) findViewById(R.id.titleTv);
		showTimeTv = (TextView) findViewById(R.id.showTimeTv);
		storeNameTv = (TextView) findViewById(R.id.storeNameTv);
		gridView = (GridView) findViewById(R.id.gridView);
		float density = getResources().getDisplayMetrics().density;
		gridView.setHorizontalSpacing((int)(1.5f*density));
		nextStep = (TextView) findViewById(R.id.nextStep);
		nextStep.setOnClickListener(this);
		promptTv = (TextView) findViewById(R.id.promptTv);
		
		// Without a bean the views stay empty and adapter stays null, so tapping next step only
		// logs.
		if(roadShowBean!=null){
			titleTv.setText(roadShowBean.Venue);
			storeNameTv.setText(roadShowBean.VenueDetail);
			
			SpannableString str = formatShowTime(roadShowBean.Date);
			if(str!=null){
				showTimeTv.setText(str);
			}
			
			adapter = new SelectTimeAdapter(this,roadShowBean.TimePeriods);
			gridView.setAdapter(adapter);
			// Next step starts disabled and becomes clickable only through a call to
			// setNextStepState(true).
			setNextStepState(false);
		}
	}

	@Override
	protected void onClickSuActivity(View view) {
		switch (view.getId()) {
		case R.id.nextStep:
			EasyTracker easyTracker = EasyTracker.getInstance(this);
			// The tracking events fire on every tap, before the bean and selection checks.
			easyTracker.send(MapBuilder.createEvent("select time", "next_step", "选择时间-下一步", (long)0).build());
			IMAdTracker.getInstance().reportCustomGoal("选择时间-下一步");
			if(roadShowBean==null){
				Log.e("SelectTimeActivity", "roadShowBean=" + roadShowBean);
				break;
			}
			// A value above -1 is used as the index of the chosen slot in TimePeriods; otherwise
			// the tap does nothing more.
			if(adapter!=null && adapter.getSelected()>-1){
				checkTime(roadShowBean.ID, roadShowBean.TimePeriods.get(adapter.getSelected()).Time);
			}
			break;
		case R.id.backBtn:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Turns a timestamp into a styled day/month label, or returns null for 0 so the caller leaves
	 * showTimeTv as it is. Example: a date on 5 March formats as "05 Mar", so ddStr is "05", the
	 * last three characters become "MAR", and the result is "05/MAR".
	 */
	private SpannableString formatShowTime(long dateTime){
		SpannableString str = null;
		if(dateTime==0){
			return str;
		}
		
		// a 10-digit value is in seconds
		String dateTimeStr = String.valueOf(dateTime);
		// A ten-digit value is taken as seconds and multiplied by 1000; any other length is used
		// as milliseconds unchanged.
		if(dateTimeStr.length()==10){
			dateTime = dateTime*1000l;
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM", Locale.ENGLISH);
		Date date = new Date(dateTime);
		String fullTime = sdf.format(date);
		String ddStr = fullTime.substring(0, 2);
		String dayStr = fullTime.substring(fullTime.length()-3, fullTime.length()).toUpperCase();
		fullTime = ddStr + "/" + dayStr;
		
		// The text holds no markup, so the Spanned keeps the same length as fullTime and the span
		// offsets below line up with it.
		str = new SpannableString(Html.fromHtml(fullTime));
		
		// With "05/MAR": italics cover "05", 35dp covers "05/" (the +1 takes in the slash), 14dp
		// covers "MAR", and red covers the whole string.
		str.setSpan(new StyleSpan(Typeface.ITALIC), 0, ddStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		str.setSpan(new AbsoluteSizeSpan(35, true), 0, ddStr.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		str.setSpan(new AbsoluteSizeSpan(14, true), ddStr.length()+1, fullTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		str.setSpan(new ForegroundColorSpan(Color.parseColor(getResources().getString(R.color.redColor))), 0, fullTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return str;
	}
	
	/**
	 * Both states keep white text; they differ only in background and in whether taps reach the
	 * click handler.
	 */
	public void setNextStepState(boolean canClick){
		if(canClick){
			nextStep.setBackgroundResource(R.drawable.submit_bg);
			nextStep.setTextColor(Color.parseColor(getResources().getString(R.color.whiteColor)));
			nextStep.setClickable(true);
		}else{
			nextStep.setBackgroundResource(R.drawable.select_time_next_unclick);
			nextStep.setTextColor(Color.parseColor(getResources().getString(R.color.whiteColor)));
			nextStep.setClickable(false);
		}
	}

	@Override
	protected void dealWithMessage(Message msg) {
		switch (msg.what) {
		case CHECK_TIME:
			Boolean canReservation = (Boolean)msg.obj;
			// A false reply marks the selected slot as not reservable, redraws the grid, disables
			// next step and shows promptTv for 1200 ms.
			if(!canReservation){
				roadShowBean.TimePeriods.get(adapter.getSelected()).CanReservate=false;
				adapter.notifyDataSetChanged();
				setNextStepState(false);
				promptTv.setVisibility(View.VISIBLE);
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						promptTv.setVisibility(View.GONE);
					}
				}, 1200l);
			}else{
				Intent intent = new Intent(SelectTimeActivity.this,FinishReservationActivity.class);
				// The chosen index travels inside the serialized bean, so the next screen can look
				// up the slot.
				roadShowBean.selectedTime = adapter.getSelected();
				intent.putExtra("roadShowBean", roadShowBean);
				startActivity(intent);
			}
			break;
		}
	}
	
	private void checkTime(final String roadshowID, final String time){
		requestServer(new PageRequest() {
			
			@Override
			public void requestServer() {
				HashMap<String,String> map = new HashMap<String, String>();
				map.put("roadshowID", roadshowID);
				map.put("time", time);
				DefaultJSONData jsonData = new DefaultJSONData();
				int resposeValue = Tools.reqGet(SelectTimeActivity.this,
						   "http://app.example/umbraco/api/MobileRoadshowApi/CheckCanReservation", map,
						   jsonData, true, false, null);
				Message msg = handler.obtainMessage();
				msg.what = CHECK_TIME;
				// The reply defaults to false and becomes true only when the request returns
				// STATUS_OK and the parsed result is the string "true"; any other status counts as
				// not bookable.
				msg.obj = false;
				if(resposeValue==Tools.STATUS_OK && jsonData.result.equals("true")){
					msg.obj = true;
				}
				// The result reaches the views only through handler and dealWithMessage, not from
				// inside this request.
				handler.sendMessage(msg);
			}
		});
	}
}
