package product.clicklabs.jugnoo.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.facebook.CallbackManager;
import com.brivevik.FuguNotificationConfig;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.mimevo.home.CallbackPaymentOptionSelector;
import com.mimevo.utils.RatingBarMenuFeedback;
import java.text.DecimalFormat;
import java.util.ArrayList;
import org.json.JSONObject;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.JSONParser;
import product.clicklabs.jugnoo.LocationFetcher;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.RazorpayBaseActivity;
import product.clicklabs.jugnoo.adapters.BidsPlacedAdapter;
import product.clicklabs.jugnoo.adapters.RideTypesAdapter;
import product.clicklabs.jugnoo.adapters.SearchListAdapter;
import product.clicklabs.jugnoo.apis.ApiFetchWalletBalance;
import product.clicklabs.jugnoo.apis.ApiFindADriver;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.PushFlags;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment;
import product.clicklabs.jugnoo.home.dialogs.PartnerWithMivevexDialog;
import product.clicklabs.jugnoo.home.dialogs.SaveLocationDialog;
import product.clicklabs.jugnoo.home.fragments.ScheduleRideFragment;
import product.clicklabs.jugnoo.home.models.Region;
import product.clicklabs.jugnoo.retrofit.model.NearbyPickupRegions;
import product.clicklabs.jugnoo.t20.T20Ops;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.MapStateListener;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.ProgressWheel;
import product.clicklabs.jugnoo.utils.TouchableMapFragment;

/**
 * Main passenger screen: implements click, map, bid, ride-type, search, interrupt, save-location
 * and schedule-ride callbacks, so many external events land here and must be handled on the UI
 * thread.
 */
