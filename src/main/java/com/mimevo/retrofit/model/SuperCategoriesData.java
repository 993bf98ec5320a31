/*
 * Wraps a response listing super categories, ads and delivery details, each parsed from JSON
 * through Gson field mappings. Super categories and ads are both lists of SuperCategory, and each
 * entry may carry a banner and a nested list of categories. The delivery info comes from the JSON
 * unless setDeliveryInfo rebuilds it from a DeliveryStore, which replaces the parsed object.
 */
package com.mimevo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SuperCategoriesData {

	@Expose
	@SerializedName("flag")
	private Integer flag;
	@Expose
	@SerializedName("message")
	private String message;
	/**
	 * Explicitly null, so getSuperCategories returns null when the key is missing, and callers
	 * must check before iterating.
	 */
	@Expose
	@SerializedName("super_categories")
	private List<SuperCategory> superCategories = null;
    @Expose
    @SerializedName("delivery_info")
    private DeliveryInfo deliveryInfo;

	@Expose
	@SerializedName("subscription_message")
	private String subscriptionMessage;

	/**
	 * Starts as an empty list, so an absent ads key gives an empty list rather than null.
	 */
	@Expose
	@SerializedName("ads")
	private List<SuperCategory> ads = new ArrayList<>();

	public Integer getFlag() {
		return flag;
	}

	public String getMessage() {
		return message;
	}

    /**
     * Static nested classes, so they hold no reference to an outer instance.
     */
    public static class SuperCategoryBanner implements Serializable {
        @Expose
        @SerializedName("banner_text")
        private String bannerText;
        @Expose
        @SerializedName("banner_text_color")
        private String bannerTextColor;
        @Expose
        @SerializedName("banner_color")
        private String bannerColor;

        public String getBannerText() {
            return bannerText;
        }

        public String getBannerTextColor() {
            return bannerTextColor;
        }

        public String getBannerColor() {
            return bannerColor;
        }
    }

	/**
	 * Serializable; as a static nested class it does not pull in the enclosing object.
	 */
	public static class SuperCategory implements Serializable{
		@Expose
		@SerializedName("super_category_id")
		private Integer superCategoryId;
		@Expose
		@SerializedName("super_category_name")
		private String superCategoryName;
		@Expose
		@SerializedName("super_category_image")
		private String superCategoryImage;
        @Expose
        @SerializedName("super_category_banner")
        private SuperCategoryBanner superCategoryBanner;
		/**
		 * Null when the key is absent, since no initializer is given.
		 */
		@Expose
		@SerializedName("categories")
		private List<Category> categories;
		@Expose
		@SerializedName("is_enabled")
		private Integer isEnabled;
		@Expose
		@SerializedName("image_url")
		private String imageUrl;
		@Expose
		@SerializedName("vendor_id")
		private Integer vendorId;
		/**
		 * Kept as a raw Integer and returned unchanged by getIsAd, so a missing key yields null
		 * and unboxing it would throw.
		 */
		@Expose
		@SerializedName("is_ad")
		private Integer isAd;

		@SerializedName("is_bulk_order")
		private int isBulkOrder;

		public boolean isBulkOrder() {
			return isBulkOrder > 0;
		}

		@SerializedName("bulk_order_cell_number")
		private String bulkOrderCellNumber;

		public String getBulkOrderCellNumber() {
			return bulkOrderCellNumber;
		}

		public Integer getSuperCategoryId() {
			return superCategoryId;
		}

		public String getSuperCategoryName() {
			return superCategoryName;
		}

		public String getSuperCategoryImage() {
			return superCategoryImage;
		}

        public SuperCategoryBanner getSuperCategoryBanner() {
            return superCategoryBanner;
        }

		public List<Category> getCategories() {
			return categories;
		}

		public Integer getIsEnabled() {
			return isEnabled;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public Integer getVendorId() {
			return vendorId;
		}

		public Integer getIsAd() {
			return isAd;
		}
	}

	public List<SuperCategory> getSuperCategories() {
		return superCategories;
	}

    public DeliveryInfo getDeliveryInfo() {
        return deliveryInfo;
    }


    /**
     * Builds a new DeliveryInfo and copies nine values from the store into it through its setters,
     * replacing any delivery_info parsed from JSON. The argument must be non-null, or the first
     * getter call throws.
     */
    public void setDeliveryInfo(DeliveryStore deliveryInfo) {
        this.deliveryInfo = new DeliveryInfo();
        this.deliveryInfo.setCityId(deliveryInfo.getCityId());
        this.deliveryInfo.setDeliveryCharges(deliveryInfo.getDeliveryCharges());
        this.deliveryInfo.setDynamicDeliveryCharges(deliveryInfo.getDynamicDeliveryCharges());
        this.deliveryInfo.setMinAmount(deliveryInfo.getMinAmount());
        this.deliveryInfo.setStoreId(deliveryInfo.getStoreId());
        this.deliveryInfo.setVendorAddress(deliveryInfo.getVendorAddress());
        this.deliveryInfo.setVendorId(deliveryInfo.getVendorId());
        this.deliveryInfo.setVendorName(deliveryInfo.getVendorName());
        this.deliveryInfo.setVendorPhone(deliveryInfo.getVendorPhone());
    }

	public List<SuperCategory> getAds() {
		return ads;
	}

	public String getSubscriptionMessage() {
		return subscriptionMessage;
	}
}
