package product.clicklabs.jugnoo.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.brivevik.FuguNotificationConfig;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.mimevo.analytics.GAUtils;
import com.mimevo.utils.RatingBarMenuFeedback;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import java.util.HashMap;
import java.util.Locale;
import product.clicklabs.jugnoo.AddPlaceActivity;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.RazorpayBaseActivity;
import product.clicklabs.jugnoo.RideCancellationActivity;
import product.clicklabs.jugnoo.adapters.BidsPlacedAdapter;
import product.clicklabs.jugnoo.adapters.FeedbackReasonsAdapter;
import product.clicklabs.jugnoo.adapters.RideTypesAdapter;
import product.clicklabs.jugnoo.adapters.SearchListAdapter;
import product.clicklabs.jugnoo.datastructure.AppLinkIndex;
import product.clicklabs.jugnoo.datastructure.MenuInfoTags;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.ProductType;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment;
import product.clicklabs.jugnoo.home.adapters.SpecialPickupItemsAdapter;
import product.clicklabs.jugnoo.home.dialogs.CancellationChargesDialog;
import product.clicklabs.jugnoo.home.dialogs.PushDialog;
import product.clicklabs.jugnoo.home.dialogs.SaveLocationDialog;
import product.clicklabs.jugnoo.home.fragments.ScheduleRideFragment;
import product.clicklabs.jugnoo.home.models.RideEndFragmentMode;
import product.clicklabs.jugnoo.home.models.RideTypeValue;
import product.clicklabs.jugnoo.support.SupportActivity;
import product.clicklabs.jugnoo.support.SupportMailActivity;
import product.clicklabs.jugnoo.tutorials.NewUserFlow;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DateOperations;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.KeyboardLayoutListener;
import product.clicklabs.jugnoo.utils.LinearLayoutManagerForResizableRecyclerView;
import product.clicklabs.jugnoo.utils.LocaleHelper;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.MapStateListener;
import product.clicklabs.jugnoo.utils.NonScrollGridView;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.ProgressWheel;
import product.clicklabs.jugnoo.utils.TouchableMapFragment;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.jugnoo.widgets.MySpinner;
import product.clicklabs.jugnoo.widgets.PrefixedEditText;

