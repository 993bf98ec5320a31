/*
 * Maps the reply to settling a user's debt: the common feed response fields plus a toast message
 * and an int flag saying whether to show it. The overriding accessors read and write the inherited
 * flag, message and error fields directly.
 */
package product.clicklabs.mivevex.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;

public class SettleUserDebt extends FeedCommonResponse {
    @Expose
    @SerializedName(value = "toast_message")
    String toastMessage;
    @Expose
    @SerializedName(value = "flag_toast_message")
    int flagToastMessage;

    public String getToastMessage() {
        return toastMessage;
    }

    @Override
    public int getFlag() {
        return flag;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getError() {
        return error;
    }

    /**
     * Any nonzero value counts as true; a missing key leaves 0, which reads false.
     */
    public boolean isFlagToastMessage() {
        return flagToastMessage != 0;
    }
}
