/*
 * Turns a response object's "Stores" array into a list of StoreBean items, one per JSON object
 * entry, copying each store's identity, address, coordinates, phone, opening time, promotion flag
 * and distance. DefaultJSONData.parse records the status first and then calls parseObject here.
 */
package com.cc.maybelline.handler;

import com.cc.maybelline.bean.StoreBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 城市专柜
 * 
 * 
 */
public class CityStoresHandler extends DefaultJSONData {
	public int count;
	public ArrayList<StoreBean> list;

	@Override
	public void parseObject(JSONObject object) {
		JSONArray storesArray = object.optJSONArray("Stores");
		// When "Stores" is absent or not an array, list is left as it was (null on a fresh
		// handler) rather than set to an empty list.
		if (null != storesArray) {
			list = new ArrayList<StoreBean>();
			for (int i = 0; i < storesArray.length(); i++) {
				JSONObject storeJsonObject = storesArray.optJSONObject(i);
				// Entries that are not JSON objects are skipped, so list can be shorter than the
				// array.
				if (null != storeJsonObject) {
					StoreBean item = new StoreBean();
					item.ID = storeJsonObject.optString("ID", "");
					item.Name = storeJsonObject.optString("Name", "");
					item.Address = storeJsonObject.optString("Address", "");
					// Missing or non-numeric coordinates become 0, so a store at 0,0 may mean its
					// position was not sent.
					item.Latitude = storeJsonObject.optDouble("Latitude", 0);
					item.Longitude = storeJsonObject.optDouble("Longitude", 0);
					item.PhoneNumber = storeJsonObject.optString("PhoneNumber",
							"");
					item.OpeningTime = storeJsonObject
							.optString("OpeningTime", "");
					item.HasPromotion = storeJsonObject.optBoolean(
							"HasPromotion", false);
					item.Distance = storeJsonObject.optString("Distance", "");
					list.add(item);
				}
			}
		}
	}
}
