/*
 * Covers checkout in the grocery, meals and stores services and the bill math behind it, plus the
 * delivery address picked on a map or from saved places. Each test starts a stub server, signs in
 * as the first seeded user, opens a service through the splash screen and the app switcher with
 * open(), and drives its real screens, sharing tap and text helpers from FreshActivityTest. Placed
 * orders, cancellations, addresses and suggestions are checked in the server's seed JSON, which
 * the server writes into as the app calls it. One test calls computeBill directly with Gson-built
 * inputs to show the charge, discount and tax rules by numbers.
 */
package com.mimevo.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.DeliveryInfo;
import com.mimevo.retrofit.model.UserCheckoutResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apphost.AppHost;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.mivevex.OrderStatusFragment;
import product.clicklabs.mivevex.datastructure.ProductType;
import production.robbet.customer.R;
import stubserver.StubServer;

import static com.mimevo.home.FreshActivityTest.dialogText;
import static com.mimevo.home.FreshActivityTest.findByText;
import static com.mimevo.home.FreshActivityTest.plus;
import static com.mimevo.home.FreshActivityTest.tapInDialog;
import static com.mimevo.home.FreshActivityTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checkout of a grocery cart, the placed order's status and its cancellation with a reason; the
 * delivery address picked on the map or from the saved places; a store suggested to the stores
 * service.
 */
