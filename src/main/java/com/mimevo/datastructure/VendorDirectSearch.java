package com.mimevo.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A search hit that opens one store's menu at a given place: the store, and the category,
 * subcategory and item to scroll to, -1 where there is none. The server lists them under "items"
 * of the search reply; a picked suggestion is turned into one on the client.
 */
public class VendorDirectSearch {

	@Expose
	@SerializedName(value = "restaurant_id")
	private int restaurantId = -1;
	@Expose
	@SerializedName(value = "category_id")
	private int categoryId = -1;
	@Expose
	@SerializedName(value = "sub_category_id")
	private int subCategoryId = -1;
	@Expose
	@SerializedName(value = "restaurant_item_id")
	private int restaurantItemId = -1;
	@Expose
	@SerializedName(value = "item_name")
	private String itemName;
	@Expose
	@SerializedName(value = "restaurant_name")
	private String restaurantName;

	/** Name of the matched item, null for a picked suggestion. */
	public String getItemName() {
		return itemName;
	}

	/** Name of the store the item belongs to, null for a picked suggestion. */
	public String getRestaurantName() {
		return restaurantName;
	}

	public int getRestaurantId() {
		return restaurantId;
	}

	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getSubCategoryId() {
		return subCategoryId;
	}

	public void setSubCategoryId(int subCategoryId) {
		this.subCategoryId = subCategoryId;
	}

	public int getRestaurantItemId() {
		return restaurantItemId;
	}

	public void setRestaurantItemId(int restaurantItemId) {
		this.restaurantItemId = restaurantItemId;
	}
}
