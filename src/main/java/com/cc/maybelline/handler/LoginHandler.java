/*
 * Builds a fresh UserBean from the login response object on each parse, copying id, email, image
 * URL, nickname, phone and points. Strings default to empty and points default to 0.
 */
package com.cc.maybelline.handler;

import com.cc.maybelline.bean.UserBean;

import org.json.JSONObject;

/**
 * 登录
 * 
 * 
 */
public class LoginHandler extends DefaultJSONData {
	public UserBean userBean;

	@Override
	public void parseObject(JSONObject object) {
		userBean = new UserBean();
		userBean.ID = object.optString("ID", "");
		userBean.EmailAddress = object.optString("EmailAddress", "");
		userBean.ImageUrl = object.optString("ImageUrl", "");
		// Writes the image URL to standard output on every login parse.
		System.out.println("userBean.ImageUrl=" + userBean.ImageUrl);
		// The JSON key is spelled "NickName" while the bean field is Nickname.
		userBean.Nickname = object.optString("NickName", "");
		userBean.PhoneNumber = object.optString("PhoneNumber", "");
		userBean.MyPoint = object.optInt("MyPoint", 0);
	}
}
