package com.mimevo.feed.ui.adapters;

import com.mimevo.dialogs.ReviewImagePagerDialog;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.menus.FetchFeedbackResponse;

import java.util.ArrayList;

import product.clicklabs.mivevex.utils.DateOperations;

/**
 * Helpers the feed lists share: how long ago a post or notification was made, and the full-screen
 * view of a post's photos.
 */
public class FeedHomeAdapter {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * The moment the "ago" texts are measured from. It is taken anew only when the feed is
	 * refreshed (or the first time), so rows bound while scrolling agree with each other.
	 */
	private static long referenceTime;

	/**
	 * "just now", "5 mins ago", "3 hrs ago", "2 days ago", or the date for anything older than a
	 * week, for a UTC server time. A time that can't be read is shown as it came.
	 */
	public static String getDisplayTime(String utcTime, boolean refreshing) {
		if (refreshing || referenceTime == 0) {
			referenceTime = System.currentTimeMillis();
		}
		String localTime = DateOperations.utcToLocal(utcTime);
		long time = DateOperations.getMilliseconds(localTime);
		if (time <= 0) {
			return utcTime == null ? "" : utcTime;
		}
		long diff = Math.max(0, referenceTime - time);
		if (diff < MINUTE) {
			return "just now";
		} else if (diff < HOUR) {
			long mins = diff / MINUTE;
			return mins + (mins == 1 ? " min ago" : " mins ago");
		} else if (diff < DAY) {
			long hrs = diff / HOUR;
			return hrs + (hrs == 1 ? " hr ago" : " hrs ago");
		} else if (diff < 7 * DAY) {
			long days = diff / DAY;
			return days + (days == 1 ? " day ago" : " days ago");
		}
		return DateOperations.formatDateTime(localTime);
	}

	/**
	 * Shows the photos full screen, starting at position.
	 */
	public static void openImages(int position, ArrayList<FetchFeedbackResponse.ReviewImage> images, FreshActivity activity) {
		ReviewImagePagerDialog.newInstanceWithImages(position, images)
				.show(activity.getFragmentManager(), ReviewImagePagerDialog.class.getSimpleName());
	}
}
