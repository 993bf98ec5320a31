package product.clicklabs.jugnoo.retrofit;

import java.util.Map;

import product.clicklabs.jugnoo.datastructure.NotificationSettingResponseModel;
import product.clicklabs.jugnoo.support.models.ShowPanelResponse;
import product.clicklabs.mivevex.retrofit.model.LoginResponse;
import product.clicklabs.mivevex.retrofit.model.NotificationInboxResponse;
import product.clicklabs.mivevex.retrofit.model.SettleUserDebt;
import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.http.Path;
import retrofit.mime.TypedFile;

/**
 * The customer calls of the app's server. Every call posts a form, except the tracking log
 * upload, which posts the log file with its fields as a multipart body. Calls that return a
 * Response are synchronous and must run off the main thread.
 */
public interface ApiService {

	@FormUrlEncoded
	@POST("/v3/customer/login_using_access_token")
	void loginUsingAccessToken(@FieldMap Map<String, String> params, Callback<LoginResponse> callback);

	/**
	 * The generic call of ApiCommon: posts the form to the path an ApiName holds and hands back
	 * the raw reply, which ApiCommon parses into the caller's response model.
	 */
	@FormUrlEncoded
	@POST("/{path}")
	void callApi(@Path(value = "path", encode = false) String path, @FieldMap Map<String, String> params,
				 Callback<Response> callback);

	// Ride home: drivers, request, ride state

	@FormUrlEncoded
	@POST("/v3/customer/find_a_driver")
	void findADriver(@FieldMap Map<String, String> params, Callback<SettleUserDebt> callback);

	@FormUrlEncoded
	@POST("/v3/customer/request_ride")
	Response requestRide(@FieldMap Map<String, String> params);

