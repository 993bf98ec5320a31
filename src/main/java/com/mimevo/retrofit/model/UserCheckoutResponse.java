/*
 * Models the checkout response: cart lines, subscription terms, delivery, payment and vendor info,
 * taxes, charges, coupons and promotions, all parsed by Gson through @SerializedName. It also
 * computes amounts: subscription discount and cashback, each either flat or a percent of a given
 * total, and the sum of all taxes for a subtotal and discount. Several getters turn a missing
 * number into 0 and store it, and getSubscription creates an empty Subscription on first use, so
 * it never returns null. The nested classes are non-static inner classes, so each instance holds a
 * reference to an enclosing UserCheckoutResponse.
 */
package com.mimevo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mimevo.datastructure.ApplicablePaymentMode;
import com.mimevo.retrofit.model.menus.Charges;
import com.mimevo.retrofit.model.menus.Tax;

import java.util.ArrayList;
import java.util.List;

import product.clicklabs.mivevex.datastructure.CouponInfo;
import product.clicklabs.mivevex.datastructure.PromotionInfo;

public class UserCheckoutResponse {

    @Expose
    @SerializedName("checkout_data")
    private CheckoutData checkoutData;
    @Expose
    @SerializedName("subscription")
    private Subscription subscription;
    @Expose
    @SerializedName("payment_info")
    private PaymentInfo paymentInfo;
    @Expose
    @SerializedName("vendor_info")
    private VendorInfo vendorInfo;
    @Expose
    @SerializedName("delivery_info")
    private DeliveryInfo deliveryInfo;
    @Expose
    @SerializedName("cart")
    private List<CartItem> cart;
    @Expose
    @SerializedName("cityId")
    private Integer cityId;
    @Expose
    @SerializedName("chat_available")
    private int chatAvailable;

    @Expose
    @SerializedName("subscription_info")
    private SubscriptionInfo subscriptionInfo;

    @Expose
    @SerializedName("show_star_subscriptions")
    private Integer showStarSubscriptions;

    @Expose
    @SerializedName("star_subscription_title")
    private String starSubscriptionTitle;

    @Expose
    @SerializedName("star_subscription_text")
    private String starSubscriptionText;

    @Expose
    @SerializedName("restaurant_info")
    private RestaurantInfo restaurantInfo;

    @Expose
    @SerializedName("refresh_on_cart_change")
    private Integer refreshOnCartChange;

    @Expose
    @SerializedName("taxes")
    private List<Tax> taxes;

    @SerializedName("discount_info")
    private DiscountInfo discountInfo;

    @SerializedName("text_early_bird_discount_enabled")
    private String earlyBirdDiscountEnabledText;
    @SerializedName("text_early_bird_discount_disabled")
    private String earlyBirdDiscountDisabledText;



    public class RestaurantInfo{
        @Expose
        @SerializedName("address")
        private String address;

        public String getAddress() {
            return address;
        }
    }

    public class SubscriptionInfo{
        @Expose
        @SerializedName("subscription_id")
        private Integer subscriptionId;
        @Expose
        @SerializedName("delivery_charges")
        private Integer deliveryCharges;
        @Expose
        @SerializedName("price")
        private Integer price;
        @Expose
        @SerializedName("description")
        private String description;

        public Integer getSubscriptionId() {
            return subscriptionId;
        }

        public Integer getDeliveryCharges() {
            return deliveryCharges;
        }

        public String getDescription() {
            return description;
        }

        public Integer getPrice() {
            return price;
        }

    }

    public class CartItem{
        @Expose
        @SerializedName("quantity")
        private Integer quantity;
        @Expose
        @SerializedName("sub_item_name")
        private String subItemName;
        @Expose
        @SerializedName("sub_item_image")
        private String subItemImage;
        @Expose
        @SerializedName("price")
        private Double price;
        @Expose
        @SerializedName("status")
        private Integer status;
        @Expose
        @SerializedName("sub_item_id")
        private Integer subItemId;

        public Integer getSubItemId() {
            return subItemId;
        }

        public Integer getQuantity() {
            // A missing quantity becomes 0 and is written back, so sums over the cart can unbox
            // without checks.
            if(quantity == null){
                quantity = 0;
            }
            return quantity;
        }

        public String getSubItemName() {
            return subItemName;
        }

        public String getSubItemImage() {
            return subItemImage;
        }

        public Double getPrice() {
            return price;
        }

        public Integer getStatus() {
            if(status == null)
                status = 0;
            return status;
        }

        /**
         * Sets only the id, which is enough for equals-based lookups. Being an inner class, it
         * needs an enclosing instance, as in response.new CartItem(id).
         */
        public CartItem(Integer subItemId) {
            this.subItemId = subItemId;
        }

        /**
         * Matches cart lines by sub item id alone, so List.contains or indexOf with new
         * CartItem(id) finds that item's line whatever its quantity or price. The argument's id
         * must be non-null or the call throws.
         */
        @Override
        public boolean equals(Object o) {
            if(o instanceof CartItem){
                return ((CartItem) o).getSubItemId().equals(subItemId);
            }
            return false;
        }
    }

    public class Subscription{
        @Expose
        @SerializedName("discount")
        private Double discount;
        @Expose
        @SerializedName("discount_is_percent")
        private Integer discountIsPercent;

        @Expose
        @SerializedName("delivery_charges")
        private Double deliveryCharges;

        @Expose
        @SerializedName("cashback")
        private Double cashback;
        @Expose
        @SerializedName("cashback_is_percent")
        private Integer cashbackIsPercent;
        @Expose
        @SerializedName("cashback_text")
        private String cashbackText;

