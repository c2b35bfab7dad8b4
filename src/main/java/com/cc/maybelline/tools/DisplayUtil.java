/*
 * Converts sp to pixels with the font scale density, rounding to the nearest pixel: 12sp at 2.625
 * gives 31.5, plus 0.5 is 32.
 */
package com.cc.maybelline.tools;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DisplayUtil {

	/**
	 * sp转px
	 */
	public static int sp2px(Context context, float spValue) {
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}
}
