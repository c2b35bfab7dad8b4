/*
 * Parses the array form of the promotion index into PromotionBean items. Each item's raw
 * "PromotionTypes" text passes through forStoreName, which maps the known English store-type names
 * to the Chinese names at the same index, turns commas into slashes and wraps the result in a
 * fixed Chinese prefix and suffix. Only parse(JSONArray) is overridden, so an object response adds
 * nothing here.
 */
package com.cc.maybelline.handler;

import com.cc.maybelline.bean.PromotionBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 促销目录
 * 
 * 
 */
public class PromotinIndexHandler extends DefaultJSONData {
	public ArrayList<PromotionBean> list;
	/**
	 * The two arrays are paired by index, so they must keep the same length and order.
	 */
	private String[] storeType_1 = { "Watsons", "Mannings", "Commercial" };
	private String[] storeType_2 = { "屈臣氏", "万宁", "百货" };

	@Override
	public void parse(JSONArray rspArray) {
		if (null != rspArray) {
			list = new ArrayList<PromotionBean>();
			for (int i = 0; i < rspArray.length(); i++) {
				JSONObject promotionJsonObject = rspArray.optJSONObject(i);
				if (null != promotionJsonObject) {
					PromotionBean item = new PromotionBean();
					item.ID = promotionJsonObject.optString("ID", "");
					item.Description = promotionJsonObject.optString(
							"Description", "");
					item.ImageUrl = promotionJsonObject
							.optString("ImageUrl", "");
					// Start and end dates are read as longs and default to 0 when missing.
					item.DateStart = promotionJsonObject.optLong("DateStart", 0);
					item.DateEnd = promotionJsonObject.optLong("DateEnd", 0);
					item.PromotionTypes = forStoreName((promotionJsonObject
							.optString("PromotionTypes", "")));
					list.add(item);
				}
			}
		}

	}

	/**
	 * Turns the raw type list into a display string, and returns empty for an empty input.
	 * Example: "X,Y" with no known names becomes prefix + "X/Y" + suffix.
	 */
	private String forStoreName(String promotionTypes) {
		if (promotionTypes != null && !promotionTypes.equals("")) {
			String promotionType = promotionTypes;
			try {
				// Each known name is replaced everywhere it occurs, in array order, before the
				// commas are handled.
				for (int j = 0; j < storeType_1.length; j++) {
					if (promotionType.contains(storeType_1[j]))
						promotionType = promotionType.replace(storeType_1[j],
								storeType_2[j]);
				}
				if (promotionType.contains(",")) {
					promotionType = promotionType.replace(",", "/");
				}
				// The prefix and suffix are added only after every replacement and the comma
				// conversion.
				promotionType = "各大美宝莲" + promotionType + "专柜";
				return promotionType;
			} catch (Exception e) {
				e.printStackTrace();
				return promotionType;
			}
		} else {
			return "";
		}

	}

}
