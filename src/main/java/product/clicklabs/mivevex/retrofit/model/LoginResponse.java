/*
 * Maps the login reply into Gson-annotated beans. The top-level object holds one nested object per
 * service section plus a driver list, and callers reach each section through its getter. Sections
 * share shapes by inheritance: Menus adds promotions, coupons, a flag and a popup to the
 * pending-order feedback fields of FeedbackData, and Meals and DeliveryCustomer extend Menus. Gson
 * fills inherited fields from the same JSON object. Some getters replace missing values with
 * defaults, and getFeedName and getCountNotificationPollingInterval also write that default back
 * into the field. FeedbackData also carries client-side state in the transient feedbackShown flag,
 * which callers set after showing the feedback dialog.
 */
package product.clicklabs.mivevex.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mimevo.datastructure.FatafatTutorialData;
import com.mimevo.datastructure.PopupData;
import com.mimevo.datastructure.SearchSuggestion;
import com.mimevo.retrofit.model.PaymentGatewayModeConfig;
import com.mimevo.retrofit.model.PlaceOrderResponse;
import com.mimevo.retrofit.model.menus.MenusResponse;

import java.util.ArrayList;
import java.util.List;

import product.clicklabs.mivevex.datastructure.CouponInfo;
import product.clicklabs.mivevex.datastructure.PromoCoupon;
import product.clicklabs.mivevex.datastructure.PromotionInfo;
import product.clicklabs.mivevex.datastructure.SignupTutorial;
import product.clicklabs.mivevex.datastructure.SubscriptionData;
import product.clicklabs.mivevex.home.models.JeanieIntroDialogContent;
import product.clicklabs.mivevex.home.models.MenuInfo;
import product.clicklabs.mivevex.home.models.RideEndGoodFeedbackViewType;

public class LoginResponse {
	@Expose
	@SerializedName(value = "autos")
	private Autos autos;
	@Expose
	@SerializedName(value = "user_data")
	private UserData userData;
	/**
	 * The fresh, grocery and menus keys all deserialize into the same Menus shape, so only the
	 * getter chosen tells the sections apart.
	 */
	@Expose
	@SerializedName(value = "fresh")
	private Menus freshMenus;
	@Expose
	@SerializedName(value = "meals")
	private Meals meals;
	@Expose
	@SerializedName(value = "grocery")
	private Menus groceryMenus;
	@Expose
	@SerializedName(value = "menus")
	private Menus restaurantMenus;
	/**
	 * DeliveryCustomer is a Menus subclass, so this object carries the shared promotion, coupon,
	 * popup and feedback fields as well as its own.
	 */
	@Expose
	@SerializedName(value = "delivery_customer")
	private DeliveryCustomer deliveryCustomer;
	@Expose
	@SerializedName(value = "pay")
	private Pay pay;
	@Expose
	@SerializedName(value = "feed")
	private Feed feed;
	@Expose
	@SerializedName(value = "delivery")
	private Delivery delivery;
	@Expose
	@SerializedName(value = "pros")
	private Pros pros;
	/**
	 * Starts as an empty list, so it stays non-null when the reply has no drivers key; Autos keeps
	 * its own separate drivers list read from the autos object.
	 */
	@Expose
	@SerializedName(value = "drivers")
	private List<Driver> drivers = new ArrayList<>();

	public Pay getPay() {
		return pay;
	}

	public Feed getFeed() {
		return feed;
	}

	public Pros getPros() {
		return pros;
	}

	public DeliveryCustomer getDeliveryCustomer() {
		return deliveryCustomer;
	}


	public class Pros {
		@Expose
		@SerializedName(value = "job_id")
		private int jobId;

		public int getJobId() {
			return jobId;
		}

		public void setJobId(int jobId) {
			this.jobId = jobId;
		}
	}

