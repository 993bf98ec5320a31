package com.mimevo.home;

import product.clicklabs.jugnoo.datastructure.PaymentOption;

/**
 * What a screen that lets the user pick a payment option hands to WalletCore and
 * PaymentOptionDialog: it stores the chosen option, refreshes its own option views and tells
 * whether online card payment (Razorpay) is on for the current ride or order.
 */
public interface CallbackPaymentOptionSelector {

	/**
	 * The user picked an option that is usable right away; the host stores and shows it.
	 */
	void onPaymentOptionSelected(PaymentOption paymentOption);

	/**
	 * A wallet screen (add money or link wallet) was opened for this option; the host refreshes
	 * its views when it comes back.
	 */
	void onWalletAdd(PaymentOption paymentOption);

	/**
	 * Amount to prefill on the add-money screen, as text; empty for none.
	 */
	String getAmountToPrefill();

	/**
	 * Redraws the host's payment option views after the dialog changed the selection.
	 */
	void refreshPaymentOptionViews();

	/**
	 * The selected option as its PaymentOption ordinal.
	 */
	int getSelectedPaymentOption();

	void setSelectedPaymentOption(int paymentOption);

	/**
	 * True when the "other modes" (Razorpay) row may be offered.
	 */
	boolean isRazorpayEnabled();
}
