package product.clicklabs.mivevex.utils;

import android.animation.ObjectAnimator;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.mimevo.datastructure.GoogleGeocodeResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Map arithmetic: great-circle distance and bearing between two points, the points of a route
 * from a Google Directions response, the address in a Google geocoding reply, and turning a
 * marker to a heading.
 */
public class MapUtils {

	private static final double EARTH_RADIUS_METERS = 6371009d;

	/** Great-circle distance between two points, in metres. */
	public static double distance(LatLng from, LatLng to) {
		double lat1 = Math.toRadians(from.latitude);
		double lat2 = Math.toRadians(to.latitude);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(to.longitude - from.longitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS_METERS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Initial bearing from one point to another, in degrees clockwise from north (0 to 360). */
	public static double bearing(LatLng from, LatLng to) {
		double lat1 = Math.toRadians(from.latitude);
		double lat2 = Math.toRadians(to.latitude);
		double dLng = Math.toRadians(to.longitude - from.longitude);
		double y = Math.sin(dLng) * Math.cos(lat2);
		double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
		return (Math.toDegrees(Math.atan2(y, x)) + 360d) % 360d;
	}

	/** Turns the marker to the heading the short way round, over a quarter of a second. */
	public static void rotateMarker(Marker marker, float heading) {
		float start = marker.getRotation();
		float delta = ((heading - start) % 360f + 540f) % 360f - 180f;
		ObjectAnimator animator = ObjectAnimator.ofFloat(marker, "rotation", start, start + delta);
		animator.setDuration(250);
		animator.start();
	}

	/**
	 * The points of the first route's overview polyline in a Google Directions JSON response;
	 * empty when the response has no route.
	 */
	public static ArrayList<LatLng> getLatLngListFromPath(String directionsJson) {
		ArrayList<LatLng> points = new ArrayList<>();
		try {
			JSONArray routes = new JSONObject(directionsJson).getJSONArray("routes");
			if (routes.length() > 0) {
				points.addAll(decodePolyline(routes.getJSONObject(0).getJSONObject("overview_polyline").getString("points")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return points;
	}

	/** Decodes Google's encoded polyline format. */
	private static ArrayList<LatLng> decodePolyline(String encoded) {
		ArrayList<LatLng> points = new ArrayList<>();
		int index = 0, lat = 0, lng = 0;
		while (index < encoded.length()) {
			int shift = 0, result = 0, b;
			do {
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20 && index < encoded.length());
			lat += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
			shift = 0;
			result = 0;
			do {
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20 && index < encoded.length());
			lng += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
			points.add(new LatLng(lat / 1E5, lng / 1E5));
		}
		return points;
	}

	/**
	 * The address of the best match in a geocoding reply: its formatted address, or, when the
	 * reply gives none, its address parts joined with ", " (without country and postal code).
	 * Empty when the reply has no match.
	 */
	public static GeocodeAddress parseGeocodeResponse(GoogleGeocodeResponse response) {
		if (response == null || response.getResults() == null || response.getResults().isEmpty()) {
			return new GeocodeAddress("");
		}
		GoogleGeocodeResponse.Result best = response.getResults().get(0);
		if (!TextUtils.isEmpty(best.getFormattedAddress())) {
			return new GeocodeAddress(best.getFormattedAddress().trim());
		}
		StringBuilder address = new StringBuilder();
		if (best.getAddressComponents() != null) {
			for (GoogleGeocodeResponse.AddressComponent component : best.getAddressComponents()) {
				if (TextUtils.isEmpty(component.getLongName()) || (component.getTypes() != null
						&& (component.getTypes().contains("country") || component.getTypes().contains("postal_code")))) {
					continue;
				}
				if (address.length() > 0) {
					address.append(", ");
				}
				address.append(component.getLongName().trim());
			}
		}
		return new GeocodeAddress(address.toString());
	}

	/** An address read from a geocoding reply. */
	public static class GeocodeAddress {
		private final String address;

		GeocodeAddress(String address) {
			this.address = address;
		}

		public String getAddress() {
			return address;
		}
	}
}
