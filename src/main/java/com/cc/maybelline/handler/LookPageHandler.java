/*
 * Parses a paged list of looks: total count and current page, then a LookBean for each object in
 * the "Looks" array. The step, product and rate sub-objects are built by three private helpers
 * that each return null for a missing part. The class is Serializable, so a parsed page can be
 * passed on as a whole; that only works if the inherited and referenced bean types can be
 * serialised too.
 */
package com.cc.maybelline.handler;

import com.cc.maybelline.bean.LookBean;
import com.cc.maybelline.bean.ProductBean;
import com.cc.maybelline.bean.RateInfoBean;
import com.cc.maybelline.bean.StepBean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The serialVersionUID must change if the serialised field layout is changed incompatibly.
 */
public class LookPageHandler extends DefaultJSONData implements Serializable{
	private static final long serialVersionUID = 1L;
	public int totalCount;
	public int currentPage;
	public ArrayList<LookBean> list;

	@Override
	public void parseObject(JSONObject object) {
		// Paging values default to 0 when absent or non-numeric.
		totalCount = object.optInt("TotalCount", 0);
		currentPage = object.optInt("CurrentPage", 0);

		JSONArray looksArray = object.optJSONArray("Looks");
		// Without a "Looks" array, list is not created and stays null on a fresh handler.
		if (null != looksArray) {
			list = new ArrayList<LookBean>();
			for (int i = 0; i < looksArray.length(); i++) {
				JSONObject lookPageJsonObject = looksArray.optJSONObject(i);
				// Non-object entries are skipped, so list indices do not match the JSON indices
				// when such entries occur.
				if (null == lookPageJsonObject) {
					continue;
				} else {
					LookBean item = new LookBean();
					item.ID = lookPageJsonObject.optInt("ID", 0);
					item.ImageUrl = lookPageJsonObject.optString("ImageUrl", "");
					item.Likes = lookPageJsonObject.optInt("Likes", 0);
					item.Title = lookPageJsonObject.optString("Title", "");
					// Each look's steps go through the same helper chain as a single look; a
					// missing "Steps" gives null.
					item.Steps = parasSteps(lookPageJsonObject
							.optJSONArray("Steps"));
					list.add(item);
				}
			}
		}
	}

	/**
	 * Returns null for a missing array and otherwise a list holding only the object entries, in
	 * their original order.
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
					stepBean.relatedProduct = parasProduct(step
							.optJSONObject("RelatedProduct"));
					steps.add(stepBean);
				}
			}
			return steps;
		}
	}

	/**
	 * The nested product is read from "Id", "ImageUrl", "Title", "Description", "Rate" and
	 * "BuyLink"; each absent string becomes empty and an absent id becomes 0.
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
	 * Returns null when "Rate" is not an object, so callers must check product.rate before reading
	 * rate or rateCount.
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
