/*
 * Submits an order or restaurant rating with an optional comment and review text, then reports
 * success through FeedbackResultListener. sendFeedback first clears the pending-feedback marker of
 * the product that matches clientId. It then builds parameters from only the arguments that carry
 * a value and sends them, with one shared Retrofit callback, to one of three API services chosen
 * by productType. A network failure or a missing connection opens an error dialog through
 * retryFeedback, whose positive button calls sendFeedback again with the same arguments, so
 * retries repeat until the request gets through or the user declines. The listener is only ever
 * called with success true.
 */
package com.mimevo.commoncalls;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.mimevo.retrofit.model.OrderHistoryResponse;

import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.mivevex.datastructure.ProductType;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.jugnoo.utils.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SendFeedbackQuery {


    /**
     * clientId decides which product's pending feedback is cleared, while productType decides
     * which service receives the request; the two are not cross-checked.
     */
    public void sendFeedback(final int feedbackOrderId, final int restaurantId, final ProductType productType,
                             final int rating, final String ratingType, final String comment,
                             final String reviewDesc,
                             final Activity activity, final FeedbackResultListener feedbackResultListener,
                             final String clientId) {
        try {
            if (MyApplication.getInstance().isOnline()) {
                // clear the pending feedback of the product the order belongs to
                if(feedbackOrderId > 0) {
                    // The marker is cleared before the request is sent, so it stays 0 even if the
                    // request fails or the retry is declined. A clientId matching none of the
                    // listed ids clears nothing, and a null clientId with a positive order id
                    // throws here, so the outer catch ends the call with no request.
                    if(clientId.equals(Config.getFreshClientId())) {
                        Data.getFreshData().setPendingFeedback(0);
                    } else if(clientId.equals(Config.getMealsClientId())) {
                        Data.getMealsData().setPendingFeedback(0);
                    } else if(clientId.equals(Config.getGroceryClientId())) {
                        Data.getGroceryData().setPendingFeedback(0);
                    } else if(clientId.equals(Config.getMenusClientId())) {
                        Data.getMenusData().setPendingFeedback(0);
                    } else if(clientId.equals(Config.getDeliveryCustomerClientId())) {
                        Data.getDeliveryCustomerData().setPendingFeedback(0);
                    } else if(clientId.equals(Config.getFeedClientId())) {
                        Data.getFeedData().setPendingFeedback(0);
                    }
                }

                HashMap<String, String> params = new HashMap<>();
                params.put("access_token", Data.userData.accessToken);
                // Defaults to "0"; it is replaced only when ratingType is exactly "1" or "0", so
                // null or "2" keeps the default.
                params.put("rating_type", "0");
                params.put("integrated", "1");

                if(feedbackOrderId > 0) {
                    params.put("feedback_order_id", ""+feedbackOrderId);
                }

                if (ratingType != null && (ratingType.equals("1") || ratingType.equals("0"))) {
                    params.put("rating_type", ratingType);
                }

                // A rating of 0 or below is left out; for example, 4 is sent as "4".
                if (rating > 0) {
                    params.put("rating", ""+rating);
                }

                // TextUtils.isEmpty treats both null and "" as empty, so blank text fields are
                // omitted.
                if (!TextUtils.isEmpty(comment)) {
                    params.put("comment", comment);
                }

                if (!TextUtils.isEmpty(reviewDesc)) {
                    params.put("review_desc", reviewDesc);
                }

                if (restaurantId > 0) {
                    params.put("restaurant_id", String.valueOf(restaurantId));
                }
                // client_id comes from the last opened client stored in Prefs, falling back to the
                // fresh client id, not from the clientId argument.
                params.put("client_id", ""+ Prefs.getInstance(activity).getString("last_opened_client_id", Config.getFreshClientId()));
                retrofit.Callback<OrderHistoryResponse> callback = new Callback<OrderHistoryResponse>() {
                    @Override
                    public void success(OrderHistoryResponse orderHistoryResponse, Response response) {
                        handleQueryResponse(orderHistoryResponse, response);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        DialogPopup.dismissLoadingDialog();
                        // Every original argument is carried into the retry, so a positive click
                        // resends an identical request.
                        retryFeedback(DialogErrorType.CONNECTION_LOST, productType, activity, feedbackOrderId,
                                restaurantId, rating, ratingType, comment, reviewDesc, feedbackResultListener,
                                clientId);
                    }

                    public void handleQueryResponse(OrderHistoryResponse orderHistoryResponse, Response response) {
                        DialogPopup.dismissLoadingDialog();
                        try {

                            int flag = orderHistoryResponse.getFlag();

                            // Any other flag shows the server message and leaves the listener
                            // uncalled.
                            if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {
                                feedbackResultListener.onResult(true, rating);
                            } else {
                                DialogPopup.showMessageDialog(activity, "", orderHistoryResponse.getMessage());
                            }

                        } catch (Exception exception) {
                            // A reply that cannot be read is only logged; the listener is not
                            // called.
                            exception.printStackTrace();

                        }
                    }
                };

                new HomeUtil().putDefaultParams(params);
                // FEED goes to the Fatafat service, MENUS and DELIVERY_CUSTOMER go to the menus
                // service, and any other value, including null, goes to the fresh service.
                if(productType == ProductType.FEED) {
                    RestClient.getFatafatApiService().orderFeedback(params, callback);
                } else if(productType == ProductType.MENUS || productType == ProductType.DELIVERY_CUSTOMER){
                    RestClient.getMenusApiService().orderFeedback(params, callback);
                } else{
                    RestClient.getFreshApiService().orderFeedback(params, callback);
                }
            } else {
                retryFeedback(DialogErrorType.NO_NET, productType, activity, feedbackOrderId,
                        restaurantId, rating, ratingType, comment, reviewDesc, feedbackResultListener,
                        clientId);
            }
        } catch (Exception exception) {
            // Errors raised before the request is queued are logged after the loading dialog is
            // dismissed; no retry dialog is offered.
            DialogPopup.dismissLoadingDialog();
            exception.printStackTrace();
        }
    }

    private void retryFeedback(DialogErrorType dialogErrorType, final ProductType productType,
                               final Activity activity, final int feedbackOrderId,
                               final int restaurantId, final int rating, final String ratingType,
                               final String comment, final String reviewDesc,
                               final FeedbackResultListener feedbackResultListener,
                               final String clientId) {
        DialogPopup.showErrorTypeDialog(activity, dialogErrorType, new Utils.AlertCallBackWithButtonsInterface() {
            @Override
            public void positiveClick(View v) {
                // Re-running sendFeedback also repeats the pending-feedback clearing, and it may
                // open another retry dialog if the attempt fails again.
                sendFeedback(feedbackOrderId, restaurantId, productType, rating, ratingType, comment, reviewDesc,
                        activity, feedbackResultListener, clientId);
            }

            @Override
            public void negativeClick(View v) {

            }
        });
    }

    public interface FeedbackResultListener {
        void onResult(boolean success, int rating);
    }

}
