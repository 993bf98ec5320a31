/*
 * One cart line for a menu item: the item id, the chosen customisation groups, quantity, unit
 * price and a cached summary text. Each JSON key accepts two spellings through alternate names.
 * Two lines are equal when they share an item id and hold the same group selections, so indexOf or
 * contains can find an existing line with identical choices, while different choices stay separate
 * lines.
 */
package com.mimevo.retrofit.model.menus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ItemSelected {

	@Expose
	@SerializedName(value = "restaurant_item_id", alternate = "item_id")
	private Integer itemId;
	@Expose
	@SerializedName(value = "customize_items", alternate = "customisations_json")
	private List<CustomizeItemSelected> customizeItems;
	@Expose
	@SerializedName(value = "quantity", alternate = "item_quantity")
	private Integer quantity;

	@Expose
	@SerializedName(value = "totalPrice", alternate = "item_amount")
	private Double totalPrice;

	/**
	 * Filled by Item.updateCustomizeText, which leaves it alone once it is non-empty.
	 */
	@Expose
	@SerializedName("customizeText")
	private String customizeText;

	public Integer getItemId() {
		return itemId;
	}

	public void setItemId(Integer itemId) {
		this.itemId = itemId;
	}

	public List<CustomizeItemSelected> getCustomizeItems() {
		if(customizeItems == null){
			customizeItems = new ArrayList<>();
		}
		return customizeItems;
	}

	@Override
	public boolean equals(Object o) {
		if(o instanceof ItemSelected){
			ItemSelected newItemSelected = (ItemSelected)o;
			if(newItemSelected.itemId.equals(itemId)){
				// A size check then containment means group order does not matter; each contains
				// call uses CustomizeItemSelected.equals, which also compares option ids.
				if(newItemSelected.getCustomizeItems().size() != getCustomizeItems().size()){
					return false;
				}
				for(CustomizeItemSelected customizeItemSelected : newItemSelected.getCustomizeItems()){
					if(!getCustomizeItems().contains(customizeItemSelected)){
						return false;
					}
				}
				return true;
			}
			return false;

		}
		return false;
	}

	@Override
	public int hashCode() {
		// Based on the item id only, so lines that are equal regardless of customisation order hash alike.
		return itemId == null ? 0 : itemId.hashCode();
	}

	public Integer getQuantity() {
		// A missing quantity reads as 0 and is stored back into the field.
		if(quantity == null){
			quantity = 0;
		}
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	/**
	 * Unit price times quantity, so 150.0 with quantity 2 gives 300.0; Item.getTotalPrice sums
	 * this over all lines.
	 */
	public Double getLineTotal() {
		return totalPrice * quantity;
	}

	public void setTotalPrice(Double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public Double getTotalPrice() {
		return totalPrice;
	}

	public String getCustomizeText() {
		return customizeText;
	}

	public void setCustomizeText(String customizeText) {
		this.customizeText = customizeText;
	}
}
