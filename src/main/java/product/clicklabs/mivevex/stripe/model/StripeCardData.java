package product.clicklabs.mivevex.stripe.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One saved payment card as the server lists it ("card_data" of the card replies and "cards_data"
 * of a card payment mode): its id, last four digits and brand. Whether the card is ticked in a
 * card picker is kept on the client only and never comes from the server.
 */
public class StripeCardData {

    @Expose
    @SerializedName("card_id")
    private String cardId;
    @Expose
    @SerializedName("last_4")
    private String last4;
    @Expose
    @SerializedName("brand")
    private String brand;

    private transient boolean selected;

    public StripeCardData(String cardId, String last4, String brand) {
        this.cardId = cardId;
        this.last4 = last4;
        this.brand = brand;
    }

    public String getCardId() {
        return cardId;
    }

    public String getLast4() {
        return last4;
    }

    public String getBrand() {
        return brand;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
