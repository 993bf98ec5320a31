/*
 * Maps the server response for one vendor's menu: status flag and message, support contact,
 * promotion text, categories, charges, review images and the vendor itself. The vendor reuses
 * MenusResponse.Vendor, so its rating, threshold and timings getters behave as they do in
 * listings.
 */
package com.mimevo.retrofit.model.menus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VendorMenuResponse {

	@Expose
	@SerializedName("flag")
	private Integer flag;
	@Expose
	@SerializedName("message")
	private String message;
	@Expose
	@SerializedName("support_contact")
	private String supportContact;

	@Expose
	@SerializedName("promotion_info")
	private MenusPromotionInfo promotionInfo;

	/**
	 * Explicitly null and without a fallback: if the key is absent, getCategories and getCharges
	 * return null.
	 */
	@Expose
	@SerializedName("categories")
	private List<Category> categories = null;
	@Expose
	@SerializedName("charges")
	private List<Charges> charges = null;

	@Expose
	@SerializedName("restaurant_info")
	private MenusResponse.Vendor restaurantInfo;

	@Expose
	@SerializedName("images_list")
	private ArrayList<FetchFeedbackResponse.ReviewImage> imagesList;

	public ArrayList<FetchFeedbackResponse.ReviewImage> getImagesList() {
		return imagesList;
	}

	public MenusPromotionInfo getPromotionInfo() {
		return promotionInfo;
	}

	public Integer getFlag() {
		return flag;
	}

	public String getMessage() {
		return message;
	}

	public List<Category> getCategories() {
		return categories;
	}

	/**
	 * Replaces the parsed list wholesale; getCategories then returns this same list object.
	 */
	public void setCategories(final List<Category> categories) {
		this.categories = categories;
	}

	public String getSupportContact() {
		return supportContact;
	}

	public List<Charges> getCharges() {
		return charges;
	}

	public void setCharges(final List<Charges> charges) {
		this.charges = charges;
	}

	public MenusResponse.Vendor getRestaurantInfo() {
		return restaurantInfo;
	}

	public class MenusPromotionInfo {

		@SerializedName("promotion_text")
		private String promotionText;

		@SerializedName("promotion_tnc")
		private String promotionTnc;

		public String getPromotionText() {
			return promotionText;
		}

		public String getPromotionTnc() {
			return promotionTnc;
		}
	}
}
