package com.google.android.gms.common.api;

/**
 * Stand-in for play-services-base's CommonStatusCodes (Play services can't run under
 * Robolectric): status codes a Play services call can fail with.
 */
public class CommonStatusCodes {

	/** The call can succeed once the user has resolved something, e.g. in a system dialog. */
	public static final int RESOLUTION_REQUIRED = 6;

	protected CommonStatusCodes() {
	}
}
