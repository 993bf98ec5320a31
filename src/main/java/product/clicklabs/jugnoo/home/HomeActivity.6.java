package product.clicklabs.jugnoo.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.facebook.CallbackManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.mimevo.analytics.GAUtils;
import com.mimevo.home.CallbackPaymentOptionSelector;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import io.branch.referral.Branch;

import product.clicklabs.jugnoo.AccessTokenGenerator;
import product.clicklabs.jugnoo.AccountActivity;
import product.clicklabs.jugnoo.ChatActivity;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.DeleteCacheIntentService;
import product.clicklabs.jugnoo.GCMIntentService;
import product.clicklabs.jugnoo.LocationFetcher;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.RazorpayBaseActivity;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.adapters.BidsPlacedAdapter;
import product.clicklabs.jugnoo.adapters.RideTypesAdapter;
import product.clicklabs.jugnoo.adapters.SearchListAdapter;
import product.clicklabs.jugnoo.datastructure.AppLinkIndex;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.datastructure.UserMode;
import product.clicklabs.jugnoo.home.dialogs.DriverTipInteractor;
import product.clicklabs.jugnoo.home.dialogs.SaveLocationDialog;
import product.clicklabs.jugnoo.home.fragments.ScheduleRideFragment;
import product.clicklabs.jugnoo.home.models.RideEndFragmentMode;
import product.clicklabs.jugnoo.permission.PermissionCommon;
import product.clicklabs.jugnoo.promotion.ShareActivity;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.FacebookLoginHelper;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.ProgressWheel;
import product.clicklabs.jugnoo.utils.Utils;

