/*
 * Shows the wallet screen inside PaymentActivity: a cash balance row, three external wallet rows,
 * three card rows and two transaction rows, each opening a child fragment stacked on top of this
 * one. onCreateView binds the views and click handlers, then calls refreshBalances, which also
 * runs on resume and whenever the fragment is shown again. refreshBalances first calls
 * refreshPaymentModes to rebuild walletContainer in the configured order, which calls
 * bindPaymentMode to store each card mode's config for the shared card click listener to read
 * later. Balances and enabled flags come from the global Data.userData, and row visibility
 * switches come from Prefs.
 */
package product.clicklabs.jugnoo.wallet.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevo.analytics.GAUtils;

import java.util.ArrayList;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.HelpParticularActivity;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.datastructure.HelpSection;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.mivevex.stripe.StripeAddCardFragment;
import product.clicklabs.mivevex.stripe.StripeViewCardFragment;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.jugnoo.wallet.PaymentActivity;
import product.clicklabs.jugnoo.wallet.models.PaymentModeConfigData;

import production.robbet.customer.R;

/**
 * Wallet Fragment for Showing wallet view with options
 */
public class WalletFragment extends Fragment {
    // View
    View rootView;
    RelativeLayout rootLayout;
    ImageView backButton;
    TextView titleText, promotionText;
    LinearLayout walletContainer;
    RelativeLayout mivevexCashLayout;
    TextView mivevexCashBalanceText;
    RelativeLayout paytmLayout;
    TextView paytmTitleText, paytmBalanceText;
    RelativeLayout mobikwikLayout;
    TextView mobikwikTitleText, mobikwikBalanceText;
    RelativeLayout freeChargeLayout;
    TextView freeChargeTitleText, freeChargeBalanceText;
    private RelativeLayout stripeLayout;
    TextView stripeText;
    private RelativeLayout acceptCardLayout;
    TextView acceptCardText;
    private RelativeLayout payStackLayout;
    TextView payStackText;
    RelativeLayout walletTransactionsLayout, payTransactionsLayout;

    // Data
    private Handler handler = new Handler();
    /**
     * Filled only by bindPaymentMode during refreshPaymentModes, for enabled modes. Each stays
     * null until its mode is first bound and keeps its last bound value after that; while null, a
     * tap on that card row does nothing.
     */
    private PaymentModeConfigData stripeConfig, acceptCardConfig, payStackConfig;
    /**
     * Set in onCreateView by casting the host, so every click handler and refresh assumes
     * onCreateView has already run.
     */
    private PaymentActivity activity;

    // Listeners
    private WalletFragmentListener listener;

