/*
 * Shows the privacy terms page under its title and closes it when the back button is tapped.
 */
package com.cc.maybelline;

import android.view.View;
import android.widget.LinearLayout;

public class TreatyActivity extends BaseActivity
{
	private LinearLayout backBtn;

	@Override
	protected int setLayout()
	{
		return R.layout.treaty;
	}

	@Override
	protected void initPage()
	{
		setTitle("隐私条款协议");
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
	}

	@Override
	protected void onClickSuActivity(View view)
	{
		if (view.getId() == backBtn.getId())
		{
			finish();
		}
	}

}
