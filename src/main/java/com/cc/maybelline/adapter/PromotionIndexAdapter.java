/*
 * Fills a Gallery with promotion cards. Each card carries an asynchronously loaded banner, the
 * HTML promotion type, a bullet-list description, the trailing note after the last semicolon, and
 * a styled date range. Card and banner sizes are worked out from the screen width when a card is
 * first inflated, with a taller shape unless setIsDetail(true) was called first. formatDate,
 * formatDesc and getZhu turn the raw bean fields into display text. Rows reuse an ItemView holder
 * kept in the view tag, and the banner's tag holds the URL it is waiting for.
 */
package com.cc.maybelline.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cc.maybelline.R;
import com.cc.maybelline.bean.PromotionBean;
import com.cc.maybelline.imageutil.AsyncImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PromotionIndexAdapter extends BaseAdapter implements View.OnClickListener
{
	private ArrayList<PromotionBean> list;
	private LayoutInflater inflater;
	private DisplayMetrics metrics;
	private Context context;
	/**
	 * Banner size in pixels, recomputed whenever a new card is inflated and then applied to that
	 * card's ImageView.
	 */
	private float imgWidth;
	private float imgHeight;
	/**
	 * Read only while inflating, so it must be set before the first cards are created. Recycled
	 * cards keep the height they were given.
	 */
	private boolean isDetail;
	public PromotionIndexAdapter(Context context,ArrayList<PromotionBean> list)
	{
		this.inflater=LayoutInflater.from(context);
		this.list=list;
		this.context=context;
		metrics=context.getResources().getDisplayMetrics();
	}
	@Override
	public int getCount() {
		return list.size();
	}
	/**
	 * Switches between the two card height ratios for cards inflated from now on.
	 */
	public void setIsDetail(boolean isDetail)
	{
		this.isDetail=isDetail;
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
		final ItemView itemView;
		if(convertView==null)
		{
			convertView=inflater.inflate(R.layout.promotionidex_item, null);
			RelativeLayout layout_item=(RelativeLayout)convertView.findViewById(R.id.item);
			// Card width is the screen width less 60dp. For example, at 720px and density 2 this
			// gives 600px. The height then follows the ratio 26.09/16.65, which gives 940px.
			float viewWidth=metrics.widthPixels-60*metrics.density;
			float viewHeight=26.09f*viewWidth/16.65f;
			if(isDetail)
			{
				// In detail mode the ratio is 23.09/16.65, so the 600px example becomes about
				// 832px tall.
				viewHeight=23.09f*viewWidth/16.65f;
			}
			// The banner is 20dp narrower than the card and has the aspect 7.06/15.36. With the
			// 600px card this is 560 by about 257 pixels.
			imgWidth=viewWidth-20*metrics.density;
			imgHeight=7.06f*imgWidth/15.36f;
			// Gallery.LayoutParams is used because these cards are placed in a Gallery; the size
			// is set once per inflated view.
			convertView.setLayoutParams(new Gallery.LayoutParams((int)viewWidth, (int)viewHeight));
			itemView=new ItemView(convertView);
			itemView.img.getLayoutParams().width=(int)imgWidth;
			itemView.img.getLayoutParams().height=(int)imgHeight;
			convertView.setTag(itemView);
		}else
		{
			itemView=(ItemView)convertView.getTag();
		}
		PromotionBean promotion=list.get(position);
		String imgUrl="http://images.example"+promotion.ImageUrl;
		// The URL on the banner's tag lets the callback drop a bitmap meant for an earlier item of
		// a recycled card.
		itemView.img.setTag(imgUrl);
		Bitmap bitmap=AsyncImageLoader.loadDrawable(imgUrl, new AsyncImageLoader.ImageCallback() 
		{
			@Override
			public void imageLoaded(Bitmap bitmap, String imageUrl) 
			{
				String imgUrl=(String) itemView.img.getTag();
				if((bitmap!=null)&&imgUrl.equals(imageUrl))
				{
					itemView.img.setImageBitmap(bitmap);
				}
			}
		});
		// A ready bitmap is drawn now; a null result blanks the banner so a reused card's old
		// image isn't left showing.
		if(bitmap!=null)
		{
			itemView.img.setImageBitmap(bitmap);
		}else
		{
			itemView.img.setImageBitmap(null);
		}
		itemView.nameTv.setText(Html.fromHtml(promotion.PromotionTypes));
		itemView.descTv.setText(Html.fromHtml(formatDesc(promotion.Description)));
		itemView.zhuTv.setText(getZhu(promotion.Description));
		// The store button carries the promotion ID as its tag, the value that onClick casts back
		// to a String.
		itemView.storeBtn.setTag(promotion.ID);
		setDate(itemView.dateTv,promotion);
		return convertView;
	}
	public class ItemView
	{
		public ImageView img;
		public TextView dateTv;
		public TextView nameTv;
		public TextView descTv;
		public TextView zhuTv;
		public TextView storeBtn;
		public ImageView tmall;
		public ItemView(View view)
		{
			img=(ImageView)view.findViewById(R.id.img);
			dateTv=(TextView)view.findViewById(R.id.dateTv);
			nameTv=(TextView)view.findViewById(R.id.nameTv);
			descTv=(TextView)view.findViewById(R.id.descTv);
			// Makes the description scroll inside its fixed-height card rather than being cut off.
			descTv.setMovementMethod(ScrollingMovementMethod.getInstance());
			zhuTv=(TextView)view.findViewById(R.id.zhuTv);
			storeBtn=(TextView)view.findViewById(R.id.storeBtn);
			tmall=(ImageView)view.findViewById(R.id.tmall);
		}
	}
	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
		case R.id.tmall:
			String url=(String) v.getTag();
			break;
		case R.id.storeBtn:
			String id=(String) v.getTag();
			
			break;

		default:
			break;
		}
	}
	private void setDate(TextView dateTv, PromotionBean item)
	{
		// A null bean gives an empty date line instead of failing while it reads the timestamps.
		if(item==null)
		{
			dateTv.setText("");
		}else
		{
			dateTv.setText(formatDate(item.DateStart,item.DateEnd));
		}
	}
	private SpannableString formatDate(long start,long end)
	{
		// a 10-digit start time is in seconds
		if((start+"").length()==10)
		{
			start=start*1000;
		}
		// a 10-digit end time is in seconds too
		if((end+"").length()==10)
		{
			end=end*1000;
		}
		// The English "dd MMM" pattern always yields a two-digit day and a three-letter month, so
		// "05 Mar" splits into "05" and "Mar". These become "05/MAR".
		SimpleDateFormat dateFormat=new  SimpleDateFormat("dd MMM",Locale.ENGLISH);
		Date startDate=new Date(start);
		String startTime=dateFormat.format(startDate);
		String d1=startTime.substring(0, 2);
		String d2=startTime.substring(startTime.length()-3, startTime.length());
		startTime=(d1+"/"+d2.toUpperCase());
		Date endDate=new Date(end);
		String endTime=dateFormat.format(endDate);
		String d1_end=endTime.substring(0, 2);
		String d2_end=endTime.substring(endTime.length()-3, endTime.length());
		endTime=(d1_end+"/"+d2_end.toUpperCase());
		// The two halves are joined by " - ", which is why the end spans below start 3 characters
		// after startTime.
		String all=startTime+" - "+endTime;
		SpannableString spString=new SpannableString(Html.fromHtml(all));
		// Span offsets for "05/MAR - 12/APR": the start part covers 0 to 6 and is italic and red.
		// Within it, 0 to 3 ("05/") is 35dip and 3 to 6 ("MAR") is 14dip. The end part repeats
		// this at offsets 9 to 15.
		spString.setSpan(new StyleSpan(Typeface.ITALIC),0,startTime.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spString.setSpan(new AbsoluteSizeSpan(35,true),0,d1.length()+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spString.setSpan(new AbsoluteSizeSpan(14,true),d1.length()+1,startTime.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spString.setSpan(new ForegroundColorSpan(Color.parseColor(context.getResources().getString(R.color.redColor))), 0 ,startTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spString.setSpan(new StyleSpan(Typeface.ITALIC),startTime.length()+3,startTime.length()+3+endTime.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spString.setSpan(new AbsoluteSizeSpan(35,true),startTime.length()+3,startTime.length()+3+d1_end.length()+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spString.setSpan(new AbsoluteSizeSpan(14,true),startTime.length()+3+d1_end.length()+1,startTime.length()+3+endTime.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spString.setSpan(new ForegroundColorSpan(Color.parseColor(context.getResources().getString(R.color.redColor))), startTime.length()+3 ,startTime.length()+3+endTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spString;
	}
	
	private String formatDesc(String s)
	{
		// Null or empty input becomes an empty string.
		if(s==null||s.equals(""))
		{
			return "";
		}else
		{
			try 
			{
				// With "a;b;", each semicolon becomes a line break plus a dash and a leading dash
				// is added, giving "- a<br>- b<br>- ". The cut at the last "- " then leaves "-
				// a<br>- b<br>".
				if(s.contains(";"))
				{
					s=s.replace(";", "<br>- ");
					s="- "+s;
				}
				// With no "- " present, the index is -1 and substring throws. The catch then
				// returns the input unchanged.
				int endIndex=s.lastIndexOf("- ");
				s=s.substring(0, endIndex);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return s;
		}
	}
	private String getZhu(String s)
	{
		if(s==null||s.equals(""))
		{
			return "";
		}else
		{
			try 
			{
				// Returns the text after the last semicolon. "a;b;note" gives "note", "a;b;" gives
				// "", and input without a semicolon comes back whole because the index is -1.
				int index=s.lastIndexOf(";");
				s=s.substring(index+1, s.length());
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			return s;
		}
	}
}
