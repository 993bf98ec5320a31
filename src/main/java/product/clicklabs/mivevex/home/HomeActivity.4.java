package product.clicklabs.mivevex.home;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mimevo.dialogs.OrderCompleteReferralDialog;
import com.mimevo.utils.RatingBarMenuFeedback;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import java.text.DecimalFormat;
import java.util.ArrayList;
import product.clicklabs.mivevex.Data;
import product.clicklabs.mivevex.GCMIntentService;
import product.clicklabs.mivevex.MyApplication;
import product.clicklabs.mivevex.RazorpayBaseActivity;
import product.clicklabs.mivevex.adapters.BidsPlacedAdapter;
import product.clicklabs.mivevex.adapters.FeedbackReasonsAdapter;
import product.clicklabs.mivevex.adapters.RideTypesAdapter;
import product.clicklabs.mivevex.adapters.SearchListAdapter;
import product.clicklabs.mivevex.datastructure.DriverInfo;
import product.clicklabs.mivevex.datastructure.MenuInfoTags;
import product.clicklabs.mivevex.datastructure.PassengerScreenMode;
import product.clicklabs.mivevex.datastructure.PaymentOption;
import product.clicklabs.mivevex.datastructure.ProductType;
import product.clicklabs.mivevex.datastructure.UserMode;
import product.clicklabs.mivevex.home.adapters.SpecialPickupItemsAdapter;
import product.clicklabs.mivevex.home.adapters.VehiclesTabAdapter;
import product.clicklabs.mivevex.home.dialogs.SaveLocationDialog;
import product.clicklabs.mivevex.home.fragments.ScheduleRideFragment;
import product.clicklabs.mivevex.home.models.RideEndFragmentMode;
import product.clicklabs.mivevex.home.models.RideTypeValue;
import product.clicklabs.mivevex.home.trackinglog.TrackingLogModeValue;
import product.clicklabs.mivevex.retrofit.model.NearbyPickupRegions;
import product.clicklabs.mivevex.utils.CustomMapMarkerCreator;
import product.clicklabs.mivevex.utils.LatLngInterpolator;
import product.clicklabs.mivevex.utils.Log;
import product.clicklabs.mivevex.utils.MapStateListener;
import product.clicklabs.mivevex.utils.MarkerAnimation;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.mivevex.utils.ProgressWheel;
import product.clicklabs.mivevex.utils.SoundMediaPlayer;
import product.clicklabs.mivevex.utils.TouchableMapFragment;
import product.clicklabs.mivevex.utils.Utils;

