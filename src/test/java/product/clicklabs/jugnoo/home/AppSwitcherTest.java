/*
 * Robolectric tests that sign in through the launcher against a stub server, then drive the app
 * switcher's openApp and the switcher home to check which screen each switch starts and with what
 * extras. setUp starts a new server and calls freshAppState to clear the static preferences and
 * signed-in data, and tearDown stops the server. Tests edit the server's per-user JSON, found by
 * token, to turn services off, ask for the switcher home or revoke the session. The app sees such
 * an edit only at its next fetch, so each edit is followed by a launch, refresh or switch and then
 * a settle. signIn and drag are the shared steps.
 */
package product.clicklabs.jugnoo.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.mimevo.home.FreshActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import apphost.AppHost;
import product.clicklabs.jugnoo.AccessTokenGenerator;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.HomeSwitcherActivity;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.mivevex.utils.Prefs;
import production.robbet.customer.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Switching services (AppSwitcher), the service-switcher home the login can ask for, and the
 * session guards and logout, run from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSwitcherTest {

	/**
	 * The token each test stores before launching, and the key under which the stub server's user
	 * record is looked up, so edits through userByToken(TOKEN) reach the signed-in user.
	 */
	private static final String TOKEN = "5e1f9c2a7d3b4e6f8a0b1c2d3e4f5a6b";

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// A new server per test, so state edited in one test does not leak into the next.
		server = AppHost.startServer();
		// Clears statics left by an earlier test's application before anything is launched.
		freshAppState();
	}

	@After
	public void tearDown() {
		// Runs after failed tests too, so the next test can start its own server.
		server.stop();
	}

	@Test
	public void switchingToPayOpensItWithThePayDataOfTheLogin() {
		Activity home = signIn();
		MyApplication.getInstance().getAppSwitcher().openApp(home, Config.getPayClientId(), new LatLng(30.7333, 76.7794), false);
		AppHost.settle(home);
		// Pops the intent the switch queued; the assertions below read its target class and
		// extras.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(com.mivevex.pay.activities.PayTutorial.class.getName(), next.getComponent().getClassName());
		assertEquals(Config.getPayClientId(), next.getStringExtra("last_opened_client_id"));
		// The pay data is filled by the switch's own fetch, so it is checked only after the
		// settle.
		assertTrue(Data.getPayData() != null);
	}

	@Test
	public void walletActiveUserOrderingSwitchGoesThroughTheFatafatScreen() {
		Activity home = signIn();
		MyApplication.getInstance().getAppSwitcher().openApp(home, Config.getFreshClientId(), new LatLng(30.7333, 76.7794), false);
		AppHost.settle(home);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(FreshActivity.class.getName(), next.getComponent().getClassName());
		// With the wallet active, asking for the Fresh client lands on FreshActivity with the feed
		// client id as last opened, and the requested Fresh id is parked in the deep-link
		// preference.
		assertEquals(Config.getFeedClientId(), next.getStringExtra("last_opened_client_id"));
		assertEquals(Config.getFreshClientId(), Prefs.getInstance(home).getString("sp_client_id_via_deep_link", ""));

		// A wallet status of 0 takes the other branch: the same switch now carries the Fresh id
		// itself.
		Data.userData.setWalletStatus(0);
		MyApplication.getInstance().getAppSwitcher().openApp(home, Config.getFreshClientId(), new LatLng(30.7333, 76.7794), false);
		AppHost.settle(home);
		next = shadowOf(home).getNextStartedActivity();
		assertEquals(Config.getFreshClientId(), next.getStringExtra("last_opened_client_id"));
	}

	@Test
	public void aServiceTheServerTurnsOffLeavesTheSwitcherAtTheNextMenusFetch() {
		Activity home = signIn();
		MyApplication.getInstance().getAppSwitcher().openApp(home, Config.getMenusClientId(), new LatLng(30.7333, 76.7794), false);
		AppHost.settle(home);
		// Robolectric does not start queued activities, so the started screen is built from the
		// intent by hand.
		FreshActivity menus = Robolectric.buildActivity(FreshActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		AppHost.settle(menus);
		assertEquals(Config.getMenusClientId(), menus.getAppKey());
		// Opens the services menu; the pay button is checked as shown before the server change, as
		// a baseline.
		menus.getMenuHelper().menu.open(false);
		View pay = menus.getMenuHelper().rootView.findViewById(R.id.fabPayTest);
		assertEquals(View.VISIBLE, pay.getVisibility());

		// Only the server's record changes here; the app learns of it at the refresh below.
		server.state.userByToken(TOKEN).addProperty("pay_enabled", 0);
		menus.getMenusFragment().onRefresh();
		AppHost.settle(menus);
		assertEquals(View.GONE, pay.getVisibility());
	}

	@Test
	public void servicesTheServerTurnedOffBeforeMenusOpenedAreLeftOutOfItsSwitcher() {
		Activity home = signIn();
		// Both services are turned off before the switch, so the first menus fetch already leaves
		// them out.
		server.state.userByToken(TOKEN).addProperty("meals_enabled", 0);
		server.state.userByToken(TOKEN).addProperty("pros_enabled", 0);
		MyApplication.getInstance().getAppSwitcher().openApp(home, Config.getMenusClientId(), new LatLng(30.7333, 76.7794), false);
		AppHost.settle(home);
		FreshActivity menus = Robolectric.buildActivity(FreshActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		AppHost.settle(menus);
		menus.getMenuHelper().menu.open(false);
		View root = menus.getMenuHelper().rootView;
		assertEquals(View.GONE, root.findViewById(R.id.fabMealsTest).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.fabProsTest).getVisibility());
		// The six services still enabled keep their buttons shown.
		for (int id : new int[]{R.id.fabAutosTest, R.id.fabFreshTest, R.id.fabMenusTest, R.id.fabDeliveryCustomer, R.id.fabPayTest, R.id.fabFeedTest}) {
			assertEquals(View.VISIBLE, root.findViewById(id).getVisibility());
		}
	}

	@Test
	public void offlineSwitchOffersARetry() {
		Activity home = signIn();
		ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network the switch starts nothing and shows a retry dialog instead.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MyApplication.getInstance().getAppSwitcher().openApp(home, Config.getMealsClientId(), new LatLng(30.7333, 76.7794), false);
		assertNull(shadowOf(home).getNextStartedActivity());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		// The network is restored before the retry so that the retried switch can reach the
		// server.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(home);
		assertEquals(FreshActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginAskingForTheSwitcherOpensItAndEachTileOpensItsService() {
		// This login flag sends the launcher to the switcher home instead of the ride home.
		server.state.userByToken(TOKEN).addProperty("show_home_switcher", 1);
		AppHost.storeAccessToken(RuntimeEnvironment.getApplication(), TOKEN);
		Activity switcher = AppHost.launch(SplashNewActivity.class);
		assertTrue(switcher instanceof HomeSwitcherActivity);
		assertEquals(switcher.getString(R.string.hello_user_format, "Asha Verma"),
				((TextView) switcher.findViewById(R.id.tvGreeting)).getText().toString());

		RecyclerView tiles = (RecyclerView) switcher.findViewById(R.id.rvOfferings);
		// The list lays out only the rows that fit. An exact 600 by 8000 pixel measure fits all
		// tiles, so each one has a child view to click.
		tiles.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		tiles.layout(0, 0, 600, 8000);
		// The first tile opens the ride home. The other five all open FreshActivity and differ
		// only by their intent extras.
		String[] expected = {HomeActivity.class.getName(), FreshActivity.class.getName(), FreshActivity.class.getName(),
				FreshActivity.class.getName(), FreshActivity.class.getName(), FreshActivity.class.getName()};
		assertEquals(expected.length, tiles.getChildCount());
		for (int i = 0; i < expected.length; i++) {
			tiles.getChildAt(i).findViewById(R.id.rlRoot).performClick();
			AppHost.settle(switcher);
			// Each click's intent is popped, so the next pass reads only its own.
			Intent next = shadowOf(switcher).getNextStartedActivity();
			assertEquals("tile " + i, expected[i], next.getComponent().getClassName());
		}
	}

	@Test
	public void theSwitcherHomesLastTileScrollsIntoViewAndOpensItsService() {
		server.state.userByToken(TOKEN).addProperty("show_home_switcher", 1);
		AppHost.storeAccessToken(RuntimeEnvironment.getApplication(), TOKEN);
		Activity switcher = AppHost.launch(SplashNewActivity.class);
		View screen = switcher.getWindow().getDecorView();
		// Five slow drags, each from 80% down to 30% of the screen height, scroll the tile list so
		// the last tile is on screen before it is touched by its text.
		for (int i = 0; i < 5; i++) {
			drag(switcher, screen.getWidth() / 2f, screen.getHeight() * 0.8f, screen.getHeight() * 0.3f);
		}
		AppHost.touch(switcher, "AskLocal");
		// The touched tile's intent is built into a screen so that its app key can be read.
		FreshActivity feed = Robolectric.buildActivity(FreshActivity.class, shadowOf(switcher).getNextStartedActivity()).setup().get();
		assertEquals(Config.getFeedClientId(), feed.getAppKey());
	}

	/** A finger drag up the screen from y0 to y1, slow enough not to fling. */
	private static void drag(Activity activity, float x, float y0, float y1) {
		View screen = activity.getWindow().getDecorView();
		// Every event of the gesture carries this down time, so together they form one gesture.
		long down = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y0, 0));
		// Twenty moves, 20 ms apart, split the distance evenly: from y0 = 800 to y1 = 300, each
		// move goes up 25 px.
		for (int i = 1; i <= 20; i++) {
			// Advancing the main looper clock makes the event times grow and runs work queued by
			// the moves.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			screen.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 20, 0));
		}
		// A 300 ms hold before lifting leaves no recent movement, so the release reads as a stop
		// and not as a fling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		screen.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y1, 0));
		AppHost.tick(activity);
	}

	@Test
	public void switcherHomeRefreshesTheWalletBalance() {
		server.state.userByToken(TOKEN).addProperty("show_home_switcher", 1);
		// Seeds the first wallet's balance on the server; the switcher home's refresh must copy it
		// into the user data.
		server.state.seed.getAsJsonArray("wallets").get(0).getAsJsonObject().addProperty("mivevex_balance", 480.0);
		AppHost.storeAccessToken(RuntimeEnvironment.getApplication(), TOKEN);
		Activity switcher = AppHost.launch(SplashNewActivity.class);
		assertTrue(switcher instanceof HomeSwitcherActivity);
		// Balances are doubles, so the comparison allows a 0.001 tolerance.
		assertEquals(480.0, Data.userData.getCashBalance(), 0.001);
	}

	@Test
	public void tokenChangedUnderTheScreenRestartsAtTheLauncher() {
		signIn();
		// The stored token no longer matches the signed-in session.
		AppHost.storeAccessToken(RuntimeEnvironment.getApplication(), "another-token");
		// Built directly, without the launcher, so the screen starts with the statics left by
		// signIn and must notice the token change itself.
		Activity home = Robolectric.buildActivity(HomeSwitcherActivity.class).setup().get();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(SplashNewActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void expiredSessionLogsOutClearsTheTokenAndReturnsToTheLauncher() {
		signIn();
		JsonObject user = server.state.userByToken(TOKEN);
		// The server now knows the user by another token, so the stored one is rejected and the
		// app logs out with a session-expired message.
		user.addProperty("access_token", "revoked-on-the-server");
		Activity switcher = Robolectric.buildActivity(HomeSwitcherActivity.class).setup().get();
		AppHost.settle(switcher);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(switcher.getString(R.string.your_login_session_expired), shadowOf(dialog).getMessage().toString());
		// The token and user data are already cleared while the dialog is showing, before its
		// button is pressed.
		assertEquals("", AccessTokenGenerator.getAccessTokenPair(switcher).first);
		assertNull(Data.userData);

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the click, which queues the launcher.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent next = shadowOf(switcher).getNextStartedActivity();
		assertEquals(SplashNewActivity.class.getName(), next.getComponent().getClassName());
		Activity launcher = Robolectric.buildActivity(SplashNewActivity.class, next).setup().get();
		// Signed out, the launcher shows its not-signed-in status.
		assertEquals(launcher.getString(R.string.not_signed_in), ((TextView) launcher.findViewById(R.id.textViewStatus)).getText().toString());
	}

	@Test
	public void firstAppOpenExpandsTheServicesMenuWithItsHints() {
		JsonObject user = server.state.userByToken(TOKEN);
		// An open count of 0 together with the expand flag makes the home expand its services menu
		// with the hints.
		user.addProperty("app_open_count", 0);
		user.addProperty("expand_jeanie", 1);
		HomeActivity home = (HomeActivity) signIn();
		// The hint is shown after a delay, so two seconds of looper time are run first.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		// The hint text embeds the user's referral code. The whole screen text is the failure
		// message.
		assertTrue(AppHost.screenText(home), AppHost.screenText(home).contains("tvGenieExpandMessage: " + user.get("referral_code").getAsString()));
		assertTrue(home.getFabViewTest().rootView.findViewById(R.id.ivJeanieHelp).isShown());
	}

	private Activity signIn() {
		// Storing the token before launch lets the launcher sign in on its own.
		AppHost.storeAccessToken(RuntimeEnvironment.getApplication(), TOKEN);
		Activity home = AppHost.launch(SplashNewActivity.class);
		// Fails with the screen text if the launcher ended anywhere other than the ride home.
		assertEquals(AppHost.screenText(home), HomeActivity.class, home.getClass());
		return home;
	}

	/**
	 * The app keeps its preferences object and signed-in data in statics, which outlive the
	 * application of an earlier test: start each test signed out with empty preferences.
	 */
	static void freshAppState() throws Exception {
		// Nulling the private static instance makes the next getInstance build preferences for
		// this test's application.
		java.lang.reflect.Field instance = Prefs.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// Also clears the signed-in user data held in statics.
		Data.clearDataOnLogout(RuntimeEnvironment.getApplication());
	}

	@Test
	public void theNextLaunchReopensTheServiceSwitchedToThroughALogin() {
		Activity home = signIn();
		MyApplication.getInstance().getAppSwitcher().openApp(home, Config.getMealsClientId(), new LatLng(30.7333, 76.7794), false);
		AppHost.settle(home);
		// A fresh launch after the switch must reopen the meals client in FreshActivity.
		Activity next = AppHost.launch(SplashNewActivity.class);
		assertTrue(AppHost.screenText(next), next instanceof FreshActivity);
		assertEquals(Config.getMealsClientId(), ((FreshActivity) next).getAppKey());
	}
}
