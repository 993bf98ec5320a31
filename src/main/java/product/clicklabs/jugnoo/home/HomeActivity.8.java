package product.clicklabs.jugnoo.home;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.facebook.appevents.AppEventsLogger;
import com.brivevik.FuguConfig;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.mimevo.analytics.GAUtils;
import com.mimevo.utils.RatingBarMenuFeedback;
import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.JSONParser;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.RazorpayBaseActivity;
import product.clicklabs.jugnoo.adapters.BidsPlacedAdapter;
import product.clicklabs.jugnoo.adapters.RideTypesAdapter;
import product.clicklabs.jugnoo.adapters.SearchListAdapter;
import product.clicklabs.jugnoo.apis.ApiEmergencyDisable;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.MenuInfoTags;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.datastructure.UserMode;
import product.clicklabs.jugnoo.emergency.EmergencyActivity;
import product.clicklabs.jugnoo.emergency.EmergencyDialog;
import product.clicklabs.jugnoo.emergency.EmergencyDisableDialog;
import product.clicklabs.jugnoo.home.dialogs.SaveLocationDialog;
import product.clicklabs.jugnoo.home.fragments.ScheduleRideFragment;
import product.clicklabs.jugnoo.promotion.ReferralActions;
import product.clicklabs.jugnoo.retrofit.model.ServiceTypeValue;
import product.clicklabs.jugnoo.support.SupportActivity;
import product.clicklabs.jugnoo.support.SupportMailActivity;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.MapStateListener;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.ProgressWheel;
import product.clicklabs.jugnoo.utils.TouchableMapFragment;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.jugnoo.wallet.PaymentActivity;
import production.robbet.customer.R;

