package product.clicklabs.mivevex.datastructure;

import com.google.android.gms.maps.model.LatLng;

/**
 * One segment of the path a ride has driven, as the server sends it (ongoing ride path, keyed by
 * its increasing id) and the app database keeps it to redraw the ride's trail.
 */
public class RidePath {

	public int id;
	public double sourceLatitude, sourceLongitude;
	public double destinationLatitude, destinationLongitude;

	public RidePath(int id, double sourceLatitude, double sourceLongitude,
					double destinationLatitude, double destinationLongitude) {
		this.id = id;
		this.sourceLatitude = sourceLatitude;
		this.sourceLongitude = sourceLongitude;
		this.destinationLatitude = destinationLatitude;
		this.destinationLongitude = destinationLongitude;
	}

	public LatLng getSourceLatLng() {
		return new LatLng(sourceLatitude, sourceLongitude);
	}
}
