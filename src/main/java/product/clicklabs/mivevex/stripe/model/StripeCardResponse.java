/*
 * Gson model that adds the "card_data" array of StripeCardData to FeedCommonResponse's fields.
 * getCardData returns that array, or null when the key was absent.
 */
package product.clicklabs.mivevex.stripe.model;

import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;

import java.util.ArrayList;

public class StripeCardResponse extends FeedCommonResponse {

    @SerializedName("card_data")
    private ArrayList<StripeCardData> cardData;

    public ArrayList<StripeCardData> getCardData() {
        return cardData;
    }

}
