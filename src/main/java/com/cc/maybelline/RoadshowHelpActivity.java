/*
 * Static help screen whose search label opens city search and whose back and X buttons both close
 * it, with the top image box sized to the screen width.
 */
package com.cc.maybelline;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RoadshowHelpActivity extends BaseActivity {

	private LinearLayout backBtn;
	private RelativeLayout topImgLayout;
	private TextView XBtn;

	@Override
	protected int setLayout() {
		return R.layout.roadshowhelp;
	}

	@Override
	protected void initPage() {
		setTitle("预约学潮妆");
		setRightLabelbg(R.drawable.search);

		backBtn = (LinearLayout) this.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);

		topImgLayout = (RelativeLayout) this.findViewById(R.id.topImgLayout);
		// Screen width less 10 dp, kept at a 621:227 aspect; for example, 1080 px at density 3
		// gives 1050 x 383 after the int casts.
		float width = metrics.widthPixels - 10 * metrics.density;
		float height = width * 227 / 621;
		topImgLayout.getLayoutParams().width = (int) width;
		topImgLayout.getLayoutParams().height = (int) height;

		XBtn = (TextView) this.findViewById(R.id.XBtn);
		XBtn.setOnClickListener(this);
	}

	@Override
	protected void onClickRightLabel(View v) {
		startActivity(new Intent(this, CityQueryActiviy.class));
	}

	@Override
	protected void onClickSuActivity(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			this.finish();
			break;
		case R.id.XBtn:
			this.finish();
			break;
		}
	}

}
