package apphost;

import android.app.Activity;
import android.app.IntentService;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import product.clicklabs.jugnoo.AccessTokenGenerator;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.mivevex.utils.Prefs;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of running the app here, shared by the start command and the tests: starts
 * the stub server and points the app at it, stores an access token where a signed-in device
 * keeps it, launches activities and follows the ones they start, and reads the screen.
 */
public class AppHost {

	/**
	 * Starts the stub server and points the app at it. Also forgets what an earlier run left in
	 * the app's process-wide state (the cached preferences and Data), as a new process would.
	 */
	public static StubServer startServer() throws Exception {
		Field prefsInstance = Prefs.class.getDeclaredField("instance");
		prefsInstance.setAccessible(true);
		prefsInstance.set(null, null);
		Data.clearDataOnLogout(RuntimeEnvironment.getApplication());
		StubServer server = StubServer.start();
		System.setProperty("app.server.url", server.getUrl());
		return server;
	}

	public static void storeAccessToken(Context context, String accessToken) {
		context.getSharedPreferences(AccessTokenGenerator.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(AccessTokenGenerator.KEY_ACCESS_TOKEN, accessToken).commit();
	}

	/**
	 * Launches the activity, lets the main looper run until the screen settles, and follows each
	 * activity it starts in turn. Returns the activity on screen at the end.
	 */
	public static Activity launch(Class<? extends Activity> activityClass) {
		return launch(activityClass, null);
	}

	/**
	 * As launch(activityClass), printing each screen it passes through to trace, when given.
	 */
	public static Activity launch(Class<? extends Activity> activityClass, PrintStream trace) {
		Activity activity = Robolectric.buildActivity(activityClass).setup().get();
		settle(activity);
		print(activity, trace);
		Intent next;
		while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> nextClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				activity = Robolectric.buildActivity(nextClass, next).setup().get();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			settle(activity);
			print(activity, trace);
		}
		return activity;
	}

	private static void print(Activity activity, PrintStream trace) {
		if (trace != null) {
			trace.println("== " + activity.getClass().getSimpleName());
			trace.print(screenText(activity));
		}
	}

	/**
	 * Runs the main looper until the activity's screen text has stayed the same for a second
	 * (server replies arrive on other threads and post to it), fifteen seconds at most.
	 */
	public static void settle(Activity activity) {
		long deadline = System.currentTimeMillis() + 15000;
		String last = null;
		long stableSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			String now = screenText(activity);
			if (!now.equals(last)) {
				last = now;
				stableSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - stableSince > 1000) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/** The texts of the visible text views on the screen, a line each: "id: text". */
	public static String screenText(Activity activity) {
		return screenText(activity.getWindow().getDecorView());
	}

	private static String screenText(View window) {
		StringBuilder text = new StringBuilder();
		appendText(window, text);
		return text.toString();
	}

	private static void appendText(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String id = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
			text.append(id).append(": ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				appendText(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	/** Draws the screen into a PNG file. */
	public static void savePng(Activity activity, File file) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Touches the centre of this text (or hint) where the activity's top window (its screen, or a
	 * dialog or popup over it) shows it, as a finger would: see touch(activity, view).
	 */
	public static void touch(Activity activity, String text) {
		layOutChanges();
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		View screen = activity.getWindow().getDecorView();
		for (int i = windows.size() - 1; i >= 0; i--) {
			IBinder token = ((WindowManager.LayoutParams) windows.get(i).getLayoutParams()).token;
			if (windows.get(i).isShown() && (windows.get(i) == screen || token == screen.getWindowToken()
					|| token == activity.getWindow().getAttributes().token)) {
				View label = findShown(windows.get(i), text);
				if (label == null) {
					throw new AssertionError("Not on screen: " + text + "\n" + screenText(windows.get(i)));
				}
				press(activity, label);
				return;
			}
		}
		throw new AssertionError("No window of " + activity + " is shown");
	}

	/**
	 * Touches the centre of this view (a label, an icon) where the screen shows it, as a finger
	 * would: the touch goes to its window and reaches whichever view there takes it, which is not
	 * this view when another one lies over it. Then the screen runs on (tick).
	 */
	public static void touch(Activity activity, View view) {
		layOutChanges();
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			throw new AssertionError("Not on screen: " + view);
		}
		press(activity, view);
	}

	/** What changed since the last frame is laid out first, as the finger comes down a moment later. */
	private static void layOutChanges() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** A finger down and up at the centre of the view, dispatched to its window; then the screen runs on. */
	private static void press(Activity activity, View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
			view.getRootView().dispatchTouchEvent(event);
			event.recycle();
		}
		// The click the touch posts runs before the frames that follow it.
		shadowOf(Looper.getMainLooper()).idle();
		tick(activity);
	}

