package com.cc.maybelline;

import android.view.View;

/**
 * Shows the barcode layout, with no setup and no click handling.
 */
public class ScanActivity extends BaseActivity {

	@Override
	protected int setLayout() {
		return R.layout.barcode;
	}

	@Override
	protected void initPage() {
	}

	@Override
	protected void onClickSuActivity(View v) {

	}

}
