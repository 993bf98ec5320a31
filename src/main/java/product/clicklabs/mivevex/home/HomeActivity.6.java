package product.clicklabs.mivevex.home;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.mimevo.analytics.GAUtils;
import com.mimevo.datastructure.GoogleGeocodeResponse;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;
import product.clicklabs.mivevex.Data;
import product.clicklabs.mivevex.JSONParser;
import product.clicklabs.mivevex.MyApplication;
import product.clicklabs.mivevex.RazorpayBaseActivity;
import product.clicklabs.mivevex.SplashNewActivity;
import product.clicklabs.mivevex.adapters.BidsPlacedAdapter;
import product.clicklabs.mivevex.adapters.RideTypesAdapter;
import product.clicklabs.mivevex.adapters.SearchListAdapter;
import product.clicklabs.mivevex.apis.GoogleAPICoroutine;
import product.clicklabs.mivevex.datastructure.ApiResponseFlags;
import product.clicklabs.mivevex.datastructure.DriverInfo;
import product.clicklabs.mivevex.datastructure.PassengerScreenMode;
import product.clicklabs.mivevex.datastructure.SearchResult;
import product.clicklabs.mivevex.home.dialogs.SaveLocationDialog;
import product.clicklabs.mivevex.home.fragments.ScheduleRideFragment;
import product.clicklabs.mivevex.home.models.Region;
import product.clicklabs.mivevex.retrofit.RestClient;
import product.clicklabs.mivevex.retrofit.model.SettleUserDebt;
import product.clicklabs.mivevex.support.models.ShowPanelResponse;
import product.clicklabs.mivevex.utils.ASSL;
import product.clicklabs.mivevex.utils.DialogPopup;
import product.clicklabs.mivevex.utils.Fonts;
import product.clicklabs.mivevex.utils.Log;
import product.clicklabs.mivevex.utils.MapLatLngBoundsCreator;
import product.clicklabs.mivevex.utils.MapStateListener;
import product.clicklabs.mivevex.utils.MapUtils;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.mivevex.utils.ProgressWheel;
import product.clicklabs.mivevex.utils.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

