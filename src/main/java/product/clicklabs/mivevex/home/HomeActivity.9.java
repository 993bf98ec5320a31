package product.clicklabs.mivevex.home;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.mimevo.utils.RatingBarMenuFeedback;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;
import product.clicklabs.mivevex.AddPlaceActivity;
import product.clicklabs.mivevex.Data;
import product.clicklabs.mivevex.JSONParser;
import product.clicklabs.mivevex.MyApplication;
import product.clicklabs.mivevex.RazorpayBaseActivity;
import product.clicklabs.mivevex.adapters.BidsPlacedAdapter;
import product.clicklabs.mivevex.adapters.RideTypesAdapter;
import product.clicklabs.mivevex.adapters.SearchListAdapter;
import product.clicklabs.mivevex.apis.ApiFareEstimate;
import product.clicklabs.mivevex.apis.ApiFetchWalletBalance;
import product.clicklabs.mivevex.datastructure.ApiResponseFlags;
import product.clicklabs.mivevex.datastructure.CouponInfo;
import product.clicklabs.mivevex.datastructure.PendingCall;
import product.clicklabs.mivevex.datastructure.PromoCoupon;
import product.clicklabs.mivevex.datastructure.SearchResult;
import product.clicklabs.mivevex.home.dialogs.PushDialog;
import product.clicklabs.mivevex.home.dialogs.SaveLocationDialog;
import product.clicklabs.mivevex.home.fragments.ScheduleRideFragment;
import product.clicklabs.mivevex.home.models.RideTypeValue;
import product.clicklabs.mivevex.retrofit.RestClient;
import product.clicklabs.mivevex.retrofit.model.SettleUserDebt;
import product.clicklabs.mivevex.utils.ASSL;
import product.clicklabs.mivevex.utils.CustomMapMarkerCreator;
import product.clicklabs.mivevex.utils.DialogPopup;
import product.clicklabs.mivevex.utils.Log;
import product.clicklabs.mivevex.utils.MapLatLngBoundsCreator;
import product.clicklabs.mivevex.utils.MapStateListener;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.mivevex.utils.ProgressWheel;
import product.clicklabs.mivevex.utils.TouchableMapFragment;
import product.clicklabs.mivevex.utils.Utils;

