package com.google.android.gms.location;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for play-services-location's SettingsClient (Play services can't run under
 * Robolectric): checks whether the device's location settings suit some location requests. There
 * is no Play services here to ask, so every check succeeds.
 */
public final class SettingsClient {

	SettingsClient() {
	}

	public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
		return Tasks.forResult(new LocationSettingsResponse());
	}
}
