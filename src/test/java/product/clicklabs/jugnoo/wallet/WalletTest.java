/*
 * Drives the wallet, card and membership screens end to end under Robolectric, against a stub
 * server that each test starts fresh. A test signs in by storing TOKEN and launches the splash
 * screen. It then reaches a screen through the side menu or through an intent it builds, and
 * checks views, dialogs and the app's wallet state. Server data is edited through server.state
 * before launch, so the app's fetches return the edited data. PaymentGateway.approveRequests
 * decides whether provider calls succeed, and it is reset to refusal around every test.
 */
package product.clicklabs.jugnoo.wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mivevex.billing.PaymentGateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import apphost.AppHost;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import product.clicklabs.jugnoo.Data;
import com.mimevo.home.CallbackPaymentOptionSelector;

import org.json.JSONObject;

import product.clicklabs.jugnoo.MivevexStarActivity;
import product.clicklabs.jugnoo.MivevexStarSubscribedActivity;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.mivevex.datastructure.CouponInfo;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.wallet.fragments.AddWalletFragment;
import product.clicklabs.jugnoo.wallet.fragments.WalletFragment;
import product.clicklabs.jugnoo.wallet.fragments.WalletRechargeFragment;
import product.clicklabs.jugnoo.wallet.fragments.WalletTransactionsFragment;
import product.clicklabs.jugnoo.wallet.models.PaymentActivityPath;
import product.clicklabs.jugnoo.datastructure.MenuInfoTags;
import product.clicklabs.jugnoo.home.adapters.MenuAdapter;
import production.robbet.customer.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	/**
	 * The access token stored for sign-in. The same value finds the server's user through
	 * server.state.userByToken, so edits made there reach the signed-in account.
	 */
	private static final String TOKEN = "5e1f9c2a7d3b4e6f8a0b1c2d3e4f5a6b";

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
		// The field is static, so a value left by an earlier test in the same JVM would carry
		// over. Setting it to false makes provider requests fail unless a test turns them on.
		PaymentGateway.approveRequests = false;
	}

	@After
	public void tearDown() {
		// Reset again so an approving test cannot leak approvals into the next one.
		PaymentGateway.approveRequests = false;
		server.stop();
	}

	/**
	 * From the start to the ride home, then the side menu's navigation for the tag (the call a
	 * menu row's tap makes).
	 */
	private Activity openFromSideMenu(MenuInfoTags tag) {
		// The token must be stored before launch, so the splash screen starts signed in and
		// reaches the ride home.
		AppHost.storeAccessToken(RuntimeEnvironment.getApplication(), TOKEN);
		Activity home = AppHost.launch(SplashNewActivity.class);
		// The location passed is the app's current Data coordinates, as a real menu tap would
		// send.
		MenuAdapter.navigate(tag.getTag(), home, new LatLng(Data.latitude, Data.longitude));
		// navigate only starts an activity, and Robolectric records that intent instead of
		// launching it. The intent is read back here and built by follow.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertNotNull(next);
		return follow(next);
	}

	/**
	 * Builds the activity named by the intent's component and runs it through setup(), so it is
	 * created, started and resumed with that intent, then settles pending work. A class that
	 * cannot be loaded is rethrown unchecked, so callers need no throws clause.
	 */
	private Activity follow(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			AppHost.settle(activity);
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static View findViewWithText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findViewWithText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Reads a TextView's text by id. A missing id throws a NullPointerException and a view that is
	 * not a TextView throws a ClassCastException; either fails the test.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the message of the most recent AlertDialog. The null check turns "no dialog shown"
	 * into an assertion failure instead of a crash inside shadowOf. Tests call it twice, once for
	 * the failure message, and both calls read the same dialog.
	 */
	private static String latestDialogMessage() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(dialog);
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void sideMenuWalletShowsTheServersBalances() {
		Activity wallet = openFromSideMenu(MenuInfoTags.WALLET);
		assertTrue(wallet instanceof PaymentActivity);
		// Formatting is stripped to digits and dots, then a trailing dot with zeros is dropped.
		// "250.00" becomes "250", while "250.50" would stay as it is.
		assertEquals("250", text(wallet, R.id.textViewMivevexCashBalanceValue).replaceAll("[^0-9.]", "").replaceAll("\\.0*$", ""));
		assertTrue(text(wallet, R.id.textViewPaytmBalanceValue), text(wallet, R.id.textViewPaytmBalanceValue).contains("120.5"));
	}

	private Activity openWallet() {
		return openFromSideMenu(MenuInfoTags.WALLET);
	}

	private static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	/**
	 * performClick returns true only when a click listener ran. A tap on a view with no listener
	 * therefore fails here instead of doing nothing, and the activity is settled afterwards.
	 */
	private static void tap(Activity activity, int id) {
		assertTrue(activity.findViewById(id).performClick());
		AppHost.settle(activity);
	}

	/**
	 * RecyclerView binds view holders only for rows that are laid out, so the list is measured and
	 * laid out at a fixed 720x1280 first. A position that does not fit still returns null.
	 */
	private static RecyclerView.ViewHolder row(Activity activity, int recyclerId, int position) {
		RecyclerView list = (RecyclerView) activity.findViewById(recyclerId);
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1280);
		return list.findViewHolderForAdapterPosition(position);
	}

	@Test
	public void transactionHistoryListsTheServersRows() {
		Activity wallet = openWallet();
		tap(wallet, R.id.relativeLayoutWalletTransactions);
		String screen = AppHost.screenText(wallet);
		// All three server rows must show on screen, and the adapter count of 3 rules out extra
		// rows.
		assertTrue(screen, screen.contains("Cash added") && screen.contains("Ride payment") && screen.contains("Referral bonus"));
		assertEquals(3, ((RecyclerView) wallet.findViewById(R.id.recyclerViewWalletTransactions)).getAdapter().getItemCount());
	}

	@Test
	public void cashTopupIsRefusedAsUnpaid() {
		Activity wallet = openWallet();
		tap(wallet, R.id.relativeLayoutWallet);
		type(wallet, R.id.editTextValue, "100");
		// type sets the text without settling; this tap settles after the click.
		tap(wallet, R.id.buttonAction);
		assertTrue(latestDialogMessage(), latestDialogMessage().contains("nothing was charged"));
		// 250 is the seeded cash balance the wallet shows. It must be unchanged after the refusal.
		assertEquals(250d, Data.userData.getCashBalance(), 0.001);
	}

	@Test
	public void topupOffForTheUserShowsTheServersMessage() {
		// The stored user is edited before launch, so the wallet's fetch reports top-up as off,
		// with this message.
		JsonObject user = server.state.userByToken(TOKEN);
		user.addProperty("wallet_topup_enabled", 0);
		user.addProperty("topup_disabled_message", "Top-up is paused in your city.");
		Activity wallet = openWallet();
		tap(wallet, R.id.relativeLayoutWallet);
		assertEquals("Top-up is paused in your city.", latestDialogMessage());
	}

	@Test
	public void topupAmountMustBePositive() {
		Activity wallet = openWallet();
		tap(wallet, R.id.relativeLayoutWallet);
		// Zero is refused locally with the app's own string, before any request is made.
		type(wallet, R.id.editTextValue, "0");
		tap(wallet, R.id.buttonAction);
		assertEquals(wallet.getString(R.string.enter_valid_amount), latestDialogMessage());
	}

	@Test
	public void linkingAWalletIsRefusedByTheProvider() {
		// Removing the balance key from every seeded wallet entry makes the app treat the wallet
		// as unlinked.
		for (JsonElement wallet : server.state.seed.getAsJsonArray("wallets")) {
			wallet.getAsJsonObject().remove("paytm_balance");
		}
		Activity wallet = openWallet();
		assertEquals(wallet.getString(R.string.nl_add_paytm_wallet), text(wallet, R.id.textViewPaytmBalance));
		tap(wallet, R.id.relativeLayoutPaytm);
		// The add screen is found by its class-name tag. If the fragment is missing, getView
		// throws.
		View addWallet = ((PaymentActivity) wallet).getSupportFragmentManager().findFragmentByTag(AddWalletFragment.class.getName()).getView();
		assertEquals("Link your Paytm wallet with its phone number.", ((TextView) addWallet.findViewById(R.id.textViewBalance)).getText().toString());
		tap(wallet, R.id.buttonAction);
		assertTrue(latestDialogMessage(), latestDialogMessage().contains("did not complete the link"));
	}

	@Test
	public void rechargeOfALinkedWalletIsRefusedAsUnpaid() {
		Activity wallet = openWallet();
		// The seeded balance is left in place, so the same row opens the recharge fragment instead
		// of the add one.
		tap(wallet, R.id.relativeLayoutPaytm);
		assertTrue(((PaymentActivity) wallet).getSupportFragmentManager().findFragmentByTag(WalletRechargeFragment.class.getName()).isVisible());
		type(wallet, R.id.editTextValue, "50");
		tap(wallet, R.id.buttonAction);
		assertTrue(latestDialogMessage(), latestDialogMessage().contains("nothing was charged"));
	}

	@Test
	public void addCardChecksTheFormThenAsksTheCardProvider() {
		Activity wallet = openWallet();
		assertEquals(wallet.getString(R.string.action_add_card_stripe), text(wallet, R.id.textViewCardsStripe));
		tap(wallet, R.id.relativeLayoutStripe);
		// This number differs from the one accepted below only in its last digit. It is turned
		// away locally with card_details_invalid, before any provider call.
		type(wallet, R.id.edt_card_number, "4242 4242 4242 4241");
		type(wallet, R.id.edt_date, "12/30");
		type(wallet, R.id.edt_cvv, "123");
		tap(wallet, R.id.btn_add_card);
		assertEquals(wallet.getString(R.string.card_details_invalid), latestDialogMessage());

		// Only the number changes, and the date and CVV keep their values. The corrected number
		// passes the local check and reaches the provider, which refuses it.
		type(wallet, R.id.edt_card_number, "4242 4242 4242 4242");
		tap(wallet, R.id.btn_add_card);
		assertTrue(latestDialogMessage(), latestDialogMessage().startsWith("Card did not complete the save card"));
		// After the refusal, the STRIPE_CARDS config holds no cards.
		assertEquals(0, MyApplication.getInstance().getWalletCore().findPaymentModeConfig(PaymentOption.STRIPE_CARDS.getOrdinal()).getCardsData().size());
	}

	@Test
	public void savedCardShowsInTheListAndCanBeDeleted() {
		PaymentGateway.approveRequests = true;
		Activity wallet = openWallet();
		tap(wallet, R.id.relativeLayoutStripe);
		type(wallet, R.id.edt_card_number, "4242 4242 4242 4242");
		type(wallet, R.id.edt_date, "12/30");
		type(wallet, R.id.edt_cvv, "123");
		tap(wallet, R.id.btn_add_card);
		assertEquals(wallet.getString(R.string.card_added_successfully), latestDialogMessage());
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The success dialog is closed with its positive button, and settling lets the screen
		// refresh so the label becomes view_cards.
		AppHost.settle(wallet);
		assertEquals(wallet.getString(R.string.view_cards), text(wallet, R.id.textViewCardsStripe));

		wallet.findViewById(R.id.relativeLayoutStripe).setEnabled(true);
		tap(wallet, R.id.relativeLayoutStripe);
		// Row 0 is the card just saved, which is the only one in the list.
		RecyclerView.ViewHolder card = row(wallet, R.id.cards_view_recycler, 0);
		assertTrue(((TextView) card.itemView.findViewById(R.id.tv_card)).getText().toString().contains("4242"));
		card.itemView.findViewById(R.id.delete).performClick();
		AppHost.settle(wallet);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Delete asks for confirmation. Settling after the confirm lets the delete request finish
		// before the message and the config are checked.
		AppHost.settle(wallet);
		assertEquals(wallet.getString(R.string.card_removed), latestDialogMessage());
		assertEquals(0, MyApplication.getInstance().getWalletCore().findPaymentModeConfig(PaymentOption.STRIPE_CARDS.getOrdinal()).getCardsData().size());
	}

	@Test
	public void payStackCardStartIsRefusedByTheServer() {
		// The app signs in and launches first, so a session exists before PaymentActivity is built
		// directly.
		AppHost.storeAccessToken(RuntimeEnvironment.getApplication(), TOKEN);
		AppHost.launch(SplashNewActivity.class);
		// The extras select the add-wallet path for PAY_STACK_CARD. These are the same keys that
		// selectPaymentOption is checked to send further down.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
				.putExtra("paymentActivityPath", PaymentActivityPath.ADD_WALLET.getOrdinal())
				.putExtra("wallet_type", PaymentOption.PAY_STACK_CARD.getOrdinal());
		follow(intent);
		assertTrue(latestDialogMessage(), latestDialogMessage().contains("PayStack did not start adding the card"));
	}

	@Test
	public void notificationLinkOpensTheTransactionsDirectly() {
		AppHost.storeAccessToken(RuntimeEnvironment.getApplication(), TOKEN);
		AppHost.launch(SplashNewActivity.class);
		// The WALLET path with wallet_transactions set to 1 opens the transaction list directly.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
				.putExtra("paymentActivityPath", PaymentActivityPath.WALLET.getOrdinal())
				.putExtra("wallet_transactions", 1);
		PaymentActivity payment = (PaymentActivity) follow(intent);
		assertNotNull(payment.getSupportFragmentManager().findFragmentByTag(WalletTransactionsFragment.class.getName()));
		assertEquals(null, payment.getSupportFragmentManager().findFragmentByTag(WalletFragment.class.getName()));
		// Nothing sits below the transactions screen on this path, so Back finishes the activity.
		payment.onBackPressed();
		assertTrue(payment.isFinishing());
	}

	@Test
	public void membershipPlansThenCheckoutOfThePickedPlan() {
		Activity star = openFromSideMenu(MenuInfoTags.MIVEVEX_STAR);
		assertTrue(star instanceof MivevexStarActivity);
		assertEquals("99", text(star, R.id.tvAmount1));
		assertEquals("899", text(star, R.id.tvAmount2));
		assertEquals("12 months", text(star, R.id.tvPeriod2));
		// The second plan, 12 months for 899, is picked before Join Now, so checkout shows that
		// plan.
		tap(star, R.id.rlPlan2);
		tap(star, R.id.bJoinNow);
		assertEquals("Star yearly", text(star, R.id.tvCheckoutTitle));
		assertEquals("899", text(star, R.id.tvCheckoutAmount));
		// Payment is refused because approveRequests is false, and both the status text and a
		// dialog report it.
		tap(star, R.id.bCheckoutPay);
		assertEquals(star.getString(R.string.checkout_payment_not_completed), text(star, R.id.tvCheckoutStatus));
		assertTrue(latestDialogMessage(), latestDialogMessage().startsWith("Razorpay did not complete the checkout payment"));
		// Back leaves checkout and shows the plan list again.
		star.onBackPressed();
		assertTrue(star.findViewById(R.id.bJoinNow).isShown());
	}

	/**
	 * Signs in from the start and opens the wallet, whose balance refresh gives the linked
	 * wallets and their balances the wallet rules of a ride rely on.
	 */
	private Activity signedInWallet() {
		Activity wallet = openWallet();
		// This check confirms the wallet's balance refresh has filled Data.userData before callers
		// use it.
		assertEquals(1, Data.userData.getPaytmEnabled());
		return wallet;
	}

	@Test
	public void validationBeforeARideNeedsMoneyOrASavedCard() throws Exception {
		Activity home = signedInWallet();
		WalletCore walletCore = MyApplication.getInstance().getWalletCore();
		// CASH passes, PAYTM passes with its seeded positive balance, and STRIPE_CARDS fails
		// because no card is saved.
		assertTrue(walletCore.validateWalletBalance(home, PaymentOption.CASH.getOrdinal()));
		assertTrue(walletCore.validateWalletBalance(home, PaymentOption.PAYTM.getOrdinal()));
		assertEquals(false, walletCore.validateWalletBalance(home, PaymentOption.STRIPE_CARDS.getOrdinal()));
		// A balance of -20 makes PAYTM fail validation.
		Data.userData.setPaytmBalance(-20);
		assertEquals(false, walletCore.validateWalletBalance(home, PaymentOption.PAYTM.getOrdinal()));
		// a wallet that can't pay is not kept as the ride's option: cash takes its place
		Data.rideData.setPaymentOption(PaymentOption.PAYTM.getOrdinal());
		assertEquals(PaymentOption.CASH.getOrdinal(), Data.rideData.getPaymentOption());
	}

	@Test
	public void walletCouponNeedsItsWalletSelected() throws Exception {
		Activity home = signedInWallet();
		WalletCore walletCore = MyApplication.getInstance().getWalletCore();
		// Coupon 1 is expected to map to PAYTM. Coupon 2 maps to no wallet, so its check passes
		// with CASH.
		CouponInfo paytmCoupon = new CouponInfo(1, "Paytm cashback 20%");
		assertEquals(PaymentOption.PAYTM.getOrdinal(), walletCore.getCouponPaymentOption(paytmCoupon));
		// A PAYTM coupon with CASH selected fails and shows a dialog about the mismatch.
		assertEquals(false, walletCore.validateCouponPaymentOption(home, PaymentOption.CASH.getOrdinal(), paytmCoupon));
		assertEquals(home.getString(R.string.paytm_coupon_selected_but_paytm_option_not_selected), latestDialogMessage());
		assertTrue(walletCore.validateCouponPaymentOption(home, PaymentOption.PAYTM.getOrdinal(), paytmCoupon));
		assertTrue(walletCore.validateCouponPaymentOption(home, PaymentOption.CASH.getOrdinal(), new CouponInfo(2, "Flat 50 off")));
	}

	@Test
	public void defaultOptionIsTheFirstUsableModeInConfigOrder() throws Exception {
		signedInWallet();
		WalletCore walletCore = MyApplication.getInstance().getWalletCore();
		assertEquals(PaymentOption.CASH, walletCore.getDefaultPaymentOption());
		// The new config lists three enabled modes. The expected default skips the first entry and
		// takes PAYTM, the second.
		walletCore.parsePaymentModeConfigs(new JSONObject("{\"payment_mode_config_data\":["
				+ "{\"name\":\"mobikwik\",\"enabled\":1},{\"name\":\"paytm\",\"enabled\":1},{\"name\":\"cash\",\"enabled\":1}]}"));
		assertEquals(PaymentOption.PAYTM, walletCore.getDefaultPaymentOption());
		// The cast gives null the Integer type. With no option passed, the ride takes the default.
		walletCore.updatePickupPaymentOption((Integer) null);
		assertEquals(PaymentOption.PAYTM.getOrdinal(), Data.rideData.getPaymentOption());
	}

	@Test
	public void selectingAnOptionReportsItOrOpensLinking() throws Exception {
		Activity home = signedInWallet();
		// The anonymous callback can only write through effectively final captures, so results go
		// into array slots: 0 for a selection, 1 for an add request.
		final PaymentOption[] reported = new PaymentOption[2];
		CallbackPaymentOptionSelector callback = new CallbackPaymentOptionSelector() {
			@Override
			public void onPaymentOptionSelected(PaymentOption paymentOption) {
				reported[0] = paymentOption;
			}

			@Override
			public void onWalletAdd(PaymentOption paymentOption) {
				reported[1] = paymentOption;
			}

			// The remaining callback methods return neutral values, since the test reads only the
			// two reports.
			@Override
			public String getAmountToPrefill() {
				return "";
			}

			@Override
			public int getSelectedPaymentOption() {
				return 0;
			}

			@Override
			public void setSelectedPaymentOption(int paymentOption) {
			}

			@Override
			public boolean isRazorpayEnabled() {
				return false;
			}

			@Override
			public void refreshPaymentOptionViews() {
			}
		};
		MyApplication.getInstance().getWalletCore().selectPaymentOption(home, PaymentOption.PAYTM, callback);
		assertEquals(PaymentOption.PAYTM, reported[0]);
		// STRIPE_CARDS has no saved card, so selecting it asks to add one and starts
		// PaymentActivity.
		MyApplication.getInstance().getWalletCore().selectPaymentOption(home, PaymentOption.STRIPE_CARDS, callback);
		assertEquals(PaymentOption.STRIPE_CARDS, reported[1]);
		Intent next = shadowOf(home).getNextStartedActivity();
		// -1 stands for a missing extra, so an intent without these keys fails the check.
		assertEquals(PaymentActivityPath.ADD_WALLET.getOrdinal(), next.getIntExtra("paymentActivityPath", -1));
		assertEquals(PaymentOption.STRIPE_CARDS.getOrdinal(), next.getIntExtra("wallet_type", -1));
	}

	@Test
	public void aDeletedCardStaysDeletedAfterANewLaunch() {
		JsonObject card = new JsonObject();
		card.addProperty("card_id", "card_7");
		card.addProperty("last_4", "4242");
		// Only the mode named stripe_cards gets the card. Without that entry, row 0 would be null
		// and the test would fail on it.
		for (JsonElement mode : server.state.userByToken(TOKEN).getAsJsonArray("payment_mode_config_data")) {
			if (mode.getAsJsonObject().get("name").getAsString().equals("stripe_cards")) {
				mode.getAsJsonObject().getAsJsonArray("cards_data").add(card);
			}
		}
		Activity wallet = openWallet();
		tap(wallet, R.id.relativeLayoutStripe);
		row(wallet, R.id.cards_view_recycler, 0).itemView.findViewById(R.id.delete).performClick();
		AppHost.settle(wallet);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle(wallet);
		assertEquals(wallet.getString(R.string.card_removed), latestDialogMessage());
		// openWallet relaunches from the splash screen, so the label reflects the server's data
		// after the delete.
		wallet = openWallet();
		assertEquals(wallet.getString(R.string.action_add_card_stripe), text(wallet, R.id.textViewCardsStripe));
	}

	@Test
	public void aMemberOpensTheBenefitsScreen() {
		// The user is marked subscribed before launch, so the same menu tag routes to the
		// subscribed screen.
		server.state.userByToken(TOKEN).getAsJsonObject("subscription_data").addProperty("subscribed", 1);
		Activity star = openFromSideMenu(MenuInfoTags.MIVEVEX_STAR);
		assertTrue(star.getClass().getName(), star instanceof MivevexStarSubscribedActivity);
		String screen = AppHost.screenText(star);
		// The benefit text must be on screen while the lvStarBenefits list stays hidden.
		assertTrue(screen, screen.contains("10% off every ride") && !star.findViewById(R.id.lvStarBenefits).isShown());
		tap(star, R.id.btnUpgradeNow);
		assertEquals(MivevexStarActivity.class.getName(), shadowOf(star).getNextStartedActivity().getComponent().getClassName());
	}
}
