package com.cc.maybelline.animation;

import android.view.View;
import android.view.animation.Animation;

/**
 * This class is the animation listener class for the first half of the
 * animation. It uses the {@link SwapViews} class to hide the first of the two
 * views, and show the next, and starts the second half of the animation.
 * 
 */
public class DisplayNextView implements Animation.AnimationListener {
	private final boolean mReverse;
	private final View mFirstView, mSecondView, mContainer;

	public DisplayNextView(View container, boolean reverse, View first,
			View second) {
		mContainer = container;
		mReverse = reverse;
		mFirstView = first;
		mSecondView = second;
	}

	/**
	 * Posting defers the swap to the container's message queue, so it runs after this callback
	 * returns rather than inside it.
	 */
	public void onAnimationEnd(Animation animation) {
		mContainer.post(new SwapViews(mContainer, mReverse, mFirstView,
				mSecondView));
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