	/**
	 * Feed settings that also inherit the FeedbackData fields, which Gson reads from the same feed
	 * object.
	 */
	public class Feed extends FeedbackData {
		@Expose
		@SerializedName(value = "contacts_synced")
		private Integer contactsSynced;
		@Expose
		@SerializedName(value = "review_placeholder")
		private String reviewPlaceholder;
		@Expose
		@SerializedName(value = "ask_something_placeholder")
		private String askSomethingPlaceholder;
		@Expose
		@SerializedName(value = "max_upload_images")
		private Integer maxUploadImages;
		@Expose
		@SerializedName(value = "feed_reg_string")
		private String feedRegString;
		@Expose
		@SerializedName(value = "feed_rank")
		private Long feedRank;
		/**
		 * Primitive, so a missing key reads as 0 rather than null, unlike feedRank.
		 */
		@Expose
		@SerializedName(value = "user_count")
		private long userCount;
		@Expose
		@SerializedName(value = "early_access_text")
		private String earlyAccessText;
		@Expose
		@SerializedName(value = "early_access_share_title")
		private String earlyAccessShareTitle;
		@Expose
		@SerializedName(value = "early_access_share_desc")
		private String earlyAccessShareDesc;
		@Expose
		@SerializedName(value = "early_access_share_image")
		private String earlyAccessShareImage;
		@Expose
		@SerializedName(value = "show_create_handle")
		private int showCreateHandle;
		@Expose
		@SerializedName(value = "anonymous_functionality_enabled")
		private int anonymousFunctionalityEnabled;
		@SerializedName(value = "handle_name")
		private String handleName;
		@Expose
		@SerializedName(value = "feed_name")
		private String feedName;
		@SerializedName(value = "has_handle")
		private int hasHandle;
		@SerializedName(value = "show_promo_box")
		private int showPromoBox;
		@Expose
		@SerializedName(value = "count_notification_polling_interval")
		private Integer countNotificationPollingInterval;

		/**
		 * Reuses the Meals offer-strip shape of a message plus a deepindex string.
		 */
		@SerializedName(value = "bottom_strip")
		private Meals.OfferStripMeals bottomStrip;

		@SerializedName(value = "how_it_works")
		private ArrayList<FatafatTutorialData> howItWorks;

		@SerializedName(value = "upload_image_info")
		private FatafatUploadImageInfo uploadImageInfo;

		public FatafatUploadImageInfo getUploadImageInfo() {
			return uploadImageInfo;
		}

		public ArrayList<FatafatTutorialData> getHowItWorks() {
			return howItWorks;
		}

		public Meals.OfferStripMeals getBottomStrip() {
			return bottomStrip;
		}


		public String getFeedRegString() {
			return feedRegString;
		}

		public long getUserCount() {
			return userCount;
		}

		public Long getFeedRank() {
			return feedRank;
		}

		public String getReviewPlaceholder() {
			return reviewPlaceholder;
		}

		public String getAskSomethingPlaceholder() {
			return askSomethingPlaceholder;
		}

		public Integer getMaxUploadImages() {
			return maxUploadImages;
		}

		public Integer getContactsSynced() {
			return contactsSynced;
		}

		public void setContactsSynced(Integer contactsSynced) {
			this.contactsSynced = contactsSynced;
		}

		public void setFeedRank(Long feedRank) {
			this.feedRank = feedRank;
		}

		public String getEarlyAccessText() {
			return earlyAccessText;
		}

		public String getEarlyAccessShareTitle() {
			return earlyAccessShareTitle;
		}

		public String getEarlyAccessShareDesc() {
			return earlyAccessShareDesc;
		}

		public String getEarlyAccessShareImage() {
			return earlyAccessShareImage;
		}

		/**
		 * Only the exact value 1 counts as true; 0, 2 or a missing key all read false.
		 */
		public boolean isShowCreateHandle() {
			return showCreateHandle == 1;
		}

		public int getAnonymousFunctionalityEnabled() {
			return anonymousFunctionalityEnabled;
		}

		public String getHandleName() {
			return handleName;
		}

		public void setHandleName(String handleName) {
			this.handleName = handleName;
		}

		/**
		 * Fills a missing name with "AskLocal" and stores it in the field, so every later call
		 * returns the same string without testing null again.
		 */
		public String getFeedName() {
			if (feedName == null)
				feedName = "AskLocal";
			return feedName;
		}


		public void setHasHandle(int hasHandle) {
			this.hasHandle = hasHandle;
		}