@RunWith(RobolectricTestRunner.class)
// Real text sizes, so the screen lays out as on a device and touches land where it shows things.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckoutTest {

	/**
	 * Started per test in setUp and stopped in tearDown.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
		AppHost.storeAccessToken(RuntimeEnvironment.getApplication(),
				server.state.seed.getAsJsonArray("users").get(0).getAsJsonObject().get("access_token").getAsString());
	}

	@After
	public void tearDown() {
		// Data keeps the placed-order response through a static call, so it outlives the activity;
		// it is cleared here for the fresh product type before the next test starts.
		Data.clearPlaceOrderResponse(ProductType.FRESH.getOrdinal());
		server.stop();
	}

	/** From the start to the home of the service with this client id. */
	private static FreshActivity open(String clientId) {
		Activity home = AppHost.launch(SplashNewActivity.class);
		// The client id picks which service opens; the location is the same fixed point in every
		// test.
		MyApplication.getInstance().getAppSwitcher().openApp(home, clientId, new LatLng(30.7333, 76.7794), false);
		AppHost.settle(home);
		// Robolectric only records the started intent, so the activity is built from it by hand.
		Intent next = shadowOf(home).getNextStartedActivity();
		FreshActivity activity = (FreshActivity) Robolectric.buildActivity(FreshActivity.class, next).setup().get();
		AppHost.settle(activity);
		return activity;
	}

	/** From the start to the grocery store, a banana and an apple in the cart, then checkout. */
	private FreshActivity checkoutTwoItems() {
		FreshActivity activity = open(Config.getFreshClientId());
		tapText(activity, "Fruits & Vegetables");
		plus(activity, "Banana");
		plus(activity, "Apple Shimla");
		// The checkout bar must open the merged checkout screen, which the assertion checks before
		// any test goes on.
		activity.getCheckoutBar().performClick();
		AppHost.settle(activity);
		assertTrue(activity.getTopFragment() instanceof FreshCheckoutMergedFragment);
		return activity;
	}

	private JsonArray orders() {
		// The server's stored orders, read live so new orders appear after placing.
		return server.state.seed.getAsJsonObject("ordering").getAsJsonArray("orders");
	}

	private JsonObject lastOrder() {
		// The most recent order; it throws if the array is empty.
		return orders().get(orders().size() - 1).getAsJsonObject();
	}

	@Test
	public void twoItemsPaidInCashArePlacedWithTheTotalTheAppComputed() {
		FreshActivity activity = checkoutTwoItems();
		// Sub total 200, no delivery charge and taxes 10 add up to the total of 210.
		assertEquals("Sub total: Rs. 200.00", text(activity, R.id.tvSubTotal));
		assertEquals("Delivery charges: Free", text(activity, R.id.tvDeliveryCharges));
		assertEquals("Taxes: Rs. 10.00", text(activity, R.id.tvTaxes));
		assertEquals("Total: Rs. 210.00", text(activity, R.id.tvTotal));
		int ordersBefore = orders().size();
		click(activity, R.id.bPlaceOrder);
		String dialog = dialogText();
		assertTrue(dialog, dialog.contains("Order #" + lastOrder().get("order_id").getAsInt()));
		// The dialog writes the amount with ₹ and two decimals, unlike the "Rs." on the bill.
		assertTrue(dialog, dialog.contains("Please pay ₹210.00 in cash on delivery."));
		assertEquals(ordersBefore + 1, orders().size());
		// The stored amount must equal the total the app computed, 210.
		assertEquals(210d, lastOrder().get("amount").getAsDouble(), 0.001);
		assertEquals(2, lastOrder().getAsJsonArray("items").size());
	}

	@Test
	public void payingOnlineIsRefusedAndPlacesNothing() {
		FreshActivity activity = checkoutTwoItems();
		int ordersBefore = orders().size();
		// Chooses online payment, which this stub refuses: no order is stored and the cart keeps
		// both lines.
		click(activity, R.id.rbCheckoutOnline);
		click(activity, R.id.bPlaceOrder);
		String dialog = dialogText();
		assertTrue(dialog, dialog.contains("Payment not received"));
		assertTrue(dialog, dialog.contains("nothing was charged"));
		assertEquals(ordersBefore, orders().size());
		assertEquals(2, activity.getCartItems().size());
	}

	@Test
	public void placedOrderShowsItsStatusAndIsCancelledWithAReason() {
		// no dialogs left open over the screens: the offer popup, the feedback asked for delivered order 7002
		server.state.seed.getAsJsonObject("ordering").getAsJsonObject("popups").remove("fresh");
		// Gives the second seeded order an empty feedback object.
		orders().get(1).getAsJsonObject().add("feedback", new JsonObject());
		FreshActivity activity = checkoutTwoItems();
		click(activity, R.id.bPlaceOrder);
		int orderId = lastOrder().get("order_id").getAsInt();
		// OK on the placing dialog opens the status screen of the new order.
		tapInDialog(activity, "OK");
		assertTrue(activity.getTopFragment() instanceof OrderStatusFragment);
		assertEquals(String.valueOf(orderId), text(activity, R.id.tv1r));
		assertEquals("Order placed", text(activity, R.id.tv2r));
		assertEquals("Order status", activity.getTopBar().titleView.getText().toString());
		// The cart is emptied once the order is placed.
		assertTrue(activity.getCartItems().isEmpty());

		click(activity, R.id.bCancelOrder);
		assertTrue(activity.getTopFragment() instanceof OrderCancelReasonsFragment);
		// Two reasons are tapped, and the stored cancel_reasons below is "Other" alone, the last
		// one.
		tapText(activity, "Ordered by mistake");
		AppHost.touch(activity, "Other");
		((EditText) activity.findViewById(R.id.editTextOtherCancelOption)).setText("Wrong address given");
		// Cancelling with an Other reason sends the typed comment as cancel_comment.
		click(activity, R.id.buttonCancelRide);
		String dialog = dialogText();
		assertTrue(dialog + AppHost.screenText(activity), dialog.contains("Order #" + orderId + " has been cancelled."));
		assertEquals(4, lastOrder().get("status").getAsInt());
		assertEquals("Other", lastOrder().get("cancel_reasons").getAsString());
		assertEquals("Wrong address given", lastOrder().get("cancel_comment").getAsString());
	}

	@Test
	public void pendingUpiOrderReopensCheckoutWithItsRequestAndCancellingItFreesTheCart() {
		// no home popup over the reopened checkout's request
		server.state.seed.getAsJsonObject("ordering").getAsJsonObject("popups").remove("fresh");
		FreshActivity placing = open(Config.getFreshClientId());
		tapText(placing, "Fruits & Vegetables");
		plus(placing, "Apple Shimla");
		click(placing, R.id.rlCheckoutBar);
		// below the store's minimum: the bill charges its delivery
		assertEquals("Delivery charges: Rs. 20.00", text(placing, R.id.tvDeliveryCharges));
		// One apple is below the minimum, so the 20 delivery charge is part of this total of 167.
		assertEquals("Total: Rs. 167.00", text(placing, R.id.tvTotal));
		click(placing, R.id.rbCheckoutUpi);
		// Choosing UPI and placing stores the order and shows a payment request dialog, kept below
		// to compare with.
		click(placing, R.id.bPlaceOrder);
		int orderId = lastOrder().get("order_id").getAsInt();
		Dialog requestAtPlacing = ShadowDialog.getLatestDialog();
		// from the start again: the grocery home finds the payment pending and reopens checkout with its request
		FreshActivity activity = open(Config.getFreshClientId());
		assertTrue(activity.getTopFragment() instanceof FreshCheckoutMergedFragment);
		// A different dialog object proves the reopened checkout raised its own request rather
		// than leaving the first one on screen.
		assertNotSame(requestAtPlacing, ShadowDialog.getLatestDialog());
		String dialog = dialogText();
		assertTrue(dialog, dialog.contains("A payment request of ₹167 from "));
		// the reopened checkout bills as the first one did
		assertEquals("Delivery charges: Rs. 20.00", text(activity, R.id.tvDeliveryCharges));
		assertEquals("Total: Rs. 167.00", text(activity, R.id.tvTotal));
		// Dismissing the request opens the cancel reasons in a dialog, where a reason is then
		// picked.
		ShadowDialog.getLatestDialog().findViewById(R.id.dismiss_view).performClick();
		AppHost.settle(activity);
		findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Ordered by mistake").performClick();
		tapInDialog(activity, "Cancel order");
		dialog = dialogText();
		assertTrue(dialog, dialog.contains("Order #" + orderId + " has been cancelled."));
		assertEquals(4, lastOrder().get("status").getAsInt());
		assertEquals("Ordered by mistake", lastOrder().get("cancel_reasons").getAsString());
		// Cancelling unlocks the cart: the place button is enabled again and the single line is
		// still there.
		assertFalse(((FreshCheckoutMergedFragment) activity.getTopFragment()).isCartLocked());
		assertTrue(activity.findViewById(R.id.bPlaceOrder).isEnabled());
		assertEquals(1, activity.getCartItems().size());
		// and the same cart is placed again from it, in cash
		click(activity, R.id.bPlaceOrder);
		dialog = dialogText();
		assertTrue(dialog, dialog.contains("Please pay ₹167.00 in cash on delivery."));
		assertEquals(167d, lastOrder().get("amount").getAsDouble(), 0.001);
	}

	@Test
	public void deliverySlotChosenAtCheckoutGoesWithTheOrder() {
		FreshActivity activity = checkoutTwoItems();
		RecyclerView slots = (RecyclerView) activity.findViewById(R.id.rvDeliverySlots);
		// Six slots are offered at checkout.
		assertEquals(6, slots.getAdapter().getItemCount());
		// findViewHolderForAdapterPosition returns null for a position that is not laid out, so
		// the list is scrolled there first.
		slots.scrollToPosition(5);
		AppHost.settle(activity);
		slots.findViewHolderForAdapterPosition(5).itemView.performClick();
		AppHost.settle(activity);
		// The slot shows in 12-hour form, while the order below stores the day as "Tomorrow" and
		// the slot in 24-hour form.
		assertEquals("5:00-8:00 PM", text(activity, R.id.tvSlot));
		click(activity, R.id.bPlaceOrder);
		assertEquals("Tomorrow", lastOrder().get("slot_day").getAsString());
		assertEquals("17:00-20:00", lastOrder().get("slot").getAsString());
	}

	@Test
	public void placeSetOnTheMapIsAddedToTheAddressBookAndBecomesTheDeliveryAddress() {
		FreshActivity activity = open(Config.getFreshClientId());
		click(activity, R.id.llTopBarDeliveryAddress);
		assertTrue(activity.getTopFragment() instanceof DeliveryAddressesFragment);
		click(activity, R.id.ll_set_location_on_map);
		// A one-element array lets the lambda store the map, since a lambda can only capture
		// effectively final locals.
		final GoogleMap[] map = new GoogleMap[1];
		((SupportMapFragment) activity.getTopFragment().getChildFragmentManager().findFragmentById(R.id.flDeliveryAddressMap))
				.getMapAsync(googleMap -> map[0] = googleMap);
		// The map arrives in the async callback, so settle runs before map[0] is used.
		AppHost.settle(activity);
		map[0].moveCamera(CameraUpdateFactory.newLatLng(new LatLng(30.7398, 76.7827)));
		AppHost.settle(activity);
		// The address under the map is looked up for the camera's new center.
		assertEquals("Sector 17, Chandigarh, 160017", text(activity, R.id.tvMapAddress));
		click(activity, R.id.bNext);
		assertTrue(activity.getTopFragment() instanceof AddToAddressBookFragment);
		((EditText) activity.findViewById(R.id.etAddressLabel)).setText("Office");
		click(activity, R.id.bSaveAddress);
		// Saving the labelled place returns to the home screen and makes it the delivery address.
		assertTrue(activity.getTopFragment() instanceof FreshHomeFragment);
		assertEquals("Sector 17, Chandigarh, 160017", text(activity, R.id.tvTopBarDeliveryAddressLocation));
		JsonArray addresses = server.state.seed.getAsJsonArray("addresses");
		// The new address is the last entry of the server's seeded addresses.
		JsonObject saved = addresses.get(addresses.size() - 1).getAsJsonObject();
		assertEquals("Office", saved.get("name").getAsString());
		assertEquals(30.7398, saved.get("latitude").getAsDouble(), 1e-6);
	}

	@Test
	public void savedPlacePickedInTheAddressPickerBecomesTheDeliveryAddress() {
		FreshActivity activity = open(Config.getFreshClientId());
		click(activity, R.id.llTopBarDeliveryAddress);
		// A saved place's row joins its label and address with a newline, so the whole text is
		// matched.
		tapText(activity, "Work\nIT Park, Kishangarh, Chandigarh, 160101");
		assertTrue(activity.getTopFragment() instanceof FreshHomeFragment);
		assertEquals("IT Park, Kishangarh, Chandigarh, 160101", text(activity, R.id.tvTopBarDeliveryAddressLocation));
		// The chosen place's coordinates become the selected location, checked by longitude within
		// 1e-6.
		assertEquals(76.8457, activity.getSelectedLatLng().longitude, 1e-6);
	}

	@Test
	public void storeSuggestedFromTheStoresHomeIsStoredOnTheServer() {
		FreshActivity activity = open(Config.getDeliveryCustomerClientId());
		click(activity, R.id.bSuggestStore);
		assertTrue(activity.getTopFragment() instanceof SuggestStoreFragment);
		((EditText) activity.findViewById(R.id.edtBusinessName)).setText("Green Grocers");
		click(activity, R.id.tvAddress);
		// The address field reuses the saved-places picker and returns to the suggestion form
		// afterwards.
		tapText(activity, "Work\nIT Park, Kishangarh, Chandigarh, 160101");
		assertTrue(activity.getTopFragment() instanceof SuggestStoreFragment);
		assertEquals("IT Park, Kishangarh, Chandigarh, 160101", text(activity, R.id.tvAddress));
		((Spinner) activity.findViewById(R.id.spCategory)).setSelection(1);
		click(activity, R.id.bSubmitStore);
		String dialog = dialogText();
		assertTrue(dialog, dialog.contains("Thank you for suggesting Green Grocers."));
		// The first stored suggestion, so this expects no suggestions in the seed before this
		// test.
		JsonObject suggestion = server.state.seed.getAsJsonObject("ordering").getAsJsonArray("store_suggestions").get(0).getAsJsonObject();
		assertEquals("IT Park, Kishangarh, Chandigarh, 160101", suggestion.get("address").getAsString());
		assertEquals(2, suggestion.get("merchant_category_id").getAsInt());
		tapInDialog(activity, "OK");
		// OK on the thank-you dialog goes to the stores home.
		assertTrue(activity.getTopFragment() instanceof MenusFragment);
	}

	@Test
	public void billAddsDeliveryBelowTheStoreMinimumAndTaxesAfterTheSubscriptionDiscount() {
		Gson gson = new Gson();
		DeliveryInfo deliveryInfo = gson.fromJson("{\"delivery_charges\":20,\"min_amount\":199,"
				+ "\"delivery_charges_before_threshold\":40}", DeliveryInfo.class);
		UserCheckoutResponse checkout = gson.fromJson("{\"taxes\":[{\"key\":\"GST\",\"percent_value\":1.05,\"is_percent\":1,"
				+ "\"subtract_discount\":1}],\"subscription\":{\"discount\":10,\"discount_is_percent\":1}}", UserCheckoutResponse.class);
		// Worked example: a 10% subscription discount on 150 is 15; 150 is below the minimum of
		// 199, so the 20 charge applies; the expected taxes of 6.75 are 5% of the discounted 135;
		// and 150 - 15 + 20 + 6.75 gives 161.75.
		FreshCheckoutMergedFragment.Bill small = FreshCheckoutMergedFragment.computeBill(150, checkout, deliveryInfo, 1);
		assertEquals(15, small.discount, 0.001);
		assertEquals(20, small.deliveryCharges, 0.001);
		assertEquals(6.75, small.taxes, 0.001);
		assertEquals(161.75, small.total, 0.001);
		// restaurants (menus) always pay the delivery charge before the threshold
		FreshCheckoutMergedFragment.Bill menus = FreshCheckoutMergedFragment.computeBill(300, null, deliveryInfo, 4);
		assertEquals(40, menus.deliveryCharges, 0.001);
		assertEquals(340, menus.total, 0.001);
	}

	@Test
	public void twoMealsAndAnAddOnAreCheckedOutAndPlacedWithTheTotalOfTheirPrices() {
		FreshActivity activity = open(Config.getMealsClientId());
		plus(activity, "Rajma Chawal Thali");
		plus(activity, "Paneer Paratha Combo");
		// The cart bar shows 230 for the two meals before the add-on step.
		assertEquals("Rs. 230.00", text(activity, R.id.tvCartAmount));
		activity.getCheckoutBar().performClick();
		AppHost.settle(activity);
		// Checkout in meals first opens the add-on list, and Proceed moves on to the bill.
		assertTrue(activity.getTopFragment() instanceof MealAddonItemsFragment);
		plus(activity, "Veg Biryani");
		AppHost.touch(activity, "Proceed");
		assertEquals("Total: Rs. 388.50", text(activity, R.id.tvTotal));
		click(activity, R.id.bPlaceOrder);
		// Two meals and one add-on make three lines, and the stored amount equals the bill's
		// total.
		assertEquals(3, lastOrder().getAsJsonArray("items").size());
		assertEquals(388.5, lastOrder().get("amount").getAsDouble(), 0.001);
	}

	@Test
	public void addOnsCartOpensItsLinesChangeByTouchAndTheDeleteIconEmptiesIt() {
		FreshActivity activity = open(Config.getMealsClientId());
		plus(activity, "Rajma Chawal Thali");
		plus(activity, "Paneer Paratha Combo");
		AppHost.touch(activity, activity.getString(R.string.fresh_checkout));
		// Touching the cart count opens the cart list, where each line has plus and minus icons.
		AppHost.touch(activity, "2 items in cart");
		android.widget.ListView cart = (android.widget.ListView) activity.findViewById(R.id.listViewCart);
		// Plus on the first line raises the count from 2 to 3.
		AppHost.touch(activity, cart.getChildAt(0).findViewById(R.id.imageViewPlus));
		assertEquals("3 items in cart", text(activity, R.id.textViewCartItems));
		AppHost.touch(activity, cart.getChildAt(1).findViewById(R.id.imageViewMinus));
		assertEquals("2 items in cart", text(activity, R.id.textViewCartItems));
		// Minus on the second line takes it from 1 to 0, which removes that line and leaves one
		// line.
		assertEquals(1, activity.getCartItems().size());
		// The delete icon empties the cart and the list adapter together.
		AppHost.touch(activity, activity.findViewById(R.id.imageViewDeleteCart));
		assertEquals("0 items in cart", text(activity, R.id.textViewCartItems));
		assertEquals(0, cart.getAdapter().getCount());
		assertTrue(activity.getCartItems().isEmpty());
	}

	@Test
	public void mealLikedFromItsRowCountsTheUsersLike() {
		FreshActivity activity = open(Config.getMealsClientId());
		// The row shows the count of 14 before the tap; after it the toast counts the user with
		// the 14 others, and the row reads Liked (15).
		tapText(activity, "Like (14)");
		assertEquals("You and 14 others like Rajma Chawal Thali.", ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.screenText(activity).contains("tvLike: Liked (15)\n"));
	}

	@Test
	public void storesHomeShowsItsCategoriesAndOneNarrowsTheStores() {
		FreshActivity activity = open(Config.getDeliveryCustomerClientId());
		tapText(activity, "Bakeries");
		android.widget.ListView stores = (android.widget.ListView) activity.findViewById(R.id.listViewVendors);
		// Picking the category leaves one store, and the adapter's item there is its name as a
		// string.
		assertEquals(1, stores.getAdapter().getCount());
		assertEquals("Sweet Tooth Bakery", stores.getAdapter().getItem(0));
	}

	@Test
	public void anywhereFormsTutorialButtonShowsTheStepsOfTheService() {
		FreshActivity activity = open(Config.getFeedClientId());
		// The same button id acts twice: on the feed home it opens the anywhere form, and there it
		// shows the tutorial dialog.
		AppHost.tap(activity, R.id.ivTutorial);
		assertTrue(activity.getTopFragment() instanceof AnywhereHomeFragment);
		AppHost.tap(activity, R.id.ivTutorial);
		String dialog = dialogText();
		assertTrue(dialog, dialog.contains("1\nTell us what you need\n"));
	}

	@Test
	public void storesListAndBillChargeDeliveryOnTheSameCart() {
		FreshActivity activity = open(Config.getFreshClientId());
		tapText(activity, "Fruits & Vegetables");
		plus(activity, "Banana");
		// Two bananas in the cart; the store row and the checkout bill must agree on a delivery
		// charge of 20 for this cart.
		plus(activity, "Banana");
		tapText(activity, "Green Basket Sector 22");
		String screen = AppHost.screenText(activity);
		assertTrue(screen, screen.contains("tvDeliveryCharges: Delivery charges 20\n"));
		// Back from the store page to the list, so the checkout bar can be tapped.
		activity.performBackPressed(false);
		activity.getCheckoutBar().performClick();
		AppHost.settle(activity);
		assertEquals("Delivery charges: Rs. 20.00", text(activity, R.id.tvDeliveryCharges));
	}

	// ---- screen helpers

	private static String text(Activity activity, int id) {
		// Casts without checks, so a missing id throws NullPointerException and a view that is not
		// a TextView throws ClassCastException.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// A missing view fails with the whole screen text as its message.
		assertNotNull(AppHost.screenText(activity), view);
		view.performClick();
		AppHost.settle(activity);
	}
}