	/**
	 * Lets the screen run as on a device: draws frames (view animations end on a drawn frame),
	 * moves the clock on (typing pauses, delayed steps) and waits for server replies.
	 */
	public static void tick(Activity activity) {
		View root = activity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 10; i++) {
			root.draw(canvas);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		settle(activity);
		root.draw(canvas);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		settle(activity);
	}

	/** The text view under this view that shows this text (or hint), at least partly within its window. */
	private static View findShown(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && text.equals((((TextView) view).length() > 0 ? ((TextView) view).getText()
				: String.valueOf(((TextView) view).getHint())).toString())) {
			return view.getGlobalVisibleRect(new Rect()) ? view : null;
		}
		if (view instanceof ViewGroup) {
			for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
				View found = findShown(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the view with this id and lets the screen settle. */
	public static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		settle(activity);
	}

	/** Puts these mobile numbers, given as name and number pairs, in the device's contacts. */
	public static void phoneContacts(String... namesAndNumbers) {
		Robolectric.buildContentProvider(PhoneContacts.class).create(ContactsContract.AUTHORITY).get().namesAndNumbers = namesAndNumbers;
	}

	/** The device's contacts provider: answers every query with the numbers put there. */
	public static class PhoneContacts extends ContentProvider {
		String[] namesAndNumbers;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE,
					ContactsContract.CommonDataKinds.Phone.LABEL});
			for (int i = 0; i + 1 < namesAndNumbers.length; i += 2) {
				phones.addRow(new Object[]{namesAndNumbers[i], namesAndNumbers[i + 1],
						ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, null});
			}
			return phones;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/**
	 * A fetch of the push service stand-in, run now: the stub server moves the device's open ride
	 * a step and the pushes it queued reach the app's push receiver; then the screen settles.
	 */
	public static void pushTick(Activity activity) {
		PushService.deliver(activity);
		settle(activity);
	}

	/** Stops the ride home's timers (request, driver location, nearby drivers, ride path), so none runs into the next test. */
	public static void stopRideTimers(HomeActivity home) {
		home.stopPolling();
		home.stopDriverLocationUpdater();
		home.stopDriversUpdater();
		home.stopRidePathUpdater();
	}

	/** A tick of the ride home's request timer, run now instead of after its interval. */
	public static void requestTick(HomeActivity home) {
		try {
			Field taskField = HomeActivity.class.getDeclaredField("pollTimerTask");
			Field timerField = HomeActivity.class.getDeclaredField("pollTimer");
			taskField.setAccessible(true);
			timerField.setAccessible(true);
			TimerTask task = (TimerTask) taskField.get(home);
			((Timer) timerField.get(home)).cancel();
			task.run();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		settle(home);
	}

	/**
	 * Runs the intent services the app has started, as the system would: each intent handled by
	 * its service (here on the calling thread). Returns their names.
	 */
	public static List<String> runStartedServices() {
		List<String> names = new ArrayList<>();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			try {
				Class<?> serviceClass = Class.forName(intent.getComponent().getClassName());
				if (IntentService.class.isAssignableFrom(serviceClass)) {
					Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
					onHandleIntent.setAccessible(true);
					onHandleIntent.invoke(Robolectric.buildService(serviceClass.asSubclass(IntentService.class), intent).create().get(), intent);
					names.add(serviceClass.getSimpleName());
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return names;
	}
}
