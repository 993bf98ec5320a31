/*
 * Shows a fare estimate for a trip from a pickup point passed in the launching intent to a drop
 * point. The drop point either also comes in the intent or is picked from a place search list
 * added into the content container. Once both points are known, fetchFareEstimate asks
 * ApiFareEstimate for the route and fare, and its callbacks remove the search list, swap the
 * container for the details layout, draw the route on the map and fill the text views. The OK
 * button either hands a result back to the caller at once or, for a scheduled ride, posts the
 * booking and returns only after the success message is tapped. searchResult, dropLatLng and
 * dropAddress are set by onPlaceSelected and read later by the button, back and scheduling code.
 */
package product.clicklabs.mivevex;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.mimevo.analytics.GAUtils;
import com.mimevo.feed.models.FeedCommonResponse;
import com.mimevo.feed.ui.api.APICommonCallback;
import com.mimevo.feed.ui.api.ApiCommon;
import com.mimevo.feed.ui.api.ApiName;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.BaseAppCompatActivity;
import product.clicklabs.mivevex.adapters.SearchListAdapter;
import product.clicklabs.mivevex.apis.ApiFareEstimate;
import product.clicklabs.mivevex.datastructure.CouponInfo;
import product.clicklabs.mivevex.datastructure.PromoCoupon;
import product.clicklabs.mivevex.datastructure.PromotionInfo;
import product.clicklabs.mivevex.datastructure.SearchResult;
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.mivevex.home.models.Region;
import product.clicklabs.mivevex.home.models.RideTypeValue;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.mivevex.utils.CustomMapMarkerCreator;
import product.clicklabs.mivevex.utils.DateOperations;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.utils.MapLatLngBoundsCreator;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.jugnoo.utils.Utils;

/**
 * Acts as the search list actions handler so the place search fragment reports back here; only
 * onPlaceSelected and the three place-search hooks at the end do any work.
 */
public class FareEstimateActivity extends BaseAppCompatActivity implements SearchListAdapter.SearchListActionsHandler {

	RelativeLayout rootLayout;

	public ASSL screenScaler;

	TextView titleView;
	ImageView backButton;

	LinearLayout contentContainer;
	RelativeLayout detailsLayout;
	GoogleMap map;

	TextView pickupLocationView;
	TextView dropLocationView;
	TextView estimateTimeView;
	TextView estimateDistanceView;
	TextView estimateFareView;
	TextView convenienceChargeView;
	TextView fareNoteView;
	Button okButton;

    private LatLng pickupLatLng, dropLatLng;
	private String pickupAddress, dropAddress;
	private Region region;
	/**
	 * Starts as the normal ride type and is replaced by the "ride_type" extra; it only decides
	 * poolMode.
	 */
	private int rideType = RideTypeValue.NORMAL.getOrdinal();
	/**
	 * Set to 1 only when the ride type is POOL, and passed as-is to getFareEstimate; every other
	 * ride type keeps 0.
	 */
	private int poolMode = 0;
	private PromoCoupon coupon;
	/**
	 * Stays null unless a drop place is picked from the search list; when set, it is returned to
	 * the caller as JSON from the OK, back and schedule-success paths.
	 */
	private SearchResult searchResult;
	/**
	 * Chooses between returning immediately and posting a scheduled booking when OK is pressed;
	 * false unless the "schedule_ride" extra says otherwise.
	 */
	private boolean scheduleRide;
	private String scheduleDateTime;
	private int scheduleRegionId;

