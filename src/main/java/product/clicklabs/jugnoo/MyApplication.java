package product.clicklabs.jugnoo;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.squareup.picasso.Picasso;

import product.clicklabs.jugnoo.home.AppSwitcher;
import product.clicklabs.jugnoo.home.trackinglog.TrackingLogHelper;
import product.clicklabs.jugnoo.wallet.WalletCore;
import product.clicklabs.mivevex.support.SupportPanelData;
import production.robbet.customer.R;

/**
 * The application: a single instance reachable from anywhere, holding the app-wide helpers
 * (wallet, service switcher, local database, tracking logs, support panels), the screen titles
 * and the network check the screens make before each server call.
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	public String starTitle, walletTitle, notificationsTitle, notificationSettingsTitle, supportScreenTitle;

	private WalletCore walletCore;
	private AppSwitcher appSwitcher;
	private Database database;
	private TrackingLogHelper trackingLogHelper;
	private SupportPanelData supportPanelData;
	private final RideTracker rideTracker = new RideTracker();
	private final AppState appState = new AppState();
	private final Selection selection = new Selection();
	private final OverlayTracker overlayTracker = new OverlayTracker();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		starTitle = getString(R.string.star_membership);
		walletTitle = getString(R.string.wallet);
		notificationsTitle = getString(R.string.notifications);
		notificationSettingsTitle = getString(R.string.notification_settings);
		supportScreenTitle = getString(R.string.support);
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public static Picasso getPicasso(Context context) {
		return Picasso.with(context);
	}

	/**
	 * True when the device has a connected network.
	 */
	public boolean isOnline() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	public int getAppVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public WalletCore getWalletCore() {
		if (walletCore == null) {
			walletCore = new WalletCore(this);
		}
		return walletCore;
	}

	public AppSwitcher getAppSwitcher() {
		if (appSwitcher == null) {
			appSwitcher = new AppSwitcher();
		}
		return appSwitcher;
	}

	public Database getDatabase() {
		if (database == null) {
			database = new Database(this);
		}
		return database;
	}

	public TrackingLogHelper getTrackingLogHelper() {
		if (trackingLogHelper == null) {
			trackingLogHelper = new TrackingLogHelper(this);
		}
		return trackingLogHelper;
	}

	public SupportPanelData getSupportPanelData() {
		if (supportPanelData == null) {
			supportPanelData = new SupportPanelData();
		}
		return supportPanelData;
	}

	public RideTracker getRideTracker() {
		return rideTracker;
	}

	public AppState getAppState() {
		return appState;
	}

	public Selection getSelection() {
		return selection;
	}

	public OverlayTracker getOverlayTracker() {
		return overlayTracker;
	}

	/**
	 * When the ride in progress was last (re)started; 0 while stopped.
	 */
	public static class RideTracker {
		private long startTime;

		public void start() {
			startTime = System.currentTimeMillis();
		}

		public void stop() {
			startTime = 0;
		}
	}

	/**
	 * The index of a client waiting to be opened, null for none.
	 */
	public static class AppState {
		private Integer pendingClientIndex;

		public void setPendingClientIndex(Integer pendingClientIndex) {
			this.pendingClientIndex = pendingClientIndex;
		}
	}

	/**
	 * The id of the item selected on the ride screen, null for none.
	 */
	public static class Selection {
		private Integer selectedId;

		public void setSelectedId(Integer selectedId) {
			this.selectedId = selectedId;
		}
	}

	/**
	 * Counts the map overlays shown.
	 */
	public static class OverlayTracker {
		private int overlaysShown;

		public void onOverlayShown() {
			overlaysShown++;
		}
	}
}
