/*
 * Robolectric tests that drive app screens against a stub server started fresh for each test and
 * stopped after it. setUp signs the app in as the first seeded user and adds two users whose phone
 * numbers the device contacts of the first test use. The first test follows the contacts upload
 * into the list of contacts on the app, filters it by name and opens a chat. The second opens
 * checkout for an order handed over by intent and checks that paying is refused.
 */
package com.mimevo.fatafatchatpay;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mimevo.adapters.UserContactAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import apphost.AppHost;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.home.ContactsUploadService;
import production.robbet.customer.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding the device contacts who use the app and starting a chat with one. */
@RunWith(RobolectricTestRunner.class)
public class ChatPayTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
		// Storing the first seeded user's token is what makes the launched screens act as a
		// signed-in user.
		AppHost.storeAccessToken(RuntimeEnvironment.getApplication(),
				server.state.seed.getAsJsonArray("users").get(0).getAsJsonObject().get("access_token").getAsString());
		// The added users get ids 1002 and 1003 and access tokens built from those ids.
		addUser("1002", "Priya Sharma", "+919876500001");
		addUser("1003", "Pankaj Verma", "+919876500002");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void addUser(String id, String name, String phone) {
		JsonObject user = new JsonObject();
		user.addProperty("user_id", id);
		user.addProperty("user_name", name);
		user.addProperty("phone_no", phone);
		user.addProperty("access_token", "token-" + id);
		server.state.seed.getAsJsonArray("users").add(user);
	}

	/**
	 * Joins the shown names, each followed by ';': two rows named A and B give "A;B;".
	 */
	private static String names(RecyclerView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			names.append(((UserContactAdapter) list.getAdapter()).getUserContacts().get(i).getUserName()).append(';');
		}
		return names.toString();
	}

	@Test
	public void findContactsOnTheApp_filterByName_startChat() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Name and number pairs; the first two numbers are those of the added users written with
		// spaces, dashes or a country code, and the third matches no user, so the list expects
		// only two names, in an order other than the one given here.
		AppHost.phoneContacts("Priya", "98765 00001", "Pankaj office", "+91 98765-00002", "Rahul", "9000000000");
		shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);

		AppHost.launch(SplashNewActivity.class);
		// leaves out the background syncs the sign-in starts
		shadowOf(app).clearStartedServices();
		// With the earlier services cleared, the next started service is the upload this screen
		// asks for.
		NewConversationActivity activity = Robolectric.buildActivity(NewConversationActivity.class).setup().get();
		AppHost.settle(activity);
		// the upload of the device contacts runs as the system runs the service
		Intent upload = shadowOf(activity).getNextStartedService();
		assertEquals(ContactsUploadService.class.getName(), upload.getComponent().getClassName());
		ContactsUploadService service = Robolectric.buildService(ContactsUploadService.class, upload).create().get();
		// onHandleIntent is protected, so it is reached by reflection; calling it on the test
		// thread runs the upload to its end before the list is checked.
		Method onHandleIntent = ContactsUploadService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		onHandleIntent.setAccessible(true);
		onHandleIntent.invoke(service, upload);
		AppHost.settle(activity);

		RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvConnections);
		assertEquals("Pankaj office;Priya;", names(list));
		assertEquals(View.GONE, activity.findViewById(R.id.llContactSyncing).getVisibility());

		((EditText) activity.findViewById(R.id.etSearchConnections)).setText("zz");
		AppHost.settle(activity);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoMivevexConnections).getVisibility());
		((EditText) activity.findViewById(R.id.etSearchConnections)).setText("pri");
		AppHost.settle(activity);
		assertEquals("Priya;", names(list));
		assertEquals(View.GONE, activity.findViewById(R.id.tvNoMivevexConnections).getVisibility());

		// Without a measure and layout the list binds no rows, and the view holder lookup below
		// would give null.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		View row = list.findViewHolderForAdapterPosition(0).itemView;
		assertEquals("Priya", ((TextView) row.findViewById(R.id.tvUserContactName)).getText().toString());
		row.performClick();
		AppHost.settle(activity);
		// The click must create exactly one chat channel, paid to user 1002, and close the screen.
		assertEquals(1, server.state.seed.getAsJsonArray("chat_channels").size());
		assertEquals("1002", server.state.seed.getAsJsonArray("chat_channels").get(0).getAsJsonObject()
				.get("payee_user_id").getAsString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void payForChatOrder_unpaidShowsCheckout_payingOnlineIsRefused() {
		AppHost.launch(SplashNewActivity.class);
		// the chat SDK hands over the order placed in the chat (seed order 7006, cash, not delivered)
		Intent order = new Intent(RuntimeEnvironment.getApplication(), FatafatChatPayActivity.class)
				.putExtra("order_id", 7006).putExtra("amount", 120d);
		FatafatChatPayActivity activity = Robolectric.buildActivity(FatafatChatPayActivity.class, order).setup().get();
		AppHost.settle(activity);
		// The screen's text is the failure message, so a wrong title shows what the screen did
		// display.
		assertEquals(AppHost.screenText(activity), "Order #7006", ((TextView) activity.findViewById(R.id.tvCheckoutTitle)).getText().toString());
		assertEquals("120.00", ((TextView) activity.findViewById(R.id.tvCheckoutAmount)).getText().toString());

		// Paying online for this cash order must leave the not-completed status and keep the
		// screen open.
		AppHost.tap(activity, R.id.bCheckoutPay);
		assertEquals(activity.getString(R.string.checkout_payment_not_completed),
				((TextView) activity.findViewById(R.id.tvCheckoutStatus)).getText().toString());
		assertFalse(activity.isFinishing());
	}
}
