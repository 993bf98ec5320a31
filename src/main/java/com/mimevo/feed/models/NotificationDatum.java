/*
 * Gson model of one notification row: a user image, text, post and notification ids, a timestamp
 * string, a read flag and an activity type code. The read flag is kept as the raw int. isRead
 * turns it into a boolean, and setReadFlag lets the client change it locally, for example after a
 * tap.
 */
package com.mimevo.feed.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationDatum {

    @SerializedName("user_image")
    @Expose
    private String userImage;
    @SerializedName("notification_text")
    @Expose
    private String notificationText;
    @SerializedName("post_id")
    @Expose
    private int postId;
    @SerializedName("notification_id")
    @Expose
    private int notificationId;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    @SerializedName("is_read")
    @Expose
    private int readFlag;
    @SerializedName("activity_type")
    @Expose
    private int activityType;

    public String getUserImage() {
        return userImage;
    }

    /**
     * Only 1 counts as read; 0 or any other value counts as unread.
     */
    public boolean isRead() {
        return readFlag == 1;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public int getPostId() {
        return postId;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public int getActivityType() {
        return activityType;
    }
}
