/*
 * Tests the bottom panel of the ride home, and the controls over it, from a launch that starts
 * logged in on the rides service. Setup starts the stub server, resets the stored service choice,
 * stores the access token and launches. Teardown undoes what a test can leave behind: the ride
 * timers, the static screen mode, the static applied coupon and the stored service choice. The
 * tests act through the ride options fragment, the panel's view pager and its pages, and the
 * dialogs these open. They then check the ride data the app holds, the labels, and, for a booked
 * ride, the server's ride and wallet.
 */
package product.clicklabs.jugnoo.home;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import apphost.AppHost;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.mivevex.FareEstimateActivity;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.home.fragments.RequestRideOptionsFragment;
import product.clicklabs.jugnoo.wallet.PaymentActivity;
import production.robbet.customer.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ride panel of the ride home, from the program's start: payment choice, the bottom panel's
 * wallet, fare and offers pages, coupons, the floating service switcher and back navigation.
 */
@RunWith(RobolectricTestRunner.class)
public class RidePanelTest {

	private StubServer server;
	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		// The order matters: the stored service choice and the token have to be in place before
		// the launch reads them.
		server = AppHost.startServer();
		openRidesNextTime();
		AppHost.storeAccessToken(RuntimeEnvironment.getApplication(), "5eb9b8803ddb490e808fc7d4099ff99c");
		home = (HomeActivity) AppHost.launch(SplashNewActivity.class);
	}

	@After
	public void tearDown() {
		// A test that reaches a ride leaves no ride timer running into the next test.
		AppHost.stopRideTimers(home);
		server.stop();
		// The next launch starts with no screen mode or applied coupon left, as a new process would.
		HomeActivity.passengerScreenMode = null;
		// The coupon sits in a private static field, so it is cleared by reflection. Without this
		// it would carry over into the next test's options.
		ReflectionHelpers.setStaticField(RequestRideOptionsFragment.class, "appliedCoupon", null);
		openRidesNextTime();
	}

	/**
	 * Prefs keeps its preferences across tests in one process; a switch to another service here
	 * must not make the next launch open that service.
	 */
	private static void openRidesNextTime() {
		Prefs.getInstance(RuntimeEnvironment.getApplication()).putString("last_opened_client_id", Config.getAutosClientId());
		// Sets the stored balance-check time to 600000 ms, that is ten minutes, before now.
		Prefs.getInstance(RuntimeEnvironment.getApplication()).putLong("checkBalanceLastTime", System.currentTimeMillis() - 600000L);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void paymentOptionDialogChoiceShowsOnThePanel() {
		View options = options().getView();
		openPanel();
		// Touching the payment row on the open panel opens the payment dialog, which is then the
		// latest dialog.
		AppHost.touch(home, options.findViewById(R.id.linearLayoutPaymentModeMS));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The modes the login's payment config enables, Paytm with its balance from the server.
		assertEquals("₹120.5", text(dialog.findViewById(R.id.textViewPaytmValue)));
		// The row of a payment mode that the config leaves off is not in the dialog at all.
		assertNull(dialog.findViewById(R.id.relativeLayoutMobikwik));
		// A label refresh keeps the dialog open.
		options().getPaymentOptionDialog().updateWalletLabels();
		assertTrue(dialog.isShowing());

		// Choosing the wallet closes the dialog without opening a new one. The choice then reaches
		// the ride data and both payment labels.
		AppHost.touch(home, dialog.findViewById(R.id.relativeLayoutPaytm));
		assertFalse(dialog.isShowing());
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertEquals(PaymentOption.PAYTM.getOrdinal(), Data.rideData.getPaymentOption());
		assertEquals("Paytm", text(options.findViewById(R.id.textViewPaymentModeValueMS)));
		assertEquals("Paytm", home.getSlidingBottomPanel().getPaymentTextView().getText().toString());
	}

	@Test
	// Real text sizes, so the screen lays out as on a device and touches land where it shows things.
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void panelRowsAndPagesTakeTheirTouchesAboveTheRequestBarAndTheRideBooksAndEndsWithThemFromTheOpenPanel() {
		AppHost.tick(home);
		// The drop is set first, by search, so that the later request has a destination.
		AppHost.touch(home, home.getString(R.string.enter_destination));
		((EditText) home.findViewById(R.id.editTextSearch)).setText("isbt");
		AppHost.tick(home);
		AppHost.touch(home, "ISBT Sector 43");
		// Closed, the panel shows its vehicle row above the request bar.
		AppHost.touch(home, "Mini");
		assertEquals("Mini", options().getSelectedRegion().getRegionName());
		openPanel();
		AppHost.touch(home, "Bike");
		// Child 0 of the tabs view is the strip holding the tab views. Tab 2 is offers and tab 0
		// is the wallet.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(0);
		AppHost.touch(home, tabs.getChildAt(2));
		AppHost.touch(home, "50% off your next ride Up to ₹75");
		assertEquals(501, options().getAppliedCoupon().getId());
		AppHost.touch(home, tabs.getChildAt(0));
		AppHost.touch(home, "Paytm wallet");
		// The card row starts the payment screen rather than changing the mode.
		AppHost.touch(home, "Add a card");
		assertEquals(PaymentActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// Requested from the open panel: the confirm step closes it, and its bar takes the touch.
		AppHost.touch(home, home.getString(R.string.request_ride));
		AppHost.touch(home, home.getString(R.string.confirm_pickup));
		// The confirm step collapses the panel, so the next touch lands on the bar under it.
		assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, home.getSlidingBottomPanel().getPanelLayout().getPanelState());
		AppHost.touch(home, home.getString(R.string.confirm_ride_request));
		com.google.gson.JsonObject ride = server.state.rides.get("1001");
		assertEquals("Bike", ride.get("region_name").getAsString());
		// The server's ride carries the vehicle, payment mode and coupon chosen on the panel.
		assertEquals(PaymentOption.PAYTM.getOrdinal(), ride.get("preferred_payment_mode").getAsInt());
		assertEquals(501, ride.get("coupon_to_apply").getAsInt());
		AppHost.pushTick(home);
		assertEquals(PassengerScreenMode.P_REQUEST_FINAL, HomeActivity.passengerScreenMode);

		// Arrived, in ride, ended: RIDE50 takes half the fare off, up to ₹75, and Paytm pays the rest.
		AppHost.pushTick(home);
		AppHost.pushTick(home);
		AppHost.pushTick(home);
		assertEquals(PassengerScreenMode.P_RIDE_END, HomeActivity.passengerScreenMode);
		// Half of a fare of 34 is 17, below the ₹75 cap, so the discount is 17 and the wallet pays
		// the other 17.
		assertEquals(17, ride.get("discount").getAsDouble(), 0);
		assertEquals("₹17", text(home.findViewById(R.id.etaLabel)));
		// The wallet balance on the server drops from 120.5 by the 17 paid, to 103.5.
		assertEquals(120.5 - 17, server.state.seed.getAsJsonArray("wallets").get(0).getAsJsonObject().get("paytm_balance").getAsDouble(), 0);
		// The app takes on the balance the ride leaves.
		assertEquals(120.5 - 17, Data.userData.getPaytmBalance(), 0);
		// Nothing is left to pay, and the invoice names what Paytm paid.
		assertEquals("₹0", text(home.findViewById(R.id.textViewRSCashPaidValue)));
		AppHost.touch(home, home.getString(R.string.view_invoice));
		// Arguments of the format: nothing paid in cash or from the app wallet, and 17.00 paid by
		// the chosen wallet.
		assertEquals(home.getString(R.string.ride_summary_paid_by_paytm_format, "Cash 0.00 · Wallet 0.00", "17.00"),
				text(home.findViewById(R.id.tvRideSummaryPayment)));
	}

	@Test
	public void walletPageSelectsCashBack() {
		// The wallet mode is set first, so the tap on cash shows a real change.
		Data.rideData.setPaymentOption(PaymentOption.PAYTM.getOrdinal());
		ViewPager pager = home.getSlidingBottomPanel().getViewPager();
		pager.findViewById(R.id.linearLayoutCash).performClick();
		AppHost.settle(home);
		assertEquals(PaymentOption.CASH.getOrdinal(), Data.rideData.getPaymentOption());
		assertEquals("Cash", text(options().getView().findViewById(R.id.textViewPaymentModeValueMS)));
	}

	@Test
	public void farePageShowsTheRegionRatesAndOpensTheEstimate() {
		ViewPager pager = home.getSlidingBottomPanel().getViewPager();
		pager.setCurrentItem(1);
		AppHost.settle(home);
		// The fare page shows the region's rates, ₹9 per km and ₹1 per minute.
		assertEquals("₹9", text(pager.findViewById(R.id.textViewKMValue)));
		assertEquals("₹1", text(pager.findViewById(R.id.textViewMinValue)));
		pager.findViewById(R.id.textViewFareEstimage).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(FareEstimateActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void offersPageAppliesAndClearsACoupon() {
		ViewPager pager = home.getSlidingBottomPanel().getViewPager();
		// The pager has three pages, and the tests use them by index: 0 wallet, 1 fare, 2 offers.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		AppHost.settle(home);
		// Offer rows are tagged with their position, so tag 0 is the first coupon.
		View row = pager.findViewWithTag(0);
		assertNotNull(row);
		row.performClick();
		AppHost.settle(home);
		assertEquals(501, options().getAppliedCoupon().getId());
		assertEquals(View.VISIBLE, home.findViewById(R.id.imageViewOfferConfirm).getVisibility());

		// Tapping the applied row again clears the coupon. The id then reads -1 and the confirm
		// mark hides.
		pager.findViewWithTag(0).performClick();
		AppHost.settle(home);
		assertEquals(-1, options().getAppliedCoupon().getId());
		assertEquals(View.GONE, home.findViewById(R.id.imageViewOfferConfirm).getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void offersDialogListsCouponsAndAppliesTheTouchedOne() {
		openPanel();
		AppHost.touch(home, options().getView().findViewById(R.id.textViewOffersMode));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		android.widget.ListView list = (android.widget.ListView) dialog.findViewById(R.id.listViewOffers);
		// The dialog lists three coupons. The touched one is applied only when the apply button is
		// pressed.
		assertEquals(3, list.getAdapter().getCount());
		AppHost.touch(home, "₹20 off auto rides Autos only");
		AppHost.touch(home, dialog.findViewById(R.id.buttonApplyOffer));
		assertFalse(dialog.isShowing());
		assertEquals(502, options().getAppliedCoupon().getId());
	}

	@Test
	public void couponHoldsOnlyForItsVehicles() {
		// AUTO20 holds for autos only.
		product.clicklabs.mivevex.datastructure.PromoCoupon autosOnly = null;
		// Picks the coupon with id 502 from the ride data's list. If no coupon has that id, the
		// variable stays null.
		for (product.clicklabs.mivevex.datastructure.PromoCoupon coupon : Data.rideData.getPromoCoupons()) {
			if (coupon.getId() == 502) {
				autosOnly = coupon;
			}
		}
		options().setAppliedCoupon(autosOnly);
		assertEquals(502, options().getAppliedCoupon().getId());

		home.selectVehicle(1, false, true);
		// After the switch, the selected vehicle type is 2, which the autos-only coupon does not
		// cover.
		assertEquals(2, home.getVehicleTypeSelected());
		// Applying the coupon again is refused, and the applied coupon's id falls back to -1.
		options().setAppliedCoupon(autosOnly);
		assertEquals(-1, options().getAppliedCoupon().getId());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void floatingSwitcherOverTheBarsOpensEachServiceAndLiesUnderTheOpenPanel() {
		AppHost.tick(home);
		View switcher = home.getFabViewTest().menu.getMenuIconView();
		String[] services = {"Fresh", "Menus", "Delivery", "Pay", "Feed", "Pros"};
		String[] clientIds = {Config.getFreshClientId(), Config.getMenusClientId(), Config.getDeliveryCustomerClientId(),
				Config.getPayClientId(), Config.getFeedClientId(), Config.getProsClientId()};
		// For each service: open the switcher, touch the service, check that the menu closed and
		// that the right client id was passed on.
		for (int i = 0; i < services.length; i++) {
			AppHost.touch(home, switcher);
			AppHost.touch(home, services[i]);
			assertFalse(home.getFabViewTest().menu.isOpened());
			Intent next = shadowOf(home).getNextStartedActivity();
			// With the wallet on, the ordering services open in the feed's host, which remembers the one asked for.
			assertEquals(services[i], clientIds[i], i == 3 ? next.getStringExtra("last_opened_client_id")
					: Prefs.getInstance(home).getString("sp_client_id_via_deep_link", ""));
		}
		openPanel();
		// With the panel open, a touch on the switcher opens no menu.
		AppHost.touch(home, switcher);
		assertFalse(home.getFabViewTest().menu.isOpened());
	}

	@Test
	public void backFromSubStatesReturnsToTheInitialScreen() {
		SlidingUpPanelLayout panel = home.getSlidingBottomPanel().getPanelLayout();
		panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
		// Back first collapses an expanded panel instead of leaving the screen.
		home.onBackPressed();
		assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());

		home.findViewById(R.id.relativeLayoutInitialSearchBar).performClick();
		AppHost.settle(home);
		assertEquals(PassengerScreenMode.P_SEARCH, HomeActivity.passengerScreenMode);
		home.onBackPressed();
		// After back from search, 400 ms of idling lets the delayed return to the initial mode
		// run.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		AppHost.settle(home);
		assertEquals(PassengerScreenMode.P_INITIAL, HomeActivity.passengerScreenMode);
		assertFalse(home.isFinishing());
	}

	@Test
	public void offersPageAfterAVehicleChangeAppliesTheTappedCouponUntilTheDropLeavesItsReach() {
		ViewPager pager = home.getSlidingBottomPanel().getViewPager();
		pager.setCurrentItem(2);
		AppHost.settle(home);
		home.selectVehicle(1, false, true);
		View offers = pager.findViewById(R.id.offers_recycler);
		// Measures and lays out the offers list at 720×600 so that its rows bind, which makes the
		// row tagged 1 exist.
		offers.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		offers.layout(0, 0, 720, 600);
		View row = pager.findViewWithTag(1);
		String title = text(row.findViewById(R.id.textViewPromotion1));
		row.performClick();
		AppHost.settle(home);
		// The applied coupon's title is part of the title shown on the tapped row.
		assertTrue(title, title.contains(options().getAppliedCoupon().getTitle()));
		assertEquals(View.VISIBLE, home.findViewById(R.id.imageViewOfferConfirm).getVisibility());

		// The airport coupon holds for a drop at the airport place, and for drops near the airport only.
		com.google.gson.JsonObject airport = HomeActivityTest.place(server, "pl_airport");
		// With the drop at the airport place and the screen refreshed, coupon 503 stays applied.
		Data.rideData.setDropLatLng(new com.google.android.gms.maps.model.LatLng(airport.get("latitude").getAsDouble(),
				airport.get("longitude").getAsDouble()));
		home.refreshScreen();
		AppHost.settle(home);
		assertEquals(503, options().getAppliedCoupon().getId());
		// A drop outside the airport's reach removes the coupon and hides the confirm mark.
		Data.rideData.setDropLatLng(new com.google.android.gms.maps.model.LatLng(30.7525, 76.8101));
		home.refreshScreen();
		AppHost.settle(home);
		assertEquals(-1, options().getAppliedCoupon().getId());
		assertEquals(View.GONE, home.findViewById(R.id.imageViewOfferConfirm).getVisibility());
	}

	@Test
	public void panelOfTheAssignedDriverShowsNoEmptyTotalFareRow() {
		AppHost.tap(home, R.id.imageViewRideNow);
		AppHost.tap(home, R.id.imageViewRideNow);
		AppHost.pushTick(home);
		// Polling is stopped once the ride is assigned, so the screen stays in that state while
		// the row is checked.
		home.stopPolling();
		assertEquals(PassengerScreenMode.P_REQUEST_FINAL, HomeActivity.passengerScreenMode);
		assertFalse(home.findViewById(R.id.textViewTotalFare).isShown());
	}

	/** From the screen at rest: the request bar's "Get fare estimate" opens the panel. */
	private void openPanel() {
		AppHost.tick(home);
		// The touch goes to the "Get fare estimate" view, and the method asserts that the panel
		// fully expanded.
		AppHost.touch(home, home.findViewById(R.id.tvShowFareEstimate));
		assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, home.getSlidingBottomPanel().getPanelLayout().getPanelState());
	}

	private RequestRideOptionsFragment options() {
		// The panel's options fragment holds the selected region, the applied coupon and the
		// payment dialog.
		return home.getSlidingBottomPanel().getRideOptionsFragment();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
