/*
 * Maps a keyed tax entry from JSON and turns it into an amount through computeTax.
 */
package com.mimevo.retrofit.model.menus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Tax {

	@Expose
	@SerializedName("key")
	private String key;
	@Expose
	@SerializedName("value")
	private Double value;
	@Expose
	@SerializedName("percent_value")
	private Double percentValue;
	@Expose
	@SerializedName("is_percent")
	private int isPercent;
	@Expose
	@SerializedName("subtract_discount")
	private int subtractDiscount;

	public Tax() {
	}

	public Tax(final String key, final Double value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public Double getValue() {
		return value;
	}

	public void setValue(final Double value) {
		this.value = value;
	}

	/**
	 * Uses value when percentValue is null; otherwise returns percentValue as a flat amount unless
	 * is_percent is 1, when the base is the total less the discount only if subtract_discount is
	 * 1, e.g. total 200 and discount 20 give 180, or 200 without that flag.
	 */
	public double computeTax(final double totalWithoutDiscount, final double discount) {
		if (percentValue != null) {
			if (isPercent == 1) {
				return (totalWithoutDiscount - (subtractDiscount != 1 ? 0.0 : discount)) * ((percentValue) - 1);
			}
			return percentValue;
		}
		return value;
	}

}
