/*
 * Reads the user name and phone number, each defaulting to empty, from the reservation-info
 * response object.
 */
package com.cc.maybelline.handler;

import org.json.JSONObject;

/**
 * 默认预定的时候返回的用户信息
 * 
 * 
 */
public class DefaultReservationInfoHandler extends DefaultJSONData {
	public String UserName;
	public String PhoneNumber;

	@Override
	public void parseObject(JSONObject object) {

		UserName = object.optString("UserName", "");
		PhoneNumber = object.optString("PhoneNumber", "");
	}

}
