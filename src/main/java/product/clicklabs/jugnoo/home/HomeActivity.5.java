package product.clicklabs.jugnoo.home;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.mimevo.analytics.GAUtils;
import com.mimevo.datastructure.FuguCustomActionModel;
import com.squareup.picasso.CircleTransform;
import com.squareup.picasso.Picasso;
import java.text.DecimalFormat;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.RazorpayBaseActivity;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.adapters.BidsPlacedAdapter;
import product.clicklabs.jugnoo.adapters.RideTypesAdapter;
import product.clicklabs.jugnoo.adapters.SearchListAdapter;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.AppLinkIndex;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.ProductType;
import product.clicklabs.jugnoo.fragments.RideSummaryFragment;
import product.clicklabs.jugnoo.fragments.StarSubscriptionCheckoutFragment;
import product.clicklabs.jugnoo.home.adapters.MenuAdapter;
import product.clicklabs.jugnoo.home.dialogs.SaveLocationDialog;
import product.clicklabs.jugnoo.home.fragments.ScheduleRideFragment;
import product.clicklabs.jugnoo.permission.PermissionCommon;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.CustomMapMarkerCreator;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.MapStateListener;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.ProgressWheel;
import product.clicklabs.jugnoo.utils.TouchableMapFragment;
import product.clicklabs.jugnoo.utils.Utils;
import production.robbet.customer.R;

