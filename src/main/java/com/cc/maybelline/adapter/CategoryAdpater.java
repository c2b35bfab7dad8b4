/*
 * Adapter for the category gallery; each row shows a category image, loaded through
 * AsyncImageLoader, and its title. Rows are recycled through the ItemView holder kept in the row's
 * tag, while the image view's own tag holds the URL that row currently wants.
 */
package com.cc.maybelline.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.maybelline.R;
import com.cc.maybelline.bean.CategoryBean;
import com.cc.maybelline.imageutil.AsyncImageLoader;

import java.util.List;

/**
 * 分类gallery，每项一张图片和标题
 */
public class CategoryAdpater extends BaseAdapter
{
	private List<CategoryBean> list;
	private Context context;
	private LayoutInflater inflater;
	
	public CategoryAdpater(Context context,List<CategoryBean> list)
	{
		this.context=context;
		this.list=list;
		this.inflater=LayoutInflater.from(context);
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
	public View getView(int position,  View convertView, ViewGroup parent)
	{
		final ItemView holder;
		if(convertView==null)
		{
			convertView=inflater.inflate(R.layout.category_item, null);
			holder=new ItemView(convertView);
			convertView.setTag(holder);
		}else
		{
			holder=(ItemView)convertView.getTag();
		}
		CategoryBean bean=list.get(position);
		// The bean's imageUrl is a relative path, appended to a fixed host.
		String imgUrl="http://images.example"+bean.imageUrl;
		// tag保存图片地址，回调时比较，页面销毁时回收
		holder.img_1.setTag(imgUrl);
		// Returns the bitmap at once if it is in memory; otherwise returns null and calls back on
		// the UI thread later.
		Bitmap bitmap=AsyncImageLoader.loadDrawable(imgUrl, new AsyncImageLoader.ImageCallback() 
		{
			@Override
			public void imageLoaded(Bitmap bitmap, String imageUrl) 
			{
				String imgUrl=(String) holder.img_1.getTag();
				// A recycled row may show another item by the time the download ends; the tag
				// check drops a bitmap meant for the old URL.
				if((bitmap!=null)&&imgUrl.equals(imageUrl))
				{
					holder.img_1.setImageBitmap(bitmap);
				}
			}
		});
		if(bitmap!=null)
		{
			holder.img_1.setImageBitmap(bitmap);
		}else
		{
			// Clears the reused view so the previous item's picture does not show while this one
			// loads.
			holder.img_1.setImageBitmap(null);
		}
		holder.titleTv.setText(bean.title);
		return convertView;
	}
	/**
	 * Views are looked up once for each inflated row and then reused when the row is recycled.
	 */
	public class ItemView
	{
		public ImageView img_1;
		public TextView titleTv;
		public ItemView(View convertView)
		{
			img_1=(ImageView)convertView.findViewById(R.id.img_1);
			titleTv=(TextView)convertView.findViewById(R.id.titleTv);
		}
	}
}
