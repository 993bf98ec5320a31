/*
 * Gson model for a feed response. The JSON array "contacts_list" is read into a list of contact
 * objects, beside the common flag, message and error.
 */
package com.mimevo.feed.models;

import com.google.gson.annotations.SerializedName;
import com.mimevo.datastructure.UserContactObject;

import java.util.ArrayList;

public class ContactResponseModel extends FeedCommonResponse{

    @SerializedName("contacts_list")
    private ArrayList<UserContactObject> contacts;

    public ArrayList<UserContactObject> getContacts() {
        return contacts;
    }
}
