/*
 * Serializable rating summary of an integer rate and rate count; equality compares the hash codes
 * BeanTools.createHashcode builds from both values.
 */
package com.cc.maybelline.bean;

import java.io.Serializable;

/**
 * Json对应的bean对象--RateInfoBean
 * 
 */
public class RateInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public int rate;
	public int rateCount;

	@Override
	public int hashCode() {
		return BeanTools.createHashcode(rate, rateCount);
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (this == o) {
			return true;
		} else if (o instanceof RateInfoBean) {
			RateInfoBean bean = (RateInfoBean) o;
			return hashCode() == bean.hashCode();
		} else {
			return false;
		}
	}

	/**
	 * Keeps Object's default text, so logs show no rate values.
	 */
	@Override
	public String toString() {
		return super.toString();
	}
}
