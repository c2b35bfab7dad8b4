/*
 * Serializable time slot holding a time string, a reservable flag and a selection flag. Equality
 * compares hash codes built from all three, so toggling isSelected changes how the slot hashes and
 * compares.
 */
package com.cc.maybelline.bean;

import java.io.Serializable;

/**
 * Json对应的bean对象--TimePeriodBean
 * 
 */
public class TimePeriodBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String Time;
	public boolean CanReservate;
	public boolean isSelected;
	
	@Override
	public int hashCode() {
		return BeanTools.createHashcode(Time, CanReservate, isSelected);
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (this == o) {
			return true;
		} else if (o instanceof TimePeriodBean) {
			TimePeriodBean bean = (TimePeriodBean) o;
			return hashCode() == bean.hashCode();
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
