/*
 * Loads the feedback list for a restaurant from the menus API and delivers it through
 * Callback.onFeedbackFetched. The loadMore flag is echoed so the caller can append to or replace
 * its list. Progress is shown either as a modal loading dialog or on a supplied ProgressWheel, and
 * both are hidden again on the success and network-failure paths. Error cases go through
 * showErrorDialog, whose buttons forward to the callback's onPositiveClick and onNegativeClick.
 * onFailure is called only after a network failure.
 */
package com.mimevo.commoncalls;

import android.app.Activity;
import android.view.View;

import com.mimevo.retrofit.model.menus.FetchFeedbackResponse;

import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.mivevex.utils.ProgressWheel;
import product.clicklabs.jugnoo.utils.Utils;

import production.robbet.customer.R;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class ApiRestaurantFetchFeedback {

	private final String TAG = ApiRestaurantFetchFeedback.class.getSimpleName();
	private Activity activity;
	private Callback callback;

	public ApiRestaurantFetchFeedback(Activity activity, Callback callback){
		this.activity = activity;
		this.callback = callback;
	}

	public void fetchFeedback(final int restaurantId, final boolean loadMore,
							  final ProgressWheel progressWheel, int limit){
		try {
			if (MyApplication.getInstance().isOnline()) {
				// A null wheel selects the modal dialog; otherwise the inline wheel spins and no
				// dialog is shown.
				if(progressWheel == null) {
					DialogPopup.showLoadingDialog(activity, activity.getResources().getString(R.string.loading));
				} else{
					progressWheel.setVisibility(View.VISIBLE);
					progressWheel.spin();
				}

				HashMap<String, String> params = new HashMap<>();
				params.put("access_token", Data.userData.accessToken);
				params.put("restaurant_id", String.valueOf(restaurantId));
				// Only a limit of 1 is forwarded; any other value, such as 0 or 20, sends no limit
				// key at all.
				if(limit == 1){
					params.put("limit", "1");
				}
				new HomeUtil().putDefaultParams(params);
				RestClient.getMenusApiService().fetchRestaurantFeedback(params, new retrofit.Callback<FetchFeedbackResponse>() {
					@Override
					public void success(FetchFeedbackResponse feedbackResponse, Response response) {
						handleFetchResponse(feedbackResponse, response);
					}

					@Override
					public void failure(RetrofitError error) {
						// Undoes whichever progress indicator was shown above: the dialog
						// dismissal always runs, and the wheel is hidden only when one was passed.
						DialogPopup.dismissLoadingDialog();
						if(progressWheel != null) {
							progressWheel.setVisibility(View.GONE);
							progressWheel.stopSpinning();
						}
						showErrorDialog(DialogErrorType.CONNECTION_LOST);
						callback.onFailure();
					}

					public void handleFetchResponse(FetchFeedbackResponse feedbackResponse, Response response) {
						// reads the raw body without using it
						new String(((TypedByteArray) response.getBody()).getBytes());
						DialogPopup.dismissLoadingDialog();
						if(progressWheel != null) {
							progressWheel.setVisibility(View.GONE);
							progressWheel.stopSpinning();
						}
						try {
							String message = feedbackResponse.getMessage();
							int flag = feedbackResponse.getFlag();
							if (!SplashNewActivity.checkIfTrivialAPIErrors(activity, flag, feedbackResponse.getError(), feedbackResponse.getMessage())) {
								if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {
									callback.onFeedbackFetched(feedbackResponse, loadMore);
								} else{
									// A non-complete flag only shows the server message; no
									// callback method runs.
									DialogPopup.showMessageDialog(activity, "", message);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Problems while reading the reply show a server-error dialog without
							// calling onFailure.
							showErrorDialog(DialogErrorType.SERVER_ERROR);
						}
					}
				});
			} else {
				// No progress indicator has been shown yet on this path, so only the no-network
				// dialog appears.
				showErrorDialog(DialogErrorType.NO_NET);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The error type is passed to the shared error dialog, and both buttons are forwarded
	 * unchanged to the callback, which decides what each does.
	 */
	private void showErrorDialog(DialogErrorType dialogErrorType) {
		DialogPopup.showErrorTypeDialog(activity, dialogErrorType, new Utils.AlertCallBackWithButtonsInterface() {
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
		void onFeedbackFetched(FetchFeedbackResponse feedbackResponse, boolean loadMore);
		void onFailure();
		void onPositiveClick(View v);
		void onNegativeClick(View v);
	}

}
