package com.mimevo.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mimevo.adapters.FreshCartItemsAdapter;
import com.mimevo.home.FreshActivity;
import com.mimevo.home.OrderCompletDialog;
import com.mimevo.retrofit.model.PlaceOrderResponse;
import com.mimevo.retrofit.model.SubItem;

import product.clicklabs.jugnoo.utils.Utils;
import production.robbet.customer.R;

/**
 * Checkout of the grocery and meals cart: the cart lines with +/- (FreshCartItemsAdapter), the
 * delivery slot chosen and the total. The cart is locked (no +/-) while an order is being placed
 * or its UPI payment is pending. Also shows the order-complete dialog of a placed order.
 */
public class FreshCheckoutMergedFragment extends Fragment implements FreshCartItemsAdapter.Callback {

	private FreshActivity activity;
	private FreshCartItemsAdapter cartItemsAdapter;
	private TextView tvSlot, tvTotal;
	private boolean cartLocked;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_fresh_checkout_merged, container, false);
		activity = (FreshActivity) getActivity();
		activity.configureTopBar(this);
		activity.getTopBar().titleView.setText(R.string.checkout);
		ListView listViewCart = (ListView) rootView.findViewById(R.id.listViewCart);
		tvSlot = (TextView) rootView.findViewById(R.id.tvSlot);
		tvTotal = (TextView) rootView.findViewById(R.id.tvTotal);
		cartLocked = activity.getPlaceOrderResponse() != null;
		cartItemsAdapter = new FreshCartItemsAdapter(activity, activity.getCartItems(), true, this, this);
		listViewCart.setAdapter(cartItemsAdapter);
		updateTotals();
		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			activity.configureTopBar(this);
			cartItemsAdapter.updateItems(activity.getCartItems(), null);
			updateTotals();
		}
	}

	private void updateTotals() {
		if (activity.getSelectedSlot() != null) {
			tvSlot.setText(activity.getSelectedSlot().getFormattedTime());
			tvSlot.setVisibility(View.VISIBLE);
		} else {
			tvSlot.setVisibility(View.GONE);
		}
		tvTotal.setText(activity.getString(R.string.total_format, Utils.getMoneyDecimalFormat().format(activity.getTotalAmount())));
	}

	/** No quantity can change while the order is being placed or paid. */
	public boolean isCartLocked() {
		return cartLocked;
	}

	@Override
	public boolean canDecreaseQuantity(int pos, SubItem subItem) {
		return activity.isQuantityDecreasable(pos, subItem);
	}

	@Override
	public void onMinimumQuantityReached(int pos, SubItem subItem) {
		activity.handleMinimumQuantityReached();
	}

	@Override
	public void onQuantityDecreased(int pos, SubItem subItem) {
		activity.saveSubItemToCart(subItem);
		if (activity.getCartItems().isEmpty()) {
			activity.performBackPressed(false);
			return;
		}
		cartItemsAdapter.updateItems(activity.getCartItems(), null);
		updateTotals();
	}

	@Override
	public void onQuantityIncreased(int pos, SubItem subItem) {
		activity.saveSubItemToCart(subItem);
		updateTotals();
	}

	@Override
	public void onSubscriptionTapped() {
		Utils.showToast(activity, activity.getString(R.string.subscription_not_available));
	}

	/**
	 * The confirmation of a placed (and paid) order: its id, delivery day and slot and message.
	 */
	public static void showOrderCompleteDialog(PlaceOrderResponse placeOrderResponse, int orderType, FreshActivity activity,
											   OrderCompletDialog orderCompleteDialog) {
		String day = "", time = "";
		if (placeOrderResponse.getSlot() != null) {
			day = placeOrderResponse.getSlot().getDayName() == null ? "" : placeOrderResponse.getSlot().getDayName();
			time = placeOrderResponse.getSlot().getFormattedTime();
		}
		int orderId = placeOrderResponse.getOrderId() == null ? -1 : placeOrderResponse.getOrderId();
		orderCompleteDialog.show(placeOrderResponse.getSlot() != null, day, time, placeOrderResponse.getOrderPlacedMessage(),
				placeOrderResponse.getReferralPopupContent(), orderId, activity.getSelectedVendorId(), orderType);
	}
}
