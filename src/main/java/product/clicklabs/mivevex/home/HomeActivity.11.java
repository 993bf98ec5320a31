package product.clicklabs.mivevex.home;
import android.app.Dialog;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mimevo.feed.models.FeedCommonResponse;
import com.mimevo.feed.ui.api.APICommonCallback;
import com.mimevo.feed.ui.api.ApiCommon;
import com.mimevo.feed.ui.api.ApiName;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import product.clicklabs.mivevex.Data;
import product.clicklabs.mivevex.LocationFetcher;
import product.clicklabs.mivevex.MyApplication;
import product.clicklabs.mivevex.RazorpayBaseActivity;
import product.clicklabs.mivevex.adapters.BidsPlacedAdapter;
import product.clicklabs.mivevex.adapters.RideTypesAdapter;
import product.clicklabs.mivevex.adapters.SearchListAdapter;
import product.clicklabs.mivevex.apis.ApiFetchUserAddress;
import product.clicklabs.mivevex.datastructure.ApiResponseFlags;
import product.clicklabs.mivevex.datastructure.BidInfo;
import product.clicklabs.mivevex.datastructure.PassengerScreenMode;
import product.clicklabs.mivevex.datastructure.PromoCoupon;
import product.clicklabs.mivevex.datastructure.SearchResult;
import product.clicklabs.mivevex.home.dialogs.PaymentOptionDialog;
import product.clicklabs.mivevex.home.dialogs.PushDialog;
import product.clicklabs.mivevex.home.dialogs.SaveLocationDialog;
import product.clicklabs.mivevex.home.fragments.ScheduleRideFragment;
import product.clicklabs.mivevex.home.models.Region;
import product.clicklabs.mivevex.home.models.RideTypeValue;
import product.clicklabs.mivevex.home.trackinglog.TrackingLogHelper;
import product.clicklabs.mivevex.retrofit.model.NearbyPickupRegions;
import product.clicklabs.mivevex.retrofit.model.PaymentResponse;
import product.clicklabs.mivevex.retrofit.model.ServiceType;
import product.clicklabs.mivevex.retrofit.model.ServiceTypeValue;
import product.clicklabs.mivevex.utils.ASSL;
import product.clicklabs.mivevex.utils.CustomMapMarkerCreator;
import product.clicklabs.mivevex.utils.DialogPopup;
import product.clicklabs.mivevex.utils.Log;
import product.clicklabs.mivevex.utils.MapStateListener;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.mivevex.utils.ProgressWheel;
import product.clicklabs.mivevex.utils.TouchableMapFragment;
import product.clicklabs.mivevex.utils.Utils;

import retrofit.RetrofitError;

