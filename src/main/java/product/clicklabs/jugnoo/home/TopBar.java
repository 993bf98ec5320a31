/*
 * Manages the home screen's top bar inside the drawer layout: it finds and styles the title, menu,
 * help, back, server check and schedule views, and sends every tap through one listener that acts
 * on the view id. Two methods share control of which buttons are visible and what the title says.
 * applyServiceType switches the bar to booking mode (back shown, menu hidden, title chosen from
 * the service type). updateHeader returns it to the rides header, or to a back-only header when
 * another fragment covers home. Help and back taps reach HomeActivity only when the activity is
 * one; applyServiceType always casts it.
 */
package product.clicklabs.jugnoo.home;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevo.analytics.GAUtils;
import com.mimevo.home.TransactionUtils;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.R;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.mivevex.retrofit.model.ServiceType;
import product.clicklabs.mivevex.retrofit.model.ServiceTypeValue;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Utils;

/**
 * Top bar of HomeActivity
 */
public class TopBar {

    /**
     * Public fields that HomeActivity and other callers read and change directly.
     */
    public RelativeLayout topLayout;
    public ImageView menuButton, helpButton, backButton;
    Activity activity;
    DrawerLayout drawerLayout;
    public TextView titleText;
    public Button serverCheckButton;

    public ImageView scheduleButton;
    public TextView schedulePopupText;

    public TopBar(Activity activity, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        setupViews();
    }

    private void setupViews() {

        // All views are looked up under the drawer layout, so they must be in its hierarchy.
        topLayout = (RelativeLayout) drawerLayout.findViewById(R.id.topRl);
        menuButton = (ImageView) drawerLayout.findViewById(R.id.imageViewMenu);
        titleText = (TextView) drawerLayout.findViewById(R.id.textViewTitle);
        titleText.setTypeface(Fonts.medium(activity));
        titleText.setTextColor(activity.getResources().getColor(production.robbet.customer.R.color.text_color));

        serverCheckButton = (Button) drawerLayout.findViewById(R.id.buttonCheckServer);
        helpButton = (ImageView) drawerLayout.findViewById(R.id.imageViewHelp);
        scheduleButton = (ImageView) drawerLayout.findViewById(R.id.imageViewScheduleRide);
        backButton = (ImageView) drawerLayout.findViewById(R.id.imageViewBack);
        // The back button starts hidden; applyServiceType and updateHeader are what show it.
        backButton.setVisibility(View.GONE);
        schedulePopupText = (TextView) drawerLayout.findViewById(R.id.tvScheduleRidePopup);
		schedulePopupText.setTypeface(Fonts.regular(activity));

        // Taps on the bar itself and on the server button have no case in the listener, so they do
        // nothing.
        topLayout.setOnClickListener(clickListener);
        menuButton.setOnClickListener(clickListener);
        serverCheckButton.setOnClickListener(clickListener);
        scheduleButton.setOnClickListener(clickListener);
        serverCheckButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, and the listener's later click
                // on this button falls to the default case.
                Utils.showToast(activity, Config.getServerUrl());
                return false;
            }
        });
        helpButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

        titleText.setText(activity.getResources().getString(production.robbet.customer.R.string.rides));
    }



    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.imageViewBack:
                    if(activity instanceof HomeActivity){
                        ((HomeActivity)activity).handleBackNavigation();
                    }
                    break;

                // Opens the emergency dialog, then logs an analytics event for the driver en
                // route, in ride and feedback screen modes; in the driver arrived mode and the
                // other modes it logs nothing.
                case R.id.imageViewHelp:
                    if(activity instanceof HomeActivity) {
                        ((HomeActivity) activity).showEmergencyDialog(activity);
                        try {
                            if(PassengerScreenMode.P_REQUEST_FINAL == HomeActivity.passengerScreenMode){
                                GAUtils.trackEvent("Rides ", "Driver Enroute ", "Help Button Clicked ");
                            }  else if(PassengerScreenMode.P_DRIVER_ARRIVED == HomeActivity.passengerScreenMode){

                            }  else if(PassengerScreenMode.P_IN_RIDE == HomeActivity.passengerScreenMode){
                                GAUtils.trackEvent("Rides ", "Ride In Progress ", "Help Button Clicked ");
                            }  else if(PassengerScreenMode.P_RIDE_END == HomeActivity.passengerScreenMode){
                                GAUtils.trackEvent("Rides ", "Feedback ", "Help Button Clicked ");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case R.id.imageViewMenu:
                    drawerLayout.openDrawer(GravityCompat.START);
                    GAUtils.trackEvent("Mivevex ", "Rides Home ", "Left Menu Icon Clicked ");
                    break;

                // Uses the service type currently selected in the ride data as the default
                // product.
                case R.id.imageViewScheduleRide:
                    applyServiceType(Data.rideData.getSelectedServiceType(), true);
                     break;
                default:
                    break;
            }
        }
    };

    /**
     * Places the schedule ride fragment in the activity's booking layout and puts the bar into
     * booking mode. The title checks rental before outstation, so a product that supports both is
     * titled rentals; a null product, or one with no supported types, gets the schedule title.
     */
    public void applyServiceType(ServiceType product, boolean isDefaultProduct){
        ((HomeActivity)activity).bookingLayout.setVisibility(View.VISIBLE);
        TransactionUtils transactionUtils = ((HomeActivity)activity).getTransactionUtils();
        transactionUtils.showScheduleRideFragment((HomeActivity)activity, ((HomeActivity)activity).bookingLayout, product, isDefaultProduct);

        backButton.setVisibility(View.VISIBLE);
        menuButton.setVisibility(View.GONE);
        schedulePopupText.setVisibility(View.GONE);

        if(product!=null && product.getSupportedRideTypes()!=null && product.getSupportedRideTypes().contains(ServiceTypeValue.RENTAL.getType())){
            titleText.setText(activity.getString(production.robbet.customer.R.string.rentals));
        } else if(product!=null && product.getSupportedRideTypes()!=null && product.getSupportedRideTypes().contains(ServiceTypeValue.OUTSTATION.getType())) {
            titleText.setText(activity.getString(production.robbet.customer.R.string.out_station));
        }else {
            titleText.setText(activity.getString(production.robbet.customer.R.string.schedule_a_ride));
        }
    }


    /**
     * Hides help in the initial, search and assigning modes and shows it otherwise. When the home
     * fragment is not visible, that choice is overridden: menu and help are hidden, back is shown,
     * and the given title replaces the rides title.
     */
    public void updateHeader(boolean homeFragmentVisible, String title){
        menuButton.setVisibility(View.VISIBLE);

        if(HomeActivity.passengerScreenMode == PassengerScreenMode.P_INITIAL || HomeActivity.passengerScreenMode == PassengerScreenMode
                .P_SEARCH
                || HomeActivity.passengerScreenMode == PassengerScreenMode.P_ASSIGNING){
            helpButton.setVisibility(View.GONE);

        } else {
            helpButton.setVisibility(View.VISIBLE);
        }

        backButton.setVisibility(View.GONE);
        titleText.setText(activity.getResources().getString(production.robbet.customer.R.string.rides));

        if(!homeFragmentVisible){
            menuButton.setVisibility(View.GONE);
            helpButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }

    }
}
