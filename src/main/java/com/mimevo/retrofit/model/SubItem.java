/*
 * Describes one sellable item as parsed from JSON, plus client-side fields for selection, chosen
 * quantity and like state that setters change after parsing. Several getters supply fallbacks for
 * missing values: price becomes 0 and is stored, veg reads as 1 and selected quantity as 0. These
 * fallbacks let the price comparators sort items without null checks. The class is Serializable
 * and Cloneable, so an item can be copied before its quantity or selection is changed.
 */
package com.mimevo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubItem implements Serializable, Cloneable {
	@Expose
	@SerializedName("sub_item_id")
	private Integer subItemId;
	@Expose
	@SerializedName("sub_item_name")
	private String subItemName;
	@Expose
	@SerializedName("sub_item_image")
	private String subItemImage;
	@Expose
	@SerializedName("base_unit")
	private String baseUnit;
	@Expose
	@SerializedName("price")
	private Double price;
	@Expose
	@SerializedName("actual_price")
	private Double actualPrice;
	@Expose
	@SerializedName("old_price")
	private String oldPrice;
	@Expose
	@SerializedName("stock")
	private Integer stock;
	@Expose
	@SerializedName("priority_id")
	private Integer priorityId;
	@Expose
	@SerializedName("banner_text")
	private String bannerText;
	@Expose
	@SerializedName("banner_text_color")
	private String bannerTextColor;
	@Expose
	@SerializedName("banner_color")
	private String bannerColor;
	@Expose
	@SerializedName("offer_text")
	private String offerText;
	@Expose
	@SerializedName("item_large_desc")
	private String itemLargeDesc;
	@Expose
	@SerializedName("is_veg")
	private Integer isVeg;
	@Expose
	@SerializedName("group_id")
	private Integer groupId;
	@Expose
	@SerializedName("order_start")
	private String orderStart;
	@Expose
	@SerializedName("order_end")
	private String orderEnd;
	@Expose
	@SerializedName("vendor_id")
	private Integer vendorId;
	@Expose
	@SerializedName("vendor_name")
	private String vendorName;
	@Expose
	@SerializedName("can_order")
	private Integer canOrder;
	/**
	 * Unlike the other keys this one is camelCase, so the JSON must use exactly
	 * subItemQuantitySelected for the field to be filled.
	 */
	@Expose
	@SerializedName("subItemQuantitySelected")
	private Integer quantitySelected;
	@Expose
	@SerializedName("earliest_delivery_message")
	private String earliestDeliveryMessage;

	/**
	 * Parsed as a double but read as an int through getLikeCount, which truncates, e.g. 12.7
	 * becomes 12.
	 */
	@Expose
	@SerializedName("like_count")
	private double likeCount;

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Has no serialization annotations, but Java serialization still writes it because it is not
	 * transient.
	 */
	private boolean selected;

	/**
	 * Held as an int to match the JSON number. setLikedByUser maps true to 1 and false to 0, and
	 * isLikedByUser treats any value above 0 as liked.
	 */
	@Expose
	@SerializedName("is_liked_by_user")
	private int likedByUser;

	public void setLikedByUser(boolean likedByUser) {
		this.likedByUser = likedByUser ? 1 : 0;
	}

	public Integer getCanOrder() {
		return canOrder;
	}

	public Integer getSubItemId() {
		return subItemId;
	}

	public String getSubItemName() {
		return subItemName;
	}

	public void setSubItemName(String subItemName) {
		this.subItemName = subItemName;
	}

	public String getSubItemImage() {
		return subItemImage;
	}

	public void setSubItemImage(String subItemImage) {
		this.subItemImage = subItemImage;
	}

	public String getBaseUnit() {
		return baseUnit;
	}

    /**
     * Writes 0 back into the field when price is null, so the returned Double always unboxes
     * safely for Double.compare.
     */
    public Double getPrice() {
		if(price == null){
			price = 0d;
		}
        return price;
    }

	public void setPrice(Double price) {
		this.price = price;
	}

	public String getOldPrice() {
        return oldPrice;
    }

    public Integer getStock() {
        return stock;
    }

    public Integer getPriorityId() {
        return priorityId;
    }

    public String getBannerText() {
        return bannerText;
    }



	public String getBannerTextColor() {
		return bannerTextColor;
	}

	public String getBannerColor() {
        return bannerColor;
    }

	public String getOfferText() {
        return offerText;
    }

	public String getItemLargeDesc() {
        return itemLargeDesc;
    }

    public Integer getIsVeg() {
		// Falls back to 1 without storing it, so an item with no is_veg key reads as 1.
		if(isVeg == null) return 1;
		return isVeg;
    }


	public Integer getGroupId() {
        return groupId;
    }

	public String getOrderStart() {
        return orderStart;
    }

	public String getOrderEnd() {
        return orderEnd;
    }

	public Integer getVendorId() {
		return vendorId;
	}

	public String getVendorName() {
		return vendorName;
	}

	public Integer getQuantitySelected() {
		// An absent quantity reads as 0; the field itself stays null until setQuantitySelected is
		// called.
		if(quantitySelected == null) return 0;
		return quantitySelected;
	}

	public void setQuantitySelected(Integer quantitySelected) {
		this.quantitySelected = quantitySelected;
	}

	@Expose
	@SerializedName("sub_item_desc")
	private String subItemDesc = "";


	public String getSubItemDesc() {
		return subItemDesc;
	}

	@Expose
	@SerializedName("delivery_time_text")
	private String deliveryTimeText;

	public String getDeliveryTimeText() {
		return deliveryTimeText;
	}

	public String getEarliestDeliveryMessage() {
		return earliestDeliveryMessage;
	}

	public Double getActualPrice() {
		return actualPrice;
	}

	public int getLikeCount() {
		return (int)likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public boolean isLikedByUser() {
		return likedByUser > 0;
	}

	/**
	 * Object.clone copies each field value into a new SubItem. The wrapper and String fields are
	 * immutable, so reassigning a field on the copy leaves the original unchanged.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
