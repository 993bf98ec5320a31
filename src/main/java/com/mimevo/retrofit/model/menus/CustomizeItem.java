/*
 * Models one customisation group of an item, with its id, name, available options and a checkbox
 * flag, filled by Gson. Equality by customizeId lets Item.updateCustomizeText build a bare
 * instance with only the id set and find the full group through indexOf.
 */
package com.mimevo.retrofit.model.menus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CustomizeItem {

	@Expose
	@SerializedName("customize_id")
	private Integer customizeId;
	@Expose
	@SerializedName("customize_item_name")
	private String customizeItemName;
	@Expose
	@SerializedName("customize_options")
	private List<CustomizeOption> customizeOptions = null;

	@Expose
	@SerializedName("is_check_box")
	private Integer isCheckBox;

	public Integer getCustomizeId() {
		return customizeId;
	}

	public void setCustomizeId(Integer customizeId) {
		this.customizeId = customizeId;
	}

	public String getCustomizeItemName() {
		return customizeItemName;
	}

	public List<CustomizeOption> getCustomizeOptions() {
		// Created lazily so loops over the options never see null; the new list is kept and
		// returned on later calls.
		if(customizeOptions == null){
			customizeOptions = new ArrayList<>();
		}
		return customizeOptions;
	}

	public Integer getIsCheckBox() {
		// A missing flag reads as 0 without changing the stored field.
		if(isCheckBox == null){
			return 0;
		}
		return isCheckBox;
	}

	@Override
	public boolean equals(Object o) {
		if(o instanceof CustomizeItem){
			return ((CustomizeItem) o).customizeId.equals(customizeId);
		}
		return false;
	}
}
