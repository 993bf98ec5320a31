package product.clicklabs.jugnoo;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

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
}
