/*
 * Draws the 27 index letters in equal vertical slots and maps a touch position to a slot. It
 * highlights the touched slot and reports each newly touched letter to the listener. The
 * highlighted index is held in choose, where -1 means none, and both drawing and touch handling
 * read it.
 */
package com.cc.maybelline.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cc.maybelline.R;
import com.cc.maybelline.tools.DisplayUtil;

/**
 * 城市列表右侧的字母索引条
 */
public class SideBar extends View {
	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private int choose = -1;
	private Paint paint = new Paint();

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Example: a 540-pixel bar gives 20-pixel slots; if 12sp is 36 px, the text size is capped
		// at 0.8 × 20 = 16.
		float singleHeight = (float) getHeight() / LETTERS.length;
		paint.setTextSize(Math.min(DisplayUtil.sp2px(getContext(), 12), singleHeight * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			if (i == choose) {
				paint.setColor(Color.parseColor(getResources().getString(R.color.redColor)));
			} else {
				paint.setColor(Color.GRAY);
			}
			float x = getWidth() / 2f - paint.measureText(LETTERS[i]) / 2f;
			// The baseline sits 80% of the way down each slot, so each letter stays inside its own
			// slot.
			float y = singleHeight * i + singleHeight * 0.8f;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	/**
	 * 按触摸位置取字母，字母改变时通知监听器
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// With a height of 540, y = 100 gives 100 / 540 × 27 = 5, which is "F"; the int cast
		// truncates toward zero, so a touch just above the top still maps to "A".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		// Lifting or cancelling clears the highlight without calling the listener.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			invalidate();
		} else if (index != choose && index >= 0 && index < LETTERS.length) {
			choose = index;
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
			}
			invalidate();
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
