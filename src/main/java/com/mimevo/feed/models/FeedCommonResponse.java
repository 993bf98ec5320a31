/*
 * Gson base model for feed responses, holding the flag, message and error that every subclass here
 * inherits. The fields are public and also have getters; only message has a setter.
 */
package com.mimevo.feed.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeedCommonResponse {

    @SerializedName("flag")
    @Expose
    public int flag;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("error")
    @Expose
    public String error;

    public int getFlag() {
        return flag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getError() {
        return error;
    }
}
