/*
 * Shows the stored user's nickname, email and phone, and opens SetPasswordActivity when the
 * password row is tapped.
 */
package com.cc.maybelline;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cc.maybelline.bean.UserBean;
import com.cc.maybelline.tools.UserInfo;

/**
 * 个人资料：昵称、邮箱、手机，可进入密码设置
 */
public class PersonInfoActivity extends BaseActivity {

	private TextView passwordBtn;

	@Override
	protected int setLayout() {
		return R.layout.personinfo;
	}

	@Override
	protected void initPage() {
		setTitle("个人资料");
		UserBean user = UserInfo.getUserInfo(this);
		((TextView) findViewById(R.id.nickName)).setText(user.Nickname);
		((TextView) findViewById(R.id.emailTv)).setText(user.EmailAddress);
		((TextView) findViewById(R.id.phoneTv)).setText(user.PhoneNumber);
		passwordBtn = (TextView) findViewById(R.id.passwordBtn);
		// The activity itself is the listener; onClickSuActivity below tells this view apart by
		// its id.
		passwordBtn.setOnClickListener(this);
	}

	@Override
	protected void onClickSuActivity(View v) {
		if (v.getId() == passwordBtn.getId()) {
			startActivity(new Intent(this, SetPasswordActivity.class));
		}
	}

}