		/**
		 * Converts the server's interval to milliseconds and treats a missing value as 15 seconds,
		 * which is stored back into the field. A missing value gives 15 * 1000 = 15000, and a sent
		 * 30 gives 30000. The product is computed in int, so a value above 2147483 would wrap past
		 * Integer.MAX_VALUE.
		 */
		public int getCountNotificationPollingInterval() {
			if (countNotificationPollingInterval == null)
				countNotificationPollingInterval = 15;
			return countNotificationPollingInterval * 1000;
		}

		/**
		 * True only for exactly 1; a missing key leaves 0, which reads false.
		 */
		public boolean isShowPromoBox(){
			return showPromoBox == 1;
		}
	}

	public class Delivery {
		@Expose
		@SerializedName(value = "promotions")
		private List<PromotionInfo> promotions;
		@Expose
		@SerializedName(value = "coupons")
		private List<CouponInfo> coupons;

		public List<PromotionInfo> getPromotions() {
			return promotions;
		}

		public List<CouponInfo> getCoupons() {
			return coupons;
		}
	}

	/**
	 * Wallet section: promotions and coupons, the mid, mkey and token strings returned exactly as
	 * received, and Integer flags whose getters turn a missing value into 0.
	 */
	public class Pay {
		@Expose
		@SerializedName(value = "promotions")
		private List<PromotionInfo> promotions;
		@Expose
		@SerializedName(value = "coupons")
		private List<CouponInfo> coupons;
		@Expose
		@SerializedName(value = "mid")
		private String mid;
		@Expose
		@SerializedName(value = "mkey")
		private String mkey;
		@Expose
		@SerializedName(value = "token")
		private String token;
		@Expose
		@SerializedName(value = "has_vpa")
		private Integer hasVpa;
		@Expose
		@SerializedName(value = "show_transactions")
		private Integer showTransactions;

		/**
		 * 1 when the wallet screen lists the pay transactions; a missing value reads as 0.
		 */
		public Integer getShowTransactions() {
			return showTransactions == null ? 0 : showTransactions;
		}

		public List<PromotionInfo> getPromotions() {
			return promotions;
		}

		public List<CouponInfo> getCoupons() {
			return coupons;
		}

		public String getMid() {
			return mid;
		}

		public String getMkey() {
			return mkey;
		}

		public String getToken() {
			return token;
		}

		/**
		 * Returns 0 when the reply had no has_vpa, so callers can unbox it without a null check; a
		 * sent 1 comes back as 1.
		 */
		public Integer getHasVpa() {
			if (hasVpa == null) {
				return 0;
			} else {
				return hasVpa;
			}
		}

		public void setHasVpa(Integer hasVpa) {
			this.hasVpa = hasVpa;
		}
	}

	/**
	 * Shared shape for the fresh, grocery and restaurant sections and the base of Meals and
	 * DeliveryCustomer, layered on the FeedbackData fields.
	 */
	public class Menus extends FeedbackData {
		@Expose
		@SerializedName(value = "promotions")
		private List<PromotionInfo> promotions;
		@Expose
		@SerializedName(value = "coupons")
		private List<CouponInfo> coupons;
		@SerializedName(value = "fatafat_enabled")
		int fatafatEnabled;

		@SerializedName(value = "popup_data")
		private PopupData popupData;

		/**
		 * Has no annotation, so with Gson's default naming it is filled only by a JSON key spelled
		 * promoCoupons; otherwise it is null until setPromoCoupons is called.
		 */
		private ArrayList<PromoCoupon> promoCoupons;

		public List<PromotionInfo> getPromotions() {
			return promotions;
		}

		public List<CouponInfo> getCoupons() {
			return coupons;
		}

		public int getFatafatEnabled(){
			return fatafatEnabled;
		}

		public PopupData getPopupData() {
			return popupData;
		}

		/** 1 when the service sent a popup for its home screen, else 0. */
		public int getShowPopup() {
			return popupData != null ? 1 : 0;
		}
		public void setFatafatEnabled(int fatafatEnabled) {
			this.fatafatEnabled = fatafatEnabled;
		}

