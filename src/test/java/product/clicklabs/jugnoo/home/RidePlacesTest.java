/*
 * Drives the rider's home screen from the splash screen under Robolectric, against a stub server
 * that each test starts and stops, by touches, taps and ticks the way a rider would. The helpers
 * at the end build the shared paths. startHome signs in and reaches the home, openDropSearch and
 * pickDrop go through the drop search, and pickResult types and touches a result. follow checks
 * which activity the current one started and builds it. Checks read the visible views, the static
 * screen mode, the ride data and the rides the stub server recorded. The screen mode is static, so
 * setUp clears it, and tearDown stops the ride timers of the last home launched.
 */
package product.clicklabs.jugnoo.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import apphost.AppHost;
import product.clicklabs.jugnoo.AddPlaceActivity;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.home.schedulerides.UpcomingRidesActivity;
import product.clicklabs.mivevex.FareEstimateActivity;
import production.robbet.customer.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Places, fare estimate, scheduled and rental rides on the ride home, from the start: the drop
 * search, the fare estimate of the trip, booking a scheduled ride and seeing it among the upcoming
 * rides, picking a rental package, saving the pickup or drop as a favourite, choosing a special
 * pickup point, and the save-location card on the pickup marker once the driver has arrived.
 */
@RunWith(RobolectricTestRunner.class)
// Real text sizes, so the screen lays out as on a device and touches land where it shows things.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RidePlacesTest {

	/**
	 * Started before each test and stopped after it; tests read its state to see what the app
	 * sent, such as the ride stored under key 1001, and one test edits its seed before launch.
	 */
	private StubServer server;
	/**
	 * Set by startHome so tearDown can reach the last home launched; it stays null in any test
	 * that never calls startHome, which the null check covers.
	 */
	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
		// Each test is a fresh start of the app: no screen mode is left from an earlier test.
		HomeActivity.passengerScreenMode = null;
	}

	@After
	public void tearDown() {
		// A test that reaches a ride leaves no ride timer running into the next test.
		if (home != null) {
			AppHost.stopRideTimers(home);
		}
		server.stop();
	}

	@Test
	public void typedDropIsPickedFromTheResults() {
		HomeActivity home = startHome();
		pickDrop(home, "rock", "Rock Garden");
		// The drop latitude comes from the touched result, compared within 1e-6 to allow
		// floating-point noise.
		assertEquals(30.7525, Data.rideData.getDropLatLng().latitude, 1e-6);
		assertEquals("Rock Garden", text(home, R.id.textViewDestSearch));
		// Picking a result closes the search and returns to the initial mode.
		assertEquals(PassengerScreenMode.P_INITIAL, HomeActivity.passengerScreenMode);
	}

	@Test
	public void searchWithNoMatchOffersNothingAndClearingBringsBackSavedPlaces() {
		HomeActivity home = startHome();
		openDropSearch(home);
		ListView results = (ListView) home.findViewById(R.id.listViewSearch);
		// What the list shows before any typing; clearing the search must bring back exactly this
		// count.
		int localPlaces = results.getAdapter().getCount();
		((EditText) home.findViewById(R.id.editTextSearch)).setText("zzqx");
		// Lets the search act on the typed text before the count is read.
		AppHost.tick(home);
		assertEquals(0, results.getAdapter().getCount());
		// The clear cross belongs to the search fragment, found by a tag built from its name plus
		// the search mode, not in the activity layout.
		home.getSupportFragmentManager().findFragmentByTag("PlaceSearchListFragment" + PassengerScreenMode.P_SEARCH)
				.getView().findViewById(R.id.imageViewSearchCross).performClick();
		AppHost.tick(home);
		assertEquals(localPlaces, results.getAdapter().getCount());
	}

	@Test
	public void nearbyDriversRefreshedByAPushLeaveTheOpenSearchOpen() {
		HomeActivity home = startHome();
		openDropSearch(home);
		// The refresh comes while the search is open, and the search must survive it.
		home.refreshScreen();
		AppHost.tick(home);
		assertEquals(PassengerScreenMode.P_SEARCH, HomeActivity.passengerScreenMode);
		assertNotNull(home.findViewById(R.id.listViewSearch));
	}

	@Test
	public void fareEstimateOfTheDropAndGetRideReturnsHome() {
		HomeActivity home = startHome();
		pickDrop(home, "rock", "Rock Garden");
		// The estimate button for the picked drop; follow then checks that the fare estimate is
		// the activity started.
		home.findViewById(R.id.textVieGetFareEstimateMS).performClick();
		FareEstimateActivity estimate = follow(home, FareEstimateActivity.class);
		assertEquals("3.6 km", text(estimate, R.id.textViewEstimateDistance));
		// Auto: 25 base + 9 per km after 1.5 km + 1 per minute; the upper end allows half as long again.
		assertEquals("₹55 - ₹60", text(estimate, R.id.textViewEstimateFare));
		estimate.findViewById(R.id.buttonOk).performClick();
		// Ok ends the estimate with RESULT_OK rather than a cancel.
		assertEquals(Activity.RESULT_OK, shadowOf(estimate).getResultCode());
		assertTrue(estimate.isFinishing());
	}

	@Test
	public void scheduledRideIsBookedAndListedInUpcomingRides() {
		HomeActivity home = startHome();
		pickDrop(home, "elante", "Elante Mall");
		// A service type chosen whose schedule is available shows the schedule button.
		AppHost.touch(home, "Rentals");
		// Back to Ride now after Rentals, so the scheduled booking is for the ride vehicle, which
		// the upcoming list later shows as Auto.
		AppHost.touch(home, "Ride now");
		AppHost.touch(home, home.findViewById(R.id.imageViewScheduleRide));
		// The fare text the server gives, with its one currency symbol.
		assertTrue(AppHost.screenText(home), AppHost.screenText(home).contains("tvBaseFare: Base fare: ₹ 25\n"));
		// Confirming the schedule hands over to the fare estimate, whose Ok button then reads
		// confirm ride.
		AppHost.touch(home, home.getString(R.string.schedule_confirm));
		FareEstimateActivity estimate = follow(home, FareEstimateActivity.class);
		assertEquals(estimate.getString(R.string.confirm_ride), text(estimate, R.id.buttonOk));
		estimate.findViewById(R.id.buttonOk).performClick();
		AppHost.tick(estimate);
		// Robolectric records the most recent alert dialog, which here is the booking success
		// message.
		AlertDialog booked = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(estimate.getString(R.string.booking_scheduled_successfully), shadowOf(booked).getMessage().toString());
		booked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(estimate.isFinishing());

		// The menu is never drawn in a test, so it is measured and laid out at 720 by 600 to have
		// rows bound as children to search.
		RecyclerView menu = layout((RecyclerView) home.findViewById(R.id.recyclerViewMenu));
		// Rows with no menu text view give null and are skipped; every row titled Scheduled Rides
		// is clicked.
		for (int i = 0; i < menu.getChildCount(); i++) {
			TextView row = (TextView) menu.getChildAt(i).findViewById(R.id.textViewMenu);
			if (row != null && "Scheduled Rides".equals(row.getText().toString())) {
				menu.getChildAt(i).performClick();
			}
		}
		Activity upcoming = follow(home, UpcomingRidesActivity.class);
		// The screen text doubles as the failure message, so a missing vehicle shows what was
		// listed instead.
		assertTrue(AppHost.screenText(upcoming), AppHost.screenText(upcoming).contains("Auto"));
	}

	@Test
	public void rentalPackageIsPickedForTheRentalVehicleAndBooked() {
		HomeActivity home = startHome();
		AppHost.touch(home, "Rentals");
		// With Rentals chosen, the schedule button opens the package list, titled Rentals, with
		// two packages from the stub.
		AppHost.touch(home, home.findViewById(R.id.imageViewScheduleRide));
		assertEquals("Rentals", text(home, R.id.textViewTitle));
		assertEquals(2, ((RecyclerView) home.findViewById(R.id.rvSchedulePackages)).getAdapter().getItemCount());
		AppHost.touch(home, "4 hrs 40 km");
		AppHost.touch(home, home.getString(R.string.schedule_confirm));
		// Polling stops before the checks, so the state read is what the confirm left.
		home.stopPolling();
		// Package 402 is the one touched as 4 hrs 40 km, and the same id must reach the server's
		// ride below.
		assertEquals(Integer.valueOf(402), Data.rideData.getSelectedPackage().getPackageId());
		assertEquals("Mini Rental", home.getSlidingBottomPanel().getRideOptionsFragment().getSelectedRegion().getRegionName());
		assertEquals(402, server.state.rides.get("1001").get("package_id").getAsInt());
	}

	@Test
	public void dropIsSavedAsAFavouriteWithTheHeart() {
		HomeActivity home = startHome();
		pickDrop(home, "pgi", "PGIMER");
		// The drop heart is visible once a drop is set; after the save its tag turns to liked.
		View heart = home.findViewById(R.id.ivLikeDrop);
		assertEquals(View.VISIBLE, heart.getVisibility());
		heart.performClick();
		AddPlaceActivity addPlace = follow(home, AddPlaceActivity.class);
		// Saved once, on Save.
		assertTrue(!addPlace.isFinishing());
		addPlace.findViewById(R.id.buttonSavePlace).performClick();
		AppHost.tick(addPlace);
		assertTrue(addPlace.isFinishing());
		// The finished activity's result is handed to the home by hand with request code 400, and
		// the home must then mark the heart.
		home.onActivityResult(400, shadowOf(addPlace).getResultCode(), shadowOf(addPlace).getResultIntent());
		AppHost.tick(home);
		assertEquals("liked", heart.getTag());
		// A saved place within the 100.0 radius of the drop shows the save reached the saved
		// places.
		assertNotNull(HomeUtil.getNearbySavedPlace(home, Data.rideData.getDropLatLng(), 100.0, false));
	}

	@Test
	public void pickupIsSavedAsAFavouriteWithTheHeart() {
		HomeActivity home = startHome();
		View heart = home.findViewById(R.id.ivLikePickup);
		assertEquals(View.VISIBLE, heart.getVisibility());
		heart.performClick();
		AddPlaceActivity addPlace = follow(home, AddPlaceActivity.class);
		((EditText) addPlace.findViewById(R.id.editTextPlaceName)).setText("Studio");
		addPlace.findViewById(R.id.buttonSavePlace).performClick();
		AppHost.tick(addPlace);
		assertTrue(addPlace.isFinishing());
		home.onActivityResult(400, shadowOf(addPlace).getResultCode(), shadowOf(addPlace).getResultIntent());
		AppHost.tick(home);
		assertEquals("liked", heart.getTag());
		// After the save, the pickup bar shows the saved name in place of the address.
		assertEquals("Studio", text(home, R.id.textViewInitialSearch));
		assertEquals("Studio", HomeUtil.getNearbySavedPlace(home, Data.rideData.getPickupLatLng(), 100.0, false).getName());
	}

	@Test
	public void specialPickupPointIsChosenAndTheRideRequestedThere() {
		HomeActivity home = startHome();
		// Ride now opens the special pickup chooser instead of requesting at once.
		home.findViewById(R.id.imageViewRideNow).performClick();
		AppHost.tick(home);
		Spinner points = (Spinner) home.findViewById(R.id.simpleSpinner);
		// The stub gives two points: index 0, shown by default, is Sector 17 Plaza, and index 1 is
		// Sector 22 Market.
		assertEquals(2, points.getAdapter().getCount());
		points.setSelection(1);
		AppHost.tick(home);
		// startsWith, because the bar shows the point's full address after its name.
		assertTrue(text(home, R.id.textViewInitialSearch).startsWith("Sector 22 Market, "));
		home.findViewById(R.id.bSpecialPicupConfirmRequest).performClick();
		AppHost.tick(home);
		home.stopPolling();
		assertEquals(PassengerScreenMode.P_ASSIGNING, HomeActivity.passengerScreenMode);
		// 30.7333 is the chosen point's latitude as the server received it for ride 1001.
		assertEquals(30.7333, server.state.rides.get("1001").get("pickup_latitude").getAsDouble(), 1e-6);
	}

	@Test
	public void pickupIsSavedFromTheSaveLocationCardOnItsMarkerWhenTheDriverHasArrived() {
		server.state.seed.getAsJsonArray("addresses").remove(0); // Home, next to the Sector 22 Market pickup point
		HomeActivity home = startHome();
		// The first Ride now opens the point chooser; the second, after choosing index 1, sends
		// the request.
		AppHost.tap(home, R.id.imageViewRideNow);
		((Spinner) home.findViewById(R.id.simpleSpinner)).setSelection(1);
		AppHost.tick(home);
		AppHost.tap(home, R.id.imageViewRideNow);
		// The test relies on these steps taking the ride to the driver-arrived mode, which is
		// checked below.
		AppHost.requestTick(home);
		home.fetchEngagementState(false);
		AppHost.settle(home);
		home.stopPolling();
		assertEquals(PassengerScreenMode.P_DRIVER_ARRIVED, HomeActivity.passengerScreenMode);
		GoogleMap.OnMarkerClickListener markerTap = ReflectionHelpers.getField(home.googleMap, "onMarkerClickListener");
		// A copy of the marker list is walked, so a click that changes the map's markers cannot
		// break the loop; only the pickup marker is clicked.
		for (Marker marker : new ArrayList<>(ReflectionHelpers.<List<Marker>>getField(home.googleMap, "markers"))) {
			if ("pickup location".equals(marker.getTitle())) {
				markerTap.onMarkerClick(marker);
			}
		}
		AppHost.tick(home);
		// The save-location card is a dialog fragment tagged dialog, and its view holds the title
		// and the save button.
		View card = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
		assertEquals(home.getString(R.string.save_pickup_location), ((TextView) card.findViewById(R.id.textViewSaveLocationTitle)).getText().toString());
		card.findViewById(R.id.buttonSaveLocation).performClick();
		AddPlaceActivity addPlace = follow(home, AddPlaceActivity.class);
		// The add-place screen opens with the pickup address taken from the ride data.
		assertEquals(Data.rideData.getPickupAddress(Data.rideData.getPickupLatLng()), text(addPlace, R.id.textViewPlaceAddress));
		((EditText) addPlace.findViewById(R.id.editTextPlaceName)).setText("Market");
		addPlace.findViewById(R.id.buttonSavePlace).performClick();
		AppHost.tick(addPlace);
		assertTrue(addPlace.isFinishing());
		// No result is passed back here, so the save itself must store the place near the pickup.
		assertEquals("Market", HomeUtil.getNearbySavedPlace(home, Data.rideData.getPickupLatLng(), 100.0, false).getName());
	}

	@Test
	public void movedMapShowsTheAddressOfItsCentre() {
		HomeActivity home = startHome();
		AppHost.tick(home);
		home.mapStateListener.restart();
		// Moves the camera to a point away from the start; the pickup bar must then show that
		// point's address.
		home.googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(new com.google.android.gms.maps.model.LatLng(30.7525, 76.8101)));
		AppHost.tick(home);
		assertEquals("Uttar Marg, Sector 1, Chandigarh, 160001", text(home, R.id.textViewInitialSearch));
	}

	@Test
	public void specialPickupChooserShowsAndSendsThePlaceAddress() {
		HomeActivity home = startHome();
		home.findViewById(R.id.imageViewRideNow).performClick();
		AppHost.tick(home);
		assertTrue(home.findViewById(R.id.rlSpecialPickup).isShown());
		// With no choice made, the first point is shown with its full address.
		assertEquals("Sector 17 Plaza, Sector 17, Chandigarh, 160017", text(home, R.id.textViewInitialSearch));
		home.findViewById(R.id.bSpecialPicupConfirmRequest).performClick();
		AppHost.tick(home);
		home.stopPolling();
		// The request carries the point's full address text, not only its name.
		assertEquals("Sector 17 Plaza, Sector 17, Chandigarh, 160017", server.state.rides.get("1001").get("pickup_location_address").getAsString());
	}

	@Test
	public void searchedPickupIsRequestedWithItsAddress() {
		HomeActivity home = startHome();
		// The first touch brings the pickup bar back in front of the drop bar; the second opens the search.
		AppHost.touch(home, text(home, R.id.textViewInitialSearch));
		AppHost.touch(home, text(home, R.id.textViewInitialSearch));
		pickResult(home, "pgi", "PGIMER");
		// The bar shows the result's short name, while the request below carries the full address.
		assertEquals("PGIMER", text(home, R.id.textViewInitialSearch));
		AppHost.tap(home, R.id.imageViewRideNow);
		// The second tap is what sends the request that the server stores as ride 1001.
		AppHost.tap(home, R.id.imageViewRideNow);
		home.stopPolling();
		assertEquals("PGIMER, Sector 12, Chandigarh, 160012", server.state.rides.get("1001").get("pickup_location_address").getAsString());
	}

	@Test
	public void afterARatedRideTheDropBarShowsItsHint() {
		HomeActivity home = startHome();
		// The drop bar's text before any drop, which must come back once the ride has ended.
		String before = text(home, R.id.textViewDestSearch);
		pickDrop(home, "rock", "Rock Garden");
		AppHost.tap(home, R.id.imageViewRideNow);
		AppHost.tap(home, R.id.buttonConfirmRequest);
		// The test relies on four pushes taking the stub ride through to its end.
		for (int i = 0; i < 4; i++) {
			AppHost.pushTick(home);
		}
		assertEquals(PassengerScreenMode.P_RIDE_END, HomeActivity.passengerScreenMode);
		// A thumbs up and then skip leave the ride-end screen for the initial mode.
		AppHost.tap(home, R.id.imageViewThumbsUp);
		AppHost.tap(home, R.id.buttonEndRideSkip);
		home.stopPolling();
		assertEquals(PassengerScreenMode.P_INITIAL, HomeActivity.passengerScreenMode);
		assertEquals(before, text(home, R.id.textViewDestSearch));
		// The cleared bar shows the enter-destination hint again.
		assertEquals(home.getString(R.string.enter_destination), ((TextView) home.findViewById(R.id.textViewDestSearch)).getHint().toString());
	}

	private HomeActivity startHome() {
		// With a token stored, the launch is expected to reach the home; the cast fails if any
		// other screen comes up.
		AppHost.storeAccessToken(RuntimeEnvironment.getApplication(), "5eb9b8803ddb490e808fc7d4099ff99c");
		home = (HomeActivity) AppHost.launch(SplashNewActivity.class);
		// The screen runs on as the rider looks at it: the home brings the drop bar forward.
		AppHost.tick(home);
		return home;
	}

	private void openDropSearch(HomeActivity home) {
		// Touches the drop bar by its hint text, which opens the search mode.
		AppHost.touch(home, home.getString(R.string.enter_destination));
		assertEquals(PassengerScreenMode.P_SEARCH, HomeActivity.passengerScreenMode);
	}

	private void pickDrop(HomeActivity home, String typed, String name) {
		openDropSearch(home);
		pickResult(home, typed, name);
	}

	/** Types into the search field shown, then touches the result of that name. */
	private void pickResult(HomeActivity home, String typed, String name) {
		((EditText) home.findViewById(R.id.editTextSearch)).setText(typed);
		// Lets the results for the typed text arrive before a result is touched by name.
		AppHost.tick(home);
		AppHost.touch(home, name);
	}

	@SuppressWarnings("unchecked")
	private <T extends Activity> T follow(Activity from, Class<T> cls) {
		// Ticks first so a pending start is recorded; with no started intent, or one for another
		// class, the test fails here.
		AppHost.tick(from);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// Builds a real activity from the intent and runs it through setup, then ticks so its
		// first loads finish.
		T activity = Robolectric.buildActivity(cls, next).setup().get();
		AppHost.tick(activity);
		return activity;
	}

	private static RecyclerView layout(RecyclerView list) {
		// An exact 720 by 600 size makes the list bind rows as children; rows past 600 are not
		// bound.
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 600);
		return list;
	}

	private static String text(Activity activity, int id) {
		// Throws ClassCastException if the view is not a TextView, and NullPointerException if the
		// id is absent.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
