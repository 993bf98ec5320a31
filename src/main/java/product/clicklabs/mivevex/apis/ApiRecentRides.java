/*
 * Fetches one history page through the generic callApi endpoint and reports the result through
 * Callback. An offline device fails at once with the connection-lost text. Errors that
 * SplashNewActivity.checkIfTrivialAPIErrors handles fail with a null message. Any flag other than
 * ACTION_COMPLETE fails with the server's message. A complete reply is parsed by Gson into
 * HistoryResponse and handed over with the total history size. Parse and transport errors both map
 * to the try-again text, and no loading dialog is shown here.
 */
package product.clicklabs.mivevex.apis;

import android.app.Activity;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.JSONParser;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.mivevex.retrofit.model.HistoryResponse;
import product.clicklabs.mivevex.utils.Log;

import production.robbet.customer.R;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Loads one page of the user's ride and order history (get_recent_rides), newest first, from
 * the given start index; the reply also tells how many entries the history holds in all.
 */
public class ApiRecentRides {

	/**
	 * Passed to the generic callApi together with the params, so no dedicated service method is
	 * needed for this endpoint.
	 */
	private static final String PATH = "v3/customer/get_recent_rides";
	private final String tag = ApiRecentRides.class.getSimpleName();

	private final Activity activity;
	private final Callback callback;

	public ApiRecentRides(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void fetch(int startFrom) {
		if (!MyApplication.getInstance().isOnline()) {
			callback.onFailure(activity.getString(R.string.connection_lost_desc));
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		// Without a logged-in user no access_token is sent, and the server's reply alone decides
		// the outcome.
		if (Data.userData != null) {
			params.put("access_token", Data.userData.accessToken);
		}
		// Index of the first entry wanted, so a caller already holding 10 entries would pass 10 to
		// get the next page.
		params.put("start_from", String.valueOf(startFrom));
		new HomeUtil().putDefaultParams(params);

		RestClient.getApiService().callApi(PATH, params, new retrofit.Callback<Response>() {
			@Override
			public void success(Response rawResponse, Response response) {
				try {
					// Decoded explicitly as UTF-8 rather than with the platform default, so
					// non-ASCII text in the reply is read intact.
					String responseStr = new String(((TypedByteArray) response.getBody()).getBytes(), "UTF-8");
					Log.logInfo(tag, "get_recent_rides response = " + responseStr);
					JSONObject jObj = new JSONObject(responseStr);
					if (SplashNewActivity.checkIfTrivialAPIErrors(activity, jObj)) {
						// Null means the error was already dealt with, so the caller shows nothing
						// more.
						callback.onFailure(null);
						return;
					}
					// A reply with no flag counts as ACTION_FAILED and takes the failure branch.
					int flag = jObj.optInt("flag", ApiResponseFlags.ACTION_FAILED.getOrdinal());
					if (flag != ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
						callback.onFailure(JSONParser.getServerMessage(jObj));
						return;
					}
					HistoryResponse historyResponse = new Gson().fromJson(responseStr, HistoryResponse.class);
					// The total across all pages; when history_size is absent it falls back to
					// this page's size, e.g. 10 orders and no history_size give 10.
					int historySize = jObj.optInt("history_size", historyResponse.getOrders().size());
					callback.onSuccess(historyResponse, historySize);
				} catch (Exception e) {
					e.printStackTrace();
					// Malformed JSON or an unexpected body type lands here and is reported the
					// same way as a lost connection.
					callback.onFailure(activity.getString(R.string.connection_lost_please_try_again));
				}
			}

			@Override
			public void failure(RetrofitError error) {
				Log.logError(tag, "get_recent_rides error " + error.toString());
				callback.onFailure(activity.getString(R.string.connection_lost_please_try_again));
			}
		});
	}

	public interface Callback {
		/** A page of entries and the number of entries in the whole history. */
		void onSuccess(HistoryResponse historyResponse, int historySize);

		/** The call failed; message is what to show, or null when it has been dealt with. */
		void onFailure(String message);
	}
}
