/*
 * Serializable reservation whose nine fields, among them venue, address, time, status, phone
 * number, people count and preferred look, are all strings. Equality compares hash codes
 * BeanTools.createHashcode builds from all nine, so changing any one field, such as status,
 * changes equality.
 */
package com.cc.maybelline.bean;

import java.io.Serializable;

public class ReservationBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String Id;
	public String Venue;
	public String Address;
	public String Time;
	public String Status;
	public String UserName;
	public String PhoneNumber;
	public String PeopleCount;
	public String PreferredLook;

	@Override
	public int hashCode() {
		return BeanTools.createHashcode(Id, Venue, Address, Time, Status,
				UserName, PhoneNumber, PeopleCount, PreferredLook);
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (this == o) {
			return true;
		} else if (o instanceof ReservationBean) {
			ReservationBean bean = (ReservationBean) o;
			return hashCode() == bean.hashCode();
		} else {
			return false;
		}
	}
}
