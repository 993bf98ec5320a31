package com.brivevik;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the in-app chat SDK's FuguNotificationConfig (com.brivevik, whose code and chat
 * server are not here): handles the data of a chat push the user tapped, by opening the chat of
 * the channel it names (which, with no chat server, FuguConfig reports as not available).
 */
public class FuguNotificationConfig {

	private static final String TAG = "FuguNotificationConfig";

	public FuguNotificationConfig() {
	}

	/** Opens the chat that the push bundle's "channel_id" names; other pushes are ignored. */
	public static void handleFuguPushNotification(Activity activity, Bundle data) {
		if (data == null) {
			return;
		}
		Object channel = data.get("channel_id");
		long channelId = -1;
		try {
			if (channel instanceof Number) {
				channelId = ((Number) channel).longValue();
			} else if (channel != null) {
				channelId = Long.parseLong(channel.toString().trim());
			}
		} catch (NumberFormatException e) {
			channelId = -1;
		}
		if (channelId > 0) {
			FuguConfig.getInstance().openChat(activity, channelId);
		} else {
			Log.w(TAG, "not a chat push: " + data.keySet());
		}
	}
}
