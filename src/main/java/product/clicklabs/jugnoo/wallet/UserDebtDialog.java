package product.clicklabs.jugnoo.wallet;

import android.app.Activity;
import android.view.View;

import org.json.JSONObject;

import java.util.HashMap;

import product.clicklabs.jugnoo.JSONParser;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.UserData;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.mivevex.retrofit.model.SettleUserDebt;
import production.robbet.customer.R;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Told when a ride request is refused because the user owes money from earlier rides: shows the
 * server's message with the amount owed and offers to pay it from the wallet
 * (/v3/customer/settle_user_debt). When the server settles it, the balances it sends back are
 * stored in the user data and the callback gets the wallet balance left.
 */
public class UserDebtDialog {

	private final Activity activity;
	private final UserData userData;
	private final Callback callback;

	public UserDebtDialog(Activity activity, UserData userData, Callback callback) {
		this.activity = activity;
		this.userData = userData;
		this.callback = callback;
	}

	/**
	 * @param debt    amount the user owes, shown after the message
	 * @param message the server's text on why the ride can't be requested
	 */
	public void showUserDebtDialog(final double debt, final String message) {
		String currency = userData != null ? userData.currencyCode : null;
		String text = message + "\n" + activity.getString(R.string.pay) + ": "
				+ Utils.formatCurrencyAmount(currency, debt);
		DialogPopup.showTwoButtonDialog(activity, "", text,
				activity.getString(R.string.pay), activity.getString(R.string.cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						settleUserDebt(debt, message);
					}
				}, null, true, false);
	}

	private void settleUserDebt(final double debt, final String message) {
		if (userData == null) {
			return;
		}
		if (!MyApplication.getInstance().isOnline()) {
			DialogPopup.showMessageDialog(activity, "", activity.getString(R.string.connection_lost_please_try_again));
			return;
		}
		DialogPopup.showLoadingDialog(activity, activity.getString(R.string.loading));
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", userData.accessToken);
		new HomeUtil().putDefaultParams(params);

		RestClient.getApiService().settleUserDebt(params, new retrofit.Callback<SettleUserDebt>() {
			@Override
			public void success(SettleUserDebt settleUserDebt, Response response) {
				DialogPopup.dismissLoadingDialog();
				try {
					JSONObject jObj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
					int flag = jObj.optInt("flag", ApiResponseFlags.ACTION_FAILED.getOrdinal());
					if (SplashNewActivity.checkIfTrivialAPIErrors(activity, jObj)) {
						return;
					}
					if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {
						userData.updateBalances(jObj, false);
						DialogPopup.showMessageDialog(activity, "", JSONParser.getServerMessage(jObj));
						callback.onDebtCleared(userData.getWalletBalance());
					} else {
						DialogPopup.showMessageDialog(activity, "", JSONParser.getServerMessage(jObj));
					}
				} catch (Exception e) {
					e.printStackTrace();
					retry(debt, message);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				DialogPopup.dismissLoadingDialog();
				retry(debt, message);
			}
		});
	}

	private void retry(final double debt, final String message) {
		DialogPopup.showTwoButtonDialog(activity, "", activity.getString(R.string.connection_lost_please_try_again),
				activity.getString(R.string.retry), activity.getString(R.string.cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						settleUserDebt(debt, message);
					}
				}, null, true, false);
	}

	public interface Callback {
		/**
		 * The debt was paid; walletBalance is what the wallets hold afterwards.
		 */
		void onDebtCleared(double walletBalance);
	}
}
