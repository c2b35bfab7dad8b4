/*
 * Stand-in for the AMap SDK's LatLngBounds: the rectangle holding the points given to its Builder.
 */
package com.amap.api.maps.model;

public final class LatLngBounds {

	/** 西南角、东北角；没有点时为 null */
	public final LatLng southwest;
	public final LatLng northeast;

	LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public static final class Builder {

		private LatLng southwest;
		private LatLng northeast;

		public Builder include(LatLng point) {
			if (southwest == null) {
				southwest = point;
				northeast = point;
			} else {
				southwest = new LatLng(Math.min(southwest.latitude, point.latitude),
						Math.min(southwest.longitude, point.longitude));
				northeast = new LatLng(Math.max(northeast.latitude, point.latitude),
						Math.max(northeast.longitude, point.longitude));
			}
			return this;
		}

		public LatLngBounds build() {
			return new LatLngBounds(southwest, northeast);
		}
	}
}