	@Override
	protected void onResume() {
		super.onResume();
		HomeActivity.validateSessionOrRestart(FareEstimateActivity.this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fare_estimate);

		// All extras are read inside one try, so an exception stops the reading there: for
		// example, a malformed "region" JSON leaves region null and skips the ride type, coupon
		// and schedule extras, which keep their defaults.
		try {
			// A missing pickup latitude or longitude falls back to the defaults in Data, so
			// pickupLatLng is never null after this line runs.
			pickupLatLng = new LatLng(getIntent().getDoubleExtra("pickup_latitude", Data.DEFAULT_LATITUDE),
					getIntent().getDoubleExtra("pickup_longitude", Data.DEFAULT_LONGITUDE));
			pickupAddress = getIntent().getStringExtra("pickup_location_address");

			// The drop point is read only when "drop_latitude" is present; otherwise dropLatLng
			// stays null, and that later decides between fetching the estimate at once and showing
			// the place search list.
			if(getIntent().hasExtra("drop_latitude")) {
				dropLatLng = new LatLng(getIntent().getDoubleExtra("drop_latitude", Data.DEFAULT_LATITUDE),
						getIntent().getDoubleExtra("drop_longitude", Data.DEFAULT_LONGITUDE));
				dropAddress = getIntent().getStringExtra("drop_location_address");
			}

			Gson gson = new Gson();
			region = gson.fromJson(getIntent().getStringExtra("region"), Region.class);

			rideType = getIntent().getIntExtra("ride_type", RideTypeValue.NORMAL.getOrdinal());
			if(rideType == RideTypeValue.POOL.getOrdinal()){
				poolMode = 1;
			}
			if(getIntent().hasExtra("coupon_selected")) {
				// The same "coupon_selected" JSON is parsed as CouponInfo when "is_coupon" is true
				// or missing, and as PromotionInfo otherwise; both are held as a PromoCoupon.
				boolean isCoupon = getIntent().getBooleanExtra("is_coupon", true);
				coupon = gson.fromJson(getIntent().getStringExtra("coupon_selected"), (Type) (isCoupon ? CouponInfo.class : PromotionInfo.class));
			}


			if(getIntent().hasExtra("schedule_ride")) {
				scheduleRide = getIntent().getBooleanExtra("schedule_ride", false);
			}

			if(getIntent().hasExtra("schedule_ride_formated_date_time")) {
				scheduleDateTime = getIntent().getStringExtra("schedule_ride_formated_date_time");
			}

			if(getIntent().hasExtra("schedule_ride_selected_region_id")) {
				scheduleRegionId = getIntent().getIntExtra("schedule_ride_selected_region_id", 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}


		rootLayout = (RelativeLayout) findViewById(R.id.relative);
		// Scales the view tree under rootLayout; the same root is released in onDestroy.
		screenScaler = new ASSL(FareEstimateActivity.this, rootLayout, 1134, 720, false);

		titleView = (TextView) findViewById(R.id.textViewTitle);
		final TextView tvCouponApplied = (TextView) findViewById(R.id.tv_coupon_applied);
		titleView.setTypeface(Fonts.medium(this));
		tvCouponApplied.setTypeface(Fonts.medium(this));
		backButton = (ImageView) findViewById(R.id.imageViewBack);
		// Ids of -1 ("don't apply a coupon") and 0 (no coupons at all) count as no coupon, the
		// same as a null coupon, so the label stays hidden.
		if(coupon != null && coupon.getId() > 0) {
			tvCouponApplied.setVisibility(View.VISIBLE);
			tvCouponApplied.setText(getString(R.string.coupon_applied_format, coupon.getTitle()));
		} else {
			tvCouponApplied.setVisibility(View.GONE);
		}

		contentContainer = (LinearLayout) findViewById(R.id.linearLayoutContainer);
		// The container (holding the search list) starts visible and the details layout is hidden
		// further down; onRouteFetched swaps the two.
		contentContainer.setVisibility(View.VISIBLE);

		detailsLayout = (RelativeLayout) findViewById(R.id.relativeLayoutFareEstimateDetails);

		((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapLite))
				.getMapAsync(new OnMapReadyCallback() {
					@Override
					public void onMapReady(GoogleMap googleMap) {
						map = googleMap;
						if (map != null) {
							map.getUiSettings().setAllGesturesEnabled(false);
							map.getUiSettings().setZoomGesturesEnabled(false);
							map.getUiSettings().setZoomControlsEnabled(false);
							// setMyLocationEnabled throws a SecurityException without the fine
							// location permission, so it is only turned on when that permission is
							// granted.
							if (ActivityCompat.checkSelfPermission(FareEstimateActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
								map.setMyLocationEnabled(true);
							}
							map.getUiSettings().setTiltGesturesEnabled(false);
							map.getUiSettings().setMyLocationButtonEnabled(false);
							map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

							// Centres the map on the pickup at zoom 12 until a route is drawn and
							// the camera is refitted to it.
							if (pickupLatLng != null) {
								map.moveCamera(CameraUpdateFactory
										.newLatLngZoom(pickupLatLng,
												12f));
							}

							map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
								@Override
								public boolean onMarkerClick(Marker marker) {
									// Returning true consumes marker clicks, so the map neither
									// shows an info window nor moves the camera when a marker is
									// tapped.
									return true;
								}
							});
						}
					}
				});

		pickupLocationView = (TextView) findViewById(R.id.textViewPickupLocation); pickupLocationView.setTypeface(Fonts.regular(this));
		dropLocationView = (TextView) findViewById(R.id.textViewDropLocation); dropLocationView.setTypeface(Fonts.regular(this));
		estimateTimeView = (TextView) findViewById(R.id.textViewEstimateTime); estimateTimeView.setTypeface(Fonts.regular(this));
		estimateDistanceView = (TextView) findViewById(R.id.textViewEstimateDistance); estimateDistanceView.setTypeface(Fonts.regular(this));
		estimateFareView = (TextView) findViewById(R.id.textViewEstimateFare); estimateFareView.setTypeface(Fonts.regular(this));
		convenienceChargeView = (TextView) findViewById(R.id.textViewConvenienceCharge); convenienceChargeView.setTypeface(Fonts.regular(this));
		convenienceChargeView.setText("");

		fareNoteView = (TextView) findViewById(R.id.textViewEstimateFareNote); fareNoteView.setTypeface(Fonts.regular(this));


		okButton = (Button)findViewById(R.id.buttonOk); okButton.setTypeface(Fonts.medium(this));


		detailsLayout.setVisibility(View.GONE);

		((TextView)findViewById(R.id.textViewStart)).setTypeface(Fonts.regular(this));
		((TextView)findViewById(R.id.textViewEnd)).setTypeface(Fonts.regular(this));

		((TextView)findViewById(R.id.textViewEstimateDistanceText)).setTypeface(Fonts.regular(this));
		((TextView)findViewById(R.id.textViewEstimateRideTimeText)).setTypeface(Fonts.regular(this));

		titleView.getPaint().setShader(Utils.getTextGradientShader(FareEstimateActivity.this, titleView));

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The button label tells the user which of the two click paths below it will take.
		if(scheduleRide){
			okButton.setText(getString(R.string.confirm_ride));
		}else{
			okButton.setText(getString(R.string.get_ride));
		}

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (scheduleRide)
						scheduleRide(scheduleRegionId, scheduleDateTime);
					else {
						Intent intent = new Intent();
						// searchResult is added only when a drop place was picked from the list,
						// so a caller that supplied the drop in the intent gets just the flag.
						if(searchResult != null){
							Gson gson = new Gson();
							intent.putExtra("search_result", gson.toJson(searchResult));
						}
						// Tells the caller the ride was not scheduled, as opposed to the true sent
						// after a scheduled booking succeeds.
						intent.putExtra("schedule_ride", false);
						setResult(RESULT_OK, intent);
						GAUtils.trackEvent("Rides ", "Fare Estimate ", "Get Ride Clicked ");
						closeActivity();
					}
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		});

