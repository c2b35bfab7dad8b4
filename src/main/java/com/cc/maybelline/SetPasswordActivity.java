/*
 * Changes the signed-in member's password. A submit tap validates both fields and sends them to
 * the server in requestSetPassword. dealWithMessage turns the status code posted back through
 * handler into a toast. The fields currentPassword, newPassword and jsonData carry data between
 * these steps. So checkInputContent must run before the request, and the request must finish
 * before dealWithMessage reads jsonData.
 */
package com.cc.maybelline;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.maybelline.handler.SetPasswordHandler;
import com.cc.maybelline.tools.PageRequest;
import com.cc.maybelline.tools.PublicParams;
import com.cc.maybelline.tools.Tools;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.inmobi.adtracker.androidsdk.IMAdTracker;

import java.util.HashMap;

public class SetPasswordActivity extends BaseActivity{
	private LinearLayout backBtn;
	private TextView submit;
	private EditText oldPasswordEt;
	private EditText newPasswordEt;
	
	@Override
	protected int setLayout() {
		return R.layout.setpassword;
	}

	@Override
	protected void initPage() {
		setTitle("密码设置");
		oldPasswordEt = (EditText)findViewById(R.id.oldPassword);
		newPasswordEt = (EditText)findViewById(R.id.newPassword);
		submit = (TextView) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
	}

	@Override
	protected void onClickSuActivity(View view) {
		switch (view.getId()) {
		case R.id.backBtn:
			finish();
			break;
		// Only submit and backBtn register this listener, so the default branch handles submit.
		default:
			if(checkInputContent()){
				EasyTracker easyTracker = EasyTracker.getInstance(this);
				easyTracker.send(MapBuilder.createEvent("Changepassword", "Changepassword", "修改密码-确定", (long)0).build());
				IMAdTracker.getInstance().reportCustomGoal("Changepassword");
				requestServer(requestSetPassword);
			}
			break;
		}
	}
	
	private String currentPassword;
	private String newPassword;
	/**
	 * Trims both inputs into the shared fields, reading the new password only when the old one is
	 * non-empty. The first empty field gets a toast and focus. Returns true only when both are
	 * non-empty.
	 */
	private boolean checkInputContent(){
		boolean isCheckPase = false;
		currentPassword = oldPasswordEt.getText().toString().trim();
		if(currentPassword.equals("")){
			Toast.makeText(this, "请输入旧密码", Toast.LENGTH_SHORT).show();
			oldPasswordEt.requestFocus();
		}else{
			newPassword = newPasswordEt.getText().toString().trim();
			if(newPassword.equals("")){
				Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
				newPasswordEt.requestFocus();
			}else{
				isCheckPase = true;
			}
		}
		return isCheckPase;
	}
	
	private SetPasswordHandler jsonData;
	private PageRequest requestSetPassword = new PageRequest() {
		
		@Override
		public void requestServer() {
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("currentPassword", currentPassword);
			map.put("newPassword", newPassword);
			// jsonData is replaced on each request and read afterwards by dealWithMessage.
			jsonData = new SetPasswordHandler();
			int responseValue = Tools.reqPost(SetPasswordActivity.this, "https://app.example/umbraco/api/MobileMemberApi/ResetPassword", map, jsonData, 
											  false, null);
			// The HTTP status code itself becomes msg.what.
			handler.sendEmptyMessage(responseValue);
		}
	};

	@Override
	protected void dealWithMessage(Message msg) {
		System.out.println("msg.what=" + msg.what);
		if(msg.what==Tools.STATUS_OK){
			// A non-empty token in the reply counts as success: it replaces the stored token and
			// both fields are cleared. The status MemberNotValidate means the old password was
			// rejected, and anything else is a plain failure.
			if(jsonData.token!=null && !jsonData.token.equals("")){
				PublicParams.setToken(this, jsonData.token);
				oldPasswordEt.setText("");
				newPasswordEt.setText("");
				Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show();
			}else if(jsonData.status!=null && jsonData.status.equals("MemberNotValidate")){
				Toast.makeText(this, "旧密码不正确", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, "密码修改失败", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, "密码修改失败", Toast.LENGTH_SHORT).show();
		}
	}
	
}
