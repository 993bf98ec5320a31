package product.clicklabs.jugnoo.home;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import java.util.ArrayList;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.RazorpayBaseActivity;
import product.clicklabs.jugnoo.adapters.BidsPlacedAdapter;
import product.clicklabs.jugnoo.adapters.FeedbackReasonsAdapter;
import product.clicklabs.jugnoo.adapters.RideTypesAdapter;
import product.clicklabs.jugnoo.adapters.SearchListAdapter;
import product.clicklabs.jugnoo.apis.ApiCampaignAvailRequest;
import product.clicklabs.jugnoo.apis.ApiCampaignRequestCancel;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.home.dialogs.InAppCampaignDialog;
import product.clicklabs.jugnoo.home.dialogs.SaveLocationDialog;
import product.clicklabs.jugnoo.home.fragments.ScheduleRideFragment;
import product.clicklabs.jugnoo.home.models.RideTypeValue;
import product.clicklabs.jugnoo.retrofit.model.Campaigns;
import product.clicklabs.jugnoo.retrofit.model.NearbyPickupRegions;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.MapStateListener;
import product.clicklabs.jugnoo.utils.NonScrollGridView;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.ProgressWheel;
import product.clicklabs.jugnoo.utils.SelectorBitmapLoader;
import product.clicklabs.jugnoo.utils.TouchableMapFragment;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.jugnoo.widgets.MySpinner;
import production.robbet.customer.R;

