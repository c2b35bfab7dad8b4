/*
 * Stand-in for the kankan wheel library's WheelViewAdapter: gives the wheel its items.
 */
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Unlike the kankan interface, this has no getEmptyItem or data set observer methods.
 */
public interface WheelViewAdapter {

	/** 条目数 */
	public int getItemsCount();

	/** 第 index 个条目的视图 */
	public View getItem(int index, View convertView, ViewGroup parent);
}
