package product.clicklabs.jugnoo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import product.clicklabs.jugnoo.datastructure.MenuInfoTags;
import product.clicklabs.jugnoo.datastructure.PayData;
import product.clicklabs.jugnoo.datastructure.UserData;
import product.clicklabs.mivevex.datastructure.AutoData;
import product.clicklabs.mivevex.datastructure.DeliveryData;
import product.clicklabs.mivevex.home.models.MenuInfo;
import product.clicklabs.mivevex.retrofit.model.LoginResponse;
import product.clicklabs.mivevex.utils.Prefs;
import production.robbet.customer.R;

/**
 * The app's data in memory: the signed-in user, the ride in progress, the last known location,
 * the deep link being followed and the data of each service the login returned. Cleared on
 * logout.
 */
public class Data {

	public static final double DEFAULT_LATITUDE = 30.7333;
	public static final double DEFAULT_LONGITUDE = 76.7794;

	public static UserData userData;
	/**
	 * The rides data of the login and the ride in progress.
	 */
	public static AutoData rideData;

	public static double latitude = DEFAULT_LATITUDE, longitude = DEFAULT_LONGITUDE;
	public static double loginLatitude, loginLongitude;
	public static boolean locationUnavailable, locationErrorPending;

	/**
	 * The deep link being followed: its index (-1 for none), and what it carries.
	 */
	public static int deepLinkIndex = -1, deepLinkPickup = -1, deepLinkProductType, deepLinkPushType;
	public static double deepLinkPickupLatitude, deepLinkPickupLongitude;
	public static int deepLinkOrderId;

	public static String currentActivity, redirectActivityName = "", freshMenuName;
	public static int pendingRequestFlag;
	public static Activity activeChatActivity;

	private static LatLng lastKnownLatLng;
	private static LoginResponse.Menus freshData, groceryData, menusData;
	private static LoginResponse.Meals mealsData;
	private static LoginResponse.DeliveryCustomer deliveryCustomerData;
	private static LoginResponse.Feed feedData;
	private static LoginResponse.Pros prosData;
	private static PayData payData;
	private static DeliveryData extraServiceData;
	private static Bundle fuguChatBundle;

	/**
	 * The ordering service in use (ProductType ordinal: fresh 1, meals 2, grocery 3, menus 4,
	 * delivery customer 8); the default of the stored "sp_apptype".
	 */
	public static int appType = 1;
	/** The tab the grocery store screen opens at once its products load (then back to 0). */
	public static int selectedTabIndex = 0;
	/** Set when an order was cancelled, so the order screens reload it. */
	public static boolean isOrderCancelled = false;
	/** The order placed last per ordering service (appType), kept while its UPI payment is pending. */
	private static final java.util.HashMap<Integer, com.mimevo.retrofit.model.PlaceOrderResponse> placeOrderResponses = new java.util.HashMap<>();
	/** The store of that order per ordering service, to reopen checkout there. */
	private static final java.util.HashMap<Integer, com.mimevo.retrofit.model.DeliveryStore> pendingIciciStores = new java.util.HashMap<>();
	/** The products reply that order's checkout billed from (its store's delivery terms), to bill the reopened checkout alike. */
	public static final java.util.HashMap<Integer, com.mimevo.retrofit.model.ProductsResponse> pendingProductsResponses = new java.util.HashMap<>();
	/**
	 * Whether the saved places were fetched since the ride home last reset its pickup and drop;
	 * background fetches are skipped while it holds.
	 */
	private static boolean recentAddressesFetched;

	public static LatLng getDefaultLatLng() {
		return new LatLng(DEFAULT_LATITUDE, DEFAULT_LONGITUDE);
	}

	/**
	 * The last location a screen reported, null before the first.
	 */
	public static LatLng getCurrentLatLng() {
		return lastKnownLatLng;
	}

	public static void setLastKnownLatLng(LatLng latLng) {
		lastKnownLatLng = latLng;
		if (latLng != null) {
			latitude = latLng.latitude;
			longitude = latLng.longitude;
		}
	}

	public static void onActivityResumed(Activity activity) {
		currentActivity = activity.getClass().getName();
	}

	public static UserData getLoggedInUser() {
		return userData;
	}

	/**
	 * Keeps the data of each service a login reply carries (null for those it leaves out).
	 */
	public static void setServiceData(LoginResponse loginResponse) {
		freshData = loginResponse.getFreshMenus();
		mealsData = loginResponse.getMeals();
		groceryData = loginResponse.getGroceryMenus();
		menusData = loginResponse.getRestaurantMenus();
		deliveryCustomerData = loginResponse.getDeliveryCustomer();
		feedData = loginResponse.getFeed();
		prosData = loginResponse.getPros();
		payData = loginResponse.getPay() == null ? null : new PayData(loginResponse.getPay());
		extraServiceData = loginResponse.getDelivery() == null ? null : new DeliveryData();
	}

	/**
	 * The login data of the service with the given app type code (the ProductType codes), or
	 * null when the login reply left that service out or the code names no such service.
	 */
	public static LoginResponse.FeedbackData getAppData(int appType) {
		if (appType == product.clicklabs.mivevex.datastructure.ProductType.FRESH.getOrdinal()) {
			return freshData;
		} else if (appType == product.clicklabs.mivevex.datastructure.ProductType.MEALS.getOrdinal()) {
			return mealsData;
		} else if (appType == product.clicklabs.mivevex.datastructure.ProductType.GROCERY.getOrdinal()) {
			return groceryData;
		} else if (appType == product.clicklabs.mivevex.datastructure.ProductType.MENUS.getOrdinal()) {
			return menusData;
		} else if (appType == product.clicklabs.mivevex.datastructure.ProductType.DELIVERY_CUSTOMER.getOrdinal()) {
			return deliveryCustomerData;
		} else if (appType == product.clicklabs.mivevex.datastructure.ProductType.FEED.getOrdinal()) {
			return feedData;
		}
		return null;
	}

