/*
 * Fetches the wallet balances either with a loader and a retry dialog or silently, and reports
 * each attempt through the callback. getBalance returns without any callback when no user is
 * logged in. Otherwise each outcome calls onFinish after onSuccess or onFailure. A completed reply
 * updates the balances and stores the current time in the preference. Failures go through
 * onFailed, which in dialog mode calls getBalance again itself when the user chooses to retry.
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
 * Fetches the user's wallet balances (app cash and the linked wallets) into Data.userData and
 * notes when it did, in the preference "checkBalanceLastTime", so screens can refresh at most
 * every few minutes.
 */
public class ApiFetchWalletBalance {

	/**
	 * Holds the System.currentTimeMillis() value of the last completed fetch; failures leave it
	 * unchanged.
	 */
	public static final String PREF_CHECK_BALANCE_LAST_TIME = "checkBalanceLastTime";

	private final Activity activity;
	private final Callback callback;

	public ApiFetchWalletBalance(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * @param showDialog shows a loading dialog while the call runs, and a retry dialog when it
	 *                   fails; without it a failure only reaches the callback
	 */
	public void getBalance(final boolean showDialog) {
		// With no logged-in user nothing runs, not even onFinish, so a caller waiting on onFinish
		// gets no call.
		if (Data.userData == null) {
			return;
		}
		if (!MyApplication.getInstance().isOnline()) {
			onFailed(showDialog, activity.getString(R.string.connection_lost_desc));
			return;
		}
		// In silent mode this is null, and it is passed to dismiss unchanged in both callbacks.
		final ProgressDialog progressDialog = showDialog ? ApiDialogs.showLoader(activity) : null;
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		new HomeUtil().putDefaultParams(params);

		RestClient.getApiService().fetchWalletBalance(params, new retrofit.Callback<SettleUserDebt>() {
			@Override
			public void success(SettleUserDebt settleUserDebt, Response response) {
				ApiDialogs.dismiss(progressDialog);
				try {
					// The typed model argument is not used. The body is parsed as raw JSON, and a
					// non-TypedByteArray body ends in the catch below.
					JSONObject jObj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
					int flag = jObj.optInt("flag", ApiResponseFlags.ACTION_FAILED.getOrdinal());
					if (SplashNewActivity.checkIfTrivialAPIErrors(activity, jObj)) {
						callback.onFailure();
						callback.onFinish();
					} else if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {
						// userData is checked again because the reply arrives later, after a
						// logout could have cleared it. updateBalances receives the whole reply
						// object.
						if (Data.userData != null) {
							Data.userData.updateBalances(jObj, true);
						}
						// The time is stored even when userData had become null, so it marks the
						// completed reply rather than the update.
						Prefs.getInstance(activity).putLong(PREF_CHECK_BALANCE_LAST_TIME, System.currentTimeMillis());
						callback.onSuccess();
						callback.onFinish();
					} else {
						onFailed(showDialog, JSONParser.getServerMessage(jObj));
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFailed(showDialog, activity.getString(R.string.connection_lost_please_try_again));
				}
			}

			@Override
			public void failure(RetrofitError error) {
				ApiDialogs.dismiss(progressDialog);
				onFailed(showDialog, activity.getString(R.string.connection_lost_please_try_again));
			}
		});
	}

	/**
	 * onFailure and onFinish run before the dialog opens, so each attempt, retries included,
	 * produces its own onFinish.
	 */
	private void onFailed(final boolean showDialog, String message) {
		callback.onFailure();
		callback.onFinish();
		if (showDialog) {
			ApiDialogs.showRetryDialog(activity, message, new ApiDialogs.RetryListener() {
				@Override
				public void onRetry(View view) {
					callback.onRetry(view);
					// showDialog carries over, so a retry again shows the loader and, if it fails,
					// another retry dialog.
					getBalance(showDialog);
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
