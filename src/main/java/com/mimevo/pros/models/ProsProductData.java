/*
 * Holds the reply listing products of one category: flag, message and error plus a list of product
 * entries that stays null when the reply has no data.
 */
package com.mimevo.pros.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProsProductData {

	@Expose
	@SerializedName(value = "message")
	private String message;
	@Expose
	@SerializedName(value = "error")
	private String error;
	@Expose
	@SerializedName(value = "flag")
	private int flag;
	@Expose
	@SerializedName(value = "data")
	private List<ProsProductDatum> data = null;

	public String getMessage() {
		return message;
	}

	public List<ProsProductDatum> getData() {
		return data;
	}

	public int getFlag() {
		return flag;
	}

	public String getError() {
		return error;
	}

	/**
	 * Static and Serializable, so one product can be Java-serialized on its own, apart from the
	 * response that delivered it.
	 */
	public static class ProsProductDatum implements Serializable {

		@Expose
		@SerializedName(value = "product_id")
		private int productId;
		@Expose
		@SerializedName(value = "name")
		private String name;
		@Expose
		@SerializedName(value = "image_url")
		private String imageUrl;
		/**
		 * Boxed so a missing priority reads as null, not 0.
		 */
		@Expose
		@SerializedName(value = "priority")
		private Integer priority;
		/**
		 * A missing price parses as 0.0, which cannot be told apart from a real zero price.
		 */
		@Expose
		@SerializedName(value = "price")
		private double price;

		public int getProductId() {
			return productId;
		}

		public String getName() {
			return name;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public Integer getPriority() {
			return priority;
		}

		public double getPrice() {
			return price;
		}
	}
}
