package product.clicklabs.jugnoo.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivevex.billing.PaymentGateway;

import java.text.DecimalFormat;

import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.mivevex.RazorpayBaseActivity;
import product.clicklabs.mivevex.datastructure.SubscriptionData;

import production.robbet.customer.R;

/**
 * The online-payment checkout, for three things: a membership plan (plan JSON and purchase type,
 * from the plans screen), a chat order (amount, order id, pending UPI flag) and a ride that
 * ended (engagement id, checkout data, amount and currency, from the ride home). It shows what is
 * paid for and the amount; Pay starts the online (Razorpay) payment through the hosting
 * RazorpayBaseActivity and shows its outcome.
 */
public class StarSubscriptionCheckoutFragment extends Fragment {

	/** What is being paid for. */
	public static final int CHECKOUT_PLAN = 0, CHECKOUT_ORDER = 1, CHECKOUT_RIDE = 2;

	private static final String KEY_CHECKOUT_TYPE = "checkout_type";
	private static final String KEY_PLAN = "plan";
	private static final String KEY_PURCHASE_TYPE = "purchase_type";
	private static final String KEY_AMOUNT = "amount";
	private static final String KEY_ORDER_ID = "order_id";
	private static final String KEY_UPI_PENDING = "is_upi_pending";
	private static final String KEY_ENGAGEMENT_ID = "engagement_id";
	private static final String KEY_CHECKOUT_DATA = "checkout_data";
	private static final String KEY_CURRENCY = "currency";

	private TextView tvStatus;
	private double amount;

	/** Membership plan checkout: the plan as JSON and the StarPurchaseType ordinal. */
	public static StarSubscriptionCheckoutFragment newInstance(String planJson, int purchaseType) {
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_CHECKOUT_TYPE, CHECKOUT_PLAN);
		bundle.putString(KEY_PLAN, planJson);
		bundle.putInt(KEY_PURCHASE_TYPE, purchaseType);
		return create(bundle);
	}

	/** Chat order checkout. */
	public static StarSubscriptionCheckoutFragment newInstance(double amount, int orderId, boolean isUpiPending) {
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_CHECKOUT_TYPE, CHECKOUT_ORDER);
		bundle.putDouble(KEY_AMOUNT, amount);
		bundle.putInt(KEY_ORDER_ID, orderId);
		bundle.putBoolean(KEY_UPI_PENDING, isUpiPending);
		return create(bundle);
	}

	/** Online payment of a ride that ended. */
	public static StarSubscriptionCheckoutFragment newInstance(int engagementId, String checkoutData, double toPay, String currency) {
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_CHECKOUT_TYPE, CHECKOUT_RIDE);
		bundle.putInt(KEY_ENGAGEMENT_ID, engagementId);
		bundle.putString(KEY_CHECKOUT_DATA, checkoutData);
		bundle.putDouble(KEY_AMOUNT, toPay);
		bundle.putString(KEY_CURRENCY, currency);
		return create(bundle);
	}

	private static StarSubscriptionCheckoutFragment create(Bundle bundle) {
		StarSubscriptionCheckoutFragment fragment = new StarSubscriptionCheckoutFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	public int getCheckoutType() {
		return getArguments() == null ? CHECKOUT_PLAN : getArguments().getInt(KEY_CHECKOUT_TYPE, CHECKOUT_PLAN);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_star_subscription_checkout, container, false);
		TextView tvTitle = (TextView) rootView.findViewById(R.id.tvCheckoutTitle);
		TextView tvAmount = (TextView) rootView.findViewById(R.id.tvCheckoutAmount);
		tvStatus = (TextView) rootView.findViewById(R.id.tvCheckoutStatus);
		Button bPay = (Button) rootView.findViewById(R.id.bCheckoutPay);
		Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
		DecimalFormat amountFormat = new DecimalFormat("#,##0.00");

		switch (getCheckoutType()) {
			case CHECKOUT_ORDER:
				tvTitle.setText(getString(R.string.checkout_order_title_format, arguments.getInt(KEY_ORDER_ID)));
				tvAmount.setText(amountFormat.format(arguments.getDouble(KEY_AMOUNT)));
				amount = arguments.getDouble(KEY_AMOUNT);
				break;
			case CHECKOUT_RIDE:
				tvTitle.setText(getString(R.string.checkout_ride_title_format, arguments.getInt(KEY_ENGAGEMENT_ID)));
				String currency = arguments.getString(KEY_CURRENCY);
				tvAmount.setText((TextUtils.isEmpty(currency) ? "" : currency + " ") + amountFormat.format(arguments.getDouble(KEY_AMOUNT)));
				amount = arguments.getDouble(KEY_AMOUNT);
				break;
			default:
				SubscriptionData.Subscription plan = null;
				try {
					plan = new Gson().fromJson(arguments.getString(KEY_PLAN), SubscriptionData.Subscription.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				tvTitle.setText(plan != null && plan.getPlanName() != null ? plan.getPlanName() : getString(R.string.checkout_plan_title));
				tvAmount.setText(plan != null && plan.getAmountText() != null ? plan.getAmountText() : "");
				amount = plan != null && plan.getAmountText() != null ? Double.parseDouble(plan.getAmountText()) : 0;
				break;
		}
		tvStatus.setVisibility(View.GONE);
		if (getCheckoutType() == CHECKOUT_ORDER && arguments.getBoolean(KEY_UPI_PENDING)) {
			tvStatus.setVisibility(View.VISIBLE);
			tvStatus.setText(R.string.checkout_upi_pending);
		}

		bPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
		return rootView;
	}

	/**
	 * Asks the payment gateway for the amount, records its answer on the host and shows how it
	 * ended; a refusal also shows the gateway's message.
	 */
	void pay() {
		if (!(getActivity() instanceof RazorpayBaseActivity)) {
			return;
		}
		RazorpayBaseActivity activity = (RazorpayBaseActivity) getActivity();
		activity.resetRazorpayPaymentStatus();
		PaymentGateway.Result result = PaymentGateway.request("Razorpay", "checkout_payment", amount);
		if (result.isPaid()) {
			activity.onRazorpayPaymentSuccess(result.getReference());
		} else {
			activity.onRazorpayPaymentError(0, result.getMessage());
			DialogPopup.showMessageDialog(activity, getString(R.string.checkout_payment_refused), result.getMessage());
		}
		showStatus(activity.getRazorpayPaymentStatus());
	}

	private void showStatus(int razorpayPaymentStatus) {
		tvStatus.setVisibility(View.VISIBLE);
		tvStatus.setText(razorpayPaymentStatus == RazorpayBaseActivity.RAZORPAY_STATUS_SUCCESS
				? R.string.checkout_payment_done : R.string.checkout_payment_not_completed);
	}
}
