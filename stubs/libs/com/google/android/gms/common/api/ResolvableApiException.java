package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

/**
 * Stand-in for play-services-base's ResolvableApiException (Play services can't run under
 * Robolectric): a failed call the user can put right, through the screen its resolution opens.
 */
public class ResolvableApiException extends ApiException {

	private final PendingIntent resolution;

	public ResolvableApiException(String statusMessage, PendingIntent resolution) {
		super(CommonStatusCodes.RESOLUTION_REQUIRED, statusMessage);
		this.resolution = resolution;
	}

	/** Opens the resolution; its outcome comes to the activity's onActivityResult(requestCode). */
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
	}
}
