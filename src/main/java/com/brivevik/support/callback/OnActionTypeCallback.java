package com.brivevik.support.callback;

import com.brivevik.support.model.Item;

import java.util.ArrayList;

/**
 * Implemented by the activity hosting the support screens: opens the next level of the FAQ tree
 * or a row's description, carrying the breadcrumb path (JSON), the transaction and the category
 * (JSON).
 */
public interface OnActionTypeCallback {

    void openItemList(ArrayList<Item> items, String breadcrumbs, String title, String transactionId,
                      String categoryData);

    void openDescription(Item item, String breadcrumbs, String transactionId, String categoryData);
}
