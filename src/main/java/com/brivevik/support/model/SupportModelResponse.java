package com.brivevik.support.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the chat server's send_query call: its status code and message.
 */
public class SupportModelResponse {

    @SerializedName("statusCode")
    private int statusCode;
    @SerializedName("message")
    private String message;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
