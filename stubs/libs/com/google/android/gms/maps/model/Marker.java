package com.google.android.gms.maps.model;

import java.util.Collection;

/**
 * Stand-in for play-services-maps' Marker (Play services can't run under Robolectric): a marker
 * shown on a map, made by GoogleMap.addMarker. It keeps its position, rotation, texts and image;
 * remove() takes it off the map it was added to.
 */
public final class Marker {

	private final String id;
	private final Collection<Marker> shownOn;
	private LatLng position;
	private String title;
	private String snippet;
	private BitmapDescriptor icon;
	private float rotation;

	/** Made by the map: {@code shownOn} is the map's marker list, which the marker has joined. */
	public Marker(String id, MarkerOptions options, Collection<Marker> shownOn) {
		if (options.position == null) {
			throw new IllegalArgumentException("no position in MarkerOptions");
		}
		this.id = id;
		this.shownOn = shownOn;
		this.position = options.position;
		this.title = options.title;
		this.snippet = options.snippet;
		this.icon = options.icon;
		this.rotation = options.rotation;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng latLng) {
		if (latLng == null) {
			throw new IllegalArgumentException("latlng cannot be null - a position is required.");
		}
		this.position = latLng;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	/** Whether the marker is shown: it stays so until it is taken off its map. */
	public boolean isVisible() {
		return shownOn.contains(this);
	}

	/** Takes the marker off its map; calling it again does nothing. */
	public void remove() {
		shownOn.remove(this);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Marker && id.equals(((Marker) o).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
