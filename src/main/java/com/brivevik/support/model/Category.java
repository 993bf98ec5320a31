package com.brivevik.support.model;

/**
 * A support category (a top-level FAQ tree such as "Rides" or "Orders"): its id, its name and
 * the path of titles leading to it. Kept as JSON between the support screens.
 */
public class Category {

    private Integer categoryId;
    private String categoryName;
    private String path;

    public Category(Integer categoryId, String categoryName, String path) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.path = path;
    }

    public Integer getId() {
        return categoryId;
    }

    public String getName() {
        return categoryName;
    }

    public String getPath() {
        return path;
    }
}
