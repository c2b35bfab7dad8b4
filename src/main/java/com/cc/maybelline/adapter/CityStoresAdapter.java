/*
 * Adapter for a list of stores, one row per store with name, distance, address and a promotion
 * marker. Rows are recycled through the ItemView kept in the view tag, so every field is set on
 * each call, the blank and hidden states included, or a reused row would keep showing the previous
 * store's values.
 */
package com.cc.maybelline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cc.maybelline.R;
import com.cc.maybelline.bean.StoreBean;

import java.util.ArrayList;

/**
 * 专柜列表，一行一个专柜。点击由ListView的OnItemClickListener处理，行内不设监听
 */
public class CityStoresAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<StoreBean> list;
	private Context context;

	public CityStoresAdapter(Context context, ArrayList<StoreBean> list) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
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
			convertView = inflater.inflate(R.layout.citystores_item, null);
			itemView = new ItemView(convertView);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		StoreBean item = list.get(position);
		itemView.nameTv.setText(item.Name);
		// 没有距离时不显示
		if (item.Distance != null && !item.Distance.equals("")) {
			itemView.distanceTv.setText(item.Distance + "km");
		} else {
			// Needed because a recycled row may still hold the previous store's distance.
			itemView.distanceTv.setText("");
		}
		itemView.addressTv.setText(item.Address);
		// Both branches are set, for the same reason as the distance.
		if (item.HasPromotion) {
			itemView.promotinTv.setVisibility(View.VISIBLE);
		} else {
			itemView.promotinTv.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ItemView {
		public TextView nameTv;
		public TextView distanceTv;
		public TextView addressTv;
		public TextView promotinTv;

		public ItemView(View view) {
			nameTv = (TextView) view.findViewById(R.id.nameTv);
			distanceTv = (TextView) view.findViewById(R.id.distanceTv);
			addressTv = (TextView) view.findViewById(R.id.addressTv);
			promotinTv = (TextView) view.findViewById(R.id.promotinTv);
		}
	}
}
