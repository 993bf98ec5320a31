/*
 * Sends a like or unlike for a meal item to the fresh API service and reports the outcome through
 * the LikeMealCallback held in the callback field. setLiked checks connectivity and builds the
 * request parameters. The anonymous Retrofit callback then turns a server reply or a network error
 * into onLiked or onLikeFailed. Each call echoes the original like flag, list position and
 * SubItem, so the caller can update or roll back the matching row.
 */
package com.mimevo.commoncalls;

import android.app.Activity;

import com.mimevo.retrofit.model.SubItem;

import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.mivevex.retrofit.model.SettleUserDebt;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Utils;

import production.robbet.customer.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ApiLikeMeal {

	public LikeMealCallback callback;

	/**
	 * Kept private so every instance is built with a callback, which setLiked dereferences on
	 * every outcome path.
	 */
	private ApiLikeMeal() {
	}

	public ApiLikeMeal(LikeMealCallback callback) {
		this.callback = callback;
	}

	public void setLiked(final Activity activity, final boolean like, final int position, final SubItem subItem) {
		try {
			if(MyApplication.getInstance().isOnline()) {

				HashMap<String, String> params = new HashMap<>();
				params.put("access_token", Data.userData.accessToken);
				params.put("store_id", "2");
				params.put("client_id", Config.getMealsClientId());
				params.put("integrated", "1");
				// The boolean is sent as a string flag: like true gives is_liked "1", false gives
				// "0".
				params.put("is_liked", like ? "1" : "0");
				params.put("item_id", String.valueOf(subItem.getSubItemId()));
				new HomeUtil().putDefaultParams(params);
				RestClient.getFreshApiService().likeMeal(params, new Callback<SettleUserDebt>() {
					@Override
					public void success(SettleUserDebt userCheckoutResponse, Response response) {
						handleLikeResponse(userCheckoutResponse, response);
					}

					@Override
					public void failure(RetrofitError error) {
						DialogPopup.dismissLoadingDialog();
						callback.onLikeFailed(like, position, subItem);
						Utils.showToast(activity, activity.getString(R.string.network_error));
					}


					public void handleLikeResponse(SettleUserDebt settleUserDebt, Response response) {
						DialogPopup.dismissLoadingDialog();
						try {
							String message = settleUserDebt.getMessage();
							int flag = settleUserDebt.getFlag();
							// When this check returns true, neither callback method runs, so the
							// caller gets no notice for those errors.
							if (!SplashNewActivity.checkIfTrivialAPIErrors(activity, flag, settleUserDebt.getError(),
									settleUserDebt.getMessage())) {
								// Only ACTION_COMPLETE counts as success; any other flag shows the
								// server message and reports failure.
								if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {
									if(settleUserDebt.isFlagToastMessage()) {
										Utils.showToast(activity, settleUserDebt.getToastMessage());
									}
									callback.onLiked(like, position, subItem);
								} else {
									Utils.showToast(activity, message);
									callback.onLikeFailed(like, position, subItem);
								}
							}

						} catch (Exception exception) {
							// A null or malformed response ends up here and is reported as a
							// failure with a generic message.
							exception.printStackTrace();
							callback.onLikeFailed(like, position, subItem);
							Utils.showToast(activity, activity.getString(R.string.unable_to_connect));
						}
					}
				});
			} else{
				Utils.showToast(activity, activity.getString(R.string.connection_error));
				// Offline requests fail immediately, without a network call.
				callback.onLikeFailed(like, position, subItem);
			}
		} catch (Exception e) {
			// Errors thrown before the request is queued, such as while building parameters, are
			// only logged and no callback runs.
			e.printStackTrace();
		}
	}

	public interface LikeMealCallback {
		void onLiked(boolean like, int position, SubItem subItem);

		void onLikeFailed(boolean like, int position, SubItem subItem);
	}


}
