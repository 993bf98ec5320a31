/*
 * Central helper for payment choices. It parses the server's payment mode configs into an ordered
 * list, reads wallet links and balances from Data.userData, and reads fares and regions from
 * Data.rideData. From these it turns an integer payment option (a PaymentOption ordinal) into
 * labels, icons, a default choice or a validation result. parsePaymentModeConfigs must run before
 * anything that walks the list, because the list stays null until then. The chosen Stripe card is
 * shared through the "selected_stripe_card" preference, where "0" means none chosen, and dialog
 * buttons lead back to the ride options panel, into PaymentActivity, or to a
 * CallbackPaymentOptionSelector.
 */
package product.clicklabs.jugnoo.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevex.pay.activities.MainActivity;
import com.mimevo.home.CallbackPaymentOptionSelector;
import com.mimevo.retrofit.model.PaymentGatewayModeConfig;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.stripe.android.model.Card;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.mivevex.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.home.dialogs.WalletSelectionErrorDialog;
import product.clicklabs.jugnoo.home.fragments.RequestRideOptionsFragment;
import product.clicklabs.mivevex.home.models.RideTypeValue;
import product.clicklabs.mivevex.stripe.model.StripeCardData;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.mivevex.utils.Log;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.jugnoo.wallet.models.PaymentActivityPath;
import product.clicklabs.jugnoo.wallet.models.PaymentModeConfigData;

import production.robbet.customer.R;

public class WalletCore {

	/**
	 * Context used for string and color resources and for Prefs; methods that receive their own
	 * Activity or Context use that one for dialogs and launches instead.
	 */
	private Context context;

	public WalletCore(Context context){
		this.context = context;
	}


    /**
     * Ordered list of payment modes from the server. It is null until parsePaymentModeConfigs
     * runs, which replaces it wholesale; updatePaymentModeConfigs, updateStripeCards and
     * updateAcceptCards edit it in place. Its order decides which mode getDefaultPaymentOption
     * picks.
     */
    private ArrayList<PaymentModeConfigData> paymentModeConfigs;
	/**
	 * Holds its own list built by setGatewayModeConfigs, so later changes to the caller's list do
	 * not reach it.
	 */
	private ArrayList<PaymentGatewayModeConfig> gatewayModeConfigs;

	/**
	 * Returns the live list, not a copy, and null before the first parse; the label and icon
	 * helpers below iterate it directly, so they throw until it is set.
	 */
	public ArrayList<PaymentModeConfigData> getPaymentModeConfigs() {
		return paymentModeConfigs;
	}

