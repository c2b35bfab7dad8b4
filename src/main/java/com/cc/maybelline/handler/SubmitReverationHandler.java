/*
 * Reads the "Reservation" object of a submit-reservation response into a ReservationBean. It then
 * prints the status field inherited from DefaultJSONData to standard output.
 */
package com.cc.maybelline.handler;

import com.cc.maybelline.bean.ReservationBean;

import org.json.JSONObject;

public class SubmitReverationHandler extends DefaultJSONData{

	public ReservationBean reservationBean;
	
	@Override
	public void parseObject(JSONObject obj) {
		
		JSONObject jsonObject = obj.optJSONObject("Reservation");
		
		// Without a "Reservation" object, reservationBean is not assigned and may be null.
		if (null != jsonObject) {
			reservationBean = new ReservationBean();
			
			reservationBean.Id = jsonObject.optString("Id", "");
			reservationBean.Venue = jsonObject.optString("Venue", "");
			reservationBean.Address = jsonObject.optString("Address", "");
			reservationBean.Time = jsonObject.optString("Time", "");
			reservationBean.Status = jsonObject.optString("Status", "");
			reservationBean.UserName = jsonObject.optString("UserName", "");
			reservationBean.PhoneNumber = jsonObject.optString("PhoneNumber", "");
			reservationBean.PeopleCount = jsonObject.optString("PeopleCount", "");
			reservationBean.PreferredLook = jsonObject.optString("PreferredLook", "");
			
		}
		System.out.println("status="+status);
	}

}
