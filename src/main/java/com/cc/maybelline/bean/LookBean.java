package com.cc.maybelline.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Json对应的bean对象--LookBean
 * ImageUrl             string                look image url
 * Steps                array [...]           steps in the look
 * Title                string                look title
 * Likes                integer               likes number
 * 
 */
public class LookBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public int ID;
	public String ImageUrl;
	public String Title;
	public int Likes;
	public ArrayList<StepBean> Steps;
	
	@Override
	public int hashCode() {
		// Likes is left out, so a change in like count changes neither the hash nor equality.
		return BeanTools.createHashcode(ID, ImageUrl, Title, Steps);
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (this == o) {
			return true;
		} else if (o instanceof LookBean) {
			LookBean bean = (LookBean) o;
			return hashCode() == bean.hashCode();
		} else {
			return false;
		}
	}
}
