/*
 * Robolectric tests of the ride home, reached through start, which runs the launcher and follows
 * every started intent to the last screen against a per-test stub server seeded with places,
 * drivers, rides and users. setUp clears the static screen mode and stores the token. Tests then
 * edit the server's seed JSON before start, or post to the server directly, and pause and resume
 * the kept controller so the home fetches again. Markers and the marker click listener are read by
 * reflection from the map object's private fields. Views are found by recursive walks of the shown
 * view tree, by id or by text. tearDown stops the ride timers of a home still open so they do not
 * run into the next test.
 */
package product.clicklabs.jugnoo.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apphost.AppHost;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.mivevex.utils.Prefs;
import production.robbet.customer.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ride home from the program's start: boot, map, nearby drivers, ride types, pickup address,
 * resume and the ride state the server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * The token stored before each launch; the server's user record is keyed by it.
	 */
	private static final String TOKEN = "5e1f9c2a7d3b4e6f8a0b1c2d3e4f5a6b";

	private StubServer server;
	/**
	 * Controller of the screen that start ends on, replaced on every start. Tests use it to pause,
	 * resume and destroy, and tearDown reads it.
	 */
	private ActivityController<?> controller;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
		// A new app process: the ride home's mode starts unset.
		HomeActivity.passengerScreenMode = null;
		// Stored before any start, so the launcher signs in without a login screen.
		AppHost.storeAccessToken(RuntimeEnvironment.getApplication(), TOKEN);
	}

	@After
	public void tearDown() {
		// A test that reaches a ride leaves no ride timer running into the next test.
		if (controller != null && controller.get() instanceof HomeActivity) {
			AppHost.stopRideTimers((HomeActivity) controller.get());
		}
		// Runs after failed tests too, freeing the server for the next test.
		server.stop();
	}

	@Test
	public void startOpensTheRideHomeWithTheDrawerClosed() {
		HomeActivity home = start();
		// No ride is open on the server, so the home sits in its initial mode.
		assertEquals(PassengerScreenMode.P_INITIAL, HomeActivity.passengerScreenMode);
		assertFalse(home.drawerLayout.isDrawerOpen(GravityCompat.START));
		assertEquals(View.VISIBLE, home.findViewById(R.id.containerLayout).getVisibility());
		assertEquals("Rides", text(home, R.id.textViewTitle));
	}

	@Test
	public void pickupAddressIsTheServersReverseGeocodeOfTheLocation() {
		// The seed is edited before start, so the server's reverse geocode of the user's location
		// returns this address.
		place(server, "pl_sector22").addProperty("address", "Plot 7, Sector 22-B, Chandigarh, 160022");
		HomeActivity home = start();
		assertEquals("Plot 7, Sector 22-B, Chandigarh, 160022", text(home, R.id.textViewInitialSearch));
	}

	@Test
	public void nearbyDriversOfTheSelectedRideTypeAreShownWithTheRideTypeTabs() {
		HomeActivity home = start();
		assertEquals("Auto", home.getSlidingBottomPanel().getRideOptionsFragment().getSelectedRegion().getRegionName());
		// Only drivers of the selected Auto type have markers, listed by snippet in the order they
		// were added.
		assertEquals(List.of("2001", "2002"), driverMarkers(home));
		// texts walks only visible views in tree order, so hidden tabs are not counted.
		assertEquals(List.of("Auto", "Mini", "Bike"), texts(home, R.id.textViewVehicleName));
	}

	@Test
	public void mapStartsOnTheUsersLocationWithTheSavedPlaces() {
		HomeActivity home = start();
		// Both coordinates are compared with a 1e-6 degree tolerance.
		assertEquals(30.7333, home.googleMap.getCameraPosition().target.latitude, 1e-6);
		assertEquals(76.7794, home.googleMap.getCameraPosition().target.longitude, 1e-6);
		// Street level at least: the pickup, with the nearest driver in view.
		assertTrue(home.googleMap.getCameraPosition().zoom >= 16f);
		assertEquals(List.of("Home", "Work", "Gym"), savedPlaceMarkers(home));
	}

	@Test
	public void tappingADriverWithDriverInfoOnOffersToCallThem() {
		// The preference is read during start-up, so it is set before start.
		Prefs.getInstance(RuntimeEnvironment.getApplication()).putInt("showDriverInfo", 1);
		HomeActivity home = start();
		// tapMarker calls the registered click listener directly, as the map would.
		tapMarker(home, "2001");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, call.getAction());
		// The call opens ACTION_VIEW on a tel: URI with the seeded driver's phone number.
		assertEquals("tel:" + driver("2001").get("phone_no").getAsString(), call.getDataString());
	}

	@Test
	public void tappingADriverWithDriverInfoOffDoesNothing() {
		Prefs.getInstance(RuntimeEnvironment.getApplication()).putInt("showDriverInfo", 0);
		HomeActivity home = start();
		// The latest dialog before the tap, which may be null. An unchanged value means the tap
		// opened no dialog.
		android.app.Dialog before = ShadowAlertDialog.getLatestDialog();
		tapMarker(home, "2001");
		assertEquals(before, ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void savedPlacePinsFollowTheZoomBands() {
		HomeActivity home = start();
		// At zoom 12 all three saved-place pins are shown without labels.
		zoom(home, 12);
		assertEquals(HomeUtil.SavedAddressState.MARKER, ReflectionHelpers.getField(home, "savedAddressState"));
		assertEquals(3, savedPlaceMarkers(home).size());
		// At zoom 8 the pins are removed.
		zoom(home, 8);
		assertEquals(List.of(), savedPlaceMarkers(home));
		// The band edges belong to no band: the pins stay as they are.
		zoom(home, 10);
		assertEquals(List.of(), savedPlaceMarkers(home));
		// At zoom 17 the pins come back with their text.
		zoom(home, 17);
		assertEquals(HomeUtil.SavedAddressState.MARKER_WITH_TEXT, ReflectionHelpers.getField(home, "savedAddressState"));
		assertEquals(List.of("Home", "Work", "Gym"), savedPlaceMarkers(home));
	}

	@Test
	public void resumeShowsTheRideTheServerHasOpen() throws Exception {
		HomeActivity home = start();
		// Opens a ride by posting to the server directly, outside the app, so only the fetch on
		// resume tells the home about it.
		post("/v3/customer/request_ride", "access_token=" + TOKEN + "&latitude=30.7333&longitude=76.7794&region_id=1");
		// Pausing and resuming the kept controller runs the home's resume fetch of the ride state.
		controller.pause().resume();
		AppHost.settle(home);
		assertEquals(PassengerScreenMode.P_REQUEST_FINAL, HomeActivity.passengerScreenMode);
		assertEquals(driver("2001").get("user_name").getAsString(), text(home, R.id.textViewInRideDriverName));
		assertEquals(View.GONE, home.findViewById(R.id.containerLayout).getVisibility());
	}

	@Test
	public void resumeAfterTheRideWasCancelledElsewhereGoesBackToTheInitialScreen() throws Exception {
		// The ride is open before start; the first resume below brings the home into it.
		post("/v3/customer/request_ride", "access_token=" + TOKEN + "&latitude=30.7333&longitude=76.7794&region_id=1");
		HomeActivity home = start();
		controller.pause().resume();
		AppHost.settle(home);
		// The ride ends on the server's side while the app is away.
		server.state.rides.clear();
		// The second resume finds no ride on the server and must reset the home.
		controller.pause().resume();
		AppHost.settle(home);
		assertEquals(PassengerScreenMode.P_INITIAL, HomeActivity.passengerScreenMode);
		assertEquals(View.VISIBLE, home.findViewById(R.id.containerLayout).getVisibility());
	}

	@Test
	public void resumeWithTheSessionDataLostGoesBackToTheStart() {
		HomeActivity home = start();
		// Clearing both session statics looks to the home like lost session data, so resuming it
		// starts the launcher.
		Data.userData = null;
		Data.rideData = null;
		controller.pause().resume();
		assertEquals(SplashNewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aRideHomeOpenedAgainKeepsThePushesWhenTheOlderOneCloses() {
		HomeActivity older = start();
		ActivityController<?> olderController = controller;
		// A second start opens a second ride home while the first is still alive.
		HomeActivity home = start();
		// The older home's timers are stopped here because tearDown sees only the latest
		// controller.
		AppHost.stopRideTimers(older);
		// Destroying the older home must not take the push handler away from the newer one.
		olderController.destroy();
		// the pushes go to the open home
		assertSame(home, HomeActivity.interruptHandler);
	}

	@Test
	public void choosingAnotherRideTypeShowsItsDriversAndItsEta() {
		HomeActivity home = start();
		// tapText climbs from the label to its clickable row.
		tapText(home, "Mini");
		AppHost.settle(home);

		assertEquals("Mini", home.getSlidingBottomPanel().getRideOptionsFragment().getSelectedRegion().getRegionName());
		List<String> miniDrivers = new ArrayList<>();
		for (product.clicklabs.jugnoo.datastructure.DriverInfo driverInfo : Data.rideData.getDriverInfos()) {
			// The expected markers are the drivers whose option ids include 2. The list must not
			// be empty, so the equality cannot pass with no markers at all.
			if (driverInfo.getOptionIds().contains(2)) {
				miniDrivers.add(driverInfo.driverId);
			}
		}
		assertFalse(miniDrivers.isEmpty());
		assertEquals(miniDrivers, driverMarkers(home));
		// The centre pin's ETA is the selected region's ETA text.
		assertEquals(home.getSlidingBottomPanel().getRideOptionsFragment().getSelectedRegion().getEta(),
				text(home, R.id.textViewCentrePinETA));
	}

	@Test
	public void aRideTypeWithNoDriverNearbyShowsNoEta() {
		// Driver 2005 is moved to latitude 31.5 before start, which leaves the Bike type with no
		// driver nearby.
		driver("2005").addProperty("latitude", 31.5);
		HomeActivity home = start();
		tapText(home, "Bike");
		AppHost.settle(home);
		assertEquals(List.of(), driverMarkers(home));
		// With no nearby driver the pin shows "-" in place of an ETA.
		assertEquals("-", text(home, R.id.textViewCentrePinETA));
	}

	@Test
	public void aLocationFixBecomesTheLastKnownLocationOfTheHome() {
		// Location permission is granted before start, so the home listens for fixes.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		HomeActivity home = start();
		android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.7398);
		fix.setLongitude(76.7827);
		fix.setTime(System.currentTimeMillis());
		// The fix is delivered to the location listeners; idling the looper runs their callbacks.
		shadowOf((android.location.LocationManager) home.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(fix, HomeActivity.lastKnownLocation);
		assertEquals(76.7827, Data.getCurrentLatLng().longitude, 1e-6);
		// opened again, the home puts the pickup at the fix, on the saved Gym, with its address
		controller.pause().resume();
		AppHost.settle(home);
		String pickup = text(home, R.id.textViewInitialSearch);
		// Both values are read before the statics are reset below.
		String pickupAddress = Data.rideData.getPickupAddress(Data.rideData.getPickupLatLng());
		// The next test starts as a new process would, with no fix.
		HomeActivity.lastKnownLocation = null;
		Data.setLastKnownLatLng(null);
		Data.latitude = Data.DEFAULT_LATITUDE;
		Data.longitude = Data.DEFAULT_LONGITUDE;
		// Near the saved Gym the pickup shows the place's name, while the ride data keeps its
		// street address.
		assertEquals("Gym", pickup);
		assertEquals("Sector 17 Plaza, Chandigarh, 160017", pickupAddress);
	}

	@Test
	public void theCampaignTheServerSendsHasItsButtonWhichAvailsIt() {
		HomeActivity home = start();
		// The server's campaign gives the home a visible button.
		assertEquals(View.VISIBLE, home.findViewById(R.id.imageViewInAppCampaign).getVisibility());
		AppHost.tap(home, R.id.imageViewInAppCampaign);
		// Tapping the button makes the server record the campaign as availed.
		assertTrue(server.state.availedCampaigns.contains("1001:11"));
	}

	@Test
	public void gameStopsNearTheUserShowOnTheMapOnceSwitchedOn() {
		android.content.pm.PackageInfo game = new android.content.pm.PackageInfo();
		game.packageName = "com.nianticlabs.pokemongo";
		// Installing a package with this name makes the home show the game toggle.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
		HomeActivity home = start();
		assertEquals(View.VISIBLE, home.findViewById(R.id.imageViewPokemonOnOffInitial).getVisibility());
		AppHost.tap(home, R.id.imageViewPokemonOnOffInitial);
		// The resume after switching the toggle on fetches the stops and adds them as markers.
		controller.pause().resume();
		AppHost.settle(home);
		List<String> titles = new ArrayList<>();
		for (Marker marker : markers(home)) {
			titles.add(marker.getTitle());
		}
		// containsAll is used because drivers and saved places share the same marker list.
		assertTrue(titles.containsAll(List.of("Sector 17 Plaza fountain", "Rose Garden gate")));
	}

	/** As AppHost.launch from the launcher, keeping the controller of the screen it ends on. */
	private HomeActivity start() {
		// setup runs create, start and resume on the launcher.
		controller = Robolectric.buildActivity(SplashNewActivity.class).setup();
		Activity activity = (Activity) controller.get();
		AppHost.settle(activity);
		Intent next;
		// Follows each explicit intent the current screen started; an intent with no component or
		// an empty queue ends the chain.
		while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
			try {
				// The next screen is built from the intent's class, and the controller moves to
				// it.
				controller = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			activity = (Activity) controller.get();
			AppHost.settle(activity);
		}
		// The user looks at the home a few seconds before touching it: its delayed start-up steps run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		AppHost.settle(activity);
		// The cast fails if the chain ended on a screen other than the ride home.
		return (HomeActivity) activity;
	}

	/**
	 * Returns the live seed object, so edits to it change what the server answers. Throws for an
	 * unknown id.
	 */
	static JsonObject place(StubServer server, String placeId) {
		for (JsonElement place : server.state.seed.getAsJsonArray("places")) {
			if (placeId.equals(place.getAsJsonObject().get("place_id").getAsString())) {
				return place.getAsJsonObject();
			}
		}
		throw new IllegalArgumentException(placeId);
	}

	/**
	 * The same lookup for drivers by user_id, also returning the live seed object.
	 */
	private JsonObject driver(String userId) {
		for (JsonElement driver : server.state.seed.getAsJsonArray("drivers")) {
			if (userId.equals(driver.getAsJsonObject().get("user_id").getAsString())) {
				return driver.getAsJsonObject();
			}
		}
		throw new IllegalArgumentException(userId);
	}

	private void post(String path, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
		// Enabling output makes this request a POST with the form as its body.
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// Reading the response completes the request; an error status throws here.
		connection.getInputStream().close();
	}

	private static List<Marker> markers(HomeActivity home) {
		// The map object's private markers field, in the order the markers were added.
		return ReflectionHelpers.getField(home.googleMap, "markers");
	}

	/** The ids (snippets) of the nearby-driver markers on the map. */
	private static List<String> driverMarkers(HomeActivity home) {
		List<String> ids = new ArrayList<>();
		for (Marker marker : markers(home)) {
			// Driver markers are told apart by this title, and their snippet holds the driver id.
			if ("driver shown to customer".equals(marker.getTitle())) {
				ids.add(marker.getSnippet());
			}
		}
		return ids;
	}

	/** The names of the saved-place pins on the map. */
	private static List<String> savedPlaceMarkers(HomeActivity home) {
		List<String> names = new ArrayList<>();
		for (Marker marker : markers(home)) {
			if (List.of("Home", "Work", "Gym").contains(marker.getTitle())) {
				names.add(marker.getTitle());
			}
		}
		return names;
	}

	private static void tapMarker(HomeActivity home, String driverId) {
		// The listener the home registered on the map, read from a private field.
		GoogleMap.OnMarkerClickListener listener = ReflectionHelpers.getField(home.googleMap, "onMarkerClickListener");
		// Iterates over a copy, since the click may change the marker list.
		for (Marker marker : new ArrayList<>(markers(home))) {
			if (driverId.equals(marker.getSnippet())) {
				// The listener must return true, meaning it consumed the click.
				assertTrue(listener.onMarkerClick(marker));
				AppHost.settle(home);
				return;
			}
		}
		throw new AssertionError("no marker of driver " + driverId);
	}

	private static void zoom(HomeActivity home, float zoom) {
		home.googleMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
		// Idling runs the camera-change callbacks that apply the zoom bands.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts of the shown views with this id, in screen order. */
	private static List<String> texts(Activity activity, int id) {
		List<String> found = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), id, found);
		return found;
	}

	private static void collect(View view, int id, List<String> found) {
		// A hidden view hides its whole subtree, so the walk stops there.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view.getId() == id && view instanceof TextView) {
			found.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), id, found);
			}
		}
	}

	/** Taps the nearest clickable view around the shown text. */
	static void tapText(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		// Climbs from the matched text to the nearest ancestor with a click listener, so a label
		// inside a row taps the row.
		while (view != null && !view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		// Fails when no text matched or no ancestor is clickable.
		assertTrue("nothing to tap at " + text, view != null && view.performClick());
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// contentEquals compares the characters of any CharSequence, so styled text matches too.
		// The first match in depth-first order wins.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void offersPopupShowsOnlyTheMessageTheLoginCarries() {
		start();
		// A login with no offers message shows no dialog.
		assertEquals(null, ShadowAlertDialog.getLatestDialog());
		server.state.userByToken(TOKEN).addProperty("offers_popup_message", "Rides at 20% off today");
		// The second start sees the message that was added to the login.
		start();
		assertEquals("Rides at 20% off today", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void loginAskingForTheNewUserFlowOpensIt() {
		JsonObject tutorial = new JsonObject();
		// The flag goes inside the signup_tutorial object of the login.
		tutorial.addProperty("show_new_user_flow", 1);
		server.state.userByToken(TOKEN).add("signup_tutorial", tutorial);
		Activity flow = AppHost.launch(SplashNewActivity.class);
		assertTrue(AppHost.screenText(flow), flow instanceof product.clicklabs.jugnoo.tutorials.NewUserFlow);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void signUpTutorialsNextLeadsPastTheOpenDrawerToTheNewUserPages() {
		JsonObject tutorial = new JsonObject();
		tutorial.addProperty("show_jeanie_tutorial", 1);
		tutorial.addProperty("show_left_menu_tutorial", 1);
		server.state.userByToken(TOKEN).add("signup_tutorial", tutorial);
		HomeActivity home = start();
		// The tutorial waits for the screen to settle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// The first Next opens the drawer, and the second leads on to the new-user pages.
		AppHost.touch(home, home.getString(R.string.next));
		assertTrue(home.drawerLayout.isDrawerOpen(GravityCompat.START));
		AppHost.touch(home, home.getString(R.string.next));
		assertEquals(product.clicklabs.jugnoo.tutorials.NewUserFlow.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theRideHomeShowsOneServicesSwitcherTheOneItDrives() {
		HomeActivity home = start();
		// Exactly one visible view with the switcher's label id must be present.
		assertEquals(1, shown(home.getWindow().getDecorView(), R.id.menu_labels_right_Test));
		assertTrue(home.fabView.menu.isShown());
	}

	/** How many shown views have this id. */
	private static int shown(View view, int id) {
		if (view.getVisibility() != View.VISIBLE) {
			return 0;
		}
		// Counts this view when it matches, then adds the counts of its visible children.
		int count = view.getId() == id ? 1 : 0;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				count += shown(((ViewGroup) view).getChildAt(i), id);
			}
		}
		return count;
	}

	@Test
	public void anOfferingsUpdateTurningEveryServiceOffHidesTheServicesButton() {
		HomeActivity home = start();
		// The services button's container, read through a private field.
		View servicesButton = ReflectionHelpers.getField(home.fabView, "fabContainer");
		assertEquals(View.VISIBLE, servicesButton.getVisibility());
		// A response holding only trip_count, with no service turned on, is saved as the new
		// offerings visibility.
		product.clicklabs.jugnoo.apis.ApiFindADriver.saveOfferingsVisibility(new com.google.gson.Gson().fromJson("{\"trip_count\":1}",
				product.clicklabs.mivevex.retrofit.OfferingsVisibilityResponse.OfferingsVisibilityData.class));
		// Animating the map padding applies the saved visibility to the services button.
		home.animateMapPadding(false, false);
		assertEquals(View.GONE, servicesButton.getVisibility());
	}
}