public class HomeActivity extends RazorpayBaseActivity implements View.OnClickListener, OnMapReadyCallback,
		BidsPlacedAdapter.Callback, RideTypesAdapter.OnSelectedCallback, SearchListAdapter.SearchListActionsHandler,
		AppInterruptHandler, SaveLocationDialog.SaveLocationListener,
		ScheduleRideFragment.InteractionListener{

	static long lastTimeStamp;

	public MenuBar menuBar;

	public GoogleMap googleMap;
	TouchableMapFragment mapFragment;


	TopBar topBar;
	TextView driverNameText, driverRatingText;
	Button requestButton;
	Button cancelButton;
	Button callDriverButton, callSupportButton;

	FABViewTest fabViewTest;

	public boolean isCameraMoved;

	public boolean bookingFromMapFlag;


	public boolean backToInitialFlag;

	public boolean isDrawerOpen;
	public boolean isRentalService;


	private PaymentOptionDialog paymentOptionDialog;


	LinearLayout bottomInfoLayout, bottomBarLayout;
	RelativeLayout requestRideLayout, addressLayout, rideCardLayout, dropLayout, searchLayout;
	RelativeLayout mapContainerLayout, pickupLayout, destinationLayout;
	private RelativeLayout addressLayout2;

	ImageView centerMarkerIcon, myLocationIcon, centerPinImage;
	ImageView pokemonOnOffInitialImage, arrowIcon2, crosshairIcon;
	Marker inRideMarker;

	TextView statusText, addressText;
	TextView rideInfoText, rideSubInfoText, rideExtraInfoText;


	public static PassengerScreenMode passengerScreenMode;

	boolean isMapLoaded;
	boolean isBidPlaced;
	boolean hasSurge;
	boolean isRideRequested;
	boolean isPickupConfirmed;

	private boolean hasPendingBidRequest;

	public ASSL assl;

	public CheckForGPSAccuracyTimer checkForGPSAccuracyTimer;

	public SlidingBottomPanelV4 slidingPanel;

	Dialog cancelDialog;
	public DrawerLayout drawerLayout;
	Dialog activeDialog, activeDialog2;
	PushDialog pushDialog;
	PromoCoupon promoCoupon;

	ImageView cancelRequestImage;
	TextView cancelRequestText;

	public MapStateListener mapStateListener;

	LocationFetcher locationFetcher;

	ProgressWheel progressWheel, loadingWheel;

	private PokestopHelper pokestopHelper;

	private double estimatedFare;

	private ConstraintLayout rentalPanelLayout;
	private ImageView rentalServiceImage;
	private TextView rentalServiceNameText;
	private TextView packageStartingText;
	private TextView hourlyPackageText, headerTextC, headerTextD;
	private TextView fareLabelOne, fareLabelTwo, fareLabelThree;

	private BidsPlacedAdapter bidsAdapter;
	private ProgressWheel bidTimerProgress;
	TextView bidStatusText, bidTimerText;

	private int bidCountdownLeft, bidCountdownTotal;

	private Runnable bidCountdownRunnable;

	private ArrayList<Marker> markerList;
	private ArrayList<MarkerOptions> markerOptionsList;

	private String cachedText;

	private ApiFetchUserAddress fetchAddressRequest;
	private TrackingLogHelper trackingLogHelper;

	private HomeUtil homeUtil;

	private Integer pendingInteger;

	/**
	 * True only when the initial screen is booking from the map, the selected region is not a pool
	 * ride type, and a drop location is set.
	 */
	private boolean isRentalRideVisible(){
		if(PassengerScreenMode.P_INITIAL == passengerScreenMode
				&& bookingFromMapFlag
				&& slidingPanel.getRideOptions().getSelectedRegion().getRideType() != RideTypeValue.POOL.getOrdinal()
				&& Data.rideData.getDropLatLng() != null){
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True only in the initial mode after returning to it, as marked by backToInitialFlag.
	 */
	private boolean isInitialRequestVisible() {
		if(PassengerScreenMode.P_INITIAL == passengerScreenMode &&
				backToInitialFlag
				){
			return true;
		}
		return false;
	}

	/**
	 * Clears everything drawn on the map, then redraws saved-address and map markers.
	 * googleMap.clear() already removes inRideMarker from the map, so the reference is dropped
	 * afterwards and later code must add a new one. Any exception stops the remaining steps,
	 * leaving the map partly redrawn.
	 */
	private void resetMapOverlays() {
		try {
			googleMap.clear();
			// The pokestop helper keeps its own marker references, so it is told separately even
			// though the map was just cleared.
			pokestopHelper.removeMarkers();
			pokestopHelper.checkPlacesInFenceAsync(googleMap.getCameraPosition().target, Data.userData.getCurrentCity());
			homeUtil.displaySavedAddressMarkers(HomeActivity.this, assl, googleMap, true);
			homeUtil.displayMapMarkers(this, assl, googleMap);
			if(inRideMarker != null){
				inRideMarker.remove();
			}
			inRideMarker = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * The indicator is shown only when a specific app is installed, the second address layout is
	 * GONE, and "show_pokemon_data" is 1. In every other case all three indicator images are
	 * hidden.
	 */
	private void updatePokestopVisibility(PassengerScreenMode passengerScreenMode) {
		try {
			if (Utils.isAppInstalled(this, "com.nianticlabs.pokemongo")
					&& addressLayout2.getVisibility() == View.GONE) {
				if (Prefs.getInstance(this).getInt("show_pokemon_data", 0) == 1) {

					ImageView pokestopImageView = null;

					// Which image acts as the indicator depends on the mode: crosshair during
					// request, arrival and ride, and one of two images in the initial mode. Any
					// other mode selects none, so there is no alpha change and no fetch.
					if (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
							|| PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
							|| PassengerScreenMode.P_IN_RIDE == passengerScreenMode) {
						pokestopImageView = crosshairIcon;
					} else if (passengerScreenMode == PassengerScreenMode.P_INITIAL) {
						if (bookingFromMapFlag) {
							pokestopImageView = arrowIcon2;
						} else {
							pokestopImageView = pokemonOnOffInitialImage;
						}
					}

					if(pokestopImageView != null) {

						// Full opacity means the user has enabled the feature. 0.3 shows it as
						// available but switched off.
						if (Prefs.getInstance(this).getInt("sp_pokestop_enabled_by_user", 0) == 1) {
							pokestopImageView.setAlpha(1f);
						} else {
							pokestopImageView.setAlpha(0.3f);
						}

						pokestopHelper.checkPlacesInFenceAsync(googleMap.getCameraPosition().target, Data.userData.getCurrentCity());
					}

				} else {
					pokemonOnOffInitialImage.setVisibility(View.GONE);
					arrowIcon2.setVisibility(View.GONE);
					crosshairIcon.setVisibility(View.GONE);
				}
			} else {
				pokemonOnOffInitialImage.setVisibility(View.GONE);
				arrowIcon2.setVisibility(View.GONE);
				crosshairIcon.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Refreshes the bid list and status text, then starts or resets the countdown from the
	 * "reverse_bid_time_interval" preference.
	 */
	private void updateBidTimer() {
		bidsAdapter.setList(Data.rideData.getBidInfos());
		bidStatusText.setText(bidsAdapter.getItemCount() == 0
				? production.robbet.customer.R.string.finding_a_driver : production.robbet.customer.R.string.tap_a_bid);

		long bidTimeLimit = Prefs.getInstance(HomeActivity.this).getLong("reverse_bid_time_interval", 0L);
		// A limit of zero or less, including a missing preference, turns the countdown off. The
		// posted runnable is removed so it stops ticking, and every timer view is hidden.
		if (bidTimeLimit <= 0) {
			getHandler().removeCallbacks(bidCountdownRunnable);
			findViewById(product.clicklabs.mivevex.R.id.vBidTimer).setVisibility(View.GONE);
			bidTimerProgress.setVisibility(View.GONE);
			bidTimerText.setVisibility(View.GONE);
		} else {
			findViewById(product.clicklabs.mivevex.R.id.vBidTimer).setVisibility(View.VISIBLE);
			bidTimerProgress.setVisibility(View.VISIBLE);
			bidTimerText.setVisibility(View.VISIBLE);
			// a negative total means no countdown is running yet
			if (bidCountdownTotal < 0) {
				// Only the first call posts the runnable. Callbacks are removed just before
				// posting, so at most one countdown chain runs on the handler.
				bidCountdownTotal = (int) bidTimeLimit;
				bidCountdownLeft = bidCountdownTotal;
				getHandler().removeCallbacks(bidCountdownRunnable);
				getHandler().post(bidCountdownRunnable);
			} else {
				// Later calls while a countdown is running only refill the remaining time to the
				// full limit. For example, with a limit of 30 and 12 left, a new bid puts it back
				// to 30 without posting a second runnable.
				bidCountdownLeft = (int) bidTimeLimit;
			}
		}
	}

	private TrackingLogHelper getTrackingLogHelper() {
		if (trackingLogHelper == null) {
			trackingLogHelper = new TrackingLogHelper(this);
		}
		return trackingLogHelper;
	}

	public FABViewTest getFabViewTest() {
		return fabViewTest;
	}

	/**
	 * Adds one marker per hover entry and records both the Marker and its options at the same
	 * index in the two lists. clearSpecialPickupMarkers relies on this pairing. Nothing is added
	 * when the map is not ready.
	 */
	private void showSpecialPickupMarkers(ArrayList<NearbyPickupRegions.HoverInfo> hoverInfoList){
		try {
			if(googleMap !=null) {
				for (NearbyPickupRegions.HoverInfo hoverInfo : hoverInfoList) {
					// The coordinates arrive as strings. A value that does not parse throws, and
					// the catch ends the loop, so markers added before it stay on the map.
					LatLng pickup_latLng = new LatLng(Double.parseDouble(hoverInfo.getLatitude()), Double.parseDouble(hoverInfo.getLongitude()));
					MarkerOptions markerOptions = new MarkerOptions();
					markerOptions.title(hoverInfo.getText());
					markerOptions.snippet("special_pickup");
					markerOptions.position(pickup_latLng);
					markerOptions.anchor(0.5f, 0.5f);
					markerOptions.zIndex(0f);
					markerOptions.icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator
							.createMarkerBitmap(HomeActivity.this, production.robbet.customer.R.drawable.ic_special_location_pin, 37f, 37f)));
					markerList.add(googleMap.addMarker(markerOptions));
					markerOptionsList.add(markerOptions);
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Empties both lists together so they stay the same length. Each Marker is removed from the
	 * map before its list is cleared.
	 */
	public void clearSpecialPickupMarkers(){
		try {
			markerOptionsList.clear();
			for(Marker marker : markerList){
				marker.remove();
			}
			markerList.clear();
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	private ApiFetchUserAddress getUserAddressApi() {
		if (fetchAddressRequest == null) {
			fetchAddressRequest = new ApiFetchUserAddress(this, new ApiFetchUserAddress.Callback() {
				@Override
				public void onSuccess() {
					try {
						homeUtil.displaySavedAddressMarkers(HomeActivity.this, assl, googleMap, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure() {

				}

				@Override
				public void onFinish() {

				}

				@Override
				public void onRetry(View v) {

				}

				@Override
				public void onNoRetry(View v) {

				}
			});
		}
		return fetchAddressRequest;
	}

	/**
	 * The padding is larger once a ride is requested or running: 1000 in those three modes, 400
	 * otherwise.
	 */
	private int getPickupZoomPadding() {
		return PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
				|| PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
				|| PassengerScreenMode.P_IN_RIDE == passengerScreenMode ? 1000 : 400;
	}

	public MenuBar getMenuBar(){
		return menuBar;
	}


	/**
	 * Sends the engagement id and the payment mode as a string. Only a successful response shows
	 * its message to the user.
	 */
	public void initiateRideEndPayment(String engagementId, int paymentOption) {
		HashMap<String, String> params = new HashMap<>();
		params.put("engagement_id", engagementId);
		params.put("preferred_payment_mode", String.valueOf(paymentOption));

		new ApiCommon<PaymentResponse>(HomeActivity.this)
				.showLoader(true)
				.execute(params, ApiName.INITIATE_RIDE_END_PAYMENT, new APICommonCallback<PaymentResponse>() {
					@Override
					public boolean onNotConnected() {
						return false;
					}

					@Override
					public void onFinish() {

					}

					@Override
					public boolean onFailure(RetrofitError error) {
						return false;
					}

					@Override
					public boolean onException(Exception exception) {
						return false;
					}

					@Override
					public boolean onError(PaymentResponse paymentResponse, String message, int flag) {
						return false;
					}

					@Override
					public void onSuccess(PaymentResponse paymentResponse, String message, int flag) {
						try {
							DialogPopup.showMessageDialog(HomeActivity.this, "", message);
						} catch (Exception e) {
							e.printStackTrace();
							DialogPopup.showMessageDialog(HomeActivity.this, "", getString(production.robbet.customer.R.string.connection_lost_please_try_again));
						}
					}
				});
	}


	/**
	 * Marks the end-ride payment as not done and, when a fare is given, overwrites the amount to
	 * pay. The screen refreshes only after the message is dismissed.
	 */
	private void showRideEndError(String message, Double fareMbp) {
		if (Data.rideData != null) {
			if (Data.rideData.getEndRideData() != null) {
				Data.rideData.getEndRideData().setPaymentStatus(0);
				if (fareMbp != null) {
					Data.rideData.getEndRideData().toPay = fareMbp;
				}
			}
		}


		DialogPopup.showMessageWithListener(HomeActivity.this, "", message, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updatePaymentInfo();
				refreshMainScreen();
			}
		});
	}

	@Override
	public void onBidSelected(BidInfo bidInfo) {
		selectBid(String.valueOf(bidInfo.getEngagementId()));
	}

	/**
	 * Sends the chosen bid's engagement id. An ACTION_COMPLETE response shows no dialog, and any
	 * other flag shows the server message.
	 */
	public void selectBid(String engagementId) {
		HashMap<String, String> params = new HashMap<>();
		params.put("engagement_id", engagementId);

		new ApiCommon<FeedCommonResponse>(HomeActivity.this)
				.showLoader(true)
				.execute(params, ApiName.SELECT_BID, new APICommonCallback<FeedCommonResponse>() {
					@Override
					public boolean onError(FeedCommonResponse feedCommonResponse, String message, int flag) {
						return false;
					}

					@Override
					public void onSuccess(FeedCommonResponse feedCommonResponse, String message, int flag) {
						try {
							if (flag == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
								// don't show message here
							} else {
								DialogPopup.showMessageDialog(HomeActivity.this, "", message);
							}
						} catch (Exception e) {
							e.printStackTrace();
							DialogPopup.showMessageDialog(HomeActivity.this, "", getString(production.robbet.customer.R.string.connection_lost_please_try_again));
						}
					}
				});
	}

	/**
	 * Created once and reused. Confirming the card adds a tip based on estimatedFare for the
	 * current end-ride engagement.
	 */
	public PaymentOptionDialog getPaymentOptionDialog() {
		if (paymentOptionDialog == null) {
			paymentOptionDialog = new PaymentOptionDialog(this, getPaymentOptionSelector(),
					new PaymentOptionDialog.Callback() {
						@Override
						public void onPaymentModeUpdated() {
							DialogPopup.showConfirmDialog(HomeActivity.this,
									getString(production.robbet.customer.R.string.confirm_payment_via_card_ending_format,
											MyApplication.getInstance().getPaymentCore().getCardEndingDigits((Context) HomeActivity.this, Data.rideData.getPickupPaymentOption())),
									view -> {
										getDriverTipInteractor().addTip(estimatedFare, Data.rideData.getEndRideData().getEngagementId());
									});
						}

						@Override
						public void onDialogDismissed() {

						}
					});
		}
		return paymentOptionDialog;
	}

	/**
	 * Read from preferences only once and then cached. A later change to
	 * "customer_pickup_drop_like_enabled" is not seen while this activity lives.
	 */
	private Integer getPickupDropLikeVisibility() {
		if (pendingInteger == null) {
			pendingInteger = Prefs.getInstance(this).getInt("customer_pickup_drop_like_enabled", 0) == 1 ? View.VISIBLE : View.GONE;
		}
		return pendingInteger;
	}

	public ScheduleRideFragment getScheduleRideFragment() {
		return ((ScheduleRideFragment) getSupportFragmentManager().findFragmentByTag(ScheduleRideFragment.class.getName()));
	}

	/**
	 * While open, the drawer is locked so gestures do not move it and the schedule button is
	 * hidden. Closing unlocks it and restores the button from isRentalService.
	 */
	@Override
	public void onDrawerOpened() {
		isDrawerOpen = true;
		topBar.scheduleButton.setVisibility(View.GONE);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
	}

	@Override
	public void onDrawerClosed() {
		isDrawerOpen = false;
		updateTopBarVisibility();
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
	}

	public boolean isSurgeIconEnabled() {
		return Prefs.getInstance(this).getInt("customer_show_surge_icon", 1) == 1;
	}


	/**
	 * The selected package is cleared first so a package from the previous service type cannot
	 * carry over.
	 */
	@Override
	public void onServiceTypeSelected(ServiceType serviceType) {
		Data.rideData.setSelectedPackage((product.clicklabs.mivevex.retrofit.model.Package) null);

		isRentalService = (serviceType.getScheduleAvailable() == 1);

		updateTopBarVisibility();

		if (bookingFromMapFlag) {
			// The flag is reset before applyPassengerScreenMode so the initial mode is applied in
			// its non-map layout. The pending bid request is remembered for later.
			bookingFromMapFlag = false;
			hasPendingBidRequest = true;
			if(Data.rideData.getDropLatLng() != null) {
				centerPinImage.setVisibility(View.VISIBLE);
				updateLikeButton();
			}

			passengerScreenMode = PassengerScreenMode.P_INITIAL;
			applyPassengerScreenMode(passengerScreenMode);

			if (Data.rideData != null) {
				googleMap.animateCamera(CameraUpdateFactory.newLatLng(Data.rideData.getPickupLatLng()), 400, null);
			}
		}

		Data.rideData.setSelectedServiceType(serviceType);

		// Rental and outstation types drop any selected coupon and hide the promo banner.
		if(Data.rideData != null && Data.rideData.getSelectedServiceType() != null && (Data.rideData.getSelectedServiceType().getSupportedRideTypes().contains(
                ServiceTypeValue.RENTAL.getType()) || Data.rideData.getSelectedServiceType().getSupportedRideTypes().contains(ServiceTypeValue.OUTSTATION.getType()))) {
			slidingPanel.getRideOptions().setSelectedCoupon((PromoCoupon) null);
			promoCoupon = null;
			updatePromoBanner(false);
		}

		updateRentalOutstationPanel();
		// The cached text is emptied before refreshOptions so the ride options are rebuilt from
		// the new service type.
		cachedText ="";
		slidingPanel.getRideOptions().refreshOptions();
		// Hourly labels replace the regular fare labels only when the type supports rental.
		setFareLabelsVisible(serviceType.getSupportedRideTypes().contains(Integer.valueOf(ServiceTypeValue.RENTAL.getType())));
		showDriversInRegion(Data.rideData.getPickupLatLng(), slidingPanel.getRideOptions().getSelectedRegion());
	}


	private void updateTopBarVisibility() {
		if (isRentalService) {
			topBar.scheduleButton.setVisibility(View.VISIBLE);
		} else {
			topBar.scheduleButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Rental or outstation types swap the bottom bar for the rental panel and lock the sliding
	 * panel. The "starting at" price comes from the first package of the first region.
	 */
	private void updateRentalOutstationPanel() {
		if (Data.rideData.getSelectedServiceType().getSupportedRideTypes() != null
				&& (Data.rideData.getSelectedServiceType().getSupportedRideTypes().contains(ServiceTypeValue.RENTAL.getType())
				|| Data.rideData.getSelectedServiceType().getSupportedRideTypes().contains(ServiceTypeValue.OUTSTATION.getType()))) {
			rentalPanelLayout.setVisibility(View.VISIBLE);
			bottomBarLayout.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(Data.rideData.getSelectedServiceType().getImageUrl())) {
				Picasso.with(this).load(Data.rideData.getSelectedServiceType().getImageUrl()).into(rentalServiceImage);
			}
			rentalServiceNameText.setText(Utils.capitalizeFirstLetter(Utils.toLowerCaseSafe(Data.rideData.getSelectedServiceType().getName())));
			slidingPanel.getSlidingLayout().setEnabled(false);
			packageStartingText.setText(null);
			boolean isRental = Data.rideData.getSelectedServiceType().getSupportedRideTypes().contains(ServiceTypeValue.RENTAL.getType());
			double defaultFare = 0.0;
			if (isRental) {
				if (Data.rideData != null && Data.rideData.getRegions().size() > 0
						&& Data.rideData.getRegions().get(0).getPackages() != null
						&& Data.rideData.getRegions().get(0).getPackages().size() > 0) {
					Region region = Data.rideData.getRegions().get(0);
					packageStartingText.setText(production.robbet.customer.R.string.package_starting_at);
					packageStartingText.append(" ");
					// Falls back to 0.0 when the first package or its fare is missing, so a price
					// such as a formatted zero is still shown.
					packageStartingText.append(buildPackagePriceText(Utils.formatCurrency(region.getFareStructure().getCurrency(),
							region.getPackages() != null && !region.getPackages().isEmpty()
									&& region.getPackages().get(0).getFare() != null
									? region.getPackages().get(0).getFare().doubleValue() : defaultFare)));
				}
			} else if (Data.rideData.getSelectedServiceType().getSupportedRideTypes().contains(ServiceTypeValue.OUTSTATION.getType())
					&& Data.rideData != null && Data.rideData.getRegions().size() > 0
					&& Data.rideData.getRegions().get(0).getFareStructure() != null) {
				Region region = Data.rideData.getRegions().get(0);
				packageStartingText.setText(production.robbet.customer.R.string.package_starting_at);
				packageStartingText.append(" ");
				packageStartingText.append(buildPackagePriceText(Utils.formatCurrency(region.getFareStructure().getCurrency(),
						region.getPackages() != null && !region.getPackages().isEmpty()
								&& region.getPackages().get(0).getFare() != null
								? region.getPackages().get(0).getFare().doubleValue() : defaultFare)));
			}
		} else {
			rentalPanelLayout.setVisibility(View.GONE);
			bottomBarLayout.setVisibility(View.VISIBLE);
			slidingPanel.getSlidingLayout().setEnabled(true);
			// Ride types are rebuilt 200 ms later, after the layout change from the panel swap has
			// been posted.
			rentalPanelLayout.postDelayed(() -> resetRideTypes(), 200L);
		}
	}

	private void resetRideTypes() {
		updateRideTypes(false);
	}

	/**
	 * Colours the whole fare string with the theme colour. The span covers index 0 to the full
	 * length.
	 */
	private SpannableStringBuilder buildPackagePriceText(String fare) {
		SpannableStringBuilder spannableString = new SpannableStringBuilder(fare);
		spannableString.setSpan(
				new ForegroundColorSpan(ContextCompat.getColor(this, production.robbet.customer.R.color.theme_color)), 0, spannableString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}


	/**
	 * With no nearby drivers, the user is sent back and told to retry. Otherwise only rental or
	 * outstation types copy the pickup, package and zone into the ride data, cancel the current
	 * request, and navigate back.
	 */
	@Override
	public void onPackageSelected(ServiceType selectedServiceType, Region selectedZone, product.clicklabs.mivevex.retrofit.model.Package selectedPackage,
								  SearchResult pickupResult, SearchResult destinationResult, String startTime) {

		if (selectedServiceType != null) {
			if (getDriverCount() == 0) {
				handleBackNavigation();
				showNoDriverMessage(getResources().getString(production.robbet.customer.R.string.no_driver_nearby_try_again));
			} else {
				Data.rideData.setSelectedServiceType(selectedServiceType);
				if (selectedServiceType.getSupportedRideTypes() != null &&
						(selectedServiceType.getSupportedRideTypes().contains(ServiceTypeValue.RENTAL.getType())
								|| selectedServiceType.getSupportedRideTypes().contains(ServiceTypeValue.OUTSTATION.getType()))) {
					Data.rideData.setPickupLatLng(pickupResult.getLatLng());
					Data.rideData.setPickupAddress(pickupResult.getAddress(), pickupResult.getLatLng());
					Data.rideData.setSelectedPackage(selectedPackage);

                    slidingPanel.getRideOptions().setSelectedRegion(selectedZone);
					cancelRideRequest();
					handleBackNavigation();
				}
			}
		}
	}

	public void setFareLabelsVisible(boolean isHourly) {
		if (isHourly) {
			hourlyPackageText.setVisibility(View.VISIBLE);
			headerTextC.setVisibility(View.VISIBLE);
			headerTextD.setVisibility(View.VISIBLE);
			fareLabelOne.setVisibility(View.GONE);
			fareLabelTwo.setVisibility(View.GONE);
			fareLabelThree.setVisibility(View.GONE);
		} else {
			hourlyPackageText.setVisibility(View.GONE);
			headerTextC.setVisibility(View.GONE);
			headerTextD.setVisibility(View.GONE);
			fareLabelOne.setVisibility(View.VISIBLE);
			fareLabelTwo.setVisibility(View.VISIBLE);
			fareLabelThree.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSearchStarted() {

	}

	@Override
	public void onSearchProgress(int progress) {

	}

	@Override
	public void onSearchCancelled() {

	}

	@Override
	public void onSearchResult(int searchId) {

	}

	class CheckForGPSAccuracyTimer {
		public Timer timer;
		public TimerTask timerTask;
		public long startTime, lastUpdate;
		public boolean isRunning;

		/**
		 * Resets both timestamps to 0 so the next run starts fresh. The task and timer are
		 * cancelled and nulled because a cancelled java.util.Timer cannot schedule again, so a new
		 * one must be created.
		 */
		public void stopTimer() {
			try {
				isRunning = false;
				Log.i("WaitForGPSAccuracyTimerTask", "stopTimer");
				startTime = 0;
				lastUpdate = 0;

				if (timerTask != null) {
					timerTask.cancel();
					timerTask = null;
				}
				if (timer != null) {
					timer.cancel();
					// purge drops the cancelled tasks still held in the timer's queue.
					timer.purge();
					timer = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
