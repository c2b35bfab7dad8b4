/*
 * Static helpers for gallery screens. One tests whether the gallery's stored x and y fall inside
 * another layout's visible rectangle on screen. The other opens LookActivity for the look at a
 * given list position.
 */
package com.cc.maybelline.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.LinearLayout;

import com.cc.maybelline.LookActivity;
import com.cc.maybelline.bean.LookBean;
import com.cc.maybelline.view.ClickeEnbleGallry;

import java.util.List;

public class ChildViewHelper {

	public static boolean isClickChild(ClickeEnbleGallry gallery,LinearLayout storeLayout){
		boolean isClick = false;
		if (gallery != null && storeLayout != null) {
			Rect rect = new Rect();
			
			gallery.getGlobalVisibleRect(rect);
			int x = gallery.x;
			// Only y is offset by the gallery's global top, and x is used as stored. Both are then
			// compared against storeLayout's global visible rectangle.
			int y = gallery.y + rect.top;
			
			storeLayout.getGlobalVisibleRect(rect);
			
			// Strict inequalities mean a point exactly on the rectangle's edge counts as outside.
			if(rect.left < x && rect.right > x &&
					rect.top < y && rect.bottom > y)
				isClick = true;
			else
				isClick = false;
			
		}
		return isClick;
	}
	
	public static void toDetail(Activity activity,List<LookBean> list ,int currentPosition){
		
		// The position must be at most size - 1; for example, with 3 looks, position 2 opens a
		// look while 3 does nothing.
		if (null != list && list.size() -1 >= currentPosition) {
			
			Intent intent = new Intent(activity, LookActivity.class);
			intent.putExtra("lookID", list.get(currentPosition).ID);
			activity.startActivity(intent);
		}
	}
	
}
