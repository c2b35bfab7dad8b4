/*
 * Feeds a list of LookBean items into list rows that each show an image, a formatted title and a
 * like count. getView reuses recycled rows through an ItemView holder kept as the row's tag. It
 * then asks AsyncImageLoader for the row's image: a returned bitmap is shown at once, and
 * otherwise the image is cleared. The loader's callback sets the image only if the row still
 * carries the same URL tag.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cc.maybelline.R;
import com.cc.maybelline.bean.LookBean;
import com.cc.maybelline.imageutil.AsyncImageLoader;

import java.util.ArrayList;

public class RelatedLookAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<LookBean> list;

	public RelatedLookAdapter(Context context, ArrayList<LookBean> list) {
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
		// Ids are plain positions, so an id follows the slot, not the LookBean, if the list
		// changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ItemView itemView;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.relatedlook_list_item, null);
			itemView = new ItemView(convertView);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}

		LookBean lookBean = list.get(position);
		String imgUrl1 = "http://imagehost.example" + lookBean.ImageUrl;
		// The URL is stored on the ImageView before the load starts, so the callback below can
		// tell whether this row has since been rebound to another item.
		itemView.img_1.setTag(imgUrl1);
		// This final copy lets the anonymous callback reach the holder of this bind.
		final ItemView holder = itemView;
		Bitmap cacheImg_1 = AsyncImageLoader.loadDrawable(imgUrl1, new AsyncImageLoader.ImageCallback() {

			@Override
			public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
				// only apply the image if the view has not been recycled for another url
				String imgUrl = (String) holder.img_1.getTag();
				if (imageDrawable != null && imgUrl.equals(imageUrl)) {
					holder.img_1.setImageBitmap(imageDrawable);
				}
			}
		});
		if (cacheImg_1 != null) {
			itemView.img_1.setImageBitmap(cacheImg_1);
		} else {
			itemView.img_1.setImageBitmap(null);
		}
		itemView.leftText_1.setText(Html.fromHtml(AdapterStringUtil.formatTitle(lookBean.Title)));
		// Likes is turned into a String first, because an int passed to setText would be read as a
		// string resource id.
		itemView.storeCount_1.setText(lookBean.Likes + "");
		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row, so rebinding a recycled row skips
	 * findViewById.
	 */
	public class ItemView {
		public ImageView img_1;
		public TextView leftText_1;
		public TextView storeCount_1;
		public LinearLayout rightLayout_1;

		public ItemView(View view) {
			img_1 = (ImageView) view.findViewById(R.id.img_1);
			leftText_1 = (TextView) view.findViewById(R.id.left_text_1);
			storeCount_1 = (TextView) view.findViewById(R.id.storeCount_1);
			rightLayout_1 = (LinearLayout) view.findViewById(R.id.rightLayout_1);
		}

	}
}