// This file holds part of the HomeActivity class: map camera animation, like icon and address text
// updates, resets of ride state, cancelling a ride request, the no-driver dialog and the ride summary request.
// Members this part uses that are declared in other parts of the class:
// public void refreshNearbyDrivers(HashMap<String, String> map)
// public void stopPolling()
// public void clearRideData()
// public void resetRideState()
// public void refreshMainScreen()
// public static void logoutExpiredSession(Activity activity)
// public void fetchEngagementState(boolean flag)
// private int getPickupZoomPadding()
// private boolean isInitialRequestVisible()
// private boolean isPoolFareShown()
public class HomeActivity extends RazorpayBaseActivity implements View.OnClickListener, OnMapReadyCallback,
        BidsPlacedAdapter.Callback, RideTypesAdapter.OnSelectedCallback, SearchListAdapter.SearchListActionsHandler,
        AppInterruptHandler, SaveLocationDialog.SaveLocationListener, ScheduleRideFragment.InteractionListener {

    public DrawerLayout drawerLayout;
    TopBar topBar;
    Dialog activeDialog;

    public static PassengerScreenMode passengerScreenMode;

    public GoogleMap googleMap;
    public MapStateListener mapStateListener;


    ImageView pickupIcon, centerIcon;
    RelativeLayout pickupLayout, destinationLayout, dropLayout;

    TextView pickupText;
    TextView destinationText;
    FABViewTest fabView;

    boolean hasPickupSet;

    private ImageView clearPickupIcon, favoriteHomeIcon;


    MenuBar menuBar;



    public SlidingBottomPanelV4 slidingPanel;
    ProgressWheel loadingWheel;
    Dialog cancelDialog;
    Button actionButton;
    LinearLayout bottomBarLayout;



    Button cancelButton;
    RelativeLayout campaignPanel;
    TextView driverNameText;
    boolean hasPendingRideFlag;

    RecyclerView rideTypesRecycler;

    Marker pickupMarker;

    static long lastLocationTime;
    static long lastRetryTime;

    boolean deepLinkPending;
    private String pendingAddress;

    ImageView ivPickupMarker;


    TextView distanceText, etaText, bidStatusText, bidTimerText, cabNumberText;
    ProgressWheel progressWheel;
    Button requestButton;
    RelativeLayout containerLayout, addressLayout;


    /**
     * Fits the camera to the ride's points (current position, drop when in ride, extra points, and
     * pickup while waiting for the driver). This applies only in P_REQUEST_FINAL, P_DRIVER_ARRIVED
     * and P_IN_RIDE, and only when both pickup values are known. A padding of 0 means the default
     * pickup padding is used.
     */
    private void animateRideBounds(LatLng pickup, List<LatLng> latLngs, int padding) {
        try {
            if ((PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
                    || PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
                    || PassengerScreenMode.P_IN_RIDE == passengerScreenMode)
                        && Data.rideData.getPickupLatLng() != null && pickup != null) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                double distanceToPic = MapUtils.distance(Data.rideData.getPickupLatLng(), pickup);
                // If the given position is more than 15000 from the stored pickup, the camera is
                // not moved at all.
                if (distanceToPic <= 15000) {
                    builder.include(pickup);

                    if (Data.rideData.getDropLatLng() != null
                            && PassengerScreenMode.P_IN_RIDE == passengerScreenMode) {
                        builder.include(Data.rideData.getDropLatLng());
                    }

                    if (latLngs != null) {
                        for (LatLng latLng : latLngs) {
                            builder.include(latLng);
                        }
                    }

                    if (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
                            || PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode) {
                        builder.include(Data.rideData.getPickupLatLng()); // pickup
                    }

                    final LatLngBounds bounds = MapLatLngBoundsCreator.expandBounds(builder, 100);

                    // The bounds padding scales with the smaller screen axis, for example a scale
                    // of 0.8 gives 80 pixels.
                    final float side = Math.min(ASSL.xScale(), ASSL.yScale());

                    if (padding == 0) {
                        padding = getPickupZoomPadding();
                    }

                    final int finalPadding = padding;

                    // The mode is checked again inside the delayed task because it may change
                    // during the 200 ms delay. The third argument of animateCamera is
                    // finalPadding, passed in the position where the animation duration goes.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if ((PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
                                        || PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
                                        || PassengerScreenMode.P_IN_RIDE == passengerScreenMode)
                                        && bounds != null) {
                                    googleMap.animateCamera(CameraUpdateFactory
                                            .newLatLngBounds(bounds, (int) (side * 100)), finalPadding, null);

                                    requestButton.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 200);


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void animateToNearestDriver(LatLng current) {
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            // A null selected region throws inside the loop, and the outer catch then skips the
            // camera move entirely.
            Region pickupRegion = slidingPanel.getRideOptionsFragment().getSelectedRegion();

            LatLng nearestLatLng = null;
            DriverInfo nearestDriverInfo = null;
            // Only the first driver whose queue position equals the selected region's operator id
            // and who offers that region is used. The loop does not compare distances, so list
            // order decides which driver counts as nearest.
            for (DriverInfo driverInfo : Data.rideData.getDriverInfos()) {
                if (driverInfo.getQueuePosition() == pickupRegion.getOperatorId()
                        && driverInfo.getOptionIds().contains(pickupRegion.getRegionId())) {
                    nearestDriverInfo = driverInfo;
                    break;
                }
            }
            if ((PassengerScreenMode.P_INITIAL == passengerScreenMode
                    || PassengerScreenMode.P_ASSIGNING == passengerScreenMode)) {
                if (nearestDriverInfo != null) {
                    nearestLatLng = nearestDriverInfo.location;
                }
            }

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Camera moves only while no map focus tag is set, so a focus chosen
                        // elsewhere is not overridden.
                        if ("".equalsIgnoreCase(Data.rideData.getMapFocusTag())) {
                            if(!isInitialRequestVisible() && !isPoolFareShown()){
                                googleMap.animateCamera(CameraUpdateFactory
                                        .newLatLngZoom(new LatLng(current.latitude, current.longitude), 16), getPickupZoomPadding(), null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // The default runnable set above is kept when there is no matching driver, when the
            // mode is neither P_INITIAL nor P_ASSIGNING, or when the initial request view is
            // showing.
            if (nearestLatLng != null && !isInitialRequestVisible()) {
                boolean zoomToPickupOnly = false;
                // A driver more than 15000 (in MapUtils.distance units) from the pickup would zoom
                // the map too far out, so the camera falls back to a fixed zoom of 16 on the
                // pickup.
                if(MapUtils.distance(current, nearestLatLng)<=15000) {
                    builder.include(new LatLng(current.latitude, nearestLatLng.longitude));
                    builder.include(new LatLng(nearestLatLng.latitude, current.longitude));
                    // The four points mirror the nearest driver across the pickup on each axis, so
                    // the bounds stay centred on the pickup. Example: pickup (10, 20) and driver
                    // (10.01, 20.02) give the points (10, 20.02), (10.01, 20), (10, 19.98) and
                    // (9.99, 20).
                    builder.include(new LatLng(current.latitude, 2 * current.longitude - nearestLatLng.longitude));
                    builder.include(new LatLng(2 * current.latitude - nearestLatLng.latitude, current.longitude));
                }else{
                    zoomToPickupOnly = true;
                }

                builder.include(current);
                try {
                    final LatLngBounds bounds = MapLatLngBoundsCreator.expandBounds(builder, 100);

                    final float side = Math.min(ASSL.xScale(), ASSL.yScale());
                    final boolean finalZoomToPickupOnly = zoomToPickupOnly;
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (finalZoomToPickupOnly) {
                                    googleMap.animateCamera(CameraUpdateFactory
                                            .newLatLngZoom(new LatLng(current.latitude, current.longitude), 16), getPickupZoomPadding(), null);
                                } else {
                                    googleMap.animateCamera(CameraUpdateFactory
                                            .newLatLngBounds(bounds, (int) (side * 100)), getPickupZoomPadding(), null);


                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Both camera paths run after 500 ms; the runnable that runs is whichever was assigned
            // last.
            getHandler().postDelayed(runnable, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a filled heart and the tag "liked" when a saved place lies within 100 of the point.
     * Otherwise it shows an empty heart with an empty tag. Note that isPickup selects
     * favoriteHomeIcon and false selects clearPickupIcon.
     */
    private void updateLikeIcon(LatLng latLng, boolean isPickup) {
        SearchResult savedSearchResult = HomeUtil.getSavedPlaceNearby(this, latLng,
                100.0, false);
        ImageView favIcon = isPickup ? favoriteHomeIcon : clearPickupIcon;
        if (savedSearchResult != null) {
            favIcon.setImageResource(production.robbet.customer.R.drawable.ic_heart_filled);
            favIcon.setTag("liked");
        } else {
            favIcon.setImageResource(production.robbet.customer.R.drawable.ic_heart);
            favIcon.setTag("");
        }
    }

    /**
     * Fills the text in this order: a saved place nearby, then the cached pickup address, then a
     * reverse geocode. In the ride modes it shows the drop address instead. The P_INITIAL branch
     * writes pickup data into Data.rideData as a side effect.
     */
    private void updateAddressText(final LatLng latLng, final TextView textView, final ProgressWheel wheel) {
        try {
            // reverse geocoding is done unless an address is already known
            boolean hitGeocodeForPickup = true;
            SearchResult savedSearchResult = HomeUtil.getSavedPlaceNearby(this, latLng,
                    100.0, false);
            if (passengerScreenMode == PassengerScreenMode.P_INITIAL) {
                if (savedSearchResult != null) {
                    textView.setText(savedSearchResult.getName());
                    Data.rideData.setPickupAddress(savedSearchResult.getAddress(),
                            savedSearchResult.getLatLng());

                    // The heart icon is changed only when the pickup field is the one being
                    // updated, so the destination field leaves it as it is.
                    if(textView == pickupText){
                        favoriteHomeIcon.setImageResource(production.robbet.customer.R.drawable.ic_heart_filled);
                        favoriteHomeIcon.setTag("liked");
                    }
                    hitGeocodeForPickup = false;
                } else if (TextUtils.isEmpty(Data.rideData.getPickupAddress(latLng))) {
                    if(textView == pickupText){
                        favoriteHomeIcon.setImageResource(production.robbet.customer.R.drawable.ic_heart);
                        favoriteHomeIcon.setTag("");
                    }
                    Data.rideData.setPickupAddress("", null);

                    // When the free-roam geocode pref is 0 the lookup is skipped and the user is
                    // asked to type a pickup. The default of 1 means lookups happen.
                    if (Prefs.getInstance(this).getInt("customer_hit_geocode_free_roam", 1) == 0) {
                        textView.setHint(production.robbet.customer.R.string.enter_pickup);
                        textView.setText("");
                        hitGeocodeForPickup = false;
                    }


                } else {
                    textView.setText(Data.rideData.getPickupAddress(latLng));
                    hitGeocodeForPickup = false;
                }
            } else if (PassengerScreenMode.P_ASSIGNING == passengerScreenMode
                    || PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
                    || PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
                    || PassengerScreenMode.P_IN_RIDE == passengerScreenMode
                    ) {
                // A saved place nearby fills the drop only when no drop is set yet, so a drop the
                // user chose is never replaced.
                if (savedSearchResult != null &&
                        (Data.rideData.getDropLatLng() == null || TextUtils.isEmpty(Data.rideData.getDropAddress()))) {
                    Data.rideData.setDropLatLng(savedSearchResult.getLatLng());
                    Data.rideData.setDropAddressId(savedSearchResult.getId().intValue());
                    Data.rideData.setDropAddress(savedSearchResult.getAddress());
                }

                if (Data.rideData.getDropLatLng() != null && !TextUtils.isEmpty(Data.rideData.getDropAddress())) {
                    // A non-empty pendingAddress is shown in place of the stored drop address.
                    if (pendingAddress.length() == 0) {
                        textView.setText(Data.rideData.getDropAddress());
                    } else {
                        textView.setText(pendingAddress);
                    }
                    hitGeocodeForPickup = false;
                }
            }

            if (hitGeocodeForPickup) {
                if (wheel != null) {
                    wheel.setVisibility(View.VISIBLE);
                }
                textView.setText("");
                // The old pickup address is cleared before the lookup so a stale address is not
                // kept against the new point.
                if (passengerScreenMode == PassengerScreenMode.P_INITIAL) {
                    Data.rideData.setPickupAddress("", null);
                    Data.rideData.setPickupLatLng(latLng);
                }

                textView.setHint(production.robbet.customer.R.string.getting_address);
                HomeActivity activity = this;
                // The callback runs later; setAddressFromGeocode checks the mode again at that
                // point, so a result that arrives after a mode change in either direction still
                // fills the text only for the current mode.
                GoogleAPICoroutine.INSTANCE.getAddressFromLatLng(latLng,
                        response -> activity.setAddressFromGeocode(textView, latLng, wheel, response));
            } else if(passengerScreenMode == PassengerScreenMode.P_INITIAL){

                Data.rideData.setPickupLatLng(latLng);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The wheel is hidden outside the try block, so it goes away even when parsing the response
     * fails.
     */
    private void setAddressFromGeocode(TextView textView, LatLng latLng, ProgressWheel wheel, GoogleGeocodeResponse response) {
        try {

            String address = MapUtils.parseGeocodeResponse(response).getAddress();
            if (PassengerScreenMode.P_INITIAL == passengerScreenMode) {
                textView.setHint(getResources().getString(production.robbet.customer.R.string.getting_address));
                textView.setText(address);
                Data.rideData.setPickupAddress(address, latLng);
            } else if (PassengerScreenMode.P_ASSIGNING == passengerScreenMode
                    || PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
                    || PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
                    || PassengerScreenMode.P_IN_RIDE == passengerScreenMode
                    ) {
                textView.setHint(getResources().getString(production.robbet.customer.R.string.enter_your_destination));
                textView.setText(address);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (wheel != null) {
            wheel.setVisibility(View.GONE);
        }
    }

    /**
     * When offline, a retry dialog calls this method again with HomeActivity.this rather than the
     * given activity.
     */
    public void cancelRideRequest(final Activity activity) {
        if (MyApplication.getInstance().isOnline()) {
            DialogPopup.showLoadingDialog(activity, getString(production.robbet.customer.R.string.loading));
            HashMap<String, String> params = new HashMap<>();
            params.put("access_token", Data.userData.accessToken);
            params.put("session_id", Data.rideData.getSessionId());
            Log.logInfo("session_id", "=" + Data.rideData.getSessionId());
            HomeUtil homeUtil = new HomeUtil();
            homeUtil.putDefaultParams(params);


            RestClient.getApiService().cancelTheRequest(params, new Callback<SettleUserDebt>() {
                @Override
                public void success(SettleUserDebt settleUserDebt, Response response) {
                    String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
                    Log.logInfo("Home Screen", "cancelTheRequest response = " + responseStr);
                    DialogPopup.dismissLoadingDialog();
                    try {
                        JSONObject jObj = new JSONObject(responseStr);
                        // A response without a flag counts as ACTION_COMPLETE, so only an "error"
                        // key marks failure.
                        int flag = jObj.optInt("flag", ApiResponseFlags.ACTION_COMPLETE.getOrdinal());
                        if (!jObj.isNull("error")) {
                            final String errorMessage = jObj.getString("error");
                            // An expired token logs the user out. Any other error shows the
                            // message and then refreshes the engagement state, since the cancel
                            // may or may not have happened on the server.
                            if (flag == ApiResponseFlags.INVALID_ACCESS_TOKEN.getOrdinal()) {
                                logoutExpiredSession(activity);
                            } else {
                                DialogPopup.showMessageWithListener(activity,
                                        "", errorMessage, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                fetchEngagementState(true);
                                            }
                                        });
                            }
                        } else {
                            resetToInitialState();
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        DialogPopup.showMessageDialog(activity, "", activity.getString(production.robbet.customer.R.string.connection_lost_please_try_again));
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.logError("Home Screen", "cancelTheRequest error=" + error.toString());
                    DialogPopup.dismissLoadingDialog();
                    // On a network failure the server state is fetched again instead of assuming
                    // the cancel went through.
                    fetchEngagementState(true);
                }
            });

            // This analytics event is sent as soon as the request starts, before the server
            // answers, so it counts attempts rather than confirmed cancels.
            if (slidingPanel.getRideOptionsFragment().getSelectedRegion() != null)
                GAUtils.event("Rides ",
                        "Home ", slidingPanel.getRideOptionsFragment().getSelectedRegion().getRegionName() + " Request Cancelled "
                );
        } else {

            DialogPopup.showCallbackDialog(HomeActivity.this, activity.getString(production.robbet.customer.R.string.connection_lost_title),
                    activity.getString(production.robbet.customer.R.string.connection_lost_desc), new Utils.AlertCallBackWithButtonsInterface() {
                        @Override
                        public void positiveClick(View view) {
                            cancelRideRequest(HomeActivity.this);
                        }

                        @Override
                        public void neutralClick(View view) {

                        }

                    });
        }
    }

    /**
     * Polling stops before the mode switches to P_INITIAL, so a poll cannot bring back the old
     * ride screen. Passing null makes refreshNearbyDrivers use its own default parameters.
     */
    public void resetToInitialState() {
        hasPickupSet = false;
        stopPolling();
        passengerScreenMode = PassengerScreenMode.P_INITIAL;
        applyPassengerScreenMode(passengerScreenMode);
        if (googleMap != null) {
            if (pickupMarker != null) pickupMarker.remove();
        }

        hasPendingRideFlag = false;
        refreshNearbyDrivers(null);
    }


    /**
     * Zeroing the static timestamps lets the next location update and retry run without waiting.
     */
    public void resetTimers() {
        lastLocationTime = 0;
        lastRetryTime = 0;
        resetRideState();
    }

    /**
     * function to show dialog related to No driver availability
     */
    void showNoDriversDialog(Activity activity, boolean showDefaultMsgText, String text) {
        try {
            if (activeDialog != null && activeDialog.isShowing()) {
                activeDialog.dismiss();
            }
            activeDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            activeDialog.getWindow().getAttributes().windowAnimations = production.robbet.customer.R.style.Animations_LoadingDialogFade;
            activeDialog.setContentView(production.robbet.customer.R.layout.dialog_custom_one_button);

            RelativeLayout relativeLayout = (RelativeLayout) activeDialog.findViewById(product.clicklabs.mivevex.R.id.rv);
            new ASSL(activity, relativeLayout, 1134, 720, true);

            activeDialog.getWindow().getAttributes().dimAmount = 0.6f;
            activeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            activeDialog.setCancelable(true);
            activeDialog.setCanceledOnTouchOutside(true);

            TextView textHead = (TextView) activeDialog.findViewById(product.clicklabs.mivevex.R.id.textHead);
            textHead.setTypeface(Fonts.regular(activity), Typeface.BOLD);
            textHead.setVisibility(View.GONE);


            TextView textMessage = (TextView) activeDialog.findViewById(product.clicklabs.mivevex.R.id.textMessage);
            textMessage.setTypeface(Fonts.regular(activity));
            textMessage.setMovementMethod(LinkMovementMethod.getInstance());
            textMessage.setMaxHeight((int) (800f * ASSL.yScale()));
            if (showDefaultMsgText)
                textMessage.setText(production.robbet.customer.R.string.sorry_no_drivers_available_nearby);
            else {
                if ("".equalsIgnoreCase(text))
                    textMessage.setText(production.robbet.customer.R.string.sorry_all_drivers_busy);
                else
                    textMessage.setText(text);
            }

            Button btnOk = (Button) activeDialog.findViewById(product.clicklabs.mivevex.R.id.btnOk);
            btnOk.setTypeface(Fonts.regular(activity), Typeface.BOLD);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activeDialog != null) {
                        activeDialog.dismiss();
                    }
                    activeDialog = null;
                }
            });

            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activeDialog != null) {
                        activeDialog.dismiss();
                    }
                    activeDialog = null;
                }
            });

            // This empty listener takes taps on the inner box, so only taps outside it or on OK
            // close the dialog.
            activeDialog.findViewById(product.clicklabs.mivevex.R.id.rl1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            activeDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showRideSummary(final Activity activity, final String engagementId) {
        // Nothing runs if redirectIfDataMissing has already sent the user elsewhere.
        if (!redirectIfDataMissing(activity)) {
            if (MyApplication.getInstance().isOnline()) {
                DialogPopup.showLoadingDialog(activity, activity.getResources().getString(production.robbet.customer.R.string.loading));
                HashMap<String, String> params = new HashMap<>();

                params.put("access_token", Data.userData.accessToken);
                params.put("engagement_id", engagementId);
                params.put("show_ride_menu", "0");
                HomeUtil homeUtil = new HomeUtil();
                homeUtil.putDefaultParams(params);


                RestClient.getApiService().getRideSummary(params, new Callback<ShowPanelResponse>() {
                    @Override
                    public void success(ShowPanelResponse showPanelResponse, Response response) {
                        String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
                        Log.logInfo("Home Screen", "getRideSummary response = " + responseStr);
                        DialogPopup.dismissLoadingDialog();
                        try {
                            JSONObject jObj = new JSONObject(responseStr);
                            if (!SplashNewActivity.handleApiErrors(activity, jObj)) {
                                int flag = jObj.getInt("flag");
                                // Every flag other than RIDE_ENDED, including a ride still in
                                // progress, shows the retry dialog.
                                if (ApiResponseFlags.RIDE_ENDED.getOrdinal() == flag) {
                                    try {
                                        // The existing feedback view type is kept when the
                                        // response leaves it out.
                                        int rideEndGoodFeedbackViewType = jObj.optInt("ride_end_good_feedback_view_type", Data.rideData.getRideEndGoodFeedbackViewType());
                                        Data.rideData.setRideEndGoodFeedbackViewType(rideEndGoodFeedbackViewType);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    JSONParser.parseRideEndInfo(activity, jObj);

                                    Data.userData.updateFromJson(jObj, false);

                                    MyApplication.getInstance().getDataManager().updateFromResponse(jObj);

                                    // The end-ride data is parsed before clearRideData runs, since
                                    // parsing reads the ride config that clearing may reset.
                                    Data.rideData.setEndRideData(JSONParser.parseEndRideData(jObj, engagementId, Data.rideData.getRideConfig().getValue()));
                                    clearRideData();
                                    passengerScreenMode = PassengerScreenMode.P_RIDE_END;

                                    applyPassengerScreenMode(passengerScreenMode);
                                    Utils.hideSoftKeyboard(activity, pickupText);

                                    refreshMainScreen();
                                } else {
                                    showRetryDialog(activity, engagementId, activity.getString(production.robbet.customer.R.string.connection_lost_please_try_again));
                                }
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            showRetryDialog(activity, engagementId, activity.getString(production.robbet.customer.R.string.connection_lost_please_try_again));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.logError("Home Screen", "getRideSummary error=" + error);
                        DialogPopup.dismissLoadingDialog();
                        showRetryDialog(activity, engagementId, activity.getString(production.robbet.customer.R.string.connection_lost_please_try_again));
                    }
                });
            } else {
                showRetryDialog(activity, engagementId, activity.getString(production.robbet.customer.R.string.connection_lost_desc));
            }
        }
    }

}
