/*
 * Holds one product category as Gson parses it from JSON: its name and group id, its sub-items,
 * and an optional banner with an integer flag about showing it. The banner's images and
 * description sit in the nested CategoryBanner type.
 */
package com.mimevo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Category {

	@Expose
	@SerializedName(value = "current_group_id")
	private Integer currentGroupId;

	@Expose
	@SerializedName(value = "category_name")
	private String categoryName;

	/**
	 * Stays 0 when the key is missing from the JSON, so an absent flag reads as 0 rather than
	 * null.
	 */
	@Expose
	@SerializedName(value = "show_category_banner")
	private Integer showCategoryBanner = 0;

	@Expose
	@SerializedName(value = "category_banner")
	private CategoryBanner categoryBanner = null;

	/**
	 * Starts as an empty list, so an absent key gives an empty list rather than null; the getter
	 * returns this list itself, not a copy.
	 */
	@Expose
	@SerializedName(value = "sub_items")
	private List<SubItem> subItems = new ArrayList<>();

	public Integer getCurrentGroupId() {
		return currentGroupId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public List<SubItem> getSubItems() {
		return subItems;
	}

    public Integer getShowCategoryBanner() {
        return showCategoryBanner;
    }

	public CategoryBanner getCategoryBanner() {
		return categoryBanner;
	}

	public class CategoryBanner {
		@Expose
		@SerializedName(value = "small_image")
		private String smallImage;

		@Expose
		@SerializedName(value = "large_image")
		private String largeImage;

		@Expose
		@SerializedName(value = "description")
		private String description;

		public String getSmallImage() {
			return smallImage;
		}

		public String getLargeImage() {
			return largeImage;
		}

		public String getDescription() {
			return description;
		}
	}
}
