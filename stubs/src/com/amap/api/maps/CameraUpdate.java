/*
 * Stand-in for the AMap SDK's CameraUpdate: one camera move (centre, bounds or zoom), made by
 * CameraUpdateFactory and applied by AMap.moveCamera.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {

	LatLng target;
	LatLngBounds bounds;
	/** 缩放到的级别，NaN 为不变 */
	float zoomTo = Float.NaN;
	float zoomBy;

	CameraUpdate() {
	}
}
