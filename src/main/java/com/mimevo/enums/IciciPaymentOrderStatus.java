package com.mimevo.enums;

import com.google.gson.annotations.SerializedName;

/**
 * State of a UPI payment request for an order, as the payment status reply sends it (by code).
 * Anything but PENDING, FAILURE or EXPIRED means the order is paid.
 */
public enum IciciPaymentOrderStatus {
	@SerializedName("0")
	PENDING,
	@SerializedName("1")
	SUCCESSFUL,
	@SerializedName("2")
	FAILURE,
	@SerializedName("3")
	EXPIRED
}
