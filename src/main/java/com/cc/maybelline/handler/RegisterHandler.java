/*
 * Reads the registration response: when a "Member" object is present it builds a UserBean, and it
 * then sets errorMsg to a Chinese message for two specific status values. It relies on status
 * having been set by DefaultJSONData.parse before parseObject runs.
 */
package com.cc.maybelline.handler;

import com.cc.maybelline.bean.UserBean;

import org.json.JSONObject;

/**
 * 注册里面可以带参数返回
 * 
 * 
 */
public class RegisterHandler extends DefaultJSONData {
	public UserBean userBean;
	public String errorMsg;
	@Override
	public void parseObject(JSONObject object) {
		// Without a "Member" object, userBean keeps its earlier value, null on a fresh handler.
		JSONObject member = object.optJSONObject("Member");
		if (member != null) {
			userBean = new UserBean();
			userBean.ID = member.optString("ID", "");
			userBean.EmailAddress = member.optString("EmailAddress", "");
			userBean.ImageUrl = member.optString("ImageUrl", "");
			userBean.MyPoint = member.optInt("MyPoint", 0);
			// The key is "NickName", stored in the Nickname field.
			userBean.Nickname = member.optString("NickName", "");
			System.out.println("userBean.Nickname=" + userBean.Nickname);
			userBean.PhoneNumber = member.optString("PhoneNumber", "");
		}
		System.out.println("status=" + status);
		// status is never null when reached through parse, because it defaults to an empty string
		// there.
		if(status.equals("PhoneAlreadyExist")){
			errorMsg="手机号码已被注册过了";
		}
		// Any status other than these two leaves errorMsg unchanged.
		if(status.equals("PhoneNotPassValidation")){
			errorMsg="手机号码无效";
		}
	}
}
