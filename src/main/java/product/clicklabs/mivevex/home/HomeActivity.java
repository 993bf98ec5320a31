package product.clicklabs.mivevex.home;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.mimevo.home.TransactionUtils;
import java.util.ArrayList;
import production.robbet.customer.R;
import product.clicklabs.mivevex.Data;
import product.clicklabs.mivevex.FareEstimateActivity;
import product.clicklabs.mivevex.RazorpayBaseActivity;
import product.clicklabs.mivevex.adapters.BidsPlacedAdapter;
import product.clicklabs.mivevex.adapters.RideTypesAdapter;
import product.clicklabs.mivevex.adapters.SearchListAdapter;
import product.clicklabs.mivevex.datastructure.CouponInfo;
import product.clicklabs.mivevex.datastructure.PassengerScreenMode;
import product.clicklabs.mivevex.datastructure.ProductType;
import product.clicklabs.mivevex.fragments.PlaceSearchListFragment;
import product.clicklabs.mivevex.home.dialogs.DriverTipInteractor;
import product.clicklabs.mivevex.home.dialogs.NotesDialog;
import product.clicklabs.mivevex.home.dialogs.SaveLocationDialog;
import product.clicklabs.mivevex.home.fragments.ScheduleRideFragment;
import product.clicklabs.mivevex.home.models.Region;
import product.clicklabs.mivevex.home.models.RideEndGoodFeedbackViewType;
import product.clicklabs.mivevex.retrofit.model.ServiceType;
import product.clicklabs.mivevex.retrofit.model.ServiceTypeValue;
import product.clicklabs.mivevex.utils.Fonts;
import product.clicklabs.mivevex.utils.MapStateListener;
import product.clicklabs.mivevex.utils.ProgressWheel;
import product.clicklabs.mivevex.utils.Utils;

