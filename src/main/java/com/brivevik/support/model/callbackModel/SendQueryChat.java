package com.brivevik.support.model.callbackModel;

import com.brivevik.support.Utils.SupportKeys;
import com.brivevik.support.model.Category;

import java.util.ArrayList;

/**
 * What a support row asks for: a query sent to the support team (QUERY) or a chat opened with
 * it (CHAT), with the category, transaction, user, the row's id (tag), the breadcrumb path and,
 * for a query, the text the user wrote and the message shown once it is sent.
 */
public class SendQueryChat {

    private static final String DEFAULT_SUCCESS_MESSAGE = "Your query has been sent. We will get back to you soon.";

    private SupportKeys.SupportQueryType queryType;
    private Category category;
    private String transactionId;
    private String enUserId;
    private String enChannelId;
    private int tag;
    private ArrayList<String> breadcrumbs;
    private String queryMessage;
    private String successMessage = DEFAULT_SUCCESS_MESSAGE;

    public SendQueryChat(SupportKeys.SupportQueryType queryType, Category category, String transactionId,
                         String enUserId, Integer tag, ArrayList<String> breadcrumbs) {
        this.queryType = queryType;
        this.category = category;
        this.transactionId = transactionId;
        this.enUserId = enUserId;
        this.tag = tag == null ? 0 : tag;
        this.breadcrumbs = breadcrumbs == null ? new ArrayList<String>() : new ArrayList<>(breadcrumbs);
    }

    public SupportKeys.SupportQueryType getQueryType() {
        return queryType;
    }

    public Category getCategory() {
        return category;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getEnUserId() {
        return enUserId;
    }

    /** The chat channel the query belongs to; null until a chat has been opened for it. */
    public String getEnChannelId() {
        return enChannelId;
    }

    public void setEnChannelId(String enChannelId) {
        this.enChannelId = enChannelId;
    }

    public int getTag() {
        return tag;
    }

    public ArrayList<String> getBreadcrumbs() {
        return breadcrumbs;
    }

    public String getQueryMessage() {
        return queryMessage;
    }

    public void setQueryMessage(String queryMessage) {
        this.queryMessage = queryMessage;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }
}
