/*
 * Holds one recent order as parsed from JSON through Gson's @SerializedName mappings, exposed
 * mostly through plain getters. Two getters replace a missing value with 0 and keep it. The
 * delivery confirmation starts at -1 until the JSON or a setter supplies it. The class is
 * Serializable, and every field type here is itself serializable, so a whole order can go through
 * Java serialization.
 */
package com.mimevo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecentOrder implements Serializable{

	@Expose
	@SerializedName("order_id")
	private Integer orderId;
	@Expose
	@SerializedName("status")
	private Integer status;
	@Expose
	@SerializedName("expected_delivery_date")
	private String expectedDeliveryDate;
	@Expose
	@SerializedName("end_time")
	private String endTime;
	@Expose
	@SerializedName("order_status_text")
	private String orderStatusText;
	@Expose
	@SerializedName("delivery_time")
	private String deliveryTime;
	@Expose
	@SerializedName("pickup_latitude")
	private Double pickupLatitude;
	@Expose
	@SerializedName("pickup_longitude")
	private Double pickupLongitude;
	@Expose
	@SerializedName("show_live_tracking")
    private Integer showLiveTracking;
	@Expose
	@SerializedName("delivery_id")
    private Integer deliveryId;
    @Expose
    @SerializedName("track_delivery_message")
    private String trackDeliveryMessage;
	/**
	 * Primitive, so an absent key leaves it false rather than null.
	 */
	@Expose
	@SerializedName("delivery_not_done")
	private boolean deliveryNotDone;
    @Expose
    @SerializedName("restaurant_number")
    private String restaurantNumber;


    @Expose
    @SerializedName("delivery_confirmation_msg")
    private String deliveryConfirmationMsg;


    @Expose
    @SerializedName("support_category")
    private int supportCategory;

    @Expose
    @SerializedName("product_type")
    private int productType;

    @SerializedName("order_status_color")
    private String orderStatusColor;

    @SerializedName("is_immediate")
    private int isImmediate;

    @SerializedName("line1_start")
    private String line1Start;
    @SerializedName("line1_end")
    private String line1End;
    @SerializedName("line2")
    private String line2;
    @SerializedName("delivery_time_text")
    private String deliveryTimeText;

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public String getLine1End() {
        return line1End;
    }

    public String getLine1Start() {
        return line1Start;
    }

    public String getLine2() {
        return line2;
    }

    public String getDeliveryTimeText() {
        return deliveryTimeText;
    }

    public int getIsImmediate() {
        return isImmediate;
    }

    public String getOrderStatusColor() {
        return orderStatusColor;
    }

    public Integer getOrderId() {
		return orderId;
	}

	public Integer getStatus() {
		return status;
	}

	public String getExpectedDeliveryDate() {
		return expectedDeliveryDate;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getOrderStatusText() {
		return orderStatusText;
	}

	public Double getPickupLatitude() {
		return pickupLatitude;
	}

	public Double getPickupLongitude() {
		return pickupLongitude;
	}

	/**
	 * Turns an absent flag into 0 and stores it, so later calls, and callers that unbox to int,
	 * never see null.
	 */
	public Integer getShowLiveTracking() {
		if(showLiveTracking == null){
			showLiveTracking = 0;
		}
		return showLiveTracking;
	}

	/**
	 * Same null-to-0 rule as getShowLiveTracking; the 0 is written back into the field.
	 */
	public Integer getDeliveryId() {
		if(deliveryId == null){
			deliveryId = 0;
		}
		return deliveryId;
	}

    public String getTrackDeliveryMessage() {
        return trackDeliveryMessage;
    }

	public boolean isDeliveryNotDone() {
		return deliveryNotDone;
	}

    public String getRestaurantNumber() {
        return restaurantNumber;
    }

	/**
	 * Gson keeps this -1 initializer when the key is absent, because the class has a no-argument
	 * constructor. So -1 stands for no value received, and setDeliveryConfirmation can overwrite
	 * it later.
	 */
	@SerializedName("delivery_confirmation")
	@Expose
	private int deliveryConfirmation = -1;

	public int getDeliveryConfirmation() {
		return deliveryConfirmation;
	}

	public void setDeliveryConfirmation(int deliveryConfirmation) {
		this.deliveryConfirmation = deliveryConfirmation;
	}

	/**
	 * The only way the message changes after parsing; otherwise the field is filled from
	 * delivery_confirmation_msg.
	 */
	public void setDeliveryConfirmationMsg(String deliveryConfirmationMsg) {
        this.deliveryConfirmationMsg = deliveryConfirmationMsg;
    }

	public int getSupportCategory() {
		return supportCategory;
	}

	public int getProductType() {
		return productType;
	}
}
