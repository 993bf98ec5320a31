package product.clicklabs.jugnoo.apis;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;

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
 * Adds, edits or deletes one of the user's saved places (home, work or a named place) on the
 * server, and keeps Data.userData's favourite searches, which the address book and the map show,
 * in step with the reply.
 */
public class ApiAddHomeWorkAddress {

	private final Activity activity;
	private final Callback callback;

	public ApiAddHomeWorkAddress(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * @param searchResult   the place; its server id, when it has one, names the saved place edited
	 *                       or deleted
	 * @param setAddressFlag the user confirmed this address as it stands (is_confirmed)
	 * @param iconType       the icon type of the place, sent as "type"
	 * @param delete         deletes the saved place instead of adding or editing it
	 * @param requestCode    the add-place slot: home (200) and work (300) replace the user's
	 *                       place of that name, other places (400) are added unless they have an id
	 */
	public void addHomeWorkAddress(final SearchResult searchResult, final boolean setAddressFlag, final int iconType,
								   final boolean delete, final int requestCode) {
		if (Data.userData == null || searchResult == null) {
			callback.onFailure();
			return;
		}
		if (!MyApplication.getInstance().isOnline()) {
			onFailed(activity.getString(R.string.connection_lost_desc), searchResult, setAddressFlag, iconType, delete, requestCode);
			return;
		}
		final ProgressDialog progressDialog = ApiDialogs.showLoader(activity);
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("name", searchResult.getName() == null ? "" : searchResult.getName());
		params.put("address", searchResult.getAddress() == null ? "" : searchResult.getAddress());
		params.put("place_id", searchResult.getPlaceId() == null ? "" : searchResult.getPlaceId());
		if (searchResult.getLatitude() != null && searchResult.getLongitude() != null) {
			params.put("latitude", String.valueOf(searchResult.getLatitude()));
			params.put("longitude", String.valueOf(searchResult.getLongitude()));
		}
		if (searchResult.getId() > 0) {
			params.put("address_id", String.valueOf(searchResult.getId()));
		}
		params.put("request_code", String.valueOf(requestCode));
		params.put("type", String.valueOf(iconType));
		params.put("is_confirmed", setAddressFlag ? "1" : "0");
		params.put("delete_flag", delete ? "1" : "0");
		new HomeUtil().putDefaultParams(params);

		RestClient.getApiService().addHomeAndWorkAddress(params, new retrofit.Callback<SettleUserDebt>() {
			@Override
			public void success(SettleUserDebt settleUserDebt, Response response) {
				ApiDialogs.dismiss(progressDialog);
				try {
					JSONObject jObj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
					int flag = jObj.optInt("flag", ApiResponseFlags.ACTION_FAILED.getOrdinal());
					if (SplashNewActivity.checkIfTrivialAPIErrors(activity, jObj)) {
						callback.onFailure();
					} else if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {
						SearchResult savedPlace = searchResult;
						JSONObject jAddress = jObj.optJSONObject("address");
						if (jAddress != null) {
							savedPlace = new Gson().fromJson(jAddress.toString(), SearchResult.class);
							savedPlace.setType(SearchResult.Type.SAVED);
						}
						updateFavorites(savedPlace, delete);
						String message = jObj.optString("message", "");
						if (!TextUtils.isEmpty(message) && !activity.isFinishing()) {
							Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
						}
						callback.onSuccess(savedPlace, message, !delete, jObj.optString("icon_url", ""));
					} else {
						onFailed(JSONParser.getServerMessage(jObj), searchResult, setAddressFlag, iconType, delete, requestCode);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFailed(activity.getString(R.string.connection_lost_please_try_again), searchResult, setAddressFlag, iconType, delete, requestCode);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				ApiDialogs.dismiss(progressDialog);
				onFailed(activity.getString(R.string.connection_lost_please_try_again), searchResult, setAddressFlag, iconType, delete, requestCode);
			}
		});
	}

	/**
	 * Puts the saved place into the favourite searches in place of the entry with its id (or, for
	 * an entry without an id, its name), or takes that entry out when it was deleted.
	 */
	private void updateFavorites(SearchResult savedPlace, boolean delete) {
		if (Data.userData == null || Data.userData.getFavoriteSearches() == null) {
			return;
		}
		ArrayList<SearchResult> favorites = Data.userData.getFavoriteSearches();
		int index = -1;
		for (int i = 0; i < favorites.size(); i++) {
			SearchResult favorite = favorites.get(i);
			boolean sameId = savedPlace.getId() > 0 && savedPlace.getId().equals(favorite.getId());
			boolean sameName = (savedPlace.getId() == 0 || favorite.getId() == 0)
					&& savedPlace.getName() != null && savedPlace.getName().equalsIgnoreCase(favorite.getName());
			if (sameId || sameName) {
				index = i;
				break;
			}
		}
		if (delete) {
			if (index >= 0) {
				favorites.remove(index);
			}
		} else if (index >= 0) {
			favorites.set(index, savedPlace);
		} else {
			favorites.add(savedPlace);
		}
	}

	/**
	 * Reports the failure and offers a retry, which sends the same call again.
	 */
	private void onFailed(String message, final SearchResult searchResult, final boolean setAddressFlag, final int iconType,
						  final boolean delete, final int requestCode) {
		callback.onFailure();
		ApiDialogs.showRetryDialog(activity, message, new ApiDialogs.RetryListener() {
			@Override
			public void onRetry(View view) {
				callback.onRetry(view);
				addHomeWorkAddress(searchResult, setAddressFlag, iconType, delete, requestCode);
			}

			@Override
			public void onNoRetry(View view) {
				callback.onNoRetry(view);
			}
		});
	}

	public interface Callback {
		/**
		 * @param addedOrEdited true when the place was added or edited, false when it was deleted
		 * @param iconUrl       the icon the server gives the place, "" when none
		 */
		void onSuccess(SearchResult addedPlace, String message, boolean addedOrEdited, String iconUrl);

		void onFailure();

		void onRetry(View view);

		void onNoRetry(View view);
	}
}
