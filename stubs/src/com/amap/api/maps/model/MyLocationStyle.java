/*
 * Stand-in for the AMap SDK's MyLocationStyle: how the map would draw the user's location
 * (nothing is drawn here).
 */
package com.amap.api.maps.model;

public final class MyLocationStyle {

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		return this;
	}

	public MyLocationStyle strokeColor(int color) {
		return this;
	}

	public MyLocationStyle strokeWidth(float width) {
		return this;
	}
}
