/*
 * Pairs an image file name with a long time value; instances compare by identity.
 */
package com.cc.maybelline.bean;

import java.io.Serializable;

public class ImgFileBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String fileName;
	public long time;
}
