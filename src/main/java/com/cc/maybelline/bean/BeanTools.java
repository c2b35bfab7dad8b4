/*
 * Combines any number of field values into one hash based on their contents, and nested arrays are
 * hashed by their elements.
 */
package com.cc.maybelline.bean;

import java.util.Arrays;

/**
 * bean的hashCode工具
 */
public class BeanTools {

	/**
	 * 按内容计算hashCode，允许null，数组按元素计算，重新解析的bean也相等
	 */
	public static int createHashcode(Object... values) {
		return Arrays.deepHashCode(values);
	}
}
