/*
 * Wraps a single id read from JSON, as held in the options list of CustomizeItemSelected.
 */
package com.mimevo.retrofit.model.menus;

import com.google.gson.annotations.SerializedName;

public class CustomiseOptionsId {
	@SerializedName("id")
	private Integer id;

	public Integer getId() {
		return id;
	}

}
