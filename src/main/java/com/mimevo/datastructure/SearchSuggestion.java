package com.mimevo.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A search suggestion of the restaurant and store search: the text shown, and the store,
 * category, subcategory and item it points to. An id the server leaves out reads as -1. When
 * showRestaurantDirectly is 1, picking the suggestion opens the store's menu at that place.
 */
public class SearchSuggestion {

	@Expose
	@SerializedName(value = "line_1")
	private String line1;
	@Expose
	@SerializedName(value = "restaurant_id")
	private Integer restaurantId;
	@Expose
	@SerializedName(value = "category_id")
	private Integer categoryId;
	@Expose
	@SerializedName(value = "sub_category_id")
	private Integer subCategoryId;
	@Expose
	@SerializedName(value = "restaurant_item_id")
	private Integer restaurantItemId;
	@Expose
	@SerializedName(value = "show_restaurant_directly")
	private int showRestaurantDirectly;

	public String getLine1() {
		return line1;
	}

	public int getRestaurantId() {
		return restaurantId == null ? -1 : restaurantId;
	}

	public int getCategoryId() {
		return categoryId == null ? -1 : categoryId;
	}

	public int getSubCategoryId() {
		return subCategoryId == null ? -1 : subCategoryId;
	}

	public int getRestaurantItemId() {
		return restaurantItemId == null ? -1 : restaurantItemId;
	}

	public int getShowRestaurantDirectly() {
		return showRestaurantDirectly;
	}
}
