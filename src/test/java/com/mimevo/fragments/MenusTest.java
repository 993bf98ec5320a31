/*
 * Drives the restaurant service of FreshActivity under Robolectric against a stub server that is
 * started for each test and stopped after it. Each test reaches the restaurants list by switching
 * apps from the splash activity and may then open one restaurant by its list entry. It acts
 * through view clicks and asserts on the screen's text, on FreshActivity's cart state, or on the
 * orders held in the server's seed afterwards. The view-tree helpers search only visible views,
 * depth first, and every action is followed by AppHost.settle before anything is read.
 */
package com.mimevo.fragments;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.utils.RatingBarMenuFeedback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apphost.AppHost;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.config.Config;
import production.robbet.customer.R;
import stubserver.StubServer;

import static com.mimevo.home.FreshActivityTest.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Restaurants (the menus service in FreshActivity) as a user reaches them from the ride home:
 * the restaurants list, dish search, a restaurant's menu, customising a dish, the cuisine filter
 * and reviews.
 */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {

	/**
	 * Started in setUp and stopped in tearDown; tests also read its seed to check what an order
	 * request stored.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
		// the seeded restaurants keep their own hours; here they are open whenever the test runs
		for (JsonElement restaurant : server.state.seed.getAsJsonObject("ordering").getAsJsonArray("restaurants")) {
			// addProperty replaces whatever hours the seed had, so every restaurant gets the same
			// 00:00 to 24:00 window; this runs before any test opens a screen.
			restaurant.getAsJsonObject().addProperty("opens_at", "00:00");
			restaurant.getAsJsonObject().addProperty("close_at", "24:00");
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** From the start to the restaurants list, through the service switch the side menu uses. */
	private FreshActivity openRestaurants() {
		// The token is stored before the splash activity launches, so the start already has it.
		AppHost.storeAccessToken(RuntimeEnvironment.getApplication(), "5eb9b8803ddb490e808fc7d4099ff99c");
		Activity home = AppHost.launch(SplashNewActivity.class);
		// The switch gets the menus client id and the location held in Data rather than a fixed
		// point.
		MyApplication.getInstance().getAppSwitcher().openApp(home, Config.getMenusClientId(),
				new LatLng(Data.latitude, Data.longitude), false);
		AppHost.settle(home);
		// Robolectric records started activities instead of running them, so the FreshActivity the
		// switch asked for is built by hand from the recorded intent.
		Intent next = shadowOf(home).getNextStartedActivity();
		FreshActivity fresh = Robolectric.buildActivity(FreshActivity.class, next).setup().get();
		AppHost.settle(fresh);
		return fresh;
	}

	private FreshActivity openRestaurant(String name) {
		FreshActivity fresh = openRestaurants();
		// Adapter items are compared with the name by equals, so the entries are expected to be
		// the restaurant names themselves; the first exact match is clicked.
		ListView list = (ListView) fresh.findViewById(R.id.listViewVendors);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(list.getAdapter().getItem(i))) {
				// No row view is passed, and the position doubles as the id the click listener
				// receives.
				list.performItemClick(null, i, i);
				AppHost.settle(fresh);
				return fresh;
			}
		}
		// A missing restaurant fails the test with the requested name in the message rather than
		// with a later null dereference.
		throw new AssertionError(name + " not listed");
	}

	/**
	 * Depth-first search for the first visible view with the given id. An invisible or gone view
	 * is skipped along with its whole subtree, so a match under a hidden parent returns null.
	 * Children are tried in index order, so when several views match, the earliest wins, e.g. the
	 * first + button in a menu list.
	 */
	private static View find(View view, int id) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The visible view showing text, or its nearest clickable parent. */
	private static View clickableWithText(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// contentEquals compares against the CharSequence as shown, so only an exact, whole-text
		// match counts, and styled text still compares by its characters.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			View target = view;
			// Climbs to the nearest clickable ancestor. If none is clickable, the loop stops at
			// the topmost View, whose parent isn't a View, and that view is returned instead.
			while (!target.isClickable() && target.getParent() instanceof View) {
				target = (View) target.getParent();
			}
			return target;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = clickableWithText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void tap(FreshActivity activity, String text) {
		// The search starts at the activity's decor view, so a dialog, which has its own window,
		// is not reached by this helper.
		View view = clickableWithText(activity.getWindow().getDecorView(), text);
		if (view == null) {
			// The failure lists the screen's text, so the report shows what was there instead.
			throw new AssertionError("\"" + text + "\" not on screen:\n" + AppHost.screenText(activity));
		}
		view.performClick();
		AppHost.settle(activity);
	}

	private static void search(FreshActivity fresh, String text) {
		// The search layout is clicked and settled first; the tests rely on that to bring up the
		// top bar's search field, which is filled afterwards.
		fresh.findViewById(R.id.rlSearch).performClick();
		AppHost.settle(fresh);
		fresh.getTopBar().searchEdit.setText(text);
		AppHost.settle(fresh);
	}

	@Test
	public void restaurantsNearTheUserAreListed() {
		String screen = AppHost.screenText(openRestaurants());
		assertTrue(screen, screen.contains("Pal Dhaba"));
		assertTrue(screen, screen.contains("Dragon Bowl"));
		// a bakery of the delivery service isn't a restaurant
		assertFalse(screen, screen.contains("Sweet Tooth Bakery"));
	}

	/**
	 * "panee" is a prefix of one dish's name and appears mid-name in another, so the expected
	 * matches show that the search takes a substring rather than a name prefix, while a dish
	 * without it stays hidden.
	 */
	@Test
	public void searchFindsDishesByPartOfTheirName() {
		FreshActivity fresh = openRestaurants();
		search(fresh, "panee");
		String screen = AppHost.screenText(fresh);
		assertTrue(screen, screen.contains("Paneer Tikka"));
		assertTrue(screen, screen.contains("Chilli Paneer"));
		assertFalse(screen, screen.contains("Garlic Naan"));
	}

	/**
	 * With no match, the no-results view is expected to be visible rather than just an empty list.
	 */
	@Test
	public void searchWithNoMatchSaysSo() {
		FreshActivity fresh = openRestaurants();
		search(fresh, "sushi");
		assertEquals(View.VISIBLE, fresh.findViewById(R.id.tvNoResults).getVisibility());
	}

	/**
	 * The first query "naan" is replaced by "tikk", also four letters, and then by "butter", six
	 * letters that don't start with "tikk". Each time, the shown dishes must follow the new text,
	 * not narrow the previous results.
	 */
	@Test
	public void searchInAMenuFollowsAReplacedQuery() {
		FreshActivity fresh = openRestaurant("Pal Dhaba");
		search(fresh, "naan");
		assertTrue(AppHost.screenText(fresh), AppHost.screenText(fresh).contains("Garlic Naan"));
		// replaced by a query of the same length, then by a longer one that doesn't extend it
		fresh.getTopBar().searchEdit.setText("tikk");
		AppHost.settle(fresh);
		String screen = AppHost.screenText(fresh);
		assertTrue(screen, screen.contains("Paneer Tikka"));
		assertFalse(screen, screen.contains("Garlic Naan"));
		fresh.getTopBar().searchEdit.setText("butter");
		AppHost.settle(fresh);
		assertTrue(AppHost.screenText(fresh), AppHost.screenText(fresh).contains("Butter Chicken"));
	}

	/**
	 * "Mains" and "Breads" are tab names, and ₹320 is the first dish's plain price, which the
	 * customisation tests start from.
	 */
	@Test
	public void restaurantMenuShowsCategoryTabsAndDishes() {
		FreshActivity fresh = openRestaurant("Pal Dhaba");
		String screen = AppHost.screenText(fresh);
		assertTrue(screen, screen.contains("Mains"));
		assertTrue(screen, screen.contains("Breads"));
		assertTrue(screen, screen.contains("Butter Chicken"));
		assertTrue(screen, screen.contains("₹320"));
	}

	/**
	 * The dish at category 0, item 0 is the one whose + is found first. Its plain price of 320
	 * rises to 500 once the two options are tapped, so together the options add 180. After adding
	 * to cart, one selected line holds the 500 and the cart total equals it.
	 */
	@Test
	public void customisedDishIsPricedWithItsOptionsIntoTheCartLine() {
		FreshActivity fresh = openRestaurant("Pal Dhaba");
		find(fresh.getWindow().getDecorView(), R.id.imageViewPlus).performClick();
		AppHost.settle(fresh);
		assertEquals("₹320", fresh.tvItemTotalValue.getText().toString());
		tap(fresh, "Full");
		tap(fresh, "Extra butter");
		assertEquals("₹500", fresh.tvItemTotalValue.getText().toString());
		fresh.rlAddToCart.performClick();
		AppHost.settle(fresh);
		Item butterChicken = fresh.getVendorMenuResponse().getCategories().get(0).getItems().get(0);
		assertEquals(1, butterChicken.getItemSelectedList().size());
		assertEquals(500d, butterChicken.getTotalPrice(), 0.001);
		assertEquals(500d, fresh.getTotalAmount(), 0.001);
	}

	/**
	 * Adding the plain dish twice keeps a single selected line with quantity 2, priced 2 × 320 =
	 * 640, rather than two lines of 320.
	 */
	@Test
	public void sameCustomisationTwiceMergesIntoOneLine() {
		FreshActivity fresh = openRestaurant("Pal Dhaba");
		for (int i = 0; i < 2; i++) {
			find(fresh.getWindow().getDecorView(), R.id.imageViewPlus).performClick();
			AppHost.settle(fresh);
			fresh.rlAddToCart.performClick();
			AppHost.settle(fresh);
		}
		Item butterChicken = fresh.getVendorMenuResponse().getCategories().get(0).getItems().get(0);
		assertEquals(1, butterChicken.getItemSelectedList().size());
		assertEquals(2, (int) butterChicken.getTotalQuantity());
		assertEquals(640d, butterChicken.getTotalPrice(), 0.001);
	}

	/**
	 * The filter fragment is looked up with its class name as the tag, which is how it is expected
	 * to have been added. Picking the one cuisine leaves a single list entry, and clicking it
	 * makes that restaurant the activity's vendor.
	 */
	@Test
	public void cuisineFilterNarrowsTheRestaurants() {
		FreshActivity fresh = openRestaurants();
		fresh.findViewById(R.id.rlFilter).performClick();
		AppHost.settle(fresh);
		assertTrue(fresh.getSupportFragmentManager().findFragmentByTag(MenusFilterFragment.class.getName()) != null);
		// the drawer's slide runs on drawing, which doesn't happen here: it is opened at once
		fresh.getDrawerLayout().openDrawer(GravityCompat.END, false);
		AppHost.settle(fresh);
		fresh.findViewById(R.id.rlCuisines).performClick();
		AppHost.settle(fresh);
		tap(fresh, "Chinese");
		ListView list = (ListView) fresh.findViewById(R.id.listViewVendors);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Dragon Bowl", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		AppHost.settle(fresh);
		assertEquals("Dragon Bowl", fresh.getVendor().getName());
	}

	/**
	 * Tapping the vendor's name opens its details and then the reviews tab. A rating of 4 and a
	 * text are submitted, and the list is then expected to show that text together with a
	 * reviewer's name.
	 */
	@Test
	public void writtenReviewWithRatingShowsInTheList() {
		FreshActivity fresh = openRestaurant("Pal Dhaba");
		fresh.findViewById(R.id.tvVendorName).performClick();
		AppHost.settle(fresh);
		AppHost.touch(fresh, fresh.getString(R.string.reviews));
		find(fresh.getWindow().getDecorView(), R.id.bAddReview).performClick();
		AppHost.settle(fresh);
		((RatingBarMenuFeedback) find(fresh.getWindow().getDecorView(), R.id.rating_bar)).setScore(4f, true);
		((EditText) find(fresh.getWindow().getDecorView(), R.id.etFeedback)).setText("Crisp naan, rich dal.");
		find(fresh.getWindow().getDecorView(), R.id.btnSubmit).performClick();
		AppHost.settle(fresh);
		String screen = AppHost.screenText(fresh);
		assertTrue(screen, screen.contains("Crisp naan, rich dal."));
		assertTrue(screen, screen.contains("Asha Verma"));
	}

	/**
	 * The 500 cart line meets the restaurant's charges: packing 20 plus service 26 brings it to
	 * 546, and the asserted total of 571 is what the checkout shows once it adds the rest. Placing
	 * the order is then checked on the server's side: the newest seeded order must carry 571 and
	 * the two options joined with ", " in the order they were tapped.
	 */
	@Test
	public void customisedDishIsCheckedOutWithTheRestaurantsChargesAndTaxesThenPlacedAndItsStatusShown() {
		FreshActivity fresh = openRestaurant("Pal Dhaba");
		find(fresh.getWindow().getDecorView(), R.id.imageViewPlus).performClick();
		AppHost.settle(fresh);
		tap(fresh, "Full");
		tap(fresh, "Extra butter");
		fresh.rlAddToCart.performClick();
		AppHost.settle(fresh);
		fresh.getCheckoutBar().performClick();
		AppHost.settle(fresh);
		String screen = AppHost.screenText(fresh);
		assertTrue(screen, screen.contains("Butter Chicken"));
		assertTrue(screen, screen.contains("tv_terms_and_conditions: 10% off above ₹500\n"));
		assertTrue(screen, screen.contains("Packing charges: Rs. 20.00\nService charge: Rs. 26.00"));
		assertEquals("Total: Rs. 571.00", ((TextView) fresh.findViewById(R.id.tvTotal)).getText().toString());
		fresh.findViewById(R.id.bPlaceOrder).performClick();
		AppHost.settle(fresh);
		JsonArray orders = server.state.seed.getAsJsonObject("ordering").getAsJsonArray("orders");
		// The order just placed is taken to be the last one in the seed's orders array.
		JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
		assertEquals(571d, order.get("amount").getAsDouble(), 0.001);
		assertEquals("Full, Extra butter", order.getAsJsonArray("items").get(0).getAsJsonObject().get("customisations").getAsString());
		// OK in the placement dialog leads to the order's status, where the two fields show the
		// order id and its state.
		tapInDialog(fresh, "OK");
		assertEquals(order.get("order_id").getAsString(), ((TextView) fresh.findViewById(R.id.tv1r)).getText().toString());
		assertEquals("Order placed", ((TextView) fresh.findViewById(R.id.tv2r)).getText().toString());

		// the placed order emptied the cart, so another restaurant's dish goes in without asking
		fresh = openRestaurant("Dragon Bowl");
		find(fresh.getWindow().getDecorView(), R.id.imageViewPlus).performClick();
		AppHost.settle(fresh);
		// A quantity of 1 with no dialog tapped means the dish went in directly.
		assertEquals(1, (int) fresh.getVendorMenuResponse().getCategories().get(0).getItems().get(0).getTotalQuantity());
	}
}
