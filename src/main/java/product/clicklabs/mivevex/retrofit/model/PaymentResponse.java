/*
 * Maps a payment reply that extends the common feed response with one data object. Data splits
 * into PaymentData, the numeric amounts and per-wallet deductions plus an ICICI UPI block, and
 * RazorpayData, the order id, contact details, amount, currency and name for a Razorpay checkout.
 * Either part is null when its key is missing, so callers check before reading.
 */
package product.clicklabs.mivevex.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;
import com.mimevo.retrofit.model.PlaceOrderResponse;

public class PaymentResponse extends FeedCommonResponse {
	@Expose
	@SerializedName(value = "data")
	private Data data;

	public Data getData() {
		return data;
	}

	public class Data {

		@Expose
		@SerializedName(value = "payment_data")
		private PaymentData paymentData;

		/**
		 * Read from the razorpay_payment_object key.
		 */
		@Expose
		@SerializedName(value = "razorpay_payment_object")
		private RazorpayData razorpayData;

		public PaymentData getPaymentData() {
			return paymentData;
		}

		public RazorpayData getRazorpayData() {
			return razorpayData;
		}
	}

	public class RazorpayData{

		@Expose
		@SerializedName(value = "order_id")
		private String orderId;
		@Expose
		@SerializedName(value = "phone_no")
		private String phoneNo;
		@Expose
		@SerializedName(value = "user_email")
		private String userEmail;
		@Expose
		@SerializedName(value = "description")
		private String description;
		/**
		 * Nullable Integer, while amount below is a primitive double that reads 0.0 when absent.
		 */
		@Expose
		@SerializedName(value = "auth_order_id")
		private Integer authOrderId;
		@Expose
		@SerializedName(value = "amount")
		private double amount;
		@Expose
		@SerializedName(value = "currency")
		private String currency;
		@Expose
		@SerializedName(value = "name")
		private String name;

		public String getOrderId() {
			return orderId;
		}

		public String getPhoneNo() {
			return phoneNo;
		}

		public String getUserEmail() {
			return userEmail;
		}

		public String getDescription() {
			return description;
		}

		public Integer getAuthOrderId() {
			return authOrderId;
		}

		public double getAmount() {
			return amount;
		}

		public String getCurrency() {
			return currency;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * Every amount is a primitive double, so a missing key reads as 0.0, not null. Each wallet's
	 * deduction is kept in its own field.
	 */
	public class PaymentData {

		@Expose
		@SerializedName(value = "mivevex_balance")
		private double mivevexBalance;

		@Expose
		@SerializedName(value = "amount")
		private double amount;

		@Expose
		@SerializedName(value = "remaining")
		private double remaining;

		@Expose
		@SerializedName(value = "paytm_deducted")
		private double paytmDeducted;
		@Expose
		@SerializedName(value = "mobikwik_deducted")
		private double mobikwikDeducted;
		@Expose
		@SerializedName(value = "freecharge_deducted")
		private double freechargeDeducted;

		/**
		 * Reuses the UPI block shape from PlaceOrderResponse and stays null when absent.
		 */
		@Expose
		@SerializedName(value = "icici")
		private PlaceOrderResponse.IciciUpi icici;

		public PlaceOrderResponse.IciciUpi getIcici() {
			return icici;
		}

		public double getAmount() {
			return amount;
		}

		public double getMivevexBalance() {
			return mivevexBalance;
		}

		public double getRemaining() {
			return remaining;
		}

		public double getPaytmDeducted() {
			return paytmDeducted;
		}

		public double getMobikwikDeducted() {
			return mobikwikDeducted;
		}

		public double getFreechargeDeducted() {
			return freechargeDeducted;
		}
	}
}
