/*
 * Parses the array form of the question list into QuestionBean items, copying the question and
 * feedback messages with their dates and the product name. Every field is a string defaulting to
 * empty.
 */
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
		// A null array leaves list unchanged; any other array replaces list with a new one.
		if (null != rspArray) {
			list = new ArrayList<QuestionBean>();
			for (int i = 0; i < rspArray.length(); i++) {
				JSONObject questionJsonObject = rspArray.optJSONObject(i);
				if (null != questionJsonObject) {
					QuestionBean item = new QuestionBean();
					item.ID = questionJsonObject.optString("ID", "");
					item.QuestionMessage = questionJsonObject
							.optString("QuestionMessage", "");
					item.QuestionDate = questionJsonObject.optString(
							"QuestionDate", "");
					item.FeedbackMessage = questionJsonObject.optString(
							"FeedbackMessage", "");
					item.FeedbackDate = questionJsonObject.optString(
							"FeedbackDate", "");
					// The JSON key "ProductName" is stored in the ProductTitle field.
					item.ProductTitle = questionJsonObject.optString(
							"ProductName", "");
					
					list.add(item);
				}
			}
		}

	}



}
