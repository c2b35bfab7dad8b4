/*
 * A Gallery that reports a leftward swipe to an OnFlingAtLastItemListener when the swipe starts
 * while the last item is selected. onDown sets isTouching only in that case. onFling then fires if
 * the flag is set and the finger moved more than 100 px left; otherwise it clears the flag. With
 * an adapter set, onFling returns true without calling super, so flings do not scroll.
 */
package com.cc.maybelline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class FllingGallery extends Gallery {
	
	public FllingGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public FllingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FllingGallery(Context context) {
		super(context);
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// With no adapter there is no last item, so the default fling handling applies.
		if (getAdapter() == null) {
			return super.onFling(e1, e2, velocityX, velocityY);
		} else {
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
		}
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
	
	private boolean isTouching;

	@Override
	public boolean onDown(MotionEvent e) {
		if (getAdapter() != null) {
			if (getSelectedItemPosition() == getAdapter().getCount() - 1) {
				isTouching = true;
			}
		}
		return super.onDown(e);
	}
	

}
