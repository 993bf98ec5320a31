package product.clicklabs.jugnoo;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

import product.clicklabs.jugnoo.apis.ApiLoginUsingAccessToken;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.home.SyncIntentService;
import product.clicklabs.mivevex.FetchAppDataService;
import product.clicklabs.mivevex.utils.DateOperations;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.mivevex.retrofit.model.LoginResponse;
import production.robbet.customer.R;

/**
 * The launcher: logs in with the access token stored on the device and opens the service the
 * login names, through the app switcher. Also holds the check every server reply goes through for the errors any call can
 * get (expired session, a message to show).
 */
public class SplashNewActivity extends AppCompatActivity {

	private TextView textViewStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		textViewStatus = (TextView) findViewById(R.id.textViewStatus);
		loginUsingAccessToken();
	}

	private void loginUsingAccessToken() {
		String accessToken = AccessTokenGenerator.getAccessTokenPair(this).first;
		if (TextUtils.isEmpty(accessToken)) {
			textViewStatus.setText(R.string.not_signed_in);
			return;
		}
		textViewStatus.setText(R.string.loading);
		String clientId = Config.getCurrentClientId(this);
		final String startTime = DateOperations.getCurrentTimeInUTC();
		new ApiLoginUsingAccessToken(this).login(accessToken, Data.latitude, Data.longitude, clientId, false,
				new ApiLoginUsingAccessToken.Callback() {
					@Override
					public void onLoginResponse(boolean isLoggedIn, String clientId, LoginResponse loginResponse) {
						if (!isLoggedIn) {
							textViewStatus.setText(R.string.not_signed_in);
						}
					}

					@Override
					public void onConnectionLost() {
						textViewStatus.setText(R.string.connection_lost_desc);
					}

					@Override
					public void onSuccess(String clientId) {
						textViewStatus.setText(getString(R.string.welcome_user, Data.userData.displayName));
						startSyncServices(accessToken, startTime);
						if (Data.userData.getShowHomeSwitcher() == 1) {
							// The login asks for the service-switcher home: the switch goes there
							// (when the user has services to pick from).
							MyApplication.getInstance().getAppSwitcher().openAppWithUri(SplashNewActivity.this, clientId,
									getIntent().getData(), new LatLng(Data.latitude, Data.longitude), true);
						} else {
							MyApplication.getInstance().getAppSwitcher().openApp(SplashNewActivity.this, clientId,
									new LatLng(Data.latitude, Data.longitude), false);
						}
					}

					@Override
					public void onRetry(View view) {
						loginUsingAccessToken();
					}

					@Override
					public void onCancel(View view) {
						textViewStatus.setText(R.string.connection_lost_please_try_again);
					}
				}, true);
	}

	/**
	 * Once signed in: the stored token is synced (with the sign-in's start and end times), and the
	 * installed apps the server asks about are sent once the time set by their last upload (a
	 * day later) has come.
	 */
	private void startSyncServices(String accessToken, String startTime) {
		startService(new Intent(this, SyncIntentService.class)
				.putExtra("start_time", startTime).putExtra("end_time", DateOperations.getCurrentTimeInUTC()));
		if (System.currentTimeMillis() >= Prefs.getInstance(this).getLong("app_monitoring_trigger_time", 0L)) {
			startService(new Intent(this, FetchAppDataService.class).putExtra("access_token", accessToken)
					.putExtra("app_monitoring_time", System.currentTimeMillis() + AlarmManager.INTERVAL_DAY));
		}
	}

	/**
	 * Handles the errors any call can get: an expired session logs out; an error message is
	 * shown. Returns true when the reply was one of these, so the caller stops there.
	 */
	public static boolean checkIfTrivialAPIErrors(Activity activity, JSONObject jObj) {
		return checkIfTrivialAPIErrors(activity, jObj.optInt("flag", ApiResponseFlags.ACTION_FAILED.getOrdinal()),
				jObj.optString("error", ""), jObj.optString("message", ""));
	}

	public static boolean checkIfTrivialAPIErrors(Activity activity, int flag, String error, String message) {
		if (ApiResponseFlags.INVALID_ACCESS_TOKEN.getOrdinal() == flag) {
			HomeActivity.logoutExpiredSession(activity);
			return true;
		} else if (ApiResponseFlags.SHOW_ERROR_MESSAGE.getOrdinal() == flag) {
			new AlertDialog.Builder(activity)
					.setMessage(TextUtils.isEmpty(error) ? message : error)
					.setPositiveButton(R.string.ok, null)
					.show();
			return true;
		}
		return false;
	}
}
