/*
 * Gson model of one map point: its id, coordinates, title and type. All fields are boxed, so
 * fields missing from the JSON stay null. Two points are equal when their ids are equal.
 */
package product.clicklabs.mivevex.home.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PokestopInfo {

    @Expose
    @SerializedName("id")
    private Integer pokestopId;

    @Expose
    @SerializedName("latitude")
    private Double latitude;

    @Expose
    @SerializedName("longitude")
    private Double longitude;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("type")
    private Integer type;

    public Integer getPokestopId() {
        return pokestopId;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getTitle() {
        return title;
    }

    public Integer getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        // Any failure here counts as not equal: o being null, o not being a PokestopInfo, or o
        // having a null id.
        try{
            return ((PokestopInfo)o).getPokestopId().equals(getPokestopId());
        } catch (Exception e){
            return false;
        }
    }
}
