package product.clicklabs.jugnoo.apis;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.JSONParser;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.mivevex.datastructure.SearchResult;
import product.clicklabs.mivevex.retrofit.model.SettleUserDebt;
import production.robbet.customer.R;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Fetches the places the user saved on the server (home, work and other favourites) and puts
 * them in Data.userData's favourite searches, which the address book and the map's saved-place
 * markers show.
 */
public class ApiFetchUserAddress {

	private final Activity activity;
	private final Callback callback;

	public ApiFetchUserAddress(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * @param showLoader shows a loading dialog while the call runs, and a retry dialog when it
	 *                   fails; without it a failure only reaches the callback
	 */
	public void fetchAddresses(final boolean showLoader) {
		if (Data.userData == null) {
			return;
		}
		// A background refresh is skipped while the saved places held are still current.
		if (!showLoader && Data.isRecentAddressesFetched()) {
			callback.onSuccess();
			callback.onFinish();
			return;
		}
		if (!MyApplication.getInstance().isOnline()) {
			onFailed(showLoader, activity.getString(R.string.connection_lost_desc));
			return;
		}
		final ProgressDialog progressDialog = showLoader ? ApiDialogs.showLoader(activity) : null;
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		new HomeUtil().putDefaultParams(params);

		RestClient.getApiService().fetchUserAddress(params, new retrofit.Callback<SettleUserDebt>() {
			@Override
			public void success(SettleUserDebt settleUserDebt, Response response) {
				ApiDialogs.dismiss(progressDialog);
				try {
					JSONObject jObj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
					int flag = jObj.optInt("flag", ApiResponseFlags.ACTION_FAILED.getOrdinal());
					if (SplashNewActivity.checkIfTrivialAPIErrors(activity, jObj)) {
						callback.onFailure();
						callback.onFinish();
					} else if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {
						ArrayList<SearchResult> savedPlaces = parseAddresses(jObj.optJSONArray("addresses"));
						if (Data.userData != null) {
							Data.userData.getFavoriteSearches().clear();
							Data.userData.getFavoriteSearches().addAll(savedPlaces);
							Data.setRecentAddressesFetched(true);
						}
						callback.onSuccess();
						callback.onFinish();
					} else {
						onFailed(showLoader, JSONParser.getServerMessage(jObj));
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFailed(showLoader, activity.getString(R.string.connection_lost_please_try_again));
				}
			}

			@Override
			public void failure(RetrofitError error) {
				ApiDialogs.dismiss(progressDialog);
				onFailed(showLoader, activity.getString(R.string.connection_lost_please_try_again));
			}
		});
	}

	/**
	 * Each entry of the reply's "addresses" (id, name, address, place_id, latitude, longitude,
	 * freq) as a saved search result; entries without a position are left out.
	 */
	private static ArrayList<SearchResult> parseAddresses(JSONArray jAddresses) {
		ArrayList<SearchResult> savedPlaces = new ArrayList<>();
		if (jAddresses == null) {
			return savedPlaces;
		}
		Gson gson = new Gson();
		for (int i = 0; i < jAddresses.length(); i++) {
			JSONObject jAddress = jAddresses.optJSONObject(i);
			if (jAddress == null || !jAddress.has("latitude") || !jAddress.has("longitude")) {
				continue;
			}
			SearchResult searchResult = gson.fromJson(jAddress.toString(), SearchResult.class);
			searchResult.setType(SearchResult.Type.SAVED);
			savedPlaces.add(searchResult);
		}
		return savedPlaces;
	}

	private void onFailed(final boolean showLoader, String message) {
		callback.onFailure();
		callback.onFinish();
		if (showLoader) {
			ApiDialogs.showRetryDialog(activity, message, new ApiDialogs.RetryListener() {
				@Override
				public void onRetry(View view) {
					callback.onRetry(view);
					fetchAddresses(showLoader);
				}

				@Override
				public void onNoRetry(View view) {
					callback.onNoRetry(view);
				}
			});
		}
	}

	public interface Callback {
		void onSuccess();

		void onFailure();

		void onFinish();

		void onRetry(View view);

		void onNoRetry(View view);
	}
}
