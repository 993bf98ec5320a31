package product.clicklabs.mivevex.retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Offerings visibility: the user's counters that decide which offerings (services) the floating
 * service switcher shows. The counters come as "region_data" in the menus reply; this class only
 * names their type, OfferingsVisibilityData.
 */
public class OfferingsVisibilityResponse {

	/**
	 * The user's counters as the server last saw them; the home screen compares them with the
	 * ones it holds to decide whether the offerings changed. A missing counter reads as 0.
	 */
	public static class OfferingsVisibilityData {
		@Expose
		@SerializedName(value = "wallet_status")
		private int walletStatus;
		@Expose
		@SerializedName(value = "trip_count")
		private int tripCount;
		@Expose
		@SerializedName(value = "cancel_count")
		private int cancelCount;
		@Expose
		@SerializedName(value = "pending_orders")
		private int pendingOrders;
		@Expose
		@SerializedName(value = "pending_offering_flag")
		private int pendingOfferingFlag;
		@Expose
		@SerializedName(value = "extra_offering_flag")
		private int extraOfferingFlag;
		@Expose
		@SerializedName(value = "rating_count")
		private int ratingCount;
		@Expose
		@SerializedName(value = "pending_payments")
		private int pendingPayments;
		@Expose
		@SerializedName(value = "loyalty_tier")
		private int loyaltyTier;
		@Expose
		@SerializedName(value = "daily_ride_count")
		private int dailyRideCount;
		@Expose
		@SerializedName(value = "active_ride_count")
		private int activeRideCount;

		public int getWalletStatus() {
			return walletStatus;
		}

		public int getTripCount() {
			return tripCount;
		}

		public int getCancelCount() {
			return cancelCount;
		}

		public int getPendingOrders() {
			return pendingOrders;
		}

		public int getPendingOfferingFlag() {
			return pendingOfferingFlag;
		}

		public int getExtraOfferingFlag() {
			return extraOfferingFlag;
		}

		public int getRatingCount() {
			return ratingCount;
		}

		public int getPendingPayments() {
			return pendingPayments;
		}

		public int getLoyaltyTier() {
			return loyaltyTier;
		}

		public int getDailyRideCount() {
			return dailyRideCount;
		}

		public int getActiveRideCountValue() {
			return activeRideCount;
		}
	}
}
