/*
 * Covers chatting with an assigned driver and storing the install referrer. openChat launches from
 * the splash screen and requests a ride until the screen mode reaches P_REQUEST_FINAL. It then
 * opens ChatActivity from the chat button. The referrer test only sends a broadcast and reads the
 * stored preference.
 */
package product.clicklabs.mivevex;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import apphost.AppHost;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.mivevex.utils.Prefs;
import production.robbet.customer.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat with the driver of a ride, from the ride home once a driver is assigned; and the install
 * referrer the store broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class RideChatTest {

	private static final String TOKEN = "5e1f9c2a7d3b4e6f8a0b1c2d3e4f5a6b";

	private StubServer server;
	/**
	 * Set only by openChat. JUnit creates a new instance for each test, so this field is null in
	 * tests that never open chat.
	 */
	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		// passengerScreenMode is static and would otherwise keep the mode an earlier test left.
		HomeActivity.passengerScreenMode = null;
		server = AppHost.startServer();
		AppHost.storeAccessToken(RuntimeEnvironment.getApplication(), TOKEN);
	}

	@After
	public void tearDown() {
		if (home != null) {
			// Stops the home screen's ride timers so they do not keep running after the test.
			AppHost.stopRideTimers(home);
		}
		server.stop();
	}

	@Test
	public void sentMessageIsListedAndTheScreenClosesOnTheFinishBroadcast() {
		ChatActivity chat = openChat();
		RecyclerView list = (RecyclerView) chat.findViewById(R.id.recyclerViewChat);
		// Counted before sending, since the chat may already hold messages.
		int before = list.getAdapter().getItemCount();

		((EditText) chat.findViewById(R.id.input)).setText("I am at the gate");
		chat.findViewById(R.id.action_send).performClick();
		AppHost.settle(chat);
		assertEquals(before + 1, list.getAdapter().getItemCount());
		assertTrue(AppHost.screenText(chat).contains("I am at the gate"));

		// The chat closes only when the broadcast carries the finish_activity extra set to 1.
		chat.sendBroadcast(new Intent("production.robbet.customer.finish_activity").putExtra("finish_activity", 1));
		AppHost.settle(chat);
		assertTrue(chat.isFinishing());
	}

	@Test
	public void installReferrerBroadcastIsStored() {
		Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER")
				.setPackage(RuntimeEnvironment.getApplication().getPackageName())
				.putExtra("referrer", "utm_source=friend&utm_campaign=ASHA20");
		RuntimeEnvironment.getApplication().sendBroadcast(referrer);
		// Broadcasts are delivered on the main looper, so it is idled before the stored value is
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("utm_source=friend&utm_campaign=ASHA20",
				Prefs.getInstance(RuntimeEnvironment.getApplication()).getString("sp_install_referrer_content", ""));
	}

	// --- the rider's steps

	/** From the start: a ride is requested and a driver assigned; then the chat button. */
	private ChatActivity openChat() {
		home = (HomeActivity) AppHost.launch(SplashNewActivity.class);
		// The ride button is tapped twice and one request tick is run. The mode check confirms the
		// ride reached the assigned state before the chat button is used.
		AppHost.tap(home, R.id.imageViewRideNow);
		AppHost.tap(home, R.id.imageViewRideNow);
		AppHost.requestTick(home);
		assertEquals(PassengerScreenMode.P_REQUEST_FINAL, HomeActivity.passengerScreenMode);

		AppHost.tap(home, R.id.bChatDriver);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next).setup().get();
		AppHost.settle(chat);
		return chat;
	}


}
