package com.google.android.gms.maps.model;

/**
 * Stand-in for play-services-maps' MarkerOptions (Play services can't run under Robolectric): the
 * settings a marker is added to the map with, set in a chain.
 */
public final class MarkerOptions {

	LatLng position;
	String title;
	String snippet;
	BitmapDescriptor icon;
	float anchorU = 0.5f;
	float anchorV = 1.0f;
	float zIndex;
	float rotation;

	public MarkerOptions() {
	}

	public MarkerOptions position(LatLng latLng) {
		if (latLng == null) {
			throw new IllegalArgumentException("latlng cannot be null - a position is required.");
		}
		this.position = latLng;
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

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	/** Which point of the image sits on the position: (0,0) top left, (1,1) bottom right. */
	public MarkerOptions anchor(float u, float v) {
		this.anchorU = u;
		this.anchorV = v;
		return this;
	}

	public MarkerOptions zIndex(float zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	/** Clockwise rotation of the image about its anchor, in degrees. */
	public MarkerOptions rotation(float rotation) {
		this.rotation = rotation;
		return this;
	}
}
