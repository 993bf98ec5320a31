package com.mimevo.feed.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.google.gson.Gson;

/**
 * Small helpers of the feed screens: one shared Gson, dp to pixel conversion with the system
 * density, and the height of the screen.
 */
public class FeedUtils {

	private static Gson gson;

	public static Gson getGson() {
		if (gson == null) {
			gson = new Gson();
		}
		return gson;
	}

	/**
	 * Pixels for the given dp at the device density, rounded; e.g. 10 dp at density 3 is 30 px.
	 */
	public static int dpToPx(int dp) {
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * Height of the activity's display in pixels.
	 */
	public static int getScreenHeight(Activity activity) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.heightPixels;
	}
}
