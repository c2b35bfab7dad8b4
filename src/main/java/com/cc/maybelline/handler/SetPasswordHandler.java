/*
 * Extracts the "Token" string from a password-setting response, defaulting to empty.
 */
package com.cc.maybelline.handler;

import org.json.JSONObject;

public class SetPasswordHandler extends DefaultJSONData {

	public String token;
	
	@Override
	public void parseObject(JSONObject obj) {
		
		
		token = obj.optString("Token", "");
	}
	

}
