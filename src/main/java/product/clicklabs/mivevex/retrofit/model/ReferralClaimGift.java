/*
 * Maps the reply for claiming a referral gift: a status flag plus the referee's image and the
 * title, body and button texts of the claim dialog. Each value is exposed read-only through its
 * getter.
 */
package product.clicklabs.mivevex.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReferralClaimGift {

    /**
     * An Integer, so it is null when the reply omits it; callers must guard before unboxing.
     */
    @Expose
    @SerializedName(value = "flag")
    private Integer flag;
    @Expose
    @SerializedName(value = "referee_user_image")
    private String refereeUserImage;
    @Expose
    @SerializedName(value = "claim_gift_title")
    private String claimGiftTitle;
    @Expose
    @SerializedName(value = "claim_gift_text")
    private String claimGiftText;
    @Expose
    @SerializedName(value = "claim_gift_button_text")
    private String claimGiftButtonText;

    public Integer getFlag() {
        return flag;
    }

    public String getClaimGiftText() {
        return claimGiftText;
    }

    public String getClaimGiftTitle() {
        return claimGiftTitle;
    }

    public String getRefereeUserImage() {
        return refereeUserImage;
    }

    public String getClaimGiftButtonText() {
        return claimGiftButtonText;
    }
}
