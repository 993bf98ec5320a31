/*
 * Gson model that reads the "handleSuggestions" JSON array of strings, beside the common flag,
 * message and error. The list is null when the key is absent.
 */
package com.mimevo.feed.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HandleSuggestionsResponse extends FeedCommonResponse {

    @SerializedName("handleSuggestions")
    @Expose
    private ArrayList<String> handleSuggestions;

    public ArrayList<String> getHandleSuggestions() {
        return handleSuggestions;
    }
}