import production.robbet.customer.R;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class HomeActivity extends RazorpayBaseActivity implements View.OnClickListener,
		OnMapReadyCallback, BidsPlacedAdapter.Callback, RideTypesAdapter.OnSelectedCallback,
		SearchListAdapter.SearchListActionsHandler, AppInterruptHandler, SaveLocationDialog.SaveLocationListener,
		ScheduleRideFragment.InteractionListener {

	public boolean bookingFromMapFlag;

	private DeepLinkAction deepLinkAction;
	public SlidingBottomPanelV4 slidingPanel;

	RelativeLayout dropLayout;
	RelativeLayout addressLayout3;
	RelativeLayout containerLayout;
	ProgressWheel loadingWheel;
	Button actionButton2, confirmButton2;
	ImageView centerIcon;
	ImageView centerMarkerIcon;
    TextView pickupText;
	ImageView pickupIcon;
	TextView dropText;
	private int noDriverCount;

	TopBar topBar;

	MenuBar menuBar;


	private Polyline etaPolyline;

	public DrawerLayout drawerLayout;

	FABViewTest fabView;

	private ApiFetchWalletBalance walletBalanceApi;

	private LatLngBounds.Builder boundsBuilder;
	TouchableMapFragment mapFragment;

	public GoogleMap googleMap;

	TextView headerText, etaText, distanceText;
	ProgressWheel progressWheel;

	public MapStateListener mapStateListener;

	Dialog cancelDialog;

	Marker driverMarker;
	Marker pickupMarker;

	Marker customerLocationMarker, destinationMarker;


	public static boolean pendingPanelRefresh;
	PushDialog pushDialog;
	boolean cameraAnimating;
	boolean mapLoaded;
	RatingBarMenuFeedback ratingBar;

	RelativeLayout pickupLayout;
	boolean isCameraMoved;
	RelativeLayout destinationLayout;
	TextView destinationText3;
	TextView addressTextView;


	private void openAddPlace(SearchResult searchResult) {
		Intent intent = new Intent(HomeActivity.this, AddPlaceActivity.class);
		intent.putExtra("address", new Gson().toJson(searchResult, SearchResult.class));
		intent.putExtra("direct_confirm", true);
		intent.putExtra("request_code", 400);
		startActivityForResult(intent, searchResult.getPlaceRequestCode());
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	@Override
	public void onLogout() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshMainScreen();
			}
		});
	}

	@Override
	public void showProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showPushDialog();
			}
		});
	}

	private void showPushDialog() {
		// Any open push dialog is dismissed without forcing before a new one is shown, so only one
		// is tracked at a time.
		dismissPushDialog(false);
		PushDialog dialog = new PushDialog(this, new PushDialog.Callback() {
			@Override
			public void onPushAction(int pushType, String deepLinkUrl, int deepLinkIndex) {
				// An empty deep-link URL means the in-app target is opened. The push type is
				// stored in Data, and the index is saved as a string preference. Any other URL is
				// opened as a link.
				if("".equalsIgnoreCase(deepLinkUrl)){
					Data.deepLinkPushType = pushType;
					Prefs.with(HomeActivity.this).save("sp_restaurant_id_to_deep_link", "" + deepLinkIndex);
					deepLinkAction.openDeepLink(HomeActivity.this, getCurrentLocation());
				}
				else{
					Utils.openUrl(HomeActivity.this, deepLinkUrl);
				}
			}
		}).show();

		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawer(Gravity.START);
		}

		// The tracked dialog is replaced only by a non-null result. Otherwise pushDialog stays
		// null after the dismiss above.
		if (dialog != null) {
			pushDialog = dialog;
		}
	}

	private void dismissPushDialog(boolean isForceDismiss) {
		if (pushDialog != null) {
			pushDialog.dismiss(isForceDismiss);
			pushDialog = null;
		}
	}

	private boolean isDeepLinkHandled;

	/**
	 * Runs only when the booking was started from the map. Instant requests go straight to finding
	 * a driver; every other booking first goes through the fare estimate.
	 */
	public void requestRide() {
		if (bookingFromMapFlag) {
			if (Data.autoData.isInstantRequest()) {
				HashMap<String, String> params = new HashMap<>();
				// Distance and time are copied only when the driver-finding API already holds fare
				// params, so a first instant request may be sent without them.
				if (getFindDriverApi().getFareParams() != null) {
					params.put("ride_distance", getFindDriverApi().getFareParams().get("ride_distance"));
					params.put("ride_time", getFindDriverApi().getFareParams().get("ride_time"));
				}
				PromoCoupon promoCoupon = slidingPanel.getRequestRideOptionsFragment().getSelectedCoupon();
				// A coupon is attached only when its id is positive. The key name depends on the
				// type: CouponInfo sends "coupon_to_apply", and any other PromoCoupon sends
				// "promo_to_apply".
				if (promoCoupon != null && promoCoupon.getId() > 0) {
					isDeepLinkHandled = true;
					params.put((promoCoupon instanceof CouponInfo) ? "coupon_to_apply" : "promo_to_apply", String.valueOf(promoCoupon.getId()));
				}
				DialogPopup.showLoadingDialog((Context) this, getString(R.string.loading));
				requestFindDriver(false, false, false, params);
			} else {
				estimateFare();
			}
		}
	}

	private void estimateFare() {
		// The no-driver count is cleared before each estimate. Only a pool estimate sets it again,
		// so a stale count from an earlier pool ride cannot carry over.
		noDriverCount =0;
		LatLng curLatLng = Data.autoData.getDropLatLng();
		if (curLatLng != null) {

			boolean isPoolRide = slidingPanel.getRequestRideOptionsFragment().getRegionSelected().getRideType()
				== RideTypeValue.POOL.getOrdinal() ? true : false;

			boolean isRentalRide = slidingPanel.getRequestRideOptionsFragment().getRegionSelected().getRideType()
				== RideTypeValue.POOL.getOrdinal()
				|| slidingPanel.getRequestRideOptionsFragment().getRegionSelected().getRentalFlag() == 1
				|| slidingPanel.getRequestRideOptionsFragment().getRegionSelected().getOutstationFlag() == 1;

			PromoCoupon promoCoupon = null;

			// If the coupon cannot be read, the estimate still runs, with a null coupon.
			try {
				promoCoupon = slidingPanel.getRequestRideOptionsFragment().getSelectedCoupon();
			} catch (Exception e) {
			}




			new ApiFareEstimate(this, new ApiFareEstimate.Callback() {

				@Override
				public void onDirectionsSuccess(List<LatLng> latLngs, String currency, String waitingChargesText,
							  String ratePerMinText, String rideCostText, double convenienceCharges,
							  double tollCharge, PromoCoupon promoCoupon) {
					isCameraMoved = false;
					// A fresh bounds builder is made for each route, so the camera fits only the
					// newest route and not earlier ones.
					boundsBuilder = new LatLngBounds.Builder();
					PolylineOptions options = new PolylineOptions();

					options.width(ASSL.xScale() * 7.0F).color(getResources()
						.getColor(R.color.google_path_polyline_color)).geodesic(true);

					for (int z = 0; z < latLngs.size(); z++) {
						LatLng point = latLngs.get(z);
						options.add(point);
						boundsBuilder.include(point);
					}

					// The old route line is removed first, so at most one estimate polyline is on
					// the map at a time.
					if (null != etaPolyline) {
						etaPolyline.remove();
					}

					etaPolyline = googleMap.addPolyline(options);

                    // The start marker is redrawn here so its icon shows the selected region's
                    // current ETA.
                    drawStartMarker();

                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.title("End");
                    markerOptions.position(Data.autoData.getDropLatLng());
                    markerOptions.zIndex(2.0f);
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createDropMarkerBitmap(HomeActivity.this)));

                    googleMap.addMarker(markerOptions);

					animateRouteBounds();

					try {
						fabView.closeMenu();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// For an instant request the estimate leads straight into finding a driver.
					// convenienceCharges is divided by 1000 and tollCharge by 60 and sent as
					// "ride_distance" and "ride_time"; for example, 4500 becomes "4.5" and 90
					// becomes "1.5".
					if (Data.autoData.isInstantRequest()) {
						HashMap<String, String> params = new HashMap<>();
						params.put("ride_distance", "" + (convenienceCharges / 1000.0));
						params.put("ride_time", "" + (tollCharge / 60.0));
						// Here the coupon is skipped only when its id is -1. This test differs
						// from the positive-id test in requestRide.
						if (promoCoupon != null && promoCoupon.getId() != -1) {
							params.put((promoCoupon instanceof CouponInfo) ? "coupon_to_apply" : "promo_to_apply",
								String.valueOf(promoCoupon.getId()));
						}
						requestFindDriver(false, false, false, params);
					}
				}

				@Override
				public void onNoRetry() {
					try {
						fabView.closeMenu();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onRetry() {
					try {
						fabView.closeMenu();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFareRangeEstimated(String currency, String minFare, String maxFare, double value1, double value2) {
					try {
						fabView.closeMenu();
					} catch (Exception e) {
						e.printStackTrace();
					}

					headerText.setText(getString(R.string.total_fare_colon));
					etaText.setText(Utils.formatCurrencyText(currency, minFare) + " - " + Utils.formatCurrencyText(currency, maxFare));
					// The currency code is added in brackets only when the saved preference equals
					// 1. The default is 0, meaning no suffix.
					if (Prefs.with(HomeActivity.this).getInt("customer_currency_code_with_fare_estimate", 0) == 1) {
						etaText.append(" ");
						etaText.append(getString(R.string.bracket_in_format, currency));
					}
					// The convenience line shows only for a positive value. Otherwise the text is
					// cleared, so addTollCharge can tell from an empty text whether it needs a
					// line break.
					if (value1 > 0) {
						distanceText.setVisibility(View.VISIBLE);
						distanceText.setText(getString(R.string.convenience_charge_format, Utils.formatCurrencyValue(currency, value1)));
					} else {
						distanceText.setVisibility(View.GONE);
						distanceText.setText("");
					}

					addTollCharge(currency, value2);
				}

				// Appends to distanceText rather than replacing it. A newline is added only when
				// text is already there, so a convenience or distance line and a toll line can
				// share the view.
				private void addTollCharge(String currency, double value2) {
					if (value2 > 0) {
						distanceText.setVisibility(View.VISIBLE);
						if (distanceText.getText().length() > 0) {
							distanceText.append("\n");
						}
						distanceText.append(getString(R.string.expected_toll_charge) + " " + Utils.formatCurrencyValue(currency, value2));
					}
				}

				@Override
				public void onPoolFareEstimated(String currency, double fare, double rating, String fareLabel,
							  double tollAmount, String eta, int noDriverAvailable, double distance,
							  String distUnit, double tollCharge) {
					Log.d("Pool Fare value is ", "--> " + fare);
					noDriverCount = noDriverAvailable;
					headerText.setText(getResources().getString(R.string.total_fare_colon));
					etaText.setText(Utils.formatCurrencyValue(currency, fare));

					if (Prefs.with(HomeActivity.this).getInt("customer_currency_code_with_fare_estimate", 0) == 1) {
						etaText.append(" ");
						etaText.append(getString(R.string.bracket_in_format, currency));
					}
					distanceText.setVisibility(View.VISIBLE);
					distanceText.setText(distUnit);
					addTollCharge(currency, tollCharge);
					try {
						fabView.closeMenu();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Cancellation and failure reset the panel the same way: the fare shows "-", the
				// distance line is hidden and the no-driver count returns to zero.
				@Override
				public void onFareEstimateCancelled() {
					noDriverCount = 0;
					headerText.setText(getResources().getString(R.string.total_fare_colon));
					etaText.setText("-");
					distanceText.setVisibility(View.GONE);
					distanceText.setText("");
					try {
						fabView.closeMenu();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFareEstimateFailure() {
					noDriverCount = 0;
					headerText.setText(getResources().getString(R.string.total_fare_colon));
					etaText.setText("-");
					distanceText.setVisibility(View.GONE);
					distanceText.setText("");
					try {
						fabView.closeMenu();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).getDirectionsAndComputeFare(Data.autoData.getPickupLatLng(), Data.autoData.getDropLatLng(),
				isPoolRide ? 1 : 0, Data.autoData.isInstantRequest() ? false : isRentalRide,
				getSlidingBottomPanel().getRequestRideOptionsFragment().getRegionSelected(),
				promoCoupon);
		} else {
			// Without a drop location, no estimate is made. The destination field turns red and
			// shakes instead.
			destinationText3.setText(getResources().getString(R.string.destination_required));
			destinationText3.setTextColor(getResources().getColor(R.color.red));
			ViewGroup parent = (ViewGroup) destinationLayout.getParent();
			// The destination row is animated into place and pickup slides back only when pickup
			// is currently the second child of their parent.
			if (parent.indexOfChild(pickupLayout) == 1 && Data.autoData.getDropLatLng() == null) {
				animateViewIntoPlace(parent, destinationLayout, true, true);
				animateSlideBack(parent, pickupLayout, false, true);
			}
			if (Data.autoData.getDropLatLng() == null) {
				Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
				destinationText3.startAnimation(shake);
			}
			try {
				fabView.closeMenu();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    public void drawStartMarker() {
        // On the first call pickupMarker is null. The exception is caught on purpose so the first
        // marker can still be added.
        try {
            pickupMarker.remove();
        } catch (Exception e) {
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.title("Start");
        markerOptions.position(Data.autoData.getPickupLatLng());
        markerOptions.zIndex(2.0f);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createPickupMarkerBitmap(this,
                slidingPanel.getRequestRideOptionsFragment().getRegionSelected().getEta(),
                getResources().getDimensionPixelSize(R.dimen.text_size_24))));

        pickupMarker = googleMap.addMarker(markerOptions);
    }

	private void animateRouteBounds() {

		// The camera move waits 500 ms, which gives the polyline and markers time to be added
		// before the bounds animation runs.
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
                try {
                    if (boundsBuilder != null) {
						// Padding scales with the smaller of the two screen scale factors. For
						// example, scales of 0.8 and 1.2 give 80 px. The bounds are widened to a
						// diagonal of at least 100.0 first, so a very short route is not
						// over-zoomed.
						float minimum = Math.min(ASSL.xScale(), ASSL.yScale());
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
                                MapLatLngBoundsCreator.createBoundsWithMinDiagonal(boundsBuilder, 100.0),
								(int)(minimum * 100.0F)), getPickupZoomPadding(), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500L);
	}

	/**
	 * The wallet API object is made once and reused on later calls. Both onSuccess and onFinish
	 * refresh the main screen.
	 */
	private void fetchWalletBalance(Activity activity, boolean forced) {
		try {
			if (walletBalanceApi == null) {
				walletBalanceApi = new ApiFetchWalletBalance(this, new ApiFetchWalletBalance.Callback() {
					@Override
					public void onRetry(View v) {

					}
					@Override
					public void onNoRetry(View v) {

					}
					@Override
					public void onFailure() {

					}

					@Override
					public void onSuccess() {
						// A successful balance fetch clears the default payment option before the
						// screen is refreshed.
						MyApplication.getInstance().getWalletCore().setDefaultPaymentOption((Integer) null);
						refreshMainScreen();
					}

					@Override
					public void onFinish() {
						try {
							refreshMainScreen();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			// When no time has been saved yet, the default is ten minutes ago. That makes the gap
			// at least 600000 ms, which passes the 300000 ms check, so the first call always
			// fetches.
			long checkBalanceLastTime = Prefs.with(activity)
					.getLong("checkBalanceLastTime", System.currentTimeMillis() - 600000L);
			long diff = System.currentTimeMillis() - checkBalanceLastTime;
			// refresh at most every five minutes unless forced
			if (forced || diff >= 300000L) {
				walletBalanceApi.getBalance(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * A login popup sends an empty engagement id with user_response "-2" and is_login_popup "1".
	 * Otherwise the current engagement id is sent with "-1".
	 */
	private void requestSettleDebt(boolean isLoginPopup) {
		HashMap<String, String> params = new HashMap<String, String>();
		if (MyApplication.getInstance().isOnline()) {
			DialogPopup.showLoadingDialog((Context) this, getString(R.string.loading));

			params.put("access_token", Data.userData.accessToken);
			if (isLoginPopup) {
				params.put("engagement_id", "");
				params.put("user_response", "-2");
				params.put("is_login_popup", "1");
			} else {
				params.put("engagement_id", Data.autoData.getEngagementId());
				params.put("user_response", "-1");
			}

			Log.i("session_id and engagement_id", Data.autoData.getSessionId() + ", " + Data.autoData.getEngagementId());
			// The access token is removed from a copy of the params used for logging. The request
			// itself still carries the token.
			HashMap<String, String> loggedParams = new HashMap<String, String>(params);
			loggedParams.remove("access_token");
			Log.i("params request_dup_registration", "=" + loggedParams);

			new HomeUtil().putDefaultParams(params);
			RestClient.getApiService().settleUserDebt(params, new retrofit.Callback<SettleUserDebt>() {
				@Override
				public void success(SettleUserDebt settleUserDebt, Response response) {
					String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
					Log.i("Home Screen", "referAllContacts response = " + responseStr);
					DialogPopup.dismissLoadingDialog();
					try {
						JSONObject jObj = new JSONObject(responseStr);
						int flag = jObj.getInt("flag");
						Log.e("message=", "=" + JSONParser.getServerMessage(jObj));
						// Settle status becomes -1 only on ACTION_COMPLETE and only outside the
						// login popup. Other flags and parse errors leave it unchanged.
						if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {
							if(!isLoginPopup){
								Data.autoData.setSettleStatus(-1);
							}
						}
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}

				@Override
				public void failure(RetrofitError error) {
					DialogPopup.dismissLoadingDialog();
					Log.e("Home Screen", "referAllContacts error=" + error.toString());
				}
			});
		}
	}


	/**
	 * Sends the skip right away and also stores it as a pending API call. Local state is then
	 * cleared whatever the network result: pending ratings are emptied, a panel refresh is
	 * flagged, and the ride state is reset.
	 */
	public void skipRating(final Activity activity, String engagementId) {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("access_token", Data.userData.accessToken);
			params.put("engagement_id", engagementId);

			new HomeUtil().putDefaultParams(params);
			RestClient.getApiService().skipRatingByCustomer(params, new retrofit.Callback<SettleUserDebt>() {
				@Override
				public void success(SettleUserDebt settleUserDebt, Response response) {
					Log.i("Home Screen", "skipRatingByCustomer response = " + response);
				}

				@Override
				public void failure(RetrofitError error) {
					Log.e("Home Screen", "skipRatingByCustomer error=" + error.toString());
				}
			});
			MyApplication.getInstance().getDatabase()
				.insertPendingApiCall(activity, PendingCall.SKIP_RATING_BY_CUSTOMER.getPath(), params);
			try {
				// A failure while clearing pending ratings is logged, and the reset below still
				// runs.
				Data.autoData.getPendingRatings().clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
			pendingPanelRefresh = true;
			resetAfterRide(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