public class HomeActivity extends RazorpayBaseActivity implements View.OnClickListener,
		OnMapReadyCallback, BidsPlacedAdapter.Callback,
		RideTypesAdapter.OnSelectedCallback, SearchListAdapter.SearchListActionsHandler,
		AppInterruptHandler, SaveLocationDialog.SaveLocationListener, ScheduleRideFragment.InteractionListener {

	TopBar topBar;
	RelativeLayout nav;

	public DrawerLayout drawerLayout;
	public boolean isDrawerOpen;
	public boolean bookingFromMapFlag;
	public boolean backToInitialFlag;
	EditText searchEditText;

	Dialog cancelDialog;

	public static Location lastKnownLocation;

	public GoogleMap googleMap;
	public MapStateListener mapStateListener;

	public static UserMode userMode;

	// Passenger screen variables

	public static PassengerScreenMode passengerScreenMode;

	private String lastClientId;

	Timer pollTimer;
	TimerTask pollTimerTask;

	boolean hasPendingRideFlag, hasSurge;

	TouchableMapFragment mapFragment;

	TextView driverNameText, driverCarNumText, etaText, distanceText, fareText;

	private ImageView bidsIcon;

	Marker pickupMarker;

	public SlidingBottomPanelV4 slidingPanel;

	public static int emergencyModeFlag = -1;

	boolean hasPickupSet;
	private boolean isFirstLoad;
	boolean isPickupSet;
	boolean isAnimating;

	private boolean isExitPending;

	RelativeLayout bottomSheetLayout;

	RelativeLayout bottomPanelLayout2, searchBarLayout, destinationLayout, addressLayout3;

	TextView cityText, addressTextView;
	ImageView centerIcon;

	ImageView ivPickupMarker, pickupIcon;

	ProgressWheel loadingWheel;
	ProgressWheel progressWheel;
	Button backButton, confirmButton2, btnCancelRide, actionButton;

	RelativeLayout fareEstimateLayout, campaignPanel;
	RatingBarMenuFeedback ratingBar;
	TextView headerText;
	ImageView cancelIcon;
	FABViewTest fabView;

	private AnimationDrawable loadingAnimation;

	MenuBar menuBar;

	/**
	 * Cancels the task before the timer and nulls both so a later start creates fresh instances; a
	 * cancelled java.util.Timer cannot be reused.
	 */
	public void stopPolling() {
		try {
			if (pollTimerTask != null) {
				pollTimerTask.cancel();
				pollTimerTask = null;
			}
			if (pollTimer != null) {
				pollTimer.cancel();
				pollTimer.purge();
				pollTimer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private View bidsEmptyView;

	/**
	 * Posts to the UI thread so it can be called from polling or network callbacks.
	 */
	public void updateBidsView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// An empty session id means no request session is active, so the searching and
					// cancel controls are hidden and the empty bids view is shown instead.
					if ("".equalsIgnoreCase(Data.rideData.getSessionId())) {
						toggleAssigningSearch(View.GONE);
						btnCancelRide.setVisibility(View.GONE);
						bidsIcon.setVisibility(View.GONE);
						bidsEmptyView.setVisibility(View.VISIBLE);
						// The loading animation is started or stopped only when the empty view is
						// an ImageView, since only then does it drive that animation.
						if (bidsEmptyView instanceof ImageView) {
							loadingAnimation.start();
						}
					} else {
						updateRideInfoPanel();
						// The bids icon replaces the cancel button only when reverse bidding has a
						// positive interval configured and at least one bid has arrived; otherwise
						// cancel stays visible.
						if (Prefs.with(HomeActivity.this).getLong("reverse_bid_time_interval", 0L) > 0L && bidsAdapter.getItemCount() != 0) {
							bidsIcon.setVisibility(View.VISIBLE);
							btnCancelRide.setVisibility(View.GONE);
						} else {
							bidsIcon.setVisibility(View.GONE);
							btnCancelRide.setVisibility(View.VISIBLE);
						}
						if (bidsEmptyView instanceof ImageView) {
							loadingAnimation.stop();
						}
						bidsEmptyView.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	private RelativeLayout iconLayout;

	private void logRequestRideEvent(HashMap<String, String> hashMap) {
		try {
			Bundle params = new Bundle();
			for (String key : hashMap.keySet()) {
				params.putString(key, hashMap.get(key));
			}
			MyApplication.getInstance().getAnalytics().logEvent("request_ride", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private BidsPlacedAdapter bidsAdapter;

	@Override
	public void showMessage(final String message) {
		// Polling stops for every message, but the screen is reset to P_INITIAL only when a driver
		// search was in progress.
		stopPolling();
		if (passengerScreenMode == PassengerScreenMode.P_ASSIGNING) {
			// Cleared before switching modes so the next pickup selection starts over.
			hasPickupSet = false;
			passengerScreenMode = PassengerScreenMode.P_INITIAL;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						showNoDriversDialog(HomeActivity.this, false, message);
						HomeActivity.passengerScreenMode = PassengerScreenMode.P_INITIAL;
						applyPassengerScreenMode(passengerScreenMode);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}
	}


	public void resetAfterRide(int whoseScreen) {
		try {
			disableEmergencyIfActive(Data.rideData.getEngagementId());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			ReferralActions.showReferralDialog(HomeActivity.this);


			userMode = UserMode.PASSENGER;

			showMapOverlay();

			// Feedback is opened only for screens numbered 4 or higher and only when the user has
			// feedback pending flagged as 1.
			if (whoseScreen >= 4 && Data.userData.getPendingFeedback() == 1) {
				openFeedBackLayout(Data.userData.getPendingFeedbackData());
			}

			hasPickupSet = false;
			lastClientId = "";
			// Clears every per-ride field so the next booking starts from an empty pickup, drop,
			// coupon and ride type.
			slidingPanel.getRideOptionsFragment().setSelectedCoupon((PromoCoupon) null);
			Data.rideData.setDropLatLng((LatLng) null);
			Data.rideData.setPickupLatLng((LatLng) null);
			Data.rideData.setDropAddress("", null);
			Data.rideData.setLastRefreshLatLng((LatLng) null);
			Data.rideData.setPickupAddress("");
			Data.rideData.setDropAddressId(0);
			Data.setRecentAddressesFetched(false);
			hasSurge = false;

			bookingFromMapFlag = false;
			backToInitialFlag = false;
			MyApplication.getInstance().getSelection().setSelectedId((Integer) null);

			refreshMainScreen();

			resetPickupState();
			passengerScreenMode = PassengerScreenMode.P_INITIAL;
			applyPassengerScreenMode(passengerScreenMode);


			// Delayed 500 ms so the map re-centres after the screen mode change has been applied;
			// it is skipped when location, map or listener is not yet available.
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					hasPendingRideFlag = false;
					if (lastKnownLocation != null && mapStateListener != null
							&& googleMap != null) {
						mapStateListener.restart();


						googleMap.animateCamera(CameraUpdateFactory
										.newLatLngZoom(new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude()), 16),
									getPickupZoomPadding(),
								null);


						// When free roaming of the pickup pin is disabled (setting 0), the pickup
						// is pinned to the current location and a driver search is started at
						// once.
						if (Prefs.with(HomeActivity.this).getInt("customer_pickup_free_roam_allowed", 1) == 0) {
							Data.rideData.setPickupLatLng(new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude()));
							requestFindDriver(Data.rideData.getPickupLatLng(), true, true, true);
						}


					}
				}
			}, 500);

			Utils.hideSoftKeyboard(HomeActivity.this, searchEditText);


			try {

				AppEventsLogger logger = AppEventsLogger.newLogger(HomeActivity.this);
				// Logs the completed ride's final fare as a purchase; kept in its own try so a
				// missing end-ride data or bad currency code does not abort the reset.
				logger.logPurchase(BigDecimal.valueOf(Data.rideData.getEndRideData().finalFare),
						Currency.getInstance(Data.rideData.getEndRideData().getCurrency()));
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void showAmountMessage(final double amount, final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {

					// The wallet balance is updated only when user data is loaded, but the dialog
					// is shown either way.
					if (Data.userData != null) {
						Data.userData.setWalletBalance(amount);
						refreshMainScreen();
					}
					DialogPopup.alertPopupTwoButtonsWithListeners(HomeActivity.this, getString(R.string.mivevex_cash_added, getString(com.razorpay.R.string.app_name)), message,
							getString(R.string.check_balance), getString(R.string.call_support), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									startActivity(new Intent(HomeActivity.this, PaymentActivity.class));
									overridePendingTransition(R.anim.right_in, R.anim.right_out);
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Utils.openCallIntent(HomeActivity.this, Config.getSupportNumber(HomeActivity.this));
								}
							}, true, true
					);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


	@Override
	public void openScreen(String s) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// With a driver already assigned the screen switches straight to the arrived
					// mode; otherwise the state is fetched from the server with a loading dialog.
					if (Data.rideData.getAssignedDriverInfo() != null) {
						passengerScreenMode = PassengerScreenMode.P_DRIVER_ARRIVED;
						applyPassengerScreenMode(passengerScreenMode);
					} else {
						fetchEngagementState(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void hideProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	@Override
	public void openUrl(final String title) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				DialogPopup.alertPopup(HomeActivity.this, "", title);
			}
		});
	}

	public void showEmergencyDialog(final Activity activity) {

		// The help dialog is shown only when the emergency contact list is present; its mode comes
		// from the stored emergency flag, default 0.
		if (Data.userData.getEmergencyContacts() != null) {


			emergencyDialog = new EmergencyDialog(activity, Data.rideData.getEngagementId(), new EmergencyDialog.CallBack() {
				@Override
				public void onEnableEmergencyModeClick(View v) {


					Intent intent = new Intent(HomeActivity.this, EmergencyActivity.class);
					intent.putExtra("emergency_activity_mode", EmergencyActivity.EmergencyActivityMode.EMERGENCY_ACTIVATE.getOrdinal());
					intent.putExtra("engagement_id", Data.rideData.getEngagementId());
					intent.putExtra("driver_id", Data.rideData.getAssignedDriverInfo().userId);
					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.right_out);
					GAUtils.trackEvent("Rides ", "Help Popup ", "Enable Emergency Mode Clicked ");
				}

				@Override
				public void onDisableEmergencyModeClick(String engagementId) {
					disableEmergencyMode(engagementId);
				}

				@Override
				public void onSendRideStatusClick(View v) {
					Intent intent = new Intent(HomeActivity.this, EmergencyActivity.class);
					intent.putExtra("emergency_activity_mode", EmergencyActivity.EmergencyActivityMode.SEND_RIDE_STATUS.getOrdinal());
					intent.putExtra("engagement_id", Data.rideData.getEngagementId());
					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.right_out);
					GAUtils.trackEvent("Rides ", "Help Popup ", "Send Ride Status Clicked ");
				}

				@Override
				public void onInAppSupportClick(View v) {


					if (Data.isFuguChatEnabled()) {
						openSupportChat(true);
					} else {
						if (Data.isMenuTagEnabled(MenuInfoTags.EMAIL_SUPPORT)) {
							activity.startActivity(new Intent(activity, SupportMailActivity.class));
						} else {
							Intent intentSupport = new Intent(HomeActivity.this, SupportActivity.class);
							// Integer.parseInt throws if the engagement id is not numeric.
							intentSupport.putExtra("engagement_id", Integer.parseInt(Data.rideData.getEngagementId()));
							startActivity(intentSupport);
							overridePendingTransition(R.anim.right_in, R.anim.right_out);
						}
					}
					GAUtils.trackEvent("Rides ", "Help Popup ", "In App Support Clicked ");
				}

				@Override
				public void onDialogDismissed() {
				}

				@Override
				public void onCloseClick(View v) {
				}
			})
					.show(Prefs.with(this).getInt("sp_emergency_mode_enabled", 0));

		}


	}

	public void openSupportChat(boolean sos) {
		try {
			// With a ride chat channel the "SOS" tag is removed first so it is present once, and
			// only when sos is true; without a channel the general support channel is opened.
			if (!TextUtils.isEmpty(Data.rideData.getFuguChannelId())) {
				Data.rideData.getFuguTags().remove("SOS");
				if (sos) {
					Data.rideData.getFuguTags().add("SOS");
				}

				FuguConfig.g().a(Data.rideData.getFuguChannelId(), String.valueOf(Data.getLoggedInUser().getUserId()),
						Data.rideData.getFuguChannelName(), Data.rideData.getFuguTags());
			} else {
				FuguConfig.g().a(this, Long.valueOf(Data.getSupportChannelId()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utils.showToast(this, getString(R.string.something_went_wrong));
		}
	}


	private Dialog emergencyDialog;

	private void dismissEmergencyDialog() {
		if (emergencyDialog != null && emergencyDialog.isShowing()) {
			emergencyDialog.dismiss();
		}
	}

	@Override
	public void onPickupSaveChanged(boolean pickup) {
		if (pickup) {

			// isFirstLoad records which of pickup or drop was saved last, true for pickup.
			isFirstLoad = true;
			Prefs.with(HomeActivity.this).saveBoolean("skip_save_pickup_location", true);

			// The pickup marker is drawn in its in-ride form while the driver has arrived or the
			// ride is in progress.
			pickupMarker = googleMap.addMarker(createPickupMarkerOptions(Data.rideData.getPickupLatLng(), passengerScreenMode ==
							PassengerScreenMode.P_DRIVER_ARRIVED || passengerScreenMode ==
							PassengerScreenMode.P_IN_RIDE));

		} else {

			isFirstLoad = false;
			Prefs.with(HomeActivity.this).saveBoolean("skip_save_drop_location", true);

			addDropMarker();

		}




	}

	@Override
	public void onDropSaveChanged(boolean drop) {
		if (drop) {
			isFirstLoad = true;
			// Opens the add-place screen prefilled with the pickup or drop point; the drop branch
			// requires a non-null drop location.
			openAddPlace(new SearchResult("", Data.rideData.getPickupAddress(Data.rideData.getPickupLatLng()), "",
					Data.rideData.getPickupLatLng().latitude, Data.rideData.getPickupLatLng().longitude));
		} else {
			isFirstLoad = false;

			openAddPlace(new SearchResult("", Data.rideData.getDropAddress(), "",
					Data.rideData.getDropLatLng().latitude, Data.rideData.getDropLatLng().longitude));
		}
	}

	private void updateTopBarTitle() {

		try {
			// during an active ride the title reflects the emergency mode state
			if (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
					|| PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
					|| PassengerScreenMode.P_IN_RIDE == passengerScreenMode
					|| PassengerScreenMode.P_ASSIGNING == passengerScreenMode
					|| (PassengerScreenMode.P_RIDE_END == passengerScreenMode && iconLayout.getVisibility() == View.GONE && fareEstimateLayout.getVisibility() == View.GONE)) {
				int emergencyModeEnabled = Prefs.with(HomeActivity.this).getInt("sp_emergency_mode_enabled", 0);
				if (emergencyModeEnabled == 1) {
					topBar.titleText.setText(getResources().getString(R.string.emergency_mode_enabled));
					topBar.titleText.setTextColor(getResources().getColor(R.color.red));
					topBar.menuButton.setImageResource(R.drawable.menu_icon_selector_emergency);
					emergencyModeFlag = emergencyModeEnabled;
					// Returns early so the emergency red title and menu icon are not overwritten
					// by the default styling at the end.
					return;
				}
				// emergencyModeFlag holds the previous state, so a change from 1 to 0 shows the
				// disable dialog exactly once.
				if (emergencyModeFlag == 1) {
					new EmergencyDisableDialog(this).show();
				}
				if (getStarSubscriptionFragment() != null) {
					topBar.titleText.setText(getResources().getString(R.string.pay_online));
				} else {
					topBar.titleText.setText(getResources().getString(R.string.rides));
				}
				emergencyModeFlag = emergencyModeEnabled;
			} else {

				// Outside an active ride the stored emergency flag is always cleared.
				Prefs.with(HomeActivity.this).saveInt("sp_emergency_mode_enabled", 0);
				if (bookingFromMapFlag) {
					topBar.titleText.setText(getResources().getString(R.string.confirmation));
				} else if (backToInitialFlag) {
					topBar.titleText.setText(getResources().getString(R.string.choose_pickup));
				} else if (getStarSubscriptionFragment() != null) {
					topBar.titleText.setText(getResources().getString(R.string.pay_online));
				} else {
					if (isDrawerOpen) {
						// The rentals check reads getServiceTypeSelected() without the null test
						// used by the outstation check below.
						if (Data.rideData.getServiceTypeSelected().getSupportedRideTypes() != null && Data.rideData.getServiceTypeSelected().getSupportedRideTypes().contains(ServiceTypeValue.RENTAL.getType())) {
							topBar.titleText.setText(R.string.rentals);
						}
						else if (Data.rideData.getServiceTypeSelected() != null && Data.rideData.getServiceTypeSelected().getSupportedRideTypes()!=null && Data.rideData.getServiceTypeSelected().getSupportedRideTypes().contains(ServiceTypeValue.OUTSTATION.getType())) {
							topBar.titleText.setText(R.string.out_station);
						}
						else{
							topBar.titleText.setText(R.string.schedule_a_ride);
						}
					}else {
						topBar.titleText.setText(R.string.rides);
					}
				}
				emergencyModeFlag = 0;
			}
			topBar.menuButton.setImageResource(R.drawable.ic_menu_selector);
			topBar.titleText.setTextColor(getResources().getColor(R.color.text_color));
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	private void disableEmergencyIfActive(String engagementId) {
		if (Prefs.with(this).getInt("sp_emergency_mode_enabled", 0) == 1) {
			// Calls the disable API only when the stored emergency flag is 1.
			disableEmergencyMode(engagementId);
		}
	}

	public void disableEmergencyMode(final String engagementId) {
		new ApiEmergencyDisable(HomeActivity.this, new ApiEmergencyDisable.Callback() {
			@Override
			public void onSuccess() {
				updateTopBarTitle();
			}

			@Override
			public void onFailure() {

			}

			@Override
			public void onRetry(View view) {
				// Retry re-issues the same disable request with the same engagement id.
				disableEmergencyMode(engagementId);
			}

			@Override
			public void onNoRetry(View view) {

			}
		}).emergencyDisable(engagementId);
	}

	/**
	 * Refreshes the user's ride status off the UI thread and then restores the screen to match;
	 * nothing happens when Data.userData is null. showLoading controls both the loading dialog and
	 * the timeout alert.
	 */
	public void fetchEngagementState(final boolean showLoading) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (Data.userData != null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									if (showLoading) {
										DialogPopup.showLoadingDialog((Context) HomeActivity.this, getString(R.string.loading));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

						// The mode is captured before the blocking status call so the UI step can
						// tell whether this refresh moved the screen into P_IN_RIDE.
						PassengerScreenMode passengerScreenModeOld = passengerScreenMode;

						// Runs on the worker thread because getUserStatus blocks;
						// passengerScreenMode may be changed by it, which is why the old value was
						// taken first.
						final String response = new JSONParser().getUserStatus(HomeActivity.this,
								Data.userData.accessToken, 2, getFindDriverApi(), getCurrentLocation());

						// retry once on a server timeout
						if (response.contains("SERVER_TIMEOUT")) {
							// A response containing "SERVER_TIMEOUT" gets exactly one more attempt
							// with the same arguments; if the second also times out, the user only
							// sees an alert when showLoading is set, and the flow still continues
							// to the UI step below.
							final String responseSecond = new JSONParser().getUserStatus(HomeActivity.this,
									Data.userData.accessToken, 2, getFindDriverApi(), getCurrentLocation());

							if (responseSecond.contains("SERVER_TIMEOUT")) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try {
											if (showLoading) {
												DialogPopup.alertPopup(HomeActivity.this, "", getString(R.string.connection_lost_please_try_again));
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							}
						}

						// Copied into a final local so the UI-thread runnable can read the
						// pre-call mode.
						final PassengerScreenMode old = passengerScreenModeOld;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									if (showLoading) {
										DialogPopup.dismissLoadingDialog();
									}
									// While isAnimating is set the screen is left alone entirely,
									// including dismissing nothing beyond the loading dialog, so
									// no restore runs mid-animation.
									if (!isAnimating) {
										if (!(PassengerScreenMode.P_IN_RIDE == old)
												&& PassengerScreenMode.P_IN_RIDE == passengerScreenMode) {
											Data.rideData.getDropLatLng();
										}

										// A "reject_api" response ends the refresh without
										// restoring screen state.
										if (response.equalsIgnoreCase("reject_api")) {
											return;
										}
										// isExitPending is raised only for the duration of
										// restoreScreenState, so code reached from inside that
										// call can tell it is running as part of a state restore.
										isExitPending =true;
										restoreScreenState();
										isExitPending =false;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
