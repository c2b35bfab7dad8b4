/*
 * Parses an array of related looks into LookBean items, each with steps, related products and
 * rates built by three private helpers. It accepts a bare JSON array, so only parse(JSONArray) is
 * overridden.
 */
package com.cc.maybelline.handler;

import com.cc.maybelline.bean.LookBean;
import com.cc.maybelline.bean.ProductBean;
import com.cc.maybelline.bean.RateInfoBean;
import com.cc.maybelline.bean.StepBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关于look
 * 
 * 
 */
public class RelatedLooksHandler extends DefaultJSONData {
	public ArrayList<LookBean> list;

	@Override
	public void parse(JSONArray rspArray) {
		// A null array leaves list unchanged; otherwise list is replaced on every call.
		if (null != rspArray) {
			list = new ArrayList<LookBean>();
			for (int i = 0; i < rspArray.length(); i++) {
				JSONObject lookPageJsonObject = rspArray.optJSONObject(i);
				// Non-object entries are skipped without leaving a gap in list.
				if (null == lookPageJsonObject) {
					continue;
				} else {
					LookBean item = new LookBean();
					item.ID = lookPageJsonObject.optInt("ID", 0);
					item.ImageUrl = lookPageJsonObject.optString("ImageUrl", "");
					item.Likes = lookPageJsonObject.optInt("Likes", 0);
					item.Title = lookPageJsonObject.optString("Title", "");
					// Steps are null when the look has no "Steps" array and an empty list when
					// that array is empty.
					item.Steps = parasSteps(lookPageJsonObject
							.optJSONArray("Steps"));
					list.add(item);
				}
			}
		}
	}

	/**
	 * Returns null for a missing array, or the object entries in order. For example, [step, null,
	 * step] gives two steps.
	 */
	private ArrayList<StepBean> parasSteps(JSONArray jsonArray) {
		if (jsonArray == null) {
			return null;
		} else {
			ArrayList<StepBean> steps = new ArrayList<StepBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject step = jsonArray.optJSONObject(i);
				if (step == null) {
					continue;
				} else {
					StepBean stepBean = new StepBean();
					stepBean.imageUrl = step.optString("ImageUrl", "");
					stepBean.title = step.optString("Title", "");
					stepBean.description = step.optString("Description", "");
					// The related product is null when the step has no "RelatedProduct" object.
					stepBean.relatedProduct = parasProduct(step
							.optJSONObject("RelatedProduct"));
					steps.add(stepBean);
				}
			}
			return steps;
		}
	}

	/**
	 * Uses "Id" for the product id and reads "Rate" as an object through parasRateInfo.
	 */
	private ProductBean parasProduct(JSONObject product) {
		if (product == null) {
			return null;
		} else {
			ProductBean productBean = new ProductBean();
			productBean.id = product.optInt("Id", 0);
			productBean.imageUrl = product.optString("ImageUrl", "");
			productBean.title = product.optString("Title", "");
			productBean.description = product.optString("Description", "");
			productBean.rate = parasRateInfo(product.optJSONObject("Rate"));
			productBean.buyLink = product.optString("BuyLink", "");
			return productBean;
		}
	}

	/**
	 * Returns null when "Rate" is missing, otherwise its "rate" and "rateCount" ints with 0 as the
	 * default.
	 */
	private RateInfoBean parasRateInfo(JSONObject rateInfo) {
		if (rateInfo == null) {
			return null;
		} else {
			RateInfoBean rateInfoBean = new RateInfoBean();
			rateInfoBean.rate = rateInfo.optInt("rate", 0);
			rateInfoBean.rateCount = rateInfo.optInt("rateCount", 0);
			return rateInfoBean;
		}
	}

}
