/*
 * Shows one order fetched from the server. onCreate reads the order id, product type and
 * live-tracking flag from the arguments, and onCreateView builds the view and starts loadOrder.
 * The ride summary callback hands the order to showOrder, which fills the rows, the items and,
 * through showBill and addBillLine, the bill card. The loaded order is kept so the cancel button
 * can open the cancel-reasons screen for it. The callbacks only touch views while unbinder is set,
 * so a reply that arrives after onDestroyView changes nothing.
 */
package product.clicklabs.mivevex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.EndRideData;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.support.models.ShowPanelResponse;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.mivevex.apis.ApiGetRideSummary;
import product.clicklabs.mivevex.datastructure.ProductType;
import product.clicklabs.mivevex.retrofit.model.HistoryResponse;
import product.clicklabs.mivevex.support.SupportActivity;
import product.clicklabs.mivevex.support.models.SupportCategory;
import product.clicklabs.mivevex.utils.DateOperations;

/**
 * Status of one order (arguments order_id, product_type, open_live_tracking): id, status in its
 * colour, time, where from and where to, the items, the amount and how it is paid, with the bill
 * lines; the order can be cancelled with a reason while the server allows it, and "need help" opens support
 * for it. The order comes from the server's ride summary call for the order id.
 */
public class OrderStatusFragment extends Fragment {

	/**
	 * showOrder sets tv1l to tv4l and tv5l to label strings, and tv1r to tv3r to the matching
	 * values.
	 */
	TextView tv1l, tv1r, tv2l, tv2r, tv3l, tv3r, tv4l, tv5l;
	ImageView ivDeliveryPlaceFeed, ivPaidVia, ivFromPlace;
	TextView tvDeliveryPlace, tvDeliveryToValFeed, tvAmountValue, tvPaidViaValue, tvFromPlace, tvFromToVal,
			tvTaskDetails;
	LinearLayout llDeliveryPlaceFeed, llFromPlace, llFromAddress, llAmount, llPaidVia, rlOrderStatusFeed,
			llFeedExtraCharges;
	Button bNeedHelpFeed, bCancelOrder;
	View dividerBelowRlOrderStatusFeed, feedFragmentShadowTop;
	CardView cardFeedBillSummary;

	/**
	 * Set in onCreateView and cleared in onDestroyView. The server callbacks use it as the test
	 * that the views still exist.
	 */
	private Unbinder unbinder;
	private Activity activity;
	private int orderId;
	/**
	 * A ProductType ordinal. It defaults to NOT_SURE when the argument is missing.
	 */
	private int productType;
	/**
	 * When 1, showOrder opens the live tracking dialog once. It then resets this to 0, so a later
	 * reload of the same order does not show the dialog again.
	 */
	private int openLiveTracking;
	/**
	 * Stays null until the server returns the order. confirmCancel does nothing before then.
	 */
	private HistoryResponse.Datum order;

