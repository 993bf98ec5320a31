/*
 * Gson model for a reply that carries two lists of tracking log entries, one under "ios_data" and
 * one under "android_data". Each entry holds the server's data and timestamp strings; its viewType
 * and text fields have no @Expose and are filled in through setters.
 */
package product.clicklabs.jugnoo.home.trackinglog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TrackingLogReponse {

    /**
     * Both lists start empty, so the getters return an empty list rather than null when a key is
     * absent from the reply.
     */
    @SerializedName("ios_data")
    @Expose
    private List<Datum> iosData = new ArrayList<Datum>();
    @SerializedName("android_data")
    @Expose
    private List<Datum> androidData = new ArrayList<Datum>();

    /**
     * 
     * @return
     *     The iosData
     */
    public List<Datum> getIosData() {
        return iosData;
    }

    /**
     * 
     * @return
     *     The androidData
     */
    public List<Datum> getAndroidData() {
        return androidData;
    }

    public enum ViewType{
        /**
         * Each constant's ordinal value matches its declaration position: LABEL is 0 and DATA is
         * 1.
         */
        LABEL(0), DATA(1);
        private int ordinal;

        ViewType(int ordinal) {
            this.ordinal = ordinal;
        }

        public int getOrdinal() {
            return ordinal;
        }
    }

    public class Datum {

        @SerializedName("data")
        @Expose
        private String data;
        @SerializedName("timestamp")
        @Expose
        private String timestamp;

        private ViewType viewType;
        private String text;

        /**
         * 
         * @return
         *     The data
         */
        public String getData() {
            return data;
        }

        /**
         * 
         * @return
         *     The timestamp
         */
        public String getTimestamp() {
            return timestamp;
        }

        public ViewType getViewType() {
            return viewType;
        }

        public void setViewType(ViewType viewType) {
            this.viewType = viewType;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

}
