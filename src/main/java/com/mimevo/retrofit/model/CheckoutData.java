/*
 * Carries the checkout details read from JSON: the last used address with its id and type, the
 * available delivery slots and the saved delivery addresses.
 */
package com.mimevo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CheckoutData {

    @Expose
    @SerializedName(value = "last_address_id")
    private Integer lastAddressId;

    @Expose
    @SerializedName(value = "last_address_type")
    private String lastAddressType;

    @Expose
    @SerializedName(value = "last_address")
    private String lastAddress;

    /**
     * Neither list has an initializer, so each is null when its key is absent, and callers must
     * check before iterating.
     */
    @Expose
    @SerializedName(value = "delivery_slots")
    private List<DeliverySlot> deliverySlots;

    @Expose
    @SerializedName(value = "delivery_addresses")
    private List<DeliveryAddress> deliveryAddresses;


    public String getLastAddress() {
        return lastAddress;
    }

    public List<DeliverySlot> getDeliverySlots() {
        return deliverySlots;
    }

    public List<DeliveryAddress> getDeliveryAddresses() {
        return deliveryAddresses;
    }

    public Integer getLastAddressId() {
        return lastAddressId;
    }

    /**
     * The id and type setters let callers overwrite the last used address after parsing.
     */
    public void setLastAddressId(Integer lastAddressId) {
        this.lastAddressId = lastAddressId;
    }

    public void setLastAddressType(String lastAddressType) {
        this.lastAddressType = lastAddressType;
    }
}
