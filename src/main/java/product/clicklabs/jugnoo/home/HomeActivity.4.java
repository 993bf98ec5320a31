package product.clicklabs.jugnoo.home;
import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.PopupMenu;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.RazorpayBaseActivity;
import product.clicklabs.jugnoo.adapters.BidsPlacedAdapter;
import product.clicklabs.jugnoo.adapters.FeedbackReasonsAdapter;
import product.clicklabs.jugnoo.adapters.RideTypesAdapter;
import product.clicklabs.jugnoo.adapters.SearchListAdapter;
import product.clicklabs.jugnoo.datastructure.EngagementStatus;
import product.clicklabs.jugnoo.datastructure.MenuInfoTags;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment;
import product.clicklabs.jugnoo.fragments.RideSummaryFragment;
import product.clicklabs.jugnoo.fragments.StarSubscriptionCheckoutFragment;
import product.clicklabs.jugnoo.home.adapters.MenuAdapter;
import product.clicklabs.jugnoo.home.dialogs.DriverTipInteractor;
import product.clicklabs.jugnoo.home.dialogs.PushDialog;
import product.clicklabs.jugnoo.home.dialogs.SaveLocationDialog;
import product.clicklabs.jugnoo.home.fragments.ScheduleRideFragment;
import product.clicklabs.jugnoo.home.models.RideEndFragmentMode;
import product.clicklabs.jugnoo.permission.PermissionCommon;
import product.clicklabs.jugnoo.t20.T20Dialog;
import product.clicklabs.jugnoo.t20.T20Ops;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.MapStateListener;
import product.clicklabs.jugnoo.utils.NonScrollGridView;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.ProgressWheel;
import product.clicklabs.jugnoo.utils.TouchableMapFragment;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.jugnoo.widgets.PrefixedEditText;
import production.robbet.customer.R;

