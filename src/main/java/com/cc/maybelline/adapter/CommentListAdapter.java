/*
 * Each row shows a comment's user name, date and message as plain text, and views are recycled
 * through the ItemView holder kept in the row tag. getCount and getView read the list on every
 * call, so its size at that moment decides how many rows there are.
 */
package com.cc.maybelline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cc.maybelline.R;
import com.cc.maybelline.bean.CommentBean;

import java.util.ArrayList;

/**
 * 产品评论列表。保存调用者的list，翻页时调用者向同一list追加后notifyDataSetChanged
 */
public class CommentListAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<CommentBean> list;
	private LayoutInflater inflater;
	
	public CommentListAdapter(Context context,ArrayList<CommentBean> list)
	{
		this.context=context;
		this.list=list;
		this.inflater=LayoutInflater.from(context);
	}
	@Override
	public int getCount() 
	{
		return list.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ItemView itemVew;
		if(convertView==null)
		{
			convertView=inflater.inflate(R.layout.comment_item, null);
			itemVew=new ItemView(convertView);
			convertView.setTag(itemVew);
		}else
		{
			itemVew=(ItemView)convertView.getTag();
		}
		// Row position and list index are the same, and getItemId returns that position.
		CommentBean commentBean=list.get(position);
		itemVew.userNameTv.setText(commentBean.userName);
		itemVew.dateTv.setText(commentBean.date);
		itemVew.descTv.setText(commentBean.message);
		return convertView;
	}
	class ItemView
	{
		/**
		 * These private fields can still be read from getView, because ItemView is an inner class
		 * of the adapter.
		 */
		private TextView userNameTv;
		private TextView dateTv;
		private TextView descTv;
		
		public ItemView(View view)
		{
			userNameTv=(TextView)view.findViewById(R.id.userName);
			dateTv=(TextView)view.findViewById(R.id.dateTv);
			descTv=(TextView)view.findViewById(R.id.descTv);
		}
	}

}
