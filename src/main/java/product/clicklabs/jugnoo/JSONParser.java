package product.clicklabs.jugnoo;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.mimevo.retrofit.model.PlaceOrderResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import product.clicklabs.jugnoo.apis.ApiFindADriver;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DiscountType;
import product.clicklabs.jugnoo.datastructure.DriverInfo;
import product.clicklabs.jugnoo.datastructure.EmergencyContact;
import product.clicklabs.jugnoo.datastructure.EndRideData;
import product.clicklabs.jugnoo.datastructure.FareStructure;
import product.clicklabs.jugnoo.datastructure.FeedbackReason;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.ReferralMessages;
import product.clicklabs.jugnoo.datastructure.UserData;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.home.models.VehicleIconSet;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.t20.models.Schedule;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.mivevex.datastructure.AutoData;
import product.clicklabs.mivevex.datastructure.BidInfo;
import product.clicklabs.mivevex.datastructure.CancelOption;
import product.clicklabs.mivevex.datastructure.CancelOptionsList;
import product.clicklabs.mivevex.datastructure.PaytmRechargeInfo;
import product.clicklabs.mivevex.datastructure.PromoCoupon;
import product.clicklabs.mivevex.home.models.Region;
import product.clicklabs.mivevex.retrofit.model.Driver;
import product.clicklabs.mivevex.retrofit.model.LoginResponse;
import product.clicklabs.mivevex.retrofit.model.NearbyPickupRegions;
import product.clicklabs.mivevex.retrofit.model.ServiceTypeValue;
import product.clicklabs.mivevex.utils.Prefs;
import production.robbet.customer.R;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Parses the server's replies into the app's data (Data): the login, the ride state and ride
 * payloads of the ride home, ride end summaries, bids, pushes and emergency contacts.
 */
public class JSONParser {

	/**
	 * The message a reply carries for the user: "message", else "error", else a general one.
	 */
	public static String getServerMessage(JSONObject jObj) {
		String message = jObj.optString("message", "");
		if (message.isEmpty()) {
			message = jObj.optString("error", "");
		}
		if (message.isEmpty() && MyApplication.getInstance() != null) {
			message = MyApplication.getInstance().getString(R.string.connection_lost_please_try_again);
		}
		return message;
	}

	/**
	 * Fills Data from a successful login reply: the user, the data of each service the reply
	 * carries and the ride home's data (Data.rideData, from "autos"); keeps the support number and
	 * support chat channel in prefs. Returns the id of the client the reply names, else the one
	 * asked for.
	 */
	public static String parseAccessTokenLoginData(Context context, JSONObject jObj, LoginResponse loginResponse,
												   String accessToken, String clientId) throws Exception {
		JSONObject jUser = jObj.getJSONObject("user_data");
		Data.userData = parseUserData(jUser);
		Data.userData.accessToken = accessToken;
		// The new user data holds no saved places yet: the next background fetch must get them.
		Data.setRecentAddressesFetched(false);
		Data.setServiceData(loginResponse);
		MyApplication.getInstance().getWalletCore().parsePaymentModeConfigs(jUser);
		if (loginResponse.getUserData() != null) {
			MyApplication.getInstance().getWalletCore().setGatewayModeConfigs(loginResponse.getUserData().getPaymentGatewayModeConfigs());
			if (loginResponse.getUserData().getMenuItems() != null) {
				// The side menu the login sends (rows by tag).
				Data.userData.setMenuInfoList(new ArrayList<>(loginResponse.getUserData().getMenuItems()));
			}
			Data.userData.setSubscriptionData(loginResponse.getUserData().getSubscriptionData());
			Data.userData.setSignupTutorial(loginResponse.getUserData().getSignupTutorial());
			Prefs.getInstance(context).putString("customer_support_number", loginResponse.getUserData().getSupportNumber() == null
					? "" : loginResponse.getUserData().getSupportNumber());
		}
		Prefs.getInstance(context).putString("support_channel_id", jUser.optString("support_channel_id", ""));
		// Whether the server shows game stops on the ride map (the user switches them on or off).
		Prefs.getInstance(context).putInt("show_pokemon_data", jUser.optInt("show_pokemon_data"));
		if (loginResponse.getAutos() != null && jObj.optJSONObject("autos") != null) {
			parseAutosData(context, jObj.getJSONObject("autos"), loginResponse.getAutos(), Data.userData);
		} else if (Data.rideData == null) {
			// A login without rides still gives the ride home its (empty) data.
			Data.rideData = newAutoData(Data.userData, "", null, 0, 0);
		}
		Data.loginLatitude = Data.latitude;
		Data.loginLongitude = Data.longitude;
		return jObj.optString("client_id", clientId);
	}

