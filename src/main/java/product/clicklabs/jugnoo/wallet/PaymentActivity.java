/*
 * Hosts the wallet and card-payment screens in a single container and picks the first fragment
 * from the intent's path and wallet type extras. Every fragment is added to fragLayout and pushed
 * on the back stack, with its class name as both tag and entry name, so back handling, balance
 * refreshes and card updates can find it by tag. One balance fetcher is created on first use, and
 * its success callback reads the last refreshSource and paymentOption stored on the activity.
 * Those two values decide whether a recharge or add-wallet screen closes after the balance
 * arrives. fromNewIntent and walletAddMoneyState decide whether onResume fetches the balance
 * again.
 */
package product.clicklabs.jugnoo.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;

import com.mimevo.feed.models.FeedCommonResponse;
import com.mimevo.feed.ui.api.APICommonCallback;
import com.mimevo.feed.ui.api.ApiCommon;
import com.mimevo.feed.ui.api.ApiName;

import java.util.ArrayList;
import java.util.HashMap;

import product.clicklabs.jugnoo.BaseFragmentActivity;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.apis.ApiFetchWalletBalance;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.mivevex.retrofit.model.AddCardPayStackModel;
import product.clicklabs.mivevex.stripe.StripeAddCardFragment;
import product.clicklabs.mivevex.stripe.StripeCardsStateListener;
import product.clicklabs.mivevex.stripe.StripeViewCardFragment;
import product.clicklabs.mivevex.stripe.model.StripeCardData;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.jugnoo.wallet.fragments.AddWalletFragment;
import product.clicklabs.jugnoo.wallet.fragments.PayStackAddCardFragment;
import product.clicklabs.jugnoo.wallet.fragments.WalletFragment;
import product.clicklabs.jugnoo.wallet.fragments.WalletRechargeFragment;
import product.clicklabs.jugnoo.wallet.fragments.WalletTransactionsFragment;
import product.clicklabs.jugnoo.wallet.models.PaymentActivityPath;
import product.clicklabs.jugnoo.wallet.models.PaymentModeConfigData;
import product.clicklabs.jugnoo.wallet.models.WalletAddMoneyState;

import production.robbet.customer.R;

/**
 * Implements the card-state and wallet listeners, so the card and wallet fragments report their
 * results back to this activity.
 */
public class PaymentActivity extends BaseFragmentActivity implements StripeCardsStateListener, WalletFragment.WalletFragmentListener {

    private final String tag = PaymentActivity.class.getSimpleName();
    /**
     * Starts as WALLET and is replaced in onCreate by the intent's paymentActivityPath extra,
     * which also defaults to WALLET.
     */
    public int activityPath = PaymentActivityPath.WALLET.getOrdinal();
    public String rechargeValue = "";
    private WalletAddMoneyState walletAddMoneyState;
    /**
     * Set to true when a card removal leaves a non-empty list. The next back press on a visible
     * StripeViewCardFragment then only clears this flag and does not leave the screen.
     */
    private boolean hasSavedCards = false;
    /**
     * When true, the next onResume skips the balance fetch. onResume then clears it, so the skip
     * happens once.
     */
    boolean fromNewIntent = false;
    private ApiFetchWalletBalance apiFetchWalletBalance = null;
    /**
     * Holds the arguments of the latest fetchWalletBalance call. The callback is built only once,
     * so it must read these fields rather than the arguments of the first call.
     */
    private String refreshSource = "Refresh";
    private int paymentOption = PaymentOption.CASH.getOrdinal();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        new ASSL(PaymentActivity.this, (ViewGroup) findViewById(product.clicklabs.jugnoo.R.id.fragLayout), 1134, 720, false);

        activityPath = getIntent().getIntExtra("paymentActivityPath", PaymentActivityPath.WALLET.getOrdinal());

