package product.clicklabs.jugnoo;

import android.content.Context;

import org.json.JSONObject;

import product.clicklabs.jugnoo.datastructure.UserData;
import product.clicklabs.mivevex.retrofit.model.LoginResponse;
import production.robbet.customer.R;

/**
 * Parses the server's replies into the app's data (Data).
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
	 * Fills Data from a successful login reply: the user, then the data of each service the reply
	 * carries. Returns the id of the client the reply names, else the one asked for.
	 */
	public static String parseAccessTokenLoginData(Context context, JSONObject jObj, LoginResponse loginResponse,
												   String accessToken, String clientId) throws Exception {
		JSONObject jUser = jObj.getJSONObject("user_data");
		Data.userData = parseUserData(jUser);
		Data.userData.accessToken = accessToken;
		Data.setServiceData(loginResponse);
		Data.loginLatitude = Data.latitude;
		Data.loginLongitude = Data.longitude;
		return jObj.optString("client_id", clientId);
	}

	/**
	 * The user's profile, wallet and service flags from the login's "user_data".
	 */
	public static UserData parseUserData(JSONObject jUser) {
		return new UserData(jUser.optString("user_id"), jUser.optString("user_name"), jUser.optString("phone_no"),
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
	}
}