	/**
	 * The user's profile, wallet and service flags from the login's "user_data".
	 */
	public static UserData parseUserData(JSONObject jUser) {
		UserData userData = new UserData(jUser.optString("user_id"), jUser.optString("user_name"), jUser.optString("phone_no"),
				jUser.optString("referral_code"), jUser.optString("auth_provider"), jUser.optInt("login_type"),
				jUser.optString("user_image"), jUser.optString("cover_image"), jUser.optString("share_url"),
				jUser.optDouble("cash_balance", 0), jUser.optString("currency", "INR"), jUser.optInt("login_status"),
				jUser.optString("user_email"), jUser.optInt("gender"),
				jUser.optString("paytm_wallet_id"), jUser.optString("mobikwik_wallet_id"), jUser.optString("freecharge_wallet_id"),
				jUser.optString("airtel_wallet_id"), jUser.optString("ola_wallet_id"),
				jUser.optString("first_name"), jUser.optInt("account_type"), jUser.optString("last_name"),
				jUser.optString("city"), jUser.optInt("city_id"), jUser.optString("locality"), jUser.optString("address"),
				jUser.optString("zip_code"), jUser.optInt("age"), jUser.optString("date_of_birth"), jUser.optString("blood_group"),
				jUser.optString("occupation"), jUser.optString("nationality"), jUser.optInt("age_group"),
				jUser.optString("marital_status"), jUser.optString("language_code"), jUser.optInt("rating"),
				jUser.optInt("total_rides"), jUser.optString("last_ride_date"),
				jUser.optInt("paytm_enabled"), jUser.optInt("mobikwik_enabled"), jUser.optInt("freecharge_enabled"),
				jUser.optInt("payment_type"), jUser.optInt("service_flags"),
				jUser.optInt("meals_enabled"), jUser.optInt("fresh_enabled"), jUser.optInt("favorite_count"),
				jUser.optInt("ride_history_count"), jUser.optInt("menus_enabled"), jUser.optInt("pay_enabled"),
				jUser.optInt("user_rank"), jUser.optInt("pros_enabled"), jUser.optInt("delivery_customer_enabled"),
				jUser.optInt("booking_count"), jUser.optString("invite_code"), jUser.optInt("integrated_jugnoo_enabled"),
				jUser.optInt("loyalty_points"), jUser.optInt("vehicle_count"), jUser.optInt("bonus_points"),
				jUser.optInt("referral_count"), jUser.optInt("show_jeanie_help"), jUser.optInt("saved_place_count"),
				jUser.optInt("expand_jeanie"), jUser.optInt("feed_enabled"), jUser.optInt("autos_enabled"),
				jUser.optString("avatar_url"), jUser.optInt("pending_ride_count"));
		userData.setWalletTopupEnabled(jUser.optInt("wallet_topup_enabled"));
		userData.setTopupDisabledMessage(jUser.optString("topup_disabled_message", ""));
		userData.setPromoMessage(jUser.optString("promo_message", ""));
		userData.setOffersDialogEnabled(jUser.optInt("offers_dialog_enabled"));
		userData.setStarSavingsEnabled(jUser.optInt("star_savings_enabled"));
		userData.setOffersPopupShown(jUser.optInt("offers_popup_shown"));
		// The side menu's game row (shown when enabled and the game has its info text).
		userData.setGameEnabled(jUser.optInt("game_enabled"));
		userData.setGameData(jUser.optString("game_info", ""), jUser.optString("game_icon_url", ""),
				jUser.optString("game_menu_text", ""), jUser.optString("game_new_text", ""));
		// The grocery and delivery flags (the profile above gives the other services' flags), the
		// services menu button (fab_enabled) and the offers popup's message.
		userData.updateServicesEnabled(jUser);
		// The referral code the share screen shows, and its invite line and the details its
		// "details" link opens.
		userData.setReferralCode(jUser.optString("referral_code", ""));
		userData.setReferralMessages(new ReferralMessages(jUser.optString("referral_message", ""),
				jUser.optString("referral_details_text", "")));
		userData.setShowHomeSwitcher(jUser.optInt("show_home_switcher"));
		userData.setCategoriesEnabled(jUser.optInt("categories_enabled"));
		// The game popup during a ride, and the app opens that make the services menu expand by itself.
		userData.setT20Enabled(jUser.optInt("t20_enabled"));
		userData.setAppOpenCount(jUser.optInt("app_open_count"));
		return userData;
	}

	/**
	 * What getUserStatus returns when the server could not be reached or its reply not read; the
	 * ride home retries once on it.
	 */
	public static final String SERVER_TIMEOUT = "SERVER_TIMEOUT";
	/**
	 * What getUserStatus returns when the reply was a session or server error that is being shown
	 * to the user: the screen is then left as it is.
	 */
	public static final String REJECT_API = "reject_api";

	/**
	 * The role getUserStatus asks the state of: the customer.
	 */
	private static final int USER_STATUS_CUSTOMER = 2;

	/**
	 * The fare card of a region the login's fare structure has no entry for: base fare 10
	 * covering the first km, then 3 a km and 1 a minute, in the default currency.
	 */
	public static FareStructure getDefaultFareStructure() {
		return new FareStructure(10, 1, 1, 3, 0, 0, 0, 0, false, null, null, 10, null, null);
	}

