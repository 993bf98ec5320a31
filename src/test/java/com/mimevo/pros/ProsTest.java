/*
 * Robolectric tests that drive the home-services part of the app against a stub server started for
 * each test, then read the server's seed JSON back to see what the app sent. Each test stores the
 * first seeded user's access token and begins at the splash screen. For booking, openPros switches
 * to the home-services client, openFanCheckout walks the category and product lists to one
 * checkout, and pickDate and the time dialog fill the form. The booking test then finds the newest
 * job by highest job_id, checks the status rows and cancels it. The history tests open the ride
 * transactions screen from the side menu and read or rate its first row.
 */
package com.mimevo.pros;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mimevo.home.FreshActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import apphost.AppHost;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.RideTransactionsActivity;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.MenuInfoTags;
import product.clicklabs.jugnoo.home.adapters.MenuAdapter;
import production.robbet.customer.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home services from the start: catalogue, products, booking checkout with its pickers, status, cancel. */
@RunWith(RobolectricTestRunner.class)
public class ProsTest {

	/**
	 * Started in setUp and stopped in tearDown; the tests read its state.seed directly to check
	 * what the app posted.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
		// The token of the first entry in the seed's users array is stored before any screen
		// launches, so every test starts with it in place.
		AppHost.storeAccessToken(RuntimeEnvironment.getApplication(),
				server.state.seed.getAsJsonArray("users").get(0).getAsJsonObject().get("access_token").getAsString());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** From the start to the ride home, then the switch to home services in Chandigarh. */
	private FreshActivity openPros() {
		Activity home = AppHost.launch(SplashNewActivity.class);
		// The switch is made from the home activity with a fixed position; under Robolectric the
		// activity it starts is only recorded, so the intent is read from the shadow and built by
		// hand.
		MyApplication.getInstance().getAppSwitcher().openApp(home, Config.getProsClientId(), new LatLng(30.7333, 76.7794), false);
		AppHost.settle(home);
		Intent next = shadowOf(home).getNextStartedActivity();
		// setup() takes the activity through create, start and resume, so its views exist before
		// findViewById is used.
		FreshActivity activity = (FreshActivity) Robolectric.buildActivity(FreshActivity.class, next).setup().get();
		AppHost.settle(activity);
		return activity;
	}

