package product.clicklabs.jugnoo.apis;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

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
 * Asks the server to let the user avail an in-app campaign at the map's centre. The answer names
 * what happened (its flag: ACTION_COMPLETE once availed), a title and the image to show with
 * its size. While the call runs the caller shows its campaign panel (Callback.onPre); a failure
 * offers a retry, which the caller makes through Callback.onRetry.
 */
public class ApiCampaignAvailRequest {

	private final Activity activity;
	private final Callback callback;

	public ApiCampaignAvailRequest(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void availCampaign(LatLng latLng, int campaignId) {
		if (!MyApplication.getInstance().isOnline()) {
			onFailed(activity.getString(R.string.connection_lost_desc));
			return;
		}
		callback.onPre();
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("campaign_id", String.valueOf(campaignId));
		params.put("latitude", String.valueOf(latLng.latitude));
		params.put("longitude", String.valueOf(latLng.longitude));
		new HomeUtil().putDefaultParams(params);

		RestClient.getApiService().availCampaign(params, new retrofit.Callback<SettleUserDebt>() {
			@Override
			public void success(SettleUserDebt settleUserDebt, Response response) {
				try {
					JSONObject jObj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
					int flag = jObj.optInt("flag", ApiResponseFlags.ACTION_FAILED.getOrdinal());
					if (SplashNewActivity.checkIfTrivialAPIErrors(activity, jObj)) {
						callback.onFailure();
					} else if (jObj.has("image_url")) {
						callback.onSuccess(flag, JSONParser.getServerMessage(jObj), jObj.optString("image_url", ""),
								jObj.optInt("image_width", 0), jObj.optInt("image_height", 0));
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
				onFailed(activity.getString(R.string.connection_lost_please_try_again));
			}
		});
	}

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
		void onPre();

		/**
		 * @param action the server's flag: ACTION_COMPLETE when the campaign is availed and done
		 */
		void onSuccess(int action, String title, String imageUrl, int width, int height);

		void onFailure();

		void onRetry(View view);

		void onNoRetry(View view);
	}
}
