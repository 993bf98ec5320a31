/*
 * Holds the reply to buying a subscription, read from JSON: the order id, the user's
 * subscriptions, two popup lines about cancellation charges, and a payment object of the
 * RazorPaymentObject type.
 */
package com.mimevo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import product.clicklabs.mivevex.datastructure.SubscriptionData;

public class PurchaseSubscriptionResponse {

	@Expose
	@SerializedName(value = "order_id")
	private Integer orderId;
	/**
	 * Explicitly null when the key is absent, so callers must check it before iterating.
	 */
	@Expose
	@SerializedName(value = "user_subscriptions")
	private List<SubscriptionData.UserSubscription> userSubscriptions = null;
	@Expose
	@SerializedName("cancellation_charges_popup_text_line1")
	private String cancellationChargesPopupTextLine1;
	@Expose
	@SerializedName("cancellation_charges_popup_text_line2")
	private String cancellationChargesPopupTextLine2;
	/**
	 * Reuses the nested type from PlaceOrderResponse, so both replies read
	 * "razorpay_payment_object" into the same shape.
	 */
	@Expose
	@SerializedName("razorpay_payment_object")
	private PlaceOrderResponse.RazorPaymentObject razorpayPaymentObject;

	public Integer getOrderId() {
		return orderId;
	}

	public String getCancellationChargesPopupTextLine1() {
		return cancellationChargesPopupTextLine1;
	}

	public String getCancellationChargesPopupTextLine2() {
		return cancellationChargesPopupTextLine2;
	}

	public List<SubscriptionData.UserSubscription> getUserSubscriptions() {
		return userSubscriptions;
	}

	public PlaceOrderResponse.RazorPaymentObject getRazorpayPaymentObject() {
		return razorpayPaymentObject;
	}
}
