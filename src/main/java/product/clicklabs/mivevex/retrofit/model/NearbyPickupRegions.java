/*
 * Holds nearby pickup suggestions for a map: a list of labelled points plus one default point.
 * Each point is a text label with latitude and longitude kept as the strings the reply sent.
 */
package product.clicklabs.mivevex.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NearbyPickupRegions {
    @Expose
    @SerializedName("hover_info")
    private List<HoverInfo> hoverInfo;
    @Expose
    @SerializedName("default_location")
    private HoverInfo defaultLocation;

    public List<HoverInfo> getHoverInfo() {
        return hoverInfo;
    }

    public HoverInfo getDefaultLocation() {
        return defaultLocation;
    }

    /**
     * Coordinates stay strings, so callers parse them; a missing or non-numeric value only fails
     * at that parse.
     */
    public class HoverInfo {
        @Expose
        @SerializedName("text")
        private String text;
        @Expose
        @SerializedName("latitude")
        private String latitude;
        @Expose
        @SerializedName("longitude")
        private String longitude;

        public String getText() {
            return text;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
