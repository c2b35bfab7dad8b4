/*
 * Collects email, password, nickname and phone number, validates them locally and posts a
 * registration request. On success it saves the returned user and moves to the recommendations
 * screen. When the email or phone field loses focus, the value is checked against the server and a
 * toast warns if it is already known. checkInputContent must pass before requestRegister runs,
 * because it builds the params map that the request sends. The request's result code comes back as
 * the message's what and is handled in dealWithMessage.
 */
package com.cc.maybelline;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cc.maybelline.handler.DefaultJSONData;
import com.cc.maybelline.handler.RegisterHandler;
import com.cc.maybelline.tools.PageRequest;
import com.cc.maybelline.tools.StringUtil;
import com.cc.maybelline.tools.Tools;
import com.cc.maybelline.tools.UserInfo;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.inmobi.adtracker.androidsdk.IMAdTracker;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity {

	private EditText emailEt,passwordEt,nameEt,phoneEt;
	/**
	 * Values captured when the email or phone field loses focus, read only by the two
	 * existence-check requests.
	 */
	private String emailAddress,phoneNumber;
	/**
	 * Starts true and then follows the checkbox's checked state through mOnCheckedChangeListener;
	 * registration is refused while it is false.
	 */
	private boolean mIsChecked = true;// 多选按钮是否选中
	private TextView treaty,submitBtn;
	private CheckBox checkBox;
	private LinearLayout backBtn;
	private HashMap<String, String> params;
	private RegisterHandler registerHandler;

	@Override
	protected int setLayout() {
		return R.layout.register;
	}

	@Override
	protected void initPage() {
		setTitle("注册");
		setRightLabelbg(0);
		selected = 4;
		emailEt = (EditText) findViewById(R.id.emailEt);
		emailEt.setOnFocusChangeListener(mOnFocusChangeListener);
		passwordEt = (EditText) findViewById(R.id.passwordEt);
		nameEt = (EditText) findViewById(R.id.nameEt);
		phoneEt = (EditText) findViewById(R.id.phoneEt);
		phoneEt.setOnFocusChangeListener(mOnFocusChangeListener);
		checkBox = (CheckBox) findViewById(R.id.selectClause);
		checkBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
		checkBox.setSelected(true);
		submitBtn = (TextView) findViewById(R.id.submit);
		submitBtn.setOnClickListener(this);
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		treaty = (TextView)findViewById(R.id.treaty);
		treaty.setOnClickListener(this);
	}
	
	private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Checks run only on focus loss, so each value is sent once the user leaves the field
			// rather than on every keystroke.
			if (!hasFocus) {
				if (v.getId() == emailEt.getId()) {
					emailAddress = emailEt.getText().toString().trim();
					requestServer(requestCheckEmail,false);
				} else if (v.getId() == phoneEt.getId()) {
					phoneNumber = phoneEt.getText().toString().trim();
					requestServer(requestCheckPhoneNumber,false);
				}
			}
		}
	};
	

	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			mIsChecked = isChecked;
			System.out.println("isChecked="+isChecked);
		}
	};

	/**
	 * 检查Email和phone是否存在
	 */
	private PageRequest requestCheckPhoneNumber = new PageRequest() {

		@Override
		public void requestServer() {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("phoneNumber", phoneNumber);
			final DefaultJSONData jsonData = new DefaultJSONData();
			int resultCode = Tools.reqGet(RegisterActivity.this,"http://api.example/umbraco/api/MobileMemberApi/IsKnownPhoneNumber", params, jsonData,true,false, null);
			// Any non-OK status is ignored silently, and the field is treated as available.
			if (resultCode == Tools.STATUS_OK) {
				// The toast and refocus are posted to the handler so that this UI work runs on the
				// handler's thread, not wherever the request completes.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						// Comparing from the literal side means a null result simply counts as not
						// taken.
						if (("true").equals(jsonData.result)) {
							phoneEt.requestFocus();
							Toast.makeText(RegisterActivity.this, "手机号码已经存在",Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
	};
	
	private PageRequest requestCheckEmail = new PageRequest() {

		@Override
		public void requestServer() {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("emailAddress", emailAddress);
			final DefaultJSONData jsonData = new DefaultJSONData();
			int resultCode = Tools.reqGet(RegisterActivity.this,"http://api.example/umbraco/api/MobileMemberApi/IsKnownEmail", params, jsonData,true,false, null);
			if (resultCode == Tools.STATUS_OK) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						if (("true").equals(jsonData.result)) {
							emailEt.requestFocus();
							Toast.makeText(RegisterActivity.this, "邮箱已被注册过",Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
	};
	
	/**
	 * 注册
	 */
	private PageRequest requestRegister = new PageRequest() {
		
		@Override
		public void requestServer() {
			registerHandler = new RegisterHandler();
			int resultCode = Tools.reqPost(RegisterActivity.this,"https://api.example/umbraco/api/MobileMemberApi/Register", params, registerHandler,false,null);
			// The result code itself becomes the message's what, so dealWithMessage switches
			// directly on codes such as Tools.STATUS_OK or 409.
			handler.sendEmptyMessage(resultCode);
		}
	};
	

	/********************visual interface click section*************************/

	@Override
	protected void onClickSuActivity(View view) {
		switch (view.getId()) {
		case R.id.treaty:
			startActivity(new Intent(this,TreatyActivity.class));
			break;
		case R.id.submit:
			// The analytics events and the request are sent only after every local check passes.
			if (checkInputContent()) {
				EasyTracker easyTracker = EasyTracker.getInstance(this);
				easyTracker.send(MapBuilder.createEvent("registernow", "registernow", "立即注册", 0l).build());
				IMAdTracker.getInstance().reportCustomGoal("registernow");
				requestServer(requestRegister);
			}
			break;
		case R.id.backBtn:
			finish();
			break;
		default:
			break;
		}
	}

	private boolean checkInputContent() {
		boolean result = false;
		// The local variable reads the field again, so registration always uses the current text
		// rather than the value captured on focus loss.
		String emailAddress = emailEt.getText().toString().trim();

		// Checks run in field order, and the first failure focuses that field, shows one toast and
		// returns false.
		if (!StringUtil.isEmail(emailAddress)) {
			emailEt.requestFocus();
			Toast.makeText(RegisterActivity.this, "邮箱地址不正确", Toast.LENGTH_SHORT).show();
			return result;

		}
		String password = passwordEt.getText().toString().trim();
		if (password.equals("")) {
			passwordEt.requestFocus();
			Toast.makeText(RegisterActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
			return result;
		}
		String nickName = nameEt.getText().toString().trim();
		if (nickName.equals("")) {
			nameEt.requestFocus();
			Toast.makeText(RegisterActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			return result;
		} else if (nickName.length() < 3) {
			nameEt.requestFocus();
			Toast.makeText(RegisterActivity.this, "用户名长度不能小于3", Toast.LENGTH_SHORT).show();
			return result;
		}
		String phoneNumber = phoneEt.getText().toString().trim();
		// Only length is checked: a 10-digit entry is rejected, while 11 or more characters of any
		// kind pass.
		if (phoneNumber.length() < 11) {
			phoneEt.requestFocus();
			Toast.makeText(RegisterActivity.this, "手机号码无效", Toast.LENGTH_SHORT).show();
			return result;
		}

		if (!mIsChecked) {
			Toast.makeText(RegisterActivity.this, "请勾选隐私条款", Toast.LENGTH_SHORT).show();
			return result;
		}
		// The params map is rebuilt only when validation passes, so requestRegister always sends a
		// complete set of four fields.
		params = new HashMap<String, String>();
		params.put("emailAddress", emailAddress);
		params.put("password", password);
		params.put("nickName", nickName);
		params.put("phoneNumber", phoneNumber);
		result = true;
		return result;
	}

	@Override
	protected void dealWithMessage(Message msg) {
		switch (msg.what) {
		case Tools.STATUS_OK:
			// A successful status without a user means the server refused the registration; its
			// errorMsg is shown when a status string was returned, otherwise a generic failure
			// toast.
			if (registerHandler.userBean != null) {
				UserInfo.saveUserInfo(this, registerHandler.userBean);
				Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(RegisterActivity.this,RecommendsActivity.class));
				RegisterActivity.this.finish();
			}else {
				if (registerHandler.status != null && !registerHandler.status.equals("")) {
					Toast.makeText(RegisterActivity.this, registerHandler.errorMsg, Toast.LENGTH_SHORT).show();
				}else
					Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
			}
			break;
		// A 409 result code is reported as the phone number already being registered.
		case 409:
			Toast.makeText(RegisterActivity.this, "手机号码已经存在", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
		
	}
}
