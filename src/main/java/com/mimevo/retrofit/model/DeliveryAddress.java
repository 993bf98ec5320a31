/*
 * Holds one delivery address whose coordinates are kept as strings, and defines equality so that
 * two entries match when their names agree ignoring case and their coordinates parse to the same
 * numbers. hashCode uses only the parsed coordinates, so equal objects land in the same hash
 * bucket.
 */
package com.mimevo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliveryAddress {

    @Expose
    @SerializedName(value = "last_address")
    private String lastAddress;

    @Expose
    @SerializedName(value = "delivery_latitude")
    private String deliveryLatitude;

    @Expose
    @SerializedName(value = "delivery_longitude")
    private String deliveryLongitude;

    public String getLastAddress() {
        return lastAddress;
    }

    public void setLastAddress(String lastAddress) {
        this.lastAddress = lastAddress;
    }

    public void setDeliveryLatitude(String deliveryLatitude) {
        this.deliveryLatitude = deliveryLatitude;
    }

    public void setDeliveryLongitude(String deliveryLongitude) {
        this.deliveryLongitude = deliveryLongitude;
    }

    @Override
    public boolean equals(Object obj) {
        try {
            // Any failure inside the try gives false: a null or non-address argument, a null name
            // on the other object, or a coordinate that is null or not a number.
            DeliveryAddress deliveryAddress = (DeliveryAddress) obj;
            // Coordinates are compared as parsed doubles, so "12.50" and "12.5" match.
            if (deliveryAddress.getLastAddress().equalsIgnoreCase(lastAddress) &&
                    Double.compare(Double.parseDouble(deliveryAddress.deliveryLatitude), Double.parseDouble(deliveryLatitude)) == 0 &&
                    Double.compare(Double.parseDouble(deliveryAddress.deliveryLongitude), Double.parseDouble(deliveryLongitude)) == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Built from the parsed coordinates only, so it agrees with {@link #equals(Object)}.
     */
    @Override
    public int hashCode() {
        try {
            return 31 * Double.valueOf(deliveryLatitude).hashCode() + Double.valueOf(deliveryLongitude).hashCode();
        } catch (Exception e) {
            return 0;
        }
    }
}
