/*
 * Holds the reply to placing an order, read from JSON by Gson: the order id, payment mode and
 * amount, payment objects, subscription and referral popup content, and IciciUpi details. Several
 * fields have no JSON annotation and have setters for callers, among them the slot, the extra
 * info, the selected referral button and the IciciUpi order status. Each nested type groups one
 * block of the JSON, and RazorPaymentObject is reused by PurchaseSubscriptionResponse.
 */
package com.mimevo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mivevex.pay.models.SendMoneyResponse;
import com.mimevo.enums.IciciPaymentOrderStatus;

import java.util.ArrayList;
import java.util.List;

import product.clicklabs.mivevex.datastructure.SubscriptionData;

public class PlaceOrderResponse {

    public void setPayViaFatafatChat(boolean payViaFatafatChat) {
        isPayViaFatafatChat = payViaFatafatChat;
    }

    @SerializedName(value = "is_pay_via_fatafat_chat")
    private boolean isPayViaFatafatChat;

	@Expose
	@SerializedName(value = "order_id")
	private Integer orderId;
	@Expose
	@SerializedName(value = "payment_mode")
	private String paymentMode;
	@Expose
	@SerializedName(value = "amount")
	private Double amount;
	@Expose
	@SerializedName(value = "payment_object")
	private SendMoneyResponse.TxnDetails paymentObject;
    @Expose
    @SerializedName(value = "razorpay_payment_object")
    private RazorPaymentObject razorpayPaymentObject;

	@Expose
	@SerializedName(value = "subscription_message")
	private SubscriptionMessage subscriptionMessage;

	@Expose
	@SerializedName(value = "referral_popup_content")
	private ReferralPopupContent referralPopupContent;

	@Expose
	@SerializedName(value = "subscription_data")
	private SubscriptionDataPlaceOrder subscriptionData;

	@Expose
	@SerializedName(value = "order_placed_message")
	private String orderPlacedMessage;

    @Expose
    @SerializedName(value = "icici")
    private IciciUpi icici;

    public IciciUpi getIcici() {
        return icici;
    }

    public void setIcici(IciciUpi icici) {
        this.icici = icici;
    }

    /**
     * Has no JSON annotation; its setter lets a caller attach a Slot to this response.
     */
    private Slot slot;

    public Slot getSlot() {
        return slot;
    }

    public void setSlot(Slot slot) {
        this.slot = slot;
    }

    private String extraInfo;