	/** Taps the row of the visible list (by id) whose text starts with text. */
	private static void tapRow(Activity activity, int listId, String text) {
		ListView list = (ListView) activity.findViewById(listId);
		assertNotNull(AppHost.screenText(activity), list);
		// Rows are matched on the adapter item's String.valueOf, so an item's toString must begin
		// with the row's text; the first row that matches is clicked, even if a later row would
		// also match.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (String.valueOf(list.getAdapter().getItem(i)).startsWith(text)) {
				// Passes the position as both position and id, with no row view.
				list.performItemClick(null, i, i);
				AppHost.settle(activity);
				return;
			}
		}
		// Fails with a dump of the screen text, so a missing row shows what was listed instead.
		throw new AssertionError("no row " + text + ":\n" + AppHost.screenText(activity));
	}

	/** Catalogue -> Electrician -> Fan installation checkout. */
	private FreshActivity openFanCheckout() {
		FreshActivity activity = openPros();
		tapRow(activity, R.id.listViewCategories, "Electrician");
		tapRow(activity, R.id.listViewProducts, "Fan installation");
		// Confirms that the checkout opened for the product that was tapped, not just any product
		// screen.
		assertEquals("Fan installation", ((TextView) activity.findViewById(R.id.tvProductName)).getText().toString());
		return activity;
	}

	/** Opens the date picker, checks its minimum (two days ahead) and keeps the date it shows. */
	private static void pickDate(Activity activity) {
		AppHost.touch(activity, activity.getString(R.string.select_date));
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The lowest date allowed is now plus two days, less one minute; for example, at 12:00 the
		// dialog's minimum must be no earlier than 11:59 two days on. The minute allows for the
		// dialog having set its minimum a moment before this check.
		Calendar min = Calendar.getInstance();
		min.add(Calendar.DATE, 2);
		min.add(Calendar.MINUTE, -1);
		assertTrue(dialog.getDatePicker().getMinDate() >= min.getTimeInMillis());
		// Accepts whatever date the dialog opened on, without changing it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(activity);
	}

	private JsonArray jobs() {
		// Returns the live array from the seed, so its size before and after a tap shows whether a
		// job was added.
		return server.state.seed.getAsJsonObject("pros").getAsJsonArray("jobs");
	}

	private JsonObject lastJob() {
		JsonObject last = null;
		for (JsonElement job : jobs()) {
			// Keeps the job with the highest job_id; ties keep the earlier one, and an empty array
			// yields null.
			if (last == null || job.getAsJsonObject().get("job_id").getAsInt() > last.get("job_id").getAsInt()) {
				last = job.getAsJsonObject();
			}
		}
		return last;
	}

	@Test
	public void bookServiceForDateAndTime_showsStatus_thenCancel() {
		FreshActivity activity = openFanCheckout();
		AppHost.touch(activity, "Service address");
		// the second saved place: work at IT Park
		((ViewGroup) activity.findViewById(R.id.llLocationsContainer)).getChildAt(1).performClick();
		AppHost.settle(activity);
		pickDate(activity);
		AppHost.touch(activity, activity.getString(R.string.select_time_slot));
		TimePickerDialog timeDialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Sets 10:30 before confirming; both the time label and the stored pickup time must then
		// show that value.
		timeDialog.updateTime(10, 30);
		timeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(activity);
		assertEquals("10:30", ((TextView) activity.findViewById(R.id.tvSelectTimeSlot)).getText().toString());
		((EditText) activity.findViewById(R.id.editTextDeliveryInstructions)).setText("Ring twice");
		activity.findViewById(R.id.bBook).performClick();
		AppHost.settle(activity);

		JsonObject job = lastJob();
		// The product id and latitude must come from the chosen product and from the second saved
		// place, which shows that the address choice reached the booking.
		assertEquals(4101, job.get("product_id").getAsInt());
		assertEquals(30.7275, job.get("latitude").getAsDouble(), 1e-6);
		assertTrue(job.get("job_pickup_datetime").getAsString().endsWith("10:30:00"));
		// The description must join the product name and the typed instructions with ": ".
		assertEquals("Fan installation: Ring twice", job.get("job_description").getAsString());
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Ramesh Kumar will visit you"));
		// the order status of the booking
		assertEquals(job.get("job_id").getAsString(), ((TextView) activity.findViewById(R.id.tv1r)).getText().toString());
		assertEquals("Assigned", ((TextView) activity.findViewById(R.id.tv2r)).getText().toString());
		assertEquals("Fan installation", ((TextView) activity.findViewById(R.id.tv4l)).getText().toString());

		View cancel = activity.findViewById(R.id.bCancelOrder);
		assertEquals(View.VISIBLE, cancel.getVisibility());
		cancel.performClick();
		AppHost.settle(activity);
		// After the cancel, the stored job_status must be 9, the cancel button hidden and the
		// status row showing Cancelled.
		assertEquals(9, lastJob().get("job_status").getAsInt());
		assertEquals(View.GONE, cancel.getVisibility());
		assertEquals("Cancelled", ((TextView) activity.findViewById(R.id.tv2r)).getText().toString());
	}

	@Test
	public void bookWithNoTimePicked_asksForDateAndTime() {
		FreshActivity activity = openFanCheckout();
		// The job count is taken first, so the later check proves that no booking was posted.
		int before = jobs().size();
		pickDate(activity);
		activity.findViewById(R.id.bBook).performClick();
		AppHost.settle(activity);
		assertEquals(activity.getString(R.string.select_date_and_time), ShadowToast.getTextOfLatestToast());
		assertEquals(before, jobs().size());
		// The date label must still be found, meaning the checkout stays open after the refused
		// booking.
		assertNotNull(activity.findViewById(R.id.tvSelectDate));
	}

	/** From the start to the ride home, then the side menu's history. */
	private static Activity openHistory() {
		Activity home = AppHost.launch(SplashNewActivity.class);
		// Navigates with the history tag from the current Data position; the started intent is
		// read back and built, as in openPros.
		MenuAdapter.navigate(MenuInfoTags.HISTORY.getTag(), home, new LatLng(Data.latitude, Data.longitude));
		Activity history = Robolectric.buildActivity(RideTransactionsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		AppHost.settle(history);
		return history;
	}

	private static View firstRow(Activity history) {
		// findViewByPosition returns null when no view is attached for position 0, so callers fail
		// on their first findViewById if the list is empty.
		return ((RecyclerView) history.findViewById(R.id.recyclerViewRideTransactions)).getLayoutManager().findViewByPosition(0);
	}

	@Test
	public void historyListsTheHomeServiceJobs() {
		View row = firstRow(openHistory());
		// the seed's finished AC servicing job
		assertEquals("88001", ((TextView) row.findViewById(R.id.textViewIdValue)).getText().toString());
		assertEquals("Completed", ((TextView) row.findViewById(R.id.textViewStatusValue)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.textViewDetailsValue)).getText().toString().endsWith(", AC servicing"));
		assertEquals("\u20B9499", ((TextView) row.findViewById(R.id.textViewAmount)).getText().toString());
		// The destination field must not be shown for this row.
		assertFalse(row.findViewById(R.id.textViewToValue).isShown());
	}

	@Test
	public void rateAFinishedJobFromTheHistory() {
		Activity history = openHistory();
		// Clicking the first row opens a rating dialog whose custom view holds a RatingBar as its
		// first child.
		firstRow(history).findViewById(com.brivevik.R.id.relative).performClick();
		AppHost.settle(history);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// the stars, in the view the dialog shows under the job's details
		((RatingBar) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setRating(4);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(history);
		assertEquals("Thank you for rating Ramesh Kumar.", ShadowToast.getTextOfLatestToast());
		// The rating of 4 must be stored on the first job in the seed.
		assertEquals(4, jobs().get(0).getAsJsonObject().get("rating").getAsInt());
	}
}
