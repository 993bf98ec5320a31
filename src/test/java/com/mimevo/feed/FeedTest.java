/*
 * Drives the feed service of the app end to end under Robolectric against a local stub server that
 * each test starts fresh. Every test signs in as the first seeded user, opens the feed through the
 * splash screen and the app switcher, then taps and types on the real screens. Some tests also
 * post to the server directly with call(), acting as another device, to set up data or to check
 * what the app stored. The helpers click() and type() settle the activity after each action, so an
 * assertion on the next line reads the screen as it stands after that action.
 */
package com.mimevo.feed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.mimevo.feed.ui.fragments.FeedAddPostFragment;
import com.mimevo.feed.ui.fragments.FeedChangeCityFragment;
import com.mimevo.feed.ui.fragments.FeedNotificationsFragment;
import com.mimevo.feed.ui.fragments.FeedPostDetailFragment;
import com.mimevo.feed.ui.fragments.FeedSpotReservedSharingFragment;
import com.mimevo.home.FreshActivity;
import com.picker.image.model.ImageEntry;
import com.picker.image.ui.PickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import apphost.AppHost;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.config.Config;
import production.robbet.customer.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

	private StubServer server;
	/**
	 * Access token of the first seeded user; setUp gives it to the app, and call() sends it to act
	 * as that same user.
	 */
	private String token;

	@Before
	public void setUp() throws Exception {
		// The server is started before the token is read, because userToken() reads from its seed.
		server = AppHost.startServer();
		token = userToken(0);
		// The app finds this token at start, so the screens open signed in as the first seeded
		// user.
		AppHost.storeAccessToken(RuntimeEnvironment.getApplication(), token);
	}

	@After
	public void tearDown() {
		// Stopped after every test, including failed ones.
		server.stop();
	}

	private String userToken(int index) {
		// Reads users[index].access_token from the server's seed JSON; an index past the end of
		// the array throws.
		return server.state.seed.getAsJsonArray("users").get(index).getAsJsonObject().get("access_token").getAsString();
	}

	/** From the start to the ride home, then the switch to the feed service. */
	private FreshActivity openFeed() {
		Activity home = AppHost.launch(SplashNewActivity.class);
		// Asks the app switcher to open the feed client at a fixed location; the switch only
		// records an Intent, which the next lines pick up.
		MyApplication.getInstance().getAppSwitcher().openApp(home, Config.getFeedClientId(), new LatLng(30.7333, 76.7794), false);
		AppHost.settle(home);
		// Robolectric records started activities instead of launching them, so the intent is taken
		// from the shadow and the activity is built from it by hand.
		Intent next = shadowOf(home).getNextStartedActivity();
		FreshActivity activity = (FreshActivity) Robolectric.buildActivity(FreshActivity.class, next).setup().get();
		AppHost.settle(activity);
		return activity;
	}

	/** A call to the server as another device would make it (the setup of a test). */
	private String call(String path, String accessToken, String... keyValues) throws Exception {
		// The access token goes into the body as it is, while each value below is URL-encoded;
		// keys are not encoded either.
		StringBuilder body = new StringBuilder("access_token=" + accessToken);
		// keyValues are read in key, value pairs, so an odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < keyValues.length; i += 2) {
			body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// try-with-resources closes the stream, which finishes the request body before the
		// response is read.
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		// The "\A" delimiter makes the whole body one token, so next() returns all of it; a
		// non-success status makes getInputStream throw, and an empty body makes next() throw, so
		// either one fails the test.
		return new java.util.Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	private static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// A missing id fails with the whole screen text, which shows what was on screen instead.
		assertNotNull("no view " + id + ":\n" + AppHost.screenText(activity), view);
		view.performClick();
		AppHost.settle(activity);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
		AppHost.settle(activity);
	}

	/** Opens the feed as the seeded user after reserving a spot with the handle asha_v. */
	private FreshActivity openJoinedFeed() {
		FreshActivity activity = openFeed();
		click(activity, R.id.btn_reserve_spot);
		type(activity, R.id.etCreateHandle, "asha_v");
		click(activity, R.id.bSubmit);
		// Reserving opens the sharing screen (see the first test), and back closes it, leaving the
		// feed in front.
		activity.performBackPressed(false);
		AppHost.settle(activity);
		return activity;
	}

	/**
	 * Depth-first, in child order: it returns the first TextView whose text contains the
	 * substring, which is the text view itself, not its row, or null when nothing matches.
	 */
	private static View findRowWithText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findRowWithText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void reserveSpotWithHandleOpensSharingThenPosts() {
		FreshActivity activity = openFeed();
		// Before a handle is reserved, the feed shows the reserve prompt instead of posts.
		assertTrue(AppHost.screenText(activity).contains("Reserve my spot"));
		click(activity, R.id.btn_reserve_spot);
		// a handle of two letters is refused at the box, before any call
		type(activity, R.id.etCreateHandle, "ab");
		click(activity, R.id.bSubmit);
		// The refusal shows as an error on the box itself, and the screen stays on the handle
		// form.
		assertNotNull(((EditText) activity.findViewById(R.id.etCreateHandle)).getError());

		type(activity, R.id.etCreateHandle, "asha_v");
		click(activity, R.id.bSubmit);
		assertTrue(activity.getTopFragment() instanceof FeedSpotReservedSharingFragment);
		// Only checks that the digit 1 appears somewhere in the sharing screen's text; the screen
		// text is the failure message.
		assertTrue(AppHost.screenText(activity), AppHost.screenText(activity).contains("1"));
		click(activity, R.id.tvMoreSharingOptions);
		// The started intent is a chooser, and the share intent it carries sits in its
		// EXTRA_INTENT extra.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Asha Verma invites you to AskLocal"));
		activity.performBackPressed(false);
		AppHost.settle(activity);
		// Back from sharing lands on the feed list, and the feed shows the city of the opening
		// location.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llFeed).getVisibility());
		assertTrue(AppHost.screenText(activity).contains("Chandigarh"));
	}

	@Test
	public void askPostWithImageIsPosted() throws Exception {
		FreshActivity activity = openJoinedFeed();
		click(activity, R.id.tvAddPost);
		assertTrue(activity.getTopFragment() instanceof FeedAddPostFragment);
		type(activity, R.id.etContent, "Best chai in Sector 17?");

		// the image picker answers with one picture from the device
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		// The permissions granted above let this tap go on to start the picker for a result, which
		// the next line reads.
		click(activity, R.id.ivAccessCamera);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(PickerActivity.class.getName(), pick.getComponent().getClassName());
		// A real 40 by 30 PNG is written, because the picker result carries only file paths and
		// the post reads the images from them.
		File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chai.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ArrayList<ImageEntry> picked = new ArrayList<>();
		picked.add(new ImageEntry(image.getAbsolutePath()));
		// The same path is added twice, so the post carries two images; the pager below must count
		// 2.
		picked.add(new ImageEntry(image.getAbsolutePath()));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(PickerActivity.RESULT_IMAGES, picked));
		AppHost.settle(activity);

		click(activity, R.id.btnSubmit);
		assertEquals("Your post is live in Chandigarh.", ShadowToast.getTextOfLatestToast());
		View row = findRowWithText(activity.findViewById(R.id.rvFeed), "Best chai in Sector 17?");
		assertNotNull(AppHost.screenText(activity), row);
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.vpFeedImages)).getAdapter().getCount());
		// Checks the server side as well: the city's feed fetched with the same user's token must
		// hold the new text.
		assertTrue(call("/feed/generate_feed", token, "city_name", "Chandigarh").contains("Best chai in Sector 17?"));
	}

	@Test
	public void emptyPostIsNotSent() throws Exception {
		FreshActivity activity = openJoinedFeed();
		click(activity, R.id.tvAddPost);
		click(activity, R.id.btnSubmit);
		// An empty body is stopped in the app, with a toast, and the add-post form stays on top.
		assertEquals(activity.getString(R.string.please_enter_something), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.getTopFragment() instanceof FeedAddPostFragment);
		// Compares against the server's raw JSON text, so this relies on an empty array written as
		// "feeds":[] with no spaces.
		assertTrue(call("/feed/generate_feed", token, "city_name", "Chandigarh").contains("\"feeds\":[]"));
	}

	@Test
	public void reviewPostPicksRestaurantFromSuggestions() {
		FreshActivity activity = openJoinedFeed();
		click(activity, R.id.tvAddPost);
		click(activity, R.id.rlReview);
		// The review form lives in the add-post fragment's current page, so its views are looked
		// up in that page rather than in the activity.
		View page = activity.getFeedAddPostFragment().getCurrentImageFragment().getView();
		EditText search = (EditText) page.findViewById(R.id.etRestaurantLocation);
		// two letters ask nothing; the third brings the restaurants whose name holds them
		search.setText("Pa");
		AppHost.settle(activity);
		RecyclerView suggestions = (RecyclerView) page.findViewById(R.id.rvRestaurantSuggestions);
		// After two letters the suggestion list has no items.
		assertEquals(0, suggestions.getAdapter().getItemCount());
		// Three letters and a trailing space; the match below only needs a row whose text contains
		// the name.
		search.setText("Pal ");
		AppHost.settle(activity);
		View palDhaba = findRowWithText(suggestions, "Pal Dhaba");
		assertNotNull(AppHost.screenText(activity), palDhaba);
		// The click listener sits on a container of the row, not on its text view, so this climbs
		// parents until it finds one that has a listener.
		while (!palDhaba.hasOnClickListeners()) {
			palDhaba = (View) palDhaba.getParent();
		}
		palDhaba.performClick();
		AppHost.settle(activity);
		assertEquals("Pal Dhaba", ((TextView) page.findViewById(R.id.tvRestaurantLocation)).getText().toString());

		EditText content = (EditText) page.findViewById(R.id.etContent);
		content.setText("Butter chicken as good as ever.");
		click(activity, R.id.btnSubmit);
		// A review shows in the feed as "Reviewed" followed by the chosen restaurant.
		assertNotNull(AppHost.screenText(activity), findRowWithText(activity.findViewById(R.id.rvFeed), "Reviewed Pal Dhaba"));
	}

	@Test
	public void notificationsListLikesAndCommentsOfOthers() throws Exception {
		FreshActivity activity = openJoinedFeed();
		// Posts as the seeded user straight to the server; the like and comment below name post id
		// 1, the id this post is expected to get.
		call("/feed/add_feed", token, "post_text", "Any good bakery near Sector 22?", "latitude", "30.7333", "longitude", "76.7794");
		// a second user, on another device
		com.google.gson.JsonObject neha = new com.google.gson.JsonObject();
		neha.addProperty("user_id", "1002");
		neha.addProperty("user_name", "Neha Sharma");
		neha.addProperty("access_token", "neha-token");
		// Appended to the server's seeded users, so the token sent in the calls below belongs to a
		// known second user.
		server.state.seed.getAsJsonArray("users").add(neha);
		String other = "neha-token";
		call("/feed/register_for_feed", other);
		call("/feed/like_post", other, "post_id", "1", "like", "1");
		call("/feed/comment_post", other, "post_id", "1", "comment", "Try Bakers Lane.");

		click(activity, R.id.tvFeedNotifications);
		assertTrue(activity.getTopFragment() instanceof FeedNotificationsFragment);
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvNotifications);
		// One like and one comment from the other user give exactly two notifications.
		assertEquals(2, list.getAdapter().getItemCount());
		String screen = AppHost.screenText(activity);
		assertTrue(screen, screen.contains("commented on your post.") && screen.contains("liked your post."));
		assertEquals(View.GONE, activity.findViewById(R.id.llNoNotifications).getVisibility());
		// The same title TextView is kept and read again after each move, to follow the title
		// through detail and back.
		TextView title = activity.getTopBar().titleView;
		assertEquals(activity.getString(R.string.feed_notifications_title), title.getText().toString());
		// Taps the first notification's row; the test does not check which kind comes first, only
		// that it opens the post.
		list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.relative).performClick();
		AppHost.settle(activity);
		assertTrue(activity.getTopFragment() instanceof FeedPostDetailFragment);
		assertTrue(AppHost.screenText(activity).contains("Any good bakery near Sector 22?"));
		assertEquals(activity.getString(R.string.feed_post), title.getText().toString());
		// No settle follows this back press, so the title is checked right after the press.
		activity.performBackPressed(false);
		assertEquals(activity.getString(R.string.feed_notifications_title), title.getText().toString());
	}

	@Test
	public void changeCityBySearch() {
		FreshActivity activity = openJoinedFeed();
		click(activity, R.id.tvChangeCity);
		assertTrue(activity.getTopFragment() instanceof FeedChangeCityFragment);
		// The second seeded city's name is read from the seed rather than written here; it must
		// have at least three characters for substring(0, 3).
		String other = server.state.seed.getAsJsonArray("cities").get(1).getAsJsonObject().get("name").getAsString();
		type(activity, R.id.edt_city_name, other.substring(0, 3));
		RecyclerView results = (RecyclerView) activity.findViewById(R.id.rl_search_results);
		View row = findRowWithText(results, other);
		assertNotNull(AppHost.screenText(activity), row);
		row.performClick();
		AppHost.settle(activity);
		// The feed header must show the chosen city through the feed_posts_in_format string.
		assertEquals(activity.getString(R.string.feed_posts_in_format, other),
				((TextView) activity.findViewById(R.id.tvFeedCity)).getText().toString());
	}

	@Test
	public void claimHandleWithSuggestion() throws Exception {
		// the user joined the feed earlier without a handle
		call("/feed/register_for_feed", token);
		FreshActivity activity = openFeed();
		// "a!" is refused with a visible error, and suggestions are offered.
		type(activity, R.id.edt_claim_handle, "a!");
		click(activity, R.id.btn_reserve_spot);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_error).getVisibility());

		TextView suggestion = (TextView) activity.findViewById(R.id.tv_suggestion_1);
		assertEquals("asha", suggestion.getText().toString());
		// The next reserve tap succeeds without typing, so tapping the suggestion must fill the
		// claim box.
		suggestion.performClick();
		click(activity, R.id.btn_reserve_spot);
		assertEquals("@asha is yours.", ShadowToast.getTextOfLatestToast());
		// A successful claim shows a toast and then the feed list.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llFeed).getVisibility());
	}
}
