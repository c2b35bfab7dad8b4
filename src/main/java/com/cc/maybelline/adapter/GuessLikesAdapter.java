/*
 * Supplies a list widget with one row per LookBean. Each row shows a picture fetched through
 * AsyncImageLoader from a fixed host prefix plus the bean's ImageUrl, an HTML-rendered title and
 * the Likes count. getView inflates a row only when none is recycled and keeps an ItemView holder
 * in the row's tag. The image view's own tag records the URL that the row currently wants.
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

import java.util.List;

public class GuessLikesAdapter extends BaseAdapter
{
	/**
	 * Held by reference and read on every getCount and getView, so edits to the caller's list show
	 * up when the widget next asks for rows.
	 */
	private List<LookBean> list;
	private Context context;
	private LayoutInflater inflater;
	
	public GuessLikesAdapter(Context context,List<LookBean> list)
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
		// A new row is inflated and its children are looked up once. A recycled row brings its
		// holder back from the tag.
		if(convertView==null)
		{
			convertView=inflater.inflate(R.layout.guesslikes_item, null);
			holder=new ItemView(convertView);
			convertView.setTag(holder);
		}else
		{
			holder=(ItemView)convertView.getTag();
		}
		final LookBean bean=list.get(position);
		String imgUrl="http://images.example"+bean.ImageUrl;
		// The wanted URL is stored on the view before loading starts, so the callback can tell
		// whether the row has since been rebound to another item.
		holder.img_1.setTag(imgUrl);
		Bitmap bitmap=AsyncImageLoader.loadDrawable(imgUrl, new AsyncImageLoader.ImageCallback() 
   		{
			
			@Override
			public void imageLoaded(Bitmap bitmap, String imageUrl) 
			{
				String imgUrl=(String) holder.img_1.getTag();
				// The row may have been recycled for another item while the download ran, so a
				// late bitmap is drawn only if its URL still matches the tag.
				if((bitmap!=null)&&imgUrl.equals(imageUrl))
				{
					holder.img_1.setImageBitmap(bitmap);
				}
			}
		});
   		// A bitmap returned at once is drawn directly. A null return clears the view, so a
   		// recycled row doesn't keep the previous item's picture while it waits.
   		if(bitmap!=null)
   		{
   			holder.img_1.setImageBitmap(bitmap);
   		}else
   		{
   			holder.img_1.setImageBitmap(null);
   		}
		holder.leftText_1.setText(Html.fromHtml(AdapterStringUtil.formatTitle(bean.Title)));
		// Concatenating with an empty string turns Likes into text. If it were passed as an int,
		// setText would read it as a resource id.
		holder.storeCount_1.setText(bean.Likes+"");
		return convertView;
	}
	public class ItemView
    {
    	public ImageView img_1;
		public TextView leftText_1;
		public TextView storeCount_1;
		public LinearLayout rightLayout_1;
		public ItemView(View convertView)
    	{
    		img_1=(ImageView)convertView.findViewById(R.id.img_1);
    		leftText_1=(TextView)convertView.findViewById(R.id.left_text_1);
    		storeCount_1=(TextView)convertView.findViewById(R.id.storeCount_1);
    		rightLayout_1=(LinearLayout)convertView.findViewById(R.id.rightLayout_1);
    	}
		/**
		 * Type 1 hides the right-hand block but keeps its space, because INVISIBLE is used rather
		 * than GONE; any other value shows the block.
		 */
		public void changeByType(int type)
		{
			if(type==1)
    		{
    			rightLayout_1.setVisibility(View.INVISIBLE);
    		}else
    		{
    			rightLayout_1.setVisibility(View.VISIBLE);
    		}
		}
    }
}
