/*
 * Fetches the user's feed notifications and passes a successful reply to a Callback, driving a
 * SwipeRefreshLayout spinner meanwhile. fetchNotifications turns refreshing on, sends the access
 * token plus HomeUtil defaults to the feed api service, and turns refreshing off in both the
 * success and failure handlers. ACTION_COMPLETE replies reach onSuccess, other flags show the
 * server message, and transport failures show an error dialog and then call onError. Error dialog
 * buttons forward to onPositiveClick or onNegativeClick.
 */
package com.mimevo.commoncalls;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.mimevo.feed.models.FeedNotificationsResponse;

import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Utils;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Api class to fetch feed notifications
 */

public class ApiFeedNotifications {

    private final String tag = ApiFeedNotifications.class.getSimpleName();

    private Activity activity;
    private Callback callback;

    /**
     * onError fires only on transport failure, not on a non-complete flag or an exception while
     * reading the reply.
     */
    public interface Callback {
        void onSuccess(FeedNotificationsResponse feedNotificationsResponse);
        void onError();
        void onPositiveClick(View v);
        void onNegativeClick(View v);
    }

    public ApiFeedNotifications(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }


    /**
     * refreshLayout must be non-null; offline, the spinner is never started and the exception
     * handler below catches a null layout silently.
     */
    public void fetchNotifications(final SwipeRefreshLayout refreshLayout) {
        try {
            if (MyApplication.getInstance().isOnline()) {
                refreshLayout.setRefreshing(true);

                HashMap<String, String> params = new HashMap<>();

                params.put("access_token", Data.userData.accessToken);


                HomeUtil homeUtil = new HomeUtil();
                homeUtil.putDefaultParams(params);


                RestClient.getFeedApiService().getFeedNotifications(params, new retrofit.Callback<FeedNotificationsResponse>() {
                    @Override
                    public void success(FeedNotificationsResponse storeOffersResponse, Response response) {
                        handleResponse(storeOffersResponse, response);
                    }




                    public void handleResponse(FeedNotificationsResponse couponsResponse, Response response) {
                        refreshLayout.setRefreshing(false);

                        try {
                            String message = couponsResponse.getMessage();
                            // When checkIfTrivialAPIErrors returns true the reply is dropped here,
                            // with the spinner already stopped and no callback called.
                            if(!SplashNewActivity.checkIfTrivialAPIErrors(activity, couponsResponse.getFlag(), couponsResponse.getError(), couponsResponse.getMessage())){
                                if (couponsResponse.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
                                    callback.onSuccess(couponsResponse);
                                } else {
                                    DialogPopup.showMessageDialog(activity, "", message);
                                }
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            // Reached when the body or its getters throw, e.g. a null reply;
                            // onError is not called on this path.
                            showError(DialogErrorType.SERVER_ERROR);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        refreshLayout.setRefreshing(false);
                        showError(DialogErrorType.CONNECTION_LOST);
                        // The error dialog is shown before onError runs, so the caller sees both.
                        callback.onError();
                    }
                });
            } else {
                // Offline, onError is not called and the spinner state is left as it was.
                showError(DialogErrorType.NO_NET);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Both dialog buttons only forward to the callback; nothing here resends the request.
     */
    private void showError(DialogErrorType dialogErrorType) {
        DialogPopup.showErrorTypeDialog(activity, dialogErrorType, new Utils.AlertCallBackWithButtonsInterface() {
            @Override
            public void positiveClick(View btn) {
                callback.onPositiveClick(btn);
            }

            @Override
            public void negativeClick(View btn) {
                callback.onNegativeClick(btn);
            }
        });
    }

}
