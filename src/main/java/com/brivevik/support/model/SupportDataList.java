package com.brivevik.support.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The FAQ tree of one support category as the server sends it: the category's id and name and
 * its top-level rows.
 */
public class SupportDataList {

    @SerializedName("category_id")
    private Integer categoryId;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("list")
    private List<Item> list;

    public SupportDataList() {
    }

    public SupportDataList(Integer categoryId, String categoryName, List<Item> list) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.list = list;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<Item> getList() {
        return list;
    }
}
