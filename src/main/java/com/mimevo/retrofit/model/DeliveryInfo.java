/*
 * Holds the delivery pricing and vendor details read from JSON, and works out the delivery charge
 * for a purchase. computeDeliveryCharge picks the before-threshold charge, the normal charge or
 * zero, based on the delivery type and on the purchase amount compared with the minimum amount.
 * The vendor and store fields are only written through setters here.
 */
package com.mimevo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliveryInfo {

    @Expose
    @SerializedName(value = "delivery_charges")
    private Double deliveryCharges;

    @Expose
    @SerializedName(value = "min_amount")
    private Double minAmount;

    @Expose
    @SerializedName(value = "delivery_charges_before_threshold")
    private Double deliveryChargesBeforeThreshold;

    @Expose
    @SerializedName(value = "dynamic_delivery_charges")
    private Integer dynamicDeliveryCharges;

    /**
     * This key is camelCase, unlike the other keys, and it must match the JSON exactly.
     */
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

    public Double getDeliveryCharges() {
        return deliveryCharges;
    }

    public void setDeliveryCharges(Double deliveryCharges) {
        this.deliveryCharges = deliveryCharges;
    }

    public Double getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(Double minAmount) {
        this.minAmount = minAmount;
    }

    public Double getDeliveryChargesBeforeThreshold() {
        return deliveryChargesBeforeThreshold;
    }

    public Integer getCityId() {
        return cityId;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    /**
     * Replaces a missing value with 0 and stores it, so the field itself holds 0 after the first
     * call.
     */
    public Integer getDynamicDeliveryCharges() {
        if(dynamicDeliveryCharges == null){
            dynamicDeliveryCharges = 0;
        }
        return dynamicDeliveryCharges;
    }

    public void setDynamicDeliveryCharges(Integer dynamicDeliveryCharges) {
        this.dynamicDeliveryCharges = dynamicDeliveryCharges;
    }

    public void setVendorId(Integer vendorId) {
        this.vendorId = vendorId;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public void setVendorAddress(String vendorAddress) {
        this.vendorAddress = vendorAddress;
    }

    public void setVendorPhone(String vendorPhone) {
        this.vendorPhone = vendorPhone;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    /**
     * The charge fields that the chosen branch uses must be non-null, because they are unboxed or
     * dereferenced without a check.
     */
    public Double computeDeliveryCharge(int deliveryType, double purchaseAmount){
        // delivery types 4 and 8 always use the charge before threshold
        if(deliveryType == 4 || deliveryType == 8){
            return getDeliveryChargesBeforeThreshold().doubleValue();
        }
        // otherwise charge only below the minimum amount
        else{
            // The test is strict: with a minimum of 200, a purchase of 199.99 pays the delivery
            // charge and a purchase of exactly 200 pays nothing.
            if(purchaseAmount < getMinAmount()){
                return getDeliveryCharges().doubleValue();
            } else{
                return 0d;
            }
        }
    }

}