	/**
	 * Builds the ride home's data (Data.rideData) from the login's "autos" block: the ride regions
	 * with their fare cards, the nearby drivers, campaign, service types, nearby pickup points,
	 * coupons, cancel and bad-rating reasons and the ride settings of the city.
	 */
	private static void parseAutosData(Context context, JSONObject jAutos, LoginResponse.Autos autos, UserData userData) {
		ArrayList<Region> regions = new ArrayList<>();
		if (autos.getRegions() != null) {
			regions.addAll(autos.getRegions());
		}
		int maxSeats = 0;
		for (Region region : regions) {
			region.setVehicleIconSet(HomeUtil.getVehicleIconSet(region.getIconSet()));
			region.setFareStructure(getFareStructure(autos.getFareStructure(), region.getVehicleType(), region.getRideType()));
			if (region.getMaxPeople() != null) {
				maxSeats = Math.max(maxSeats, region.getMaxPeople());
			}
		}

		AutoData autoData = newAutoData(userData, jAutos.optString("city", ""), autos.getNearbyPickupRegions(),
				autos.getCityId() == null ? 0 : autos.getCityId(), maxSeats);
		autoData.setRegions(regions);
		autoData.setFareStructure(regions.isEmpty() ? getFareStructure(autos.getFareStructure(), null, null)
				: regions.get(0).getFareStructure());
		autoData.setFareFactor(autos.getFareFactor() == null ? 1d : autos.getFareFactor());
		autoData.setCampaigns(autos.getCampaigns());
		if (autos.getServices() != null) {
			autoData.setServiceTypes(autos.getServices());
		}
		autoData.setReferralPopupContent(autos.getReferralPopupContent());

		if (autos.getDrivers() != null) {
			for (Driver driver : autos.getDrivers()) {
				autoData.getDriverInfos().add(new DriverInfo(driver.getUserId(), driver.getLatitude(), driver.getLongitude(),
						driver.getUserName(), driver.getPhoneNo(), driver.getDriverCarNo(), driver.getUserImage(),
						driver.getRating(), driver.getVehicleCategory(), driver.getServiceType(), driver.getSurcharge(),
						driver.getSeatCount(), driver.getRegionIds(), driver.getBrandingStatus(),
						driver.getQueuePosition(), driver.getFareType()));
			}
		}

		ArrayList<PromoCoupon> promoCoupons = new ArrayList<>();
		if (autos.getPromotions() != null) {
			promoCoupons.addAll(autos.getPromotions());
		}
		if (autos.getCoupons() != null) {
			promoCoupons.addAll(autos.getCoupons());
		}
		autoData.setPromoCoupons(promoCoupons);

		if (autos.getCancellation() != null) {
			ArrayList<CancelOption> cancelOptions = new ArrayList<>();
			if (autos.getCancellation().getReasons() != null) {
				for (String reason : autos.getCancellation().getReasons()) {
					cancelOptions.add(new CancelOption(reason));
				}
			}
			autoData.setCancelOptions(new CancelOptionsList(cancelOptions, autos.getCancellation().getMessage(),
					autos.getCancellation().getAddnReason()));
		}
		setFeedbackReasons(autoData, autos.getBadRatingReasons());

		autoData.setTipEnabled(jAutos.optInt("tip_enabled", 0) == 1);
		autoData.setRazorPayEnabled(jAutos.optInt("razorpay_enabled", 0) == 1);
		autoData.setVehiclesTabEnabled(jAutos.optInt("vehicles_tab_enabled", 0) == 1);
		autoData.setRegionPoolFareEnabled(jAutos.optInt("region_pool_fare_enabled", 0) == 1);
		autoData.setShowFareEstimate(jAutos.optString("show_fare_estimate", "0"));
		autoData.setDestinationHelpText(jAutos.optString("destination_help_text", ""));
		autoData.setNearbyPickupCheckFlag(jAutos.optInt("nearby_pickup_check_flag", 0));
		autoData.setNearbyPickupRadius(jAutos.optDouble("nearby_pickup_radius", 0));
		autoData.setCancellationTitle(jAutos.optString("cancellation_title", ""));
		autoData.setCancellationMessage(jAutos.optString("cancellation_message", ""));
		// The upload-contacts prompt shows while the flag is 0, so a missing flag hides it.
		autoData.setUploadContactFlag(jAutos.optInt("upload_contact_flag", 1));
		autoData.setUploadContactHeading(jAutos.optString("upload_contact_heading", ""));
		autoData.setUploadContactMessage(jAutos.optString("upload_contact_message", ""));
		JSONObject jCentrePin = jAutos.optJSONObject("centre_pin_data");
		if (jCentrePin != null) {
			autoData.setCentrePinData(new Gson().fromJson(jCentrePin.toString(), AutoData.CentrePinData.class));
		}
		if (autos.getCurrency() != null) {
			Prefs.getInstance(context).putString("customer_currency", autos.getCurrency());
		}
		if (autos.getDistanceUnit() != null) {
			Prefs.getInstance(context).putString("customer_distance_unit", autos.getDistanceUnit());
		}
		// The heart on the pickup and drop bars (save as a favourite) shows when the server turns it on.
		Prefs.getInstance(context).putInt("customer_pickup_drop_like_enabled", jAutos.optInt("customer_pickup_drop_like_enabled", 0));
		Data.rideData = autoData;
	}

