package com.google.android.gms.maps.model;

/**
 * Stand-in for play-services-maps' LatLngBounds (Play services can't run under Robolectric): a
 * latitude/longitude rectangle given by its south-west and north-east corners. A rectangle whose
 * south-west longitude is greater than its north-east longitude crosses the 180th meridian, as in
 * the library.
 */
public final class LatLngBounds {

	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		if (northeast.latitude < southwest.latitude) {
			throw new IllegalArgumentException("southern latitude exceeds northern latitude ("
					+ southwest.latitude + " > " + northeast.latitude + ")");
		}
		this.southwest = southwest;
		this.northeast = northeast;
	}

	/** True when the point lies inside the rectangle, edges included. */
	public boolean contains(LatLng point) {
		return southwest.latitude <= point.latitude && point.latitude <= northeast.latitude
				&& containsLongitude(point.longitude);
	}

	/**
	 * The smallest rectangle holding this one and the point; when the point lies east or west of
	 * it, the rectangle grows towards the side that needs less longitude.
	 */
	public LatLngBounds including(LatLng point) {
		double south = Math.min(southwest.latitude, point.latitude);
		double north = Math.max(northeast.latitude, point.latitude);
		double west = southwest.longitude;
		double east = northeast.longitude;
		double lng = point.longitude;
		if (!containsLongitude(lng)) {
			if (degreesEastOf(west, lng) < degreesEastOf(lng, east)) {
				west = lng;
			} else {
				east = lng;
			}
		}
		return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
	}

	/** The middle of the rectangle; across the 180th meridian the longitude wraps round. */
	public LatLng getCenter() {
		double lat = (southwest.latitude + northeast.latitude) / 2.0;
		double west = southwest.longitude;
		double east = northeast.longitude;
		double lng = west <= east ? (west + east) / 2.0 : (west + east + 360.0) / 2.0;
		return new LatLng(lat, lng);
	}

	private boolean containsLongitude(double lng) {
		double west = southwest.longitude;
		double east = northeast.longitude;
		if (west <= east) {
			return west <= lng && lng <= east;
		}
		return west <= lng || lng <= east;
	}

	/** How far, in degrees, one must go east from {@code to} to reach {@code from}. */
	private static double degreesEastOf(double from, double to) {
		return ((from - to) % 360.0 + 360.0) % 360.0;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof LatLngBounds)) {
			return false;
		}
		LatLngBounds other = (LatLngBounds) o;
		return southwest.equals(other.southwest) && northeast.equals(other.northeast);
	}

	@Override
	public int hashCode() {
		return 31 * southwest.hashCode() + northeast.hashCode();
	}

	@Override
	public String toString() {
		return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
	}

	/** Collects points and builds the smallest rectangle that holds them all. */
	public static final class Builder {
		private double south = Double.POSITIVE_INFINITY;
		private double north = Double.NEGATIVE_INFINITY;
		private double west = Double.NaN;
		private double east = Double.NaN;

		public Builder() {
		}

		public Builder include(LatLng point) {
			south = Math.min(south, point.latitude);
			north = Math.max(north, point.latitude);
			double lng = point.longitude;
			if (Double.isNaN(west)) {
				west = lng;
				east = lng;
			} else if (!containsLongitude(lng)) {
				if (degreesEastOf(west, lng) < degreesEastOf(lng, east)) {
					west = lng;
				} else {
					east = lng;
				}
			}
			return this;
		}

		public LatLngBounds build() {
			if (Double.isNaN(west)) {
				throw new IllegalStateException("no included points");
			}
			return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
		}

		private boolean containsLongitude(double lng) {
			if (west <= east) {
				return west <= lng && lng <= east;
			}
			return west <= lng || lng <= east;
		}
	}
}
