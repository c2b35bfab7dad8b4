package com.cc.maybelline.handler;

import com.cc.maybelline.bean.QuestionBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问题列表
 * 
 * 
 */
public class QuestionsHandler extends DefaultJSONData {
	public ArrayList<QuestionBean> list;



	@Override
	public void parse(JSONArray rspArray) {
		// A null array leaves list null. Entries that are not objects are skipped.
		if (null != rspArray) {
			list = new ArrayList<QuestionBean>();
			for (int i = 0; i < rspArray.length(); i++) {
				JSONObject promotionJsonObject = rspArray.optJSONObject(i);
				if (null != promotionJsonObject) {
					QuestionBean item = new QuestionBean();
					item.ID = promotionJsonObject.optString("ID", "");
					item.QuestionMessage = promotionJsonObject
							.optString("QuestionMessage", "");
					item.QuestionDate = promotionJsonObject.optString(
							"QuestionDate", "");
					item.FeedbackMessage = promotionJsonObject.optString(
							"FeedbackMessage", "");
					item.FeedbackDate = promotionJsonObject.optString(
							"FeedbackDate", "");
					// ProductTitle is taken from the "ProductName" key.
					item.ProductTitle = promotionJsonObject.optString(
							"ProductName", "");
					
					list.add(item);
				}
			}
		}

	}



}
