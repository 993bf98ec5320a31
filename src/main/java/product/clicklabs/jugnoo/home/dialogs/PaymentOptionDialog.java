/*
 * Builds and shows a full-screen translucent dialog that lists the payment modes the wallet core
 * reports as enabled, and turns a tap on a row into a payment-option selection. show() inflates
 * the layout, binds every row view and registers this object as their click listener. It then
 * calls populatePaymentModes to re-add only the enabled rows in config order, and
 * updateWalletLabels to fill wallet balances and mark the current choice through refreshSelection.
 * onClick passes the tapped option to the wallet core along with the shared selector, which holds
 * the selected option ordinal that refreshSelection reads back. show() must run before the other
 * public methods, because they use the views it binds.
 */
package product.clicklabs.jugnoo.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevo.home.CallbackPaymentOptionSelector;

import java.util.ArrayList;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.R;
import product.clicklabs.jugnoo.adapters.CorporatesAdapter;
import product.clicklabs.mivevex.adapters.StripeCardAdapter;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.mivevex.retrofit.model.Corporate;
import product.clicklabs.mivevex.stripe.model.StripeCardData;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.utils.Log;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.jugnoo.wallet.WalletCore;
import product.clicklabs.jugnoo.wallet.models.PaymentModeConfigData;

public class PaymentOptionDialog implements View.OnClickListener{
    private final String tag = PaymentOptionDialog.class.getSimpleName();


    private ImageView acceptCardIcon;
    private ImageView radioPayStack;
    private ImageView payStackIcon;
    private ImageView corporateIcon, posIcon;
    private TextView payForRidesLabel;
    private TextView paytmLabel;
    private TextView stripeCardLabel;
    private TextView acceptCardLabel;
    private TextView payStackLabel;
    private TextView paytmValue;
    private TextView mobikwikLabel;
    private TextView mobikwikValue;
    private TextView freeChargeLabel;
    private TextView freeChargeValue;
    private TextView otherModesLabel;
    private TextView mpesaLabel;
    private TextView mpesaValue;
    private RecyclerView corporatesList;
    private RecyclerView stripeCardsList;
    /**
     * Built once, on the first populate pass that has non-null corporates, and reused by later
     * passes, so it keeps the corporates list it was first given.
     */
    private CorporatesAdapter corporatesAdapter;
    /**
     * Rebuilt on every populate pass whose STRIPE_CARDS config carries card data; null until then,
     * so refreshSelection checks it before use.
     */
    private StripeCardAdapter stripeCardAdapter;

    Bundle extras = new Bundle();
    private Activity activity;
    /**
     * Null until show() runs; dismiss() and getDialog() rely on that to be no-ops or return null
     * before the dialog exists.
     */
    private Dialog dialog = null;
    private Callback callback;
    /**
     * Shared with the caller: it holds the selected payment option ordinal that onClick changes,
     * refreshSelection reads, and populatePaymentModes consults for the RAZOR_PAY row.
     */
    private CallbackPaymentOptionSelector selector;
    private LinearLayout walletContainer;
    private RelativeLayout paytmLayout, mobikwikLayout;
    private RelativeLayout freeChargeLayout, mpesaLayout;
    private LinearLayout cashLayout, otherModesLayout, corporateLayout, posLayout;
    private ImageView radioPaytm, radioMobikwik;
    private ImageView radioCash, radioFreeCharge;
    private ImageView otherModesIcon, radioMpesa;
    private LinearLayout stripeCardLayout, acceptCardLayout, payStackLayout;
    private ImageView radioStripeCard, radioAcceptCard;
    private ImageView stripeCardIcon;


    /**
     * Only stores the references; no views exist until show() is called.
     */
    public PaymentOptionDialog(Activity activity, CallbackPaymentOptionSelector selector, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        this.selector = selector;
    }

    /**
     * onPaymentModeUpdated fires after most row taps and after a saved card is picked;
     * onDialogDismissed fires from the dismiss listener, so it runs on every way the dialog closes
     * (close icon, outside tap, back key or dismiss()).
     */
    public interface Callback {
        void onPaymentModeUpdated();
        void onDialogDismissed();
    }


