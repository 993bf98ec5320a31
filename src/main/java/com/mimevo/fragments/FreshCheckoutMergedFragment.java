package com.mimevo.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mimevo.adapters.DeliverySlotsAdapter;
import com.mimevo.adapters.DisplayOffersAdapter;
import com.mimevo.adapters.FreshCartItemsAdapter;
import com.mimevo.adapters.MenusCartItemsAdapter;
import com.mimevo.dialogs.CheckoutRequestPaymentDialog;
import com.mimevo.enums.IciciPaymentOrderStatus;
import com.mimevo.home.FreshActivity;
import com.mimevo.home.FreshOrderCompleteDialog;
import com.mimevo.home.OrderCompletDialog;
import com.mimevo.retrofit.model.DeliveryInfo;
import com.mimevo.retrofit.model.DeliverySlot;
import com.mimevo.retrofit.model.PlaceOrderResponse;
import com.mimevo.retrofit.model.Slot;
import com.mimevo.retrofit.model.SubItem;
import com.mimevo.retrofit.model.UserCheckoutResponse;
import com.mimevo.retrofit.model.menus.Charges;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.ItemSelected;
import com.mivevex.billing.PaymentGateway;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.JSONParser;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Utils;
import production.robbet.customer.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Checkout of the grocery and meals cart, and of a restaurant's (its chosen dishes in
 * MenusCartItemsAdapter, its offer, its charges and taxes, placed with the menus service): the
 * cart lines with +/- (FreshCartItemsAdapter), the
 * delivery address and slot, the bill (sub total, discount of the user's subscription, delivery
 * charge by the store's DeliveryInfo, taxes of the checkout data) and the payment: cash on
 * delivery or online, paid through the payment gateway before the order is placed. The cart is
 * locked (no +/-) while an order is being placed or its UPI payment is pending. A placed order
 * shows the order-complete dialog, then the cart is emptied and the order's status opens.
 */
public class FreshCheckoutMergedFragment extends Fragment implements FreshCartItemsAdapter.Callback {

	private FreshActivity activity;
	private FreshCartItemsAdapter cartItemsAdapter;
	private MenusCartItemsAdapter menusCartItemsAdapter;
	private TextView tvSlot, tvTotal, tvAddress, tvSubTotal, tvDiscount, tvDeliveryCharges, tvCharges, tvTaxes;
	private RadioButton rbOnline, rbUpi;
	private RecyclerView rvDeliverySlots;
	private Button bPlaceOrder;
	private boolean cartLocked;
	private UserCheckoutResponse checkoutData;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_fresh_checkout_merged, container, false);
		activity = (FreshActivity) getActivity();
		activity.configureTopBar(this);
		activity.getTopBar().titleView.setText(R.string.checkout);
		ListView listViewCart = (ListView) rootView.findViewById(R.id.listViewCart);
		tvSlot = (TextView) rootView.findViewById(R.id.tvSlot);
		rvDeliverySlots = (RecyclerView) rootView.findViewById(R.id.rvDeliverySlots);
		rvDeliverySlots.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
		tvTotal = (TextView) rootView.findViewById(R.id.tvTotal);
		tvAddress = (TextView) rootView.findViewById(R.id.tvCheckoutAddress);
		tvSubTotal = (TextView) rootView.findViewById(R.id.tvSubTotal);
		tvDiscount = (TextView) rootView.findViewById(R.id.tvDiscount);
		tvDeliveryCharges = (TextView) rootView.findViewById(R.id.tvDeliveryCharges);
		tvCharges = (TextView) rootView.findViewById(R.id.tvCharges);
		tvTaxes = (TextView) rootView.findViewById(R.id.tvTaxes);
		rbOnline = (RadioButton) rootView.findViewById(R.id.rbCheckoutOnline);
		rbUpi = (RadioButton) rootView.findViewById(R.id.rbCheckoutUpi);
		bPlaceOrder = (Button) rootView.findViewById(R.id.bPlaceOrder);
		bPlaceOrder.setEnabled(false);
		bPlaceOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				placeOrder();
			}
		});
		tvAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.openDeliveryAddressPicker();
			}
		});
		cartLocked = activity.getPlaceOrderResponse() != null;
		if (cartLocked) {
			// reopened for an order still awaiting its UPI payment: its request shows again, to pay, retry or cancel
			showPaymentRequest(activity.getPlaceOrderResponse(), activity.getAppType());
		}
		cartItemsAdapter = new FreshCartItemsAdapter(activity, activity.getCartItems(), true, this, this);
		listViewCart.setAdapter(cartItemsAdapter);
		if (activity.isDeliveryOpen()) {
			// a restaurant's cart: the chosen dishes of its menu, each customisation a line
			menusCartItemsAdapter = new MenusCartItemsAdapter(activity, activity.getMenusCartItems(), false,
					new MenusCartItemsAdapter.Callback() {
						@Override
						public void onItemIncremented(int position, int totalQuantity) {
							updateTotals();
						}

						@Override
						public void onItemDecremented(int position, int totalQuantity) {
							if (activity.getMenusCartItems().isEmpty()) {
								activity.performBackPressed(false);
								return;
							}
							updateTotals();
						}

						@Override
						public void onSubscriptionClicked() {
							onSubscriptionTapped();
						}
					});
			listViewCart.setAdapter(menusCartItemsAdapter);
			// the restaurant's offer, in a row above the address
			if (activity.getVendor() != null && !android.text.TextUtils.isEmpty(activity.getVendor().getOfferText())) {
				RecyclerView rvOffers = (RecyclerView) rootView.findViewById(R.id.rvOffers);
				rvOffers.setLayoutManager(new LinearLayoutManager(activity));
				rvOffers.setAdapter(new DisplayOffersAdapter(activity, true, activity.getVendor().getOfferText()));
				rvOffers.setVisibility(View.VISIBLE);
			}
		}
		updateTotals();
		fetchCheckoutData();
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
		tvAddress.setText(activity.getString(R.string.checkout_deliver_to, getDeliveryAddress()));
		Bill bill = computeBill(cartSubTotal());
		tvSubTotal.setText(activity.getString(R.string.checkout_sub_total, bill.subTotal));
		tvDiscount.setText(activity.getString(R.string.checkout_discount, bill.discount));
		tvDiscount.setVisibility(bill.discount > 0 ? View.VISIBLE : View.GONE);
		tvDeliveryCharges.setText(bill.deliveryCharges > 0
				? activity.getString(R.string.checkout_delivery_charges, bill.deliveryCharges)
				: activity.getString(R.string.checkout_delivery_free));
		StringBuilder chargeLines = new StringBuilder();
		List<Charges> charges = checkoutData == null ? null : checkoutData.getCharges();
		double[] chargeAmounts = computeCharges(charges, bill.subTotal, bill.discount);
		for (int i = 0; i < chargeAmounts.length; i++) {
			chargeLines.append(i > 0 ? "\n" : "").append(activity.getString(R.string.checkout_charge, charges.get(i).getText(), chargeAmounts[i]));
		}
		tvCharges.setText(chargeLines);
		tvCharges.setVisibility(chargeLines.length() > 0 ? View.VISIBLE : View.GONE);
		tvTaxes.setText(activity.getString(R.string.checkout_taxes, bill.taxes));
		tvTaxes.setVisibility(bill.taxes > 0 ? View.VISIBLE : View.GONE);
		tvTotal.setText(activity.getString(R.string.checkout_total, bill.total));
	}

	/** The cart's sub total: the restaurant's chosen dishes, else the store's items. */
	private double cartSubTotal() {
		return activity.isDeliveryOpen() ? activity.getTotalAmount() : activity.getActiveCart().getSubTotal(activity.getVendorId());
	}

	/** The delivery place: the address picked for delivery, else the selected place of the screen. */
	private String getDeliveryAddress() {
		return activity.getSelectedAddressText();
	}

	/**
	 * The delivery slots of the checkout data, day after day, the one the server picked chosen
	 * first; a tap on an open slot chooses it.
	 */
	private void showSlots() {
		ArrayList<Slot> slots = new ArrayList<>();
		if (checkoutData.getCheckoutData() != null && checkoutData.getCheckoutData().getDeliverySlots() != null) {
			for (DeliverySlot day : checkoutData.getCheckoutData().getDeliverySlots()) {
				slots.addAll(day.getSlots());
			}
		}
		Integer pickedSlotId = checkoutData.getDeliveryInfo() == null ? null : checkoutData.getDeliveryInfo().getSelectedSlot();
		activity.setSelectedSlot(null);
		for (Slot slot : slots) {
			if (slot.getDeliverySlotId().equals(pickedSlotId)) {
				activity.setSelectedSlot(slot);
			}
		}
		rvDeliverySlots.setAdapter(new DeliverySlotsAdapter(activity, slots, new DeliverySlotsAdapter.Callback() {
			@Override
			public void onSlotSelected(int position, Slot slot) {
				activity.setSelectedSlot(slot);
				updateTotals();
			}
		}));
	}

	/** The bill of a cart's sub total: the models' own rules, rounded to paise at the end. */
	public static class Bill {
		public final double subTotal, discount, deliveryCharges, charges, taxes, total;

		Bill(double subTotal, double discount, double deliveryCharges, double charges, double taxes) {
			this.subTotal = subTotal;
			this.discount = discount;
			this.deliveryCharges = deliveryCharges;
			this.charges = charges;
			this.taxes = taxes;
			this.total = Math.round((subTotal - discount + deliveryCharges + charges + taxes) * 100d) / 100d;
		}
	}

	/**
	 * Discount by the user's subscription (when the checkout data has one), delivery charge by
	 * the store's delivery terms, a restaurant's charges, taxes by the checkout data's taxes over
	 * the sub total less the discount.
	 */
	public static Bill computeBill(double subTotal, UserCheckoutResponse checkoutData, DeliveryInfo deliveryInfo, int appType) {
		double discount = 0d, taxes = 0d, deliveryCharges = 0d, charges = 0d;
		if (checkoutData != null) {
			if (checkoutData.getSubscription() != null) {
				discount = Math.min(subTotal, checkoutData.getSubscription().calculateDiscount(subTotal));
			}
			taxes = checkoutData.calculateTaxTotal(subTotal, discount);
			for (double amount : computeCharges(checkoutData.getCharges(), subTotal, discount)) {
				charges += amount;
			}
		}
		if (deliveryInfo != null && deliveryInfo.getMinAmount() != null && deliveryInfo.getDeliveryCharges() != null) {
			deliveryCharges = deliveryInfo.computeDeliveryCharge(appType, subTotal);
		}
		return new Bill(subTotal, discount, deliveryCharges, charges, taxes);
	}

	/**
	 * A restaurant's charges (menus Charges), in the list's order: each its value, or with
	 * is_percent that percent of the sub total (less the discount where subtract_discount is 1)
	 * and of the charges before it that it includes (included_values, their ids).
	 */
	public static double[] computeCharges(List<Charges> charges, double subTotal, double discount) {
		double[] amounts = new double[charges == null ? 0 : charges.size()];
		for (int i = 0; i < amounts.length; i++) {
			Charges charge = charges.get(i);
			amounts[i] = Double.parseDouble(charge.getValue());
			if (charge.getIsPercent() != null && charge.getIsPercent() == 1) {
				double base = subTotal - (charge.getSubtractDiscount() == 1 ? discount : 0d);
				for (int j = 0; j < i; j++) {
					if (charge.getIncludedValues() != null && charge.getIncludedValues().contains(charges.get(j).getId())) {
						base += amounts[j];
					}
				}
				amounts[i] = base * amounts[i] / 100d;
			}
		}
		return amounts;
	}

	private Bill computeBill(double subTotal) {
		return computeBill(subTotal, checkoutData,
				activity.getProductsResponse() == null ? null : activity.getProductsResponse().getDeliveryInfo(),
				activity.getAppType());
	}

	/** The store's checkout terms (taxes, subscription); the order can be placed once they came. */
	private void fetchCheckoutData() {
		if (Data.userData == null) {
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("vendor_id", String.valueOf(activity.getVendorId()));
		params.put("latitude", String.valueOf(activity.getSelectedLatLng().latitude));
		params.put("longitude", String.valueOf(activity.getSelectedLatLng().longitude));
		new HomeUtil().putDefaultParams(params);
		Callback<UserCheckoutResponse> callback = new Callback<UserCheckoutResponse>() {
			@Override
			public void success(UserCheckoutResponse userCheckoutResponse, Response response) {
				if (!isAdded()) {
					return;
				}
				String message = errorOf(response);
				if (message != null) {
					DialogPopup.showMessageDialog(activity, "", message);
					return;
				}
				checkoutData = userCheckoutResponse;
				bPlaceOrder.setEnabled(!cartLocked);
				showSlots();
				updateTotals();
			}

			@Override
			public void failure(RetrofitError error) {
				if (isAdded()) {
					DialogPopup.showMessageDialog(activity, "", activity.getString(R.string.connection_lost_desc));
				}
			}
		};
		if (activity.isDeliveryOpen()) {
			params.put("restaurant_id", String.valueOf(activity.getVendor().getRestaurantId()));
			RestClient.getMenusApiService().userCheckoutData(params, callback);
		} else {
			RestClient.getFreshApiService().userCheckoutData(params, callback);
		}
	}

	/** The server's message of a reply that is not ACTION_COMPLETE, else null. */
	static String errorOf(Response response) {
		try {
			org.json.JSONObject jObj = new org.json.JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
			if (jObj.optInt("flag", ApiResponseFlags.ACTION_FAILED.getOrdinal()) != ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
				return JSONParser.getServerMessage(jObj);
			}
			return null;
		} catch (Exception e) {
			return e.toString();
		}
	}

	/**
	 * Places the order of the cart with the total shown. Online, the gateway is asked for the
	 * total first and a refused payment places nothing. By UPI, an unpaid request places the order
	 * awaiting its payment, and the request shows until it is paid, fails or is cancelled.
	 */
	private void placeOrder() {
		final Bill bill = computeBill(cartSubTotal());
		HashMap<String, String> params = new HashMap<>();
		if (rbOnline.isChecked()) {
			PaymentGateway.Result payment = PaymentGateway.request("Razorpay", "order_payment", bill.total);
			if (!payment.isPaid()) {
				DialogPopup.showMessageDialog(activity, activity.getString(R.string.checkout_payment_refused), payment.getMessage());
				return;
			}
			params.put("payment_mode", "razorpay");
			params.put("payment_reference", payment.getReference());
		} else if (rbUpi.isChecked()) {
			PaymentGateway.Result payment = PaymentGateway.request("UPI", "order_payment", bill.total);
			if (payment.isPaid()) {
				params.put("payment_reference", payment.getReference());
			} else {
				Utils.showToast(activity, payment.getMessage());
			}
			params.put("payment_mode", "upi");
		} else {
			params.put("payment_mode", "cash");
		}
		JsonArray cart = new JsonArray();
		for (SubItem subItem : activity.getCartItems()) {
			JsonObject line = new JsonObject();
			line.addProperty("sub_item_id", subItem.getSubItemId());
			line.addProperty("quantity", subItem.getQuantitySelected());
			cart.add(line);
		}
		params.put("access_token", Data.userData.accessToken);
		params.put("vendor_id", String.valueOf(activity.getVendorId()));
		params.put("cart", cart.toString());
		if (activity.isDeliveryOpen()) {
			ArrayList<ItemSelected> lines = new ArrayList<>();
			for (Item item : activity.getMenusCartItems()) {
				lines.addAll(item.getItemSelectedList());
			}
			params.put("restaurant_id", String.valueOf(activity.getVendor().getRestaurantId()));
			params.put("cart", new com.google.gson.Gson().toJson(lines));
		}
		params.put("amount", String.format(Locale.ENGLISH, "%.2f", bill.total));
		params.put("delivery_address", getDeliveryAddress());
		params.put("delivery_latitude", String.valueOf(activity.getSelectedLatLng().latitude));
		params.put("delivery_longitude", String.valueOf(activity.getSelectedLatLng().longitude));
		if (activity.getSelectedSlot() != null) {
			params.put("delivery_slot", activity.getSelectedSlot().getStartTime() + "-" + activity.getSelectedSlot().getEndTime());
			params.put("delivery_slot_id", String.valueOf(activity.getSelectedSlot().getDeliverySlotId()));
		}
		new HomeUtil().putDefaultParams(params);
		cartLocked = true;
		bPlaceOrder.setEnabled(false);
		DialogPopup.showLoadingDialog(activity, activity.getString(R.string.checkout_placing_order));
		Callback<PlaceOrderResponse> callback = new Callback<PlaceOrderResponse>() {
			@Override
			public void success(final PlaceOrderResponse placeOrderResponse, Response response) {
				DialogPopup.dismissLoadingDialog();
				cartLocked = false;
				if (!isAdded()) {
					return;
				}
				String message = errorOf(response);
				if (message != null) {
					bPlaceOrder.setEnabled(true);
					DialogPopup.showMessageDialog(activity, "", message);
					return;
				}
				activity.setPlaceOrderResponse(placeOrderResponse);
				final int productType = activity.getAppType();
				if (placeOrderResponse.getIcici() != null) {
					showPaymentRequest(placeOrderResponse, productType);
					return;
				}
				showOrderCompleteDialog(placeOrderResponse, productType, activity,
						new FreshOrderCompleteDialog(activity, new FreshOrderCompleteDialog.Callback() {
							@Override
							public void onDismiss() {
								activity.setPlaceOrderResponse(null);
								activity.getOrderHelper().onOrderPlaced(placeOrderResponse.getOrderId(), productType);
							}
						}));
			}

			@Override
			public void failure(RetrofitError error) {
				DialogPopup.dismissLoadingDialog();
				cartLocked = false;
				if (isAdded()) {
					bPlaceOrder.setEnabled(true);
					DialogPopup.showMessageDialog(activity, "", activity.getString(R.string.connection_lost_desc));
				}
			}
		};
		if (activity.isDeliveryOpen()) {
			RestClient.getMenusApiService().placeOrder(params, callback);
		} else {
			RestClient.getFreshApiService().placeOrder(params, callback);
		}
	}

	/**
	 * The order awaits its UPI payment: it is kept (for the home's pending-payment check) with its
	 * store, and its request shows; the cart stays locked until the request ends.
	 */
	private void showPaymentRequest(PlaceOrderResponse placeOrderResponse, int productType) {
		cartLocked = true;
		Data.setPlaceOrderResponse(productType, placeOrderResponse, activity.getPreviousVendor());
		Data.pendingProductsResponses.put(productType, activity.getProductsResponse());
		new CheckoutRequestPaymentDialog(activity, activity.isDeliveryOpen(), productType, activity.getSelectedVendorId(),
				new CheckoutRequestPaymentDialog.Callback() {
					@Override
					public void onTryAgain(IciciPaymentOrderStatus status) {
						activity.setPlaceOrderResponse(null);
						cartLocked = false;
						bPlaceOrder.setEnabled(true);
					}

					@Override
					public void onOrderCancelled(String message) {
						onTryAgain(null);
						DialogPopup.showMessageDialog(activity, "", message);
					}
				}).show();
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
