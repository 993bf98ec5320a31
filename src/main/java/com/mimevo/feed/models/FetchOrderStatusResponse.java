/*
 * Gson model that reads "is_paid" as an int, which stays 0 when the key is missing.
 */
package com.mimevo.feed.models;

import com.google.gson.annotations.SerializedName;

public class FetchOrderStatusResponse extends FeedCommonResponse {

    @SerializedName("is_paid")
    private int paid;

    public int getPaid() {
        return paid;
    }
}
