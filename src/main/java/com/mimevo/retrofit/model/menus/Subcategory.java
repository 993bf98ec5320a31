/*
 * Maps a JSON subcategory (id, name, items) and makes two instances equal exactly when their ids
 * match, null included.
 */
package com.mimevo.retrofit.model.menus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Subcategory {

	@SerializedName("subcategory_id")
	@Expose
	private Integer subcategoryId;
	@SerializedName("subcategory_name")
	@Expose
	private String subcategoryName;
	/**
	 * Stays null when the key is absent; getItems returns it without a default.
	 */
	@SerializedName("items")
	@Expose
	private List<Item> items = null;

	public Integer getSubcategoryId() {
		return subcategoryId;
	}

	public String getSubcategoryName() {
		return subcategoryName;
	}

	public List<Item> getItems() {
		return items;
	}

	@Override
	public boolean equals(Object obj) {
		// Ids are compared null-safely. hashCode is consistent with this method.
		if(obj instanceof Subcategory){
			Integer otherId = ((Subcategory)obj).subcategoryId;
			// For example ids 3 and 3 are equal, 3 and null are not, and two null ids are equal.
			return otherId == null ? this.subcategoryId == null : otherId.equals(this.subcategoryId);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return subcategoryId == null ? 0 : subcategoryId.hashCode();
	}


}