		public ArrayList<PromoCoupon> getPromoCoupons() {
			return promoCoupons;
		}

		public void setPromoCoupons(ArrayList<PromoCoupon> promoCoupons) {
			this.promoCoupons = promoCoupons;
		}
	}


	/**
	 * Adds store-submission settings, merchant categories and search suggestions. The int fields
	 * read 0 when absent, and isShowAddStore then reads false.
	 */
	public class DeliveryCustomer extends Menus {
		@SerializedName(value = "show_add_store")
		private int showAddStore;
		@SerializedName(value = "add_store_images_limit")
		private int addStoreImagesLimit;
		@SerializedName(value = "merchant_category_id")
		private int merchantCategoryId;
		@SerializedName(value = "merchant_categories")
		private ArrayList<MenusResponse.Category> merchantCategories;

		public ArrayList<MenusResponse.Category> getMerchantCategories() {
			return merchantCategories;
		}

		@SerializedName(value = "suggestions")
		private ArrayList<SearchSuggestion> suggestions;

		public ArrayList<SearchSuggestion> getSuggestions() {
			return suggestions;
		}

		/**
		 * True only for exactly 1.
		 */
		public boolean isShowAddStore() {
			return showAddStore == 1;
		}

		public int getAddStoreImagesLimit() {
			return addStoreImagesLimit;
		}

		public int getMerchantCategoryId() {
			return merchantCategoryId;
		}
	}

	/**
	 * Meals section: a Menus with an optional offer strip and an optional favourites feature
	 * object.
	 */
	public class Meals extends Menus {

		public OfferStripMeals getOffersStripMeals() {
			return offersStripMeals;
		}

		@SerializedName(value = "offers_strip_meals")
		private OfferStripMeals offersStripMeals;

		@SerializedName(value = "meals_favorite_feature")
		private MealsFavouriteFeature mealsFavouriteFeature;

		/**
		 * False both when the feature object is missing and when it is disabled; the null check
		 * guards the nested call.
		 */
		public boolean isMealsFavouriteEnabled() {
			return mealsFavouriteFeature != null && mealsFavouriteFeature.isEnabled();
		}

		public class MealsFavouriteFeature {
			@SerializedName(value = "is_enabled")
			private int enabled;

			/**
			 * Any positive value counts as enabled, unlike the == 1 checks elsewhere in this
			 * class. For example, 1 or 2 give true, and 0 or a missing key give false.
			 */
			public boolean isEnabled() {
				return enabled > 0;
			}
		}

		public class OfferStripMeals {
			@SerializedName(value = "message")
			private String message;
			@SerializedName(value = "deepindex")
			private String deepindex;

			public String getMessage() {
				return message;
			}

			public String getDeepindex() {
				return deepindex;
			}
		}
	}

	/**
	 * Account-wide settings: side-menu entries, promotions and coupons, support and sharing texts,
	 * subscription, tutorial and payment gateway data, and int flags that read 0 when absent.
	 */
	public class UserData {
		@Expose
		@SerializedName(value = "menu")
		private List<MenuInfo> menuItems;
		@Expose
		@SerializedName(value = "promotions")
		private List<PromotionInfo> promotions;
		@Expose
		@SerializedName(value = "coupons")
		private List<CouponInfo> coupons;
		@Expose
		@SerializedName(value = "support_number")
		private String supportNumber;
		@Expose
		@SerializedName(value = "fb_share_caption")
		private String fbShareCaption;
		@Expose
		@SerializedName(value = "fb_share_description")
		private String fbShareDescription;
		@Expose
		@SerializedName(value = "referral_caption")
		private String referralCaption;
		@Expose
		@SerializedName(value = "referral_email_subject")
		private String referralEmailSubject;
		@Expose
		@SerializedName(value = "invite_earn_short_msg")
		private String inviteEarnShortMsg;
		@Expose
		@SerializedName(value = "invite_earn_more_info")
		private String inviteEarnMoreInfo;
		@Expose
		@SerializedName(value = "referral_sharing_message")
		private String referralSharingMessage;
		@Expose
		@SerializedName(value = "sharing_og_title")
		private String sharingOgTitle;
		@Expose
		@SerializedName(value = "jeanie_intro_dialog_content")
		private JeanieIntroDialogContent jeanieIntroDialogContent;
		@Expose
		@SerializedName(value = "subscription_data")
		private SubscriptionData subscriptionData;
		@Expose
		@SerializedName(value = "signup_tutorial")
		private SignupTutorial signupTutorial;
		@Expose
		@SerializedName(value = "payment_gateway_mode_config_data")
		private List<PaymentGatewayModeConfig> paymentGatewayModeConfigs;
		/**
		 * expand_jeanie, show_home and show_jstar_in_account are primitive ints, so their getters
		 * return 0 when the reply omits them.
		 */
		@Expose
		@SerializedName(value = "expand_jeanie")
		private int expandJeanie;
		@Expose
		@SerializedName(value = "expanded_genie_text")
		private String expandedGenieText;
		@Expose
		@SerializedName(value = "show_home")
		private int showHome;
		@Expose
		@SerializedName(value = "show_jstar_in_account")
		private int showJstarInAccount;

