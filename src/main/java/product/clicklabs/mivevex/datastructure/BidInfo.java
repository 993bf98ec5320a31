/*
 * A driver's bid on a ride: its engagement id, price, currency, acceptance distance with its
 * display text, and driver rating, each mapped to a JSON key by Gson annotations. The constructor
 * and getters only copy values in and out.
 */
package product.clicklabs.mivevex.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BidInfo {
	/**
	 * An int here, while AutoData keeps its engagement id as a String.
	 */
	@Expose
	@SerializedName("engagement_id")
	private int engagementId;
	@Expose
	@SerializedName("bid_value")
	private double bidValue;
	@Expose
	@SerializedName("currency")
	private String currency;
	@Expose
	@SerializedName("accept_distance")
	private double acceptDistance;
	@Expose
	@SerializedName("driver_rating")
	private double driverRating;
	/**
	 * Ready-made display text for the distance, kept beside the numeric acceptDistance, which has
	 * no getter.
	 */
	@Expose
	@SerializedName("accept_distance_text")
	private String acceptDistanceText;

	public BidInfo(int engagementId, double bidValue, String currency,
				   double acceptDistance, String acceptDistanceText, double driverRating, String accessToken) {
		this.engagementId = engagementId;
		this.bidValue = bidValue;
		this.currency = currency;
		this.acceptDistance = acceptDistance;
		this.driverRating = driverRating;
		this.acceptDistanceText = acceptDistanceText;
	}

	public int getEngagementId() {
		return engagementId;
	}

	public double getBidValue() {
		return bidValue;
	}

	public String getCurrency() {
		return currency;
	}

	public double getDriverRating() {
		return driverRating;
	}

	public String getAcceptDistanceText() {
		return acceptDistanceText;
	}
}
