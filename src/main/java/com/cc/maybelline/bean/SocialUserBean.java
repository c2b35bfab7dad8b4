/*
 * Serializable social-network user with an id, network type, user name, nickname and image URL;
 * equality compares the hash codes BeanTools.createHashcode builds from all five fields.
 */
package com.cc.maybelline.bean;

import java.io.Serializable;

public class SocialUserBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String snsUserID;
	public String snsType; // sinaweibo/renren/qqweibo
	public String username;
	public String nickName;
	public String userImageUrl;

	/**
	 * Any type other than the three listed, null included, falls through to null; each test calls
	 * equals on the literal, so a null snsType raises no exception.
	 */
	public String getSNSType() {
		// "sinaweibo"/"renren"/"qqweibo" to "SinaWeibo"/"Renren"/"Tencent"
		return "sinaweibo".equals(snsType) ? "SinaWeibo" : "renren"
				.equals(snsType) ? "Renren" : "qqweibo".equals(snsType) ? "Tencent"
				: null;
	}

	@Override
	public int hashCode() {
		return BeanTools.createHashcode(snsUserID, snsType, username, nickName,
				userImageUrl);
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (this == o) {
			return true;
		} else if (o instanceof SocialUserBean) {
			SocialUserBean bean = (SocialUserBean) o;
			return hashCode() == bean.hashCode();
		} else {
			return false;
		}
	}
}
