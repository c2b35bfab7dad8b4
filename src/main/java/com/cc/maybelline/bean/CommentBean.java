/*
 * Serializable comment holding an id, date, message and user name as plain fields. Equality is
 * decided by comparing the hash codes BeanTools.createHashcode builds from id, user name, date and
 * message, so all four fields take part.
 */
package com.cc.maybelline.bean;

import java.io.Serializable;

/**
 * Json对应的bean对象--CommentBean
 * Date                 string              datetime
 * Message              string              message
 * UserName             string              user name
 * 
 */
public class CommentBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public int id;
	public String date;
	public String message;
	public String userName;
	
	@Override
	public int hashCode() {
		return BeanTools.createHashcode(id, userName, date, message);
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (this == o) {
			return true;
		} else if (o instanceof CommentBean) {
			CommentBean bean = (CommentBean) o;
			return hashCode() == bean.hashCode();
		} else {
			return false;
		}
	}

	/**
	 * Returns Object's default text rather than the comment's fields.
	 */
	@Override
	public String toString() {
		return super.toString();
	}
}
