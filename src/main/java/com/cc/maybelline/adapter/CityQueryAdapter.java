/*
 * Adapter for the alphabetical city list; each row has a letter header and a city name. The header
 * shows only on the first city of a letter group, judged against the previous item, so the list
 * must already be sorted by letter, as CityListHandler sorts it. The Context passed in must
 * implement View.OnClickListener, because it becomes every city name's click listener, and each
 * name carries its CityBean in its tag.
 */
package com.cc.maybelline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cc.maybelline.R;
import com.cc.maybelline.bean.CityBean;

import java.util.ArrayList;

/**
 * 城市列表。每个字母的第一个城市上方显示字母；点击城市由页面(onClick)处理，城市在cityTv的tag中
 */
public class CityQueryAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<CityBean> list;
	private Context context;
	/**
	 * True by default; turned off for search results.
	 */
	private boolean letterVisiable = true;

	public CityQueryAdapter(Context context, ArrayList<CityBean> list) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}

	/**
	 * 是否显示字母标题，搜索结果中不显示
	 */
	public void letterVisiable(boolean visiable) {
		this.letterVisiable = visiable;
		// Redraws the visible rows so the headers appear or vanish at once.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView itemView;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cityquery_item, null);
			itemView = new ItemView(convertView);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		CityBean item = list.get(position);
		// 字母与上一项不同时显示字母标题
		if (letterVisiable && item.letter != null
				&& (position == 0 || !item.letter.equals(list.get(position - 1).letter))) {
			itemView.letterTv.setText(item.letter);
			itemView.letterTv.setVisibility(View.VISIBLE);
		} else {
			itemView.letterTv.setVisibility(View.GONE);
		}
		itemView.cityTv.setText(item.Name);
		itemView.cityTv.setTag(item);
		// The cast throws ClassCastException if the Context is not a click listener.
		itemView.cityTv.setOnClickListener((OnClickListener) context);
		return convertView;
	}

	class ItemView {
		public TextView letterTv;
		public TextView cityTv;

		public ItemView(View view) {
			letterTv = (TextView) view.findViewById(R.id.letterTv);
			cityTv = (TextView) view.findViewById(R.id.cityTv);
		}
	}
}
