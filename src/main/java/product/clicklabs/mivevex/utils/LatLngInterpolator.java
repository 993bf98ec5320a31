package product.clicklabs.mivevex.utils;

import com.google.android.gms.maps.model.LatLng;

/**
 * Works out the point a fraction of the way between two map points, for moving markers smoothly
 * from one position to the next.
 */
public interface LatLngInterpolator {

	/** The point {@code fraction} (0 to 1) of the way from {@code a} to {@code b}. */
	LatLng interpolate(float fraction, LatLng a, LatLng b);

	/**
	 * A straight line in latitude and longitude that takes the short way across the 180th
	 * meridian: from 179 to -179 it moves two degrees east, not 358 west.
	 */
	class LinearFixed implements LatLngInterpolator {
		@Override
		public LatLng interpolate(float fraction, LatLng a, LatLng b) {
			double lat = (b.latitude - a.latitude) * fraction + a.latitude;
			double lngDelta = b.longitude - a.longitude;
			if (Math.abs(lngDelta) > 180) {
				lngDelta -= Math.signum(lngDelta) * 360;
			}
			double lng = lngDelta * fraction + a.longitude;
			if (lng > 180) {
				lng -= 360;
			} else if (lng < -180) {
				lng += 360;
			}
			return new LatLng(lat, lng);
		}
	}
}
