/*
 * Represents one menu item from JSON together with the user's selections for it. Each ItemSelected
 * in itemSelectedList is one cart line with its own customisations and quantity, and
 * getTotalQuantity and getTotalPrice sum across these lines. calculateItemPrice adds chosen option
 * prices to the base price, getCustomizeItemSelected finds or creates a group selection inside a
 * line, and updateCustomizeText builds a readable summary by looking up this item's groups and
 * options through their id-based equals. The same class also stands for subcategory header rows,
 * flagged by isSubCategory, which changes how equals matches.
 */
package com.mimevo.retrofit.model.menus;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Item {

	@Expose
	@SerializedName("restaurant_item_id")
	private Integer restaurantItemId;
	@Expose
	@SerializedName("item_name")
	private String itemName;
	@Expose
	@SerializedName("item_details")
	private String itemDetails;
	@Expose
	@SerializedName("is_veg")
	private Integer isVeg;
	@Expose
	@SerializedName("taxes")
	private List<Tax> taxes = null;
	@Expose
	@SerializedName("customize_id_arr")
	private List<Integer> customizeIdArr = null;
	@Expose
	@SerializedName("customize_item")
	private List<CustomizeItem> customizeItems = null;
	@Expose
	@SerializedName("price")
	private Double price;

	@Expose
	@SerializedName("display_price")
	private String displayPrice;

	@Expose
	@SerializedName("is_active")
	private Integer isActive;

	@Expose
	@SerializedName("isSubCategory")
	private Integer isSubCategory;

	@Expose
	@SerializedName("subCategoryId")
	private int subCategoryId;

	@Expose
	@SerializedName("subCategoryPos")
	private Integer subCategoryPos;

	@Expose
	@SerializedName("itemPos")
	private Integer itemPos;

	@Expose
	@SerializedName("itemSelectedList")
	private List<ItemSelected> itemSelectedList;


	@Expose
	@SerializedName("categoryPos")
	private Integer categoryPos;


	/**
	 * No Gson annotations; starts false and changes through setEnabled.
	 */
	private Boolean enabled = false;

	@Expose
	@SerializedName("old_price")
	private Double oldPrice;

	@Expose
	@SerializedName("offer_text")
	private String offerText;

	@Expose
	@SerializedName("item_image")
	private String itemImage;

	@Expose
	@SerializedName("item_image_compressed")
	private String itemImageCompressed;

	/**
	 * Defaults to 1 when the key is missing, so isShowFoodType is true unless the JSON sends
	 * another value.
	 */
	@Expose
	@SerializedName("show_food_type")
	private int showFoodType = 1;

	public boolean isActive() {
		// A missing is_active counts as active; any value other than 1, such as 0 or 2, reads as
		// inactive.
		return isActive == null || isActive == 1;
	}

	public Integer getIsVeg() {
		return isVeg;
	}

	public Integer getRestaurantItemId() {
		return restaurantItemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public List<CustomizeItem> getCustomizeItems() {
		// Lazy empty list, kept on the item, so iteration in calculateItemPrice and
		// updateCustomizeText never meets null.
		if(customizeItems == null){
			customizeItems = new ArrayList<>();
		}
		return customizeItems;
	}

	public Integer getIsSubCategory() {
		if(isSubCategory == null){
			return 0;
		}
		return isSubCategory;
	}

	public void setIsSubCategory(Integer isSubCategory) {
		this.isSubCategory = isSubCategory;
	}

	public List<ItemSelected> getItemSelectedList() {
		if(itemSelectedList == null){
			itemSelectedList = new ArrayList<>();
		}
		return itemSelectedList;
	}

	public Double getPrice() {
		return price;
	}

	public List<Tax> getTaxes() {
		return taxes;
	}

	public String getItemDetails() {
		return itemDetails;
	}

	@Override
    public boolean equals(Object o) {
        if(o instanceof Item){
			if(!getIsSubCategory().equals(((Item) o).getIsSubCategory())){
				return false;
			}
			if(getIsSubCategory() == 1){
				// Subcategory header rows are matched by subCategoryId, and ordinary items by
				// restaurantItemId. Both items must have the same flag.
				return ((Item) o).subCategoryId == subCategoryId;
			}
			else {
				// Null ids are compared safely.
				return restaurantItemId == null ? ((Item) o).restaurantItemId == null
						: restaurantItemId.equals(((Item) o).restaurantItemId);
			}
        }
        return false;
    }

	public Integer getSubCategoryPos() {
		if(subCategoryPos == null){
			// -1 stands for no subcategory position and is stored back into the field.
			subCategoryPos = -1;
		}
		return subCategoryPos;
	}

	public void setSubCategoryPos(Integer subCategoryPos) {
		this.subCategoryPos = subCategoryPos;
	}

	public Integer getItemPos() {
		return itemPos;
	}

	public void setItemPos(Integer itemPos) {
		this.itemPos = itemPos;
	}

	/**
	 * Sums quantities over every cart line, giving 0 with no lines; lines of 2 and 3 give 5.
	 */
	public Integer getTotalQuantity(){
		int totalQuantity = 0;
		for(ItemSelected itemSelected : getItemSelectedList()){
			totalQuantity += itemSelected.getQuantity();
		}
		return totalQuantity;
	}

	/**
	 * Adds each line's unit price times its quantity, so lines of 2 × 150.0 and 1 × 80.0 give
	 * 380.0.
	 */
	public Double getTotalPrice(){
		double totalPrice = 0;
		for(ItemSelected itemSelected : getItemSelectedList()){
			totalPrice += itemSelected.getLineTotal();
		}
		return totalPrice;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public Integer getCategoryPos() {
		return categoryPos;
	}

	public void setCategoryPos(Integer categoryPos) {
		this.categoryPos = categoryPos;
	}

	public String getDisplayPrice() {
		return displayPrice;
	}

	/**
	 * Starts from the base price and, group by group, adds customizePrice of every option the line
	 * selected; price 200.0 with a 30.0 and a 20.0 option chosen gives 250.0. createList is false,
	 * so a group the line never touched yields a fresh probe with an empty option list, adds
	 * nothing and is not added to the line.
	 */
	public double calculateItemPrice(ItemSelected itemSelected){
		double itemPrice = getPrice();
		for(CustomizeItem customizeItem : getCustomizeItems()){
			CustomizeItemSelected customizeItemSelected = getCustomizeItemSelected(customizeItem, false, itemSelected);
			for(CustomizeOption customizeOption : customizeItem.getCustomizeOptions()){
				if(customizeItemSelected.getCustomizeOptions().contains(customizeOption.getCustomizeOptionId())){
					itemPrice += customizeOption.getCustomizePrice();
				}
			}
		}
		return itemPrice;
	}

	/**
	 * Builds a probe holding only the group id; its option list is null, so
	 * CustomizeItemSelected.equals falls back to comparing ids and indexOf finds the line's
	 * existing selection for that group. When none exists the probe is returned, and it is
	 * appended to the line only when createList is true, so later edits persist.
	 */
	public CustomizeItemSelected getCustomizeItemSelected(CustomizeItem customizeItem, boolean createList, ItemSelected itemSelected){
		CustomizeItemSelected customizeItemSelectedNew = new CustomizeItemSelected(customizeItem.getCustomizeId());
		int customizeItemIndex = itemSelected.getCustomizeItems().indexOf(customizeItemSelectedNew);
		if(customizeItemIndex > -1){
			customizeItemSelectedNew = itemSelected.getCustomizeItems().get(customizeItemIndex);
		}
		else{
			if(createList) {
				itemSelected.getCustomizeItems().add(customizeItemSelectedNew);
			}
		}
		return customizeItemSelectedNew;
	}

	public void updateCustomizeText(ItemSelected itemSelected){
		// Runs only when the line has no summary yet and has at least one group, so an existing
		// summary is never rebuilt; clear customizeText first to refresh it.
		if(TextUtils.isEmpty(itemSelected.getCustomizeText()) && itemSelected.getCustomizeItems().size() > 0){
			StringBuilder stringBuilder = new StringBuilder();
			for(CustomizeItemSelected customizeItemSelected : itemSelected.getCustomizeItems()){
				// A probe with only the id, matched by CustomizeItem.equals to reach the full
				// group and its name; groups not found on this item are skipped.
				CustomizeItem customizeItem = new CustomizeItem();
				customizeItem.setCustomizeId(customizeItemSelected.getCustomizeId());
				int index = getCustomizeItems().indexOf(customizeItem);
				if(index > -1){
					customizeItem = getCustomizeItems().get(index);
					StringBuilder options = new StringBuilder();
					for(Integer customizeOptionId : customizeItemSelected.getCustomizeOptions()){
						CustomizeOption customizeOption = new CustomizeOption();
						customizeOption.setCustomizeOptionId(customizeOptionId);
						// index is reused for the option lookup; selected ids with no matching
						// option are skipped silently.
						index = customizeItem.getCustomizeOptions().indexOf(customizeOption);
						if(index > -1){
							customizeOption = customizeItem.getCustomizeOptions().get(index);
							if(options.length() > 0) {
								options.append(", ");
							}
							options.append(customizeOption.getCustomizeOptionName());
						}
					}
					if(stringBuilder.length() > 0) {
						stringBuilder.append("\n");
					}
					// Each group becomes one line of name, colon and option names, so the text
					// reads like Size: Large followed on the next line by Toppings: Olives,
					// Cheese; a group with no matched options still gets its name and colon.
					stringBuilder.append(customizeItem.getCustomizeItemName());
					stringBuilder.append(": ").append(options);
				}
			}
			itemSelected.setCustomizeText(stringBuilder.toString());
		}

	}

	public Double getOldPrice() {
		return oldPrice;
	}

	public String getOfferText() {
		return offerText;
	}

	public String getItemImage() {
		return itemImage;
	}

	public String getItemImageCompressed() {
		return itemImageCompressed;
	}

	public boolean isShowFoodType() {
		return showFoodType == 1;
	}
}
