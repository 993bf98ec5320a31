package product.clicklabs.mivevex.home;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.location.Location;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mimevo.analytics.GAUtils;
import com.mimevo.utils.RatingBarMenuFeedback;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import product.clicklabs.mivevex.Data;
import product.clicklabs.mivevex.MyApplication;
import product.clicklabs.mivevex.RazorpayBaseActivity;
import product.clicklabs.mivevex.adapters.BidsPlacedAdapter;
import product.clicklabs.mivevex.adapters.RideTypesAdapter;
import product.clicklabs.mivevex.adapters.SearchListAdapter;
import product.clicklabs.mivevex.datastructure.PassengerScreenMode;
import product.clicklabs.mivevex.datastructure.PromoCoupon;
import product.clicklabs.mivevex.datastructure.SearchResult;
import product.clicklabs.mivevex.datastructure.UserMode;
import product.clicklabs.mivevex.home.dialogs.PriorityTipDialog;
import product.clicklabs.mivevex.home.dialogs.SaveLocationDialog;
import product.clicklabs.mivevex.home.dialogs.SavedAddressPickupDialog;
import product.clicklabs.mivevex.home.fragments.ScheduleRideFragment;
import product.clicklabs.mivevex.utils.ASSL;
import product.clicklabs.mivevex.utils.DialogPopup;
import product.clicklabs.mivevex.utils.Log;
import product.clicklabs.mivevex.utils.MapStateListener;
import product.clicklabs.mivevex.utils.MapUtils;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.mivevex.utils.ProgressWheel;
import product.clicklabs.mivevex.utils.Utils;

