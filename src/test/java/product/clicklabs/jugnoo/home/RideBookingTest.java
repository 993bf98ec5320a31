/*
 * Drives the ride home through a whole booking against the stub server. Most tests launch from the
 * splash screen, tap or touch their way through the screen, then check two things: the server's
 * state (the active ride and the user keyed by `USER_ID`, plus the ride history) and the views and
 * static screen mode the app shows. The helpers chain: `requestRide` builds on `launchHome`, and
 * `rideToItsEnd` builds on `requestRide`. A ride moves forward only when a test calls
 * `AppHost.requestTick`, `refreshRideState` or `AppHost.pushTick`, one state per call.
 */
package product.clicklabs.jugnoo.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;



import apphost.AppHost;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.RideCancellationActivity;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import production.robbet.customer.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Booking a ride from the ride home against the stub server: the request and its polling, the
 * driver's way to the pickup, the ride and its end, and what the rider does along the way. The
 * request timer's ticks and the ride-state refreshes (which pushes trigger on a device) are run
 * here the way the timer and the push handler run them.
 */
@RunWith(RobolectricTestRunner.class)
public class RideBookingTest {

	/**
	 * Key of this rider's active ride and ride history in the stub server's maps.
	 */
	private static final String USER_ID = "1001";

	private StubServer server;
	/**
	 * Set by `launchHome` and by the tests that launch directly, so that `tearDown` can stop the
	 * timers of whichever screen was opened.
	 */
	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		// A fresh start: no screen mode is left from an earlier run.
		HomeActivity.passengerScreenMode = null;
		// The server starts before the token is stored and before any launch, so the app's first
		// calls find it running.
		server = AppHost.startServer();
		// `user()` looks the rider up by this same token, so the two strings must stay equal.
		AppHost.storeAccessToken(RuntimeEnvironment.getApplication(), "5eb9b8803ddb490e808fc7d4099ff99c");
	}

	@After
	public void tearDown() {
		// Skips the timer stop when a test failed before it launched the home.
		if (home != null) {
			AppHost.stopRideTimers(home);
		}
		// Stopped last, after the timers, so that no timer fires against a stopped server.
		server.stop();
	}

	@Test
	public void requestedRideGoesFromDriverAssignedToTheFareTheServerComputed() {
		// This local shadows the field, but `launchHome` has already set the field, so `tearDown`
		// still reaches the same screen.
		HomeActivity home = requestRide();
		assertEquals(PassengerScreenMode.P_ASSIGNING, HomeActivity.passengerScreenMode);
		// No vehicle was chosen, so the request goes out for the default region.
		assertEquals("Auto", ride().get("region_name").getAsString());

		// One poll of the request makes the server assign a driver, and the screen moves to its
		// assigned state with the driver's name.
		AppHost.requestTick(home);
		assertEquals(PassengerScreenMode.P_REQUEST_FINAL, HomeActivity.passengerScreenMode);
		assertEquals("Ravi Kumar", text(home, R.id.textViewInRideDriverName));

		// Each refresh is expected to bring the next state: arrived, then in ride, then ended.
		refreshRideState(home);
		assertEquals(PassengerScreenMode.P_DRIVER_ARRIVED, HomeActivity.passengerScreenMode);
		assertEquals(home.getString(R.string.arrived_at_pickup), text(home, R.id.textViewInRideState));

		refreshRideState(home);
		assertEquals(PassengerScreenMode.P_IN_RIDE, HomeActivity.passengerScreenMode);

		refreshRideState(home);
		assertEquals(PassengerScreenMode.P_RIDE_END, HomeActivity.passengerScreenMode);
		// The minimum fare: the ride to the nearest place 0.8 km away costs less by distance and time.
		assertEquals(30, ride().get("fare").getAsInt());
		// The ended screen shows the fare with the rupee sign and no decimals, while the invoice
		// below shows two decimals.
		assertEquals("₹30", text(home, R.id.etaLabel));
		// The total and the cash still to pay (all of it, by cash) fill their places.
		assertEquals("₹30", text(home, R.id.textViewRSTotalFareValue));
		assertEquals("₹30", text(home, R.id.textViewRSCashPaidValue));
		assertEquals("₹30", text(home, R.id.fareText));

		// Opening the invoice fills the summary views that the asserts below read.
		tap(home, R.id.linearLayoutRSViewInvoice);
		assertEquals("30.00", text(home, R.id.tvRideSummaryTotal));
		// Arguments of the format string: 30.00 paid in cash and 0.00 by wallet.
		assertEquals(home.getString(R.string.ride_summary_paid_by_format, "30.00", "0.00"), text(home, R.id.tvRideSummaryPayment));
	}

	@Test
	public void ratingTheDriverClosesTheRideAndGoesBackToTheInitialScreen() {
		HomeActivity home = rideToItsEnd();
		// Read before the rating, because the active ride is removed once it is rated.
		String engagementId = ride().get("engagement_id").getAsString();

		// A thumbs-up is stored on the server as a rating of 5 in the ride's history entry.
		home.findViewById(R.id.imageViewThumbsUp).performClick();
		AppHost.settle(home);

		assertNull(ride());
		JsonObject past = lastPastRide();
		assertEquals(engagementId, past.get("engagement_id").getAsString());
		assertEquals(5, past.get("rating").getAsInt());
		// Even after rating, the screen waits for this skip before it returns to the initial mode.
		home.findViewById(R.id.buttonEndRideSkip).performClick();
		AppHost.settle(home);
		assertEquals(PassengerScreenMode.P_INITIAL, HomeActivity.passengerScreenMode);
	}

	@Test
	public void skippingTheRatingClosesTheRideUnrated() {
		HomeActivity home = rideToItsEnd();

		home.findViewById(R.id.buttonRSSkipFeedback).performClick();
		AppHost.settle(home);

		assertNull(ride());
		// Either state counts as unrated: a history entry with no rating, or one with a rating of
		// 0.
		assertTrue(!lastPastRide().has("rating") || lastPastRide().get("rating").getAsInt() == 0);
		assertEquals(PassengerScreenMode.P_INITIAL, HomeActivity.passengerScreenMode);
	}

	@Test
	public void tipAddedInTheRideIsShownOnTheRideScreen() {
		HomeActivity home = requestRide();
		AppHost.requestTick(home);
		refreshRideState(home);
		refreshRideState(home);
		assertEquals(PassengerScreenMode.P_IN_RIDE, HomeActivity.passengerScreenMode);

		// The tip dialog is the latest dialog shown. The amount is typed into it and then
		// confirmed.
		home.findViewById(R.id.buttonTipDriver).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etTipAmount)).setText("20");
		dialog.findViewById(R.id.btn_done).performClick();
		AppHost.settle(home);

		// The whole screen text is the assert message, so a failure shows what the screen held
		// instead.
		assertTrue(AppHost.screenText(home), AppHost.screenText(home).contains("20"));
	}

	@Test
	public void cancellingTheRequestDropsItOnTheServer() {
		HomeActivity home = requestRide();
		assertNotNull(ride());

		home.findViewById(R.id.ivCancelRequest).performClick();
		AppHost.settle(home);

		assertNull(ride());
		assertEquals(PassengerScreenMode.P_INITIAL, HomeActivity.passengerScreenMode);
	}

	@Test
	public void requestWithNoFreeDriverNearShowsTheNoDriversDialog() {
		HomeActivity home = launchHome();
		tap(home, R.id.imageViewRideNow);
		// Drivers are made busy between the two taps. The first tap still shows the pickup points,
		// and the request made by the second tap then finds no free driver.
		for (JsonElement driver : server.state.seed.getAsJsonArray("drivers")) {
			driver.getAsJsonObject().addProperty("available", false);
		}
		tap(home, R.id.imageViewRideNow);

		assertNull(ride());
		assertEquals(PassengerScreenMode.P_INITIAL, HomeActivity.passengerScreenMode);
		// `dialogText` gathers the text of the visible views in the dialog's window, so the check
		// works whatever the dialog's layout is.
		String dialog = dialogText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(dialog, dialog.contains("No Auto drivers are free near your pickup"));
	}

	@Test
	public void confirmingWithNoDriverOfTheTypeNearThePickupShowsTheMessageAndTheStartScreen() {
		HomeActivity home = launchHome();
		// The pickup searched: Chandigarh Railway Station, whose nearest Autos are 5.4 km away,
		// beyond the drivers' 5 km reach.
		pickPickup(home, "railway", "Chandigarh Railway Station");
		assertEquals("Chandigarh Railway Station", text(home, R.id.textViewInitialSearch));
		tap(home, R.id.imageViewRideNow);
		// This pickup fails with a toast, unlike the no-free-driver case, which fails with a
		// dialog.
		tap(home, R.id.imageViewRideNow);

		assertNull(ride());
		assertEquals(home.getString(R.string.no_driver_nearby_try_again), ShadowToast.getTextOfLatestToast());
		assertEquals(PassengerScreenMode.P_INITIAL, HomeActivity.passengerScreenMode);
	}

	@Test
	public void afterADriverSearchFailedOfflineTheNextRideNowSearchesAgainAndBooks() {
		HomeActivity home = launchHome();
		pickPickup(home, "", "Gym");
		ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// The active network is removed only around the first request touch and then restored. The
		// second touch has to start a fresh driver search rather than reuse the failed one.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		AppHost.touch(home, home.getString(R.string.request_ride));
		shadowOf(connectivity).setActiveNetworkInfo(network);
		AppHost.touch(home, home.getString(R.string.request_ride));
		// The confirm button is touched by its own current text, whatever that text is.
		AppHost.touch(home, text(home, R.id.bSpecialPicupConfirmRequest));

		assertEquals(PassengerScreenMode.P_ASSIGNING, HomeActivity.passengerScreenMode);
		assertNotNull(ride());
	}

	@Test
	public void dropRowOfTheAssignedRideAddsTheSearchedDrop() {
		HomeActivity home = requestRide();
		AppHost.requestTick(home);
		// The drop row is touched by its label. The typed query needs a tick before its results
		// appear.
		AppHost.touch(home, home.getString(R.string.enter_destination));
		((EditText) home.findViewById(R.id.editTextSearch)).setText("rock");
		AppHost.tick(home);
		AppHost.touch(home, "Rock Garden");
		// The drop's latitude reaches the server's active ride, within 1e-6.
		assertEquals(30.7525, ride().get("drop_latitude").getAsDouble(), 1e-6);
	}

	@Test
	public void rideEndPaysOnline() {
		HomeActivity home = rideToItsEnd();
		AppHost.touch(home, home.getString(R.string.pay_online));
		assertEquals(home.getString(R.string.pay_online), text(home, R.id.textViewTitle));
		// The online payment screen shows the same fare of 30, written as `INR 30.00`.
		assertTrue(AppHost.screenText(home), AppHost.screenText(home).contains("INR 30.00"));
	}

	@Test
	public void cancellingAnAssignedRideLateWarnsOfTheChargeAndAddsItToTheDues() {
		HomeActivity home = requestRide();
		AppHost.requestTick(home);
		assertEquals(PassengerScreenMode.P_REQUEST_FINAL, HomeActivity.passengerScreenMode);
		// The free time ran out: the driver accepted ten minutes ago, and has arrived since.
		JsonObject progress = ride().getAsJsonObject("progress");
		// Moves the acceptance back by 10 × 60 × 1000 = 600000 ms, that is ten minutes.
		progress.addProperty("accepted_at", progress.get("accepted_at").getAsLong() - 10 * 60 * 1000L);
		// A threshold time long past, so the cancellation falls outside the free window.
		ride().addProperty("cancel_ride_threshold_time", "2000-01-01 00:00:00");
		refreshRideState(home);
		assertEquals(PassengerScreenMode.P_DRIVER_ARRIVED, HomeActivity.passengerScreenMode);

		home.findViewById(R.id.buttonCancelRide).performClick();
		Dialog warning = ShadowDialog.getLatestDialog();
		assertTrue(warning.isShowing());
		warning.findViewById(R.id.buttonYes).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(RideCancellationActivity.class.getName(), next.getComponent().getClassName());
		// The cancellation screen is built from the intent the home started, so it gets the ride's
		// extras.
		Activity cancellation = Robolectric.buildActivity(RideCancellationActivity.class, next).setup().get();
		ListView reasons = (ListView) cancellation.findViewById(R.id.listViewCancelOptions);
		// The first reason is chosen by item click on its row at position 0.
		reasons.performItemClick(reasons.getChildAt(0), 0, 0);
		cancellation.findViewById(R.id.buttonCancelRideSubmit).performClick();
		AppHost.settle(cancellation);

		assertNull(ride());
		// The late cancellation charge is recorded on the server as a due of 25.
		assertEquals(25.0, user().get("user_debt").getAsDouble(), 0.001);
		// The home learns that the ride has ended only through a refresh, which takes it back to
		// the initial mode.
		refreshRideState(home);
		assertEquals(PassengerScreenMode.P_INITIAL, HomeActivity.passengerScreenMode);
	}

	@Test
	public void riderInDebtSettlesFromTheWalletBeforeBooking() {
		// The due is set before launch, so the request finds the rider in debt and no ride is
		// created.
		user().addProperty("user_debt", 40.0);
		HomeActivity home = requestRide();
		assertNull(ride());
		assertEquals(PassengerScreenMode.P_INITIAL, HomeActivity.passengerScreenMode);

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The positive button settles the due from the wallet, which brings the debt on the server
		// to zero.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle(home);

		assertEquals(0.0, user().get("user_debt").getAsDouble(), 0.001);
	}

	@Test
	public void searchForADriverIsCancelledOnScreenAndBookedAgain() {
		HomeActivity home = requestRide();
		// While the app searches for a driver, its cancel button shows together with the
		// finding-a-driver text.
		assertTrue(home.findViewById(R.id.initialCancelRideBtn).isShown());
		assertEquals(home.getString(R.string.finding_a_driver), text(home, R.id.textViewFindingDriver));
		tap(home, R.id.initialCancelRideBtn);
		assertNull(ride());

		tap(home, R.id.imageViewRideNow);
		tap(home, R.id.imageViewRideNow);
		assertEquals(PassengerScreenMode.P_ASSIGNING, HomeActivity.passengerScreenMode);
		// The second booking still uses the pickup of the pin at rest.
		assertEquals("Sector 17 Plaza, Sector 17, Chandigarh, 160017", ride().get("pickup_location_address").getAsString());
	}

	@Test
	public void driverIsCalledRightAfterTheAssignment() {
		HomeActivity home = requestRide();
		AppHost.requestTick(home);
		tap(home, R.id.buttonCallDriver);
		Intent dial = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent carries `tel:` followed by the phone number the server holds for the
		// ride's driver.
		assertEquals("tel:" + ride().get("phone_no").getAsString(), dial.getDataString());
	}

	@Test
	public void afterTheRatedRideTheBarsShowTheCurrentPlace() {
		HomeActivity home = rideToItsEnd();
		tap(home, R.id.imageViewThumbsUp);
		tap(home, R.id.buttonEndRideSkip);
		// The map goes back to the current place a moment after the ride home resets.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
		AppHost.settle(home);
		assertEquals("Home", text(home, R.id.textViewInitialSearch));
		// After the reset, the pickup is the current place, at latitude 30.7333.
		assertEquals(30.7333, Data.rideData.getPickupLatLng().latitude, 1e-6);
	}

	// --- the rider's steps, as the screen runs them

	private HomeActivity launchHome() {
		// The splash screen starts first, and the activity it leads to is the ride home, hence the
		// cast.
		home = (HomeActivity) AppHost.launch(SplashNewActivity.class);
		return home;
	}

	/** From the start: ride now shows the pickup points near the pin, then requests at the first. */
	private HomeActivity requestRide() {
		HomeActivity home = launchHome();
		// The first tap shows the pickup points near the pin, and the second requests at the first
		// of them.
		tap(home, R.id.imageViewRideNow);
		tap(home, R.id.imageViewRideNow);
		return home;
	}

	private HomeActivity rideToItsEnd() {
		HomeActivity home = requestRide();
		// One request poll and three refreshes move the ride through assigned, arrived, in ride
		// and ended.
		AppHost.requestTick(home);
		refreshRideState(home);
		refreshRideState(home);
		refreshRideState(home);
		assertEquals(PassengerScreenMode.P_RIDE_END, HomeActivity.passengerScreenMode);
		return home;
	}

	/**
	 * From the screen at rest, where the home has brought the drop bar forward: the first touch on
	 * the pickup brings its bar back, the second opens the search; the place is typed and touched.
	 */
	private void pickPickup(HomeActivity home, String typed, String name) {
		// The tick lets the home finish bringing the drop bar forward, so the two touches below
		// act as the javadoc describes.
		AppHost.tick(home);
		AppHost.touch(home, text(home, R.id.textViewInitialSearch));
		AppHost.touch(home, text(home, R.id.textViewInitialSearch));
		((EditText) home.findViewById(R.id.editTextSearch)).setText(typed);
		AppHost.tick(home);
		AppHost.touch(home, name);
	}

	private void tap(HomeActivity home, int id) {
		home.findViewById(id).performClick();
		// Settling after each click runs the work the click queued before the caller asserts.
		AppHost.settle(home);
	}

	/** A tick of the request timer, run now instead of after its interval. */

	/** The ride-state refresh a ride push starts. */
	private void refreshRideState(HomeActivity home) {
		// Runs the same state fetch that a ride push starts, then settles its reply.
		home.fetchEngagementState(false);
		AppHost.settle(home);
	}

	// --- what the server and the screen hold

	private JsonObject ride() {
		// Returns null while the rider has no active ride, and the tests assert on exactly that.
		return server.state.rides.get(USER_ID);
	}

	private JsonObject user() {
		return server.state.userByToken("5eb9b8803ddb490e808fc7d4099ff99c");
	}

	private JsonObject lastPastRide() {
		// This needs at least one closed ride: an empty history list makes the index -1 and
		// throws.
		java.util.List<JsonObject> history = server.state.rideHistory.get(USER_ID);
		return history.get(history.size() - 1);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String dialogText(View view) {
		StringBuilder text = new StringBuilder();
		// Both `INVISIBLE` and `GONE` count as hidden here, and a hidden view's children are
		// skipped along with it.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			// Each text is followed by a newline, in depth-first order, so separate views do not
			// run together.
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(dialogText(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}

	// The push service stand-in (AppHost.pushTick) delivers what the stub server queued for the
	// device, with no pause and resume of the screen.
	@Test
	public void rideGoesFromRequestToItsEndAsThePushesArrive() {
		home = (HomeActivity) AppHost.launch(SplashNewActivity.class);
		AppHost.tap(home, R.id.imageViewRideNow);
		AppHost.tap(home, R.id.imageViewRideNow);
		assertEquals(PassengerScreenMode.P_ASSIGNING, HomeActivity.passengerScreenMode);

		// Each push tick moves the ride one state: assigned, arrived, in ride, then ended.
		AppHost.pushTick(home);
		assertEquals(PassengerScreenMode.P_REQUEST_FINAL, HomeActivity.passengerScreenMode);
		assertEquals("Ravi Kumar", text(home, R.id.textViewInRideDriverName));
		AppHost.pushTick(home);
		assertEquals(home.getString(R.string.arrived_at_pickup), text(home, R.id.textViewInRideState));
		AppHost.pushTick(home);
		assertEquals(PassengerScreenMode.P_IN_RIDE, HomeActivity.passengerScreenMode);
		AppHost.pushTick(home);
		assertEquals(PassengerScreenMode.P_RIDE_END, HomeActivity.passengerScreenMode);
		assertEquals("₹30", text(home, R.id.etaLabel));
	}

	@Test
	public void requestInARegionThatTakesBidsShowsTheFreeDriversBidsAndTheirTimer() {
		home = (HomeActivity) AppHost.launch(SplashNewActivity.class);
		AppHost.tap(home, R.id.imageViewRideNow);
		// Between the two taps, the vehicle row is switched to Mini, a region that takes bids.
		HomeActivityTest.tapText(home, "Mini");
		AppHost.tap(home, R.id.imageViewRideNow);

		// Mini's one free driver, 0.51 km from the pickup, bids.
		assertEquals(1, server.state.rides.get("1001").getAsJsonObject("progress").getAsJsonArray("bids").size());
		assertEquals(1, ((RecyclerView) home.findViewById(R.id.rvBidsIncoming)).getAdapter().getItemCount());
		assertEquals(home.getString(R.string.tap_a_bid), text(home, R.id.textViewFindingDriver));
		assertTrue(home.findViewById(R.id.tvBidTimer).isShown());
		assertTrue(home.findViewById(R.id.rvBidsIncoming).isShown());
	}

	@Test
	public void tappingABidGivesTheRideToItsDriverAtItsFare() {
		// Mini's other driver is free too, farther from the pickup than the nearest, so he bids more.
		JsonObject anil = server.state.seed.getAsJsonArray("drivers").get(3).getAsJsonObject();
		anil.addProperty("available", true);
		anil.addProperty("latitude", 30.70);
		home = (HomeActivity) AppHost.launch(SplashNewActivity.class);
		AppHost.tap(home, R.id.imageViewRideNow);
		HomeActivityTest.tapText(home, "Mini");
		AppHost.tap(home, R.id.imageViewRideNow);

		// The bid is tapped by its label. The assignment then arrives with the next push tick.
		HomeActivityTest.tapText(home, "INR 102");
		AppHost.settle(home);
		AppHost.pushTick(home);
		assertEquals("2004", ride().get("driver_id").getAsString());
		assertEquals("Anil Yadav", text(home, R.id.textViewInRideDriverName));
		AppHost.pushTick(home);
		AppHost.pushTick(home);
		AppHost.pushTick(home);
		// The fare of the ended ride is the bid, 102, not a fare from distance and time.
		assertEquals(102, ride().get("fare").getAsInt());
		assertEquals("₹102", text(home, R.id.etaLabel));
	}

	@Test
	public void withLocationOffTheRideHomeAsksToTurnItOn() {
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// With location off, the launch asks the user through an intent-sender request, and the
		// test checks that request's code.
		shadowOf(locationManager).setLocationEnabled(false);
		home = (HomeActivity) AppHost.launch(SplashNewActivity.class);

		assertEquals(1000, shadowOf(home).getLastIntentSenderRequest().requestCode);
	}
}
