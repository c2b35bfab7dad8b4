/*
 * Adapter for the steps of a look, one full image per page. Each row pairs an ImageView with an
 * MItemView loading indicator. The indicator shows while AsyncImageLoader fetches the step image
 * and hides as soon as the image is set, either at once from the memory cache or later from the
 * callback.
 */
package com.cc.maybelline.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cc.maybelline.R;
import com.cc.maybelline.bean.StepBean;
import com.cc.maybelline.imageutil.AsyncImageLoader;
import com.cc.maybelline.view.MItemView;

import java.util.ArrayList;

/**
 * 潮妆步骤，一页一个步骤图片；图片加载完成前显示加载动画
 */
public class LookAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<StepBean> list;

	public LookAdapter(Context context, ArrayList<StepBean> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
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
			convertView = inflater.inflate(R.layout.look_item, null);
			itemView = new ItemView(convertView);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}

		StepBean stepBean = list.get(position);
		// Step image paths are relative to a fixed image host.
		String imgUrl = "http://imakeup.maybellinechina.com" + stepBean.imageUrl;
		// tag保存图片地址，回调时比较，页面销毁时回收
		itemView.imageview.setTag(imgUrl);
		// A final copy that the anonymous callback can capture.
		final ItemView holder = itemView;
		Bitmap cacheImg = AsyncImageLoader.loadDrawable(imgUrl, new AsyncImageLoader.ImageCallback() {

			@Override
			public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
				String imgUrl = (String) holder.imageview.getTag();
				// A result for a URL this recycled row no longer shows is dropped, and the
				// indicator keeps running until the row's own image arrives.
				if (imageDrawable != null && imgUrl.equals(imageUrl)) {
					holder.imageview.setImageBitmap(imageDrawable);
					holder.loading.imageView.setVisibility(View.GONE);
				}
			}
		});
		if (cacheImg != null) {
			itemView.imageview.setImageBitmap(cacheImg);
			itemView.loading.imageView.setVisibility(View.GONE);
		} else {
			// Nothing cached: clear the old picture and start the indicator.
			itemView.imageview.setImageBitmap(null);
			itemView.loading.imageView.setVisibility(View.VISIBLE);
			itemView.loading.loading();
		}
		return convertView;
	}

	public class ItemView {
		public ImageView imageview;
		public MItemView loading;

		public ItemView(View view) {
			imageview = (ImageView) view.findViewById(R.id.imageview);
			// MItemView is built from the whole row view.
			loading = new MItemView(view);
		}

	}
}
