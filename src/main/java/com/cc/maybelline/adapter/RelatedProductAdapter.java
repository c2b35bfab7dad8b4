/*
 * Adapter for related products; each row shows a product image and a title that may run over
 * several lines. Images follow the same pattern as the other adapters: memory cache first,
 * otherwise null now and a UI-thread callback later, with the image view's tag holding the wanted
 * URL so a recycled row ignores stale results. The title passes through
 * AdapterStringUtil.formatTitle and then Html.fromHtml, so separators become line breaks and any
 * HTML in the title is rendered.
 */
package com.cc.maybelline.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.maybelline.R;
import com.cc.maybelline.bean.ProductBean;
import com.cc.maybelline.imageutil.AsyncImageLoader;

import java.util.ArrayList;

/**
 * 相关产品，一项一个ProductBean：图片和标题
 */
public class RelatedProductAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ProductBean> list;

	public RelatedProductAdapter(Context context, ArrayList<ProductBean> list) {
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
			convertView = inflater.inflate(R.layout.relatedproduct_item, null);
			itemView = new ItemView(convertView);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}

		ProductBean productBean = list.get(position);
		// Product image paths are relative to a fixed host.
		String imgUrl = "http://app.example" + productBean.imageUrl;
		// tag保存图片地址，回调时比较，页面销毁时回收
		itemView.imageView.setTag(imgUrl);
		final ItemView holder = itemView;
		Bitmap cacheImg = AsyncImageLoader.loadDrawable(imgUrl, new AsyncImageLoader.ImageCallback() {

			@Override
			public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
				String imgUrl = (String) holder.imageView.getTag();
				// Example: a row showing product A is reused for product B before A's image
				// arrives; the tag now holds B's URL, so A's bitmap is dropped.
				if (imageDrawable != null && imgUrl.equals(imageUrl)) {
					holder.imageView.setImageBitmap(imageDrawable);
				}
			}
		});
		if (cacheImg != null) {
			itemView.imageView.setImageBitmap(cacheImg);
		} else {
			// Clears the reused view so the previous product's image does not show while loading.
			itemView.imageView.setImageBitmap(null);
		}
		// A null title becomes empty text instead of throwing.
		itemView.titleTv.setText(Html.fromHtml(AdapterStringUtil.formatTitle(productBean.title)));
		return convertView;
	}

	public class ItemView {
		public ImageView imageView;
		public TextView titleTv;

		public ItemView(View view) {
			imageView = (ImageView) view.findViewById(R.id.img);
			titleTv = (TextView) view.findViewById(R.id.titleTv);
		}

	}
}
