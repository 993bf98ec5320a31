/*
 * Sends one request to turn off a ride's emergency mode and turns the reply into one of three
 * outcomes for the caller: success, a failure with no dialog, or a failure with a retry dialog.
 * emergencyDisable checks connectivity, shows a loader, builds the parameters and posts them. The
 * reply body is read again as raw JSON rather than through the typed model. On a completed flag
 * the preference is set to 0 before the server message is shown and onSuccess runs; every other
 * reply and each transport error goes through onFailed.
 */
package product.clicklabs.jugnoo.apis;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;

import org.json.JSONObject;

import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.JSONParser;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.mivevex.retrofit.model.SettleUserDebt;
import product.clicklabs.mivevex.utils.Prefs;
import production.robbet.customer.R;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Turns off the emergency mode of a ride on the server and, once the server confirms, in the
 * preference "sp_emergency_mode_enabled" the ride screens read. A failure offers a retry, which
 * the caller makes through Callback.onRetry.
 */
public class ApiEmergencyDisable {

	/**
	 * Only a completed reply writes 0 here; any failure leaves the stored value as it was.
	 */
	public static final String PREF_EMERGENCY_MODE_ENABLED = "sp_emergency_mode_enabled";

	private final Activity activity;
	private final Callback callback;

	public ApiEmergencyDisable(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void emergencyDisable(String engagementId) {
		if (!MyApplication.getInstance().isOnline()) {
			onFailed(activity.getString(R.string.connection_lost_desc));
			return;
		}
		// Each of the two retrofit callbacks dismisses this loader as its first step, so it closes
		// whatever the outcome.
		final ProgressDialog progressDialog = ApiDialogs.showLoader(activity);
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("engagement_id", engagementId);
		new HomeUtil().putDefaultParams(params);

		RestClient.getApiService().emergencyDisable(params, new retrofit.Callback<SettleUserDebt>() {
			@Override
			public void success(SettleUserDebt settleUserDebt, Response response) {
				ApiDialogs.dismiss(progressDialog);
				try {
					// The typed SettleUserDebt argument is not used; the raw bytes are parsed
					// instead. A body that is not a TypedByteArray throws here and ends in the
					// catch below as a connection message.
					JSONObject jObj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
					// A reply without a flag counts as ACTION_FAILED and so ends in the retry
					// dialog with the server's message.
					int flag = jObj.optInt("flag", ApiResponseFlags.ACTION_FAILED.getOrdinal());
					// Errors that checkIfTrivialAPIErrors recognises get onFailure only, with no
					// retry dialog from this class.
					if (SplashNewActivity.checkIfTrivialAPIErrors(activity, jObj)) {
						callback.onFailure();
					} else if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {
						Prefs.getInstance(activity).putInt(PREF_EMERGENCY_MODE_ENABLED, 0);
						ApiDialogs.showMessage(activity, JSONParser.getServerMessage(jObj));
						callback.onSuccess();
					} else {
						onFailed(JSONParser.getServerMessage(jObj));
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFailed(activity.getString(R.string.connection_lost_please_try_again));
				}
			}

			@Override
			public void failure(RetrofitError error) {
				ApiDialogs.dismiss(progressDialog);
				onFailed(activity.getString(R.string.connection_lost_please_try_again));
			}
		});
	}

	/**
	 * onFailure runs before the dialog opens, so the caller learns of the failure even if the user
	 * never answers. The dialog only relays the user's choice and does not repeat the request.
	 */
	private void onFailed(String message) {
		callback.onFailure();
		ApiDialogs.showRetryDialog(activity, message, new ApiDialogs.RetryListener() {
			@Override
			public void onRetry(View view) {
				callback.onRetry(view);
			}

			@Override
			public void onNoRetry(View view) {
				callback.onNoRetry(view);
			}
		});
	}

	public interface Callback {
		void onSuccess();

		void onFailure();

		void onRetry(View view);

		void onNoRetry(View view);
	}
}
