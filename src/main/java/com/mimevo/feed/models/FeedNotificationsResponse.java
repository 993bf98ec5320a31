/*
 * Gson model that reads the "notification" JSON array into NotificationDatum items, beside the
 * common flag, message and error. The list is null when the key is absent.
 */
package com.mimevo.feed.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedNotificationsResponse extends FeedCommonResponse {

    @SerializedName("notification")
    @Expose
    private List<NotificationDatum> notifications;

    public List<NotificationDatum> getNotifications() {
        return notifications;
    }

}
