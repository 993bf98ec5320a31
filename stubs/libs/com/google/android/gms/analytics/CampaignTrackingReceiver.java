package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for play-services-analytics' CampaignTrackingReceiver (not served here): takes the
 * install referrer of an INSTALL_REFERRER broadcast and keeps it for the analytics tracker, which
 * would attribute the install to that campaign. Nothing is sent anywhere; the referrer is stored
 * in the "analytics_campaign" preferences.
 */
public class CampaignTrackingReceiver extends BroadcastReceiver {

	private static final String TAG = "CampaignTrackingRcvr";

	public CampaignTrackingReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !"com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
			return;
		}
		String referrer = intent.getStringExtra("referrer");
		if (referrer == null || referrer.trim().isEmpty()) {
			Log.w(TAG, "No campaign data found.");
			return;
		}
		context.getSharedPreferences("analytics_campaign", Context.MODE_PRIVATE).edit()
				.putString("referrer", referrer.trim()).apply();
		Log.i(TAG, "Campaign found: " + referrer.trim());
	}
}
