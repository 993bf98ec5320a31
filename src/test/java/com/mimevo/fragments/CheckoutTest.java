package com.mimevo.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

import apphost.AppHost;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.mivevex.OrderStatusFragment;
import production.robbet.customer.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checkout of a grocery cart, the placed order's status and its cancellation with a reason. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
		AppHost.storeAccessToken(RuntimeEnvironment.getApplication(),
				server.state.seed.getAsJsonArray("users").get(0).getAsJsonObject().get("access_token").getAsString());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** From the start to the grocery store, a banana and an apple in the cart, then checkout. */
	private FreshActivity checkoutTwoItems() {
		Activity home = AppHost.launch(SplashNewActivity.class);
		MyApplication.getInstance().getAppSwitcher().openApp(home, Config.getFreshClientId(), new LatLng(30.7333, 76.7794), false);
		AppHost.settle(home);
		Intent next = shadowOf(home).getNextStartedActivity();
		FreshActivity activity = (FreshActivity) Robolectric.buildActivity(FreshActivity.class, next).setup().get();
		AppHost.settle(activity);
		tap(activity, find(activity.getWindow().getDecorView(), "Fruits & Vegetables"));
		plus(activity, "Banana");
		plus(activity, "Apple Shimla");
		activity.getCheckoutBar().performClick();
		AppHost.settle(activity);
		assertTrue(activity.getTopFragment() instanceof FreshCheckoutMergedFragment);
		return activity;
	}

	private JsonArray orders() {
		return server.state.seed.getAsJsonObject("ordering").getAsJsonArray("orders");
	}

	private JsonObject lastOrder() {
		return orders().get(orders().size() - 1).getAsJsonObject();
	}

	@Test
	public void twoItemsPaidInCashArePlacedWithTheTotalTheAppComputed() {
		FreshActivity activity = checkoutTwoItems();
		assertEquals("Sub total: Rs. 200.00", text(activity, R.id.tvSubTotal));
		assertEquals("Delivery charges: Free", text(activity, R.id.tvDeliveryCharges));
		assertEquals("Taxes: Rs. 10.00", text(activity, R.id.tvTaxes));
		assertEquals("Total: Rs. 210.00", text(activity, R.id.tvTotal));
		int ordersBefore = orders().size();
		click(activity, R.id.bPlaceOrder);
		String dialog = dialogText();
		assertTrue(dialog, dialog.contains("Order #" + lastOrder().get("order_id").getAsInt()));
		assertTrue(dialog, dialog.contains("Please pay ₹210.00 in cash on delivery."));
		assertEquals(ordersBefore + 1, orders().size());
		assertEquals(210d, lastOrder().get("amount").getAsDouble(), 0.001);
		assertEquals(2, lastOrder().getAsJsonArray("items").size());
	}

	@Test
	public void payingOnlineIsRefusedAndPlacesNothing() {
		FreshActivity activity = checkoutTwoItems();
		int ordersBefore = orders().size();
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
		FreshActivity activity = checkoutTwoItems();
		click(activity, R.id.bPlaceOrder);
		int orderId = lastOrder().get("order_id").getAsInt();
		tapInDialog(activity, "OK");
		assertTrue(activity.getTopFragment() instanceof OrderStatusFragment);
		assertEquals(String.valueOf(orderId), text(activity, R.id.tv1r));
		assertEquals("Order placed", text(activity, R.id.tv2r));
		assertTrue(activity.getCartItems().isEmpty());

		click(activity, R.id.bCancelOrder);
		assertTrue(activity.getTopFragment() instanceof OrderCancelReasonsFragment);
		tap(activity, find(activity.getWindow().getDecorView(), "Ordered by mistake"));
		click(activity, R.id.buttonCancelRide);
		String dialog = dialogText();
		assertTrue(dialog + AppHost.screenText(activity), dialog.contains("Order #" + orderId + " has been cancelled."));
		assertEquals(4, lastOrder().get("status").getAsInt());
		assertEquals("Ordered by mistake", lastOrder().get("cancel_reasons").getAsString());
	}

	@Test
	public void billAddsDeliveryBelowTheStoreMinimumAndTaxesAfterTheSubscriptionDiscount() {
		Gson gson = new Gson();
		DeliveryInfo deliveryInfo = gson.fromJson("{\"delivery_charges\":20,\"min_amount\":199,"
				+ "\"delivery_charges_before_threshold\":40}", DeliveryInfo.class);
		UserCheckoutResponse checkout = gson.fromJson("{\"taxes\":[{\"key\":\"GST\",\"percent_value\":1.05,\"is_percent\":1,"
				+ "\"subtract_discount\":1}],\"subscription\":{\"discount\":10,\"discount_is_percent\":1}}", UserCheckoutResponse.class);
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

	// ---- screen helpers

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(AppHost.screenText(activity), view);
		view.performClick();
		AppHost.settle(activity);
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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

	private static void tap(Activity activity, View view) {
		assertNotNull(AppHost.screenText(activity), view);
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		AppHost.settle(activity);
	}

	private static void plus(Activity activity, String name) {
		View row = rowOf(activity.getWindow().getDecorView(), name);
		assertNotNull("no " + name + " on screen:\n" + AppHost.screenText(activity), row);
		row.findViewById(R.id.tvPlus).performClick();
		AppHost.settle(activity);
	}

	private static View rowOf(View view, String name) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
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

	private static void tapInDialog(Activity activity, String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		tap(activity, find(dialog.getWindow().getDecorView(), text));
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		StringBuilder text = new StringBuilder();
		collect(dialog.getWindow().getDecorView(), text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		if (view instanceof TextView) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
