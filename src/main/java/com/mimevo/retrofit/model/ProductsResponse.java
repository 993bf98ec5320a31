/*
 * Holds the product listing response read from JSON: message fields, categories, recent orders
 * with their possible statuses, delivery pricing and stores, and optional meal-banner and discount
 * blocks. DeliveryInfo computes the delivery charge, DiscountInfo carries the discount timing, and
 * MealsBulkBanner groups the banner fields.
 */
package com.mimevo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProductsResponse {

	/**
	 * This is an Integer, so it is null rather than 0 when the key is absent.
	 */
	@Expose
	@SerializedName(value = "show_message")
	private Integer showMessage;
	@Expose
	@SerializedName(value = "message")
	private String message;
	@Expose
	@SerializedName(value = "support_contact")
	private String supportContact;

	/**
	 * The list fields start empty, so absent keys give empty lists; the object fields below, such
	 * as deliveryInfo, have no initializer and are null when absent.
	 */
	@Expose
	@SerializedName(value = "categories")
	private List<Category> categories = new ArrayList<>();
	@Expose
	@SerializedName(value = "recent_orders")
	private List<RecentOrder> recentOrders = new ArrayList<>();
	@Expose
	@SerializedName(value = "recent_orders_possible_status")
	private List<String> recentOrdersPossibleStatus = new ArrayList<>();
	@Expose
	@SerializedName(value = "subscription_message")
	private String subscriptionMessage;
	@Expose
	@SerializedName(value = "delivery_info")
	private DeliveryInfo deliveryInfo;
	@Expose
	@SerializedName(value = "delivery_stores")
	private List<DeliveryStore> deliveryStores = new ArrayList<>();

	@Expose
	@SerializedName(value = "meals_bulk_banner")
	private MealsBulkBanner mealsBulkBanner;


	/**
	 * Null when the key is absent; when present, its getThresholdTime falls back to 60 by itself.
	 */
	@Expose
	@SerializedName(value = "discount_info")
	private DiscountInfo discountInfo;

	public String getMessage() {
		return message;
	}

	public List<Category> getCategories() {
		return categories;
	}


	public Integer getShowMessage() {
		return showMessage;
	}

	public String getSupportContact() {
		return supportContact;
	}

	public List<RecentOrder> getRecentOrders() {
		return recentOrders;
	}

	public List<String> getRecentOrdersPossibleStatus() {
		return recentOrdersPossibleStatus;
	}

	public String getSubscriptionMessage() {
		return subscriptionMessage;
	}

	public DeliveryInfo getDeliveryInfo() {
		return deliveryInfo;
	}

	public List<DeliveryStore> getDeliveryStores() {
		return deliveryStores;
	}

	public MealsBulkBanner getMealsBulkBanner() {
		return mealsBulkBanner;
	}

	public DiscountInfo getDiscountInfo() {
		return discountInfo;
	}

	public class MealsBulkBanner {

		@SerializedName(value = "meals_banner_enabled")
		private int mealsBannerEnabled;
		@SerializedName(value = "image_url_2x")
		private String imageUrl2x;
		@SerializedName(value = "open_next_page")
		private int openNextPage;

		@SerializedName(value = "next_page_image_2x")
		private String nextPageImage2x;

		public String getImageUrl2x() {
			return imageUrl2x;
		}

		public int getMealsBannerEnabled() {
			return mealsBannerEnabled;
		}

		public int getOpenNextPage() {
			return openNextPage;
		}

		public String getNextPageImage2x() {
			return nextPageImage2x;
		}
	}
}