	/**
	 * The customer's ride state: no ride, assigning, accepted, arrived, started or ended (flag),
	 * with the ride's payload.
	 */
	@FormUrlEncoded
	@POST("/v3/customer/get_current_user_status")
	Response getCurrentUserStatus(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("/v3/customer/cancel_the_request")
	void cancelTheRequest(@FieldMap Map<String, String> params, Callback<SettleUserDebt> callback);

	@FormUrlEncoded
	@POST("/v3/customer/get_driver_current_location")
	Response getDriverCurrentLocation(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("/v3/customer/get_ongoing_ride_path")
	Response getOngoingRidePath(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("/v3/customer/add_drop_location")
	void addDropLocation(@FieldMap Map<String, String> params, Callback<SettleUserDebt> callback);

	@FormUrlEncoded
	@POST("/v3/customer/get_ride_summary")
	void getRideSummary(@FieldMap Map<String, String> params, Callback<ShowPanelResponse> callback);

	@FormUrlEncoded
	@POST("/v3/customer/rate_the_driver")
	void rateTheDriver(@FieldMap Map<String, String> params, Callback<SettleUserDebt> callback);

	@FormUrlEncoded
	@POST("/v3/customer/skip_rating_by_customer")
	void skipRatingByCustomer(@FieldMap Map<String, String> params, Callback<SettleUserDebt> callback);

	@FormUrlEncoded
	@POST("/v3/customer/settle_user_debt")
	void settleUserDebt(@FieldMap Map<String, String> params, Callback<SettleUserDebt> callback);

	@FormUrlEncoded
	@POST("/v3/customer/update_last_opened_client")
	void updateClientId(@FieldMap Map<String, String> params, Callback<SettleUserDebt> callback);

	@FormUrlEncoded
	@POST("/v3/customer/avail_campaign")
	void availCampaign(@FieldMap Map<String, String> params, Callback<SettleUserDebt> callback);

	@FormUrlEncoded
	@POST("/v3/customer/cancel_campaign")
	void cancelCampaign(@FieldMap Map<String, String> params, Callback<SettleUserDebt> callback);

	@Multipart
	@POST("/v3/customer/upload_tracking_log")
	Response uploadTrackingLog(@Part("file") TypedFile file, @PartMap Map<String, String> params);

	// Ride home background services: contacts, live location, game stops

	@FormUrlEncoded
	@POST("/v3/customer/upload_contacts")
	Response uploadContacts(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("/v3/customer/update_customer_location")
	void updateCustomerLocation(@FieldMap Map<String, String> params, Callback<Response> callback);

	@FormUrlEncoded
	@POST("/v3/customer/fetch_pokestop_data")
	void fetchPokestopData(@FieldMap Map<String, String> params, Callback<Response> callback);

	// Wallet and saved places

	@FormUrlEncoded
	@POST("/v3/customer/fetch_wallet_balance")
	void fetchWalletBalance(@FieldMap Map<String, String> params, Callback<SettleUserDebt> callback);

	@FormUrlEncoded
	@POST("/v3/customer/fetch_user_address")
	void fetchUserAddress(@FieldMap Map<String, String> params, Callback<SettleUserDebt> callback);

	/**
	 * Adds, edits (address_id, or the home / work slot by name) or deletes (delete_flag 1) one of
	 * the user's saved places; the reply carries the place as saved.
	 */
	@FormUrlEncoded
	@POST("/v3/customer/add_home_and_work_address")
	void addHomeAndWorkAddress(@FieldMap Map<String, String> params, Callback<SettleUserDebt> callback);

	// Emergency

	@FormUrlEncoded
	@POST("/v3/customer/emergency_contacts_list")
	void emergencyContactsList(@FieldMap Map<String, String> params, Callback<SettleUserDebt> callback);

	@FormUrlEncoded
	@POST("/v3/customer/add_emergency_contacts")
	void addEmergencyContacts(@FieldMap Map<String, String> params, Callback<SettleUserDebt> callback);

	@FormUrlEncoded
	@POST("/v3/customer/emergency_disable")
	void emergencyDisable(@FieldMap Map<String, String> params, Callback<SettleUserDebt> callback);

	@FormUrlEncoded
	@POST("/v3/customer/emergency_alert")
	void emergencyAlert(@FieldMap Map<String, String> params, Callback<SettleUserDebt> callback);

	@FormUrlEncoded
	@POST("/v3/customer/emergency_send_ride_status")
	void emergencySendRideStatus(@FieldMap Map<String, String> params, Callback<SettleUserDebt> callback);

	// Account, ride cancellation, referral leaderboard

	@FormUrlEncoded
	@POST("/v3/customer/update_user_profile")
	void updateUserProfile(@FieldMap Map<String, String> params, Callback<SettleUserDebt> callback);

	@FormUrlEncoded
	@POST("/v3/customer/cancel_ride_by_customer")
	void cancelRideByCustomer(@FieldMap Map<String, String> params, Callback<SettleUserDebt> callback);

	@FormUrlEncoded
	@POST("/v3/customer/refer_driver")
	void referDriver(@FieldMap Map<String, String> params, Callback<SettleUserDebt> callback);

	@FormUrlEncoded
	@POST("/v3/customer/leaderboard")
	void leaderboardServerCall(@FieldMap Map<String, String> params,
							   Callback<product.clicklabs.mivevex.retrofit.model.LeaderboardResponse> callback);

	// Notifications

	@FormUrlEncoded
	@POST("/v3/customer/notification_inbox")
	void notificationInbox(@FieldMap Map<String, String> params, Callback<NotificationInboxResponse> callback);

	@FormUrlEncoded
	@POST("/v3/customer/fetch_notification_preferences")
	void fetchNotificationPreferences(@FieldMap Map<String, String> params,
									  Callback<NotificationSettingResponseModel> callback);

	@FormUrlEncoded
	@POST("/v3/customer/update_notification_preference")
	void updateNotificationPreference(@FieldMap Map<String, String> params,
									  Callback<NotificationInboxResponse> callback);

	// Installed apps

	@FormUrlEncoded
	@POST("/v3/customer/fetch_app_list")
	Response fetchAppList(@FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST("/v3/customer/upload_app_data")
	Response uploadAppData(@FieldMap Map<String, String> params);
}
