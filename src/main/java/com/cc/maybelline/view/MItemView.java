/*
 * Holds an item's loading ImageView; loading() starts the AnimationDrawable that the view must
 * have as its background.
 */
package com.cc.maybelline.view;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.cc.maybelline.R;

public class MItemView {

	public ImageView imageView;
	public MItemView(View view) {
		imageView = (ImageView) view.findViewById(R.id.loading);
	}
	
	public void loading() {
		AnimationDrawable ad = (AnimationDrawable) imageView.getBackground();
		ad.start();
	}
}
