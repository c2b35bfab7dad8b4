/*
 * Reads an app-update check response: the status, a description and a download address.
 */
package com.cc.maybelline.handler;

import org.json.JSONObject;

public class UpdateHandler extends DefaultJSONData {
	
	
	

	/**
	 * These constants name the status strings that UpdateStatus is compared against.
	 */
	public static final String UPDATE_CANSKIP = "CanSkipUpdate";
	public static final String UPDATE_FORCE = "ForceUpdate";
	public static final String UPDATE_NO = "NoUpdate";
	
	public static final String UPDATE_FORBIDDEN = "Forbidden";
	

	public String UpdateStatus;
	public String Description;
	public String DownloadUrl;
	
	public void parseObject(JSONObject jsonObject) {
		
		// A missing status falls back to UPDATE_NO, so an absent field means no update is offered.
		UpdateStatus = jsonObject.optString("UpdateStatus", UPDATE_NO);
		Description = jsonObject.optString("Description", "");
		DownloadUrl = jsonObject.optString("DownloadUrl", "");
	}

	
}