		// The convenience charge line is shown only when the preference is 1; INVISIBLE still
		// keeps its space in the layout.
		convenienceChargeView.setVisibility(Prefs.getInstance(this).getInt("customer_show_convenience_charge_fare_estimate", 0) == 1? View.VISIBLE : View.INVISIBLE);

		try{
			// With a drop point from the intent, the estimate is fetched straight away; otherwise
			// a drop search list is added to the container, and onPlaceSelected starts the fetch
			// later.
			if(dropLatLng != null) {
				fetchFareEstimate(pickupLatLng, pickupAddress, dropLatLng, dropAddress);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("search_field_text", "");
				bundle.putString("search_field_hint", getString(R.string.assigning_state_edit_text_hint));
				// The DROP mode and the class-name tag matter: onRouteFetched finds the fragment
				// again by this tag and removes it.
				bundle.putInt("search_mode", PlaceSearchListFragment.PlaceSearchMode.DROP.getOrdinal());
				getSupportFragmentManager().beginTransaction().add(R.id.linearLayoutContainer,
						PlaceSearchListFragment.newInstance(bundle), PlaceSearchListFragment.class.getSimpleName()).commit();
			}
		} catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * The parameters shadow the fields of the same names, so the callbacks below read these
	 * arguments, not the fields.
	 */
	private void fetchFareEstimate(final LatLng pickupLatLng, String pickupAddress, final LatLng dropLatLng, String dropAddress){
		try {
			new ApiFareEstimate(this, new ApiFareEstimate.Callback() {
				@Override
				public void onRouteFetched(List<LatLng> path, String start, String end, String distanceText, String timeText, double distanceValue, double timeValue, PromoCoupon coupon) {
					try {
						// Removes the search list, if it was added, before showing the details so
						// a second place cannot be picked over the result.
						Fragment f = getSupportFragmentManager().findFragmentByTag(PlaceSearchListFragment.class.getSimpleName());
						if(f != null){
							getSupportFragmentManager().beginTransaction().remove(f).commit();
						}

						contentContainer.setVisibility(View.GONE);
						detailsLayout.setVisibility(View.VISIBLE);

						// Every path point goes into both the polyline and the bounds, so the
						// camera later fits the whole route.
						final LatLngBounds.Builder bounds = new LatLngBounds.Builder();
						PolylineOptions polylineOptions = new PolylineOptions();
						polylineOptions.width(5f * ASSL.xScale()).color(getResources().getColor(R.color.google_path_polyline_color)).geodesic(true);
						for (int z = 0; z < path.size(); z++) {
							polylineOptions.add(path.get(z));
							bounds.include(path.get(z));
						}

						final LatLngBounds bounds1 = MapLatLngBoundsCreator.expandBounds(bounds, 100);

						if(map != null) {
							// Clearing first means a newly picked place replaces the old route and
							// markers rather than adding to them.
							map.clear();

							map.addPolyline(polylineOptions);


							MarkerOptions markerStart = new MarkerOptions()
									.title(getString(R.string.start))
									.position(pickupLatLng)
									.icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createMarkerBitmap(FareEstimateActivity.this, R.drawable.pin_ball_start)));
							map.addMarker(markerStart);


							MarkerOptions markerEnd = new MarkerOptions()
									.title(getString(R.string.start))
									.position(dropLatLng)
									.icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createMarkerBitmap(FareEstimateActivity.this, R.drawable.pin_ball_end)));
							map.addMarker(markerEnd);

							// The camera move runs 500 ms later on this thread's handler;
							// newLatLngBounds takes width, height and padding in pixels, for
							// example with minDimen 1.5 these are 990, 360 and 90.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									try {
										float minDimen = Math.min(ASSL.xScale(), ASSL.yScale());
										map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds1,
												(int) (660 * minDimen),
												(int) (240 * minDimen),
												(int) (60 * minDimen)));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}, 500);
						}

						// Shows the caller's pickup address unless it is empty, then falls back to
						// the route's start text, and drops one trailing comma: "Sector 17,"
						// becomes "Sector 17".
						pickupLocationView.setText(TextUtils.isEmpty(pickupAddress) ? start : pickupAddress); if(pickupLocationView.getText().toString().charAt(pickupLocationView.getText().toString().length()-1) == ','){pickupLocationView.setText(pickupLocationView.getText().toString().substring(0, pickupLocationView.getText().toString().length()-1));}
						// The drop address is handled the same way, falling back to the route's
						// end text.
						dropLocationView.setText(TextUtils.isEmpty(dropAddress) ? end : dropAddress); if(dropLocationView.getText().toString().charAt(dropLocationView.getText().toString().length()-1) == ','){dropLocationView.setText(dropLocationView.getText().toString().substring(0, dropLocationView.getText().toString().length()-1));}
						estimateTimeView.setText(timeText);
						estimateDistanceView.setText(distanceText);


						// The fare and charge lines are cleared here and filled later by
						// onFareEstimateSuccess or onPoolFareSuccess.
						estimateFareView.setText("");

						convenienceChargeView.setText("");

					} catch(Exception e){
						e.printStackTrace();
						DialogPopup.dismissLoadingDialog();
					}
				}

				@Override
				public void onFareEstimateSuccess(String currencyUnit, String minRideFare, String maxRideFare, double convenienceCharge, double tollCharge) {
					estimateFareView.setText(Utils.formatCurrencyAmount(currencyUnit, minRideFare)
							+ " - " +  Utils.formatCurrencyAmount(currencyUnit, maxRideFare));

					// The currency code is appended in brackets only when this preference is 1.
					if(Prefs.getInstance(FareEstimateActivity.this).getInt("customer_currency_code_with_fare_estimate", 0) == 1) {
						estimateFareView.append(" ");
						estimateFareView.append(getString(R.string.bracket_in_format, currencyUnit));
					}

					// The convenience line is written only for a positive charge; a zero charge
					// clears it, so addTollCharge then starts on an empty line.
					if(convenienceCharge > 0) {
						convenienceChargeView.setText(getString(R.string.convenience_charge_colon)
								+ " " + Utils.formatCurrencyAmount(currencyUnit, convenienceCharge));
					} else {
						convenienceChargeView.setText("");
					}
					addTollCharge(currencyUnit, tollCharge);
				}

				@Override
				public void onPoolFareSuccess(String currencyUnit, double rideFare, double eta, String convenienceCharges, double fareFactor,
							  String fareFactorString, int poolTotalSeats, double distanceFactor, String distanceUnit,
							  double tollCharge) {
					// A pool estimate is a single fare, not a range.
					estimateFareView.setText(Utils.formatCurrencyAmount(currencyUnit, rideFare));

					if(Prefs.getInstance(FareEstimateActivity.this).getInt("customer_currency_code_with_fare_estimate", 0) == 1) {
						estimateFareView.append(" ");
						estimateFareView.append(getString(R.string.bracket_in_format, currencyUnit));
					}

					// For pool rides, distanceFactor is the amount written after the convenience
					// charge label, and only when it is positive.
					if(distanceFactor > 0) {
						convenienceChargeView.setText(getString(R.string.convenience_charge_colon)
								+ " " + Utils.formatCurrencyAmount(currencyUnit, distanceFactor));
					} else {
						convenienceChargeView.setText("");
					}
					addTollCharge(currencyUnit, tollCharge);
				}

				@Override
				public void onRetry() {

				}

				@Override
				public void onNoRetry() {

				}

				@Override
				public void onDirectionsFailure() {

				}

				@Override
				public void onFailure() {
					// A failed estimate leaves the screen through onBackPressed, so a picked place
					// is still handed back to the caller.
					onBackPressed();
				}
			}).getFareEstimate(pickupLatLng, dropLatLng, poolMode, true, region, coupon);
		} catch(Exception e){
			e.printStackTrace();
			// Dismisses the loading dialog on the UI thread if starting the request throws.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogPopup.dismissLoadingDialog();
				}
			});
		}
	}

	/**
	 * Adds the toll line only for a positive toll, on a new line when the charge view already has
	 * text; for example "Convenience Charge: 10" followed by a toll of 5 becomes two lines.
	 */
	public void addTollCharge(String currencyUnit, double tollCharge) {
		if(tollCharge > 0) {
			if(convenienceChargeView.getText().length() > 0){
				convenienceChargeView.append("\n");
			}
			convenienceChargeView.append(getString(R.string.expected_toll_charge) +
					" " + Utils.formatCurrencyAmount(currencyUnit, tollCharge));
		}
	}

	public void closeActivity(){
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	@Override
	public void onBackPressed() {
		// With a picked place, the caller gets RESULT_OK, the place and "avoid_ride_action";
		// without one no result is set, so the caller receives the default RESULT_CANCELED.
		if(searchResult != null) {
			Intent intent = new Intent();
			Gson gson = new Gson();
			intent.putExtra("search_result", gson.toJson(searchResult));
			intent.putExtra("avoid_ride_action", true);
			setResult(RESULT_OK, intent);
		}
		closeActivity();
	}


	@Override
	protected void onDestroy() {
		// Releases the views scaled in onCreate before the activity is torn down.
		ASSL.releaseViews(rootLayout);
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onSearchResult(int searchId) {

	}

	@Override
	public void onPlaceSelected(SearchResult result, PlaceSearchListFragment.PlaceSearchMode placeSearchMode) {
		try {
			// Writes the picked drop into the shared Data.rideData when it exists, so other
			// screens see the same drop point, and then into this screen's own fields.
			if(Data.rideData != null) {
				Data.rideData.setDropLatLng(result.getLatLng());
				Data.rideData.setDropAddress(result.getAddress());
				Data.rideData.setDropAddressId(result.getId());
			}
			dropLatLng = result.getLatLng();
			dropAddress = result.getAddress();
			fetchFareEstimate(pickupLatLng, pickupAddress, result.getLatLng(), result.getAddress());
			// searchResult is set only after the fetch has been started; an exception in the
			// result getters above leaves it unchanged.
			searchResult = result;
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onSearchProgress(int count) {

	}

	@Override
	public void onSearchTextChanged(String searchText) {

	}

	@Override
	public void onSearchCleared() {

	}

	@Override
	public void onSearchCancelled() {

	}

	@Override
	public void onSearchStarted() {

	}

	@Override
	public void onPlaceSearchPre() {
		// The loading dialog shown here is dismissed by onPlaceSearchResult or onPlaceSearchError.
		DialogPopup.showLoadingDialog(this, getString(R.string.loading));
	}

	@Override
	public void onPlaceSearchResult(SearchResult searchResult) {
		DialogPopup.dismissLoadingDialog();
	}

	@Override
	public void onPlaceSearchError() {
		// The place could not be resolved: the loading shown by onPlaceSearchPre ends here too.
		DialogPopup.dismissLoadingDialog();
	}

	/**
	 * Builds the booking request from this screen's fields; pickupAddress, dropAddress,
	 * dropLatLng, region and Data.rideData are read without null checks, so all of them must be
	 * set before OK is pressed.
	 */
	private void scheduleRide(int regionId, final String bookingTime) {

		HashMap<String, String> params = new HashMap<>();
		params.put("region_id", "" + regionId);
		// The booking time comes in local time and is sent as UTC.
		params.put("pickup_time", DateOperations.localToUtc(bookingTime));
		params.put("latitude", String.valueOf(pickupLatLng.latitude));
		params.put("longitude", String.valueOf(pickupLatLng.longitude));


		// An address equal to "Unnamed" in any case is sent as an empty string.
		if(!pickupAddress.equalsIgnoreCase("Unnamed")){
			params.put("pickup_location_address", pickupAddress);
		} else{
			params.put("pickup_location_address", "");
		}




		if(!dropAddress.equalsIgnoreCase("Unnamed")){
			params.put("drop_location_address", dropAddress);
		} else{
			params.put("drop_location_address", "");
		}

		// The drop point goes under the "op_drop_" keys, while the pickup uses plain latitude and
		// longitude.
		params.put("op_drop_latitude", String.valueOf(dropLatLng.latitude));
		params.put("op_drop_longitude", String.valueOf(dropLatLng.longitude));
		params.put("vehicle_type", String.valueOf(region.getVehicleType()));

		// A package id is sent only when a package has been selected.
		if(Data.rideData.getSelectedPackage()!=null){
			params.put("package_id", String.valueOf(Data.rideData.getSelectedPackage().getPackageId()));
		}


		params.put("preferred_payment_mode", "" + Data.rideData.getPaymentOption());

		// The request shows its own loader; on success the result is set and the screen closes
		// only after the user taps the success message.
		new ApiCommon<FeedCommonResponse>(this).showLoader(true).execute(params, ApiName.SCHEDULE_RIDE,
				new APICommonCallback<FeedCommonResponse>() {
					@Override
					public void onSuccess(FeedCommonResponse commonResponse, String message, int flag) {
						DialogPopup.showMessageWithListener(FareEstimateActivity.this, "",
								getString(R.string.booking_scheduled_successfully), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent();
										if(searchResult != null){
											Gson gson = new Gson();
											intent.putExtra("search_result", gson.toJson(searchResult));
										}
										// Tells the caller the ride was scheduled, unlike the
										// false sent by the immediate ride path.
										intent.putExtra("schedule_ride", true);
										setResult(RESULT_OK, intent);
										GAUtils.trackEvent("Rides ", "Fare Estimate ", "Get Ride Clicked ");
										closeActivity();
									}
								});
					}

					@Override
					public boolean onError(FeedCommonResponse commonResponse, String message, int flag) {
						return false;
					}
				});
	}

}
