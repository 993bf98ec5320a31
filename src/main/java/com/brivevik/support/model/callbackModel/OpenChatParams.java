package com.brivevik.support.model.callbackModel;

import java.util.ArrayList;

/**
 * What the chat SDK needs to open a support chat: the transaction it is about, the user, the
 * channel's name, the tags the support team sorts chats by and the first message.
 */
public class OpenChatParams {

    private String transactionId;
    private String userId;
    private String channelName;
    private ArrayList<String> tags;
    private String message;

    public OpenChatParams(String transactionId, String userId, String channelName, ArrayList<String> tags,
                          String message) {
        this.transactionId = transactionId;
        this.userId = userId;
        this.channelName = channelName;
        this.tags = tags;
        this.message = message;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getUserId() {
        return userId;
    }

    public String getChannelName() {
        return channelName;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public String getMessage() {
        return message;
    }
}
