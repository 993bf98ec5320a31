/*
 * Builds the ride-request options panel: it binds two parallel sets of payment and fare views
 * (plain and MS-suffixed), sends their taps through one shared listener, and shows the
 * multiple-supply layout only when more than one region is offered. It holds the selected Region
 * per instance and the applied coupon in a static field. Selecting a region runs selectRegion,
 * then refreshFareDisplay, which copies the matching fare structure into Data.rideData and pushes
 * it to the labels and to the sliding bottom panel's pager pages. Payment mode is resolved through
 * the wallet core and mirrored into every payment view. A pending coupon saved in Prefs is applied
 * once and then cleared.
 */
package product.clicklabs.jugnoo.home.fragments;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevo.analytics.GAUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

import product.clicklabs.mivevex.home.fragments.SlidingBottomOffersFragment;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.R;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.mivevex.datastructure.CouponInfo;
import product.clicklabs.jugnoo.datastructure.MenuInfoTags;
import product.clicklabs.mivevex.datastructure.ProductType;
import product.clicklabs.mivevex.datastructure.PromoCoupon;
import product.clicklabs.mivevex.datastructure.PromotionInfo;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.home.adapters.VehiclesTabAdapter;
import product.clicklabs.jugnoo.home.dialogs.FareDetailsDialog;
import product.clicklabs.jugnoo.home.dialogs.PaymentOptionDialog;
import product.clicklabs.jugnoo.home.dialogs.PromoCouponsDialog;
import product.clicklabs.mivevex.home.models.Region;
import product.clicklabs.mivevex.home.models.RideTypeValue;
import product.clicklabs.jugnoo.promotion.ReferralActions;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.LinearLayoutManagerForResizableRecyclerView;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.jugnoo.utils.Utils;

/**
 * Two sets of views show the same payment and fare data: the plain fields and the fields ending in
 * MS. The update methods below write to both sets so they stay the same.
 */
@SuppressLint("ValidFragment")
public class RequestRideOptionsFragment extends Fragment {

    private View rootView;
    private HomeActivity homeActivity;

    private LinearLayout slidingBottomLayout;

    private VehiclesTabAdapter vehiclesAdapter;

    private LinearLayout singleSupplyOptionsLayout;
    private LinearLayout paymentModeLayout;
    private ImageView paymentModeImage;
    private TextView paymentModeValue;
    private LinearLayout fareLayout;
    private TextView minFareValue;
    private LinearLayout fareEstimateLayout;

    private RelativeLayout multipleSupplyLayout;
    private RecyclerView vehiclesRecyclerView;
    private LinearLayout paymentModeLayoutMS, minFareLayoutMS;
    private ImageView paymentModeImageMS;
    private TextView offersText, offersModeText, paymentModeValueMS, minFareTextMS, minFareValueMS, fareEstimateTextMS, priorityTipValueMS, maxPeopleText;
    private ImageView offerDividerOld, offerDivider;

    public PromoCouponsDialog promoCouponsDialog;
    public PaymentOptionDialog paymentOptionDialog;
    private FareDetailsDialog fareDetailsDialog;

    private RelativeLayout priorityTipLayout;
    private TextView priorityTipValue;

    /**
     * Static, so every instance of this fragment in the process shares one applied coupon. It
     * stays null until ensureDefaultCoupon, applyCouponAt or setAppliedCoupon assigns it.
     */
    private static PromoCoupon appliedCoupon;

    private LinearLayout rideDetailsOptions;
    private LinearLayout starSavingsLayout;
    private TextView starSavingsText;

    /**
     * Stays null until getSelectedRegion, refreshRegions, selectRegion or setSelectedRegion
     * assigns it. getSelectedRegion repairs a null or invalid value on its next read.
     */
    private Region selectedRegion = null;

    /**
     * Id -1 marks the "don't apply a coupon" choice. The field initializer cannot read resources,
     * so it starts with an empty title and is rebuilt with the localized title in onCreateView.
     */
    private PromoCoupon defaultCoupon = new CouponInfo(-1, "");

    public RequestRideOptionsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(production.robbet.customer.R.layout.fragment_request_ride_options, container, false);

        // Rebuilt here because getString needs the fragment to be attached, and it is attached by
        // the time onCreateView runs.
        defaultCoupon = new CouponInfo(-1, getString(production.robbet.customer.R.string.dont_apply_coupon_on_this_ride));

        // The host must be a HomeActivity, or this cast throws. Nearly every method below calls
        // back into it.
        homeActivity = (HomeActivity) getActivity();

        slidingBottomLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutSlidingBottom);
        // Any exception from setting up ASSL is ignored, so view creation goes on without it.
        try {
            if (slidingBottomLayout != null) {
                new ASSL(getActivity(), slidingBottomLayout, 1134, 720, false);
            }
        } catch (Exception e) {
        }

        singleSupplyOptionsLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutOptionsSingleSupply);
        paymentModeLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutPaymentMode);
        paymentModeImage = (ImageView) rootView.findViewById(R.id.imageViewPaymentMode);
        paymentModeValue = (TextView) rootView.findViewById(R.id.textViewPaymentModeValue);
        paymentModeValue.setTypeface(Fonts.regular(homeActivity));
        fareLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutFare);
        ((TextView) rootView.findViewById(R.id.textViewMinFare)).setTypeface(Fonts.regular(homeActivity));
        minFareValue = (TextView) rootView.findViewById(R.id.textViewMinFareValue);
        minFareValue.setTypeface(Fonts.regular(homeActivity));
        fareEstimateLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutFareEstimate);
        ((TextView) rootView.findViewById(R.id.textViewFareEstimate)).setTypeface(Fonts.regular(homeActivity));

        multipleSupplyLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutMultipleSupplyMain);
        paymentModeLayoutMS = (LinearLayout) rootView.findViewById(R.id.linearLayoutPaymentModeMS);
        paymentModeImageMS = (ImageView) rootView.findViewById(R.id.imageViewPaymentModeMS);
        paymentModeValueMS = (TextView) rootView.findViewById(R.id.textViewPaymentModeValueMS);
        paymentModeValueMS.setTypeface(Fonts.medium(homeActivity), Typeface.BOLD);
        offersModeText = (TextView)rootView.findViewById(R.id.textViewOffersMode);
        offerDividerOld = (ImageView)rootView.findViewById(R.id.ivOfferDivOld);
        offersModeText.setTypeface(Fonts.regular(homeActivity));
        minFareLayoutMS = (LinearLayout) rootView.findViewById(R.id.linearLayoutMinFareMS);
        minFareTextMS = (TextView) rootView.findViewById(R.id.textViewMinFareMS);
        minFareTextMS.setTypeface(Fonts.medium(homeActivity), Typeface.BOLD);
        minFareValueMS = (TextView) rootView.findViewById(R.id.textViewMinFareMSValue);
        minFareValueMS.setTypeface(Fonts.medium(homeActivity), Typeface.BOLD);
        maxPeopleText = (TextView)rootView.findViewById(R.id.textViewMaxPeople);
        maxPeopleText.setTypeface(Fonts.medium(homeActivity), Typeface.BOLD);
        offersText = (TextView)rootView.findViewById(R.id.textViewOffers);
        offerDivider = (ImageView)rootView.findViewById(R.id.ivOfferDiv);
        offersText.setTypeface(Fonts.medium(homeActivity), Typeface.BOLD);
        // The two offer labels and both dividers are shown or hidden together, depending only on
        // whether the offers menu tag is enabled.
        if(Data.isMenuTagEnabled(MenuInfoTags.OFFERS.getTag())){
            offersText.setVisibility(View.VISIBLE);
            offerDivider.setVisibility(View.VISIBLE);
            offersModeText.setVisibility(View.VISIBLE);
            offerDividerOld.setVisibility(View.VISIBLE);
        }
        else{
            offersText.setVisibility(View.GONE);
            offerDivider.setVisibility(View.GONE);
            offersModeText.setVisibility(View.GONE);
            offerDividerOld.setVisibility(View.GONE);
        }
        fareEstimateTextMS = (TextView) rootView.findViewById(R.id.textVieGetFareEstimateMS);
        fareEstimateTextMS.setTypeface(Fonts.medium(homeActivity), Typeface.BOLD);
        priorityTipValueMS = (TextView) rootView.findViewById(R.id.textViewPriorityTipValueMS);
        priorityTipValueMS.setTypeface(Fonts.light(homeActivity));

        priorityTipValue = (TextView) rootView.findViewById(R.id.textViewPriorityTipValue);
        priorityTipValue.setTypeface(Fonts.regular(homeActivity));
        priorityTipLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutPriorityTip);

        vehiclesRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewVehicles);
        // A horizontal list of vehicle tabs. setHasFixedSize(false) tells the RecyclerView that
        // adapter changes may change its own size, so it measures itself again.
        vehiclesRecyclerView.setLayoutManager(new LinearLayoutManagerForResizableRecyclerView(homeActivity, LinearLayoutManager.HORIZONTAL, false));
        vehiclesRecyclerView.setItemAnimator(new DefaultItemAnimator());
        vehiclesRecyclerView.setHasFixedSize(false);
        // If Data.rideData or its regions cannot be read, the exception is printed and
        // vehiclesAdapter stays null.
        try {
            vehiclesAdapter = new VehiclesTabAdapter(homeActivity, Data.rideData.getRegions(), false);
            vehiclesRecyclerView.setAdapter(vehiclesAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }


        rideDetailsOptions = (LinearLayout)rootView.findViewById(R.id.llRideDetailsOptions);
        starSavingsLayout = (LinearLayout) rootView.findViewById(R.id.llStarSavings);
        starSavingsLayout.setVisibility(View.GONE);
        starSavingsText = (TextView) rootView.findViewById(R.id.tvStarSavings);
        starSavingsText.setTypeface(Fonts.regular(homeActivity));



        paymentModeLayout.setOnClickListener(optionClickListener);
        fareLayout.setOnClickListener(optionClickListener);
        fareEstimateLayout.setOnClickListener(optionClickListener);

        paymentModeLayoutMS.setOnClickListener(optionClickListener);
        minFareLayoutMS.setOnClickListener(optionClickListener);
        fareEstimateTextMS.setOnClickListener(optionClickListener);
        offersText.setOnClickListener(optionClickListener);
        offersModeText.setOnClickListener(optionClickListener);

        // Catches taps anywhere on the multiple-supply layout so they do not reach the views
        // underneath.
        multipleSupplyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //consumes clicks, does nothing
            }
        });

        // Posted to the message queue, so the offer count and the offers page refresh run after
        // onCreateView has returned.
        multipleSupplyLayout.post(new Runnable() {
            @Override
            public void run() {
                updateOffersText();
            }
        });


        // Fills both payment labels and the bottom panel with the resolved payment option at
        // creation time.
        updatePaymentMode();

        try {



            // getSelectedRegion falls back to the first region, or to an empty Region when the
            // list is empty, so this label has a value even before any selection is made.
            maxPeopleText.setText(getResources().getString(production.robbet.customer.R.string.max_people) +" "+ getSelectedRegion().getMaxPeople());

            // After 500 ms the first vehicle is selected, but only when more than one region
            // exists. Data.rideData is checked again here because it may have changed during the
            // delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(Data.rideData != null && Data.rideData.getRegions().size() > 1) {
                        homeActivity.selectVehicle(0, false, true);
                    }
                }
            }, 500);

        }catch (Exception e){
            e.printStackTrace();}

        return rootView;
    }

    /**
     * Dispatches by view id. Each plain/MS pair leads to the same action, and each branch logs its
     * own analytics event after the action runs.
     */
    View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.linearLayoutPaymentMode || v.getId() == R.id.linearLayoutPaymentModeMS) {


                getPaymentOptionDialog().show(-1, null);

                GAUtils.trackEvent("Rides ", "Home ", "Wallet Clicked ");

            }

            else if (v.getId() == R.id.linearLayoutFare || v.getId() == R.id.linearLayoutMinFareMS) {

                getFareDetailsDialog().show();

                GAUtils.trackEvent("Rides ", "Home ", "Fare Details Clicked ");

            }

            else if(v.getId() == R.id.linearLayoutFareEstimate || v.getId() == R.id.textVieGetFareEstimateMS){
                homeActivity.openFareEstimate();


                GAUtils.trackEvent("Rides ", "Home ", "Fare Estimate Clicked ");
            }
            else if(v.getId() == R.id.textViewOffers || v.getId() == R.id.textViewOffersMode){



                // The coupons dialog opens only when at least one AUTO coupon exists or the
                // offers-dialog flag equals 1. The click is logged either way.
                if(Data.userData.getCoupons(ProductType.AUTO, homeActivity, false).size() > 0 || Data.userData.getOffersDialogEnabled() == 1) {
                    getPromoCouponsDialog().show(Data.userData.getCoupons(ProductType.AUTO, homeActivity, false));
                }

                GAUtils.trackEvent("Rides ", "Home ", "Offer Clicked ");
            }

        }
    };



    /**
     * Both offer labels show the localized title, a line break, then the AUTO coupon count, for
     * example "<title>\n3" for three coupons, or "-" in place of the count when there are none.
     * The offers page is refreshed afterwards even if setting the text failed.
     */
    public void updateOffersText(){
        try {
            if (Data.userData.getCoupons(ProductType.AUTO, homeActivity, false).size() > 0) {
                offersText.setText(homeActivity.getResources().getString(production.robbet.customer.R.string.nl_offers) + "\n" + Data.userData.getCoupons(ProductType.AUTO, homeActivity, false).size());
                offersModeText.setText(homeActivity.getResources().getString(production.robbet.customer.R.string.nl_offers) + "\n" + Data.userData.getCoupons(ProductType.AUTO, homeActivity, false).size());


            } else {
                offersText.setText(homeActivity.getResources().getString(production.robbet.customer.R.string.nl_offers)+"\n"+"-");
                offersModeText.setText(homeActivity.getResources().getString(production.robbet.customer.R.string.nl_offers)+"\n"+"-");

            }
        }catch(Exception e){
            e.printStackTrace();
        }

        updateOffersFragment();
    }


    /**
     * Created on first use and reused after that. Confirming updates the promo badge. Invite
     * shares through WhatsApp when the com.whatsapp package is installed, and through a generic
     * share intent otherwise.
     */
    public PromoCouponsDialog getPromoCouponsDialog() {
        if (promoCouponsDialog == null) {
            promoCouponsDialog = new PromoCouponsDialog(homeActivity, new PromoCouponsDialog.Callback() {
                @Override
                public void onConfirmed() {
                    homeActivity.updatePromoBadge();
                }

                @Override
                public void onInvite() {
                    if(Utils.isAppInstalled(homeActivity, "com.whatsapp")){
                        ReferralActions.shareToWhatsapp(homeActivity);
                    } else {
                        ReferralActions.openGenericShareIntent(homeActivity, null);
                    }


                    GAUtils.trackEvent("Rides ", "No Offer Referral Dialog ", "Invite Friends Clicked ");
                }

                @Override
                public void onDismissed() {

                }
            });
        }

        return promoCouponsDialog;
    }


    /**
     * For POOL the fare-estimate button and the payment layout are hidden, and the base fare value
     * is set here. For other ride types they are shown again, and minFareValueMS keeps what
     * refreshFareDisplay wrote. Both branches then refresh the priority tip and the layout
     * heights.
     */
    public void updateForRideType(int rideType) {

        if (rideType == RideTypeValue.POOL.getOrdinal()) {
            fareEstimateTextMS.setVisibility(View.GONE);
            paymentModeLayoutMS.setVisibility(View.GONE);
            minFareTextMS.setText(homeActivity.getResources().getString(production.robbet.customer.R.string.base_fare));
            minFareValueMS.setText(Data.rideData.getFareStructure().getDisplayBaseFare(homeActivity));

        } else {
            fareEstimateTextMS.setVisibility(View.VISIBLE);
            paymentModeLayoutMS.setVisibility(View.VISIBLE);
            minFareTextMS.setText(homeActivity.getResources().getString(production.robbet.customer.R.string.base_fare));
        }

        updatePriorityTip();
        updateFareLayoutHeights();


    }


    /**
     * Every exception is swallowed. A failure partway through therefore leaves the views set so
     * far updated and the rest unchanged, and skips closing the dialog and notifying the activity.
     */
    public void updatePaymentMode() {
        try {
            Data.rideData.setPaymentOption(MyApplication.getInstance().getWalletCore().resolvePaymentOption(Data.rideData.getPaymentOption()));

            // The payment option is replaced with a valid one first, so every icon and name set
            // below describes the same option that is stored back into Data.rideData.
            paymentModeImage.setImageResource(MyApplication.getInstance().getWalletCore().getSmallIconRes(Data.rideData.getPaymentOption()));
            paymentModeImageMS.setImageResource(MyApplication.getInstance().getWalletCore().getSmallIconRes(Data.rideData.getPaymentOption()));
            paymentModeValue.setText(MyApplication.getInstance().getWalletCore().getPaymentOptionName(Data.rideData.getPaymentOption()));
            paymentModeValueMS.setText(MyApplication.getInstance().getWalletCore().getPaymentOptionName(Data.rideData.getPaymentOption()));

            // The sliding bottom panel gets the same icon and name, so all three places show one
            // option.
            homeActivity.getSlidingBottomPanel().getPaymentImageView().setImageResource(MyApplication.getInstance().getWalletCore().getSmallIconRes(Data.rideData.getPaymentOption()));
            homeActivity.getSlidingBottomPanel().getPaymentTextView().setText(MyApplication.getInstance().getWalletCore().getPaymentOptionName(Data.rideData.getPaymentOption()));

            // Runs after the new option is written, so a dialog that is still showing refreshes
            // its labels with the new mode before it closes.
            dismissPaymentOptionDialog();

            homeActivity.updatePaymentMethod();
        } catch (Exception e) {
        }
    }


    /**
     * After a mode is applied: a showing dialog marks the new mode and closes, then the cash page
     * is refreshed.
     */
    private void dismissPaymentOptionDialog(){
        try{
            // getPaymentOptionDialog creates the dialog if none exists yet, so the first call here
            // builds one. It is dismissed only if its underlying dialog exists and is showing.
            if(getPaymentOptionDialog().getDialog() != null && getPaymentOptionDialog().getDialog().isShowing()){
                getPaymentOptionDialog().updateWalletLabels();
                getPaymentOptionDialog().dismiss();
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        // Runs whether or not a dialog was showing, so the cash page always reflects the current
        // wallets.
        updateCashFragment();
    }


    /**
     * With more than one region, the previous selection is kept by finding its match in the new
     * list; otherwise the first region is used. With exactly one region, the activity selects
     * index 0. With none, the service is reported unavailable. Any exception is ignored.
     */
    public void refreshRegions() {
        try {
            if (Data.rideData.getRegions().size() > 1) {

                boolean selectedRegionFound = false;
                for (int i = 0; i < Data.rideData.getRegions().size(); i++) {
                    // A match needs the same operator id, region id and vehicle type. For example,
                    // a selection with operator 1, region "5" and vehicle type V that appears at
                    // index 2 of the new list is replaced by that new Region object, so later
                    // reads see refreshed data.
                    if (Data.rideData.getRegions().get(i).getOperatorId() == getSelectedRegion().getOperatorId()
                            && Data.rideData.getRegions().get(i).getRegionId().equals(getSelectedRegion().getRegionId())
                            && Data.rideData.getRegions().get(i).getVehicleType().equals(getSelectedRegion().getVehicleType())) {
                        selectedRegion = Data.rideData.getRegions().get(i);
                        selectedRegionFound = true;
                        break;
                    }
                }

                if (!selectedRegionFound) {
                    selectedRegion = Data.rideData.getRegions().get(0);
                }
                // The adapter redraws only after the selection is settled, so the highlighted tab
                // matches selectedRegion.
                vehiclesAdapter.notifyDataSetChanged();
                homeActivity.onRegionsUpdated();
                // updateSupplyVisibility reads the selectedRegion field directly, so the selection
                // has to be assigned before this call, as it is in both branches.
                updateSupplyVisibility(Data.rideData.getRegions().size());
            } else if (Data.rideData.getRegions().size() > 0) {
                homeActivity.selectVehicle(0, false, false);
                selectedRegion = Data.rideData.getRegions().get(0);
                updateSupplyVisibility(Data.rideData.getRegions().size());
            } else {
                homeActivity.onServiceUnavailable();
            }
            homeActivity.onRegionsUpdated();
        } catch (Exception e) {
        }
    }

    /**
     * Lazily replaces a null or invalid selection: with the first region when any exist, or with
     * an empty Region otherwise. areDetailsValid relies on that empty Region not being in the
     * list.
     */
    public Region getSelectedRegion() {
        if (selectedRegion == null || selectedRegion.isInvalid()) {
            if (Data.rideData.getRegions().size() > 0) {
                selectedRegion = Data.rideData.getRegions().get(0);
            } else {
                selectedRegion = new Region();
            }
        }

        return selectedRegion;
    }

    /**
     * True when a ride can be requested with what is chosen: a pickup point and a region from the
     * city's list (the empty Region that getSelectedRegion falls back to does not count).
     */
    public boolean areDetailsValid() {
        return Data.rideData.getPickupLatLng() != null
                && Data.rideData.getRegions().contains(getSelectedRegion());
    }


    /**
     * Both layouts are hidden first. Only the multiple-supply layout is shown again, and only when
     * the count is above one, so the single-supply layout ends up hidden after every call.
     */
    public void updateSupplyVisibility(int supplyCount){
        singleSupplyOptionsLayout.setVisibility(View.GONE);
        multipleSupplyLayout.setVisibility(View.GONE);


        if(supplyCount>1){
            multipleSupplyLayout.setVisibility(View.VISIBLE);
        }

        homeActivity.getSlidingBottomPanel().updateRideCount(supplyCount);
        // Reads the selectedRegion field, not getSelectedRegion, so a null selection here throws.
        homeActivity.updateDestinationHint(selectedRegion.getRideType());
        if(supplyCount > 0){
            // The stored pickup address is reset to empty. Then whatever getPickupAddress returns
            // for the current pickup point is shown.
            Data.rideData.setPickupAddress("", null);
            homeActivity.showPickupAddress(Data.rideData.getPickupAddress(Data.rideData.getPickupLatLng()));
        }
    }

    /**
     * The fare structure is taken from the first region that matches the selection's operator id,
     * vehicle type and ride type. If none match, the previous fare structure stays. It must be
     * stored before the labels below read it.
     */
    public void refreshFareDisplay(){
        try {
            for(int i = 0; i< Data.rideData.getRegions().size(); i++){
                if(Data.rideData.getRegions().get(i).getOperatorId() == getSelectedRegion().getOperatorId()
                        && Data.rideData.getRegions().get(i).getVehicleType().equals(getSelectedRegion().getVehicleType())
                        && Data.rideData.getRegions().get(i).getRideType().equals(getSelectedRegion().getRideType())
                        ){
                    Data.rideData.setFareStructure(Data.rideData.getRegions().get(i).getFareStructure());
                    break;
                }
            }


            minFareValue.setText(Data.rideData.getFareStructure().getDisplayBaseFare(homeActivity));
            minFareValueMS.setText(Data.rideData.getFareStructure().getDisplayBaseFare(homeActivity));
            maxPeopleText.setText(getResources().getString(production.robbet.customer.R.string.max_people)+" "+getSelectedRegion().getMaxPeople());
            updatePriorityTip();
            updateForRideType(getSelectedRegion().getRideType());
            updateFareFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A fare factor above 1 is shown only when the surge icon is enabled. A factor below 1 is
     * always shown, and exactly 1 hides the layout. For example, 1.5 with surge disabled is
     * hidden, while 0.8 is shown formatted through Utils.getDecimalFormat.
     */
    public void updatePriorityTip(){
        double priorityTip = getSelectedRegion().getCustomerFareFactor();
        if((homeActivity.isSurgeIconEnabled() && priorityTip > 1) || priorityTip < 1) {
            priorityTipLayout.setVisibility(View.VISIBLE);
            priorityTipValue.setText(String.format(homeActivity.getResources().getString(production.robbet.customer.R.string.format_x_without_space),
                    Utils.getDecimalFormat().format(priorityTip)));
        } else{
            priorityTipLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Acts only while no coupon is set. If AUTO coupons exist, the "don't apply" coupon (id -1) is
     * chosen; otherwise a placeholder with id 0 and an empty title is used. An exception from
     * reading coupons leaves the coupon null.
     */
    public void ensureDefaultCoupon() {
        try {
            if (appliedCoupon == null) {
                if (Data.userData.getCoupons(ProductType.AUTO, homeActivity, false).size() > 0) {
                    appliedCoupon = defaultCoupon;
                } else {
                    appliedCoupon = new CouponInfo(0, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Guarantees a default is chosen before the shared coupon is read, unless reading the coupons
     * fails.
     */
    public PromoCoupon getAppliedCoupon(){
        ensureDefaultCoupon();
        return appliedCoupon;
    }

    /**
     * The list is fetched with the same strict flag. An in-range position takes that coupon when
     * strict is true or when it fits the selected vehicle type and operator; anything else falls
     * back to the "don't apply" coupon. The result is stored only if the wallet core accepts it
     * for the current payment option. The badge updates only when the id changes, so re-applying
     * id 12 over id 12 stores it without a badge update.
     */
    public boolean applyCouponAt(int position, boolean strict) {
        PromoCoupon promoCoupon = null;
        ArrayList<PromoCoupon> availableLists = Data.userData.getCoupons(ProductType.AUTO, homeActivity, strict);
        if (position > -1 && position < availableLists.size()) {
            if (strict || availableLists.get(position).isApplicable(homeActivity.getVehicleTypeSelected(), homeActivity.getOperatorIdSelected())) {
                promoCoupon = availableLists.get(position);

                GAUtils.trackEvent("Rides ", "Home Offer Selected ", promoCoupon.getTitle());
            } else{
                promoCoupon = defaultCoupon;
            }
        } else{
            promoCoupon = defaultCoupon;
        }

        boolean success = MyApplication.getInstance().getWalletCore().validateCouponPaymentOption(homeActivity, Data.rideData.getPaymentOption(), promoCoupon);
        if (success) {
            boolean needsToUpdate = appliedCoupon == null || appliedCoupon.getId() != promoCoupon.getId();
            appliedCoupon = promoCoupon;
            if (needsToUpdate) {
                homeActivity.updatePromoBadge();
            }
        }
        return success;
    }

    /**
     * Unlike applyCouponAt, this skips the payment-option check and never updates the badge. A
     * null or non-applicable coupon becomes the "don't apply" coupon.
     */
    public void setAppliedCoupon(PromoCoupon promoCoupon) {
        if (promoCoupon == null || !promoCoupon.isApplicable(homeActivity.getVehicleTypeSelected(), homeActivity.getOperatorIdSelected())) {
            appliedCoupon = defaultCoupon;
        } else {
            appliedCoupon = promoCoupon;
        }
    }

    /**
     * Only checks the current coupon against the current payment option. It changes no state.
     */
    public boolean applyCurrentCoupon() {
        return MyApplication.getInstance().getWalletCore().validateCouponPaymentOption(homeActivity, Data.rideData.getPaymentOption(), appliedCoupon);
    }


    /**
     * An out-of-range position keeps the current selection, but the adapter refresh, the scroll
     * and the fare refresh still run.
     */
    public void selectRegion(int position) {
        if (position > -1 && position < Data.rideData.getRegions().size()) {
            selectedRegion = Data.rideData.getRegions().get(position);
        }
        vehiclesAdapter.notifyDataSetChanged();
        vehiclesRecyclerView.getLayoutManager().scrollToPosition(position);
        refreshFareDisplay();
    }

    /**
     * Sets the selection without refreshing any view. A null value is repaired by the next
     * getSelectedRegion.
     */
    public void setSelectedRegion(Region region) {
        this.selectedRegion = region;
    }

    /**
     * Created on first use and reused after that. Its dismiss callback does nothing.
     */
    private FareDetailsDialog getFareDetailsDialog() {
        if (fareDetailsDialog == null) {
            fareDetailsDialog = new FareDetailsDialog(homeActivity, new FareDetailsDialog.Callback() {
                @Override
                public void onDismissed() {

                }
            });
        }
        return fareDetailsDialog;
    }

    /**
     * Created on first use with the activity's payment option selector. When the mode changes, the
     * activity is notified first, and then the chosen option's name is logged; a failure while
     * logging is ignored.
     */
    public PaymentOptionDialog getPaymentOptionDialog() {
        if(paymentOptionDialog == null){
            paymentOptionDialog = new PaymentOptionDialog(homeActivity, homeActivity.getPaymentOptionSelector(), new PaymentOptionDialog.Callback() {
                @Override
                public void onPaymentModeUpdated() {
                    homeActivity.updatePaymentMethod();
                    try {
                        GAUtils.trackEvent("Rides ", "Home Wallet Selected ",
                                MyApplication.getInstance().getWalletCore().getPaymentOptionName(Data.rideData.getPaymentOption()));
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onDialogDismissed() {

                }
            });
        }
        return paymentOptionDialog;
    }

    /**
     * Only dismisses a dialog that already exists, so it never creates one.
     */
    public void refreshPaymentOptions() {
        if (paymentOptionDialog != null) {
            paymentOptionDialog.dismiss();
        }
    }

    /**
     * The "android:switcher:<viewPagerId>:<position>" tag is how FragmentPagerAdapter names its
     * pages, so position 0 finds the cash page if that page has been created. Errors are ignored.
     */
    private void updateCashFragment(){

        try{
            FragmentManager fragmentManager = homeActivity.getSupportFragmentManager();
            Fragment  fragmentTemp = fragmentManager.findFragmentByTag("android:switcher:" + homeActivity.getSlidingBottomPanel().getViewPager().getId() + ":" + 0);
            if(fragmentTemp != null && fragmentTemp instanceof SlidingBottomCashFragment){
                ((SlidingBottomCashFragment)fragmentTemp).updateWallets();
            }
        } catch(Exception e){
        }
    }

    public void updateOffersFragment(){
        try{
            FragmentManager fragmentManager = homeActivity.getSupportFragmentManager();
            // Position 2 is the offers page. It reloads its offers and then updates its empty
            // state, in that order.
            Fragment fragmentTemp = fragmentManager.findFragmentByTag("android:switcher:" + homeActivity.getSlidingBottomPanel().getViewPager().getId() + ":" + 2);
            if(fragmentTemp != null && fragmentTemp instanceof SlidingBottomOffersFragment){
                ((SlidingBottomOffersFragment)fragmentTemp).loadOffers();
                ((SlidingBottomOffersFragment)fragmentTemp).updateEmptyState();
            }
        } catch(Exception e){
        }
    }


    /**
     * Writes the current fare structure to the single-supply label, the fare page at pager
     * position 1 and the bottom panel's fare text, then decides whether the surge view is shown.
     * Any error stops the remaining steps silently.
     */
    public void updateFareFragment(){
        try{
            // Update estimated fare
            minFareValue.setText(Data.rideData.getFareStructure().getDisplayBaseFare(homeActivity));

            FragmentManager fragmentManager = homeActivity.getSupportFragmentManager();
            Fragment fragmentTemp = fragmentManager.findFragmentByTag("android:switcher:" + homeActivity.getSlidingBottomPanel().getViewPager().getId() + ":" + 1);
            if(fragmentTemp != null && fragmentTemp instanceof SlidingBottomFareFragment){
                ((SlidingBottomFareFragment)fragmentTemp).updateFareViews();
            }

            homeActivity.getSlidingBottomPanel().getFareTextView().setText(Data.rideData.getFareStructure().getDisplayBaseFare(homeActivity));

            updateMultipleSupplyButton();


        } catch(Exception e){
        }
    }

    /**
     * The surge view shows only when all of these hold: the surge icon is enabled, the panel is
     * collapsed, the ride fare factor is above 1, there is exactly one region, and the fab view
     * exists with its menu closed. For example, a factor of 1.2 with two regions hides it. Any
     * exception also hides it.
     */
    public void updateMultipleSupplyButton(){
        try{
            boolean showMultipleRider = false;

            if(homeActivity.isSurgeIconEnabled() && homeActivity.getSlidingBottomPanel().getPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED && Data.rideData.getFareFactor() > 1
                    && Data.rideData.getRegions().size() == 1){
                showMultipleRider = true;

                if(homeActivity.getFabViewTest() == null || homeActivity.getFabViewTest().isMenuOpen()){
                    showMultipleRider = false;
                }
            }

            if(showMultipleRider){
                homeActivity.getSlidingBottomPanel().getSurgeView().setVisibility(View.VISIBLE);
            } else{
                homeActivity.getSlidingBottomPanel().getSurgeView().setVisibility(View.GONE);
            }

        } catch(Exception e){
            e.printStackTrace();
            homeActivity.getSlidingBottomPanel().getSurgeView().setVisibility(View.GONE);
        }
    }


    /**
     * With star savings enabled, both views get 90 scaled units; otherwise they get 100 scaled
     * units, and the star savings row is hidden. With ASSL.scale() of 1.33, that gives 119 px
     * (119.7 truncated) or 133 px. Both views need LinearLayout.LayoutParams, or the cast throws.
     */
    public void updateFareLayoutHeights(){
        if (Data.userData != null && Data.userData.isStarSavingsEnabled()) {
            starSavingsLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) rideDetailsOptions.getLayoutParams();
            linearParams1.height = (int) (90f * ASSL.scale());
            rideDetailsOptions.setLayoutParams(linearParams1);

            LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) fareEstimateTextMS.getLayoutParams();
            linearParams2.height = (int) (90f * ASSL.scale());
            fareEstimateTextMS.setLayoutParams(linearParams2);

        } else {
            starSavingsLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) rideDetailsOptions.getLayoutParams();
            linearParams1.height = (int) (100f * ASSL.scale());
            rideDetailsOptions.setLayoutParams(linearParams1);

            LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) fareEstimateTextMS.getLayoutParams();
            linearParams2.height = (int) (100f * ASSL.scale());
            fareEstimateTextMS.setLayoutParams(linearParams2);
        }
    }

    /**
     * Reads a pending coupon id and a kind flag saved under keys that end with the config key.
     * Only ids above 0 are looked up, matching CouponInfo when the flag is true and PromotionInfo
     * otherwise. The first match is applied only if its auto-apply value is 1. The method returns
     * true whenever a match was found.
     */
    public boolean applyPendingCoupon() {
        boolean applied = false;
        String configKey = Config.getConfigKey();
        try {
            int couponId = Prefs.getInstance(homeActivity).getInt("sp_use_coupon_" + configKey, -1);
            boolean isCoupon = Prefs.getInstance(homeActivity).getBoolean("sp_use_coupon_is_coupon_" + configKey, false);
            if (couponId > 0) {
                PromoCoupon promoCoupon = null;
                ArrayList<PromoCoupon> availableLists = Data.userData.getCoupons(ProductType.AUTO, homeActivity, true);
                for (int i = 0; i < availableLists.size(); i++) {
                    PromoCoupon coupon = availableLists.get(i);
                    if (((isCoupon && coupon instanceof CouponInfo) || (!isCoupon && coupon instanceof PromotionInfo))
                            && coupon.getId() == couponId) {
                        promoCoupon = coupon;
                        // Index i comes from the same strict list that applyCouponAt fetches with
                        // strict set to true, so the positions agree, and the applicability check
                        // there is skipped.
                        if (promoCoupon.getAutoApply() == 1 && applyCouponAt(i, true)) {
                            // If the coupon restricts vehicles and the current region is not
                            // allowed, the first region whose vehicle type equals the first
                            // allowed vehicle is selected. If no region matches, the selection
                            // stays as it is.
                            if (promoCoupon.getAllowedVehicles() != null && promoCoupon.getAllowedVehicles().size() > 0
                                    && !promoCoupon.isApplicable(getSelectedRegion().getVehicleType(), getSelectedRegion().getOperatorId())) {
                                for (int j = 0; j < Data.rideData.getRegions().size(); j++) {
                                    if (Data.rideData.getRegions().get(j).getVehicleType().equals(promoCoupon.getAllowedVehicles().get(0))) {
                                        homeActivity.selectVehicle(j, false, false);
                                        break;
                                    }
                                }
                            }
                            Utils.showToast(homeActivity, homeActivity.getString(production.robbet.customer.R.string.offer_auto_applied_message_format, getString(production.robbet.customer.R.string.ride)), Toast.LENGTH_LONG);
                        }
                        // a matching pending coupon counts as handled even if it was not applied
                        applied = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both keys are reset on every path, including after an exception, so a pending coupon is
        // handled at most once.
        Prefs.getInstance(homeActivity).putInt("sp_use_coupon_" + configKey, -1);
        Prefs.getInstance(homeActivity).putBoolean("sp_use_coupon_is_coupon_" + configKey, false);
        return applied;
    }

}