		public List<MenuInfo> getMenuItems() {
			return menuItems;
		}

		public List<PromotionInfo> getPromotions() {
			return promotions;
		}

		public List<CouponInfo> getCoupons() {
			return coupons;
		}

		public String getSupportNumber() {
			return supportNumber;
		}

		public String getFbShareCaption() {
			return fbShareCaption;
		}

		public String getFbShareDescription() {
			return fbShareDescription;
		}

		public String getReferralCaption() {
			return referralCaption;
		}

		public String getReferralEmailSubject() {
			return referralEmailSubject;
		}

		public String getInviteEarnShortMsg() {
			return inviteEarnShortMsg;
		}

		public String getInviteEarnMoreInfo() {
			return inviteEarnMoreInfo;
		}

		public String getReferralSharingMessage() {
			return referralSharingMessage;
		}

		public JeanieIntroDialogContent getJeanieIntroDialogContent() {
			return jeanieIntroDialogContent;
		}

		public String getSharingOgTitle() {
			return sharingOgTitle;
		}

		public SubscriptionData getSubscriptionData() {
			return subscriptionData;
		}

		public SignupTutorial getSignupTutorial() {
			return signupTutorial;
		}

		public List<PaymentGatewayModeConfig> getPaymentGatewayModeConfigs() {
			return paymentGatewayModeConfigs;
		}

		public int getExpandJeanie() {
			return expandJeanie;
		}

		public String getExpandedGenieText() {
			return expandedGenieText;
		}

		/**
		 * Returns the show_jstar_in_account value exactly as received.
		 */
		public int getJstarInAccount() {
			return showJstarInAccount;
		}

		public int getShowHome() {
			return showHome;
		}
	}

