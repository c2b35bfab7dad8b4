/*
 * Binds a list of LookBean items to rows of the lookpage_item layout. Each row gets an image
 * loaded asynchronously from a fixed host prefix plus ImageUrl, an HTML title and the like count.
 * The ItemView holder lives in each row's tag so recycled rows skip the view lookups. The image
 * view's tag carries the current URL, so callbacks that arrive late can be matched against it.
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

public class LookPageAdapter extends BaseAdapter 
{
	/**
	 * Kept by reference; the row count and every bound row come straight from this list.
	 */
	private ArrayList<LookBean> list;
	private Context context;
	private LayoutInflater inflater;
	
	public LookPageAdapter(Context context, ArrayList<LookBean> list)
	{
		this.context=context;
		this.inflater=LayoutInflater.from(context);
		this.list=list;
		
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
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ItemView holder;
		// The row is inflated and its views are found only when the widget has no recycled row to
		// offer.
		if(convertView==null)
		{
			convertView=inflater.inflate(R.layout.lookpage_item, null);
			holder=new ItemView(convertView);
			convertView.setTag(holder);
		}else
		{
			holder=(ItemView)convertView.getTag();
		}
		LookBean bean=list.get(position);
		String imgUrl="http://images.example"+bean.ImageUrl;
		// Tags the image view with the URL it should end up showing. A reused row overwrites the
		// tag, which invalidates any pending download for its old item.
		holder.img_1.setTag(imgUrl);
		Bitmap bitmap=AsyncImageLoader.loadDrawable(imgUrl, new AsyncImageLoader.ImageCallback() 
   		{
			@Override
			public void imageLoaded(Bitmap bitmap, String imageUrl) 
			{
				String imgUrl=(String) holder.img_1.getTag();
				// The bitmap is applied only while the tag still equals the loaded URL. For
				// example, after the row is rebound from item A to item B, A's download is
				// ignored.
				if((bitmap!=null)&&imageUrl.equals(imgUrl))
				{
					holder.img_1.setImageBitmap(bitmap);
				}
			}
		});
   		// A non-null immediate result is shown at once. Otherwise the image is cleared so the old
   		// row's picture isn't left visible during the load.
   		if(bitmap!=null)
   		{
   			holder.img_1.setImageBitmap(bitmap);
   		}else
   		{
   			holder.img_1.setImageBitmap(null);
   		}
		
		holder.leftText_1.setText(Html.fromHtml(AdapterStringUtil.formatTitle(bean.Title)));
		// Appending an empty string gives setText text; a bare int there would be taken as a
		// resource id.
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
		 * Only the value 1 hides the right block, as INVISIBLE so the layout keeps its width.
		 * Every other value makes the block visible.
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
	public void setImageViewSize(Bitmap bitmap)
	{
		if(bitmap!=null)
		{
			int realHzWidth=bitmap.getWidth();
		}
	}
}
