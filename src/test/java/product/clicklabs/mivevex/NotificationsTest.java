/*
 * Exercises the notification inbox and its settings page, against a stub server started fresh for
 * each test. Notifications are created by posting driver referrals straight to the server before
 * the app launches. openInbox then signs in, routes through the side menu's inbox tag and builds
 * the inbox from the recorded intent. Checks read the list adapter, the settled screen text and
 * the drawable resource of each setting row's icon.
 */
package product.clicklabs.mivevex;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import apphost.AppHost;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.datastructure.MenuInfoTags;
import product.clicklabs.jugnoo.fragments.NotificationSettingFragment;
import product.clicklabs.jugnoo.home.adapters.MenuAdapter;
import product.clicklabs.jugnoo.promotion.ShareActivity;
import production.robbet.customer.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notification inbox from the side menu, and its settings page.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

	private static final String TOKEN = "5e1f9c2a7d3b4e6f8a0b1c2d3e4f5a6b";

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void inboxListsTheAccountsNotificationsNewestFirst() throws Exception {
		// Each referral post is expected to add one notification to the account.
		post("/v3/customer/refer_driver", "access_token=" + TOKEN + "&driver_name=Gurpreet&driver_phone=9876543210");
		post("/v3/customer/refer_driver", "access_token=" + TOKEN + "&driver_name=Harpal&driver_phone=9876543211");

		NotificationCenterActivity inbox = openInbox();
		assertEquals(View.GONE, inbox.findViewById(R.id.linearLayoutNoNotifications).getVisibility());
		RecyclerView list = (RecyclerView) inbox.findViewById(R.id.my_request_recycler);
		assertEquals(2, list.getAdapter().getItemCount());
		String screen = AppHost.screenText(inbox);
		assertTrue(screen.indexOf("Thank you for referring Harpal.") >= 0);
		// The later referral's text must come before the earlier one's, which is how newest-first
		// shows up in the flattened screen text.
		assertTrue(screen.indexOf("Thank you for referring Harpal.") < screen.indexOf("Thank you for referring Gurpreet."));
	}

	@Test
	public void tappingARowOpensTheScreenOfItsDeepLink() throws Exception {
		post("/v3/customer/refer_driver", "access_token=" + TOKEN + "&driver_name=Gurpreet&driver_phone=9876543210");

		NotificationCenterActivity inbox = openInbox();
		AppHost.touch(inbox, "Thank you for referring Gurpreet.");
		// touch finds the row by its text, and the row's deep link must start ShareActivity.
		assertEquals(ShareActivity.class.getName(), shadowOf(inbox).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void showMoreLoadsTheNextPage() throws Exception {
		// Eleven referrals is one more than a page. The phone suffixes run from 10 to 20, so i=0
		// gives 9876543210 and i=10 gives 9876543220, each one distinct.
		for (int i = 0; i < 11; i++) {
			post("/v3/customer/refer_driver", "access_token=" + TOKEN + "&driver_name=Driver" + i + "&driver_phone=98765432" + (10 + i));
		}

		NotificationCenterActivity inbox = openInbox();
		RecyclerView list = (RecyclerView) inbox.findViewById(R.id.my_request_recycler);
		// a page of ten, then the show-more row
		assertEquals(11, list.getAdapter().getItemCount());
		// Scrolling to position 10 lays out the show-more row so touch can find it.
		list.scrollToPosition(10);
		AppHost.settle(inbox);
		AppHost.touch(inbox, "Show more");
		// After the load there are ten rows plus the one left over, with no show-more row, and the
		// oldest referral is now listed.
		assertEquals(11, list.getAdapter().getItemCount());
		assertTrue(AppHost.screenText(inbox).contains("Thank you for referring Driver0."));
	}

	@Test
	public void togglingAnEditableTypeTurnsItOffAndALockedOneStaysOn() {
		NotificationCenterActivity inbox = openInbox();
		assertEquals(View.VISIBLE, inbox.findViewById(R.id.imageViewSetting).getVisibility());
		AppHost.touch(inbox, inbox.findViewById(R.id.imageViewSetting));
		assertNotNull(inbox.getSupportFragmentManager().findFragmentByTag(NotificationSettingFragment.class.getName()));
		RecyclerView settings = (RecyclerView) inbox.findViewById(R.id.recycle_noti_settings);
		// The settings list holds four notification types.
		assertEquals(4, settings.getAdapter().getItemCount());

		// Ride updates can't be switched off: the tap does nothing.
		AppHost.touch(inbox, "Ride updates");
		assertEquals(R.drawable.mivevex_sticky_on, statusIcon(settings, 0));

		// Order updates: the row turns off once the server has taken it.
		assertEquals(R.drawable.mivevex_sticky_on, statusIcon(settings, 1));
		AppHost.touch(inbox, "Order updates");
		assertEquals(R.drawable.mivevex_sticky_off, statusIcon(settings, 1));
	}

	// --- the user's steps

	/** From the start to the ride home, then the side menu's inbox row. */
	private NotificationCenterActivity openInbox() {
		AppHost.storeAccessToken(RuntimeEnvironment.getApplication(), TOKEN);
		Activity home = AppHost.launch(SplashNewActivity.class);
		MenuAdapter.navigate(MenuInfoTags.INBOX.getTag(), home, new LatLng(Data.latitude, Data.longitude));
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(NotificationCenterActivity.class.getName(), next.getComponent().getClassName());
		// The inbox is built only after the routing check, so a wrong target fails with a clear
		// message.
		NotificationCenterActivity inbox = Robolectric.buildActivity(NotificationCenterActivity.class, next).setup().get();
		AppHost.settle(inbox);
		return inbox;
	}

	/**
	 * Returns the resource id that a row's status drawable was created from. The row must be laid
	 * out, or findViewByPosition returns null and the lookup throws.
	 */
	private static int statusIcon(RecyclerView list, int position) {
		View row = list.getLayoutManager().findViewByPosition(position);
		return shadowOf(((ImageView) row.findViewById(R.id.imageViewStatus)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Sends a form-encoded POST straight to the stub server, bypassing the app, and requires HTTP
	 * 200. The try-with-resources block closes the body stream before the response code is read.
	 */
	private void post(String path, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.getBytes("UTF-8"));
		}
		assertEquals(200, connection.getResponseCode());
		connection.disconnect();
	}
}
