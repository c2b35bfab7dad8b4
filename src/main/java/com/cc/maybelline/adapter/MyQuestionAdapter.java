/*
 * Shows the signed-in user's questions in a list. Each row has the product title, the question
 * text and date, an optional reply block, and the user's nickname and avatar. Every row reads the
 * same user record through UserInfo.getUserInfo, so name and avatar are identical across rows. The
 * avatar comes from AsyncImageLoader, with a bundled default shown until a bitmap is available.
 * Rows are reused through an ItemView holder kept in the view's tag.
 */
package com.cc.maybelline.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cc.maybelline.R;
import com.cc.maybelline.bean.QuestionBean;
import com.cc.maybelline.bean.UserBean;
import com.cc.maybelline.imageutil.AsyncImageLoader;
import com.cc.maybelline.tools.UserInfo;

import java.util.ArrayList;

public class MyQuestionAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<QuestionBean> list;
	private LayoutInflater inflater;
	
	public MyQuestionAdapter(Context context,ArrayList<QuestionBean> list)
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
		final ItemView itemVew;
		// Views are inflated and looked up only for a new row; a recycled row returns its holder
		// from the tag.
		if(convertView==null)
		{
			convertView=inflater.inflate(R.layout.myquestion_list_item, null);
			itemVew=new ItemView(convertView);
			convertView.setTag(itemVew);
		}else
		{
			itemVew=(ItemView)convertView.getTag();
		}
		QuestionBean qustionBena=list.get(position);
		// A null title is replaced with an empty string in the bean itself, so the list item is
		// changed, not just the display.
		if(qustionBena.ProductTitle==null)
		{
			qustionBena.ProductTitle="";
		}
		itemVew.productTitleTv.setText(qustionBena.ProductTitle);
		itemVew.timeTv.setText(qustionBena.QuestionDate);
		itemVew.questionTv.setText(qustionBena.QuestionMessage);
		// The reply block shows only when FeedbackDate is non-null and non-empty. Both branches
		// still write the answer texts so a recycled row never keeps a previous question's reply.
		// The empty case uses GONE, so the row shrinks instead of leaving a gap.
		if(qustionBena.FeedbackDate!=null&&!qustionBena.FeedbackDate.equals(""))
		{
			itemVew.answerTimeTv.setText(qustionBena.FeedbackDate);
			itemVew.answerTv.setText(qustionBena.FeedbackMessage);
			itemVew.answerLayout.setVisibility(View.VISIBLE);
		}else
		{
			itemVew.answerTimeTv.setText(qustionBena.FeedbackDate);
			itemVew.answerTv.setText(qustionBena.FeedbackMessage);
			itemVew.answerLayout.setVisibility(View.GONE);
		}
		// The user record is fetched again for every row bound. Its ImageUrl must be non-null, or
		// startsWith below throws.
		UserBean userBean=UserInfo.getUserInfo(context);
		itemVew.nameTv.setText(userBean.Nickname);
		String imgUrl=userBean.ImageUrl;
		if(!userBean.ImageUrl.startsWith("http://"))
		{
			imgUrl="http://images.example"+userBean.ImageUrl;
		}
		System.out.println("imgUrl="+imgUrl);
		Bitmap bitmap= AsyncImageLoader.loadDrawable(imgUrl, new AsyncImageLoader.ImageCallback()
		{
			@Override
			public void imageLoaded(Bitmap bitmap, String imageUrl) 
			{
				// No tag is compared here, so any non-null bitmap that arrives is drawn into
				// whatever row this holder now serves. Every row asks for the same user avatar
				// URL.
				if(bitmap!=null)
				{
					itemVew.imageView.setImageBitmap(bitmap);
				}
			}
		});
		// A bitmap returned at once is shown directly; otherwise the default user drawable stands
		// in until the callback fires.
		if(bitmap!=null)
    	{
    		itemVew.imageView.setImageBitmap(bitmap);
    	}else
    	{
    		itemVew.imageView.setImageResource(R.drawable.default_user);
    	}
		return convertView;
	}
	class ItemView
	{
		private TextView productTitleTv;
		private TextView timeTv;
		private TextView questionTv;
		private TextView answerTv;
		private TextView nameTv;
		private ImageView imageView;
		private TextView answerTimeTv;
		private RelativeLayout answerLayout;
		
		public ItemView(View view)
		{
			productTitleTv=(TextView)view.findViewById(R.id.productTitle);
			timeTv=(TextView)view.findViewById(R.id.timeTv);
			questionTv=(TextView)view.findViewById(R.id.questionTv);
			answerTv=(TextView)view.findViewById(R.id.answerTv);
			nameTv=(TextView)view.findViewById(R.id.nameTv);
			imageView=(ImageView)view.findViewById(R.id.Img);
			answerTimeTv=(TextView)view.findViewById(R.id.answertimeTv);
			answerLayout=(RelativeLayout)view.findViewById(R.id.answerInfo);
		}
	}

}
