/*
 * Binds LookBean items to gallery cards. Each card shows an image loaded asynchronously from a
 * fixed host prefix plus ImageUrl, an HTML title and a like count padded with spaces. getView
 * reuses cards through an ItemView holder stored in the view tag. The image view's tag holds the
 * URL the card currently wants, so late callbacks can be checked against it.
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

public class RecommendsGalleryAdapter extends BaseAdapter
{
	/**
	 * Kept by reference; getCount and getView read it directly each time they are called.
	 */
	private ArrayList<LookBean> list;
	private Context context;
	private LayoutInflater inflater;
	
	public RecommendsGalleryAdapter(Context context,ArrayList<LookBean> list )
	{
		this.context=context;
		this.inflater=LayoutInflater.from(context);
		this.list=list;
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
		final ItemView itemView;
		// Only a card that hasn't been created yet is inflated and searched for its child views;
		// reused cards take the holder from their tag.
		if(convertView==null)
		{
			convertView=inflater.inflate(R.layout.recommends_gallery_item, null);
			itemView=new ItemView(convertView);
			convertView.setTag(itemView);
		}else
		{
			itemView=(ItemView)convertView.getTag();
		}
		LookBean recommendBean=list.get(position);
		String imgUrl="http://images.example"+recommendBean.ImageUrl;
		// The URL is set on the image view before loading, so a download finishing after this card
		// has been reused for another item can be recognised.
		itemView.imageView.setTag(imgUrl);
		Bitmap bitmap=AsyncImageLoader.loadDrawable(imgUrl, new AsyncImageLoader.ImageCallback() 
   		{
			@Override
			public void imageLoaded(Bitmap bitmap, String imageUrl) 
			{
				String imgUrl=(String) itemView.imageView.getTag();
				// Drawing only when the tag matches the loaded URL keeps an older item's picture
				// out of a card now bound to a different bean.
				if((bitmap!=null)&&imgUrl.equals(imageUrl))
				{
					itemView.imageView.setImageBitmap(bitmap);
				}
			}
		});
   		// An image available straight away is shown; otherwise the view is emptied so the card
   		// doesn't display its previous item while loading.
   		if(bitmap!=null)
   		{
   			itemView.imageView.setImageBitmap(bitmap);
   		}else
   		{
   			itemView.imageView.setImageBitmap(null);
   		}
		itemView.nameTv.setText(Html.fromHtml(AdapterStringUtil.formatTitle(recommendBean.Title)));
		// Concatenation turns the count into text and pads it with a space on each side; an int
		// passed alone would be read as a resource id.
		itemView.storeTv.setText(" "+recommendBean.Likes+" ");
		// Both views are forced visible on every bind, so any card whose visibility was changed
		// elsewhere shows them again when reused.
		itemView.storeLayout.setVisibility(View.VISIBLE);
		itemView.nameTv.setVisibility(View.VISIBLE);
		return convertView;
	}
	public class ItemView
	{
		public ImageView imageView;
		public TextView nameTv;
		public TextView storeTv;
		public LinearLayout storeLayout;
		public ItemView(View view)
		{
			imageView=(ImageView)view.findViewById(R.id.latestItem_imageView);
			nameTv=(TextView)view.findViewById(R.id.latestItem_nameTv);
			storeTv=(TextView)view.findViewById(R.id.latestItem_storeTv);
			storeLayout=(LinearLayout)view.findViewById(R.id.storeLayout);
		}
	}
}
