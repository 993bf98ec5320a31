package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for play-services-maps' CameraUpdateFactory (Play services can't run under
 * Robolectric): makes the camera moves that GoogleMap.moveCamera and animateCamera apply.
 */
public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	/** Looks at the point, keeping the zoom. */
	public static CameraUpdate newLatLng(LatLng latLng) {
		return CameraUpdate.toLatLng(latLng);
	}

	/** Looks at the point at the given zoom. */
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return CameraUpdate.toLatLngZoom(latLng, zoom);
	}

	/** Fits the bounds into the map view, less {@code padding} pixels on each side. */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return CameraUpdate.toBounds(bounds, padding);
	}

	/** Fits the bounds into a width x height pixel area, less {@code padding} on each side. */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
		return CameraUpdate.toBounds(bounds, width, height, padding);
	}

	public static CameraUpdate zoomIn() {
		return CameraUpdate.zoomBy(1f);
	}

	public static CameraUpdate zoomOut() {
		return CameraUpdate.zoomBy(-1f);
	}

	public static CameraUpdate zoomTo(float zoom) {
		return CameraUpdate.zoomTo(zoom);
	}
}
