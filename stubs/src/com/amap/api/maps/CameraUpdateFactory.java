/*
 * Stand-in for the AMap SDK's CameraUpdateFactory: builds the camera moves the project uses.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	public static CameraUpdate newLatLng(LatLng latLng) {
		CameraUpdate update = new CameraUpdate();
		update.target = latLng;
		return update;
	}

	/** 显示整个范围（padding 为边距，这里不计） */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		// AMap also sets the zoom that fits the whole bounds; this stub keeps only the bounds, so
		// moveCamera centres on them and leaves the zoom unchanged.
		CameraUpdate update = new CameraUpdate();
		update.bounds = bounds;
		return update;
	}

	public static CameraUpdate zoomIn() {
		CameraUpdate update = new CameraUpdate();
		update.zoomBy = 1;
		return update;
	}

	public static CameraUpdate zoomTo(float zoom) {
		CameraUpdate update = new CameraUpdate();
		update.zoomTo = zoom;
		return update;
	}
}