public class HomeActivity extends RazorpayBaseActivity implements View.OnClickListener,
		AppInterruptHandler, OnMapReadyCallback, BidsPlacedAdapter.Callback,
		RideTypesAdapter.OnSelectedCallback, SearchListAdapter.SearchListActionsHandler,
		SaveLocationDialog.SaveLocationListener, ScheduleRideFragment.InteractionListener {

	private int iconRegionId;
	private ApiCampaignAvailRequest campaignAvailRequest;
	private Target campaignTarget;
	private String campaignTitle;
	private int campaignAction;
	private ApiCampaignRequestCancel campaignCancelRequest;
	private boolean campaignCancelled;

	public GoogleMap googleMap;
	TouchableMapFragment mapFragment;
	public MapStateListener mapStateListener;

	public static PassengerScreenMode passengerScreenMode;

	public static AppInterruptHandler interruptHandler;

	TextView headerText, etaText, distanceText;
	ProgressWheel progressWheel;
	RelativeLayout bannerLayout;

	// Drawers
	public DrawerLayout drawerLayout;

	ImageView chatIcon;
	TextView addressTextView;

	TextView dropText;

	RelativeLayout searchBarLayout;
	TextView cityText;
	ImageView couponIcon;
	ProgressWheel confirmWheel;
	LinearLayout bottomInfoLayout;
	RelativeLayout fareEstimateLayout;
	LinearLayout fareLayout;

	MenuBar menuBar;
	TopBar topBar;
	PromoCoupon selectedPromoCoupon;

	private TextView paymentIconText;
	private TextView getFareEstimateConfirmText;
	public boolean bookingFromMapFlag;
    public boolean backToInitialFlag;
    public SlidingBottomPanelV4 slidingPanel;
	ImageView pokemonOnOffInitialImage;
	NonScrollGridView gridView;
	FeedbackReasonsAdapter feedbackReasonsAdapter;
	Button confirmButton;
	Marker pickupMarker;
	Polyline routePolyline;
	PolylineOptions routePolylineOptions;
	FABViewTest fabView;
	private View dividerViewB;
	private View dividerViewC;
	private RelativeLayout findDriverLayout;
	private TextView infoText;
	private TextView couponAppliedText;
	private RelativeLayout addressLayout2;
	private RelativeLayout infoBanner;
	private View bottomDivider;
	private ImageView iconViewD;
	RelativeLayout dropLayout;
	private MySpinner ridePackageSpinner;
	RelativeLayout initialLayout;

	ImageView pickupIcon;
	ImageView pickupPinImage;
	RelativeLayout pickupLayout;
	RelativeLayout destinationLayout;
	TextView pickupText;
	TextView destinationText3;
	ImageView destinationPinImage;
	ProgressWheel destinationProgressWheel;
	Button requestRideButton;
	LinearLayout bottomBarLayout;
	RelativeLayout campaignPanel;
	TextView driverNameText;
	ArrayList<Polyline> polylinesList;
	ArrayList<PolylineOptions> polylineOptionsList;
	public boolean mapTouched;
	boolean zoomedToPickup;
	boolean dropSelected;
	boolean searchOpened;
	boolean confirmedScreen;
	boolean rideRequested;
	private int destinationErrorCount;
	public float bottomSheetOffset;
	public ArrayList<NearbyPickupRegions.HoverInfo> hoverInfos;

	/**
	 * Sets the static icon first, then asks the selector loader for the remote selected/normal
	 * pair of the current region. Failures anywhere in the chain are logged and leave whatever
	 * icon was already set.
	 */
	private void updateRideTypeIcon() {
		try {
			pickupIcon.setImageDrawable(slidingPanel.getRideOptionsFragment().getRegionSelected().getIconDrawable(this));
			getSelectorBitmapLoader(slidingPanel.getRideOptionsFragment().getRegionSelected().getRegionId().intValue())
					.loadSelector(pickupIcon, slidingPanel.getRideOptionsFragment().getRegionSelected().getImages().getSelectedUrl(),
							slidingPanel.getRideOptionsFragment().getRegionSelected().getImages().getNormalUrl(),
							new SelectorBitmapLoader.Callback() {
								// The load is asynchronous, so the drawable is applied only when
								// iconRegionId still matches the selected region; a late result
								// for a region the user has left is dropped.
								@Override
								public void onSuccess(Drawable drawable) {
									// Apply only if the selected region has not changed while loading
									if (iconRegionId == slidingPanel.getRideOptionsFragment().getRegionSelected().getRegionId().intValue()) {
										pickupIcon.setImageDrawable(drawable);
									}
								}
							}, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ApiCampaignAvailRequest getCampaignAvailRequest(){
		if(campaignAvailRequest == null){
			campaignAvailRequest = new ApiCampaignAvailRequest(this, new ApiCampaignAvailRequest.Callback() {
				@Override
				public void onPre() {
					try {
						bottomBarLayout.setVisibility(View.GONE);
						campaignPanel.setVisibility(View.VISIBLE);
						if(Data.rideData.getCampaigns().getCampaign() != null){
							driverNameText.setText(Data.rideData.getCampaigns().getCampaign().getText());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onSuccess(int action, String title, String imageUrl, int width, int height) {
					try{
						// A cancelled campaign or an empty image URL shows no dialog and just
						// restores the bottom bar.
						if(!campaignCancelled && !"".equalsIgnoreCase(imageUrl)) {
							// The server size is scaled by the smaller of the two screen scales,
							// then reduced to 90%. For example, xScale 1.5 and yScale 1.2 give 1.2
							// × 0.9 = 1.08, so a 500×300 image is loaded at 540×324.
							float scaleFactor = Math.min(ASSL.getXScale(), ASSL.getYScale()) * 0.9f;
							Picasso.with(HomeActivity.this).load(imageUrl).resize((int) (width * scaleFactor), (int) (scaleFactor * height)).centerCrop().into(getCampaignTarget(action, title));
						} else {
							showDefaultPanel();
						}
					} catch (Exception e){
						e.printStackTrace();
						showDefaultPanel();
					}
				}

				@Override
				public void onFailure() {
					showDefaultPanel();
				}

				@Override
				public void onRetry(View view) {
					requestCampaign();
				}

				@Override
				public void onNoRetry(View view) {
					showDefaultPanel();
				}
			});
		}
		return campaignAvailRequest;
	}

	private Target getCampaignTarget(int action, String title){
		campaignTitle = title;
		campaignAction = action;
		// One Target is reused for every load. The title and action are kept in fields so the
		// reused instance reads the latest values. Holding it in a field also keeps it reachable,
		// because Picasso only keeps a weak reference to targets.
		if (campaignTarget == null) {
			campaignTarget = new Target() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
					try{
						// The bottom bar is restored before the dialog opens, so the campaign
						// panel never stays up behind the dialog.
						showDefaultPanel();
						// If the cancel succeeded while the image was loading, the bitmap is
						// discarded.
						if (!campaignCancelled) {
							// A completed action removes the campaign data before the dialog is
							// shown.
							if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == campaignAction) {
								clearCampaign();
							}
							new InAppCampaignDialog(HomeActivity.this, new InAppCampaignDialog.Callback() {
								@Override
								public void onDismissed() {
								}
							}).show(campaignTitle, bitmap);
						}
					} catch (Exception e){
						e.printStackTrace();
					}
				}

				@Override
				public void onBitmapFailed(Drawable errorDrawable) {
					showDefaultPanel();
				}

				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {
				}
			};
		}
		return campaignTarget;
	}

	private void requestCampaign(){
		try {
			if (Data.rideData.getCampaigns() != null && Data.rideData.getCampaigns().getCampaign() != null) {
				// The flag is reset before each new request, so an earlier cancel does not
				// suppress this result.
				campaignCancelled = false;
				getCampaignAvailRequest().availCampaign(googleMap.getCameraPosition().target, Data.rideData.getCampaigns().getCampaign().getCampaignId());
			} else{
				Utils.showToast(HomeActivity.this, getString(R.string.no_campaign_currently));
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	private void clearCampaign(){
		try {
			// The campaign is cleared only when the server says not to show it after availing. Map
			// markers are refreshed so that its state disappears. A missing campaign ends in the
			// catch.
			if (Data.rideData.getCampaigns().getCampaign().getShowCampaignAfterAvail().intValue() == 0) {
				Data.rideData.setCampaigns((Campaigns) null);
				updateMarkerAnimation();
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	private ApiCampaignRequestCancel getCampaignCancelRequest(){
		if(campaignCancelRequest == null){
			campaignCancelRequest = new ApiCampaignRequestCancel(this, new ApiCampaignRequestCancel.Callback() {
				@Override
				public void onSuccess() {
					// This marks in-flight avail/image results to be ignored by the checks in
					// onSuccess and onBitmapLoaded.
					campaignCancelled = true;
					showDefaultPanel();
				}

				@Override
				public void onFailure() {
					showDefaultPanel();
				}

				@Override
				public void onRetry(View view) {
					cancelCampaign();
				}

				@Override
				public void onNoRetry(View view) {
					showDefaultPanel();
				}
			});
		}
		return campaignCancelRequest;
	}

	private void cancelCampaign(){
		try {
			if (Data.rideData.getCampaigns() != null && Data.rideData.getCampaigns().getCampaign() != null) {
				getCampaignCancelRequest().cancelCampaign(Data.rideData.getCampaigns().getCampaign().getCampaignId());
			} else{
				Utils.showToast(HomeActivity.this, getString(R.string.no_campaign_currently));
				showDefaultPanel();
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * This is the single place that swaps the campaign panel back for the bottom bar. Every
	 * failure, retry-declined and cancel path ends here.
	 */
	private void showDefaultPanel(){
		bottomBarLayout.setVisibility(View.VISIBLE);
		campaignPanel.setVisibility(View.GONE);
	}

	public void refreshRideType(boolean fromPolylineSelection) {
		try {
			// Update the ride type icon and animate it
			updateRideTypeIcon();
			pickupIcon.startAnimation(createIconAnimation());

			this.updatePackages(Data.rideData.getPickupLatLng(), slidingPanel.getRideOptionsFragment().getRegionSelected());

			if (slidingPanel.getRideOptionsFragment().getRegionSelected().getRideType() == RideTypeValue.POOL.getOrdinal()) {
				ViewGroup vg = (ViewGroup) destinationLayout.getParent();
				int index = vg.indexOfChild(pickupLayout);
				// Index 1 means pickup is the second row. For pool without a drop point, the rows
				// are swapped so destination comes first. This is skipped when triggered by a
				// polyline selection, so the user's route choice is not disturbed.
				if (!fromPolylineSelection && index == 1 && Data.rideData.getDropLatLng() == null) {
					animateViewIntoPlace(vg, destinationLayout, true, true);
					animateSlideBack(vg, pickupLayout, false, true);
				}
				if (Data.rideData.getDropLatLng() == null) {
					destinationText3.setText(getResources().getString(R.string.destination_required));
					destinationText3.setTextColor(getResources().getColor(R.color.text_color_light));
				}
				updatePromoBanner(false);

				try {
					if (Prefs.getInstance(HomeActivity.this).getInt("sp_pokestop_enabled_by_user", 0) == 1) {
						pokemonOnOffInitialImage.setAlpha(1.0f);
					} else {
						pokemonOnOffInitialImage.setAlpha(0.3f);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}else {
				ViewGroup vg = (ViewGroup) pickupLayout.getParent();
				int index = vg.indexOfChild(destinationLayout);
				// This is the mirror of the pool case: pickup is moved back to the first row when
				// destination currently sits second and no drop is set.
				if (!fromPolylineSelection && index == 1 && Data.rideData.getDropLatLng() == null) {
					animateSlideBack(vg, pickupLayout, true, true);
					animateViewIntoPlace(vg, destinationLayout, false, true);
				}
				if (Data.rideData.getDropLatLng() == null) {
					destinationText3.setText(getResources().getString(R.string.enter_destination));
					destinationText3.setTextColor(getResources().getColor(R.color.text_color_light));
				}
				bottomDivider.setVisibility(View.VISIBLE);
				updatePromoBanner(false);
				animateMapPadding(false, false);
			}

			slidingPanel.getRideOptionsFragment().setSelectedRideType(slidingPanel.getRideOptionsFragment().getRegionSelected().getRideType().intValue());
			// The pokestop toggle alpha is reapplied 500 ms later, after the row animations above,
			// so their changes do not leave it at the wrong alpha.
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						if (Prefs.getInstance(HomeActivity.this).getInt("sp_pokestop_enabled_by_user", 0) == 1) {
							pokemonOnOffInitialImage.setAlpha(1.0f);
						} else {
							pokemonOnOffInitialImage.setAlpha(0.3f);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 500);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void animateMapPadding(boolean initial, boolean freeRide) {
        try {
            // Padding is animated only on the initial screen. Other modes skip straight to the FAB
            // visibility update.
            if(PassengerScreenMode.P_INITIAL == passengerScreenMode){
                int extraPadding = 0;
                dividerViewC.setVisibility(View.GONE);
                dividerViewB.setVisibility(View.VISIBLE);
                ValueAnimator anim = null;
                if(bottomDivider.getVisibility() == View.VISIBLE){
                    // Targets are dp-like units times bottomSheetOffset, rounded by +0.5. For
                    // example, an offset of 2.0 gives 62 × 2 = 124 with the second address row,
                    // and 22 × 2 = 44 without it.
                    if (addressLayout2.getVisibility() == View.VISIBLE)
                        anim = ValueAnimator.ofInt(fabView.menu.getPaddingBottom(), (int) (62 * bottomSheetOffset + 0.5f));
                    else anim = ValueAnimator.ofInt(fabView.menu.getPaddingBottom(), (int) (22 * bottomSheetOffset + 0.5f));
                } else{
                    anim = ValueAnimator.ofInt(fabView.menu.getPaddingBottom(), (int) (62 * bottomSheetOffset + 0.5f));
                    if(!initial){
                        // extraPadding is the start delay in ms, not a padding. With the banner
                        // shown, non-initial calls wait 250 ms. A free ride below overrides it
                        // with 300.
                        extraPadding = 250;
                    }
                }
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // The mode is rechecked on every frame, since it can change during the 300
                        // ms animation and the menu must then stop being moved.
                        if(PassengerScreenMode.P_INITIAL == passengerScreenMode) {
                            fabView.setMenuPadding((Integer) valueAnimator.getAnimatedValue());
                        }
                    }
                });
                if(freeRide){
                    extraPadding = 300;
                }
                anim.setDuration(300);
                final ValueAnimator finalAnim = anim;
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finalAnim.start();
                    }
                }, extraPadding);
            }
        } catch (Exception ignored) {
        }
		// This runs even if the animation setup threw, because those exceptions are swallowed
		// above.
		updateFabVisibility();
    }

	public void updateDestinationHint(int rideTypeValue){
		if(rideTypeValue == RideTypeValue.POOL.getOrdinal()){
			if (Data.rideData.getDropLatLng() == null) {
				destinationText3.setText(getResources().getString(R.string.destination_required));
				destinationText3.setTextColor(getResources().getColor(R.color.text_color_light));
			}
		} else{
			if (Data.rideData.getDropLatLng() == null) {
				destinationText3.setText(getResources().getString(R.string.enter_destination));
				destinationText3.setTextColor(getResources().getColor(R.color.text_color_light));
			}
		}
	}

	public void updatePromoBanner(boolean freeRide){
		try {
			String backgroundColor = "";

			// Despite its name, backgroundColor holds the banner text. The primary offer text
			// wins, and the secondary text is used only when the primary is empty.
			if(slidingPanel.getRideOptionsFragment().getRegionSelected().getOfferTexts() != null
					&& !slidingPanel.getRideOptionsFragment().getRegionSelected().getOfferTexts().getPrimaryText().equalsIgnoreCase("")){
				backgroundColor = slidingPanel.getRideOptionsFragment().getRegionSelected().getOfferTexts().getPrimaryText();
			} else if(slidingPanel.getRideOptionsFragment().getRegionSelected().getOfferTexts() != null
					&& !TextUtils.isEmpty(slidingPanel.getRideOptionsFragment().getRegionSelected().getOfferTexts().getSecondaryText())){
				backgroundColor = slidingPanel.getRideOptionsFragment().getRegionSelected().getOfferTexts().getSecondaryText();
			}
			boolean couponSelected = false;

			PromoCoupon promoCoupon = getSlidingBottomPanel().getRideOptionsFragment().getSelectedCoupon();

			// Any coupon with a positive id replaces the offer text with its title and shows the
			// coupon-applied label.
			if(promoCoupon != null && promoCoupon.getId() > 0){
				couponSelected = true;
				backgroundColor  = promoCoupon.getTitle();
				couponAppliedText.setVisibility(View.VISIBLE);
			} else{
				couponAppliedText.setVisibility(View.GONE);
			}

			backgroundColor = backgroundColor.trim();
			// 72 is the map padding while a banner shows; it becomes 0 when the banner is hidden.
			float padding = 72;
			// The pool banner style is used only for a collapsed panel with a primary offer and no
			// coupon. Otherwise any non-empty text gets the dark banner.
			if(slidingPanel.getRideOptionsFragment().getRegionSelected().getRideType() == RideTypeValue.POOL.getOrdinal()
					&& getSlidingBottomPanel().getPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED
					&& slidingPanel.getRideOptionsFragment().getRegionSelected().getOfferTexts() != null &&
					!slidingPanel.getRideOptionsFragment().getRegionSelected().getOfferTexts().getPrimaryText().equalsIgnoreCase("") && !couponSelected) {
				bottomDivider.setVisibility(View.GONE);
				animateMapPadding(false, freeRide);
				infoText.setText(backgroundColor);
				infoBanner.setBackgroundResource(R.drawable.background_pool_info);
				infoText.setTextColor(getResources().getColor(R.color.text_color));

			}else if(getSlidingBottomPanel().getPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED
					&& !TextUtils.isEmpty(backgroundColor)){

				bottomDivider.setVisibility(View.GONE);
				// The padding animation is treated as initial when only one region exists, so it
				// starts without the 250 ms delay.
				animateMapPadding(Data.rideData.getRegions().size() == 1, freeRide);
				infoText.setText(backgroundColor);
				infoBanner.setBackgroundColor(getResources().getColor(R.color.text_color));
				infoText.setTextColor(getResources().getColor(R.color.white));
				if(!couponSelected) {
					StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD); // Span to make text bold
					// The leading space separates the bold "view all offers" suffix from the offer
					// text. The suffix is not added when a coupon title is shown.
					SpannableStringBuilder start = new SpannableStringBuilder(" " + getString(R.string.view_all_offers));
					start.setSpan(bss, 0, start.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					infoText.append(start);
				}
			}
			else{
				bottomDivider.setVisibility(View.VISIBLE);
				animateMapPadding(false, freeRide);
				padding = 0;
			}

			// Padding is not applied when returning to initial or booking from the map, since
			// those flows position the map themselves.
			if(PassengerScreenMode.P_INITIAL == passengerScreenMode && !backToInitialFlag && !bookingFromMapFlag){
				applyMapPadding(padding);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onServiceUnavailable() {
		try {
			Data.rideData.setServiceMessage(getResources().getString(R.string.service_not_available));
			refreshRideType(Data.rideData.isPolylineSelected());
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

    /**
     * Fallback order: last known location, then the map centre, then the stored coordinates.
     */
    public LatLng getCurrentLocation() {
		if (Data.getCurrentLatLng() != null) {
			return Data.getCurrentLatLng();
		} else if (googleMap != null){
			return googleMap.getCameraPosition().target;
		} else return new LatLng(Data.latitude, Data.longitude);
	}

	public void updatePaymentMethod() {
		try {
			iconViewD.setImageResource(MyApplication.getInstance().getPaymentHelper().getPaymentIconRes(Data.rideData.getPickupPaymentOption()));
			paymentIconText.setText(MyApplication.getInstance().getPaymentHelper().getPaymentName(Data.rideData.getPickupPaymentOption()));
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	public void updatePromoBadge() {
		try {
			selectedPromoCoupon = slidingPanel.getRideOptionsFragment().getSelectedCoupon();
			// Only a positive id counts as a selected coupon for the badge.
			if(selectedPromoCoupon.getId() > 0){
				chatIcon.setVisibility(View.VISIBLE);
			} else{
				chatIcon.setVisibility(View.GONE);
			}

			updatePromoBanner(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateFareEstimate() {
		try {
			// The padding is 230 when a fare row or estimate prompt is visible, and drops to 150
			// when neither is shown.
			float mapPadding = 230;

			if (slidingPanel.getRideOptionsFragment().getRegionSelected().getRideType() == RideTypeValue.POOL.getOrdinal()
					|| slidingPanel.getRideOptionsFragment().getRegionSelected().getFixedFare() == 1
					|| slidingPanel.getRideOptionsFragment().getRegionSelected().getShowFare() == 1) {
				fareLayout.setVisibility(View.VISIBLE);
				getFareEstimateConfirmText.setVisibility(View.GONE);
				findViewById(product.clicklabs.jugnoo.R.id.vDivFareEstimateConfirm).setVisibility(View.VISIBLE);
			} else {
				fareLayout.setVisibility(View.GONE);
				if(Data.rideData.getShowFareEstimate().equalsIgnoreCase("1")){
					getFareEstimateConfirmText.setVisibility(View.VISIBLE);
					findViewById(product.clicklabs.jugnoo.R.id.vDivFareEstimateConfirm).setVisibility(View.VISIBLE);
				} else{
					getFareEstimateConfirmText.setVisibility(View.GONE);
					findViewById(product.clicklabs.jugnoo.R.id.vDivFareEstimateConfirm).setVisibility(View.GONE);
                    mapPadding = 150;
				}

			}

			applyMapPadding(mapPadding);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onConfirmClicked() {
        findDriverLayout.setVisibility(View.GONE);
        if (getSlidingBottomPanel().getRideOptionsFragment().getRegionSelected().getRideType() == RideTypeValue.POOL.getOrdinal()) {
            if (Data.rideData.getDropLatLng() != null) {
                destinationErrorCount = 0;
                // Show the nearby pickup regions if there are any
                if (hasNearbyRegions() && !isInitialRequestVisible()) {
                    backToInitialFlag = true;
                    // The assignment updates the static mode and passes the same value in one
                    // expression.
                    setPassengerScreenMode(passengerScreenMode = PassengerScreenMode.P_INITIAL);
                    refreshNearbyDrivers(hoverInfos);
                    // Pool moves the camera instantly. The non-pool branch below animates instead.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(Data.rideData.getPickupLatLng(), 16.0f));
                    ridePackageSpinner.setSelection(selectPickupRegion(ridePackageSpinner, Data.rideData.getNearbyPickupRegions().getDefaultLocation().getAddress()));
                } else {
                    backToInitialFlag = false;
                    clearSpecialPickupMarkers();
                    findDriverLayout.setVisibility(View.GONE);
                    updateTopBarTitle();
                    showTotalFare();
                }
            } else {
                // Dropoff is not selected
                showDestinationRequired();
            }
        } else {
            // Non-pool types block confirmation without a drop only when the region marks the
            // destination as mandatory.
            if (Data.rideData.getDropLatLng() == null && getSlidingBottomPanel().getRideOptionsFragment().getRegionSelected().getDestinationMandatory() == 1) {
                showDestinationRequired();
            } else {
                // Show the nearby pickup regions if there are any
                if (hasNearbyRegions() && !isInitialRequestVisible()) {
                    backToInitialFlag = true;
                    setPassengerScreenMode(passengerScreenMode = PassengerScreenMode.P_INITIAL);
                    refreshNearbyDrivers(hoverInfos);
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(Data.rideData.getPickupLatLng(), 16.0f));
                    ridePackageSpinner.setSelection(selectPickupRegion(ridePackageSpinner, Data.rideData.getNearbyPickupRegions().getDefaultLocation().getAddress()));
                } else
                if ((Data.rideData.getDropLatLng() != null) && (slidingPanel.getRideOptionsFragment().getRegionSelected().getFixedFare() == 1
                        || slidingPanel.getRideOptionsFragment().getRegionSelected().getShowFare() == 1)) {
                    backToInitialFlag = false;
                    clearSpecialPickupMarkers();
                    findDriverLayout.setVisibility(View.GONE);
                    updateTopBarTitle();
                    showTotalFare();
                } else {
                    clearSpecialPickupMarkers();
                    handlePickupRequest();
                    slidingPanel.getPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            }
        }
    }

	/**
	 * The panel is collapsed first so the red hint and shake are visible. Rows are swapped so
	 * destination is on top. The error count grows only while no drop is set, and it is reset once
	 * a pool drop exists.
	 */
	private void showDestinationRequired() {
		if (slidingPanel.getPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
			slidingPanel.getPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
		}
		destinationText3.setText(getResources().getString(R.string.destination_required));
		destinationText3.setTextColor(getResources().getColor(R.color.red));

		ViewGroup vg = (ViewGroup) destinationLayout.getParent();
		int index = vg.indexOfChild(pickupLayout);
		if (index == 1 && Data.rideData.getDropLatLng() == null) {
			animateViewIntoPlace(vg, destinationLayout, true, true);
			animateSlideBack(vg, pickupLayout, false, true);
		}

		if (Data.rideData.getDropLatLng() == null) {
			Animation shake = AnimationUtils
					.loadAnimation(HomeActivity.this, R.anim.shake);
			destinationText3.startAnimation(shake);

			destinationErrorCount++;
		}
	}

	/**
	 * bookingFromMapFlag marks the fare screen. Together with pool type, isPoolFareShown relies on
	 * it.
	 */
	public void showTotalFare() {
		bookingFromMapFlag = true;
		headerText.setText(getResources().getString(R.string.total_fare_colon));
		setPassengerScreenMode(passengerScreenMode = PassengerScreenMode.P_INITIAL);
	}

	private boolean isPoolFareShown() {
		return PassengerScreenMode.P_INITIAL == passengerScreenMode &&
				bookingFromMapFlag &&
				slidingPanel.getRideOptionsFragment().getRegionSelected().getRideType() == RideTypeValue.POOL.getOrdinal();
	}
}
