/*
 * Opens the ride home signed in, lays out the side menu, and checks its rows against the stub
 * server's seed: names and order, badges, the screen or dialog each row starts, the shortcut
 * header and the profile. Each test starts a stub server and resets the app's static state with
 * freshAppState before anything is put in, so values a test sets before launch survive.
 * openRideHome stores a token, launches from the splash and lays the menu out tall enough that
 * each row is bound. rows and row find menu rows by their text view, and seedMenuNames reads the
 * expected order back from the seed.
 */
package product.clicklabs.jugnoo.home.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import apphost.AppHost;
import com.mimevo.home.FreshActivity;
import product.clicklabs.jugnoo.AboutActivity;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.AccountActivity;
import product.clicklabs.jugnoo.ChangeLanguageActivity;
import product.clicklabs.jugnoo.FareDetailsActivity;
import product.clicklabs.jugnoo.MivevexStarActivity;
import product.clicklabs.jugnoo.ReferDriverActivity;
import product.clicklabs.jugnoo.RideTransactionsActivity;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.home.schedulerides.UpcomingRidesActivity;
import product.clicklabs.jugnoo.t20.T20Activity;
import product.clicklabs.jugnoo.promotion.PromotionActivity;
import product.clicklabs.jugnoo.promotion.ShareActivity;
import product.clicklabs.jugnoo.wallet.PaymentActivity;
import product.clicklabs.mivevex.NotificationCenterActivity;
import product.clicklabs.mivevex.support.SupportActivity;
import product.clicklabs.mivevex.support.SupportMailActivity;
import product.clicklabs.mivevex.utils.Prefs;
import production.robbet.customer.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The side menu of the ride home, as a signed-in user opens it: its rows and badges, the screen
 * each row opens, the service shortcuts, the support entries and the account entry.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuAdapterTest {

	/**
	 * The access token every test stores before launch; the game test also uses it to look up the
	 * user in the stub state.
	 */
	private static final String TOKEN = "5e1f9c2a7d3b4e6f8a0b1c2d3e4f5a6b";

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
		// Runs before any test body, so the preferences a test writes before launch are not wiped.
		freshAppState();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void menuRowsComeFromTheLoginWithTheInboxBadge() {
		// Written before launch so the menu reads three unread when it is first built.
		Prefs.getInstance(RuntimeEnvironment.getApplication()).putInt("notification_unread_count", 3);
		Activity home = openRideHome();
		List<String> names = new ArrayList<>();
		for (View row : rows(home)) {
			names.add(text(row, R.id.textViewMenu));
		}
		// Order matters: the rows must list the seed's side_menu names in the same order.
		assertEquals(seedMenuNames(), names);
		assertEquals("3", text(row(home, "Inbox"), R.id.textViewValue));
		// A row without a count hides its value view.
		assertEquals(View.GONE, row(home, "Wallet").findViewById(R.id.textViewValue).getVisibility());
	}

	@Test
	public void eachMenuRowOpensItsScreen() {
		// LinkedHashMap keeps insertion order, so rows are clicked in this order, and the row name
		// is the failure message.
		Map<String, Class<?>> screens = new LinkedHashMap<>();
		screens.put("Free Rides", ShareActivity.class);
		screens.put("Wallet", PaymentActivity.class);
		screens.put("Inbox", NotificationCenterActivity.class);
		screens.put("Promotions", PromotionActivity.class);
		screens.put("History", RideTransactionsActivity.class);
		screens.put("Scheduled Rides", UpcomingRidesActivity.class);
		screens.put("Refer a Driver", ReferDriverActivity.class);
		screens.put("Fare Details", FareDetailsActivity.class);
		screens.put("Support", SupportActivity.class);
		screens.put("Language", ChangeLanguageActivity.class);
		screens.put("About", AboutActivity.class);
		Activity home = openRideHome();
		for (Map.Entry<String, Class<?>> entry : screens.entrySet()) {
			row(home, entry.getKey()).performClick();
			// getNextStartedActivity removes the intent it returns, so each row's check sees only
			// its own start.
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(entry.getKey(), entry.getValue().getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void offersRowOfflineOffersARetry() {
		Activity home = openRideHome();
		ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline to the app.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		row(home, "Promotions").performClick();
		// Offline, no screen starts and a dialog takes its place.
		assertNull(shadowOf(home).getNextStartedActivity());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
	}

	@Test
	public void categoryShortcutSwitchesToTheService() {
		Activity home = openRideHome();
		// Child 0 is the shortcut header above the menu rows.
		View header = recycler(home).getChildAt(0);
		View meals = header.findViewById(R.id.linearLayoutSubMeals);
		assertEquals(View.VISIBLE, meals.getVisibility());
		meals.performClick();
		// Idles the main looper for 250 ms so any delayed switch has run before the intent is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		AppHost.settle(home);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(FreshActivity.class.getName(), next.getComponent().getClassName());
		// The intent names the meals client, so the service screen opens on it.
		assertEquals(Config.getMealsClientId(), next.getStringExtra("last_opened_client_id"));
	}

	@Test
	public void callChatAndEmailSupport() {
		Activity home = openRideHome();
		row(home, "Call Support").performClick();
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		// ACTION_DIAL only fills in the number in the dialer, so no call permission is involved.
		assertEquals("tel:+911724600000", call.getData().toString());

		row(home, "Chat with Us").performClick();
		AlertDialog chat = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(chat.isShowing());
		// Chat opens a dialog titled support rather than a new screen.
		assertEquals(home.getString(R.string.support), shadowOf(chat).getTitle().toString());

		row(home, "Email Support").performClick();
		assertEquals(SupportMailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void profileHeaderOpensTheAccount() {
		Activity home = openRideHome();
		assertEquals("Asha Verma", ((TextView) home.findViewById(R.id.textViewUserName)).getText().toString());
		home.findViewById(R.id.linearLayoutProfile).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
	}

	private Activity openRideHome() {
		AppHost.storeAccessToken(RuntimeEnvironment.getApplication(), TOKEN);
		Activity home = AppHost.launch(SplashNewActivity.class);
		// The screen text is the failure message, showing where the launch ended if it is not the
		// home.
		assertEquals(AppHost.screenText(home), HomeActivity.class, home.getClass());
		RecyclerView recycler = recycler(home);
		// Laid out 8000 tall so every row is bound as a child and row can find any of them.
		recycler.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		recycler.layout(0, 0, 600, 8000);
		return home;
	}

	private RecyclerView recycler(Activity home) {
		return (RecyclerView) home.findViewById(R.id.recyclerViewMenu);
	}

	/** The menu rows under the shortcut header. */
	private List<View> rows(Activity home) {
		List<View> rows = new ArrayList<>();
		RecyclerView recycler = recycler(home);
		for (int i = 0; i < recycler.getChildCount(); i++) {
			// Only views with a menu text view count, which leaves out the header.
			if (recycler.getChildAt(i).findViewById(R.id.textViewMenu) != null) {
				rows.add(recycler.getChildAt(i));
			}
		}
		return rows;
	}

	private View row(Activity home, String name) {
		for (View row : rows(home)) {
			if (name.equals(text(row, R.id.textViewMenu))) {
				return row;
			}
		}
		// Fails the test with the row name rather than returning null.
		throw new AssertionError("no menu row " + name);
	}

	private static String text(View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		// A missing view fails as an assertion, not a null pointer.
		assertNotNull(view);
		return view.getText().toString();
	}

	private List<String> seedMenuNames() {
		List<String> names = new ArrayList<>();
		// Each seed entry's name field gives the expected row text, in seed order.
		for (com.google.gson.JsonElement entry : server.state.seed.getAsJsonArray("side_menu")) {
			names.add(entry.getAsJsonObject().get("name").getAsString());
		}
		return names;
	}

	/**
	 * The app keeps its preferences object and signed-in data in statics, which outlive the
	 * application of an earlier test: start each test signed out with empty preferences.
	 */
	static void freshAppState() throws Exception {
		// Clears the static preferences instance by reflection, so the one built for an earlier
		// test's application is dropped.
		java.lang.reflect.Field instance = Prefs.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Data.clearDataOnLogout(RuntimeEnvironment.getApplication());
	}

	@Test
	public void promotionsListsTheCouponsItsBadgeCounts() {
		Activity home = openRideHome();
		// The badge count must match the three coupons the list shows.
		assertEquals("3", text(row(home, "Promotions"), R.id.textViewValue));
		row(home, "Promotions").performClick();
		Activity offers = org.robolectric.Robolectric.buildActivity(PromotionActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals(3, ((android.widget.ListView) offers.findViewById(R.id.lvPromotions)).getAdapter().getCount());
	}

	@Test
	public void gameRowTheLoginTurnsOnOpensTheGame() {
		// The game row is added to the seed and the user enabled for it, all before launch.
		server.state.seed.getAsJsonArray("side_menu").add(menuRow("game", "Play and win"));
		server.state.userByToken(TOKEN).addProperty("game_enabled", 1);
		server.state.userByToken(TOKEN).addProperty("game_info", "Predict the match winner");
		Activity home = openRideHome();
		// A zero height is how a hidden row would look, so the enabled game row must have a
		// height.
		assertTrue(row(home, "Play and win").getLayoutParams().height != 0);
		row(home, "Play and win").performClick();
		assertEquals(T20Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void starRowOpensThePlansForANonMember() {
		Activity home = openRideHome();
		row(home, "Star").performClick();
		assertEquals(MivevexStarActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	private static com.google.gson.JsonObject menuRow(String tag, String name) {
		com.google.gson.JsonObject row = new com.google.gson.JsonObject();
		row.addProperty("tag", tag);
		row.addProperty("name", name);
		return row;
	}

	@Test
	public void aboutAndEmailSupportShowTheirOwnTexts() {
		Activity home = openRideHome();
		row(home, "About").performClick();
		Activity about = org.robolectric.Robolectric.buildActivity(AboutActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// Read through the decor view, since this text helper takes a view.
		assertEquals("Version 1.0 (1)", text(about.getWindow().getDecorView(), R.id.textViewAboutVersion));
		row(home, "Email Support").performClick();
		Activity mail = org.robolectric.Robolectric.buildActivity(SupportMailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("Email support", text(mail.getWindow().getDecorView(), R.id.textViewTitle));
	}
}
