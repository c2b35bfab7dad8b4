/*
 * Stand-in for the AMap SDK's BitmapDescriptorFactory: icons from drawable resources.
 */
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