// This file shows part of the HomeActivity class: the setup of its views, their
// initial visibility and typefaces, and the click and text listeners attached to them.
public class HomeActivity extends RazorpayBaseActivity implements View.OnClickListener, OnMapReadyCallback,
		BidsPlacedAdapter.Callback, RideTypesAdapter.OnSelectedCallback, SearchListAdapter.SearchListActionsHandler,
		AppInterruptHandler, SaveLocationDialog.SaveLocationListener, ScheduleRideFragment.InteractionListener {

	/**
	 * Last device location, held statically so code outside this activity instance can read it.
	 */
	public static Location lastKnownLocation;
	/**
	 * Current screen state, static and shared; the skip-tip listener passes it back into
	 * switchPassengerScreen to redraw the same mode.
	 */
	public static PassengerScreenMode passengerScreenMode;
	/**
	 * Set to this activity in onCreate, so the most recently created HomeActivity receives
	 * interrupt callbacks.
	 */
	public static AppInterruptHandler interruptHandler;
	TextView textViewTotalFare;
	TextView textViewTotalFareValue;
	TextView textViewIncludes;
	Button buttonCancelInAppCampaignRequest;
	RecyclerView rvRideTypes;
	RideTypesAdapter rideTypesAdapter;
	RelativeLayout relativeLayoutGoogleAttr;
	ImageView imageViewGoogleAttrCross;
	ImageView imageViewConfirmDropLocationEdit;
	TextView textViewGoogleAttrText;
	RelativeLayout relativeLayoutLocationError;
	RelativeLayout relativeLayoutLocationErrorSearchBar;
	RelativeLayout assigningLayout;
	TextView textViewFindingDriver;
	TextView tvBidTimer;
	Button initialCancelRideBtn;
	public RelativeLayout relativeLayoutAssigningDropLocationParent;
	ProgressWheel progressBarAssigningDropLocation;
	ImageView imageViewAssigningDropLocationEdit;
	LinearLayout linearLayoutSurgeContainer;
	RelativeLayout requestFinalLayout;
	RelativeLayout relativeLayoutInRideInfo;
	public DrawerLayout drawerLayout;
	TextView textViewIRPaymentOptionValue;
	ImageView imageViewIRPaymentOption;
	ImageView imageViewThumbsUpGif;
	ImageView imageViewOfferConfirm;
	ImageView imageViewNotes;
	PopupMenu overflowMenu;
	RelativeLayout relativeLayoutSearchContainer;
	RelativeLayout relativeLayoutSearch;
	RelativeLayout relativeLayoutPoolSharing;
	RelativeLayout centreLocationRl;
	RelativeLayout relativeLayoutPinEtaRotate;
	ImageView centreLocationPin;
	ImageView imageViewCenterPinMargin;
	TextView textViewCentrePinETA;
	RelativeLayout endRideReviewRl;
	ScrollView scrollViewRideSummary;
	LinearLayout linearLayoutRideSummaryContainer;
	LinearLayout linearLayoutRideSummary;
	TextView textViewRSTotalFareValue;
	TextView textViewRSCashPaidValue;
	LinearLayout linearLayoutRSViewInvoice;
	LinearLayout linearLayoutSendInvites;
	LinearLayout linearLayoutPaymentModeConfirm;
	RatingBarMenuFeedback ratingBarRSFeedback;
	TextView textViewRSWhatImprove;
	TextView textViewRSOtherError;
	TextView textViewInRidePromoName;
	TextView textViewInRideFareFactor;
	RelativeLayout relativeLayoutFinalDropLocationClick;
	TextView textViewFinalDropLocationClick;
	ImageView imageViewFinalDropLocationEdit;
	ProgressWheel progressBarFinalDropLocation;
	Button customerInRideMyLocationBtn;
	LinearLayout linearLayoutInRideDriverInfo;
	ImageView imageViewInRideDriver;
	TextView textViewInRideDriverName;
	TextView textViewInRideDriverCarNumber;
	TextView textViewInRideState;
	TextView textViewDriverRating;
	RelativeLayout relativeLayoutDriverRating;
	RelativeLayout linearLayoutOfferConfirm;
	RelativeLayout layoutAddedTip;
	RelativeLayout rlNotes;
	Button buttonCancelRide;
	Button buttonAddMoneyToWallet;
	Button buttonCallDriver;
	Button buttonTipDriver;
	Button buttonAddTipEndRide;
	ImageView ivMoreOptions;
	RelativeLayout relativeLayoutFinalDropLocationParent;
	RelativeLayout relativeLayoutGreat;
	LinearLayout linearLayoutTotalFare;
	MenuBar menuBar;
	Dialog cancelDialog;
	PushDialog pushDialog;
	PromoCoupon promoCoupon;
	public CheckForGPSAccuracyTimer gpsAccuracyTimer;
	public ASSL assl;
	CallbackManager callbackManager;
	public SlidingBottomPanelV4 slidingPanel;
	ImageView imageViewPokemonOnOffInitial;
	NonScrollGridView gridViewRSFeedbackReasons;
	FeedbackReasonsAdapter feedbackReasonsAdapter;
	EditText editTextRSFeedback;
	Button buttonRSSubmitFeedback;
	Button buttonRSSkipFeedback;
	TextView textViewRSScroll;
	TextView textViewChangeLocality;
	TopBar topBar;
	private ProgressWheel pwBidTimer;
	private RelativeLayout relativeLayoutAssigningDropLocationClick;
	private RelativeLayout relativeLayoutDestinationHelp;
	private RelativeLayout relativeLayoutConfirmBottom;
	private RelativeLayout relativeLayoutConfirmRequest;
	private TextView textViewAssigningDropLocationClick;
	private TextView textViewDestHelp;
	private TextView textViewFellowRider;
	private TextView textViewSendInvites;
	private TextView textViewSendInvites2;
	private TextView textViewThumbsDown;
	private TextView textViewThumbsUp;
	private TextView textViewCancellation;
	private TextView textViewPaymentModeValueConfirm;
	private TextView textViewOffersConfirm;
	private TextView textViewGetFareEstimateConfirm;
	ImageView imageViewPokemonOnOffConfirm;
	ImageView imageViewPokemonOnOffEngaged;
	public RelativeLayout relativeLayoutContainer;
	public RelativeLayout scheduleRideContainer;
	public boolean isRentalService;
	public boolean isDriverAssigned;
	FABViewTest fabView;
	private RelativeLayout relativeLayoutSlidingBottomParent;
	private View viewSlidingExtra;
	private View fabViewInitial;
	private View fabViewFinal;
	private SpecialPickupItemsAdapter specialPickupAdapter;
	private RelativeLayout rlSelectedPickup;
	private RelativeLayout rlSpecialPickup;
	private TextView tvSelectedPickup;
	private TextView textViewPoolInfo1;
	private TextView tvCouponApplied;
	private TextView textViewRideEndWithImage;
	private RelativeLayout changeLocalityLayout;
	private RelativeLayout relativeLayoutPoolInfoBar;
	private RelativeLayout relativeLayoutRideEndWithImage;
	private LinearLayout linearLayoutChangeLocalityInner;
	private View viewPoolInfoBarAnim;
	private View findDriverMivevexAnimation;
	private AnimationDrawable loadingAnimation;
	private ImageView imageViewThumbsDown;
	private ImageView imageViewThumbsUp;
	private ImageView ivEndRideType;
	private ImageView imageViewPaymentModeConfirm;
	private ImageView imageViewRideEndWithImage;
	private Button buttonConfirmRequest;
	private Button buttonEndRideSkip;
	private Button buttonEndRideInviteFriends;
	private LinearLayout llPayOnline;
	private TextView tvPayOnline;
	private TextView tvPayOnlineIn;
	private TextView tvShowFareEstimate;
	RelativeLayout passengerMainLayout;
	private TextView tvTipAmount;
	private TextView tvEditTip;
	private TextView tvRemoveTip;
	private RecyclerView recyclerViewVehiclesConfirmRide;
	private ImageView ivLikePickup;
	private ImageView ivLikeDrop;
	private LinearLayout llFeedbackMain;
	private LinearLayout llAddTip;
	private TextView tvTipFirst;
	private TextView tvTipSecond;
	private TextView tvTipThird;
	private TextView tvSkipTip;
	private PrefixedEditText etTipOtherValue;
	private Button bPayTip;
	/**
	 * Tip amount currently chosen, not a fare; set by the three preset tip views and the custom
	 * tip field, and checked to be above zero before a tip is paid.
	 */
	private double estimatedFare;
	private TextWatcher customTipWatcher;
	private ConstraintLayout constraintLayoutRideTypeConfirm;
	private ImageView ivRideTypeImage;
	private TextView tvRideTypeInfo;
	private TextView tvRideTypeRateInfo;
	private Button buttonConfirmRideType;
	private TextView tvHourlyPackage;
	private TextView tvSpecialPickupTitle;
	private TextView tvSpecialPickupDesc;
	private ImageView ivSpecialPickupArrow;
	private Button bSpecialPickupConfirmRequest;
	private Button specialPickupLocationBtn;
	private MySpinner ridePackageSpinner;
	private boolean hasPickupSet2;
	private TextView bChatDriver;
	private RelativeLayout rlChatDriver;
	private TextView tvChatCount;
	private FrameLayout coordinatorLayout;
	private RecyclerView rvBidsIncoming;
	private ImageView ivCancelRequest;
	private BidsPlacedAdapter bidsAdapter;
	private RelativeLayout rlThumbsType;
	private LinearLayout llRatingFeedbackType;
	RelativeLayout mapLayout;
	private TextView tvMultipleStops;
	private TextView tvSafe;
	private TextView tvOneWayTrip;
	private TextView tvRoundTrips;
	private TextView tvAdvanceBookings;
	public GoogleMap googleMap;
	TouchableMapFragment mapFragment;
	public MapStateListener mapStateListener;
	RelativeLayout initialLayout;

	/**
	 * Builds the home screen: applies the saved locale, inflates the layout, resets the ride
	 * flags, binds every view and attaches its listeners, then schedules delayed menu, tutorial
	 * and chat work.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The saved language is applied before setContentView so the inflated layout picks up
		// localized strings.
		String lang = LocaleHelper.getLanguage(this);
		Locale myLocale = new Locale(lang);
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		GAUtils.trackScreenView("Rides Home ");
		Data.currentActivity = HomeActivity.class.getName();
		// Inflation can throw here; the user then sees a blocking alert that finishes the
		// activity, and the early return skips every findViewById below, all of which would fail
		// on a missing layout.
		try {
			setContentView(production.robbet.customer.R.layout.activity_home);
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			DialogPopup.alertPopupWithListener(this, "", getResources().getString(production.robbet.customer.R.string.insert_sd_card), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HomeActivity.this.finish();
				}
			});
			return;
		}
		// The working location starts from the login location until a fresh fix arrives.
		Data.latitude = Data.loginLatitude;
		Data.longitude = Data.loginLongitude;
		callbackManager = CallbackManager.Factory.create();
		// Registered before any view binding so interrupts reaching the static handler go to this
		// instance.
		interruptHandler = this;
		pendingCount = Prefs.with(this).getInt("showAllDrivers", 0);
		driverShownState = Prefs.with(this).getInt("showDriverInfo", 0);
		isRentalService = Prefs.with(this).getBoolean("schedule_ride_enabled", false);
		// Keeps the schedule flag in autoData in step with the saved preference, written as 1 or
		// 0; skipped when autoData or its schedule data is null.
		if (Data.autoData != null && Data.autoData.getScheduleRideData() != null)
			Data.autoData.getScheduleRideData().setScheduleEnabled((isRentalService) ? 1 : 0);
		isDriverAssigned = Prefs.with(this).getBoolean("show_tut_schedule_ride", true);
		// All ride state flags are reset on every create, so a recreated activity never inherits a
		// half-finished request state from the class fields.
		assigningFlag = false;
		isDriverNear = false;
		destinationSelected = false;
		hasPendingRideFlag = false;
		hasMovedCamera = false;
		hasPickupSet = false;
		isBidPlaced = false;
		deepLinkPending = false;
		requestPlaced = false;
		cancelDialog = null;
		hasSurge = false;
		isRouteLoading = false;

		coordinatorLayout = (FrameLayout) findViewById(product.clicklabs.jugnoo.R.id.coordinatorLayout);
		drawerLayout = (DrawerLayout) findViewById(product.clicklabs.jugnoo.R.id.drawerLayout);
		drawerLayout.setDrawerShadow(production.robbet.customer.R.drawable.drawer_shadow, GravityCompat.START);
		// Scaling helper built against a 720 x 1134 reference layout; later sizes such as the
		// spinner width and the feedback box height are multiplied by its ratios.
		assl = new ASSL(this, coordinatorLayout, 1134, 720, false);
		menuBar = new MenuBar(this, drawerLayout);
		slidingPanel = new SlidingBottomPanelV4(this, drawerLayout);
		topBar = new TopBar(this, drawerLayout);

		mapLayout = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.mapLayout);
		((SupportMapFragment) getSupportFragmentManager().findFragmentById(product.clicklabs.jugnoo.R.id.map)).getMapAsync(this);
		mapFragment = (TouchableMapFragment) getSupportFragmentManager().findFragmentById(product.clicklabs.jugnoo.R.id.map);

		isCameraMoved = false;
		// Starts as the screen density, which is the number of pixels in one dp.
		bottomSheetOffset = getResources().getDisplayMetrics().density;

		passengerMainLayout = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.passengerMainLayout);
		initialLayout = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.initialLayout);
		changeLocalityLayout = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.changeLocalityLayout);
		linearLayoutChangeLocalityInner = (LinearLayout) findViewById(product.clicklabs.jugnoo.R.id.linearlayoutChangeLocalityInner);
		textViewChangeLocality = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewChangeLocality);
		textViewChangeLocality.setTypeface(Fonts.light(this));
		buttonChangeLocalityMyLocation = (Button) findViewById(product.clicklabs.jugnoo.R.id.buttonChangeLocalityMyLocation);
		initialMyLocationBtn = (Button) findViewById(product.clicklabs.jugnoo.R.id.initialMyLocationBtn);
		confirmMyLocationBtn = (Button) findViewById(product.clicklabs.jugnoo.R.id.confirmMyLocationBtn);
		changeLocalityBtn = (Button) findViewById(product.clicklabs.jugnoo.R.id.changeLocalityBtn);
		changeLocalityBtn.setTypeface(Fonts.medium(this));
		initialMyLocationBtn.setVisibility(View.VISIBLE);
		changeLocalityLayout.setVisibility(View.GONE);

		imageViewRideNow = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.imageViewRideNow);
		imageViewInAppCampaign = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.imageViewInAppCampaign);
		imageViewInAppCampaign.setVisibility(View.GONE);

		linearLayoutRequestMain = (LinearLayout) findViewById(product.clicklabs.jugnoo.R.id.linearLayoutRequestMain);
		linearLayoutRequestMain.setVisibility(View.VISIBLE);
		relativeLayoutInAppCampaignRequest = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.relativeLayoutInAppCampaignRequest);
		relativeLayoutInAppCampaignRequest.setVisibility(View.GONE);

		textViewInAppCampaignRequest = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewInAppCampaignRequest);
		textViewInAppCampaignRequest.setTypeface(Fonts.light(this));

		buttonCancelInAppCampaignRequest = (Button) findViewById(product.clicklabs.jugnoo.R.id.buttonCancelInAppCampaignRequest);
		buttonCancelInAppCampaignRequest.setTypeface(Fonts.medium(this));

		rvRideTypes = (RecyclerView) findViewById(product.clicklabs.jugnoo.R.id.rvRideTypes);
		rvRideTypes.setLayoutManager(new LinearLayoutManagerForResizableRecyclerView(this, LinearLayoutManager.HORIZONTAL, false));
		// The ride types list must have its layout manager set before updateRideTypes(true) fills
		// it.
		updateRideTypes(true);

		relativeLayoutSearchContainer = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.relativeLayoutSearchContainer);
		relativeLayoutInitialSearchBar = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.relativeLayoutInitialSearchBar);
		relativeLayoutDestSearchBar = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.relativeLayoutDestSearchBar);

		textViewInitialSearch = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewInitialSearch);
		textViewInitialSearch.setTypeface(Fonts.medium(this));
		textViewDestSearch = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewDestSearch);
		textViewDestSearch.setTypeface(Fonts.medium(this));
		ivLikePickup = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.ivLikePickup);
		ivLikeDrop = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.ivLikeDrop);
		// Pickup heart visibility is computed, while the drop heart always starts hidden until a
		// drop location exists.
		ivLikePickup.setVisibility(getLikePickupVisibility());
		ivLikeDrop.setVisibility(View.GONE);

		progressBarInitialSearch = (ProgressWheel) findViewById(product.clicklabs.jugnoo.R.id.progressBarInitialSearch);
		progressBarInitialSearch.setVisibility(View.GONE);

		imageViewDropCross = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.imageViewDropCross);
		imageViewDropCross.setVisibility(View.GONE);

		relativeLayoutGreat = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.relativeLayoutGreat);
		imageViewThumbsUpGif = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.imageViewThumbsUpGif);
		imageViewConfirmDropLocationEdit = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.imageViewConfirmDropLocationEdit);
		relativeLayoutRideEndWithImage = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.relativeLayoutRideEndWithImage);
		textViewRideEndWithImage = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewRideEndWithImage);
		textViewRideEndWithImage.setTypeface(Fonts.regular(this));

		buttonEndRideSkip = (Button) findViewById(product.clicklabs.jugnoo.R.id.buttonEndRideSkip);
		buttonEndRideSkip.setTypeface(Fonts.semiBold(this), Typeface.BOLD);
		buttonEndRideInviteFriends = (Button) findViewById(product.clicklabs.jugnoo.R.id.buttonEndRideInviteFriends);
		buttonEndRideInviteFriends.setTypeface(Fonts.semiBold(this), Typeface.BOLD);
		imageViewRideEndWithImage = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.imageViewRideEndWithImage);

		relativeLayoutGoogleAttr = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.relativeLayoutGoogleAttr);
		imageViewGoogleAttrCross = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.imageViewGoogleAttrCross);
		textViewGoogleAttrText = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewGoogleAttrText);
		textViewGoogleAttrText.setTypeface(Fonts.regular(this));
		relativeLayoutGoogleAttr.setVisibility(View.GONE);

		relativeLayoutPoolSharing = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.relativeLayoutPoolSharing);
		textViewFellowRider = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewFellowRider);
		textViewFellowRider.setTypeface(Fonts.regular(this));

		relativeLayoutConfirmBottom = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.relativeLayoutConfirmBottom);
		relativeLayoutConfirmRequest = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.relativeLayoutConfirmRequest);
		relativeLayoutConfirmRequest.setVisibility(View.GONE);
		linearLayoutTotalFare = (LinearLayout) findViewById(product.clicklabs.jugnoo.R.id.relativeLayoutTotalFare);
		buttonConfirmRequest = (Button) findViewById(product.clicklabs.jugnoo.R.id.buttonConfirmRequest);
		buttonConfirmRequest.setTypeface(Fonts.semiBold(this), Typeface.BOLD);
		linearLayoutPaymentModeConfirm = (LinearLayout) findViewById(product.clicklabs.jugnoo.R.id.linearLayoutPaymentModeConfirm);
		imageViewPaymentModeConfirm = (ImageView) findViewById(production.robbet.customer.R.id.imageViewPaymentModeConfirm);
		textViewPaymentModeValueConfirm = (TextView) findViewById(production.robbet.customer.R.id.textViewPaymentModeValueConfirm);
		textViewPaymentModeValueConfirm.setTypeface(Fonts.semiBold(this), Typeface.BOLD);
		textViewOffersConfirm = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewOffersConfirm);
		textViewOffersConfirm.setTypeface(Fonts.semiBold(this), Typeface.BOLD);
		textViewGetFareEstimateConfirm = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textVieGetFareEstimateConfirm);
		textViewGetFareEstimateConfirm.setTypeface(Fonts.semiBold(this), Typeface.BOLD);
		imageViewOfferConfirm = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.imageViewOfferConfirm);
		imageViewNotes = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.imageViewNotes);
		imageViewOfferConfirm.setVisibility(View.GONE);
		imageViewNotes.setVisibility(View.GONE);
		linearLayoutOfferConfirm = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.linearLayoutOfferConfirm);
		rlNotes = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.rlNotes);

		relativeLayoutPoolInfoBar = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.relativeLayoutPoolInfoBar);
		viewPoolInfoBarAnim = findViewById(product.clicklabs.jugnoo.R.id.viewPoolInfoBarAnim);
		viewPoolInfoBarAnim.setVisibility(View.VISIBLE);

		textViewPoolInfo1 = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewPoolInfo1);
		tvCouponApplied = (TextView) findViewById(product.clicklabs.jugnoo.R.id.tv_coupon_applied);
		textViewPoolInfo1.setTypeface(Fonts.regular(this));
		tvCouponApplied.setTypeface(Fonts.regular(this), Typeface.BOLD);

		// The confirm-screen offers entry and its divider are shown or hidden together, following
		// the OFFERS menu tag.
		if (Data.isMenuTagEnabled(MenuInfoTags.OFFERS)) {
			linearLayoutOfferConfirm.setVisibility(View.VISIBLE);
			findViewById(product.clicklabs.jugnoo.R.id.ivOfferConfirmDiv).setVisibility(View.VISIBLE);
		} else {
			linearLayoutOfferConfirm.setVisibility(View.GONE);
			findViewById(product.clicklabs.jugnoo.R.id.ivOfferConfirmDiv).setVisibility(View.GONE);
		}

		relativeLayoutLocationError = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.relativeLayoutLocationError);
		relativeLayoutLocationErrorSearchBar = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.relativeLayoutLocationErrorSearchBar);
		((TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewLocationErrorSearch)).setTypeface(Fonts.regular(this));
		relativeLayoutLocationError.setVisibility(View.GONE);
		((TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewThanks)).setTypeface(Fonts.semiBold(this), Typeface.BOLD);
		assigningLayout = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.assigningLayout);
		textViewFindingDriver = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewFindingDriver);
		textViewFindingDriver.setTypeface(Fonts.light(this));
		pwBidTimer = (ProgressWheel) findViewById(product.clicklabs.jugnoo.R.id.pwBidTimer);
		tvBidTimer = (TextView) findViewById(product.clicklabs.jugnoo.R.id.tvBidTimer);
		tvBidTimer.setTypeface(Fonts.regular(this));
		initialCancelRideBtn = (Button) findViewById(product.clicklabs.jugnoo.R.id.initialCancelRideBtn);
		initialCancelRideBtn.setTypeface(Fonts.medium(this));

		findDriverMivevexAnimation = findViewById(product.clicklabs.jugnoo.R.id.findDriverMivevexAnimation);
		// The loading animation is only taken when the view is an ImageView; otherwise
		// loadingAnimation stays null, so any user of it must check for null.
		if (findDriverMivevexAnimation instanceof ImageView) {
			loadingAnimation = (AnimationDrawable) findDriverMivevexAnimation.getBackground();
		}
		rvBidsIncoming = (RecyclerView) findViewById(product.clicklabs.jugnoo.R.id.rvBidsIncoming);
		rvBidsIncoming.setHasFixedSize(false);
		rvBidsIncoming.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		// Bids arrive in a horizontal list that starts hidden; this activity is the adapter's
		// callback.
		bidsAdapter = new BidsPlacedAdapter(this, rvBidsIncoming, this);
		rvBidsIncoming.setAdapter(bidsAdapter);
		rvBidsIncoming.setVisibility(View.GONE);

		ivCancelRequest = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.ivCancelRequest);
		ivCancelRequest.setVisibility(View.GONE);

		relativeLayoutAssigningDropLocationParent = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.relativeLayoutAssigningDropLocationParent);
		relativeLayoutAssigningDropLocationClick = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.relativeLayoutAssigningDropLocationClick);
		relativeLayoutDestinationHelp = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.relativeLayoutDestinationHelp);
		textViewDestHelp = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewDestHelp);
		textViewDestHelp.setTypeface(Fonts.medium(this));
		textViewAssigningDropLocationClick = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewAssigningDropLocationClick);
		textViewAssigningDropLocationClick.setTypeface(Fonts.regular(this));
		textViewAssigningDropLocationClick.setText("");
		progressBarAssigningDropLocation = (ProgressWheel) findViewById(product.clicklabs.jugnoo.R.id.progressBarAssigningDropLocation);
		imageViewAssigningDropLocationEdit = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.imageViewAssigningDropLocationEdit);
		imageViewAssigningDropLocationEdit.setVisibility(View.GONE);
		progressBarAssigningDropLocation.setVisibility(View.GONE);

		requestFinalLayout = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.requestFinalLayout);

		relativeLayoutInRideInfo = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.relativeLayoutInRideInfo);
		textViewInRidePromoName = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewInRidePromoName);
		textViewInRidePromoName.setTypeface(Fonts.medium(this));
		linearLayoutSurgeContainer = (LinearLayout) findViewById(product.clicklabs.jugnoo.R.id.linearLayoutSurgeContainer);
		textViewInRideFareFactor = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewInRideFareFactor);
		textViewInRideFareFactor.setTypeface(Fonts.regular(this));
		relativeLayoutFinalDropLocationClick = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.relativeLayoutFinalDropLocationClick);
		textViewFinalDropLocationClick = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewFinalDropLocationClick);
		textViewFinalDropLocationClick.setTypeface(Fonts.regular(this));
		textViewFinalDropLocationClick.setText("");

		imageViewFinalDropLocationEdit = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.imageViewFinalDropLocationEdit);
		imageViewFinalDropLocationEdit.setVisibility(View.GONE);
		progressBarFinalDropLocation = (ProgressWheel) findViewById(product.clicklabs.jugnoo.R.id.progressBarFinalDropLocation);
		progressBarFinalDropLocation.setVisibility(View.GONE);
		customerInRideMyLocationBtn = (Button) findViewById(product.clicklabs.jugnoo.R.id.customerInRideMyLocationBtn);
		linearLayoutInRideDriverInfo = (LinearLayout) findViewById(product.clicklabs.jugnoo.R.id.linearLayoutInRideDriverInfo);
		imageViewInRideDriver = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.imageViewInRideDriver);
		textViewInRideDriverName = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewInRideDriverName);
		textViewInRideDriverName.setTypeface(Fonts.medium(this));
		textViewInRideDriverCarNumber = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewInRideDriverCarNumber);
		textViewInRideDriverCarNumber.setTypeface(Fonts.medium(this), Typeface.BOLD);
		textViewInRideState = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewInRideState);
		textViewInRideState.setTypeface(Fonts.regular(this));
		textViewDriverRating = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewDriverRating);
		textViewDriverRating.setTypeface(Fonts.regular(this));
		relativeLayoutDriverRating = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.relativeLayoutDriverRating);
		textViewCancellation = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewCancellation);
		textViewCancellation.setTypeface(Fonts.medium(this));
		textViewTotalFare = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewTotalFare);
		textViewTotalFare.setTypeface(Fonts.semiBold(this), Typeface.BOLD);
		textViewTotalFareValue = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewTotalFareValue);
		textViewTotalFareValue.setTypeface(Fonts.semiBold(this), Typeface.BOLD);
		textViewIncludes = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewIncludes);
		textViewIncludes.setTypeface(Fonts.regular(this));

		buttonCancelRide = (Button) findViewById(product.clicklabs.jugnoo.R.id.buttonCancelRide);
		buttonCancelRide.setTypeface(Fonts.medium(this));
		ivMoreOptions = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.ivMoreOptions);

		layoutAddedTip = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.layout_added_tip);
		tvTipAmount = (TextView) findViewById(product.clicklabs.jugnoo.R.id.tvTipAmount);
		tvTipAmount.setTypeface(Fonts.medium(this));
		tvEditTip = (TextView) findViewById(product.clicklabs.jugnoo.R.id.tvEditTip);
		tvEditTip.setTypeface(Fonts.medium(this));
		tvRemoveTip = (TextView) findViewById(product.clicklabs.jugnoo.R.id.tvRemoveTip);
		tvRemoveTip.setTypeface(Fonts.medium(this));
		// One listener serves both tip actions: the edit tip view opens the tip dialog, the remove
		// tip view calls removeTip, and any other id is ignored.
		View.OnClickListener editTipListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int id = view.getId();
				if (id != product.clicklabs.jugnoo.R.id.tvEditTip) {
					if (id == product.clicklabs.jugnoo.R.id.tvRemoveTip) {
						getTipApi().removeTip();
					}
				} else {
					openTipDialog();
				}
			}
		};
		tvEditTip.setOnClickListener(editTipListener);
		tvRemoveTip.setOnClickListener(editTipListener);

		buttonAddMoneyToWallet = (Button) findViewById(product.clicklabs.jugnoo.R.id.buttonAddMoneyToWallet);
		buttonAddMoneyToWallet.setTypeface(Fonts.medium(this));
		buttonCallDriver = (Button) findViewById(product.clicklabs.jugnoo.R.id.buttonCallDriver);
		buttonCallDriver.setTypeface(Fonts.medium(this));
		buttonTipDriver = (Button) findViewById(product.clicklabs.jugnoo.R.id.buttonTipDriver);
		buttonAddTipEndRide = (Button) findViewById(product.clicklabs.jugnoo.R.id.buttonAddTipEndRide);
		buttonTipDriver.setTypeface(Fonts.medium(this));
		buttonAddTipEndRide.setTypeface(Fonts.medium(this));
		relativeLayoutFinalDropLocationParent = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.relativeLayoutFinalDropLocationParent);

		relativeLayoutContainer = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.relativeLayoutContainer);
		scheduleRideContainer = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.scheduleRideContainer);

		textViewIRPaymentOptionValue = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewIRPaymentOptionValue);
		textViewIRPaymentOptionValue.setTypeface(Fonts.regular(this));
		imageViewIRPaymentOption = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.imageViewIRPaymentOption);
		linearLayoutSendInvites = (LinearLayout) findViewById(product.clicklabs.jugnoo.R.id.linearLayoutSendInvites);
		textViewSendInvites = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewSendInvites);
		textViewSendInvites.setTypeface(Fonts.medium(this), Typeface.BOLD);
		textViewSendInvites2 = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewSendInvites2);
		textViewSendInvites2.setTypeface(Fonts.medium(this));

		relativeLayoutSearch = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.relativeLayoutSearch);
		centreLocationRl = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.centreLocationRl);
		relativeLayoutPinEtaRotate = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.relativeLayoutPinEtaRotate);
		centreLocationPin = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.centreLocationPin);
		imageViewCenterPinMargin = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.imageViewCenterPinMargin);
		textViewCentrePinETA = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewCentrePinETA);
		textViewCentrePinETA.setTypeface(Fonts.regular(this));
		((TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewCentrePinETAMin)).setTypeface(Fonts.regular(this));

		endRideReviewRl = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.endRideReviewRl);

		scrollViewRideSummary = (ScrollView) findViewById(product.clicklabs.jugnoo.R.id.scrollViewRideSummary);
		linearLayoutRideSummaryContainer = (LinearLayout) findViewById(product.clicklabs.jugnoo.R.id.linearLayoutRideSummaryContainer);
		linearLayoutRideSummary = (LinearLayout) findViewById(product.clicklabs.jugnoo.R.id.linearLayoutRideSummary);
		textViewRSTotalFareValue = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewRSTotalFareValue);
		textViewRSTotalFareValue.setTypeface(Fonts.semiBold(this), Typeface.BOLD);
		((TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewRSTotalFare)).setTypeface(Fonts.regular(this));
		textViewRSCashPaidValue = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewRSCashPaidValue);
		textViewRSCashPaidValue.setTypeface(Fonts.semiBold(this), Typeface.BOLD);
		((TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewRSCashPaid)).setTypeface(Fonts.regular(this));
		linearLayoutRSViewInvoice = (LinearLayout) findViewById(product.clicklabs.jugnoo.R.id.linearLayoutRSViewInvoice);
		((TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewRSInvoice)).setTypeface(Fonts.semiBold(this), Typeface.BOLD);
		((TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewRSRateYourRide)).setTypeface(Fonts.semiBold(this), Typeface.BOLD);

		ivEndRideType = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.ivEndRideType);
		imageViewThumbsDown = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.imageViewThumbsDown);
		imageViewThumbsUp = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.imageViewThumbsUp);
		textViewThumbsDown = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewThumbsDown);
		textViewThumbsDown.setTypeface(Fonts.semiBold(this), Typeface.BOLD);
		textViewThumbsUp = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewThumbsUp);
		textViewThumbsUp.setTypeface(Fonts.semiBold(this), Typeface.BOLD);
		llPayOnline = (LinearLayout) findViewById(product.clicklabs.jugnoo.R.id.llPayOnline);
		tvPayOnline = (TextView) findViewById(product.clicklabs.jugnoo.R.id.tvPayOnline);
		tvPayOnline.setTypeface(tvPayOnline.getTypeface(), Typeface.BOLD);
		tvPayOnlineIn = (TextView) findViewById(product.clicklabs.jugnoo.R.id.tvPayOnlineIn);
		llFeedbackMain = (LinearLayout) findViewById(product.clicklabs.jugnoo.R.id.llFeedbackMain);
		llAddTip = (LinearLayout) findViewById(product.clicklabs.jugnoo.R.id.llAddTip);

		((TextView) findViewById(product.clicklabs.jugnoo.R.id.tvTipDriver)).setTypeface(((TextView) findViewById(product.clicklabs.jugnoo.R.id.tvTipDriver)).getTypeface(), Typeface.BOLD);
		tvTipFirst = (TextView) findViewById(product.clicklabs.jugnoo.R.id.tvTipFirst);
		tvTipSecond = (TextView) findViewById(product.clicklabs.jugnoo.R.id.tvTipSecond);
		tvTipThird = (TextView) findViewById(product.clicklabs.jugnoo.R.id.tvTipThird);
		tvSkipTip = (TextView) findViewById(product.clicklabs.jugnoo.R.id.tvSkipTip);
		etTipOtherValue = (PrefixedEditText) findViewById(product.clicklabs.jugnoo.R.id.etTipOtherValue);
		bPayTip = (Button) findViewById(product.clicklabs.jugnoo.R.id.bPayTip);

		// Focus is cleared so the custom tip field does not take focus, and with it the keyboard,
		// when the screen opens.
		etTipOtherValue.clearFocus();

		// Each preset tip view carries its amount as a Double tag, which must be set before a
		// click or the cast fails; updateTipViews(true) then refreshes the tip UI.
		tvTipFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				estimatedFare = (Double) view.getTag();
				updateTipViews(true);
			}
		});
		tvTipSecond.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				estimatedFare = (Double) view.getTag();
				updateTipViews(true);
			}
		});
		tvTipThird.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				estimatedFare = (Double) view.getTag();
				updateTipViews(true);
			}
		});
		// Marks the tip as skipped with the value 1.0 and redraws the current screen mode.
		// Data.autoData and its end ride data are not null-checked here.
		tvSkipTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Data.autoData.getEndRideData().setTipSkipped(1.0);
				switchPassengerScreen(passengerScreenMode);
			}
		});
		bPayTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Nothing happens without end ride data. An amount of zero or less shows a prompt
				// instead of paying. Stripe card payments go through the payment selector; every
				// other mode adds the tip directly with -1 as the second argument.
				if (Data.autoData != null && Data.autoData.getEndRideData() != null) {
					if (estimatedFare <= 0) {
						Utils.showToast(HomeActivity.this, getString(production.robbet.customer.R.string.please_select_some_amount));
						return;
					}
					if (Data.autoData.getEndRideData().getPaymentOption() == PaymentOption.STRIPE_CARDS.getOrdinal()) {
						getTipPaymentSelector().show(Data.autoData.getEndRideData().getPaymentOption(), getString(production.robbet.customer.R.string.pay_for_tip_using));
					} else {
						getTipApi().addTip(estimatedFare, -1);
					}
				}
			}
		});

		customTipWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {
			}

			@Override
			public void onTextChanged(CharSequence s, int i, int i2, int i3) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				try {
					estimatedFare = Double.parseDouble(editable.toString());
					updateTipViews(false);
				} catch (Exception e) {
				}
			}
		};
		etTipOtherValue.addTextChangedListener(customTipWatcher);

		rlChatDriver = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.rlChatDriver);
		bChatDriver = (TextView) findViewById(product.clicklabs.jugnoo.R.id.bChatDriver);
		bChatDriver.setOnClickListener(this);
		tvChatCount = (TextView) findViewById(product.clicklabs.jugnoo.R.id.tvChatCount);
		tvChatCount.setTypeface(Fonts.regular(this));

		ratingBarRSFeedback = (RatingBarMenuFeedback) findViewById(product.clicklabs.jugnoo.R.id.ratingBarRSFeedback);
		ratingBarRSFeedback.setScore(0f, false);
		textViewRSWhatImprove = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewRSWhatImprove);
		textViewRSWhatImprove.setTypeface(Fonts.light(this));
		textViewRSOtherError = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewRSOtherError);
		textViewRSOtherError.setTypeface(Fonts.light(this));
		gridViewRSFeedbackReasons = (NonScrollGridView) findViewById(product.clicklabs.jugnoo.R.id.gridViewRSFeedbackReasons);

		rlSpecialPickup = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.rlSpecialPickup);
		specialPickupLocationBtn = (Button) findViewById(product.clicklabs.jugnoo.R.id.specialPickupLocationBtn);
		ridePackageSpinner = (MySpinner) findViewById(product.clicklabs.jugnoo.R.id.simpleSpinner);
		tvSpecialPickupTitle = (TextView) findViewById(product.clicklabs.jugnoo.R.id.tvSpecialPicupTitle);
		tvSpecialPickupTitle.setTypeface(Fonts.regular(this));
		tvSpecialPickupDesc = (TextView) findViewById(product.clicklabs.jugnoo.R.id.tvSpecialPicupDesc);
		tvSpecialPickupDesc.setTypeface(Fonts.medium(this));
		rlSelectedPickup = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.rlSelectedPickup);
		tvSelectedPickup = (TextView) findViewById(product.clicklabs.jugnoo.R.id.tvSelectedPickup);
		ivSpecialPickupArrow = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.ivSpecialPickupArrow);
		bSpecialPickupConfirmRequest = (Button) findViewById(product.clicklabs.jugnoo.R.id.bSpecialPicupConfirmRequest);
		bSpecialPickupConfirmRequest.setTypeface(Fonts.semiBold(this), Typeface.BOLD);
		specialPickupAdapter = new SpecialPickupItemsAdapter(this, hoverInfos);

		try {
			// Drop-down width and offset are only set above API 16, and are scaled from the
			// 720-wide reference, so 550 units is about 76% of the screen width.
			if (Build.VERSION.SDK_INT > 16) {
				ridePackageSpinner.setDropDownWidth((int) (ASSL.scaleX() * 550f));
				ridePackageSpinner.setDropDownVerticalOffset((int) (ASSL.scaleX() * 1f));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			ridePackageSpinner.setAdapter(specialPickupAdapter);
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		rlSpecialPickup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// This listener also fires when the same item is picked again, so choosing the current
		// pickup point still re-centres the map.
		ridePackageSpinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the hover info list in nearby pickup regions, so that list
				// must line up with the adapter built from hoverInfos. The latitude and longitude
				// are strings, and parseDouble throws on bad values.
				LatLng pickupLatLng = new LatLng(Double.parseDouble(Data.autoData.getNearbyPickupRegions().getHoverInfo().get(position).getLatitude()),
						Double.parseDouble(Data.autoData.getNearbyPickupRegions().getHoverInfo().get(position).getLongitude()));
				Data.autoData.setPickupLatLng(pickupLatLng);
				getFindDriverApi().setLastLatLng(pickupLatLng);
				// Marks the pickup as set after the camera target and the find-driver origin have
				// been moved to the chosen point.
				hasPickupSet2 = true;
				googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pickupLatLng, 16f), getMapAnimateDuration(), null);
				updateSpecialPickupUi();
				// The region name and a comma are put before the reverse-geocoded address, for
				// example "Gate 2, " plus the street address.
				pickupAddressText = Data.autoData.getNearbyPickupRegions().getHoverInfo().get(position).getText() + ", ";
				textViewInitialSearch.setText(pickupAddressText + Data.autoData.getPickupAddress(Data.autoData.getPickupLatLng()));
				GAUtils.event("Rides ", "Home ", "Special Pickup Choosed ");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		bSpecialPickupConfirmRequest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The special pickup confirm reuses the ride-now click path, including its tap
				// debounce.
				imageViewRideNow.performClick();
			}
		});

		//load feed back reason grid
		try {
			// Built from autoData's feedback reasons. If that fails, the grid keeps no adapter,
			// and the submit listener later runs inside its own try block.
			feedbackReasonsAdapter = new FeedbackReasonsAdapter(this, Data.autoData.getFeedbackReasons(), new FeedbackReasonsAdapter.FeedbackReasonsListEventHandler() {
				@Override
				public void onReasonsChanged(boolean isOtherSelected, String allSelectedReasons) {
					// Clears the "required" error once the user deselects the "other" reason.
					if (!isOtherSelected && textViewRSOtherError.getText().toString().equalsIgnoreCase(getString(production.robbet.customer.R.string.star_required))) {
						textViewRSOtherError.setText("");
					}
				}
			});
			gridViewRSFeedbackReasons.setAdapter(feedbackReasonsAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		editTextRSFeedback = (EditText) findViewById(product.clicklabs.jugnoo.R.id.editTextRSFeedback);
		editTextRSFeedback.setTypeface(Fonts.light(this));
		buttonRSSubmitFeedback = (Button) findViewById(product.clicklabs.jugnoo.R.id.buttonRSSubmitFeedback);
		buttonRSSubmitFeedback.setTypeface(Fonts.medium(this));
		buttonRSSkipFeedback = (Button) findViewById(product.clicklabs.jugnoo.R.id.buttonRSSkipFeedback);
		buttonRSSkipFeedback.setTypeface(Fonts.medium(this));
		textViewRSScroll = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewRSScroll);

		textViewRSWhatImprove.setVisibility(View.GONE);
		gridViewRSFeedbackReasons.setVisibility(View.GONE);
		LinearLayout.LayoutParams feedbackEditParams = (LinearLayout.LayoutParams) editTextRSFeedback.getLayoutParams();
		// The feedback box starts at 200 scaled units. A score from 1 to 3 shrinks it to 150 to
		// make room for the reasons grid.
		feedbackEditParams.height = (int) (ASSL.minRatio() * 200f);
		editTextRSFeedback.setLayoutParams(feedbackEditParams);
		textViewRSOtherError.setText("");

		tvShowFareEstimate = (TextView) findViewById(product.clicklabs.jugnoo.R.id.tvShowFareEstimate);
		tvShowFareEstimate.setTypeface(Fonts.medium(this));
		tvShowFareEstimate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (getSlidingBottomPanel().getSlidingUpPanel().getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
						getSlidingBottomPanel().getSlidingUpPanel().setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
						// With exactly one region the panel opens on page 1 rather than the
						// default page.
						if (Data.autoData != null && Data.autoData.getRegions().size() == 1) {
							getSlidingBottomPanel().getViewPager().setCurrentItem(1);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		try {
			if (Data.autoData != null) {
				textViewSendInvites.setText(Data.autoData.getInviteText());
				textViewSendInvites2.setText(Data.autoData.getInviteSubText());
				// The fare estimate link and its divider are shown only when the flag is the
				// string "1".
				if (Data.autoData.getFareEstimateEnabled().equalsIgnoreCase("1")) {
					textViewGetFareEstimateConfirm.setVisibility(View.VISIBLE);
					findViewById(product.clicklabs.jugnoo.R.id.vDivFareEstimateConfirm).setVisibility(View.VISIBLE);
				} else {
					textViewGetFareEstimateConfirm.setVisibility(View.GONE);
					findViewById(product.clicklabs.jugnoo.R.id.vDivFareEstimateConfirm).setVisibility(View.GONE);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		recyclerViewVehiclesConfirmRide = (RecyclerView) findViewById(product.clicklabs.jugnoo.R.id.recyclerViewVehiclesConfirmRide);
		recyclerViewVehiclesConfirmRide.setLayoutManager(new LinearLayoutManagerForResizableRecyclerView(this, LinearLayoutManager.HORIZONTAL, false));
		recyclerViewVehiclesConfirmRide.setItemAnimator(new DefaultItemAnimator());
		recyclerViewVehiclesConfirmRide.setHasFixedSize(false);

		imageViewPokemonOnOffInitial = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.imageViewPokemonOnOffInitial);
		imageViewPokemonOnOffInitial.setVisibility(View.GONE);
		imageViewPokemonOnOffConfirm = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.imageViewPokemonOnOffConfirm);
		imageViewPokemonOnOffConfirm.setVisibility(View.GONE);
		imageViewPokemonOnOffEngaged = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.imageViewPokemonOnOffEngaged);
		imageViewPokemonOnOffEngaged.setVisibility(View.GONE);

		fabViewInitial = findViewById(product.clicklabs.jugnoo.R.id.fabViewIntial);
		fabViewFinal = findViewById(product.clicklabs.jugnoo.R.id.fabViewFinal);

		relativeLayoutSlidingBottomParent = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.relativeLayoutSlidingBottomParent);
		viewSlidingExtra = findViewById(product.clicklabs.jugnoo.R.id.viewSlidingExtra);

		constraintLayoutRideTypeConfirm = (ConstraintLayout) findViewById(product.clicklabs.jugnoo.R.id.constraintLayoutRideTypeConfirm);
		ivRideTypeImage = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.ivRideTypeImage);
		tvRideTypeInfo = (TextView) findViewById(product.clicklabs.jugnoo.R.id.tvRideTypeInfo);
		tvRideTypeInfo.setTypeface(Fonts.medium(this));
		tvRideTypeRateInfo = (TextView) findViewById(product.clicklabs.jugnoo.R.id.tvRideTypeRateInfo);
		tvRideTypeRateInfo.setTypeface(Fonts.regular(this), Typeface.BOLD);
		tvHourlyPackage = (TextView) findViewById(product.clicklabs.jugnoo.R.id.tvHourlyPackage);
		tvHourlyPackage.setTypeface(Fonts.regular(this));
		tvMultipleStops = (TextView) findViewById(product.clicklabs.jugnoo.R.id.tvMultipleStops);
		tvMultipleStops.setTypeface(Fonts.regular(this));
		tvSafe = (TextView) findViewById(product.clicklabs.jugnoo.R.id.tvSafe);
		tvSafe.setTypeface(Fonts.regular(this));
		tvAdvanceBookings = (TextView) findViewById(product.clicklabs.jugnoo.R.id.tvAdvanceBookings);
		tvAdvanceBookings.setTypeface(Fonts.regular(this));
		tvRoundTrips = (TextView) findViewById(product.clicklabs.jugnoo.R.id.tvRoundTrips);
		tvRoundTrips.setTypeface(Fonts.regular(this));
		tvOneWayTrip = (TextView) findViewById(product.clicklabs.jugnoo.R.id.tvOneWayTrip);
		tvOneWayTrip.setTypeface(Fonts.regular(this));
		buttonConfirmRideType = (Button) findViewById(product.clicklabs.jugnoo.R.id.buttonConfirmRideType);
		buttonConfirmRideType.setTypeface(Fonts.regular(this));
		buttonConfirmRideType.setOnClickListener(view -> onConfirmRideTypeClick(view));

		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

			}

			@Override
			public void onDrawerOpened(View drawerView) {
				Utils.hideSoftKeyboard(HomeActivity.this, textViewInitialSearch);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
			}

			@Override
			public void onDrawerStateChanged(int newState) {
			}
		});

		relativeLayoutPoolInfoBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The offers bar chooses one of three actions. A region whose deep index is
					// OPEN_JEANIE opens the fab menu. A region with some other deep index, not -1
					// and not the coupons dialog, deep-links when no coupon is selected yet
					// (coupon id of zero or less), and only for NORMAL rides. Everything else
					// opens the offers panel or the coupons dialog.
					if (slidingPanel.getRideOptionsFragment().getRegionSelected().getOfferDeepIndex() == AppLinkIndex.OPEN_JEANIE.getOrdinal()
							&& fabView != null) {
						fabView.menu.open(true);
					} else if (slidingPanel.getRideOptionsFragment().getRegionSelected().getOfferDeepIndex() != -1
							&& slidingPanel.getRideOptionsFragment().getRegionSelected().getOfferDeepIndex() != AppLinkIndex.OPEN_COUPONS_DIALOG.getOrdinal()
							&& getSlidingBottomPanel().getRideOptionsFragment().getSelectedCoupon().getId() <= 0) {
						if (slidingPanel.getRideOptionsFragment().getRegionSelected().getRideType() == RideTypeValue.NORMAL.getOrdinal()) {
							Data.deepLinkIndex = slidingPanel.getRideOptionsFragment().getRegionSelected().getOfferDeepIndex();
							DeepLinkAction.openDeepLink(HomeActivity.this, getCurrentPlaceLatLng());
							GAUtils.event("Rides ", "Home ", "Offers Bar Clicked ");
						}
					} else {
						if (Data.autoData.getRegions().size() == 1) {
							slidingPanel.slideOnClick(findViewById(product.clicklabs.jugnoo.R.id.linearLayoutOffers));
						} else if (slidingPanel.getRideOptionsFragment().getRegionSelected().getRideType() == RideTypeValue.NORMAL.getOrdinal()) {
							slidingPanel.getRideOptionsFragment().getPromoCouponsDialog().show(Data.userData.getCoupons(ProductType.AUTO,
									HomeActivity.this, false));
						}
						GAUtils.event("Rides ", "Home ", "Offers Bar Clicked ");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		textViewGetFareEstimateConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFareEstimate();
			}
		});

		linearLayoutOfferConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// When no coupon is chosen yet (id of zero or less), the stored promoCoupon is
					// preselected before the coupons dialog opens.
					if (slidingPanel.getRideOptionsFragment().getSelectedCoupon().getId() <= 0) {
						slidingPanel.getRideOptionsFragment().setSelectedCoupon(promoCoupon);
					}
					slidingPanel.getRideOptionsFragment().getPromoCouponsDialog().show(Data.userData.getCoupons(ProductType.AUTO,
							HomeActivity.this, false));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		rlNotes.setOnClickListener(view -> onNotesClick(view));

		linearLayoutPaymentModeConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slidingPanel.getRideOptionsFragment().getPaymentOptionDialog().show(-1, null);
			}
		});

		// Empty click listeners on overlay layouts consume taps so they do not pass through to the
		// map or to views underneath.
		relativeLayoutConfirmBottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// The debounce flag is reset again right before the ride-now listener that uses it is
		// attached.
		isRouteLoading = false;
		imageViewRideNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					topBar.schedulePopupText.setVisibility(View.GONE);
					// Does nothing until the map is ready and for 300 ms after an accepted tap. If
					// the pickup has not moved since the last driver search, the request goes
					// straight to find driver; otherwise the confirm flow runs first.
					if (googleMap != null && !isRouteLoading) {
						if (getFindDriverApi().isSameLatLng(Data.autoData.getPickupLatLng())) {
							requestFindDriver(true, false, false, null);
						} else {
							onConfirmClicked();
						}
						getFabView().closeMenu();
						// blocks repeated taps for a short while
						isRouteLoading = true;
						getHandler().postDelayed(new Runnable() {
							@Override
							public void run() {
								isRouteLoading = false;
							}
						}, 300);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});

		buttonConfirmRequest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// isRentalRideVisible() is called only for its effect, and only when pool fare
					// is not shown; its return value is ignored.
					if (!isPoolFareShown()) {
						isRentalRideVisible();
					}
					// An unchanged pickup reuses the last find-driver parameters; a moved pickup
					// goes through the pickup request handling first.
					if (getFindDriverApi().isSameLatLng(Data.autoData.getPickupLatLng())) {
						requestFindDriver(true, true, false, getFindDriverApi().getLastParams());
					} else {
						handlePickupRequest();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		relativeLayoutRideEndWithImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		buttonEndRideSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				relativeLayoutRideEndWithImage.setVisibility(View.GONE);
				// Both end-of-ride buttons move the ride end screen to view 5.
				switchRideEndView(5);
			}
		});
		buttonEndRideInviteFriends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openShareActivity(false);
				switchRideEndView(5);
			}
		});

		imageViewInAppCampaign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestCampaign();
				slidingPanel.getSlidingUpPanel().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			}
		});

		buttonCancelInAppCampaignRequest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelCampaign();
			}
		});

		relativeLayoutInAppCampaignRequest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// The tag holds the saved-place state. An empty tag means the place is not saved yet, so a
		// click opens AddPlaceActivity; a non-empty tag makes the click do nothing. The tag must
		// be set before the listener reads it.
		ivLikePickup.setTag("");
		ivLikePickup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(ivLikePickup.getTag().toString())) {
					return;
				}
				String address = Data.autoData.getPickupAddress(Data.autoData.getPickupLatLng());
				// When the search text equals the address, the search text is sent as empty, so
				// the address is not saved twice.
				String searchText = address.equalsIgnoreCase(textViewInitialSearch.getText().toString()) ? ""
						: textViewInitialSearch.getText().toString();
				SearchResult result = new SearchResult(searchText, address, "", Data.autoData.getPickupLatLng().latitude, Data.autoData.getPickupLatLng().longitude);
				// An empty address means reverse geocoding has not finished, so the user is asked
				// to wait.
				if (TextUtils.isEmpty(result.getAddress())) {
					Utils.showToast(HomeActivity.this, getString(production.robbet.customer.R.string.please_wait));
					return;
				}
				Intent intent = new Intent(HomeActivity.this, AddPlaceActivity.class);
				intent.putExtra("request_code", result.getPlaceRequestCode());
				intent.putExtra("address", new Gson().toJson(result, SearchResult.class));
				intent.putExtra("direct_confirm", true);
				startActivityForResult(intent, result.getPlaceRequestCode());
				overridePendingTransition(production.robbet.customer.R.anim.right_in, production.robbet.customer.R.anim.right_out);
				// pendingIndex records which bar started the add-place flow: 1 for pickup, 2 for
				// drop.
				pendingIndex = 1;
			}
		});
		ivLikeDrop.setTag("");
		ivLikeDrop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(ivLikeDrop.getTag().toString())) {
					return;
				}
				String address = Data.autoData.getDropAddress();
				String searchText = address.equalsIgnoreCase(textViewDestSearch.getText().toString()) ? ""
						: textViewDestSearch.getText().toString();
				SearchResult result = new SearchResult(searchText, address, "", Data.autoData.getDropLatLng().latitude, Data.autoData.getDropLatLng().longitude);
				if (TextUtils.isEmpty(result.getAddress())) {
					Utils.showToast(HomeActivity.this, getString(production.robbet.customer.R.string.please_wait));
					return;
				}
				Intent intent = new Intent(HomeActivity.this, AddPlaceActivity.class);
				intent.putExtra("request_code", result.getPlaceRequestCode());
				intent.putExtra("address", new Gson().toJson(result, SearchResult.class));
				intent.putExtra("direct_confirm", true);
				startActivityForResult(intent, result.getPlaceRequestCode());
				overridePendingTransition(production.robbet.customer.R.anim.right_in, production.robbet.customer.R.anim.right_out);
				pendingIndex = 2;
			}
		});

		relativeLayoutInitialSearchBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					ViewGroup group = (ViewGroup) relativeLayoutInitialSearchBar.getParent();
					// When there is no drop yet and the drop bar is at child index 1, a pickup tap
					// swaps the two bars back instead of opening search. The placeholder text says
					// the destination is required for pool rides or when the region marks it
					// mandatory.
					if (group.indexOfChild(relativeLayoutDestSearchBar) == 1 && Data.autoData.getDropLatLng() == null) {
						animateSlideBack(group, relativeLayoutInitialSearchBar, true, true);
						animateViewIntoPlace(group, relativeLayoutDestSearchBar, false, true);
						if (slidingPanel.getRideOptionsFragment().getRegionSelected().getRideType() != RideTypeValue.POOL.getOrdinal() &&
								slidingPanel.getRideOptionsFragment().getRegionSelected().getDestinationMandatory() != 1) {
							textViewDestSearch.setText(getResources().getString(production.robbet.customer.R.string.enter_destination));
						} else {
							textViewDestSearch.setText(getResources().getString(production.robbet.customer.R.string.destination_required));
						}
						textViewDestSearch.setTextColor(getResources().getColor(production.robbet.customer.R.color.text_color_light));
					} else {
						openPlaceSearch(PlaceSearchListFragment.PlaceSearchMode.PICKUP);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		relativeLayoutDestSearchBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					ViewGroup group = (ViewGroup) relativeLayoutDestSearchBar.getParent();
					// The mirror of the pickup bar: with no drop set and the pickup bar at index
					// 1, a drop tap brings the drop bar forward instead of opening search.
					if (group.indexOfChild(relativeLayoutInitialSearchBar) == 1 && Data.autoData.getDropLatLng() == null) {
						animateViewIntoPlace(group, relativeLayoutDestSearchBar, true, true);
						animateSlideBack(group, relativeLayoutInitialSearchBar, false, true);
					} else {
						openPlaceSearch(PlaceSearchListFragment.PlaceSearchMode.DROP);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		imageViewDropCross.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Clearing the drop also clears the surge and driver-near flags and the saved
					// entered destination, so no fare state from the old drop is left behind.
					Data.autoData.setDropLatLng((LatLng) null);
					Data.autoData.setDropAddress("");
					Data.autoData.setDropAddressId(0);
					hasSurge = false;
					isDriverNear = false;
					if (slidingPanel.getRideOptionsFragment().getRegionSelected().getRideType() != RideTypeValue.POOL.getOrdinal() &&
							slidingPanel.getRideOptionsFragment().getRegionSelected().getDestinationMandatory() != 1) {
						textViewDestSearch.setText(production.robbet.customer.R.string.enter_destination);
					} else {
						textViewDestSearch.setText(production.robbet.customer.R.string.destination_required);
					}
					imageViewDropCross.setVisibility(View.GONE);
					ivLikeDrop.setVisibility(View.GONE);
					((ViewGroup) relativeLayoutInitialSearchBar.getParent()).bringChildToFront(relativeLayoutInitialSearchBar);
					animateItemUp(relativeLayoutDestSearchBar, false);
					animateItemDown(relativeLayoutInitialSearchBar, true);
					Prefs.with(HomeActivity.this).putString("entered_destination", "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		imageViewGoogleAttrCross.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				relativeLayoutGoogleAttr.setVisibility(View.GONE);
			}
		});
		changeLocalityBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPlaceSearch(PlaceSearchListFragment.PlaceSearchMode.PICKUP);
			}
		});
		relativeLayoutLocationError.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					showInitialScreen();
					refreshLocation(Data.autoData.getLastRefreshLatLng());
					refreshNearbyDrivers((HashMap) null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		relativeLayoutLocationErrorSearchBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPlaceSearch(PlaceSearchListFragment.PlaceSearchMode.PICKUP);
				showInitialScreen();
			}
		});
		textViewCancellation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		initialCancelRideBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// An empty session id means no request has reached the server yet. Then only a
					// running GPS accuracy timer is stopped, followed by a reset to the initial
					// state. Otherwise the server request is cancelled.
					if ("".equalsIgnoreCase(Data.autoData.getSessionId())) {
						if (gpsAccuracyTimer != null && gpsAccuracyTimer.isRunning) {
							gpsAccuracyTimer.stopTimer();
							resetToInitialState();
						}
					} else {
						cancelRideRequest(HomeActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		ivCancelRequest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initialCancelRideBtn.performClick();
			}
		});

		relativeLayoutAssigningDropLocationClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				relativeLayoutDestinationHelp.setVisibility(View.GONE);
				openDropLocationEdit(false);
			}
		});
		relativeLayoutSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		linearLayoutSendInvites.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Data.deepLinkIndex = Data.autoData.getReferralDeepLinkIndex();
					DeepLinkAction.openDeepLink(HomeActivity.this, getCurrentPlaceLatLng());
					GAUtils.event("Rides ", "Ride In Progress ", "ReferralClicked ");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		buttonCancelRide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Once the driver's cancellation time has passed, converted from UTC to local
					// time, a charges dialog warns before the cancel screen opens. An empty time,
					// or any error, goes straight to the cancel screen.
					if (!Data.autoData.getAssignedDriverInfo().getCancellationTime().equalsIgnoreCase("")
							&& (System.currentTimeMillis() > DateOperations.getMilliseconds(DateOperations.utcToLocal(Data.autoData.getAssignedDriverInfo().getCancellationTime())))) {
						new CancellationChargesDialog(HomeActivity.this, new CancellationChargesDialog.Callback() {
							@Override
							public void onProceed() {
								startActivity(new Intent(HomeActivity.this, RideCancellationActivity.class));
								overridePendingTransition(production.robbet.customer.R.anim.right_in, production.robbet.customer.R.anim.right_out);
							}

							@Override
							public void onDismiss() {

							}

							@Override
							public void onCancel() {

							}
						}).show(Data.autoData.getCancellationTitle(), Data.autoData.getCancellationMessage());
					} else {
						startActivity(new Intent(HomeActivity.this, RideCancellationActivity.class));
						overridePendingTransition(production.robbet.customer.R.anim.right_in, production.robbet.customer.R.anim.right_out);
					}
				} catch (Exception e) {
					e.printStackTrace();
					startActivity(new Intent(HomeActivity.this, RideCancellationActivity.class));
					overridePendingTransition(production.robbet.customer.R.anim.right_in, production.robbet.customer.R.anim.right_out);
				}
			}
		});
		overflowMenu = new PopupMenu(this, ivMoreOptions);
		overflowMenu.getMenuInflater().inflate(production.robbet.customer.R.menu.menu_in_ride, overflowMenu.getMenu());
		overflowMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == product.clicklabs.jugnoo.R.id.cancel)
					buttonCancelRide.performClick();
				return true;
			}
		});

		ivMoreOptions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				overflowMenu.show();
			}
		});
		buttonAddMoneyToWallet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Add money uses the assigned driver's preferred payment mode.
					MyApplication.getInstance().getWalletCore().addMoney(HomeActivity.this, Data.autoData.getAssignedDriverInfo().getPreferredPaymentMode());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		buttonCallDriver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.callDriverDuringRide(HomeActivity.this);
			}
		});
		buttonTipDriver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openTipDialog();
			}
		});
		buttonAddTipEndRide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openTipDialog();
			}
		});

		relativeLayoutFinalDropLocationClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The drop location cannot be edited on pooled rides, where the flag is 1.
					if (Data.autoData.getAssignedDriverInfo().getIsPooledRide() != 1) {
						openDropLocationEdit(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		linearLayoutInRideDriverInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		endRideReviewRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		editTextRSFeedback.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0 &&
						textViewRSOtherError.getText().toString().equalsIgnoreCase(getString(production.robbet.customer.R.string.star_required))) {
					textViewRSOtherError.setText("");
				}
			}
		});

		ratingBarRSFeedback.setOnScoreChanged(new RatingBarMenuFeedback.IRatingBarCallbacks() {

			@Override
			public void scoreChanged(float score) {
				try {
					if (Data.autoData.getFeedbackReasons().size() > 0) {
						// Only scores above 0 and up to 3 show the reasons grid. Higher scores
						// reset the views. Nothing changes when the reason list is empty.
						if (score > 0 && score <= 3) {
							textViewRSWhatImprove.setVisibility(View.VISIBLE);
							gridViewRSFeedbackReasons.setVisibility(View.VISIBLE);
							LinearLayout.LayoutParams feedbackEditParams = (LinearLayout.LayoutParams) editTextRSFeedback.getLayoutParams();
							feedbackEditParams.height = (int) (ASSL.minRatio() * 150f);
							editTextRSFeedback.setLayoutParams(feedbackEditParams);
						} else {
							resetSearchViews();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		changeLocalityLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// Watches the summary layout for the keyboard; while the keyboard is open the hint is
		// hidden and the view scrolls to the submit button.
		KeyboardLayoutListener keyboardLayoutListener = new KeyboardLayoutListener(linearLayoutRideSummary, textViewRSScroll, new KeyboardLayoutListener.KeyBoardStateHandler() {

			@Override
			public void keyboardOpened() {
				editTextRSFeedback.setHint("");
				scrollViewRideSummary.smoothScrollTo(0, buttonRSSubmitFeedback.getBottom());
			}

			@Override
			public void keyBoardClosed() {
				editTextRSFeedback.setHint(getString(production.robbet.customer.R.string.leave_a_comment));
			}
		});
		linearLayoutRideSummary.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
		keyboardLayoutListener.setResizeTextView(false);

		buttonRSSubmitFeedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String feedback = editTextRSFeedback.getText().toString().trim();
					// bidCount holds the rounded star rating here, for example a score of 3.6
					// gives 4. Zero stars is refused with a message, and text longer than 300
					// characters is refused with an error.
					bidCount = Math.abs(Math.round(ratingBarRSFeedback.getScore()));
					Log.i("rating screen =", "= feedbackStr = " + feedback + " , rating = " + bidCount);
					String allSelectedReasons = feedbackReasonsAdapter.getSelectedReasons();
					// Called for its effect only; the return value is not used.
					feedbackReasonsAdapter.isLastReasonSelected();
					if (bidCount == 0) {
						DialogPopup.alertPopup(HomeActivity.this, "", getString(production.robbet.customer.R.string.we_take_your_feedback_seriously));
					} else if (feedback.length() > 300) {
						editTextRSFeedback.requestFocus();
						editTextRSFeedback.setError(getString(production.robbet.customer.R.string.review_must_be_in));
					} else {
						submitFeedback(HomeActivity.this, Data.autoData.getEngagementId(), Data.autoData.getDriverId(), bidCount, feedback, allSelectedReasons);
						showRideEndFeedback();
						sendPurchaseAnalytics();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		buttonRSSkipFeedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					skipRating(HomeActivity.this, Data.autoData.getEngagementId());
					sendPurchaseAnalytics();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		linearLayoutRSViewInvoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (Data.autoData.getEndRideData() != null) {
						toggleRideEndFragment(0, RideEndFragmentMode.INVOICE);
						GAUtils.event("Rides ", "Feedback ", "View Invoice Clicked ");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		imageViewThumbsUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Thumbs up sends a rating of 5 and only when online. Thumbs down sends 1 and
					// then opens support chat, email support or the support screen, tried in that
					// order.
					bidCount = 5;
					if (MyApplication.getInstance().isOnline()) {
						lastSearchTime = System.currentTimeMillis();
						bidCount = 5;
						submitFeedback(HomeActivity.this, Data.autoData.getEngagementId(), Data.autoData.getDriverId(), bidCount, "", "");
						showRideEndFeedback();
						GAUtils.event("Rides ", "Ride Finished ", "Thumbs Up Clicked ");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		imageViewThumbsDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					bidCount = 1;
					submitFeedback(HomeActivity.this, Data.autoData.getEngagementId(), Data.autoData.getDriverId(), bidCount, "", "");
					if (Data.isSupportChatEnabled()) {
						openSupportChat(false);
					} else if (Data.isMenuTagEnabled(MenuInfoTags.EMAIL_SUPPORT)) {
						startActivity(new Intent(HomeActivity.this, SupportMailActivity.class));
					} else {
						Intent intent = new Intent(HomeActivity.this, SupportActivity.class);
						intent.putExtra("FromBad", 1);
						// The engagement id must be numeric or parseInt throws, and no support
						// screen opens.
						intent.putExtra("engagement_id", Integer.parseInt(Data.autoData.getEngagementId()));
						intent.putExtra("product_type", ProductType.AUTO.getOrdinal());
						startActivity(intent);
						overridePendingTransition(production.robbet.customer.R.anim.right_in, production.robbet.customer.R.anim.right_out);
						GAUtils.event("Rides ", "Ride Finished ", "Thumbs Down Clicked ");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		llPayOnline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (Data.autoData.getEndRideData() != null) {
						// Mpesa is used directly only when it is forced by preference, the amount
						// to pay is above zero and Mpesa is allowed for the ride. Otherwise the
						// online payment screen opens.
						if (Prefs.with(HomeActivity.this).getInt("force_mpesa_payment", 0) == 1 && Data.autoData.getEndRideData().toPay > 0.0
								&& Data.autoData.getEndRideData().getMpesaAllowed() == 1) {
							initiateRideEndPayment(Data.autoData.getEndRideData().engagementId, PaymentOption.MPESA.getOrdinal());
						} else {
							toggleRideEndFragment(0, RideEndFragmentMode.ONLINE_PAYMENT);
						}
						GAUtils.event("Rides ", "Ride End ", "Online Payment ");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		View.OnClickListener pokemonOnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Toggles the user setting between 0 and 1, but only while the feature flag is
					// on.
					if (Prefs.with(HomeActivity.this).getInt("show_pokemon_data", 0) == 1) {
						if (Prefs.with(HomeActivity.this).getInt("sp_pokestop_enabled_by_user", 0) == 1) {
							Prefs.with(HomeActivity.this).putInt("sp_pokestop_enabled_by_user", 0);
						} else {
							Prefs.with(HomeActivity.this).putInt("sp_pokestop_enabled_by_user", 1);
						}
						updatePokestopViews(passengerScreenMode);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		imageViewPokemonOnOffInitial.setOnClickListener(pokemonOnClick);
		imageViewPokemonOnOffConfirm.setOnClickListener(pokemonOnClick);
		imageViewPokemonOnOffEngaged.setOnClickListener(pokemonOnClick);

		try {
			// Registration failures are ignored on purpose, so the screen still opens without cart
			// broadcasts.
			LocalBroadcastManager.getInstance(this).registerReceiver(localBroadcastReceiver, new IntentFilter("fatafat-cart-broadcast"));
		} catch (Exception e) {
		}

		rlThumbsType = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.rlThumbsType);
		llRatingFeedbackType = (LinearLayout) findViewById(product.clicklabs.jugnoo.R.id.llRatingFeedbackType);
		// The preference chooses between a star rating bar, when it is 1, and thumbs up or down.
		if (Prefs.with(this).getInt("ride_feedback_rating_bar", 0) == 1) {
			rlThumbsType.setVisibility(View.GONE);
			llRatingFeedbackType.setVisibility(View.VISIBLE);
		} else {
			rlThumbsType.setVisibility(View.VISIBLE);
			llRatingFeedbackType.setVisibility(View.GONE);
		}

		// The menu is refreshed 500 ms after create, off the create path.
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					menuBar.updateMenu();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 500);

		viewSlidingExtra.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		/**
		 * New User Flow
		 */
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					if (Data.userData.getSignupTutorial() != null && Data.userData.getSignupTutorial().getShowNewUserFlow() == 1) {
						startActivity(new Intent(HomeActivity.this, NewUserFlow.class));
						overridePendingTransition(production.robbet.customer.R.anim.right_in, production.robbet.customer.R.anim.right_out);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 0);

		// Tutorials wait 4 seconds so the screen can settle first.
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					if (Data.userData.getSignupTutorial() != null && (Data.userData.getSignupTutorial().getShowHomeTutorial() == 1
							|| Data.userData.getSignupTutorial().getShowRideTutorial() == 1)) {
						getTutorialManager().showTutorial(HomeActivity.this, relativeLayoutContainer, 2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 4000);

		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					// fabView may not be set yet; the try block absorbs a null.
					fabView.showExpandMessage();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 500);

		try {
			// A pending chat bundle is handed on once and then cleared, so it is not handled
			// again.
			if (Data.getFuguChatBundle() != null) {
				FuguNotificationConfig.a(this, Data.getFuguChatBundle());
				Data.setFuguChatBundle(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
