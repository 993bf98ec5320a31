/*
 * Gson model that adds the "count_notification" number to the common flag, message and error of a
 * feed response.
 */
package com.mimevo.feed.models;

import com.google.gson.annotations.SerializedName;

public class CountNotificationResponse extends FeedCommonResponse {

    @SerializedName("count_notification")
    private long notificationCount;

    public long getNotificationCount() {
        return notificationCount;
    }
}
