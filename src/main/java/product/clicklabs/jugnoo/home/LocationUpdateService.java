/*
 * Reports the rider's position during an ongoing engagement by listening to LocationManager and
 * posting each fix to the server. onStartCommand reads the engagement id and interval from Prefs
 * and decides whether to register again. requestUpdates registers this service as the listener,
 * and onLocationChanged turns each fix into an updateCustomerLocation call. These methods share
 * the interval, the one-shot flag and whether a listener is registered; onDestroy unregisters and
 * clears that flag.
 */
package product.clicklabs.jugnoo.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.mivevex.utils.Log;
import product.clicklabs.mivevex.utils.Prefs;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Sends the customer's location to the server while a ride is on (driver on the way, arrived,
 * or in ride), every "customer_location_update_interval" milliseconds, for the engagement in pref
 * "current_engagement_id". HomeActivity starts it with ACTION_UPDATE_STATE=1 when the ride state
 * changes and stops it when the ride is over. With one_shot=true it sends one fix and stops.
 */
public class LocationUpdateService extends Service implements LocationListener {

	private static final String TAG = LocationUpdateService.class.getSimpleName();

	private LocationManager locationManager;
	private long interval = 0L;
	private boolean oneShot = false;
	/**
	 * Set once requestLocationUpdates succeeds; while it is false, every start registers.
	 */
	private boolean listening = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// A null intent leaves the value set by an earlier start.
			oneShot = intent.getBooleanExtra("one_shot", false);
		}
		String engagementId = Prefs.getInstance(this).getString("current_engagement_id", "");
		// With no stored interval, the 60000 ms default asks for a fix about once a minute; a
		// stored 0 or negative value stops the service below.
		long newInterval = Prefs.getInstance(this).getLong("customer_location_update_interval", 60000L);
		if (TextUtils.isEmpty(engagementId) || newInterval <= 0) {
			// No ride to report on, or reporting switched off by the server.
			stopSelf();
			return START_NOT_STICKY;
		}
		// A state update with a changed interval re-registers the listener at the new rate.
		if (!listening || newInterval != interval || (intent != null && intent.getIntExtra("ACTION_UPDATE_STATE", 0) == 1)) {
			interval = newInterval;
			requestUpdates();
		}
		// START_STICKY lets the system restart the service with a null intent, which the checks
		// above handle by reading the prefs again.
		return START_STICKY;
	}

	@SuppressLint("MissingPermission")
	private void requestUpdates() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			Log.logError(TAG, "location permission missing, service stopped");
			stopSelf();
			return;
		}
		if (locationManager == null) {
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		}
		// Dropping any earlier registration first keeps a new registration from leaving two
		// listeners at different rates.
		locationManager.removeUpdates(this);
		// GPS is used when enabled, otherwise the network provider; a minimum distance of 0 leaves
		// only the interval to limit updates.
		String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		try {
			locationManager.requestLocationUpdates(provider, interval, 0f, this, Looper.getMainLooper());
			listening = true;
			// The cached fix is sent at once so the server need not wait a full interval; in
			// one-shot mode this alone can end the service.
			Location last = locationManager.getLastKnownLocation(provider);
			if (last != null) {
				onLocationChanged(last);
			}
		} catch (Exception e) {
			Log.logError(TAG, "requestLocationUpdates failed " + e);
			stopSelf();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Read again on each fix, so a fix that arrives after the id is cleared sends nothing.
		String engagementId = Prefs.getInstance(this).getString("current_engagement_id", "");
		if (location == null || TextUtils.isEmpty(engagementId) || Data.userData == null) {
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("engagement_id", engagementId);
		params.put("latitude", String.valueOf(location.getLatitude()));
		params.put("longitude", String.valueOf(location.getLongitude()));
		params.put("accuracy", String.valueOf(location.getAccuracy()));
		// Defaults fill only keys not already set, so the ride fields above stay as they are.
		new HomeUtil().putDefaultParams(params);
		RestClient.getApiService().updateCustomerLocation(params, new retrofit.Callback<Response>() {
			@Override
			public void success(Response ignored, Response response) {
				Log.logInfo(TAG, "customer location sent");
			}

			@Override
			public void failure(RetrofitError error) {
				Log.logError(TAG, "updateCustomerLocation error " + error.toString());
			}
		});
		if (oneShot) {
			stopSelf();
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onDestroy() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
		listening = false;
		super.onDestroy();
	}
}
