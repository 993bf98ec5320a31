/*
 * Gson model of one city: its name plus latitude and longitude as doubles, which stay 0.0 when
 * missing. FeedDisplayCitiesAdapter lists these cities and filters them by name.
 */
package com.mimevo.feed.models.feedcitiesresponse;

import com.google.gson.annotations.SerializedName;

public class FeedCity {

    @SerializedName("city_name")
    private String cityName;
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;

    public String getCityName() {
        return cityName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
