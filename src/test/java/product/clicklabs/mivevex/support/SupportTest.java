/*
 * Tests the support screens reached from the ride home's side menu, against a stub server started
 * fresh for each test. open launches from the splash screen, follows a menu tag and builds the
 * screen the menu starts. tapRow and tapFaqRow click rows by their exact title and settle the
 * screen. Past rides are placed in the server's ride history before launch, so the support and
 * history screens load them. A separate test drives the support SDK's FAQ and reads the query that
 * the server recorded.
 */
package product.clicklabs.mivevex.support;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.brivevik.FuguConfig;
import com.brivevik.support.HippoSupportActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import apphost.AppHost;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.RideTransactionsActivity;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.datastructure.MenuInfoTags;
import product.clicklabs.jugnoo.home.adapters.MenuAdapter;
import product.clicklabs.mivevex.OrderStatusFragment;
import product.clicklabs.mivevex.fragments.RideSummaryFragment;
import product.clicklabs.jugnoo.support.fragments.SupportFAQItemsListFragment;
import product.clicklabs.mivevex.support.fragments.SupportFAQItemFragment;
import product.clicklabs.mivevex.support.fragments.SupportRideIssuesFragment;
import production.robbet.customer.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Support, as a rider reaches it from the side menu of the ride home: the FAQ panels the server
 * sends, the issues of the last ride, email support, and the ride history.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

	private static final String TOKEN = "5e1f9c2a7d3b4e6f8a0b1c2d3e4f5a6b";

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
		// Stored before every test, so open and the SDK test need not store it themselves.
		AppHost.storeAccessToken(RuntimeEnvironment.getApplication(), TOKEN);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void faqOpensTwoLevelsDownToAnItemThatAsksForAMessage() {
		SupportActivity support = (SupportActivity) open(MenuInfoTags.SUPPORT, SupportActivity.class);
		// No past ride: only the panel's items.
		assertEquals(View.GONE, support.findViewById(R.id.llRideShortView).getVisibility());
		RecyclerView hub = (RecyclerView) support.findViewById(R.id.recyclerViewSupport);
		// The server's panel gives three top-level entries.
		assertEquals(3, hub.getAdapter().getItemCount());

		tapRow(support, hub, "Payments and fares");
		// Each FAQ level is a fragment tagged with its class name plus an item id: 101 for the
		// first level and 111 for the second.
		RecyclerView level1 = items(support, SupportFAQItemsListFragment.class.getName() + 101);
		assertEquals(2, level1.getAdapter().getItemCount());
		tapRow(support, level1, "I was charged more than the estimate");
		RecyclerView level2 = items(support, SupportFAQItemsListFragment.class.getName() + 111);
		tapRow(support, level2, "The route was longer than expected");

		Fragment item = support.getSupportFragmentManager().findFragmentByTag(SupportFAQItemFragment.class.getName());
		assertNotNull(item);
		EditText message = (EditText) item.getView().findViewById(R.id.editTextMessage);
		// Sending while the message is still empty sets an error on the field instead of sending.
		item.getView().findViewById(R.id.buttonAction).performClick();
		assertEquals(support.getString(R.string.please_enter_something), message.getError().toString());
	}

	@Test
	public void lastRideIsShownAndOpensItsIssues() {
		addPastRide(4101, "Sector 17, Chandigarh", "Elante Mall", 142);
		SupportActivity support = (SupportActivity) open(MenuInfoTags.SUPPORT, SupportActivity.class);
		View rideRow = support.findViewById(R.id.llRideShortView);
		assertEquals(View.VISIBLE, rideRow.getVisibility());
		// The drop place is shown in upper case.
		assertEquals("ELANTE MALL", ((TextView) support.findViewById(R.id.textViewEndValue)).getText().toString());

		rideRow.performClick();
		AppHost.settle(support);
		Fragment issues = support.getSupportFragmentManager().findFragmentByTag(SupportRideIssuesFragment.class.getName());
		assertNotNull(issues);
		RecyclerView list = (RecyclerView) issues.getView().findViewById(R.id.recyclerViewRideIssues);
		assertEquals(3, list.getAdapter().getItemCount());
		assertEquals("Date: 12 Mar 2024", ((TextView) issues.getView().findViewById(R.id.textViewDate)).getText().toString());
		tapRow(support, list, "I was overcharged on this ride");
		Fragment item = support.getSupportFragmentManager().findFragmentByTag(SupportFAQItemFragment.class.getName());
		((EditText) item.getView().findViewById(R.id.editTextMessage)).setText("Charged twice");
		item.getView().findViewById(R.id.buttonAction).performClick();
		String subject = shadowOf(support).getNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT);
		// The mail subject must carry the engagement id and the date given to addPastRide.
		assertTrue(subject, subject.contains("(ride 4101, 12 Mar 2024)"));
	}

	@Test
	public void emailSupportWithAnEmptyMessageAsksForText() {
		Activity mail = open(MenuInfoTags.EMAIL_SUPPORT, SupportMailActivity.class);
		mail.findViewById(R.id.bSubmit).performClick();
		// Email support reports an empty message with a toast, not with a field error.
		assertEquals(mail.getString(R.string.please_enter_something), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void historyListsThePastRides() {
		addPastRide(4101, "Sector 17, Chandigarh", "Elante Mall", 142);
		addPastRide(4102, "Elante Mall", "Sukhna Lake", 96);
		Activity history = open(MenuInfoTags.HISTORY, RideTransactionsActivity.class);
		RecyclerView list = (RecyclerView) history.findViewById(R.id.recyclerViewRideTransactions);
		// the two rides, then the seed's home-service job and its seven orders
		assertEquals(10, list.getAdapter().getItemCount());
		// Newest first.
		View first = list.getLayoutManager().findViewByPosition(0);
		// Ride 4102 was added last and is listed first.
		assertEquals("Sukhna Lake", ((TextView) first.findViewById(R.id.textViewToValue)).getText().toString());
		AppHost.touch(history, "Sukhna Lake");
		assertNotNull(((RideTransactionsActivity) history).getSupportFragmentManager().findFragmentByTag(RideSummaryFragment.class.getName()));
		// Each ride its own summary: pickup, drop and fare.
		String screen = AppHost.screenText(history);
		assertTrue(screen, screen.contains("tvRideSummaryPickup: Elante Mall\ntvRideSummaryDrop: SUKHNA LAKE") && screen.contains("tvRideSummaryTotal: 96.00"));
		// Back closes the summary. Scrolling to position 1 lays out the older ride's row before it
		// is touched.
		AppHost.touch(history, history.findViewById(R.id.imageViewBack));
		list.scrollToPosition(1);
		AppHost.touch(history, "Sector 17, Chandigarh");
		screen = AppHost.screenText(history);
		// The older ride's summary shows its own pickup, drop and fare of 142.
		assertTrue(screen, screen.contains("tvRideSummaryPickup: Sector 17, Chandigarh\ntvRideSummaryDrop: ELANTE MALL") && screen.contains("tvRideSummaryTotal: 142.00"));
	}

	@Test
	public void historyListsTheSeedGroceryOrderAndOpensItsStatus() {
		RideTransactionsActivity history = (RideTransactionsActivity) open(MenuInfoTags.HISTORY, RideTransactionsActivity.class);
		RecyclerView list = (RecyclerView) history.findViewById(R.id.recyclerViewRideTransactions);
		// the seed's job, then its orders newest first: the delivered grocery order is the oldest
		assertEquals(8, list.getAdapter().getItemCount());
		// Position 7 is the last row. Scrolling lays it out, so findViewByPosition does not return
		// null.
		list.scrollToPosition(7);
		AppHost.settle(history);
		View row = list.getLayoutManager().findViewByPosition(7);
		assertEquals("7002", ((TextView) row.findViewById(R.id.textViewIdValue)).getText().toString());
		assertEquals("Delivered", ((TextView) row.findViewById(R.id.textViewStatusValue)).getText().toString());

		AppHost.touch(history, "7002");
		Fragment status = history.getSupportFragmentManager().findFragmentByTag(OrderStatusFragment.class.getName());
		// The status fragment repeats the order's status and shows its store name.
		assertEquals("Delivered", ((TextView) status.getView().findViewById(R.id.tv2r)).getText().toString());
		assertEquals("Farm Fresh Elante", ((TextView) status.getView().findViewById(R.id.tvFromPlace)).getText().toString());
	}

	@Test
	public void sdkFaqOpensTheServersCategoryAndSendsAQuery() {
		Activity home = AppHost.launch(SplashNewActivity.class);
		// The SDK's FAQ opens with the server's id for the user. The activity it starts is built
		// from the recorded intent.
		FuguConfig.getInstance().showFAQSupport(home, "customer-app-key", userId());
		Intent next = shadowOf(home).getNextStartedActivity();
		HippoSupportActivity faq = (HippoSupportActivity) Robolectric.buildActivity(HippoSupportActivity.class, next).setup().get();
		AppHost.settle(faq);
		String screen = AppHost.screenText(faq);
		assertTrue(screen, screen.contains("Rides") && screen.contains("Fares and payments") && screen.contains("My support chats"));
		tapFaqRow(faq, "Fares and payments");
		tapFaqRow(faq, "I was charged twice");
		((EditText) faq.findViewById(R.id.etSupportQuery)).setText("Charged twice on Monday");
		faq.findViewById(R.id.bSupportSend).performClick();
		AppHost.settle(faq);
		// The first recorded query holds the message, plus the titles tapped to reach it as a JSON
		// array string.
		JsonObject query = server.state.seed.getAsJsonArray("support_queries").get(0).getAsJsonObject();
		assertEquals("Charged twice on Monday", query.get("message").getAsString());
		assertEquals("[\"Rides\",\"Fares and payments\",\"I was charged twice\"]", query.get("path").getAsString());
		assertTrue(AppHost.screenText(faq).contains("Talk to us about a fare"));
	}

	// --- the rider's steps

	/** Taps the row with this title on the support FAQ level on top. */
	private static void tapFaqRow(HippoSupportActivity faq, String title) {
		RecyclerView list = (RecyclerView) faq.getSupportFragmentManager().findFragmentById(R.id.hippo_support_container)
				.getView().findViewById(R.id.recycler_view);
		// Only attached children are searched, so a row outside the laid-out area is not found and
		// the helper throws.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (title.equals(((TextView) list.getChildAt(i).findViewById(R.id.tvSupportTitle)).getText().toString())) {
				list.getChildAt(i).performClick();
				AppHost.settle(faq);
				return;
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** From the start to the ride home, then the side menu's row with this tag. */
	private Activity open(MenuInfoTags tag, Class<? extends Activity> screen) {
		Activity home = AppHost.launch(SplashNewActivity.class);
		MenuAdapter.navigate(tag.getTag(), home, new LatLng(Data.latitude, Data.longitude));
		Intent next = shadowOf(home).getNextStartedActivity();
		// The route must lead to the expected screen before that screen is built.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(screen, next).setup().get();
		AppHost.settle(activity);
		return activity;
	}

	/**
	 * Finds an FAQ level by its tag, failing with the tag as the message if it is absent, and
	 * returns that level's item list.
	 */
	private static RecyclerView items(SupportActivity support, String tag) {
		Fragment fragment = support.getSupportFragmentManager().findFragmentByTag(tag);
		assertNotNull(tag, fragment);
		return (RecyclerView) fragment.getView().findViewById(R.id.recyclerViewItems);
	}

	/**
	 * Clicks the first attached row whose textViewItem equals the text exactly, then settles. Rows
	 * that are not laid out are skipped, and no match throws an AssertionError naming the text.
	 */
	private static void tapRow(Activity activity, RecyclerView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (text.equals(((TextView) row.findViewById(R.id.textViewItem)).getText().toString())) {
				row.performClick();
				AppHost.settle(activity);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** A ride the seeded user took earlier, as the server keeps it once the ride has ended. */
	private void addPastRide(int engagementId, String from, String to, double amount) {
		JsonObject ride = new JsonObject();
		ride.addProperty("product_type", 0);
		ride.addProperty("engagement_id", engagementId);
		ride.addProperty("pickup_address", from);
		ride.addProperty("drop_address", to);
		ride.addProperty("is_cancelled_ride", 0);
		ride.addProperty("autos_status_text", "Ride completed");
		ride.addProperty("autos_status_color", "#1565C0");
		ride.addProperty("date", "12 Mar 2024");
		ride.addProperty("distance", 6.2);
		ride.addProperty("distance_unit", "km");
		ride.addProperty("ride_time", 18);
		ride.addProperty("amount", amount);
		ride.addProperty("currency", "INR");
		ride.addProperty("vehicle_type", 1);
		ride.addProperty("ride_type", 0);
		// Rides are kept per user id. computeIfAbsent creates the list on a user's first ride, so
		// later calls append, and the ride must be added before the app fetches history.
		server.state.rideHistory.computeIfAbsent(userId(), k -> new ArrayList<>()).add(ride);
	}

	/**
	 * Reads the signed-in user's user_id as a string. It is used both as the ride-history key and
	 * as the SDK's user id.
	 */
	private String userId() {
		return server.state.userByToken(TOKEN).get("user_id").getAsString();
	}
}