	/**
	 * The ride home's data of a user with no booking yet: normal rides in the city.
	 */
	private static AutoData newAutoData(UserData userData, String cityName, NearbyPickupRegions nearbyPickupRegions,
										int cityId, int maxSeats) {
		return new AutoData("", userData.displayName, cityName, "", userData.phoneNumber,
				"", "", "", "", "", 0, "", "", 0, "", "", 0, "", "", nearbyPickupRegions,
				"", "", cityId, ServiceTypeValue.NORMAL.getType(), 0, 0, maxSeats);
	}

	/**
	 * The fare card of the login's fare structure for this vehicle and ride type (null matches
	 * any); the default card when there is none.
	 */
	private static FareStructure getFareStructure(List<product.clicklabs.mivevex.retrofit.model.FareStructure> fareStructures,
												  Integer vehicleType, Integer rideType) {
		if (fareStructures != null) {
			for (product.clicklabs.mivevex.retrofit.model.FareStructure fare : fareStructures) {
				if ((vehicleType == null || fare.getVehicleType() == vehicleType)
						&& (rideType == null || fare.getRideType() == rideType)) {
					return new FareStructure(fare.getFareFixed(), fare.getFareThresholdDistance(), fare.getFarePerMin(),
							fare.getFarePerKm(), fare.getFarePerWaitingMin(), fare.getNightFare(), fare.getSurgeFactor(),
							fare.getConvenienceCharge(), fare.isRoundTrip(), fare.getDisplayFareText(), fare.getNotice(),
							fare.getFareMinimum(), fare.getCurrency(), fare.getDistanceUnit());
				}
			}
		}
		return getDefaultFareStructure();
	}

	private static void setFeedbackReasons(AutoData autoData, List<String> reasons) {
		if (reasons == null) {
			return;
		}
		ArrayList<FeedbackReason> feedbackReasons = new ArrayList<>();
		for (String reason : reasons) {
			feedbackReasons.add(new FeedbackReason(reason));
		}
		autoData.setFeedbackReasons(feedbackReasons);
	}

