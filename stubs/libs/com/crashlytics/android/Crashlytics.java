package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for Fabric's Crashlytics crash reporting (not served here): a caught exception handed
 * to logException is written to the device log under the tag "Crashlytics" instead of being
 * uploaded as a non-fatal report.
 */
public class Crashlytics {

	private static final String TAG = "Crashlytics";

	private Crashlytics() {
	}

	public static void logException(Throwable throwable) {
		if (throwable == null) {
			Log.w(TAG, "Crashlytics is ignoring a request to log a null exception.");
			return;
		}
		Log.e(TAG, "non-fatal exception", throwable);
	}
}
