/*
 * Tests of the splash screen's sign-in against a stub server started for each test. A token the
 * server knows must fill Data.userData with that user. An unknown token must end the session with
 * a dialog and clear the stored token. After a sign-in, the services the launch starts must sync
 * the token pair and upload data about installed apps. AppHost.runStartedServices reports which
 * services were started, and it is called before their effects are checked.
 */
package product.clicklabs.jugnoo;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import apphost.AppHost;
import product.clicklabs.mivevex.utils.Prefs;
import production.robbet.customer.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashNewActivityTest {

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
	public void storedTokenSignsInTheSeededUser() {
		AppHost.storeAccessToken(RuntimeEnvironment.getApplication(), "5eb9b8803ddb490e808fc7d4099ff99c");
		AppHost.launch(SplashNewActivity.class);
		// Both the display name and the token itself must reach Data.userData after the launch.
		assertEquals("Asha Verma", Data.userData.displayName);
		assertEquals("5eb9b8803ddb490e808fc7d4099ff99c", Data.userData.accessToken);
	}

	@Test
	public void wrongTokenEndsTheSessionAndForgetsTheToken() {
		// A token the seed does not hold must be refused: the dialog shows the session-expired
		// message, the stored pair's token becomes an empty string and the status text reads not
		// signed in.
		AppHost.storeAccessToken(RuntimeEnvironment.getApplication(), "not-a-token");
		Activity activity = AppHost.launch(SplashNewActivity.class);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.your_login_session_expired), shadowOf(dialog).getMessage().toString());
		assertEquals("", AccessTokenGenerator.getAccessTokenPair(activity).first);
		assertEquals(activity.getString(R.string.not_signed_in), ((TextView) activity.findViewById(R.id.textViewStatus)).getText().toString());
	}

	@Test
	public void afterSignInTheTokenSyncStoresTheUserOfTheToken() {
		AppHost.storeAccessToken(RuntimeEnvironment.getApplication(), "5eb9b8803ddb490e808fc7d4099ff99c");
		Activity home = AppHost.launch(SplashNewActivity.class);
		// The sync service must be among those started; after settling, the second value of the
		// stored pair must be 1001.
		assertTrue(AppHost.runStartedServices().contains("SyncIntentService"));
		AppHost.settle(home);
		assertEquals("1001", AccessTokenGenerator.getAccessTokenPair(home).second);
	}

	@Test
	public void afterSignInTheInstalledAppSyncReportsTheAppsTheServerAsksAbout() {
		AppHost.storeAccessToken(RuntimeEnvironment.getApplication(), "5eb9b8803ddb490e808fc7d4099ff99c");
		AppHost.launch(SplashNewActivity.class);
		assertTrue(AppHost.runStartedServices().contains("FetchAppDataService"));
		com.google.gson.JsonArray uploaded = server.state.userByToken("5eb9b8803ddb490e808fc7d4099ff99c").getAsJsonArray("app_data");
		// One app_data entry must be uploaded for each monitored app in the seed, and the second
		// entry's package name is checked.
		assertEquals(server.state.seed.getAsJsonArray("monitored_apps").size(), uploaded.size());
		assertEquals("com.whatsapp", uploaded.get(1).getAsJsonObject().get("package_name").getAsString());
		// The next monitoring trigger time must be stored in the future.
		assertTrue(Prefs.getInstance(RuntimeEnvironment.getApplication()).getLong("app_monitoring_trigger_time", 0) > System.currentTimeMillis());
	}
}
