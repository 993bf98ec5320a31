/*
 * Sends the stored access token, location and client id to the login endpoint and routes the reply
 * to a Callback. login checks connectivity first and shows an optional progress dialog, which is
 * dismissed as soon as a reply or failure arrives. The raw reply body is then read as JSON and its
 * "flag" picks the case. An expired token outside the splash screen restarts the app at the splash
 * screen. A completed login is parsed by JSONParser and reported through onLoginResponse and then
 * onSuccess. Other flags, network failures and parse errors open a retry dialog whose buttons hand
 * control back through onRetry or onCancel.
 */
package product.clicklabs.jugnoo.apis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.json.JSONObject;

import java.util.HashMap;

import product.clicklabs.jugnoo.JSONParser;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.mivevex.retrofit.model.LoginResponse;
import production.robbet.customer.R;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Logs in with a stored access token: the server answers with the user's data and the data of
 * the service the client id names, which is parsed into Data before the callback runs.
 */
public class ApiLoginUsingAccessToken {

	private final Activity activity;

	public ApiLoginUsingAccessToken(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @param showLoader shows a progress dialog while the call runs
	 * @param fromSplash true for the app's first login, from the splash screen; a later login that
	 *                   finds the session expired restarts the app at the splash screen instead
	 */
	public void login(final String accessToken, final double latitude, final double longitude, final String clientId,
					  final boolean showLoader, final Callback callback, final boolean fromSplash) {
		// With no network, no request is sent and no dialog appears; only onConnectionLost runs.
		if (!MyApplication.getInstance().isOnline()) {
			callback.onConnectionLost();
			return;
		}
		// This is null when showLoader is false; dismiss accepts null.
		final ProgressDialog progressDialog = showLoader ? ProgressDialog.show(activity, null, activity.getString(R.string.loading)) : null;

		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", accessToken);
		params.put("latitude", String.valueOf(latitude));
		params.put("longitude", String.valueOf(longitude));
		params.put("client_id", clientId);

		RestClient.getApiService().loginUsingAccessToken(params, new retrofit.Callback<LoginResponse>() {
			@Override
			public void success(LoginResponse loginResponse, Response response) {
				dismiss(progressDialog);
				try {
					// The flag is read from the raw body rather than the typed LoginResponse. A
					// body that is not a TypedByteArray throws here, which lands in the catch and
					// its connection-lost retry dialog.
					String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
					JSONObject jObj = new JSONObject(responseStr);
					// getInt throws when "flag" is missing, which also ends in the catch.
					int flag = jObj.getInt("flag");
					// The token check must come before the trivial-error check. Otherwise flag 101
					// on a later login would only be reported as a failure instead of restarting
					// the app. From the splash screen, 101 falls through to the checks below.
					if (!fromSplash && ApiResponseFlags.INVALID_ACCESS_TOKEN.getOrdinal() == flag) {
						callback.onLoginResponse(false, clientId, loginResponse);
						activity.startActivity(new Intent(activity, SplashNewActivity.class));
						activity.finish();
					} else if (SplashNewActivity.checkIfTrivialAPIErrors(activity, jObj)) {
						callback.onLoginResponse(false, clientId, loginResponse);
					} else if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {
						// Both callbacks receive the client id this parse returns, not the
						// clientId that was requested.
						String loggedInClientId = JSONParser.parseAccessTokenLoginData(activity, jObj, loginResponse, accessToken, clientId);
						callback.onLoginResponse(true, loggedInClientId, loginResponse);
						callback.onSuccess(loggedInClientId);
					} else {
						callback.onLoginResponse(false, clientId, loginResponse);
						showRetryDialog(JSONParser.getServerMessage(jObj), callback);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// On this path, and on the failure path below, onLoginResponse is never
					// called; the caller only hears back through the retry dialog.
					showRetryDialog(activity.getString(R.string.connection_lost_please_try_again), callback);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				dismiss(progressDialog);
				showRetryDialog(activity.getString(R.string.connection_lost_please_try_again), callback);
			}
		});
	}

	private void dismiss(ProgressDialog progressDialog) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private void showRetryDialog(String message, final Callback callback) {
		// A finishing activity cannot host the dialog, so the message is dropped and neither
		// onRetry nor onCancel will run.
		if (activity.isFinishing()) {
			return;
		}
		final AlertDialog dialog = new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton(R.string.retry, null)
				.setNegativeButton(R.string.cancel, null)
				.setCancelable(false)
				.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						callback.onRetry(view);
					}
				});
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						callback.onCancel(view);
					}
				});
			}
		});
		dialog.show();
	}

	/**
	 * After a successful login, onLoginResponse(true, ...) runs before onSuccess. Every other
	 * reply that reaches a flag check gets onLoginResponse(false, ...).
	 */
	public interface Callback {
		void onLoginResponse(boolean isLoggedIn, String clientId, LoginResponse loginResponse);

		void onConnectionLost();

		void onSuccess(String clientId);

		void onRetry(View view);

		void onCancel(View view);
	}
}
