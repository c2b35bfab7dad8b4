/*
 * Parses an array of recommended looks into LookBean items with steps, related products and rates
 * built by three private helpers that return null for missing parts. Recommendations arrive as a
 * bare array, so parse(JSONArray) is overridden rather than parseObject.
 */
package com.cc.maybelline.handler;

import com.cc.maybelline.bean.LookBean;
import com.cc.maybelline.bean.ProductBean;
import com.cc.maybelline.bean.RateInfoBean;
import com.cc.maybelline.bean.StepBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendsHandler extends DefaultJSONData {
	public ArrayList<LookBean> list;
	/**
	 * These two fields are scratch holders that end up referring to the last look and step built;
	 * the finished objects are the ones stored in the lists.
	 */
	private LookBean recommendBean;
	private StepBean stepBean;

	@Override
	public void parse(JSONArray jsonArray) {
		if (null != jsonArray) {
			list = new ArrayList<LookBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject lookPageJsonObject = jsonArray.optJSONObject(i);
				if (null != lookPageJsonObject) {
					// A new LookBean is created for each entry before being added, so list entries
					// do not share one instance.
					recommendBean = new LookBean();
					recommendBean.ID = lookPageJsonObject.optInt("ID", 0);
					recommendBean.ImageUrl = lookPageJsonObject.optString(
							"ImageUrl", "");
					recommendBean.Title = lookPageJsonObject.optString("Title",
							"");
					recommendBean.Likes = lookPageJsonObject.optInt("Likes", 0);
					// Steps become null when the look has no "Steps" array.
					recommendBean.Steps = parasSteps(lookPageJsonObject
							.optJSONArray("Steps"));
					list.add(recommendBean);
				}
			}
		}
	}

	/**
	 * Non-object entries are skipped, and the returned list keeps the remaining steps in order.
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
					// The stepBean field is reassigned to a new StepBean for each step, so every
					// element added to steps is distinct.
					stepBean = new StepBean();
					stepBean.imageUrl = step.optString("ImageUrl", "");
					stepBean.title = step.optString("Title", "");
					stepBean.description = step.optString("Description", "");
					// A missing "RelatedProduct" object leaves relatedProduct null.
					stepBean.relatedProduct = parasProduct(step
							.optJSONObject("RelatedProduct"));
					steps.add(stepBean);
				}
			}
			return steps;
		}
	}

	/**
	 * Builds the nested product using the key "Id" and reads "Rate" as an object through
	 * parasRateInfo.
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
	 * Reads lower-case "rate" and "rateCount" ints, defaulting to 0, or returns null when the
	 * object is absent.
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
