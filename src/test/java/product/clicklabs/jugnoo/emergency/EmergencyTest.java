/*
 * Tests of the emergency screen, reached the way a rider reaches it. Each test resets
 * HomeActivity's static screen mode and emergency flag, because building a new activity does not
 * clear them. openFromHelpDialog requests a ride, checks that it reached P_REQUEST_FINAL, opens
 * the help dialog, optionally takes the device offline, taps one button and builds
 * EmergencyActivity from the recorded intent. The home activity is kept in a field so tearDown can
 * stop its ride timers before the server stops. page finds a contacts fragment by its tag, and
 * confirmFirstPhoneContact picks the first device contact, changes its country code to +93 and
 * confirms it.
 */
package product.clicklabs.jugnoo.emergency;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import apphost.AppHost;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.emergency.adapters.ContactsListAdapter;
import product.clicklabs.jugnoo.emergency.fragments.EmergencyContactOperationsFragment;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.mivevex.utils.Prefs;
import production.robbet.customer.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The emergency screen as a rider reaches it: from the start, a ride with a driver on the way,
 * the help button of the top bar, then the help dialog's buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class EmergencyTest {

	private static final String TOKEN = "5e1f9c2a7d3b4e6f8a0b1c2d3e4f5a6b";

	private StubServer server;
	/**
	 * Set by openFromHelpDialog; it stays null in a test that never opens the ride, and tearDown
	 * then skips stopping timers.
	 */
	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		// Static fields carry the previous test's values, so the mode and flag are cleared before
		// the server starts.
		HomeActivity.passengerScreenMode = null;
		HomeActivity.emergencyModeFlag = 0;
		server = AppHost.startServer();
		AppHost.storeAccessToken(RuntimeEnvironment.getApplication(), TOKEN);
	}

	@After
	public void tearDown() {
		if (home != null) {
			// The ride's timers are stopped before the server goes away.
			AppHost.stopRideTimers(home);
		}
		server.stop();
	}

	@Test
	public void enablingEmergencyRaisesTheAlertAndDisablingClosesTheScreen() {
		EmergencyActivity emergency = openFromHelpDialog(R.id.buttonEmergencyMode);
		assertEquals(View.VISIBLE, emergency.findViewById(R.id.linearLayoutDisableEmergencyMode).getVisibility());
		// Enabling must set both the stored preference and the static flag to 1.
		assertEquals(1, Prefs.getInstance(emergency).getInt("sp_emergency_mode_enabled", 0));
		assertEquals(1, HomeActivity.emergencyModeFlag);

		AppHost.tap(emergency, R.id.buttonDisableEmergencyMode);
		// Disabling must finish the emergency screen.
		assertTrue(emergency.isFinishing());
	}

	@Test
	public void anAlertThatCouldNotBeRaisedOffersNoDisable() {
		// Offline, the alert cannot be raised: after dismissing the dialog with OK, the screen
		// must offer no disable option.
		EmergencyActivity emergency = openFromHelpDialog(R.id.buttonEmergencyMode, false);
		AppHost.touch(emergency, "OK");
		assertFalse(AppHost.screenText(emergency), AppHost.screenText(emergency).contains("Disable Emergency Mode"));
	}

	@Test
	public void callPoliceDialsThePoliceNumber() {
		EmergencyActivity emergency = openFromHelpDialog(R.id.buttonEmergencyMode);
		AppHost.tap(emergency, R.id.buttonCallPolice);
		Intent call = shadowOf(emergency).getNextStartedActivity();
		assertNotNull(call);
		// The dial intent's data must be tel: followed by the police number string.
		assertEquals("tel:" + emergency.getString(R.string.police_number), call.getData().toString());
	}

	@Test
	public void sendingRideStatusWithNoContactChosenShowsTheAlert() {
		EmergencyActivity emergency = openFromHelpDialog(R.id.buttonSendRideStatus);
		AppHost.tap(emergency, R.id.textViewSend);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(alert);
		// Sending the ride status with no contact chosen must raise an alert with the no-contacts
		// message.
		assertEquals(emergency.getString(R.string.send_ride_status_no_contacts_message), shadowOf(alert).getMessage().toString());
	}

	@Test
	public void phoneContactConfirmedOnTheAddPageIsSavedAndListed() {
		// One device contact is provided, and permission to read it is granted before the screen
		// opens.
		AppHost.phoneContacts("Meera Verma", "98765 00011");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		EmergencyActivity emergency = openFromHelpDialog(R.id.buttonSendRideStatus);

		AppHost.tap(emergency, R.id.buttonAddContact);
		View addPage = page(emergency, ContactsListAdapter.ListMode.ADD_CONTACTS);
		String dialCode = confirmFirstPhoneContact(emergency, addPage);
		assertEquals(1, ((RecyclerView) addPage.findViewById(R.id.recyclerViewEmergencyContacts)).getAdapter().getItemCount());
		// The saved number is the confirmed dial code followed by the digits without the space;
		// for example, +93 and 98765 00011 give +939876500011.
		assertEquals(dialCode + "9876500011", Data.userData.getEmergencyContacts().get(0).phoneNo);

		// back on the send page, the saved contact is reloaded from the server and listed
		emergency.performBackPressed();
		AppHost.settle(emergency);
		assertEquals(1, ((RecyclerView) emergency.findViewById(R.id.recyclerViewEmergencyContacts)).getAdapter().getItemCount());
		// With a contact saved, the add button must be hidden, and no textViewOr line may appear
		// in the screen text.
		assertEquals(View.GONE, emergency.findViewById(R.id.buttonAddContact).getVisibility());
		assertFalse(AppHost.screenText(emergency), AppHost.screenText(emergency).contains("textViewOr: "));
	}

	@Test
	public void callingAContactDialsItWithTheConfirmedCountryCode() {
		AppHost.phoneContacts("Meera Verma", "98765 00011");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		EmergencyActivity emergency = openFromHelpDialog(R.id.buttonEmergencyMode);

		AppHost.tap(emergency, R.id.buttonCallEmergencyContact);
		String dialCode = confirmFirstPhoneContact(emergency, page(emergency, ContactsListAdapter.ListMode.CALL_CONTACTS));
		Intent call = shadowOf(emergency).getNextStartedActivity();
		// The call must open the dialler rather than call directly, using the code picked in the
		// confirmation.
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:" + dialCode + "9876500011", call.getData().toString());
	}

	@Test
	public void contactsPageAsksForTheContactsPermissionOnlyWithoutIt() {
		AppHost.phoneContacts("Meera Verma", "98765 00011");
		// Without the permission, the page must show the prompt text and the grant button, and
		// hide the phone contacts list.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
		EmergencyActivity emergency = openFromHelpDialog(R.id.buttonEmergencyMode);
		AppHost.tap(emergency, R.id.buttonCallEmergencyContact);
		View page = page(emergency, ContactsListAdapter.ListMode.CALL_CONTACTS);
		assertTrue(AppHost.screenText(emergency), AppHost.screenText(emergency).contains(
				"text_permission: " + emergency.getString(R.string.emergency_contacts_permission_prompt)));
		assertTrue(page.findViewById(R.id.buttonGrantPermission).isShown());
		assertFalse(page.findViewById(R.id.recyclerViewPhoneContacts).isShown());

		// granted in the settings: the page opened again lists the contacts and no prompt
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		// The permission is granted first, then the page is left and reopened, so the page
		// re-checks the permission when it opens.
		emergency.performBackPressed();
		AppHost.settle(emergency);
		AppHost.tap(emergency, R.id.buttonCallEmergencyContact);
		page = page(emergency, ContactsListAdapter.ListMode.CALL_CONTACTS);
		assertFalse(page.findViewById(R.id.buttonGrantPermission).isShown());
		assertTrue(page.findViewById(R.id.recyclerViewPhoneContacts).isShown());
		assertEquals(1, ((RecyclerView) page.findViewById(R.id.recyclerViewPhoneContacts)).getAdapter().getItemCount());
	}

	// --- the rider's steps

	/** From the start: a ride is requested and a driver assigned; help, then the dialog's button. */
	private EmergencyActivity openFromHelpDialog(int buttonId) {
		// Defaults to keeping the device online.
		return openFromHelpDialog(buttonId, true);
	}

	/** As openFromHelpDialog(buttonId), the device going offline (or not) before the button. */
	private EmergencyActivity openFromHelpDialog(int buttonId, boolean online) {
		home = (HomeActivity) AppHost.launch(SplashNewActivity.class);
		// The ride-now button is tapped twice and one request tick is run; the assertion confirms
		// that the ride reached P_REQUEST_FINAL before help is opened.
		AppHost.tap(home, R.id.imageViewRideNow);
		AppHost.tap(home, R.id.imageViewRideNow);
		AppHost.requestTick(home);
		assertEquals(PassengerScreenMode.P_REQUEST_FINAL, HomeActivity.passengerScreenMode);

		AppHost.tap(home, R.id.imageViewHelp);
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		if (!online) {
			// With no active network, the app sees the device as offline; this is set after the
			// dialog shows and before the button is tapped.
			shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		}
		help.findViewById(buttonId).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		// The button must start EmergencyActivity, or the test fails here rather than on the cast.
		assertEquals(EmergencyActivity.class.getName(), next.getComponent().getClassName());
		EmergencyActivity emergency = Robolectric.buildActivity(EmergencyActivity.class, next).setup().get();
		AppHost.settle(emergency);
		return emergency;
	}

	/** The contacts page opened in this mode. */
	private static View page(EmergencyActivity emergency, ContactsListAdapter.ListMode mode) {
		// The fragment tag is the fragment's class name followed by the mode's ordinal, so each
		// mode has its own page; a page that is not open makes this throw.
		return emergency.getSupportFragmentManager().findFragmentByTag(
				EmergencyContactOperationsFragment.class.getName() + mode.getOrdinal()).getView();
	}

	/** Taps the page's first phone contact, picks Afghanistan for its dial code and confirms it; returns the dial code. */
	private static String confirmFirstPhoneContact(EmergencyActivity emergency, View page) {
		RecyclerView phoneList = (RecyclerView) page.findViewById(R.id.recyclerViewPhoneContacts);
		// The list is given an exact 480 by 800 frame so that it creates its row views;
		// getChildAt(0) is then the first visible contact.
		phoneList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		phoneList.layout(0, 0, 480, 800);
		phoneList.getChildAt(0).findViewById(com.brivevik.R.id.relative).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		AppHost.tick(emergency);
		// Tapping the current code's text opens the country list, and the chosen entry must change
		// the code to +93.
		AppHost.touch(emergency, ((TextView) confirm.findViewById(R.id.tvCountryCode)).getText().toString());
		AppHost.touch(emergency, "Afghanistan (+93)");
		String dialCode = ((TextView) confirm.findViewById(R.id.tvCountryCode)).getText().toString();
		assertEquals("+93", dialCode);
		// Confirming is what saves or dials the contact, depending on which page opened it.
		confirm.findViewById(R.id.btnOk).performClick();
		AppHost.settle(emergency);
		return dialCode;
	}

	@Test
	public void emergencyPagesShowTheirOwnTexts() {
		EmergencyActivity emergency = openFromHelpDialog(R.id.buttonEmergencyMode);
		assertTrue(AppHost.screenText(emergency), AppHost.screenText(emergency).contains("textViewEmergencyModeEnabledTitle: Emergency mode enabled"));
		AppHost.tap(emergency, R.id.buttonCallEmergencyContact);
		// With (?s), the dot also matches line ends, so the check fails if any line of the call
		// page's screen text ends in ": Title" or ": Scroll".
		assertFalse(AppHost.screenText(emergency), AppHost.screenText(emergency).matches("(?s).*: (Title|Scroll)\n.*"));
	}
}
