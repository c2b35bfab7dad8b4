/*
 * Stand-in for the AMap SDK's MarkerOptions: what a new marker looks like and where it is.
 */
package com.amap.api.maps.model;

public final class MarkerOptions {

	private BitmapDescriptor icon;
	private String title;
	private String snippet;
	private LatLng position;

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	/**
	 * Anchor, perspective and draggable are dropped in this stub; AMap keeps them and uses them
	 * when drawing and dragging the marker.
	 */
	public MarkerOptions anchor(float u, float v) {
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public LatLng getPosition() {
		return position;
	}
}
