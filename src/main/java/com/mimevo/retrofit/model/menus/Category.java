/*
 * Holds one menu category read from JSON by Gson: its id, name, nested subcategories and items,
 * plus a display position and a veg item count set through the constructor or setters. Equality
 * and hashing use the category id alone, so two instances with the same id are interchangeable in
 * lists and hash-based collections whatever their names or positions.
 */
package com.mimevo.retrofit.model.menus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Category {

	@Expose
	@SerializedName("category_id")
	private Integer categoryId;
	@Expose
	@SerializedName("category_name")
	private String categoryName;
	@Expose
	@SerializedName("subcategories")
	private List<Subcategory> subcategories = null;
	@Expose
	@SerializedName("items")
	private List<Item> items = null;

	@SerializedName("categoryPos")
	private int categoryPos = 0;

	@SerializedName("vegItemsCount")
	private int vegItemsCount = 0;

	public Category(Integer categoryId, String categoryName, int categoryPos){
		this.categoryId = categoryId;
		this.categoryName = categoryName;
		this.categoryPos = categoryPos;
	}

    public Integer getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<Subcategory> getSubcategories() {
        return subcategories;
    }

    public List<Item> getItems() {
        return items;
    }

	@Override
	public boolean equals(Object o) {
		if(o instanceof Category){
			// Ids are compared null-safely. hashCode is consistent with this method.
			Integer otherId = ((Category) o).categoryId;
			return otherId == null ? categoryId == null : otherId.equals(categoryId);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return categoryId == null ? 0 : categoryId.hashCode();
	}

    public int getCategoryPos() {
        return categoryPos;
    }

    public void setCategoryPos(int categoryPos) {
        this.categoryPos = categoryPos;
    }

	public int getVegItemsCount() {
		return vegItemsCount;
	}

	public void setVegItemsCount(int vegItemsCount) {
		this.vegItemsCount = vegItemsCount;
	}
}
