/*
 * Asks for an email address and starts a password reset for it in two steps. After local
 * validation, requestCheckEmail asks the server whether the address is known. Only if it is does
 * requsetForgotPwd post the reset request, whose status code becomes the message that
 * dealWithMessage handles. Both requests read the email field, which checkInputContent sets before
 * either runs.
 */
package com.cc.maybelline;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.maybelline.handler.DefaultJSONData;
import com.cc.maybelline.tools.PageRequest;
import com.cc.maybelline.tools.StringUtil;
import com.cc.maybelline.tools.Tools;

import java.util.HashMap;

public class ForgotPwdActivity extends BaseActivity {
	private LinearLayout backBtn;
	private EditText emailEt;
	private TextView submitBtn;
	private String email;

	@Override
	protected int setLayout() {
		return R.layout.forgotpwd;
	}

	@Override
	protected void initPage() {
		setTitle("忘记密码");
		setRightLabelbg(0);
		
		emailEt = (EditText) findViewById(R.id.emailEt);
		submitBtn = (TextView) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
	}

	@Override
	protected void onClickSuActivity(View view) {
		switch (view.getId()) {
		case R.id.submitBtn:
			if(checkInputContent()){
				requestServer(requestCheckEmail);
			}
			break;
		case R.id.backBtn:
			finish();
			break;
		}
	}

	/**
	 * Sets email as a side effect; an empty address is reported before the format check, and
	 * either failure puts the focus back on the field.
	 */
	private boolean checkInputContent() {
		email = emailEt.getText().toString().trim();
		if(email.equals("")){
			emailEt.requestFocus();
			Toast.makeText(this, "请输入邮箱", Toast.LENGTH_SHORT).show();
			return false;
		}
		if(!StringUtil.isEmail(email)){
			emailEt.requestFocus();
			Toast.makeText(this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	protected void dealWithMessage(Message msg) {
		switch (msg.what) {
		// Only a status of 204 gets the confirmation toast; every other status code from the reset
		// request is ignored here.
		case 204:
			Toast.makeText(this, "提交成功，请注意查收邮件", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	private PageRequest requsetForgotPwd = new PageRequest() {
		
		@Override
		public void requestServer() {
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("emailAddress", email);
			DefaultJSONData jsonData = new DefaultJSONData();
			String url = "http://app.example/umbraco/api/MobileMemberApi/ForgetPassword";
			int response = Tools.reqPost(ForgotPwdActivity.this, url, paramsMap, jsonData, false,null);
			handler.sendEmptyMessage(response);
		}
	};
	
	private PageRequest requestCheckEmail = new PageRequest() {
		@Override
		public void requestServer() {
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("emailAddress", email);
			// Declared final so the Runnable posted below can read the parsed result.
			final DefaultJSONData jsonData = new DefaultJSONData();
			String url = "http://app.example/umbraco/api/MobileMemberApi/IsKnownEmail";
			int response = Tools.reqGet(ForgotPwdActivity.this, url, paramsMap, jsonData, true,false,null);
			if(response == Tools.STATUS_OK){
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						// "false".equals also copes with a null result, and any other value, null
						// included, goes on to the reset request. The progress dialog is cancelled
						// here because this path sends no message.
						if("false".equals(jsonData.result)){
							cancelProgressDialog();
							emailEt.requestFocus();
							Toast.makeText(ForgotPwdActivity.this, "Email不存在", Toast.LENGTH_SHORT).show();
					   }else {
						   // The outer qualifier is required: inside this PageRequest the name
						   // requestServer resolves to its own no-argument method, so an
						   // unqualified call with an argument would not compile.
						   ForgotPwdActivity.this.requestServer(requsetForgotPwd);
					   }				
					}
				});
			}
		}
	};
}
