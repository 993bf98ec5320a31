package product.clicklabs.jugnoo.home;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Location;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.mimevo.retrofit.model.PlaceOrderResponse;
import com.mimevo.utils.RatingBarMenuFeedback;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.JSONParser;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.RazorpayBaseActivity;
import product.clicklabs.jugnoo.RideCancellationActivity;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.adapters.BidsPlacedAdapter;
import product.clicklabs.jugnoo.adapters.RideTypesAdapter;
import product.clicklabs.jugnoo.adapters.SearchListAdapter;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DriverInfo;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.UserMode;
import product.clicklabs.jugnoo.home.dialogs.DriverTipInteractor;
import product.clicklabs.jugnoo.home.dialogs.RateAppDialog;
import product.clicklabs.jugnoo.home.dialogs.SaveLocationDialog;
import product.clicklabs.jugnoo.home.fragments.ScheduleRideFragment;
import product.clicklabs.jugnoo.home.models.RateAppDialogContent;
import product.clicklabs.jugnoo.home.models.VehicleIconSet;
import product.clicklabs.jugnoo.t20.models.Schedule;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.MapStateListener;
import product.clicklabs.jugnoo.utils.MapUtils;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.ProgressWheel;
import product.clicklabs.jugnoo.utils.TouchableMapFragment;
import product.clicklabs.jugnoo.utils.Utils;

