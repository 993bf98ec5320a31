/*
 * Fetches the signed-in user's emergency contacts from the server and stores them on the shared
 * Data.userData. A caller builds the object with an Activity and a Callback, then calls
 * loadEmergencyContacts. That method either shows a no-network dialog or sends the request while a
 * loading dialog is up. The Retrofit result is then parsed, stored and reported through the
 * Callback. Every error dialog forwards its button clicks to the same Callback.
 */
package product.clicklabs.mivevex.apis;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;

import org.json.JSONObject;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.JSONParser;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.mivevex.retrofit.model.SettleUserDebt;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.mivevex.utils.Log;
import product.clicklabs.jugnoo.utils.Utils;

import production.robbet.customer.R;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class ApiEmergencyContactsList {

	private Activity activity;
	private Callback callback;
	private final String tag = ApiEmergencyContactsList.class.getSimpleName();
	
	public ApiEmergencyContactsList(Activity activity, Callback callback){
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * The request carries the access token plus whatever default parameters HomeUtil adds to the
	 * same map. When offline, no request is sent and no onSuccess or onFailure fires; only the
	 * dialog buttons reach the caller.
	 */
	public void loadEmergencyContacts(){
		try {
			if (MyApplication.getInstance().isOnline()) {
				DialogPopup.showLoadingDialog(activity, activity.getResources().getString(R.string.loading));
				HashMap<String, String> params = new HashMap<>();

				params.put("access_token", Data.userData.accessToken);

				Log.logInfo("params", "=" + params.toString());

				new HomeUtil().putDefaultParams(params);

				RestClient.getApiService().emergencyContactsList(params, new retrofit.Callback<SettleUserDebt>() {
					@Override
					public void success(SettleUserDebt settleUserDebt, Response response) {
						handleResponse(settleUserDebt, response);
					}

					// The raw body bytes are re-read as JSON instead of using the converted
					// SettleUserDebt object. The loading dialog is closed before parsing, so a
					// parse error never leaves it showing.
					public void handleResponse(SettleUserDebt settleUserDebt, Response response) {
						String responseStr = new String(
								((TypedByteArray) response.getBody()).getBytes());
						Log.logInfo(tag, "emergencyContactsList response = " + responseStr);
						DialogPopup.dismissLoadingDialog();
						try {
							JSONObject jObj = new JSONObject(responseStr);
							String message = JSONParser.getServerMessage(jObj);
							// returns true when the response was already handled as a common API error
							if (!SplashNewActivity.checkIfTrivialAPIErrors(activity, jObj)) {
								int flag = jObj.getInt("flag");
								// Only the EMERGENCY_CONTACTS flag counts as success; any other
								// flag shows the server message and fires no callback.
								if (ApiResponseFlags.EMERGENCY_CONTACTS.getOrdinal() == flag) {
									Data.userData.setEmergencyContacts(JSONParser.parseEmergencyContacts(jObj));
									callback.onSuccess();
								}
								else{
									DialogPopup.showMessageDialog(activity, "", message);
								}
							}
						} catch (Exception exception) {
							// Malformed JSON or a missing "flag" key ends here as a server-error
							// dialog.
							exception.printStackTrace();
							showErrorDialog(DialogErrorType.SERVER_ERROR);
						}

						DialogPopup.dismissLoadingDialog();
					}

					@Override
					public void failure(RetrofitError error) {
						Log.logError(tag, "emergencyContactsList error" + error.toString());
						DialogPopup.dismissLoadingDialog();
						showErrorDialog(DialogErrorType.CONNECTION_LOST);
						// onFailure is called only for transport failures like this one.
						callback.onFailure();
					}
				});
			}
			else {
				showErrorDialog(DialogErrorType.NO_NET);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both buttons are forwarded to the caller, which decides what a click means, such as
	 * retrying.
	 */
	private void showErrorDialog(DialogErrorType type){
		DialogPopup.showErrorTypeDialog(activity, type, new Utils.AlertCallBackWithButtonsInterface() {
			@Override
			public void positiveClick(View v) {
				callback.onPositiveClick(v);
			}

			@Override
			public void negativeClick(View v) {
				callback.onNegativeClick(v);
			}
		});
	}

	public interface Callback {
		void onPositiveClick(View v);
		void onSuccess();
		void onFailure();
		void onNegativeClick(View v);
	}

}
