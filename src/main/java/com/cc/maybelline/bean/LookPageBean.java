package com.cc.maybelline.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Json对应的bean对象--LookPageBean
 * Looks                array [...]
 * TotalCount           integer           total count
 * 
 */

public class LookPageBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * This list is null until assigned, and totalCount defaults to 0.
	 */
	public ArrayList<LookBean> looks;
	public int totalCount;
}
