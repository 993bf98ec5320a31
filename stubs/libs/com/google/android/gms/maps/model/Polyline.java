package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for play-services-maps' Polyline (Play services can't run under Robolectric): a line
 * shown on a map, made by GoogleMap.addPolyline. It keeps its points and look; remove() takes it
 * off the map it was added to.
 */
public final class Polyline {

	private final String id;
	private final Collection<Polyline> shownOn;
	private final List<LatLng> points;
	private float width;
	private int color;
	private boolean geodesic;
	private float zIndex;

	/** Made by the map: {@code shownOn} is the map's line list, which the line has joined. */
	public Polyline(String id, PolylineOptions options, Collection<Polyline> shownOn) {
		this.id = id;
		this.shownOn = shownOn;
		this.points = new ArrayList<>(options.points);
		this.width = options.width;
		this.color = options.color;
		this.geodesic = options.geodesic;
		this.zIndex = options.zIndex;
	}

	/** Takes the line off its map; calling it again does nothing. */
	public void remove() {
		shownOn.remove(this);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Polyline && id.equals(((Polyline) o).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
