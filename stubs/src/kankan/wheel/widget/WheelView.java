/*
 * Stand-in for the kankan wheel library's WheelView: a plain vertical list of the adapter's items
 * (no wheel drawing or scrolling); a tap on an item makes it the current item, shown selected.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends LinearLayout {

	private int currentItem;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** 按适配器重建条目，当前项回到第一项 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getItemsCount(); i++) {
			final int index = i;
			View item = adapter.getItem(i, null, this);
			item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			addView(item);
		}
		setCurrentItem(0);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// Any index is stored, even out of range, and then no child shows as selected; kankan's
		// WheelView ignores such an index unless it is cyclic.
		currentItem = index;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
	}
}
