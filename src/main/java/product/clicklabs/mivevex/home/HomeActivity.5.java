package product.clicklabs.mivevex.home;
import android.location.Location;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.mimevo.utils.RatingBarMenuFeedback;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import product.clicklabs.mivevex.Data;
import product.clicklabs.mivevex.RazorpayBaseActivity;
import product.clicklabs.mivevex.adapters.BidsPlacedAdapter;
import product.clicklabs.mivevex.adapters.FeedbackReasonsAdapter;
import product.clicklabs.mivevex.adapters.RideTypesAdapter;
import product.clicklabs.mivevex.adapters.SearchListAdapter;
import product.clicklabs.mivevex.apis.ApiFindADriver;
import product.clicklabs.mivevex.datastructure.DriverInfo;
import product.clicklabs.mivevex.datastructure.LatLngCoordinates;
import product.clicklabs.mivevex.datastructure.MenuInfoTags;
import product.clicklabs.mivevex.datastructure.PassengerScreenMode;
import product.clicklabs.mivevex.datastructure.PaymentOption;
import product.clicklabs.mivevex.datastructure.PromoCoupon;
import product.clicklabs.mivevex.datastructure.UserMode;
import product.clicklabs.mivevex.home.adapters.VehiclesTabAdapter;
import product.clicklabs.mivevex.home.dialogs.PartnerWithMivevexDialog;
import product.clicklabs.mivevex.home.dialogs.SaveLocationDialog;
import product.clicklabs.mivevex.home.fragments.ScheduleRideFragment;
import product.clicklabs.mivevex.home.models.MenuInfo;
import product.clicklabs.mivevex.home.models.Region;
import product.clicklabs.mivevex.retrofit.model.CouponType;
import product.clicklabs.mivevex.retrofit.model.NearbyPickupRegions;
import product.clicklabs.mivevex.retrofit.model.ServiceType;
import product.clicklabs.mivevex.utils.ASSL;
import product.clicklabs.mivevex.utils.CustomMapMarkerCreator;
import product.clicklabs.mivevex.utils.DialogPopup;
import product.clicklabs.mivevex.utils.FrameAnimDrawable;
import product.clicklabs.mivevex.utils.Log;
import product.clicklabs.mivevex.utils.MapStateListener;
import product.clicklabs.mivevex.utils.MapUtils;
import product.clicklabs.mivevex.utils.NonScrollGridView;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.mivevex.utils.ProgressWheel;
import product.clicklabs.mivevex.utils.TouchableMapFragment;
import product.clicklabs.mivevex.utils.Utils;
import production.robbet.customer.R;

