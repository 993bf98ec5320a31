/*
 * Sends a feedback action string for one restaurant review to the menus API and hands back the
 * refreshed review. submitFeedbackAction builds the request only when online. The Retrofit
 * callback passes the first review in the reply to onReviewLoaded, together with the caller's list
 * position. It reports onFailure for network errors, non-complete flags, an empty review list or
 * an exception while reading the reply. When offline, or when the trivial-error check handles the
 * reply, no callback method runs.
 */
package com.mimevo.commoncalls;

import android.app.Activity;

import com.mimevo.retrofit.model.menus.FetchFeedbackResponse;

import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ApiRestLikeShareFeedback {

	private final String TAG = ApiRestLikeShareFeedback.class.getSimpleName();
	private Activity activity;

	public ApiRestLikeShareFeedback(Activity activity) {
		this.activity = activity;
	}

	/**
	 * position is not sent to the server; it is only echoed back so the caller can replace the
	 * right list entry.
	 */
	public void submitFeedbackAction(final int restaurantId, int feedbackId, String action, final Callback callback, int position) {
		try {
			if (MyApplication.getInstance().isOnline()) {
				HashMap<String, String> params = new HashMap<>();
				params.put("access_token", Data.userData.accessToken);
				params.put("restaurant_id", String.valueOf(restaurantId));
				params.put("feedback_id", String.valueOf(feedbackId));
				params.put("action", action);
				new HomeUtil().putDefaultParams(params);
				RestClient.getMenusApiService().likeShareFeedback(params, new retrofit.Callback<FetchFeedbackResponse>() {
					@Override
					public void success(FetchFeedbackResponse feedbackResponse, Response response) {
						handleShareResponse(feedbackResponse, response);
					}

					@Override
					public void failure(RetrofitError error) {
						callback.onFailure();
					}

					public void handleShareResponse(FetchFeedbackResponse feedbackResponse, Response response) {
						try {
							String message = feedbackResponse.getMessage();
							int flag = feedbackResponse.getFlag();
							if (!SplashNewActivity.checkIfTrivialAPIErrors(activity, flag, feedbackResponse.getError(), message)) {
								if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {
									// Only the first review is used; a null or empty list is
									// treated as a failure.
									if (feedbackResponse.getReview() != null && feedbackResponse.getReview().size() > 0) {
										callback.onReviewLoaded(feedbackResponse.getReview().get(0), position);
									} else {
										callback.onFailure();
									}
								} else {
									callback.onFailure();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							callback.onFailure();
						}
					}
				});
			}
		} catch (Exception e) {
			// Covers errors raised before the request is queued; these are logged only.
			e.printStackTrace();
		}

	}


	public interface Callback {
		void onReviewLoaded(FetchFeedbackResponse.Review review, int position);
		void onFailure();
	}

}
