/*
 * Pages a list of ReservationBean items in a ViewPager. The constructor builds one
 * ReverationItemPage per bean, and the pager gets the page at the same index. A page receives its
 * bean and the context as its child-click listener only when it is instantiated, so the context is
 * expected to implement OnClickChildViewListener. Returning POSITION_NONE from getItemPosition
 * makes the pager rebuild every page after notifyDataSetChanged.
 */
package com.cc.maybelline.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.cc.maybelline.bean.ReservationBean;
import com.cc.maybelline.view.ReverationItemPage;

import java.util.ArrayList;

public class ReverationListAdapter extends PagerAdapter {
	private Context context;
	private ArrayList<ReverationItemPage> views;
	private ArrayList<ReservationBean> list;
	private ViewPager.LayoutParams params;

	public ReverationListAdapter(Context context, ArrayList<ReservationBean> list) {
		this.context = context;
		this.list = list;
		views = new ArrayList<ReverationItemPage>();
		for (int i = 0; i < list.size(); i++) {
			ReverationItemPage page = new ReverationItemPage(context);
			views.add(page);
		}
		// One shared full-size layout object is applied to each page as it is added to the pager.
		params = new ViewPager.LayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public void setData(int pos) {
		views.remove(pos);
		notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// forces the pager to recreate all pages on every data change
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public int getCount() {
		return list.size();

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page view is itself the key that instantiateItem returns.
		return view == (View) object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		try {
			ReverationItemPage page = views.get(position);
			// If this cast or any later step throws, the exception is only printed, and the page
			// at this index is still returned.
			page.setOnClickChildViewListener((ReverationItemPage.OnClickChildViewListener) context);
			page.setData(list.get(position));
			container.addView(views.get(position), params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return views.get(position);
	}
}
