/*
 * Widens a map bounds builder so that the resulting area reaches at least a given distance in
 * metres around its current centre, converting metres to degrees with a spherical earth radius.
 */
package product.clicklabs.mivevex.utils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class MapLatLngBoundsCreator {

    /**
     * Mutates the caller's builder, which needs at least one point already included; the result is
     * the union of its points and a square of 2×offset metres around their centre.
     */
    public static LatLngBounds expandBounds(LatLngBounds.Builder builder, double offset){
        LatLngBounds bounds = builder.build();
        LatLng c = bounds.getCenter();

        // Create new corners
        LatLng llNE = offsetLatLng(c, offset, offset); // NorthEast corner
        LatLng llSW = offsetLatLng(c, -offset, -offset); // SouthWest corner

        // Now use those new corners in a new LatLngBounds object.
        builder.include(llSW);
        builder.include(llNE);
        return builder.build();
    }

    public static LatLng offsetLatLng(LatLng from, double meDy, double meDx) {
        double lngOffset = toLongitudeDegrees(meDx, from.latitude);
        double latOffset = toLatitudeDegrees(meDy);
        return new LatLng(from.latitude + latOffset, from.longitude + lngOffset);
    }

    private static double toLongitudeDegrees(double distance, double atLatitude) {
        // Longitude degrees shrink with cos(latitude): 1000 m is about 0.009° of latitude, but
        // about 0.018° of longitude at 60° latitude.
        return Math.toDegrees(distance / (EARTH_RADIUS * Math.cos(Math.toRadians(atLatitude))));
    }

    private static double toLatitudeDegrees(double distance) {
        return Math.toDegrees(distance / EARTH_RADIUS);
    }

    /** Earth radius in meters */
    private static final double EARTH_RADIUS = 6366198;


}
