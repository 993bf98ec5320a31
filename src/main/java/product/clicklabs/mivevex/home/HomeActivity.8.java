package product.clicklabs.mivevex.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.mimevo.analytics.GAUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

import io.branch.referral.Branch;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;
import product.clicklabs.mivevex.Data;
import product.clicklabs.mivevex.JSONParser;
import product.clicklabs.mivevex.MyApplication;
import product.clicklabs.mivevex.RazorpayBaseActivity;
import product.clicklabs.mivevex.SplashNewActivity;
import product.clicklabs.mivevex.adapters.BidsPlacedAdapter;
import product.clicklabs.mivevex.adapters.CorporatesAdapter;
import product.clicklabs.mivevex.adapters.RideTypesAdapter;
import product.clicklabs.mivevex.adapters.SearchListAdapter;
import product.clicklabs.mivevex.datastructure.ApiResponseFlags;
import product.clicklabs.mivevex.datastructure.CouponInfo;
import product.clicklabs.mivevex.datastructure.PassengerScreenMode;
import product.clicklabs.mivevex.datastructure.PaymentOption;
import product.clicklabs.mivevex.datastructure.PromoCoupon;
import product.clicklabs.mivevex.datastructure.PromotionInfo;
import product.clicklabs.mivevex.datastructure.UserMode;
import product.clicklabs.mivevex.home.dialogs.SaveLocationDialog;
import product.clicklabs.mivevex.home.fragments.ScheduleRideFragment;
import product.clicklabs.mivevex.home.models.Region;
import product.clicklabs.mivevex.home.models.RideTypeValue;
import product.clicklabs.mivevex.retrofit.RestClient;
import product.clicklabs.mivevex.utils.DateOperations;
import product.clicklabs.mivevex.utils.DialogPopup;
import product.clicklabs.mivevex.utils.FacebookLoginHelper;
import product.clicklabs.mivevex.utils.Log;
import product.clicklabs.mivevex.utils.MapStateListener;
import product.clicklabs.mivevex.utils.MapUtils;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.mivevex.utils.ProgressWheel;
import product.clicklabs.mivevex.utils.TouchableMapFragment;
import product.clicklabs.mivevex.utils.Utils;
import product.clicklabs.mivevex.wallet.UserDebtDialog;
import production.robbet.customer.R;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class HomeActivity extends RazorpayBaseActivity implements View.OnClickListener,
		OnMapReadyCallback, BidsPlacedAdapter.Callback, RideTypesAdapter.OnSelectedCallback,
		SearchListAdapter.SearchListActionsHandler, AppInterruptHandler, SaveLocationDialog.SaveLocationListener, ScheduleRideFragment.InteractionListener {

	public static Location lastKnownLocation;
	public static UserMode userMode;
	public static PassengerScreenMode passengerScreenMode;

	TextView locationSearchText;
	TextView titleText;
	Button cancelButton;
	TextView selectRouteText;
	RelativeLayout bottomLayout;
	public RelativeLayout relativeLayout;
	ProgressWheel progressWheel;
	ImageView centerIcon;
	public DrawerLayout drawerLayout;
	RelativeLayout bottomSheetLayout;
	TextView etaText;
	TextView fareText;
	ImageView centerMarkerIcon;
	RelativeLayout finalDropLocationParent;
	MenuBar menuBar;
	PromoCoupon promoCoupon;
	public boolean bookingFromMapFlag;
	public boolean backToInitialFlag;
	public SlidingBottomPanelV4 slidingPanel;
	Marker customerLocationMarker;
	TopBar topBar;
	long lastTimerTick;
	Timer pollTimer;
	TimerTask pollTimerTask;
	FABViewTest fabViewTest;
	private RelativeLayout addressLayout2;
	private View viewContainer;
	RelativeLayout addressLayout;
	RelativeLayout containerLayout;
	public GoogleMap googleMap;
	TouchableMapFragment mapFragment;
	public MapStateListener mapStateListener;
	RelativeLayout dropLayout;
	ImageView pickupIcon;
	ImageView ivPickupMarker;
	RelativeLayout addressLayout3;
	TextView distanceText;
	ImageView dropIcon;
	ProgressWheel loadingWheel;
	Button backButton;
	Button requestRideBtn;
	LinearLayout bottomBarLayout;
	RelativeLayout destinationLayout;
	boolean firstTimeFlag;
	public final int fixedCode;
	boolean hasPickupSet;
	boolean refreshPending;
	private int noDriverCount;
	private String pickupAddressText;
	private String couponText2;
	long lastLocationMs;
	long lastPingMs;
	long minDelayMs;
	long driverTimeoutMs;

    /**
     * Only acts on the request screen (P_INITIAL); in every other mode the back button is left as
     * it is.
     */
    private void updateConfirmPickupButton() {
        if(PassengerScreenMode.P_INITIAL != passengerScreenMode) {
            return;
        }
        // The back button shows only while the final drop layout is hidden, and then only if a
        // selected address is shown in addressLayout2 or the camera has moved more than 50 (in
        // MapUtils.distance units) from the pickup point.
        if(finalDropLocationParent.getVisibility() == View.GONE) {
            try {
                LatLng target = getPickupLatLng();
                if (!"".equalsIgnoreCase(Data.autoData.getSelectedAddress()) && addressLayout2.getVisibility() != View.GONE) {
                    backButton.setVisibility(View.VISIBLE);
                } else if (MapUtils.distance(target, googleMap.getCameraPosition().target) > 50) {
                    backButton.setVisibility(View.VISIBLE);
                } else {
                    backButton.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                if ("".equalsIgnoreCase(Data.autoData.getSelectedAddress()) || addressLayout2.getVisibility() == View.GONE) {
                    backButton.setVisibility(View.VISIBLE);
                }
            }
        }
        else{
            backButton.setVisibility(View.GONE);
        }
    }


    /**
     * Ends the session: it wipes the "myPref" preferences and the cached data and images, then
     * shows a dialog that cannot be cancelled. The only way out is OK, which opens
     * SplashNewActivity and finishes this activity.
     */
    public static void logoutExpiredSession(final Activity activity){
        try {
            SharedPreferences pref = activity.getSharedPreferences("myPref", 0);
            SharedPreferences.Editor editor = pref.edit();
            editor.clear();
            editor.commit();
            Data.clearDataOnLogout(activity);
            PicassoTools.clearCache(Picasso.with(activity));
            // The dialog must be built on the UI thread because this method is also called from
            // the polling timer thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FacebookLoginHelper.logoutFacebook();
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(activity.getResources().getString(R.string.your_login_session_expired))
                            .setTitle(activity.getResources().getString(R.string.alert));
                    builder.setCancelable(false);
                    builder.setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                                Intent logoutIntent = new Intent(activity, SplashNewActivity.class);
                                // The extra tells the splash screen it was reached by logout, not
                                // by a normal launch.
                                logoutIntent.putExtra("no_anim", "yes");
                                activity.startActivity(logoutIntent);
                                activity.finish();
                                activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
                            } catch (Exception e) {
                                Log.e("excption logout", e.toString());
                            }
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            });

            Branch branch = Branch.a(activity);
            branch.e();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
    public void startLocationUpdates() {
        // 10*1000 = 10000 ms is passed to the location fetcher together with this activity.
        getLocationFetcher().connect(this, 10*1000);
    }

    /**
     * method to apply mode change to request ride screen
     */
    private void showInitialScreen() {
        bottomLayout.setVisibility(View.GONE);
        updateConfirmPickupButton();
        pickupIcon.setVisibility(View.VISIBLE);
        updateFreeRoamMarker(true);
    }

    /**
     * The "customer_pickup_free_roam_allowed" preference defaults to 1 (allowed). When it is
     * allowed, the bottom sheet is shown and any fixed customer marker is removed. When it is not,
     * the marker is redrawn only if toUpdateMap is true.
     */
    private void updateFreeRoamMarker(boolean toUpdateMap){
        if (Prefs.with(HomeActivity.this).getInt("customer_pickup_free_roam_allowed", 1) == 1) {
            bottomSheetLayout.setVisibility(View.VISIBLE);
            if(customerLocationMarker != null){
                customerLocationMarker.remove();
                customerLocationMarker = null;
            }
        } else {
            if(toUpdateMap) {
                updateCustomerLocationMarker();
            }
            bottomSheetLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the bottom sheet and removes the marker whatever the free-roam preference says.
     */
    private void hideFreeRoam(){
        bottomSheetLayout.setVisibility(View.GONE);
        if(customerLocationMarker != null){
            customerLocationMarker.remove();
            customerLocationMarker = null;
        }
    }

	// Polls request_ride until a driver is assigned or the request window ends.
	public void startRequestTimer() {
		// Cancels any earlier timer first, so that only one polling task ever runs.
		stopPolling();

		Prefs.with(HomeActivity.this).save("skip_save_pickup_location", false);
		Prefs.with(HomeActivity.this).save("skip_save_drop_location", false);

		// Window bookkeeping: lastTimerTick is the request window (3*60*1000 = 180000 ms),
		// lastLocationMs is its start, lastPingMs = start + 180000 is its end, and minDelayMs is
		// the current position in the window. The value -10 is a negative marker meaning the
		// position has not been set from a completed tick or from the server's start_time.
		try {
            lastTimerTick = 3 * 60 * 1000;
            lastLocationMs = System.currentTimeMillis();
            lastPingMs = lastLocationMs + lastTimerTick;
            minDelayMs = -10;
            // Polls every 5000 ms only when the fast-bid preference is 1 and the selected region
            // is a reverse-bid region. Otherwise it polls every 20000 ms. This same value is also
            // the step by which minDelayMs advances.
            if(Prefs.with(HomeActivity.this).getInt("customer_request_ride_bid_fast_interval", 0) == 1
                    && slidingPanel.getRequestRideOptionsFragment().getRegionSelected().getReverseBid() == 1){
                driverTimeoutMs = 5000;
            } else {
                driverTimeoutMs = 20000;
            }
			pollTimer = new Timer();
			pollTimerTask = new TimerTask() {
				@Override
				public void run() {
                    long start = System.currentTimeMillis();

					try {
                        long execution = (lastPingMs - minDelayMs);
						Log.i("request_ride execution", "="+execution);
						// Once the position reaches the window end, polling stops. If the screen
						// is still assigning, the user sees the no-drivers dialog and goes back to
						// the request screen.
						if (minDelayMs >= lastPingMs) {
							stopPolling();

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										if (passengerScreenMode == PassengerScreenMode.P_ASSIGNING) {
											showNoDriversDialog(HomeActivity.this, false, "");

											passengerScreenMode = PassengerScreenMode.P_INITIAL;
											applyPassengerScreenMode(passengerScreenMode);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						} else {
							// If the screen has left P_ASSIGNING, the tick sends nothing but still
							// advances the window below.
							if (passengerScreenMode == PassengerScreenMode.P_ASSIGNING) {
                                updateBidsView();

                                long currentTimeMillis = System.currentTimeMillis();
								HashMap<String, String> requestRideParams = new HashMap<>();

								requestRideParams.put("access_token", Data.userData.accessToken);
								requestRideParams.put("latitude", "" + Data.autoData.getPickupLocation().latitude);
								requestRideParams.put("longitude", "" + Data.autoData.getPickupLocation().longitude);
								// pickupAddressText is put in front of the stored address for the
								// pickup point. A result of "Unnamed" is not sent.
								String pickupAddress = pickupAddressText + Data.autoData.getAddressForLatLng(Data.autoData.getPickupLocation());
								if(!TextUtils.isEmpty(pickupAddress) && !pickupAddress.equalsIgnoreCase("Unnamed")){
									requestRideParams.put("pickup_location_address", pickupAddress);
								}
                                // When there is no device fix, the pickup point is sent as the
                                // current position instead.
                                if(lastKnownLocation != null) {
                                    requestRideParams.put("current_latitude", ""+lastKnownLocation.getLatitude());
                                    requestRideParams.put("current_longitude", ""+lastKnownLocation.getLongitude());
                                }
                                else{
                                    requestRideParams.put("current_latitude", "" + Data.autoData.getPickupLocation().latitude);
                                    requestRideParams.put("current_longitude", "" + Data.autoData.getPickupLocation().longitude);
                                }
                                // A drop is sent only if both of its coordinates are non-zero. An
                                // "Unnamed" drop address is sent as an empty string.
                                if(Data.autoData.getDropLocation() != null && (Utils.compareDouble(Data.autoData.getDropLocation().latitude, 0d) != 0 && Utils.compareDouble(Data.autoData.getDropLocation().longitude, 0d) != 0)){
									requestRideParams.put("op_drop_latitude", String.valueOf(Data.autoData.getDropLocation().latitude));
									requestRideParams.put("op_drop_longitude", String.valueOf(Data.autoData.getDropLocation().longitude));

									if(!Data.autoData.getDropAddress().equalsIgnoreCase("Unnamed")){
										requestRideParams.put("drop_location_address", Data.autoData.getDropAddress());
									} else{
										requestRideParams.put("drop_location_address", "");
									}
								}

								if (promoCoupon != null) {
									// A coupon always goes as coupon_to_apply. A coupon with id 0
									// is sent as promo_to_apply too.
									if (promoCoupon instanceof CouponInfo) {
										requestRideParams.put("coupon_to_apply", String.valueOf(promoCoupon.getId()));
										if(promoCoupon.getId() == 0) {
											requestRideParams.put("promo_to_apply", String.valueOf(promoCoupon.getId()));
										}
									} else if (promoCoupon instanceof PromotionInfo) {
										requestRideParams.put("promo_to_apply", String.valueOf(promoCoupon.getId()));
									}
									requestRideParams.put("master_coupon", String.valueOf(promoCoupon.getMasterCoupon()));
                                }

                                Region region = slidingPanel.getRequestRideOptionsFragment().getRegionSelected();

								// An empty session id means this is the first request of the
								// attempt (duplicate_flag 0). Only then are the fare factors and
								// the location accuracy sent. Later ticks repeat the same request
								// with duplicate_flag 1.
								if ("".equalsIgnoreCase(Data.autoData.getSessionId())) {
                                    double customerFareFactor = region.getCustomerFareFactor();
									double driverFareFactor = region.getDriverFareFactor();
									requestRideParams.put("duplicate_flag", "0");
									requestRideParams.put("customer_fare_factor", String.valueOf(customerFareFactor));
									requestRideParams.put("driver_fare_factor", String.valueOf(driverFareFactor));
									if(lastKnownLocation != null && lastKnownLocation.hasAccuracy()) {
										requestRideParams.put("location_accuracy", "" + lastKnownLocation.getAccuracy());
									}
								} else {
									requestRideParams.put("duplicate_flag", "1");
								}

								// Looks up referring links from the last 7*24*60*60*1000 =
								// 604800000 ms, which is 7 days. That value still fits in an int
								// before the cast. An empty JSON array "[]" is not sent.
								String branchLinks = MyApplication.getInstance().getDatabase().getReferringLinks(((long) (7 * 24 * 60 * 60 * 1000)));
								if (branchLinks != null && !"[]".equalsIgnoreCase(branchLinks)) {
									requestRideParams.put("branch_referring_links", branchLinks);
								}
								requestRideParams.put("preferred_payment_mode", "" + Data.autoData.getPaymentOption());
								// Corporate payment needs CorporatesAdapter.selectedCorporate to
								// be set, or building the request throws and the tick is skipped.
								if(Data.autoData.getPaymentOption() == PaymentOption.CORPORATE.getOrdinal()) {
									requestRideParams.put("manual_ride_request",""+ CorporatesAdapter.selectedCorporate.getId());
								}

                                requestRideParams.put("vehicle_type", String.valueOf(region.getVehicleType()));
                                requestRideParams.put("reverse_bid", String.valueOf(region.getReverseBid()));
                                requestRideParams.put("region_id", String.valueOf(region.getRegionId()));

								if(couponText2 != null && !couponText2.isEmpty()) {
									requestRideParams.put("customer_note", "" + couponText2);
								}

								if (Data.autoData.getSelectedPackage() != null) {
									requestRideParams.put("package_id", String.valueOf(Data.autoData.getSelectedPackage().getPackageId()));
								}

                                // When region pool fares are off, pool_fare_id carries
                                // noDriverCount. For a non-pool region with pool fares enabled, it
                                // is sent only if noDriverCount is above 0.
                                if(Data.autoData.isRegionPoolFareEnabled()) {
									if (region.getRideType() == RideTypeValue.POOL.getOrdinal()
											|| region.getPoolFareEnabled() == 1) {
										if (region.getPoolFare() != null && region.getPoolFare().getPoolFareId() > 0) {
											requestRideParams.put("pool_fare_id", "" + region.getPoolFare().getPoolFareId());
										}
									}
								} else {
                                    if(region.getRideType() == RideTypeValue.POOL.getOrdinal()){
                                        requestRideParams.put("pool_fare_id", "" + noDriverCount);
                                    }
									else if(region.getPoolFareEnabled() == 1 && noDriverCount > 0){
                                        requestRideParams.put("pool_fare_id", "" + noDriverCount);
									}
								}

								if(Data.autoData.getPaymentOption() == PaymentOption.STRIPE_CARDS.getOrdinal()) {
									// "0" is the default and means no card was picked, so card_id
									// is left out.
									String stripeCardId = Prefs.with(HomeActivity.this).getString("selected_stripe_card", "0");
									if(!stripeCardId.equalsIgnoreCase("0")) {
										requestRideParams.put("card_id", stripeCardId);
									}
								}

								// The logged copy has no access token, so the token never reaches
								// the log.
								HashMap<String, String> loggedParams = new HashMap<>(requestRideParams);
								loggedParams.remove("access_token");
								Log.e("nameValuePairs of request_ride", "=" + loggedParams);

								try {
									slidingPanel.getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
								} catch (Exception e) {
									e.printStackTrace();
								}


								new HomeUtil().putDefaultParams(requestRideParams);
								// This is a blocking network call, which is why it runs on the
								// timer thread and all UI changes are posted with runOnUiThread.
								Response response = RestClient.getApiService().requestRide(requestRideParams);

								String result = new String(((TypedByteArray) response.getBody()).getBytes());

								try {
									slidingPanel.getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
								} catch (Exception e) {
									e.printStackTrace();
								}

								Log.i("Home Screen", "requestRide result=" + result);

								// A response containing "SERVER_TIMEOUT" is treated as no answer.
								// The tick ends without changing state, and the next tick sends
								// again.
								if (response != null && !result.contains("SERVER_TIMEOUT")) {
									try {
										JSONObject jsonObject = new JSONObject(result);

										if (!jsonObject.isNull("error")) {
                                            final String error = jsonObject.getString("error");
                                            final int flag = jsonObject.getInt("flag");

                                            // An invalid token stops polling and logs the user
                                            // out. Other error flags apart from SHOW_ERROR_MESSAGE
                                            // are ignored, and polling goes on.
                                            if(ApiResponseFlags.INVALID_ACCESS_TOKEN.getOrdinal() == flag) {
												//Invalid Access Token
												stopPolling();
												logoutExpiredSession(HomeActivity.this);
                                            }
                                            else if(ApiResponseFlags.SHOW_ERROR_MESSAGE.getOrdinal() == flag) {
                                                stopPolling();
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            if (passengerScreenMode == PassengerScreenMode.P_ASSIGNING) {
                                                                DialogPopup.alertPopup(HomeActivity.this, "", error);

                                                                passengerScreenMode = PassengerScreenMode.P_INITIAL;
                                                                applyPassengerScreenMode(passengerScreenMode);
                                                            }

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            }

										} else {
											final int flag = jsonObject.getInt("flag");

                                            if (ApiResponseFlags.ASSIGNING_DRIVERS.getOrdinal() == flag) {
                                                String logFromServer = jsonObject.getString("log");
                                                Log.i("ASSIGNING_DRIVERS log", "="+logFromServer);

                                                String startTime = jsonObject.getString("start_time");
												// This runs only for the first ASSIGNING_DRIVERS
												// reply. It moves the window to the server's
												// start_time. For example, if start_time is T and
												// this tick has taken 400 ms so far, the window end
												// is T+180000 and the position is T+400.
												if (minDelayMs < 0) {
													lastLocationMs = new DateOperations().getMilliseconds(startTime);

                                                    lastPingMs = lastLocationMs + lastTimerTick;
                                                    minDelayMs = (System.currentTimeMillis() - start) + lastLocationMs;
												}
												// Analytics, wallet memory and the flag reset happen
												// once per request, before the session id is stored
												// and later ticks become duplicates.
												if("".equalsIgnoreCase(Data.autoData.getSessionId())) {
													logRequestRideEvent(requestRideParams);
													bookingFromMapFlag = false;
													backToInitialFlag = false;
													// Cash is never saved as the last used wallet.
													if(Data.autoData.getPaymentOption() != PaymentOption.CASH.getOrdinal()) {
														Prefs.with(HomeActivity.this).save("sp_last_used_wallet", Data.autoData.getPaymentOption());
													}

													if(slidingPanel.getRequestRideOptionsFragment().getRegionSelected() != null) {
														GAUtils.event("Rides ", "Home ", slidingPanel.getRequestRideOptionsFragment().getRegionSelected().getRegionName()+" Requested ");
													}
												}
                                                Data.autoData.setSessionId(jsonObject.getString("session_id"));
                                                Data.autoData.setBidInfos(JSONParser.parseBids(HomeActivity.this, "bids", jsonObject));


                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            updateBidTimer();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
											} else if (ApiResponseFlags.RIDE_ACCEPTED.getOrdinal() == flag
													|| ApiResponseFlags.RIDE_STARTED.getOrdinal() == flag
													|| ApiResponseFlags.RIDE_ARRIVED.getOrdinal() == flag) {

												// An assignment is acted on only while still
												// assigning. This stops a late reply from overriding
												// a screen the user has already left.
												if(passengerScreenMode == PassengerScreenMode.P_ASSIGNING) {
													stopPolling();
													processRideAssignedResponse(jsonObject, flag);
												}

											} else if (ApiResponseFlags.NO_DRIVERS_AVAILABLE.getOrdinal() == flag) {
                                                final String driverLog = jsonObject.getString("log");
                                                Log.i("NO_DRIVERS_AVAILABLE log", "=" + driverLog);
												stopPolling();

												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														try {
															if (passengerScreenMode == PassengerScreenMode.P_ASSIGNING) {
																showNoDriversDialog(HomeActivity.this, false, driverLog);

																hasPickupSet = false;
																passengerScreenMode = PassengerScreenMode.P_INITIAL;
																applyPassengerScreenMode(passengerScreenMode);
															}

														} catch (Exception e) {
															e.printStackTrace();
														}
													}
												});
											} else if (ApiResponseFlags.USER_IN_DEBT.getOrdinal() == flag) {
												final String message = jsonObject.optString("message", "");
												final double debt = jsonObject.optDouble("user_debt", 0);
												Log.i("USER_IN_DEBT message", "=" + message);
												stopPolling();

												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														try {
															if (passengerScreenMode == PassengerScreenMode.P_ASSIGNING) {

																passengerScreenMode = PassengerScreenMode.P_INITIAL;
																applyPassengerScreenMode(passengerScreenMode);

																new UserDebtDialog(HomeActivity.this, Data.userData,
																		new UserDebtDialog.Callback() {
																			@Override
																			public void onDebtCleared(double walletBalance) {
																				MyApplication.getInstance().getWalletCore().setDefaultPaymentOption((Integer) null);
																				refreshMainScreen();
																			}
																		}).showUserDebtDialog(debt, message);
															}

														} catch (Exception e) {
															e.printStackTrace();
														}
													}
												});

											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									Log.i("timeout", "=");
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
										}
									});
								}

								// The customer note is cleared after the first send, so later
								// ticks do not repeat it.
								couponText2 = "";


                                updateBidsView();
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}


                    long endTime = System.currentTimeMillis();
                    long timeTaken = endTime - start;
                    // If no server start_time was read, the position starts from the local start
                    // plus this tick's duration.
                    if(minDelayMs < 0){
                        minDelayMs = lastLocationMs + timeTaken;
                    }

					// Each tick moves the position by whichever is longer, the poll interval or
					// the tick itself. For example, with a 20000 ms interval and quick ticks, the
					// position starts about 20000 ms into the window and reaches 180000 ms after
					// about nine ticks. Ticks slower than the interval use up the window faster.
					if (minDelayMs > 0) {
                        if(timeTaken >= driverTimeoutMs){
                            minDelayMs += timeTaken;
                        }
                        else{
                            minDelayMs += driverTimeoutMs;
                        }
					}
					Log.e("request_ride execution", "=" + (lastPingMs - minDelayMs));

				}
			};
			// Fixed-rate scheduling starts at once. If a tick runs long, Timer runs the missed
			// ticks back to back, but never two at the same time.
			pollTimer.scheduleAtFixedRate(pollTimerTask, 0, driverTimeoutMs);

		} catch (Exception f) {
			f.printStackTrace();
		}
	}

}
