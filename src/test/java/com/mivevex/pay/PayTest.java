/*
 * Robolectric tests of the pay feature against a stub server started for each test. The tests
 * cover picking a contact, choosing one of its payment addresses and paying; searching and
 * deleting addresses; and opening a paid transfer from the wallet's history. Before the splash
 * screen launches, each flow stores a fixed access token. openFromSideMenu and followAll then
 * carry control from that screen through each activity started in turn, building each one from its
 * recorded intent. row measures and lays out a RecyclerView so that a position has a view holder,
 * and dialog checks read the latest AlertDialog's message.
 */
package com.mivevex.pay;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.mivevex.pay.activities.MainActivity;
import com.mivevex.pay.activities.SelectContactActivity;
import com.mivevex.pay.activities.TranscCompletedActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import apphost.AppHost;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.datastructure.MenuInfoTags;
import product.clicklabs.jugnoo.home.adapters.MenuAdapter;
import production.robbet.customer.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	/**
	 * The same value is stored in SplashNewActivityTest, where the server accepts it as a seeded
	 * user's token.
	 */
	private static final String TOKEN = "5e1f9c2a7d3b4e6f8a0b1c2d3e4f5a6b";

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void tearDown() {
		// A dialog left open would be dismissed by the next test's first dialog, after its screen is gone.
		DialogPopup.dismissPopup();
		server.stop();
	}

	/** From the start to the ride home, then the side menu's navigation for the tag. */
	private Activity openFromSideMenu(MenuInfoTags tag) {
		// The token must be stored before the splash screen launches, or the launch would start
		// without it.
		AppHost.storeAccessToken(RuntimeEnvironment.getApplication(), TOKEN);
		Activity home = AppHost.launch(SplashNewActivity.class);
		MenuAdapter.navigate(tag.getTag(), home, new LatLng(Data.latitude, Data.longitude));
		// Follows every activity the navigation starts and returns the last one the user would
		// see.
		return followAll(home);
	}

	/** Follows the activities started one after another, the way the user sees them. */
	private static Activity followAll(Activity activity) {
		// Service switches are posted with a short delay.
		shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
		Intent next;
		// Stops at the first missing intent or at an intent without an explicit component; each
		// activity built becomes the source of the next intent, and if none was started the input
		// is returned.
		while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				activity = Robolectric.buildActivity(cls, next).setup().get();
			} catch (ClassNotFoundException e) {
				// Wrapped as unchecked, so callers need no throws clause.
				throw new IllegalStateException(e);
			}
			AppHost.settle(activity);
		}
		return activity;
	}

	private static RecyclerView.ViewHolder row(Activity activity, int recyclerId, int position) {
		RecyclerView list = (RecyclerView) activity.findViewById(recyclerId);
		// A RecyclerView creates no rows until it is measured and laid out, so it is given an
		// exact 720 by 1280 frame first; a position that does not fit in that frame still gives
		// null.
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1280);
		return list.findViewHolderForAdapterPosition(position);
	}

	private static String latestDialogMessage() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Fails the test outright when no dialog has been shown, rather than throwing on the cast
		// result.
		assertNotNull(dialog);
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void pickAContactThenAPaymentAddressAndPay() {
		// The contacts permission is granted before the pay screen opens.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		Activity pay = openFromSideMenu(MenuInfoTags.PAY);
		assertTrue(AppHost.screenText(pay), pay instanceof MainActivity);
		((EditText) pay.findViewById(R.id.etPaySearch)).setText("98765 00011");
		AppHost.settle(pay);
		RecyclerView.ViewHolder typed = row(pay, R.id.rvPayContacts, 0);
		assertEquals(pay.getString(R.string.unknown), ((TextView) typed.itemView.findViewById(R.id.contact_name_txt)).getText().toString());
		typed.itemView.performClick();
		Activity send = followAll(pay);
		assertTrue(send instanceof SelectContactActivity);

		RecyclerView.ViewHolder address = row(send, R.id.recyclerViewAddresses, 0);
		// The first payment address listed for that number is chosen before the amount is entered.
		assertEquals("ravi.kumar@upi", ((TextView) address.itemView.findViewById(R.id.mobile_txt)).getText().toString());
		address.itemView.performClick();
		AppHost.settle(send);
		((EditText) send.findViewById(R.id.editTextAmount)).setText("150");
		send.findViewById(R.id.buttonSend).performClick();
		AppHost.settle(send);
		// The message is read twice: once as the assertion's text and once for the check itself.
		assertTrue(latestDialogMessage(), latestDialogMessage().contains("nothing was charged"));
	}

	@Test
	public void searchingAddressesByNameShowsNoMatch() {
		// Opens the send screen directly with a contact name and phone, skipping the pay list; the
		// splash screen is still launched first so the stored token is in use.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectContactActivity.class)
				.putExtra(MainActivity.KEY_CONTACT_NAME, "Ravi Kumar")
				.putExtra(MainActivity.KEY_CONTACT_PHONE, "+91 98765 00011");
		AppHost.storeAccessToken(RuntimeEnvironment.getApplication(), TOKEN);
		AppHost.launch(SplashNewActivity.class);
		Activity send = Robolectric.buildActivity(SelectContactActivity.class, intent).setup().get();
		AppHost.settle(send);
		// The seed gives this phone two payment addresses.
		assertEquals(2, ((RecyclerView) send.findViewById(R.id.recyclerViewAddresses)).getAdapter().getItemCount());
		((EditText) send.findViewById(R.id.editTextSearch)).setText("Meera");
		AppHost.settle(send);
		// A search that matches neither address must show the no-match view.
		assertTrue(send.findViewById(R.id.textViewNoMatch).isShown());
		// Sending with no address chosen must raise a dialog asking for one; it is checked without
		// settling first.
		send.findViewById(R.id.buttonSend).performClick();
		assertEquals(send.getString(R.string.select_payment_address), latestDialogMessage());
	}

	@Test
	public void paidTransferRowOpensThePaymentCompletedScreen() {
		Activity pay = openFromSideMenu(MenuInfoTags.PAY);
		// Navigates to the wallet from the pay screen itself, then follows the activities that
		// starts.
		MenuAdapter.navigate(MenuInfoTags.WALLET.getTag(), pay, new LatLng(Data.latitude, Data.longitude));
		Activity wallet = followAll(pay);
		wallet.findViewById(R.id.relativeLayoutPayTransactions).performClick();
		AppHost.settle(wallet);
		// Taps the first row of the pay transactions list, which must lead to the completed screen
		// for that transfer.
		row(wallet, R.id.recyclerViewWalletTransactions, 0).itemView.findViewById(R.id.relative).performClick();
		Activity done = followAll(wallet);
		assertTrue(done instanceof TranscCompletedActivity);
		assertEquals("Ravi Kumar", ((TextView) done.findViewById(R.id.contact_name_txt)).getText().toString());
		assertTrue(((TextView) done.findViewById(R.id.paid_txt)).getText().toString().contains("150"));
		// The OK button must finish the completed screen.
		done.findViewById(R.id.ok_btn).performClick();
		assertTrue(done.isFinishing());
	}

	@Test
	public void aRemovedPaymentAddressStaysRemovedAfterANewLaunch() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectContactActivity.class)
				.putExtra(MainActivity.KEY_CONTACT_PHONE, "+91 98765 00011");
		AppHost.storeAccessToken(RuntimeEnvironment.getApplication(), TOKEN);
		AppHost.launch(SplashNewActivity.class);
		Activity send = Robolectric.buildActivity(SelectContactActivity.class, intent).setup().get();
		AppHost.settle(send);
		// Deletes the first address and confirms with the dialog's positive button.
		row(send, R.id.recyclerViewAddresses, 0).itemView.findViewById(R.id.ivDelete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle(send);
		// A fresh launch and a fresh send screen for the same intent show whether the deletion
		// held: one address must remain, the other of the two.
		AppHost.launch(SplashNewActivity.class);
		send = Robolectric.buildActivity(SelectContactActivity.class, intent).setup().get();
		AppHost.settle(send);
		assertEquals(1, ((RecyclerView) send.findViewById(R.id.recyclerViewAddresses)).getAdapter().getItemCount());
		assertEquals("9876500011@upi", ((TextView) row(send, R.id.recyclerViewAddresses, 0).itemView.findViewById(R.id.mobile_txt)).getText().toString());
	}
}
