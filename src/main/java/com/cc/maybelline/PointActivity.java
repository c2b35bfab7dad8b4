/*
 * Shows the user's point count from the locally stored user info; the page has nothing to click.
 */
package com.cc.maybelline;

import android.view.View;
import android.widget.TextView;

import com.cc.maybelline.tools.UserInfo;

/**
 * 我的积分
 */
public class PointActivity extends BaseActivity {

	@Override
	protected int setLayout() {
		return R.layout.point;
	}

	@Override
	protected void initPage() {
		setTitle("我的积分");
		TextView points = (TextView) findViewById(R.id.points);
		points.setText(UserInfo.getUserInfo(this).MyPoint + "");
	}

	@Override
	protected void onClickSuActivity(View v) {

	}

}