        /**
         * A discountIsPercent of 0, or none at all, returns discount as a flat amount; otherwise
         * discount is a percent of totalAmount. Example: discount 10 with flag 1 on a total of 250
         * gives 25.0, and with flag 0 it gives 10.0. A null discount is stored as 0 first, and
         * totalAmount is unboxed only on the percent path.
         */
        public Double calculateDiscount(Double totalAmount){
            if(discount == null)
                discount = 0d;
            return getDiscountIsPercent().equals(0) ? discount : (((double)totalAmount) * (discount / 100d));
        }

        public Double getDeliveryCharges() {
            return deliveryCharges;
        }

        public Integer getDiscountIsPercent() {
            if(discountIsPercent == null)
                return 0;
            return discountIsPercent;
        }

        /**
         * Same pattern as calculateDiscount, but the flag defaults to 1, so with no flag the
         * cashback is a percent: cashback 5 on a total of 200 gives 10.0. An empty Subscription
         * therefore still unboxes totalAmount and returns 0.
         */
        public Double calculateCashback(Double totalAmount){
            if(cashback == null)
                cashback = 0d;
            return getCashbackIsPercent().equals(0) ? cashback : (((double)totalAmount) * (cashback / 100d));
        }

        public Integer getCashbackIsPercent() {
            // Defaults to 1, meaning percent, unlike getDiscountIsPercent, which defaults to 0.
            if(cashbackIsPercent == null)
                return 1;
            return cashbackIsPercent;
        }

        public String getCashbackText() {
            return cashbackText;
        }

    }

    public class DeliveryInfo{
        @Expose
        @SerializedName("delivery_charges")
        private Double deliveryCharges;
        @Expose
        @SerializedName("selected_slot")
        private Integer selectedSlot;

        public Double getDeliveryCharges() {
            return deliveryCharges;
        }

        public Integer getSelectedSlot() {
            return selectedSlot;
        }
    }

    public class VendorInfo{

        @Expose
        @SerializedName("applicable_payment_mode")
        private Integer applicablePaymentMode;


        /**
         * Falls back to the ordinal of ApplicablePaymentMode.BOTH when the JSON omits the value,
         * so it always returns an int.
         */
        public int getApplicablePaymentMode() {
            if(applicablePaymentMode != null){
                return applicablePaymentMode;
            }
            return ApplicablePaymentMode.BOTH.getOrdinal();
        }
    }

    public class PaymentInfo{
        @Expose
        @SerializedName("applicable_payment_mode")
        private Integer applicablePaymentMode;

        /**
         * Unlike VendorInfo, returns the raw value, which is null when the key is absent.
         */
        public Integer getApplicablePaymentMode() {
            return applicablePaymentMode;
        }
    }

    public int getChatAvailable() {
        return chatAvailable;
    }

    public VendorInfo getVendorInfo() {
        return vendorInfo;
    }

    public CheckoutData getCheckoutData() {
        return checkoutData;
    }

    /**
     * Starts as an empty list, so a response without promotions yields an empty list, not null;
     * coupons below follow the same rule.
     */
    @Expose
    @SerializedName("promotions")
    private List<PromotionInfo> promotions = new ArrayList<>();

    public List<PromotionInfo> getPromotions() {
        return promotions;
    }

    @Expose
    @SerializedName("coupons")
    private List<CouponInfo> coupons = new ArrayList<>();
    public List<CouponInfo> getCoupons() {
        return coupons;
    }

    /**
     * Creates and keeps an empty Subscription when none was parsed. Its discount is then a flat 0
     * and its cashback 0 percent of the total.
     */
    public Subscription getSubscription() {
        if(subscription == null){
            subscription = new Subscription();
        }
        return subscription;
    }

    public DeliveryInfo getDeliveryInfo() {
        return deliveryInfo;
    }

    public List<CartItem> getCart() {
        return cart;
    }

    public Integer getCityId() {
        return cityId;
    }

    public SubscriptionInfo getSubscriptionInfo() {
        return subscriptionInfo;
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public Integer getShowStarSubscriptions() {
        // A missing flag becomes 0 and is stored, as in getRefreshOnCartChange.
        if(showStarSubscriptions == null){
            showStarSubscriptions = 0;
        }
        return showStarSubscriptions;
    }

    public String getStarSubscriptionText() {
        return starSubscriptionText;
    }

    public String getStarSubscriptionTitle() {
        return starSubscriptionTitle;
    }

    public List<Charges> getCharges() {
        return charges;
    }

    /**
     * Declared after its getter; stays null when the key is absent.
     */
    @Expose
    @SerializedName("charges")
    private List<Charges> charges = null;

    public RestaurantInfo getRestaurantInfo() {
        return restaurantInfo;
    }

    public Integer getRefreshOnCartChange() {
        if(refreshOnCartChange == null){
            refreshOnCartChange = 0;
        }
        return refreshOnCartChange;
    }

    public List<Tax> getTaxes() {
        return taxes;
    }

    /**
     * Adds tax.computeTax(subTotal, discount) over each Tax in order, with each Tax applying its
     * own formula to the same two inputs. When taxes is null or empty the total is 0.
     */
    public double calculateTaxTotal(double subTotal, double discount){
        double sum = 0d;
        if(taxes != null){
            for(Tax tax : taxes){
                sum +=tax.computeTax(subTotal, discount);
            }
        }
        return sum;
    }

    public DiscountInfo getDiscountInfo() {
        return discountInfo;
    }

    /**
     * Picks the enabled or disabled early-bird text by the flag; either text is null when its key
     * is absent.
     */
    public String getEarlyBirdDiscountText(boolean isDiscountEnabled) {
        return isDiscountEnabled ? earlyBirdDiscountEnabledText : earlyBirdDiscountDisabledText;
    }
}
