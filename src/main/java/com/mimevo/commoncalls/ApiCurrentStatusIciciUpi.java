/*
 * Asks the server for the state of an ICICI UPI payment on the FreshActivity's placed order, then
 * either keeps the checkout waiting or completes it. checkStatus builds params from the activity's
 * place-order response and chooses client id and api service by isMenus. A completed reply with
 * PENDING, FAILURE or EXPIRED updates or clears the stored PlaceOrderResponse for orderType and
 * reports the status to the listener. Any other completed status clears the cart, shows the
 * order-complete dialog and clears the stored response. Failures and no-network open an error
 * dialog through showError whose positive button calls checkStatus again with the same arguments,
 * so each retry runs the whole path anew.
 */
package com.mimevo.commoncalls;

import android.view.View;

import com.mimevo.dialogs.OrderCompleteReferralDialog;
import com.mimevo.enums.IciciPaymentOrderStatus;
import com.mimevo.fragments.FreshCheckoutMergedFragment;
import com.mimevo.home.FreshActivity;
import com.mimevo.home.FreshOrderCompleteDialog;
import com.mimevo.home.OrderCompletDialog;
import com.mimevo.retrofit.model.PlaceOrderResponse;
import com.mimevo.retrofit.model.common.IciciPaymentRequestStatus;

