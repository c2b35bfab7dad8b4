/*
 * Serializable promotion with id, description, type string, image URL, start and end as long
 * values, and an integer width and height. Equality compares the hash codes
 * BeanTools.createHashcode builds from all eight fields.
 */
package com.cc.maybelline.bean;

import java.io.Serializable;

public class PromotionBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String ID;
	public String Description;
	public String PromotionTypes;
	public String ImageUrl;
	public long DateStart;
	public long DateEnd;
	public int width;
	public int height;

	@Override
	public int hashCode() {
		return BeanTools.createHashcode(ID, Description, PromotionTypes,
				ImageUrl, DateStart, DateEnd, width, height);
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (this == o) {
			return true;
		} else if (o instanceof PromotionBean) {
			PromotionBean bean = (PromotionBean) o;
			return hashCode() == bean.hashCode();
		} else {
			return false;
		}
	}
}
