package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for play-services-location's SettingsClient (Play services can't run under
 * Robolectric): checks whether the device's location settings suit some location requests. There
 * is no Play services here to ask, so the device's location providers answer: with the GPS or the
 * network provider on the check succeeds; with both off it fails with a resolution that opens the
 * location settings.
 */
public final class SettingsClient {

	private final Context context;

	SettingsClient(Context context) {
		this.context = context;
	}

	public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
		LocationManager locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			return Tasks.forResult(new LocationSettingsResponse());
		}
		PendingIntent resolution = PendingIntent.getActivity(context, 0,
				new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
		return Tasks.forException(new ResolvableApiException("Location is off.", resolution));
	}
}