        if (PaymentActivityPath.WALLET.getOrdinal() == activityPath) {

            // Opening straight to the transactions list sets fromNewIntent, so the onResume that
            // follows creation does not also fetch the balance.
            if (getIntent().getIntExtra("wallet_transactions", 0) == 1) {
                fromNewIntent = true;
                getSupportFragmentManager().beginTransaction()
                        .add(product.clicklabs.jugnoo.R.id.fragLayout, WalletTransactionsFragment.newInstance(0), WalletTransactionsFragment.class.getName())
                        .addToBackStack(WalletTransactionsFragment.class.getName())
                        .commit();
            } else {
                getSupportFragmentManager().beginTransaction()
                        .add(product.clicklabs.jugnoo.R.id.fragLayout, WalletFragment.newInstance(), WalletFragment.class.getName())
                        .addToBackStack(WalletFragment.class.getName())
                        .commitAllowingStateLoss();
            }

        } else if (PaymentActivityPath.WALLET_ADD_MONEY.getOrdinal() == activityPath) {
            // rechargeValue keeps its empty default unless the intent carries
            // payment_recharge_value.
            if (getIntent().hasExtra("payment_recharge_value")) {
                rechargeValue = getIntent().getStringExtra("payment_recharge_value");
            }
            int walletType = getIntent().getIntExtra("wallet_type", PaymentOption.PAYTM.getOrdinal());
            getSupportFragmentManager().beginTransaction()
                    .add(product.clicklabs.jugnoo.R.id.fragLayout, WalletRechargeFragment.newInstance(walletType), WalletRechargeFragment.class.getName())
                    .addToBackStack(WalletRechargeFragment.class.getName())
                    .commitAllowingStateLoss();
        } else if (PaymentActivityPath.ADD_WALLET.getOrdinal() == activityPath) {
            int walletType = getIntent().getIntExtra("wallet_type", PaymentOption.PAYTM.getOrdinal());
            // STRIPE_CARDS and ACCEPT_CARD share the Stripe add-card fragment, which learns which
            // card type it handles from cardOption.
            if (walletType == PaymentOption.STRIPE_CARDS.getOrdinal() || walletType == PaymentOption.ACCEPT_CARD.getOrdinal()) {
                PaymentOption cardOption = (walletType == PaymentOption.STRIPE_CARDS.getOrdinal()) ? PaymentOption.STRIPE_CARDS : PaymentOption.ACCEPT_CARD;
                getSupportFragmentManager().beginTransaction()
                        .add(product.clicklabs.jugnoo.R.id.fragLayout, StripeAddCardFragment.newInstance(cardOption), StripeAddCardFragment.class.getName())
                        .addToBackStack(StripeAddCardFragment.class.getName())
                        .commitAllowingStateLoss();
            } else if (walletType == PaymentOption.PAY_STACK_CARD.getOrdinal()) {
                // PayStack first needs an authorization URL from the server, so no fragment is
                // added here. The back stack stays empty until that call succeeds.
                onPayStackCardRequested();
            } else {
                getSupportFragmentManager().beginTransaction()
                        .add(product.clicklabs.jugnoo.R.id.fragLayout, AddWalletFragment.newInstance(walletType), AddWalletFragment.class.getName())
                        .addToBackStack(AddWalletFragment.class.getName())
                        .commitAllowingStateLoss();
            }
        }
        // Every launch path starts in INIT, which lets the first onResume fetch the balance unless
        // fromNewIntent is set.
        setWalletAddMoneyState(WalletAddMoneyState.INIT);
    }


    /**
     * Checks cases in order: a visible recharge fragment of type 0 handles its own back; a visible
     * card list after a removal only clears hasSavedCards; anything else goes to handleBack. Any
     * exception falls back to the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        try {
            Fragment scanFragment = getSupportFragmentManager().findFragmentByTag(WalletRechargeFragment.class.getName());
            Fragment stripeViewCardFragment = getSupportFragmentManager().findFragmentByTag(StripeViewCardFragment.class.getName());
            if (scanFragment != null && scanFragment.isVisible() && (scanFragment instanceof WalletRechargeFragment) && ((WalletRechargeFragment) scanFragment).getType() == 0) {
                ((WalletRechargeFragment) scanFragment).performBackPressed();
            } else if (stripeViewCardFragment != null && stripeViewCardFragment.isVisible() && (stripeViewCardFragment instanceof StripeViewCardFragment) && hasSavedCards) {
                hasSavedCards = false;
            } else {
                handleBack();
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }
    }

    public void handleBack() {
        // With one entry left, which is the first fragment, the activity finishes with a slide
        // animation instead of popping to an empty container. For example, a count of 1 finishes,
        // while a count of 2 pops back to the first fragment.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        HomeActivity.validateSessionOrRestart(this);
        // The balance is not fetched again after a new intent or a successful add-money flow. The
        // state is reset to INIT so that the next resume does fetch it.
        if (fromNewIntent || getWalletAddMoneyState() == WalletAddMoneyState.SUCCESS) {
            setWalletAddMoneyState(WalletAddMoneyState.INIT);
        } else {
            fetchWalletBalance("Refresh", PaymentOption.CASH.getOrdinal());
        }
        // Records this screen under sp_otp_screen_open while it is in the foreground. onPause
        // clears the value.
        Prefs.getInstance(this).putString("sp_otp_screen_open", PaymentActivity.class.getName());
        fromNewIntent = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Prefs.getInstance(this).putString("sp_otp_screen_open", "");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Set before the message is handled, so the onResume that follows skips the balance
        // refetch.
        fromNewIntent = true;
        handleIntentMessage(intent);
        super.onNewIntent(intent);
    }

    /**
     * Passes a status message carried by the intent on to the add wallet screen.
     */
    private void handleIntentMessage(Intent intent) {

        try {
            String message = "";
            if (intent.hasExtra("message")) {
                message = Utils.normalizeMessage(intent.getStringExtra("message"));
            }

            // A message is forwarded only when it passes isValidMessage and is not empty, and only
            // when an add-wallet fragment is present.
            if (Utils.isValidMessage(message) && !"".equalsIgnoreCase(message)) {

                Fragment f = getSupportFragmentManager().findFragmentByTag(AddWalletFragment.class.getName());
                if (f != null) {
                    ((AddWalletFragment) f).handleStatusMessage(message);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshWalletFragment() {
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(WalletFragment.class.getName());
            if (fragment != null) {
                // Calls onResume directly on the fragment to make it rebind its data. No real
                // lifecycle change takes place.
                fragment.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchWalletBalance(String refreshSource, int paymentOption) {
        try {
            // Both fields are stored before the request. A retry, or a later call that reuses the
            // same callback, therefore acts on the newest source and option.
            this.refreshSource = refreshSource;
            this.paymentOption = paymentOption;
            if (apiFetchWalletBalance == null) {
                apiFetchWalletBalance = new ApiFetchWalletBalance(this, new ApiFetchWalletBalance.Callback() {
                    @Override
                    public void onSuccess() {
                        onBalanceUpdated(PaymentActivity.this.refreshSource, PaymentActivity.this.paymentOption);

                    }

                    @Override
                    public void onRetry(View v) {
                        // A retry repeats the request with the stored source and option. Failure
                        // and no-retry do nothing, so the screen keeps its current data.
                        fetchWalletBalance(PaymentActivity.this.refreshSource, PaymentActivity.this.paymentOption);
                    }

                    @Override
                    public void onNoRetry(View v) {

                    }

                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }
            apiFetchWalletBalance.getBalance(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onBalanceUpdated(String refreshSource, int paymentOption) {

        // Local receivers are told about the wallet change first, whatever the refresh source is.
        Intent intent = new Intent("INTENT_ACTION_WALLET_UPDATE");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        try {

            // The source is compared without regard to case. A recharge source updates the pickup
            // payment option, then refreshes the recharge screen and backs out of it. An
            // add-wallet source updates the option and goes back one step. Any other source, such
            // as "Refresh" from onResume or the WalletFragment name after a PayStack card, only
            // refreshes the wallet fragment below.
            if (refreshSource.equalsIgnoreCase(WalletRechargeFragment.class.getName())) {
                MyApplication.getInstance().getWalletCore().updatePickupPaymentOption(paymentOption);

                Fragment scanFragment = getSupportFragmentManager().findFragmentByTag(WalletRechargeFragment.class.getName());
                if (scanFragment != null) {
                    ((WalletRechargeFragment) scanFragment).onResume();
                    ((WalletRechargeFragment) scanFragment).performBackPressed();
                }
            } else if (refreshSource.equalsIgnoreCase(AddWalletFragment.class.getName())) {
                MyApplication.getInstance().getWalletCore().updatePickupPaymentOption(paymentOption);

                handleBack();
            }

            Fragment walletFragment = getSupportFragmentManager().findFragmentByTag(WalletFragment.class.getName());
            if (walletFragment != null) {
                walletFragment.onResume();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public WalletAddMoneyState getWalletAddMoneyState() {
        return walletAddMoneyState;
    }

    public void setWalletAddMoneyState(WalletAddMoneyState walletAddMoneyState) {
        this.walletAddMoneyState = walletAddMoneyState;
    }

    @Override
    public void onCardsUpdated(ArrayList<StripeCardData> list, String message, boolean isAddCard, PaymentOption paymentOption) {
        // For a PayStack card, onBackPressed closes the card screen. The balance is then fetched
        // with the WalletFragment name as source, so that only the wallet list is refreshed.
        if (paymentOption.getOrdinal() == PaymentOption.PAY_STACK_CARD.getOrdinal()) {
            onBackPressed();
            fetchWalletBalance(WalletFragment.class.getName(), PaymentOption.PAY_STACK_CARD.getOrdinal());
        } else {
            PaymentModeConfigData paymentModeConfigData;
            if (paymentOption.getOrdinal() == PaymentOption.STRIPE_CARDS.getOrdinal()) {
                // An empty Stripe list still updates the wallet core. Only a non-empty list is
                // pushed to the card screen and stored as the cards data of the Stripe config.
                paymentModeConfigData = MyApplication.getInstance().getWalletCore().updateStripeCards(list);
                if (list.size() > 0) {
                    StripeViewCardFragment stripeViewCardFragment =
                            (StripeViewCardFragment) getSupportFragmentManager().findFragmentByTag(StripeViewCardFragment.class.getName());
                    if (stripeViewCardFragment != null && stripeViewCardFragment.isAdded()) {
                        stripeViewCardFragment.updateCards(list);
                    }
                    MyApplication.getInstance().getWalletCore().findPaymentModeConfig(PaymentOption.STRIPE_CARDS.getOrdinal()).setCardsData(list);
                }
            } else {
                paymentModeConfigData = MyApplication.getInstance().getWalletCore().updateAcceptCards(list);
            }

            // The wallet screen, if it is in the stack, rebinds the updated payment mode so its
            // row shows the new card state.
            if (getSupportFragmentManager().findFragmentByTag(WalletFragment.class.getName()) != null) {
                ((WalletFragment) getSupportFragmentManager().findFragmentByTag(WalletFragment.class.getName())).bindPaymentMode(paymentModeConfigData);
            }

            // On a removal, when the current ride pays with this mode, the pickup payment option
            // is cleared with a null Integer. A remaining list of one or more cards sets
            // hasSavedCards, so the next back press on the card list is absorbed.
            if (!isAddCard) {
                if (Data.rideData != null && Data.rideData.getPaymentOption() == paymentModeConfigData.getPaymentOption()) {
                    MyApplication.getInstance().getWalletCore().updatePickupPaymentOption((Integer) null);
                }
                if (list.size() > 0)
                    hasSavedCards = true;
                else
                    hasSavedCards = false;
            }
            DialogPopup.showMessageWithListener(this, "", message, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In the driver-tip flow, adding a card returns RESULT_OK to the caller and
                    // closes the activity. Every other case goes back one step after the dialog.
                    if (isAddCard && getIntent().getBooleanExtra("add_card_driver_tip", false)) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        onBackPressed();
                    }
                }
            });
        }
    }

    @Override
    public void onPayStackCardRequested() {
        HashMap<String, String> params = new HashMap<>();
        // Sends an empty parameter map with a loader shown. Success opens the PayStack card page
        // at the returned authorization URL, and an error shows the message and then goes back.
        new ApiCommon<AddCardPayStackModel>(this).showLoader(true).execute(params, ApiName.ADD_CARD_PAYSTACK, new APICommonCallback<AddCardPayStackModel>() {

            @Override
            public boolean onError(AddCardPayStackModel addCardPayStackModel, String message, int flag) {
                return showPayStackError(addCardPayStackModel, message, flag);
            }

            @Override
            public void onSuccess(AddCardPayStackModel addCardPayStackModel, String message, int flag) {
                showPayStackFragment(addCardPayStackModel, message, flag);
            }

            public void showPayStackFragment(AddCardPayStackModel addCardPayStackModel, String message, int flag) {
                if (!isFinishing()) {
                    FragmentTransaction fTrans = getSupportFragmentManager().beginTransaction();
                    fTrans.add(product.clicklabs.jugnoo.R.id.fragLayout, PayStackAddCardFragment.newInstance(addCardPayStackModel.getAuthorizationUrl()), PayStackAddCardFragment.class.getName())
                            .addToBackStack(PayStackAddCardFragment.class.getName());
                    // Hides the fragment currently on top before the PayStack page is shown. The
                    // fragment is found through the last back stack entry's name, which equals its
                    // tag here. When PayStack is opened straight from onCreate, the count is 0 and
                    // nothing is hidden.
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        fTrans.hide(getSupportFragmentManager()
                                .findFragmentByTag(getSupportFragmentManager()
                                        .getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName()));
                    }
                    fTrans.commitAllowingStateLoss();
                }
            }

            public boolean showPayStackError(AddCardPayStackModel addCardPayStackModel, String message, int flag) {
                // The dialog is shown only while the activity is still open. The check is repeated
                // on click because the activity may start finishing while the dialog is visible.
                if (!isFinishing()) {
                    DialogPopup.showMessageWithListener(PaymentActivity.this, "", message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isFinishing()) {
                                onBackPressed();
                            }
                        }
                    });
                }
                return true;
            }

        });

    }
}
