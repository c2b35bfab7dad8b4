/*
 * Stand-in for the AMap SDK's BitmapDescriptor: a marker or location icon, kept as its resource id.
 */
package com.amap.api.maps.model;

public final class BitmapDescriptor {

	private final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	/** 图标的资源 id */
	public int getResId() {
		return resId;
	}
}
