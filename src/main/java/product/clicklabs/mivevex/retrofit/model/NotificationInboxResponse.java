/*
 * Maps a notification inbox page: a status flag, a total count, a message and the push entries.
 */
package product.clicklabs.mivevex.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import product.clicklabs.jugnoo.datastructure.NotificationData;

public class NotificationInboxResponse {

    @Expose
    @SerializedName("flag")
    private Integer flag;
    @Expose
    @SerializedName("total")
    private Integer total;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Starts empty, so getPushes is non-null when the reply omits pushes; an explicit JSON null
     * still replaces it.
     */
    @Expose
    @SerializedName("pushes")
    private List<NotificationData> pushes = new ArrayList<NotificationData>();

    public Integer getFlag() {
        return flag;
    }

    public List<NotificationData> getPushes() {
        return pushes;
    }

    public Integer getTotal() {
        return total;
    }

    public String getMessage() {
        return message;
    }
}