public class HomeActivity extends RazorpayBaseActivity implements View.OnClickListener, OnMapReadyCallback,
        BidsPlacedAdapter.Callback, RideTypesAdapter.OnSelectedCallback, SearchListAdapter.SearchListActionsHandler,
        AppInterruptHandler, SaveLocationDialog.SaveLocationListener, ScheduleRideFragment.InteractionListener {

    public static Location lastKnownLocation;
    public static UserMode userMode;
    public static PassengerScreenMode passengerScreenMode;
    TextView distanceText;
    TextView etaText;
    RelativeLayout bottomLayout;
    ProgressWheel progressWheel;
    boolean hasPickupSet;
    boolean cameraAnimating;
    boolean isPickupSet;
    LinearLayout bottomLayout2;
    RelativeLayout bottomRideLayout;
    public DrawerLayout drawerLayout;
    ImageView cancelIcon;
    TextView centrePinEtaText;
    RatingBarMenuFeedback ratingBar;
    TextView fareText2;
    TextView feedbackText;
    TextView destinationText2;
    ImageView couponIcon;
    LinearLayout bottomInfoLayout;
    TextView cityText;
    RelativeLayout finalDropLocationParent;
    RelativeLayout fareEstimateLayout;
    MenuBar menuBar;
    PromoCoupon promoCoupon;
    public ASSL assl;
    public boolean bookingFromMapFlag;
    public boolean backToInitialFlag;
    public SlidingBottomPanelV4 slidingPanel;
    NonScrollGridView feedbackReasonsGrid;
    FeedbackReasonsAdapter feedbackReasonsAdapter;
    EditText feedbackEditText;
    Button submitButton;
    Button skipButton;
    TextView addressText;
    Marker pickupMarker;
    Marker customerLocationMarker;
    PolylineOptions routePolylineOptions;
    TopBar topBar;
    public boolean isRentalService;
    FABViewTest fabView;
    private PokestopHelper pokestopHelper;
    private View fabAnchorView;
    private RelativeLayout findDriverLayout;
    private RelativeLayout addressLayout2;
    private Button rideActionButton;
    private TextView footerText;
    RelativeLayout containerLayout;
    private VehiclesTabAdapter vehiclesAdapter;
    private ConstraintLayout clBottom;
    private boolean pickupRegionSelected;
    public GoogleMap googleMap;
    TouchableMapFragment mapFragment;
    public MapStateListener mapStateListener;
    RelativeLayout pickupLayout;
    ImageView pickupIcon;
    ImageView centerIcon;
    RelativeLayout addressLayout3;
    TextView pickupText;
    ProgressWheel loadingWheel;
    Button backButton;
    Button confirmButton;
    Button cancelButton;
    Button actionButton;
    RelativeLayout campaignPanel;
    TextView destinationText;
    DecimalFormat fareFormat;
    public final int fixedCode;
    public boolean isMapLocked;
    boolean hasMovedCamera;
    boolean hasPendingRideFlag;
    boolean hasPendingRequest;
    public boolean refreshPending;
    private int pendingCount;
    private int driverShownState;
    public ArrayList<NearbyPickupRegions.HoverInfo> hoverInfos;
    private String pickupAddressText;
    private ApiFindADriver findDriverApi;
    private PartnerWithMivevexDialog partnerDialog;
    private PartnerWithMivevexDialog.Callback partnerCallback;
    private int partnerDialogViewCount;
    private ArrayList<Marker> driverMarkers;
    private boolean isDeepLinkHandled;
    private HomeUtil homeUtil;

    /**
     * Builds the driver-search API once and reuses it on later calls, so the region passed here is
     * the one selected on the first call only; each search still passes the current region to
     * findADriver.
     */
    private ApiFindADriver getFindDriverApi() {
        if (findDriverApi == null) {
            findDriverApi = new ApiFindADriver(this, slidingPanel.getRideOptionsFragment().getRegionSelected(), new ApiFindADriver.Callback() {
                @Override
                public void onRequestStarted() {
                    // Starting a search drops any chosen nearby pickup region; the prefix is
                    // cleared so the pickup text shows only the plain address again.
                    backToInitialFlag = false;
                    pickupAddressText = "";
                    findDriverLayout.setVisibility(View.GONE);
                    updateTopBarTitle();

                    loadingWheel.setVisibility(View.VISIBLE);
                    loadingWheel.spin();
                    // The pickup pin and ride button stay disabled until onRequestFinished, so a
                    // second search or booking cannot start while this one runs.
                    pickupIcon.setEnabled(false);
                    rideActionButton.setEnabled(false);
                    clearSpecialPickupMarkers();
                    try {
                        if(userMode == UserMode.PASSENGER){
                            hasPendingRideFlag = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFailed() {
                    try {
                        // The "no drivers" message appears only when no driver data is held at
                        // all; a failed refresh keeps any drivers already on screen.
                        if (Data.rideData.getDriverInfos().size() == 0) {
                            centrePinEtaText.setText("-");
                            showDriverAvailabilityMessage(getResources().getString(R.string.couldnt_find_drivers_nearby));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestCompleted() {
                    refreshInitialScreen(true, false);
                    updateCustomerLocationMarker();
                    try {

                        // The service checks run only while the schedule screen is open; if the
                        // service is unavailable there, the user is sent back.
                        if(getScheduleRideFragment() != null) {
                            ServiceType regionServiceType = Data.rideData.getRegionServiceType();
                            if(Data.rideData != null && !Data.rideData.isServiceAvailable()){
                                DialogPopup.alertPopup(HomeActivity.this, "", getString(R.string.this_service_not_available, Data.rideData.getServiceName()));
                                isRentalService = false;
                                handleBackNavigation();
                            }else {
                                getScheduleRideFragment().onRegionChanged();
                                if (Data.rideData != null && regionServiceType != null) {
                                    // The rental flag follows the region's schedule setting only
                                    // when a service type was returned; otherwise it keeps its
                                    // last value.
                                    isRentalService = regionServiceType.getScheduleAvailable() == 1;
                                }
                                // A service message on a rental region blocks it: the message is
                                // shown and the screen navigates back.
                                if (isRentalService && !TextUtils.isEmpty(Data.rideData.getServiceMessage())) {
                                    DialogPopup.alertPopup(HomeActivity.this, "", Data.rideData.getServiceMessage());
                                    HomeActivity.this.handleBackNavigation();
                                }
                            }
                        }
                        // Pokestop data is checked against the map centre only on the initial
                        // screen, where that centre is the pickup point.
                        if (PassengerScreenMode.P_INITIAL == passengerScreenMode) {
                            pokestopHelper.checkPokestopData(googleMap.getCameraPosition().target, Data.userData.getPokestopSetting());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFinished() {
                    // Clearing this flag lets the next refreshInitialScreen re-check the selected
                    // coupon, which is skipped while a deep link is being handled.
                    isDeepLinkHandled = false;
                    loadingWheel.stopSpinning();
                    loadingWheel.setVisibility(View.GONE);
                    pickupIcon.setEnabled(true);
                    rideActionButton.setEnabled(true);
                    slidingPanel.updatePanel();
                }

                @Override
                public void onDataUpdated() {
                    if (Data.userData != null) {
                        slidingPanel.updatePanel();
                    }
                }

                @Override
                public void onMenuInfoReceived(final ArrayList<MenuInfo> menuInfos) {
                    if (Data.userData != null && menuInfos != null && menuInfos.size() > 0) {
                        MenuInfo starInfo = null;
                        // The star menu entry is not part of the menu list from the server, so its
                        // position and object are saved before the list is replaced.
                        int index = Data.userData.getMenuInfoList().indexOf(new MenuInfo(MenuInfoTags.MIVEVEX_STAR.getTag()));
                        if(index > -1){
                            starInfo = Data.userData.getMenuInfoList().get(index);
                        }
                        Data.userData.setMenuInfoList(menuInfos);
                        // The entry is put back only if the new list lacks it and still has at
                        // least index items, so add(index, ...) stays within range; if the old
                        // list had no such entry, index is -1 and starInfo is null, so nothing is
                        // added.
                        if(Data.userData.getMenuInfoList().indexOf(new MenuInfo(MenuInfoTags.MIVEVEX_STAR.getTag())) < 0 && starInfo != null && Data.userData.getMenuInfoList().size() >= index){
                            // Add static tag kept in main list before getting updated menu list in api
                            Data.userData.getMenuInfoList().add(index, starInfo);
                        }
                        menuBar.updateMenuItems();
                    }
                }

                @Override
                public void onContinueRequest(boolean isClicked, boolean isPoolClick) {
                    // A pool click takes precedence over a plain confirm click; with neither, the
                    // confirm state is reset.
                    if (isPoolClick) {
                        requestPoolRide();
                    } else if (isClicked) {
                        onConfirmClicked();
                    } else {
                        resetConfirmState();
                    }
                }

                @Override
                public void onFaresUpdated(boolean isResponseFailed) {
                    Utils.showToast(HomeActivity.this, getResources().getString(R.string.fares_updated));
                    // The pickup pin shakes only when new fares came back; on failure it stays
                    // still.
                    if(!isResponseFailed) {
                        Animation shake = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.rotate_shake);
                        pickupIcon.startAnimation(shake);
                    }
                    // On failure, a pool or rental fare that is on screen is estimated again so it
                    // does not show stale numbers.
                    if ((isResponseFailed && (isPoolFareShown() || isRentalRideVisible()))) {
                        estimateFare();
                    }
                }
            });
        }
        return findDriverApi;
    }

    private void requestFindDriver(final boolean giveServiceAvailability, final boolean poolSearch,
                                   boolean isAutomatic, HashMap<String, String> stringStringHashMap) {
        getFindDriverApi().findADriver(Data.userData.accessToken, Data.rideData.getPickupLatLng(), Data.rideData.getDropLatLng(),
                pendingCount, driverShownState, slidingPanel.getRideOptionsFragment().getRegionSelected(),
                giveServiceAvailability, poolSearch, isAutomatic, stringStringHashMap);
    }

    /**
     * Runs only on the initial screen. The two try blocks are separate so a failure in the coupon
     * or panel refresh does not stop the map and driver update.
     */
    private void refreshInitialScreen(boolean findADriverCalled, boolean openDriverScreenFirst) {
        // Refresh initial screen
        if (PassengerScreenMode.P_INITIAL == passengerScreenMode) {
            try {
                if (!isDeepLinkHandled) {
                    // A coupon is re-checked when one is selected (id above zero) or the map is
                    // locked, and never while a deep link is being handled.
                    if (slidingPanel.getRideOptionsFragment().getSelectedCoupon().getId() > 0 || isMapLocked) {
                        applyDropCoupon();
                    }
                }
                if (vehiclesAdapter != null) {
                    vehiclesAdapter.notifyDataSetChanged();
                }
                slidingPanel.refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A pending camera move is done once, toward the nearest driver from the last
                // known location, and the flag is cleared first.
                if (cameraAnimating) {
                    cameraAnimating = false;
                    animateToNearestDriver(getLastKnownLatLng());
                }
                // The map, markers and panels are rebuilt only when the bottom layout is hidden.
                if (bottomLayout.getVisibility() == View.GONE) {
                    updateRideTypes(true);
                    updateRentalOutstationPanel();
                    showDriversInRegion(Data.rideData.getPickupLatLng(), slidingPanel.getRideOptionsFragment().getRegionSelected());
                    homeUtil.updateMapPadding(this, assl, googleMap);
                    hasPendingRideFlag = false;
                    updateRideTypeIcon();
                    refreshMenuBar();
                    updateMarkerAnimation();
                    Log.logError("Home Screen", "findADriverFinishing");

                    // A new FAB view is made on each such refresh, and its visibility is then set
                    // from the current user flags.
                    fabView = new FABViewTest(this, fabAnchorView);
                    updateFabVisibility();
                    updatePromoBanner(false);

                    hasNearbyRegions();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires lastKnownLocation to be set.
     */
    private LatLng getLastKnownLatLng(){
        return new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
    }

    /**
     * Keeps the selected coupon only if it is valid for the current ride; otherwise the user's
     * default coupon for the selected vehicle and operator is set in its place.
     */
    private void applyDropCoupon(){
        PromoCoupon pc = getSlidingBottomPanel().getRideOptionsFragment().getSelectedCoupon();
        boolean couponApplied = false;
        // A drop based coupon only holds if the drop lies within its radius of one of its locations
        if(pc!=null && pc.getCouponType() == CouponType.DROP_BASED.getType()){
            // A drop radius of zero or less means any drop location is allowed. Otherwise the
            // coupon holds if at least one of its locations is within the radius of the drop, for
            // example a radius of 500 with one location 300 away.
            if(pc.getDropRadius()>0){
                boolean applyCoupon = false;
                for(LatLngCoordinates latLngCoordinates : pc.getDropLocations()){
                    double distance = MapUtils.distance(latLngCoordinates.getLatLng(), Data.rideData.getDropLatLng());
                    if(distance <= pc.getDropRadius()){
                        applyCoupon = true;
                        break;
                    }
                }
                if(!applyCoupon){
                    pc = null;
                }
            }
        }
        // The coupon must also be among the coupons offered for this ride, matched by id.
        if(pc!=null) {
            for (PromoCoupon coupon : Data.rideData.getPromoCoupons()) {
                if(coupon.getId() == pc.getId()){
                    couponApplied = true;
                    break;
                }
            }
        }
        if(!couponApplied) {
            getSlidingBottomPanel().getRideOptionsFragment().setSelectedCoupon(
                    Data.userData.getDefaultCoupon(getSelectedVehicleType(), getSelectedOperatorId(), this));
        }
    }

    /**
     * Refills hoverInfos from the ride data on every call. Returns true when nearby pickup regions
     * exist; with none, the list stays empty and any region prefix on the pickup text is cleared.
     */
    private boolean hasNearbyRegions(){
        hoverInfos.clear();
        if(Data.rideData.getNearbyPickupRegions()!=null && Data.rideData.getNearbyPickupRegions().getHoverInfo()!=null
                && Data.rideData.getNearbyPickupRegions().getHoverInfo().size()>0){
            hoverInfos.addAll(Data.rideData.getNearbyPickupRegions().getHoverInfo());
            return true;
        } else{
            backToInitialFlag = false;
            pickupAddressText = "";
            findDriverLayout.setVisibility(View.GONE);
            updateTopBarTitle();
            return false;
        }
    }

    /**
     * Looks up the spinner entry whose text matches and moves the pickup point to that region's
     * coordinates. Returns its index, or 0 when nothing matches, in which case the pickup is left
     * unchanged. The spinner count must not exceed the size of hoverInfos, which is read with the
     * same index.
     */
    private int selectPickupRegion(final Spinner pickupLocationSpinner, String text) {
        int selItem = 0;
        for(int j = 0; j< pickupLocationSpinner.getCount(); j++){
            if(hoverInfos.get(j).getText().equals(text)){
                selItem = j;
                LatLng latLngHoverInfo = new LatLng(Double.parseDouble(Data.rideData.getNearbyPickupRegions().getHoverInfo().get(j).getLatitude()),
                        Double.parseDouble(Data.rideData.getNearbyPickupRegions().getHoverInfo().get(j).getLongitude()));
                Data.rideData.setPickupLatLng(latLngHoverInfo);
                updateCustomerLocationMarker();
                pickupRegionSelected = true;
                // The region name becomes a prefix on the pickup address, for example "Gate 2, "
                // followed by the address.
                pickupAddressText = Data.rideData.getNearbyPickupRegions().getHoverInfo().get(j).getText()+", ";
                pickupText.setText(pickupAddressText+Data.rideData.getAddress(Data.rideData.getPickupLatLng()));
                break;
            }
        }
        return selItem;
    }

    /**
     * The FAB is hidden when disabled or when every service flag is 0. It is shown on the initial
     * screen when not booking from the map, or during a ride when the final drop layout is hidden;
     * in any other state its visibility is left as it was.
     */
    private void updateFabVisibility(){
        try {
            if (Data.userData.getFabEnabled() == 1) {
                if (Data.userData.getFreshEnabled() == 0 && Data.userData.getMealsEnabled() == 0 && Data.userData.getGroceryEnabled() == 0
                        && Data.userData.getMenusEnabled() == 0 && Data.userData.getDeliveryEnabled() == 0
                        && Data.userData.getPayEnabled() == 0 && Data.userData.getFeedEnabled() == 0
                        && Data.userData.getProsEnabled() == 0 && Data.userData.getDeliveryCustomerEnabled() == 0) {
                    fabView.setContainerVisibility(View.GONE);
                } else if ((passengerScreenMode == PassengerScreenMode.P_INITIAL && !bookingFromMapFlag) ||
                        ((passengerScreenMode == PassengerScreenMode.P_DRIVER_ARRIVED || passengerScreenMode == PassengerScreenMode.P_REQUEST_FINAL ||
                                passengerScreenMode == PassengerScreenMode.P_IN_RIDE) && finalDropLocationParent.getVisibility() == View.GONE)) {
                    fabView.setContainerVisibility(View.VISIBLE);
                    fabView.updateItems(false);
                }

            } else {
                fabView.setContainerVisibility(View.GONE);
            }
        } catch (Exception e){

        }
    }

    private void refreshMenuBar(){
        try {
            menuBar.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateMarkerAnimation(){
        try {
            if(Data.rideData.getCentrePinData() != null && Data.rideData.getCentrePinData().getAnimation() != null){
                centerIcon.clearAnimation();
                centerIcon.setVisibility(View.VISIBLE);
                // The frame animation starts one second after the pin is shown.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            new FrameAnimDrawable(HomeActivity.this,
                                    (ArrayList<String>) Data.rideData.getCentrePinData().getAnimation().getFrames(), centerIcon);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);

            } else{
                centerIcon.clearAnimation();
                centerIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPickupAddress(String address) {
        if (PassengerScreenMode.P_INITIAL == passengerScreenMode &&
                bottomLayout.getVisibility() == View.GONE) {
            // A non-empty address switches to the confirm-address view; an empty one restores the
            // pickup pin.
            if (!"".equalsIgnoreCase(address)) {
                slidingPanel.getPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                addressLayout2.setVisibility(View.VISIBLE);
                addressText.setText(address);
                campaignPanel.setVisibility(View.GONE);
                centrePinEtaText.setText("-");
                pickupIcon.setVisibility(View.GONE);
                footerText.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                clBottom.setVisibility(View.GONE);
                topBar.scheduleButton.setVisibility(View.GONE);

                // The partner dialog is shown while this screen has shown it fewer times than the
                // stored limit (5 by default) and the stored open flag is 1. The count lives in
                // this activity only and goes up through the callback.
                if (partnerDialogViewCount < Prefs.getInstance(this).getInt(
                        "customer_partner_dialog_view_count", 5) &&
                        Prefs.getInstance(this).getInt("customer_open_partner_dialog", 0) == 1) {
                    if (partnerDialog == null) {
                        partnerDialog = new PartnerWithMivevexDialog();
                        partnerCallback = () -> incrementPartnerDialogCount();
                    }
                    partnerDialog.show(this, Prefs.getInstance(this).getString("customer_partner_dialog_title", getString(R.string.customer_partner_dialog_title)),
                            Prefs.getInstance(this).getString("customer_partner_dialog_message", getString(R.string.customer_partner_dialog_message)), partnerCallback);
                }
            } else {
                pickupIcon.setVisibility(View.VISIBLE);
                updateConfirmPickupButton();
                addressLayout2.setVisibility(View.GONE);
            }
            updateFabVisibility();
            updatePokestopVisibility(passengerScreenMode);
        }
    }

    private void incrementPartnerDialogCount(){
        partnerDialogViewCount++;
    }

    /**
     * zoomRequested picks the save-location or pickup pin; otherwise an ETA pin is drawn, with the
     * drop style when a drop is set. A z-index of 2 keeps it above the customer location marker,
     * which uses 1.
     */
    public MarkerOptions createPickupMarkerOptions(LatLng position, boolean zoomRequested){
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.title("pickup location");
        markerOptions.snippet("");
        markerOptions.position(position);
        markerOptions.zIndex(2.0f);
        if(zoomRequested) {

            // The save-location pin is used only when the user has not opted out, the build
            // enables the dialog, and no saved place lies within the 100.0 radius passed here.
            if(!Prefs.getInstance(this).getBoolean("skip_save_pickup_location", false)
                    && getResources().getBoolean(R.bool.show_save_location_dialog) &&
                    HomeUtil.getNearbySavedPlace(this, Data.rideData.getPickupLatLng(), 100.0, false) == null){
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createSaveLocationPinBitmap(this, true)));
            } else{
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createPickupPinBitmap(this)));
            }
        } else {
            if (Data.rideData.getDropLatLng() != null) {
                markerOptions
                        .icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createEtaPinWithDropBitmap(this,
                                Data.rideData.getEtaInfo().getEta(), getResources().getDimensionPixelSize(R.dimen.text_size_24))));
            } else {
                markerOptions.icon(BitmapDescriptorFactory
                        .fromBitmap(CustomMapMarkerCreator.createEtaPinBitmap(this, Data.rideData.getEtaInfo().getEta(),
                                getResources().getDimensionPixelSize(R.dimen.marker_eta_text_size))));
            }
        }
        return markerOptions;
    }

    public Marker addDriverMarker(DriverInfo driverInfo){
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.title("driver position");
        markerOptions.snippet("");
        markerOptions.position(driverInfo.location);
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.zIndex(2.0f);
        return driverInfo.addDriverMarker(driverInfo.getPromoText(), this, googleMap, markerOptions);
    }

    public Marker addDriverMarkerForCustomer(DriverInfo driverInfo, String vehicleIconSetName){
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.title("driver shown to customer");
        markerOptions.snippet("" + driverInfo.driverId);
        markerOptions.position(driverInfo.location);
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.zIndex(2.0f);
        // The marker rotation is taken from the driver's getSurcharge value.
        markerOptions.rotation((float) driverInfo.getSurcharge());
        return driverInfo.addDriverMarker(vehicleIconSetName, this, googleMap, markerOptions);
    }

    /**
     * Draws the customer marker only on the initial screen, when not booking from the map and when
     * free roam of the pickup is turned off (stored value 0). A missing pickup is filled from the
     * last known location first. The existing marker is moved and updated rather than added again.
     */
    public void updateCustomerLocationMarker(){
        try{
            if(passengerScreenMode == PassengerScreenMode.P_INITIAL && !bookingFromMapFlag &&
                    Prefs.getInstance(this).getInt("customer_pickup_free_roam_allowed", 1) == 0){
                if(Data.rideData!=null){
                    if(Data.rideData.getPickupLatLng() == null && lastKnownLocation != null){
                        Data.rideData.setPickupLatLng(new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude()));
                    }
                }
                LatLng customerLatLng = Data.rideData.getPickupLatLng();
                BitmapDescriptor icon =  BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createEtaPinBitmap(this,
                        slidingPanel.getRideOptionsFragment().getRegionSelected().getEta(),
                        getResources().getDimensionPixelSize(R.dimen.marker_eta_text_size)));

                if(customerLocationMarker != null){
                    customerLocationMarker.setPosition(customerLatLng);
                    customerLocationMarker.setIcon(icon);
                } else {
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.title("customer_current_location");
                    markerOptions.snippet("");
                    markerOptions.position(customerLatLng);
                    markerOptions.icon(icon);
                    markerOptions.zIndex(1.0f);
                    customerLocationMarker = googleMap.addMarker(markerOptions);
                }
            }
        } catch (Exception e){
        }
    }

    /**
     * Each marker is removed from the map before the list is cleared, so none is left on the map
     * once the list no longer holds it.
     */
    private void clearDriverMarkers() {
        for (Marker m : driverMarkers) {
            m.remove();
        }
        driverMarkers.clear();
    }

    /**
     * Redraws driver markers only when there is no service message, the user is a passenger on the
     * initial, search or assigning screen, and the map is ready.
     */
    public void showDriversInRegion(LatLng latLng, Region region) {
        try {
            if ("".equalsIgnoreCase(Data.rideData.getServiceMessage()) && userMode == UserMode.PASSENGER &&
                    (PassengerScreenMode.P_INITIAL == passengerScreenMode
                            || PassengerScreenMode.P_SEARCH == passengerScreenMode ||
                            PassengerScreenMode.P_ASSIGNING == passengerScreenMode) && googleMap != null) {
                addDropMarker();
                clearDriverMarkers();
                int count = 0;

                for (int i = 0; i < Data.rideData.getDriverInfos().size(); i++) {
                    DriverInfo driverInfo = Data.rideData.getDriverInfos().get(i);
                    // A driver is shown only if its queue position equals the region's operator id
                    // and it offers this region. It must also take both payment types, have fare
                    // type 0, or the pickup payment must be cash.
                    if ((driverInfo.getQueuePosition() == region.getOperatorId()) && (driverInfo.getOptionIds().contains(region.getRegionId()))) {
                         if(driverInfo.getFareType() == DriverInfo.PaymentMethod.BOTH.getOrdinal()
                                 || driverInfo.getFareType() == 0 || Data.rideData.getPickupPaymentOption() == PaymentOption.CASH.getOrdinal()) {
                             driverInfo.setVehicleIconSet(region.getVehicleIconSet().getName());
                             driverMarkers.add(addDriverMarkerForCustomer(Data.rideData.getDriverInfos().get(i), region.getImages().getMarkerImage()));
                             count++;
                         }
                    }
                }

                // The camera moves to the nearest driver only the first time, so later refreshes
                // do not pull the map away from where the user moved it.
                if (!hasMovedCamera) {
                    animateToNearestDriver(latLng);
                    hasMovedCamera = true;
                }
                // With no matching drivers the ETA shows "-" rather than the region's ETA.
                if (count == 0) {
                    centrePinEtaText.setText("-");
                } else {
                    centrePinEtaText.setText(region.getEta());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