	/**
	 * Ride section: drivers, regions, fare factors and fare structure, cancellation texts, pickup
	 * suggestions, city and currency settings, and available services.
	 */
	public class Autos {
		@Expose
		@SerializedName(value = "promotions")
		private List<PromotionInfo> promotions;
		@Expose
		@SerializedName(value = "coupons")
		private List<CouponInfo> coupons;
		@Expose
		@SerializedName(value = "drivers")
		private List<Driver> drivers;
		@Expose
		@SerializedName(value = "regions")
		private List<product.clicklabs.mivevex.home.models.Region> regions;
		/**
		 * fareFactor and driverFareFactor are Double and stay null when absent, so callers must
		 * check before unboxing.
		 */
		@Expose
		@SerializedName(value = "fare_factor")
		private Double fareFactor;
		@Expose
		@SerializedName(value = "driver_fare_factor")
		private Double driverFareFactor;
		@Expose
		@SerializedName(value = "far_away_city")
		private String farAwayCity;
		@Expose
		@SerializedName(value = "campaigns")
		private Campaigns campaigns;
		@Expose
		@SerializedName(value = "fare_structure")
		private List<FareStructure> fareStructure;
		/**
		 * Nullable Integer; a missing key gives null, not 0.
		 */
		@Expose
		@SerializedName(value = "current_user_status")
		private Integer currentUserStatus;
		@Expose
		@SerializedName(value = "cancellation")
		private Cancellation cancellation;
		@Expose
		@SerializedName(value = "bad_rating_reasons")
		private List<String> badRatingReasons;
		@Expose
		@SerializedName(value = "nearbyPickupRegions")
		private NearbyPickupRegions nearbyPickupRegions;
		@Expose
		@SerializedName(value = "use_recent_loc_at_request")
		private Integer useRecentLocAtRequest;
		/**
		 * Both snap distances are nullable Doubles and are returned as received, with no default.
		 */
		@Expose
		@SerializedName(value = "use_recent_loc_auto_snap_min_distance")
		private Double useRecentLocAutoSnapMinDistance;
		@Expose
		@SerializedName(value = "use_recent_loc_auto_snap_max_distance")
		private Double useRecentLocAutoSnapMaxDistance;
		@Expose
		@SerializedName(value = "city_id")
		private Integer cityId;
		/**
		 * Reuses the saved-address shape from FetchUserAddressResponse for each point.
		 */
		@Expose
		@SerializedName(value = "points_of_interest")
		private List<FetchUserAddressResponse.Address> pointsOfInterest;
		@Expose
		@SerializedName(value = "referral_popup_content")
		private PlaceOrderResponse.ReferralPopupContent referralPopupContent;
		@Expose
		@SerializedName(value = "currency")
		private String currency;
		@Expose
		@SerializedName(value = "distance_unit")
		private String distanceUnit;
		/**
		 * Primitive int, so 0 when absent.
		 */
		@Expose
		@SerializedName(value = "show_region_specific_fare")
		private int showRegionSpecificFare;
		@Expose
		@SerializedName(value = "services")
		private ArrayList<ServiceType> services;

		public List<Driver> getDrivers() {
			return drivers;
		}

		public List<product.clicklabs.mivevex.home.models.Region> getRegions() {
			return regions;
		}

		public Double getFareFactor() {
			return fareFactor;
		}

		public Double getDriverFareFactor() {
			return driverFareFactor;
		}

		public String getFarAwayCity() {
			return farAwayCity;
		}

		public Campaigns getCampaigns() {
			return campaigns;
		}

		public List<FareStructure> getFareStructure() {
			return fareStructure;
		}

		public Integer getCurrentUserStatus() {
			return currentUserStatus;
		}

		public Cancellation getCancellation() {
			return cancellation;
		}

		public List<String> getBadRatingReasons() {
			return badRatingReasons;
		}

		public List<PromotionInfo> getPromotions() {
			return promotions;
		}

		public List<CouponInfo> getCoupons() {
			return coupons;
		}

		public NearbyPickupRegions getNearbyPickupRegions() {
			return nearbyPickupRegions;
		}

		/**
		 * Maps a missing value to 0, so callers can compare it with an int directly.
		 */
		public Integer getUseRecentLocAtRequest() {
			if (useRecentLocAtRequest == null) {
				return 0;
			}
			return useRecentLocAtRequest;
		}

		public Double getUseRecentLocAutoSnapMinDistance() {
			return useRecentLocAutoSnapMinDistance;
		}

		public Double getUseRecentLocAutoSnapMaxDistance() {
			return useRecentLocAutoSnapMaxDistance;
		}

		public Integer getCityId() {
			return cityId;
		}

		public List<FetchUserAddressResponse.Address> getPointsOfInterest() {
			return pointsOfInterest;
		}

		public PlaceOrderResponse.ReferralPopupContent getReferralPopupContent() {
			return referralPopupContent;
		}

		public String getCurrency() {
			return currency;
		}

		public String getDistanceUnit() {
			return distanceUnit;
		}

		public int getShowRegionSpecificFare() {
			return showRegionSpecificFare;
		}

		public ArrayList<ServiceType> getServices() {
			return services;
		}
	}

	/**
	 * Cancellation prompt text, the list of selectable reasons and one additional reason string,
	 * all returned as received.
	 */
	public class Cancellation {
		@Expose
		@SerializedName(value = "message")
		private String message;
		@Expose
		@SerializedName(value = "reasons")
		private List<String> reasons;
		@Expose
		@SerializedName(value = "addn_reason")
		private String addnReason;

