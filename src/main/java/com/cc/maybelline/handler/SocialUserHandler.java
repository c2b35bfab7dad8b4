/*
 * Turns a social platform's user-profile JSON into a SocialUserBean. setPlatform must be called
 * before parse, because the stored platform name picks which parser runs. An unrecognised or null
 * platform still leaves an empty bean.
 */
package com.cc.maybelline.handler;

import com.cc.maybelline.bean.SocialUserBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocialUserHandler extends DefaultJSONData {

	public SocialUserBean socialUserBean;
	
	private String platform;
	
	public void setPlatform(String platform){
		this.platform = platform;
	}
	
	/**
	 * A null json leaves socialUserBean as it was; any non-null json replaces it with a new bean,
	 * even when no parser matches.
	 */
	public void parse(JSONObject json) {
		if (null != json) {
			socialUserBean = new  SocialUserBean();
			if ("SinaWeibo".equals(platform)) {
				parseSina(json);
			}else if ("TencentWeibo".equals(platform)) {
				parseTencent(json);
			}else if ("Renren".equals(platform)) {
				parseRenren(json);
			}
			
		}
	}
	
	private void parseSina(JSONObject json) {
		socialUserBean.snsType = "SinaWeibo";
		socialUserBean.snsUserID = json.optString("id", "");
		socialUserBean.nickName = json.optString("screen_name", "");
		socialUserBean.username = json.optString("name", "");
		socialUserBean.userImageUrl = json.optString("avatar_large", "");
	}
	
	/**
	 * The avatar field gets "/120" appended when present; when it is missing, a fixed default
	 * image address is used instead.
	 */
	private void parseTencent(JSONObject json) {
		socialUserBean.snsType = "Tencent";
		socialUserBean.snsUserID = json.optString("openid", "");
		socialUserBean.nickName = json.optString("nick", "");
		socialUserBean.username = json.optString("name", "");
		socialUserBean.userImageUrl = json.optString("head", "");
        if( socialUserBean.userImageUrl.equals("") ){
           socialUserBean.userImageUrl = "http://mat1.gtimg.com/www/mb/images/head_100.jpg";
        }else{
           socialUserBean.userImageUrl += "/120";
        }
	}
	
	/**
	 * nickName and username both come from "name".
	 */
	private void parseRenren(JSONObject json) {
		
		
		socialUserBean.snsType = "Renren";
		socialUserBean.snsUserID = json.optString("id", "");
		socialUserBean.nickName = json.optString("name", "");
		socialUserBean.username = json.optString("name", "");
		JSONArray array = json.optJSONArray("avatar");
		// With three or more avatar entries the second one (index 1) is used; with one or two, the
		// first is used; with none, userImageUrl is left unset.
		if (null != array && array.length() > 2) {
			socialUserBean.userImageUrl = array.optJSONObject(1).optString("url", "");
		}else if (null != array && array.length() > 0) {
			socialUserBean.userImageUrl = array.optJSONObject(0).optString("url", "");
		}
	}
}