public class HomeActivity extends RazorpayBaseActivity implements View.OnClickListener,
        OnMapReadyCallback, BidsPlacedAdapter.Callback, RideTypesAdapter.OnSelectedCallback,
        SearchListAdapter.SearchListActionsHandler, AppInterruptHandler, SaveLocationDialog.SaveLocationListener,
        ScheduleRideFragment.InteractionListener {


    RecyclerView rideTypesRecycler;
    RideTypesAdapter rideTypesAdapter;

    public static PassengerScreenMode passengerScreenMode;


    public DrawerLayout drawerLayout;

    ImageView driverRatingIcon;

    RelativeLayout homeLayout;

    RelativeLayout addedTipLayout;

    RelativeLayout favoriteLayout;


    Button btnRideAction;

    Button callDriverButton;

    MenuBar menuBar;

    public SlidingBottomPanelV4 slidingPanel;

    Marker pickupMarker;

    TopBar topBar;

    public RelativeLayout container;

    RelativeLayout addressLayout3;

    private DriverTipInteractor driverTipInteractor;

    private TextView labelA;

    private TransactionUtils transactionUtils;

    public GoogleMap googleMap;

    public MapStateListener mapStateListener;

    ImageView pickupIcon;

    ImageView centerIcon;

    RelativeLayout pickupLayout;

    RelativeLayout destinationLayout;



    ProgressWheel loadingWheel;

    Button confirmButton2;


    private boolean hasPendingBidRequest;

    boolean hasMovedCamera;


    private PlaceSearchListFragment.PlaceSearchMode placeSearchMode;


    public Gson gson;


    private void onRequestRideClicked(View v) {
        // Outstation rides need a drop location, so the request stops here and asks for a
        // destination instead of applying the service type.
        if (Data.autoData.getServiceTypeSelected().getSupportedRideTypes().contains(ServiceTypeValue.OUTSTATION.getType()) && Data.autoData.getDropLatLng() == null) {
            showDestinationRequired();
            return;
        }
        topBar.applyServiceType(Data.autoData.getServiceTypeSelected(), false);
    }

    private String couponText2;

    /**
     * Opening the notes dialog can throw, and a failure is only logged so the click never crashes
     * the screen.
     */
    private void showNotesDialog(View v) {
        try {
            new NotesDialog(HomeActivity.this, couponText2, this::setNotes).show(ProductType.AUTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setNotes(String text) {
        couponText2 = text;
        // A null or empty note hides the indicator icon, and any other text shows it. The text is
        // kept so the dialog opens prefilled next time.
        if (text != null && !text.isEmpty()) {
            driverRatingIcon.setVisibility(View.VISIBLE);
        } else {
            driverRatingIcon.setVisibility(View.GONE);
        }
    }




    /**
     * Rebuilds the ride type list for the selected region and marks which entry is active. It does
     * nothing while Data.autoData is null.
     */
    public void updateRideTypes(boolean showAdapter) {
        if (Data.autoData != null) {
            ArrayList<ServiceType> serviceTypes = new ArrayList<>();

            // Stays true until a service type matching the selected ride types gets activated
            boolean shouldHighlightFirst = true;
            for (ServiceType serviceType : Data.autoData.getServiceTypes()) {
                // Types that declare supported vehicles are skipped unless the selected region's
                // vehicle type is among them. A null vehicle list means the type is offered for
                // every region.
                if(serviceType.getSupportedVehicleTypes() != null &&
                        !serviceType.getSupportedVehicleTypes().contains(slidingPanel.getRideOptionsFragment().getRegionSelected().getVehicleType())){
                    continue;
                }
                // A service type counts as the selected one only when its supported ride types
                // hold exactly the same values as the selected type's list. Equal size plus every
                // selected value being contained decides it, so [1, 2] matches [2, 1] but not [1,
                // 2, 3].
                if (Data.autoData.getServiceTypeSelected().getSupportedRideTypes() != null && serviceType.getSupportedRideTypes() != null && Data.autoData.getServiceTypeSelected().getSupportedRideTypes().size() == serviceType.getSupportedRideTypes().size()) {
                    boolean allContained = true;
                    for (int i : Data.autoData.getServiceTypeSelected().getSupportedRideTypes()) {
                        if (!serviceType.getSupportedRideTypes().contains(i)) {
                            allContained = false;
                            break;
                        }
                    }


                    if (allContained && !hasPendingBidRequest) {
                        serviceType.setActive(true);
                        shouldHighlightFirst = false;
                    }
                    // A pending bid request blocks activation for the first service type whose
                    // list size matches, and is then cleared. That type can stay inactive and the
                    // first item gets highlighted instead.
                    if(hasPendingBidRequest) {
                        hasPendingBidRequest = false;
                    }
                }
                serviceTypes.add(serviceType);
            }

            // If no type matched, the first remaining type is marked active so the list always
            // shows a selection. Nothing is marked when every type was filtered out.
            if (shouldHighlightFirst && serviceTypes.size() > 0) {
                serviceTypes.get(0).setActive(true);
            }

            if (showAdapter) {
                // The adapter is built on first use and reused afterwards. With showAdapter false
                // the list is still built and flagged, but the adapter is not updated.
                if (rideTypesAdapter == null) {
                    this.rideTypesAdapter = new RideTypesAdapter(serviceTypes, rideTypesRecycler, Fonts.regular(this), this);
                    this.rideTypesRecycler.setAdapter(rideTypesAdapter);
                } else {
                    rideTypesAdapter.setList(serviceTypes);
                }
            }
            // A single option gives the user nothing to choose, so the list is shown only when
            // there are two or more types.
            rideTypesRecycler.setVisibility(serviceTypes.size() > 1 ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * The mode is stored before the screen switches to P_SEARCH so the search results know which
     * address they fill in. The pickup address is cleared first.
     */
    public void openPlaceSearch(PlaceSearchListFragment.PlaceSearchMode placeSearchMode) {
        this.placeSearchMode = placeSearchMode;
        showPickupAddress("");
        passengerScreenMode = PassengerScreenMode.P_SEARCH;
        applyPassengerScreenMode(passengerScreenMode);
    }


    public void openFareEstimate() {
        // A fare estimate needs a pickup point, so without one only a toast is shown.
        if (Data.autoData != null && Data.autoData.getPickupLatLng() != null) {

            Intent intent = new Intent(this, FareEstimateActivity.class);
            intent.putExtra("region", gson.toJson(getSlidingBottomPanel().getRideOptionsFragment().getRegionSelected(), Region.class));
            intent.putExtra("coupon_selected", gson.toJson(getSlidingBottomPanel().getRideOptionsFragment().getSelectedCoupon()));
            // Records whether the selected offer is a coupon, so the estimate screen knows how to
            // read the JSON in "coupon_selected".
            intent.putExtra("is_coupon", getSlidingBottomPanel().getRideOptionsFragment().getSelectedCoupon() instanceof CouponInfo);
            intent.putExtra("ride_type",  slidingPanel.getRideOptionsFragment().getRegionSelected().getRideType());
            intent.putExtra("pickup_latitude", Data.autoData.getPickupLatLng().latitude);
            intent.putExtra("pickup_longitude", Data.autoData.getPickupLatLng().longitude);
            intent.putExtra("pickup_location_address", Data.autoData.getAddress(Data.autoData.getPickupLatLng()));
            // Drop extras are added only when a drop point is set. The estimate screen must handle
            // their absence.
            if (Data.autoData.getDropLatLng() != null) {
                intent.putExtra("drop_latitude", Data.autoData.getDropLatLng().latitude);
                intent.putExtra("drop_longitude", Data.autoData.getDropLatLng().longitude);
                intent.putExtra("drop_location_address", Data.autoData.getDropAddress());
            }
            // Request code 4 identifies this result in onActivityResult.
            startActivityForResult(intent, 4);
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        } else {
            Utils.showToast(HomeActivity.this, getString(R.string.set_your_pickup_location));
        }
    }


    private void showDriverTip() {
        Double tipToAdd;
        String currency;
        try {
            // The tip and its currency come from the current ride while in ride, and from the end
            // ride data after the ride. Any other screen mode shows no tip dialog.
            if (passengerScreenMode == PassengerScreenMode.P_IN_RIDE) {
                tipToAdd = Data.autoData.getCurrentRide().getTipAmount();
                currency = Data.autoData.getCurrentRide().getCurrency();
            } else if (passengerScreenMode == PassengerScreenMode.P_RIDE_END) {
                tipToAdd = Data.autoData.getEndRideData().getTipAmount();
                currency = Data.autoData.getEndRideData().getCurrency();
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The dialog needs an engagement id and tips being enabled. Otherwise the read values are
        // discarded.
        if (Data.autoData != null && Data.autoData.getEngagementId() != null && Data.autoData.isTipEnabled()) {
            getDriverTipInteractor().show(tipToAdd, currency);
        }
    }


    /**
     * Created once and then reused. The engagement id is captured at creation, so later calls keep
     * the id that was current the first time.
     */
    private DriverTipInteractor getDriverTipInteractor() {
        if (driverTipInteractor == null) {
            driverTipInteractor = new DriverTipInteractor(this, new DriverTipInteractor.Callback() {
                @Override
                public void onTipUpdated(Double tip, String currency) {
                    // After the ride ends, a tip change reloads the ride summary. During the ride,
                    // only the tip panel is refreshed.
                    if (passengerScreenMode == PassengerScreenMode.P_RIDE_END) {
                        showRideSummary(HomeActivity.this, Data.autoData.getEngagementId());
                    } else {
                        updateTipPanel(passengerScreenMode);
                    }
                }

                @Override
                public void onCancelled() {
                }
            }, Data.autoData.getEngagementId());
        }
        return driverTipInteractor;
    }


    private void updateTipLabel() {
        // The tip row is hidden when there is no ride data, tips are disabled, or no tip amount is
        // set. A zero amount still shows the row.
        if (Data.autoData == null || Data.autoData.getCurrentRide() == null || !Data.autoData.isTipEnabled() || Data.autoData.getCurrentRide().getTipAmount() == null) {
            addedTipLayout.setVisibility(View.GONE);
        } else {
            addedTipLayout.setVisibility(View.VISIBLE);
            labelA.setText(getString(R.string.label_tip_added, Utils.formatCurrency(Data.autoData.getCurrentRide().getCurrency(), Data.autoData.getCurrentRide().getTipAmount())));
        }
    }


    private void showRideEndFeedback() {

        // Only Data.userData is checked here, while Data.autoData is used without a null check.
        if (Data.userData != null) {
            // View types are compared with the enum ordinals. An unmatched value shows no image or
            // animation, but the later steps still run.
            if (Data.autoData.getRideEndGoodFeedbackViewType() == RideEndGoodFeedbackViewType.RIDE_END_IMAGE_1.getOrdinal()) {
                showIcon(R.drawable.ride_end_image_1);
            } else if (Data.autoData.getRideEndGoodFeedbackViewType() == RideEndGoodFeedbackViewType.RIDE_END_IMAGE_2.getOrdinal()) {
                showIcon(R.drawable.ride_end_image_2);
            } else if (Data.autoData.getRideEndGoodFeedbackViewType() == RideEndGoodFeedbackViewType.RIDE_END_IMAGE_3.getOrdinal()) {
                showIcon(R.drawable.ride_end_image_3);
            } else if (Data.autoData.getRideEndGoodFeedbackViewType() == RideEndGoodFeedbackViewType.RIDE_END_IMAGE_4.getOrdinal()) {
                showIcon(R.drawable.ride_end_image_4);
            } else if (Data.autoData.getRideEndGoodFeedbackViewType() == RideEndGoodFeedbackViewType.RIDE_END_GIF.getOrdinal()) {
                showThumbsUpAnimation();
            }
            disableEmergencyIfActive(Data.autoData.getEngagementId());

            updateTopBarTitle();
            topBar.helpButton.setVisibility(View.GONE);
        }
    }


    /**
     * Created lazily on first access, then the same instance is returned every time.
     */
    public TransactionUtils getTransactionUtils() {
        if (transactionUtils == null) {
            transactionUtils = new TransactionUtils();
        }
        return transactionUtils;
    }

    public RelativeLayout getMainLayout() {
        return container;
    }


}