public class HomeActivity extends RazorpayBaseActivity implements View.OnClickListener, OnMapReadyCallback,
		BidsPlacedAdapter.Callback, RideTypesAdapter
		.OnSelectedCallback, SearchListAdapter.SearchListActionsHandler,
		AppInterruptHandler, SaveLocationDialog.SaveLocationListener, ScheduleRideFragment.InteractionListener {

	public static PassengerScreenMode passengerScreenMode;

	RideTypesAdapter rideTypesAdapter;
	RelativeLayout bottomPanelLayout;
	ImageView googleAttrCrossImage;
	ImageView backIcon;
	TextView titleText;
	RelativeLayout bottomLayout;

	public RelativeLayout assigningDropLocationParent;

	RelativeLayout bannerLayout;

	public DrawerLayout drawerLayout;

	TextView chatBadgeText;
	ImageView driverAvatar;
	ImageView callIcon;
	ImageView chatIcon;
	ImageView driverRatingIcon;
	PopupMenu overflowMenu;

	RelativeLayout cancelLayout;
	RelativeLayout bottomPanelLayout2;
	RelativeLayout bottomSheetContainer;
	LinearLayout bidsLayout;

	TextView fareText;

	TextView fareText2;

	TextView destinationText;
	TextView addressTextView;
	TextView cityText;
	Button requestButton;

	RelativeLayout addedTipLayout;

	RelativeLayout favoriteLayout;


	Button btnRideAction;

	Button callDriverButton;

	Button bikeButton;

	Button actionButton;

	RelativeLayout finalDropLocationParent;

	MenuBar menuBar;
	Dialog activeDialog2;
	PushDialog pushDialog;

	public SlidingBottomPanelV4 slidingPanel;

	NonScrollGridView gridView;
	FeedbackReasonsAdapter feedbackReasonsAdapter;
	EditText searchEditText;

	TopBar topBar;
	private TextView assigningDropLocationClickText;
	public boolean isDrawerOpen, isRentalService, isDriverAssigned;

	FABViewTest fabView;
	private DriverTipInteractor driverTipInteractor;
	private View bottomDivider;
	private LinearLayout footerLayout;
	private TextView footerTextA;
	RelativeLayout addressLayout3;
	private ImageView clearPickupIcon;
	private LinearLayout cardLayoutA;
	private LinearLayout addTipLayout;
	private TextView cardTextA;
	private TextView cardTextB;
	private TextView cardTextC;
	private PrefixedEditText customTipEdit;
	private double estimatedFare;
	private TextWatcher customTipWatcher;
	private RelativeLayout chatDriverLayout;
	private TextView chatCountText;
	RelativeLayout dropLayout;
	private BroadcastReceiver gpsReceiver;
	private Fragment currentFragment;
	public GoogleMap googleMap;
	TouchableMapFragment mapFragment;
	public MapStateListener mapStateListener;

	RelativeLayout containerLayout;
	ImageView pickupIcon, centerIcon;
	ProgressWheel loadingWheel;
	Button cancelButton3,actionButton2;
	Button confirmButton2;
	LinearLayout bottomBarLayout;
	boolean isCameraMoved;
	private T20Ops t20Ops;
	private PlaceSearchListFragment.PlaceSearchMode placeSearchMode;
	private Runnable hideTopBarRunnable;
	private boolean isDriverAssigned2;

	public void updateLikeButton() {
		clearPickupIcon.setVisibility(getTipVisibility());
		if (clearPickupIcon.getVisibility() == View.VISIBLE) {
			// If ride data or its pickup is missing, the icon keeps its previous image and tag.
			if (Data.rideData != null && Data.rideData.getPickupLatLng() != null) {
				// A pickup within 100 of a saved place counts as already liked, and the tag
				// records this for the click handler.
				if (HomeUtil.getNearbySavedPlace(this, Data.rideData.getPickupLatLng(), 100.0, false) != null) {
					clearPickupIcon.setImageResource(R.drawable.ic_heart_filled);
					clearPickupIcon.setTag("liked");
				} else {
					clearPickupIcon.setImageResource(R.drawable.ic_heart);
					clearPickupIcon.setTag("");
				}
			}
		}
	}

	private void updateTutorialVisibility(PassengerScreenMode passengerScreenMode) {
		if (passengerScreenMode == PassengerScreenMode.P_INITIAL && isRentalService && !isDrawerOpen) {
			topBar.scheduleButton.setVisibility(View.VISIBLE);
			// The schedule tutorial popup shows once per set flag. The flag is cleared and the
			// preference turned off before showing, and the popup is hidden again after 5000 ms.
			if (isDriverAssigned) {
				isDriverAssigned = false;
				Prefs.getInstance(this).putBoolean("show_tut_schedule_ride", false);
				topBar.schedulePopupText.setVisibility(View.VISIBLE);
				getHandler().postDelayed(hideTopBarRunnable, 5000);
			} else {
				topBar.schedulePopupText.setVisibility(View.GONE);
			}
		} else {
			topBar.schedulePopupText.setVisibility(View.GONE);
			topBar.scheduleButton.setVisibility(View.GONE);
		}
	}

	private void updateTipPanel(PassengerScreenMode passengerScreenMode) {
		if (passengerScreenMode == PassengerScreenMode.P_IN_RIDE && Data.rideData != null
				&& Data.rideData.getDriverInfo() != null && Data.rideData.isTipEnabled()
				&& Data.rideData.getDriverInfo().getTipStatus() == 0) {
			bikeButton.setVisibility(View.VISIBLE);
			updateTipLabel();
		} else if (passengerScreenMode == PassengerScreenMode.P_RIDE_END && Data.rideData != null && Data.rideData.isTipEnabled()
				&& Data.rideData.getEndRideData() != null
				&& Data.rideData.getEndRideData().getTipGiven() == 0 && Data.rideData.getEndRideData().getTipAmount() <= 0
				&& Data.rideData.getEndRideData().getShowTipOption() == 1) {
			actionButton.setVisibility(View.GONE);
			cardLayoutA.setVisibility(View.GONE);
			addTipLayout.setVisibility(View.VISIBLE);
			// These defaults apply whenever the preference is missing or cannot be parsed.
			double value1 = 10, value2 = 20, value3 = 30;
			try {
				// The stored value is a comma-separated list of up to three amounts, for example
				// "15,25,50" gives chips of 15, 25 and 50. A value without a comma is ignored and
				// the defaults 10, 20 and 30 stay. A bad number stops parsing at that entry, so
				// the chips after it keep their defaults.
				String tipValues = Prefs.getInstance(HomeActivity.this).getString("customer_tip_values", "10,20,30");
				if (tipValues.contains(",")) {
					String[] values = tipValues.split(",");
					if (values.length > 0) {
						value1 = Double.parseDouble(values[0]);
					}
					if (values.length > 1) {
						value2 = Double.parseDouble(values[1]);
					}
					if (values.length > 2) {
						value3 = Double.parseDouble(values[2]);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			cardTextA.setText(Utils.formatCurrencyAmount(Data.rideData.getEndRideData().getCurrency(), value1));
			cardTextA.setTag(value1);
			cardTextB.setText(Utils.formatCurrencyAmount(Data.rideData.getEndRideData().getCurrency(), value2));
			cardTextB.setTag(value2);
			cardTextC.setText(Utils.formatCurrencyAmount(Data.rideData.getEndRideData().getCurrency(), value3));
			cardTextC.setTag(value3);

			customTipEdit.setPrefixTextColor(ContextCompat.c(this, R.color.theme_color));
			customTipEdit.setPrefix(Data.rideData.getEndRideData().getCurrency());
		} else {
			// Leaving both tip states drops the interactor, so a later tip flow starts fresh.
			driverTipInteractor = null;
			actionButton.setVisibility(View.GONE);
			addedTipLayout.setVisibility(View.GONE);
			bikeButton.setVisibility(View.GONE);
			cardLayoutA.setVisibility(View.VISIBLE);
			addTipLayout.setVisibility(View.GONE);
		}
	}

	private void updateTipSelection(boolean clearEdittext) {
		cardTextA.setTextColor(ContextCompat.c(this, R.color.text_color));
		cardTextB.setTextColor(ContextCompat.c(this, R.color.text_color));
		cardTextC.setTextColor(ContextCompat.c(this, R.color.text_color));

		cardTextA.setBackgroundResource(R.drawable.circle_white_grey_selector);
		cardTextB.setBackgroundResource(R.drawable.circle_white_grey_selector);
		cardTextC.setBackgroundResource(R.drawable.circle_white_grey_selector);

		// The tip chips are compared against estimatedFare by their Double tags, which
		// updateTipPanel sets. Calling this before the tags exist throws on unboxing a null tag.
		// At most one chip is highlighted, checked in the order A, B, C.
		if (estimatedFare == (Double) cardTextA.getTag()) {
			cardTextA.setBackgroundResource(R.drawable.circle_theme);
			cardTextA.setTextColor(ContextCompat.c(this, R.color.white));
		} else if (estimatedFare == (Double) cardTextB.getTag()) {
			cardTextB.setBackgroundResource(R.drawable.circle_theme);
			cardTextB.setTextColor(ContextCompat.c(this, R.color.white));
		} else if (estimatedFare == (Double) cardTextC.getTag()) {
			cardTextC.setBackgroundResource(R.drawable.circle_theme);
			cardTextC.setTextColor(ContextCompat.c(this, R.color.white));
		}
		if (clearEdittext) {
			customTipEdit.clearFocus();
			// The watcher is detached while the text is cleared so that emptying the field does
			// not count as the user typing a custom tip. It is then reattached for real input.
			customTipEdit.removeTextChangedListener(customTipWatcher);
			customTipEdit.setText("");
			customTipEdit.addTextChangedListener(customTipWatcher);
			Utils.hideSoftKeyboard(this, customTipEdit);
		}
	}

	public int updatePaymentInfo() {
		try {
			fareText.setText(Utils.formatCurrencyAmount(Data.rideData.getEndRideData().getCurrency(),
					Data.rideData.getEndRideData().toPay));
			// The pay-online footer shows only when something is still due, the payment mode is
			// cash, Razorpay or M-Pesa, and the server enables online pay. The result is returned
			// so callers can lay out around it. Any failure, such as missing end-ride data, yields
			// GONE.
			int visibility = View.GONE;
			if (Data.rideData.getEndRideData()
					.toPay > 0
					&& (Data.rideData.getEndRideData().getPaymentMode() == PaymentOption.CASH.getOrdinal()
					|| Data.rideData.getEndRideData().getPaymentMode() == PaymentOption.RAZOR_PAY.getOrdinal()
					|| Data.rideData.getEndRideData().getPaymentMode() == PaymentOption.MPESA.getOrdinal())
					&& Data.rideData.getEndRideData().getShowPayOnline() == 1) {
				visibility = View.VISIBLE;
			}
			footerLayout.setVisibility(visibility);
			footerTextA.setVisibility(visibility);

			return visibility;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return View.GONE;
	}

	private void updateChatBadge() {
		try {
			// Chat replaces the call button only outside an in-ride state and when the driver has
			// chat enabled. Missing driver info throws and leaves both views as they were.
			if (passengerScreenMode == PassengerScreenMode.P_IN_RIDE || Data.rideData.getDriverInfo().getChatEnabled() != 1) {
				chatDriverLayout.setVisibility(View.GONE);
				callDriverButton.setVisibility(View.VISIBLE);
			} else {
				chatDriverLayout.setVisibility(View.VISIBLE);
				callDriverButton.setVisibility(View.GONE);
				if (Prefs.getInstance(HomeActivity.this).getInt("chat_count", 0) > 0) {
					chatCountText.setVisibility(View.VISIBLE);
					chatCountText.setText(String.valueOf(Prefs.getInstance(HomeActivity.this).getInt("chat_count", 0)));
				} else {
					chatCountText.setVisibility(View.GONE);
					// Stored counts of zero or below are normalised to 0.
					Prefs.getInstance(HomeActivity.this).putInt("chat_count", 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateFabMargin(PassengerScreenMode passengerScreenMode) {
		// The bottom padding in dp stacks the visible panels. For example, a visible ride button
		// (150), bottom sheet (+50) and banner (+40) give 240. With all three hidden the padding
		// is 110.
		float margin = btnRideAction.getVisibility() == View.VISIBLE ? 150 : 110;
		margin += bottomSheetContainer.getVisibility() == View.VISIBLE ? 50 : 0;
		margin += bannerLayout.getVisibility() == View.VISIBLE ? 40 : 0;
		fabView.setBottomPaddingDp(margin);
	}

	/**
	 * Both dialog callbacks do nothing, so the dialog's own dismissal is the only effect.
	 */
	private void showT20Popup(PassengerScreenMode passengerScreenMode) {
		t20Ops.showDialog(this, Data.rideData.getEngagementId(), passengerScreenMode,
				new T20Dialog.T20DialogCallback() {
					@Override
					public void onPositiveClick() {

					}

					@Override
					public void onNegativeClick() {

					}
				});
	}

	private void showOffersPopup() {
		try {
			// The offers popup shows at most once, on the initial screen. It is marked shown right
			// away, without waiting for the user to act on it.
			if (Data.userData.getOffersPopupShown() == 0 && PassengerScreenMode.P_INITIAL == passengerScreenMode) {
				DialogPopup.showAlertWithListener(this, "", Data.userData.getOffersPopupMessage(), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String tag = MenuInfoTags.OFFERS.getTag();
						MenuAdapter.navigate(tag, 0, 0, HomeActivity.this, getCurrentLocation());
					}
				});
				Data.userData.setOffersPopupShown(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives other components access to the activity's bottom panel.
	 */
	public SlidingBottomPanelV4 getSlidingBottomPanel() {
		return slidingPanel;
	}

	private void updateLocationService(PassengerScreenMode passengerScreenMode) {
		// The engagement id is stored before any mode check, so the service can read the current
		// ride even when it is being stopped.
		Prefs.getInstance(this).putString("current_engagement_id", Data.rideData.getEngagementId());
		// Location updates run only while a driver is on the way, has arrived, or the ride is in
		// progress, and only while the configured interval is positive. An interval of 0 or less
		// stops the service even in those modes.
		if ((PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
				|| PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
				|| PassengerScreenMode.P_IN_RIDE == passengerScreenMode)
				&& Prefs.getInstance(this)
				.getLong("customer_location_update_interval", 60000) > 0) {
			// If the service is not yet running it is not started here. Access is requested with
			// code 1024, and only when fine location is already granted. A service that is already
			// running is just told to refresh its state.
			if (!Utils.isServiceRunning(this, LocationUpdateService.class.getName())) {
				if(PermissionCommon.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION, this)){
					requestLocationAccess(1024);
				}
			} else {
				Intent intent = new Intent(this, LocationUpdateService.class);
				intent.putExtra("ACTION_UPDATE_STATE", 1);
				startService(intent);
			}
		} else {
			Intent intent = new Intent(this, LocationUpdateService.class);
			stopService(intent);
		}
	}

	private void startOneShotLocationService() {

		Intent intent = new Intent(this, LocationUpdateService.class);
		intent.putExtra("one_shot", false);
		startService(intent);
	}


	private void registerLoadingReceiver() {
		gpsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					// The receiver unregisters itself after the first completion broadcast, so the
					// loading dialog is dismissed only once. Registering again needs a new call to
					// this method.
					if (intent.getAction().equals("production.example.customer.ACTION_LOADING_COMPLETE")) {
						DialogPopup.dismissLoadingDialog();
						unregisterReceiver(gpsReceiver);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("production.example.customer.ACTION_LOADING_COMPLETE");
		registerReceiver(gpsReceiver, intentFilter);
	}

	private void dismissDialogForMode(PassengerScreenMode passengerScreenMode) {
		try {
			// Dialogs survive only in the in-ride and initial modes. In every other mode the
			// tracked dialog is dismissed and forgotten.
			if ((PassengerScreenMode.P_IN_RIDE != passengerScreenMode) && (PassengerScreenMode.P_INITIAL != passengerScreenMode)) {
				dismissActiveDialog();
				activeDialog2 = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dismissActiveDialog() {
		if (activeDialog2 != null && activeDialog2.isShowing())
			activeDialog2.dismiss();
	}

	private void updateBottomViewsForMode(PassengerScreenMode passengerScreenMode) {
		try {
			// Each mode runs exactly one of the three updaters. Nearby drivers run on the initial
			// screen, the assigned driver's location runs before pickup and on arrival, and the
			// ride path runs in ride. Assigning and ride end stop all three.
			switch (passengerScreenMode) {
				case P_INITIAL:
					startDriversUpdater();
					stopDriverLocationUpdater();
					stopRidePathUpdater();
					break;
				case P_ASSIGNING:
					stopDriversUpdater();
					stopDriverLocationUpdater();
					stopRidePathUpdater();
					break;
				case P_REQUEST_FINAL:
					stopDriversUpdater();
					startDriverLocationUpdater();
					stopRidePathUpdater();
					break;
				case P_DRIVER_ARRIVED:
					stopDriversUpdater();
					startDriverLocationUpdater();
					stopRidePathUpdater();
					break;
				case P_IN_RIDE:
					stopDriversUpdater();
					stopDriverLocationUpdater();
					startRidePathUpdater();
					break;
				case P_RIDE_END:
					stopDriversUpdater();
					stopDriverLocationUpdater();
					stopRidePathUpdater();
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public View getHeaderView() {
		return bottomDivider;
	}

	private void resetSearchViews() {
		fareText2.setVisibility(View.GONE);
		gridView.setVisibility(View.GONE);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) searchEditText.getLayoutParams();
		// The search field height is scaled to the screen through ASSL, with 200 as the base
		// value.
		layoutParams.height = (int) (200f * ASSL.scale());
		searchEditText.setLayoutParams(layoutParams);
		destinationText.setText("");
	}

	private PlaceSearchListFragment findPlaceSearchFragment(PassengerScreenMode passengerScreenMode) {
		// Search fragments are tagged with the class name plus the mode, so each mode keeps its
		// own instance.
		PlaceSearchListFragment placeSearchListFragment = (PlaceSearchListFragment) getSupportFragmentManager().findFragmentByTag
				(PlaceSearchListFragment.class.getSimpleName() + passengerScreenMode);
		return placeSearchListFragment;
	}

	private void togglePickupSearch(int visibility) {
		if (visibility == View.VISIBLE) {
			bottomPanelLayout2.setVisibility(View.VISIBLE);
			Fragment placeSearchFragment = findPlaceSearchFragment(PassengerScreenMode.P_SEARCH);
			// A fragment that is being removed is treated as absent, so a new one is added instead
			// of reusing it.
			if (placeSearchFragment == null || placeSearchFragment.isRemoving()) {
				Bundle bundle = new Bundle();
				bundle.putString("search_field_text", "");
				int searchMode;
				if (placeSearchMode.getOrdinal() == PlaceSearchListFragment.PlaceSearchMode.DROP.getOrdinal()) {
					bundle.putString("search_field_hint", getString(R.string.enter_destination));
					searchMode = PlaceSearchListFragment.PlaceSearchMode.DROP.getOrdinal();
				} else {
					bundle.putString("search_field_hint", getString(R.string.enter_pickup));
					searchMode = PlaceSearchListFragment.PlaceSearchMode.PICKUP.getOrdinal();
				}
				int intPlaceSearchMode = placeSearchMode.getOrdinal();
				// On the initial and search screens the search opens in combined pickup-and-drop
				// mode when isDriverAssigned2 is set. The separate clicked mode still records
				// which field was tapped.
				bundle.putInt("search_mode", isDriverAssigned2 &&
						(PassengerScreenMode.P_INITIAL == passengerScreenMode ||
								PassengerScreenMode.P_SEARCH == passengerScreenMode) ?
						PlaceSearchListFragment.PlaceSearchMode.PICKUP_AND_DROP.getOrdinal() : intPlaceSearchMode);
				bundle.putInt("search_mode_clicked", searchMode);
				getSupportFragmentManager().beginTransaction()
						.a(bottomPanelLayout2.getId(), PlaceSearchListFragment.newInstance(bundle),
								PlaceSearchListFragment.class.getSimpleName() + PassengerScreenMode.P_SEARCH)
						.d();
			}
		} else {
			bottomPanelLayout2.setVisibility(View.GONE);
			PlaceSearchListFragment fragment = findPlaceSearchFragment(PassengerScreenMode.P_SEARCH);
			if (fragment != null) {
				getSupportFragmentManager().beginTransaction().a(fragment).c();
			}
		}
	}

	private void toggleAssigningSearch(int visibility) {
		if (visibility == View.VISIBLE) {
			fabView.setContainerVisibility(View.GONE);
			assigningDropLocationParent.setVisibility(View.VISIBLE);
			Fragment placeSearchFragment = findPlaceSearchFragment(PassengerScreenMode.P_ASSIGNING);
			if (placeSearchFragment == null || placeSearchFragment.isRemoving()) {
				Bundle bundle = new Bundle();
				// An existing drop text is carried into the search field so the user can edit it
				// rather than retype it.
				if (assigningDropLocationClickText.getText().length() > 0) {
					bundle.putString("search_field_text", assigningDropLocationClickText.getText().toString());
				} else
					bundle.putString("search_field_text", "");
				bundle.putString("search_field_hint", getString(R.string.assigning_state_edit_text_hint));
				bundle.putInt("search_mode", PlaceSearchListFragment.PlaceSearchMode.DROP.getOrdinal());

				getSupportFragmentManager().beginTransaction()
						.a(assigningDropLocationParent.getId(), PlaceSearchListFragment.newInstance(bundle),
								PlaceSearchListFragment.class.getSimpleName() + PassengerScreenMode.P_ASSIGNING)
						.d();
			}
		} else {
			assigningDropLocationParent.setVisibility(View.GONE);
			PlaceSearchListFragment fragment = findPlaceSearchFragment(PassengerScreenMode.P_ASSIGNING);
			if (fragment != null) {
				getSupportFragmentManager().beginTransaction().a(fragment).c();
				getSupportFragmentManager().a(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
			// The floating button is hidden while search is open, so its visibility is recomputed
			// on close.
			updateFabVisibility();
		}
	}

	private void toggleRequestSearch(int visibility, String pickupText) {
		if (visibility == View.VISIBLE) {
			fabView.setContainerVisibility(View.GONE);
			finalDropLocationParent.setVisibility(View.VISIBLE);
			Fragment placeSearchFragment = findPlaceSearchFragment(PassengerScreenMode.P_REQUEST_FINAL);
			if (placeSearchFragment == null || placeSearchFragment.isRemoving()) {
				Bundle bundle = new Bundle();
				// The city text takes priority, and the given pickup text is used only when the
				// city text is empty.
				if (cityText.getText().length() > 0) {
					bundle.putString("search_field_text", cityText.getText().toString());
				} else {
					bundle.putString("search_field_text", pickupText);
				}
				bundle.putString("search_field_hint", getString(R.string.assigning_state_edit_text_hint));
				bundle.putInt("search_mode", PlaceSearchListFragment.PlaceSearchMode.DROP.getOrdinal());

				getSupportFragmentManager().beginTransaction()
						.a(finalDropLocationParent.getId(), PlaceSearchListFragment.newInstance(bundle),
								PlaceSearchListFragment.class.getSimpleName() + PassengerScreenMode.P_REQUEST_FINAL)
						.d();
			}
			// The request button is hidden while drop search covers the panel and shown again when
			// search closes.
			requestButton.setVisibility(View.GONE);
		} else {
			finalDropLocationParent.setVisibility(View.GONE);
			PlaceSearchListFragment fragment = findPlaceSearchFragment(PassengerScreenMode.P_REQUEST_FINAL);
			if (fragment != null) {
				getSupportFragmentManager().beginTransaction().a(fragment).c();
				getSupportFragmentManager().a(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
			updateFabVisibility();
			requestButton.setVisibility(View.VISIBLE);
		}
	}

	private void toggleRideEndFragment(int visibility, RideEndFragmentMode rideEndFragmentMode) {
		Fragment fragment = null;
		if (visibility == View.VISIBLE) {
			bidsLayout.setVisibility(View.VISIBLE);
			String tag = "";
			String title = "";
			if (RideEndFragmentMode.INVOICE == rideEndFragmentMode) {
				fragment = getRideSummaryFragment();
				// A fresh fragment is always created, but it is added only when no live fragment
				// is found, so the new instance may go unused.
				currentFragment = RideSummaryFragment.newInstance(-1, null,
						false, EngagementStatus.ENDED.getOrdinal());
				tag = RideSummaryFragment.class.getName();
				title = getResources().getString(R.string.receipt);
			} else if (RideEndFragmentMode.ONLINE_PAYMENT == rideEndFragmentMode) {
				fragment = getStarSubscriptionFragment();
				// The end-ride engagement id must be numeric, otherwise opening online payment
				// throws.
				currentFragment = StarSubscriptionCheckoutFragment.newInstance(Integer.parseInt(Data.rideData.getEndRideData().engagementId),
						Data.rideData.getEndRideData().checkoutData, Data.rideData.getEndRideData().toPay,
						Data.rideData.getEndRideData().getCurrency());
				tag = StarSubscriptionCheckoutFragment.class.getName();
				title = getResources().getString(R.string.pay_online);
			}
			if ((fragment == null || fragment.isRemoving()) && currentFragment != null) {
				getSupportFragmentManager().beginTransaction()
						.a(bidsLayout.getId(), currentFragment, tag).a(tag)
						.d();
				topBar.updateHeader(false, title);
			}
		} else {
			bidsLayout.setVisibility(View.GONE);
			// Closing depends on currentFragment having been set when the view was opened.
			if (currentFragment != null) {
				getSupportFragmentManager().beginTransaction().a(currentFragment).c();
				getSupportFragmentManager().a(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
			// Closing restores the default header, which the open path had replaced with the
			// receipt or payment title.
			topBar.updateHeader(true, "");
		}
	}

}
