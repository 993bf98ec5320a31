package product.clicklabs.mivevex.home;
import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.TextUtils;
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
import com.google.gson.Gson;
import com.mimevo.analytics.GAUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONObject;
import product.clicklabs.mivevex.Data;
import product.clicklabs.mivevex.MyApplication;
import product.clicklabs.mivevex.RazorpayBaseActivity;
import product.clicklabs.mivevex.SplashNewActivity;
import product.clicklabs.mivevex.adapters.BidsPlacedAdapter;
import product.clicklabs.mivevex.adapters.RideTypesAdapter;
import product.clicklabs.mivevex.adapters.SearchListAdapter;
import product.clicklabs.mivevex.datastructure.ApiResponseFlags;
import product.clicklabs.mivevex.datastructure.PassengerScreenMode;
import product.clicklabs.mivevex.datastructure.PaytmRechargeInfo;
import product.clicklabs.mivevex.datastructure.PromoCoupon;
import product.clicklabs.mivevex.datastructure.SearchResult;
import product.clicklabs.mivevex.fragments.PlaceSearchListFragment;
import product.clicklabs.mivevex.home.adapters.VehiclesTabAdapter;
import product.clicklabs.mivevex.home.dialogs.PaytmRechargeDialog;
import product.clicklabs.mivevex.home.dialogs.SaveLocationDialog;
import product.clicklabs.mivevex.home.fragments.ScheduleRideFragment;
import product.clicklabs.mivevex.home.models.RideEndGoodFeedbackViewType;
import product.clicklabs.mivevex.home.models.RideTypeValue;
import product.clicklabs.mivevex.retrofit.RestClient;
import product.clicklabs.mivevex.retrofit.model.SettleUserDebt;
import product.clicklabs.mivevex.utils.DialogPopup;
import product.clicklabs.mivevex.utils.Log;
import product.clicklabs.mivevex.utils.MapStateListener;
import product.clicklabs.mivevex.utils.MapUtils;
import product.clicklabs.mivevex.utils.NonScrollGridView;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.mivevex.utils.ProgressWheel;
import product.clicklabs.mivevex.utils.SelectorBitmapLoader;
import product.clicklabs.mivevex.utils.TouchableMapFragment;
import product.clicklabs.mivevex.utils.Utils;
import production.robbet.customer.R;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class HomeActivity extends RazorpayBaseActivity implements View.OnClickListener, OnMapReadyCallback,
		BidsPlacedAdapter.Callback, RideTypesAdapter.OnSelectedCallback, SearchListAdapter.SearchListActionsHandler,
		AppInterruptHandler, SaveLocationDialog.SaveLocationListener, ScheduleRideFragment.InteractionListener {

	public DrawerLayout drawerLayout;
	public SlidingBottomPanelV4 slidingPanel;

	public static PassengerScreenMode passengerScreenMode;

	public GoogleMap googleMap;
	TouchableMapFragment mapFragment;
	public MapStateListener mapStateListener;

	boolean cameraAnimating, isBidPlaced;
	boolean isPickupSet;
	private boolean hasPickupSet2;
	boolean isCameraMoved;
	boolean auxFlag;
	boolean pendingFlag;
	boolean hasSurge;

	RelativeLayout fareEstimateLayout;

	TextView etaText;
	TextView statusText;

	RelativeLayout bottomPanelLayout;
	TextView titleText;

	ProgressWheel progressWheel;
	ProgressWheel loadingWheel;

	LinearLayout contentLinearLayout;
	RelativeLayout containerLayout;
	RelativeLayout overlayLayout;
	RelativeLayout contentLayout;
	RelativeLayout secondaryLayout;
	RelativeLayout extraLayout;
	RelativeLayout pickupLayout;
	RelativeLayout destinationLayout;

	TextView cityText;
	TextView messageText;
	TextView pickupText;
	TextView destinationText3;
	private TextView assigningDropLocationClickText;
	private TextView footerTextC;

	ImageView pickupIcon;
	ImageView secondaryIcon;
	ImageView centerIcon;

	Button actionButton;
	Button primaryButton;
	Button secondaryButton;
	Button tertiaryButton;

	MenuBar menuBar;
	TopBar topBar;
	FABViewTest fabViewTest;
	NonScrollGridView gridView;
	Marker mapMarker;
	Polyline mapPolyline;

	private VehiclesTabAdapter vehiclesAdapter;
	private boolean skipPickupRefresh;

	private PaytmRechargeDialog paytmDialog;
	private Animation fadeAnimation;
	private SelectorBitmapLoader selectorBitmapLoader;
	private int selectorPosition;

	public boolean bookingFromMapFlag, backToInitialFlag;
	public boolean isDrawerOpen;
	private boolean isFragmentShown;

	private PlaceSearchListFragment.PlaceSearchMode placeSearchMode;
	private String couponText;



	public void rateTheDriver(final Activity activity, final String engagementId, final String driverId, final int rating, final String feedback, final String feedbackReasons) {

		try {
			if(MyApplication.getInstance().isOnline()) {

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("access_token", Data.userData.accessToken);
				params.put("given_rating", String.valueOf(rating));
				params.put("engagement_id", engagementId);
				params.put("driver_id", driverId);
				params.put("feedback", feedback);
				params.put("feedback_reasons", feedbackReasons);

				Log.logInfo("params", "=" + params);
				new HomeUtil().putDefaultParams(params);

				RestClient.getApiService().rateTheDriver(params, new retrofit.Callback<SettleUserDebt>() {
					@Override
					public void success(SettleUserDebt settleUserDebt, Response response) {
						// The raw body is re-read as a string and parsed by hand, because the flag
						// and common errors are checked on the JSON rather than on the typed
						// result.
						String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
						Log.logInfo("Home Screen", "rateTheDriver response = " + responseStr);
						DialogPopup.dismissLoadingDialog();
						try {
							JSONObject jObj = new JSONObject(responseStr);
							int flag = jObj.getInt("flag");

							// When the common error handler consumes the response, no dialog or
							// layout change follows here.
							if (!SplashNewActivity.handleCommonErrors(activity, jObj)) {
								if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {

									// The GIF feedback view waits 3000 ms before finishing so the
									// animation can play; with no feedback view, or a rating of 1,
									// it finishes at once. Any other view type leaves the layout
									// as is here.
									if(Data.rideData.getFeedbackViewType() == RideEndGoodFeedbackViewType.RIDE_END_GIF.getOrdinal()) {
										getHandler().postDelayed(new Runnable() {
											@Override
											public void run() {
												finishRating(rating);
											}
										}, 3000);
									} else if(Data.rideData.getFeedbackViewType() == RideEndGoodFeedbackViewType.RIDE_END_NONE.getOrdinal()
											|| rating == 1){
										finishRating(rating);
									}


									// Clearing the reasons is done for every view type, so a
									// failure here only hides the fare estimate layout.
									try {
										Data.rideData.getFeedbackReasons().clear();
									} catch (Exception e) {
										e.printStackTrace();
										fareEstimateLayout.setVisibility(View.GONE);
									}
								} else {
									DialogPopup.showMessageDialog(activity, "", activity.getString(R.string.connection_lost_please_try_again));
									fareEstimateLayout.setVisibility(View.GONE);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							fareEstimateLayout.setVisibility(View.GONE);
							DialogPopup.showMessageDialog(activity, "", activity.getString(R.string.connection_lost_please_try_again));
						}
					}

					@Override
					public void failure(RetrofitError error) {
						Log.logError("Home Screen", "rateTheDriver error=" + error.toString());
						fareEstimateLayout.setVisibility(View.GONE);
						DialogPopup.dismissLoadingDialog();
						DialogPopup.showMessageDialog(activity, "", activity.getString(R.string.connection_lost_please_try_again));
					}
				});

			}
			else{
				// Offline, nothing is sent; Retry calls this method again with the same arguments,
				// and Cancel does nothing.
				DialogPopup.showCallbackDialog(this, activity.getString(R.string.connection_lost_title), activity.getString(R.string.connection_lost_desc), new Utils.AlertCallBackWithButtonsInterface() {
					@Override
					public void onRetry(View view) {
						rateTheDriver(activity, engagementId, driverId, rating, feedback, feedbackReasons);
					}

					@Override
					public void onCancel(View view) {

					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Hides the fare estimate layout, drops collected feedback reasons and resets the screen for
	 * the next ride with the given rating.
	 */
	private void finishRating(int rating) {
		fareEstimateLayout.setVisibility(View.GONE);
		try {
			Data.rideData.getFeedbackReasons().clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		resetAfterRide(rating);
	}

	@Override
	public void onSearchTextChanged(String text) {
		// Only a non-empty query is kept, and only on ride screens or on the initial screen while
		// searching for a drop.
		if ((PassengerScreenMode.P_ASSIGNING == passengerScreenMode
				|| PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
				|| PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
				|| PassengerScreenMode.P_IN_RIDE == passengerScreenMode
				|| PassengerScreenMode.P_INITIAL == passengerScreenMode && placeSearchMode == PlaceSearchListFragment.PlaceSearchMode.DROP)
				&& !"".equalsIgnoreCase(text)) {
			lastClientId = text;
		}
	}

	@Override
	public void onPlaceSearchResult(SearchResult searchResult) {
		if (PassengerScreenMode.P_INITIAL == passengerScreenMode ||
				PassengerScreenMode.P_SEARCH == passengerScreenMode) {
			// While the drawer is open, results belong to the schedule ride screen, so the main
			// pickup and drop texts are left alone.
			if (isDrawerOpen) {
				return;
			} else {
				cameraAnimating = false;
				// With a pool fare on screen the texts are not replaced.
				if (!isPoolFareShown()) {
					if (placeSearchMode == PlaceSearchListFragment.PlaceSearchMode.PICKUP) {
						pickupText.setText(searchResult.getDisplayText());
					} else if (placeSearchMode == PlaceSearchListFragment.PlaceSearchMode.DROP) {
						destinationText3.setText(searchResult.getDisplayText());
						pendingAddress = searchResult.getDisplayText();
					}
					isBidPlaced = true;
				}
			}
		} else if (PassengerScreenMode.P_ASSIGNING == passengerScreenMode) {
			assigningDropLocationClickText.setText(searchResult.getDisplayText());
			pendingAddress = searchResult.getDisplayText();
		} else if (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
				|| PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
				|| PassengerScreenMode.P_IN_RIDE == passengerScreenMode) {
			cityText.setText(searchResult.getDisplayText());
			pendingAddress = searchResult.getDisplayText();
		}
	}

	@Override
	public void onPlaceSearchPre() {
		if (PassengerScreenMode.P_INITIAL == passengerScreenMode ||
				PassengerScreenMode.P_SEARCH == passengerScreenMode) {
			if (isDrawerOpen) {
				return;
			} else {
				if (placeSearchMode == PlaceSearchListFragment.PlaceSearchMode.PICKUP) {
					loadingWheel.setVisibility(View.VISIBLE);
					loadingWheel.startSpinning();
				}
			}
		}
		Log.logError("onPlaceSearchPre", "=");
	}

	/**
	 * Does nothing for a null result or one with an empty address; any exception is swallowed so a
	 * bad result cannot crash the screen.
	 */
	private void applyPickupResult(SearchResult searchResult){
		try {
			if (searchResult != null && !TextUtils.isEmpty(searchResult.getAddress())) {
				pickupText.setText(searchResult.getDisplayText());
				// Zoom 16 over 400 ms; the flags set next mark that the camera move came from a
				// chosen place, not from a drag.
				googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(searchResult.getLatLng(), 16.0F), 400, null);
				hasPickupSet2 = true;
				isCameraMoved = true;
				updateLikeIcon(searchResult.getLatLng(), true);

				Data.rideData.setPickupLatLng(searchResult.getLatLng());
				Data.rideData.setPickupAddress(searchResult.getAddress(), searchResult.getLatLng());
				try {
					Log.logError("searchResult.getThirdPartyAttributions()", "=" + searchResult.getThirdPartyAttributions());
					// The attribution panel shows only when the result carries third-party
					// attribution text, rendered as HTML.
					if (TextUtils.isEmpty(searchResult.getThirdPartyAttributions())) {
						bottomPanelLayout.setVisibility(View.GONE);
					} else {
						bottomPanelLayout.setVisibility(View.VISIBLE);
						titleText.setText(Html.fromHtml(searchResult.getThirdPartyAttributions().toString()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				updateCustomerLocationMarker();

				// When free roam is disallowed (pref is 0; default 1 allows it), the pickup is
				// forced through the 50 m check and nearby drivers refresh at once.
				if (Prefs.getInstance(this).getInt("customer_pickup_free_roam_allowed", 1) == 0) {
					updatePickupLocation(Data.rideData.getPickupLatLng(), true, true, true);
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}



	// Stores the new pickup point only when it is more than 50 m from the last one; returns whether it was stored.
	private boolean updatePickupLocation(LatLng latLng, boolean isCameraMoved, boolean updatefree, boolean updateNearbyDrivers){
		boolean pickupChanged = false;
		// A null last pickup always counts as a change; otherwise the new point must be more than
		// 50 m away (MapUtils.distance), so small camera drifts neither re-geocode the address nor
		// refresh nearby drivers.
		if (Data.rideData.getLastPickupLatLng() == null || MapUtils.distance(Data.rideData.getLastPickupLatLng(), latLng) > 50) {
			Data.rideData.setLastPickupLatLng(latLng);
			pickupChanged = true;
		}

		// Address and driver refresh happen only on the initial screen and not while booking from
		// the map or while pickup refresh is suppressed; the stored last pickup is updated
		// regardless.
		if (PassengerScreenMode.P_INITIAL == passengerScreenMode
				&& !bookingFromMapFlag && !skipPickupRefresh) {
			if (pickupChanged) {
				if (updatefree && updateNearbyDrivers) {
					updateAddressText(latLng, pickupText, null);
				}
			}

			// A pending fragment flag forces one driver refresh even when the pickup did not move;
			// the flag is cleared first so it fires only once.
			if ((pickupChanged && isCameraMoved) || isFragmentShown) {
				isFragmentShown = false;
				refreshNearbyDrivers(null);
			}
		}

		return pickupChanged;
	}

	@Override
	public void onPlaceSelected(SearchResult searchResult, PlaceSearchListFragment.PlaceSearchMode placeSearchMode1) {
		try {
			// A null mode falls back to the activity's current search mode.
			if(placeSearchMode1 == null){
				placeSearchMode1 = this.placeSearchMode;
			}
			if (PassengerScreenMode.P_INITIAL == passengerScreenMode ||
					PassengerScreenMode.P_SEARCH == passengerScreenMode) {
				if (isDrawerOpen && getScheduleRideFragment() != null) {
					getScheduleRideFragment().onLocationSelected(searchResult, placeSearchMode1);
				}
				if(placeSearchMode1 == PlaceSearchListFragment.PlaceSearchMode.PICKUP) {
					loadingWheel.stopSpinning();
					loadingWheel.setVisibility(View.GONE);
					passengerScreenMode = PassengerScreenMode.P_INITIAL;
					applyPassengerScreenMode(passengerScreenMode);
					if(googleMap != null && searchResult != null) {
						applyPickupResult(searchResult);
						GAUtils.trackEvent("Rides ", "Home ", "Pickup Location Entered ");

					}
				} else if(placeSearchMode1 == PlaceSearchListFragment.PlaceSearchMode.DROP) {

					// The destination field animates in only for the first drop; later changes
					// just overwrite the stored drop.
					if(Data.rideData.getDropLatLng() == null) {
						animateViewIntoPlace((ViewGroup) destinationLayout.getParent(), destinationLayout, true, false);
						animateSlideBack((ViewGroup) destinationLayout.getParent(), pickupLayout, false, false);
					}

					Data.rideData.setDropLatLng(searchResult.getLatLng());
					Data.rideData.setDropAddress(searchResult.getAddress());
					Data.rideData.setDropSearchType(searchResult.getSearchType());
					hasSurge = true;




					pickupLayout.setBackgroundResource(R.drawable.background_white_rounded_bordered);
					centerIcon.setVisibility(View.VISIBLE);
					updateLikeButton();
					saveRecentDestination(searchResult);
					passengerScreenMode = PassengerScreenMode.P_INITIAL;
					destinationText3.setTextColor(getResources().getColor(R.color.text_color));
					applyPassengerScreenMode(passengerScreenMode);

					if (!isDrawerOpen) {
						// Instead of requesting a driver, the pickup icon is clicked when a pool
						// ride has had destination errors and no nearby regions, or when the
						// region makes destination or drop mandatory outside map booking and
						// back-to-initial.
						if((slidingPanel.getRideOptions().getSelectedRegion().getRideType() == RideTypeValue.POOL.getOrdinal()
								&& (destinationErrorCount > 0 && !hasNearbyRegions()))
								|| (!backToInitialFlag && !bookingFromMapFlag
								&& (slidingPanel.getRideOptions().getSelectedRegion().getDestinationMandatory() == 1
								|| slidingPanel.getRideOptions().getSelectedRegion().getDropMandatory() == 1))) {
							etaText.setText("");
							pickupIcon.performClick();
						} else {
							if(!backToInitialFlag && !bookingFromMapFlag) {
								requestFindDriver(false, false, false, null);
							}
						}
					}
					GAUtils.trackEvent("Rides ", "Home ", "Destination Location Entered ");
				}

			} else if (PassengerScreenMode.P_ASSIGNING == passengerScreenMode) {
				saveRecentDestination(searchResult);
				// While assigning, the drop is sent against the assigning screen's search field;
				// the later ride screens all use the request-final fragment's field.
				updateDropLocation(this, searchResult.getLatLng(), findPlaceSearchFragment(passengerScreenMode).getSearchField(), false, searchResult.getAddress());
			} else if (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
					|| PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
					|| PassengerScreenMode.P_IN_RIDE == passengerScreenMode) {
				saveRecentDestination(searchResult);
				if (PassengerScreenMode.P_IN_RIDE == passengerScreenMode) {
					updateDropMarker(searchResult.getLatLng(), null, 0);
				}
				updateDropLocation(this, searchResult.getLatLng(), findPlaceSearchFragment(PassengerScreenMode.P_REQUEST_FINAL).getSearchField(), true, searchResult.getAddress());
				if (PassengerScreenMode.P_IN_RIDE == passengerScreenMode) {
					GAUtils.trackEvent("Rides ", "Ride In Progress ", "Destination Updated ");
				}
			}

			Log.logError("onPlaceSearchPost", "=" + searchResult);
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onPlaceSearchError() {
		if (PassengerScreenMode.P_INITIAL == passengerScreenMode ||
				PassengerScreenMode.P_SEARCH == passengerScreenMode) {
			if (isDrawerOpen) {
				return;
			} else {
				if(placeSearchMode == PlaceSearchListFragment.PlaceSearchMode.DROP){
					destinationText3.setText("");
					pendingAddress = "";
				} else {
					pickupText.setText("");
				}
			}
		} else if (PassengerScreenMode.P_ASSIGNING == passengerScreenMode) {
			assigningDropLocationClickText.setText("");
			pendingAddress = "";
		} else if (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
				|| PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
				|| PassengerScreenMode.P_IN_RIDE == passengerScreenMode) {
			cityText.setText("");
			pendingAddress = "";
		}
		Log.logError("onPlaceSearchError", "=");
	}

	@Override
	public void onSearchCleared() {
		if ((PassengerScreenMode.P_INITIAL == passengerScreenMode ||
				PassengerScreenMode.P_SEARCH == passengerScreenMode)) {
			if (isDrawerOpen) {
				return;
			}
		}
		isPickupSet = true;
	}



	private int destinationErrorCount;
	private String lastClientId;
	private String pendingAddress;
	private ArrayList<SearchResult> dropResults;

	// Keeps the three most recent destinations, newest first.
	private void saveRecentDestination(SearchResult sr) {
		try{
			dropResults.clear();
			dropResults.addAll(loadSearchHistory("last_destination"));
			if(dropResults.size() != 0) {
				boolean present = false;
				for(int i = 0; i < dropResults.size(); i++){
					// A duplicate is a case-insensitive match on both name and address; duplicates
					// are not reordered to the front.
					if(sr.getName().equalsIgnoreCase(dropResults.get(i).getName())
							&& sr.getAddress().equalsIgnoreCase(dropResults.get(i).getAddress())) {
						present = true;
						break;
					}
				}
				if(!present){
					// Names of saved places are never added to recent history.
					if(!isSavedPlaceName(sr.getName())){
						dropResults.add(0, new SearchResult(sr.getName(), sr.getAddress(), sr.getPlaceId(), sr.getLatLng().latitude, sr.getLatLng().longitude));
					}
				}
				// New entries go to index 0, so removing index 3 keeps the three newest; only one
				// entry is added per call, so one removal is enough.
				if(dropResults.size() > 3){
					dropResults.remove(3);
				}

				Log.logVerbose("size of last Destination", "---> "+dropResults.size());
			} else if(!isSavedPlaceName(sr.getName())){
				dropResults.add(0, new SearchResult(sr.getName(), sr.getAddress(), sr.getPlaceId(), sr.getLatLng().latitude, sr.getLatLng().longitude));
			}
			String object = new Gson().toJson(dropResults);
			Prefs.getInstance(this).putString("last_destination", object);
            // The chosen place is stored separately as the last entered destination even when it
            // was not added to history.
            object = new Gson().toJson(sr, SearchResult.class);
            Prefs.getInstance(this).putString("entered_destination", object);
			restoreSavedDestination();
		} catch (Exception e){
			e.printStackTrace();
		}
	}





	private void showPaytmRechargeDialog() {
		try {
			if (Data.userData.getPaytmRechargeInfo() != null) {
				// An open dialog is updated in place rather than stacked with a second one.
				if (paytmDialog != null && paytmDialog.getDialog() != null && paytmDialog.getDialog().isShowing()) {
					paytmDialog.updateInfo(Data.userData.getPaytmRechargeInfo().getTransferId(),
							Data.userData.getPaytmRechargeInfo().getSenderName(),
							Data.userData.getPaytmRechargeInfo().getSenderPhone(),
							Data.userData.getPaytmRechargeInfo().getAmount());
				} else {
					paytmDialog = new PaytmRechargeDialog(this, Data.userData.getPaytmRechargeInfo().getTransferId(),
							Data.userData.getPaytmRechargeInfo().getSenderName(),
							Data.userData.getPaytmRechargeInfo().getSenderPhone(),
							Data.userData.getPaytmRechargeInfo().getAmount(), new PaytmRechargeDialog.Callback() {
						@Override
						public void onPositiveClick() {
							if (Data.userData != null) {
								Data.userData.setPaytmRechargeInfo((PaytmRechargeInfo) null);
								// Backdating the last balance check by 600000 ms (10 minutes)
								// marks the balance as stale before it is fetched again.
								Prefs.getInstance(HomeActivity.this).putLong("checkBalanceLastTime",
										System.currentTimeMillis() - 600000L);
								fetchWalletBalance(HomeActivity.this, true);
							}
						}

						@Override
						public void onNegativeClick() {
							if (Data.userData != null) {
								Data.userData.setPaytmRechargeInfo((PaytmRechargeInfo) null);
							}
						}
					});
					paytmDialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loaded once and reused on later calls.
	 */
	private Animation getBounceAnimation(){
		if(fadeAnimation == null) {
			fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_scale);
		}
		return fadeAnimation;
	}



	/**
	 * Switches the selected region to previousTypeId and returns true when city, vehicle type or
	 * region differs from before; with a single region it only updates the request icon and always
	 * returns false.
	 */
	public boolean refreshRideSelection(int previousTypeId, boolean nothingChanges, boolean fromBackMode) {
		boolean cityChanged = false;
		int rideTypeIdOld = slidingPanel.getRideOptions().getSelectedRegion().getVehicleType();
		int cityIdOld = slidingPanel.getRideOptions().getSelectedRegion().getCityId();
		int oldRegionId = slidingPanel.getRideOptions().getSelectedRegion().getRegionId();
		int rideTypeId = slidingPanel.getRideOptions().getSelectedRegion().getRideType();
		slidingPanel.getRideOptions().setSelectedRegion(previousTypeId);
		int rideTypeIdNew = slidingPanel.getRideOptions().getSelectedRegion().getVehicleType();

		if (bookingFromMapFlag) {
			updateVehicleTabs();
		}

		// A region change drops the typed coupon text.
		if(oldRegionId != slidingPanel.getRideOptions().getSelectedRegion().getRegionId()){
			couponText = "";
		}

		if(bookingFromMapFlag) {
			if (vehiclesAdapter != null) {
				vehiclesAdapter.notifyDataSetChanged();
			}
		}
		if(Data.rideData.getRegions().size() == 1){
			pickupIcon.setImageDrawable(slidingPanel.getRideOptions().getSelectedRegion().getVehicleIconSet().getRequestSelector(this));
		} else {
			if (slidingPanel.getRideOptions().getSelectedRegion().getCityId() != cityIdOld
					|| !slidingPanel.getRideOptions().getSelectedRegion().getVehicleType().equals(rideTypeIdOld)
					|| !slidingPanel.getRideOptions().getSelectedRegion().getRegionId().equals(oldRegionId)) {
				cityChanged = true;

				if (rideTypeId == RideTypeValue.POOL.getOrdinal()
						&& destinationText3.getText().toString().equalsIgnoreCase(getResources().getString(R.string.enter_destination))) {
					destinationText3.setText("");
					destinationText3.setTextColor(getResources().getColor(R.color.text_color));
				}
				refreshRideType(fromBackMode);
			} else {
				// Selecting the same region again toggles the bottom panel between collapsed and
				// expanded, except when booking from the map or coming back.
				if(!bookingFromMapFlag && !fromBackMode) {
					if (getSlidingBottomPanel().getSlidingUpPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
						getSlidingBottomPanel().getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
					} else {
						getSlidingBottomPanel().getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
					}
				}
			}
		}

		updateRideTypes(true);
		updateCustomerLocationMarker();
		updateFareEstimateVisibility();

		PromoCoupon couponOld = slidingPanel.getRideOptions().getSelectedCoupon();
		// A default coupon is picked only when something changed and the current coupon is
		// missing, has id -1 or does not apply to the new vehicle type and city; with no default,
		// the index is set to -1.
		if ((!nothingChanges || rideTypeIdOld != rideTypeIdNew)
				&& (couponOld == null || couponOld.getId() == -1
				|| !couponOld.isApplicable(getPromoRideTypeId(), getPromoCityId()))) {
			PromoCoupon coupon = Data.userData.getDefaultCoupon(getPromoRideTypeId(), getPromoCityId(), HomeActivity.this);
			if (coupon != null) {
				slidingPanel.getRideOptions().setSelectedCoupon(coupon);
			} else {
				slidingPanel.getRideOptions().setSelectedCouponIndex(-1, false);
			}
			updatePromoBadge();
		}

		updatePromoBanner(false);
		slidingPanel.getRideOptions().refreshOptions();

		return cityChanged;
	}

	public void updateFareEstimateVisibility(){
		// Pool rides never show the fare estimate footer; other types follow the pref, hidden by
		// default.
		if(slidingPanel.getRideOptions().getSelectedRegion().getRideType() == RideTypeValue.POOL.getOrdinal()){
			footerTextC.setVisibility(View.GONE);
		} else {
			footerTextC.setVisibility(Prefs.getInstance(this).getInt("show_fare_estimate_hover_button", 0) == 1 ? View.VISIBLE : View.GONE);
		}
	}

	public int getPromoRideTypeId(){
		return slidingPanel.getRideOptions().getSelectedRegion().getVehicleType();
	}

	public int getPromoCityId(){
		return slidingPanel.getRideOptions().getSelectedRegion().getCityId();
	}

	/**
	 * One loader is created lazily and shared; each call only records the latest position.
	 */
	private SelectorBitmapLoader getSelectorBitmapLoader(int position) {
		if (selectorBitmapLoader == null) {
			selectorBitmapLoader = new SelectorBitmapLoader(this);
		}
		selectorPosition = position;
		return selectorBitmapLoader;
	}

}
