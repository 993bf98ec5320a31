/*
 * Callback that delivers the current saved cards together with a Stripe key, an add-card state
 * flag and a payment option.
 */
package product.clicklabs.mivevex.stripe;

import java.util.ArrayList;

import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.mivevex.stripe.model.StripeCardData;

public interface StripeCardsStateListener {
    void onCardsUpdated(ArrayList<StripeCardData> cards,String stripeKey, boolean addCardState, PaymentOption paymentOption);
}
