/*
 * Lists the user's own questions and lets them submit a new one. Opening the page fetches the list
 * and resets the notice flag and stored notice count; submitting trims the text, rejects an empty
 * question, then posts it. Both requests are reusable PageRequest fields that post a status with
 * REQ_GETQUESTION or REQ_SENDQUESTION, and dealWithMessage routes each one to its handler. A
 * successful send clears the field and fetches the list again.
 */
package com.cc.maybelline;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cc.maybelline.adapter.MyQuestionAdapter;
import com.cc.maybelline.handler.QuestionsHandler;
import com.cc.maybelline.helper.NoticeHelper;
import com.cc.maybelline.tools.PageRequest;
import com.cc.maybelline.tools.Tools;

import java.util.HashMap;

public class QuestionActivity extends BaseActivity {
	
	private RelativeLayout questionBtn;
	/**
	 * Set from the text field on submit and read by requestSendQuestion, so it must be assigned
	 * before that request is started.
	 */
	private String question;
	private LinearLayout backBtn;
	
	private ListView listView;

	private static final int REQ_GETQUESTION = 225;
	private static final int REQ_SENDQUESTION = 226;

	private EditText questionEt;
	
	private QuestionsHandler questionsHandler;
	
	@Override
	protected int setLayout() {
		return R.layout.myquestion;
	}

	@Override
	protected void initPage() {
		setTitle("我的问题");
		questionBtn = (RelativeLayout) findViewById(R.id.questionBtn);
		questionBtn.setOnClickListener(this);
		questionEt = (EditText) findViewById(R.id.questionEt);
		listView = (ListView) findViewById(R.id.listview);
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		requestServer(requestGetQuestion);
		
		
		// Marks notices as checked and stores a count of "0", so opening this page clears the
		// pending notice count.
		getApplicationContext().checknotice = true;
		NoticeHelper.saveNoticeCount(this, "0");
	}

	@Override
	protected void onClickSuActivity(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		// Any click other than backBtn counts as a submit; questionBtn is the other view this
		// class registers.
		default:
			//点击提交
			question = questionEt.getText().toString().trim();
			if (question.equals("")) {
				questionEt.requestFocus();
				Toast.makeText(QuestionActivity.this, "请输入提问问题", Toast.LENGTH_SHORT).show();
				return;
			}
			hideSoftInput();
			requestServer(requestSendQuestion);
			break;
		}
	}
	
	@Override
	protected void dealWithMessage(Message msg) {
		switch (msg.what) {
		case REQ_GETQUESTION:
			dealGetQuestion(msg);
			break;
		case REQ_SENDQUESTION:
			dealSendQuestion(msg);
			break;
		default:
			break;
		}
	}

	private void dealGetQuestion(Message msg) {
		switch ((Integer) msg.obj) {
		case Tools.STATUS_OK:
			// The adapter is replaced only on STATUS_OK with a parsed list; other statuses leave
			// the current list shown.
			if(questionsHandler.list!=null){
				listView.setAdapter(new MyQuestionAdapter(QuestionActivity.this,questionsHandler.list));
			}
			break;
		default:
			break;
		}
	}

	private void dealSendQuestion(Message msg) {
		switch ((Integer) msg.obj) {
		case Tools.STATUS_OK:
			questionEt.setText("");
			Toast.makeText(QuestionActivity.this, "问题提交成功", Toast.LENGTH_SHORT).show();
			// After a successful send, the list is fetched again so the new question appears.
			requestServer(requestGetQuestion);
			break;
		default:
			Toast.makeText(QuestionActivity.this, "问题提交失败", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	private PageRequest requestGetQuestion = new PageRequest() {
		@Override
		public void requestServer() {
			
			questionsHandler = new QuestionsHandler();
			int reslut = Tools.reqGet(QuestionActivity.this,"http://app.example/umbraco/api/MobileMemberApi/GetMyQuestions", null, questionsHandler, true, false,null);
			Message msg = handler.obtainMessage();
			msg.what = REQ_GETQUESTION;
			msg.obj = reslut;
			handler.sendMessage(msg);
		}
	};

	private PageRequest requestSendQuestion = new PageRequest() {
		@Override
		public void requestServer() {
			String urlPath = "http://app.example/umbraco/api/MobileMemberApi/SendQuestion";
			HashMap<String, String> postData = new HashMap<String, String>();
			postData.put("question", question);
			// prodcutID is sent with a null value.
			postData.put("prodcutID", null);
			questionsHandler = new QuestionsHandler();
			// Sent with reqPost, while the fetch uses reqGet; the returned status decides between
			// the success and failure toasts.
			int reslut = Tools.reqPost(QuestionActivity.this, urlPath, postData, questionsHandler,false,null);
			Message msg = handler.obtainMessage();
			msg.what = REQ_SENDQUESTION;
			msg.obj = reslut;
			handler.sendMessage(msg);
		}
	};

}