	public OrderStatusFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments, orderId stays 0 and loadOrder shows the "not found" text without
		// calling the server.
		if (args != null) {
			orderId = args.getInt("order_id", 0);
			productType = args.getInt("product_type", ProductType.NOT_SURE.getOrdinal());
			openLiveTracking = args.getInt("open_live_tracking", 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_order_status, container, false);
		unbinder = ButterKnife.bind(this, rootView);
		activity = getActivity();

		// The feed header shows only for FEED orders. The bill card, cancel button and paid-via
		// icon stay hidden until showOrder decides on them.
		boolean feed = productType == ProductType.FEED.getOrdinal();
		rlOrderStatusFeed.setVisibility(feed ? View.VISIBLE : View.GONE);
		dividerBelowRlOrderStatusFeed.setVisibility(feed ? View.VISIBLE : View.GONE);
		feedFragmentShadowTop.setVisibility(feed ? View.VISIBLE : View.GONE);
		cardFeedBillSummary.setVisibility(View.GONE);
		bCancelOrder.setVisibility(View.GONE);
		ivPaidVia.setVisibility(View.GONE);

		bCancelOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmCancel();
			}
		});
		bNeedHelpFeed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, SupportActivity.class);
				intent.putExtra("FromBad", 1);
				intent.putExtra("order_id", orderId);
				intent.putExtra("product_type", productType);
				startActivity(intent);
			}
		});

		loadOrder();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (unbinder != null) {
			unbinder.unbind();
			unbinder = null;
		}
	}

	private void loadOrder() {
		// Without a logged-in user, or with an id of 0 or below, the server is never called.
		if (Data.userData == null || orderId <= 0) {
			tvTaskDetails.setText(R.string.os_order_not_found);
			return;
		}
		new ApiGetRideSummary(activity, Data.userData.accessToken, -1, orderId, 1.0, new ApiGetRideSummary.Callback() {
			@Override
			public void onSuccess(EndRideData endRideData, HistoryResponse.Datum rideDatum,
								  ArrayList<ShowPanelResponse.Item> panelItems) {
				// The reply can come after the user has left the screen. In that case the views
				// are unbound and the reply is dropped.
				if (!isAdded() || unbinder == null) {
					return;
				}
				if (rideDatum == null) {
					tvTaskDetails.setText(R.string.os_order_not_found);
				} else {
					showOrder(rideDatum);
				}
			}

			@Override
			public boolean onError(String message) {
				if (isAdded() && unbinder != null) {
					// The server's error text takes the place of the item list.
					tvTaskDetails.setText(message);
				}
				return true;
			}

			@Override
			public void onFailure() {
			}

			@Override
			public void onRetry(View v) {
				// Retrying runs the same guards and the same request again.
				loadOrder();
			}

			@Override
			public void onNoRetry(View v) {
			}
		}).fetchRideSummary(SupportCategory.NOT_SURE.getOrdinal(), productTypeOf(productType), false);
	}

	private void showOrder(HistoryResponse.Datum datum) {
		order = datum;
		tv1l.setText(R.string.os_order_id);
		tv1r.setText(String.valueOf(datum.getOrderId()));
		tv2l.setText(R.string.os_status);
		tv2r.setText(datum.getOrderStatus());
		try {
			// A missing or malformed colour string makes parseColor throw, and the status falls
			// back to blue.
			tv2r.setTextColor(Color.parseColor(datum.getOrderStatusColor()));
		} catch (Exception e) {
			tv2r.setTextColor(ContextCompat.getColor(activity, R.color.text_color_blue));
		}
		tv3l.setText(R.string.os_order_time);
		// The order time comes from the server in UTC and is shown in local time. Without it, the
		// expected delivery date is shown as given.
		if (!TextUtils.isEmpty(datum.getOrderTime())) {
			tv3r.setText(DateOperations.formatDateTime(DateOperations.utcToLocal(datum.getOrderTime())));
		} else {
			tv3r.setText(datum.getExpectedDeliveryDate());
		}

		// Where from: the restaurant or store, shown when the order names one.
		tv5l.setText(R.string.os_from);
		// A named restaurant shows both the name and the address rows. A bare from-address shows
		// only the address row. With neither, the whole "from" block, label included, is hidden.
		if (!TextUtils.isEmpty(datum.getRestaurantName())) {
			llFromPlace.setVisibility(View.VISIBLE);
			llFromAddress.setVisibility(View.VISIBLE);
			tvFromPlace.setText(datum.getRestaurantName());
			tvFromToVal.setText(datum.getRestaurantAddress());
		} else if (!TextUtils.isEmpty(datum.getFromAddress())) {
			llFromPlace.setVisibility(View.GONE);
			llFromAddress.setVisibility(View.VISIBLE);
			tvFromToVal.setText(datum.getFromAddress());
		} else {
			llFromPlace.setVisibility(View.GONE);
			llFromAddress.setVisibility(View.GONE);
			tv5l.setVisibility(View.GONE);
		}

		// Where to: the delivery address with its label (home, work ...).
		tv4l.setText(R.string.os_deliver_to);
		// The delivery address wins over the plain to-address. The row is hidden only when both
		// are empty.
		String toAddress = !TextUtils.isEmpty(datum.getDeliveryAddress()) ? datum.getDeliveryAddress() : datum.getToAddress();
		tvDeliveryPlace.setText(TextUtils.isEmpty(datum.getDeliveryAddressType()) ? "" : datum.getDeliveryAddressType());
		tvDeliveryToValFeed.setText(toAddress);
		llDeliveryPlaceFeed.setVisibility(TextUtils.isEmpty(toAddress) ? View.GONE : View.VISIBLE);

		// For example, payable 0 and discounted 120 shows 120. Payable 80 shows 80 whatever the
		// discounted amount is. If both are 0, the amount row is hidden.
		double amount = datum.getPayableAmount() > 0 ? datum.getPayableAmount() : datum.getDiscountedAmount();
		llAmount.setVisibility(amount > 0 ? View.VISIBLE : View.GONE);
		tvAmountValue.setText(Utils.formatCurrencyAmount(datum.getCurrency(), amount));

		// Order of choice: the server's own payment text, then "cash" for the cash mode, then
		// "paid online" for any other mode.
		if (!TextUtils.isEmpty(datum.getOtherPaymentModeText())) {
			tvPaidViaValue.setText(datum.getOtherPaymentModeText());
		} else if (datum.getPaymentMode() != null && datum.getPaymentMode() == PaymentOption.CASH.getOrdinal()) {
			tvPaidViaValue.setText(R.string.cash);
		} else {
			tvPaidViaValue.setText(R.string.os_paid_online);
		}
		// The row is hidden only when the server gives neither a payment mode nor a payment text.
		llPaidVia.setVisibility(datum.getPaymentMode() == null && TextUtils.isEmpty(datum.getOtherPaymentModeText())
				? View.GONE : View.VISIBLE);

		// Each item becomes a line such as "2 x Name", with lines joined by newlines. The
		// free-text details are used only when there are no item lines, so the field can end up
		// empty.
		StringBuilder items = new StringBuilder();
		if (datum.getOrderItems() != null) {
			for (HistoryResponse.OrderItem item : datum.getOrderItems()) {
				if (items.length() > 0) {
					items.append("\n");
				}
				items.append(item.getItemQuantity()).append(" x ").append(item.getItemName());
			}
		}
		if (items.length() == 0 && !TextUtils.isEmpty(datum.getDetails())) {
			items.append(datum.getDetails());
		}
		tvTaskDetails.setText(items.toString());

		showBill(datum);
		// The server decides if cancelling is still possible. Only the value 1 shows the button.
		bCancelOrder.setVisibility(datum.getCancellable() == 1 ? View.VISIBLE : View.GONE);

		// The dialog needs both the caller's request and the server's show flag. It shows the
		// driver's phone number.
		if (openLiveTracking == 1 && datum.getLiveTracking() != null
				&& datum.getLiveTracking().getShowLiveTracking() == 1) {
			openLiveTracking = 0;
			DialogPopup.showMessageDialog(activity, getString(R.string.os_live_tracking),
					getString(R.string.os_live_tracking_desc, datum.getLiveTracking().getDriverPhoneNo()));
		}
	}

	/** The bill lines: sub total, discount, wallet part and what is left to pay. */
	private void showBill(HistoryResponse.Datum datum) {
		// Clearing first keeps a second call from adding the lines twice.
		llFeedExtraCharges.removeAllViews();
		addBillLine(R.string.os_sub_total, datum.getSubTotal(), datum.getCurrency());
		if (datum.getDiscount() != null && datum.getDiscount() > 0) {
			addBillLine(R.string.os_discount, -datum.getDiscount(), datum.getCurrency());
		}
		if (datum.getWalletDeducted() > 0) {
			addBillLine(R.string.os_wallet, -datum.getWalletDeducted(), datum.getCurrency());
		}
		if (datum.getRefundAmount() > 0) {
			addBillLine(R.string.os_refund, datum.getRefundAmount(), datum.getCurrency());
		}
		addBillLine(R.string.os_total, datum.getPayableAmount(), datum.getCurrency());
		// The card shows if either the sub total or the payable amount is above 0.
		cardFeedBillSummary.setVisibility(datum.getSubTotal() > 0 || datum.getPayableAmount() > 0 ? View.VISIBLE : View.GONE);
	}

	private void addBillLine(int labelRes, double value, String currency) {
		TextView line = new TextView(activity);
		// Each line reads "label: amount", with the amount formatted in the order's currency.
		line.setText(getString(labelRes) + ": " + Utils.formatCurrencyAmount(currency, value));
		llFeedExtraCharges.addView(line);
	}

	/**
	 * Cancelling asks for the reason first: the reasons screen (OrderCancelReasonsFragment) opens
	 * over this one in the same container and cancels the order with the reason chosen.
	 */
	private void confirmCancel() {
		// Cancelling needs the loaded order, a support-library activity and this fragment's view,
		// since the new screen goes into the view's parent container.
		if (order == null || !(activity instanceof android.support.v4.app.FragmentActivity) || getView() == null) {
			return;
		}
		android.support.v4.app.FragmentManager fm = ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager();
		// The reasons screen is added on top, and this fragment is hidden, not removed. Because
		// the transaction is on the back stack, pressing back takes the reasons screen away and
		// shows this one again with its views intact. A null store id is passed as 0.
		fm.beginTransaction()
				.add(((View) getView().getParent()).getId(),
						com.mimevo.fragments.OrderCancelReasonsFragment.newInstance(order.getOrderId(), productType,
								order.getStoreId() == null ? 0 : order.getStoreId(), clientIdOf(productType)),
						com.mimevo.fragments.OrderCancelReasonsFragment.class.getName())
				.addToBackStack(com.mimevo.fragments.OrderCancelReasonsFragment.class.getName())
				.hide(this)
				.commit();
	}

	/**
	 * A plain search over the enum values. An ordinal that matches none gives NOT_SURE.
	 */
	private static ProductType productTypeOf(int ordinal) {
		for (ProductType type : ProductType.values()) {
			if (type.getOrdinal() == ordinal) {
				return type;
			}
		}
		return ProductType.NOT_SURE;
	}

	/**
	 * MENUS, MEALS, GROCERY and DELIVERY_CUSTOMER have their own client ids. Every other type,
	 * FEED and NOT_SURE included, gets the Fresh client id.
	 */
	private static String clientIdOf(int productType) {
		if (productType == ProductType.MENUS.getOrdinal()) {
			return Config.getMenusClientId();
		} else if (productType == ProductType.MEALS.getOrdinal()) {
			return Config.getMealsClientId();
		} else if (productType == ProductType.GROCERY.getOrdinal()) {
			return Config.getGroceryClientId();
		} else if (productType == ProductType.DELIVERY_CUSTOMER.getOrdinal()) {
			return Config.getDeliveryCustomerClientId();
		}
		return Config.getFreshClientId();
	}
}
