/*
 * Parses one look from a response object into a LookBean whose steps are read by a chain of
 * private helpers. parasSteps builds StepBean items, parasProduct builds each step's related
 * ProductBean, and parasRateInfo builds that product's RateInfoBean. Each helper returns null when
 * its JSON part is missing, so that part of the tree is null rather than empty.
 */
package com.cc.maybelline.handler;

import com.cc.maybelline.bean.LookBean;
import com.cc.maybelline.bean.ProductBean;
import com.cc.maybelline.bean.RateInfoBean;
import com.cc.maybelline.bean.StepBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LookHandler extends DefaultJSONData {
	public LookBean lookBean;

	@Override
	public void parseObject(JSONObject object) {

		lookBean = new LookBean();
		lookBean.ID = object.optInt("ID", 0);
		lookBean.ImageUrl = object.optString("ImageUrl", "");
		lookBean.Title = object.optString("Title", "");
		lookBean.Likes = object.optInt("Likes", 0);
		// A missing "Steps" array makes lookBean.Steps null, while an empty array gives an empty
		// list.
		lookBean.Steps = parasSteps(object.optJSONArray("Steps"));
	}

	/**
	 * Walks the array in order and skips non-object entries. For example, [step, 5, step] yields
	 * two StepBean items.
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
					// A step without a "RelatedProduct" object keeps relatedProduct null.
					stepBean.relatedProduct = parasProduct(step
							.optJSONObject("RelatedProduct"));
					steps.add(stepBean);
				}
			}
			return steps;
		}
	}

	private ProductBean parasProduct(JSONObject product) {
		if (product == null) {
			return null;
		} else {
			ProductBean productBean = new ProductBean();
			// Products use the key "Id", unlike the "ID" used for the look itself.
			productBean.id = product.optInt("Id", 0);
			productBean.imageUrl = product.optString("ImageUrl", "");
			productBean.title = product.optString("Title", "");
			productBean.description = product.optString("Description", "");
			// Here "Rate" is read as a nested object; ProductHandler reads the same key as a
			// number instead.
			productBean.rate = parasRateInfo(product.optJSONObject("Rate"));
			productBean.buyLink = product.optString("BuyLink", "");
			return productBean;
		}
	}

	private RateInfoBean parasRateInfo(JSONObject rateInfo) {
		if (rateInfo == null) {
			return null;
		} else {
			RateInfoBean rateInfoBean = new RateInfoBean();
			// Rate keys are lower-case here, unlike the capitalised keys elsewhere in the look.
			rateInfoBean.rate = rateInfo.optInt("rate", 0);
			rateInfoBean.rateCount = rateInfo.optInt("rateCount", 0);
			return rateInfoBean;
		}
	}
}
