/*
 * Holds an order history response: a status flag, a message and an order list parsed as plain
 * objects; only the flag and the message have getters.
 */
package com.mimevo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrderHistoryResponse {

	@Expose
	@SerializedName(value = "flag")
	private Integer flag;
	@Expose
	@SerializedName(value = "message")
	private String message;
	@Expose
	@SerializedName("order_history")
	private List<Object> orderHistory = new ArrayList<>();

	public Integer getFlag() {
		return flag;
	}
	public String getMessage() {
		return message;
	}
}
