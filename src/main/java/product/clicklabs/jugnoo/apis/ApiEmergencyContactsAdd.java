/*
 * Builds a one-element JSON array of name, phone and dial code and posts it with the access token
 * and the default params, showing a loader while the call runs. Success is the EMERGENCY_CONTACTS
 * flag, not ACTION_COMPLETE: the parsed list then replaces Data.userData's and onSuccess gets the
 * server message. A reply flagged by checkIfTrivialAPIErrors gives onFailure only. Other flags, an
 * unreadable body, a network failure or being offline give onFailure and then the retry dialog.
 * Neither retry button resends anything; the caller decides what to do in onPositiveClick.
 */
package product.clicklabs.jugnoo.apis;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.JSONParser;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.emergency.models.ContactBean;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.mivevex.retrofit.model.SettleUserDebt;
import production.robbet.customer.R;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Saves a phone contact, confirmed with its dial code, as one of the user's emergency contacts.
 * The reply carries the saved list, which replaces Data.userData's. A failure offers a retry
 * (onPositiveClick) or not (onNegativeClick).
 */
public class ApiEmergencyContactsAdd {

	private final Activity activity;
	private final Callback callback;

	public ApiEmergencyContactsAdd(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void addEmergencyContact(ContactBean contact) {
		if (!MyApplication.getInstance().isOnline()) {
			onFailed(activity.getString(R.string.connection_lost_desc));
			return;
		}
		try {
			JSONObject jContact = new JSONObject();
			jContact.put("name", contact.getName());
			jContact.put("phone_no", contact.getPhone());
			// the confirm dialog keeps the chosen dial code in info
			jContact.put("country_code", contact.getInfo() == null ? "" : contact.getInfo());
			final ProgressDialog progressDialog = ApiDialogs.showLoader(activity);
			HashMap<String, String> params = new HashMap<>();
			params.put("access_token", Data.userData.accessToken);
			// The single contact is sent wrapped in an array, as [{name, phone_no, country_code}].
			params.put("contacts", new JSONArray().put(jContact).toString());
			new HomeUtil().putDefaultParams(params);

			RestClient.getApiService().addEmergencyContacts(params, new retrofit.Callback<SettleUserDebt>() {
				@Override
				public void success(SettleUserDebt settleUserDebt, Response response) {
					ApiDialogs.dismiss(progressDialog);
					try {
						JSONObject jObj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
						// A missing flag reads as ACTION_FAILED, which is not EMERGENCY_CONTACTS,
						// so it falls through to the retry dialog.
						int flag = jObj.optInt("flag", ApiResponseFlags.ACTION_FAILED.getOrdinal());
						if (SplashNewActivity.checkIfTrivialAPIErrors(activity, jObj)) {
							callback.onFailure();
						} else if (ApiResponseFlags.EMERGENCY_CONTACTS.getOrdinal() == flag) {
							// Data.userData's contacts are replaced before onSuccess, so the
							// callback already sees the saved list.
							Data.userData.setEmergencyContacts(JSONParser.parseEmergencyContacts(jObj));
							callback.onSuccess(JSONParser.getServerMessage(jObj));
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
		} catch (Exception e) {
			// Any exception while building or sending the request ends here with onFailure only
			// and no retry dialog.
			e.printStackTrace();
			callback.onFailure();
		}
	}

	private void onFailed(String message) {
		// onFailure comes before the dialog, and it still comes when a finishing activity skips
		// the dialog.
		callback.onFailure();
		ApiDialogs.showRetryDialog(activity, message, new ApiDialogs.RetryListener() {
			@Override
			public void onRetry(View view) {
				callback.onPositiveClick(view);
			}

			@Override
			public void onNoRetry(View view) {
				callback.onNegativeClick(view);
			}
		});
	}

	public interface Callback {
		void onSuccess(String message);

		void onFailure();

		/** The user declined to retry. */
		void onNegativeClick(View view);

		/** The user asked to retry. */
		void onPositiveClick(View view);
	}
}
