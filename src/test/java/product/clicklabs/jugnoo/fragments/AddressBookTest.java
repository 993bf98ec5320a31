/*
 * Tests of the saved places list in the account screen, against a stub server whose seed the tests
 * read back. openAddressBook stores a token, launches the splash screen, opens the account through
 * MenuAdapter.openAccount and builds AccountActivity from the recorded intent. It then taps the
 * address book row and checks that a fragment was added under AddressBookFragment's class name.
 * The tests delete the third place after a confirmation, open the add screen for a new place, and
 * rename a place through AddPlaceActivity, checking both the list and the server's addresses
 * array.
 */
package product.clicklabs.jugnoo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;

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
		// The list starts with three places, the third being the one named Gym.
		assertEquals(3, saved.getAdapter().getCount());
		assertTrue(AppHost.screenText(account).contains("Gym"));

		// getView with a null convertView builds a new row for position 2; its delete icon still
		// acts on that entry.
		android.view.View gym = saved.getAdapter().getView(2, null, saved);
		gym.findViewById(R.id.ivDeleteAddress).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The delete must ask first, with the confirm message.
		assertEquals(account.getString(R.string.address_delete_confirm_message), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(account);

		// After the confirmation, both the list and the server's addresses must drop to two.
		assertEquals(2, saved.getAdapter().getCount());
		assertEquals(2, server.state.seed.getAsJsonArray("addresses").size());
	}

	@Test
	public void addNewPlaceOpensTheAddPlaceScreenForANewPlace() {
		AccountActivity account = openAddressBook();
		account.findViewById(R.id.bAddNewAddress).performClick();
		Intent add = shadowOf(account).getNextStartedActivity();
		assertEquals(AddPlaceActivity.class.getName(), add.getComponent().getClassName());
		// Request code 400 and an empty address string mark the add screen as opened for a new
		// place.
		assertEquals(400, add.getIntExtra("request_code", 0));
		assertEquals("", add.getStringExtra("address"));
	}

	@Test
	public void editingASavedPlaceRenamesItOnTheServer() {
		AccountActivity account = openAddressBook();
		ListView saved = (ListView) account.findViewById(R.id.listViewSavedLocations);
		saved.getAdapter().getView(2, null, saved).findViewById(com.brivevik.R.id.relative).performClick();
		Intent edit = shadowOf(account).getNextStartedActivity();
		assertEquals(AddPlaceActivity.class.getName(), edit.getComponent().getClassName());

		// The edit screen is built from the recorded intent and must open with the place's current
		// name.
		AddPlaceActivity addPlace = Robolectric.buildActivity(AddPlaceActivity.class, edit).setup().get();
		EditText name = (EditText) addPlace.findViewById(R.id.editTextPlaceName);
		assertEquals("Gym", name.getText().toString());
		name.setText("Gym East");
		// Saving must finish the screen.
		AppHost.tap(addPlace, R.id.buttonSavePlace);

		assertTrue(addPlace.isFinishing());
		JsonArray addresses = server.state.seed.getAsJsonArray("addresses");
		// The server still holds three addresses, and the third now has the new name, so the save
		// edited the place rather than adding one.
		assertEquals(3, addresses.size());
		assertEquals("Gym East", addresses.get(2).getAsJsonObject().get("name").getAsString());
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
		// Fails unless tapping the row added the address book fragment under its class name.
		assertNotNull(account.getSupportFragmentManager().findFragmentByTag(AddressBookFragment.class.getName()));
		return account;
	}
}
