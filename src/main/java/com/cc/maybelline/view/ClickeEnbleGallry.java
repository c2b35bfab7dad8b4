/*
 * A Gallery that saves where the last single tap landed, in x and y, before the Gallery handles
 * the tap. Code that handles an item click can then read the tap position inside the gallery.
 */
package com.cc.maybelline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class ClickeEnbleGallry extends Gallery {
	
	public int x, y;

	public ClickeEnbleGallry(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public ClickeEnbleGallry(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClickeEnbleGallry(Context context) {
		super(context);
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		x = (int) e.getX();
		y = (int) e.getY();
		return super.onSingleTapUp(e);
	}
	


}
