/*
 * Opens the payment step for an order, either resuming a pending UPI payment from a stored
 * place-order response or first asking the server for the order's status. onCreate picks the path
 * from the intent extras and fills orderId and amount. The status request ends with a message and
 * finish when the order is already paid, and otherwise calls showPaymentScreen. Only
 * showPaymentScreen sets the layout, wires the back button and adds
 * StarSubscriptionCheckoutFragment with the amount, order id and UPI-pending flag. With no extras
 * at all the activity finishes at once.
 */
package com.mimevo.fatafatchatpay;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevo.feed.models.FetchOrderStatusResponse;
import com.mimevo.feed.ui.api.APICommonCallback;
import com.mimevo.feed.ui.api.ApiCommon;
import com.mimevo.feed.ui.api.ApiName;
import com.mimevo.retrofit.model.PlaceOrderResponse;

import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.mivevex.RazorpayBaseActivity;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.fragments.StarSubscriptionCheckoutFragment;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;

import production.robbet.customer.R;

import retrofit.RetrofitError;

public class FatafatChatPayActivity extends RazorpayBaseActivity implements View.OnClickListener {

    /**
     * Filled in onCreate, from the stored response on the UPI path or from the "order_id" extra
     * otherwise.
     */
    private int orderId;
    private double amount;

    /**
     * True only on the resumed UPI path, and handed to the checkout fragment.
     */
    private boolean isUpiPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            Bundle bundle =  getIntent().getExtras();
            // The UPI path needs both the "is_upi_pending" key and a stored response for key 6; if
            // either is missing the extras are read as order id and amount, giving 0 for absent
            // values.
            if(bundle.containsKey("is_upi_pending") && Data.getPlaceOrderResponse(6) != null){
                PlaceOrderResponse placeOrderResponse = Data.getPlaceOrderResponse(6);
                orderId = placeOrderResponse.getOrderId();
                amount = placeOrderResponse.getAmount();
                isUpiPending = true;
                // No status request here, since the stored response already supplies the order and
                // amount.
                showPaymentScreen();
            } else {
                orderId = bundle.getInt("order_id");
                amount = bundle.getDouble("amount");
                fetchOrderStatus();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == product.clicklabs.mivevex.R.id.imageViewBack) {
            finish();
        }
    }

    private void fetchOrderStatus() {
        final HashMap<String, String> params = new HashMap<>();
        // Sends the logged-in user's access token with the order id as a string.
        params.put("access_token", Data.userData.accessToken);
        params.put("order_id", String.valueOf(orderId));
        new ApiCommon<>(this)
                .showLoader(true)
                .execute(params, ApiName.FEED_FETCH_ORDER_STATUS, new APICommonCallback<FetchOrderStatusResponse>() {
                    @Override
                    public boolean onNotConnected() {
                        return false;
                    }

                    // Choosing the negative option closes the activity.
                    @Override
                    public void onNegativeClick() {
                        finish();
                    }

                    @Override
                    public boolean onError(FetchOrderStatusResponse fetchOrderStatusResponse, String message, int flag) {
                        return false;
                    }

                    @Override
                    public void onSuccess(FetchOrderStatusResponse fetchOrderStatusResponse, String message, int flag) {
                        // The response can arrive after the activity began closing; nothing is
                        // shown then.
                        if (!isFinishing()) {
                            if (flag == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
                                // Only paid == 1 counts as paid; any other value leads to the
                                // payment screen.
                                if(fetchOrderStatusResponse.getPaid() == 1){
                                    showMessageAndFinish(message);
                                } else {
                                    showPaymentScreen();
                                }
                            } else {
                                // For any flag other than ACTION_COMPLETE only the message is
                                // shown and no layout is set here, so the payment screen does not
                                // appear.
                                if(!isFinishing() && message != null) {
                                    DialogPopup.showMessageDialog(FatafatChatPayActivity.this, "", message);
                                }
                            }
                        }

                    }

                    @Override
                    public boolean onFailure(RetrofitError error) {
                        return false;
                    }

                    @Override
                    public boolean onException(Exception exception) {
                        return false;
                    }
                });


    }

    /**
     * The activity closes only when OK in the dialog is pressed.
     */
    private void showMessageAndFinish(String message){
        DialogPopup.showMessageWithListener(FatafatChatPayActivity.this, "", message, getString(android.R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, false);
    }

    private void showPaymentScreen() {
        // The layout is first set here, so the back button and fragment container exist only after
        // this call.
        setContentView(R.layout.activity_fatafat_chat_pay);
        RelativeLayout mainLayout = findViewById(product.clicklabs.mivevex.R.id.rlMain);
        new ASSL(this, mainLayout, 1134, 720, false);
        TextView textViewTitle = ((TextView) findViewById(product.clicklabs.mivevex.R.id.textViewTitle));
        textViewTitle.setTypeface(Fonts.medium(this));
        ImageView imageViewBack = ((ImageView) findViewById(product.clicklabs.mivevex.R.id.imageViewBack));
        imageViewBack.setOnClickListener(this);

        // Adds the fragment into rlFragment, fading in on entry and fading out when popped.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.hold, R.anim.hold, R.anim.fade_out)
                .add(product.clicklabs.mivevex.R.id.rlFragment, StarSubscriptionCheckoutFragment.newInstance(amount, orderId, isUpiPending))
                .commit();
    }
}