		public String getMessage() {
			return message;
		}

		public List<String> getReasons() {
			return reasons;
		}

		public String getAddnReason() {
			return addnReason;
		}
	}

	public Autos getAutos() {
		return autos;
	}

	public UserData getUserData() {
		return userData;
	}

	public Menus getFreshMenus() {
		return freshMenus;
	}

	public Meals getMeals() {
		return meals;
	}

	public Delivery getDelivery() {
		return delivery;
	}

	public Menus getGroceryMenus() {
		return groceryMenus;
	}

	public Menus getRestaurantMenus() {
		return restaurantMenus;
	}

	/**
	 * Base of Feed and Menus holding the last order's feedback prompt: order id, merchant name,
	 * amount, date, view type and the positive and negative reason lists. pendingFeedback and the
	 * transient feedbackShown together decide whether the dialog still needs showing.
	 */
	public class FeedbackData {

		@SerializedName(value = "feedback_order_id")
		private String feedbackOrderId;

		@SerializedName(value = "restaurant_name")
		private String restaurantName;

		/**
		 * Only the exact value 1 marks feedback as pending in getFeedbackShown.
		 */
		@SerializedName(value = "pending_feedback")
		private int pendingFeedback;

		@SerializedName(value = "feedback_order_amount")
		private double feedbackOrderAmount;

		@SerializedName(value = "feedback_delivery_date")
		private String feedbackDeliveryDate;

		@SerializedName(value = "feedback_view_type")
		private Integer feedbackViewType;

		@SerializedName(value = "ride_end_good_feedback_text")
		private String rideEndGoodFeedbackText;

		@SerializedName(value = "negative_feedback_reasons")
		ArrayList<String> negativeFeedbackReasons;

		@SerializedName(value = "positive_feedback_reasons")
		ArrayList<String> positiveFeedbackReasons;

		/**
		 * Falls back to the RIDE_END_IMAGE_1 ordinal when no view type was sent. The fallback is
		 * not stored, so setFeedbackViewType(null) brings it back.
		 */
		public Integer getFeedbackViewType() {
			if (feedbackViewType == null) {
				return RideEndGoodFeedbackViewType.RIDE_END_IMAGE_1.getOrdinal();
			}
			return feedbackViewType;
		}

		public String getFeedbackOrderId() {
			return feedbackOrderId;
		}

		public String getRestaurantName() {
			return restaurantName;
		}

		/** Not from JSON: 1 once the pending order's dialog was shown this session. */
		private transient int feedbackShown;

		/** 1 when the last order's dialog needs no showing (shown, or no feedback pending). */
		public int getFeedbackShown() {
			// With pendingFeedback 1, this returns whatever setFeedbackShown stored, which is 0
			// until set. With pendingFeedback 0 or 2, it returns 1.
			return pendingFeedback == 1 ? feedbackShown : 1;
		}

		/**
		 * The stored value only shows through getFeedbackShown while pendingFeedback is 1.
		 */
		public void setFeedbackShown(int feedbackShown) {
			this.feedbackShown = feedbackShown;
		}

		public int getPendingFeedback() {
			return pendingFeedback;
		}


		public double getFeedbackOrderAmount() {
			return feedbackOrderAmount;
		}

		public String getFeedbackDeliveryDate() {
			return feedbackDeliveryDate;
		}

		public String getRideEndGoodFeedbackText() {
			return rideEndGoodFeedbackText;
		}

		public ArrayList<String> getNegativeFeedbackReasons() {
			return negativeFeedbackReasons;
		}

		public ArrayList<String> getPositiveFeedbackReasons() {
			return positiveFeedbackReasons;
		}

		/**
		 * Setting any value other than 1 makes getFeedbackShown report 1 regardless of
		 * feedbackShown.
		 */
		public void setPendingFeedback(int pendingFeedback) {
			this.pendingFeedback = pendingFeedback;
		}

		public void setFeedbackViewType(Integer feedbackViewType) {
			this.feedbackViewType = feedbackViewType;
		}
	}


}