public class HomeActivity extends RazorpayBaseActivity implements View.OnClickListener, OnMapReadyCallback,
        BidsPlacedAdapter.Callback,
        RideTypesAdapter.OnSelectedCallback,
        SearchListAdapter.SearchListActionsHandler,
        AppInterruptHandler, SaveLocationDialog.SaveLocationListener,
        ScheduleRideFragment.InteractionListener {

    public static UserMode userMode;
    public static PassengerScreenMode passengerScreenMode;
    static long lastLocationTime, lastRetryTime;
    public static Location lastKnownLocation;

    StringBuilder logBuilder;

    RelativeLayout topBarRl;
    TopBar topBar;
    RecyclerView rideTypesRecycler;

    public DrawerLayout drawerLayout;
    MenuBar menuBar;

    TouchableMapFragment mapFragment;
    public GoogleMap googleMap;
    ImageView centerIcon, pickupIcon;
    public MapStateListener mapStateListener;

    boolean isDriverNear, isRideAccepted;

    ImageView backIcon, ivPickupMarker;

    public boolean backToInitialFlag;
    public SlidingBottomPanelV4 slidingPanel;

    RelativeLayout userInfoRideRl;
    Button btnIRFCancelRide;
    ProgressWheel progressWheel;

    Button btnCancelRide;

    private TextView fellowRiderText;

    RatingBarMenuFeedback ratingBar;

    Button whereToButton;

    TextView etaText;

    LinearLayout bottomBarLayout;
    ProgressWheel loadingWheel;
    TextView driverNameText;
    TextView bidStatusText;
    TextView bidTimerText;

    DecimalFormat fareFormat;
    public boolean isDrawerOpen;

    private DriverTipInteractor driverTipInteractor;

    FABViewTest fabView;
    private RateAppDialog rateAppDialog;

    boolean hasPickupSet;

    /**
     * Shows a confirmation before requesting a ride only when the location looks unreliable; with
     * a good fix near the pickup it requests directly without showing the dialog.
     */
    void showConfirmRideDialog(Activity activity) {
        try {
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.getWindow().getAttributes().windowAnimations = production.robbet.customer.R.style.Animations_LoadingDialogFade;
            dialog.setContentView(production.robbet.customer.R.layout.dialog_custom_two_buttons);
            new ASSL(activity, (RelativeLayout) dialog.findViewById(product.clicklabs.jugnoo.R.id.rv), 1134, 720, true);

            dialog.getWindow().getAttributes().dimAmount = 0.6f;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView textHead = (TextView) dialog.findViewById(product.clicklabs.jugnoo.R.id.textHead);
            textHead.setTypeface(Fonts.getTypeface(activity), Typeface.BOLD);
            TextView textMessage = (TextView) dialog.findViewById(product.clicklabs.jugnoo.R.id.textMessage);
            textMessage.setTypeface(Fonts.getTypeface(activity));
            textHead.setVisibility(View.VISIBLE);
            textHead.setText(production.robbet.customer.R.string.confirm_ride_request);
            Button btnOk = (Button) dialog.findViewById(product.clicklabs.jugnoo.R.id.btnOk);
            btnOk.setTypeface(Fonts.getTypeface(activity), Typeface.BOLD);
            Button btnCancel = (Button) dialog.findViewById(product.clicklabs.jugnoo.R.id.btnCancel);
            btnCancel.setTypeface(Fonts.getTypeface(activity));

            btnOk.setText(getString(production.robbet.customer.R.string.ok));
            btnCancel.setText(getString(production.robbet.customer.R.string.cancel));

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog stays open while offline, so the retry alert from
                    // checkConnectionAndRequest appears over it and OK can be pressed again.
                    if (checkConnectionAndRequest()) {
                        dialog.dismiss();
                    }
                }
            });

            // Cancel returns the screen to P_INITIAL; backToInitialFlag is cleared first so the
            // mode change is not treated as a back navigation.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    backToInitialFlag = false;
                    passengerScreenMode = PassengerScreenMode.P_INITIAL;
                    applyPassengerScreenMode(passengerScreenMode);
                }
            });


            // An empty listener on the inner panel consumes taps so they do not reach the outer
            // view, whose listener dismisses the dialog.
            dialog.findViewById(product.clicklabs.jugnoo.R.id.rl1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // Taps outside the inner panel dismiss the dialog without changing the screen mode,
            // unlike the Cancel button.
            dialog.findViewById(product.clicklabs.jugnoo.R.id.rv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // the pickup still holds one of the default coordinates, so there is no location fix yet
            if (((Utils.compareDouble(Data.rideData.getPickupLatLng().latitude, 30.75) == 0) && (Utils.compareDouble(Data.rideData.getPickupLatLng().longitude, 76.78) == 0))
                    || ((Utils.compareDouble(Data.rideData.getPickupLatLng().latitude, 22.971723) == 0) && (Utils.compareDouble(Data.rideData.getPickupLatLng().longitude, 78.754263) == 0))) {
                // Clearing lastKnownLocation here makes the next call take the no-fix branch again
                // until the pickup moves off these coordinates.
                lastKnownLocation = null;
                Utils.showToast(activity, getResources().getString(production.robbet.customer.R.string.waiting_for_location));
            } else {
                // With no fix but a real pickup, a synthetic "gps" location is built from the
                // pickup itself with accuracy 100 and the current time, so later checks have a
                // location; the user is still asked to confirm because the position was not
                // detected.
                if (lastKnownLocation == null) {
                    lastKnownLocation = new Location("gps");
                    lastKnownLocation.setLatitude(Data.rideData.getPickupLatLng().latitude);
                    lastKnownLocation.setLongitude(Data.rideData.getPickupLatLng().longitude);
                    lastKnownLocation.setAccuracy(100);
                    lastKnownLocation.setTime(System.currentTimeMillis());
                    textMessage.setText(getString(production.robbet.customer.R.string.we_could_not_detect_your_location));
                    dialog.show();
                } else {
                    boolean accuracyIsLow;
                    // getExtras() may return null, which throws here; that case and any other
                    // failure count as normal accuracy rather than low.
                    try {
                        accuracyIsLow = lastKnownLocation != null && lastKnownLocation.getExtras().getBoolean("cached");
                    } catch (Exception e) {
                        accuracyIsLow = false;
                    }
                    if (accuracyIsLow) {
                        textMessage.setText(getString(production.robbet.customer.R.string.location_accuracy_is_low));
                        dialog.show();
                    } else {
                        // The confirm dialog opens when the set pickup is more than 50 units from
                        // the last fix, as measured by MapUtils.distance; at 50 or less the ride
                        // is requested without asking.
                        if (MapUtils.distance(Data.rideData.getPickupLatLng(), new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude())) > 50) {
                            textMessage.setText(getString(production.robbet.customer.R.string.the_pickup_location_you_have_set_is_different));
                            dialog.show();
                        } else {
                            checkConnectionAndRequest();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests the ride if the device is online, otherwise offers a retry.
     *
     * @return true when the device was online
     */
    private boolean checkConnectionAndRequest() {
        // Returns true whenever the device is online, even when no driver matched and the screen
        // was reset to P_INITIAL; false only means offline.
        if (MyApplication.getInstance().isOnline()) {
            if (countNearbyDrivers() == 0) {
                showToastMessage(getResources().getString(production.robbet.customer.R.string.no_driver_nearby_try_again));
                backToInitialFlag = false;
                passengerScreenMode = PassengerScreenMode.P_INITIAL;
                applyPassengerScreenMode(passengerScreenMode);
            } else {
                confirmRideRequest(true);

            }
            return true;
        } else {
            DialogPopup.showAlertWithCallback(this,
                    getString(production.robbet.customer.R.string.connection_lost_title),
                    getString(production.robbet.customer.R.string.connection_lost_desc),
                    new Utils.AlertCallBackWithButtonsInterface() {
                        @Override
                        public void positiveClick(View v) {
                            // The retry calls this method again, so each positive click either
                            // requests the ride or shows another alert.
                            checkConnectionAndRequest();
                        }

                        @Override
                        public void negativeClick(View v) {

                        }
                    });
        }
        return false;
    }

    /**
     * Counts drivers that match the selected region's vehicle type, list that region's id among
     * their option ids, and accept the chosen payment: fare type BOTH or 0 always passes, any fare
     * type passes when the pickup payment option is cash. A driver with null option ids never
     * counts.
     */
    private int countNearbyDrivers() {
        int count = 0;
        for (DriverInfo driverInfo : Data.rideData.getDrivers()) {
            // getQueuePosition() is compared with the region's vehicle type as the code stands;
            // changing either side changes which drivers count.
            if (driverInfo.getQueuePosition() == slidingPanel.getRequestRideOptions().getSelectedRegion().getVehicleType()) {
                if (driverInfo.getOptionIds() != null &&
                        driverInfo.getOptionIds().contains(slidingPanel.getRequestRideOptions().getSelectedRegion().getRegionId()) &&
                        (driverInfo.getFareType() == DriverInfo.PaymentMethod.BOTH.getOrdinal() ||
                                driverInfo.getFareType() == 0 ||
                                Data.rideData.getPickupPaymentOption() == PaymentOption.CASH.getOrdinal())) {
                    count++;
                }
            }
        }
        return count;
    }

    private void showToastMessage(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);

        View v = toast.getView();
        TextView tv = (TextView) v.findViewById(android.R.id.message);
        if (tv != null)
            tv.setGravity(Gravity.CENTER);

        toast.show();
    }

    public void showRateAppDialog(RateAppDialogContent rateAppDialogContent) {
        if (rateAppDialogContent != null) {
            try {
                getRateAppDialog().show(rateAppDialogContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private RateAppDialog getRateAppDialog() {
        if (rateAppDialog == null) {
            rateAppDialog = new RateAppDialog(this);
        }
        return rateAppDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Acts only on gaining focus; isDriverNear is cleared before leaving so this restart runs
        // once.
        if (hasFocus) {
            if (isDriverNear) {
                isDriverNear = false;
                stopDriversUpdater();
                // The "no_anim" extra and the left-in/left-out transition make the relaunch
                // through the splash screen look like a slide back instead of a fresh start.
                Intent intent = new Intent(this, SplashNewActivity.class);
                intent.putExtra("no_anim", "yes");
                startActivity(intent);
                finish();
                overridePendingTransition(production.robbet.customer.R.anim.left_in, production.robbet.customer.R.anim.left_out);
            }
        }
    }


    @Override
    public void showReferralPopup(int flag, String message, PlaceOrderResponse.ReferralPopupContent referralPopupContent) {
        try {

            if (userMode == UserMode.PASSENGER) {
                // Only reacts while waiting for or at pickup; in other modes or for drivers the
                // push is ignored.
                if (passengerScreenMode == PassengerScreenMode.P_REQUEST_FINAL
                        || PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode) {
                    Log.logError("in ", "herestartRideForCustomer");
                    closeRideCancellation();

                    // flag 0 means the ride started: move to P_IN_RIDE if a driver is assigned,
                    // otherwise reload the engagement state from the server.
                    if (flag == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Log.logInfo("in in herestartRideForCustomer  run class", "=");
                                    if (Data.rideData != null && Data.rideData.getAssignedDriverInfo() != null) {

                                        Data.rideData.setReferralPopupContent(referralPopupContent);
                                        resetTimers();
                                        passengerScreenMode = PassengerScreenMode.P_IN_RIDE;
                                        applyPassengerScreenMode(passengerScreenMode);

                                    } else {
                                        fetchEngagementState(true);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Log.logInfo("in in herestartRideForCustomer  run class", "=");
                                    // The mode is checked again on the UI thread because it may
                                    // have changed between posting and running this task.
                                    if ((PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
                                            || PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode)) {
                                        hasPickupSet = false;
                                        passengerScreenMode = PassengerScreenMode.P_INITIAL;
                                        applyPassengerScreenMode(passengerScreenMode);
                                        DialogPopup.showAlert(HomeActivity.this, "", message);
                                        dismissEmergencyDialog();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshScreen() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Nearby drivers are not refreshed while the initial request view is shown or
                    // the drawer is open.
                    if(!isInitialRequestVisible() && !isDrawerOpen){
                        refreshNearbyDrivers(getFindDriverApi().getFindDriverParams());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void handleNotification(JSONObject jsonObject) {
        try {

            // Pushes for another session are dropped; a match stops driver updates and polling
            // before applying the accepted ride, so neither overwrites the new state.
            if (userMode == UserMode.PASSENGER &&
                    jsonObject.getString("session_id").equalsIgnoreCase(Data.rideData.getSessionId())) {
                stopDriversUpdater();
                stopPolling();
                applyRideResponse(jsonObject, ApiResponseFlags.RIDE_ACCEPTED.getOrdinal());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle push for message to be displayed to user
     */
    @Override
    public void handlePushData(JSONObject data) {
        try {
            // A missing message falls back to the default text; an empty message is replaced later
            // in showSharedRiders.
            final String message = data.optString("message", getResources().getString(production.robbet.customer.R.string.sharing_your_ride_with));
            ArrayList<String> names = new ArrayList<>();
            JSONArray array = data.optJSONArray("user_names");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    names.add(array.getJSONObject(i).optString("user_name"));
                }
            }
            showSharedRiders(message, names);
            // Throws if no driver is assigned yet; the riders are then shown but not stored, and
            // the exception is caught below.
            Data.rideData.getAssignedDriverInfo().setSharedRideMessage(message);
            Data.rideData.getAssignedDriverInfo().setSharedRideRiderNames(names);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSharedRiders(String  message, ArrayList<String> names) {

        message =  message.equalsIgnoreCase("")? getResources().getString(production.robbet.customer.R.string.sharing_your_ride_with): message;

        // Example: names [A, B, C] gives message + "A and 2 others."; [A, B] gives "A and 1
        // other."; an empty list gives just the message. The first name is appended with no
        // separator.
        logBuilder = new StringBuilder();
        logBuilder.append(message);
        if (names != null) {
            if (names.size() > 0)
                logBuilder.append(names.get(0));

            if (names.size() > 1)
                if (names.size() == 2) {
                    logBuilder.append(" and "+(names.size()-1)+" other.");

                } else {
                    logBuilder.append(" and "+(names.size()-1)+" others.");
                }
        }

        // logBuilder is a field read later on the UI thread, so a second call before this runs
        // replaces the text shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fellowRiderText.setText(logBuilder);
            }
        });

    }


    @Override
    public void onSessionExpired() {
        resetToInitialState();
    }

	
    /**
     * Parses a ride response into Data.rideData and sets the screen mode from routeMode; any
     * missing required key (session_id, engagement_id, driver_id, user_name, phone_no, user_image,
     * driver_car_image, current location, rating) aborts the whole update.
     */
    public void applyRideResponse(JSONObject jObj, int routeMode) {
        try {
				stopPolling();
            ArrayList<String> sharedRideRiderNames = new ArrayList<>();
            Data.rideData.setSessionId(jObj.getString("session_id"));
            Data.rideData.setEngagementId(jObj.getString("engagement_id"));
            Data.rideData.setDriverId(jObj.getString("driver_id"));
            String driverName = jObj.getString("user_name");
            String driverPhoneNo = jObj.getString("phone_no");
            String driverImage = jObj.getString("user_image");
            String driverCarImage = jObj.getString("driver_car_image");

            double currentLatitude = jObj.getDouble("current_location_latitude");
            double currentLongitude = jObj.getDouble("current_location_longitude");

            int chatEnabled = jObj.optInt("chat_enabled", 0);
            double pickupLatitude, pickupLongitude;
            // Pickup falls back first to the last fix and then to the map camera target when the
            // response has no pickup coordinates.
            if (jObj.has("pickup_latitude")) {
                pickupLatitude = jObj.getDouble("pickup_latitude");
                pickupLongitude = jObj.getDouble("pickup_longitude");
            } else {
                if (lastKnownLocation != null) {
                    pickupLatitude = lastKnownLocation.getLatitude();
                    pickupLongitude = lastKnownLocation.getLongitude();
                } else {
                    pickupLatitude = googleMap.getCameraPosition().target.latitude;
                    pickupLongitude = googleMap.getCameraPosition().target.longitude;
                }
            }

            String driverCarNo = "";
            if (jObj.has("driver_car_no")) {
                driverCarNo = jObj.getString("driver_car_no");
            }

            int freeRide = 0;
            if (jObj.has("free_ride")) {
                freeRide = jObj.getInt("free_ride");
            }
            String eta = "5";
            if (jObj.has("eta")) {
                eta = jObj.getString("eta");
            }
            String driverRating = jObj.getString("rating");

            String intercom_user_id = JSONParser.parseIntercomUserId(this, jObj);
            Data.rideData.setPickupLatLng(new LatLng(pickupLatitude, pickupLongitude));
            Data.rideData.setPickupAddress(jObj.optString("pickup_location_address", Data.rideData.getPickupAddress(Data.rideData.getPickupLatLng())),
                    Data.rideData.getPickupLatLng());
            JSONParser.parseRideDetails(jObj);

            double fareFactor = 1.0;
            if (jObj.has("fare_factor")) {
                fareFactor = jObj.getDouble("fare_factor");
            }

            Data.rideData.setFareFactor(fareFactor);

            double fareFixed = 0;
            String thresholdTime = "";
            int cancellationCharge = 0;
            double bearing = 0;

            try {
                // A missing fare_details object throws here, which leaves the values that follow
                // it in this block at their defaults.
                fareFixed = jObj.optJSONObject("fare_details").optDouble("fare_fixed", 0);
                thresholdTime =  jObj.optString("cancel_ride_threshold_time", "");
                cancellationCharge = jObj.optInt("cancellation_charge", 0);
                bearing = jObj.optDouble("bearing", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }


            int paymentOption = jObj.optInt("preferred_payment_mode",
                    PaymentOption.CASH.getOrdinal());
            int isPooledRide = jObj.optInt("is_pooled", 0);
            Schedule schedule = JSONParser.parseSchedule(jObj);

            int vehicleType = jObj.optInt("vehicle_type", 1);
            int sessionOperatorId = jObj.optInt("operator_id", 0);
            String iconSet = jObj.optString("icon_set", VehicleIconSet.ORANGE_AUTO.getName());
            String currency = jObj.optString("currency");
            // optDouble returns NaN when tip_amount is absent, not null.
            Double tipAmount = jObj.optDouble("tip_amount");
            String markerIcon = jObj.optString("marker_icon");

            Prefs.getInstance(HomeActivity.this).putString("emergency_no",
                    jObj.optString("emergency_no", getString(production.robbet.customer.R.string.police_number)));

            int corporateRide = jObj.optInt("is_corporate_ride", 0);
            String businessId = jObj.optString("card_id", "0");
            DriverInfo di = new DriverInfo(this,
                    Data.rideData.getDriverId(), currentLatitude, currentLongitude,
                    driverName, driverImage, driverCarImage,
                    driverPhoneNo, driverRating, driverCarNo, freeRide, intercom_user_id, eta, fareFixed,
                    paymentOption, schedule, vehicleType, iconSet, thresholdTime, cancellationCharge, isPooledRide, "", sharedRideRiderNames, bearing, chatEnabled, sessionOperatorId,
                    currency, markerIcon, tipAmount, corporateRide, businessId);
            Data.rideData.setAssignedDriverInfo(di);
            JSONParser.FuguChannelData fuguChannelData = new JSONParser.FuguChannelData();
            JSONParser.parseFuguChannelData(jObj, fuguChannelData);
            Data.rideData.setFuguChannelId(fuguChannelData.getChannelId());
            Data.rideData.setFuguChannelName(fuguChannelData.getChannelName());
            Data.rideData.setFuguTags(fuguChannelData.getTags());

            // Integer.parseInt throws for a non-numeric engagement id; the mode is then not
            // applied.
            MyApplication.getInstance().getDriverLocationStore().saveDriverLocation(
                    Integer.parseInt(Data.rideData.getEngagementId()),
                    new LatLng(currentLatitude, currentLongitude)
            );

            // Any other routeMode leaves passengerScreenMode unchanged, and it is still applied
            // below.
            if (ApiResponseFlags.RIDE_ACCEPTED.getOrdinal() == routeMode) {
                passengerScreenMode = PassengerScreenMode.P_REQUEST_FINAL;
            } else if (ApiResponseFlags.RIDE_STARTED.getOrdinal() == routeMode) {
                resetTimers();
                passengerScreenMode = PassengerScreenMode.P_IN_RIDE;

            } else if (ApiResponseFlags.RIDE_ARRIVED.getOrdinal() == routeMode) {
                passengerScreenMode = PassengerScreenMode.P_DRIVER_ARRIVED;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    applyPassengerScreenMode(passengerScreenMode);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	
    // resets the stored ride distance and time values and restarts the ride tracker
    public void resetRideStats() {
        // total_distance -1 and zero coordinates are the reset markers; commit writes
        // synchronously before the tracker restarts, so the tracker does not read old values.
        SharedPreferences.Editor editor = getSharedPreferences("myPref", 0).edit();
        editor.putString("total_distance", "-1");
        editor.putString("wait_time", "0");
        editor.putString("ride_time", "0");
        editor.putString("ride_start_time", "" + System.currentTimeMillis());
        editor.putString("last_latitude", "0");
        editor.putString("last_longitude", "0");
        editor.commit();

        MyApplication.getInstance().getRideTracker().stop();
        MyApplication.getInstance().getRideTracker().start();
    }


    // resets the stored ride distance and time values and restarts the ride tracker
    public void resetRideStatsAgain() {
        // Same writes and tracker restart as resetRideStats.
        SharedPreferences.Editor editor = getSharedPreferences("myPref", 0).edit();
        editor.putString("total_distance", "-1");
        editor.putString("wait_time", "0");
        editor.putString("ride_time", "0");
        editor.putString("ride_start_time", "" + System.currentTimeMillis());
        editor.putString("last_latitude", "0");
        editor.putString("last_longitude", "0");
        editor.commit();

        MyApplication.getInstance().getRideTracker().stop();
        MyApplication.getInstance().getRideTracker().start();
    }


    @Override
    public void showDialog(String customerId) {
        try {
            // Only the current engagement's summary is shown; ride cancellation is closed first so
            // the summary is not hidden behind it.
            if (userMode == UserMode.PASSENGER && customerId.equalsIgnoreCase(Data.rideData.getEngagementId())) {
                closeRideCancellation();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showRideSummary(HomeActivity.this, customerId);
                        if (driverTipInteractor != null) {
                            driverTipInteractor.dismiss();
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRestart2() {
        closeRideCancellation();

        try {
            fetchEngagementState(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Closes any open RideCancellationActivity on the UI thread, so callers on other threads can
     * use it.
     */
    public void closeRideCancellation() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (RideCancellationActivity.currentActivity != null) {
                            RideCancellationActivity.currentActivity.closeScreen();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
