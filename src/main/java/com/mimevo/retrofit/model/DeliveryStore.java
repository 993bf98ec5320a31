/*
 * Describes one store that can deliver, as read from JSON: its vendor contact details, city and
 * store ids, delivery charge, two minimum amounts and a selection flag. Only the selection flag
 * can be changed after parsing, through its setter.
 */
package com.mimevo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliveryStore {

    @Expose
    @SerializedName(value = "delivery_charges")
    private Double deliveryCharges;

    @Expose
    @SerializedName(value = "min_amount")
    private Double minAmount;

    @Expose
    @SerializedName(value = "dynamic_delivery_charges")
    private Integer dynamicDeliveryCharges;

    @Expose
    @SerializedName(value = "cityId")
    private Integer cityId;

    @Expose
    @SerializedName(value = "vendor_id")
    private Integer vendorId;

    @Expose
    @SerializedName(value = "vendor_name")
    private String vendorName;

    @Expose
    @SerializedName(value = "vendor_address")
    private String vendorAddress;

    @Expose
    @SerializedName(value = "vendor_phone")
    private String vendorPhone;

    @Expose
    @SerializedName(value = "store_id")
    private Integer storeId;

    /**
     * An Integer flag that setIsSelected writes back, so a caller can mark a store after parsing.
     */
    @Expose
    @SerializedName(value = "is_selected")
    private Integer isSelected;

    /**
     * This is a primitive double, so it reads 0.0 when the key is absent, and it comes from a
     * different key than min_amount.
     */
    @Expose
    @SerializedName(value = "min_order_amount")
    private double minOrderAmount;

    public Integer getVendorId() {
        return vendorId;
    }

    public String getVendorName() {
        return vendorName;
    }

    public String getVendorAddress() {
        return vendorAddress;
    }

    public String getVendorPhone() {
        return vendorPhone;
    }

    public Integer getCityId() {
        return cityId;
    }

    public Integer getStoreId() {
        return storeId;
    }

    public Double getDeliveryCharges() {
        return deliveryCharges;
    }

    public Double getMinAmount() {
        return minAmount;
    }

    /**
     * Unlike in DeliveryInfo, this getter returns the raw value, so it is null when the key is
     * absent.
     */
    public Integer getDynamicDeliveryCharges() {
        return dynamicDeliveryCharges;
    }

    public Integer getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Integer selected) {
        isSelected = selected;
    }

    public double getMinOrderAmount() {
        return minOrderAmount;
    }
}
