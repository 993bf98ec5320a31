/*
 * Holds a search response read from JSON: a status flag, a message, the matching super categories
 * and a list of delivery stores.
 */
package com.mimevo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FreshSearchResponse {

	@Expose
	@SerializedName(value = "flag")
	private Integer flag;
	/**
	 * This list is null when its key is absent, while deliveryStores below starts empty, so
	 * callers must null-check only this one.
	 */
	@Expose
	@SerializedName(value = "item_info")
	private List<SuperCategoriesData.SuperCategory> itemInfo = null;
	@Expose
	@SerializedName(value = "message")
	private String message;

	@Expose
	@SerializedName(value = "delivery_stores")
	private List<DeliveryStore> deliveryStores = new ArrayList<>();

	public Integer getFlag() {
		return flag;
	}

	public String getMessage() {
		return message;
	}

	public List<SuperCategoriesData.SuperCategory> getItemInfo() {
		return itemInfo;
	}

	public List<DeliveryStore> getDeliveryStores() {
		return deliveryStores;
	}
}
