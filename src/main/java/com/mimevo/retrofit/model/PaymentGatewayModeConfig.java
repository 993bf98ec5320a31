/*
 * Holds the UPI handle read from the "upi_handle" JSON key.
 */
package com.mimevo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentGatewayModeConfig {

    @Expose
    @SerializedName(value = "upi_handle")
    private String upiHandle;

    public String getUpiHandle() {
        return upiHandle;
    }
}
