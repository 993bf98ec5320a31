package com.mimevo.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Payload of a support-chat custom action (push extra FUGU_CUSTOM_ACTION_PAYLOAD): the deep link
 * index to open and, for ride history links, the order to show.
 */
public class FuguCustomActionModel {

	@Expose
	@SerializedName("deep_index")
	private Integer deepIndex;

	@Expose
	@SerializedName("order_id")
	private Integer orderId;

	public FuguCustomActionModel(Integer deepIndex, Integer orderId) {
		this.deepIndex = deepIndex;
		this.orderId = orderId;
	}

	/**
	 * The AppLinkIndex ordinal to open; null or -1 when the action carries no navigation.
	 */
	public Integer getDeepIndex() {
		return deepIndex;
	}

	/**
	 * Order id for a ride history link; 0 when absent.
	 */
	public int getOrderId() {
		return orderId == null ? 0 : orderId;
	}
}