	public static LoginResponse.Menus getFreshData() {
		return freshData;
	}

	public static LoginResponse.Meals getMealsData() {
		return mealsData;
	}

	public static LoginResponse.Menus getGroceryData() {
		return groceryData;
	}

	public static LoginResponse.Menus getMenusData() {
		return menusData;
	}

	public static LoginResponse.DeliveryCustomer getDeliveryCustomerData() {
		return deliveryCustomerData;
	}

	public static LoginResponse.Feed getFeedData() {
		return feedData;
	}

	public static LoginResponse.Pros getProsData() {
		return prosData;
	}

	public static PayData getPayData() {
		return payData;
	}

	public static DeliveryData getExtraServiceData() {
		return extraServiceData;
	}

	/**
	 * The name the feed goes by: the server's, else the app's own.
	 */
	public static String getFeedName(Context context) {
		if (feedData != null && feedData.getFeedName() != null && !feedData.getFeedName().isEmpty()) {
			return feedData.getFeedName();
		}
		return context.getString(R.string.feed);
	}

	/**
	 * True when the side menu the login sent holds the tag.
	 */
	public static boolean isMenuTagEnabled(String tag) {
		if (userData != null) {
			for (MenuInfo menuInfo : userData.getMenuInfoList()) {
				if (tag.equalsIgnoreCase(menuInfo.getTag())) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isHelpShown() {
		return Prefs.getInstance(MyApplication.getInstance()).getBoolean("genie_help_shown", false);
	}

	public static void setHelpShown(boolean helpShown) {
		Prefs.getInstance(MyApplication.getInstance()).putBoolean("genie_help_shown", helpShown);
	}

	/**
	 * Chat support is on when the side menu the login sent has its entry (fugu_support).
	 */
	public static boolean isFuguChatEnabled() {
		return isMenuTagEnabled(MenuInfoTags.FUGU_SUPPORT.getTag());
	}

	/**
	 * Chat support can be opened: it is on, and there is a channel to open, the ride's or the
	 * general support channel.
	 */
	public static boolean isSupportChatEnabled() {
		return isFuguChatEnabled() && ((rideData != null && !TextUtils.isEmpty(rideData.getFuguChannelId()))
				|| !TextUtils.isEmpty(getSupportChannelId()));
	}

	/**
	 * The general support chat channel the login gave (user_data "support_channel_id"); empty
	 * before any.
	 */
	public static String getSupportChannelId() {
		return Prefs.getInstance(MyApplication.getInstance()).getString("support_channel_id", "");
	}

	public static boolean isRecentAddressesFetched() {
		return recentAddressesFetched;
	}

	public static void setRecentAddressesFetched(boolean fetched) {
		recentAddressesFetched = fetched;
	}

	public static Bundle getFuguChatBundle() {
		return fuguChatBundle;
	}

	public static void setFuguChatBundle(Bundle bundle) {
		fuguChatBundle = bundle;
	}

	/** The grocery (fresh) service's settings from the login, null before it. */
	public static LoginResponse.Menus getAppSettings() {
		return freshData;
	}

	/** The search suggestions the delivery service's login data holds. */
	public static LoginResponse.DeliveryCustomer getSuggestionsData() {
		return deliveryCustomerData;
	}

	public static com.mimevo.retrofit.model.PlaceOrderResponse getPlaceOrderResponse(int appType) {
		return placeOrderResponses.get(appType);
	}

	/**
	 * Keeps an order whose UPI payment is not yet confirmed, with the store it was placed at.
	 */
	public static void setPlaceOrderResponse(int appType, com.mimevo.retrofit.model.PlaceOrderResponse placeOrderResponse,
											 com.mimevo.retrofit.model.DeliveryStore store) {
		placeOrderResponses.put(appType, placeOrderResponse);
		if (store != null) {
			pendingIciciStores.put(appType, store);
		}
	}

	public static void clearPlaceOrderResponse(int appType) {
		placeOrderResponses.remove(appType);
		pendingIciciStores.remove(appType);
		pendingProductsResponses.remove(appType);
	}

	/**
	 * The store of an order whose UPI payment is still pending, null when none is.
	 */
	public static com.mimevo.retrofit.model.DeliveryStore getPendingIciciTransaction(int appType) {
		if (placeOrderResponses.get(appType) == null) {
			return null;
		}
		return pendingIciciStores.get(appType);
	}

	/**
	 * Forgets the user, the ride and the services' data, and the access token stored on the
	 * device.
	 */
	public static void clearDataOnLogout(Context context) {
		userData = null;
		rideData = null;
		freshData = groceryData = menusData = null;
		mealsData = null;
		deliveryCustomerData = null;
		feedData = null;
		prosData = null;
		payData = null;
		extraServiceData = null;
		fuguChatBundle = null;
		placeOrderResponses.clear();
		pendingIciciStores.clear();
		pendingProductsResponses.clear();
		recentAddressesFetched = false;
		deepLinkIndex = -1;
		context.getSharedPreferences(AccessTokenGenerator.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