public class HomeActivity extends RazorpayBaseActivity implements View.OnClickListener, OnMapReadyCallback,
        BidsPlacedAdapter.Callback, RideTypesAdapter.OnSelectedCallback,
        SearchListAdapter.SearchListActionsHandler,
        AppInterruptHandler, SaveLocationDialog.SaveLocationListener, ScheduleRideFragment.InteractionListener {

    /**
     * Static, so the current screen mode is shared across instances and outlives any single
     * activity; runnables and receivers below branch on it.
     */
    public static PassengerScreenMode passengerScreenMode;
    TextView destinationText;
    TextView rideInfoText;
    TextView driverNameText;
    Button confirmButton;
    TextView bidTimerText;
    public RelativeLayout initialLayout;
    ProgressWheel progressWheel;
    boolean mapTouched;
    public DrawerLayout drawerLayout;
    RatingBarMenuFeedback ratingBarFeedback;
    TextView fareText;
    TextView distanceText;
    TextView durationText;
    MenuBar menuBar;
    CallbackManager callbackManager;
    Marker inRideMarker;
    TopBar topBar;
    private ProgressWheel bidTimerProgress;
    FABViewTest fabView;
    RelativeLayout addressLayout;
    private TextView chatCountText;
    private RecyclerView bidsRecyclerView;
    private BidsPlacedAdapter bidsPlacedAdapter;
    RelativeLayout dropLayout;
    public GoogleMap googleMap;
    TouchableMapFragment mapFragment;
    public MapStateListener mapStateListener;
    ImageView pickupIcon;
    ImageView centerIcon;
    Button requestButton;
    TextView addressTextView;
    private final String screenName = "Home Screen";
    boolean isFirstLoad = false;
    boolean isLocationSet = false;
    DecimalFormat decimalFormat = new DecimalFormat("#.##");
    DecimalFormat fareFormat = new DecimalFormat("#.#");
    private final int maxRetries = 200;
    private final float minZoom = 20.0F;
    public final int fixedCode = 30;
    private final double defaultDistance = 300.0;
    ArrayList<Polyline> polylines = new ArrayList<>();
    ArrayList<PolylineOptions> pathPolylineOptions = new ArrayList<>();
    public boolean isDriverNear = false;
    boolean destinationSelected = false;
    boolean hasMovedCamera = false;
    boolean hasPendingRideFlag = false;
    boolean hasPickupSet = false;
    boolean dropLocationSearched = false;
    boolean scheduleRideOpen = false;
    boolean promoApplied = false;
    boolean confirmedScreenOpened = false;
    LocationFetcher locationFetcher = null;
    private final float bottomPaddingPx = 100.0F;
    private final String trackingId = "YOUR_TRACKING_ID";
    public boolean isGpsWaiting = false;
    private int searchCount = 0;
    private int markerCount = 0;
    private int retryCount = 0;
    private int scheduleCount = 0;
    public boolean assigningFlag = false;
    public boolean requestRideClicked = false;
    public final int maxRideTypes = 4;
    private String lastClientId = "";
    private T20Ops t20Ops = new T20Ops();
    private PlaceSearchListFragment.PlaceSearchMode placeSearchMode = PlaceSearchListFragment.PlaceSearchMode.PICKUP;
    private ArrayList<SearchResult> searchResultsPickup = new ArrayList<>();
    private ArrayList<SearchResult> searchResultsDrop = new ArrayList<>();
    private long lastSearchTime = 0L;
    private int searchResultIndex = 0;
    public float bottomSheetOffset = 0.0F;
    private boolean dropAddressSet = false;
    private String pendingAddress = "";
    public ArrayList<NearbyPickupRegions.HoverInfo> hoverInfos = new ArrayList<>();
    private String pickupAddressText = "";
    private ArrayList<Marker> regionMarkers = new ArrayList<>();
    private ArrayList<MarkerOptions> regionMarkerOptions = new ArrayList<>();
    private float expandedPanelHeight = 268.0F;
    private float collapsedPanelHeight = 238.0F;
    private boolean panelExpanded = false;
    private float lastZoomLevel = -1.0F;
    private FuguNotificationConfig fuguConfig = new FuguNotificationConfig();
    public Gson gson = new Gson();
    public Region selectedRegion = null;
    /**
     * Hides the schedule popup text after a delay; topBar must be set up before this is posted.
     */
    private Runnable hideTopBarRunnable = new Runnable() {
        @Override
        public void run() {
            topBar.schedulePopupText.setVisibility(View.GONE);
        }
    };
    private boolean isSpecialPickup = false;
    private String pendingMessage = "";
    private boolean messageShown = false;
    private float mapBottomPadding = 0.0F;
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            handleClick();
        }
    };
    Runnable delayedRunnable = new Runnable() {
        @Override
        public void run() {
            performDelayedAction();
        }
    };
    boolean isFirstLaunch = true;
    Runnable initialRunnable = new Runnable() {
        @Override
        public void run() {
            // Camera moves to the nearest driver only if the screen is still in the initial mode
            // when this delayed task runs.
            if (PassengerScreenMode.P_INITIAL == passengerScreenMode) {
                animateToNearestDriver(getFindDriverApi().getNearestDriverLocation());
            }
        }
    };
    private int backPressCount = 0;
    /**
     * Resets the back-press counter, so presses must come within the delay before this runs to
     * count together.
     */
    private Runnable quitRunnable = new Runnable() {
        @Override
        public void run() {
            backPressCount = 0;
        }
    };
    private ApiFindADriver findDriverApi = null;
    private PartnerWithMivevexDialog partnerDialog = null;
    private PartnerWithMivevexDialog.Callback partnerCallback = null;
    private int partnerDialogViewCount = 0;
    private final float mapPaddingFactor = 2.0F;
    private ArrayList<Marker> driverMarkers = new ArrayList<>();
    long lastLocationMs = 0L;
    long lastPingMs = 0L;
    long minDelayMs = -10L;
    long driverTimeoutMs = 20000L;
    private final String deepLinkKey = "SOS";
    private DeepLinkAction deepLinkAction = new DeepLinkAction();
    private boolean isDeepLinkHandled = false;
    private ApiFetchWalletBalance walletBalanceApi = null;
    private boolean walletFetched = false;

    /**
     * Handles local broadcasts. Every branch is posted with runOnUiThread because it touches
     * views, and any exception, such as a bad JSON payload or an unparsable amount, is caught and
     * only printed, so a malformed push never crashes the screen.
     */
    private BroadcastReceiver localBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A missing "flag" extra yields -1, which selects the open_type branch
                        // below rather than any PushFlags case.
                        int flag = intent.getIntExtra("flag", -1);
                        if (flag == -1) {
                            String message = intent.getStringExtra("message");
                            // Missing "open_type" defaults to 0, so a message with neither extra
                            // is treated as type 0.
                            int notificationType = intent.getIntExtra("open_type", 0);
                            // Types 0, 2, 3 and 4 each open a different client; any other value,
                            // including 1, does nothing.
                            if (notificationType == 0) {
                                Log.logDebug("receiver", "Got message: " + message);
                                // Close the drawer first so it is not left open behind the
                                // switched app.
                                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                                    drawerLayout.closeDrawer(GravityCompat.START);
                                }
                                // Switch only when the last opened client is the rides client;
                                // with no saved value the default is the rides id, so a fresh
                                // install also switches.
                                if (Prefs.getInstance(HomeActivity.this).getString("last_opened_client_id", Config.getRidesClientId()).equals(Config.getRidesClientId())) {
                                    Bundle bundle = new Bundle();
                                    // Marks the switch as coming from this notification path for
                                    // the receiving client.
                                    bundle.putBoolean("app_cart_switch_bundle", true);
                                    MyApplication.getInstance().getAppSwitcher().switchApp(HomeActivity.this, Config.getFreshClientId(), null, getCurrentLocation(), bundle);
                                }
                            } else if (notificationType == 2) {
                                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                                    drawerLayout.closeDrawer(GravityCompat.START);
                                }
                                if (Prefs.getInstance(HomeActivity.this).getString("last_opened_client_id", Config.getRidesClientId()).equals(Config.getRidesClientId())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("app_cart_switch_bundle", true);
                                    MyApplication.getInstance().getAppSwitcher().switchApp(HomeActivity.this, Config.getMealsClientId(), null, getCurrentLocation(), bundle);
                                }
                            } else if (notificationType == 3) {
                                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                                    drawerLayout.closeDrawer(GravityCompat.START);
                                }
                                if (Prefs.getInstance(HomeActivity.this).getString("last_opened_client_id", Config.getRidesClientId()).equals(Config.getRidesClientId())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("app_cart_switch_bundle", true);
                                    MyApplication.getInstance().getAppSwitcher().switchApp(HomeActivity.this, Config.getGroceryClientId(), null, getCurrentLocation(), bundle);
                                }
                            } else if (notificationType == 4) {
                                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                                    drawerLayout.closeDrawer(GravityCompat.START);
                                }
                                if (Prefs.getInstance(HomeActivity.this).getString("last_opened_client_id", Config.getRidesClientId()).equals(Config.getRidesClientId())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("app_cart_switch_bundle", true);
                                    MyApplication.getInstance().getAppSwitcher().switchApp(HomeActivity.this, Config.getMenusClientId(), null, getCurrentLocation(), bundle);
                                }
                            }
                        } else if (PushFlags.INITIATE_PAYTM_RECHARGE.getOrdinal() == flag) {
                            String message = intent.getStringExtra("message");
                            // Parse and store the recharge info before handlePaytmRecharge reads
                            // it; a non-JSON message throws and is swallowed by the catch.
                            Data.userData.setPaytmRechargeInfo(JSONParser.parsePaytmRechargeInfo(new JSONObject(message)));
                            handlePaytmRecharge();
                        } else if (PushFlags.CHAT_MESSAGE.getOrdinal() == flag) {
                            chatCountText.setVisibility(View.VISIBLE);
                            // Falls back to 1 when no count is stored, since this branch means at
                            // least one chat message arrived.
                            chatCountText.setText(String.valueOf(Prefs.getInstance(HomeActivity.this).getInt("chat_count", 1)));
                        } else if (122112 == flag) {
                            DeepLinkAction.openDeepLink(HomeActivity.this, getCurrentLocation());
                        } else if (PushFlags.BID_RECEIVED.getOrdinal() == flag) {
                            // Bids are applied only while assigning; a bid push in any other mode
                            // is dropped.
                            if (PassengerScreenMode.P_ASSIGNING == passengerScreenMode) {
                                String message = intent.getStringExtra("message");
                                JSONObject jsonObject = new JSONObject(message);
                                Data.rideData.setBids(JSONParser.parseBids(HomeActivity.this, "bids", jsonObject));
                                // Restart the countdown display after replacing the bid list.
                                updateBidTimer();
                            }
                        } else if (PushFlags.MPESA_PAYMENT_SUCCESS.getOrdinal() == flag) {
                            // A missing or non-numeric "to_pay" throws here and the success
                            // message is never shown.
                            showRideEndError(intent.getStringExtra("message"), Double.parseDouble(intent.getStringExtra("to_pay")));
                        } else if (PushFlags.MPESA_PAYMENT_FAILURE.getOrdinal() == flag) {
                            // Failure passes null as the amount, unlike the success path.
                            showRideEndError(intent.getStringExtra("message"), null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };
    /**
     * -1 means no countdown has been started yet.
     */
    private int bidCountdownLeft = -1;
    private int bidCountdownTotal = -1;
    /**
     * Ticks once per second: decrements, shows the remaining seconds and drives the progress ring
     * as left/total, e.g. 15 of 60 gives 0.25. bidCountdownTotal must be nonzero before this runs,
     * or the float division gives infinity or NaN.
     */
    private Runnable bidCountdownRunnable = new Runnable() {
        @Override
        public void run() {
            bidCountdownLeft--;
            bidTimerText.setText(String.valueOf(bidCountdownLeft));
            bidTimerProgress.setInstantProgress((float) bidCountdownLeft / bidCountdownTotal);
            // Clear any previous bounce so the animations do not stack.
            bidsRecyclerView.clearAnimation();
            if (bidCountdownLeft > 0) {
                // In the last 20 seconds, bounce the bids list every 4 seconds
                if (bidsPlacedAdapter.getItemCount() > 0 && bidCountdownLeft <= 20
                        && bidCountdownLeft % 4 == 0) {
                    Animation animation = AnimationUtils.loadAnimation(HomeActivity.this,
                            production.robbet.customer.R.anim.scale_bounce_slow);
                    bidsRecyclerView.startAnimation(animation);
                }
                // Reposts itself while time remains; at zero it stops rescheduling.
                getMainHandler().postDelayed(this, 1000L);
            } else {
                // Removes any duplicate post of this runnable so the countdown halts cleanly at
                // zero.
                getMainHandler().removeCallbacks(this);
            }
        }
    };
    private HomeUtil homeUtil = new HomeUtil();
    private HomeUtil.SavedAddressState savedAddressState = HomeUtil.SavedAddressState.BLANK;
    /**
     * Keeps the ride's payment option in Data.rideData and mirrors every change to the
     * bottom-panel options fragment and, when open, the schedule-ride fragment.
     */
    private CallbackPaymentOptionSelector paymentOptionSelector = new CallbackPaymentOptionSelector() {
        @Override
        public void onPaymentOptionSelected(PaymentOption paymentOption) {
            Data.rideData.setPaymentOption(paymentOption.getOrdinal());
            // The change handler runs before the views refresh so the views show the updated
            // state.
            getSlidingBottomPanel().getOptionsFragment().onPaymentOptionChanged();
            getSlidingBottomPanel().getOptionsFragment().updatePaymentOptionViews();
            // The schedule fragment may not exist, so it is updated only when present.
            if (getScheduleRideFragment() != null) {
                getScheduleRideFragment().onPaymentOptionChanged();
                getScheduleRideFragment().updatePaymentOptionViews();
            }
        }

        @Override
        public void onPaymentOptionUpdated(PaymentOption paymentOption) {
            getSlidingBottomPanel().getOptionsFragment().updatePaymentOptionViews();
            if (getScheduleRideFragment() != null) {
                getScheduleRideFragment().updatePaymentOptionViews();
            }
            // The payment dialog is refreshed only on the ride-end screen.
            if (passengerScreenMode == PassengerScreenMode.P_RIDE_END) {
                getPaymentOptionDialog().refreshPaymentOptions();
            }
        }

        @Override
        public void showPaymentAmount() {
            showAmountMessage(Data.rideData.getPaymentAmount(), getSlidingBottomPanel().getOptionsFragment().getSelectedPayment());
        }

        @Override
        public int getSelectedPaymentOption() {
            return Data.rideData.getPaymentOption();
        }

        @Override
        public void setSelectedPaymentOption(int type) {
            Data.rideData.setPaymentOption(type);
        }

        @Override
        public boolean isPaymentOptionEnabled() {
            // Guards against rideData not yet being set, returning false instead of throwing.
            return Data.rideData != null && Data.rideData.isPaymentOptionEnabled();
        }

        @Override
        public String getPaymentText() {
            return "";
        }
    };
    private Integer pendingInteger = null;
    private int pendingIndex = 0;
}
