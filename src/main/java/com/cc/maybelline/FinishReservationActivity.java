/*
 * Collects the booking details for one road-show session and submits the reservation. The
 * RoadShowBean from the intent supplies the date, venue, look choices, ID and selected time
 * period. The server's default info fills name and phone if they are still empty. Wheel selectors
 * write the chosen people count and look into their TextViews, checkInputContent validates every
 * field in order, and submit posts them. Both requests reply through handler with what set to
 * SUBMIT or DEFAULT and the status boxed in obj. dealSubmit turns the server's status string into
 * a timed prompt that may open the reservation page or close this screen.
 */
package com.cc.maybelline;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.maybelline.bean.RoadShowBean;
import com.cc.maybelline.handler.DefaultReservationInfoHandler;
import com.cc.maybelline.handler.SubmitReverationHandler;
import com.cc.maybelline.tools.PageRequest;
import com.cc.maybelline.tools.Tools;
import com.cc.maybelline.tools.UserInfo;
import com.cc.maybelline.view.WheelViewSelector;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.inmobi.adtracker.androidsdk.IMAdTracker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class FinishReservationActivity extends BaseActivity {
	private LinearLayout backBtn;
	private TextView storeNameTv;
	private TextView dateTv;
	private EditText NameEt;
	private EditText phoneEt;
	private TextView countTv;
	private TextView lookTv;
	private CheckBox selectClause;
	private TextView submit;
	private TextView promptTv;
	private TextView treaty;

	private SubmitReverationHandler submitJson;
	private RoadShowBean roadShowBean;
	private DefaultReservationInfoHandler defaultJson;

	/**
	 * Message codes that tell dealWithMessage which request answered; the request's status code
	 * travels separately in msg.obj.
	 */
	private static final int SUBMIT = 100523;
	private static final int DEFAULT = 100533;

	@Override
	protected int setLayout() {
		return R.layout.finishreveration;
	}

	@Override
	protected void initPage() {
		// roadShowBean stays null when the extra is absent, and the date and venue are then left
		// as the layout has them.
		if (getIntent() != null) {
			roadShowBean = (RoadShowBean) getIntent().getSerializableExtra(
					"roadShowBean");
		}

		setTitle("预约学潮装");
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		dateTv = (TextView) findViewById(R.id.dateTv);
		NameEt = (EditText) findViewById(R.id.nameEt);
		phoneEt = (EditText) findViewById(R.id.phoneEt);
		countTv = (TextView) findViewById(R.id.countTv);
		countTv.setOnClickListener(this);
		lookTv = (TextView) findViewById(R.id.lookTv);
		lookTv.setOnClickListener(this);
		selectClause = (CheckBox) findViewById(R.id.selectClause);
		submit = (TextView) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		promptTv = (TextView) findViewById(R.id.promptTv);
		promptTv.setVisibility(View.GONE);
		storeNameTv = (TextView) findViewById(R.id.storeName);
		treaty = (TextView) findViewById(R.id.treaty);
		treaty.setOnClickListener(this);

		if (roadShowBean != null) {
			setTime(roadShowBean.Date);
			storeNameTv.setText(roadShowBean.VenueDetail);
		}
		// Runs on every page setup; its reply fills only the fields the user has not typed into
		// yet.
		requestDefaultInfo();
	}

	@Override
	protected void onClickSuActivity(View view) {
		String[] items = null;
		switch (view.getId()) {
		case R.id.countTv:
			System.out.println("countTv");
			// Fixed choices of one to three people; the chosen text is sent later as peopleCount.
			items = new String[] { "1", "2", "3" };
			showSelector(countTv, items, "预约人数");
			break;
		case R.id.lookTv:
			System.out.println("lookTv");
			items = roadShowBean.PreferredLooks;
			showSelector(lookTv, items, "选择妆容");
			break;
		case R.id.treaty:
			startActivity(new Intent(FinishReservationActivity.this,
					TreatyActivity.class));
			break;
		case R.id.submit:
			// The analytics event and the ad-tracker goal are recorded on every press, before the
			// login check and validation, so they count attempts rather than completed bookings.
			EasyTracker.getInstance(this).send(
					MapBuilder.createEvent("personal info", // Category
							"submit", // Action
							"填写资料-提交", // Label
							0L) // Value
							.build());
			IMAdTracker.getInstance().reportCustomGoal("填写资料-提交");
			// An empty user ID means nobody is logged in, so the dialog offers the login page
			// instead of submitting.
			if (UserInfo.getUserID(this).equals("")) {
				showLoginDialog();
			} else {
				checkInputContent();
			}

			break;
		case R.id.backBtn:
			finish();
			break;
		}
	}

	/**
	 * The selector's confirm callback writes the picked item into textView, and checkInputContent
	 * later reads that text; an empty TextView therefore means nothing was chosen.
	 */
	private void showSelector(final TextView textView, String[] items,
			String prompt) {
		WheelViewSelector selector = new WheelViewSelector(
				FinishReservationActivity.this);
		selector.init(textView, items, prompt);
		selector.setOnClickVerifyListener(new WheelViewSelector.OnClickVerifyListener() {

			@Override
			public void onClickVerify(int position, String item) {
				textView.setText(item);
			}
		});
	}

	private void setTime(long t) {
		// Zero means no date, so dateTv keeps its layout text.
		if (t == 0)
			return;
		
		String dateString = "" + t;
		
		// a 10-digit value is in seconds
		if(dateString.length() == 10){
			t = t * 1000;
		}
		
		// The English "dd MMM" pattern always gives a two-digit day, a space and a three-letter
		// month, so text1 is six characters, DD/MMM, with the month upper-cased.
		SimpleDateFormat dateFormatLong = new SimpleDateFormat("dd MMM",
				Locale.ENGLISH);
		Date date = new Date(t);
		String dateCHS = dateFormatLong.format(date);
		String dayCHS = dateCHS.substring(0, 2);
		String monthCHS = dateCHS
				.substring(dateCHS.length() - 3, dateCHS.length())
				.toUpperCase();
		String text1 = dayCHS + "/" + monthCHS;
		// Spans are set by index on those six characters: italic on the day (0–2), 35 dp on the
		// day and slash (0–3), 14 dp on the month (3–6), and red over all of it.
		SpannableString ss = new SpannableString(Html.fromHtml(text1));
		ss.setSpan(new StyleSpan(Typeface.ITALIC), 0, dayCHS.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(35, true), 0, dayCHS.length() + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(14, true), dayCHS.length() + 1,
				text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The colour resource is read as its text form so that Color.parseColor can turn it back
		// into a colour int.
		ss.setSpan(
				new ForegroundColorSpan(Color.parseColor(getResources()
						.getString(R.color.redColor))), 0, text1.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		dateTv.setText(ss);
	}

	/**
	 * The checks run in a fixed order and stop at the first failure with a toast: name, phone
	 * present, phone of at least 11 characters, terms accepted, people count, then look. For
	 * example, a 10-character phone stops at the length check even if no count or look was chosen.
	 */
	private void checkInputContent() {
		String fullName = NameEt.getText().toString().trim();
		if (fullName.equals("")) {
			NameEt.requestFocus();
			Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		String phoneNumber = phoneEt.getText().toString().trim();
		if (phoneNumber.equals("")) {
			phoneEt.requestFocus();
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		if(phoneNumber.length() < 11){
			phoneEt.requestFocus();
			Toast.makeText(this, "手机号码不足11位", Toast.LENGTH_SHORT).show();
			return;
		}

		if (!selectClause.isChecked()) {
			Toast.makeText(this, "请选中同意服务条款", Toast.LENGTH_SHORT).show();
			return;
		}
		String peopleCount = countTv.getText().toString().trim();
		if (peopleCount.equals("")) {
			Toast.makeText(this, "请选择预约人数", Toast.LENGTH_SHORT).show();
			return;
		}
		String preferredLook = lookTv.getText().toString().trim();
		if (preferredLook.equals("")) {
			Toast.makeText(this, "请选择妆容", Toast.LENGTH_SHORT).show();
			return;
		}
		// 提交
		String roadshowID = roadShowBean.ID;
		String timePeriod = roadShowBean.TimePeriods
				.get(roadShowBean.selectedTime).Time;
		submit(roadshowID, timePeriod, fullName, phoneNumber, peopleCount,
				preferredLook);
	}

	@Override
	protected void dealWithMessage(Message msg) {
		switch (msg.what) {
		case SUBMIT:
			dealSubmit(msg);
			break;
		case DEFAULT:
			dealDefaul(msg);
			break;
		}
	}

	private void dealSubmit(Message msg) {
		// msg.obj is the boxed status code that submit put there; a status other than OK or
		// need-login does nothing.
		switch ((Integer) msg.obj) {
		case Tools.STATUS_OK:
			// The server's status string picks the outcome. Success opens the reservation page and
			// closes this screen. An existing reservation shows the list at once and closes after
			// the delay. Unknown or no-seat failures only show the prompt and keep the form.
			if (submitJson.status.equals("Success")) {
				showPromptTv("预约成功！<br>请准时到达，不然你的预约<br>可能会被延迟。", true, true);
			} else if (submitJson.status.equals("UserAlreadyHaveReservation")) {
				showPromptTv("您已经预约过了", false, true);
				startActivity(new Intent(this, ReverationListActivity.class));
			} else if (submitJson.status.equals("Unknown")) {
				showPromptTv("预约失败，请稍后再试", false, false);
			} else if (submitJson.status.equals("Closed")) {
			} else if (submitJson.status.equals("NoSeat")) {
				showPromptTv("有人抢先预订<br>你可以选择其他时间", false, false);
			} else if (submitJson.status.equals("Pending")) {

			}
			break;
		case Tools.STATUS_NEED_LOGIN:
			showLoginDialog();
			break;
		}
	}

	private void dealDefaul(Message msg) {
		switch ((Integer) msg.obj) {
		case Tools.STATUS_OK:
			// Server defaults fill only empty fields, so anything typed before the reply arrives
			// is kept.
			if (NameEt.getText().toString().trim().equals("")) {
				NameEt.setText(defaultJson.UserName);
			}
			if (phoneEt.getText().toString().trim().equals("")) {
				phoneEt.setText(defaultJson.PhoneNumber);
			}
			break;
		}
	}

	/**
	 * The text may hold <br> tags, which Html.fromHtml renders. After 1500 ms, toReservation opens
	 * ReverationActivity with submitJson's reservationBean and isFinish closes this activity; when
	 * either flag is false, the prompt is hidden again.
	 */
	private void showPromptTv(String text, final boolean toReservation,
			final boolean isFinish) {
		promptTv.setVisibility(View.VISIBLE);
		promptTv.setText(Html.fromHtml(text));

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (toReservation) {
					Intent intent = new Intent(
							FinishReservationActivity.this,
							ReverationActivity.class);
					intent.putExtra("reveration", submitJson.reservationBean);
					startActivity(intent);
				}else {
					promptTv.setVisibility(View.GONE);
				}
				if (isFinish) {
					finish();
				}else {
					promptTv.setVisibility(View.GONE);
				}
			}
		}, 1500);
			

	}

	/**
	 * The parameters are final so the anonymous request can capture them; submitJson is replaced
	 * before the post, so dealSubmit and the delayed prompt read this response.
	 */
	private void submit(final String roadshowID, final String timePeriod,
			final String name, final String phoneNumber,
			final String peopleCount, final String preferredLook) {
		requestServer(new PageRequest() {

			@Override
			public void requestServer() {
				HashMap<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("roadshowID", roadshowID);
				paramsMap.put("timePeriod", timePeriod);
				paramsMap.put("name", name);
				paramsMap.put("phoneNumber", phoneNumber);
				paramsMap.put("peopleCount", peopleCount);
				paramsMap.put("preferredLook", preferredLook);

				submitJson = new SubmitReverationHandler();
				String url = "http://app.example/umbraco/api/MobileRoadshowApi/SubmitReservation";
				int response = Tools.reqPost(FinishReservationActivity.this,
						url, paramsMap, submitJson, false, null);

				// An obtained Message is used instead of sendEmptyMessage because what must name
				// the request while the status code rides in obj.
				Message msg = handler.obtainMessage();
				msg.what = SUBMIT;
				msg.obj = response;
				handler.sendMessage(msg);
			}
		});
	}

	private void showLoginDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this)
				.setMessage("你还没登录，请先登录")
				.setNegativeButton("取消", null)
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(
								FinishReservationActivity.this,
								LoginActivity.class);
						// The login page is started with toLastPage set to true and request code
						// 555; the negative button has no listener and only closes the dialog.
						intent.putExtra("toLastPage", true);
						
						startActivityForResult(intent, 555);
					}
				});
		dialog.create().show();
	}

	private void requestDefaultInfo() {
		requestServer(new PageRequest() {
			@Override
			public void requestServer() {
				// defaultJson is replaced before each request, so dealDefaul reads only this
				// reply's UserName and PhoneNumber.
				defaultJson = new DefaultReservationInfoHandler();
				String url = "http://app.example/umbraco/api/MobileRoadshowApi/GetDefaultReservationInfo";
				int response = Tools.reqGet(FinishReservationActivity.this,
						url, null, defaultJson, true,false,null);

				Message msg = handler.obtainMessage();
				msg.what = DEFAULT;
				msg.obj = response;
				handler.sendMessage(msg);
			}
		}, false);
	}
}
