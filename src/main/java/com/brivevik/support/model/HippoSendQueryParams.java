/*
 * Holds the body of a support query for the chat server. Gson writes each field under its
 * SerializedName key; the constructor fixes the values and they are read back only through
 * getters. toString prints the category, tag, path, transaction and message, but not the user or
 * channel id.
 */
package com.brivevik.support.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Body of a support query sent to the chat server: who sends it, on which channel and
 * transaction, under which category and row (tag), the breadcrumb path and the text.
 */
public class HippoSendQueryParams {

    @SerializedName("category_id")
    private Integer categoryId;
    @SerializedName("en_user_id")
    private String enUserId;
    @SerializedName("en_channel_id")
    private String enChannelId;
    /**
     * The row id is sent under support_id; as a primitive int it is always written and never null.
     */
    @SerializedName("support_id")
    private int tag;
    /**
     * The breadcrumb titles go out as the JSON array path, in the order they were passed.
     */
    @SerializedName("path")
    private ArrayList<String> breadcrumbs;
    @SerializedName("message")
    private String message;
    @SerializedName("transaction_id")
    private String transactionId;

    /**
     * Stores the breadcrumb list reference as given, so later changes the caller makes to that
     * list show in this body.
     */
    public HippoSendQueryParams(Integer categoryId, String enUserId, String enChannelId, int tag,
                                ArrayList<String> breadcrumbs, String message, String transactionId) {
        this.categoryId = categoryId;
        this.enUserId = enUserId;
        this.enChannelId = enChannelId;
        this.tag = tag;
        this.breadcrumbs = breadcrumbs;
        this.message = message;
        this.transactionId = transactionId;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public String getEnUserId() {
        return enUserId;
    }

    public String getEnChannelId() {
        return enChannelId;
    }

    public int getTag() {
        return tag;
    }

    public ArrayList<String> getBreadcrumbs() {
        return breadcrumbs;
    }

    public String getMessage() {
        return message;
    }

    public String getTransactionId() {
        return transactionId;
    }

    @Override
    public String toString() {
        return "HippoSendQueryParams{category=" + categoryId + ", tag=" + tag + ", path=" + breadcrumbs
                + ", transaction=" + transactionId + ", message=" + message + "}";
    }
}
