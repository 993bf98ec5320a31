package product.clicklabs.mivevex.home;
import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.mimevo.analytics.GAUtils;
import com.mimevo.home.FreshActivity;

import io.branch.referral.Branch;
import java.util.ArrayList;
import java.util.List;
import product.clicklabs.mivevex.Data;
import product.clicklabs.mivevex.RazorpayBaseActivity;
import product.clicklabs.mivevex.adapters.BidsPlacedAdapter;
import product.clicklabs.mivevex.adapters.RideTypesAdapter;
import product.clicklabs.mivevex.adapters.SearchListAdapter;
import product.clicklabs.mivevex.datastructure.DriverInfo;
import product.clicklabs.mivevex.datastructure.PassengerScreenMode;
import product.clicklabs.mivevex.datastructure.SearchResult;
import product.clicklabs.mivevex.datastructure.UserMode;
import product.clicklabs.mivevex.home.dialogs.SaveLocationDialog;
import product.clicklabs.mivevex.home.fragments.ScheduleRideFragment;
import product.clicklabs.mivevex.utils.ASSL;
import product.clicklabs.mivevex.utils.CustomInfoWindow;
import product.clicklabs.mivevex.utils.DialogPopup;
import product.clicklabs.mivevex.utils.Log;
import product.clicklabs.mivevex.utils.MapStateListener;
import product.clicklabs.mivevex.utils.MapUtils;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.mivevex.utils.ProgressWheel;
import product.clicklabs.mivevex.utils.TouchableMapFragment;
import product.clicklabs.mivevex.utils.Utils;
import production.robbet.customer.R;

