package com.mimevo.retrofit.model.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mimevo.enums.IciciPaymentOrderStatus;

/**
 * Reply of the UPI payment status check of an order (fresh and menus): the common flag, error and
 * message, and the state of the payment request.
 */
public class IciciPaymentRequestStatus {

	@Expose
	@SerializedName(value = "flag")
	private Integer flag;
	@Expose
	@SerializedName(value = "error")
	private String error;
	@Expose
	@SerializedName(value = "message")
	private String message;
	@Expose
	@SerializedName(value = "status")
	private IciciPaymentOrderStatus status;

	public Integer getFlag() {
		return flag;
	}

	public String getError() {
		return error;
	}

	public String getMessage() {
		return message;
	}

	public IciciPaymentOrderStatus getStatus() {
		return status;
	}
}
