package com.mimevo.analytics;

import android.util.Log;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.List;

/**
 * Analytics helper: stand-in for the Google Analytics tracker, which is an outside service that
 * isn't reachable here. Every event, screen view and purchase is recorded through
 * android.util.Log under the tag "GAUtils" and nothing is sent anywhere.
 */
public class GAUtils {

	private static final String TAG = "GAUtils";
	private static String userId = "";

	/**
	 * The signed-in user the records that follow belong to.
	 */
	public static void setUserId(String id) {
		userId = clean(id);
		Log.i(TAG, "user " + userId);
	}

	/**
	 * Records one event: category (e.g. "Home Screen "), action and label.
	 */
	public static void trackEvent(String category, String action, String label) {
		Log.i(TAG, "event category=" + clean(category) + " action=" + clean(action) + " label=" + clean(label) + " user=" + userId);
	}

	/**
	 * Records that a screen was shown.
	 */
	public static void trackScreenView(String screenName) {
		Log.i(TAG, "screen " + clean(screenName));
	}

	/**
	 * Records a purchase made of the given products, with the transaction the action describes.
	 */
	public static void trackPurchase(List<Product> products, ProductAction productAction) {
		StringBuilder sb = new StringBuilder("purchase ");
		sb.append(productAction == null ? "-" : productAction.toString());
		if (products != null) {
			for (Product product : products) {
				sb.append(" | ").append(product);
			}
		}
		Log.i(TAG, sb.toString());
	}

	private static String clean(String value) {
		return value == null ? "" : value.trim();
	}
}
