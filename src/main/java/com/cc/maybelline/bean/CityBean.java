/*
 * Serializable city record with an id, a name and a letter; equals treats two cities as equal when
 * the hash codes BeanTools.createHashcode derives from these three fields match.
 */
package com.cc.maybelline.bean;

import java.io.Serializable;

public class CityBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Id;
	public String Name;
	public String letter;

	@Override
	public int hashCode() {
		return BeanTools.createHashcode(Id, Name, letter);
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (this == o) {
			return true;
		} else if (o instanceof CityBean) {
			CityBean bean = (CityBean) o;
			return hashCode() == bean.hashCode();
		} else {
			return false;
		}
	}
}
