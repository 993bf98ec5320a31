package product.clicklabs.jugnoo.apis;

import android.app.Activity;
import android.app.ProgressDialog;
import android.location.Location;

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
import production.robbet.customer.R;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Raises the emergency alert of a ride on the server: where the customer is (the given location,
 * else the one the callback supplies), the driver and the ride. The server then tells the user's
 * emergency contacts; the caller hears onSuccess once the server confirms, onFailure otherwise.
 */
public class ApiEmergencyAlert {

	private final Activity activity;
	private final Callback callback;

	public ApiEmergencyAlert(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * @param location     the last known position, or null to use the callback's latitude/longitude
	 * @param alertType    what raised the alert ("" for the emergency button)
	 * @param driverId     the ride's driver
	 * @param engagementId the ride
	 */
	public void raiseEmergencyAlert(Location location, String alertType, String driverId, String engagementId) {
		if (!MyApplication.getInstance().isOnline()) {
			ApiDialogs.showMessage(activity, activity.getString(R.string.connection_lost_desc));
			callback.onFailure();
			return;
		}
		final ProgressDialog progressDialog = ApiDialogs.showLoader(activity);
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("latitude", String.valueOf(location != null ? location.getLatitude() : callback.getLatitude()));
		params.put("longitude", String.valueOf(location != null ? location.getLongitude() : callback.getLongitude()));
		params.put("alert_type", alertType == null ? "" : alertType);
		params.put("driver_id", driverId == null ? "" : driverId);
		params.put("engagement_id", engagementId == null ? "" : engagementId);
		new HomeUtil().putDefaultParams(params);

		RestClient.getApiService().emergencyAlert(params, new retrofit.Callback<SettleUserDebt>() {
			@Override
			public void success(SettleUserDebt settleUserDebt, Response response) {
				ApiDialogs.dismiss(progressDialog);
				try {
					JSONObject jObj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
					int flag = jObj.optInt("flag", ApiResponseFlags.ACTION_FAILED.getOrdinal());
					if (SplashNewActivity.checkIfTrivialAPIErrors(activity, jObj)) {
						callback.onFailure();
					} else if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {
						ApiDialogs.showMessage(activity, JSONParser.getServerMessage(jObj));
						callback.onSuccess();
					} else {
						ApiDialogs.showMessage(activity, JSONParser.getServerMessage(jObj));
						callback.onFailure();
					}
				} catch (Exception e) {
					e.printStackTrace();
					callback.onFailure();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				ApiDialogs.dismiss(progressDialog);
				callback.onFailure();
			}
		});
	}

	public interface Callback {
		void onSuccess();

		void onFailure();

		/** The customer's latitude when no location is given. */
		double getLatitude();

		/** The customer's longitude when no location is given. */
		double getLongitude();
	}
}
