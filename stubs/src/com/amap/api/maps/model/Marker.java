/*
 * Stand-in for the AMap SDK's Marker: a marker on the map with the object its caller attached.
 */
package com.amap.api.maps.model;

public final class Marker {

	private final MarkerOptions options;
	private Object object;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	public String getTitle() {
		return options.getTitle();
	}

	public String getSnippet() {
		return options.getSnippet();
	}

	public LatLng getPosition() {
		return options.getPosition();
	}
}
