/*
 * Holds a Gson-mapped server response for a vendor listing: status flag and message, search items
 * and suggestions, recent orders with their status labels, banners and a strip, category, filter
 * and sort options, and the vendors, with nested JSON objects mapped to the nested classes. Gson
 * fills the fields and callers read them through getters. Some getters turn a missing value into a
 * default and write it back, so later calls get the same non-null object; the rest return null as
 * received.
 */
package com.mimevo.retrofit.model.menus;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mimevo.datastructure.SearchSuggestion;
import com.mimevo.datastructure.VendorDirectSearch;
import com.mimevo.retrofit.model.RecentOrder;

import java.util.ArrayList;
import java.util.List;

import product.clicklabs.mivevex.retrofit.OfferingsVisibilityResponse;
import product.clicklabs.mivevex.utils.DateOperations;

import production.robbet.customer.R;

public class MenusResponse {

	@SerializedName("items")
	private List<VendorDirectSearch> items;

	@SerializedName("suggestions")
	private List<SearchSuggestion> suggestions;

	@SerializedName("chat_available")
	private int chatAvailable;

	/**
	 * Boxed, so a response without a flag leaves it null and getFlag returns null rather than 0.
	 */
	@Expose
	@SerializedName("flag")
	private Integer flag;

	@Expose
	@SerializedName("message")
	private String message;

	public List<SearchSuggestion> getSuggestions() {
		return suggestions;
	}

	public void setSuggestions(final List<SearchSuggestion> suggestions) {
		this.suggestions = suggestions;
	}

	public OfferingsVisibilityResponse.OfferingsVisibilityData getRegionData() {
		return regionData;
	}

	public List<VendorDirectSearch> getItems() {
		return items;
	}

	public void setItems(final List<VendorDirectSearch> items) {
		this.items = items;
	}

	/**
	 * The initializer gives an empty list when the key is absent, but a JSON null still sets the
	 * field to null, which getRecentOrders guards against and the three status-list getters return
	 * as is.
	 */
	@Expose
	@SerializedName("recent_orders")
	private List<RecentOrder> recentOrders = new ArrayList<>();

	@Expose
	@SerializedName("recent_orders_possible_status")
	private List<String> recentOrdersPossibleStatus = new ArrayList<>();

	@Expose
	@SerializedName("recent_orders_possible_meals_status")
	private List<String> recentOrdersPossibleMealsStatus = new ArrayList<>();

	@Expose
	@SerializedName("recent_orders_possible_fatafat_status")
	private List<String> recentOrdersPossibleFatafatStatus = new ArrayList<>();


	@Expose
	@SerializedName("banner_info")
	private List<BannerInfo> bannerInfo;

	@Expose
	@SerializedName("show_banner")
	private boolean showBanner;

	@Expose
	@SerializedName("strip_info")
	private StripInfo stripInfo;

	@Expose
	@SerializedName("region_data")
	private OfferingsVisibilityResponse.OfferingsVisibilityData regionData;

	@SerializedName("is_complete")
	private int isComplete;

	@SerializedName("service_unavailable")
	private int serviceUnavailable;

	@Expose
	@SerializedName("category_map")
	private List<Category> categoryMap;

	/**
	 * May be null after parsing; getFiltersGeneric and getSortGeneric swap null for an empty list
	 * on first read.
	 */
	@Expose
	@SerializedName("filters_generic")
	private List<KeyValuePair> filtersGeneric;

	@Expose
	@SerializedName("sort_generic")
	private List<KeyValuePair> sortGeneric;

	/**
	 * Starts empty, but setVendors or a JSON null can set it to null, and getVendors returns that
	 * unchanged.
	 */
	@Expose
	@SerializedName("vendors")
	private List<Vendor> vendors = new ArrayList<>();


	public List<String> getRecentOrdersPossibleFatafatStatus() {
		return recentOrdersPossibleFatafatStatus;
	}

