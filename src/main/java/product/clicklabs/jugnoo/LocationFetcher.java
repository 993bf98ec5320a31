package product.clicklabs.jugnoo;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import product.clicklabs.mivevex.utils.Prefs;

/**
 * Follows the device position for a screen: asks the GPS and network providers for fixes at the
 * given interval, keeps the best recent one, saves it to prefs (so screens and fragments can read
 * the last position even when no fetcher runs) and passes each fix to a host that implements
 * LocationUpdate.
 */
public class LocationFetcher implements LocationListener {

	private static final String SP_SAVED_LATITUDE = "sp_location_fetcher_latitude";
	private static final String SP_SAVED_LONGITUDE = "sp_location_fetcher_longitude";
	/**
	 * A newer fix replaces the current one when it is this much younger, even if less accurate.
	 */
	private static final long STALE_AFTER_MS = 2 * 60 * 1000;

	private Context context;
	private LocationUpdate locationUpdate;
	private LocationManager locationManager;
	private Location location;
	private long requestInterval;
	private boolean connected;

	/**
	 * Starts (or restarts with the new interval) location updates for the given screen. A screen
	 * that implements LocationUpdate is told of every accepted fix.
	 */
	public synchronized void connect(Context context, long requestInterval) {
		if (connected && this.context == context && this.requestInterval == requestInterval) {
			return;
		}
		destroy();
		this.context = context;
		this.requestInterval = requestInterval;
		this.locationUpdate = context instanceof LocationUpdate ? (LocationUpdate) context : null;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			return;
		}
		for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			try {
				if (locationManager.isProviderEnabled(provider)) {
					locationManager.requestLocationUpdates(provider, requestInterval, 0f, this, Looper.getMainLooper());
					connected = true;
				}
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null) {
					acceptLocation(last, false);
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// Without the location permission or the provider there is nothing to follow;
				// the saved position stays the last known one.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stops the updates; the last fix stays readable.
	 */
	public synchronized void destroy() {
		if (locationManager != null) {
			try {
				locationManager.removeUpdates(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		connected = false;
		locationUpdate = null;
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * The best fix so far, or null before the first one.
	 */
	public Location getLocation() {
		return location;
	}

	public double getLatitude() {
		return location != null ? location.getLatitude() : (context != null ? getSavedLatitude(context) : 0);
	}

	public double getLongitude() {
		return location != null ? location.getLongitude() : (context != null ? getSavedLongitude(context) : 0);
	}

	public static double getSavedLatitude(Context context) {
		return Double.parseDouble(Prefs.getInstance(context).getString(SP_SAVED_LATITUDE, "0"));
	}

	public static double getSavedLongitude(Context context) {
		return Double.parseDouble(Prefs.getInstance(context).getString(SP_SAVED_LONGITUDE, "0"));
	}

	public static void saveLatLng(Context context, double latitude, double longitude) {
		Prefs.getInstance(context).putString(SP_SAVED_LATITUDE, String.valueOf(latitude));
		Prefs.getInstance(context).putString(SP_SAVED_LONGITUDE, String.valueOf(longitude));
	}

	@Override
	public void onLocationChanged(Location newLocation) {
		acceptLocation(newLocation, true);
	}

	/**
	 * Keeps the new fix when it is the first, clearly newer, or at least as accurate as the
	 * current one; saves it and tells the host.
	 */
	private void acceptLocation(Location newLocation, boolean notify) {
		if (newLocation == null) {
			return;
		}
		boolean better = location == null
				|| newLocation.getTime() - location.getTime() > STALE_AFTER_MS
				|| (newLocation.getTime() >= location.getTime() && newLocation.getAccuracy() <= location.getAccuracy() * 1.5f);
		if (!better) {
			return;
		}
		location = newLocation;
		if (context != null) {
			saveLatLng(context, newLocation.getLatitude(), newLocation.getLongitude());
		}
		if (notify && locationUpdate != null) {
			locationUpdate.onLocationUpdate(newLocation);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
		if (context != null && !connected) {
			long interval = requestInterval;
			Context ctx = context;
			this.context = null;
			connect(ctx, interval);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
