/*
 * Maps a roadshow listing response into RoadShowBean objects and records which entry matches
 * CentralRoadshowID. parseObject reads the top-level flags, then builds one bean per object in
 * "Roadshows", using getTimePeriods and getPreferredLooks for the nested arrays.
 */
package com.cc.maybelline.handler;

import com.cc.maybelline.bean.RoadShowBean;
import com.cc.maybelline.bean.TimePeriodBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoadshowSiteHandler extends DefaultJSONData{
	
	public boolean CurrentCityHasRoadshow;
	
	public ArrayList<RoadShowBean> list;
	
	public String CentralRoadshowID;
	
	/**
	 * Index into list of the last roadshow whose ID equals CentralRoadshowID; if none match, it
	 * keeps its earlier value, 0 on a fresh instance.
	 */
	public int centralPosition;
	
	public void parseObject(JSONObject jsonObject) {
		CurrentCityHasRoadshow = jsonObject.optBoolean("CurrentCityHasRoadshow", false);
		CentralRoadshowID = jsonObject.optString("CentralRoadshowID","");
		
		JSONArray array = jsonObject.optJSONArray("Roadshows");
		// When "Roadshows" is absent, list stays null rather than empty, so callers must check for
		// null.
		if (null != array) {
			list = new ArrayList<RoadShowBean>();
			
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				
				// Non-object entries are skipped, so list indices can differ from the JSON array
				// indices.
				if (null != obj) {
					
					RoadShowBean item = new RoadShowBean();
						item.ID = obj.optString("Id","");
						item.CityName = obj.optString("CityName","");
						item.Date = obj.optLong("Date",0);
						
						item.TimePeriods = getTimePeriods(obj.optJSONArray("TimePeriods"));
						item.PreferredLooks = getPreferredLooks(obj.optJSONArray("PreferredLooks"));
						item.Venue  = obj.optString("Venue","");
						item.VenueDetail = obj.optString("VenueDetail","");
						item.Address = obj.optString("Address","");
						item.Status = obj.optString("Status","");
						
						list.add(item);
						
						// The position is taken after the add, so size() - 1 is this item's index;
						// for example, a match on the third added item gives 2.
						if (item.ID.equals(CentralRoadshowID)) {
							centralPosition = list.size() - 1;
						}
				}
			}
		}
	}
	
	
	/**
	 * Returns null when the array is missing or empty, so an empty look list never comes back as a
	 * zero-length array.
	 */
	private String[] getPreferredLooks(JSONArray array){
		String[] mLooks = null;
		if (null != array) {
			int length = array.length();
			if (length != 0) {
				mLooks = new String[length];
				for (int i = 0; i < length; i++) {
					mLooks[i] = array.optString(i,"");
				}
			}
		}
		return mLooks;
		
	}
	
	/**
	 * Returns null for a missing or empty array; otherwise it returns one bean per object entry,
	 * defaulting CanReservate to false.
	 */
	public ArrayList<TimePeriodBean> getTimePeriods(JSONArray array){
		ArrayList<TimePeriodBean> list = null;
		if (null != array) {
			int length = array.length();
			if (length != 0) {
				list = new ArrayList<TimePeriodBean>();
				for (int i = 0; i < length; i++) {
					JSONObject object = array.optJSONObject(i);
					if (null != object) {
						TimePeriodBean bean = new TimePeriodBean();
						bean.Time = object.optString("Time", "");
						bean.CanReservate = object.optBoolean("CanReservate", false);
						list.add(bean);
					}
				}
			}
		}
		return list;
	}

}
