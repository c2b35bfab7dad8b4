/*
 * Parses an array of related products into flat ProductBean items with id, link, title,
 * description, numeric rating, image and user rating.
 */
package com.cc.maybelline.handler;

import com.cc.maybelline.bean.ProductBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RelatedProductHandler extends DefaultJSONData {
	public ArrayList<ProductBean> list;

	@Override
	public void parse(JSONArray rspArray) {
		// A null array leaves list as it was, and non-object entries are skipped.
		if (null != rspArray) {
			list = new ArrayList<ProductBean>();
			for (int i = 0; i < rspArray.length(); i++) {
				JSONObject productJsonObject = rspArray.optJSONObject(i);
				if (null != productJsonObject) {
					ProductBean item = new ProductBean();
					item.id = productJsonObject.optInt("Id", 0);
					item.buyLink = productJsonObject.optString("BuyLink", "");
					item.title = productJsonObject.optString("Title", "");
					item.description = productJsonObject.optString(
							"Description", "");
					// "Rate" is read as a double into drate here, the same way as in
					// ProductHandler.
					item.drate = productJsonObject.optDouble("Rate", 0);
					item.imageUrl = productJsonObject.optString("ImageUrl",
							"");
					// UserRate defaults to 0 when it is absent.
					item.userRate = productJsonObject.optInt("UserRate", 0);
					list.add(item);
				}
			}
		}
	}

}
