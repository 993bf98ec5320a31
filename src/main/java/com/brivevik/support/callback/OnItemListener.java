package com.brivevik.support.callback;

import com.brivevik.support.model.Item;

import java.util.List;

/**
 * Taps on the rows of the support list: a row with children opens them, a leaf row takes its
 * action.
 */
public interface OnItemListener {

    void onItemClick(int pos, List<Item> data, String title);

    void onActionClick(int actionType, Item item);
}
