package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

/**
 * Stand-in for play-services-location's LocationSettingsStatusCodes (Play services can't run
 * under Robolectric): the status codes of a location settings check.
 */
public final class LocationSettingsStatusCodes extends CommonStatusCodes {

	/** The settings are not good enough, and no dialog can fix them. */
	public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

	private LocationSettingsStatusCodes() {
	}
}
