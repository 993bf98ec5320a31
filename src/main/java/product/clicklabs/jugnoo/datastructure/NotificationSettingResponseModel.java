/*
 * Gson model of the notification settings response: a flag plus a list of preferences, each with a
 * name, status, title, content and editable flag.
 */
package product.clicklabs.jugnoo.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NotificationSettingResponseModel {

    @SerializedName("flag")
    @Expose
    private Integer flag;

    /**
     * Starts as an empty list, so a response without a data key gives an empty list rather than
     * null.
     */
    @SerializedName("data")
    @Expose
    private List<NotificationPrefData> prefDataList = new ArrayList<NotificationPrefData>();

    public Integer getFlag() {
        return flag;
    }

    public List<NotificationPrefData> getPrefDataList() {
        return prefDataList;
    }

    /**
     * A non-static inner class, so each instance belongs to an outer response object.
     */
    public class NotificationPrefData{

        @SerializedName("name")
        @Expose
        private String name;

        @SerializedName("status")
        @Expose
        private Integer status;

        @SerializedName("title")
        @Expose
        private String title;

        @SerializedName("content")
        @Expose
        private String content;

        @SerializedName("is_editable")
        @Expose
        private Integer editable;

        public String getName() {
            return name;
        }

        public Integer getStatus() {
            return status;
        }

        /**
         * The only setter in the model, letting status change locally after parsing.
         */
        public void setStatus(Integer status) {
            this.status = status;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public Integer getEditable() {
            return editable;
        }
    }
}
