/*
 * Runnable that hides one view, shows the other and starts the second rotation on their shared
 * container. DisplayNextView posts it to the container when the first rotation ends, so run
 * executes after that animation has finished.
 */
package com.cc.maybelline.animation;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * This class is responsible for swapping the views and start the second half
 * of the animation.
 * 
 */
public class SwapViews implements Runnable {
	
	private final boolean mReverse;
	private final View mFirstView, mSecondView, mContainer;

	public SwapViews(View container, boolean reverse, View first, View second) {
		mContainer = container;
		mReverse = reverse;
		mFirstView = first;
		mSecondView = second;
	}

	public void run() {
		// The pivot is the container's centre; a 480 by 800 container gives 240 and 400.
		final float centerX = mContainer.getWidth() / 2.0f;
		final float centerY = mContainer.getHeight() / 2.0f;
		Rotate3dAnimation rotation;

		// Reverse brings the first view back while turning from 90 to 0 degrees; forward shows the
		// second view while turning from 270 to 360.
		if (mReverse) {
			mSecondView.setVisibility(View.GONE);
			mFirstView.setVisibility(View.VISIBLE);
			mFirstView.requestFocus();
			rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f,
					false);
		} else {
			mFirstView.setVisibility(View.GONE);
			mSecondView.setVisibility(View.VISIBLE);
			mSecondView.requestFocus();
			rotation = new Rotate3dAnimation(270, 360, centerX, centerY,
					310.0f, false);
		}

		rotation.setDuration(250);
		// Fill-after keeps the final rotation applied once the 250 ms run ends.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new DecelerateInterpolator());
		mContainer.startAnimation(rotation);
	}
}
