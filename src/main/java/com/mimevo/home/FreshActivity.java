package com.mimevo.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mimevo.adapters.FreshSortingAdapter;
import com.mimevo.adapters.MenusCategoryItemsAdapter;
import com.mimevo.bus.UpdateMainList;
import com.mimevo.datastructure.FilterCuisine;
import com.mimevo.datastructure.VendorDirectSearch;
import com.mimevo.dialogs.FreshSortDialog;
import com.mimevo.feed.ui.fragments.FeedAddPostFragment;
import com.mimevo.feed.ui.fragments.FeedHomeFragment;
import com.mimevo.feed.ui.fragments.FeedPostDetailFragment;
import com.mimevo.fragments.AnywhereHomeFragment;
import com.mimevo.fragments.FreshFragment;
import com.mimevo.fragments.FreshHomeFragment;
import com.mimevo.fragments.MealAddonItemsFragment;
import com.mimevo.fragments.MenusFilterFragment;
import com.mimevo.fragments.MenusFragment;
import com.mimevo.fragments.MenusItemCustomizeFragment;
import com.mimevo.fragments.MenusSearchFragment;
import com.mimevo.fragments.RestaurantReviewsListFragment;
import com.mimevo.fragments.TabbedSearchFragment;
import com.mimevo.fragments.VendorMenuFragment;
import com.mimevo.retrofit.model.DeliveryStore;
import com.mimevo.retrofit.model.PlaceOrderResponse;
import com.mimevo.retrofit.model.ProductsResponse;
import com.mimevo.retrofit.model.Slot;
import com.mimevo.retrofit.model.SortResponseModel;
import com.mimevo.retrofit.model.SubItem;
import com.mimevo.retrofit.model.SubItemCompareAtoZ;
import com.mimevo.retrofit.model.SubItemComparePriceHighToLow;
import com.mimevo.retrofit.model.SubItemComparePriceLowToHigh;
import com.mimevo.retrofit.model.SubItemComparePriority;
import com.mimevo.retrofit.model.SuperCategoriesData;
import com.mimevo.retrofit.model.menus.FetchFeedbackResponse;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.MenusResponse;
import com.mimevo.retrofit.model.menus.VendorMenuResponse;
import com.squareup.otto.Bus;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.home.FABViewTest;
import product.clicklabs.jugnoo.home.MenuBar;
import product.clicklabs.jugnoo.utils.KeyboardLayoutListener;
import product.clicklabs.mivevex.datastructure.ProductType;
import product.clicklabs.mivevex.utils.Prefs;

/**
 * Host of the ordering services (fresh, grocery, meals, menus, delivery customer, feed, pros),
 * opened by AppSwitcher with the extras "last_opened_client_id", "latitude", "longitude" and
 * "app_switch_bundle". It holds the fragment container, the top bar (TopBar), the side menu
 * (MenuBar in the DrawerLayout), the filter drawer at the end side, the floating service switcher
 * (FABViewTest) and the checkout bar, and keeps the state its fragments share: the selected
 * place, the open vendor, the product and menu responses, filters and sort, the carts of each
 * service and the feedback being edited.
 */
public class FreshActivity extends AppCompatActivity {

	private static final String TAG = FreshActivity.class.getSimpleName();

	/** Pref that tells the next FreshActivity start whether to take the address again from the place. */
	public static final String SP_SHOULD_REFRESH_ADDRESS = "sp_fresh_should_refresh_address";
	private static final String SP_CART_PREFIX = "sp_fresh_cart_";
	private static final String SP_SELECTED_VENDOR_ID = "sp_selected_vendor_id";
	public static final String FATAFAT_CART_BROADCAST = "fatafat-cart-broadcast";
	/** Flag of the local broadcast by which AppSwitcher asks this screen to show another client. */
	public static final int FLAG_SWITCH_CLIENT = 122114;

	private DrawerLayout drawerLayout;
	private RelativeLayout rootLayout;
	private RelativeLayout fragmentContainer;
	private TopBar topBar;
	private MenuBar menuBar;
	private FABViewTest fabViewTest;
	private RelativeLayout checkoutBar;
	private TextView tvCartCount, tvCartAmount, tvCheckout;
	private View loadingView;

	/** Add-to-cart bar of the item customise screen. */
	public RelativeLayout rlAddToCart;
	public TextView tvItemTotalValue;
	/** Feed scroll state read by FeedHomeLayoutManager. */
	public AppBarLayout appBarLayout;
	public int selectedTab;
	public boolean isRefreshing;
	/** Set when the cart should open as soon as the products are loaded. */
	public boolean openCartWhenLoaded;
	public boolean isCheckoutVisible;
	/** Set by the filter drawer when a change must show the cart bar again. */
	public boolean cartVisible;

	private final Handler handler = new Handler();
	private final Bus bus = new Bus();
	private final TransactionUtils transactionUtils = new TransactionUtils();

	private String appKey;
	private LatLng selectedLatLng;
	/** Address of the place picked for delivery; "" until one is picked. */
	private String selectedAddress = "";
	private LatLng pendingLatLng;
	private Bundle appSwitchBundle;

	private ProductsResponse productsResponse;
	private SuperCategoriesData superCategoriesData;
	private MenusResponse menusResponse;
	private VendorMenuResponse vendorMenuResponse;
	private MenusResponse.Vendor vendor;
	private Integer vendorId = 0;
	private DeliveryStore selectedStore, previousVendor;
	private boolean vendorSet;
	private Slot selectedSlot;
	private PlaceOrderResponse placeOrderResponse;

	private final HashMap<Integer, Cart> carts = new HashMap<>();
	private boolean refreshCart;
	private boolean addressChanged;
	private boolean resetInProgress;
	private boolean searchOpened;
	private boolean popupShown;
	private int cityId = -1;
	private int cartVisibility = View.GONE;

	private ArrayList<MenusResponse.KeyValuePair> sortOptions = new ArrayList<>();
	private ArrayList<MenusResponse.KeyValuePair> quickFilterOptions = new ArrayList<>();
	private final ArrayList<MenusResponse.KeyValuePair> quickFilters = new ArrayList<>();
	private MenusResponse.KeyValuePair sortByFilter;
	private ArrayList<FilterCuisine> selectedCuisines;
	private final ArrayList<FilterCuisine> cuisineFilters = new ArrayList<>();
	private MenusResponse.Category selectedCategory;
	private int selectedPosition = -1;
	private String searchText = "";
	private VendorDirectSearch vendorDirectSearch;
	private boolean offeringsVisible = true;
	private ArrayList<SortResponseModel> freshSortOptions = new ArrayList<>();

	private FetchFeedbackResponse.Review feedbackReview;
	private boolean feedEditMode;
	private int feedOffset;
	private int maxCount = 5;

	private KeyboardLayoutListener keyboardLayoutListener;
	private final OrderHelper orderHelper = new OrderHelper();
	private final AnalyticsData analyticsData = new AnalyticsData();

	/**
	 * Remembers whether the next start must take the delivery address again from the selected
	 * place; HomeActivity clears it when the user has picked an address there.
	 */
	public static void setShouldRefreshAddress(Context context, boolean shouldRefresh) {
		Prefs.getInstance(context).putBoolean(SP_SHOULD_REFRESH_ADDRESS, shouldRefresh);
	}

