/*
 * Serializable step of a look with an image URL, title, description and a related ProductBean.
 * Equality compares the hash codes BeanTools.createHashcode builds from all four fields.
 */
package com.cc.maybelline.bean;

import java.io.Serializable;

/**
 * Json对应的bean对象--StepBean
 * Description        string          step description
 * 
 */
public class StepBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String imageUrl;
	public String title;
	public String description;
	public ProductBean relatedProduct;
	
	@Override
	public int hashCode() {
		return BeanTools.createHashcode(imageUrl, title, description, relatedProduct);
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (this == o) {
			return true;
		} else if (o instanceof StepBean) {
			StepBean bean = (StepBean) o;
			return hashCode() == bean.hashCode();
		} else {
			return false;
		}
	}

	/**
	 * Object's default text is kept.
	 */
	@Override
	public String toString() {
		return super.toString();
	}
}
