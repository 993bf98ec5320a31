/*
 * Reaches the referral screen through the side menu's navigate call, then checks what it shows and
 * starts: the code and its copy to the clipboard, the share intents, the refer-a-driver dialog and
 * the leaderboard. openReferrals stores the token, launches from the splash, asks MenuAdapter to
 * navigate to the free rides tag, builds ShareActivity from the intent that was started, and
 * settles it. Calling it again gives a new screen that loads its data again. Each test has its own
 * stub server, so a driver referred in one test counts only within that test.
 */
package product.clicklabs.jugnoo.promotion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import apphost.AppHost;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.datastructure.MenuInfoTags;
import product.clicklabs.jugnoo.home.adapters.MenuAdapter;
import product.clicklabs.jugnoo.promotion.fragments.ReferralLeaderboardFragment;
import production.robbet.customer.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The referral screen ("free rides") from the side menu: the code, copy, share, refer a driver
 * and the leaderboard.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferralsTest {

	/**
	 * The access token stored before each launch.
	 */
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
	public void referralCodeIsShownAndCopiedToTheClipboard() {
		ShareActivity share = openReferrals();
		assertEquals("ASHA25", text(share, R.id.tvReferralCodeValue));

		// Touching the code copies it and shows a toast.
		AppHost.touch(share, "ASHA25");
		ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("ASHA25", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(share.getString(R.string.referral_code_copied), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreSharingOptionsOpensTheShareSheetWithTheCode() {
		ShareActivity share = openReferrals();
		// Without WhatsApp on the device, its row opens the share sheet too.
		AppHost.touch(share, "Whatsapp");
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(share).getNextStartedActivity().getAction());
		AppHost.tap(share, R.id.tvMoreSharingOptions);
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent, whose text must carry the code.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("ASHA25"));
	}

	@Test
	public void referredDriverCountsOnTheUsersLeaderboardRow() {
		ShareActivity share = openReferrals();
		assertEquals(View.VISIBLE, share.findViewById(R.id.relativeLayoutMultipleTab).getVisibility());

		AppHost.touch(share, "Refer Driver");
		// The dialog's fields come back in layout order, name first and phone second.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		List<EditText> fields = new ArrayList<>();
		collectEditTexts(dialog.getWindow().getDecorView(), fields);
		fields.get(0).setText("Gurpreet Singh");
		fields.get(1).setText("9876543210");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(share);
		// The toast names the driver just referred.
		assertEquals("Thank you! We will get in touch with Gurpreet Singh.", ShadowToast.getTextOfLatestToast());

		// A new screen fetches the leaderboard again; the user's daily row now leads with 1.
		share = openReferrals();
		AppHost.touch(share, "Leaderboard");
		assertNotNull(share.getSupportFragmentManager().findFragmentByTag(ReferralLeaderboardFragment.class.getName()));
		RecyclerView board = (RecyclerView) share.findViewById(R.id.recyclerViewLb);
		// Position 0 is the top row, which must be the user's own after one referral.
		View first = board.getLayoutManager().findViewByPosition(0);
		assertEquals("1", ((TextView) first.findViewById(R.id.textViewRank)).getText().toString());
		assertEquals(Data.userData.displayName, ((TextView) first.findViewById(R.id.textViewName)).getText().toString());

		// The weekly board must also lead with the user.
		AppHost.tap(share, R.id.textViewWeekly);
		first = board.getLayoutManager().findViewByPosition(0);
		assertEquals(Data.userData.displayName, ((TextView) first.findViewById(R.id.textViewName)).getText().toString());
	}

	@Test
	public void leaderboardShowsAloneAndBackReturnsToTheReferralPage() {
		ShareActivity share = openReferrals();
		AppHost.touch(share, "Leaderboard");
		String screen = AppHost.screenText(share);
		// The leaderboard replaces the referral page: the rank heading shows, and neither the
		// sharing rows nor the code do.
		assertTrue(screen, screen.contains("Rank") && !screen.contains("Whatsapp") && !screen.contains("ASHA25"));

		// Back returns to the referral page, and its sharing row works again.
		AppHost.touch(share, share.findViewById(R.id.imageViewShareBack));
		AppHost.touch(share, "Whatsapp");
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(share).getNextStartedActivity().getAction());
	}

	// --- the user's steps

	/** From the start to the ride home, then the side menu's free rides row. */
	private ShareActivity openReferrals() {
		AppHost.storeAccessToken(RuntimeEnvironment.getApplication(), TOKEN);
		Activity home = AppHost.launch(SplashNewActivity.class);
		// Calls the menu's navigation directly for the free rides tag, with the current location,
		// instead of clicking a row.
		MenuAdapter.navigate(MenuInfoTags.FREE_RIDES.getTag(), home, new LatLng(Data.latitude, Data.longitude));
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
		// Lets the screen's loads from the stub finish before a test reads it.
		AppHost.settle(share);
		return share;
	}


	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Walks the tree depth-first, so fields are collected in the order the layout holds them.
	 */
	private static void collectEditTexts(View view, List<EditText> into) {
		if (view instanceof EditText) {
			into.add((EditText) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectEditTexts(((ViewGroup) view).getChildAt(i), into);
			}
		}
	}
}