	public static boolean shouldRefreshAddress(Context context) {
		return Prefs.getInstance(context).getBoolean(SP_SHOULD_REFRESH_ADDRESS, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(production.robbet.customer.R.layout.activity_fresh);

		drawerLayout = (DrawerLayout) findViewById(production.robbet.customer.R.id.drawerLayout);
		rootLayout = (RelativeLayout) findViewById(production.robbet.customer.R.id.rlFreshRoot);
		fragmentContainer = (RelativeLayout) findViewById(production.robbet.customer.R.id.rlFreshFragmentContainer);
		appBarLayout = (AppBarLayout) findViewById(production.robbet.customer.R.id.appBarLayout);
		checkoutBar = (RelativeLayout) findViewById(production.robbet.customer.R.id.rlCheckoutBar);
		tvCartCount = (TextView) findViewById(production.robbet.customer.R.id.tvCartCount);
		tvCartAmount = (TextView) findViewById(production.robbet.customer.R.id.tvCartAmount);
		tvCheckout = (TextView) findViewById(production.robbet.customer.R.id.tvCheckout);
		rlAddToCart = (RelativeLayout) findViewById(production.robbet.customer.R.id.rlAddToCart);
		tvItemTotalValue = (TextView) findViewById(production.robbet.customer.R.id.tvItemTotalValue);
		loadingView = findViewById(production.robbet.customer.R.id.pbFreshLoading);

		topBar = new TopBar(this, drawerLayout);
		menuBar = new MenuBar(this, drawerLayout);
		fabViewTest = new FABViewTest(this, findViewById(production.robbet.customer.R.id.relativeLayoutFABFresh));

		checkoutBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getTopFragment() instanceof AnywhereHomeFragment) {
					((AnywhereHomeFragment) getTopFragment()).placeOrder();
				} else {
					proceedToCheckout(getAppType(), false);
				}
			}
		});
		rlAddToCart.setVisibility(View.GONE);
		// the top bar's search box feeds the search screen on top
		topBar.searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				onSearchTextChanged(s.toString());
			}
		});

		boolean forwarded = readIntent(getIntent());
		loadCarts();
		if (forwarded && Data.getAppData(getAppType()) == null && Data.userData != null) {
			// the login named the Fatafat client: the forwarded service's data comes from a login
			// for that client, and its home opens after it
			loginForClient();
		} else {
			openHome();
		}

		LocalBroadcastManager.getInstance(this).registerReceiver(cartBroadcastReceiver,
				new IntentFilter(FATAFAT_CART_BROADCAST));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		readIntent(intent);
		resetState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		menuBar.refresh();
		fabViewTest.updateItems(false);
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(cartBroadcastReceiver);
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/** Logs in for the client on screen (its service data), then opens its home. */
	private void loginForClient() {
		LatLng latLng = getSelectedLatLng();
		new product.clicklabs.jugnoo.apis.ApiLoginUsingAccessToken(this).login(Data.userData.accessToken,
				latLng.latitude, latLng.longitude, appKey, true, new product.clicklabs.jugnoo.apis.ApiLoginUsingAccessToken.Callback() {
					@Override
					public void onLoginResponse(boolean isLoggedIn, String clientId, product.clicklabs.mivevex.retrofit.model.LoginResponse loginResponse) {
					}

					@Override
					public void onConnectionLost() {
						openHome();
					}

					@Override
					public void onSuccess(String clientId) {
						// the login replaced Data.userData: the switcher follows its service flags
						fabViewTest.updateItems(false);
						openHome();
					}

					@Override
					public void onRetry(View view) {
						loginForClient();
					}

					@Override
					public void onCancel(View view) {
						openHome();
					}
				}, false);
	}

	/**
	 * Takes the client and the place from the extras AppSwitcher puts; a start without them (a
	 * fallback launch) keeps the last opened client and the app's current place. Returns true
	 * when the Fatafat client was forwarded to the client remembered by AppSwitcher.
	 */
	private boolean readIntent(Intent intent) {
		boolean forwarded = false;
		String clientId = intent.getStringExtra("last_opened_client_id");
		if (TextUtils.isEmpty(clientId)) {
			clientId = Prefs.getInstance(this).getString("last_opened_client_id", Config.getFreshClientId());
		}
		// With the wallet active AppSwitcher opens the Fatafat (feed) client and remembers the
		// client asked for; the screen goes on to that client, as its broadcast switch does.
		String viaDeepLink = Prefs.getInstance(this).getString("sp_client_id_via_deep_link", "");
		if (Config.getFeedClientId().equalsIgnoreCase(clientId) && !TextUtils.isEmpty(viaDeepLink)) {
			clientId = viaDeepLink;
			Prefs.getInstance(this).putString("last_opened_client_id", clientId);
			Prefs.getInstance(this).putString("sp_client_id_via_deep_link", "");
			forwarded = true;
		}
		appKey = clientId;
		if (intent.hasExtra("latitude") && intent.hasExtra("longitude")) {
			selectedLatLng = new LatLng(intent.getDoubleExtra("latitude", Data.latitude),
					intent.getDoubleExtra("longitude", Data.longitude));
		} else {
			selectedLatLng = new LatLng(Data.latitude, Data.longitude);
		}
		selectedAddress = "";
		appSwitchBundle = intent.getBundleExtra("app_switch_bundle");
		String storedVendor = Prefs.getInstance(this).getString(SP_SELECTED_VENDOR_ID, "");
		if (!TextUtils.isEmpty(storedVendor) && TextUtils.isDigitsOnly(storedVendor)) {
			vendorId = Integer.parseInt(storedVendor);
		}
		return forwarded;
	}

	/** Client switches asked by AppSwitcher while this screen shows Fatafat (flag 122114). */
	private final BroadcastReceiver cartBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getIntExtra("flag", -1) == FLAG_SWITCH_CLIENT) {
				String clientId = intent.getStringExtra("client_id");
				if (!TextUtils.isEmpty(clientId) && !clientId.equalsIgnoreCase(appKey)) {
					appKey = clientId;
					Prefs.getInstance(FreshActivity.this).putString("last_opened_client_id", clientId);
					Prefs.getInstance(FreshActivity.this).putString("sp_client_id_via_deep_link", "");
					resetState();
				}
			}
		}
	};

	/**
	 * Opens the home screen of the current client in the container, after removing whatever the
	 * back stack held.
	 */
	private void openHome() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		String homeClass = getHomeFragmentClass();
		Fragment home = Fragment.instantiate(this, homeClass);
		fm.beginTransaction()
				.replace(fragmentContainer.getId(), home, homeClass)
				.commitAllowingStateLoss();
		updateCheckoutBar();
		if (home instanceof FreshHomeFragment) {
			// the grocery home loads its super categories once its view is up
			final FreshHomeFragment freshHome = (FreshHomeFragment) home;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (freshHome.getView() != null) {
						freshHome.loadSuperCategories(true);
					}
				}
			});
		}
	}

	private String getHomeFragmentClass() {
		int appType = getAppType();
		if (appType == ProductType.MENUS.getOrdinal() || appType == ProductType.DELIVERY_CUSTOMER.getOrdinal()) {
			return "com.mimevo.fragments.MenusFragment";
		} else if (appType == ProductType.MEALS.getOrdinal()) {
			return "com.mimevo.fragments.MealFragment";
		} else if (appType == ProductType.FEED.getOrdinal()) {
			return "com.mimevo.feed.ui.fragments.FeedHomeFragment";
		} else if (appType == ProductType.PROS.getOrdinal()) {
			return "com.mimevo.pros.ui.fragments.ProsHomeFragment";
		}
		return FreshHomeFragment.class.getName();
	}

	// ---------------------------------------------------------------- client and place

	/** The client id this screen shows (AppSwitcher, MenuAdapter, FABViewTest). */
	public String getAppKey() {
		return appKey;
	}

	/**
	 * The service number of the current client, as ProductType ordinals: fresh 1, meals 2,
	 * grocery 3, menus 4, feed 6, pros 7, delivery customer 8.
	 */
	public int getAppType() {
		if (Config.getMealsClientId().equalsIgnoreCase(appKey)) {
			return ProductType.MEALS.getOrdinal();
		} else if (Config.getGroceryClientId().equalsIgnoreCase(appKey)) {
			return ProductType.GROCERY.getOrdinal();
		} else if (Config.getMenusClientId().equalsIgnoreCase(appKey)) {
			return ProductType.MENUS.getOrdinal();
		} else if (Config.getFeedClientId().equalsIgnoreCase(appKey)) {
			return ProductType.FEED.getOrdinal();
		} else if (Config.getProsClientId().equalsIgnoreCase(appKey)) {
			return ProductType.PROS.getOrdinal();
		} else if (Config.getDeliveryCustomerClientId().equalsIgnoreCase(appKey)) {
			return ProductType.DELIVERY_CUSTOMER.getOrdinal();
		}
		return ProductType.FRESH.getOrdinal();
	}

	/** Place the user picked for delivery; the switcher passes it on to the next service. */
	public LatLng getSelectedLatLng() {
		if (selectedLatLng == null) {
			selectedLatLng = new LatLng(Data.latitude, Data.longitude);
		}
		return selectedLatLng;
	}

	/**
	 * Place the screen's data was loaded for: the pending place of the last products load, else
	 * the selected place.
	 */
	public LatLng getCurrentLatLng() {
		return pendingLatLng != null ? pendingLatLng : getSelectedLatLng();
	}

	public void setPendingLatLng(LatLng latLng) {
		pendingLatLng = latLng;
	}

	/** The place (and its address) picked for delivery from the address picker. */
	public void setSelectedLatLng(LatLng latLng, String address) {
		selectedLatLng = latLng;
		selectedAddress = address == null ? "" : address;
	}

	public String getSelectedAddress() {
		return selectedAddress;
	}

	/** The selected place as the screens show it: its picked address, else its coordinates. */
	public String getSelectedAddressText() {
		LatLng latLng = getSelectedLatLng();
		return !TextUtils.isEmpty(selectedAddress) ? selectedAddress
				: String.format(java.util.Locale.ENGLISH, "%.4f, %.4f", latLng.latitude, latLng.longitude);
	}

	public boolean isAddressChanged() {
		return addressChanged;
	}

	public void setAddressChanged(boolean addressChanged) {
		this.addressChanged = addressChanged;
	}

	/** Stores the selected place as the delivery address of the cart being started. */
	public void saveCurrentAddress() {
		LatLng latLng = getSelectedLatLng();
		Prefs.getInstance(this).putString("sp_cart_address_" + getAppType(),
				latLng.latitude + "," + latLng.longitude);
	}

	/**
	 * Shows the selected place in the top bar's address line under "Delivering to"; a place with
	 * no address yet has it looked up first.
	 */
	public void updateAddressDisplay() {
		TextView location = topBar.getDeliveryAddressLocation();
		if (location != null) {
			topBar.getAddressLayoutTitle().setText(production.robbet.customer.R.string.fresh_delivering_to);
			location.setText(getSelectedAddressText());
		}
		if (TextUtils.isEmpty(selectedAddress)) {
			final LatLng latLng = getSelectedLatLng();
			product.clicklabs.mivevex.apis.GoogleAPICoroutine.INSTANCE.getAddressFromLatLng(latLng,
					new product.clicklabs.mivevex.apis.GeocodeCachingCallback() {
						@Override
						public void geocodeAddressFetched(com.mimevo.datastructure.GoogleGeocodeResponse response) {
							String address = product.clicklabs.mivevex.utils.MapUtils.parseGeocodeResponse(response).getAddress();
							if (latLng.equals(selectedLatLng) && TextUtils.isEmpty(selectedAddress) && !TextUtils.isEmpty(address)) {
								setSelectedLatLng(latLng, address);
								updateAddressDisplay();
							}
						}
					});
		}
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	/**
	 * When the loaded data belongs to another city than the one the cart was started in, asks
	 * whether to go on there (the carts are cleared) and returns true; false when nothing changed.
	 */
	public boolean checkCityChange(final int newCityId, final CityChangeCallback callback) {
		if (cityId == -1 || cityId == newCityId) {
			cityId = newCityId;
			return false;
		}
		new AlertDialog.Builder(this)
				.setMessage(production.robbet.customer.R.string.fresh_city_changed)
				.setPositiveButton(production.robbet.customer.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cityId = newCityId;
						getActiveCart().clear();
						saveCart();
						updateCheckoutBar();
						callback.onCityChanged();
					}
				})
				.setNegativeButton(production.robbet.customer.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onCityChangeCancelled();
					}
				})
				.setCancelable(false)
				.show();
		return true;
	}

	public interface CityChangeCallback {
		void onCityChanged();

		void onCityChangeCancelled();
	}

	// ---------------------------------------------------------------- views and hosting

	public DrawerLayout getDrawerLayout() {
		return drawerLayout;
	}

	public MenuBar getMenuBar() {
		return menuBar;
	}

	/** The floating service switcher, whose menu the home screens close. */
	public FABViewTest getMenuHelper() {
		return fabViewTest;
	}

	public TopBar getTopBar() {
		return topBar;
	}

	public RelativeLayout getRootLayout() {
		return rootLayout;
	}

	public RelativeLayout getFragmentContainer() {
		return fragmentContainer;
	}

	public View getCheckoutBar() {
		return checkoutBar;
	}

	public Handler getHandler() {
		return handler;
	}

	public Bus getBus() {
		return bus;
	}

	public TransactionUtils getTransactionUtils() {
		return transactionUtils;
	}

	public void setLoading(boolean loading) {
		loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	public void setBottomBarVisibility(int visibility) {
		cartVisibility = visibility;
		updateCheckoutBar();
	}

	public void setCartVisibility(int visibility) {
		setBottomBarVisibility(visibility);
	}

	public void setCartVisible(boolean visible) {
		cartVisible = visible;
		setBottomBarVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** The fragment on top: the last back stack entry, else the home fragment. */
	public Fragment getTopFragment() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			return fm.findFragmentByTag(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName());
		}
		return fm.findFragmentById(fragmentContainer.getId());
	}

	public Fragment getCurrentFragment() {
		return getTopFragment();
	}

	private Fragment findFragment(Class<?> fragmentClass) {
		return getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
	}

	public FreshHomeFragment getFreshHomeFragment() {
		return (FreshHomeFragment) findFragment(FreshHomeFragment.class);
	}

	public FreshFragment getFreshFragment() {
		return (FreshFragment) findFragment(FreshFragment.class);
	}

	public MenusFragment getMenusFragment() {
		return (MenusFragment) findFragment(MenusFragment.class);
	}

	public VendorMenuFragment getVendorMenuFragment() {
		return (VendorMenuFragment) findFragment(VendorMenuFragment.class);
	}

	public RestaurantReviewsListFragment getRestaurantReviewsListFragment() {
		return (RestaurantReviewsListFragment) findFragment(RestaurantReviewsListFragment.class);
	}

	public FeedHomeFragment getFeedHomeFragment() {
		return (FeedHomeFragment) findFragment(FeedHomeFragment.class);
	}

	public FeedPostDetailFragment getFeedPostDetailFragment() {
		return (FeedPostDetailFragment) findFragment(FeedPostDetailFragment.class);
	}

	public FeedAddPostFragment getFeedAddPostFragment() {
		return (FeedAddPostFragment) findFragment(FeedAddPostFragment.class);
	}

	/**
	 * Sets the top bar for the fragment now on top: the home screens show the menu icon, the
	 * address and the cart bar; every other screen shows the back icon and its own title, with
	 * the side menu locked.
	 */
	public void configureTopBar(Fragment fragment) {
		boolean home = fragment instanceof FreshHomeFragment || fragment instanceof MenusFragment
				|| fragment instanceof FeedHomeFragment
				|| fragment.getClass().getName().equals(getHomeFragmentClass());
		topBar.menuIcon.setVisibility(home ? View.VISIBLE : View.GONE);
		topBar.backIcon.setVisibility(home ? View.GONE : View.VISIBLE);
		topBar.getDeliveryAddressLayout().setVisibility(home ? View.VISIBLE : View.GONE);
		topBar.titleView.setVisibility(home ? View.GONE : View.VISIBLE);
		topBar.searchLayout.setVisibility(home && getAppType() == ProductType.MENUS.getOrdinal()
				|| fragment instanceof VendorMenuFragment ? View.VISIBLE : View.GONE);
		topBar.filterLayout.setVisibility(fragment instanceof MenusFragment ? View.VISIBLE : View.GONE);
		topBar.tutorialLayout.setVisibility(home && getAppType() == ProductType.FEED.getOrdinal()
				|| fragment instanceof AnywhereHomeFragment ? View.VISIBLE : View.GONE);
		topBar.freshSortLayout.setVisibility(fragment instanceof FreshFragment ? View.VISIBLE : View.GONE);
		topBar.freshCallLayout.setVisibility(fragment instanceof FreshFragment
				&& productsResponse != null && !TextUtils.isEmpty(productsResponse.getSupportContact()) ? View.VISIBLE : View.GONE);
		topBar.searchContainer.setVisibility(fragment instanceof MenusSearchFragment ? View.VISIBLE : View.GONE);
		boolean customizing = fragment instanceof MenusItemCustomizeFragment;
		rlAddToCart.setVisibility(customizing ? View.VISIBLE : View.GONE);
		drawerLayout.setDrawerLockMode(home ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
				GravityCompat.START);
		if (fabViewTest != null) {
			fabViewTest.setContainerVisibility(home ? View.VISIBLE : View.GONE);
		}
		if (home) {
			updateAddressDisplay();
		}
		updateCheckoutBar();
	}

	/** Runs configureTopBar for a fragment that has just come on top. */
	public void setupFragmentUI(Fragment fragment) {
		configureTopBar(fragment);
	}

	/** The number of the open store or restaurant under the title. */
	public void updateToolbarSubtitle(Fragment fragment) {
		String subtitle = null;
		if (fragment instanceof FreshFragment && selectedStore != null) {
			subtitle = selectedStore.getVendorName();
		} else if (vendor != null) {
			subtitle = vendor.getName();
		}
		if (!TextUtils.isEmpty(subtitle)) {
			topBar.getAddressLayoutTitle().setText(subtitle);
		}
	}

	/**
	 * Back: closes an open drawer, the floating menu or the search box first; pops the top
	 * fragment; leaves the screen when only the home is left. backPressedFromTopBar is true for
	 * the top bar's back icon.
	 */
	public void handleBackPress(boolean backPressedFromTopBar) {
		if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawer(GravityCompat.START);
			return;
		}
		if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
			drawerLayout.closeDrawer(GravityCompat.END);
			return;
		}
		if (fabViewTest != null && fabViewTest.isMenuOpen()) {
			fabViewTest.closeMenu();
			return;
		}
		performBackPressed(backPressedFromTopBar);
	}

	public void performBackPressed(boolean backPressedFromTopBar) {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStackImmediate();
			Fragment top = getTopFragment();
			if (top != null) {
				configureTopBar(top);
			}
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		handleBackPress(false);
	}

	/** Title tap: back to the client's home with fresh data. */
	public void resetState() {
		resetInProgress = true;
		productsResponse = null;
		vendor = null;
		vendorMenuResponse = null;
		pendingLatLng = null;
		openHome();
		resetInProgress = false;
	}

	public boolean isResetInProgress() {
		return resetInProgress;
	}

	/** Shows the home fragment again with the cart and address now held. */
	public void refreshHome() {
		FreshHomeFragment home = getFreshHomeFragment();
		if (home != null && home.getView() != null) {
			home.onRefresh();
		}
		updateAddressDisplay();
	}

	/**
	 * The top bar's tutorial button: the pick-up and drop form is opened afresh over the home; on
	 * the form it shows how the service works, the steps the login gave.
	 */
	public void refreshAnywhereHome() {
		if (getTopFragment() instanceof AnywhereHomeFragment) {
			if (Data.getFeedData() != null && Data.getFeedData().getHowItWorks() != null) {
				new com.mimevo.dialogs.FatafatTutorialDialog(this, Data.getFeedData().getHowItWorks()).show();
			}
			return;
		}
		getSupportFragmentManager().beginTransaction()
				.add(fragmentContainer.getId(), new AnywhereHomeFragment(), AnywhereHomeFragment.class.getName())
				.addToBackStack(AnywhereHomeFragment.class.getName())
				.hide(getTopFragment())
				.commitAllowingStateLoss();
	}

	public void onSearchClicked() {
		searchOpened = true;
		if (getTopFragment() instanceof VendorMenuFragment && vendorMenuResponse != null) {
			transactionUtils.showMenusSearchFragment(this, fragmentContainer);
		} else if (getAppType() == ProductType.MENUS.getOrdinal() || getAppType() == ProductType.DELIVERY_CUSTOMER.getOrdinal()) {
			transactionUtils.showTabbedSearchFragment(this, fragmentContainer, new Bundle());
		} else if (vendorMenuResponse != null) {
			transactionUtils.showMenusSearchFragment(this, fragmentContainer);
		} else {
			transactionUtils.showFreshSearchFragment(this, fragmentContainer, vendorId, getAppType());
		}
	}

	/**
	 * Text typed in the top bar's search box: the store/item search or the in-menu search on top
	 * searches it.
	 */
	public void onSearchTextChanged(String text) {
		Fragment top = getTopFragment();
		if (top instanceof TabbedSearchFragment) {
			((TabbedSearchFragment) top).onSearchTextChanged(text);
		} else if (top instanceof MenusSearchFragment) {
			((MenusSearchFragment) top).searchItems(text);
		}
	}

	public void setSearchOpened(boolean searchOpened) {
		this.searchOpened = searchOpened;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	public String getSearchText() {
		return searchText;
	}

	public void clearSearchFocus() {
		topBar.searchEdit.clearFocus();
	}

	/** Opens the filter drawer on the end side with the filter fragment. */
	public void onFilterClicked() {
		int containerId = production.robbet.customer.R.id.flMenusFilter;
		if (getSupportFragmentManager().findFragmentByTag(MenusFilterFragment.class.getName()) == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(containerId, new MenusFilterFragment(), MenusFilterFragment.class.getName())
					.commitAllowingStateLoss();
		}
		drawerLayout.openDrawer(GravityCompat.END);
	}

	/**
	 * Sort dropdown of the grocery store screen, under the sort icon: by priority, name, price up
	 * or price down; the loaded items are sorted and the store screen redrawn.
	 */
	public void showSortDialog() {
		setSortOptions(getFreshFragment());
		final FreshSortDialog[] dialog = new FreshSortDialog[1];
		dialog[0] = new FreshSortDialog(new FreshSortingAdapter.Callback() {
			@Override
			public void onSortSelected(int position, SortResponseModel selectedSortItem) {
				for (int i = 0; i < freshSortOptions.size(); i++) {
					freshSortOptions.get(i).selected = i == position;
				}
				sortProducts(position);
				dialog[0].dismiss();
			}
		}, production.robbet.customer.R.style.FreshSortDialogTheme, this, freshSortOptions);
		dialog[0].showAt(topBar.freshSortLayout);
	}

	/** Sorts every loaded category: 0 priority, 1 name, 2 price low to high, 3 price high to low. */
	@SuppressWarnings("unchecked")
	private void sortProducts(int sortPosition) {
		if (productsResponse == null || productsResponse.getCategories() == null) {
			return;
		}
		java.util.Comparator comparator;
		if (sortPosition == 1) {
			comparator = new SubItemCompareAtoZ();
		} else if (sortPosition == 2) {
			comparator = new SubItemComparePriceLowToHigh();
		} else if (sortPosition == 3) {
			comparator = new SubItemComparePriceHighToLow();
		} else {
			comparator = new SubItemComparePriority();
		}
		for (com.mimevo.retrofit.model.Category category : productsResponse.getCategories()) {
			if (category.getSubItems() != null) {
				java.util.Collections.sort(category.getSubItems(), comparator);
			}
		}
		bus.post(new UpdateMainList(true));
	}

	/** Calls the store's support number. */
	public void showCallDialog() {
		if (productsResponse == null || TextUtils.isEmpty(productsResponse.getSupportContact())) {
			return;
		}
		final String number = productsResponse.getSupportContact();
		new AlertDialog.Builder(this)
				.setMessage(getString(production.robbet.customer.R.string.fresh_call_store, number))
				.setPositiveButton(production.robbet.customer.R.string.fresh_call, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:" + number));
						startActivity(intent);
					}
				})
				.setNegativeButton(production.robbet.customer.R.string.cancel, null)
				.show();
	}

	/** Address picker from the top bar's address line. */
	public void openDeliveryAddressPicker() {
		transactionUtils.showDeliveryAddressesFragment(this, fragmentContainer, false);
	}

	public boolean isPopupShown() {
		return popupShown;
	}

	/**
	 * The service's promo popup, once per screen: the title and message the login sent in the
	 * service's "popup_data" (the fresh settings for the fresh client).
	 */
	public void showPopup(String clientId) {
		if (popupShown || Data.userData == null) {
			return;
		}
		product.clicklabs.mivevex.retrofit.model.LoginResponse.Menus settings =
				Config.getGroceryClientId().equalsIgnoreCase(clientId) ? Data.getGroceryData()
						: Config.getMenusClientId().equalsIgnoreCase(clientId) ? Data.getMenusData()
						: Data.getAppSettings();
		if (settings == null || settings.getPopupData() == null
				|| TextUtils.isEmpty(settings.getPopupData().getMessage())) {
			return;
		}
		popupShown = true;
		new AlertDialog.Builder(this).setTitle(settings.getPopupData().getTitle())
				.setMessage(settings.getPopupData().getMessage())
				.setPositiveButton(production.robbet.customer.R.string.ok, null).show();
	}

	/** Opens the deep link (Data.deepLinkIndex) inside this screen by switching through AppSwitcher. */
	public void openDeepLink() {
		if (Data.deepLinkIndex < 0) {
			return;
		}
		product.clicklabs.jugnoo.MyApplication.getInstance().getAppSwitcher()
				.openAppWithUri(this, appKey, null, getSelectedLatLng(), true);
	}

	/** Colour from the server, or the given colour resource when it can't be read. */
	public int parseColorOrDefault(String color, int defaultColorRes) {
		try {
			return Color.parseColor(color);
		} catch (Exception e) {
			return ContextCompat.getColor(this, defaultColorRes);
		}
	}

	public void setKeyBoardStateHandler(KeyboardLayoutListener.KeyBoardStateHandler keyBoardStateHandler) {
		clearKeyBoardStateHandler();
		keyboardLayoutListener = new KeyboardLayoutListener(rootLayout, null, keyBoardStateHandler);
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
	}

	public void clearKeyBoardStateHandler() {
		if (keyboardLayoutListener != null) {
			rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutListener);
			keyboardLayoutListener = null;
		}
	}

	// ---------------------------------------------------------------- analytics

	public String getAnalyticsPrefix() {
		int appType = getAppType();
		if (appType == ProductType.MEALS.getOrdinal()) {
			return "Meals ";
		} else if (appType == ProductType.MENUS.getOrdinal()) {
			return "Menus ";
		} else if (appType == ProductType.DELIVERY_CUSTOMER.getOrdinal()) {
			return "Delivery Customer ";
		} else if (appType == ProductType.FEED.getOrdinal()) {
			return "Feed ";
		} else if (appType == ProductType.PROS.getOrdinal()) {
			return "Pros ";
		} else if (appType == ProductType.GROCERY.getOrdinal()) {
			return "Grocery ";
		}
		return "Fresh ";
	}

	public String getGaCategory() {
		return getAnalyticsPrefix();
	}

	public AnalyticsData getAnalyticsData() {
		Fragment top = getTopFragment();
		analyticsData.screenInfo.screenName = getAnalyticsPrefix()
				+ (top != null ? top.getClass().getSimpleName().replace("Fragment", "") + " " : "");
		return analyticsData;
	}

	/** What the analytics events know about the screen on top. */
	public static class AnalyticsData {
		private final ScreenInfo screenInfo = new ScreenInfo();

		public ScreenInfo getScreenInfo() {
			return screenInfo;
		}

		public static class ScreenInfo {
			private String screenName = "";

			public String getScreenName() {
				return screenName;
			}
		}
	}

	// ---------------------------------------------------------------- store, vendor, products

	public ProductsResponse getProductsResponse() {
		return productsResponse;
	}

	public void setProductsResponse(ProductsResponse productsResponse) {
		this.productsResponse = productsResponse;
	}

	/**
	 * What the products reply says besides the product list (the server's message and flag in
	 * jsonObject): the message is shown; a reply that is not a completed action (an error) takes
	 * the store screen back home.
	 */
	public void handleProductsResponse(Fragment fragment, JSONObject jsonObject) {
		String message = jsonObject.optString("message", jsonObject.optString("error", ""));
		if (!TextUtils.isEmpty(message)) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
		if (jsonObject.optInt("flag", product.clicklabs.jugnoo.datastructure.ApiResponseFlags.ACTION_COMPLETE.getOrdinal())
				!= product.clicklabs.jugnoo.datastructure.ApiResponseFlags.ACTION_COMPLETE.getOrdinal()
				&& fragment == getTopFragment()) {
			performBackPressed(false);
		}
	}

	public SuperCategoriesData getSuperCategoriesData() {
		return superCategoriesData;
	}

	public void setSuperCategoriesData(SuperCategoriesData superCategoriesData) {
		this.superCategoriesData = superCategoriesData;
	}

	public MenusResponse getMenusResponse() {
		return menusResponse;
	}

	public void setMenusResponse(MenusResponse menusResponse) {
		this.menusResponse = menusResponse;
	}

	public VendorMenuResponse getVendorMenuResponse() {
		return vendorMenuResponse;
	}

	public void setVendorMenuResponse(VendorMenuResponse vendorMenuResponse) {
		this.vendorMenuResponse = vendorMenuResponse;
	}

	/** The restaurant whose menu is open. */
	public MenusResponse.Vendor getVendor() {
		return vendor;
	}

	public void setVendor(MenusResponse.Vendor vendor) {
		this.vendor = vendor;
	}

	/** True while a restaurant's menu is open (the menus list shows vendors otherwise). */
	public boolean isVendorMode() {
		return vendor != null && vendorMenuResponse != null;
	}

	/** The grocery store the products come from; the id is kept for the next start. */
	public Integer getVendorId() {
		return vendorId;
	}

	public int getSelectedVendorId() {
		return vendorId == null ? 0 : vendorId;
	}

	public void setVendor(Integer vendorId, DeliveryStore store) {
		this.vendorId = vendorId == null ? 0 : vendorId;
		this.selectedStore = store;
		Prefs.getInstance(this).putString(SP_SELECTED_VENDOR_ID, String.valueOf(this.vendorId));
	}

	/** Store chosen by the server for the loaded products; it becomes the previous vendor too. */
	public void setSelectedStore(Integer vendorId, DeliveryStore store) {
		setVendor(vendorId, store);
		savePreviousVendor(store);
	}

	public DeliveryStore getPreviousVendor() {
		return previousVendor;
	}

	public void savePreviousVendor(DeliveryStore store) {
		previousVendor = store;
	}

	public boolean isVendorSet() {
		return vendorSet;
	}

	public void setVendorSet(boolean vendorSet) {
		this.vendorSet = vendorSet;
	}

	public Slot getSelectedSlot() {
		return selectedSlot;
	}

	public void setSelectedSlot(Slot selectedSlot) {
		this.selectedSlot = selectedSlot;
	}

	/** The order placed from this screen, else one of this service still awaiting its UPI payment. */
	public PlaceOrderResponse getPlaceOrderResponse() {
		if (placeOrderResponse == null) {
			return Data.getPlaceOrderResponse(getAppType());
		}
		return placeOrderResponse;
	}

	public void setPlaceOrderResponse(PlaceOrderResponse placeOrderResponse) {
		this.placeOrderResponse = placeOrderResponse;
	}

	/** Delivery (menus/delivery customer) rather than the grocery stores. */
	public boolean isDeliveryOpen() {
		return getAppType() == ProductType.DELIVERY_CUSTOMER.getOrdinal()
				|| getAppType() == ProductType.MENUS.getOrdinal();
	}

	// ---------------------------------------------------------------- menus filters and search

	public ArrayList<MenusResponse.KeyValuePair> getSortOptions() {
		return sortOptions;
	}

	public void setSortOptions(ArrayList<MenusResponse.KeyValuePair> sortOptions) {
		this.sortOptions = sortOptions == null ? new ArrayList<MenusResponse.KeyValuePair>() : sortOptions;
	}

	/** The grocery store screen's sort choices, kept with their tick. */
	public void setSortOptions(Fragment fragment) {
		if (freshSortOptions.isEmpty()) {
			String[] labels = getResources().getStringArray(production.robbet.customer.R.array.fresh_sort_options);
			for (int i = 0; i < labels.length; i++) {
				SortResponseModel option = new SortResponseModel();
				option.name = labels[i];
				option.selected = i == 0;
				freshSortOptions.add(option);
			}
		}
	}

	public ArrayList<SortResponseModel> getFreshSortOptions() {
		return freshSortOptions;
	}

	public ArrayList<MenusResponse.KeyValuePair> getSelectedQuickFilters() {
		return quickFilterOptions;
	}

	public void setSelectedQuickFilters(ArrayList<MenusResponse.KeyValuePair> quickFilterOptions) {
		this.quickFilterOptions = quickFilterOptions == null ? new ArrayList<MenusResponse.KeyValuePair>() : quickFilterOptions;
	}

	/** The quick filters the user ticked. */
	public ArrayList<MenusResponse.KeyValuePair> getQuickFilters() {
		return quickFilters;
	}

	public MenusResponse.KeyValuePair getSortByFilter() {
		return sortByFilter;
	}

	public void setSortByFilter(MenusResponse.KeyValuePair sortByFilter) {
		this.sortByFilter = sortByFilter;
	}

	/** Every cuisine the server offers for the category (null until fetched). */
	public ArrayList<FilterCuisine> getSelectedCuisines() {
		return selectedCuisines;
	}

	public void setSelectedCuisines(ArrayList<FilterCuisine> selectedCuisines) {
		this.selectedCuisines = selectedCuisines;
	}

	/** The cuisines the user ticked. */
	public ArrayList<FilterCuisine> getCuisineFilters() {
		return cuisineFilters;
	}

	public MenusResponse.Category getSelectedCategory() {
		return selectedCategory;
	}

	public void setSelectedCategory(MenusResponse.Category selectedCategory) {
		this.selectedCategory = selectedCategory;
	}

	public int getSelectedCategoryId() {
		return selectedCategory == null ? -1 : selectedCategory.getId();
	}

	/** Category the menu should scroll to when it shows again (from the in-menu search). */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public VendorDirectSearch getVendorDirectSearch() {
		return vendorDirectSearch;
	}

	public void setVendorDirectSearch(VendorDirectSearch vendorDirectSearch) {
		this.vendorDirectSearch = vendorDirectSearch;
	}

	public void setOfferingsVisible(boolean offeringsVisible) {
		this.offeringsVisible = offeringsVisible;
	}

	public boolean isOfferingsVisible() {
		return offeringsVisible;
	}

	/**
	 * Opens the menu of the restaurant at position of the loaded vendor list. The other
	 * arguments (direct open, a category, an item, a search) are kept in the bundle.
	 */
	public void openRestaurantMenu(int position, boolean directOpen, String categoryName, String itemName,
								   int itemId, String searchText) {
		if (menusResponse == null || menusResponse.getVendors() == null
				|| position < 0 || position >= menusResponse.getVendors().size()) {
			return;
		}
		vendor = menusResponse.getVendors().get(position);
		Bundle bundle = new Bundle();
		bundle.putBoolean("direct_open", directOpen);
		bundle.putString("category_name", categoryName);
		bundle.putString("item_name", itemName);
		bundle.putInt("item_id", itemId);
		bundle.putString("search_text", searchText);
		transactionUtils.showVendorMenuFragment(this, fragmentContainer, bundle);
	}

	/** Opens the menu of the restaurant with restaurantId, scrolled to the searched item. */
	public void openRestaurantMenuWithSearch(int restaurantId, boolean directOpen, String categoryName, String itemName,
											 int itemId, String searchText, VendorDirectSearch directSearch) {
		vendorDirectSearch = directSearch;
		if (menusResponse != null && menusResponse.getVendors() != null) {
			for (int i = 0; i < menusResponse.getVendors().size(); i++) {
				Integer id = menusResponse.getVendors().get(i).getRestaurantId();
				if (id != null && id == restaurantId) {
					openRestaurantMenu(i, directOpen, categoryName, itemName, itemId, searchText);
					return;
				}
			}
		}
		Bundle bundle = new Bundle();
		bundle.putInt("restaurant_id", restaurantId);
		bundle.putBoolean("direct_open", directOpen);
		transactionUtils.showVendorMenuFragment(this, fragmentContainer, bundle);
	}

	/** Customise screen of a menu item (categoryPos, subCategoryPos, itemPos of the vendor menu). */
	public void showAddressSearch(int categoryPos, int subCategoryPos, int itemPos) {
		transactionUtils.showMenusItemCustomizeFragment(this, fragmentContainer, categoryPos, subCategoryPos, itemPos);
	}

	// ---------------------------------------------------------------- restaurant feedback

	public FetchFeedbackResponse.Review getFeedbackReview() {
		return feedbackReview;
	}

	public void setFeedbackReview(FetchFeedbackResponse.Review feedbackReview) {
		this.feedbackReview = feedbackReview;
	}

	/**
	 * Opens the add-review screen: editMode with the review set by setFeedbackReview, else a new
	 * one; offset is the first star shown.
	 */
	public void updateFeedOffset(boolean editMode, int offset) {
		feedEditMode = editMode;
		feedOffset = offset;
		if (!editMode) {
			feedbackReview = null;
		}
		if (vendor != null) {
			transactionUtils.showRestaurantAddReviewFragment(this, fragmentContainer, vendor.getRestaurantId(),
					editMode && feedbackReview != null && feedbackReview.getRating() != null
							? feedbackReview.getRating().floatValue() : (float) offset);
		}
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	/**
	 * Rating header: the value in ratingView (one decimal), a star row of full and half stars in
	 * starsLayout, and the count in countView (hidden for 0).
	 */
	public void bindRatingView(LinearLayout starsLayout, TextView ratingView, Double rating,
							   int halfStarRes, int emptyStarRes, TextView countView, long count, int color) {
		double value = rating == null ? 0d : rating;
		ratingView.setText(String.format(java.util.Locale.ENGLISH, "%.1f", value));
		ratingView.setTextColor(color);
		starsLayout.removeAllViews();
		for (int i = 1; i <= 5; i++) {
			ImageView star = new ImageView(this);
			if (value >= i) {
				star.setImageResource(halfStarRes);
				star.setColorFilter(color);
			} else if (value >= i - 0.5d) {
				star.setImageResource(halfStarRes);
			} else {
				star.setImageResource(emptyStarRes);
			}
			starsLayout.addView(star);
		}
		if (countView != null) {
			countView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			countView.setText(getString(production.robbet.customer.R.string.fresh_rating_count, count));
		}
	}

	// ---------------------------------------------------------------- carts

	/**
	 * Items in a cart, per store (vendor id), kept in the order they were added. A store's list
	 * holds only items with a quantity above 0.
	 */
	public static class Cart {
		private final LinkedHashMap<Integer, VendorCart> vendorCarts = new LinkedHashMap<>();

		public VendorCart getVendorCart(Integer vendorId) {
			int key = vendorId == null ? 0 : vendorId;
			VendorCart vendorCart = vendorCarts.get(key);
			if (vendorCart == null) {
				vendorCart = new VendorCart();
				vendorCarts.put(key, vendorCart);
			}
			return vendorCart;
		}

		public ArrayList<SubItem> getCartItems(Integer vendorId) {
			return getVendorCart(vendorId).getItems();
		}

		public ArrayList<SubItem> getCartItemsForVendor(Integer vendorId) {
			return getCartItems(vendorId);
		}

		public double getSubTotal(Integer vendorId) {
			return getVendorCart(vendorId).getSubTotal();
		}

		/** Stores other than vendorId that hold items. */
		public ArrayList<Integer> getOtherVendorsWithItems(Integer vendorId) {
			ArrayList<Integer> others = new ArrayList<>();
			int key = vendorId == null ? 0 : vendorId;
			for (Integer id : vendorCarts.keySet()) {
				if (id != key && vendorCarts.get(id).getItems().size() > 0) {
					others.add(id);
				}
			}
			return others;
		}

		public void clear() {
			vendorCarts.clear();
		}
	}

	/** One store's items, by sub item id. */
	public static class VendorCart {
		private final LinkedHashMap<Integer, SubItem> items = new LinkedHashMap<>();

		public void put(SubItem subItem) {
			if (subItem.getQuantitySelected() == null || subItem.getQuantitySelected() <= 0) {
				items.remove(subItem.getSubItemId());
			} else {
				items.put(subItem.getSubItemId(), subItem);
			}
		}

		public SubItem get(Integer subItemId) {
			return items.get(subItemId);
		}

		public ArrayList<SubItem> getItems() {
			return new ArrayList<>(items.values());
		}

		public double getSubTotal() {
			double total = 0d;
			for (SubItem subItem : items.values()) {
				total += (subItem.getPrice() == null ? 0d : subItem.getPrice()) * subItem.getQuantitySelected();
			}
			return total;
		}

		public int getQuantity() {
			int quantity = 0;
			for (SubItem subItem : items.values()) {
				quantity += subItem.getQuantitySelected();
			}
			return quantity;
		}

		public void clear() {
			items.clear();
		}
	}

	/** Cart of the client on screen. */
	public Cart getActiveCart() {
		return cartOf(getAppType());
	}

	private Cart cartOf(int appType) {
		Cart cart = carts.get(appType);
		if (cart == null) {
			cart = new Cart();
			carts.put(appType, cart);
		}
		return cart;
	}

	private VendorCart getCurrentVendorCart() {
		return getActiveCart().getVendorCart(vendorId);
	}

	private void loadCarts() {
		for (ProductType productType : ProductType.values()) {
			loadCart(productType.getOrdinal());
		}
	}

	/** Reads the cart of appType as saved by saveCart. */
	private void loadCart(int appType) {
		String json = Prefs.getInstance(this).getString(SP_CART_PREFIX + appType, "");
		Cart cart = cartOf(appType);
		cart.clear();
		if (TextUtils.isEmpty(json)) {
			return;
		}
		try {
			Type type = new TypeToken<LinkedHashMap<Integer, ArrayList<SubItem>>>() {}.getType();
			LinkedHashMap<Integer, ArrayList<SubItem>> stored = new Gson().fromJson(json, type);
			for (Integer id : stored.keySet()) {
				for (SubItem subItem : stored.get(id)) {
					cart.getVendorCart(id).put(subItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Writes the cart of the client on screen to the prefs, and shows its totals. */
	public void saveCart() {
		Cart cart = getActiveCart();
		LinkedHashMap<Integer, ArrayList<SubItem>> stored = new LinkedHashMap<>();
		for (Integer id : cart.vendorCarts.keySet()) {
			ArrayList<SubItem> items = cart.vendorCarts.get(id).getItems();
			if (items.size() > 0) {
				stored.put(id, items);
			}
		}
		Prefs.getInstance(this).putString(SP_CART_PREFIX + getAppType(), new Gson().toJson(stored));
		updateCheckoutBar();
	}

	/** Puts the sub item with its selected quantity into the open store's cart (0 removes it). */
	public void saveSubItemToCart(SubItem subItem) {
		Integer id = subItem.getVendorId() != null ? subItem.getVendorId() : vendorId;
		getActiveCart().getVendorCart(id).put(subItem);
	}

	public void addItemToCart(SubItem subItem) {
		saveSubItemToCart(subItem);
		saveCart();
	}

	public ArrayList<SubItem> getCartItems() {
		return getCurrentVendorCart().getItems();
	}

	/** Empties the open store's cart and sets the loaded items back to 0. */
	public void deleteCart() {
		getCurrentVendorCart().clear();
		if (productsResponse != null && productsResponse.getCategories() != null) {
			for (com.mimevo.retrofit.model.Category category : productsResponse.getCategories()) {
				if (category.getSubItems() != null) {
					for (SubItem subItem : category.getSubItems()) {
						subItem.setQuantitySelected(0);
					}
				}
			}
		}
		saveCart();
		if (getTopFragment() instanceof MealAddonItemsFragment) {
			((MealAddonItemsFragment) getTopFragment()).clearCart();
		}
	}

	/** Empties the cart of the given service (after an order is placed). */
	public void clearCart(int appType) {
		cartOf(appType).clear();
		Prefs.getInstance(this).putString(SP_CART_PREFIX + appType, "");
		Prefs.getInstance(this).putString("sp_menus_cart_vendor_" + appType, "");
		updateCheckoutBar();
	}

	public void resetCart() {
		clearCart(getAppType());
	}

	public void resetFatafatCart() {
		clearCart(ProductType.FEED.getOrdinal());
	}

	/**
	 * Joins the cart and the freshly loaded products: a loaded item takes the quantity held in
	 * the cart, and the cart keeps the loaded item (new price and stock).
	 */
	public void syncCart() {
		VendorCart vendorCart = getCurrentVendorCart();
		if (productsResponse != null && productsResponse.getCategories() != null) {
			for (com.mimevo.retrofit.model.Category category : productsResponse.getCategories()) {
				if (category.getSubItems() == null) {
					continue;
				}
				for (SubItem subItem : category.getSubItems()) {
					SubItem inCart = vendorCart.get(subItem.getSubItemId());
					if (inCart != null) {
						int quantity = inCart.getQuantitySelected();
						if (subItem.getStock() != null && quantity > subItem.getStock()) {
							quantity = subItem.getStock();
						}
						subItem.setQuantitySelected(quantity);
						vendorCart.put(subItem);
					} else {
						subItem.setQuantitySelected(0);
					}
				}
			}
		}
		saveCart();
	}

	/** Shows the totals of the open cart in the checkout bar. */
	public void getCartSummary() {
		refreshCartTotals();
	}

	/** Totals of the open cart (amount, item count), shown in the checkout bar. */
	public Pair<Double, Integer> refreshCartTotals() {
		Pair<Double, Integer> totals;
		if (isVendorMode()) {
			double amount = 0d;
			int count = 0;
			for (com.mimevo.retrofit.model.menus.Category category : vendorMenuResponse.getCategories()) {
				for (Item item : getMenuItems(category)) {
					amount += item.getTotalPrice();
					count += item.getTotalQuantity();
				}
			}
			totals = new Pair<>(amount, count);
		} else {
			VendorCart vendorCart = getCurrentVendorCart();
			totals = new Pair<>(vendorCart.getSubTotal(), vendorCart.getQuantity());
		}
		showTotals(totals);
		return totals;
	}

	public Pair<Double, Integer> updateCartTotalsForItem(SubItem subItem) {
		return refreshCartTotals();
	}

	public double getTotalAmount() {
		return refreshCartTotals().first;
	}

	/** The open restaurant's items in the cart (with a selection), for the restaurant checkout. */
	public ArrayList<Item> getMenusCartItems() {
		ArrayList<Item> cartItems = new ArrayList<>();
		if (isVendorMode()) {
			for (com.mimevo.retrofit.model.menus.Category category : vendorMenuResponse.getCategories()) {
				for (Item item : getMenuItems(category)) {
					if (item.getTotalQuantity() > 0) {
						cartItems.add(item);
					}
				}
			}
		}
		return cartItems;
	}

	private ArrayList<Item> getMenuItems(com.mimevo.retrofit.model.menus.Category category) {
		ArrayList<Item> items = new ArrayList<>();
		if (category.getSubcategories() != null && category.getSubcategories().size() > 0) {
			for (com.mimevo.retrofit.model.menus.Subcategory subcategory : category.getSubcategories()) {
				if (subcategory.getItems() != null) {
					items.addAll(subcategory.getItems());
				}
			}
		} else if (category.getItems() != null) {
			items.addAll(category.getItems());
		}
		return items;
	}

	/** Reloads the cart of appType from the prefs and shows it if that service is on screen. */
	public void refreshCart(int appType) {
		loadCart(appType);
		if (appType == getAppType()) {
			syncCart();
		}
	}

	public void setRefreshCart(boolean refreshCart) {
		this.refreshCart = refreshCart;
	}

	public boolean shouldRefreshCart() {
		return refreshCart;
	}

	public void updateCartValues() {
		refreshCartTotals();
	}

	/**
	 * A meal in the cart may go down to 0 only while another meal (not an add-on) stays, since
	 * add-ons are not sold alone.
	 */
	public boolean isQuantityDecreasable(int position, SubItem cartItem) {
		if (cartItem.getQuantitySelected() > 1 || isAddOn(cartItem)) {
			return true;
		}
		for (SubItem subItem : getCartItems()) {
			if (!subItem.getSubItemId().equals(cartItem.getSubItemId()) && !isAddOn(subItem)) {
				return true;
			}
		}
		return false;
	}

	private boolean isAddOn(SubItem subItem) {
		if (productsResponse == null || productsResponse.getCategories() == null
				|| productsResponse.getCategories().size() < 2) {
			return false;
		}
		List<SubItem> addOns = productsResponse.getCategories().get(1).getSubItems();
		if (addOns != null) {
			for (SubItem addOn : addOns) {
				if (addOn.getSubItemId().equals(subItem.getSubItemId())) {
					return true;
				}
			}
		}
		return false;
	}

	/** The last meal was removed: the add-ons go with it. */
	public void handleMinimumQuantityReached() {
		for (SubItem subItem : getCartItems()) {
			subItem.setQuantitySelected(0);
		}
		getCurrentVendorCart().clear();
		saveCart();
		Toast.makeText(this, production.robbet.customer.R.string.fresh_add_ons_need_meal, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Adding to the open store's cart is allowed while no other store's cart holds items; else
	 * the user is asked to clear those first.
	 */
	public boolean validateCart() {
		final ArrayList<Integer> others = getActiveCart().getOtherVendorsWithItems(vendorId);
		if (others.isEmpty()) {
			return true;
		}
		new AlertDialog.Builder(this)
				.setMessage(production.robbet.customer.R.string.fresh_other_store_cart)
				.setPositiveButton(production.robbet.customer.R.string.fresh_clear_cart, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						for (Integer id : others) {
							getActiveCart().getVendorCart(id).clear();
						}
						saveCart();
					}
				})
				.setNegativeButton(production.robbet.customer.R.string.cancel, null)
				.show();
		return false;
	}

	/**
	 * A restaurant's item may be added while the menus cart is empty or holds this restaurant's
	 * items; with another restaurant's items the user may replace them, and then callback goes on
	 * with the add.
	 */
	public boolean checkVendorCartForAdd(final int position, final Item item,
										 final MenusCategoryItemsAdapter.CallbackCheckForAdd callback) {
		String cartVendor = Prefs.getInstance(this).getString("sp_menus_cart_vendor_" + getAppType(), "");
		String current = vendor == null ? "" : String.valueOf(vendor.getRestaurantId());
		if (TextUtils.isEmpty(cartVendor) || cartVendor.equals(current)) {
			Prefs.getInstance(this).putString("sp_menus_cart_vendor_" + getAppType(), current);
			return true;
		}
		new AlertDialog.Builder(this)
				.setMessage(production.robbet.customer.R.string.fresh_other_store_cart)
				.setPositiveButton(production.robbet.customer.R.string.fresh_clear_cart, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						clearCart(getAppType());
						Prefs.getInstance(FreshActivity.this).putString("sp_menus_cart_vendor_" + getAppType(),
								vendor == null ? "" : String.valueOf(vendor.getRestaurantId()));
						callback.onCheckPassed(position, item);
					}
				})
				.setNegativeButton(production.robbet.customer.R.string.cancel, null)
				.show();
		return false;
	}

	/** Opens the cart of the loaded store when it was asked for before the products came. */
	public void openCartIfRequested() {
		if (getCartItems().size() > 0) {
			proceedToCheckout(getAppType(), false);
		}
	}

	/**
	 * Checkout of the open cart: meals go through the add-ons first (unless skipAddOns); an
	 * empty cart only tells the user so.
	 */
	public void proceedToCheckout(int appType, boolean skipAddOns) {
		if (!isVendorMode() && getCartItems().isEmpty() && !skipAddOns) {
			Toast.makeText(this, production.robbet.customer.R.string.fresh_cart_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		isCheckoutVisible = true;
		if (appType == ProductType.MEALS.getOrdinal() && !skipAddOns) {
			transactionUtils.showMealAddonItemsFragment(this, fragmentContainer);
		} else {
			transactionUtils.showFreshCheckoutMergedFragment(this, fragmentContainer);
		}
	}

	private void showTotals(Pair<Double, Integer> totals) {
		if (tvCartCount == null) {
			return;
		}
		tvCartCount.setText(getResources().getQuantityString(production.robbet.customer.R.plurals.fresh_cart_items,
				totals.second, totals.second));
		tvCartAmount.setText(getString(production.robbet.customer.R.string.fresh_cart_amount, totals.first));
		// the anywhere form has no cart: the bar only places its task
		boolean anywhere = getTopFragment() instanceof AnywhereHomeFragment;
		tvCartCount.setVisibility(anywhere ? View.GONE : View.VISIBLE);
		tvCartAmount.setVisibility(anywhere ? View.GONE : View.VISIBLE);
		tvCheckout.setText(anywhere ? production.robbet.customer.R.string.checkout_place_order : production.robbet.customer.R.string.fresh_checkout);
		checkoutBar.setVisibility(anywhere || cartVisibility == View.VISIBLE && totals.second > 0 ? View.VISIBLE : View.GONE);
	}

	private void updateCheckoutBar() {
		if (checkoutBar != null) {
			refreshCartTotals();
		}
	}

	/** What happens on this screen after an order is placed. */
	public OrderHelper getOrderHelper() {
		return orderHelper;
	}

	public class OrderHelper {
		/** Cart emptied, back to the client's home with the order's message. */
		public void onOrderPlaced() {
			resetCart();
			// a restaurant's cart is the selections of its menu
			vendorMenuResponse = null;
			isCheckoutVisible = false;
			openHome();
		}

		/** Cart emptied, back to the client's home, and the placed order's status on top. */
		public void onOrderPlaced(int orderId, int productType) {
			onOrderPlaced();
			FragmentManager fm = getSupportFragmentManager();
			fm.executePendingTransactions();
			Fragment home = fm.findFragmentById(fragmentContainer.getId());
			product.clicklabs.mivevex.OrderStatusFragment status = new product.clicklabs.mivevex.OrderStatusFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("order_id", orderId);
			bundle.putInt("product_type", productType);
			status.setArguments(bundle);
			android.support.v4.app.FragmentTransaction transaction = fm.beginTransaction()
					.add(fragmentContainer.getId(), status, status.getClass().getName())
					.addToBackStack(status.getClass().getName());
			if (home != null) {
				transaction.hide(home);
			}
			transaction.commitAllowingStateLoss();
			configureTopBar(status);
			topBar.titleView.setText(production.robbet.customer.R.string.os_title);
		}
	}
}