    public String getExtraInfo() {
        // Never returns null: a missing value reads as an empty string.
        return extraInfo == null ? "" : extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Integer getOrderId() {
		return orderId;
	}

	public void setOrderId(Integer orderId) {
		this.orderId = orderId;
	}

	public String getPaymentMode() {
		return paymentMode;
	}

	public void setPaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public SendMoneyResponse.TxnDetails getPaymentObject() {
		return paymentObject;
	}

	public SubscriptionMessage getSubscriptionMessage() {
		return subscriptionMessage;
	}

	public ReferralPopupContent getReferralPopupContent() {
		return referralPopupContent;
	}

	public SubscriptionDataPlaceOrder getSubscriptionData() {
		return subscriptionData;
	}

    public RazorPaymentObject getRazorpayPaymentObject() {
        return razorpayPaymentObject;
    }

	public String getOrderPlacedMessage() {
		return orderPlacedMessage;
	}

	public class SubscriptionMessage {

		@Expose
		@SerializedName(value = "heading")
		private String heading;
		@Expose
		@SerializedName(value = "content")
		private String content;

		@Expose
		@SerializedName(value = "link_text")
		private String linkText;

		public String getHeading() {
			return heading;
		}

		public String getContent() {
			return content;
		}

		public String getLinkText() {
			return linkText;
		}
	}

	public class ReferralPopupContent {

		@Expose
		@SerializedName(value = "image_url")
		private String imageUrl;

		@Expose
		@SerializedName(value = "heading")
		private String heading;

		@Expose
		@SerializedName(value = "text")
		private String text;

		@Expose
		@SerializedName(value = "button_text")
		private String buttonText;

		@Expose
		@SerializedName(value = "button_id")
		private Integer buttonId;

		/**
		 * Has no JSON annotation; it is written through setSelectedButtonId and reads 0 while
		 * unset.
		 */
		private Integer selectedButtonId;

		/**
		 * Local-only: 1 once the referral popup was shown for this content, so it shows once.
		 */
		private Integer popupShown;

		public String getImageUrl() {
			return imageUrl;
		}

		public String getHeading() {
			return heading;
		}

		public String getText() {
			return text;
		}

		public String getButtonText() {
			return buttonText;
		}

		public Integer getButtonId() {
		    // Replaces a missing id with 0 and stores it, so the field holds 0 after the first
		    // read; getSelectedButtonId does the same.
		    if(buttonId == null){
		        buttonId = 0;
            }
			return buttonId;
		}

		public Integer getSelectedButtonId() {
            if(selectedButtonId == null){
                selectedButtonId = 0;
            }
			return selectedButtonId;
		}

		public void setSelectedButtonId(Integer selectedButtonId) {
			this.selectedButtonId = selectedButtonId;
		}

		public int getPopupShown() {
			// Unlike the button getters, this returns 0 for a missing value without storing it.
			return popupShown == null ? 0 : popupShown;
		}

		public void setPopupShown(int popupShown) {
			this.popupShown = popupShown;
		}
	}

	/**
	 * Carries the same subscription list and the same two popup lines as
	 * PurchaseSubscriptionResponse, nested here under "subscription_data".
	 */
	public class SubscriptionDataPlaceOrder {

		@Expose
		@SerializedName(value = "user_subscriptions")
		private List<SubscriptionData.UserSubscription> userSubscriptions = null;

		@Expose
		@SerializedName(value = "cancellation_charges_popup_text_line1")
		private String cancellationChargesPopupTextLine1;
		@Expose
		@SerializedName(value = "cancellation_charges_popup_text_line2")
		private String cancellationChargesPopupTextLine2;

		public List<SubscriptionData.UserSubscription> getUserSubscriptions() {
			return userSubscriptions;
		}

		public String getCancellationChargesPopupTextLine1() {
			return cancellationChargesPopupTextLine1;
		}

		public String getCancellationChargesPopupTextLine2() {
			return cancellationChargesPopupTextLine2;
		}
	}

    /**
     * PurchaseSubscriptionResponse uses this same type for its own "razorpay_payment_object" key.
     */
    public class RazorPaymentObject {
        @Expose
        @SerializedName(value = "auth_order_id")
        private Integer authOrderId;

        public Integer getAuthOrderId() {
            return authOrderId;
        }
    }

    public class IciciUpi {

        @SerializedName(value = "polling_time")
        private long pollingTime;

        public long getPollingTime() {
            // A polling_time of 5 returns 5000; an absent key leaves the primitive at 0, which
            // returns 0.
            return pollingTime * 1000; // from seconds to ms
        }

        /**
         * Null when the key is absent, since the field has no initializer.
         */
        @SerializedName(value = "reason_list")
        private ArrayList<String> reasonList;

        public ArrayList<String> getReasonList() {
            return reasonList;
        }

        /**
         * The Java name differs from the JSON key "mivevex_vpa".
         */
        @SerializedName(value = "mivevex_vpa")
        private String merchantVpa;

        public String getMerchantVpa() {
            return merchantVpa;
        }

        @SerializedName(value = "expiration_time")
        private long expirationTime;

        public long getExpirationTime() {
            // An expiration_time of 300 returns 300000, which is five minutes in milliseconds.
            return expirationTime * 1000; // from seconds to ms
        }

        /**
         * orderStatus and statusId have no JSON annotation, and each has a setter for callers.
         */
        private IciciPaymentOrderStatus orderStatus;

        public void setOrderStatus(IciciPaymentOrderStatus orderStatus) {
            this.orderStatus = orderStatus;
        }

        private Long statusId;

        public Long getStatusId() {
            return statusId;
        }

        public void setStatusId(Long statusId) {
            this.statusId = statusId;
        }
    }
}
