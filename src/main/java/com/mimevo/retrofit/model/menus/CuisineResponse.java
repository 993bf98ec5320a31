/*
 * Carries a flag, a message and a string-to-string data map from a response, and getFilterCuisines
 * turns each map entry into a FilterCuisine built from the value, the key parsed as an int, and 0.
 */
package com.mimevo.retrofit.model.menus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mimevo.datastructure.FilterCuisine;

import java.util.ArrayList;
import java.util.Map;

public class CuisineResponse {

    @Expose
    @SerializedName("flag")
    private Integer flag;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("data")
    public Map<String, String> data;

    public Integer getFlag() {
        return flag;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<FilterCuisine> getFilterCuisines(){
        // Returns null rather than an empty list when the response had no data, so callers must
        // check.
        if(data == null){
            return null;
        }
        ArrayList<FilterCuisine> filterCuisines = new ArrayList<>(data.size());
        // Every key must be a decimal integer string or parseInt throws NumberFormatException; for
        // example {"3":"Thai"} yields one FilterCuisine built from Thai, 3 and 0.
        for(String key : data.keySet()){
            filterCuisines.add(new FilterCuisine(data.get(key), Integer.parseInt(key), 0));
        }
        return filterCuisines;
    }

}
