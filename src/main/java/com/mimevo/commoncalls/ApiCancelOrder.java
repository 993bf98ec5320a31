/*
 * Sends a cancel request for one order and reports the server's answer to a Callback given at
 * construction. cancelOrder builds a parameter map (access token, order id, client id, optional
 * reasons and store id, plus HomeUtil defaults), shows a loading dialog and picks the api service
 * by product type. The reply handler dismisses the loader, writes 0 under "checkBalanceLastTime"
 * and calls onSuccess on ACTION_COMPLETE. Every error dialog comes from showError, whose buttons
 * forward to onRetry or onNoRetry. The activity and callback are shared by every call made through
 * one instance.
 */
package com.mimevo.commoncalls;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.mivevex.datastructure.ProductType;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.mivevex.retrofit.model.SettleUserDebt;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.jugnoo.utils.Utils;

import production.robbet.customer.R;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Api class to cancel an order
 */

public class ApiCancelOrder {

    private final String tag = ApiCancelOrder.class.getSimpleName();

    private Activity activity;
    /**
     * Called from retrofit and dialog handlers without a null check, so a null callback fails
     * inside those handlers rather than at construction.
     */
    private ApiCancelOrder.Callback callback;

    /**
     * onFailure fires only on a transport failure; onRetry and onNoRetry are the two buttons of
     * any error dialog this class shows.
     */
    public interface Callback {
        void onSuccess(String message);

        void onFailure();

        void onRetry(View v);

        void onNoRetry(View v);
    }

    public ApiCancelOrder(Activity activity, ApiCancelOrder.Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }


    /**
     * Passes empty reasons, so the request carries neither "reasons" nor "addn_reason".
     */
    public void cancelOrder(int orderId, String clientId, int storeId, int productType) {
        cancelOrder(orderId, clientId, storeId, productType,"","");
    }

    /**
     * Optional keys depend on the arguments: for example storeId 0 with reasons "" sends only
     * access_token, order_id, client_id, integrated and the default params.
     */
    public void cancelOrder(int orderId, String clientId, int storeId, int productType, String reasons, String addnReason) {
        try {
            if (MyApplication.getInstance().isOnline()) {
                // The loader is dismissed in both the success and failure handlers; it is not
                // shown at all in the offline branch.
                DialogPopup.showLoadingDialog(activity, activity.getResources().getString(R.string.loading));


                HashMap<String, String> params = new HashMap<>();
                params.put("access_token", Data.userData.accessToken);
                params.put("order_id", String.valueOf(orderId));
                params.put("client_id", clientId);
                params.put("integrated", "1");

                if(!TextUtils.isEmpty(reasons)){
                    params.put("reasons", reasons);
                    params.put("addn_reason", addnReason);
                }

                // Non-positive ids are left out, e.g. storeId 0 or -1 sends no "store_id".
                if (storeId > 0) {
                    params.put("store_id", String.valueOf(storeId));
                }



                // Raw callback type, so success receives Object and casts it to SettleUserDebt
                // before handling.
                retrofit.Callback cancelCallback = new retrofit.Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        handleSettlement((SettleUserDebt)o, response);
                    }




                    public void handleSettlement(SettleUserDebt settleUserDebt, Response response) {
                        DialogPopup.dismissLoadingDialog();

                        // Written on every reply the server returns, whatever its flag, before the
                        // flag is checked.
                        Prefs.getInstance(activity).putLong("checkBalanceLastTime", 0L);

                        try {
                            String message = settleUserDebt.getMessage();
                            // Only ACTION_COMPLETE counts as success; any other flag shows the
                            // server message and calls neither onSuccess nor onFailure.
                            if (settleUserDebt.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
                                callback.onSuccess(message);
                            } else {
                                DialogPopup.showMessageDialog(activity, "", message);
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            // Reached when the reply body or its getters throw, e.g. a null body;
                            // the SERVER_ERROR dialog routes its buttons to onRetry or onNoRetry,
                            // not onFailure.
                            showError(DialogErrorType.SERVER_ERROR);
                        }

                        DialogPopup.dismissLoadingDialog();


                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // The order here matters: the error dialog is shown before onFailure, so the
                        // caller should not dismiss it.
                        DialogPopup.dismissLoadingDialog();
                        showError(DialogErrorType.CONNECTION_LOST);
                        callback.onFailure();
                    }
                };

                HomeUtil homeUtil = new HomeUtil();
                // Default params are added after the order-specific keys, just before the request
                // is dispatched.
                homeUtil.putDefaultParams(params);

                // each product type is cancelled through its own api service
                if(productType == ProductType.MENUS.getOrdinal() || productType == ProductType.DELIVERY_CUSTOMER.getOrdinal()) {
                    // MENUS and DELIVERY_CUSTOMER share the menus service; any product type
                    // matching none of the three listed, e.g. an unknown value, falls through to
                    // the fresh service.
                    RestClient.getMenusApiService().cancelOrder(params, cancelCallback);
                } else if(productType == ProductType.FEED.getOrdinal()){
                    RestClient.getFatafatApiService().cancelOrder(params, cancelCallback);
                } else {
                    RestClient.getFreshApiService().cancelOrder(params, cancelCallback);
                }
            } else {
                // Without a network, neither onSuccess nor onFailure is called; only the dialog
                // buttons reach the callback.
                showError(DialogErrorType.NO_NET);
            }
        } catch (Exception e) {
            // Exceptions while building or sending the request are printed and swallowed; no
            // callback method runs for them.
            e.printStackTrace();
        }
    }


    /**
     * Retry does not resend on its own: the caller's onRetry must call cancelOrder again.
     */
    private void showError(DialogErrorType dialogErrorType) {
        DialogPopup.showErrorTypeDialog(activity, dialogErrorType, new Utils.AlertCallBackWithButtonsInterface() {
            @Override
            public void positiveClick(View btn) {
                callback.onRetry(btn);
            }

            @Override
            public void negativeClick(View btn) {
                callback.onNoRetry(btn);
            }
        });
    }





}