public class HomeActivity extends RazorpayBaseActivity
        implements View.OnClickListener, OnMapReadyCallback, BidsPlacedAdapter.Callback,
        RideTypesAdapter.OnSelectedCallback, SearchListAdapter.SearchListActionsHandler, AppInterruptHandler
        , SaveLocationDialog.SaveLocationListener, ScheduleRideFragment.InteractionListener {

    public static boolean pendingPanelRefresh;
    public static Location lastKnownLocation;
    public static UserMode userMode;
    public static PassengerScreenMode passengerScreenMode;
    public static AppInterruptHandler interruptHandler;

    TextView etaLabel;
    TextView etaText;
    TextView distanceText;
    RelativeLayout dropLayout;
    ImageView clearDestinationIcon;
    public RelativeLayout assigningDropLocationParent;
    ProgressWheel progressWheel;
    ImageView centerIcon;
    boolean isPickupSet;
    public DrawerLayout drawerLayout;
    ImageView cancelIcon;
    TextView cityText;
    LinearLayout bidsLayout;
    TextView addressTextView;
    TextView wallet;
    LinearLayout cancelRideLayout;
    LinearLayout paymentLayout;
    LinearLayout paymentOptionsLayout;
    TextView cash;
    RelativeLayout confirmLayout;
    TextView paytm;
    ProgressWheel confirmWheel;
    Button addMoneyToWalletButton;
    MenuBar menuBar;
    public boolean bookingFromMapFlag;
    public boolean backToInitialFlag;

    // facebook login
    CallbackManager callbackManager;

    public SlidingBottomPanelV4 slidingPanel;
    EditText searchEditText;
    Marker pickupMarker;
    Marker driverMarker;
    Marker inRideMarker;
    TopBar topBar;
    public RelativeLayout bookingLayout;
    public boolean isDrawerOpen;
    public boolean isRentalService;
    FABViewTest fabView;
    private DriverTipInteractor driverTipInteractor;
    private PokestopHelper pokestopHelper;
    private RelativeLayout iconLayout;
    private Button actionButtonB;
    RelativeLayout bottomPanelLayout;
    private ImageView favoriteHomeIcon;
    private ImageView clearPickupIcon;
    private TextView chatCountText;
    RelativeLayout searchBarLayout;

    // google map
    public GoogleMap googleMap;

    ImageView pickupIcon;
    ImageView ivPickupMarker;
    RelativeLayout callbackListener;
    TextView pickupText;
    TextView destinationText3;
    ImageView centerMarkerIcon;
    ProgressWheel loadingWheel;
    Button backButton;
    Button requestedRidesButton;
    RelativeLayout addressLayout3;
    TextView driverNameText;
    boolean centeredOnCurrentLocation;
    boolean isGetFaredPending;
    boolean isRequestRidePending;
    boolean deepLinkPending;
    LocationFetcher locationFetcher;
    public boolean isGpsWaiting;
    public boolean isFareLoaded;
    public boolean assigningFlag;
    private Runnable hideTopBarRunnable;
    boolean isActionDelayed;
    Runnable initialRunnable;
    private int backPressCount;
    private Runnable quitRunnable;
    private DeepLinkAction deepLinkAction;
    private BroadcastReceiver localBroadcastReceiver;
    private CallbackPaymentOptionSelector paymentOptionSelector;
    private int pendingIndex;


    @Override
    protected void onResume() {
        super.onResume();
        try {
            dismissDialogFragment();
            if (Data.autoData != null && Data.autoData.getServiceTypeSelected() != null) {
                isRentalService = Data.autoData.getServiceTypeSelected().getSupportsRental() == 1;
            } else if(Data.autoData != null && Data.autoData.getServiceTypes() != null && Data.autoData.getServiceTypes().size()>0 && Data.autoData.getServiceTypes().get(0) != null){
                isRentalService = Data.autoData.getServiceTypes().get(0).getSupportsRental() == 1;
            }

            updateTopBarVisibility();


            enableMyLocation();


            Data.onActivityResumed(this);

            processHomeSwitcherClientId(this, getCurrentLocation());
            Utils.hideSoftKeyboard((Activity) this, searchEditText);

            if (!redirectIfDataMissing(this)) {

                refreshMainScreen();

                try {
                    if (isGpsWaiting) {

                        saveDriverBearing();
                        // Re-centre on the current location only when every guard holds: nothing
                        // was launched from here (isFareLoaded false), the screen is P_INITIAL, no
                        // booking from the map is in progress, the map and a fix exist, no initial
                        // request is shown, fine location is granted and the pickup free-roam pref
                        // is 1. That pref defaults to 1 when unset.
                        if (!isFareLoaded && PassengerScreenMode.P_INITIAL == passengerScreenMode && !bookingFromMapFlag && googleMap != null && lastKnownLocation != null && !isInitialRequestVisible()
                                && PermissionCommon.isPermissionGranted("android.permission.ACCESS_FINE_LOCATION", this) &&
                                (Prefs.getInstance(this).getInt("customer_pickup_free_roam_allowed", 1) == 1)) {
                            try {
                                LatLng center = new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
                                Data.setLastKnownLatLng(center);
                                Data.autoData.setPickupLatLng(center);
                                updateAddressText(center, pickupText, null);
                            } catch (Exception e) {
                            }
                            // The fields above are set first because performing the back button's
                            // click relies on the pickup already being stored.
                            backButton.performClick();
                            centeredOnCurrentLocation = true;
                        }

                        // Fetch engagement state only when no local screen state must be kept;
                        // otherwise the current mode's bottom views are redrawn as they are, so a
                        // pending pickup, a ride-end or search screen, or a visible pool, rental
                        // or initial-request panel is not replaced.
                        if (!pendingPanelRefresh && !isPickupSet && PassengerScreenMode.P_RIDE_END != passengerScreenMode && PassengerScreenMode.P_SEARCH != passengerScreenMode
                                && !isPoolFareShown() && !isRentalRideVisible() && !isInitialRequestVisible()) {

                            fetchEngagementState(false);
                        } else {

                            updateBottomViewsForMode(passengerScreenMode);

                        }


                        // initialRunnable runs 200 ms later, after the views for the current mode
                        // have been set up above.
                        getHandler().postDelayed(initialRunnable, 200);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    // isActionDelayed is passed once and then cleared, so any delayed action runs
                    // on one resume only.
                    fetchWalletBalance(this, isActionDelayed);
                    isActionDelayed = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    if (Data.autoData.isFeedbackGiven()) {
                        drawerLayout.f(GravityCompat.START);
                        // The 300 ms delay lets the drawer call above take effect before the popup
                        // appears.
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DialogPopup.alertPopup(HomeActivity.this, getString(production.robbet.customer.R.string.thank_you_for_valuable_feedback));
                            }
                        }, 300);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The feedback flag is cleared after its check, so the thank-you popup shows once
                // per feedback.
                Data.autoData.setFeedbackGiven(false);


                // for deep-link
                handleDeepLink();


                String errorMsg = Prefs.getInstance(this).getString("upload_contacts_error", "");
                // The stored error is cleared before the dialog is shown, so it appears once even
                // if showing the dialog throws.
                if (!"".equalsIgnoreCase(errorMsg)) {
                    Prefs.getInstance(this).putString("upload_contacts_error", "");
                    DialogPopup.showMessageDialog(this, "", errorMsg);
                }


                // for header text
                updateTopBarTitle();

                // PokeStop updates on screen resume
                try {
                    pokestopHelper.checkPokestopData(googleMap.getCameraPosition().target, Data.userData.getPokestopStatus());
                } catch (Exception e) {
                }


                if (passengerScreenMode == PassengerScreenMode.P_INITIAL) {

                    // Triggers the centre-marker action only when a drop exists that matches no
                    // saved place within 100 and this service requires a destination.
                    if (Data.autoData != null && Data.autoData.getDropLatLng() != null && HomeUtil.findSavedPlace(this, Data.autoData.getDropLatLng(), 100, false) == null && Data.autoData.getDestinationMandatory() > 0) {
                        centerMarkerIcon.performClick();
                    }


                    // When returning from an activity launched here, show the saved-place name for
                    // the pickup if one lies within 100; otherwise show the address text.
                    if (isFareLoaded) {
                        SearchResult destinationGoneTo = HomeUtil.findSavedPlace(HomeActivity.this, Data.autoData.getPickupLatLng(), 100, false);
                        if (destinationGoneTo != null) {
                            pickupText.setText(destinationGoneTo.getName());
                        } else {
                            pickupText.setText(Data.autoData.getPickupAddress(Data.autoData.getPickupLatLng()));
                        }

                    }


                }


            }


            // These flags are reset after the resume work has used them, so each value set before
            // leaving the screen affects only one onResume; onResume then sets isGpsWaiting back
            // to true.
            isGpsWaiting = true;
            isFareLoaded = false;
            pendingPanelRefresh = false;
            isPickupSet = false;

            startLocationUpdates();

            // Open location settings dialog if gps is turned off for pre-kitkat devices
            if (Build.VERSION.SDK_INT < 19) {
                DialogPopup.showLocationSettingsDialog((Context) this);
            }

            Utils.hideSoftKeyboard((Activity) this, searchEditText);
            // The profile flag is static and shared, so it is cleared here once the menu has the
            // new user data.
            if (AccountActivity.profileUpdated) {
                menuBar.setUserData();
                AccountActivity.profileUpdated = false;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Closes any dialog fragment left under the tag "dialog" before the screen is refreshed.
     */
    private void dismissDialogFragment() {
        DialogFragment prev = (DialogFragment) getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            prev.dismiss();
        }
    }

    /**
     * Delivery users with a stored client id from a deep link are routed to the delivery page by
     * setting the deep link index before the link is opened.
     */
    private void handleDeepLink() {
        if (Data.userData != null && Data.userData.isDeliveryEnabled()
                && !Prefs.getInstance(this).getString("sp_client_id_via_deep_link", "").equalsIgnoreCase("")) {
            Data.deepLinkIndex = AppLinkIndex.DELIVERY_CUSTOMER_PAGE.getOrdinal();
        }


        deepLinkAction.openDeepLink(this, getCurrentLocation());

        // finally clearing the deep link pickup
        moveToPendingLocation();
    }

    /**
     * The stored client id is always cleared after reading, even when it was empty, so each switch
     * request runs at most once.
     */
    public static void processHomeSwitcherClientId(Activity activity, LatLng currentLatLng) {
        String clientId = Prefs.getInstance(activity).getString("home_switcher_client_id", "");
        if (!TextUtils.isEmpty(clientId)) {
            MyApplication.getInstance().getAppSwitcher().switchClient(
                    activity,
                    clientId,
                    null,
                    currentLatLng,
                    null);
        }

        Prefs.getInstance(activity).putString("home_switcher_client_id", "");
    }

    /**
     * Saves the marker rotation for the current ride stage. In P_REQUEST_FINAL and
     * P_DRIVER_ARRIVED it uses the driver marker, in P_IN_RIDE the in-ride marker; other modes
     * save nothing.
     */
    private void saveDriverBearing() {
        try {
            if(passengerScreenMode == PassengerScreenMode.P_REQUEST_FINAL || passengerScreenMode == PassengerScreenMode.P_DRIVER_ARRIVED){
                if(driverMarker != null){
                    Prefs.getInstance(this).putFloat("driver_bearing", driverMarker.getRotation());
                }
            } else if(passengerScreenMode == PassengerScreenMode.P_IN_RIDE){
                if(inRideMarker != null){
                    Prefs.getInstance(this).putFloat("driver_bearing", inRideMarker.getRotation());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == product.clicklabs.jugnoo.R.id.bChatDriver) {
            openChat();
        }
    }

    /**
     * The unread chat count is reset and its badge hidden before the chat screen opens.
     */
    public void openChat() {
        Prefs.getInstance(this).putInt("chat_count", 0);
        chatCountText.setVisibility(View.GONE);
        startActivity(new Intent(this, ChatActivity.class));
        overridePendingTransition(production.robbet.customer.R.anim.right_in, production.robbet.customer.R.anim.right_out);
        GAUtils.event("Rides ", "Driver Enroute ", "Chat Button Clicked ");
    }


    public CallbackPaymentOptionSelector getPaymentOptionSelector() {
        return paymentOptionSelector;
    }

    /**
     * A deep-link pickup (flag 1) moves the camera only in P_INITIAL, after 500 ms so the map can
     * settle; deepLinkPending stays true until then. The flag is set to -1 afterwards in every
     * case, so the move is never repeated.
     */
    private void moveToPendingLocation() {
        try {
            if (PassengerScreenMode.P_INITIAL == passengerScreenMode) {
                if (Data.deepLinkPickup == 1) {
                    deepLinkPending = true;
                    getHandler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (googleMap != null) {
                                animateToNearestDriver(new LatLng(Data.deepLinkPickupLatitude, Data.deepLinkPickupLongitude));
                            }
                            deepLinkPending = false;

                        }
                    }, 500);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Data.deepLinkPickup = -1;
    }




    @Override
    protected void onRestart() {
        super.onRestart();

    }

    /**
     * The mode change is posted 300 ms later, which gives the keyboard time to hide first.
     */
    public void resetToInitialMode() {
        try {
            Utils.hideSoftKeyboard((Activity) this, pickupText);
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    passengerScreenMode = PassengerScreenMode.P_INITIAL;
                    applyPassengerScreenMode(passengerScreenMode);
                }
            }, 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any launch from this screen sets isFareLoaded, so the next onResume skips re-centring the
     * pickup on the current location and keeps what the user had set.
     */
    @Override
    public void startActivity(Intent intent) {
        isFareLoaded = true;
        super.startActivity(intent);
    }

    /**
     * Same as startActivity: launching for a result also sets isFareLoaded so the return does not
     * re-centre the pickup.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        isFareLoaded = true;
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Request code meanings used here: 359 runs the tip dialog's done action; 200, 300 and 400
     * return from a place picker; 4 returns from search; any other code goes to the Facebook
     * callback manager. Nothing runs unless the result is RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == RESULT_OK) {
                if (requestCode == 359) {
                    try {
                        if (driverTipInteractor != null && driverTipInteractor.doneButton != null) {
                            driverTipInteractor.doneButton.performClick();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == 200 || requestCode == 300 ||
                        requestCode == 400) {
                    // pendingIndex 0 redraws the pickup and drop markers. The pickup marker is
                    // drawn in its arrived style only in P_DRIVER_ARRIVED or P_IN_RIDE.
                    if (pendingIndex == 0) {
                        if (pickupMarker != null) {
                            pickupMarker.remove();
                        }
                        pickupMarker = googleMap.addMarker(createPickupMarkerOptions(Data.autoData.getPickupLatLng(),
                                passengerScreenMode == PassengerScreenMode.P_DRIVER_ARRIVED || passengerScreenMode == PassengerScreenMode.P_IN_RIDE ? true : false));
                        addDropMarker();
                    } else {
                        String m = data.getStringExtra("PLACE");
                        SearchResult sr = new Gson().fromJson(m, SearchResult.class);

                        if (sr != null) {
                            isPickupSet = true;
                            if (passengerScreenMode == PassengerScreenMode.P_INITIAL) {
                                // In P_INITIAL, pendingIndex 1 marks the pickup as a favourite and
                                // 2 marks the destination. The tag "liked" records that state on
                                // the icon.
                                if (pendingIndex == 1) {
                                    pickupText.setText(sr.getName());
                                    favoriteHomeIcon.setImageResource(production.robbet.customer.R.drawable.ic_heart_filled);
                                    favoriteHomeIcon.setTag("liked");

                                } else if (pendingIndex == 2) {
                                    destinationText3.setText(sr.getName());
                                    clearPickupIcon.setImageResource(production.robbet.customer.R.drawable.ic_heart_filled);
                                    clearPickupIcon.setTag("liked");
                                }
                            }

                        }

                    }

                } else if (requestCode == 4) {
                    try {
                        // A scheduled ride leaves this screen directly through the base back
                        // handling, skipping the handling below.
                        if (data.getBooleanExtra("schedule_ride", false)) {
                            super.onBackPressed();
                            return;
                        }
                        if (data.hasExtra("search_result")) {
                            String savedlocationString = data.getStringExtra("search_result");
                            SearchResult sr = new Gson().fromJson(savedlocationString, SearchResult.class);
                            sr.setTime(System.currentTimeMillis());
                            // A result with latitude or longitude equal to 0 counts as an invalid
                            // address and is rejected with a toast.
                            if (Utils.compareDouble(sr.getLatitude(), 0) != 0 && Utils.compareDouble(sr.getLongitude(), 0) != 0) {
                                applyDestination(sr);

                            } else {
                                Utils.showToast(this, getString(production.robbet.customer.R.string.wrong_address_selected));
                            }
                        }
                        slidingPanel.getExtraImage().performClick();
                        // The ride action runs unless the caller set "avoid_ride_action".
                        if (data.getExtras() == null || !data.getExtras().containsKey("avoid_ride_action")) {
                            pickupIcon.performClick();
                        }
                        isGpsWaiting = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("onActivityResult else part", "onActivityResult else part");
                    callbackManager.onActivityResult(requestCode, resultCode, data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // pendingIndex is reset after every result, whether it succeeded or not, so a stale index
        // never applies to the next one.
        pendingIndex = 0;
    }




    /**
     * Restarts to splash when the stored token and the in-memory user disagree: a token with no
     * user, a token that differs from the user's (ignoring case), or a user with no token.
     */
    public static void validateSessionOrRestart(Activity activity) {
        Pair<String, String> stringStringPair = AccessTokenGenerator.getAccessTokenPair(activity);
        if (!"".equalsIgnoreCase(stringStringPair.first)) {
            if (Data.userData == null) {
                restartToSplash(activity);
            } else if (!stringStringPair.first.equalsIgnoreCase(Data.userData.accessToken)) {
                restartToSplash(activity);
            }
        } else {
            if (Data.userData != null) {
                restartToSplash(activity);
            }
        }
    }

    /**
     * Facebook is logged out before the splash screen starts.
     */
    public static void restartToSplash(Activity activity) {
        try {
            FacebookLoginHelper.logoutFacebook();
            activity.startActivity(new Intent(activity, SplashNewActivity.class));
            activity.finish();
            activity.overridePendingTransition(production.robbet.customer.R.anim.fade_in, production.robbet.customer.R.anim.fade_out);
            Branch branch = Branch.a(activity);
            branch.e();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marker rotation is saved before pausing so that it can be restored on return.
     */
    @Override
    protected void onPause() {
        try {
            if (userMode == UserMode.PASSENGER) {
                refreshMapOverlays();
                saveDriverBearing();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Drawer and FAB menu handling come first; if either returns early, the screen-mode back
     * handling is skipped. Their exceptions are ignored, and the mode handling then runs.
     */
    @Override
    public void onBackPressed() {
        try {
            if (drawerLayout.g(GravityCompat.START)) {
                drawerLayout.f(GravityCompat.START);
                return;
            } else if (fabView.menu.b()) {
                fabView.menu.a(true, false);
                return;
            }


        } catch (Exception ignored) {
        }
        handleBackNavigation();

    }

    /**
     * Back handling follows a fixed priority: search, assigning top bar, in-ride top bar, ride-end
     * fragment, ride-end icons, expanded panel, booking from map, the back-to-initial flag, the
     * drawer, and finally double back to quit.
     */
    public void handleBackNavigation() {
        try {
            if (PassengerScreenMode.P_SEARCH == passengerScreenMode) {
                // Handle back from search mode
                resetToInitialMode();
            } else if (assigningFlag && PassengerScreenMode.P_ASSIGNING == passengerScreenMode) {
                hideTopBar(false);
            } else if (assigningFlag && (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode ||
                    PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode ||
                    PassengerScreenMode.P_IN_RIDE == passengerScreenMode)) {
                hideTopBar(true);
            } else if (PassengerScreenMode.P_RIDE_END == passengerScreenMode && bidsLayout.getVisibility() == View.VISIBLE) {
                toggleRideEndFragment(View.GONE, RideEndFragmentMode.INVOICE);
            } else if (PassengerScreenMode.P_RIDE_END == passengerScreenMode && iconLayout.getVisibility() == View.VISIBLE) {
                actionButtonB.performClick();
            } else if (slidingPanel.getPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                slidingPanel.getPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            } else if (bookingFromMapFlag) {
                bookingFromMapFlag = false;
                if (Data.autoData.getDropLatLng() != null) {
                    centerMarkerIcon.setVisibility(View.VISIBLE);
                    updateLikeButton();
                }
                passengerScreenMode = PassengerScreenMode.P_INITIAL;
                applyPassengerScreenMode(passengerScreenMode);
                if (Data.autoData != null) {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLng(Data.autoData.getPickupLatLng()), 400, null);
                }
            } else if (backToInitialFlag) {
                backToInitialFlag = false;
                passengerScreenMode = PassengerScreenMode.P_INITIAL;
                applyPassengerScreenMode(passengerScreenMode);
                backButton.performClick();
            } else if (isDrawerOpen) {
                bookingLayout.setVisibility(View.GONE);
                topBar.backButton.setVisibility(View.GONE);
                topBar.menuButton.setVisibility(View.VISIBLE);
                updateTopBarVisibility();
                topBar.titleText.setText(getResources().getString(production.robbet.customer.R.string.rides));
                super.onBackPressed();
            } else {
                // The pending client index is cleared before the app may quit.
                MyApplication.getInstance().getAppState().setPendingClientIndex((Integer) null);
                handleDoubleBackToQuit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ActivityCompat.a(this);
        }
    }

    /**
     * The counter counts presses within 2 s: quitRunnable is reposted on each press. A second
     * press inside that window exits; a single press only shows the toast.
     */
    private void handleDoubleBackToQuit() {
        ++backPressCount;
        getHandler().removeCallbacks(quitRunnable);
        getHandler().postDelayed(quitRunnable, 2000L);
        if (backPressCount == 2) {
            ActivityCompat.a(this);
            Utils.exitApplication();
        } else {
            Utils.showToast(this, getString(production.robbet.customer.R.string.press_back_again_to_quit));
        }
    }


    /**
     * The static interruptHandler is cleared so that it no longer holds this activity after it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        try {
            getHandler().removeCallbacks(hideTopBarRunnable);
            startService(new Intent(this, DeleteCacheIntentService.class));
            GCMIntentService.clearNotifications(this);
            ASSL.unbindDrawables(drawerLayout);
            stopDriversUpdater();

            interruptHandler = null;

            FacebookLoginHelper.logoutFacebook();


            LocalBroadcastManager.getInstance(this).
                    unregisterReceiver(localBroadcastReceiver);

            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // super.onDestroy runs in its own try, so it still runs if the cleanup above throws.
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The icon layout is hidden once the share screen has been launched.
     */
    private void openShareActivity(boolean hitActivity) {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("share_activity_from_deep_link", hitActivity);
        startActivity(intent);
        overridePendingTransition(production.robbet.customer.R.anim.right_in, production.robbet.customer.R.anim.right_out);
        iconLayout.setVisibility(View.GONE);
    }

}
