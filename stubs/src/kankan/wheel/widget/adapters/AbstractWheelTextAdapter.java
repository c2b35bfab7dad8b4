/*
 * Stand-in for the kankan wheel library's AbstractWheelTextAdapter: each item is inflated from
 * itemResource and shows getItemText(index) in its itemTextResource TextView.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	protected int itemResource;
	protected int itemTextResource;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	/** 第 index 个条目的文字 */
	protected abstract CharSequence getItemText(int index);

	/**
	 * Unlike the kankan library, this skips the index range check that returns null, and never
	 * styles the TextView.
	 */
	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(itemResource, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(itemTextResource);
		textView.setText(getItemText(index));
		return convertView;
	}
}
