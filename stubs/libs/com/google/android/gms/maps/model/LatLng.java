package com.google.android.gms.maps.model;

/**
 * Stand-in for play-services-maps' LatLng (Play services can't run under Robolectric): an
 * immutable latitude/longitude pair in degrees. As in the library, the latitude is clamped to
 * [-90, 90] and the longitude wrapped into [-180, 180).
 */
public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		if (-180.0 <= longitude && longitude < 180.0) {
			this.longitude = longitude;
		} else {
			this.longitude = ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
		}
		this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof LatLng)) {
			return false;
		}
		LatLng other = (LatLng) o;
		return Double.doubleToLongBits(latitude) == Double.doubleToLongBits(other.latitude)
				&& Double.doubleToLongBits(longitude) == Double.doubleToLongBits(other.longitude);
	}

	@Override
	public int hashCode() {
		long bits = Double.doubleToLongBits(latitude);
		int result = 31 + (int) (bits ^ (bits >>> 32));
		bits = Double.doubleToLongBits(longitude);
		return result * 31 + (int) (bits ^ (bits >>> 32));
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
