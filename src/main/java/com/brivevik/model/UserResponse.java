package com.brivevik.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the chat server to the registration of the app's user (put_user_details): the chat
 * user's id and whether, and in which version, the support FAQ is served to it.
 */
public class UserResponse {

    @SerializedName("statusCode")
    private int statusCode;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private Data data;

    public UserResponse() {
    }

    public UserResponse(Data data) {
        this.data = data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /** The registered chat user. */
    public static class Data {
        @SerializedName("en_user_id")
        private String enUserId;
        @SerializedName("user_id")
        private Long userId;
        @SerializedName("is_support_enabled")
        private int supportEnabled;
        @SerializedName("support_version")
        private int supportVersion;

        public Data() {
        }

        public Data(String enUserId, boolean supportEnabled, int supportVersion) {
            this.enUserId = enUserId;
            this.supportEnabled = supportEnabled ? 1 : 0;
            this.supportVersion = supportVersion;
        }

        public String getEnUserId() {
            return enUserId;
        }

        public Long getUserId() {
            return userId;
        }

        public boolean isSupportEnabled() {
            return supportEnabled == 1;
        }

        /** The version of the FAQ tree the server holds; a higher one than the cached is fetched. */
        public int getSupportVersion() {
            return supportVersion;
        }
    }
}
