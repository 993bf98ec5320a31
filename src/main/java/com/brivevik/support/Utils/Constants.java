package com.brivevik.support.Utils;

import com.brivevik.support.model.Item;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Constants of the support screens.
 */
public final class Constants {

    /** Gson type of a list of support rows, as passed between the screens in JSON. */
    public static final Type ITEM_LIST_TYPE = new TypeToken<List<Item>>() {
    }.getType();

    private Constants() {
    }
}
