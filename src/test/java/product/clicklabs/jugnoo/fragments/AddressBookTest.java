package product.clicklabs.jugnoo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import apphost.AppHost;
import product.clicklabs.jugnoo.AccountActivity;
import product.clicklabs.jugnoo.AddPlaceActivity;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.home.adapters.MenuAdapter;
import production.robbet.customer.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The address book: from the side menu's account, the saved places row.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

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
	public void deletingASavedPlaceAfterTheConfirmDropsItFromTheList() {
		AccountActivity account = openAddressBook();
		ListView saved = (ListView) account.findViewById(R.id.listViewSavedLocations);
		assertEquals(3, saved.getAdapter().getCount());
		assertTrue(AppHost.screenText(account).contains("Gym"));

		android.view.View gym = saved.getAdapter().getView(2, null, saved);
		gym.findViewById(R.id.ivDeleteAddress).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(account.getString(R.string.address_delete_confirm_message), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(account);

		assertEquals(2, saved.getAdapter().getCount());
		assertEquals(2, server.state.seed.getAsJsonArray("addresses").size());
	}

	@Test
	public void addNewPlaceOpensTheAddPlaceScreenForANewPlace() {
		AccountActivity account = openAddressBook();
		account.findViewById(R.id.bAddNewAddress).performClick();
		Intent add = shadowOf(account).getNextStartedActivity();
		assertEquals(AddPlaceActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(400, add.getIntExtra("request_code", 0));
		assertEquals("", add.getStringExtra("address"));
	}

	// --- the user's steps

	/** From the start to the ride home, the side menu's account, then its saved places row. */
	private AccountActivity openAddressBook() {
		AppHost.storeAccessToken(RuntimeEnvironment.getApplication(), TOKEN);
		Activity home = AppHost.launch(SplashNewActivity.class);
		MenuAdapter.openAccount(home);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class, next).setup().get();
		account.findViewById(R.id.textViewAccountAddressBook).performClick();
		AppHost.settle(account);
		assertNotNull(account.getSupportFragmentManager().findFragmentByTag(AddressBookFragment.class.getName()));
		return account;
	}
}
