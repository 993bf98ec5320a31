package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for play-services-maps' CameraUpdate (Play services can't run under Robolectric): a
 * camera move made by CameraUpdateFactory, applied by GoogleMap.moveCamera and animateCamera. The
 * move is worked out on the Web Mercator plane the library uses, with 256 dp tiles.
 */
public final class CameraUpdate {

	/**
	 * Both zoom limits are fixed here for every map. In the Maps SDK, the maximum zoom depends on
	 * the map type and the camera position (GoogleMap.getMaxZoomLevel reports it), and the minimum
	 * can vary with the device and the map size.
	 */
	static final float MIN_ZOOM = 2f;
	static final float MAX_ZOOM = 21f;

	private static final int TO_LATLNG = 0;
	private static final int TO_LATLNG_ZOOM = 1;
	private static final int ZOOM_BY = 2;
	private static final int ZOOM_TO = 3;
	private static final int TO_BOUNDS = 4;
	private static final int TO_BOUNDS_SIZED = 5;

	private final int kind;
	private final LatLng latLng;
	private final float zoom;
	private final LatLngBounds bounds;
	private final int width;
	private final int height;
	private final int padding;

	private CameraUpdate(int kind, LatLng latLng, float zoom, LatLngBounds bounds, int width, int height, int padding) {
		this.kind = kind;
		this.latLng = latLng;
		this.zoom = zoom;
		this.bounds = bounds;
		this.width = width;
		this.height = height;
		this.padding = padding;
	}

	static CameraUpdate toLatLng(LatLng latLng) {
		return new CameraUpdate(TO_LATLNG, latLng, 0f, null, 0, 0, 0);
	}

	static CameraUpdate toLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(TO_LATLNG_ZOOM, latLng, zoom, null, 0, 0, 0);
	}

	static CameraUpdate zoomBy(float amount) {
		return new CameraUpdate(ZOOM_BY, null, amount, null, 0, 0, 0);
	}

	static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(ZOOM_TO, null, zoom, null, 0, 0, 0);
	}

	static CameraUpdate toBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(TO_BOUNDS, null, 0f, bounds, 0, 0, padding);
	}

	static CameraUpdate toBounds(LatLngBounds bounds, int width, int height, int padding) {
		return new CameraUpdate(TO_BOUNDS_SIZED, null, 0f, bounds, width, height, padding);
	}

	/**
	 * The camera after this move, from {@code from} on a map whose free area (view size less the
	 * map's padding) is {@code mapWidth} x {@code mapHeight} pixels at {@code density} pixels per dp.
	 */
	CameraPosition apply(CameraPosition from, int mapWidth, int mapHeight, float density) {
		switch (kind) {
			case TO_LATLNG:
				return new CameraPosition(latLng, from.zoom);
			case TO_LATLNG_ZOOM:
				return new CameraPosition(latLng, clampZoom(zoom));
			case ZOOM_BY:
				return new CameraPosition(from.target, clampZoom(from.zoom + zoom));
			case ZOOM_TO:
				return new CameraPosition(from.target, clampZoom(zoom));
			case TO_BOUNDS:
				if (mapWidth <= 0 || mapHeight <= 0) {
					throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0."
							+ " Most likely, layout has not yet occured for the map view. Either wait until layout has"
							+ " occurred or use newLatLngBounds(LatLngBounds, int, int, int) which allows you to specify"
							+ " the map's dimensions.");
				}
				return fit(mapWidth, mapHeight, density);
			default:
				return fit(width, height, density);
		}
	}

	/** Centres the bounds and takes the largest zoom at which they fit inside the padded area. */
	private CameraPosition fit(int areaWidth, int areaHeight, float density) {
		double north = mercatorY(bounds.northeast.latitude);
		double south = mercatorY(bounds.southwest.latitude);
		double west = bounds.southwest.longitude;
		double east = bounds.northeast.longitude;
		double lngSpan = east >= west ? east - west : east - west + 360.0;
		double centerLng = west + lngSpan / 2.0;
		double centerLat = latitudeOfMercatorY((north + south) / 2.0);

		double freeWidth = Math.max(1, areaWidth - 2 * padding);
		double freeHeight = Math.max(1, areaHeight - 2 * padding);
		double tile = 256.0 * density;
		double xFraction = lngSpan / 360.0;
		double yFraction = (north - south) / (2 * Math.PI);
		double zoomX = xFraction > 0 ? log2(freeWidth / (tile * xFraction)) : MAX_ZOOM;
		double zoomY = yFraction > 0 ? log2(freeHeight / (tile * yFraction)) : MAX_ZOOM;
		return new CameraPosition(new LatLng(centerLat, centerLng), clampZoom((float) Math.min(zoomX, zoomY)));
	}

	private static float clampZoom(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}

	private static double mercatorY(double latitude) {
		double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
		double sin = Math.sin(Math.toRadians(lat));
		return 0.5 * Math.log((1 + sin) / (1 - sin));
	}

	private static double latitudeOfMercatorY(double y) {
		return Math.toDegrees(Math.atan(Math.sinh(y)));
	}

	private static double log2(double value) {
		return Math.log(value) / Math.log(2);
	}
}
