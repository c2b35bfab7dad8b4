/*
 * Reads one page of comments: the total count and current page number, then a list of CommentBean
 * items built from the "Comments" array. It is reached through DefaultJSONData.parse, which sets
 * status before calling parseObject.
 */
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
		// Both paging values default to 0 when the keys are missing or not numeric.
		TotalCount = object.optInt("TotalCount", 0);
		CurrentPage = object.optInt("CurrentPage", 0);

		JSONArray commentsArray = object.optJSONArray("Comments");
		// A missing "Comments" array leaves list untouched instead of empty, so callers must allow
		// for null.
		if (null != commentsArray) {
			list = new ArrayList<CommentBean>();
			for (int i = 0; i < commentsArray.length(); i++) {
				JSONObject commentJsonObject = commentsArray.optJSONObject(i);
				// Non-object entries are skipped and do not shift the ids of the entries that
				// follow.
				if (null != commentJsonObject) {
					CommentBean item = new CommentBean();
					item.id = commentJsonObject.optInt("ID", 0);
					item.userName = commentJsonObject.optString("UserName", "");
					item.date = commentJsonObject.optString("Date", "");
					item.message = commentJsonObject.optString("Message", "");
					
					list.add(item);
				}
			}
		}
	}
}
