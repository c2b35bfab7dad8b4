/*
 * Serializable product with id, title, image URL, description, a nested RateInfoBean, a double
 * rate, a buy link and a user rate. Equality compares hash codes built from id, title, image URL,
 * description, rate and buy link; drate and userRate are left out, so products differing only in
 * those compare equal.
 */
package com.cc.maybelline.bean;

import java.io.Serializable;

/**
 * Json对应的bean对象--ProductBean
 * 
 */
public class ProductBean implements Serializable{
	private static final long serialVersionUID = 1L;

	public int id;
	public String title;
	public String imageUrl;
	public String description;
	public RateInfoBean rate;
	public double drate;
	public String buyLink;
	public int userRate;
	
	@Override
	public int hashCode() {
		return BeanTools.createHashcode(id, title, imageUrl, description, rate, buyLink);
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (this == o) {
			return true;
		} else if (o instanceof ProductBean) {
			ProductBean bean = (ProductBean) o;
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
