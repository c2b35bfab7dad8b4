/*
 * Serializable holder for a category's id, title and image URL. Equality compares the hash codes
 * that BeanTools.createHashcode builds from these three fields, so equal beans always share a hash
 * code.
 */
package com.cc.maybelline.bean;

import java.io.Serializable;

/**
 * Json对应的bean对象--CategoryBean
 * 
 */
public class CategoryBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String title;
	public String imageUrl;
	
	@Override
	public int hashCode() {
		return BeanTools.createHashcode(id, title, imageUrl);
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (this == o) {
			return true;
		} else if (o instanceof CategoryBean) {
			CategoryBean bean = (CategoryBean) o;
			return hashCode() == bean.hashCode();
		} else {
			return false;
		}
	}

	/**
	 * Keeps Object's default text of class name and identity hash.
	 */
	@Override
	public String toString() {
		return super.toString();
	}
}
