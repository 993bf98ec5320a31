package com.google.android.gms.location;

/**
 * Stand-in for play-services-location's LocationRequest (Play services can't run under
 * Robolectric): how often and how precisely location updates are wanted.
 */
public final class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;

	private long interval = 3600000L;
	private long fastestInterval = 600000L;
	private int priority = 102;

	public LocationRequest() {
	}

	public LocationRequest setInterval(long millis) {
		if (millis < 0) {
			throw new IllegalArgumentException("invalid interval: " + millis);
		}
		this.interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		if (millis < 0) {
			throw new IllegalArgumentException("invalid interval: " + millis);
		}
		this.fastestInterval = millis;
		return this;
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}
}