    /**
     * Uses an empty arguments bundle, because the screen reads all its state from global data when
     * it refreshes.
     */
    public static WalletFragment newInstance() {
        WalletFragment fragment = new WalletFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement WalletFragmentListener, or attaching fails at once with
        // IllegalArgumentException instead of failing later at the first card tap.
        if (context instanceof WalletFragmentListener) {
            listener = (WalletFragmentListener) context;
        } else {
            throw new IllegalArgumentException("Fragment Listener not implemented");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wallet, container, false);
        // The host must also be a PaymentActivity, or this cast throws ClassCastException. The
        // support fragment manager used by every navigation handler below comes from this
        // reference.
        activity = (PaymentActivity) getActivity();
        GAUtils.trackScreenView("Wallet ");
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.relative);
        // The same rootLayout is passed to ASSL.releaseViews in onDestroy.
        new ASSL(activity, rootLayout, 1134, 720, false);
        stripeText = (TextView) rootView.findViewById(R.id.textViewCardsStripe);
        acceptCardText = (TextView) rootView.findViewById(R.id.textViewCardsAcceptCard);
        payStackText = (TextView) rootView.findViewById(R.id.textViewCardsPayStack);
        backButton = (ImageView) rootView.findViewById(R.id.imageViewBack);
        titleText = (TextView) rootView.findViewById(R.id.textViewTitle);
        titleText.setTypeface(Fonts.medium(activity));
        promotionText = (TextView) rootView.findViewById(R.id.textViewPromotion);
        promotionText.setTypeface(Fonts.medium(activity));
        walletContainer = (LinearLayout) rootView.findViewById(R.id.linearLayoutWalletContainer);
        mivevexCashLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutWallet);
        ((TextView) rootView.findViewById(R.id.textViewMivevexCashBalance)).setTypeface(Fonts.regular(activity));
        ((TextView) rootView.findViewById(R.id.textViewMivevexCashBalance)).setText(getString(R.string.mivevex_cash, getString(R.string.app_name)));
        ((TextView) rootView.findViewById(R.id.textViewMivevexCashTNC)).setTypeface(Fonts.light(activity));
        mivevexCashBalanceText = (TextView) rootView.findViewById(R.id.textViewMivevexCashBalanceValue);
        mivevexCashBalanceText.setTypeface(Fonts.regular(activity));
        paytmLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutPaytm);
        paytmTitleText = (TextView) rootView.findViewById(R.id.textViewPaytmBalance);
        paytmTitleText.setTypeface(Fonts.regular(activity));
        paytmBalanceText = (TextView) rootView.findViewById(R.id.textViewPaytmBalanceValue);
        paytmBalanceText.setTypeface(Fonts.regular(activity));
        mobikwikLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutMobikwik);
        mobikwikTitleText = (TextView) rootView.findViewById(R.id.textViewMobikwik);
        mobikwikTitleText.setTypeface(Fonts.regular(activity));
        mobikwikBalanceText = (TextView) rootView.findViewById(R.id.textViewMobikwikBalanceValue);
        mobikwikBalanceText.setTypeface(Fonts.regular(activity));
        freeChargeLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutFreeCharge);
        freeChargeTitleText = (TextView) rootView.findViewById(R.id.textViewFreeCharge);
        freeChargeTitleText.setTypeface(Fonts.regular(activity));
        freeChargeBalanceText = (TextView) rootView.findViewById(R.id.textViewFreeChargeBalanceValue);
        freeChargeBalanceText.setTypeface(Fonts.regular(activity));
        payTransactionsLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutPayTransactions);
        stripeLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutStripe);
        acceptCardLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutAcceptCard);
        payStackLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutPayStack);
        ((TextView) rootView.findViewById(R.id.textViewPayTransactions)).setTypeface(Fonts.regular(activity));
        stripeText.setTypeface(Fonts.regular(activity));
        acceptCardText.setTypeface(Fonts.regular(activity));
        payStackText.setTypeface(Fonts.regular(activity));
        walletTransactionsLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutWalletTransactions);
        ((TextView) rootView.findViewById(R.id.textViewWalletTransactions)).setTypeface(Fonts.regular(activity));

        // Starts hidden; refreshBalances shows it only when pay is enabled and the pay data asks
        // for transactions to be shown.
        payTransactionsLayout.setVisibility(View.GONE);

        // Hidden at creation; the click handler further down opens the promotions help page if
        // this text is visible.
        promotionText.setVisibility(View.GONE);

        // The title comes from the application singleton, not from layout resources.
        titleText.setText(MyApplication.getInstance().walletTitle);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition must follow finish directly so that the closing
                // animation applies to this exit.
                activity.finish();
                activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });


        mivevexCashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Does nothing when redirectIfDataMissing reports a redirect, so the topup
                    // screen never opens without user data.
                    if (!HomeActivity.redirectIfDataMissing(activity)) {
                        if (Data.userData.getWalletTopupEnabled() == 1) {
                            // Adds the topup screen over the current one and hides whichever
                            // fragment's tag equals the name of the topmost back stack entry. This
                            // works because every add in this class uses the class name both as
                            // the tag and as the back stack name. Popping the back stack reverses
                            // the hide, which triggers onHiddenChanged(false) here.
                            activity.getSupportFragmentManager().beginTransaction()
                                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                                    .add(R.id.fragLayout, new WalletTopupFragment(), WalletTopupFragment.class.getName())
                                    .addToBackStack(WalletTopupFragment.class.getName())
                                    .hide(activity.getSupportFragmentManager().findFragmentByTag(activity.getSupportFragmentManager().getBackStackEntryAt(activity.getSupportFragmentManager().getBackStackEntryCount() - 1).getName()))
                                    .commit();
                        } else {
                            // When topup is disabled, the dialog shows a server-provided message
                            // from user data instead of opening a screen.
                            DialogPopup.showMessage(activity, "", Data.userData.getTopupDisabledMessage(), true, false, false);
                        }
                        // Sent in both branches, as long as the data check passed.
                        GAUtils.trackEvent("Side Menu ", "Wallet ", "Brightfly Cash Topup ");
                    }
                } catch (Exception e) {
                    // Any failure, including an empty back stack making getBackStackEntryAt(-1)
                    // throw, is only logged and the tap has no effect.
                    e.printStackTrace();
                }
            }
        });
        paytmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the wallet's ordinal; openRechargeOrAddWallet picks between the recharge
                // and link screens based on that wallet's enabled flag.
                openRechargeOrAddWallet(PaymentOption.PAYTM.getOrdinal());
                GAUtils.trackEvent("Side Menu ", "Wallet Wallet Selected ", "Paytm ");
            }
        });
        mobikwikLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRechargeOrAddWallet(PaymentOption.MOBIKWIK.getOrdinal());
                GAUtils.trackEvent("Side Menu ", "Wallet Wallet Selected ", "Mobikwik ");
            }
        });
        freeChargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRechargeOrAddWallet(PaymentOption.FREECHARGE.getOrdinal());
                GAUtils.trackEvent("Side Menu ", "Wallet Wallet Selected ", "FreeCharge ");
            }
        });

        promotionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static helpSection must be set before startActivity, because
                // HelpParticularActivity reads the static field rather than an intent extra.
                HelpParticularActivity.helpSection = HelpSection.WALLET_PROMOTIONS;
                startActivity(new Intent(activity, HelpParticularActivity.class));
                activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
        });

        walletTransactionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the transactions list with argument 0, while the pay transactions row
                // below passes 1. Both use the same tag and back stack name.
                activity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                        .add(R.id.fragLayout, WalletTransactionsFragment.newInstance(0), WalletTransactionsFragment.class.getName())
                        .addToBackStack(WalletTransactionsFragment.class.getName())
                        .hide(activity.getSupportFragmentManager().findFragmentByTag(activity.getSupportFragmentManager().getBackStackEntryAt(activity.getSupportFragmentManager().getBackStackEntryCount() - 1).getName()))
                        .commit();
                GAUtils.trackEvent("Side Menu ", "Wallet ", "Wallet Transactions Clicked ");
            }
        });
        payTransactionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same stacking pattern as the wallet transactions row, but with argument 1.
                activity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                        .add(R.id.fragLayout, WalletTransactionsFragment.newInstance(1), WalletTransactionsFragment.class.getName())
                        .addToBackStack(WalletTransactionsFragment.class.getName())
                        .hide(activity.getSupportFragmentManager().findFragmentByTag(activity.getSupportFragmentManager().getBackStackEntryAt(activity.getSupportFragmentManager().getBackStackEntryCount() - 1).getName()))
                        .commit();
            }
        });

        // All three card rows share one listener, which tells them apart by view id.
        stripeLayout.setOnClickListener(cardViewClickListener);
        acceptCardLayout.setOnClickListener(cardViewClickListener);
        payStackLayout.setOnClickListener(cardViewClickListener);

        // Runs only after every view field is bound, because refreshBalances and
        // refreshPaymentModes write to these views directly.
        refreshBalances();
        return rootView;
    }

    /**
     * Opens the recharge screen for a wallet that is already linked, or the add-wallet screen
     * otherwise. It needs at least one back stack entry for the hide step; with none, the
     * exception is caught and logged.
     */
    private void openRechargeOrAddWallet(int paymentOption) {
        try {
            if (!HomeActivity.redirectIfDataMissing(activity)) {
                // True only when the option matches one of the three wallets and that wallet's
                // flag is 1. For example, MOBIKWIK with getMobikwikEnabled() == 0 gives false and
                // opens AddWalletFragment, and any option other than the three also gives false.
                boolean tokenAvailable = (paymentOption == PaymentOption.PAYTM.getOrdinal() && Data.userData.getPaytmEnabled() == 1) ||
                        (paymentOption == PaymentOption.MOBIKWIK.getOrdinal() && Data.userData.getMobikwikEnabled() == 1) ||
                        (paymentOption == PaymentOption.FREECHARGE.getOrdinal() && Data.userData.getFreeChargeEnabled() == 1);
                if (tokenAvailable) {
                    activity.getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                            .add(R.id.fragLayout, WalletRechargeFragment.newInstance(paymentOption),
                                    WalletRechargeFragment.class.getName())
                            .addToBackStack(WalletRechargeFragment.class.getName())
                            .hide(activity.getSupportFragmentManager().findFragmentByTag(activity.getSupportFragmentManager().getBackStackEntryAt(activity.getSupportFragmentManager().getBackStackEntryCount() - 1).getName()))
                            .commit();
                } else {
                    // Link flow for a wallet that is not enabled yet. Once it is linked, the next
                    // refresh switches the row title to the balance form.
                    activity.getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                            .add(R.id.fragLayout, AddWalletFragment.newInstance(paymentOption),
                                    AddWalletFragment.class.getName()).addToBackStack(AddWalletFragment.class.getName())
                            .hide(activity.getSupportFragmentManager()
                                    .findFragmentByTag(activity.getSupportFragmentManager()
                                            .getBackStackEntryAt(activity.getSupportFragmentManager().getBackStackEntryCount() - 1).getName()))
                            .commit();
                }
            }
        } catch (Exception e) {
            // Failures, including a missing back stack entry, leave the wallet screen unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both checks are called for their side effects only; their return values are ignored, and
        // the refresh runs regardless.
        HomeActivity.redirectIfDataMissing(activity);
        HomeActivity.validateSessionOrRestart(activity);
        refreshBalances();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A child screen added with hide(...) and a back stack entry is undone by popping, and
        // that shows this fragment again, so balances changed there appear on return.
        if (!hidden) {
            // Showing the fragment again rebuilds the payment-mode rows and the balance texts.
            refreshBalances();
        }
    }

    /**
     * Refresh user balances
     */
    private void refreshBalances() {
        // Rebuilds the container first, so the visibility settings at the end of this method act
        // on rows that are already placed.
        try {
            refreshPaymentModes();
            // When there is no user data, the balance texts keep their previous values, but the
            // steps after this block still run.
            if (Data.userData != null) {
                // The resource flag wallet_amount_sidemenu chooses between the bare formatted
                // amount and that amount wrapped in the rupees_value_format string.
                mivevexCashBalanceText.setText(
                        !getResources().getBoolean(R.bool.wallet_amount_sidemenu) ? Utils.getMoneyDecimalFormat().format(Data.userData.getCashBalance())
                                : String.format(getResources().getString(R.string.rupees_value_format), Utils.getMoneyDecimalFormat().format(Data.userData.getCashBalance())));
                mivevexCashBalanceText.setTextColor(Data.userData.getCashBalanceColor(activity));

                // Each wallet has two states. When linked, the title reads as a wallet and the
                // balance is shown in its own colour; when not linked, the title becomes an add
                // prompt and the balance is hidden.
                if (Data.userData.getPaytmEnabled() == 1) {
                    paytmTitleText.setText(getResources().getString(R.string.paytm_wallet));
                    paytmBalanceText.setVisibility(View.VISIBLE);
                    paytmBalanceText.setText(String.format(activity.getResources().getString(R.string.rupees_value_format), Data.userData.getPaytmBalance()));
                    paytmBalanceText.setTextColor(Data.userData.getPaytmBalanceColor(activity));
                } else {
                    paytmTitleText.setText(getResources().getString(R.string.nl_add_paytm_wallet));
                    paytmBalanceText.setVisibility(View.GONE);
                }

                if (Data.userData.getMobikwikEnabled() == 1) {
                    mobikwikTitleText.setText(getResources().getString(R.string.mobikwik_wallet));
                    mobikwikBalanceText.setVisibility(View.VISIBLE);
                    mobikwikBalanceText.setText(String.format(activity.getResources().getString(R.string.rupees_value_format), Data.userData.getMobikwikBalance()));
                    mobikwikBalanceText.setTextColor(Data.userData.getMobikwikBalanceColor(activity));
                } else {
                    mobikwikTitleText.setText(getResources().getString(R.string.add_mobikwik_wallet));
                    mobikwikBalanceText.setVisibility(View.GONE);
                }

                if (Data.userData.getFreeChargeEnabled() == 1) {
                    freeChargeTitleText.setText(getResources().getString(R.string.freecharge_wallet));
                    freeChargeBalanceText.setVisibility(View.VISIBLE);
                    freeChargeBalanceText.setText(String.format(activity.getResources().getString(R.string.rupees_value_format), Data.userData.getFreeChargeBalance()));
                    freeChargeBalanceText.setTextColor(Data.userData.getFreeChargeBalanceColor(activity));
                } else {
                    freeChargeTitleText.setText(getResources().getString(R.string.add_freecharge_wallet));
                    freeChargeBalanceText.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // All three pay conditions must hold to show the row. If evaluating them throws, the
            // row keeps its current visibility, which is GONE from creation.
            if (Data.userData.getPayEnabled() == 1 && Data.getPayData() != null
                    && Data.getPayData().getPay() != null && Data.getPayData().getPay().getShowTransactions() == 1) {
                payTransactionsLayout.setVisibility(View.VISIBLE);
            } else {
                payTransactionsLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Defaults to 1, so the row shows unless the stored value is something else.
        int walletTransactionsVisibilityConfig = Prefs.getInstance(activity)
                .getInt("customer_show_wallet_transactions", 1);
        walletTransactionsLayout.setVisibility(walletTransactionsVisibilityConfig == 1 ? View.VISIBLE : View.GONE);

        // This setting applies after refreshPaymentModes. The cash row therefore needs
        // show_mivevex_cash_in_wallet to be placed in the container and customer_show_wallet_cash
        // to be visible.
        int mivevexCashVisibility = Prefs.getInstance(activity).getInt("customer_show_wallet_cash", 1);
        mivevexCashLayout.setVisibility(mivevexCashVisibility == 1 ? View.VISIBLE : View.GONE);

    }

    /**
     * Rebuilds the wallet container with the enabled payment modes in configured order
     */
    private void refreshPaymentModes() {
        try {
            // The ordered list of payment modes held by the wallet core; its order decides the
            // order of the rows on screen.
            ArrayList<PaymentModeConfigData> paymentModeConfigDatas = MyApplication.getInstance().getWalletCore().getPaymentModeConfigs();
            // A null or empty list leaves the container exactly as it was, so the rows keep
            // whatever order and membership they had before.
            if (paymentModeConfigDatas != null && paymentModeConfigDatas.size() > 0) {
                // Detaches every row first so the same view objects can be added again in the new
                // order; a view still attached to a parent cannot be added.
                walletContainer.removeAllViews();
                for (PaymentModeConfigData paymentModeConfigData : paymentModeConfigDatas) {
                    // Disabled modes and options matching none of the branches are left out, so
                    // after this rebuild their rows no longer appear. For example, [CASH on, PAYTM
                    // off, STRIPE_CARDS on] yields the cash row then the card row.
                    if (paymentModeConfigData.getEnabled() == 1) {
                        if (paymentModeConfigData.getPaymentOption() == PaymentOption.PAYTM.getOrdinal()) {
                            walletContainer.addView(paytmLayout);
                        } else if (paymentModeConfigData.getPaymentOption() == PaymentOption.MOBIKWIK.getOrdinal()) {
                            walletContainer.addView(mobikwikLayout);
                        } else if (paymentModeConfigData.getPaymentOption() == PaymentOption.FREECHARGE.getOrdinal()) {
                            walletContainer.addView(freeChargeLayout);
                        } else if (paymentModeConfigData.getPaymentOption() == PaymentOption.STRIPE_CARDS.getOrdinal()) {
                            walletContainer.addView(stripeLayout);
                            // Binding happens during the rebuild, so a card row's label and stored
                            // config always match the latest config list.
                            bindPaymentMode(paymentModeConfigData);
                        } else if (paymentModeConfigData.getPaymentOption() == PaymentOption.ACCEPT_CARD.getOrdinal()) {
                            walletContainer.addView(acceptCardLayout);
                            bindPaymentMode(paymentModeConfigData);
                        } else if (paymentModeConfigData.getPaymentOption() == PaymentOption.PAY_STACK_CARD.getOrdinal()) {
                            walletContainer.addView(payStackLayout);
                            bindPaymentMode(paymentModeConfigData);
                        } else if (paymentModeConfigData.getPaymentOption() == PaymentOption.CASH.getOrdinal()) {
                            // A separate preference from the one in refreshBalances. When this one
                            // is not 1, the cash row is left out of the container altogether.
                            int mivevexCashVisibility = Prefs.getInstance(activity).getInt("show_mivevex_cash_in_wallet", 1);
                            if (mivevexCashVisibility == 1) {
                                walletContainer.addView(mivevexCashLayout);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A mode listed twice would add the same view twice; ViewGroup rejects this with an
            // exception, which ends the loop here, and the remaining entries are not added.
            e.printStackTrace();
        }
    }


    // Card rows are disabled on tap and re-enabled after a short delay to avoid double taps
    private View.OnClickListener cardViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Disabling happens before anything else, so a second tap within the delay is ignored.
            v.setEnabled(false);
            Runnable enableRunnable;
            PaymentModeConfigData paymentModeConfigData;
            PaymentOption paymentOption;
            // Any id other than the first two falls to the pay-stack branch.
            if (v.getId() == R.id.relativeLayoutStripe) {
                enableRunnable = enableStripeRunnable;
                paymentModeConfigData = stripeConfig;
                paymentOption = PaymentOption.STRIPE_CARDS;
            } else if (v.getId() == R.id.relativeLayoutAcceptCard) {
                enableRunnable = enableAcceptCardRunnable;
                paymentModeConfigData = acceptCardConfig;
                paymentOption = PaymentOption.ACCEPT_CARD;
            } else {
                enableRunnable = enablePayStackRunnable;
                paymentModeConfigData = payStackConfig;
                paymentOption = PaymentOption.PAY_STACK_CARD;
            }
            // Posted before the null check, so the row is re-enabled after 300 ms even when the
            // tap does nothing. The runnable fields are read at click time, which is why their
            // declaration further down causes no problem.
            handler.postDelayed(enableRunnable, 300L);

            // A null config means this mode has not been bound by refreshPaymentModes yet.
            if (paymentModeConfigData == null) return;
            boolean cardConfigExist = false;
            if (paymentModeConfigData.getCardsData() != null && paymentModeConfigData.getCardsData().size() > 0)
                cardConfigExist = true;

            // An empty or null card list counts as having no saved cards.
            if (!cardConfigExist) {
                if (paymentOption == PaymentOption.PAY_STACK_CARD) {
                    // For the pay-stack mode, the host activity handles adding a card through the
                    // listener instead of the add-card fragment.
                    listener.onPayStackCardRequested();
                } else {
                    activity.getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                            .add(R.id.fragLayout, StripeAddCardFragment.newInstance(paymentOption), StripeAddCardFragment.class.getName())
                            .addToBackStack(StripeAddCardFragment.class.getName())
                            .hide(activity.getSupportFragmentManager().findFragmentByTag(activity.getSupportFragmentManager().getBackStackEntryAt(activity.getSupportFragmentManager().getBackStackEntryCount() - 1).getName()))
                            .commit();
                }
            } else {
                // Passes the saved card list and the option to the card viewer, which is used for
                // all three card modes.
                activity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                        .add(R.id.fragLayout, StripeViewCardFragment.newInstance(paymentModeConfigData.getCardsData(), paymentOption), StripeViewCardFragment.class.getName())
                        .addToBackStack(StripeViewCardFragment.class.getName())
                        .hide(activity.getSupportFragmentManager().findFragmentByTag(activity.getSupportFragmentManager().getBackStackEntryAt(activity.getSupportFragmentManager().getBackStackEntryCount() - 1).getName()))
                        .commit();
            }
        }
    };

    /**
     * Each runnable re-enables only its own row, so separate card rows do not share a lock.
     */
    private Runnable enableStripeRunnable = new Runnable() {
        @Override
        public void run() {
            stripeLayout.setEnabled(true);
        }
    };

    private Runnable enableAcceptCardRunnable = new Runnable() {
        @Override
        public void run() {
            acceptCardLayout.setEnabled(true);
        }
    };

    private Runnable enablePayStackRunnable = new Runnable() {
        @Override
        public void run() {
            payStackLayout.setEnabled(true);
        }
    };


    /**
     * Stores the config for the click listener and switches the row label between a view-cards
     * text and an add-card text, depending on whether any cards are saved. Any option that is not
     * the first two card types is treated as pay-stack.
     */
    public void bindPaymentMode(PaymentModeConfigData paymentModeConfigData) {
        // The three branches differ only in which config field and label they update and which
        // strings they use.
        if (paymentModeConfigData.getPaymentOption() == PaymentOption.STRIPE_CARDS.getOrdinal()) {
            this.stripeConfig = paymentModeConfigData;
            if (paymentModeConfigData.getCardsData() != null && paymentModeConfigData.getCardsData().size() > 0)
                stripeText.setText(getString(R.string.view_cards));
            else stripeText.setText(getString(R.string.action_add_card_stripe));
        } else if (paymentModeConfigData.getPaymentOption() == PaymentOption.ACCEPT_CARD.getOrdinal()) {
            this.acceptCardConfig = paymentModeConfigData;
            if (paymentModeConfigData.getCardsData() != null && paymentModeConfigData.getCardsData().size() > 0)
                acceptCardText.setText(getString(R.string.view_card_wallet));
            else acceptCardText.setText(getString(R.string.action_add_card_accept_card));
        } else {
            this.payStackConfig = paymentModeConfigData;
            if (paymentModeConfigData.getCardsData() != null && paymentModeConfigData.getCardsData().size() > 0)
                payStackText.setText(getString(R.string.view_card_wallet));
            else payStackText.setText(getString(R.string.action_add_card_pay_stack));
        }
    }

    @Override
    public void onDetach() {
        // Clearing the listener releases the host; the card listener needs it again only after a
        // new onAttach.
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the ASSL construction in onCreateView on the same rootLayout.
        ASSL.releaseViews(rootLayout);
        System.gc();
    }

    /**
     * Implemented by the host activity, as onAttach requires. Its one callback is raised only when
     * the pay-stack card row is tapped and no cards are saved.
     */
    public interface WalletFragmentListener {
        void onPayStackCardRequested();
    }
}