public class HomeActivity extends RazorpayBaseActivity implements View.OnClickListener, OnMapReadyCallback,
		BidsPlacedAdapter.Callback, RideTypesAdapter.OnSelectedCallback, SearchListAdapter.SearchListActionsHandler, AppInterruptHandler,
		SaveLocationDialog.SaveLocationListener, ScheduleRideFragment.InteractionListener {

	public static PassengerScreenMode passengerScreenMode;

	TextView addressText;
	RelativeLayout dropLayout;
	ImageView backIcon;
	RelativeLayout cancelLayout;
	ProgressWheel addressWheel;
	ImageView ivPickupMarker;
	LinearLayout bottomLayout2;
	RelativeLayout bannerLayout;
	public DrawerLayout drawerLayout;
	TextView chatBadgeText;
	ImageView driverAvatar;
	ImageView driverRatingIcon;
	ImageView chatIcon;
	RelativeLayout bottomPanelLayout;
	RelativeLayout bottomSheetLayout;
	RelativeLayout bottomSheetContainer;
	RelativeLayout addressLayout2;
	RelativeLayout addressLayout3;
	ImageView couponIcon;
	ImageView driverImage;
	TextView driverCarText;
	RelativeLayout endRideReviewLayout;
	ScrollView mainScroll;
	LinearLayout campaignPanel;
	LinearLayout bidsLayout;
	TextView couponText;
	TextView dropText;
	TextView addressTextView;
	ImageView cancelIcon;
	ProgressWheel confirmWheel;
	ImageView closeIcon;
	TextView amountText;
	TextView driverNameText;
	TextView destinationText2;
	TextView driverRatingText;
	RelativeLayout addressLayout;
	Button btnCancelRequest;
	MenuBar menuBar;
	Dialog activeDialog2;
	public boolean mapTouchedFlag;
	TextView distanceText;
	Marker pickupMarker;
	Marker destinationMarker;
	Polyline routePolyline;
	PolylineOptions routePolylineOptions;
	TopBar topBar;
	private RelativeLayout assigningDropLocationClickLayout;
	private RelativeLayout destinationHelpLayout;
	private TextView assigningDropLocationClickText;
	private TextView destHelpText;
	RelativeLayout containerLayout;
	RelativeLayout bottomLayout;
	public GoogleMap googleMap;
	TouchableMapFragment mapFragment;
	public MapStateListener mapStateListener;
	RelativeLayout paymentLayout;
	ImageView pickupIcon;
	ImageView destinationIcon;
	TextView cityText;
	RelativeLayout cancelLayout2;
	TextView offerText;
	boolean isCameraMoved;
	DecimalFormat decimalFormat;
	DecimalFormat fareFormat;
	public boolean assigningFlag;
	private String lastClientId;
	private String pendingAddress;
	public Gson gson;

	private RideSummaryFragment getRideSummaryFragment() {
		return (RideSummaryFragment) getSupportFragmentManager()
				.findFragmentByTag(RideSummaryFragment.class.getName());
	}

	private StarSubscriptionCheckoutFragment getStarSubscriptionFragment() {
		return (StarSubscriptionCheckoutFragment) getSupportFragmentManager()
				.findFragmentByTag(StarSubscriptionCheckoutFragment.class.getName());
	}
	/**
	 * A missing driver or payment mode leaves the wallet state unchanged; the exception is
	 * swallowed.
	 */
	private void syncPaymentOptionState() {
		try {
			MyApplication.getInstance().getWalletCore().syncPaymentOption(Data.rideData.getAssignedDriverInfo().getPreferredPaymentMode());
		}
		catch (Exception e){}
	}

	private void updateRideInfoPanel() {
		try {

			if (Data.rideData.getDropLatLng() == null) {

				// An empty session id hides both the drop prompt and the help hint; only a
				// non-empty session gets the "add drop" prompt.
				if ("".equalsIgnoreCase(Data.rideData.getSessionId())) {
					assigningDropLocationClickLayout.setVisibility(View.GONE);
					destinationHelpLayout.setVisibility(View.GONE);
				} else {
					// Slides the drop prompt in only on the transition from GONE, so repeated
					// refreshes in the same state do not replay the animation.
					if (assigningDropLocationClickLayout.getVisibility() == View.GONE) {
						assigningDropLocationClickLayout.setVisibility(View.VISIBLE);

						try {
							Animation anim = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.top_in);
							anim.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
									assigningDropLocationClickLayout.setVisibility(View.VISIBLE);
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									assigningDropLocationClickLayout.clearAnimation();
									// The help hint is shown only after the slide-in ends, and
									// only when user data is loaded and the help text is
									// non-empty.
									if (Data.userData != null && !Data.rideData.getDestinationHelpText().equalsIgnoreCase("")) {
										destHelpText.setText(Data.rideData.getDestinationHelpText());
										destinationHelpLayout.setVisibility(View.VISIBLE);
									}
								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}

							});
							assigningDropLocationClickLayout.startAnimation(anim);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// No drop point yet, so the label and cached pending address are cleared and
					// the pickup pin and spinner are hidden.
					assigningDropLocationClickText.setText("");
					pendingAddress = "";
					ivPickupMarker.setVisibility(View.GONE);
					addressWheel.setVisibility(View.GONE);
				}
			} else {

				destinationHelpLayout.setVisibility(View.GONE);

				if (assigningDropLocationClickLayout.getVisibility() == View.GONE) {
					assigningDropLocationClickLayout.setVisibility(View.VISIBLE);

					try {
						Animation anim = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.top_in);
						assigningDropLocationClickLayout.startAnimation(anim);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}


				addDropMarker();

				ivPickupMarker.setVisibility(View.VISIBLE);
				updateAddressText(Data.rideData.getDropLatLng(),assigningDropLocationClickText,addressWheel);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronous counterpart of updateRideInfoPanel for the destination row. Clearing
	 * pendingAddress when there is no drop point keeps a stale address from being reused.
	 */
	private void updateDestinationPanel() {
		if (Data.rideData.getDropLatLng() == null) {

			addressTextView.setText("");
			pendingAddress = "";
			cancelIcon.setVisibility(View.GONE);
			confirmWheel.setVisibility(View.GONE);
		} else {
			addDropMarker();
			cancelIcon.setVisibility(View.VISIBLE);
			updateAddressText(Data.rideData.getDropLatLng(),addressTextView,confirmWheel);
		}
	}

	/**
	 * Function to show drop marker on updation of drop location
	 */
	private void addDropMarker() {

		// Markers are drawn only when a drop point exists and the screen is in one of the four
		// active ride modes; in any other mode the existing marker is left as is.
		if (Data.rideData.getDropLatLng() != null
				&& (PassengerScreenMode.P_ASSIGNING == passengerScreenMode || PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
				|| PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode || PassengerScreenMode.P_IN_RIDE == passengerScreenMode)) {

			/**
			 * Remove previous marker if any
			 */
			if (destinationMarker != null)
				destinationMarker.remove();

			/**
			 * Boolean for enabling save drop location if it does not match any place marks in a radius of 100 meter
			 */
			boolean enableSaveDropLocation = (PassengerScreenMode.P_IN_RIDE == passengerScreenMode || PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
					|| PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode) && getResources().getBoolean(R.bool.show_save_location_dialog) &&
					HomeUtil.getNearbySavedPlace(this, Data.rideData.getDropLatLng(), 100d, false) == null;

			//Add new Marker and store reference of current state for future reference
			destinationMarker = googleMap.addMarker(createEndMarkerOptions(Data.rideData.getDropLatLng(),
					enableSaveDropLocation && !Prefs.with(this).getBoolean("skip_save_drop_location", false)));
		}

	}

	/**
	 * Function to plot the ride polyline on the google map
	 */
	private void drawRidePolyline(){
		// The route is redrawn only while in ride. The old polyline is removed first, so repeated
		// calls do not stack duplicate lines. drawPathPolylines still runs when no route options
		// are stored.
		if (PassengerScreenMode.P_IN_RIDE == passengerScreenMode){
			if (routePolylineOptions != null) {
				if (routePolyline != null) {
					routePolyline.remove();
				}
				routePolyline = googleMap.addPolyline(routePolylineOptions);
			}
			drawPathPolylines();
		}
	}

	/**
	 * Stops the three periodic updaters. One try surrounds all three, so a failure in the first
	 * call skips the remaining stops.
	 */
	private void refreshMapOverlays(){
		try {
			stopDriversUpdater();
			stopDriverLocationUpdater();
			stopRidePathUpdater();
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	public void updateRideDetails(PassengerScreenMode pMode) {
		try {
			amountText.setText(Data.rideData.getAssignedDriverInfo().name);

			if (!"".equalsIgnoreCase(Data.rideData.getAssignedDriverInfo().carNumber)) {
				driverNameText.setText(Data.rideData.getAssignedDriverInfo().carNumber);
			} else {
				driverNameText.setText("");
			}

			// The promo banner is hidden only when promoName matches the localized "no promo"
			// string, case-insensitively.
			if(!getString(R.string.no_promo_code_applied).equalsIgnoreCase(Data.rideData.getAssignedDriverInfo().promoName)) {
				bannerLayout.setVisibility(View.VISIBLE);
				couponText.setText(Data.rideData.getAssignedDriverInfo().promoName);
			}
			else{
				bannerLayout.setVisibility(View.GONE);
				couponText.setText("");
			}



			// Any fare factor other than exactly 1 shows the multiplier badge, e.g. 1.5 shows as
			// "1.5x" using decimalFormat. Exactly 1 hides it.
			if(Data.rideData.getFareFactor() > 1D|| Data.rideData.getFareFactor() < 1D) {
				bottomLayout2.setVisibility(View.VISIBLE);
				dropText.setText(decimalFormat.format(Data.rideData.getFareFactor()) + "x");
			}
			else{
				bottomLayout2.setVisibility(View.GONE);
				dropText.setText("");
			}

			if (PassengerScreenMode.P_REQUEST_FINAL == pMode || PassengerScreenMode.P_DRIVER_ARRIVED == pMode) {
				updateDriverStatusText(pMode);
			} else {
				destinationText2.setText(getResources().getString(R.string.ride_in_progress));
			}

			try{
				// A rating that fails to parse, or is zero or negative, hides the rating row
				// rather than showing 0.
				double driver_rating = Double.parseDouble(Data.rideData.getAssignedDriverInfo().rating);
				if (driver_rating > 0) {
					addressLayout.setVisibility(View.VISIBLE);
					driverRatingText.setText(fareFormat.format(driver_rating));
				} else {
				    addressLayout.setVisibility(View.GONE);
				}
			} catch(Exception e) {
				addressLayout.setVisibility(View.GONE);
			}

			// Rewrites the driver image URL in place on the shared ride data, so later readers
			// also see https for graph.facebook links.
			Data.rideData.getAssignedDriverInfo().image = Data.rideData.getAssignedDriverInfo().image.replace("http://graph.facebook", "https://graph.facebook");
			try {
				if (!"".equalsIgnoreCase(Data.rideData.getAssignedDriverInfo().image)) {
					// Avatar size is 130 design units scaled by the smaller ASSL axis factor; e.g.
					// a min scale of 0.5 gives a 65px square.
					int dimen = (int) (Math.min(ASSL.xScale(), ASSL.yScale()) * 130);
					Picasso.with(this).load(Data.rideData.getAssignedDriverInfo().image)
							.placeholder(R.drawable.ic_driver_placeholder)
							.transform(new CircleTransform()).resize(dimen, dimen).centerCrop()
							.into(closeIcon);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updatePaymentOptionView() {
		try {
			driverAvatar.setImageResource(MyApplication.getInstance().getWalletCore().getPaymentOptionIconSmall(Data.rideData.getAssignedDriverInfo().getPreferredPaymentMode()));
			chatBadgeText.setTextColor(MyApplication.getInstance().getWalletCore().getPaymentOptionTextColor(Data.rideData.getAssignedDriverInfo().getPreferredPaymentMode()));
			// A corporate ride overrides both the label and the icon set just above. The text
			// colour stays the one taken from the payment mode.
			if (Data.rideData.getAssignedDriverInfo().getIsCorporateRide() == 1) {
				chatBadgeText.setText(getString(R.string.corporate));
				driverAvatar.setImageResource(R.drawable.ic_corporate);
			} else if(PaymentOption.CASH.getOrdinal() == Data.rideData.getAssignedDriverInfo().getPreferredPaymentMode()) {
				chatBadgeText.setText(getString(R.string.cash));
			} else {
				chatBadgeText.setText(MyApplication.getInstance().getWalletCore().getPaymentOptionName(Data.rideData.getAssignedDriverInfo().getPreferredPaymentMode()));
			}

			// Cash rides hide the payment chip and its divider when "show_in_ride_payment_option"
			// is anything but 1; the default of 1 keeps them visible.
			if (PaymentOption.CASH.getOrdinal() == Data.rideData.getAssignedDriverInfo().getPreferredPaymentMode() &&
					Prefs.with(this).getInt("show_in_ride_payment_option", 1) != 1) {
				driverAvatar.setVisibility(View.GONE);
				chatBadgeText.setVisibility(View.GONE);
				findViewById(product.clicklabs.jugnoo.R.id.ivDivBeforePaymentOps).setVisibility(View.GONE);
			} else {
				driverAvatar.setVisibility(View.VISIBLE);
				chatBadgeText.setVisibility(View.VISIBLE);
				findViewById(product.clicklabs.jugnoo.R.id.ivDivBeforePaymentOps).setVisibility(View.VISIBLE);
			}
		} catch (Exception ignored) {
		}
	}

	public void updateDriverStatusText(PassengerScreenMode pMode) {
		if (PassengerScreenMode.P_REQUEST_FINAL == pMode) {
			// With an empty ETA, neither the marker nor the status text changes, so the previous
			// text remains.
			if (!"".equalsIgnoreCase(Data.rideData.getAssignedDriverInfo().getEta())) {

				try {
					// With a drop point, the ETA marker uses the drop variant bitmap at a larger
					// text size.
					if(Data.rideData.getDropLatLng() != null) {
						pickupMarker.setIcon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createEtaMarkerBitmapWithDrop(this, Data.rideData.getAssignedDriverInfo().getEta(),
								getResources().getDimensionPixelSize(R.dimen.text_size_24))));
					}else {
						pickupMarker.setIcon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createEtaMarkerBitmap(HomeActivity.this, Data.rideData.getAssignedDriverInfo().getEta(),
								getResources().getDimensionPixelSize(R.dimen.marker_eta_text_size))));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				destinationText2.setText(R.string.driver_enroute);
			}
		} else if (PassengerScreenMode.P_DRIVER_ARRIVED == pMode) {
			destinationText2.setText(R.string.arrived_at_pickup);
		}
	}

	/**
	 * Function to change map padding according to visible bottom sheet
	 */
	private void updateMapPadding(){

		try {
			// Bottom padding grows with each visible overlay. The cancel button and the promo
			// banner each add the extra dimension, and the bottom sheet adds a fixed 90 that is
			// not resource-scaled.
			float mapPadding = getResources().getDimension(R.dimen.map_padding_request_final);

			if(btnCancelRequest.getVisibility() == View.VISIBLE){
				mapPadding =  mapPadding + getResources().getDimension(R.dimen.map_padding_request_final_extra);
			}

			if(bannerLayout.getVisibility() == View.VISIBLE){
				mapPadding =  mapPadding + getResources().getDimension(R.dimen.map_padding_request_final_extra);
			}

			if (bottomSheetContainer.getVisibility() == View.VISIBLE) {
				mapPadding =  mapPadding + 90f;
			}

			applyMapPadding(mapPadding);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * assigningFlag is set before toggling, so it stays true even if the toggle throws.
	 * keepRequest picks the request search for lastClientId over the assigning search.
	 */
	private void showTopBar(boolean keepRequest){
		try {
			assigningFlag = true;
			if(!keepRequest) {
				toggleAssigningSearch(View.VISIBLE);
			}else {
				toggleRequestSearch(View.VISIBLE, lastClientId);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void hideTopBar(boolean keepRequest){
		try {
			assigningFlag = false;
			if(!keepRequest) {
				toggleAssigningSearch(View.GONE);
			}else {
				toggleRequestSearch(View.GONE, lastClientId);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Sends the user back to splash when user data is null and the data object for the last opened
	 * client id is also null. Returns true only in that case, and the caller should stop its own
	 * setup.
	 */
	public static boolean redirectIfDataMissing(Activity activity){
		Log.i("checkIfUserDataNull", "Data.userData = "+Data.userData);
		// With no stored value, the autos client id is assumed.
		String lastOpenedClientId = Prefs.with(activity).getString("last_opened_client_id", Config.getAutosClientId());
		if(Data.userData == null) {
			boolean isUserDataMissing =
					(lastOpenedClientId.equalsIgnoreCase(Config.getAutosClientId()) && Data.rideData == null)
							|| (lastOpenedClientId.equalsIgnoreCase(Config.getFreshClientId()) && Data.getFreshData() == null)
							|| (lastOpenedClientId.equalsIgnoreCase(Config.getMealsClientId()) && Data.getMealsData() == null)
							|| (lastOpenedClientId.equalsIgnoreCase(Config.getGroceryClientId()) && Data.getGroceryData() == null)
							|| (lastOpenedClientId.equalsIgnoreCase(Config.getMenusClientId()) && Data.getMenusData() == null)
							|| (lastOpenedClientId.equalsIgnoreCase(Config.getDeliveryCustomerClientId()) && Data.getDeliveryCustomerData() == null)
							|| (lastOpenedClientId.equalsIgnoreCase(Config.getPayClientId()) && Data.getPayData() == null)
							|| (lastOpenedClientId.equalsIgnoreCase(Config.getFeedClientId()) && Data.getFeedData() == null)
							|| (lastOpenedClientId.equalsIgnoreCase(Config.getProsClientId()) && Data.getProsData() == null)
					;
			if (isUserDataMissing) {
				activity.startActivity(new Intent(activity, SplashNewActivity.class));
				activity.finish();
				activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				return true;
			}
            return false;
		}
		return false;

	}

	private void uploadContacts() {
		// Without READ_CONTACTS, only the permission request (code 1000) is made, and the upload
		// waits for the result.
		if(getPermissionCommon().isGranted(Manifest.permission.READ_CONTACTS, this)) {
			Intent intent = new Intent(HomeActivity.this, ContactsUploadService.class);
			intent.putExtra("access_token", Data.userData.accessToken);
			intent.putExtra("session_id", Data.rideData.getSessionId());
			intent.putExtra("engagement_id", Data.rideData.getEngagementId());
			intent.putExtra("is_login_popup", "0");
			startService(intent);
			registerLoadingReceiver();
			dismissActiveDialog();
		}else{
			getPermissionCommon().requestPermission(1000, new String[]{Manifest.permission.READ_CONTACTS});
		}
	}

	private void showContactUploadDialog(){
		try {
			if(PassengerScreenMode.P_IN_RIDE == passengerScreenMode) {
				// The in-ride prompt appears only when the ride has not flagged upload, the user
				// has never answered (pref 0), no other dialog is tracked, and no promo is
				// applied.
				if(Data.rideData.getInRideUploadContactFlag() == 0 && Prefs.with(this).getInt("upload_contact_no_thanks", 0) == 0 && activeDialog2 == null
						&& getString(R.string.no_promo_code_applied).equalsIgnoreCase(Data.rideData.getAssignedDriverInfo().promoName)){

					drawerLayout.f(GravityCompat.START);

					activeDialog2 = DialogPopup.showUploadContactsDialog(HomeActivity.this, Data.rideData.getInRideUploadContactHeading(), Data.rideData.getInRideUploadContactMessage(),
							getResources().getString(R.string.upload_contact_yes),
							getResources().getString(R.string.upload_contact_no_thanks),
							false, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(MyApplication.getInstance().isOnline()) {
										// Answers are stored as 1 for yes and -1 for no thanks;
										// any non-zero value suppresses later in-ride prompts.
										Prefs.with(HomeActivity.this).save("upload_contact_no_thanks", 1);
										uploadContacts();
									} else {
										DialogPopup.showErrorTypeDialog(HomeActivity.this, DialogErrorType.NO_NET,
												new Utils.AlertCallBackWithButtonsInterface() {
													@Override
													public void positiveClick(View view) {
													}

													@Override
													public void negativeClick(View view) {
													}
												});
									}
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(MyApplication.getInstance().isOnline()) {
										Prefs.with(HomeActivity.this).save("upload_contact_no_thanks", -1);
										requestSettleDebt(false);
										dismissActiveDialog();
									} else {
										DialogPopup.showErrorTypeDialog(HomeActivity.this, DialogErrorType.NO_NET,
												new Utils.AlertCallBackWithButtonsInterface() {
													@Override
													public void positiveClick(View view) {
													}

													@Override
													public void negativeClick(View view) {
													}
												});
									}
								}
							}, new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
								}
							});

				}

			} else if(PassengerScreenMode.P_INITIAL == passengerScreenMode) {
				// On the initial screen, the offers popup follows either when this dialog is
				// dismissed or right away when no dialog is shown.
				if(Data.rideData.getUploadContactFlag() == 0 && activeDialog2 == null){
					drawerLayout.f(GravityCompat.START);
					activeDialog2 = DialogPopup.showUploadContactsDialog(HomeActivity.this, Data.rideData.getUploadContactHeading(), Data.rideData.getUploadContactMessage(),
							getResources().getString(R.string.upload_contact_yes),
							getResources().getString(R.string.upload_contact_no_thanks),
							false, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(MyApplication.getInstance().isOnline()) {
										Data.rideData.setUploadContactStatus(1);
										Data.rideData.setUploadContactNoThanks(1);
										uploadContacts();
									} else {
										DialogPopup.showErrorTypeDialog(HomeActivity.this, DialogErrorType.NO_NET,
												new Utils.AlertCallBackWithButtonsInterface() {
													@Override
													public void positiveClick(View view) {
													}

													@Override
													public void negativeClick(View view) {
													}
												});
									}
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(MyApplication.getInstance().isOnline()) {
										Data.rideData.setUploadContactStatus(0);
										Data.rideData.setUploadContactNoThanks(-1);
										requestSettleDebt(true);
										dismissActiveDialog();
									} else {
										DialogPopup.showErrorTypeDialog(HomeActivity.this, DialogErrorType.NO_NET,
												new Utils.AlertCallBackWithButtonsInterface() {
													@Override
													public void positiveClick(View view) {
													}

													@Override
													public void negativeClick(View view) {
													}
												});
									}
								}
							}, new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									showOffersPopup();
								}
							});
				} else {
					showOffersPopup();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.hasExtra("event")) {
			if(intent.getStringExtra("event").equalsIgnoreCase("ride_accepted")) {
				GAUtils.event("Rides ", "Home ", "Ride Accepted Push Clicked ");
			}
		}
		try {
			// The chat custom action payload is JSON parsed into FuguCustomActionModel. A deep
			// index that is null or -1 means no navigation.
			if(intent.getExtras() != null && intent.getExtras().containsKey("FUGU_CUSTOM_ACTION_PAYLOAD")) {

				Log.d("Home Screen", "onNewIntent: Fugu Broadcast received");
				String fuguData = intent.getStringExtra("FUGU_CUSTOM_ACTION_PAYLOAD");
				FuguCustomActionModel fuguCustomActionModel = gson.fromJson(fuguData, FuguCustomActionModel.class);

				if(fuguCustomActionModel.getDeepIndex() != null && fuguCustomActionModel.getDeepIndex() != -1) {
					Data.deepLinkIndex = fuguCustomActionModel.getDeepIndex();
					// Ride history links also carry an order id and force the FEED product type
					// before the deep link opens.
					if(fuguCustomActionModel.getDeepIndex() == AppLinkIndex.RIDE_HISTORY.getOrdinal()){
						Data.deepLinkOrderId = fuguCustomActionModel.getOrderId();
						Data.deepLinkProductType = ProductType.FEED.getOrdinal();
					}
					// The drawer is closed before navigating so the target screen is not covered
					// by it.
					MenuAdapter.closeDrawer(HomeActivity.this);
					DeepLinkAction.openDeepLink(HomeActivity.this, getCurrentLocation());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
