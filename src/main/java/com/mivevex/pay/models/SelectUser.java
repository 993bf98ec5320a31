package com.mivevex.pay.models;

/**
 * A contact the user may pay: name, phone number (or a payment address typed in the search box)
 * and the photo uri of the device contact, if it has one.
 */
public class SelectUser {

    private String name;
    private String phone;
    private String thumb;

    public SelectUser() {
    }

    public SelectUser(String name, String phone, String thumb) {
        this.name = name;
        this.phone = phone;
        this.thumb = thumb;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
