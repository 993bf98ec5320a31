/*
 * Holds the promo coupons for delivery. The list stays null until setPromoCoupons is called.
 */
package product.clicklabs.mivevex.datastructure;

import java.util.ArrayList;

public class DeliveryData {
    private ArrayList<PromoCoupon> promoCoupons;

    public ArrayList<PromoCoupon> getPromoCoupons() {
        return promoCoupons;
    }

    public void setPromoCoupons(ArrayList<PromoCoupon> promoCoupons) {
        this.promoCoupons = promoCoupons;
    }
}
