package com.cc.maybelline.handler;

import com.cc.maybelline.bean.CommentBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论列表
 * 
 * 
 */
public class CommentsHandler extends DefaultJSONData {
	public int TotalCount;
	public int CurrentPage;
	public ArrayList<CommentBean> list;

	@Override
	public void parseObject(JSONObject object) {
		// Both paging values fall back to 0 when absent or not numeric.
		TotalCount = object.optInt("TotalCount", 0);
		CurrentPage = object.optInt("CurrentPage", 0);

		JSONArray promotionsArray = object.optJSONArray("Comments");
		// Without a "Comments" array, list stays null; entries that are not objects are skipped.
		if (null != promotionsArray) {
			list = new ArrayList<CommentBean>();
			for (int i = 0; i < promotionsArray.length(); i++) {
				JSONObject promotionJsonObject = promotionsArray.optJSONObject(i);
				if (null != promotionJsonObject) {
					CommentBean item = new CommentBean();
					item.id = promotionJsonObject.optInt("ID", 0);
					item.userName = promotionJsonObject.optString("UserName", "");
					item.date = promotionJsonObject.optString("Date", "");
					item.message = promotionJsonObject.optString("Message", "");
					
					list.add(item);
				}
			}
		}
	}
}