	// Wallet Labels
	public String getBalanceText(final int walletType){
		// Only the three wallet options have a balance string; any other type, or an exception
		// such as Data.userData being null, yields "--".
		try {
			if (walletType == PaymentOption.PAYTM.getOrdinal()) {
				return Data.userData.getPaytmBalanceStr();
			} else if (walletType == PaymentOption.MOBIKWIK.getOrdinal()) {
				return Data.userData.getMobikwikBalanceStr();
			} else if (walletType == PaymentOption.FREECHARGE.getOrdinal()) {
				return Data.userData.getFreeChargeBalanceStr();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "--";
	}

	/**
	 * Same dispatch as getBalanceText: the color comes from userData for each wallet, and other
	 * types or a failure fall back to R.color.text_color.
	 */
	public int getWalletColor(final int walletType){
		try {
			if (walletType == PaymentOption.PAYTM.getOrdinal()) {
				return Data.userData.getPaytmBalanceColor(context);
			} else if (walletType == PaymentOption.MOBIKWIK.getOrdinal()) {
				return Data.userData.getMobikwikBalanceColor(context);
			} else if (walletType == PaymentOption.FREECHARGE.getOrdinal()) {
				return Data.userData.getFreeChargeBalanceColor(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return context.getResources().getColor(R.color.text_color);
	}

	public void checkWalletState(final int walletType){
		if(walletType == PaymentOption.PAYTM.getOrdinal()) {
		} else if(walletType == PaymentOption.MOBIKWIK.getOrdinal()) {
		} else if(walletType == PaymentOption.FREECHARGE.getOrdinal()) {
		}
	}

	public void onWalletStateChanged(final int walletType){

	}

	public void onWalletStateChanged(final int walletType, final String callbackId){

	}

	public void onWalletBalanceChanged(final int walletType){

	}

	public void onWalletBalanceChanged(final int walletType, final String callbackId){

	}

	/**
	 * Clears the stored state of one wallet in Data.userData; other types do nothing and errors
	 * are only logged.
	 */
	public void resetWallet(final int walletType){
		try{
			if(walletType == PaymentOption.PAYTM.getOrdinal()){
				Data.userData.resetPaytm();
			}
			else if(walletType == PaymentOption.MOBIKWIK.getOrdinal()){
				Data.userData.resetMobikwik();
			}
			else if(walletType == PaymentOption.FREECHARGE.getOrdinal()){
				Data.userData.resetFreeCharge();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks the screen by link state. A wallet whose enabled flag is 1 opens on WALLET_ADD_MONEY,
	 * otherwise on ADD_WALLET, and the wallet type goes along as "wallet_type". For example,
	 * MOBIKWIK with getMobikwikEnabled() 0 opens PaymentActivity on ADD_WALLET.
	 */
	public void openWalletScreen(Activity activity, final int walletType) {
		try {
			Intent intent = new Intent(activity, PaymentActivity.class);
			if (PaymentOption.PAYTM.getOrdinal() == walletType) {
				if (Data.userData.getPaytmEnabled() == 1) {
					intent.putExtra("paymentActivityPath", PaymentActivityPath.WALLET_ADD_MONEY.getOrdinal());
				} else {
					intent.putExtra("paymentActivityPath", PaymentActivityPath.ADD_WALLET.getOrdinal());
				}
				intent.putExtra("wallet_type", PaymentOption.PAYTM.getOrdinal());

			} else if (PaymentOption.MOBIKWIK.getOrdinal() == walletType) {
				if (Data.userData.getMobikwikEnabled() == 1) {
					intent.putExtra("paymentActivityPath", PaymentActivityPath.WALLET_ADD_MONEY.getOrdinal());
				} else {
					intent.putExtra("paymentActivityPath", PaymentActivityPath.ADD_WALLET.getOrdinal());
				}
				intent.putExtra("wallet_type", PaymentOption.MOBIKWIK.getOrdinal());

			} else if (walletType == PaymentOption.FREECHARGE.getOrdinal()) {
				if (Data.userData.getFreeChargeEnabled() == 1) {
					intent.putExtra("paymentActivityPath", PaymentActivityPath.WALLET_ADD_MONEY.getOrdinal());
				} else {
					intent.putExtra("paymentActivityPath", PaymentActivityPath.ADD_WALLET.getOrdinal());
				}
				intent.putExtra("wallet_type", PaymentOption.FREECHARGE.getOrdinal());
			}
			// For a type outside the three wallets, PaymentActivity still starts, only without
			// either extra.
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when the option may be used for the ride, and false after a dialog that
	 * explains why not. A wallet needs a balance above zero; a zero balance offers to open the
	 * wallet, and a negative one shows the error dialog. Card options need their config and at
	 * least one saved card, and STRIPE_CARDS also needs a selected card. Every other option
	 * passes.
	 */
	public boolean validateWalletBalance(final Activity activity, final int paymentOptionId) {
		try {
			if (paymentOptionId == PaymentOption.PAYTM.getOrdinal()) {
				if (Data.userData.getPaytmBalance() > 0) {
					// A positive balance below the fare structure's minimum fare only warns: with
					// a balance of 50 and a minimum fare of 80, the low-cash message appears and
					// the method still returns true.
					if (Data.rideData.getFareStructure() != null && Data.userData.getPaytmBalance() < Data.rideData.getFareStructure().getMinimumFare()) {
						DialogPopup.showMessageDialog(activity, "", context.getResources().getString(R.string.paytm_low_cash));
					}

					return true;
				}
				// a failure while showing the dialogs still rejects the option
				try {
					// The balance here is zero or negative. A negative balance shows the error
					// dialog; exactly zero shows the no-cash dialog, whose positive button opens
					// the wallet screen.
					if (Data.userData.getPaytmBalance() < 0) {
						showPaytmSelectedErrorCaseSelectCashGoToPaytmWallet(activity);
						return false;
					} else {
						showPaytmSelectedNoCashGoToPaytmWallet(activity, paymentOptionId);
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			} else if (paymentOptionId == PaymentOption.MOBIKWIK.getOrdinal()) {
				if (Data.userData.getMobikwikBalance() > 0) {
					if (Data.rideData.getFareStructure() != null && Data.userData.getMobikwikBalance() < Data.rideData.getFareStructure().getMinimumFare()) {
						DialogPopup.showMessageDialog(activity, "", context.getResources().getString(R.string.mobikwik_low_cash));
					}

					return true;
				}
				try {
					// Same split as the PAYTM branch, using the MOBIKWIK balance and dialogs.
					if (Data.userData.getMobikwikBalance() < 0) {
						showMobikwikSelectedErrorCaseSelectCashGoToMobikwikWallet(activity);
						return false;
					} else {
						showMobikwikSelectedNoCashGoToMobikwikWallet(activity, paymentOptionId);
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			} else if (paymentOptionId == PaymentOption.FREECHARGE.getOrdinal()) {
				if (Data.userData.getFreeChargeBalance() > 0) {
					if (Data.rideData.getFareStructure() != null && Data.userData.getFreeChargeBalance() < Data.rideData.getFareStructure().getMinimumFare()) {
						DialogPopup.showMessageDialog(activity, "", context.getResources().getString(R.string.freecharge_low_cash));
					}

					return true;
				}
				try {
					// Same split as the PAYTM branch, using the FREECHARGE balance and dialogs.
					if (Data.userData.getFreeChargeBalance() < 0) {
						showFreeChargeSelectedErrorCaseSelectCashGoToFreeChargeWallet(activity);
						return false;
					} else {
						showFreeChargeSelectedNoCashGoToFreeChargeWallet(activity, paymentOptionId);
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			} else if (paymentOptionId == PaymentOption.STRIPE_CARDS.getOrdinal()
					|| paymentOptionId == PaymentOption.ACCEPT_CARD.getOrdinal()
					|| paymentOptionId == PaymentOption.PAY_STACK_CARD.getOrdinal()) {
				// Looks up the card mode in the parsed list; without such an entry the option is
				// rejected with no dialog.
				PaymentModeConfigData paymentModeConfigData = findPaymentModeConfig(paymentOptionId);

				if (paymentModeConfigData == null) {
					return false;
				}

				if (paymentModeConfigData.getCardsData() == null || paymentModeConfigData.getCardsData().size() == 0) {
					// With no saved cards, the dialog's positive button opens the add-card screen
					// for this option and the negative one brings back the ride options panel.
					new WalletSelectionErrorDialog(activity, new WalletSelectionErrorDialog.Callback() {

						@Override
						public void onNegativeClick() {
							showRideOptions(activity);
						}

						@Override
						public void onPositiveClick() {
							openAddWalletScreen(activity, paymentOptionId);
						}
					}).show(activity.getString(R.string.please_add_card_to_proceed), false, activity.getString(R.string.ok));
					return false;
				}

				if (paymentOptionId == PaymentOption.STRIPE_CARDS.getOrdinal()) {
					// "0" is the no-card-chosen value of this preference; getCardLabel and
					// getCardIconRes read the same key and default, and getDefaultPaymentOption
					// may write the first card's id into it.
					String selectedCard = Prefs.getInstance(activity).getString("selected_stripe_card", "0");
					if (selectedCard.equalsIgnoreCase("0")) {
						DialogPopup.showMessageDialog(activity, "", activity.getString(R.string.please_select_a_card));
						return false;
					}
				}
				return true;
			} else {
				return true;
			}
		} catch (Exception e) {
			// Any exception thrown during the checks ends here, and the option is accepted.
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Unlike openWalletScreen, this always opens the ADD_WALLET path and accepts any type,
	 * including card options, which is how the card branches ask for a new card.
	 */
	public void openAddWalletScreen(final Activity activity, final int walletType){
		Intent intent = new Intent(activity, PaymentActivity.class);
		intent.putExtra("paymentActivityPath", PaymentActivityPath.ADD_WALLET.getOrdinal());
		intent.putExtra("wallet_type", walletType);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	/**
	 * PAYTM
	 */
	private void showPaytmSelectedNoCashGoToPaytmWallet(final Activity activity, final int paymentOptionId) {
		// Zero-balance dialog for PAYTM: the negative button returns to the ride options, and the
		// positive one reaches openWalletScreen through the WalletCore held by MyApplication.
		new WalletSelectionErrorDialog(activity, new WalletSelectionErrorDialog.Callback() {

			@Override
			public void onNegativeClick() {
				showRideOptions(activity);
			}

			@Override
			public void onPositiveClick() {
				MyApplication.getInstance().getWalletCore().openWalletScreen(activity, paymentOptionId);
			}
		}).show(activity.getResources().getString(R.string.paytm_no_cash), false, null);
	}

	/**
	 * Negative-balance dialog for PAYTM: only the negative button acts, bringing back the ride
	 * options; the positive button has no action.
	 */
	private void showPaytmSelectedErrorCaseSelectCashGoToPaytmWallet(final Activity activity) {
		new WalletSelectionErrorDialog(activity, new WalletSelectionErrorDialog.Callback() {

			@Override
			public void onNegativeClick() {
				showRideOptions(activity);
			}

			@Override
			public void onPositiveClick() {
			}
		}).show(activity.getResources().getString(R.string.paytm_error_case_select_cash), true, null);
	}

	/**
	 * MOBIKWIK
	 */
	private void showMobikwikSelectedNoCashGoToMobikwikWallet(final Activity activity, final int paymentOptionId) {
		// Same zero-balance flow as the PAYTM variant, with the MOBIKWIK message and wallet type.
		new WalletSelectionErrorDialog(activity, new WalletSelectionErrorDialog.Callback() {
			@Override
			public void onNegativeClick() {
				showRideOptions(activity);
			}

			@Override
			public void onPositiveClick() {
				MyApplication.getInstance().getWalletCore().openWalletScreen(activity, paymentOptionId);
			}
		}).show(activity.getResources().getString(R.string.mobikwik_no_cash), false, null);
	}

	private void showMobikwikSelectedErrorCaseSelectCashGoToMobikwikWallet(final Activity activity) {
		// Same negative-balance flow as the PAYTM variant, with the MOBIKWIK message; only the
		// negative button acts.
		new WalletSelectionErrorDialog(activity, new WalletSelectionErrorDialog.Callback() {
			@Override
			public void onNegativeClick() {
				showRideOptions(activity);
			}

			@Override
			public void onPositiveClick() {
			}
		}).show(activity.getResources().getString(R.string.mobikwik_error_select_cash), true, null);
	}

	/**
	 * FREECHARGE
	 */
	private void showFreeChargeSelectedNoCashGoToFreeChargeWallet(final Activity activity, final int paymentOptionId) {
		// Same zero-balance flow as the PAYTM variant, with the FREECHARGE message and wallet
		// type.
		new WalletSelectionErrorDialog(activity, new WalletSelectionErrorDialog.Callback() {
			@Override
			public void onNegativeClick() {
				showRideOptions(activity);
			}

			@Override
			public void onPositiveClick() {
				MyApplication.getInstance().getWalletCore().openWalletScreen(activity, paymentOptionId);
			}
		}).show(activity.getResources().getString(R.string.freecharge_no_cash), false, null);
	}

	private void showFreeChargeSelectedErrorCaseSelectCashGoToFreeChargeWallet(final Activity activity) {
		// Same negative-balance flow as the PAYTM variant, with the FREECHARGE message; only the
		// negative button acts.
		new WalletSelectionErrorDialog(activity, new WalletSelectionErrorDialog.Callback() {
			@Override
			public void onNegativeClick() {
				showRideOptions(activity);
			}

			@Override
			public void onPositiveClick() {
			}
		}).show(activity.getResources().getString(R.string.freecharge_error_case_select_cash), true, null);
	}

	/**
	 * Acts only inside HomeActivity; from any other activity the dialogs' negative buttons do
	 * nothing. For a ride type other than POOL, the bottom panel is expanded first. The payment
	 * option dialog then opens when there is more than one region, or the view pager jumps to its
	 * first page when there is one. POOL rides get the payment option dialog directly.
	 */
	private void showRideOptions(Activity activity){
		try {
			if (activity instanceof HomeActivity) {
				final HomeActivity homeActivity = (HomeActivity) activity;
				RequestRideOptionsFragment requestRideOptionsFragment = homeActivity.getSlidingBottomPanel().getRideOptionsFragment();
				if (requestRideOptionsFragment.getSelectedRegion().getRideType() != RideTypeValue.POOL.getOrdinal()) {
					homeActivity.getSlidingBottomPanel().getPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
					if (Data.rideData.getRegions().size() > 1) {
						requestRideOptionsFragment.getPaymentOptionDialog().show(-1, null);
					} else {
						homeActivity.getSlidingBottomPanel().getViewPager().setCurrentItem(0);
					}
				} else {
					requestRideOptionsFragment.getPaymentOptionDialog().show(-1, null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Button text for each wallet: a linked wallet (enabled flag 1) gets its add-cash string and
	 * an unlinked one its add-wallet string; other types, and any exception, get the generic
	 * R.string.add_wallet.
	 */
	public String getAddWalletText(final int walletType){

		try {
			if (PaymentOption.PAYTM.getOrdinal() == walletType) {
				if (Data.userData.getPaytmEnabled() == 1) {
					return context.getResources().getString(R.string.add_paytm_cash);
				} else {
					return context.getResources().getString(R.string.nl_add_paytm_wallet);
				}
			} else if (PaymentOption.MOBIKWIK.getOrdinal() == walletType) {
				if (Data.userData.getMobikwikEnabled() == 1) {
					return context.getResources().getString(R.string.add_mobikwik_cash);
				} else {
					return context.getResources().getString(R.string.add_mobikwik_wallet);
				}
			} else if (PaymentOption.FREECHARGE.getOrdinal() == walletType) {
				if (Data.userData.getFreeChargeEnabled() == 1) {
					return context.getResources().getString(R.string.add_freecharge_cash);
				} else {
					return context.getResources().getString(R.string.add_freecharge_wallet);
				}
			}
		} catch (Exception e) {
		}
		return context.getResources().getString(R.string.add_wallet);
	}

	//	------------------------------------- Payment Option ----------------------------------------

	public int resolvePaymentOption(final int paymentOption){
		// Because the result starts as the input, any exception, such as one from a null
		// Data.userData, returns the option unchanged.
		int walletType = paymentOption;
		try {
			// Each wallet is kept only when it is linked (enabled == 1) and its balance is above
			// -1; an unusable wallet is replaced with cash. Other options are returned unchanged.
			if(PaymentOption.PAYTM.getOrdinal()==paymentOption && Data.userData.getPaytmEnabled()==1
					&& Data.userData.getPaytmBalance() > -1){
				walletType = PaymentOption.PAYTM.getOrdinal();
			}
			else if(PaymentOption.MOBIKWIK.getOrdinal()==paymentOption && Data.userData.getMobikwikEnabled()==1
					&& Data.userData.getMobikwikBalance() > -1){
				walletType = PaymentOption.MOBIKWIK.getOrdinal();
			}
			else if(PaymentOption.FREECHARGE.getOrdinal()==paymentOption && Data.userData.getFreeChargeEnabled()==1
					&& Data.userData.getFreeChargeBalance() > -1){
				walletType = PaymentOption.FREECHARGE.getOrdinal();
			}
			else if(PaymentOption.MIVEVEX_PAY.getOrdinal()==paymentOption &&
					Data.getPayData()!=null && Data.getPayData().getPay().getHasVpa()==1){
				// MIVEVEX_PAY is kept only when pay data exists and reports a VPA (getHasVpa() ==
				// 1).
				walletType = PaymentOption.MIVEVEX_PAY.getOrdinal();
			}
			else if(PaymentOption.PAYTM.getOrdinal()==paymentOption || PaymentOption.MOBIKWIK.getOrdinal()==paymentOption
					|| PaymentOption.FREECHARGE.getOrdinal()==paymentOption || PaymentOption.MIVEVEX_PAY.getOrdinal()==paymentOption){
				// Reached only for one of these four options that failed its check above. For
				// example, PAYTM linked with a balance of -1, or MIVEVEX_PAY without a VPA,
				// becomes CASH.
				walletType = PaymentOption.CASH.getOrdinal();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return walletType;
	}

	/**
	 * Small icon for each option. STRIPE_CARDS shows the brand of the selected or first saved
	 * card, and any option with no branch here, CASH included, gets the small cash icon.
	 */
	public int getSmallIconRes(final int walletType){
		if(walletType == PaymentOption.PAYTM.getOrdinal()){
			return R.drawable.ic_paytm_small;
		}
		else if(walletType == PaymentOption.MOBIKWIK.getOrdinal()){
			return R.drawable.ic_mobikwik_small;
		}
		else if(walletType == PaymentOption.FREECHARGE.getOrdinal()){
			return R.drawable.ic_freecharge_small;
		} else if (walletType == PaymentOption.RAZOR_PAY.getOrdinal()) {
			return R.drawable.ic_cards_grey;
		} else if (walletType == PaymentOption.MPESA.getOrdinal()) {
			return R.drawable.ic_mpesa_small;
		} else if (walletType == PaymentOption.CORPORATE.getOrdinal()) {
			return R.drawable.ic_corporate;
		} else if (walletType == PaymentOption.POS.getOrdinal()) {
			return R.drawable.ic_pos;
		} else if (walletType == PaymentOption.STRIPE_CARDS.getOrdinal()) {
			return getCardIconRes(context, PaymentOption.STRIPE_CARDS.getOrdinal());
		} else if (walletType == PaymentOption.ACCEPT_CARD.getOrdinal()
				|| walletType == PaymentOption.PAY_STACK_CARD.getOrdinal()) {
			return R.drawable.ic_card_default;
		} else{
			return R.drawable.ic_cash_small;
		}
	}

	/**
	 * Only the three wallets have a large icon; every other option gets the small cash icon.
	 */
	public int getBigIconRes(final int walletType){

		if(walletType == PaymentOption.PAYTM.getOrdinal()){
			return R.drawable.ic_paytm_big;
		}
		else if(walletType == PaymentOption.MOBIKWIK.getOrdinal()){
			return R.drawable.ic_mobikwik_big;
		}
		else if(walletType == PaymentOption.FREECHARGE.getOrdinal()){
			return R.drawable.ic_freecharge_big;
		}
		else{
			return R.drawable.ic_cash_small;
		}
	}

	/**
	 * Text shown next to an option. Wallets show their balance string through the
	 * rupees_value_format resource, and card, RAZOR_PAY and MPESA options show labels from the
	 * parsed configs. Any exception, for instance from a config list that is still null, falls
	 * back to the cash label.
	 */
	public String getPaymentOptionValueText(final int walletType) {
		try {
			if (walletType == PaymentOption.PAYTM.getOrdinal()) {
				return String.format(context.getResources().getString(R.string.rupees_value_format), Data.userData.getPaytmBalanceStr());
			} else if (walletType == PaymentOption.MOBIKWIK.getOrdinal()) {
				return String.format(context.getResources().getString(R.string.rupees_value_format), Data.userData.getMobikwikBalanceStr());
			} else if (walletType == PaymentOption.FREECHARGE.getOrdinal()) {
				return String.format(context.getResources().getString(R.string.rupees_value_format), Data.userData.getFreeChargeBalanceStr());
			} else if (walletType == PaymentOption.RAZOR_PAY.getOrdinal()) {
				return getRazorPayLabel(context);
			} else if (walletType == PaymentOption.STRIPE_CARDS.getOrdinal()
					|| walletType == PaymentOption.ACCEPT_CARD.getOrdinal()
					|| walletType == PaymentOption.PAY_STACK_CARD.getOrdinal()){
				return getCardLabel(context, walletType);
			} else if (walletType == PaymentOption.MPESA.getOrdinal()) {
				return getMpesaLabel(context);
			} else if (walletType == PaymentOption.CORPORATE.getOrdinal()) {
				return context.getString(R.string.corporate);
			} else if (walletType == PaymentOption.POS.getOrdinal()) {
				return context.getString(R.string.pos);
			} else{
				return context.getResources().getString(R.string.cash);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return context.getResources().getString(R.string.cash);
		}
	}

	/**
	 * Returns the display name of the first RAZOR_PAY entry, or the generic card string when there
	 * is none; throws if the config list has not been parsed.
	 */
	public String getRazorPayLabel(Context context) {
		String razorpayLabel = context.getString(R.string.card);
		for (PaymentModeConfigData configData : getPaymentModeConfigs()) {
			if (configData.getPaymentOption() == PaymentOption.RAZOR_PAY.getOrdinal()) {
				razorpayLabel = configData.getDisplayName();
				break;
			}
		}
		return razorpayLabel;
	}

	/**
	 * Works on the first config matching walletType. A STRIPE_CARDS entry with saved cards is
	 * labelled by a card's last four digits, and any other entry by its display name when that is
	 * non-empty; otherwise the generic card string stays.
	 */
	public String getCardLabel(final Context context, final int walletType) {
		String cardLabel = context.getString(R.string.card);
		for (PaymentModeConfigData configData : getPaymentModeConfigs()) {
			if (configData.getPaymentOption() == walletType) {
				if (walletType == PaymentOption.STRIPE_CARDS.getOrdinal() &&
						configData.getCardsData() != null && configData.getCardsData().size() > 0) {
					String selectedCardId = Prefs.getInstance(context).getString("selected_stripe_card", "0");
					if (selectedCardId.equalsIgnoreCase("0")) {
						// With no card chosen, the first saved card stands in, so cards [a, b]
						// with the preference at "0" show a's last four.
						cardLabel = configData.getCardsData().get(0).getLast4();
					} else {
						// A stored id that matches no saved card leaves the generic card label in
						// place.
						for (StripeCardData cardData : configData.getCardsData()) {
							if (cardData.getCardId().equalsIgnoreCase(selectedCardId)) {
								cardLabel = cardData.getLast4();
								break;
							}
						}
					}
				} else {
					if (!TextUtils.isEmpty(configData.getDisplayName())) {
						cardLabel = configData.getDisplayName();
					}
				}
				break;
			}
		}
		return cardLabel;
	}

	/**
	 * Finds the first config of walletType and returns the brand icon of the selected saved card,
	 * or of the first card when the preference is "0". A missing config, an empty card list or an
	 * unmatched id all end at ic_card_default. The selection is always read from the Stripe
	 * preference key, whatever type is passed.
	 */
	public int getCardIconRes(final Context context, final int walletType) {
		for (PaymentModeConfigData configData : getPaymentModeConfigs()) {
			if (configData.getPaymentOption() == walletType) {
				if (configData.getCardsData() != null && configData.getCardsData().size() > 0) {
					String selectedCardId = Prefs.getInstance(context).getString("selected_stripe_card", "0");
					if (selectedCardId.equalsIgnoreCase("0")) {
						return getCardBrandIcon(configData.getCardsData().get(0).getBrand());
					} else {
						for (StripeCardData cardData : configData.getCardsData()) {
							if (cardData.getCardId().equalsIgnoreCase(selectedCardId)) {
								return getCardBrandIcon(cardData.getBrand());
							}
						}
					}
				}
				break;
			}
		}
		return R.drawable.ic_card_default;
	}

	/**
	 * Takes the first MPESA entry's display name as the config gives it; the mpesa string is kept
	 * only when no MPESA entry exists.
	 */
	public String getMpesaLabel(Context context) {
		String razorpayLabel = context.getString(R.string.mpesa);
		for (PaymentModeConfigData configData : getPaymentModeConfigs()) {
			if (configData.getPaymentOption() == PaymentOption.MPESA.getOrdinal()) {
				razorpayLabel = configData.getDisplayName();
				break;
			}
		}
		return razorpayLabel;
	}

	/**
	 * Name for an option. RAZOR_PAY goes through getPaymentOptionValueText to reach the same
	 * config-based label, and card options use getCardLabel.
	 */
	public String getPaymentOptionName(final int walletType){
		try {
			if (walletType == PaymentOption.PAYTM.getOrdinal()) {
				return context.getResources().getString(R.string.paytm);
			} else if (walletType == PaymentOption.MOBIKWIK.getOrdinal()) {
				return context.getResources().getString(R.string.mobikwik);
			} else if (walletType == PaymentOption.FREECHARGE.getOrdinal()) {
				return context.getResources().getString(R.string.freecharge);
			} else if (walletType == PaymentOption.RAZOR_PAY.getOrdinal()){
				return getPaymentOptionValueText(walletType);
			} else if (walletType == PaymentOption.STRIPE_CARDS.getOrdinal()
					|| walletType == PaymentOption.ACCEPT_CARD.getOrdinal()
					|| walletType == PaymentOption.PAY_STACK_CARD.getOrdinal()){
				return getCardLabel(context, walletType);
			} else if (walletType == PaymentOption.MPESA.getOrdinal()) {
				return context.getString(R.string.mpesa);
			} else if (walletType == PaymentOption.POS.getOrdinal()) {
				return context.getString(R.string.pos);
			} else{
				return context.getResources().getString(R.string.cash);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return context.getResources().getString(R.string.cash);
		}
	}

	/**
	 * Full wallet names for the three wallets; every other option, and any failure, is named cash.
	 */
	public String getWalletName(final int walletType){
		try{
			if(walletType == PaymentOption.PAYTM.getOrdinal()) {
				return context.getResources().getString(R.string.paytm_wallet);
			}
			else if(walletType == PaymentOption.MOBIKWIK.getOrdinal()){
				return context.getResources().getString(R.string.mobikwik_wallet);
			}
			else if(walletType == PaymentOption.FREECHARGE.getOrdinal()){
				return context.getResources().getString(R.string.freecharge_wallet);
			}
			else{
				return context.getResources().getString(R.string.cash);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return context.getResources().getString(R.string.cash);
		}
	}

	/**
	 * Infers a coupon's wallet from its title with a case-insensitive substring match against each
	 * wallet's localized name. The checks run in the order PAYTM, MOBIKWIK, FREECHARGE, so a title
	 * naming two wallets maps to the earlier one, and anything else counts as CASH. A null title
	 * throws here, which validateCouponPaymentOption catches.
	 */
	public int getCouponPaymentOption(final PromoCoupon promoCoupon){
		int walletType;
		if(promoCoupon.getTitle().toLowerCase(Locale.ENGLISH).contains(context.getString(R.string.paytm).toLowerCase(Locale.ENGLISH))){
			walletType = PaymentOption.PAYTM.getOrdinal();
		}
		else if(promoCoupon.getTitle().toLowerCase(Locale.ENGLISH).contains(context.getString(R.string.mobikwik).toLowerCase(Locale.ENGLISH))){
			walletType = PaymentOption.MOBIKWIK.getOrdinal();
		}
		else if(promoCoupon.getTitle().toLowerCase(Locale.ENGLISH).contains(context.getString(R.string.freecharge).toLowerCase(Locale.ENGLISH))){
			walletType = PaymentOption.FREECHARGE.getOrdinal();
		}
		else{
			walletType = PaymentOption.CASH.getOrdinal();
		}
		return walletType;
	}

	/**
	 * Returns false, after a dialog, when the coupon is tied to a wallet other than the selected
	 * option. Coupons that map to CASH, matching selections and any exception return true. For
	 * example, a coupon mapped to FREECHARGE with PAYTM selected is rejected.
	 */
	public boolean validateCouponPaymentOption(final Activity activity, final int paymentOptionSelected, final PromoCoupon promoCoupon){
		try {
			final int couponPaymentOption = getCouponPaymentOption(promoCoupon);
			if(couponPaymentOption == PaymentOption.PAYTM.getOrdinal() && PaymentOption.PAYTM.getOrdinal() != paymentOptionSelected
					|| (couponPaymentOption == PaymentOption.MOBIKWIK.getOrdinal() && PaymentOption.MOBIKWIK.getOrdinal() != paymentOptionSelected)
					|| (couponPaymentOption == PaymentOption.FREECHARGE.getOrdinal() && PaymentOption.FREECHARGE.getOrdinal() != paymentOptionSelected)){

				View.OnClickListener option1Click = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openPaymentOptionScreen(activity, couponPaymentOption);
					}
				};

				// The Cancel button has no action of its own; only OK leads anywhere.
				View.OnClickListener option2Click = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				};

				// A linked wallet only needs selecting, so a plain message is shown. An unlinked
				// one gets OK and Cancel, where OK runs openPaymentOptionScreen for the coupon's
				// wallet.
				if(couponPaymentOption == PaymentOption.PAYTM.getOrdinal()){
					if(Data.userData.getPaytmEnabled() == 1) {
						DialogPopup.showMessageDialog(activity, "", activity.getResources().getString(R.string.paytm_coupon_selected_but_paytm_option_not_selected));
					} else{
						DialogPopup.showTwoButtonDialog(activity, "", activity.getResources().getString(R.string.paytm_coupon_selected_but_paytm_not_added),
							activity.getResources().getString(R.string.ok), activity.getResources().getString(R.string.cancel),
							option1Click, option2Click, true, false);
					}
				}
				else if(couponPaymentOption == PaymentOption.MOBIKWIK.getOrdinal()){
					if(Data.userData.getMobikwikEnabled() == 1) {
						DialogPopup.showMessageDialog(activity, "", activity.getResources().getString(R.string.mobikwik_coupon_selected_but_mobikwik_option_not_selected));
					} else{
						DialogPopup.showTwoButtonDialog(activity, "", activity.getResources().getString(R.string.mobikwik_coupon_selected_but_mobikwik_not_added),
							activity.getResources().getString(R.string.ok), activity.getResources().getString(R.string.cancel),
							option1Click, option2Click, true, false);
					}
				}
				else if(couponPaymentOption == PaymentOption.FREECHARGE.getOrdinal()){
					if(Data.userData.getFreeChargeEnabled() == 1) {
						DialogPopup.showMessageDialog(activity, "", activity.getResources().getString(R.string.freecharge_coupon_selected_but_freecharge_option_not_selected));
					} else{
						DialogPopup.showTwoButtonDialog(activity, "", activity.getResources().getString(R.string.freecharge_coupon_selected_but_freecharge_not_added),
								activity.getResources().getString(R.string.ok), activity.getResources().getString(R.string.cancel),
								option1Click, option2Click, true, false);
					}
				}
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Routes to a setup screen. MIVEVEX_PAY with pay data but no VPA opens MainActivity with
	 * "go_back" set to 1, and a wallet opens PaymentActivity on ADD_WALLET. Other options, and
	 * MIVEVEX_PAY with null pay data or a VPA, start nothing.
	 */
	public void openPaymentOptionScreen(final Activity activity, final int paymentOption){
		try {
			if(paymentOption == PaymentOption.MIVEVEX_PAY.getOrdinal() &&
				Data.getPayData() != null && Data.getPayData().getPay().getHasVpa() == 0){
				Intent intent = new Intent(activity, MainActivity.class);
				intent.putExtra("go_back", 1);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
			}
			else if(paymentOption == PaymentOption.PAYTM.getOrdinal()
					|| paymentOption == PaymentOption.MOBIKWIK.getOrdinal()
					|| paymentOption == PaymentOption.FREECHARGE.getOrdinal()){
				// The check covers all three wallets, not only the requested one. Nothing launches
				// only when every wallet is linked, so a linked PAYTM still opens ADD_WALLET while
				// MOBIKWIK is unlinked.
				if(Data.userData.getPaytmEnabled() == 1 && Data.userData.getMobikwikEnabled() == 1 && Data.userData.getFreeChargeEnabled() == 1){
				} else {
					Intent intent = new Intent(activity, PaymentActivity.class);
					intent.putExtra("paymentActivityPath", PaymentActivityPath.ADD_WALLET.getOrdinal());
					intent.putExtra("wallet_type", paymentOption);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the config list from "payment_mode_config_data". Each entry needs "name" and
	 * "enabled"; a missing one throws, leaving the list with the entries parsed so far and
	 * skipping the cash move. If the array itself is missing, the throw comes before the new list
	 * is made, so the previous list is kept.
	 */
	public void parsePaymentModeConfigs(JSONObject jObj) {
        try{
			int cashType = -1;
            JSONArray jPaymentModeConfigs = jObj.getJSONArray("payment_mode_config_data");
            paymentModeConfigs = new ArrayList<>();
            for(int i=0; i<jPaymentModeConfigs.length(); i++){
                JSONObject jPaymentModeConfig = jPaymentModeConfigs.getJSONObject(i);
				PaymentModeConfigData paymentModeConfigData = new PaymentModeConfigData(
					jPaymentModeConfig.getString("name"),
					jPaymentModeConfig.getInt("enabled"),
					jPaymentModeConfig.optString("offer_text", null),
					jPaymentModeConfig.optString("display_name", null),
					jPaymentModeConfig.optString("upi_handle", null),
					jPaymentModeConfig.optString("mivevex_vpa_handle", null),
					jPaymentModeConfig.optString("upi_cashback_value", ""),
					jPaymentModeConfig.optJSONArray("cards_data"),
					jPaymentModeConfig.optJSONArray("corporates"));
				// Remembers the position of the CASH entry; if there are several, the last one
				// wins.
				if(paymentModeConfigData.getPaymentOption() == PaymentOption.CASH.getOrdinal()){
					cashType = i;
				}
                paymentModeConfigs.add(paymentModeConfigData);
            }

            // With the "cash_above_all_wallets" preference at 1, cash moves to the front. For
            // example, [PAYTM, CASH, MPESA] becomes [CASH, PAYTM, MPESA], which also makes cash
            // the first candidate in getDefaultPaymentOption.
            if(cashType > -1 && Prefs.getInstance(context).getInt("cash_above_all_wallets", 0) == 1){
                paymentModeConfigs.add(0, paymentModeConfigs.remove(cashType));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Sums each config's enabled flag, so enabled values 1, 0, 1 give 2; a null list throws, is
	 * caught, and gives 0.
	 */
	public int getTotalBalance(){
		int balance = 0;
		try {
			for(int i=0;i<paymentModeConfigs.size();i++){
				balance += paymentModeConfigs.get(i).getEnabled();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return balance;
	}


	/**
	 * Replaces existing entries with fresh ones parsed from the same key, keeping list order; a
	 * missing or empty array changes nothing.
	 */
	public void updatePaymentModeConfigs(JSONObject jObj) {
		try {
			if (!jObj.has("payment_mode_config_data")) {
				return;
			}
			JSONArray jPaymentModeConfigs = jObj.getJSONArray("payment_mode_config_data");
			if (jPaymentModeConfigs.length() == 0) {
				return;
			}
			for (int i = 0; i < jPaymentModeConfigs.length(); i++) {
				JSONObject jPaymentModeConfig = jPaymentModeConfigs.getJSONObject(i);

				PaymentModeConfigData tempPaymentModeConfigData = new PaymentModeConfigData(
						jPaymentModeConfig.getString("name"),
						jPaymentModeConfig.getInt("enabled"),
						jPaymentModeConfig.optString("offer_text", null),
						jPaymentModeConfig.optString("display_name", null),
						jPaymentModeConfig.optString("upi_handle", null),
						jPaymentModeConfig.optString("mivevex_vpa_handle", null),
						jPaymentModeConfig.optString("upi_cashback_value", ""),
						jPaymentModeConfig.optJSONArray("cards_data"),
						jPaymentModeConfig.optJSONArray("corporates"));

				// Matching depends on PaymentModeConfigData.equals. An entry with no match is
				// dropped rather than appended, and a list that is still null throws, is caught,
				// and stays null.
				int index = paymentModeConfigs.indexOf(tempPaymentModeConfigData);
				if (index > -1) {
					paymentModeConfigs.set(paymentModeConfigs.indexOf(tempPaymentModeConfigData), tempPaymentModeConfigData);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always leaves a non-null list, empty for null input. The first config with a non-empty UPI
	 * handle also copies that handle into Data.userData, when user data exists.
	 */
	public void setGatewayModeConfigs(List<PaymentGatewayModeConfig> gatewayModeConfigs) {
		this.gatewayModeConfigs = new ArrayList<>();
		if (gatewayModeConfigs != null) {
			this.gatewayModeConfigs.addAll(gatewayModeConfigs);
            for(PaymentGatewayModeConfig pc: gatewayModeConfigs){
                if(pc!=null && Data.userData!=null && !TextUtils.isEmpty(pc.getUpiHandle())){
                    Data.userData.setUpiHandle(pc.getUpiHandle());
                    break;
                }
            }
		}
	}

	/**
	 * A null option means none was given, so the default from getDefaultPaymentOption is stored; a
	 * given value is stored unchecked.
	 */
	public void updatePickupPaymentOption(Integer paymentOption) {
		try {
			Data.rideData.setPaymentOption(paymentOption == null ? getDefaultPaymentOption().getOrdinal() : paymentOption);
			Log.logError("pickupPaymentOption", ">" + Data.rideData.getPaymentOption());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks the first enabled config, in list order, that can be used now, and falls back to CASH.
	 * Wallets need a link and a balance of at least zero, and MIVEVEX_PAY needs a VPA. RAZOR_PAY,
	 * UPI_RAZOR_PAY, ICICI_UPI, MPESA, CASH and POS entries qualify outright, while enabled
	 * entries of other types, such as CORPORATE, are passed over.
	 */
	public PaymentOption getDefaultPaymentOption() {
		PaymentOption defaultPaymentOption = PaymentOption.CASH;
		try {
            PaymentModeConfigData defaultConfigData = null;
			for (PaymentModeConfigData configData :getPaymentModeConfigs()) {
				if (configData.getEnabled() == 1) {
					if ((configData.getPaymentOption() == PaymentOption.PAYTM.getOrdinal() && Data.userData.getPaytmEnabled() == 1 && Data.userData.getPaytmBalance() >= 0)
							|| (configData.getPaymentOption() == PaymentOption.MOBIKWIK.getOrdinal() && Data.userData.getMobikwikEnabled() == 1 && Data.userData.getMobikwikBalance() >= 0)
							|| (configData.getPaymentOption() == PaymentOption.FREECHARGE.getOrdinal() && Data.userData.getFreeChargeEnabled() == 1 && Data.userData.getFreeChargeBalance() >= 0)
							|| (configData.getPaymentOption() == PaymentOption.MIVEVEX_PAY.getOrdinal() && Data.getPayData() != null && Data.getPayData().getPay().getHasVpa() == 1)
							|| (configData.getPaymentOption() == PaymentOption.RAZOR_PAY.getOrdinal())
							|| (configData.getPaymentOption() == PaymentOption.UPI_RAZOR_PAY.getOrdinal())
							|| (configData.getPaymentOption() == PaymentOption.ICICI_UPI.getOrdinal())
							|| (configData.getPaymentOption() == PaymentOption.MPESA.getOrdinal())
							|| (configData.getPaymentOption() == PaymentOption.CASH.getOrdinal())
							|| (configData.getPaymentOption() == PaymentOption.POS.getOrdinal())) {
						defaultConfigData = configData;
						break;
                    } else if (configData.getPaymentOption() == PaymentOption.STRIPE_CARDS.getOrdinal()
							|| configData.getPaymentOption() == PaymentOption.ACCEPT_CARD.getOrdinal()
							|| configData.getPaymentOption() == PaymentOption.PAY_STACK_CARD.getOrdinal()) {
                        // Card options qualify even without cards. For STRIPE_CARDS with no card
                        // chosen, the first card's id is saved as the selection; when that card
                        // list is null or empty, the exception ends the search and CASH is
                        // returned.
                        if (configData.getPaymentOption() == PaymentOption.STRIPE_CARDS.getOrdinal() &&
								Prefs.getInstance(context).getString("selected_stripe_card", "0").equalsIgnoreCase("0")) {
                            Prefs.getInstance(context).putString("selected_stripe_card", configData.getCardsData().get(0).getCardId());
                        }
                        defaultConfigData = configData;
                        break;
                    }
				}
			}
			// With no qualifying entry, or with a null list whose exception was caught, CASH
			// stands.
			if (defaultConfigData != null) {
				// For the rides client, a MIVEVEX_PAY or ICICI_UPI default is replaced with cash.
				if (Config.getCurrentClientId(context).equalsIgnoreCase(Config.getAutosClientId())
						&& (defaultConfigData.getPaymentOption() == PaymentOption.MIVEVEX_PAY.getOrdinal() || defaultConfigData.getPaymentOption() == PaymentOption.ICICI_UPI.getOrdinal())) {
					defaultPaymentOption = PaymentOption.CASH;
				} else {
					defaultPaymentOption = toPaymentOption(defaultConfigData.getPaymentOption());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultPaymentOption;
	}

	/**
	 * Swaps ICICI_UPI for the first enabled, linked wallet with a balance of zero or more, in list
	 * order, or else CASH; any other option comes back unchanged. For example, ICICI_UPI with
	 * configs [CASH, MOBIKWIK], MOBIKWIK's config enabled and the wallet linked at balance 0,
	 * resolves to MOBIKWIK.
	 */
	public int resolveIciciUpiOption(int paymentOption) {
		if (paymentOption == PaymentOption.ICICI_UPI.getOrdinal()) {
			PaymentModeConfigData defaultConfigData = null;
			try {
				for (PaymentModeConfigData configData : getPaymentModeConfigs()) {
					if (configData.getEnabled() == 1) {
						if ((configData.getPaymentOption() == PaymentOption.PAYTM.getOrdinal() && Data.userData.getPaytmEnabled() == 1 && Data.userData.getPaytmBalance() >= 0)
								|| (configData.getPaymentOption() == PaymentOption.MOBIKWIK.getOrdinal() && Data.userData.getMobikwikEnabled() == 1 && Data.userData.getMobikwikBalance() >= 0)
								|| (configData.getPaymentOption() == PaymentOption.FREECHARGE.getOrdinal() && Data.userData.getFreeChargeEnabled() == 1 && Data.userData.getFreeChargeBalance() >= 0)) {
							defaultConfigData = configData;
							break;
						}
					}
				}
				if (defaultConfigData != null) {
					return defaultConfigData.getPaymentOption();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return PaymentOption.CASH.getOrdinal();
		} else {
			return paymentOption;
		}
	}

	/**
	 * Maps an ordinal back to its constant by comparison; a value matching none of the checks,
	 * CASH's own ordinal among them, ends at CASH.
	 */
	public PaymentOption toPaymentOption(int paymentOption) {
		if (PaymentOption.PAYTM.getOrdinal() == paymentOption) {
			return PaymentOption.PAYTM;
		}
		if (PaymentOption.MOBIKWIK.getOrdinal() == paymentOption) {
			return PaymentOption.MOBIKWIK;
		}
		if (PaymentOption.FREECHARGE.getOrdinal() == paymentOption) {
			return PaymentOption.FREECHARGE;
		}
		if (PaymentOption.MIVEVEX_PAY.getOrdinal() == paymentOption) {
			return PaymentOption.MIVEVEX_PAY;
		}
		if (PaymentOption.RAZOR_PAY.getOrdinal() == paymentOption) {
			return PaymentOption.RAZOR_PAY;
		}
		if (PaymentOption.UPI_RAZOR_PAY.getOrdinal() == paymentOption) {
			return PaymentOption.UPI_RAZOR_PAY;
		}
		if (PaymentOption.ICICI_UPI.getOrdinal() == paymentOption) {
			return PaymentOption.ICICI_UPI;
		}
		if (PaymentOption.MPESA.getOrdinal() == paymentOption) {
			return PaymentOption.MPESA;
		}
		if (PaymentOption.STRIPE_CARDS.getOrdinal() == paymentOption) {
			return PaymentOption.STRIPE_CARDS;
		}
		if (PaymentOption.ACCEPT_CARD.getOrdinal() == paymentOption) {
			return PaymentOption.ACCEPT_CARD;
		}
		if (PaymentOption.PAY_STACK_CARD.getOrdinal() == paymentOption) {
			return PaymentOption.PAY_STACK_CARD;
		}

		if (PaymentOption.CORPORATE.getOrdinal() == paymentOption) {
			return PaymentOption.CORPORATE;
		}
		if (PaymentOption.POS.getOrdinal() == paymentOption) {
			return PaymentOption.POS;
		}
		return PaymentOption.CASH;
	}

	/**
	 * Reports a usable option through callback.onPaymentOptionSelected. When the option needs
	 * setup, it starts that screen and calls callback.onWalletAdd instead; in the remaining cases
	 * it only shows a dialog. Wallets split four ways: linked with a positive balance, linked with
	 * a negative balance, linked at zero, and unlinked.
	 */
	public void selectPaymentOption(final Activity activity, final PaymentOption paymentOption, final CallbackPaymentOptionSelector callback) {
		try{
			if(paymentOption == PaymentOption.PAYTM){
				if(Data.userData.getPaytmEnabled()==1 && Data.userData.getPaytmBalance()>0){
					callback.onPaymentOptionSelected(PaymentOption.PAYTM);
				}
				else if(Data.userData.getPaytmEnabled()==1 && Data.userData.getPaytmBalance() < 0){
					// A negative balance only informs: both buttons are no-ops and nothing is
					// reported to the callback.
					new WalletSelectionErrorDialog(activity, new WalletSelectionErrorDialog.Callback() {

						@Override
						public void onNegativeClick() {

						}

						@Override
						public void onPositiveClick() {

						}
					}).show(activity.getResources().getString(R.string.paytm_error_case_select_cash), true, null);
				}
				else if(Data.userData.getPaytmEnabled()==1){
					new WalletSelectionErrorDialog(activity, new WalletSelectionErrorDialog.Callback() {
						@Override
						public void onNegativeClick() {
							try{
								// Declining falls back to CASH only when the user has no other
								// linked wallet and no MIVEVEX_PAY VPA; otherwise the callback
								// hears nothing.
								if(Data.userData.getMobikwikEnabled()!=1 && Data.userData.getFreeChargeEnabled()!=1
										&& (Data.getPayData()==null || Data.getPayData().getPay().getHasVpa()!=1)) {
									callback.onPaymentOptionSelected(PaymentOption.CASH);
								}
							} catch(Exception e){
								e.printStackTrace();
							}
						}

						@Override
						public void onPositiveClick() {
							try{
								Intent intent = new Intent(activity, PaymentActivity.class);
								intent.putExtra("paymentActivityPath", PaymentActivityPath.WALLET_ADD_MONEY.getOrdinal());
								// The recharge amount is prefilled from the callback, and
								// onWalletAdd fires right after the screen starts.
								intent.putExtra("payment_recharge_value", callback.getAmountToPrefill());
								intent.putExtra("wallet_type", PaymentOption.PAYTM.getOrdinal());
								activity.startActivity(intent);
								activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
								callback.onWalletAdd(PaymentOption.PAYTM);
							} catch(Exception e){
								e.printStackTrace();
							}
						}
					}).show(activity.getResources().getString(R.string.paytm_no_cash), false, null);
				}
				else {
					// For an unlinked wallet, openPaymentOptionScreen opens the add-wallet screen
					// unless all three wallets are linked, and onWalletAdd is called either way.
					MyApplication.getInstance().getWalletCore().openPaymentOptionScreen(activity, PaymentOption.PAYTM.getOrdinal());
					callback.onWalletAdd(PaymentOption.PAYTM);
				}
			}
			else if(paymentOption == PaymentOption.MOBIKWIK){
				if(Data.userData.getMobikwikEnabled()==1 && Data.userData.getMobikwikBalance() > 0){
					callback.onPaymentOptionSelected(PaymentOption.MOBIKWIK);
				}
				else if(Data.userData.getMobikwikEnabled()==1 && Data.userData.getMobikwikBalance() < 0){
					// Same no-op negative-balance dialog as for PAYTM, with the MOBIKWIK message.
					new WalletSelectionErrorDialog(activity, new WalletSelectionErrorDialog.Callback() {

						@Override
						public void onNegativeClick() {

						}

						@Override
						public void onPositiveClick() {

						}
					}).show(activity.getResources().getString(R.string.mobikwik_error_select_cash), true, null);
				}
				else if(Data.userData.getMobikwikEnabled()==1){
					new WalletSelectionErrorDialog(activity, new WalletSelectionErrorDialog.Callback() {
						@Override
						public void onNegativeClick() {
							try{
								// Same fallback rule as the PAYTM branch, checking PAYTM,
								// FREECHARGE and the VPA.
								if(Data.userData.getPaytmEnabled()!=1 && Data.userData.getFreeChargeEnabled()!=1
										&& (Data.getPayData()==null || Data.getPayData().getPay().getHasVpa()!=1)) {
									callback.onPaymentOptionSelected(PaymentOption.CASH);
								}
							} catch(Exception e){
								e.printStackTrace();
							}
						}

						@Override
						public void onPositiveClick() {
							try{
								Intent intent = new Intent(activity, PaymentActivity.class);
								intent.putExtra("paymentActivityPath", PaymentActivityPath.WALLET_ADD_MONEY.getOrdinal());
								intent.putExtra("payment_recharge_value", callback.getAmountToPrefill());
								intent.putExtra("wallet_type", PaymentOption.MOBIKWIK.getOrdinal());
								activity.startActivity(intent);
								activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
								callback.onWalletAdd(PaymentOption.MOBIKWIK);
							} catch(Exception e){
								e.printStackTrace();
							}
						}
					}).show(activity.getResources().getString(R.string.mobikwik_no_cash), false, null);
				}
				else {
					MyApplication.getInstance().getWalletCore().openPaymentOptionScreen(activity, PaymentOption.MOBIKWIK.getOrdinal());
					callback.onWalletAdd(PaymentOption.MOBIKWIK);
				}
			}
			else if(paymentOption == PaymentOption.FREECHARGE){
				if(Data.userData.getFreeChargeEnabled()==1 && Data.userData.getFreeChargeBalance() > 0){
					callback.onPaymentOptionSelected(PaymentOption.FREECHARGE);
				}
				else if(Data.userData.getFreeChargeEnabled()==1 && Data.userData.getFreeChargeBalance() < 0){
					// Same no-op negative-balance dialog as for PAYTM, with the FREECHARGE
					// message.
					new WalletSelectionErrorDialog(activity, new WalletSelectionErrorDialog.Callback() {

						@Override
						public void onNegativeClick() {

						}

						@Override
						public void onPositiveClick() {

						}
					}).show(activity.getResources().getString(R.string.freecharge_error_case_select_cash), true, null);
				}
				else if(Data.userData.getFreeChargeEnabled()==1){
					new WalletSelectionErrorDialog(activity, new WalletSelectionErrorDialog.Callback() {
						@Override
						public void onNegativeClick() {
							try{
								// Here only the other two wallets are checked before falling back
								// to CASH.
								if(Data.userData.getPaytmEnabled()!=1 && Data.userData.getMobikwikEnabled()!=1) {
									callback.onPaymentOptionSelected(PaymentOption.CASH);
								}
							} catch(Exception e){
								e.printStackTrace();
							}
						}

						@Override
						public void onPositiveClick() {
							try{
								Intent intent = new Intent(activity, PaymentActivity.class);
								intent.putExtra("paymentActivityPath", PaymentActivityPath.WALLET_ADD_MONEY.getOrdinal());
								intent.putExtra("payment_recharge_value", callback.getAmountToPrefill());
								intent.putExtra("wallet_type", PaymentOption.FREECHARGE.getOrdinal());
								activity.startActivity(intent);
								activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
								callback.onWalletAdd(PaymentOption.FREECHARGE);
							} catch(Exception e){
								e.printStackTrace();
							}
						}
					}).show(activity.getResources().getString(R.string.freecharge_no_cash), false, null);
				}
				else {
					MyApplication.getInstance().getWalletCore().openPaymentOptionScreen(activity, PaymentOption.FREECHARGE.getOrdinal());
					callback.onWalletAdd(PaymentOption.FREECHARGE);
				}
			}
			else if(paymentOption == PaymentOption.MIVEVEX_PAY){
				if(Data.getPayData()!=null && Data.getPayData().getPay().getHasVpa()==1){
					callback.onPaymentOptionSelected(PaymentOption.MIVEVEX_PAY);
				}
				else {
					// openPaymentOptionScreen launches only when pay data exists without a VPA,
					// yet onWalletAdd is reported in every case.
					MyApplication.getInstance().getWalletCore().openPaymentOptionScreen(activity, PaymentOption.MIVEVEX_PAY.getOrdinal());
					callback.onWalletAdd(PaymentOption.MIVEVEX_PAY);
				}
			}
			else if (paymentOption == PaymentOption.STRIPE_CARDS
					|| paymentOption == PaymentOption.ACCEPT_CARD
					|| paymentOption == PaymentOption.PAY_STACK_CARD){
				// A card option with no parsed config returns without any callback.
				PaymentModeConfigData paymentModeConfigData = findPaymentModeConfig(paymentOption.getOrdinal());

				if (paymentModeConfigData == null) {
					return;
				}

				// STRIPE_CARDS always goes to the add-card screen. ACCEPT_CARD and PAY_STACK_CARD
				// go there only when no cards are saved, and are otherwise selected directly.
				if (paymentOption == PaymentOption.STRIPE_CARDS
						|| paymentModeConfigData.getCardsData() == null
						|| paymentModeConfigData.getCardsData().size() == 0) {
					try{
						openAddWalletScreen(activity, paymentOption.getOrdinal());
						callback.onWalletAdd(paymentOption);
					} catch(Exception e){
						e.printStackTrace();
					}
					return;
				}
				callback.onPaymentOptionSelected(paymentOption);
			}
			else{
				// CASH and every other option are selected with no further checks.
				callback.onPaymentOptionSelected(paymentOption);
			}
		} catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Swaps the card list of the STRIPE_CARDS config in place, so every holder of that config
	 * object sees it. Returns null when the configs are unparsed or no such entry exists.
	 */
	public PaymentModeConfigData updateStripeCards(ArrayList<StripeCardData> stripeCards) {
		if (paymentModeConfigs == null) {
			return null;
		}
		PaymentModeConfigData paymentModeConfigData = findPaymentModeConfig(PaymentOption.STRIPE_CARDS.getOrdinal());

		if (paymentModeConfigData == null) {
			return null;
		}
		paymentModeConfigData.setCardsData(stripeCards);
		return paymentModeConfigData;
	}

	/**
	 * Same as updateStripeCards, for the ACCEPT_CARD entry.
	 */
	public PaymentModeConfigData updateAcceptCards(ArrayList<StripeCardData> stripeCards) {
		if (paymentModeConfigs == null) {
			return null;
		}
		PaymentModeConfigData paymentModeConfigData = findPaymentModeConfig(PaymentOption.ACCEPT_CARD.getOrdinal());

		if (paymentModeConfigData == null) {
			return null;
		}
		paymentModeConfigData.setCardsData(stripeCards);
		return paymentModeConfigData;
	}

	/**
	 * Scans the whole list and keeps overwriting, so the last entry with this option is returned,
	 * or null when none matches. The list must already be parsed, or the loop throws.
	 */
	public PaymentModeConfigData findPaymentModeConfig(int paymentOption) {
		PaymentModeConfigData paymentModeConfigData = null;
		for (PaymentModeConfigData configData : paymentModeConfigs) {
			if (configData.getPaymentOption() == paymentOption) {
				paymentModeConfigData = configData;
			}
		}
		return paymentModeConfigData;
	}

	/**
	 * Builds a masked card number from twelve R.string.bullet strings and last4. The loop adds a
	 * space before i = 4 and i = 8, so the result is three groups of four bullets separated by
	 * spaces, then a space and last4.
	 */
	public static String formatCardNumber(Context context, String last4) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 12; i++) {
			if (i != 0 && (i % 4) == 0) {
				sb.append(" ");
			}
			sb.append(context.getString(R.string.bullet));
		}
		sb.append(" ");
		sb.append(last4);
		return sb.toString();
	}

	/**
	 * Resolves a brand name to a drawable through the Stripe library's Card.BRAND_RESOURCE_MAP. A
	 * null brand, a brand missing from the map, or one mapped to ic_unknown all give
	 * ic_card_default.
	 */
	public static int getCardBrandIcon(String brand) {
		String brandh = brand;
		if (brandh == null) {
			return R.drawable.ic_card_default;
		}
		// Renames "Amex" and "Mastercard" to the spellings the map uses as keys before the lookup.
		if (brandh.equals("Amex")) {
			brandh = "American Express";
		}
		if (brandh.equals("Mastercard")) {
			brandh = "MasterCard";
		}
		return Card.BRAND_RESOURCE_MAP.get(brandh) != null && Card.BRAND_RESOURCE_MAP.get(brandh) != R.drawable.ic_unknown
				? Card.BRAND_RESOURCE_MAP.get(brandh) : R.drawable.ic_card_default;

	}
	/**
	 * Fills a card row: the masked number from formatCardNumber goes into tvMaskedCard and the
	 * brand icon from getCardBrandIcon into ivLogoCard.
	 */
	public static void showCardDetails(Context context, StripeCardData cardData, TextView tvMaskedCard, ImageView ivLogoCard) {
		tvMaskedCard.setText(formatCardNumber(context, cardData.getLast4()));
		ivLogoCard.setImageResource(getCardBrandIcon(cardData.getBrand()));
	}

}
