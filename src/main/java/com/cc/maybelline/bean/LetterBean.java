/*
 * Serializable pairing of a letter with an integer index. Equality compares the hash codes
 * BeanTools.createHashcode builds from letter and index, with the letter passed in twice.
 */
package com.cc.maybelline.bean;

import java.io.Serializable;

public class LetterBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String letter;
	public int index;

	@Override
	public int hashCode() {
		return BeanTools.createHashcode(letter, index, letter);
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (this == o) {
			return true;
		} else if (o instanceof LetterBean) {
			LetterBean bean = (LetterBean) o;
			return hashCode() == bean.hashCode();
		} else {
			return false;
		}
	}
}
