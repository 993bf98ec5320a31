package com.google.android.gms.location;

import android.app.Activity;

/**
 * Stand-in for play-services-location's LocationServices (Play services can't run under
 * Robolectric): the way in to the location clients.
 */
public final class LocationServices {

	private LocationServices() {
	}

	public static SettingsClient getSettingsClient(Activity activity) {
		return new SettingsClient(activity);
	}
}
