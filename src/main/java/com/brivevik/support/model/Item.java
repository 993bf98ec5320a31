package com.brivevik.support.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One row of the support FAQ tree: a title, an optional description, the action its tap takes
 * (see SupportKeys.SupportActionType) and the child rows it opens when it has any.
 */
public class Item {

    @SerializedName("support_id")
    private Integer supportId;
    @SerializedName("title")
    private String title;
    @SerializedName("subtitle")
    private String subtitle;
    @SerializedName("content")
    private String content;
    @SerializedName("action_type")
    private int actionType;
    @SerializedName("items")
    private ArrayList<Item> items;

    public Item() {
    }

    public Item(Integer supportId, String title, String content, int actionType, ArrayList<Item> items) {
        this.supportId = supportId;
        this.title = title;
        this.content = content;
        this.actionType = actionType;
        this.items = items;
    }

    public Integer getId() {
        return supportId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getContent() {
        return content;
    }

    public int getActionType() {
        return actionType;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    /** True when the row opens a further list rather than taking an action. */
    public boolean hasChildren() {
        return items != null && !items.isEmpty();
    }
}
