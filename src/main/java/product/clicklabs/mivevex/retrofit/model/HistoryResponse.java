/*
 * Maps the JSON body of an order-history reply onto plain objects that Gson fills by reflection,
 * each field keyed by its @SerializedName. The top-level object holds a list of Datum entries and
 * two lists of status strings. Each Datum is one history entry that may nest a LiveTracking
 * object, OrderItem rows, charges, bill summary rows and custom job fields. Parsing sets the
 * fields once and the getters read them back, apart from one setter for the cancellable flag. A
 * few getters substitute defaults for missing values, and two derive a title, a name and an amount
 * from job data.
 */
package product.clicklabs.mivevex.retrofit.model;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mimevo.pros.models.ProsOrderStatus;
import com.mimevo.pros.models.ProsOrderStatusResponse;
import com.mimevo.retrofit.model.menus.Charges;

import java.util.ArrayList;
import java.util.List;

public class HistoryResponse {

    /**
     * Gson accepts either "data" or "order_history" for this list, and if a reply carries both
     * keys the one read last wins. The empty-list initializer is only a fallback for a missing
     * key; an explicit JSON null still stores null.
     */
    @Expose
    @SerializedName(value = "data", alternate = "order_history")
    private List<Datum> orders = new ArrayList<>();

	/**
	 * Starts as an empty list like the other collections at this level, so when the key is missing
	 * callers get an empty list rather than null.
	 */
	@Expose
	@SerializedName(value = "recent_orders_possible_status")
	private ArrayList<String> recentOrdersPossibleStatus = new ArrayList<>();

    @Expose
    @SerializedName(value = "recent_orders_possible_fatafat_status")
    private ArrayList<String> recentOrdersPossibleFatafatStatus = new ArrayList<>();

