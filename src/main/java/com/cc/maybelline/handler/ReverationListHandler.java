/*
 * Parses an array of reservations into ReservationBean items, keeping every field as a string that
 * defaults to empty, including the people count.
 */
package com.cc.maybelline.handler;

import com.cc.maybelline.bean.ReservationBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReverationListHandler extends DefaultJSONData {
	public ArrayList<ReservationBean> list;
	@Override
	public void parse(JSONArray rspArray) {
		// list is replaced by a new list on each call, so results from an earlier parse are
		// dropped.
		list = new ArrayList<ReservationBean>();
		for (int i = 0; i < rspArray.length(); i++) {
			JSONObject jsonObject = rspArray.optJSONObject(i);
			// Non-object entries are skipped, so list can be shorter than the array.
			if (null != jsonObject) {
				ReservationBean item=new ReservationBean();
				item.Id = jsonObject.optString("Id", "");
				item.Venue = jsonObject.optString("Venue", "");
				item.Address = jsonObject.optString("Address", "");
				item.Time = jsonObject.optString("Time", "");
				// Each reservation's own "Status" is kept on the item, separate from the handler's
				// inherited status.
				item.Status = jsonObject.optString("Status", "");
				item.UserName = jsonObject.optString("UserName", "");
				item.PhoneNumber = jsonObject.optString("PhoneNumber", "");
				// The people count stays a string, so callers must convert it before doing
				// arithmetic.
				item.PeopleCount = jsonObject.optString("PeopleCount", "");
				item.PreferredLook = jsonObject.optString("PreferredLook", "");
				list.add(item);

			}
		}
	}
}