	public int getChatAvailable() {
		return chatAvailable;
	}

	public Integer getFlag() {
		return flag;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Lazily replaces a null list with an empty one and stores it, so callers can iterate or add
	 * without a null check and every later call returns that same list.
	 */
	public List<RecentOrder> getRecentOrders() {
		if (recentOrders == null) {
			recentOrders = new ArrayList<>();
		}
		return recentOrders;
	}

	public List<String> getRecentOrdersPossibleMealsStatus() {
		return recentOrdersPossibleMealsStatus;
	}

	public List<String> getRecentOrdersPossibleStatus() {
		return recentOrdersPossibleStatus;
	}

	public List<BannerInfo> getBannerInfo() {
		return bannerInfo;
	}

	public boolean isShowBanner() {
		return showBanner;
	}

	public StripInfo getStripInfo() {
		return stripInfo;
	}

	/**
	 * Only the value 1 counts as complete; for example 0, 2 or a missing key all return false.
	 */
	public boolean isComplete() {
		return isComplete == 1;
	}

	public int getServiceUnavailable() {
		return serviceUnavailable;
	}

	public List<Category> getCategoryMap() {
		return categoryMap;
	}

	/**
	 * Same null-to-empty rule as getRecentOrders; the stored list is shared with callers, so items
	 * they add stay in this response.
	 */
	public List<KeyValuePair> getFiltersGeneric() {
		if (filtersGeneric == null) {
			filtersGeneric = new ArrayList<>();
		}
		return filtersGeneric;
	}

	public List<KeyValuePair> getSortGeneric() {
		if (sortGeneric == null) {
			sortGeneric = new ArrayList<>();
		}
		return sortGeneric;
	}

	public List<Vendor> getVendors() {
		return vendors;
	}

	public void setVendors(final List<Vendor> vendors) {
		this.vendors = vendors;
	}

	/**
	 * Maps one banner_info entry: an image link plus a restaurant id and a deep index, both read
	 * back as -1 when missing.
	 */
	public class BannerInfo {

		@Expose
		@SerializedName("image_link")
		private String imageLink;

		@Expose
		@SerializedName("restaurant_id")
		private Integer restaurantId;

		@Expose
		@SerializedName("deep_index")
		private Integer deepIndex;

		@Expose
		@SerializedName("is_open_merchant_info")
		private int isOpenMerchantInfo;

		/**
		 * True only when is_open_merchant_info is exactly 1; a missing key leaves the int at 0, so
		 * it returns false.
		 */
		public boolean isOpen() {
			return isOpenMerchantInfo == 1;
		}

		public String getImageLink() {
			return imageLink;
		}

		/**
		 * Turns a missing id into -1 and stores it, so the caller always gets a non-null Integer
		 * and can test for -1 instead of null.
		 */
		public Integer getRestaurantId() {
			if (restaurantId == null) {
				restaurantId = -1;
			}
			return restaurantId;
		}

		public Integer getDeepIndex() {
			if (deepIndex == null) {
				deepIndex = -1;
			}
			return deepIndex;
		}

	}


	/**
	 * Maps strip_info: a text line with the same restaurant id, deep index and open flag rules as
	 * BannerInfo.
	 */
	public class StripInfo {

		@Expose
		@SerializedName("text")
		private String text;

		@Expose
		@SerializedName("restaurant_id")
		private Integer restaurantId;

		@Expose
		@SerializedName("deep_index")
		private Integer deepIndex;

		@Expose
		@SerializedName("is_open_merchant_info")
		private int isOpenMerchantInfo;


		public boolean isOpen() {
			return isOpenMerchantInfo == 1;
		}

		public Integer getRestaurantId() {
			if (restaurantId == null) {
				restaurantId = -1;
			}
			return restaurantId;
		}

		public Integer getDeepIndex() {
			if (deepIndex == null) {
				deepIndex = -1;
			}
			return deepIndex;
		}


		public String getText() {
			return text;
		}
	}


	public static class Category {

		@Expose
		@SerializedName("image")
		private String image;

		@Expose
		@SerializedName("filters")
		private List<KeyValuePair> filters;

		@Expose
		@SerializedName("sorting")
		private List<KeyValuePair> sorting;

		@Expose
		@SerializedName("client_id")
		private String clientId;

		@Expose
		@SerializedName("id")
		private int id;

		@Expose
		@SerializedName("category")
		private String category;

		private boolean expanded;

		public String getClientId() {
			return clientId;
		}

		/**
		 * Sets only expanded; id stays 0, so by equals this object matches any other Category
		 * whose id is 0.
		 */
		public Category(final boolean expanded) {
			this.expanded = expanded;
		}

		/**
		 * Builds an id-only instance; because equals compares ids, it matches any parsed Category
		 * with that id, e.g. in List.indexOf.
		 */
		public Category(final int id) {
			this.id = id;
		}

		public Category(final int id, final String category) {
			this.id = id;
			this.category = category;
		}

		public int getId() {
			return id;
		}

		public String getCategory() {
			return category;
		}

		public boolean isExpanded() {
			return expanded;
		}

		public String getImage() {
			return image;
		}

		/**
		 * Compares id only, so Category(5, "A") equals Category(5, "B"); name, image and options
		 * are ignored.
		 */
		@Override
		public boolean equals(final Object o) {
			return o instanceof Category && ((Category) o).getId() == this.getId();
		}


		public List<KeyValuePair> getSorting() {
			return sorting;
		}

		public List<KeyValuePair> getFilters() {
			return filters;
		}
	}

	public static class KeyValuePair {

		@Expose
		@SerializedName("value")
		private String value;

		@Expose
		@SerializedName("key")
		private String key;

		/**
		 * Builds a key-only pair with a null value; because equals compares keys alone, it matches
		 * any pair with the same key in a list lookup.
		 */
		public KeyValuePair(final String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}

		@Override
		public boolean equals(final Object o) {
			return o instanceof KeyValuePair && ((KeyValuePair) o).getKey().equals(this.getKey());
		}
	}


	/**
	 * Maps one vendor; VendorMenuResponse reuses it as restaurant_info, so these getter defaults
	 * apply there too. marked and highlighted carry no JSON annotations and change through
	 * setters.
	 */
	public class Vendor {

		@Expose
		@SerializedName("restaurant_id")
		private Integer restaurantId;

		@Expose
		@SerializedName("name")
		private String name;

		@Expose
		@SerializedName("image")
		private String image;

		@Expose
		@SerializedName("minimum_order_amount")
		private double minimumOrderAmount;

		/**
		 * Boxed, so absence shows as null until getDeliveryAmountThreshold replaces it with 0.0.
		 */
		@Expose
		@SerializedName("delivery_amount_threshold")
		private Double deliveryAmountThreshold;

		@Expose
		@SerializedName("show_free_delivery_text")
		private Integer showFreeDeliveryText;

		@Expose
		@SerializedName("is_closed")
		private Integer closed;

		@Expose
		@SerializedName("is_available")
		private Integer available;

		@Expose
		@SerializedName("distance")
		private Double distance;

		@SerializedName("distance_text")
		private String distanceText;

		@Expose
		@SerializedName("cuisines")
		private List<String> cuisines;

		@Expose
		@SerializedName("delivery_time")
		private Integer deliveryTime;

		@Expose
		@SerializedName("min_delivery_time")
		private Integer minDeliveryTime;

		@Expose
		@SerializedName("opens_at")
		private String opensAt;

		@Expose
		@SerializedName("applicable_payment_mode")
		private Integer applicablePaymentMode;

		@Expose
		@SerializedName("pure_veg")
		private Integer pureVeg;

		@Expose
		@SerializedName("close_at")
		private String closeAt;

		@Expose
		@SerializedName("display_address")
		private String displayAddress;

		@Expose
		@SerializedName("address")
		private String address;

		@Expose
		@SerializedName("close_in_buffer")
		private Long closeInBuffer;


		@SerializedName("rating")
		private Double rating;

		@SerializedName("review_count")
		private long reviewCount;

		@Expose
		@SerializedName("delivery_time_text")
		private String deliveryTimeText;

		@Expose
		@SerializedName("min_order_text")
		private String minOrderText;

		@Expose
		@SerializedName("item_inactive_alert_text")
		private String itemInactiveAlertText;

		@SerializedName("rating_color")
		private String ratingColor;

		@Expose
		@SerializedName("contact_list")
		private String contactList;

		@Expose
		@SerializedName("restaurant_timings")
		private List<MenusResponse.RestaurantTiming> restaurantTimings;

		@Expose
		@SerializedName("is_open_merchant_info")
		private int isOpenMerchantInfo;

		@Expose
		@SerializedName("pay_mode")
		private int payMode;

		@Expose
		@SerializedName("order_mode")
		private int orderMode;

		@Expose
		@SerializedName("chat_mode")
		private int chatMode;

		@Expose
		@SerializedName("latitude")
		private double latitude;

		@Expose
		@SerializedName("longitude")
		private double longitude;

		@Expose
		@SerializedName("next_slot")
		private String nextSlot;

		@Expose
		@SerializedName("next_open_text")
		private String nextOpenText;

		@SerializedName("offer_text")
		private String offerText;

		/**
		 * Declared as Object because getOutOfRadius accepts either a number or a boolean here and
		 * normalises it to an int.
		 */
		@SerializedName("out_of_radius")
		private Object outOfRadius;

		private boolean marked;

		@SerializedName("out_of_radius_strip")
		private boolean outOfRadiusStrip;

		private boolean highlighted;

		/**
		 * Null becomes 4.0; otherwise rounds to one decimal, e.g. 4.26 gives Math.round(42.6) =
		 * 43, then 43 / 10 = 4.3, the double cast keeping the decimal.
		 */
		public Double getRating() {
			return rating == null ? 4D : (double) Math.round(rating * 10) / 10;
		}

		public long getReviewCount() {
			return reviewCount;
		}

		public boolean isOpen() {
			return isOpenMerchantInfo == 1;
		}

		public String getDistanceText() {
			return distanceText;
		}

		public boolean isHighlighted() {
			return highlighted;
		}

		public void setHighlighted(final boolean highlighted) {
			this.highlighted = highlighted;
		}

		public boolean isOutOfRadiusStrip() {
			return outOfRadiusStrip;
		}

		/**
		 * A number is truncated, e.g. 1.0 or 1.7 gives 1; true gives 1 and false 0; null, a string
		 * or any other type gives 0.
		 */
		public int getOutOfRadius() {
			if (outOfRadius instanceof Integer || outOfRadius instanceof Double) {
				return ((Number) outOfRadius).intValue();
			} else if (outOfRadius instanceof Boolean) {
				return ((boolean) outOfRadius) ? 1 : 0;
			} else {
				return 0;
			}
		}

		/**
		 * Like isPayEnabled, only a mode of exactly 1 enables it; any other value, including a
		 * missing key, is false.
		 */
		public boolean isChatEnabled() {
			return chatMode == 1;
		}

		public int getOrderMode() {
			return orderMode;
		}

		public boolean isPayEnabled() {
			return payMode == 1;
		}

		public String getNextSlot() {
			return nextSlot;
		}

		public String getOfferText() {
			return offerText;
		}

		public String getRatingColor() {
			return ratingColor;
		}

		public void setRating(final Double rating) {
			this.rating = rating;
		}

		public void setReviewCount(final long reviewCount) {
			this.reviewCount = reviewCount;
		}

		public Integer getRestaurantId() {
			return restaurantId;
		}

		public String getName() {
			return name;
		}

		public String getImage() {
			return image;
		}

		public double getMinimumOrderAmount() {
			return minimumOrderAmount;
		}

		public Integer getClosed() {
			return closed;
		}

		public void setClosed(final Integer closed) {
			this.closed = closed;
		}

		public Integer getAvailable() {
			return available;
		}

		public Double getDistance() {
			return distance;
		}

		public List<String> getCuisines() {
			return cuisines;
		}

		public Integer getDeliveryTime() {
			return deliveryTime;
		}

		public String getOpensAt() {
			return opensAt;
		}

		public Integer getMinDeliveryTime() {
			return minDeliveryTime;
		}

		public Integer getApplicablePaymentMode() {
			return applicablePaymentMode;
		}

		/**
		 * Null reads as 0 but, unlike the threshold getters, the default is not written back.
		 */
		public Integer getPureVeg() {
			return pureVeg != null ? pureVeg : 0;
		}

		public String getDisplayAddress() {
			return displayAddress;
		}

		public String getCloseAt() {
			return closeAt;
		}

		public Long getCloseInBuffer() {
			return closeInBuffer;
		}

		/**
		 * Writes 0.0 back into the field on first read, so the returned Double is never null.
		 */
		public Double getDeliveryAmountThreshold() {
			if (deliveryAmountThreshold == null) {
				deliveryAmountThreshold = 0D;
			}
			return deliveryAmountThreshold;
		}

		public Integer getShowFreeDeliveryText() {
			if (showFreeDeliveryText == null) {
				showFreeDeliveryText = 0;
			}
			return showFreeDeliveryText;
		}

		public String getDeliveryTimeText() {
			return deliveryTimeText;
		}

		public String getMinOrderText() {
			return minOrderText;
		}

		/**
		 * Falls back to the localized item_not_available string when the server sent no alert
		 * text; the Context is used only for that lookup.
		 */
		public String getItemInactiveAlertText(final Context context) {
			return (itemInactiveAlertText == null) ? context.getString(R.string.item_not_available) : itemInactiveAlertText;
		}


		public String getAddress() {
			return address;
		}

		public String getContactList() {
			return contactList;
		}

		/**
		 * Builds one 'start - end' line per timing, both formatted by DateOperations, then drops
		 * the trailing newline: two timings give 'S1 - E1\nS2 - E2'; a null or empty list gives an
		 * empty string.
		 */
		public String getTimingsText() {
			final StringBuilder timingsText = new StringBuilder();
			if (restaurantTimings != null) {
				for (MenusResponse.RestaurantTiming timing : restaurantTimings) {
					timingsText.append(DateOperations.convertYearDateTimeToNewFormat(timing.getStartTime(), true));
					timingsText.append(" - ");
					timingsText.append(DateOperations.convertYearDateTimeToNewFormat(timing.getEndTime(), true));
					timingsText.append("\n");
				}
			}
			//remove last '\n' character
			if (timingsText.length() > 1) {
				// Each entry adds at least ' - ' and a newline, so a non-empty builder always ends
				// in '\n' and removing the last character drops only that newline.
				return timingsText.toString().substring(0, timingsText.length() - 1);
			}
			return timingsText.toString();
		}

		public LatLng getLatLng() {
			return new LatLng(latitude, longitude);
		}

		public String getNextOpenText() {
			return nextOpenText;
		}

		public void setMarked(final boolean marked) {
			this.marked = marked;
		}

		public boolean isMarked() {
			return marked;
		}
	}

	public static class RestaurantTiming {

		@Expose
		@SerializedName("start_time")
		private String startTime;

		@Expose
		@SerializedName("end_time")
		private String endTime;

		public String getStartTime() {
			return startTime;
		}

		public String getEndTime() {
			return endTime;
		}
	}
}
