/*
 * Declares one callback that hands an updated Location to an implementer.
 */
package product.clicklabs.jugnoo;

import android.location.Location;

public interface LocationUpdate {
    void onLocationUpdate(Location location);
}
