/*
 * Serializable user profile with id, email, image URL, nickname, phone number and an integer point
 * count. Equality compares hash codes BeanTools.createHashcode builds from all six fields, so a
 * change in points changes equality.
 */
package com.cc.maybelline.bean;

import java.io.Serializable;

public class UserBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String ID;
	public String EmailAddress;
	public String ImageUrl;
	public String Nickname;
	public String PhoneNumber;
	public int MyPoint;

	@Override
	public int hashCode() {
		return BeanTools.createHashcode(ID, EmailAddress, ImageUrl, Nickname,
				PhoneNumber, MyPoint);
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (this == o) {
			return true;
		} else if (o instanceof UserBean) {
			UserBean bean = (UserBean) o;
			return hashCode() == bean.hashCode();
		} else {
			return false;
		}
	}
}
