/*
 * Gson model that carries two city lists from one response, "trending_cities" and "cities", plus
 * the common flag, message and error. Either list is null when its key is absent.
 */
package com.mimevo.feed.models.feedcitiesresponse;

import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;

import java.util.ArrayList;

public class FeedCityResponse extends FeedCommonResponse {

    @SerializedName("trending_cities")
    private ArrayList<FeedCity> trendingCities;
    @SerializedName("cities")
    private ArrayList<FeedCity> cities;

    public ArrayList<FeedCity> getTrendingCities() {
        return trendingCities;
    }

    public ArrayList<FeedCity> getCities() {
        return cities;
    }
}
