/*
 * Places an anywhere task, a pick-up and drop request typed as free text, through the same
 * splash-to-feed path as the feed tests, then reads what the stub server stored in its seeded
 * orders. Each test starts a server, signs in as the first seeded user, and opens the form from
 * the feed home's tutorial button. One test shows the form refuses an empty task; the other fills
 * pick-up, drop, text, promo and photo, places it, and follows the confirmation dialog to the
 * order status screen.
 */
package com.mimevo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mimevo.home.FreshActivity;
import com.picker.image.model.ImageEntry;
import com.picker.image.ui.PickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import apphost.AppHost;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.mivevex.OrderStatusFragment;
import production.robbet.customer.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The anywhere (pick up and drop) task form of the feed service, placed from the checkout bar. */
@RunWith(RobolectricTestRunner.class)
public class AnywhereTest {

	/**
	 * Started again for every test and stopped after it, so orders placed in one test do not reach
	 * another.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
		// The first seeded user's access token, stored so the app starts signed in.
		AppHost.storeAccessToken(RuntimeEnvironment.getApplication(),
				server.state.seed.getAsJsonArray("users").get(0).getAsJsonObject().get("access_token").getAsString());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** From the start to the feed service, then the anywhere form from the top bar. */
	private FreshActivity openAnywhere() {
		Activity home = AppHost.launch(SplashNewActivity.class);
		MyApplication.getInstance().getAppSwitcher().openApp(home, Config.getFeedClientId(), new LatLng(30.7333, 76.7794), false);
		AppHost.settle(home);
		Intent next = shadowOf(home).getNextStartedActivity();
		FreshActivity activity = (FreshActivity) Robolectric.buildActivity(FreshActivity.class, next).setup().get();
		AppHost.settle(activity);
		// On the feed home this button opens the anywhere form; the assertion fails with the whole
		// screen text if it did not.
		AppHost.tap(activity, R.id.ivTutorial);
		assertTrue(AppHost.screenText(activity), activity.getTopFragment() instanceof AnywhereHomeFragment);
		return activity;
	}

	private JsonArray orders() {
		// Read live from the server's seed after each action, so orders the app places show up in
		// this array.
		return server.state.seed.getAsJsonObject("ordering").getAsJsonArray("orders");
	}

	@Test
	public void emptyTaskTextIsRefusedByTheForm() {
		FreshActivity activity = openAnywhere();
		int ordersBefore = orders().size();
		// screenText writes views as "id: text" lines; this finds the checkout bar's label.
		assertTrue(AppHost.screenText(activity).contains("tvCheckout: Place order"));
		AppHost.tap(activity, R.id.rlCheckoutBar);
		assertEquals("Please enter something", ShadowToast.getTextOfLatestToast());
		// Same count as before the tap: the refusal happens in the app and no order reaches the
		// server.
		assertEquals(ordersBefore, orders().size());
	}

	@Test
	public void filledTaskIsPlacedAndItsStatusShown() throws Exception {
		FreshActivity activity = openAnywhere();
		// Touching the field by its shown text opens the place picker for the pick-up.
		AppHost.touch(activity, "Set pick-up location");
		// the third saved place: the gym at Sector 17 Plaza
		((ViewGroup) activity.findViewById(R.id.llLocationsContainer)).getChildAt(2).performClick();
		AppHost.settle(activity);
		// The drop field is found by its current address text, which opens its own picker.
		AppHost.touch(activity, "Sector 22-B, Chandigarh, 160022");
		// the second saved place: work at IT Park
		((ViewGroup) activity.findViewById(R.id.llLocationsContainer)).getChildAt(1).performClick();
		AppHost.settle(activity);
		// back from the pick-up picker without a pick keeps the pick-up
		AppHost.touch(activity, "Sector 17 Plaza, Chandigarh, 160017");
		// Back with no pick closes the picker; the assertion on from_address below shows the
		// pick-up was kept.
		activity.onBackPressed();
		AppHost.settle(activity);
		((EditText) activity.findViewById(R.id.edt_task_description)).setText("Collect my parcel at the gym desk");
		// a promo code and a photo of the parcel go with the task
		((EditText) activity.findViewById(R.id.edtPromo)).setText("PARCEL50");
		// The code is applied before placing, so it is stored with the task.
		AppHost.tap(activity, R.id.tv_apply);
		AppHost.tap(activity, R.id.cvUploadImages);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "parcel.png");
		// Three bytes, not an image; only the image count is checked below.
		Files.write(photo.toPath(), new byte[] {1, 2, 3});
		ArrayList<ImageEntry> picked = new ArrayList<>();
		picked.add(new ImageEntry(photo.getAbsolutePath()));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(PickerActivity.RESULT_IMAGES, picked));
		AppHost.settle(activity);
		AppHost.tap(activity, R.id.rlCheckoutBar);

		// The placed task is the last entry of the orders array.
		JsonObject task = orders().get(orders().size() - 1).getAsJsonObject();
		assertEquals("Collect my parcel at the gym desk", task.get("description").getAsString());
		// The pick-up latitude comes from the saved place chosen above, compared within 1e-6.
		assertEquals(30.7398, task.get("from_latitude").getAsDouble(), 1e-6);
		assertEquals("Sector 17 Plaza, Chandigarh, 160017", task.get("from_address").getAsString());
		assertEquals(30.7275, task.get("to_latitude").getAsDouble(), 1e-6);
		// No later time was chosen, so the task is stored as immediate.
		assertEquals(1, task.get("is_immediate").getAsInt());
		assertEquals("PARCEL50", task.get("promo_code").getAsString());
		assertEquals(1, task.get("images").getAsInt());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation dialog names the same order id the server stored.
		assertTrue(shadowOf(dialog).getMessage().toString().contains("Order #" + task.get("order_id").getAsInt()));
		// The positive button leads on to the order status screen.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle(activity);
		assertTrue(activity.getTopFragment() instanceof OrderStatusFragment);
		String screen = AppHost.screenText(activity);
		assertTrue(screen, screen.contains("tv1r: " + task.get("order_id").getAsInt()));
		assertTrue(screen, screen.contains("tvTaskDetails: Collect my parcel at the gym desk"));
	}
}
