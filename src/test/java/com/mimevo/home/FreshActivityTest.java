/*
 * Drives the grocery side of FreshActivity under Robolectric against a stub server that each test
 * starts, signs in with the first seeded user's token, and stops afterwards. Each test switches
 * apps from the splash activity at a given point. It then opens a super category, adds items
 * through their + buttons, sorts, changes store or checks out, and asserts on screen text, toasts,
 * dialogs, FreshActivity's cart and the server's seed. Some tests first edit the seed, such as an
 * item's stock or an order's payment state, or put a place-order response in Data, which tearDown
 * clears. The text-finding and tapping helpers are public and static so the menus tests can reuse
 * them.
 */
package com.mimevo.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mimevo.fragments.FreshCheckoutMergedFragment;
import com.mimevo.retrofit.model.DeliveryStore;
import com.mimevo.retrofit.model.PlaceOrderResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import apphost.AppHost;
import production.robbet.customer.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.mivevex.datastructure.ProductType;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The grocery jobs of the ordering host, from the start: sign in, the ride home, the side menu's
 * switch to the fresh service, then the grocery home, a super category's store screen, its cart,
 * sort and store choice.
 */
@RunWith(RobolectricTestRunner.class)
public class FreshActivityTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
		// The token comes from the first user in the seed, so every test starts signed in as that
		// user.
		AppHost.storeAccessToken(RuntimeEnvironment.getApplication(),
				server.state.seed.getAsJsonArray("users").get(0).getAsJsonObject().get("access_token").getAsString());
	}

	@After
	public void tearDown() {
		// The FRESH place-order response is set through Data's static methods, so it is cleared
		// after each test to keep a pending payment from reaching the next test's home.
		Data.clearPlaceOrderResponse(ProductType.FRESH.getOrdinal());
		server.stop();
	}

	/** From the start to the ride home, then the side menu's switch to the fresh service. */
	private FreshActivity openFresh() {
		// The default point is the one the tests treat as served by the stores; the other point
		// used below is expected to have none.
		return openFresh(new LatLng(30.7333, 76.7794));
	}

	private FreshActivity openFresh(LatLng latLng) {
		Activity home = AppHost.launch(SplashNewActivity.class);
		MyApplication.getInstance().getAppSwitcher().openApp(home, Config.getFreshClientId(), latLng, false);
		AppHost.settle(home);
		// Robolectric only records the intent the switch started, so the activity is built from it
		// by hand. Each call builds a new activity, which later tests use to return to the grocery
		// home.
		Intent next = shadowOf(home).getNextStartedActivity();
		FreshActivity activity = (FreshActivity) Robolectric.buildActivity(FreshActivity.class, next).setup().get();
		AppHost.settle(activity);
		return activity;
	}

	/** The visible view showing exactly text, or null. */
	public static View findByText(View view, String text) {
		// Unlike the menus helper, the text is compared with equals on its String form, so only an
		// exact whole-text match counts. Invisible views are skipped together with their subtrees,
		// and the first match in child order wins.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findByText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the list row (or button) holding text. */
	public static void tapText(Activity activity, String text) {
		View view = findByText(activity.getWindow().getDecorView(), text);
		assertNotNull("no " + text + " on screen:\n" + AppHost.screenText(activity), view);
		// The climb looks for an attached click listener rather than the clickable flag, so a
		// label inside a row reaches the row that handles taps. If no listener is found, it ends
		// at the topmost View and clicks that.
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		AppHost.settle(activity);
	}

	/** Taps + on the product row whose name starts with name. */
	public static void plus(Activity activity, String name) {
		// The row is the direct parent of the first visible item name starting with name, so
		// "Apple Shimla" matches whatever pack size follows it; the + button must sit inside that
		// parent.
		View row = rowOf(activity.getWindow().getDecorView(), name);
		assertNotNull("no " + name + " on screen:\n" + AppHost.screenText(activity), row);
		row.findViewById(R.id.tvPlus).performClick();
		AppHost.settle(activity);
	}

	private static View rowOf(View view, String name) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Only the id is checked before the cast, so any view carrying that id is assumed to be a
		// TextView.
		if (view.getId() == R.id.tvItemName && ((TextView) view).getText().toString().startsWith(name)) {
			return (View) view.getParent();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = rowOf(((ViewGroup) view).getChildAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the button or row showing text in the dialog on top. */
	public static void tapInDialog(Activity activity, String text) {
		// Only the most recently shown dialog is searched; findByText then skips invisible views
		// inside it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = findByText(dialog.getWindow().getDecorView(), text);
		assertNotNull("no " + text + " in the dialog", view);
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		AppHost.settle(activity);
	}

	public static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// These fail the test if no dialog was shown or if the latest one has been dismissed.
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		StringBuilder text = new StringBuilder();
		collect(dialog.getWindow().getDecorView(), text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		// Every TextView is taken, visible or not, each followed by a newline, so the result can
		// contain text a user can't see.
		if (view instanceof TextView) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	/**
	 * Finds the seeded item by sub_item_id so a test can change it before the screen loads; an
	 * unknown id throws instead of returning null.
	 */
	private JsonObject seedItem(int subItemId) {
		for (JsonElement item : server.state.seed.getAsJsonObject("ordering").getAsJsonArray("items")) {
			if (item.getAsJsonObject().get("sub_item_id").getAsInt() == subItemId) {
				return item.getAsJsonObject();
			}
		}
		throw new IllegalArgumentException("no item " + subItemId);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Fruits & Vegetables opened from the grocery home. */
	private FreshActivity openFruitsAndVegetables() {
		// Tapping the super category's name opens its store screen in the same activity.
		FreshActivity activity = openFresh();
		tapText(activity, "Fruits & Vegetables");
		return activity;
	}

	/**
	 * The screen text lists each view as "id: text" on its own line, so the expectations pin both
	 * the view and the name, and "New" must be the banner directly before Household. Four super
	 * categories are in the data, though only three are checked on screen.
	 */
	@Test
	public void groceryHomeListsTheSuperCategoriesSoldAround() {
		FreshActivity activity = openFresh();
		String screen = AppHost.screenText(activity);
		assertTrue(screen, screen.contains("tvSuperCategoryName: Fruits & Vegetables\n"));
		assertTrue(screen, screen.contains("tvSuperCategoryName: Staples\n"));
		assertTrue(screen, screen.contains("tvBanner: New\ntvSuperCategoryName: Household\n"));
		assertEquals(4, activity.getSuperCategoriesData().getSuperCategories().size());
	}

	/**
	 * From the unserved point, the no-menus layout is shown with the nothing-found message instead
	 * of categories.
	 */
	@Test
	public void groceryHomeFarFromEveryStoreSaysNothingIsDeliveredThere() {
		FreshActivity activity = openFresh(new LatLng(28.6139, 77.209));
		assertEquals("We don't deliver groceries to this location yet.", text(activity, R.id.textViewNothingFound));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.relativeLayoutNoMenus).getVisibility());
	}

	/**
	 * After the home's popup is dismissed, the view showing the point's coordinates is touched and
	 * a saved address is picked. The categories must then load, and the earlier no-delivery
	 * message must be gone.
	 */
	@Test
	public void servedAddressPickedAfterAnUnservedPlaceShowsItsCategoriesWithoutTheOldText() {
		FreshActivity activity = openFresh(new LatLng(28.6139, 77.209));
		// the home's popup (300 ms after it is up) comes first
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		AppHost.touch(activity, "OK");
		AppHost.touch(activity, "28.6139, 77.2090");
		AppHost.touch(activity, "Home\nHouse 1204, Sector 22-B, Chandigarh, 160022");
		String screen = AppHost.screenText(activity);
		assertTrue(screen, screen.contains("tvSuperCategoryName: Fruits & Vegetables\n"));
		assertFalse(screen, screen.contains("We don't deliver groceries"));
	}

	/**
	 * idleFor advances the main looper's clock by 300 ms and runs what was posted with that delay,
	 * so the popup exists when it is checked.
	 */
	@Test
	public void groceryHomeShowsTheServicesPopupFromTheLogin() {
		FreshActivity activity = openFresh();
		// the home asks for the popup 300 ms after it is up
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(activity.isPopupShown());
		String dialog = dialogText();
		assertTrue(dialog, dialog.contains("Fresh this week"));
		assertTrue(dialog, dialog.contains("Seasonal mangoes are in at the stores near you."));
	}

	@Test
	public void pendingUpiPaymentOnTheGroceryHomeReopensCheckout() {
		// The second seeded order must be 7002, the id the place-order response below names. Its
		// upi_status is set to 0 and placed_at to now before the activity starts.
		JsonObject order = server.state.seed.getAsJsonObject("ordering").getAsJsonArray("orders").get(1).getAsJsonObject();
		assertEquals(7002, order.get("order_id").getAsInt());
		order.addProperty("upi_status", 0);
		order.addProperty("placed_at", System.currentTimeMillis());
		Gson gson = new Gson();
		// The response and store are stored before openFresh, so the home finds them as it starts
		// and is expected to reopen checkout for vendor 102.
		Data.setPlaceOrderResponse(ProductType.FRESH.getOrdinal(), gson.fromJson("{\"order_id\":7002}", PlaceOrderResponse.class),
				gson.fromJson("{\"vendor_id\":102,\"vendor_name\":\"Farm Fresh Elante\"}", DeliveryStore.class));
		FreshActivity activity = openFresh();
		assertEquals("Farm Fresh Elante", activity.getPreviousVendor().getVendorName());
		assertTrue(activity.getTopFragment() instanceof FreshCheckoutMergedFragment);
		assertTrue(activity.isCheckoutVisible);
	}

	/**
	 * The three items set to zero stock are expected to be all of Dairy & Bakery's items. The tap
	 * therefore shows a toast instead of opening the store screen, and no fresh fragment exists.
	 */
	@Test
	public void superCategoryWithNothingInStockIsComingSoon() {
		seedItem(2101).addProperty("stock", 0);
		seedItem(2102).addProperty("stock", 0);
		seedItem(2201).addProperty("stock", 0);
		FreshActivity activity = openFresh();
		tapText(activity, "Dairy & Bakery");
		assertEquals("Coming soon to your city", ShadowToast.getTextOfLatestToast());
		assertNull(activity.getFreshFragment());
	}

	/**
	 * The super category opens its store, vendor 101, with one tab per category; an item row shows
	 * its name with pack size and a price of 60.
	 */
	@Test
	public void superCategoryOpensItsStoreWithATabPerCategory() {
		FreshActivity activity = openFruitsAndVegetables();
		assertEquals("Fruits & Vegetables", text(activity, R.id.title));
		assertEquals("Green Basket Sector 22", text(activity, R.id.tvStoreName));
		String screen = AppHost.screenText(activity);
		assertTrue(screen, screen.contains("-: Fruits\n-: Vegetables\n"));
		assertTrue(screen, screen.contains("tvItemName: Banana (Robusta) (1 dozen)\ntvItemPrice: 60\n"));
		assertEquals(101, activity.getSelectedVendorId());
	}

	/**
	 * Banana costs 60, so two of the second item make 340 - 60 = 280, or 140 each. Three units
	 * over two distinct lines give "3 items" and two cart entries, and vendor 101's sub-total
	 * matches the bar.
	 */
	@Test
	public void twoItemsAddedTotalTheCartFromTheirPrices() {
		FreshActivity activity = openFruitsAndVegetables();
		plus(activity, "Banana");
		plus(activity, "Apple Shimla");
		plus(activity, "Apple Shimla");
		assertEquals("3 items", text(activity, R.id.tvCartCount));
		assertEquals("Rs. 340.00", text(activity, R.id.tvCartAmount));
		assertEquals(2, activity.getCartItems().size());
		assertEquals(340d, activity.getActiveCart().getSubTotal(101), 0.001);
	}

	/**
	 * With stock set to 1, the second + is refused with a toast, and the amount stays at one
	 * apple's 140.
	 */
	@Test
	public void itemCannotBeAddedBeyondItsStock() {
		seedItem(1102).addProperty("stock", 1);
		FreshActivity activity = openFruitsAndVegetables();
		plus(activity, "Apple Shimla");
		plus(activity, "Apple Shimla");
		assertEquals("No more of this item in stock", ShadowToast.getTextOfLatestToast());
		assertEquals("Rs. 140.00", text(activity, R.id.tvCartAmount));
	}

	/**
	 * Tapping the sort layout opens the options dialog. After "Price high to low", the dearer item
	 * of each pair must come first in screen order, and index 3 of the sort options is expected to
	 * be the one now selected.
	 */
	@Test
	public void sortByPriceHighToLowReordersTheItems() {
		FreshActivity activity = openFruitsAndVegetables();
		activity.getTopBar().freshSortLayout.performClick();
		AppHost.settle(activity);
		tapInDialog(activity, "Price high to low");
		String screen = AppHost.screenText(activity);
		assertTrue(screen, screen.indexOf("Apple Shimla") < screen.indexOf("Banana"));
		assertTrue(screen, screen.indexOf("Onion") < screen.indexOf("Tomato"));
		assertTrue(activity.getFreshSortOptions().get(3).selected);
	}

	/**
	 * The store name opens the store choice. Picking another store with a banana in the cart asks
	 * first, and "Change store" is expected to empty vendor 101's cart and load vendor 102.
	 */
	@Test
	public void changingStoreWithItemsInTheCartEmptiesItAndLoadsTheOtherStore() {
		FreshActivity activity = openFruitsAndVegetables();
		plus(activity, "Banana");
		tapText(activity, "Green Basket Sector 22");
		tapText(activity, "Farm Fresh Elante");
		assertTrue(dialogText().contains("Your cart has items from Green Basket Sector 22."));
		tapInDialog(activity, "Change store");
		// the store screen reloads 300 ms after it shows again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		AppHost.settle(activity);
		assertEquals("Farm Fresh Elante", text(activity, R.id.tvStoreName));
		assertEquals(102, activity.getSelectedVendorId());
		assertTrue(AppHost.screenText(activity).contains("Pomegranate"));
		assertTrue(activity.getActiveCart().getCartItems(101).isEmpty());
	}

	/**
	 * A 60 and a 140 item are checked out with UPI. The toast is expected to say nothing was
	 * charged, and a dialog shows the payment request.
	 */
	@Test
	public void upiCheckoutUnpaidShowsTheRequestAndTheHomeChecksThePendingPayment() {
		FreshActivity activity = openFruitsAndVegetables();
		plus(activity, "Banana");
		plus(activity, "Apple Shimla");
		activity.getCheckoutBar().performClick();
		AppHost.settle(activity);
		AppHost.tap(activity, R.id.rbCheckoutUpi);
		AppHost.tap(activity, R.id.bPlaceOrder);
		assertEquals("UPI did not complete the order payment: nothing was charged.", ShadowToast.getTextOfLatestToast());
		String dialog = dialogText();
		assertTrue(dialog, dialog.contains("A payment request of ₹210 from "));
		// The id comes from the place-order response kept in Data, which tearDown clears
		// afterwards; the stored order must have the upi payment mode.
		JsonObject order = seedOrder(Data.getPlaceOrderResponse(ProductType.FRESH.getOrdinal()).getOrderId());
		assertEquals("upi", order.get("payment_mode").getAsString());
		// back on the grocery home the payment still pending is checked, and its checkout opens again
		FreshActivity home = openFresh();
		assertTrue(home.getTopFragment() instanceof FreshCheckoutMergedFragment);
		assertEquals("Green Basket Sector 22", home.getPreviousVendor().getVendorName());
	}

	/**
	 * Like seedItem, this finds the order by id and throws on an unknown one.
	 */
	private JsonObject seedOrder(int orderId) {
		for (JsonElement order : server.state.seed.getAsJsonObject("ordering").getAsJsonArray("orders")) {
			if (order.getAsJsonObject().get("order_id").getAsInt() == orderId) {
				return order.getAsJsonObject();
			}
		}
		throw new IllegalArgumentException("no order " + orderId);
	}

	/**
	 * The popup's 300 ms are run first, so the latest dialog after the tap is the order-complete
	 * one rather than the popup.
	 */
	@Test
	public void deliveredOrderNotYetRatedShowsTheOrderCompleteDialogOnStoreEntry() {
		FreshActivity activity = openFresh();
		// the home's popup (300 ms after it is up) comes first
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		tapText(activity, "Fruits & Vegetables");
		String dialog = dialogText();
		assertTrue(dialog, dialog.contains("Order #7002"));
	}

	/**
	 * OK on the order-complete dialog opens the feedback fragment for that order's store. A rating
	 * of 4 must reach order 7002's feedback in the seed, and launching the splash again must bring
	 * back grocery data with no pending feedback.
	 */
	@Test
	public void deliveredOrderIsRatedAfterItsOrderCompleteDialog() {
		FreshActivity activity = openFresh();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		tapText(activity, "Fruits & Vegetables");
		tapInDialog(activity, "OK");
		assertTrue(activity.getTopFragment() instanceof com.mimevo.fragments.FeedbackFragment);
		assertEquals("Farm Fresh Elante", text(activity, R.id.tvFeedbackOrder));
		((android.widget.RatingBar) activity.findViewById(R.id.ratingBarFeedback)).setRating(4);
		AppHost.tap(activity, R.id.bSubmitFeedback);
		assertEquals("Thanks for your feedback", ShadowToast.getTextOfLatestToast());
		assertEquals(4, seedOrder(7002).getAsJsonObject("feedback").get("rating").getAsInt());
		// the next sign-in's grocery data no longer asks for its rating
		AppHost.launch(SplashNewActivity.class);
		assertEquals(0, Data.getFreshData().getPendingFeedback());
	}

	/**
	 * A store is chosen and then left with a back press, after which the top bar's title and
	 * address are read.
	 */
	@Test
	public void topBarKeepsTheLookedUpAddressUnderDeliveringToOnceAStoreIsChosen() {
		FreshActivity activity = openFruitsAndVegetables();
		activity.performBackPressed(false);
		assertEquals("Delivering to", text(activity, R.id.tvAddressLayoutTitle));
		assertEquals("Sector 22-B, Chandigarh, 160022", text(activity, R.id.tvTopBarDeliveryAddressLocation));
	}
}
