package com.google.android.gms.maps.model;

/**
 * Stand-in for play-services-maps' CameraPosition (Play services can't run under Robolectric): the
 * point the camera looks at and its zoom level, an immutable value.
 */
public final class CameraPosition {

	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		if (target == null) {
			throw new NullPointerException("null camera target");
		}
		this.target = target;
		this.zoom = zoom;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof CameraPosition)) {
			return false;
		}
		CameraPosition other = (CameraPosition) o;
		return target.equals(other.target) && Float.floatToIntBits(zoom) == Float.floatToIntBits(other.zoom);
	}

	@Override
	public int hashCode() {
		return 31 * target.hashCode() + Float.floatToIntBits(zoom);
	}

	@Override
	public String toString() {
		return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
	}
}
