package com.google.android.gms.location;

/**
 * Stand-in for play-services-location's LocationSettingsResponse (Play services can't run under
 * Robolectric): the answer of a settings check that found the settings good enough. The app
 * reads nothing from it.
 */
public final class LocationSettingsResponse {

	LocationSettingsResponse() {
	}
}
