/*
 * Holds one option inside a customisation group: id, name and extra price, plus integer flags and
 * a position that read as 0 when absent. Equality by customizeOptionId lets
 * Item.updateCustomizeText look up the full option from a bare instance holding only the id, and
 * Item.calculateItemPrice adds customizePrice for each option whose id the cart line selected.
 */
package com.mimevo.retrofit.model.menus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomizeOption {

	@Expose
	@SerializedName("customize_option_id")
	private Integer customizeOptionId;
	@Expose
	@SerializedName("customize_option_name")
	private String customizeOptionName;
	/**
	 * Must be non-null for any option a cart line selects, since Item.calculateItemPrice unboxes
	 * it when adding to the base price.
	 */
	@Expose
	@SerializedName("customize_price")
	private Double customizePrice;

	@Expose
	@SerializedName("isCustomizeItem")
	private Integer isCustomizeItem;

	@Expose
	@SerializedName("customizeItemPos")
	private Integer customizeItemPos;

	@Expose
	@SerializedName("isItem")
	private Integer isItem;

	@Expose
	@SerializedName("isMultiSelect")
	private Integer isMultiSelect;

	public String getCustomizeOptionName() {
		return customizeOptionName;
	}

	public Double getCustomizePrice() {
		return customizePrice;
	}

	public Integer getCustomizeOptionId() {
		return customizeOptionId;
	}

	public void setCustomizeOptionId(Integer customizeOptionId) {
		this.customizeOptionId = customizeOptionId;
	}

	@Override
	public boolean equals(Object o) {
		if(o instanceof CustomizeOption){
			return ((CustomizeOption) o).customizeOptionId.equals(customizeOptionId);
		}
		return false;
	}


	public Integer getIsCustomizeItem() {
		// Unlike CustomizeItem.getIsCheckBox, these getters store the 0 default into the field, so
		// a later Gson serialization writes 0 instead of omitting the key as it does for null
		// fields.
		if(isCustomizeItem == null){
			isCustomizeItem = 0;
		}
		return isCustomizeItem;
	}

	public void setIsCustomizeItem(Integer isCustomizeItem) {
		this.isCustomizeItem = isCustomizeItem;
	}

	public Integer getIsItem() {
		if(isItem == null){
			isItem = 0;
		}
		return isItem;
	}

	public void setIsItem(Integer isItem) {
		this.isItem = isItem;
	}

	public Integer getIsMultiSelect() {
		if(isMultiSelect == null){
			isMultiSelect = 0;
		}
		return isMultiSelect;
	}

	public void setIsMultiSelect(Integer isMultiSelect) {
		this.isMultiSelect = isMultiSelect;
	}

	public Integer getCustomizeItemPos() {
		if(customizeItemPos == null){
			customizeItemPos = 0;
		}
		return customizeItemPos;
	}

	public void setCustomizeItemPos(Integer customizeItemPos) {
		this.customizeItemPos = customizeItemPos;
	}
}