	/**
	 * Asks the server for the customer's ride state (blocking: run it off the main thread) and
	 * puts it in Data.rideData and HomeActivity.passengerScreenMode:
	 * no ride (ACTION_COMPLETE) gives the initial screen, and nearby drivers are looked up at
	 * latLng when the last search was elsewhere; ASSIGNING_DRIVERS the assigning screen;
	 * RIDE_ACCEPTED, RIDE_ARRIVED and RIDE_STARTED the ride with its driver; RIDE_ENDED the ride end
	 * summary and the wallet balances it leaves (Data.userData). Returns the reply's text,
	 * SERVER_TIMEOUT when the server could not be reached or read, and REJECT_API when the reply
	 * was a session or server error (shown to the user).
	 *
	 * @param currentUserStatus the role asked about: 2, the customer
	 */
	public String getUserStatus(final Activity activity, String accessToken, int currentUserStatus,
								final ApiFindADriver apiFindADriver, final LatLng latLng) {
		String responseStr;
		try {
			HashMap<String, String> params = new HashMap<>();
			params.put("access_token", accessToken);
			params.put("current_user_status", String.valueOf(currentUserStatus));
			if (latLng != null) {
				params.put("latitude", String.valueOf(latLng.latitude));
				params.put("longitude", String.valueOf(latLng.longitude));
			}
			new HomeUtil().putDefaultParams(params);
			Response response = RestClient.getApiService().getCurrentUserStatus(params);
			responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			return SERVER_TIMEOUT;
		}

		try {
			final JSONObject jObj = new JSONObject(responseStr);
			int flag = jObj.optInt("flag", ApiResponseFlags.ACTION_FAILED.getOrdinal());
			if (ApiResponseFlags.INVALID_ACCESS_TOKEN.getOrdinal() == flag
					|| ApiResponseFlags.SHOW_ERROR_MESSAGE.getOrdinal() == flag) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SplashNewActivity.checkIfTrivialAPIErrors(activity, jObj);
					}
				});
				return REJECT_API;
			}
			if (currentUserStatus != USER_STATUS_CUSTOMER || Data.rideData == null) {
				return responseStr;
			}
			parseCurrentUserStatus(activity, jObj, flag, accessToken, apiFindADriver, latLng);
		} catch (Exception e) {
			e.printStackTrace();
			return SERVER_TIMEOUT;
		}
		return responseStr;
	}

	private void parseCurrentUserStatus(Activity activity, JSONObject jObj, int flag, final String accessToken,
										final ApiFindADriver apiFindADriver, final LatLng latLng) throws Exception {
		if (ApiResponseFlags.ASSIGNING_DRIVERS.getOrdinal() == flag) {
			Data.rideData.setSessionId(jObj.getString("session_id"));
			parseRideLocations(jObj);
			HomeActivity.passengerScreenMode = PassengerScreenMode.P_ASSIGNING;

		} else if (ApiResponseFlags.RIDE_ACCEPTED.getOrdinal() == flag
				|| ApiResponseFlags.RIDE_ARRIVED.getOrdinal() == flag
				|| ApiResponseFlags.RIDE_STARTED.getOrdinal() == flag) {
			parseRideDetails(jObj);
			if (ApiResponseFlags.RIDE_ACCEPTED.getOrdinal() == flag) {
				HomeActivity.passengerScreenMode = PassengerScreenMode.P_REQUEST_FINAL;
			} else if (ApiResponseFlags.RIDE_ARRIVED.getOrdinal() == flag) {
				HomeActivity.passengerScreenMode = PassengerScreenMode.P_DRIVER_ARRIVED;
			} else {
				HomeActivity.passengerScreenMode = PassengerScreenMode.P_IN_RIDE;
			}

		} else if (ApiResponseFlags.RIDE_ENDED.getOrdinal() == flag) {
			String engagementId = jObj.getString("engagement_id");
			Data.rideData.setEngagementId(engagementId);
			if (jObj.has("driver_id")) {
				parseRideDetails(jObj);
			}
			parseRideEndInfo(activity, jObj);
			Data.userData.updateBalances(jObj, false);
			Data.rideData.setEndRideData(parseEndRideData(jObj, engagementId, Data.rideData.getFareFactor()));
			HomeActivity.passengerScreenMode = PassengerScreenMode.P_RIDE_END;

		} else {
			// No ride: whatever ride the app held is over. A search the user has open stays.
			Data.rideData.setSessionId("");
			Data.rideData.setEngagementId(null);
			Data.rideData.setDriverId(null);
			Data.rideData.setAssignedDriverInfo(null);
			Data.rideData.setEndRideData(null);
			if (HomeActivity.passengerScreenMode != PassengerScreenMode.P_SEARCH) {
				HomeActivity.passengerScreenMode = PassengerScreenMode.P_INITIAL;
			}
			if (latLng != null && apiFindADriver != null && apiFindADriver.needsNewSearch(latLng)) {
				if (Data.rideData.getPickupLatLng() == null) {
					Data.rideData.setPickupLatLng(latLng);
				}
				// The search reports to the screen through its callback, so it starts on the
				// main thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						apiFindADriver.findADriver(accessToken, latLng, Data.rideData.getDropLatLng(), 0, 0, null,
								false, false, true, null);
					}
				});
			}
		}
	}

	/**
	 * The pickup and drop of a ride payload, where it carries them.
	 */
	private static void parseRideLocations(JSONObject jObj) {
		if (jObj.has("pickup_latitude") && jObj.has("pickup_longitude")) {
			LatLng pickup = new LatLng(jObj.optDouble("pickup_latitude"), jObj.optDouble("pickup_longitude"));
			Data.rideData.setPickupLatLng(pickup);
			if (jObj.has("pickup_location_address")) {
				Data.rideData.setPickupAddress(jObj.optString("pickup_location_address"), pickup);
			}
		}
		if (jObj.has("drop_latitude") && jObj.has("drop_longitude")) {
			Data.rideData.setDropLatLng(new LatLng(jObj.optDouble("drop_latitude"), jObj.optDouble("drop_longitude")));
			Data.rideData.setDropAddress(jObj.optString("drop_location_address", ""));
		}
	}

	/**
	 * Fills Data.rideData from a ride payload (ride accepted, driver arrived, ride started): the
	 * session, ride and driver ids, pickup and drop, fare factor, tip, ride type, support-chat
	 * channel, the in-ride upload-contacts prompt and the assigned driver.
	 */
	public static void parseRideDetails(JSONObject jObj) throws JSONException {
		Data.rideData.setSessionId(jObj.getString("session_id"));
		Data.rideData.setEngagementId(jObj.getString("engagement_id"));
		Data.rideData.setDriverId(jObj.getString("driver_id"));
		parseRideLocations(jObj);
		Data.rideData.setFareFactor(jObj.optDouble("fare_factor", 1d));
		Data.rideData.setTipAmount(jObj.has("tip_amount") ? jObj.optDouble("tip_amount") : null);
		Data.rideData.setRideType(jObj.optInt("is_pooled", 0) == 1 ? ServiceTypeValue.POOL.getType()
				: jObj.optInt("ride_type", ServiceTypeValue.NORMAL.getType()));
		Data.rideData.setDriverEta(jObj.optString("eta", ""));
		Data.rideData.setInRideUploadContactFlag(jObj.optInt("in_ride_upload_contact_flag", 1));
		Data.rideData.setInRideUploadContactHeading(jObj.optString("in_ride_upload_contact_heading", ""));
		Data.rideData.setInRideUploadContactMessage(jObj.optString("in_ride_upload_contact_message", ""));

		FuguChannelData fuguChannelData = new FuguChannelData();
		parseFuguChannelData(jObj, fuguChannelData);
		Data.rideData.setFuguChannelId(fuguChannelData.getChannelId());
		Data.rideData.setFuguChannelName(fuguChannelData.getChannelName());
		Data.rideData.setFuguTags(fuguChannelData.getTags());

		DriverInfo driverInfo = new DriverInfo(jObj.getString("driver_id"),
				jObj.getDouble("current_location_latitude"), jObj.getDouble("current_location_longitude"),
				jObj.optString("user_name", ""), jObj.optString("phone_no", ""), jObj.optString("driver_car_no", ""),
				jObj.optString("user_image", ""), jObj.optString("rating", ""), jObj.optString("vehicle_category", ""),
				jObj.optInt("vehicle_type", 1), 0, jObj.optInt("seat_count", 0), new ArrayList<Integer>(), "", 0, 0);
		driverInfo.setVehicleIconSet(jObj.optString("icon_set", VehicleIconSet.ORANGE_AUTO.getName()));
		driverInfo.setEta(jObj.optString("eta", ""));
		driverInfo.setPreferredPaymentMode(jObj.optInt("preferred_payment_mode", PaymentOption.CASH.getOrdinal()));
		driverInfo.setTipAmount(Data.rideData.getTipAmount());
		driverInfo.setCurrency(jObj.optString("currency", ""));
		driverInfo.setCancellationTime(jObj.optString("cancel_ride_threshold_time", ""));
		driverInfo.setCancellationCharges(jObj.optDouble("cancellation_charges", 0));
		driverInfo.setBearing(jObj.optDouble("bearing", 0));
		driverInfo.setChatEnabled(jObj.optInt("chat_enabled", 0));
		driverInfo.setIsCorporateRide(jObj.optInt("is_corporate_ride", 0));
		driverInfo.setIsPooledRide(jObj.optInt("is_pooled", 0));
		Data.rideData.setAssignedDriverInfo(driverInfo);
	}

	/**
	 * The drivers' bids on the ride request, from the array under key (engagement_id, bid_value,
	 * currency, accept_distance, accept_distance_text, driver_rating); empty when there is none.
	 * A bid without a distance text gets one from its distance, in the city's distance unit.
	 */
	public static ArrayList<BidInfo> parseBids(Activity activity, String key, JSONObject jObj) throws JSONException {
		ArrayList<BidInfo> bids = new ArrayList<>();
		JSONArray jBids = jObj.optJSONArray(key);
		if (jBids == null) {
			return bids;
		}
		String distanceUnit = Utils.getDistanceUnitText(Prefs.getInstance(activity).getString("customer_distance_unit", "km"));
		for (int i = 0; i < jBids.length(); i++) {
			JSONObject jBid = jBids.getJSONObject(i);
			double acceptDistance = jBid.optDouble("accept_distance", 0);
			String acceptDistanceText = jBid.optString("accept_distance_text", "");
			if (acceptDistanceText.isEmpty()) {
				acceptDistanceText = String.format(Locale.ENGLISH, "%.1f %s", acceptDistance, distanceUnit);
			}
			bids.add(new BidInfo(jBid.getInt("engagement_id"), jBid.getDouble("bid_value"), jBid.optString("currency", ""),
					acceptDistance, acceptDistanceText, jBid.optDouble("driver_rating", 0),
					Data.userData == null ? "" : Data.userData.accessToken));
		}
		return bids;
	}

	/**
	 * The Paytm transfer of a recharge push: transfer_id, transfer_sender_name, transfer_phone and
	 * transfer_amount.
	 */
	public static PaytmRechargeInfo parsePaytmRechargeInfo(JSONObject jObj) throws JSONException {
		return new PaytmRechargeInfo(jObj.getString("transfer_id"), jObj.optString("transfer_sender_name", ""),
				jObj.optString("transfer_phone", ""), jObj.getString("transfer_amount"));
	}

	/**
	 * The driver's id in the support chat (intercom_user_id); the last one the device saw when the
	 * payload leaves it out, and it is saved for the next.
	 */
	public static String parseIntercomUserId(Activity activity, JSONObject jObj) {
		String intercomUserId = jObj.optString("intercom_user_id", "");
		if (intercomUserId.isEmpty()) {
			return Prefs.getInstance(activity).getString("intercom_user_id", "");
		}
		Prefs.getInstance(activity).putString("intercom_user_id", intercomUserId);
		return intercomUserId;
	}

	/**
	 * The T20 match of a ride payload ("schedule"), null when it carries none. It is kept in
	 * Data.rideData for the prediction popup too.
	 */
	public static Schedule parseSchedule(JSONObject jObj) {
		JSONObject jSchedule = jObj.optJSONObject("schedule");
		if (jSchedule == null) {
			return null;
		}
		Gson gson = new Gson();
		if (Data.rideData != null) {
			JSONObject jT20 = new JSONObject();
			try {
				jT20.put("schedule", jSchedule);
				Data.rideData.setT20Data(gson.fromJson(jT20.toString(), AutoData.T20Data.class));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return gson.fromJson(jSchedule.toString(), Schedule.class);
	}

	/**
	 * The support-chat channel of a ride: its id and name, and its tags.
	 */
	public static class FuguChannelData {
		private String channelId;
		private String channelName;
		private ArrayList<String> tags = new ArrayList<>();

		public String getChannelId() {
			return channelId;
		}

		public String getChannelName() {
			return channelName;
		}

		public ArrayList<String> getTags() {
			return tags;
		}
	}

	/**
	 * Reads fugu_channel_id, fugu_channel_name and fugu_tags of a ride payload into
	 * fuguChannelData; a payload without a channel leaves the id and name empty.
	 */
	public static void parseFuguChannelData(JSONObject jObj, FuguChannelData fuguChannelData) {
		fuguChannelData.channelId = jObj.optString("fugu_channel_id", "");
		fuguChannelData.channelName = jObj.optString("fugu_channel_name", "");
		fuguChannelData.tags = new ArrayList<>();
		JSONArray jTags = jObj.optJSONArray("fugu_tags");
		if (jTags != null) {
			for (int i = 0; i < jTags.length(); i++) {
				fuguChannelData.tags.add(jTags.optString(i));
			}
		}
	}

	/**
	 * The ride end screen's settings of a ride summary: the invite offer (invite_title,
	 * invite_message, referral_deep_link_index), the bad-rating reasons, the referral popup, and
	 * the ride-end prefs (show_take_cash_at_ride_end, force_mpesa_payment, ride_feedback_rating_bar,
	 * customer_tip_values) where it carries them.
	 */
	public static void parseRideEndInfo(Activity activity, JSONObject jObj) {
		if (Data.rideData == null) {
			return;
		}
		if (jObj.has("invite_title")) {
			Data.rideData.setInviteTitle(jObj.optString("invite_title"));
			Data.rideData.setInviteMessage(jObj.optString("invite_message", ""));
		}
		Data.rideData.setReferralDeepLinkIndex(jObj.optInt("referral_deep_link_index", -1));
		JSONArray jReasons = jObj.optJSONArray("bad_rating_reasons");
		if (jReasons != null) {
			ArrayList<String> reasons = new ArrayList<>();
			for (int i = 0; i < jReasons.length(); i++) {
				reasons.add(jReasons.optString(i));
			}
			setFeedbackReasons(Data.rideData, reasons);
		}
		JSONObject jReferralPopup = jObj.optJSONObject("referral_popup_content");
		if (jReferralPopup != null) {
			Data.rideData.setReferralPopupContent(new Gson().fromJson(jReferralPopup.toString(),
					PlaceOrderResponse.ReferralPopupContent.class));
		}
		Prefs prefs = Prefs.getInstance(activity);
		for (String key : new String[]{"show_take_cash_at_ride_end", "force_mpesa_payment", "ride_feedback_rating_bar"}) {
			if (jObj.has(key)) {
				prefs.putInt(key, jObj.optInt(key));
			}
		}
		if (jObj.has("customer_tip_values")) {
			prefs.putString("customer_tip_values", jObj.optString("customer_tip_values"));
		}
	}

	/**
	 * The fare summary of an ended ride. The fare lines (base_fare, distance_fare, time_fare,
	 * waiting_charge, toll_charge, tax, discount, cancellation_charge, convenience_charge) add up
	 * to "fare" unless the summary gives it; the surge part is surge_charge, else what fareFactor
	 * added to the fare lines. paid_using_wallet and paid_using_cash are -1 when absent.
	 */
	public static EndRideData parseEndRideData(JSONObject jObj, String engagementId, double fareFactor) throws JSONException {
		double baseFare = jObj.optDouble("base_fare", 0);
		double distanceFare = jObj.optDouble("distance_fare", 0);
		double timeFare = jObj.optDouble("time_fare", 0);
		double waitingCharge = jObj.optDouble("waiting_charge", 0);
		double tollCharge = jObj.optDouble("toll_charge", 0);
		double tax = jObj.optDouble("tax", 0);
		double discount = jObj.optDouble("discount", 0);
		double cancellationCharge = jObj.optDouble("cancellation_charge", 0);
		double convenienceCharge = jObj.optDouble("convenience_charge", 0);
		double rideFare = baseFare + distanceFare + timeFare + waitingCharge;
		double surgeCharge = jObj.optDouble("surge_charge", fareFactor > 1 ? rideFare - rideFare / fareFactor : 0);

		ArrayList<DiscountType> discounts = new ArrayList<>();
		JSONArray jDiscounts = jObj.optJSONArray("discount_types");
		if (jDiscounts != null) {
			for (int i = 0; i < jDiscounts.length(); i++) {
				JSONObject jDiscount = jDiscounts.getJSONObject(i);
				discounts.add(new DiscountType(jDiscount.optString("name", ""), jDiscount.optDouble("value", 0)));
			}
		}
		ArrayList<String> stopNames = new ArrayList<>();
		JSONArray jStops = jObj.optJSONArray("stop_names");
		if (jStops != null) {
			for (int i = 0; i < jStops.length(); i++) {
				stopNames.add(jStops.optString(i));
			}
		}
		String pickupAddress = jObj.optString("pickup_address", "");
		String dropAddress = jObj.optString("drop_address", "");

		EndRideData endRideData = new EndRideData(engagementId, pickupAddress, dropAddress,
				jObj.optString("city", ""), jObj.optString("region_name", ""), jObj.optString("driver_name", ""),
				jObj.optString("phone_no", ""), jObj.optString("driver_car_no", ""), baseFare, timeFare, waitingCharge,
				discount, tollCharge, cancellationCharge, tax, jObj.optDouble("paid_using_wallet", -1),
				jObj.optDouble("paid_using_cash", -1), jObj.optDouble("discounted_fare", 0), jObj.optDouble("promo_discount", 0),
				new ArrayList<>(discounts), jObj.optInt("fare_mode", 0), surgeCharge, jObj.optString("additional_info", ""),
				jObj.optString("payment_mode", ""), jObj.optString("city_code", ""), jObj.optInt("vehicle_type", 1),
				jObj.optString("icon_set", VehicleIconSet.ORANGE_AUTO.getName()), jObj.optInt("seat_capacity", 0),
				convenienceCharge, jObj.optString("coupon_code", ""), jObj.optDouble("peak_charge", 0),
				jObj.optDouble("airport_charge", 0), jObj.optDouble("parking_charge", 0), jObj.optDouble("insurance_charge", 0),
				jObj.optDouble("distance", 0), jObj.optString("time_zone", ""), jObj.optInt("ride_type", 0),
				jObj.optInt("wait_time", 0), pickupAddress, dropAddress, jObj.optString("source_name", ""),
				jObj.optString("destination_name", ""), stopNames, stopNames.size(), jObj.optInt("payment_type", 0),
				jObj.optInt("surge_level", 0), jObj.optString("route_name", ""), jObj.optString("route_code", ""),
				jObj.optString("driver_phone", ""), distanceFare, 0, 0, jObj.optDouble("ride_time", 0) * 60,
				jObj.optDouble("estimated_distance", 0), jObj.optInt("ride_count", 0), jObj.optInt("passenger_count", 1),
				jObj.optString("cancel_reason", ""), jObj.optInt("rating", 0), 0, discounts);
		// The summary's total stands; without one the total is the fare lines with surge, extra
		// charges and tax, less the discount.
		endRideData.totalFare = jObj.optDouble("fare", rideFare + surgeCharge + tollCharge + tax + convenienceCharge
				+ cancellationCharge - discount);
		endRideData.toPay = jObj.optDouble("to_pay", 0);
		endRideData.paytmAmount = jObj.optDouble("paid_using_paytm", 0);
		endRideData.currency = jObj.optString("currency", "");
		endRideData.date = jObj.optString("date", "");
		endRideData.startTime = jObj.optString("pickup_time", "");
		endRideData.endTime = jObj.optString("drop_time", "");
		endRideData.driverImageUrl = jObj.optString("driver_image", "");
		endRideData.currencyFallback = jObj.optString("default_currency", "");
		endRideData.transactionId = jObj.optString("transaction_id", engagementId);
		endRideData.checkoutData = jObj.optString("checkout_data", "");
		endRideData.setIconUrl(jObj.optString("icon_url", ""));
		endRideData.setIsPooled(jObj.optInt("is_pooled", 0));
		endRideData.setMpesaAllowed(jObj.optInt("mpesa_allowed", 0));
		endRideData.setPaymentOption(jObj.optInt("preferred_payment_mode", PaymentOption.CASH.getOrdinal()));
		endRideData.setShowPayOnline(jObj.optInt("show_pay_online", 0));
		endRideData.setShowTipOption(jObj.optInt("show_tip_option", 0));
		endRideData.setTipAmount(jObj.optDouble("tip_amount", 0));
		endRideData.setTipGiven(jObj.optInt("tip_given", 0));
		endRideData.setPaymentStatus(jObj.optInt("payment_status", 0));
		endRideData.setDriverDetails(jObj.optString("driver_name", ""), jObj.optString("driver_image", ""));
		return endRideData;
	}

	/**
	 * The user's emergency contacts of an emergency-contacts reply ("emergency_contacts": name,
	 * phone_no, country_code, info).
	 */
	public static ArrayList<EmergencyContact> parseEmergencyContacts(JSONObject jObj) throws JSONException {
		ArrayList<EmergencyContact> emergencyContacts = new ArrayList<>();
		JSONArray jContacts = jObj.optJSONArray("emergency_contacts");
		if (jContacts != null) {
			for (int i = 0; i < jContacts.length(); i++) {
				JSONObject jContact = jContacts.getJSONObject(i);
				emergencyContacts.add(new EmergencyContact(jContact.optString("name", ""), jContact.getString("phone_no"),
						jContact.optString("country_code", ""), jContact.optString("info", "")));
			}
		}
		return emergencyContacts;
	}
}