public class HomeActivity extends RazorpayBaseActivity implements View.OnClickListener, OnMapReadyCallback,
		BidsPlacedAdapter.Callback, RideTypesAdapter.OnSelectedCallback,
		SearchListAdapter.SearchListActionsHandler,
		AppInterruptHandler, SaveLocationDialog.SaveLocationListener,
		ScheduleRideFragment.InteractionListener  {

	public static Location lastKnownLocation;
	public static UserMode userMode;
	public static PassengerScreenMode passengerScreenMode;
	TextView rideTimeText;
	TextView rideFareText;
	TextView driverNameText;
	RideTypesAdapter rideTypesAdapter;
	ImageView backIcon;
	RelativeLayout bottomLayout;
	RelativeLayout locationErrorSearchLayout;
	RelativeLayout assigningLayout;
	TextView tvBidStatus;
	TextView tvBidTimer;
	Button btnCancelRide;
	ProgressWheel progressWheel;
	ImageView ivPickupMarker;
	RelativeLayout requestFinalLayout;
	public DrawerLayout drawerLayout;
	TextView tvChatBadge;
	ImageView driverRatingIcon;
	PopupMenu overflowMenu;
	RelativeLayout bottomSheetContainer;
	RelativeLayout callLayout;
	RelativeLayout emergencyLayout;
	ImageView driverImage;
	ImageView ivCallIcon;
	RelativeLayout rideEndLayout;
	ScrollView mainScroll;
	LinearLayout driverImageLL;
	TextView etaLabel;
	LinearLayout cancelRideLayout;
	RatingBarMenuFeedback rideEndRatingBar;
	TextView dropText;
	RelativeLayout couponLayout;
	TextView cityText;
	ImageView couponIcon;
	RelativeLayout favoriteLayout;
	Button btnRideAction;
	Button addMoneyToWalletButton;
	Button actionButton2;
	ImageView arrowIcon;
	RelativeLayout fareEstimateLayout;
	LinearLayout fareOptionsLayout;
	MenuBar menuBar;
	Dialog cancelDialog;
	Dialog activeDialog;
	public boolean bookingFromMapFlag;
	public boolean backToInitialFlag;
	public SlidingBottomPanelV4 slidingPanel;
	FeedbackReasonsAdapter feedbackReasonsAdapter;
	EditText searchEditText;
	Marker pickupMarker;
	Marker driverMarker;
	Marker customerLocationMarker;
	Marker inRideMarker;
	TopBar topBar;
	private ProgressWheel bidTimerProgress;
	private RelativeLayout assigningDropLocationClickLayout;
	private RelativeLayout confirmRequestLayout;
	private TextView cancellationText;
	private TextView assigningDropLocationClickText;
	private TextView getFareEstimateConfirmText;
	public RelativeLayout bookingLayout;
	public boolean isDrawerOpen;
	FABViewTest fabView;
	private View dividerViewB;
	private View dividerViewC;
	private SpecialPickupItemsAdapter specialPickupAdapter;
	private RelativeLayout findDriverLayout;
	private RelativeLayout addressLayout2;
	private RelativeLayout iconLayout;
	private View bidsEmptyView;
	private AnimationDrawable loadingAnimation;
	private ImageView endRideTypeImage;
	private LinearLayout footerLayout;
	private TextView footerTextB;
	RelativeLayout drawerContentLayout;
	private RecyclerView rvVehicles;
	private VehiclesTabAdapter vehiclesAdapter;
	private ImageView clearPickupIcon;
	private double estimatedFare;
	private ConstraintLayout clBottom;
	private RelativeLayout chatDriverLayout;
	private RecyclerView bidsIncomingRecycler;
	RelativeLayout bottomRideLayout;
	private LatLng lastPathLatLng;
	private boolean isExitPending;
	public GoogleMap googleMap;
	TouchableMapFragment mapFragment;
	public MapStateListener mapStateListener;
	RelativeLayout containerLayout;
	ImageView pickupIcon;
	ImageView centerIcon;
	RelativeLayout pickupLayout;
	RelativeLayout destinationLayout;
	TextView pickupText;
	ImageView centerMarkerIcon;
	Button backButton;
	Button btnGetFareEstimate;
	Button btnRequestRide;
	Button btnConfirmDropEstimate;
	LinearLayout bottomBarLayout;
	TextView waitTimeText;
	boolean isMapReady;
	DecimalFormat decimalFormat;
	public final int fixedCode;
	boolean hasPendingRideFlag;
	boolean hasPickupSet;
	boolean hasSurge;
	boolean isBidPlaced;
	public boolean assigningFlag;
	private String pendingAddress;
	public ArrayList<NearbyPickupRegions.HoverInfo> hoverInfos;
	private float mapBottomPadding;
	private float expandedHeight;
	private boolean isDriverAssigned2;
	private String couponText2;

    /**
     * Moves the passenger screen into the given mode. Markers and dialogs are cleared first, then
     * the common views are reset to defaults, then one case turns on what the mode needs, and
     * finally the shared updates, the optional status sound and the saved state run. Nothing
     * happens unless userMode is PASSENGER.
     */
    public void applyPassengerScreenMode(final PassengerScreenMode newPassengerScreenMode) {
        try {
            if (userMode == UserMode.PASSENGER) {
                if (customerLocationMarker != null) {
                    customerLocationMarker.remove();
                    customerLocationMarker = null;
                }
                // The pickup marker is always removed. Modes that show one (assigning, request
                // final, arrived, in ride) add a new marker below and reassign the field.
                try {
                    if (pickupMarker != null)
                        pickupMarker.remove();
                } catch (Exception e) {
                }
                // The driver marker is kept while moving between P_REQUEST_FINAL and
                // P_DRIVER_ARRIVED. The cases below then animate the existing marker to the new
                // position instead of recreating it, because they only add a marker when
                // driverMarker is null.
                if (!(newPassengerScreenMode == PassengerScreenMode.P_DRIVER_ARRIVED || newPassengerScreenMode == PassengerScreenMode.P_REQUEST_FINAL)) {
                    try {
                        if (driverMarker != null) {
                            driverMarker.remove();
                            driverMarker = null;
                        }
                    } catch (Exception e) {
                    }
                }
                // The in-ride marker and the last path point survive only while the mode stays
                // P_IN_RIDE. Clearing lastPathLatLng makes the next path start fresh.
                if (newPassengerScreenMode != PassengerScreenMode.P_IN_RIDE) {
                    try {
                        if (inRideMarker != null) {
                            inRideMarker.remove();
                            inRideMarker = null;
                        }
                    } catch (Exception e) {
                    }
                    lastPathLatLng = null;
                }

                dismissDialogFragment();

                // If the ride has ended but there is no end-ride data, the screen falls back to
                // P_INITIAL through a recursive call. The recursion ends because P_INITIAL does
                // not come back to this branch.
                if (newPassengerScreenMode == PassengerScreenMode.P_RIDE_END) {
                    if (Data.autoData.getEndRideData() != null) {
                        bottomRideLayout.setVisibility(View.VISIBLE);
                        rideEndLayout.setVisibility(View.VISIBLE);
                        if (Data.autoData.getEndRideData().getIsPooled() == 1
                                && TextUtils.isEmpty(Data.autoData.getEndRideData().getIconUrl())) {
                            endRideTypeImage.setImageResource(production.robbet.customer.R.drawable.ic_history_pool);
                        } else {
                            HomeUtil.loadVehicleIcon(HomeActivity.this, endRideTypeImage,
                                    Data.autoData.getEndRideData().getIconUrl(),
                                    Data.autoData.getAssignedDriverInfo()
                                            .getVehicleIconSet()
                                            .getIconInvoice(), true, null);
                        }
                        mainScroll.scrollTo(0, 0);
                        rideEndRatingBar.setScore(0.0F, false);
                        resetSearchViews();
                        iconLayout.setVisibility(View.GONE);
                        fareEstimateLayout.setVisibility(View.GONE);
                        // Reset search edit text
                        searchEditText.setText("");
                        // Reset feedback reasons
                        for (int i = 0; i < Data.autoData.getFeedbackReasons().size(); i++) {
                            Data.autoData.getFeedbackReasons().get(i).checked = false;
                        }
                        feedbackReasonsAdapter.notifyDataSetChanged();
                        etaLabel.setText(Utils.formatCurrencyValue(Data.autoData.getEndRideData().getFinalFare(),
                                Data.autoData.getEndRideData().currency));
                        Data.autoData.getEndRideData().setDriverDetails(Data.autoData.getAssignedDriverInfo().name,
                                Data.autoData.getAssignedDriverInfo().image);
                        // The stored bearing is reset to 0, which the request-final case reads as
                        // "nothing saved". For the next ride it then uses the bearing from the
                        // driver info instead.
                        Prefs.with(HomeActivity.this).save("driver_bearing", 0.0F);
                        MyApplication.getInstance().getTrackingLogStore().clearLogs();

                        findViewById(product.clicklabs.mivevex.R.id.llRideEndTotalFareTakeCash).setVisibility(Prefs.with(HomeActivity.this)
                                .getInt("show_fare_details_at_ride_end", 1) == 1 ? View.VISIBLE : View.GONE);
                        if (Prefs.with(HomeActivity.this).getInt("show_take_cash_at_ride_end", 1) == 1) {
                            findViewById(product.clicklabs.mivevex.R.id.llRideEndTakeCash).setVisibility(View.VISIBLE);
                            findViewById(product.clicklabs.mivevex.R.id.ivDivRideEndTakeCash).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(product.clicklabs.mivevex.R.id.llRideEndTakeCash).setVisibility(View.GONE);
                            findViewById(product.clicklabs.mivevex.R.id.ivDivRideEndTakeCash).setVisibility(View.GONE);
                        }

                        // A Razorpay ride whose payment status is still 0 opens the payment footer
                        // automatically. The click is posted so that it runs after the current
                        // layout pass.
                        if (getRazorpayPaymentStatus() == 0
								&& Data.autoData.getEndRideData().getPaymentOption() == PaymentOption.RAZOR_PAY.getOrdinal()) {
                            footerLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    footerLayout.performClick();
                                }
                            });
                        }

						if(Prefs.with(this).getInt("force_mpesa_payment", 0) == 1){
							footerTextB.setText(getString(production.robbet.customer.R.string.pay_via_format,
									MyApplication.getInstance().getWalletCore().getDefaultPaymentName(this)));
						}

                    } else {
                        passengerScreenMode = PassengerScreenMode.P_INITIAL;
                        applyPassengerScreenMode(passengerScreenMode);
                    }
                } else {
                    bottomRideLayout.setVisibility(View.VISIBLE);
                    rideEndLayout.setVisibility(View.GONE);
                    // The tip selection is refreshed only when a fare was actually set, so
                    // repeated non-end modes do not redo it.
                    if (estimatedFare != 0) {
                        estimatedFare = 0;
                        updateTipSelection(true);
                    }
                }

                // These are defaults shared by every mode. The switch below turns on whatever each
                // mode needs.
                topBar.menuButton.setVisibility(View.VISIBLE);
                topBar.backButton.setVisibility(View.GONE);
                confirmRequestLayout.setVisibility(View.GONE);
                findDriverLayout.setVisibility(View.GONE);

                chatDriverLayout.setVisibility(View.GONE);
                bookingLayout.setVisibility(View.GONE);
                clBottom.setVisibility(View.GONE);

                switch (newPassengerScreenMode) {
                    case P_INITIAL:
						fabView = new FABViewTest(this, dividerViewB);

						// The help animation runs 1000 ms later. It re-checks fabView because the
						// field may be replaced by another mode change in the meantime.
						getHandler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if(fabView != null){
									fabView.showHelpAnimated();
								}
							}
						}, 1000);

                        GCMIntentService.clearNotifications(HomeActivity.this);

                        Prefs.with(HomeActivity.this).save("chat_count", 0);
                        // When surge applies, the chosen drop is kept so the user returns with the
                        // destination still set. Otherwise it is cleared.
                        if (!hasSurge) {
                            Data.autoData.setDropLatLng((LatLng) null);
                            Data.autoData.setDropAddress("");
                            Data.autoData.setDropAddressId(0);
                        }

                        Data.autoData.setAssignedDriverInfo((DriverInfo) null);
                        MyApplication.getInstance().getTrackingLogStore().clearLogs();

                        resetMapOverlays();
                        restoreSavedDestination();

                        containerLayout.setVisibility(View.VISIBLE);
						assigningLayout.setVisibility(View.GONE);
                        togglePickupSearch(View.GONE);

                        requestFinalLayout.setVisibility(View.GONE);

                        pickupLayout.setVisibility(View.VISIBLE);
                        pickupIcon.setVisibility(View.VISIBLE);
                        addressLayout2.setVisibility(View.GONE);
                        stopPolling();

                        Log.logError("Data.latitude", "=" + Data.latitude);
                        Log.logError("myLocation", "=" + lastKnownLocation);
                        // Pickup fallback order: Data.latitude/longitude when both are non-zero,
                        // then lastKnownLocation, otherwise the pickup stays null.
                        if (Data.autoData.getPickupLatLng() == null) {
                            if (Data.latitude != 0d && Data.longitude != 0d) {
                                Data.autoData.setPickupLatLng(new LatLng(Data.latitude, Data.longitude));
                            } else if (lastKnownLocation != null) {
                                Data.autoData.setPickupLatLng(new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude()));
                            }
                        }
                        topBar.helpButton.setVisibility(View.GONE);
						// The camera moves to the nearest driver only on the first plain entry to
						// this screen, not when coming back from booking or after a pickup was
						// already set.
						if(!backToInitialFlag && !hasPickupSet && !bookingFromMapFlag) {
							if (Data.autoData.getPickupLatLng() != null) {
								animateToNearestDriver(Data.autoData.getPickupLatLng());
							} else if (lastKnownLocation != null) {
								animateToNearestDriver(new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude()));
							}
						}
                        // Setting this keeps later returns to P_INITIAL from recentring the map.
                        hasPickupSet = true;

                        // A pending location error is shown once and then cleared, so the next
                        // entry takes the normal branch.
                        if (Data.locationErrorPending) {
                            bottomLayout.setVisibility(View.VISIBLE);
                            backButton.setVisibility(View.GONE);
                            pickupIcon.setVisibility(View.GONE);
                            hideFreeRoam();
                            addressLayout2.setVisibility(View.GONE);
                            Data.locationErrorPending = false;
                        } else {
                            bottomLayout.setVisibility(View.GONE);
                            updateConfirmPickupButton();

                            pickupIcon.setVisibility(View.VISIBLE);
                            updateFreeRoamMarker(true);

                        }

                        // The second argument is false while an exit is pending.
                        refreshInitialScreen(false, !isExitPending);


                        bottomBarLayout.setVisibility(View.VISIBLE);
                        pickupLayout.setEnabled(true);
                        backIcon.setVisibility(View.GONE);

                        // backToInitialFlag shows the find-driver layout with the special pickup
                        // list and markers, and pads the map by mapBottomPadding. Otherwise the
                        // padding is 0.
                        if (backToInitialFlag) {
                            findDriverLayout.setVisibility(View.VISIBLE);

                            topBar.menuButton.setVisibility(View.GONE);
                            topBar.backButton.setVisibility(View.VISIBLE);

                            specialPickupAdapter.setList(Data.autoData.getNearbyPickupRegions().getPickups());
                            applyMapPadding(mapBottomPadding);
                            showSpecialPickupMarkers(hoverInfos);
                        } else {
                            findDriverLayout.setVisibility(View.GONE);
                            applyMapPadding(0f);
                            updatePromoBanner(false);
                        }

                        // Booking from the map shows the confirm layout with the panel collapsed.
                        // The back button replaces the menu button.
                        if (bookingFromMapFlag) {
                            slidingPanel.getPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

                            confirmRequestLayout.setVisibility(View.VISIBLE);

                            if (isPoolFareShown() || isRentalRideVisible()) {
                                hideFreeRoam();
                                backIcon.setVisibility(View.VISIBLE);
                                updateLikeButton();
                                estimateFare();
                            } else {
                                clearPickupIcon.setVisibility(View.GONE);
                            }
                            bottomBarLayout.setVisibility(View.GONE);

                            topBar.menuButton.setVisibility(View.GONE);
                            topBar.backButton.setVisibility(View.VISIBLE);

                            // The pickup field stays editable only when isDriverAssigned2 is set.
                            if (!isDriverAssigned2) {
                                pickupLayout.setEnabled(false);
                            }
							// A null or empty couponText2 hides the rating icon.
							if (couponText2 == null || couponText2.isEmpty()) {
                                driverRatingIcon.setVisibility(View.GONE);
                            } else {
                                driverRatingIcon.setVisibility(View.VISIBLE);
                            }

                            centerMarkerIcon.setVisibility(View.GONE);

							updatePaymentMethod();
                            updatePromoBadge();
                            applyMapPadding(expandedHeight);


							// With the vehicles tab, the adapter is created once and later only
							// notified. Exceptions while doing this are logged and ignored.
							if(Data.autoData.isVehiclesTabEnabled()){
								rvVehicles.setVisibility(View.VISIBLE);
								fareOptionsLayout.setVisibility(View.GONE);
								getFareEstimateConfirmText.setVisibility(View.GONE);
								findViewById(product.clicklabs.mivevex.R.id.vDivFareEstimateConfirm).setVisibility(View.GONE);
								try {
									if (rvVehicles.getAdapter() == null) {
										vehiclesAdapter = new VehiclesTabAdapter(this, Data.autoData.getRegions(), true);
										rvVehicles.setAdapter(vehiclesAdapter);
									} else {
										rvVehicles.getAdapter().notifyDataSetChanged();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								rvVehicles.setVisibility(View.GONE);

								updateFareEstimate();
							}

							// Notes are shown when the selected region enables them or when the
							// show_add_notes resource is true.
							if(slidingPanel.getRideOptionsFragment().getRegionSelected().getNotesEnabled() == 1 ||
									getResources().getBoolean(production.robbet.customer.R.bool.show_add_notes)){
								favoriteLayout.setVisibility(View.VISIBLE);
								findViewById(product.clicklabs.mivevex.R.id.ivNotes).setVisibility(View.VISIBLE);
							} else {
								favoriteLayout.setVisibility(View.GONE);
								findViewById(product.clicklabs.mivevex.R.id.ivNotes).setVisibility(View.GONE);
							}
                        } else {

                            // pendingAddress is cleared only when the map exists, no bid was
                            // placed and this is not a return to the initial screen.
                            if(!backToInitialFlag && googleMap != null && !isBidPlaced) {
                                pendingAddress = "";
                            }
                            cancellationText.setText("");
                            cityText.setText("");
                        }

                        // An open drawer shows the booking layout with the back button.
                        if (isDrawerOpen) {
                            bookingLayout.setVisibility(View.VISIBLE);

                            topBar.menuButton.setVisibility(View.GONE);
                            topBar.backButton.setVisibility(View.VISIBLE);
                        } else {
                            bookingLayout.setVisibility(View.GONE);
                        }

                        // The bid flag is cleared every time the initial screen is entered.
                        isBidPlaced = false;

	                    animateMapPadding(false, false);
						clearPathPolylines();
                        getTrackingLogHelper().flush();
                        break;

                    case P_SEARCH:
                        containerLayout.setVisibility(View.GONE);
						assigningLayout.setVisibility(View.GONE);
						togglePickupSearch(View.VISIBLE);
                        requestFinalLayout.setVisibility(View.GONE);
                        hideFreeRoam();

                        topBar.helpButton.setVisibility(View.GONE);
                        topBar.backButton.setVisibility(View.VISIBLE);
                        topBar.menuButton.setVisibility(View.GONE);



                        fabView.setContainerVisibility(View.GONE);

                        break;

                    case P_ASSIGNING:
                        Log.logError("Home Screen", "P_ASSIGNING");
                        dividerViewB.setVisibility(View.GONE);
                        dividerViewC.setVisibility(View.VISIBLE);

                        fabView = new FABViewTest(this, dividerViewC);

                        bidsEmptyView.setVisibility(View.VISIBLE);
                        // The loading animation only starts when the empty view is an ImageView.
                        if(bidsEmptyView instanceof ImageView){
                            loadingAnimation.start();
                        }

                        containerLayout.setVisibility(View.GONE);
						assigningLayout.setVisibility(View.VISIBLE);

                        bidsIncomingRecycler.setVisibility(View.GONE);

                        togglePickupSearch(View.GONE);

                        requestFinalLayout.setVisibility(View.GONE);
                        hideFreeRoam();

                        assigningDropLocationClickText.setVisibility(View.GONE);


                        tvBidStatus.setText(production.robbet.customer.R.string.finding_a_driver);
                        findViewById(product.clicklabs.mivevex.R.id.vBidTimer).setVisibility(View.GONE);
                        bidTimerProgress.setVisibility(View.GONE);
                        tvBidTimer.setVisibility(View.GONE);
                        updateBidTimer();

                        btnCancelRide.setVisibility(View.GONE);

						// The panel is collapsed now and again 600 ms later, so a collapse still
						// applies if the panel was settling at the first call. Failures are only
						// logged.
						try {
							slidingPanel.getPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
						} catch (Exception e) {
							e.printStackTrace();
						}

                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
								try {
									slidingPanel.getPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
								} catch (Exception e) {
									e.printStackTrace();
								}
                            }
                        }, 600);

                        if (googleMap != null) {
                            MarkerOptions options = new MarkerOptions();
                            options.title("pickup location");
                            options.snippet("");
                            options.position(Data.autoData.getPickupLatLng());
                            options.zIndex(2.0F);
                            // The pool-style pickup marker is used when a pool region is booked
                            // from the map or whenever a drop is set. Otherwise the plain ETA
                            // marker is used.
                            if ((bookingFromMapFlag
                                    && slidingPanel.getRideOptionsFragment().getRegionSelected().getRideType().intValue() == RideTypeValue.POOL.getOrdinal())
                                    || Data.autoData.getDropLatLng() != null) {
                                options.icon(BitmapDescriptorFactory.fromBitmap(
                                        CustomMapMarkerCreator.createPoolPickupMarkerBitmap(HomeActivity.this,
                                                slidingPanel.getRideOptionsFragment().getRegionSelected().getEta(),
                                                (getResources().getDimensionPixelSize
                                                        (production.robbet.customer.R.dimen.text_size_22)))));
                            } else {
                                options.icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator
                                        .createPickupMarkerBitmap(HomeActivity.this,
                                                slidingPanel.getRideOptionsFragment().getRegionSelected().getEta(),
                                                getResources().
                                                        getDimensionPixelSize(production.robbet.customer.R.dimen.marker_eta_text_size))));
                            }

                            pickupMarker = googleMap.addMarker(options);
                            // The camera centres on the pickup 1000 ms after the marker is added.
                            // It re-checks the map and the pickup because either may be gone by
                            // then.
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (googleMap != null && Data.autoData.getPickupLatLng() != null) {
                                        googleMap.animateCamera(CameraUpdateFactory.newLatLng(Data.autoData.getPickupLatLng()),
                                                getPickupZoomPadding(), null);
                                    }
                                }
                            }, 1000);
                        }
                        hideTopBar(false);
                        updateRideInfoPanel();
                        toggleAssigningSearch(View.GONE);
                        applyMapPadding(getResources().getDimension(production.robbet.customer.R.dimen.map_padding_assigning));

						topBar.helpButton.setVisibility(View.GONE);

						try {
							// Pool rides hide the pickup marker icon and disable the drop click
							// area. A failure leaves both as they were.
							if (slidingPanel.getRideOptionsFragment().getRegionSelected().getRideType().intValue() == RideTypeValue.POOL.getOrdinal()) {
								ivPickupMarker.setVisibility(View.GONE);
								assigningDropLocationClickLayout.setEnabled(false);
							} else {
								ivPickupMarker.setVisibility(View.VISIBLE);
								assigningDropLocationClickLayout.setEnabled(true);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

                        fabView.setBottomPaddingDp(160.0F);
						updateFabVisibility();

						fabView.setContainerVisibility(View.GONE);

                        break;

                    case P_REQUEST_FINAL:
                        dividerViewB.setVisibility(View.GONE);
                        dividerViewC.setVisibility(View.VISIBLE);

                        fabView = new FABViewTest(this, dividerViewC);

                        if (googleMap != null) {
                            Log.logError("Data.autoData.getAssignedDriverInfo().latLng", "="
                                    + Data.autoData.getAssignedDriverInfo().latLng);
                            // A new driver marker takes the saved bearing when it is non-zero,
                            // otherwise the driver's own bearing. An existing marker is animated
                            // to the new position after any running animation is cancelled.
                            if (driverMarker == null) {
                                resetMapOverlays();
                                driverMarker = addDriverMarker(Data.autoData.getAssignedDriverInfo());
                                if(Utils.compareFloat(Prefs.with(this).getFloat("driver_bearing", 0.0F), 0f) != 0){
                                    driverMarker.setRotation(Prefs.with(this).getFloat("driver_bearing", 0.0F));
                                } else{
                                    driverMarker.setRotation((float) Data.autoData.getAssignedDriverInfo().getBearing());
                                }
                            } else {
                                MarkerAnimation.cancelAnimations();
                                MarkerAnimation
                                        .animateMarkerWithDirections(Data.autoData.getEngagementId(), driverMarker, Data.autoData
                                                .getAssignedDriverInfo().latLng,
                                                new LatLngInterpolator.LinearFixed(), null, false, null, 0, 0, 0f, true);
                            }
                            pickupMarker = googleMap.addMarker(createPickupMarkerOptions(Data.autoData.getPickupLatLng(), false));
                        }


                        containerLayout.setVisibility(View.GONE);
                        assigningLayout.setVisibility(View.GONE);
                        togglePickupSearch(View.GONE);

                        requestFinalLayout.setVisibility(View.VISIBLE);
                        hideFreeRoam();

                        updateRideDetails(newPassengerScreenMode);
                        if (assigningFlag) {
                            showTopBar(true);
                        } else {
                            hideTopBar(true);
                        }
                        updateDestinationPanel();

						animateRideBounds(Data.autoData.getAssignedDriverInfo().latLng, null, 0);

						btnRideAction.setVisibility(View.GONE);

                        arrowIcon.setVisibility(Prefs.with(this).getInt("customer_cancel_ride_enabled", 1)
                                == 1 ? View.VISIBLE : View.GONE);

						addMoneyToWalletButton.setVisibility(View.GONE);
						cancelRideLayout.setVisibility(View.GONE);
						cancelRideLayout.clearAnimation();

                        updatePaymentOptionView();

                        topBar.helpButton.setVisibility(View.VISIBLE);
                        try {
                            if (Data.autoData.getAssignedDriverInfo().getShowDriverBadge() == 1) {
                                bottomSheetContainer.setVisibility(View.VISIBLE);
                                couponIcon.setVisibility(View.GONE);
                            } else {
                                bottomSheetContainer.setVisibility(View.GONE);
                            }

							setDriverBadge(Data.autoData.getAssignedDriverInfo().getBadgeText(),
									Data.autoData.getAssignedDriverInfo().getBadgeIcon());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        updateMapPadding();
                        updateFabMargin(newPassengerScreenMode);
                        updateChatBadge();
                        break;

                    case P_DRIVER_ARRIVED:
                        dividerViewB.setVisibility(View.GONE);
                        dividerViewC.setVisibility(View.VISIBLE);

                        fabView = new FABViewTest(this, dividerViewC);

						if (googleMap != null) {
							Log.logError("Data.autoData.getAssignedDriverInfo().latLng", "="
									+ Data.autoData.getAssignedDriverInfo().latLng);
							// Unlike request final, the new marker here keeps its default rotation
							// when no bearing is saved. A RESET tracking log is recorded from the
							// marker's current rotation.
							if (driverMarker == null) {
								resetMapOverlays();
								driverMarker = addDriverMarker(Data.autoData.getAssignedDriverInfo());
								if(Utils.compareFloat(Prefs.with(this).getFloat("driver_bearing", 0.0F), 0f) != 0){
									driverMarker.setRotation(Prefs.with(this).getFloat("driver_bearing", 0.0F));
								}
								// Integer.parseInt throws if the engagement id is not numeric.
								// That exception skips the rest of this mode and lands in the
								// outer catch.
								MyApplication.getInstance().getTrackingLogStore().addLog(Integer.parseInt(Data.autoData.getEngagementId()),
										Data.autoData.getAssignedDriverInfo().latLng, driverMarker.getRotation(),
										TrackingLogModeValue.RESET.getOrdinal(), Data.autoData.getAssignedDriverInfo().latLng, 0L);
								// The drop marker is only added together with a fresh driver
								// marker and only when a drop is set.
								if (Data.autoData.getDropLatLng() != null) {
									addDropMarker();
								}
							} else {
								MarkerAnimation.cancelAnimations();
								MarkerAnimation
										.animateMarkerWithDirections(Data.autoData.getEngagementId(), driverMarker, Data.autoData
														.getAssignedDriverInfo().latLng,
												new LatLngInterpolator.LinearFixed(), null, false, null, 0, 0, 0f, true);
							}
							pickupMarker = googleMap.addMarker(createPickupMarkerOptions(Data.autoData.getPickupLatLng(), true));
						}


						containerLayout.setVisibility(View.GONE);
						assigningLayout.setVisibility(View.GONE);
						togglePickupSearch(View.GONE);

                        requestFinalLayout.setVisibility(View.VISIBLE);
                        hideFreeRoam();

                        if (assigningFlag) {
                            showTopBar(true);
                        } else {
                            hideTopBar(true);
                        }
                        updateDestinationPanel();

						updateRideDetails(newPassengerScreenMode);
						animateRideBounds(Data.autoData.getAssignedDriverInfo().latLng, null, 0);
						btnRideAction.setVisibility(View.GONE);

                        arrowIcon.setVisibility(Prefs.with(this).getInt("customer_cancel_ride_enabled", 1)
                                == 1 ? View.VISIBLE : View.GONE);

						addMoneyToWalletButton.setVisibility(View.GONE);
						cancelRideLayout.setVisibility(View.GONE);
						cancelRideLayout.clearAnimation();

                        updatePaymentOptionView();

                        topBar.helpButton.setVisibility(View.VISIBLE);
                        try {
                            if (Data.autoData.getAssignedDriverInfo().getShowDriverBadge() == 1) {
                                bottomSheetContainer.setVisibility(View.VISIBLE);
                                couponIcon.setVisibility(View.GONE);
                            } else {
                                bottomSheetContainer.setVisibility(View.GONE);
                            }

							setDriverBadge(Data.autoData.getAssignedDriverInfo().getBadgeText(),
									Data.autoData.getAssignedDriverInfo().getBadgeIcon());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        updateMapPadding();
                        updateFabMargin(newPassengerScreenMode);
                        updateChatBadge();
                        break;

                    case P_IN_RIDE:

                        dividerViewB.setVisibility(View.GONE);
                        dividerViewC.setVisibility(View.VISIBLE);

                        fabView = new FABViewTest(this, dividerViewC);

                        if (googleMap != null) {
                            // Overlays are reset and the drop marker and route are drawn only when
                            // no in-ride marker exists yet, so re-entering the in-ride mode does
                            // not redraw them.
                            if (inRideMarker == null) {
                                resetMapOverlays();
								if (Data.autoData.getDropLatLng() != null) {
									addDropMarker();
									drawRidePolyline();
								}
                            }
							if (Data.autoData.getPickupLatLng() != null) {
								pickupMarker = googleMap.addMarker(createPickupMarkerOptions(Data.autoData.getPickupLatLng(), true));
							}
                        }

						containerLayout.setVisibility(View.GONE);
						arrowIcon.setVisibility(View.GONE);
						assigningLayout.setVisibility(View.GONE);
						togglePickupSearch(View.GONE);

                        requestFinalLayout.setVisibility(View.VISIBLE);
                        hideFreeRoam();
                        if (assigningFlag) {
                            showTopBar(true);
                        } else {
                            hideTopBar(true);
                        }
                        updateDestinationPanel();

						updateRideDetails(newPassengerScreenMode);
						animateRideBounds(Data.autoData.getAssignedDriverInfo().latLng, null, 0);
						btnRideAction.setVisibility(View.GONE);
						addMoneyToWalletButton.setVisibility(View.GONE);
						// The layout is shown only when an invite title or message exists and
						// FREE_RIDES is enabled.
						if(TextUtils.isEmpty(Data.autoData.getInviteTitle())
								&& TextUtils.isEmpty(Data.autoData.getInviteMessage())){
                            cancelRideLayout.setVisibility(View.GONE);
						} else{
                            if(Data.isMenuTagEnabled(MenuInfoTags.FREE_RIDES)){
                                cancelRideLayout.setVisibility(View.VISIBLE);
                            }
						}
						syncPaymentOptionState();
						updatePaymentOptionView();

                        topBar.helpButton.setVisibility(View.VISIBLE);

                        try {
                            if (Data.autoData.getAssignedDriverInfo().getShowDriverBadge() == 1) {
                                bottomSheetContainer.setVisibility(View.VISIBLE);
                                couponIcon.setVisibility(View.GONE);
                            } else {
                                bottomSheetContainer.setVisibility(View.GONE);
                            }

							setDriverBadge(Data.autoData.getAssignedDriverInfo().getBadgeText(),
									Data.autoData.getAssignedDriverInfo().getBadgeIcon());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        updateMapPadding();
                        updateFabMargin(newPassengerScreenMode);
						// A failed flush is only logged, so the rest of the in-ride setup still
						// runs.
						try {
							getTrackingLogHelper().flush();
						} catch (Exception e) {
							e.printStackTrace();
						}
                        updateChatBadge();
                        // Show the referral popup once per ride
                        if(Data.autoData != null && Data.autoData.getReferralPopupContent() != null
                                && Data.autoData.getReferralPopupContent().getPopupShown() == 0 ) {
                            new OrderCompleteReferralDialog(this, new OrderCompleteReferralDialog.Callback() {
                                @Override
                                public void onDismiss() {}
                                @Override
                                public void onConfirm() {}
                            }).show(false, "", "", "", Data.autoData.getReferralPopupContent(),
                                    Integer.parseInt(Data.autoData.getEngagementId()), -1, ProductType.AUTO.getOrdinal());
                            // The shown flag is set right after show(), so re-entering P_IN_RIDE
                            // for the same ride does not open the referral dialog again.
                            Data.autoData.getReferralPopupContent().setPopupShown(1);
                        }
                        break;
                    case P_RIDE_END:

                        fabView = new FABViewTest(this, dividerViewC);
                        containerLayout.setVisibility(View.GONE);
						assigningLayout.setVisibility(View.GONE);
						togglePickupSearch(View.GONE);
                        requestFinalLayout.setVisibility(View.GONE);
                        hideFreeRoam();

                        topBar.helpButton.setVisibility(View.VISIBLE);

                        applyMapPadding(0f);

						toggleRideEndFragment(View.GONE, RideEndFragmentMode.INVOICE);
                        fabView.setContainerVisibility(View.GONE);
                        dismissPushDialog(true);
						// Surge is cleared at ride end, so the next initial screen clears the
						// drop.
						hasSurge =false;
						// The stored destination is emptied so it is not restored for the next
						// ride.
						Prefs.with(this).save("entered_destination", "");
                        getTrackingLogHelper().flush();
                        break;
                }

                updateBottomViewsForMode(newPassengerScreenMode);
                dismissDialogForMode(newPassengerScreenMode);
                updateTopBarTitle();

				updateTipPanel(newPassengerScreenMode);

                updateRideMarkers();

                showContactUploadDialog();

                showT20Popup(newPassengerScreenMode);

                // Play a sound only when the state actually changes
                if (Prefs.with(HomeActivity.this).getInt("current_state",
                        PassengerScreenMode.P_INITIAL.getOrdinal()) !=
                        newPassengerScreenMode.getOrdinal()) {
                    if ((newPassengerScreenMode.getOrdinal() == PassengerScreenMode.P_REQUEST_FINAL.getOrdinal()
                            && Prefs.with(HomeActivity.this).getInt("customer_play_sound_ride_accept", 0) == 1)
                            || (newPassengerScreenMode.getOrdinal() == PassengerScreenMode.P_DRIVER_ARRIVED.getOrdinal()
                            && Prefs.with(HomeActivity.this).getInt("customer_play_sound_ride_arrived", 0) == 1)
                            || (newPassengerScreenMode.getOrdinal() == PassengerScreenMode.P_IN_RIDE.getOrdinal()
                            && Prefs.with(HomeActivity.this).getInt("customer_play_sound_ride_start", 0) == 1)
                            || (newPassengerScreenMode.getOrdinal() == PassengerScreenMode.P_RIDE_END.getOrdinal()
                            && Prefs.with(HomeActivity.this).getInt("customer_play_sound_ride_end", 0) == 1)) {
                        SoundMediaPlayer.INSTANCE.startSound(this, production.robbet.customer.R.raw.ride_status_update, 1, false);
                    }
                }

                // This must stay after the sound check, since that check compares against the
                // value written here.
                Prefs.with(HomeActivity.this).save("current_state", newPassengerScreenMode.getOrdinal());
                updateLocationService(newPassengerScreenMode);

                updatePokestopVisibility(newPassengerScreenMode);

                // Tutorial
                updateTutorialVisibility(newPassengerScreenMode);
				try {
					getTrackingLogHelper().logScreenMode(newPassengerScreenMode, Data.userData.userIdentifier);
				} catch (Exception e) {
					e.printStackTrace();
				}
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