public class HomeActivity extends RazorpayBaseActivity implements View.OnClickListener, OnMapReadyCallback,
        BidsPlacedAdapter.Callback, RideTypesAdapter.OnSelectedCallback, SearchListAdapter.SearchListActionsHandler,
        AppInterruptHandler, SaveLocationDialog.SaveLocationListener,
        ScheduleRideFragment.InteractionListener {

	public static Location lastKnownLocation;
	public static UserMode userMode;
	public static PassengerScreenMode passengerScreenMode;
	TextView etaText;
	TextView distanceText;
	Button confirmButton;
	ImageView callIcon;
	TextView fareText;
	Button cancelButton;
	ProgressWheel progressWheel;
	boolean cameraAnimating;
	boolean hasPendingRequest;
	public DrawerLayout drawerLayout;
	ImageView backIcon;
	RelativeLayout mapLayout;
	RelativeLayout bottomSheetLayout;
	ImageView centrePinMarginImage;
	ScrollView mainScroll;
	LinearLayout transparentLayout;
	RatingBarMenuFeedback ratingBar;
	TextView driverNameText;
	Button rateDriverSubmitButton;
	ImageView driverImage;
	RelativeLayout rideDetailsLayout;
	RelativeLayout pickupFinalLayout;
	LinearLayout fareLayout;
	MenuBar menuBar;
	Dialog cancelDialog;
	PromoCoupon promoCoupon;
	public boolean bookingFromMapFlag;
	public boolean backToInitialFlag;
	public SlidingBottomPanelV4 slidingPanel;
	Marker destinationMarker;
	TopBar topBar;
	FABViewTest fabView;
	private TextView locationText;
	RelativeLayout addressLayout3;
	private ImageView destinationPinIcon;
	private BidsPlacedAdapter bidsAdapter;
	RelativeLayout centerMarkerLayout;
	public GoogleMap googleMap;
	public MapStateListener mapStateListener;
	RelativeLayout containerLayout;
	ImageView pickupIcon;
	ImageView arrowIcon;
	RelativeLayout pickupLayout;
	RelativeLayout destinationLayout;
	TextView pickupText;
	TextView destinationText;
	ImageView clearDestinationIcon;
	ProgressWheel loadingWheel;
	Button backButton;
	Button actionButton;
	Button switchButton;
	boolean isCameraMoved;
	DecimalFormat fareFormat;
	boolean hasPendingRideFlag;
	boolean rentalFlag;
	boolean hasSurge;
	public boolean destinationChosen;
	private String lastClientId;
	private ArrayList<SearchResult> pickupResults;
	private String sessionToken;
	private float dialogTopOffset;
	Runnable delayedAction;
	private int bidCountdownTotal;
	private HomeUtil homeUtil;

	/**
	 * Lifts the view 20 scaled px over 200 ms, then fixes it at a top margin of 80. fillAfter is
	 * false, so the margin set in onAnimationEnd is what keeps the new position.
	 */
	private void animateItemUp(final View view, final boolean highlight) {
			TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
					(int) (ASSL.scale() * -20));
			animation.setDuration(200);
			animation.setFillAfter(false);
			view.clearAnimation();
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (highlight) {
						view.setBackgroundResource(production.robbet.customer.R.drawable.background_white_rounded_bordered);
					} else {
						view.setBackgroundResource(production.robbet.customer.R.drawable.bg_menu_item_selector_color_rb);
					}
					view.clearAnimation();
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
						layoutParams.topMargin = (int) (ASSL.scale() * 80);
					view.setLayoutParams(layoutParams);
				}
			});
			view.startAnimation(animation);

	}

	/**
	 * Slides up and settles at margin 0. With chain set, it then runs animateItemDown, so the
	 * pickup and destination rows can swap in two steps; bringToFront first raises child 0 so the
	 * rows' overlap order changes mid-swap.
	 */
	private void animateSlideBack(final ViewGroup parent, final View view, final boolean bringToFront,
								  final boolean chain) {
		TranslateAnimation translate = new TranslateAnimation(0, 0,
				0, (int) (ASSL.scale() * -20));
		translate.setDuration(200);
		translate.setFillAfter(false);

		view.clearAnimation();

		translate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (bringToFront) {
					parent.bringChildToFront(parent.getChildAt(0));
				}

				view.clearAnimation();

				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
				layoutParams.topMargin = (int) (ASSL.scale() * 0);
				view.setLayoutParams(layoutParams);

				if (chain) {
					animateItemDown(view, bringToFront);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		}
		);

		view.startAnimation(translate);
	}

	/**
	 * Mirror of animateItemUp: drops the view 20 scaled px and settles at top margin 20, the
	 * position of the front row.
	 */
	private void animateItemDown(final View view, final boolean highlight) {
			TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
					(int) (ASSL.scale() * 20));
			animation.setDuration(200);
			animation.setFillAfter(false);
			view.clearAnimation();
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (highlight) {
						view.setBackgroundResource(production.robbet.customer.R.drawable.background_white_rounded_bordered);
					} else {
						view.setBackgroundResource(production.robbet.customer.R.drawable.bg_menu_item_selector_color_rb);
					}
					view.clearAnimation();
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
						layoutParams.topMargin = (int) (ASSL.scale() * 20);
					view.setLayoutParams(layoutParams);
				}
			});
			view.startAnimation(animation);
	}


	/**
	 * Clears the drop and puts the rows back without animation: destination at margin 80 behind,
	 * pickup at 20 in front and highlighted, the same end state the animations produce.
	 */
	private void moveItemsBackPickup() {
		try {
			//remove drop location and related data
			Data.rideData.setDropLatLng(null);
			Data.rideData.setDropAddress("");
			Data.rideData.setDropAddressId(0);

			hasSurge = false;
			destinationChosen = false;
			destinationText.setText("");
			clearDestinationIcon.setVisibility(View.GONE);
			destinationPinIcon.setVisibility(View.GONE);

			destinationLayout.setBackgroundResource(production.robbet.customer.R.drawable.bg_menu_item_selector_color_rb);
			destinationLayout.clearAnimation();
			RelativeLayout.LayoutParams destinationParams = (RelativeLayout.LayoutParams) destinationLayout.getLayoutParams();
			destinationParams.topMargin = (int) (ASSL.scale() * 80);
			destinationLayout.setLayoutParams(destinationParams);

			pickupLayout.setBackgroundResource(production.robbet.customer.R.drawable.background_white_rounded_bordered);
			pickupLayout.clearAnimation();
			RelativeLayout.LayoutParams pickupParams = (RelativeLayout.LayoutParams) pickupLayout.getLayoutParams();
			pickupParams.topMargin = (int) (ASSL.scale() * 20);
			pickupLayout.setLayoutParams(pickupParams);
			((ViewGroup) pickupLayout.getParent()).bringChildToFront(pickupLayout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showMapOverlay() {
		addressLayout3.setVisibility(View.VISIBLE);
		MyApplication.getInstance().getOverlayTracker().onOverlayShown();
	}

	public void applyMapPadding(float topOffset) {
		try {
			if (googleMap != null) {
				float topPadding;
				// Only the initial screen moves the bottom sheet; its top margin matches the map's
				// top padding, 300 when booking from the map and 200 otherwise, scaled by ASSL.
				// Other modes use 100 and leave the sheet alone.
				if (PassengerScreenMode.P_INITIAL == passengerScreenMode) {
					if(bookingFromMapFlag){
						topPadding = 300f;
					} else {
						topPadding = 200f;
					}

					RelativeLayout.LayoutParams layoutParams2 =
							(RelativeLayout.LayoutParams) bottomSheetLayout
									.getLayoutParams();
					layoutParams2.setMargins(0, (int) (ASSL.scale() * topPadding), 0, 0);
					layoutParams2.setMarginStart(0);
					layoutParams2.setMarginEnd(0);
					bottomSheetLayout.setLayoutParams(layoutParams2);
				} else {
					topPadding = 100f;
				}
				googleMap.setPadding(0,
						(int) (ASSL.scale() * topPadding),
						0,
						(int) (ASSL.scale() * topOffset));
				// Stored so applyPanelHeight can size the centre-pin spacer to the same bottom
				// offset as the map padding, keeping the pin over the map's visual centre.
				dialogTopOffset = topOffset;
				applyPanelHeight();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void applyPanelHeight() {
		try {
			if (PassengerScreenMode.P_INITIAL == passengerScreenMode) {
				RelativeLayout.LayoutParams layoutParams =
						(RelativeLayout.LayoutParams) centrePinMarginImage.getLayoutParams();
				layoutParams.height = (int) (ASSL.scale() * dialogTopOffset);
				centrePinMarginImage.setLayoutParams(layoutParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	public void refreshNearbyDrivers(HashMap<String, String> params) {
		try {
			if (Data.userData != null) {
				// Drivers are fetched only on the initial or search screen, with a map and a known
				// pickup, and never while booking from the map or with a pending ride, so an
				// active request is not overwritten by a nearby-driver refresh.
				if ((PassengerScreenMode.P_INITIAL == passengerScreenMode
						|| PassengerScreenMode.P_SEARCH == passengerScreenMode)
						&& googleMap != null && !bookingFromMapFlag
						&& !hasPendingRideFlag && Data.rideData.getPickupLocation() != null) {
					requestFindDriver(false, false, false, params);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void restoreScreenState() {
		if (userMode == UserMode.PASSENGER) {
			// An assigning screen is re-entered through confirmRideRequest(false), which resets
			// the request id and re-applies assigning mode instead of only redrawing.
			if (passengerScreenMode == PassengerScreenMode.P_ASSIGNING) {
				confirmRideRequest(false);
			} else if (passengerScreenMode == PassengerScreenMode.P_RIDE_END) {
				finishRideEnd();
				applyPassengerScreenMode(passengerScreenMode);
			} else {
				applyPassengerScreenMode(passengerScreenMode);
			}
		}
	}

	public void confirmRideRequest(final boolean requestNow) {
		if (requestNow) {
			if (!isPoolFareShown()) {
				double tipValue = slidingPanel.getRequestRideOptions().getSelectedRegion().getPriorityTipValue();
				int currentFare = slidingPanel.getRequestRideOptions().getSelectedRegion().getPriorityTipCategory();
				new PriorityTipDialog(HomeActivity.this, tipValue, currentFare, new PriorityTipDialog.Callback() {
					@Override
					public void onTipSelected(boolean selected) {
						// Whichever tip choice is made, the request proceeds through the same
						// path; only a cancelled dialog returns to the initial screen.
						cancelRideRequest();
					}

					@Override
					public void onTipCancelled() {
						Log.d("Request of Ride", "Aborted");

						backToInitialFlag = false;
						passengerScreenMode = PassengerScreenMode.P_INITIAL;
						applyPassengerScreenMode(passengerScreenMode);
					}
				}).show();
			} else {
				cancelRideRequest();
			}
		} else {
			Data.rideData.setRideRequestId("");
			enterAssigningMode();
			resetRideState();
		}
	}

	private void cancelRideRequest() {
		try {
			Data.rideData.setBidRequestId("");
			Data.rideData.setBids(null);
			bidsAdapter.setList(Data.rideData.getBids());
			// -1 marks that no bid countdown is running; the saved interval is dropped along with
			// the bids.
			bidCountdownTotal = -1;
			Prefs.getInstance(this).remove("reverse_bid_time_interval");
			Data.rideData.setRideRequestId("");

			lastClientId = "";

			// Without a fix yet, a fallback location is built from the last stored coordinates
			// with a nominal 50 m accuracy so the distance call below has a value.
			if (lastKnownLocation == null) {
				lastKnownLocation = new Location("gps");
				lastKnownLocation.setAccuracy(50);
				lastKnownLocation.setLatitude(Data.latitude);
				lastKnownLocation.setLongitude(Data.longitude);
			}
			MapUtils.distance(Data.rideData.getPickupLocation(),
					new LatLng(lastKnownLocation.getLatitude(),
							lastKnownLocation.getLongitude()));

			enterAssigningMode();
			resetRideState();

			if (Data.pendingRequestFlag == 1) {
				Data.pendingRequestFlag = 0;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns an empty list, never null, when the key is missing, the stored JSON is empty or
	 * parsing fails, so callers can add to and iterate the result without checks.
	 */
	private ArrayList<SearchResult> loadSearchHistory(String key) {
		ArrayList<SearchResult> searchResults = null;
		try {
			String strJson = Prefs.getInstance(this).getString(key, "");
			Type type = new TypeToken<ArrayList<SearchResult>>() {
			}.getType();
			searchResults = (new Gson()).fromJson(strJson, type);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (searchResults == null) {
			searchResults = new ArrayList<>();
		}

		return searchResults;
	}


	private void setPickupFromResult(SearchResult savedAddress) {
		try {
			Data.rideData.setPickupLatLng(savedAddress.getLatLng());
			Data.rideData.setPickupAddress(savedAddress.getAddress(), savedAddress.getLatLng());
			googleMap.moveCamera(CameraUpdateFactory.newLatLng(Data.rideData.getPickupLocation()));
			updateCustomerLocationMarker();
			// A moved pickup may need fresh driver data before the request can go through;
			// otherwise the cached result is reused and the request is confirmed straight away.
			if (getFindDriverApi().shouldRefresh(Data.rideData.getPickupLocation())) {
				requestFindDriver(true, false, true, getFindDriverApi().getParams());
			} else {
				confirmPickupAndRequest();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handlePickupRequest() {
		try {
			if (googleMap != null) {
				if (MyApplication.getInstance().isOnline()) {
					//if data is correct then only execute further
					if (slidingPanel.getRequestRideOptions().areDetailsValid()) {

						boolean paymentOk = MyApplication.getInstance().getPaymentChecker()
								.checkSelectedPayment(this, Data.rideData.getPaymentOption());

						MyApplication.getInstance().getPaymentChecker().logPaymentEvent(Data.rideData.getPaymentOption(),
								"Home Screen");

						if (paymentOk) {

							promoCoupon = slidingPanel.getRequestRideOptions().getSelectedCoupon();

							// The nearby-saved-address prompt is skipped when returning to the
							// initial screen or when the nearby pickup check is turned off;
							// otherwise saved addresses within 300 are looked up around the
							// pickup.
							if (!backToInitialFlag
									&& Data.rideData.getNearbyPickupCheckFlag() == 1) {
								SearchResult savedAddress =
										homeUtil.getNearbySavedAddress(HomeActivity.this, Data.rideData.getPickupLocation(), 300, true);
								if (savedAddress != null) {
									double distFromCurrent =
											MapUtils.distance(Data.rideData.getPickupLocation(), savedAddress.getLatLng());
									// Within the server-given radius the saved address replaces
									// the pickup silently; farther away the user is asked first.
									// Either way the request continues through setPickupFromResult
									// or confirmPickupAndRequest.
									if (distFromCurrent <= Data.rideData.getNearbyPickupRadius()) {
										setPickupFromResult(savedAddress);
									} else {
										new SavedAddressPickupDialog(HomeActivity.this, savedAddress,
												new SavedAddressPickupDialog.Callback() {
													@Override
													public void onNoSelected() {
														confirmPickupAndRequest();

														GAUtils.event("Rides ", "Pickup location different from current location Popup ", "Cancel Clicked ");

													}

													@Override
													public void onAddressConfirmed(SearchResult
																								   confirmedAddress) {
														setPickupFromResult(confirmedAddress);

														GAUtils.event("Rides ", "Pickup location different from current location Popup ", "OK Clicked ");
													}
												}).show();
									}
								} else {
									sendRideRequest(HomeActivity.this);
								}
							} else {
								sendRideRequest(HomeActivity.this);
							}
							// These counters are reset only after a payment check passes, so a
							// rejected payment leaves them untouched.
							Prefs.getInstance(HomeActivity.this)
									.putInt("sp_t20_dialog_before_start_crossed", 0);
							Prefs.getInstance(HomeActivity.this)
									.putInt("sp_t20_dialog_in_ride_crossed", 0);
						}
						// Reset whenever the ride details are valid, even if the payment check
						// failed.
						Prefs.getInstance(this).putInt("upload_contact_no_thanks", 0);
					}
				} else {
					DialogPopup.showCallbackDialog(this, getString(production.robbet.customer.R.string.connection_lost_title),
							getString(production.robbet.customer.R.string.connection_lost_desc),
							new Utils.AlertCallBackWithButtonsInterface() {
								@Override
								public void onPositiveClick(View v) {
									// Retrying re-triggers the pickup click, which re-enters this
									// flow once online.
									pickupIcon.performClick();
								}

								@Override
								public void onNegativeClick(View v) {

								}
							}
					);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs even when the request branch above returned early or threw: any non-empty pickup
		// label is merged into the "last_pickup" history, independent of whether a ride was
		// actually requested.
		try {
			if(!pickupText.getText().toString().equalsIgnoreCase("")) {

				pickupResults.clear();
				pickupResults.addAll(loadSearchHistory("last_pickup"));

				if (pickupResults.size() != 0) {
					boolean alreadyPresent = false;
					boolean currentPresent = true;

					for (int i = 0; i < pickupResults.size(); i++) {
						if(pickupText.getText().toString().equalsIgnoreCase(pickupResults.get(i).getName())) {
							// An entry only counts as a duplicate when both the label and the
							// stored address for its coordinates match; a same-named entry at a
							// different address is still added.
							if (Data.rideData.getAddressFor(pickupResults.get(i).getLatLng()).equalsIgnoreCase(pickupResults.get(i).getAddress())) {
								alreadyPresent = true;
								break;
							}
						}
					}

					if(!alreadyPresent) {
						// Checked only when no history match was found; currentPresent starts true
						// so a history hit alone also blocks the insert.
						currentPresent = isSavedPlaceName(pickupText.getText().toString());
					}


					//add the current pickup unless it is already listed or is a saved place
					if(!alreadyPresent && !currentPresent) {
						pickupResults.add(0, new SearchResult(pickupText.getText().toString(), Data.rideData.getAddressFor(Data.rideData.getPickupLocation()),
								"", Data.rideData.getPickupLocation().latitude, Data.rideData.getPickupLocation().longitude));
					}

					// History is capped at three entries. Only index 3 is removed, so this keeps
					// the newest three only because at most one item is added per call; with four
					// old entries plus one new, the list stays at four.
					if (pickupResults.size() > 3) {
						pickupResults.remove(3);

					}

					Log.d("size of last pickup", "---> " + pickupResults.size());
				} else {
					if(!isSavedPlaceName(pickupText.getText().toString())) {
						pickupResults.add(0, new SearchResult(pickupText.getText().toString(), Data.rideData.getAddressFor(Data.rideData.getPickupLocation()),
								"", Data.rideData.getPickupLocation().latitude, Data.rideData.getPickupLocation().longitude));
					}
				}

				String strJson = new Gson().toJson(pickupResults);
				Prefs.getInstance(this).putString("last_pickup", strJson);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Home and work labels, or any saved address name or text, count as saved places and are kept
	 * out of recent-pickup history. Assumes the user data is loaded.
	 */
	private boolean isSavedPlaceName(String text) {

		if(text.equalsIgnoreCase(getResources().getString(production.robbet.customer.R.string.home))
		   || text.equalsIgnoreCase(getResources().getString(production.robbet.customer.R.string.work))) {
			return true;
		}

		for (SearchResult result : Data.userData.getSavedAddresses()) {
			if(text.equalsIgnoreCase(result.getName()) || text.equalsIgnoreCase(result.getAddress())) {
				return true;
			}
		}
		return false;
	}


	/**
	 * The pickup is saved as the starting point and the distance is zeroed before the mode switch.
	 * commit() writes synchronously so the values exist before the assigning screen reads them.
	 * Throws if the pickup location is null.
	 */
	public void enterAssigningMode() {

		SharedPreferences pref1 = getSharedPreferences("myPref", 0);
		SharedPreferences.Editor editor = pref1.edit();
		editor.putString("total_distance", "0");
		editor.putString("last_latitude", "" + Data.rideData.getPickupLocation().latitude);
		editor.putString("last_longitude", "" + Data.rideData.getPickupLocation().longitude);
		editor.commit();

		// Nearby-driver polling stops here because once assigning there are no pickup choices to
		// refresh.
		stopDriversUpdater();

		passengerScreenMode = PassengerScreenMode.P_ASSIGNING;
		applyPassengerScreenMode(passengerScreenMode);
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	@Override
	public void onPermissionGranted(int id) {
		super.onPermissionGranted(id);
		// Request codes map to the action that was waiting for the permission: 1011 recentres the
		// camera, 1024 starts a single location fix, and 1000 uploads contacts.
		if (id == 1011) {
			moveCameraToCurrentLocation();
		} else if (id == 1024) {
			startOneShotLocationService();
		} else if (id == 1000) {
			uploadContacts();
		}
	}

	private void moveCameraToCurrentLocation() {
		// While a route or the assigned driver is shown, the camera frames them rather than the
		// user's position.
		if (isPoolFareShown() || isRentalRideVisible()) {
			animateRouteBounds();
		} else if (passengerScreenMode != PassengerScreenMode.P_INITIAL && Data.rideData != null
				&& Data.rideData.getAssignedDriverInfo() != null && Data.rideData.getAssignedDriverInfo().latLng != null) {
			animateRideBounds(Data.rideData.getAssignedDriverInfo().latLng, null, 0);
		} else {
			if (lastKnownLocation != null) {
				try {
					// The flags mark this camera move as app-driven so the map-idle handling can
					// tell it apart from a user drag.
					hasPendingRequest = true;
					applyPanelHeight();
					mapStateListener.restart();
					cameraAnimating = true;
					LatLng pickup = getPickupLatLng();
					googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pickup, 16), getPickupZoomPadding(), null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Utils.showToast(this, getString(production.robbet.customer.R.string.waiting_for_location));
				// With no location yet, the delayed action is retried after one second.
				getHandler().postDelayed(delayedAction, 1000L);
			}
		}
	}

	public void refreshMainScreen() {
		try {
			menuBar.refresh();
			syncPaymentOptionState();
			updatePaymentOptionView();
			locationText.setText(Data.rideData.getLocationText());
			slidingPanel.update();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
