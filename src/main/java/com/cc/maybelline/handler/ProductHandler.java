/*
 * Builds a fresh ProductBean from a single product response object. It reads the rating as a
 * number into drate and also reads the user's own rating.
 */
package com.cc.maybelline.handler;

import com.cc.maybelline.bean.ProductBean;

import org.json.JSONObject;

/**
 * 产品
 * 
 * 
 */
public class ProductHandler extends DefaultJSONData {
	public ProductBean productBean;

	@Override
	public void parseObject(JSONObject object) {
		productBean = new ProductBean();
		productBean.id = object.optInt("Id", 0);
		productBean.title = object.optString("Title", "");
		productBean.description = object.optString("Description", "");
		// "Rate" is taken here as a double, defaulting to 0, and stored in drate rather than in
		// the rate object field.
		productBean.drate = object.optDouble("Rate", 0);
		productBean.imageUrl = object.optString("ImageUrl", "");
		productBean.buyLink = object.optString("BuyLink", "");
		// UserRate defaults to 0 when the response does not include it.
		productBean.userRate = object.optInt("UserRate", 0);

	}

}
