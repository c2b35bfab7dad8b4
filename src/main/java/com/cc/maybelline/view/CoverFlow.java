/*
 * Draws a Gallery as a cover flow. Each child turns about its vertical axis and moves back in
 * depth, in proportion to how far its center sits from the gallery center that onSizeChanged
 * caches. On API 15 and below the per-child matrix comes from static transformations. On later
 * versions drawChild attaches a TransformationAnimation, which calls the same
 * getChildStaticTransformation. getChildDrawingOrder draws the selected child last, so it overlaps
 * its neighbours. onDown and onFling together catch a leftward swipe that starts while the last
 * item is selected, and report it to an OnFlingAtLastItemListener.
 */
package com.cc.maybelline.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class CoverFlow extends Gallery {
	private Camera mCamera = new Camera();
	/**
	 * Degrees of turn for a child whose center lies one child-width from the gallery center; init
	 * lowers it to 30 on density-3 screens.
	 */
	private int mMaxRotationAngle = 43;
	private int mMaxZoom = -50;
	private int mCoveflowCenter = 0;
	private float density;
	
	/**
	 * Coordinates of the last single tap, in this view's pixels.
	 */
	public int x, y;
	
	/**
	 * Set by onDown only while the last item is selected; onFling clears it on any fling that does
	 * not fire the listener.
	 */
	private boolean isTouching;

	public CoverFlow(Context context) {
		this(context, null);
		init();
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init();
	}

	public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	@SuppressLint("NewApi")
	private void init() {
		// Older versions get the transform through static transformations; newer ones get it
		// through the animation that drawChild attaches.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			this.setStaticTransformationsEnabled(true);
		}
		// Needed so that getChildDrawingOrder is consulted.
		this.setChildrenDrawingOrderEnabled(true);
		
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		density = dm.density;
		if (density == 3) {
			this.mMaxRotationAngle = 30;
		}
		
	}

	private GestureDetector gesture;

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
		
		// Fires only when the last item is selected, the gesture began on it, and the finger moved
		// more than 100 px left. For example, a down at x=400 and a fling ending at x=250 give
		// 150, so the listener fires.
		if (getSelectedItemPosition() == getAdapter().getCount() - 1) {
			if ((e1.getX() - e2.getX()) > 100 && isTouching) {
				if (mOnFlingAtLastItemListener != null) {
					mOnFlingAtLastItemListener
							.OnFlingAtLastItem(getAdapter().getCount() - 1);
				}
			} else {
				isTouching = false;
			}
		} else {
			isTouching = false;
		}

		// Returns true without calling super, so Gallery's own fling handling is skipped.
		return true;
	}
	
	public interface OnFlingAtLastItemListener {
		public void OnFlingAtLastItem(int position);
	}

	private OnFlingAtLastItemListener mOnFlingAtLastItemListener;

	public void setOnFlingAtLastItemListener(
			OnFlingAtLastItemListener listener) {
		mOnFlingAtLastItemListener = listener;
	}
	
	
	
	@Override
	public boolean onDown(MotionEvent e) {
		if (getSelectedItemPosition() == getAdapter().getCount() - 1) {
			isTouching = true;
		}
		return super.onDown(e);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		x = (int) e.getX();
		y = (int) e.getY();
		return super.onSingleTapUp(e);
	}

	public int getMaxRotationAngle() {
		return mMaxRotationAngle;
	}

	public void setMaxRotationAngle(int maxRotationAngle) {
		mMaxRotationAngle = maxRotationAngle;
	}

	public int getMaxZoom() {
		return mMaxZoom;
	}

	public void setMaxZoom(int maxZoom) {
		mMaxZoom = maxZoom;
	}
	
	/**
	 * With 5 children and the selected child at visible index 2, steps 0..4 draw children
	 * 0,1,4,3,2. The left side is drawn in order, the right side from far to near, and the
	 * selected child comes last. If the selected child lies before the first visible one, the
	 * natural order is kept.
	 */
	protected int getChildDrawingOrder(int childCount, int i) {
		int coveflowCenter = getSelectedItemPosition()
				- this.getFirstVisiblePosition();
		if (coveflowCenter < 0)
			return i;
		else if (i < coveflowCenter)
			return i;
		else if (i >= coveflowCenter)
			return (childCount - 1) - i + coveflowCenter;
		else
			return i;
	};

	/*
	 * get the center of coverflow
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// mCoveflowCenter stays 0 until the first size change, so transforms before layout treat
		// x=0 as the center.
		this.mCoveflowCenter = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/*
	 * To get the center of view
	 */
	private int getCenterOfView(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}
	
	/**
	 * On each animation step it rebuilds the child's matrix through getChildStaticTransformation,
	 * so the newer rendering path gets the same cover-flow transform.
	 */
	final class TransformationAnimation extends Animation{
		View child;
		TransformationAnimation(View child) {
			this.child = child;
		}
		
		@Override
		protected void applyTransformation(float interpolatedTime,
				android.view.animation.Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			getChildStaticTransformation(child, t);
		}
		
	};
	
	/* 
	 * Transform the Image Bitmap by the Angle passed
	 * @see android.widget.Gallery#drawChild(android.graphics.Canvas, android.view.View, long)
	 */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// The getAnimation check attaches the animation once per child instead of on every draw.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && child.getAnimation() == null) {
			TransformationAnimation ta = new TransformationAnimation(child);
			child.setAnimation(ta);
		}
		return super.drawChild(canvas, child, drawingTime);
	};
	/* (non-Javadoc)
	 * @see android.view.ViewGroup#getChildStaticTransformation(android.view.View, android.view.animation.Transformation)
	 */
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		final int childCenter = getCenterOfView(child);
		final int childWidth = child.getWidth();
		int rotationAngle = 0;
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		if (childCenter == mCoveflowCenter) {
			transformImageBitmap(child, t, 0, childCenter);
		} else {
			// With center 240, child center 400, width 160 and a max angle of 43: (240-400)/160 =
			// -1, giving -43; the int cast truncates toward zero.
			rotationAngle = (int) (((float) (mCoveflowCenter - childCenter) / childWidth) * mMaxRotationAngle);
			transformImageBitmap(child, t, rotationAngle, childCenter);
		}
		return true;
	}

	/*
	 * get the Center of the Coverflow
	 */
	private int getCenterOfCoverflow() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2
				+ getPaddingLeft();
	}

	/*
	 * Transform an Image bitmap on the based on the Angle passed
	 */
	private void transformImageBitmap(View child, Transformation t,
			int rotationAngle, int childCenter) {
		// save and restore keep the shared Camera unchanged from one child to the next.
		mCamera.save();
		final Matrix imageMatrix = t.getMatrix();
		final int imageHeight = child.getHeight();
		final int imageWidth = child.getWidth();
		final int rotation = Math.abs(rotationAngle);
		float xN = 100f;
		float zN = 2.6f;
		// xN scales the sideways shift and zN divides the angle that feeds the depth term, chosen
		// per screen density. Densities that match no branch keep the defaults.
		if (density == 1.5) {
			xN = 100f;
			zN = 2.6f;
		} else if (density == 2) {
			xN = 135f;
			zN = 2.5f;
		} else if (density == 1) {
			xN = 50f;
			zN = 2.6f;
		} else if (density == 3) {
			xN = 165f;
			zN = 2.4f;
		} else if (density > 2) {
			xN = 197f;
			zN = 2.6f;
		}
		// With the numbers above and xN=100, mX = -1*100 = -100. mZ = 160*sin(43/2.6 degrees),
		// which is about 160*0.285, or about 45.5.
		float mX = (float) (mCoveflowCenter - childCenter)
				/ child.getWidth()*xN;
		
		float mZ = (child.getWidth())
				* (float) Math.sin(rotation/zN*Math.PI/180);
		
		// A child sitting exactly at the center gets no shift.
		if (mCoveflowCenter - childCenter != 0)
			mCamera.translate(mX, 0, mZ);
		
		mCamera.rotateY(-rotationAngle);
		mCamera.getMatrix(imageMatrix);
		// Pre- and post-translating by half the size makes the turn pivot on the child's center
		// rather than its top-left corner.
		imageMatrix.postTranslate(imageWidth / 2, imageHeight / 2);
		imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
		mCamera.restore();
	}

}
