/*
 * Serializable question record holding an id, the question text and date, the feedback text and
 * date, and a product title, all as strings. Two beans are equal when the hash codes
 * BeanTools.createHashcode derives from all six fields match.
 */
package com.cc.maybelline.bean;

import java.io.Serializable;

/* 
 * Json对应的bean对象--QuestionBean
 * 
 */
public class QuestionBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String ID;
	public String QuestionMessage;
	public String QuestionDate;
	public String FeedbackMessage;
	public String FeedbackDate;
	public String ProductTitle;
	
	@Override
	public int hashCode() {
		return BeanTools.createHashcode(ID, QuestionMessage, QuestionDate,
				FeedbackMessage, FeedbackDate, ProductTitle);
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (this == o) {
			return true;
		} else if (o instanceof QuestionBean) {
			QuestionBean bean = (QuestionBean) o;
			return hashCode() == bean.hashCode();
		} else {
			return false;
		}
	}
}