    public ArrayList<String> getRecentOrdersPossibleFatafatStatus() {
        return recentOrdersPossibleFatafatStatus;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through it changes
     * this response.
     */
    public List<Datum> getOrders() {
        return orders;
    }

	public ArrayList<String> getRecentOrdersPossibleStatus() {
		return recentOrdersPossibleStatus;
	}

	/**
	 * Pickup and delivery coordinates for an entry, plus the driver's phone and display switches.
	 * It is a non-static inner class, so each instance belongs to an enclosing HistoryResponse.
	 */
	public class LiveTracking {

        @Expose
        @SerializedName(value = "pickup_latitude")
        private double pickupLatitude;
        @Expose
        @SerializedName(value = "pickup_longitude")
        private double pickupLongitude;
        @Expose
        @SerializedName(value = "delivery_latitude")
        private double deliveryLatitude;
        @Expose
        @SerializedName(value = "delivery_longitude")
        private double deliveryLongitude;
        /**
         * These switches are plain ints rather than booleans, so a missing key reads as 0 and any
         * other number is left for callers to interpret.
         */
        @Expose
        @SerializedName(value = "show_live_tracking")
        private int showLiveTracking;
        @Expose
        @SerializedName(value = "delivery_id")
        private int deliveryId;
        @Expose
        @SerializedName(value = "show_delivery_route")
        private int showDeliveryRoute;
        @Expose
        @SerializedName(value = "driver_phone_no")
        private String driverPhoneNo;

        public double getPickupLatitude() {
            return pickupLatitude;
        }

        public double getPickupLongitude() {
            return pickupLongitude;
        }

        public int getShowLiveTracking() {
            return showLiveTracking;
        }

        public int getDeliveryId() {
            return deliveryId;
        }

        public int getShowDeliveryRoute() {
            return showDeliveryRoute;
        }

        public String getDriverPhoneNo() {
            return driverPhoneNo;
        }

        public double getDeliveryLatitude() {
            return deliveryLatitude;
        }

        public double getDeliveryLongitude() {
            return deliveryLongitude;
        }
    }

    /**
     * One line of an order. Boxed fields (amount, quantity, cancelled) stay null when their key is
     * missing, while the primitive unit price falls back to 0.0.
     */
    public class OrderItem {

        @Expose
        @SerializedName(value = "item_amount")
        private Double itemAmount;
        @Expose
        @SerializedName(value = "item_quantity")
        private Integer itemQuantity;
        @Expose
        @SerializedName(value = "item_name")
        private String itemName;
        @Expose
        @SerializedName(value = "item_unit_price")
        private double itemUnitPrice;

        @Expose
        @SerializedName(value = "item_cancelled")
        private Integer itemCancelled;
        @Expose
        @SerializedName(value = "customisations")
        private String customisations;

        public Double getItemAmount() {
            return itemAmount;
        }

        public Integer getItemQuantity() {
            return itemQuantity;
        }

        public String getItemName() {
            return itemName;
        }

        /**
         * A missing cancelled flag is reported as 0, so callers can compare the result without a
         * null check; the field itself stays null.
         */
        public Integer getItemCancelled() {
            if(itemCancelled == null){
                return 0;
            }
            return itemCancelled;
        }

        public String getCustomisations(){
            return customisations;
        }

        public double getItemUnitPrice() {
            return itemUnitPrice;
        }
    }

    /**
     * One history entry. Fields for restaurant orders, rides and jobs sit side by side, and an
     * entry fills only the keys its JSON carries. Boxed fields such as orderId or engagementId
     * stay null when absent, while primitive ones such as amount, jobStatus or cancellable default
     * to zero.
     */
    public class Datum {

        @Expose
        @SerializedName(value = "payment_mode")
        private Integer paymentMode;

        @Expose
        @SerializedName(value = "order_tracking_index")
        private Integer orderTrackingIndex;

        @Expose
        @SerializedName(value = "order_status_int")
        private Integer orderStatusInt;
        @Expose
        @SerializedName(value = "order_status")
        private String orderStatus;
        @Expose
        @SerializedName(value = "order_status_color")
        private String orderStatusColor;
        @Expose
        @SerializedName(value = "order_time")
        private String orderTime;
        /**
         * Primitive int, so an entry without the key reads as 0; setCancellable is the only way to
         * change it after parsing.
         */
        @Expose
        @SerializedName(value = "cancellable")
        private int cancellable;
        @Expose
        @SerializedName(value = "can_reorder")
        private int canReorder;

        @Expose
        @SerializedName(value = "order_items")
        private List<OrderItem> orderItems;

        @Expose
        @SerializedName(value = "autos_status")
        private Integer autosStatus;
        @Expose
        @SerializedName(value = "autos_status_color")
        private String autosStatusColor;
        @Expose
        @SerializedName(value = "autos_status_text")
        private String autosStatusText;
        @Expose
        @SerializedName(value = "support_category")
        private Integer supportCategory;

        @Expose
        @SerializedName(value = "vehicle_type")
        private Integer vehicleType;
        @Expose
        @SerializedName(value = "icon_set")
        private String iconSet;
        @Expose
        @SerializedName(value = "history_icon")
        private String historyIcon;

        @Expose
        @SerializedName(value = "ride_type")
        private Integer rideType;

        @Expose
        @SerializedName(value = "support_number")
        private String supportNumber;

        @Expose
        @SerializedName(value = "phone_no")
        private String phoneNo;

        @Expose
        @SerializedName(value = "delivery_address_type")
        private String deliveryAddressType;

        @Expose
        @SerializedName(value = "restaurant_name")
        private String restaurantName;

        @Expose
        @SerializedName(value = "restaurant_address")
        private String restaurantAddress;

        @Expose
        @SerializedName(value = "restaurant_phone_no")
        private String restaurantPhoneNo;

        @Expose
        @SerializedName(value = "address_id")
        private Integer addressId;

        @Expose
        @SerializedName(value = "payable_amount")
        private double payableAmount;
        @Expose
        @SerializedName(value = "note")
        private String note;

        @SerializedName(value = "fugu_channel_name")
        private String fuguChannelName;

        @Expose
        @SerializedName(value = "show_cancellation_reasons")
        private Integer showCancellationReasons;

        @Expose
        @SerializedName(value = "other_payment_mode_text")
        private String otherPaymentModeText;

        @Expose
        @SerializedName(value = "order_adjustment")
        private double orderAdjustment;

        @Expose
        @SerializedName(value = "live_tracking")
        private LiveTracking liveTracking;


        @SerializedName(value = "bill_summary")
        private ArrayList<BillSummaryModel> billSummary;

        @Expose
        @SerializedName(value = "job_id")
        private int jobId;

        @Expose
        @SerializedName(value = "job_time")
        private String jobTime;

        @Expose
        @SerializedName(value = "job_status")
        private int jobStatus;

        @Expose
        @SerializedName(value = "job_description")
        private String jobDescription;

        @Expose
        @SerializedName(value = "job_address")
        private String jobAddress;

        /**
         * Custom job fields read by getProductNameAndAmount; null when the entry has no "fields"
         * key.
         */
        @Expose
        @SerializedName(value = "fields")
        private ProsOrderStatusResponse.Fields Fields;

        @Expose
        @SerializedName(value = "from_address")
        private String fromAddress;

        @Expose
        @SerializedName(value = "from_latitude")
        private double fromLatitude;

        @Expose
        @SerializedName(value = "from_longitude")
        private double fromLongitude;

        @Expose
        @SerializedName(value = "to_address")
        private String toAddress;

        @Expose
        @SerializedName(value = "to_latitude")
        private double toLatitude;

        @Expose
        @SerializedName(value = "to_longitude")
        private double toLongitude;

        @Expose
        @SerializedName(value = "details")
        private String details;

        @Expose
        @SerializedName(value = "created_at")
        private String createdAt;

        @Expose
        @SerializedName(value = "delivery_time")
        private String deliveryTime;

        @SerializedName(value = "status")
        private int status;

        @SerializedName(value = "category")
        private int category;

        @SerializedName(value = "is_paid")
        private int isPaid;

        @SerializedName(value = "currency")
        private String currency;

        @SerializedName(value = "distance_unit")
        private String distanceUnit;

        @SerializedName(value = "fugu_channel_id")
        private String fuguChannelId;

        @SerializedName(value = "fugu_tags")
        private ArrayList<String> fuguTags;

        @Expose
        @SerializedName(value = "pickup_address")
        private String pickupAddress;
        @Expose
        @SerializedName(value = "drop_address")
        private String dropAddress;
        @Expose
        @SerializedName(value = "distance")
        private Double distance;

        @Expose
        @SerializedName(value = "is_cancelled_ride")
        private Integer isCancelledRide;
        @Expose
        @SerializedName(value = "ride_time")
        private Double rideTime;
        @Expose
        @SerializedName(value = "amount")
        private double amount;
        @Expose
        @SerializedName(value = "product_type")
        private Integer productType;
        @Expose
        @SerializedName(value = "date")
        private String date;
        @Expose
        @SerializedName(value = "engagement_id")
        private Integer engagementId;
        @Expose
        @SerializedName(value = "order_id")
        private Integer orderId;
        @Expose
        @SerializedName(value = "store_id")
        private Integer storeId;

        @Expose
        @SerializedName(value = "discounted_amount")
        private double discountedAmount;

        @Expose
        @SerializedName(value = "order_amount")
        private double orderAmount;

        @Expose
        @SerializedName(value = "discount")
        private double discount;

        @Expose
        @SerializedName(value = "sub_total")
        private double subTotal;

        @Expose
        @SerializedName(value = "mivevex_deducted")
        private double mivevexDeducted;

        @Expose
        @SerializedName(value = "wallet_deducted")
        private double walletDeducted;

        @Expose
        @SerializedName(value = "charges")
        private List<Charges> charges;

        @Expose
        @SerializedName(value = "delivery_address")
        private String deliveryAddress;

        @Expose
        @SerializedName(value = "refund_amount")
        private double refundAmount;

        @Expose
        @SerializedName(value = "expected_delivery_date")
        private String expectedDeliveryDate;

        @Expose
        @SerializedName(value = "start_time")
        private String startTime;

        @Expose
        @SerializedName(value = "end_time")
        private String endTime;


        public ArrayList<BillSummaryModel> getBillSummary() {
            return billSummary;
        }

        public int getIsPaid() {
            return isPaid;
        }

        public int getCategory() {
            return category;
        }

        public int getStatus() {
            return status;
        }

        public String getFuguChannelName() {
            return fuguChannelName;
        }

        public String getFuguChannelId() {
            return fuguChannelId;
        }

        public ArrayList<String> getFuguTags() {
            return fuguTags;
        }

        public String getPickupAddress() {
            return pickupAddress;
        }

        public String getDropAddress() {
            return dropAddress;
        }

        public Double getDistance() {
            return distance;
        }

        public Integer getIsCancelledRide() {
            return isCancelledRide;
        }

        public Integer getOrderTrackingIndex() {
            return orderTrackingIndex;
        }

        public Double getRideTime() {
            return rideTime;
        }

        public double getAmount() {
            return amount;
        }

        public Integer getProductType() {
            return productType;
        }

        public Integer getOrderStatusInt() {
            return orderStatusInt;
        }

        public String getDate() {
            return date;
        }

        public Integer getEngagementId() {
            return engagementId;
        }

        public Integer getOrderId() {
            return orderId;
        }

        public Integer getStoreId() {
            return storeId;
        }

        public double getOrderAmount() {
            return orderAmount;
        }

        public double getMivevexDeducted() {
            return mivevexDeducted;
        }

        /**
         * The primitive field is boxed on return, so this getter never yields null, unlike the
         * Integer and Double getters around it.
         */
        public Double getDiscount() {
            return discount;
        }

        public String getDeliveryAddress() {
            return deliveryAddress;
        }

        public String getExpectedDeliveryDate() {
            return expectedDeliveryDate;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public Integer getPaymentMode() {
            return paymentMode;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public String getOrderStatusColor() {
            return orderStatusColor;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public int getCancellable() {
            return cancellable;
        }

        /**
         * The only setter in Datum, so cancellable is the one value that can change after parsing.
         */
        public void setCancellable(int cancellable) {
            this.cancellable = cancellable;
        }

        public int getCanReorder() {
            return canReorder;
        }

        public List<OrderItem> getOrderItems() {
            return orderItems;
        }

        public Integer getAutosStatus() {
            return autosStatus;
        }

        /**
         * Replaces a missing support category with 0 on every call without storing it back.
         */
        public Integer getSupportCategory() {
            if(supportCategory != null) {
                return supportCategory;
            }
            return 0;
        }

        public String getAutosStatusColor() {
            return autosStatusColor;
        }

        public String getAutosStatusText() {
            return autosStatusText;
        }

        public double getWalletDeducted() {
            return walletDeducted;
        }

        public Integer getVehicleType() {
            return vehicleType;
        }

        public Integer getRideType() {
            return rideType;
        }

        public String getSupportNumber() {
            return supportNumber;
        }

        /**
         * An empty or absent phone number falls back to supportNumber. That fallback can itself be
         * null, so the result is not guaranteed non-null.
         */
        public String getPhoneNo() {
            if(phoneNo == null || phoneNo.equalsIgnoreCase("")){
                return getSupportNumber();
            }
            return phoneNo;
        }

        /**
         * Turns a missing address type into an empty string so callers can call string methods on
         * it directly.
         */
        public String getDeliveryAddressType() {
            if(deliveryAddressType == null){
                return "";
            }
            return deliveryAddressType;
        }

        public String getRestaurantName() {
            return restaurantName;
        }

        public String getRestaurantAddress() {
            return restaurantAddress;
        }

        public String getRestaurantPhoneNo() {
            return restaurantPhoneNo;
        }

        /**
         * A missing address id is reported as 0 while the field itself stays null.
         */
        public Integer getAddressId() {
            if(addressId == null){
                return 0;
            }
            return addressId;
        }

        public double getPayableAmount() {
            return payableAmount;
        }

        public String getNote() {
            return note;
        }

        /**
         * Unlike the other defaulting getters, this one writes 0 back into the field, so after the
         * first call the object holds 0 instead of null.
         */
        public Integer getShowCancellationReasons() {
            if(showCancellationReasons == null){
                showCancellationReasons = 0;
            }
            return showCancellationReasons;
        }

        public String getOtherPaymentModeText() {
            return otherPaymentModeText;
        }

        public double getDiscountedAmount() {
            return discountedAmount;
        }

        public double getSubTotal() {
            return subTotal;
        }

        public List<Charges> getCharges() {
            return charges;
        }

        public double getRefundAmount() {
            return refundAmount;
        }

        public double getOrderAdjustment() {
            return orderAdjustment;
        }

        public LiveTracking getLiveTracking() {
            return liveTracking;
        }

        public int getJobId() {
            return jobId;
        }

        public String getJobTime() {
            return jobTime;
        }

        public int getJobStatus() {
            return jobStatus;
        }

        /**
         * Returns a color resource id, not a color value. FAILED, CANCEL, DELETED and IGNORED map
         * to the red resource, and every other status, including the default 0 when the key is
         * missing, maps to the green one.
         */
        public int getJobStatusColor() {
            if (jobStatus == ProsOrderStatus.FAILED.getOrdinal() || jobStatus == ProsOrderStatus.CANCEL.getOrdinal() || jobStatus == ProsOrderStatus.DELETED.getOrdinal() || jobStatus == ProsOrderStatus.IGNORED.getOrdinal()) {
                return production.robbet.customer.R.color.red_status;
            }
            return production.robbet.customer.R.color.green_status;
        }

        /**
         * The split pattern is a colon followed by a space, and only the text before its first
         * match is kept. For example, "Plumbing: fix sink" gives "Plumbing", and a description
         * with no ": " comes back whole.
         */
        public String getJobTitle() {
            return jobDescription.split("\\:\\ ")[0];
        }

        public String getJobAddress() {
            return jobAddress;
        }

        /**
         * Builds a (name, amount) pair for a job entry, starting from the job title and an empty
         * amount and overriding both from the custom fields when they are present.
         */
        public Pair<String, String> getProductNameAndAmount() {
            String name = getJobTitle();
            String amount = "";
            // Without custom fields the pair is simply (job title, "").
            if (getFields() != null) {

                // Labels are compared case-insensitively, and a later matching field overwrites an
                // earlier one. For example, fields labelled "PRODUCT_NAME" with data "Sofa clean"
                // and "job_amount" with fleet data "450" give ("Sofa clean", "450").
                for (ProsOrderStatusResponse.CustomField customField : getFields().getCustomFields()) {
                    if (customField.getLabel().equalsIgnoreCase("product_name")) {
                        name = customField.getData();
                    } else if (customField.getLabel().equalsIgnoreCase("job_amount")) {
                        // An empty or null fleet value is skipped, so the amount keeps whatever
                        // was set before, or "" if nothing was.
                        if (!TextUtils.isEmpty(customField.getFleetData())) {
                            amount = customField.getFleetData();
                        }
                    }
                }
            }

            return new Pair<>(name, amount);
        }

        public ProsOrderStatusResponse.Fields getFields() {
            return Fields;
        }

        public String getFromAddress() {
            return fromAddress;
        }

        public double getFromLatitude() {
            return fromLatitude;
        }

        public double getFromLongitude() {
            return fromLongitude;
        }

        public String getToAddress() {
            return toAddress;
        }

        public double getToLatitude() {
            return toLatitude;
        }

        public double getToLongitude() {
            return toLongitude;
        }

        public String getDetails() {
            return details;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getDeliveryTime() {
            return deliveryTime;
        }

        public String getCurrency() {
            return currency;
        }

        public String getIconSet() {
            return iconSet;
        }

        public String getDistanceUnit() {
            return distanceUnit;
        }

        public String getHistoryIcon() {
            return historyIcon;
        }
    }

}
