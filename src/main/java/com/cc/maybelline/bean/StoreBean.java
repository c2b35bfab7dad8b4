/*
 * Serializable store with id, name, address, longitude and latitude as doubles, phone, opening
 * time, a promotion flag and a distance held as a string. Equality compares hash codes built from
 * all nine fields, so the same store with a different Distance string compares unequal.
 */
package com.cc.maybelline.bean;

import java.io.Serializable;

public class StoreBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String ID;
	public String Name;
	public String Address;
	public double Longitude;
	public double Latitude;
	public String PhoneNumber;
	public String OpeningTime;
	public boolean HasPromotion;
	public String Distance;

	@Override
	public int hashCode() {
		return BeanTools.createHashcode(ID, Name, Address, Longitude, Latitude,
				PhoneNumber, OpeningTime, HasPromotion, Distance);
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (this == o) {
			return true;
		} else if (o instanceof StoreBean) {
			StoreBean bean = (StoreBean) o;
			return hashCode() == bean.hashCode();
		} else {
			return false;
		}
	}
}
