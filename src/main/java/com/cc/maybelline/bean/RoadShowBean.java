package com.cc.maybelline.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Json对应的bean对象--RoadShowBean
 * Address              string                  address
 * CityName             string                  city name
 * Date                 long                    date
 * ID                   string                  road show ID
 * PreferredLooks       array []                available looks
 * Status               string                  status
 * TimePeriods          array [...]             available timeperiods
 * Venue                string                  road show venue
 * VenueDetail          string                  road show address detail
 * 
 */
public class RoadShowBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String ID;
	public String CityName;
	public long Date;
	public ArrayList<TimePeriodBean> TimePeriods;
	public String[] PreferredLooks;
	public String Venue;
	public String VenueDetail;
	public String Address;
	public String Status;
	/**
	 * Starts at -1 and is left out of hashCode, so changing it never affects equality.
	 */
	public int selectedTime = -1;
	
	@Override
	public int hashCode() {
		// selectedTime is the only field not hashed here.
		return BeanTools.createHashcode(ID, CityName, Date, TimePeriods, 
				PreferredLooks, Venue, VenueDetail, Address, Status);
	}

	/**
	 * Two road shows are equal when these hash codes match.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (this == o) {
			return true;
		} else if (o instanceof RoadShowBean) {
			RoadShowBean bean = (RoadShowBean) o;
			return hashCode() == bean.hashCode();
		} else {
			return false;
		}
	}

	/**
	 * Returns Object's default form, not the field values.
	 */
	@Override
	public String toString() {
		return super.toString();
	}
}
