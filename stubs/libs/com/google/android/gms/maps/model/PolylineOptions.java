package com.google.android.gms.maps.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for play-services-maps' PolylineOptions (Play services can't run under Robolectric):
 * the points and look of a line to add to the map, set in a chain.
 */
public final class PolylineOptions {

	final List<LatLng> points = new ArrayList<>();
	float width = 10f;
	int color = Color.BLACK;
	boolean geodesic;
	float zIndex;

	public PolylineOptions() {
	}

	public PolylineOptions add(LatLng point) {
		points.add(point);
		return this;
	}

	public PolylineOptions add(LatLng... points) {
		for (LatLng point : points) {
			this.points.add(point);
		}
		return this;
	}

	public PolylineOptions addAll(Iterable<LatLng> points) {
		for (LatLng point : points) {
			this.points.add(point);
		}
		return this;
	}

	/** Line width in screen pixels. */
	public PolylineOptions width(float width) {
		this.width = width;
		return this;
	}

	/** Line colour as 32-bit ARGB. */
	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	/** Drawing order: lines with a higher z-index are drawn over those with a lower one. */
	public PolylineOptions zIndex(float zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	/** Whether each segment follows the great circle instead of a straight screen line. */
	public PolylineOptions geodesic(boolean geodesic) {
		this.geodesic = geodesic;
		return this;
	}
}