public class HomeActivity extends RazorpayBaseActivity implements View.OnClickListener, OnMapReadyCallback,
		BidsPlacedAdapter.Callback, RideTypesAdapter.OnSelectedCallback, SearchListAdapter.SearchListActionsHandler,
		AppInterruptHandler, SaveLocationDialog.SaveLocationListener, ScheduleRideFragment.InteractionListener {

	public DrawerLayout drawerLayout;

	TouchableMapFragment mapFragment;
	public GoogleMap googleMap;
	ImageView pickupIcon, centerIcon;

	public SlidingBottomPanelV4 slidingPanel;
	public ASSL assl;
	public final int fixedCode;

	// Top Bar
	TopBar topBar;


	MenuBar menuBar;

	// Bottom bar default
	ImageView bannerImage;
	ImageView callIcon;
	RelativeLayout bannerLayout;
	RelativeLayout pickupLayout, destinationLayout, currentPlaceLayout;
	RelativeLayout callDriverButton;
	TextView pickupText, destinationText3;
	ImageView centerMarkerIcon;
	Button backButton, cancelButton, actionButton2, confirmButton2, requestButton, addMoneyButton, bikeButton, rideNowButton;
	private Button cancelActionButton;
	Marker pickupMarker, driverMarker, destinationMarker;
	FABViewTest fabView;
    private RelativeLayout iconLayout;
    private ImageView iconViewE;

	public static UserMode userMode;
	public static PassengerScreenMode passengerScreenMode;
	private boolean isFragmentShown;
	private PokestopHelper pokestopHelper;
    public MapStateListener mapStateListener;
	boolean isCameraMoved;
	boolean destinationSelected;
	boolean cameraAnimating;
	boolean hasPendingRequest;
	private boolean hasPickupSet2;
	boolean isPickupSet, hasSurge;
	private int driverShownState;
	private TextView cancellationText;
	private float lastBearing;

	Dialog activeDialog2;
	private View contentView;
	TextView driverNameText;
	TextView etaText;
	TextView distanceText;
	ProgressWheel progressWheel;

	View.OnClickListener clickListener;
	private HomeUtil homeUtil;
	private HomeUtil.SavedAddressState savedAddressState;
	private float dialogTopOffset;


	@Override
	public void onMapReady(GoogleMap map) {
		googleMap = map;
		if (googleMap != null) {
			googleMap.getUiSettings().setZoomGesturesEnabled(false);
			googleMap.getUiSettings().setZoomControlsEnabled(false);
			enableMyLocation();
			googleMap.getUiSettings().setTiltGesturesEnabled(false);
			googleMap.getUiSettings().setMyLocationButtonEnabled(false);
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

			if (Prefs.getInstance(this).getInt("customer_google_traffic_enabled", 0) == 1) {
				googleMap.setTrafficEnabled(true);
			}

			try {
				if (getIntent().hasExtra("latitude") && getIntent().hasExtra("longitude")) {
					double latitude = getIntent().getDoubleExtra("latitude", Data.latitude);
					double longitude = getIntent().getDoubleExtra("longitude", Data.longitude);
					LatLng targetLatLng = new LatLng(latitude, longitude);
					// Treat the coordinates passed in the intent as a new pickup only when they
					// are more than 200 metres from the stored location; a closer point keeps the
					// current state and leaves the flags unset.
					if (MapUtils.distance(new LatLng(Data.latitude, Data.longitude), targetLatLng) > 200.0) {
						destinationSelected = true;
						Data.latitude = latitude;
						Data.longitude = longitude;
						Data.rideData.setLastLatLng(targetLatLng);
						isCameraMoved = true;
						isFragmentShown = true;
					}
				}


				LatLng currentLatLng;
				// Fall back to the default location at zoom 5 when location is unavailable on the
				// initial screen or when both stored coordinates are exactly zero. Otherwise
				// centre on the stored point at zoom 16.
				if ((PassengerScreenMode.P_INITIAL == HomeActivity.passengerScreenMode && Data.locationUnavailable) ||
						Utils.compareDouble(Data.latitude, 0d) == 0
						&& Utils.compareDouble(Data.longitude, 0d) == 0) {
					currentLatLng = Data.getDefaultLatLng();
					googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 5));
					onServiceUnavailable();
					Data.rideData.setInitialLatLng(currentLatLng);
				} else {
					currentLatLng = new LatLng(Data.latitude, Data.longitude);
					googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 16));
					// Set the initial point only once, so later map loads do not overwrite the
					// position the ride started from.
					if(Data.rideData.getInitialLatLng() == null){
						Data.rideData.setInitialLatLng(currentLatLng);
					}
				}
				updateAddressText(currentLatLng, pickupText, null);

			} catch (Exception e) {
				e.printStackTrace();
			}


			googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Markers are told apart only by their title, compared ignoring case. A marker
                    // with a null title would throw here.
                    if (marker.getTitle().equalsIgnoreCase("pickup location")) {
                        CustomInfoWindow customInfoWindow = new CustomInfoWindow(HomeActivity.this,
                                "Your Pickup Location", "");
                        googleMap.setInfoWindowAdapter(customInfoWindow);
                        // ask skip save or save location
                        if ((PassengerScreenMode.P_IN_RIDE == passengerScreenMode || PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode)
                                && getResources().getBoolean(R.bool.show_save_location_dialog)
                                && !Prefs.getInstance(HomeActivity.this).getBoolean("skip_save_pickup_location", false)
                                && HomeUtil.getNearbySavedAddress(HomeActivity.this, Data.rideData.getPickupLatLng(), 100.0, false) == null) {
                            showSaveLocationDialog(true);
                            // The pickup marker is removed while the save dialog is open, and the
                            // camera is recentred on the pickup point.
                            pickupMarker.remove();
                            googleMap.moveCamera(CameraUpdateFactory.newLatLng(Data.rideData.getPickupLatLng()));
                        }
                        return true;
                    } else if (marker.getTitle().equalsIgnoreCase("customer_current_location")) {
                        CustomInfoWindow customInfoWindow = new CustomInfoWindow(HomeActivity.this,
                                marker.getSnippet(), "");
                        googleMap.setInfoWindowAdapter(customInfoWindow);
                        return true;
                    } else if (marker.getTitle().equalsIgnoreCase("start ride location")) {
                        CustomInfoWindow customInfoWindow = new CustomInfoWindow(HomeActivity.this,
                                "Start Location", "");
                        googleMap.setInfoWindowAdapter(customInfoWindow);
                        return true;
                    } else if (marker.getTitle().equalsIgnoreCase("driver position")) {
                        CustomInfoWindow customInfoWindow = new CustomInfoWindow(HomeActivity.this,
                                "Driver Location", "");
                        googleMap.setInfoWindowAdapter(customInfoWindow);
                        return true;
                    } else if (marker.getTitle().equalsIgnoreCase("driver shown to customer")) {
                        // Driver details are shown only when driverShownState is 1. Every other
                        // value consumes the tap and does nothing.
                        if (1 == driverShownState) {
                            String driverInfoId = marker.getSnippet();
                            try {
                                // The lookup uses indexOf with a DriverInfo built from the snippet
                                // id, so it relies on DriverInfo equality matching on that id.
                                // When no driver matches, get(-1) throws, and the catch below
                                // drops the tap silently.
                                final DriverInfo di = (DriverInfo) Data.rideData.getDriverInfos().get(Data.rideData.getDriverInfos().indexOf(new DriverInfo(driverInfoId)));
                                DialogPopup.showTwoButtonDialog(HomeActivity.this, "Driver Info", "" + di.toString(), "Call", "Cancel", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intentCall = new Intent(Intent.ACTION_VIEW);
                                        intentCall.setData(Uri.parse("tel:" + di.phoneNumber));
                                        startActivity(intentCall);
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                }, true, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return true;
                    } else if (marker.getTitle().equalsIgnoreCase("End Location")) {
                        // ask skip save or save location
                        if ((PassengerScreenMode.P_IN_RIDE == passengerScreenMode || PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
                                || PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode)
                                && getResources().getBoolean(R.bool.show_save_location_dialog)
                                && !Prefs.getInstance(HomeActivity.this).getBoolean("skip_save_drop_location", false)
                                && HomeUtil.getNearbySavedAddress(HomeActivity.this, Data.rideData.getDropLatLng(), 100.0, false) == null) {
                            showSaveLocationDialog(false);
                            destinationMarker.remove();
                            googleMap.moveCamera(CameraUpdateFactory.newLatLng(Data.rideData.getDropLatLng()));
                        }
                        return true;
                    } else if (TextUtils.isEmpty(marker.getTitle()) && !"recent".equalsIgnoreCase(marker.getTitle())) {
                        return true;
                    }
                    // Every marker tap returns true, so the map's default camera move and info
                    // window never run.
                    return true;
                }
            });

			this.mapStateListener = new MapStateListener(googleMap, mapFragment, this) {
                boolean userInteracting, mapIdle;

				@Override
				public void onInteractionStart() {
					userInteracting = true;
					// Record that the user moved the map. Camera-idle handling reads this through
					// isCameraMoved.
					isCameraMoved = true;
					cameraAnimating = false;

				}

				@Override
				public void onInteractionEnd() {
                    mapIdle = true;
                    requestButton.setVisibility(View.VISIBLE);
				}

				@Override
				public void onMovingStart() {
					FreshActivity.setShouldRefreshAddress(HomeActivity.this, false);
                    boolean handled = false;
                    try {
                        updateConfirmPickupButton();
                        // Free roam defaults to allowed (1). When it is turned off, the camera
                        // position is handled only if a request was left pending, and the flag is
                        // cleared so it is used once.
                        if (Prefs.getInstance(HomeActivity.this).getInt("customer_pickup_free_roam_allowed", 1) == 1
                                || hasPendingRequest) {
                            hasPendingRequest = false;
                            handled = handleCameraIdle(HomeActivity.this.googleMap.getCameraPosition().target, isCameraMoved,
                                    userInteracting, mapIdle);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    hasPickupSet2 = false;
                    // Reset the interaction flags after each movement so the next one starts
                    // clean.
                    userInteracting = mapIdle = false;
                    // On the initial screen, pokestops are refreshed only when handleCameraIdle
                    // did not handle the position. On other screens they are always refreshed.
                    if (Data.userData != null && pokestopHelper != null && (PassengerScreenMode.P_INITIAL != HomeActivity.passengerScreenMode || !handled)) {
                        pokestopHelper.updatePokestops(HomeActivity.this.googleMap.getCameraPosition().target, Data.userData.getPokestopState());
                    }
				}

				@Override
				public void onCameraMoved(final CameraPosition cameraPosition) {
					Log.d("camera position is", "--> " + (cameraPosition.zoom));
					// lastBearing stores the previous zoom level, not a bearing, so marker work
					// runs only when the zoom changes.
					if(lastBearing != cameraPosition.zoom) {
                        // Saved-address markers have three bands. Above zoom 15 they show with
                        // text, between 10 and 15 (both exclusive) as plain markers, and below 10
                        // they are removed. Checking the current state first stops the markers
                        // being rebuilt on every zoom step within a band. An exact zoom of 10 or
                        // 15 matches no branch and leaves the current state as it is.
                        if(savedAddressState != HomeUtil.SavedAddressState.MARKER_WITH_TEXT && cameraPosition.zoom > 15) {
							homeUtil.addSavedAddressMarkers(HomeActivity.this, assl, HomeActivity.this.googleMap, true);
                            savedAddressState = HomeUtil.SavedAddressState.MARKER_WITH_TEXT;
							homeUtil.showSavedAddressMarkers(HomeActivity.this, assl, HomeActivity.this.googleMap);
						}
						else if (savedAddressState != HomeUtil.SavedAddressState.MARKER && cameraPosition.zoom < 15 && cameraPosition.zoom > 10 ) {
							homeUtil.addSavedAddressMarkers(HomeActivity.this, assl, HomeActivity.this.googleMap, false);
                            savedAddressState = HomeUtil.SavedAddressState.MARKER;
							homeUtil.showSavedAddressMarkers(HomeActivity.this, assl, HomeActivity.this.googleMap);
						}
                        else if(cameraPosition.zoom < 10) {
							homeUtil.removeSavedAddressMarkers(HomeActivity.this.googleMap);
                            savedAddressState = HomeUtil.SavedAddressState.BLANK;
							homeUtil.clearSavedAddressMarkers(HomeActivity.this.googleMap);
						}
					}
					lastBearing = cameraPosition.zoom;
				}

				@Override
				public void onZoomStart() {

				}

				@Override
				public void onSettled() {

				}
			};
			// Click listeners

			backButton.setOnClickListener(clickListener);
			confirmButton2.setOnClickListener(clickListener);
			actionButton2.setOnClickListener(clickListener);
			requestButton.setOnClickListener(clickListener);
			cancelActionButton.setOnClickListener(clickListener);

			pokestopHelper = new PokestopHelper(this, googleMap, assl);
		}

		try {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			// Static modes survive across activity instances, so defaults are filled in only when
			// they are still null.
			if (userMode == null) {
				userMode = UserMode.PASSENGER;
			}
			if (passengerScreenMode == null) {
				passengerScreenMode = PassengerScreenMode.P_INITIAL;
			}

			showMapOverlay();
			restoreScreenState();

			// With no drop point set, open the destination picker after 500 ms, once the layout
			// and map have settled.
			if (Data.rideData.getDropLatLng() == null) {
				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						destinationLayout.performClick();
					}
				}, 500);
			}
			cancellationText.setVisibility(View.GONE);
			showPushDialog();

			getUserAddressApi().fetchAddresses(false);


		} catch (Exception e) {
			e.printStackTrace();
		}


		// Open the activity named in Data, if one is set
		try {
			// The activity named in Data is resolved relative to the app package. A bad name
			// throws ClassNotFoundException, which is caught and ignored.
			if (!"".equalsIgnoreCase(Data.redirectActivityName)) {
				Class taskClass = Class.forName(getPackageName() + "." + Data.redirectActivityName);
				Intent reactIntent = new Intent(HomeActivity.this, (Class<?>) taskClass);
				startActivity(reactIntent);
				overridePendingTransition(R.anim.hold, R.anim.hold);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Branch.a(this).a(Data.userData.userIdentifier);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Clear any pending unverified login data, since reaching this screen ends that flow.
		Prefs.getInstance(this).putString("login_unverified_data_type", "");
		Prefs.getInstance(this).putString("login_unverified_data", "");


		try {
			// App switch
			Bundle appSwitchBundle = getIntent().getBundleExtra("app_switch_bundle");
			// The bundle may be missing, and the NullPointerException that causes is caught. In
			// every case the finally block resets state_restore_needed, so the restore check runs
			// at most once per flag set.
			if (appSwitchBundle.getBoolean("internal_app_switch", false)
					&& Prefs.getInstance(this).getInt("state_restore_needed", 0) == 1) {

				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
                            fetchEngagementState(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			Prefs.getInstance(this).putInt("state_restore_needed", 0);
		}

		// Refresh the menu and the panel after a delay. Each call has its own try so one failure
		// does not block the other.
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					menuBar.refresh();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					slidingPanel.getContentFragment().update();

					updatePromoBanner(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 500);

	}

    private void showSaveLocationDialog(boolean pickupLocation) {
		// show dialog
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Remove an existing "dialog" fragment first so only one save dialog is shown at a time.
		Fragment prev = fm.findFragmentByTag("dialog");
		if (prev != null) {
			ft.a(prev);
		}
		ft.addToBackStack((String) null);
		LatLng latLng = pickupLocation ? Data.rideData.getPickupLatLng() : Data.rideData.getDropLatLng();
		String address = pickupLocation ? Data.rideData.getPickupAddress(latLng) : Data.rideData.getDropAddress();
		// The dialog is placed 10 pixels above dialogTopOffset.
		SaveLocationDialog dialog = SaveLocationDialog.newInstance(latLng.latitude, latLng.longitude, address, pickupLocation, dialogTopOffset - 10);
		dialog.show(ft, "dialog");
    }

	private void enableMyLocation() {
		if (googleMap == null) {
			return;
		}
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			// Access to the location has been granted to the app.
			googleMap.setMyLocationEnabled(true);
		}
	}

	public View getContentView() {
		return contentView;
	}

	private void showThumbsUpAnimation(){
		callDriverButton.setVisibility(View.VISIBLE);
		RequestOptions options = new RequestOptions()
				.placeholder(R.drawable.great_place_holder);
		Glide.with(this)
				.load(Integer.valueOf(R.drawable.android_thumbs_up))
				.apply(options)
				.into(callIcon);

		// The thumbs-up image is cleared after 3 seconds, but the call button stays visible.
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				callIcon.setImageDrawable(null);
			}
		}, 3000);
	}

	private void showIcon(int resId){
		iconLayout.setVisibility(View.VISIBLE);
		iconViewE.setImageResource(resId);
	}

	public void sendPurchaseAnalytics() {
		List<Product> productList = new ArrayList<>();
		// One product is recorded for each payment source (Paytm, JC and Cash), with ids 0 to 2,
		// and the total fare is sent as the transaction revenue.
		Product product1 = new Product()
				.setCategory("Auto")
				.setId("0")
				.setName("Paytm")
				.setPrice(Data.rideData.getEndRideData().paytmAmount);

		Product product2 = new Product()
				.setCategory("Auto")
				.setId("1")
				.setName("JC")
				.setPrice(Data.rideData.getEndRideData().jcAmount);

		Product product3 = new Product()
				.setCategory("Auto")
				.setId("2")
				.setName("Cash")
				.setPrice(Data.rideData.getEndRideData().cashAmount);

		productList.add(product1);
		productList.add(product2);
		productList.add(product3);


		GAUtils.trackPurchase(productList,
				new ProductAction("purchase").setTransactionId(Data.rideData.getEndRideData().transactionId).setTransactionAffiliation("Auto")
						.setTransactionRevenue(Data.rideData.getEndRideData().totalFare));
	}

	private void restoreSavedDestination() {
		if (!Prefs.getInstance(this).getString("entered_destination", "")
				.equalsIgnoreCase("")) {
			SearchResult searchResult = new Gson().fromJson(
					Prefs.getInstance(this).getString("entered_destination", ""),
					SearchResult.class);

			// check if more than 30 mins.
			int diff = (int) ((System.currentTimeMillis() - searchResult.getTime()) / 1000 / 60);
			Log.d("diff is ", "--> " + diff);
			// A saved destination is reused only when it is under 30 minutes old and neither
			// coordinate is exactly zero. Otherwise it is cleared so it is not checked again.
			if (diff < 30
					&& Utils.compareDouble(searchResult.getLatitude().doubleValue(), 0d) != 0
					&& Utils.compareDouble(searchResult.getLongitude().doubleValue(), 0d) != 0) {
				applyDestination(searchResult);
			} else {
				Prefs.getInstance(this).putString("entered_destination", "");
			}

		}
	}

	private void applyDestination(SearchResult searchResult) {
		Data.rideData.setDropLatLng(searchResult.getLatLng());
		Data.rideData.setDropAddress(searchResult.getAddress());
		// The place id is unboxed with intValue(), so a null id throws here.
		Data.rideData.setDropAddressId(searchResult.getPlaceId().intValue());

		if (Data.rideData.getDropLatLng() != null) {
			// Animate the layouts only when the destination field still shows an empty or
			// placeholder text. This way, replacing an existing destination does not replay the
			// slide.
			if (destinationText3.getText().toString().isEmpty()
					|| destinationText3.getText().toString().equalsIgnoreCase(getResources().getString(R.string.enter_destination))
					|| destinationText3.getText().toString().equalsIgnoreCase(getResources().getString(R.string.destination_required))) {
                animateViewIntoPlace((ViewGroup) destinationLayout.getParent(), destinationLayout, true, false);
                animateSlideBack((ViewGroup) destinationLayout.getParent(), pickupLayout, false, false);
			}
			destinationText3.setText(searchResult.getName());
			destinationText3.setTextColor(getResources().getColor(R.color.text_color));
			hasSurge = true;

			destinationLayout.setBackgroundResource(R.drawable.background_white_rounded_bordered);
			centerMarkerIcon.setVisibility(View.VISIBLE);

			updateLikeButton();
		}
	}

    private void animateViewIntoPlace(final ViewGroup parent, final View target, final boolean b, final boolean move){
        // The view slides down by 20 units scaled by the screen's Y factor. Because fillAfter is
        // false, the view snaps back when the animation ends, and the final position is then set
        // through its top margin (98 scaled units).
        TranslateAnimation a = new TranslateAnimation(0, 0, 0, (int)(ASSL.getScaleY()*20));
        a.setDuration(200);
        a.setFillAfter(false);
        target.clearAnimation();
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                // When b is set, the first child is brought to the front, which changes the
                // parent's child order and therefore the drawing order.
                if(b) parent.bringChildToFront(parent.getChildAt(0));
                target.clearAnimation();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)target.getLayoutParams();
                params.topMargin = (int) (ASSL.getScaleY()*98);
                target.setLayoutParams(params);
                if(move) animateItemUp(target, b);
            }

            @Override public void onAnimationRepeat(Animation animation) {}
        });
        target.startAnimation(a);
    }
}