    /**
     * filterPaymentMode of -1 lists every enabled mode, while any other value lists only the
     * config entry with that ordinal. A null or empty heading keeps the title text from the
     * layout. Any exception is caught and printed and this is still returned, so a failure can
     * leave the dialog partly built.
     */
    public PaymentOptionDialog show(int filterPaymentMode, String heading) {
        try {
            dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(production.robbet.customer.R.layout.dialog_payment_option);

            RelativeLayout relative = (RelativeLayout) dialog.findViewById(com.brivevik.R.id.relative);
            new ASSL(activity, relative, 1134, 720, false);

            // The window behind the dialog is dimmed to 60 percent; the flag is needed for
            // dimAmount to take effect.
            dialog.getWindow().getAttributes().dimAmount = 0.6f;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Back key and outside touches both dismiss, and all of them reach the dismiss
            // listener set below.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            LinearLayout linearLayoutInner = (LinearLayout) dialog.findViewById(R.id.linearLayoutInner);

            payForRidesLabel = (TextView) dialog.findViewById(R.id.textViewPayForRides);
            payForRidesLabel.setTypeface(Fonts.medium(activity), Typeface.BOLD);
            if (!TextUtils.isEmpty(heading)) {
                payForRidesLabel.setText(heading);
            }

            walletContainer = (LinearLayout) dialog.findViewById(R.id.linearLayoutWalletContainer);

            paytmLayout = (RelativeLayout) dialog.findViewById(R.id.relativeLayoutPaytm);
            stripeCardLayout = (LinearLayout) dialog.findViewById(R.id.relativeLayoutStripeCard);
            acceptCardLayout = (LinearLayout) dialog.findViewById(R.id.relativeLayoutAcceptCard);
            payStackLayout = (LinearLayout) dialog.findViewById(R.id.relativeLayoutPayStack);
            mobikwikLayout = (RelativeLayout) dialog.findViewById(R.id.relativeLayoutMobikwik);
            freeChargeLayout = (RelativeLayout) dialog.findViewById(R.id.relativeLayoutFreeCharge);
            cashLayout = (LinearLayout) dialog.findViewById(R.id.linearLayoutCash);
            mpesaLayout = (RelativeLayout) dialog.findViewById(R.id.relativeLayoutMpesa);
            otherModesLayout = (LinearLayout) dialog.findViewById(R.id.llOtherModesToPay);
            corporateLayout = (LinearLayout) dialog.findViewById(R.id.llCorporate);
            posLayout = (LinearLayout) dialog.findViewById(R.id.llPos);

            radioPaytm = (ImageView) dialog.findViewById(R.id.radio_paytm);
            radioMobikwik = (ImageView) dialog.findViewById(R.id.imageViewRadioMobikwik);
            radioFreeCharge = (ImageView) dialog.findViewById(R.id.imageViewRadioFreeCharge);
            radioCash = (ImageView) dialog.findViewById(R.id.radio_cash);
            radioMpesa = (ImageView) dialog.findViewById(R.id.imageViewRadioMpesa);
            radioStripeCard = (ImageView) dialog.findViewById(R.id.imageViewRadioStripeCard);
            radioAcceptCard = (ImageView) dialog.findViewById(R.id.imageViewRadioAcceptCard);
            radioPayStack = (ImageView) dialog.findViewById(R.id.imageViewRadioPayStack);

            stripeCardIcon = (ImageView) dialog.findViewById(R.id.ivStripeCardIcon);
            acceptCardIcon = (ImageView) dialog.findViewById(R.id.ivAcceptCardIcon);
            payStackIcon = (ImageView) dialog.findViewById(R.id.ivPayStackIcon);
            otherModesIcon = (ImageView) dialog.findViewById(R.id.ivOtherModesToPay);
            corporateIcon = (ImageView) dialog.findViewById(R.id.ivCorporate);
            posIcon = (ImageView) dialog.findViewById(R.id.ivPos);


            // Both lists use setHasFixedSize(false) because their item counts come from config
            // data and can differ between populate passes.
            corporatesList = (RecyclerView) dialog.findViewById(R.id.rvCorporates);
            corporatesList.setLayoutManager(new LinearLayoutManager(activity));
            corporatesList.setHasFixedSize(false);
            stripeCardsList = (RecyclerView) dialog.findViewById(R.id.rvStripeCards);
            stripeCardsList.setLayoutManager(new LinearLayoutManager(activity));
            stripeCardsList.setHasFixedSize(false);

            paytmValue = (TextView) dialog.findViewById(R.id.textViewPaytmValue); paytmValue.setTypeface(Fonts.regular(activity));
            paytmLabel = (TextView) dialog.findViewById(R.id.textViewPaytm); paytmLabel.setTypeface(Fonts.regular(activity));
            stripeCardLabel = (TextView) dialog.findViewById(R.id.textViewStripeCard);
            acceptCardLabel = (TextView) dialog.findViewById(R.id.textViewAcceptCard);
            payStackLabel = (TextView) dialog.findViewById(R.id.textViewPayStack);

            stripeCardLabel.setTypeface(Fonts.regular(activity));
            acceptCardLabel.setTypeface(Fonts.regular(activity));
            payStackLabel.setTypeface(Fonts.regular(activity));

            mobikwikValue = (TextView) dialog.findViewById(R.id.textViewMobikwikValue); mobikwikValue.setTypeface(Fonts.regular(activity));
            mobikwikLabel = (TextView) dialog.findViewById(R.id.textViewMobikwik);	mobikwikLabel.setTypeface(Fonts.regular(activity));

            TextView cashValue = (TextView) dialog.findViewById(R.id.textViewCash);
            cashValue.setTypeface(Fonts.regular(activity));

            freeChargeLabel = (TextView) dialog.findViewById(R.id.textViewFreeCharge);
            freeChargeLabel.setTypeface(Fonts.regular(activity));
            freeChargeValue = (TextView) dialog.findViewById(R.id.textViewFreeChargeValue);
            freeChargeValue.setTypeface(Fonts.regular(activity));
            mpesaLabel = (TextView) dialog.findViewById(R.id.textViewMpesa); mpesaLabel.setTypeface(Fonts.regular(activity));
            mpesaValue = (TextView) dialog.findViewById(R.id.textViewMpesaValue); mpesaValue.setTypeface(Fonts.regular(activity));

            otherModesLabel = (TextView) dialog.findViewById(R.id.tvOtherModesToPay);

            // Every row shares this object as its listener, and onClick tells them apart by view
            // id, so each id here needs a matching case there.
            paytmLayout.setOnClickListener(this);
            stripeCardLayout.setOnClickListener(this);
            acceptCardLayout.setOnClickListener(this);
            payStackLayout.setOnClickListener(this);
            mobikwikLayout.setOnClickListener(this);
            freeChargeLayout.setOnClickListener(this);
            cashLayout.setOnClickListener(this);
            mpesaLayout.setOnClickListener(this);
            otherModesLayout.setOnClickListener(this);
            corporateLayout.setOnClickListener(this);
            posLayout.setOnClickListener(this);

            // Rows must be attached before updateWalletLabels runs, because it ends in
            // refreshSelection, which marks the radio of the resolved option among them.
            populatePaymentModes(filterPaymentMode);
            updateWalletLabels();

            ImageView imageViewClose = (ImageView) dialog.findViewById(production.robbet.customer.R.id.imageViewClose);
            imageViewClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // consumes taps on the content so they don't reach the outer dismiss area
            linearLayoutInner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // relative is the outer full-screen area, so a tap anywhere outside the inner content
            // closes the dialog.
            relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });



            // Routing the callback through the dismiss listener covers every close path, not only
            // the close icon.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    callback.onDialogDismissed();
                }
            });

            dialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Each case hands its PaymentOption to the wallet core with the selector. All cases except
     * STRIPE_CARDS then call onPaymentModeUpdated; for cards, the adapter callback in
     * populatePaymentModes does that once a card is picked. The dialog itself is not dismissed
     * here. This method is also called directly with corporateLayout from the corporates adapter
     * callback.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {

                case R.id.relativeLayoutPaytm:
                    MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.PAYTM, selector);
                    callback.onPaymentModeUpdated();
                    break;

                case R.id.relativeLayoutStripeCard:
                    MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.STRIPE_CARDS, selector);
                    break;

                case R.id.relativeLayoutAcceptCard:
                    MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.ACCEPT_CARD, selector);
                    callback.onPaymentModeUpdated();
                    break;

                case R.id.relativeLayoutPayStack:
                    MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.PAY_STACK_CARD, selector);
                    callback.onPaymentModeUpdated();
                    break;

                case R.id.relativeLayoutMobikwik:
                    MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.MOBIKWIK, selector);
                    callback.onPaymentModeUpdated();
                    break;

                case R.id.relativeLayoutFreeCharge:
                    MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.FREECHARGE, selector);
                    callback.onPaymentModeUpdated();
                    break;

                case R.id.linearLayoutCash:
                    MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.CASH, selector);
                    callback.onPaymentModeUpdated();
                    break;

                case R.id.relativeLayoutMpesa:
                    MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.MPESA, selector);
                    callback.onPaymentModeUpdated();
                    break;

                case R.id.llOtherModesToPay:
                    MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.RAZOR_PAY, selector);
                    callback.onPaymentModeUpdated();
                    break;

                case R.id.llCorporate:
                    MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.CORPORATE, selector);
                    callback.onPaymentModeUpdated();
                    break;

                case R.id.llPos:
                    MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.POS, selector);
                    callback.onPaymentModeUpdated();
                    break;

                // Unknown ids select nothing, but still fall through to the selector refresh
                // below.
                default:
                    break;

            }
            // Runs after every tap, whichever case matched, so the caller's views follow whatever
            // the wallet core now holds.
            selector.refreshPaymentOptionViews();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Normalises the selector's option through resolvePaymentOption, clears both adapters'
     * highlights, then marks one radio. Each branch passes the chosen image first and the other
     * ten to clear. For example, if the stored ordinal equals MPESA's, radioMpesa gets the
     * selected drawable and every other row image gets the normal one.
     */
    private void refreshSelection() {
        try {
            selector.setSelectedPaymentOption(MyApplication.getInstance().getWalletCore().resolvePaymentOption(selector.getSelectedPaymentOption()));
            // Clearing both lists first means only the list of the current option can show a
            // highlighted item after restoreSelection below.
            if (corporatesAdapter != null) {
                corporatesAdapter.deselectAll();
            }
            if (stripeCardAdapter != null) {
                stripeCardAdapter.deselectAll();
            }

            if (PaymentOption.PAYTM.getOrdinal() == selector.getSelectedPaymentOption()) {
                selectRadio(radioPaytm, radioMobikwik, radioCash, radioFreeCharge, otherModesIcon, radioMpesa, radioStripeCard, radioAcceptCard, radioPayStack, corporateIcon, posIcon);
            } else if (PaymentOption.MOBIKWIK.getOrdinal() == selector.getSelectedPaymentOption()) {
                selectRadio(radioMobikwik, radioPaytm, radioCash, radioFreeCharge, otherModesIcon, radioMpesa, radioStripeCard, radioAcceptCard, radioPayStack, corporateIcon, posIcon);
            } else if (PaymentOption.FREECHARGE.getOrdinal() == selector.getSelectedPaymentOption()) {
                selectRadio(radioFreeCharge, radioMobikwik, radioPaytm, radioCash, otherModesIcon, radioMpesa, radioStripeCard, radioAcceptCard, radioPayStack, corporateIcon, posIcon);
            } else if (PaymentOption.MPESA.getOrdinal() == selector.getSelectedPaymentOption()) {
                selectRadio(radioMpesa, otherModesIcon, radioFreeCharge, radioMobikwik, radioPaytm, radioCash, radioStripeCard, radioAcceptCard, radioPayStack, corporateIcon, posIcon);
            } else if (PaymentOption.RAZOR_PAY.getOrdinal() == selector.getSelectedPaymentOption()) {
                selectRadio(otherModesIcon, radioFreeCharge, radioMobikwik, radioPaytm, radioCash, radioMpesa, radioStripeCard, radioAcceptCard, radioPayStack, corporateIcon, posIcon);
            } else if (PaymentOption.STRIPE_CARDS.getOrdinal() == selector.getSelectedPaymentOption()) {
                // For STRIPE_CARDS no row image is marked; all eleven are reset, and the card list
                // restores its own highlighted card instead.
                resetRadios(radioStripeCard, radioFreeCharge, radioMobikwik, radioPaytm, radioCash, radioMpesa, otherModesIcon, radioAcceptCard, radioPayStack, corporateIcon, posIcon);
                if (stripeCardAdapter != null) {
                    stripeCardAdapter.restoreSelection();
                }
            } else if (PaymentOption.ACCEPT_CARD.getOrdinal() == selector.getSelectedPaymentOption()) {
                selectRadio(radioAcceptCard, radioFreeCharge, radioMobikwik, radioPaytm, radioCash, radioMpesa, otherModesIcon, radioStripeCard, radioPayStack, corporateIcon, posIcon);
            } else if (PaymentOption.PAY_STACK_CARD.getOrdinal() == selector.getSelectedPaymentOption()) {
                selectRadio(radioPayStack, radioFreeCharge, radioMobikwik, radioPaytm, radioCash, radioMpesa, otherModesIcon, radioStripeCard, radioAcceptCard, corporateIcon, posIcon);
            }else if (PaymentOption.POS.getOrdinal() == selector.getSelectedPaymentOption()) {
                selectRadio(posIcon, radioPayStack, radioFreeCharge, radioMobikwik, radioPaytm, radioCash, radioMpesa, otherModesIcon, radioStripeCard, radioAcceptCard, corporateIcon);
            }else if (PaymentOption.CORPORATE.getOrdinal() == selector.getSelectedPaymentOption()) {
                // The corporate row is marked and the corporates list restores its highlighted
                // entry, the same pattern as the card list above.
                selectRadio(corporateIcon, radioPayStack, radioFreeCharge, radioMobikwik, radioPaytm, radioCash, radioMpesa, otherModesIcon, radioStripeCard, radioAcceptCard, posIcon);
                if (corporatesAdapter != null) {
                    corporatesAdapter.restoreSelection();
                }
            }
            else {
                // Any ordinal not matched above, CASH included, ends with the cash radio marked.
                selectRadio(radioCash,  radioPaytm, radioMobikwik, radioFreeCharge, otherModesIcon, radioMpesa, radioStripeCard, radioAcceptCard, radioPayStack, corporateIcon, posIcon);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the selected drawable on the first image and the normal drawable on the rest. An
     * exception, such as a null view, is caught, which ends the loop and leaves the remaining
     * images unchanged.
     */
    private void selectRadio(ImageView selectedRadio, ImageView... unselectedRadios) {
        try {
            selectedRadio.setImageResource(production.robbet.customer.R.drawable.ic_radio_button_selected);
            for (ImageView unselectedRadio : unselectedRadios) {
                unselectedRadio.setImageResource(production.robbet.customer.R.drawable.ic_radio_button_normal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the normal drawable on every image and marks none, for options whose choice is shown
     * inside a list rather than by a row radio.
     */
    private void resetRadios(ImageView... radios) {
        try {
            for (ImageView iv : radios) {
                iv.setImageResource(production.robbet.customer.R.drawable.ic_radio_button_normal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Can be called again after balances change, but only after show() has bound the views. Each
     * balance is formatted with the rupees_value_format string and coloured by userData. An
     * enabled flag of exactly 1 shows the balance with the wallet label; any other value hides it
     * and shows the add-wallet prompt.
     */
    public void updateWalletLabels() {
        try {
            selector.setSelectedPaymentOption(MyApplication.getInstance().getWalletCore().resolvePaymentOption(selector.getSelectedPaymentOption()));


            paytmValue.setText(String.format(activity.getResources().getString(production.robbet.customer.R.string.rupees_value_format),
                    Data.userData.getPaytmBalance()));
            paytmValue.setTextColor(Data.userData.getPaytmBalanceColor(activity));

            mobikwikValue.setText(String.format(activity.getResources().getString(production.robbet.customer.R.string.rupees_value_format),
                    Data.userData.getMobikwikBalance()));
            mobikwikValue.setTextColor(Data.userData.getMobikwikBalanceColor(activity));

            freeChargeValue.setText(String.format(activity.getResources().getString(production.robbet.customer.R.string.rupees_value_format),
                    Data.userData.getFreeChargeBalance()));
            freeChargeValue.setTextColor(Data.userData.getFreeChargeBalanceColor(activity));

            // Hiding the value view rather than blanking it removes the balance from the row
            // entirely when that wallet is not linked.
            if (Data.userData.getPaytmEnabled() == 1) {
                paytmValue.setVisibility(View.VISIBLE);
                paytmLabel.setText(activity.getResources().getString(production.robbet.customer.R.string.paytm_wallet));
            } else {
                paytmValue.setVisibility(View.GONE);
                paytmLabel.setText(activity.getResources().getString(production.robbet.customer.R.string.nl_add_paytm_wallet));
            }

            if (Data.userData.getMobikwikEnabled() == 1) {
                mobikwikValue.setVisibility(View.VISIBLE);
                mobikwikLabel.setText(activity.getResources().getString(production.robbet.customer.R.string.mobikwik_wallet));
            } else {
                mobikwikValue.setVisibility(View.GONE);
                mobikwikLabel.setText(activity.getResources().getString(production.robbet.customer.R.string.add_mobikwik_wallet));
            }

            if (Data.userData.getFreeChargeEnabled() == 1) {
                freeChargeValue.setVisibility(View.VISIBLE);
                freeChargeLabel.setText(activity.getResources().getString(production.robbet.customer.R.string.freecharge_wallet));
            } else {
                freeChargeValue.setVisibility(View.GONE);
                freeChargeLabel.setText(activity.getResources().getString(production.robbet.customer.R.string.add_freecharge_wallet));
            }

            // Ends by re-marking the radios so the selection matches the option resolved at the
            // top.
            refreshSelection();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Clears the wallet container, then re-adds the row views bound in show() in the order of the
     * config list, so config order decides the order on screen. For example, with
     * filterPaymentMode set to CASH's ordinal, every other entry is skipped, cashLayout is added,
     * and the loop breaks.
     */
    public void populatePaymentModes(int filterPaymentMode) {
        try {
            ArrayList<PaymentModeConfigData> paymentModeConfigDatas = MyApplication.getInstance().getWalletCore().getPaymentModeConfigs();
            // A null or empty config list leaves the container exactly as the layout inflated it.
            if (paymentModeConfigDatas != null && paymentModeConfigDatas.size() > 0) {
                // Detaches the current children so that the rows re-added below appear only once
                // and in config order.
                walletContainer.removeAllViews();

                for (PaymentModeConfigData data : paymentModeConfigDatas) {
                    // An entry is shown only when its enabled flag is exactly 1 and it passes the
                    // filter, where -1 lets every entry through.
                    if (data.getEnabled() == 1
                            && (filterPaymentMode == -1 || filterPaymentMode == data.getPaymentOption())) {


                        if (data.getPaymentOption() == PaymentOption.PAYTM.getOrdinal()) {
                                walletContainer.addView(paytmLayout);
                        } else if (data.getPaymentOption() == PaymentOption.MOBIKWIK.getOrdinal()) {
                                walletContainer.addView(mobikwikLayout);
                        } else if (data.getPaymentOption() == PaymentOption.FREECHARGE.getOrdinal()) {
                                walletContainer.addView(freeChargeLayout);
                        } else if (data.getPaymentOption() == PaymentOption.MPESA.getOrdinal()) {
                            walletContainer.addView(mpesaLayout);
                            // The row label comes from the config display name rather than from a
                            // fixed string.
                            mpesaLabel.setText(data.getDisplayName());
                        }
                        else if (data.getPaymentOption() == PaymentOption.CASH.getOrdinal()) {
                            walletContainer.addView(cashLayout);
                        }
                        else if (data.getPaymentOption() == PaymentOption.POS.getOrdinal()) {
                            walletContainer.addView(posLayout);
                        }
                        else if (data.getPaymentOption() == PaymentOption.CORPORATE.getOrdinal()) {
                            // The corporates list is added directly under its row, so the two stay
                            // adjacent in the container.
                            walletContainer.addView(corporateLayout);
                            walletContainer.addView(corporatesList);
                            if(corporatesAdapter == null && data.getCorporates()!=null){
                                corporatesAdapter = new CorporatesAdapter(data.getCorporates(), corporatesList, Fonts.regular(activity),
                                        new CorporatesAdapter.OnSelectedCallback() {
                                            @Override
                                            public void onCorporateSelected(Corporate corporate) {
                                                 // If the current ride is not already on CORPORATE,
                                                 // picking a corporate acts as a tap on the corporate
                                                 // row, which selects the option; otherwise the
                                                 // dialog just closes.
                                                 if(Data.rideData.getPaymentOption()!=PaymentOption.CORPORATE.getOrdinal()){
                                                     onClick(corporateLayout);
                                                 }else {
                                                     dismiss();
                                                 }

                                            }
                                        });
                            }
                            // Runs even when the adapter is still null (no corporates yet), which
                            // leaves the list without an adapter.
                            corporatesList.setAdapter(corporatesAdapter);
                        }
                        else if (data.getPaymentOption() == PaymentOption.RAZOR_PAY.getOrdinal()) {
                            // The config entry alone is not enough; the row is added only when the
                            // selector also reports it as enabled.
                            if (selector.isRazorpayEnabled()) {
                                walletContainer.addView(otherModesLayout);
                                otherModesLabel.setText(data.getDisplayName());
                            }
                        }
                        else if (data.getPaymentOption() == PaymentOption.STRIPE_CARDS.getOrdinal()) {
                            // The saved-cards list goes above the add-card row, and a new adapter
                            // is built on each pass from the current card data.
                            if(data.getCardsData()!=null) {
                                walletContainer.addView(stripeCardsList);
                                stripeCardAdapter = new StripeCardAdapter(data.getCardsData(), stripeCardsList, Fonts.regular(activity),
                                        new StripeCardAdapter.OnSelectedCallback() {
                                            @Override
                                            public void onCardSelected(StripeCardData card, int position) {
                                                // Acts only while the dialog is showing. It closes
                                                // the dialog, stores the card id under the
                                                // selected_stripe_card preference, and then tells
                                                // the selector and the callback. The log call below
                                                // runs either way.
                                                if (dialog != null && dialog.isShowing()) {
                                                    dialog.dismiss();
                                                    Prefs.getInstance(activity).putString("selected_stripe_card", card.getCardId());
                                                    selector.onPaymentOptionSelected(PaymentOption.STRIPE_CARDS);
                                                    callback.onPaymentModeUpdated();
                                                }
                                                Log.logInfo("check", card.getCardId());

                                            }
                                        }, activity);


                                stripeCardsList.setAdapter(stripeCardAdapter);
                                // Re-highlights a previously chosen card as soon as the list is
                                // filled.
                                stripeCardAdapter.restoreSelection();
                            }

                            // The add-card row is always added for STRIPE_CARDS, with a default
                            // icon and add-card text, whether or not cards exist.
                            walletContainer.addView(stripeCardLayout);
                            stripeCardIcon.setImageResource(production.robbet.customer.R.drawable.ic_card_default);
                            stripeCardLabel.setText(activity.getString(production.robbet.customer.R.string.action_add_card_stripe));
                        }
                        else if (data.getPaymentOption() == PaymentOption.ACCEPT_CARD.getOrdinal()) {
                            // When cards exist, only the first one is shown on the row; when there
                            // are none, the row becomes an add-card prompt.
                            walletContainer.addView(acceptCardLayout);
                            if(data.getCardsData()!=null && data.getCardsData().size()>0) {
                                WalletCore.showCardDetails(activity, data.getCardsData().get(0), acceptCardLabel, acceptCardIcon);
                            }else {
                                acceptCardIcon.setImageResource(production.robbet.customer.R.drawable.ic_card_default);
                                acceptCardLabel.setText(activity.getString(production.robbet.customer.R.string.action_add_card_accept_card));
                            }
                        }
                        else if (data.getPaymentOption() == PaymentOption.PAY_STACK_CARD.getOrdinal()) {
                            // Follows the same first-card-or-prompt rule as the ACCEPT_CARD row
                            // above.
                            walletContainer.addView(payStackLayout);

                            if(data.getCardsData()!=null && data.getCardsData().size()>0) {
                                WalletCore.showCardDetails(activity, data.getCardsData().get(0), payStackLabel, payStackIcon);
                            }else {
                                payStackIcon.setImageResource(production.robbet.customer.R.drawable.ic_card_default);
                                payStackLabel.setText(activity.getString(production.robbet.customer.R.string.action_add_card_pay_stack));
                            }
                        }


                        // when filtering for a single mode, stop once it has been added
                        if (filterPaymentMode == data.getPaymentOption()) {
                            break;
                        }
                    }


                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns null until show() has run.
     */
    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Does nothing before show(). Otherwise dismissal triggers the dismiss listener, so
     * onDialogDismissed still reaches the callback.
     */
    public void dismiss() {
        if(dialog != null) {
            dialog.dismiss();
        }
    }
}
