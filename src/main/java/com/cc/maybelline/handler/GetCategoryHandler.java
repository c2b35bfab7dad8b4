/*
 * Parses the category array into CategoryBeans that hold id, title and image path.
 */
package com.cc.maybelline.handler;

import com.cc.maybelline.bean.CategoryBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 潮妆分类
 */
public class GetCategoryHandler extends DefaultJSONData {
	public ArrayList<CategoryBean> list;

	@Override
	public void parse(JSONArray rspArray) {
		// A null array leaves list null. Entries that are not objects are skipped.
		if (null != rspArray) {
			list = new ArrayList<CategoryBean>();
			for (int i = 0; i < rspArray.length(); i++) {
				JSONObject categoryJsonObject = rspArray.optJSONObject(i);
				if (null != categoryJsonObject) {
					CategoryBean item = new CategoryBean();
					// Missing fields fall back to 0 and empty strings. An empty list, as opposed
					// to null, means the array was there but held no objects.
					item.id = categoryJsonObject.optInt("Id", 0);
					item.title = categoryJsonObject.optString("Title", "");
					item.imageUrl = categoryJsonObject.optString("ImageUrl", "");
					list.add(item);
				}
			}
		}
	}
}
