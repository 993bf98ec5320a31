package com.brivevik.support.model;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reply of the chat server's get_support_data call: every support category's FAQ tree keyed by
 * the category, and the name of the category to show when none is asked for.
 */
public class SupportResponse {

    @SerializedName("statusCode")
    private int statusCode;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private LinkedHashMap<String, SupportDataList> data;
    @SerializedName("default_category")
    private String defaultCategory;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    /** The categories in the server's order; an empty map when the reply has none. */
    public Map<String, SupportDataList> getData() {
        if (data == null) {
            data = new LinkedHashMap<>();
        }
        return data;
    }

    public String getDefaultCategory() {
        return defaultCategory;
    }
}