import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.jugnoo.utils.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ApiCurrentStatusIciciUpi {

    /**
     * onStatus is called only for PENDING, FAILURE and EXPIRED; a completed payment is handled
     * inside this class and never reported here.
     */
    public interface ApiCurrentStatusListener {
        void onStatus(IciciPaymentOrderStatus iciciPaymentOrderStatus);

    }



    /**
     * Static and stateless, so each retry rebuilds the params; activity.getPlaceOrderResponse() is
     * dereferenced without a check, and orderType selects which response Data holds.
     */
    public static void checkStatus(final FreshActivity activity, final boolean isMenus, final ApiCurrentStatusListener apiCurrentStatusListener,
                            final int orderType) {
        if (MyApplication.getInstance().isOnline()) {
            HashMap<String, String> params = new HashMap<>();

            new HomeUtil().putDefaultParams(params);

            // The order id comes from the activity, while the later steps read
            // Data.getPlaceOrderResponse(orderType); both are used in one check.
            params.put("order_id", String.valueOf(activity.getPlaceOrderResponse().getOrderId()));

            params.put("access_token", Data.userData.accessToken);
            // Menus requests use the delivery-customer id while delivery is open and the menus id
            // otherwise; other requests use the last opened client id preference, defaulting to
            // the autos id.
            if(isMenus){
                params.put("client_id", activity.isDeliveryOpen()?
                        Config.getDeliveryCustomerClientId():Config.getMenusClientId());
            } else{
                params.put("client_id", Prefs.getInstance(activity)
                        .getString("last_opened_client_id",
                                Config.getAutosClientId()));
            }

            Callback<IciciPaymentRequestStatus> callback = new Callback<IciciPaymentRequestStatus>() {
                @Override
                public void success(IciciPaymentRequestStatus iciciPaymentRequestStatus,
                                    Response response) {
                    handleStatus(iciciPaymentRequestStatus, response);
                }

                public void handleStatus(IciciPaymentRequestStatus iciciPaymentRequestStatus,
                                          Response response) {
                    // When checkIfTrivialAPIErrors returns true nothing more happens here: no
                    // listener call, no cart change and no error dialog.
                    if (!SplashNewActivity.checkIfTrivialAPIErrors(activity, iciciPaymentRequestStatus.getFlag(),
                            iciciPaymentRequestStatus.getError(), iciciPaymentRequestStatus.getMessage())) {
                        if (iciciPaymentRequestStatus.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
                            // payment not completed yet: keep or drop the stored order and report the status
                            if (iciciPaymentRequestStatus.getStatus() == IciciPaymentOrderStatus.PENDING ||
                                    iciciPaymentRequestStatus.getStatus() == IciciPaymentOrderStatus.FAILURE
                                    || iciciPaymentRequestStatus.getStatus() == IciciPaymentOrderStatus.EXPIRED) {
                                // PENDING keeps the stored response and records the status on its
                                // Icici part; FAILURE and EXPIRED drop it, so a later showError
                                // passes true as its last argument.
                                if(iciciPaymentRequestStatus.getStatus() == IciciPaymentOrderStatus.PENDING){

                                    PlaceOrderResponse placeOrderResponse = Data.getPlaceOrderResponse(orderType);
                                    // The stored response for this order type may be null here,
                                    // as in the later null check.
                                    if(placeOrderResponse!=null && placeOrderResponse.getIcici()!=null) {
                                        placeOrderResponse.getIcici().setOrderStatus(iciciPaymentRequestStatus.getStatus());
                                    }
                                } else {
                                    Data.clearPlaceOrderResponse(orderType);
                                }
                                apiCurrentStatusListener.onStatus(iciciPaymentRequestStatus.getStatus());
                                return;
                            }
                            // Any other status reaching this point is treated as paid, and the
                            // cart for this order type is refreshed and cleared.
                            activity.setRefreshCart(true);
                            activity.clearCart(orderType);
                            // Order types 4 and 8 go to the order helper's onOrderPlaced; every
                            // other type resets and recounts the cart and hides it, with type 2
                            // also resetting the fatafat cart.
                            if(orderType == 4 || orderType == 8) {
                                activity.getOrderHelper().onOrderPlaced();
                            } else {

                                activity.resetCart();

                                activity.updateCartValues();


                                if(orderType == 2){
                                    activity.resetFatafatCart();
                                }
                                activity.setCartVisibility(View.GONE);
                            }


                            PlaceOrderResponse placeOrderResponse = Data.getPlaceOrderResponse(orderType);
                            if(placeOrderResponse!=null) {
                                OrderCompletDialog completeDialog = null;
                                // No referral popup content picks FreshOrderCompleteDialog,
                                // otherwise OrderCompleteReferralDialog; both get empty callbacks.
                                if (placeOrderResponse.getReferralPopupContent() == null) {
                                    completeDialog = new FreshOrderCompleteDialog(activity, new FreshOrderCompleteDialog.Callback() {
                                        @Override
                                        public void onDismiss() {

                                        }
                                    });
                                } else {
                                    completeDialog = new OrderCompleteReferralDialog(activity, new OrderCompleteReferralDialog.Callback() {
                                        @Override
                                        public void onDismiss() {

                                        }

                                        @Override
                                        public void onConfirm() {

                                        }
                                    });
                                }
                                // A failure while showing the dialog is printed and swallowed so
                                // the stored response is still cleared below.
                                try {
                                    FreshCheckoutMergedFragment.showOrderCompleteDialog(placeOrderResponse, orderType, activity, completeDialog);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                            // Runs after the dialog has received placeOrderResponse; clearing
                            // earlier would make the lookup above return null and skip the dialog.
                            Data.clearPlaceOrderResponse(orderType);
                        } else {
                            // A non-complete flag gets the same CONNECTION_LOST dialog and retry
                            // as a transport failure.
                            showError(DialogErrorType.CONNECTION_LOST, activity, isMenus, apiCurrentStatusListener, orderType);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    showError(DialogErrorType.CONNECTION_LOST, activity, isMenus, apiCurrentStatusListener, orderType);
                }
            };

            if(isMenus) {
                RestClient.getMenusApiService().getIciciPaymentStatus(params, callback);
            } else {
                RestClient.getFreshApiService().getIciciPaymentStatus(params, callback);
            }

        } else {
            // Offline opens the dialog at once; retry re-checks connectivity before building the
            // request.
            showError(DialogErrorType.NO_NET, activity, isMenus, apiCurrentStatusListener, orderType);
        }
    }
    /**
     * Positive re-runs checkStatus with identical arguments; negative does nothing. The last
     * argument is evaluated when the dialog is built, so it reflects any clearing done earlier in
     * the reply handler.
     */
    public static void showError(DialogErrorType errorType, final FreshActivity activity, final boolean isMenus, final
    ApiCurrentStatusListener apiCurrentStatusListener, final int orderType){
        DialogPopup.showErrorTypeDialog(activity, errorType,
                new Utils.AlertCallBackWithButtonsInterface() {
                    @Override
                    public void positiveClick(View btn) {
                        checkStatus(activity, isMenus, apiCurrentStatusListener, orderType);
                    }
                    @Override
                    public void negativeClick(View btn) {

                    }
                }, Data.getPlaceOrderResponse(orderType)==null);
    }
}
