package product.clicklabs.mivevex.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Star membership offer from "subscription_data" in the login reply's user_data: the texts of
 * the plans screen, the plans on sale, the benefit lines and whether the user is subscribed.
 */
public class SubscriptionData {

	@Expose
	@SerializedName(value = "subscription_title")
	private String subscriptionTitle;
	@Expose
	@SerializedName(value = "sub_text_amount")
	private String subTextAmount;
	@Expose
	@SerializedName(value = "sub_text_desc")
	private String subTextDesc;
	@Expose
	@SerializedName(value = "subscriptions")
	private List<Subscription> subscriptions;
	@Expose
	@SerializedName(value = "benefits")
	private ArrayList<String> benefits;
	/**
	 * 1 when the user holds a membership. Null when the key is absent, which callers check.
	 */
	@Expose
	@SerializedName(value = "subscribed")
	private Integer subscribed;

	public String getSubscriptionTitle() {
		return subscriptionTitle;
	}

	public String getSubTextAmount() {
		return subTextAmount;
	}

	public String getSubTextDesc() {
		return subTextDesc;
	}

	public List<Subscription> getSubscriptions() {
		return subscriptions;
	}

	/**
	 * Never null, so the benefits list can be bound without a check.
	 */
	public ArrayList<String> getBenefits() {
		if (benefits == null) {
			benefits = new ArrayList<>();
		}
		return benefits;
	}

	public Integer getSubscribed() {
		return subscribed;
	}

	/**
	 * One plan on sale. It is also passed to the checkout screen as JSON.
	 */
	public static class Subscription {
		@Expose
		@SerializedName(value = "plan_name")
		private String planName;
		@Expose
		@SerializedName(value = "amount_text")
		private String amountText;
		/**
		 * Price before the discount, shown struck through; empty or missing when there is none.
		 */
		@Expose
		@SerializedName(value = "actual_amount")
		private String actualAmount;
		@Expose
		@SerializedName(value = "period_text")
		private String periodText;

		public String getPlanName() {
			return planName;
		}

		public String getAmountText() {
			return amountText;
		}

		public String getActualAmount() {
			return actualAmount;
		}

		public String getPeriodText() {
			return periodText;
		}
	}

	/**
	 * A membership the user holds, as listed under "user_subscriptions" in the place-order and
	 * purchase replies. No screen in the checkout reads its contents yet; the replies only carry
	 * the list.
	 */
	public static class UserSubscription {
	}
}
