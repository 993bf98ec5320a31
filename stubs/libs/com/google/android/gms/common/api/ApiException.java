package com.google.android.gms.common.api;

/**
 * Stand-in for play-services-base's ApiException (Play services can't run under Robolectric): a
 * failed Play services call, with its status code.
 */
public class ApiException extends Exception {

	private final int statusCode;

	public ApiException(int statusCode, String statusMessage) {
		super(statusCode + ": " + (statusMessage == null ? "" : statusMessage));
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
