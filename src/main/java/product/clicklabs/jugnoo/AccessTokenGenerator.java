package product.clicklabs.jugnoo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import org.json.JSONObject;

import java.util.HashMap;

import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.mivevex.retrofit.model.LoginResponse;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Keeps the signed-in user's access token on the device, in the "accessTokenPrefs" preferences
 * file, beside the id of the user it belongs to.
 */
public class AccessTokenGenerator {

	public static final String PREFS_NAME = "accessTokenPrefs";
	public static final String KEY_ACCESS_TOKEN = "access_token";
	public static final String KEY_USER_ID = "user_id";

	/**
	 * The stored token and the id of its user; "" for each that is not stored.
	 */
	public static Pair<String, String> getAccessTokenPair(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return new Pair<>(preferences.getString(KEY_ACCESS_TOKEN, ""), preferences.getString(KEY_USER_ID, ""));
	}

	/**
	 * Logs in with the stored token and stores what the server's login reply says of it: the
	 * token and user id its user_data carries (the stored token stays where the reply carries
	 * none); a reply that the token is invalid clears the stored pair. Nothing is done when no
	 * token is stored or the device is offline.
	 */
	public static void syncAccessToken(Context context) {
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		final String accessToken = getAccessTokenPair(appContext).first;
		if (TextUtils.isEmpty(accessToken) || !MyApplication.getInstance().isOnline()) {
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", accessToken);
		new HomeUtil().putDefaultParams(params);
		RestClient.getApiService().loginUsingAccessToken(params, new Callback<LoginResponse>() {
			@Override
			public void success(LoginResponse loginResponse, Response response) {
				try {
					JSONObject jObj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
					int flag = jObj.optInt("flag", -1);
					if (ApiResponseFlags.INVALID_ACCESS_TOKEN.getOrdinal() == flag) {
						appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply();
					} else if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {
						JSONObject jUser = jObj.optJSONObject("user_data");
						String newToken = jUser == null ? "" : jUser.optString("access_token", "");
						String userId = jUser == null ? "" : jUser.optString("user_id", "");
						saveAccessToken(appContext, TextUtils.isEmpty(newToken) ? accessToken : newToken,
								TextUtils.isEmpty(userId) ? getAccessTokenPair(appContext).second : userId);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				error.printStackTrace();
			}
		});
	}

	/**
	 * Stores the token and the id of the user it belongs to.
	 */
	public static void saveAccessToken(Context context, String accessToken, String userId) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(KEY_ACCESS_TOKEN, accessToken)
				.putString(KEY_USER_ID, userId)
				.apply();
	}
}
