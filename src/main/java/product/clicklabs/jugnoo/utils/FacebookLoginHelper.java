package product.clicklabs.jugnoo.utils;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

/**
 * The app's side of Facebook sign-in (facebook-core SDK): ends the Facebook session when the
 * user leaves the app's account.
 */
public class FacebookLoginHelper {

	/**
	 * Forgets the Facebook access token and profile, so the next Facebook sign-in asks again.
	 * The SDK keeps them only once it has been initialised; before that there is nothing to
	 * forget.
	 */
	public static void logoutFacebook() {
		if (!FacebookSdk.isInitialized()) {
			return;
		}
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}
}
