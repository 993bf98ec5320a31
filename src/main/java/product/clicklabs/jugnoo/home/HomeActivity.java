package product.clicklabs.jugnoo.home;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.facebook.CallbackManager;
import com.brivevik.FuguNotificationConfig;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.mimevo.home.CallbackPaymentOptionSelector;
import com.mimevo.home.TransactionUtils;
import com.mimevo.utils.RatingBarMenuFeedback;
import com.squareup.picasso.Target;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import product.clicklabs.jugnoo.LocationFetcher;
import product.clicklabs.jugnoo.LocationUpdate;
import product.clicklabs.mivevex.RazorpayBaseActivity;
import product.clicklabs.mivevex.adapters.BidsPlacedAdapter;
import product.clicklabs.jugnoo.adapters.FeedbackReasonsAdapter;
import product.clicklabs.mivevex.adapters.RideTypesAdapter;
import product.clicklabs.mivevex.adapters.SearchListAdapter;
import product.clicklabs.jugnoo.apis.ApiCampaignAvailRequest;
import product.clicklabs.jugnoo.apis.ApiCampaignRequestCancel;
import product.clicklabs.jugnoo.apis.ApiFetchUserAddress;
import product.clicklabs.jugnoo.apis.ApiFetchWalletBalance;
import product.clicklabs.jugnoo.apis.ApiFindADriver;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.mivevex.datastructure.PromoCoupon;
import product.clicklabs.mivevex.datastructure.SearchResult;
import product.clicklabs.mivevex.datastructure.UserMode;
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment;
import product.clicklabs.mivevex.home.adapters.SpecialPickupItemsAdapter;
import product.clicklabs.jugnoo.home.adapters.VehiclesTabAdapter;
import product.clicklabs.jugnoo.home.dialogs.DriverTipInteractor;
import product.clicklabs.jugnoo.home.dialogs.PartnerWithMivevexDialog;
import product.clicklabs.jugnoo.home.dialogs.PaymentOptionDialog;
import product.clicklabs.jugnoo.home.dialogs.PaytmRechargeDialog;
import product.clicklabs.jugnoo.home.dialogs.PushDialog;
import product.clicklabs.jugnoo.home.dialogs.RateAppDialog;
import product.clicklabs.jugnoo.home.dialogs.SaveLocationDialog;
import product.clicklabs.mivevex.home.fragments.ScheduleRideFragment;
import product.clicklabs.mivevex.home.models.Region;
import product.clicklabs.jugnoo.home.trackinglog.TrackingLogHelper;
import product.clicklabs.mivevex.retrofit.model.NearbyPickupRegions;
import product.clicklabs.jugnoo.t20.T20Ops;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.mivevex.utils.LocationInit;
import product.clicklabs.mivevex.utils.Log;
import product.clicklabs.mivevex.utils.MapStateListener;
import product.clicklabs.jugnoo.utils.NonScrollGridView;
import product.clicklabs.mivevex.utils.ProgressWheel;
import product.clicklabs.jugnoo.utils.SelectorBitmapLoader;
import product.clicklabs.mivevex.utils.TouchableMapFragment;
import product.clicklabs.jugnoo.widgets.MySpinner;
import product.clicklabs.jugnoo.widgets.PrefixedEditText;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.view.animation.AnimationUtils;
import org.json.JSONObject;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.JSONParser;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.PushFlags;
import product.clicklabs.mivevex.utils.Prefs;
import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.AdapterView;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.mimevo.analytics.GAUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import java.util.HashMap;
import java.util.Locale;
import product.clicklabs.jugnoo.AddPlaceActivity;
import product.clicklabs.jugnoo.RideCancellationActivity;
import product.clicklabs.jugnoo.datastructure.AppLinkIndex;
import product.clicklabs.jugnoo.datastructure.MenuInfoTags;
import product.clicklabs.mivevex.datastructure.ProductType;
import product.clicklabs.jugnoo.home.dialogs.CancellationChargesDialog;
import product.clicklabs.jugnoo.home.models.RideEndFragmentMode;
import product.clicklabs.mivevex.home.models.RideTypeValue;
import product.clicklabs.mivevex.support.SupportActivity;
import product.clicklabs.mivevex.support.SupportMailActivity;
import product.clicklabs.jugnoo.tutorials.NewUserFlow;
import product.clicklabs.mivevex.utils.DateOperations;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.KeyboardLayoutListener;
import product.clicklabs.jugnoo.utils.LinearLayoutManagerForResizableRecyclerView;
import product.clicklabs.jugnoo.utils.LocaleHelper;
import product.clicklabs.jugnoo.utils.Utils;
import android.Manifest;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import product.clicklabs.jugnoo.datastructure.EngagementStatus;
import product.clicklabs.mivevex.fragments.RideSummaryFragment;
import product.clicklabs.jugnoo.fragments.StarSubscriptionCheckoutFragment;
import product.clicklabs.jugnoo.home.adapters.MenuAdapter;
import product.clicklabs.jugnoo.permission.PermissionCommon;
import product.clicklabs.jugnoo.t20.T20Dialog;
import production.robbet.customer.R;
import android.app.Activity;
import android.content.DialogInterface;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.mimevo.datastructure.FuguCustomActionModel;
import com.squareup.picasso.CircleTransform;
import com.squareup.picasso.Picasso;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.mivevex.utils.CustomMapMarkerCreator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.util.Pair;
import io.branch.referral.Branch;
import product.clicklabs.jugnoo.AccessTokenGenerator;
import product.clicklabs.jugnoo.AccountActivity;
import product.clicklabs.mivevex.ChatActivity;
import product.clicklabs.jugnoo.DeleteCacheIntentService;
import product.clicklabs.mivevex.GCMIntentService;
import product.clicklabs.jugnoo.promotion.ShareActivity;
import product.clicklabs.jugnoo.utils.FacebookLoginHelper;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;
import com.mimevo.retrofit.model.PlaceOrderResponse;
import org.json.JSONArray;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DriverInfo;
import product.clicklabs.jugnoo.home.models.RateAppDialogContent;
import product.clicklabs.jugnoo.home.models.VehicleIconSet;
import product.clicklabs.jugnoo.t20.models.Schedule;
import product.clicklabs.mivevex.utils.MapUtils;
import com.facebook.appevents.AppEventsLogger;
import com.brivevik.FuguConfig;
import java.math.BigDecimal;
import java.util.Currency;
import product.clicklabs.jugnoo.apis.ApiEmergencyDisable;
import product.clicklabs.jugnoo.emergency.EmergencyActivity;
import product.clicklabs.jugnoo.emergency.EmergencyDialog;
import product.clicklabs.jugnoo.emergency.EmergencyDisableDialog;
import product.clicklabs.jugnoo.promotion.ReferralActions;
import product.clicklabs.mivevex.retrofit.model.ServiceTypeValue;
import product.clicklabs.jugnoo.wallet.PaymentActivity;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import product.clicklabs.jugnoo.home.dialogs.InAppCampaignDialog;
import product.clicklabs.mivevex.retrofit.model.Campaigns;
import product.clicklabs.mivevex.FareEstimateActivity;
import product.clicklabs.mivevex.datastructure.CouponInfo;
import product.clicklabs.jugnoo.home.dialogs.NotesDialog;
import product.clicklabs.mivevex.home.models.RideEndGoodFeedbackViewType;
import product.clicklabs.mivevex.retrofit.model.ServiceType;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.FragmentTransaction;
import android.view.animation.TranslateAnimation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.maps.model.CameraPosition;
import com.mimevo.home.FreshActivity;
import java.util.List;
import product.clicklabs.mivevex.utils.CustomInfoWindow;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import product.clicklabs.jugnoo.home.dialogs.PriorityTipDialog;
import product.clicklabs.jugnoo.home.dialogs.SavedAddressPickupDialog;
import com.mimevo.dialogs.OrderCompleteReferralDialog;
import product.clicklabs.mivevex.home.trackinglog.TrackingLogModeValue;
import product.clicklabs.mivevex.utils.LatLngInterpolator;
import product.clicklabs.mivevex.utils.MarkerAnimation;
import product.clicklabs.mivevex.utils.SoundMediaPlayer;
import android.widget.Spinner;
import com.google.android.gms.maps.model.BitmapDescriptor;
import product.clicklabs.mivevex.datastructure.LatLngCoordinates;
import product.clicklabs.mivevex.home.models.MenuInfo;
import product.clicklabs.mivevex.retrofit.model.CouponType;
import product.clicklabs.mivevex.utils.FrameAnimDrawable;
import android.text.method.LinkMovementMethod;
import com.mimevo.datastructure.GoogleGeocodeResponse;
import product.clicklabs.mivevex.apis.GoogleAPICoroutine;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.mivevex.retrofit.model.SettleUserDebt;
import product.clicklabs.jugnoo.support.models.ShowPanelResponse;
import product.clicklabs.mivevex.utils.MapLatLngBoundsCreator;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import android.graphics.Color;
import org.json.JSONException;
import product.clicklabs.mivevex.datastructure.RidePath;
import product.clicklabs.mivevex.utils.GoogleRestApis;
import android.app.AlertDialog;
import com.squareup.picasso.PicassoTools;
import product.clicklabs.jugnoo.adapters.CorporatesAdapter;
import product.clicklabs.mivevex.datastructure.PromotionInfo;
import product.clicklabs.jugnoo.wallet.UserDebtDialog;
import product.clicklabs.mivevex.apis.ApiFareEstimate;
import product.clicklabs.mivevex.datastructure.PendingCall;
import android.text.Html;
import product.clicklabs.mivevex.datastructure.PaytmRechargeInfo;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import com.mimevo.feed.models.FeedCommonResponse;
import com.mimevo.feed.ui.api.APICommonCallback;
import com.mimevo.feed.ui.api.ApiCommon;
import com.mimevo.feed.ui.api.ApiName;
import product.clicklabs.mivevex.datastructure.BidInfo;
import product.clicklabs.mivevex.retrofit.model.PaymentResponse;

/**
 * Main passenger screen. Besides its own click and map callbacks it takes callbacks from bid, ride
 * type and search adapters, the save location dialog, the schedule ride fragment and app
 * interrupts.
 *
 * Main passenger screen: implements click, map, bid, ride-type, search, interrupt, save-location
 * and schedule-ride callbacks, so many external events land here and must be handled on the UI
 * thread.
 */
public class HomeActivity extends RazorpayBaseActivity implements
		View.OnClickListener, OnMapReadyCallback,
		BidsPlacedAdapter.Callback, RideTypesAdapter.OnSelectedCallback,
		SearchListAdapter.SearchListActionsHandler, AppInterruptHandler,
		SaveLocationDialog.SaveLocationListener, ScheduleRideFragment.InteractionListener, LocationUpdate {

    /**
     * Holds the timer state used while waiting for a GPS fix accurate enough to use; startTime and
     * lastUpdate stay at 0 whenever the timer is stopped.
     */
    class CheckForGPSAccuracyTimer {
        public Timer timer;
        public TimerTask timerTask;
        public long startTime;
        public long lastUpdate;
        public boolean isRunning;

        /**
         * Resets every field so a later start sees a stopped timer with no elapsed time; isRunning
         * is cleared first so any check during teardown already reads the timer as stopped.
         */
        public void stopTimer() {
            try {
                this.isRunning = false;
                Log.logError("WaitForGPSAccuracyTimerTask", "stopTimer");
                startTime = 0L;
                lastUpdate = 0L;
                // The task is cancelled before the timer so it cannot run again after this point,
                // and the field is nulled so a second stopTimer call skips it.
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                // cancel stops the timer thread and purge drops cancelled tasks from its queue; a
                // cancelled Timer cannot be scheduled again, so the field is nulled and a fresh
                // Timer is needed for the next start.
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * The static fields below are shared by every instance and outlive any one activity, so values
	 * written here stay visible after the screen is recreated.
	 */
	public static boolean pendingPanelRefresh;
	static long lastLocationTime;
	static long lastRetryTime;
	public static UserMode userMode;
	/**
	 * Static handler reference that other components can call; while set it keeps the instance it
	 * points to reachable.
	 */
	/**
	 * Set to this activity in onCreate, so the most recently created HomeActivity receives
	 * interrupt callbacks.
	 */
	public static AppInterruptHandler interruptHandler;
	/**
	 * Action keys compared against incoming values, so changing the text changes which requests
	 * match.
	 */
	public static String callAction = "CALL";
	public static String smsAction = "SMS";
	public static String call100Action = "CALL_100";
	/**
	 * Starts at -1 until an emergency mode value is assigned.
	 */
	public static int emergencyModeFlag = -1;
	TextView rideTypeTitleText;
	TextView rideTypeInfoText;
	TextView rideTypeFareText;
	Button rideTypeActionButton;
	RideTypesAdapter rideTypesAdapter;
	RelativeLayout rideTypesLayout;
	ImageView rideTypesLeftImage;
	ImageView rideTypesRightImage;
	TextView rideTypeNameText;
	RelativeLayout requestFinalLayout;
	RelativeLayout requestFinalTopLayout;
	RelativeLayout requestFinalBottomLayout;
	TextView requestFinalTitleText;
	TextView requestFinalSubtitleText;
	Button requestFinalCancelButton;
	ProgressWheel progressWheel;
	ImageView assigningImage;
	boolean pickupLocationSearched;
	LinearLayout inRideInfoLayout;
	RelativeLayout inRideTopLayout;
	RelativeLayout inRideBottomLayout;
	ImageView driverImage;
	ImageView driverCarImage;
	ImageView callDriverImage;
	ImageView chatDriverImage;
	PopupMenu overflowMenu;
	RelativeLayout callDriverLayout;
	RelativeLayout shareRideLayout;
	RelativeLayout emergencyLayout;
	ImageView emergencyImage;
	ImageView shareRideImage;
	RelativeLayout endRideReviewLayout;
	ScrollView endRideScroll;
	LinearLayout fareBreakdownContainer;
	LinearLayout fareLayout;
	TextView endRideTotalFareText;
	TextView endRidePaidText;
	LinearLayout endRideDiscountLayout;
	LinearLayout endRideWalletLayout;
	LinearLayout endRideCashLayout;
	RatingBarMenuFeedback ratingBar;
	TextView endRideRatingTitleText;
	TextView endRideRatingSubtitleText;
	TextView assigningStatusText;
	TextView assigningEtaText;
	RelativeLayout assigningDestinationClickLayout;
	TextView assigningDestinationText;
	ImageView assigningCancelImage;
	ProgressWheel assigningProgressWheel;
	Button cancelRequestButton;
	LinearLayout requestInfoLayout;
	ImageView requestInfoImage;
	TextView requestInfoTitleText;
	TextView requestInfoFareText;
	TextView requestInfoEtaText;
	TextView requestInfoCouponText;
	RelativeLayout driverInfoLayout;
	RelativeLayout driverRatingLayout;
	RelativeLayout driverCarLayout;
	RelativeLayout driverActionsLayout;
	Button chatDriverButton;
	Button cancelRideButton;
	Button shareRideButton;
	Button emergencyButton;
	RelativeLayout driverTimeLayout;
	RelativeLayout driverDistanceLayout;
	LinearLayout driverStatusLayout;
	Dialog noDriversDialog;
	Dialog cancelReasonsDialog;
	Dialog noInternetDialog;
	PushDialog pushDialog;
	PromoCoupon selectedPromoCoupon;
	/**
	 * Instance created and stopped through stopTimer; a stopped one keeps no Timer or TimerTask.
	 */
	public CheckForGPSAccuracyTimer gpsAccuracyTimer;
	public ASSL assl;
	public boolean bookingFromMapFlag;
	public boolean backToInitialFlag;
	public SlidingBottomPanelV4 slidingPanel;
	ImageView feedbackImage;
	NonScrollGridView gridView;
	FeedbackReasonsAdapter feedbackReasonsAdapter;
	EditText feedbackEditText;
	Button submitFeedbackButton;
	Button skipFeedbackButton;
	TextView feedbackTitleText;
	TextView feedbackReasonsText;
	Marker pickupMarker;
	Marker driverMarker;
	Marker customerLocationMarker;
	Marker destinationMarker;
	Marker inRideMarker;
	Polyline routePolyline;
	PolylineOptions routePolylineOptions;
	long lastTimerTick;
	private ProgressWheel scheduleProgressWheel;
	private RelativeLayout scheduleLayout;
	private RelativeLayout scheduleTimeLayout;
	private RelativeLayout scheduleDateLayout;
	private RelativeLayout scheduleConfirmLayout;
	private TextView confirmFareText;
	private TextView confirmEtaText;
	private TextView confirmPickupText;
	private TextView confirmDropText;
	private TextView confirmPaymentText;
	private TextView confirmCouponText;
	private TextView confirmOfferText;
	private TextView confirmTitleText;
	private TextView confirmSubtitleText;
	private TextView confirmSurgeText;
	private TextView confirmNoteText;
	ImageView centrePinImage;
	public RelativeLayout rechargeLayout;
	public RelativeLayout container;
	public boolean showScheduleRideTutorial;
	public int selectedRideTypeIndex;
	public int selectedPaymentIndex;
	public boolean isDrawerOpen;
	/**
	 * Each Timer and TimerTask pair below is kept so it can be cancelled later; a cancelled
	 * java.util.Timer cannot take new tasks and must be replaced with a new one.
	 */
	Timer driverLocationTimer;
	TimerTask driverLocationTask;
	Timer driversUpdateTimer;
	TimerTask driversUpdateTask;
	Timer driverTimer;
	TimerTask driverTask;
	StringBuilder sharedRidersText;
	Timer pollTimer;
	TimerTask pollTimerTask;
	FABViewTest fabView;
	private DriverTipInteractor driverTipInteractor;
	private LatLngBounds.Builder boundsBuilder;
	private PokestopHelper pokestopHelper;
	private RelativeLayout pokestopLayout;
	private View topShadowView;
	private View bottomShadowView;
	private View dividerView;
	private SpecialPickupItemsAdapter specialPickupAdapter;
	private RelativeLayout specialPickupLayout;
	private RelativeLayout specialPickupItemsLayout;
	private TextView specialPickupTitleText;
	private TextView poolFareText;
	private TextView poolSeatsText;
	private TextView poolInfoText;
	private RelativeLayout poolLayout;
	private RelativeLayout poolSeatsLayout;
	private RelativeLayout poolInfoLayout;
	private LinearLayout poolOptionsLayout;
	private View poolSeparatorView;
	private View poolBottomView;
	private AnimationDrawable loadingAnimation;
	private ImageView findingDriverImage;
	private ImageView findingCarImage;
	private ImageView findingPinImage;
	private ImageView findingBackgroundImage;
	private ImageView findingPulseImage;
	private Button retryRequestButton;
	private Button cancelFindingButton;
	private Button closeFindingButton;
	private LinearLayout findingInfoLayout;
	private TextView findingTitleText;
	private TextView findingSubtitleText;
	private TextView findingTipText;
	private boolean isFindingShown;
	private TextView rentalTitleText;
	private TextView rentalFareText;
	private TextView rentalInfoText;
	private RecyclerView vehiclesTabRecycler;
	private VehiclesTabAdapter vehiclesTabAdapter;
	private Polyline dropPathPolyline;
	private ImageView bidIncreaseImage;
	private ImageView bidDecreaseImage;
	private LinearLayout bidValueLayout;
	private LinearLayout bidInfoLayout;
	private TextView bidTitleText;
	private TextView bidSubtitleText;
	private TextView bidMinText;
	private TextView bidMaxText;
	private PrefixedEditText priceEditText;
	private Button placeBidButton;
	/**
	 * Bid amount as a double; formatting for display is left to the format fields.
	 */
	private double bidValue;
	private TextWatcher priceTextWatcher;
	private ConstraintLayout tipLayout;
	private ImageView tipImage;
	private TextView tipTitleText;
	private TextView tipAmountText;
	private Button addTipButton;
	private TextView tipSubtitleText;
	private TextView packageTitleText;
	private TextView packageFareText;
	private ImageView packageImage;
	private Button packageConfirmButton;
	private Button packageCancelButton;
	private MySpinner ridePackageSpinner;
	private boolean isPackageSelected;
	private TextView serviceMessageText;
	private RelativeLayout serviceMessageLayout;
	private TextView serviceTitleText;
	private TransactionUtils transactionUtils;
	private FrameLayout coordinatorLayout;
	private boolean isBidsShown;
	private ImageView bidsCancelImage;
	private BidsPlacedAdapter bidsAdapter;
	private LinearLayout bidsInfoLayout;
	RelativeLayout assigningLayout;
	private PaytmRechargeDialog paytmRechargeDialog;
	private Animation fadeAnimation;
	private SelectorBitmapLoader bitmapLoader;
	private int markerIconSize;
	private ApiCampaignAvailRequest campaignAvailRequest;
	private Target campaignTarget;
	private String campaignTitle;
	private int campaignAction;
	private TrackingLogHelper trackingLogHelper;
	private ApiFetchUserAddress fetchAddressRequest;
	private PaymentOptionDialog paymentOptionDialog;
	private TextView paymentTitleText;
	private TextView paymentBalanceText;
	private TextView paymentHintText;
	private TextView paymentOfferText;
	private TextView paymentErrorText;
	private Fragment currentFragment;
	private LatLng lastPathLatLng;
	private RateAppDialog rateAppDialog;
	private Dialog emergencyDialog;
	private boolean isRateAppDialogShown;
	TouchableMapFragment mapFragment;
	public MapStateListener mapStateListener;
	RelativeLayout searchBarLayout;
	ImageView pickupIcon;
	ImageView dropIcon;
	TextView pickupText;
	TextView dropText;
	ImageView crossDropImage;
	ProgressWheel searchProgressWheel;
	Button myLocationButton;
	Button requestRideButton;
	Button rateCardButton;
	Button fareEstimateButton;
	LinearLayout locationInfoLayout;
	RelativeLayout locationErrorLayout;
	TextView locationErrorText;
	boolean deepLinkPending;
	boolean hasPendingRequest;
	boolean hasSurge;
	boolean isAnimating;
	public boolean launchedAnotherActivity;
	private int driverShownState;
	private int bidCount;
	private int noDriverCount;
	private int pendingCount;
	public boolean isAppRated;
	public boolean drawerOptionsVisible;
	private int destinationErrorCount;
	private boolean isRouteLoading;
	private String couponText;
	private float expandedHeight;
	private boolean isCameraMoving;
	private float lastBearing;
	private boolean isNearByDriverAvailable;
	private float dialogTopOffset;
	boolean isActionDelayed;
	Runnable delayedAction;
	private Runnable checkBidsRunnable;
	private boolean isDeepLinkPending;
	private boolean campaignCancelled;
	private BroadcastReceiver fuguBroadcastReceiver;
	private Runnable retryRunnable;

    /**
     * Static, so the current screen mode is shared across instances and outlives any single
     * activity; runnables and receivers below branch on it.
     */
	/**
	 * Current screen state, static and shared; the skip-tip listener passes it back into
	 * applyPassengerScreenMode to redraw the same mode.
	 */
    public static PassengerScreenMode passengerScreenMode;
    TextView destinationText;
    Button confirmButton;
    public RelativeLayout initialLayout;
    RatingBarMenuFeedback ratingBarFeedback;
    TextView durationText;
    ImageView centerIcon;
    Button requestButton;
    TextView addressTextView;
    private final String screenName = "Home Screen";
    boolean isFirstLoad = false;
    boolean isLocationSet = false;
	/**
	 * DecimalFormat is not thread safe, so these instances should only be used from one thread at
	 * a time.
	 */
    DecimalFormat decimalFormat = new DecimalFormat("#.##");
    DecimalFormat fareFormat = new DecimalFormat("#.#");
    private final int maxRetries = 200;
    private final float minZoom = 20.0F;
    public final int fixedCode = 30;
    private final double defaultDistance = 300.0;
    ArrayList<Polyline> polylines = new ArrayList<>();
    ArrayList<PolylineOptions> pathPolylineOptions = new ArrayList<>();
    public boolean isDriverNear = false;
    boolean destinationSelected = false;
    boolean hasMovedCamera = false;
    boolean hasPendingRideFlag = false;
    boolean hasPickupSet = false;
    boolean dropLocationSearched = false;
    boolean scheduleRideOpen = false;
    boolean promoApplied = false;
    boolean confirmedScreenOpened = false;
    LocationFetcher locationFetcher = null;
    private final float bottomPaddingPx = 100.0F;
    private final String trackingId = "YOUR_TRACKING_ID";
    public boolean isGpsWaiting = false;
    private int searchCount = 0;
    private int markerCount = 0;
    private int retryCount = 0;
    private int scheduleCount = 0;
    public boolean assigningFlag = false;
    public boolean requestRideClicked = false;
    public final int maxRideTypes = 4;
    private String lastClientId = "";
    private T20Ops t20Ops = new T20Ops();
    private PlaceSearchListFragment.PlaceSearchMode placeSearchMode = PlaceSearchListFragment.PlaceSearchMode.PICKUP;
    private ArrayList<SearchResult> pickupResults = new ArrayList<>();
    private ArrayList<SearchResult> dropResults = new ArrayList<>();
    private long lastSearchTime = 0L;
    private int searchResultIndex = 0;
    public float bottomSheetOffset = 0.0F;
    private boolean dropAddressSet = false;
    private String pendingAddress = "";
	/**
	 * Hover details for nearby pickup regions, using NearbyPickupRegions.HoverInfo entries.
	 */
    public ArrayList<NearbyPickupRegions.HoverInfo> hoverInfos = new ArrayList<>();
    private String pickupAddressText = "";
    private ArrayList<Marker> markerList = new ArrayList<>();
    private ArrayList<MarkerOptions> markerOptionsList = new ArrayList<>();
    private float expandedPanelHeight = 268.0F;
    private float collapsedPanelHeight = 238.0F;
    private boolean panelExpanded = false;
    private float lastZoomLevel = -1.0F;
    private FuguNotificationConfig fuguConfig = new FuguNotificationConfig();
    public Gson gson = new Gson();
    public Region region = null;
    /**
     * Hides the schedule popup text after a delay; topBar must be set up before this is posted.
     */
    private Runnable hideTopBarRunnable = new Runnable() {
        @Override
        public void run() {
            topBar.schedulePopupText.setVisibility(View.GONE);
        }
    };
    private boolean isSpecialPickup = false;
    private String pendingMessage = "";
    private boolean messageShown = false;
    private float mapBottomPadding = 0.0F;
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            handleClick(view);
        }
    };
    Runnable delayedRunnable = new Runnable() {
        @Override
        public void run() {
            performDelayedAction();
        }
    };
    boolean isFirstLaunch = true;
    Runnable initialRunnable = new Runnable() {
        @Override
        public void run() {
            // Camera moves to the nearest driver only if the screen is still in the initial mode
            // when this delayed task runs.
            if (PassengerScreenMode.P_INITIAL == passengerScreenMode) {
                animateToNearestDriver(getFindDriverApi().getNearestDriverLocation());
            }
        }
    };
    private int backPressCount = 0;
    /**
     * Resets the back-press counter, so presses must come within the delay before this runs to
     * count together.
     */
    private Runnable quitRunnable = new Runnable() {
        @Override
        public void run() {
            backPressCount = 0;
        }
    };
    private ApiFindADriver findDriverApi = null;
    private PartnerWithMivevexDialog partnerDialog = null;
    private PartnerWithMivevexDialog.Callback partnerCallback = null;
    private int partnerDialogViewCount = 0;
    private final float mapPaddingFactor = 2.0F;
    private ArrayList<Marker> driverMarkers = new ArrayList<>();
    long lastLocationMs = 0L;
    long lastPingMs = 0L;
    long minDelayMs = -10L;
    long driverTimeoutMs = 20000L;
    private final String deepLinkKey = "SOS";
    private DeepLinkAction deepLinkAction = new DeepLinkAction();
    private boolean isDeepLinkHandled = false;
    private ApiFetchWalletBalance walletBalanceApi = null;
    private boolean walletFetched = false;

    /**
     * Handles local broadcasts. Every branch is posted with runOnUiThread because it touches
     * views, and any exception, such as a bad JSON payload or an unparsable amount, is caught and
     * only printed, so a malformed push never crashes the screen.
     */
    private BroadcastReceiver localBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A missing "flag" extra yields -1, which selects the open_type branch
                        // below rather than any PushFlags case.
                        int flag = intent.getIntExtra("flag", -1);
                        if (flag == -1) {
                            String message = intent.getStringExtra("message");
                            // Missing "open_type" defaults to 0, so a message with neither extra
                            // is treated as type 0.
                            int notificationType = intent.getIntExtra("open_type", 0);
                            // Types 0, 2, 3 and 4 each open a different client; any other value,
                            // including 1, does nothing.
                            if (notificationType == 0) {
                                Log.logDebug("receiver", "Got message: " + message);
                                // Close the drawer first so it is not left open behind the
                                // switched app.
                                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                                    drawerLayout.closeDrawer(GravityCompat.START);
                                }
                                // Switch only when the last opened client is the rides client;
                                // with no saved value the default is the rides id, so a fresh
                                // install also switches.
                                if (Prefs.getInstance(HomeActivity.this).getString("last_opened_client_id", Config.getAutosClientId()).equals(Config.getAutosClientId())) {
                                    Bundle bundle = new Bundle();
                                    // Marks the switch as coming from this notification path for
                                    // the receiving client.
                                    bundle.putBoolean("app_cart_switch_bundle", true);
                                    MyApplication.getInstance().getAppSwitcher().openAppWithBundle(HomeActivity.this, Config.getFreshClientId(), null, getCurrentLocation(), bundle);
                                }
                            } else if (notificationType == 2) {
                                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                                    drawerLayout.closeDrawer(GravityCompat.START);
                                }
                                if (Prefs.getInstance(HomeActivity.this).getString("last_opened_client_id", Config.getAutosClientId()).equals(Config.getAutosClientId())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("app_cart_switch_bundle", true);
                                    MyApplication.getInstance().getAppSwitcher().openAppWithBundle(HomeActivity.this, Config.getMealsClientId(), null, getCurrentLocation(), bundle);
                                }
                            } else if (notificationType == 3) {
                                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                                    drawerLayout.closeDrawer(GravityCompat.START);
                                }
                                if (Prefs.getInstance(HomeActivity.this).getString("last_opened_client_id", Config.getAutosClientId()).equals(Config.getAutosClientId())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("app_cart_switch_bundle", true);
                                    MyApplication.getInstance().getAppSwitcher().openAppWithBundle(HomeActivity.this, Config.getGroceryClientId(), null, getCurrentLocation(), bundle);
                                }
                            } else if (notificationType == 4) {
                                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                                    drawerLayout.closeDrawer(GravityCompat.START);
                                }
                                if (Prefs.getInstance(HomeActivity.this).getString("last_opened_client_id", Config.getAutosClientId()).equals(Config.getAutosClientId())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("app_cart_switch_bundle", true);
                                    MyApplication.getInstance().getAppSwitcher().openAppWithBundle(HomeActivity.this, Config.getMenusClientId(), null, getCurrentLocation(), bundle);
                                }
                            }
                        } else if (PushFlags.INITIATE_PAYTM_RECHARGE.getOrdinal() == flag) {
                            String message = intent.getStringExtra("message");
                            // Parse and store the recharge info before showPaytmRechargeDialog reads
                            // it; a non-JSON message throws and is swallowed by the catch.
                            Data.userData.setPaytmRechargeInfo(JSONParser.parsePaytmRechargeInfo(new JSONObject(message)));
                            showPaytmRechargeDialog();
                        } else if (PushFlags.CHAT_MESSAGE.getOrdinal() == flag) {
                            tvChatCount.setVisibility(View.VISIBLE);
                            // Falls back to 1 when no count is stored, since this branch means at
                            // least one chat message arrived.
                            tvChatCount.setText(String.valueOf(Prefs.getInstance(HomeActivity.this).getInt("chat_count", 1)));
                        } else if (122112 == flag) {
                            DeepLinkAction.openDeepLink(HomeActivity.this, getCurrentLocation());
                        } else if (PushFlags.BID_RECEIVED.getOrdinal() == flag) {
                            // Bids are applied only while assigning; a bid push in any other mode
                            // is dropped.
                            if (PassengerScreenMode.P_ASSIGNING == passengerScreenMode) {
                                String message = intent.getStringExtra("message");
                                JSONObject jsonObject = new JSONObject(message);
                                Data.rideData.setBids(JSONParser.parseBids(HomeActivity.this, "bids", jsonObject));
                                // Restart the countdown display after replacing the bid list.
                                updateBidTimer();
                            }
                        } else if (PushFlags.MPESA_PAYMENT_SUCCESS.getOrdinal() == flag) {
                            // A missing or non-numeric "to_pay" throws here and the success
                            // message is never shown.
                            showRideEndError(intent.getStringExtra("message"), Double.parseDouble(intent.getStringExtra("to_pay")));
                        } else if (PushFlags.MPESA_PAYMENT_FAILURE.getOrdinal() == flag) {
                            // Failure passes null as the amount, unlike the success path.
                            showRideEndError(intent.getStringExtra("message"), null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };
    /**
     * -1 means no countdown has been started yet.
     */
    private int bidCountdownLeft = -1;
    private int bidCountdownTotal = -1;
    /**
     * Ticks once per second: decrements, shows the remaining seconds and drives the progress ring
     * as left/total, e.g. 15 of 60 gives 0.25. bidCountdownTotal must be nonzero before this runs,
     * or the float division gives infinity or NaN.
     */
	/**
	 * Runnables kept as fields so the same instance can be posted and later removed from a
	 * handler.
	 */
    private Runnable bidCountdownRunnable = new Runnable() {
        @Override
        public void run() {
            bidCountdownLeft--;
            tvBidTimer.setText(String.valueOf(bidCountdownLeft));
            pwBidTimer.setInstantProgress((float) bidCountdownLeft / bidCountdownTotal);
            // Clear any previous bounce so the animations do not stack.
            rvBidsIncoming.clearAnimation();
            if (bidCountdownLeft > 0) {
                // In the last 20 seconds, bounce the bids list every 4 seconds
                if (bidsAdapter.getItemCount() > 0 && bidCountdownLeft <= 20
                        && bidCountdownLeft % 4 == 0) {
                    Animation animation = AnimationUtils.loadAnimation(HomeActivity.this,
                            production.robbet.customer.R.anim.scale_bounce_slow);
                    rvBidsIncoming.startAnimation(animation);
                }
                // Reposts itself while time remains; at zero it stops rescheduling.
                getHandler().postDelayed(this, 1000L);
            } else {
                // Removes any duplicate post of this runnable so the countdown halts cleanly at
                // zero.
                getHandler().removeCallbacks(this);
            }
        }
    };
    private HomeUtil homeUtil = new HomeUtil();
    private HomeUtil.SavedAddressState savedAddressState = HomeUtil.SavedAddressState.BLANK;
    /**
     * Keeps the ride's payment option in Data.rideData and mirrors every change to the
     * bottom-panel options fragment and, when open, the schedule-ride fragment.
     */
    private CallbackPaymentOptionSelector paymentOptionSelector = new CallbackPaymentOptionSelector() {
        @Override
        public void onPaymentOptionSelected(PaymentOption paymentOption) {
            Data.rideData.setPaymentOption(paymentOption.getOrdinal());
            // The change handler runs before the views refresh so the views show the updated
            // state.
            getSlidingBottomPanel().getRideOptionsFragment().applyCurrentCoupon();
            getSlidingBottomPanel().getRideOptionsFragment().updatePaymentMode();
            // The schedule fragment may not exist, so it is updated only when present.
            if (getScheduleRideFragment() != null) {
                getScheduleRideFragment().onPaymentOptionChanged();
                getScheduleRideFragment().updatePaymentOptionViews();
            }
        }

        @Override
        public void onWalletAdd(PaymentOption paymentOption) {
            getSlidingBottomPanel().getRideOptionsFragment().updatePaymentMode();
            if (getScheduleRideFragment() != null) {
                getScheduleRideFragment().updatePaymentOptionViews();
            }
            // The payment dialog is refreshed only on the ride-end screen.
            if (passengerScreenMode == PassengerScreenMode.P_RIDE_END) {
                getPaymentOptionDialog().updateWalletLabels();
            }
        }

        @Override
        public void refreshPaymentOptionViews() {
            updatePaymentMethod();
        }

        /**
         * The wallet-credit message with the cash balance and the selected option's name.
         */
        public void showPaymentAmount() {
            showAmountMessage(Data.userData.getCashBalance(),
                    MyApplication.getInstance().getWalletCore().getPaymentOptionName(Data.rideData.getPaymentOption()));
        }

        @Override
        public int getSelectedPaymentOption() {
            return Data.rideData.getPaymentOption();
        }

        @Override
        public void setSelectedPaymentOption(int type) {
            Data.rideData.setPaymentOption(type);
        }

        @Override
        public boolean isRazorpayEnabled() {
            // Guards against rideData not yet being set, returning false instead of throwing.
            return Data.rideData != null && Data.rideData.isRazorPayEnabled();
        }

        @Override
        public String getAmountToPrefill() {
            return "";
        }
    };
	/**
	 * Boxed Integer so null can mean no request code is waiting.
	 */
    private Integer pendingInteger = null;
    private int pendingIndex = 0;

	/**
	 * Last device location, held statically so code outside this activity instance can read it.
	 */
	public static Location lastKnownLocation;
	TextView textViewTotalFare;
	TextView textViewTotalFareValue;
	TextView textViewIncludes;
	Button buttonCancelInAppCampaignRequest;
	RecyclerView rvRideTypes;
	RelativeLayout relativeLayoutGoogleAttr;
	ImageView imageViewGoogleAttrCross;
	ImageView imageViewConfirmDropLocationEdit;
	TextView textViewGoogleAttrText;
	RelativeLayout relativeLayoutLocationError;
	RelativeLayout relativeLayoutLocationErrorSearchBar;
	TextView textViewFindingDriver;
	TextView tvBidTimer;
	Button initialCancelRideBtn;
	public RelativeLayout relativeLayoutAssigningDropLocationParent;
	ProgressWheel progressBarAssigningDropLocation;
	ImageView imageViewAssigningDropLocationEdit;
	LinearLayout linearLayoutSurgeContainer;
	RelativeLayout relativeLayoutInRideInfo;
	TextView textViewIRPaymentOptionValue;
	ImageView imageViewIRPaymentOption;
	ImageView imageViewThumbsUpGif;
	ImageView imageViewOfferConfirm;
	ImageView imageViewNotes;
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
	Dialog cancelDialog;
	PromoCoupon promoCoupon;
	NonScrollGridView gridViewRSFeedbackReasons;
	EditText editTextRSFeedback;
	Button buttonRSSubmitFeedback;
	Button buttonRSSkipFeedback;
	TextView textViewRSScroll;
	TextView textViewChangeLocality;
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
	public boolean scheduleRideAvailable;
	private RelativeLayout relativeLayoutSlidingBottomParent;
	private View viewSlidingExtra;
	private View fabViewInitial;
	private View fabViewFinal;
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
	/** Hidden while the ride options panel is fully expanded (SlidingBottomPanelV4). */
	View viewHiddenOnExpand;
	private View findDriverMivevexAnimation;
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
	private TextView tvSpecialPickupTitle;
	private TextView tvSpecialPickupDesc;
	private ImageView ivSpecialPickupArrow;
	private Button bSpecialPickupConfirmRequest;
	private Button specialPickupLocationBtn;
	private boolean hasPickupSet2;
	private TextView bChatDriver;
	private RelativeLayout rlChatDriver;
	private TextView tvChatCount;
	private RecyclerView rvBidsIncoming;
	private ImageView ivCancelRequest;
	private RelativeLayout rlThumbsType;
	private LinearLayout llRatingFeedbackType;
	RelativeLayout mapLayout;
	private TextView tvMultipleStops;
	private TextView tvSafe;
	private TextView tvOneWayTrip;
	private TextView tvRoundTrips;
	private TextView tvAdvanceBookings;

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
			DialogPopup.showMessageWithListener(this, "", getResources().getString(production.robbet.customer.R.string.insert_sd_card), new View.OnClickListener() {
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
		pendingCount = Prefs.getInstance(this).getInt("showAllDrivers", 0);
		driverShownState = Prefs.getInstance(this).getInt("showDriverInfo", 0);
		scheduleRideAvailable = Prefs.getInstance(this).getBoolean("schedule_ride_enabled", false);
		// Keeps the schedule flag in autoData in step with the saved preference, written as 1 or
		// 0; skipped when autoData is null.
		if (Data.rideData != null)
			Data.rideData.setScheduled((scheduleRideAvailable) ? 1 : 0);
		showScheduleRideTutorial = Prefs.getInstance(this).getBoolean("show_tut_schedule_ride", true);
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
		// Views the ride screens read that were bound in no piece; each id is the field name.
		tvDriverBadge = (TextView) findViewById(product.clicklabs.jugnoo.R.id.tvDriverBadge);
		ivDriverBadge = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.ivDriverBadge);
		actionButton = (Button) findViewById(product.clicklabs.jugnoo.R.id.actionButton);
		actionButton2 = (Button) findViewById(product.clicklabs.jugnoo.R.id.actionButton2);
		addMoneyToWalletButton = (Button) findViewById(product.clicklabs.jugnoo.R.id.addMoneyToWalletButton);
		addressLayout = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.addressLayout);
		addressLayout2 = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.addressLayout2);
		addressLayout3 = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.addressLayout3);
		addressText = (TextView) findViewById(product.clicklabs.jugnoo.R.id.addressText);
		addressTextView = (TextView) findViewById(product.clicklabs.jugnoo.R.id.addressTextView);
		arrowIcon = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.arrowIcon);
		arrowIcon2 = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.arrowIcon2);
		backIcon = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.backIcon);
		bannerLayout = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.bannerLayout);
		bidsLayout = (LinearLayout) findViewById(product.clicklabs.jugnoo.R.id.bidsLayout);
		bookingLayout = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.bookingLayout);
		bottomDivider = findViewById(product.clicklabs.jugnoo.R.id.bottomDivider);
		bottomLayout = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.bottomLayout);
		bottomPanelLayout = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.bottomPanelLayout);
		bottomPanelLayout2 = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.bottomPanelLayout2);
		bottomRideLayout = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.bottomRideLayout);
		bottomSheetContainer = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.bottomSheetContainer);
		bottomSheetLayout = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.bottomSheetLayout);
		btnCancelRequest = (Button) findViewById(product.clicklabs.jugnoo.R.id.btnCancelRequest);
		btnRideAction = (Button) findViewById(product.clicklabs.jugnoo.R.id.btnRideAction);
		callDriverButton = (Button) findViewById(product.clicklabs.jugnoo.R.id.callDriverButton);
		callIcon = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.callIcon);
		cancelActionButton = (Button) findViewById(product.clicklabs.jugnoo.R.id.cancelActionButton);
		cancelIcon = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.cancelIcon);
		cancelRideLayout = (LinearLayout) findViewById(product.clicklabs.jugnoo.R.id.cancelRideLayout);
		cash = (TextView) findViewById(product.clicklabs.jugnoo.R.id.cash);
		centerIcon = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.centerIcon);
		centerMarkerIcon = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.centerMarkerIcon);
		centerPinImage = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.centerPinImage);
		cityText = (TextView) findViewById(product.clicklabs.jugnoo.R.id.cityText);
		clBottom = (ConstraintLayout) findViewById(product.clicklabs.jugnoo.R.id.clBottom);
		// The drop bar's heart.
		likeDropIcon = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.ivLikeDrop);
		confirmButton2 = (Button) findViewById(product.clicklabs.jugnoo.R.id.confirmButton2);
		confirmWheel = (ProgressWheel) findViewById(product.clicklabs.jugnoo.R.id.confirmWheel);
		container = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.container);
		containerLayout = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.containerLayout);
		contentView = findViewById(product.clicklabs.jugnoo.R.id.contentView);
		couponIcon = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.couponIcon);
		crosshairIcon = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.crosshairIcon);
		destinationPinIcon = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.destinationPinIcon);
		destinationText = (TextView) findViewById(product.clicklabs.jugnoo.R.id.destinationText);
		distanceText = (TextView) findViewById(product.clicklabs.jugnoo.R.id.distanceText);
		dividerViewB = findViewById(product.clicklabs.jugnoo.R.id.dividerViewB);
		dividerViewC = findViewById(product.clicklabs.jugnoo.R.id.dividerViewC);
		driverNameText = (TextView) findViewById(product.clicklabs.jugnoo.R.id.driverNameText);
		etaLabel = (TextView) findViewById(product.clicklabs.jugnoo.R.id.etaLabel);
		etaText = (TextView) findViewById(product.clicklabs.jugnoo.R.id.etaText);
		fabAnchorView = findViewById(product.clicklabs.jugnoo.R.id.fabAnchorView);
		fareEstimateLayout = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.fareEstimateLayout);
		fareLabelOne = (TextView) findViewById(product.clicklabs.jugnoo.R.id.fareLabelOne);
		fareLabelThree = (TextView) findViewById(product.clicklabs.jugnoo.R.id.fareLabelThree);
		fareLabelTwo = (TextView) findViewById(product.clicklabs.jugnoo.R.id.fareLabelTwo);
		fareLayout = (LinearLayout) findViewById(product.clicklabs.jugnoo.R.id.fareLayout);
		fareOptionsLayout = (LinearLayout) findViewById(product.clicklabs.jugnoo.R.id.fareOptionsLayout);
		fareText = (TextView) findViewById(product.clicklabs.jugnoo.R.id.fareText);
		// The pickup bar's heart.
		likePickupIcon = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.ivLikePickup);
		favoriteLayout = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.favoriteLayout);
		findDriverLayout = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.findDriverLayout);
		footerLayout = (LinearLayout) findViewById(product.clicklabs.jugnoo.R.id.footerLayout);
		footerText = (TextView) findViewById(product.clicklabs.jugnoo.R.id.footerText);
		footerTextA = (TextView) findViewById(product.clicklabs.jugnoo.R.id.footerTextA);
		footerTextB = (TextView) findViewById(product.clicklabs.jugnoo.R.id.footerTextB);
		footerTextC = (TextView) findViewById(product.clicklabs.jugnoo.R.id.footerTextC);
		headerText = (TextView) findViewById(product.clicklabs.jugnoo.R.id.headerText);
		headerTextC = (TextView) findViewById(product.clicklabs.jugnoo.R.id.headerTextC);
		headerTextD = (TextView) findViewById(product.clicklabs.jugnoo.R.id.headerTextD);
		iconViewE = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.iconViewE);
		// The tip text of the added-tip row (updateTipLabel).
		labelA = (TextView) findViewById(product.clicklabs.jugnoo.R.id.tvTipAmount);
		loadingWheel = (ProgressWheel) findViewById(product.clicklabs.jugnoo.R.id.loadingWheel);
		locationText = (TextView) findViewById(product.clicklabs.jugnoo.R.id.locationText);
		packageStartingText = (TextView) findViewById(product.clicklabs.jugnoo.R.id.packageStartingText);
		rentalPanelLayout = (ConstraintLayout) findViewById(product.clicklabs.jugnoo.R.id.rentalPanelLayout);
		rentalServiceImage = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.rentalServiceImage);
		rentalServiceNameText = (TextView) findViewById(product.clicklabs.jugnoo.R.id.rentalServiceNameText);
		requestButton = (Button) findViewById(product.clicklabs.jugnoo.R.id.requestButton);
		rideActionButton = (Button) findViewById(product.clicklabs.jugnoo.R.id.rideActionButton);
		rideEndLayout = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.rideEndLayout);
		rideEndRatingBar = (RatingBarMenuFeedback) findViewById(product.clicklabs.jugnoo.R.id.rideEndRatingBar);
		searchEditText = (EditText) findViewById(product.clicklabs.jugnoo.R.id.searchEditText);
		titleText = (TextView) findViewById(product.clicklabs.jugnoo.R.id.titleText);
		wallet = (TextView) findViewById(product.clicklabs.jugnoo.R.id.wallet);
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
		backButton = (Button) findViewById(product.clicklabs.jugnoo.R.id.initialMyLocationBtn);
		confirmMyLocationBtn = (Button) findViewById(product.clicklabs.jugnoo.R.id.confirmMyLocationBtn);
		changeLocalityBtn = (Button) findViewById(product.clicklabs.jugnoo.R.id.changeLocalityBtn);
		changeLocalityBtn.setTypeface(Fonts.medium(this));
		backButton.setVisibility(View.VISIBLE);
		changeLocalityLayout.setVisibility(View.GONE);

		pickupIcon = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.imageViewRideNow);
		imageViewInAppCampaign = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.imageViewInAppCampaign);
		imageViewInAppCampaign.setVisibility(View.GONE);

		bottomBarLayout = (LinearLayout) findViewById(product.clicklabs.jugnoo.R.id.linearLayoutRequestMain);
		bottomBarLayout.setVisibility(View.VISIBLE);
		campaignPanel = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.relativeLayoutInAppCampaignRequest);
		campaignPanel.setVisibility(View.GONE);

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
		pickupLayout = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.relativeLayoutInitialSearchBar);
		destinationLayout = (RelativeLayout) findViewById(product.clicklabs.jugnoo.R.id.relativeLayoutDestSearchBar);

		pickupText = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewInitialSearch);
		pickupText.setTypeface(Fonts.medium(this));
		destinationText3 = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewDestSearch);
		destinationText3.setTypeface(Fonts.medium(this));
		ivLikePickup = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.ivLikePickup);
		ivLikeDrop = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.ivLikeDrop);
		// Pickup heart visibility is computed, while the drop heart always starts hidden until a
		// drop location exists.
		ivLikePickup.setVisibility(getPickupDropLikeVisibility());
		ivLikeDrop.setVisibility(View.GONE);

		progressBarInitialSearch = (ProgressWheel) findViewById(product.clicklabs.jugnoo.R.id.progressBarInitialSearch);
		progressBarInitialSearch.setVisibility(View.GONE);

		clearDestinationIcon = (ImageView) findViewById(product.clicklabs.jugnoo.R.id.imageViewDropCross);
		clearDestinationIcon.setVisibility(View.GONE);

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
		viewHiddenOnExpand = findViewById(product.clicklabs.jugnoo.R.id.viewPoolInfoBarAnim);
		viewHiddenOnExpand.setVisibility(View.VISIBLE);

		textViewPoolInfo1 = (TextView) findViewById(product.clicklabs.jugnoo.R.id.textViewPoolInfo1);
		tvCouponApplied = (TextView) findViewById(product.clicklabs.jugnoo.R.id.tv_coupon_applied);
		textViewPoolInfo1.setTypeface(Fonts.regular(this));
		tvCouponApplied.setTypeface(Fonts.regular(this), Typeface.BOLD);

		// The confirm-screen offers entry and its divider are shown or hidden together, following
		// the OFFERS menu tag.
		if (Data.isMenuTagEnabled(MenuInfoTags.OFFERS.getTag())) {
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
						getDriverTipInteractor().deleteTip();
					}
				} else {
					showDriverTip();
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
		// click or the cast fails; updateTipSelection(true) then refreshes the tip UI.
		tvTipFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				estimatedFare = (Double) view.getTag();
				updateTipSelection(true);
			}
		});
		tvTipSecond.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				estimatedFare = (Double) view.getTag();
				updateTipSelection(true);
			}
		});
		tvTipThird.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				estimatedFare = (Double) view.getTag();
				updateTipSelection(true);
			}
		});
		// Marks the tip as skipped with the value 1.0 and redraws the current screen mode.
		// Data.rideData and its end ride data are not null-checked here.
		tvSkipTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Data.rideData.getEndRideData().setTipSkipped(1.0);
				applyPassengerScreenMode(passengerScreenMode);
			}
		});
		bPayTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Nothing happens without end ride data. An amount of zero or less shows a prompt
				// instead of paying. Stripe card payments go through the payment selector; every
				// other mode adds the tip directly with -1 as the second argument.
				if (Data.rideData != null && Data.rideData.getEndRideData() != null) {
					if (estimatedFare <= 0) {
						Utils.showToast(HomeActivity.this, getString(production.robbet.customer.R.string.please_select_some_amount));
						return;
					}
					if (Data.rideData.getEndRideData().getPaymentOption() == PaymentOption.STRIPE_CARDS.getOrdinal()) {
						getTipPaymentSelector().show(Data.rideData.getEndRideData().getPaymentOption(), getString(production.robbet.customer.R.string.pay_for_tip_using));
					} else {
						getDriverTipInteractor().updateTip(estimatedFare, -1);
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
					updateTipSelection(false);
				} catch (Exception e) {
					// A cleared field leaves no tip to pay.
					estimatedFare = 0;
					updateTipSelection(false);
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
				ridePackageSpinner.setDropDownWidth((int) (ASSL.xScale() * 550f));
				ridePackageSpinner.setDropDownVerticalOffset((int) (ASSL.xScale() * 1f));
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
				LatLng pickupLatLng = new LatLng(Double.parseDouble(Data.rideData.getNearbyPickupRegions().getHoverInfo().get(position).getLatitude()),
						Double.parseDouble(Data.rideData.getNearbyPickupRegions().getHoverInfo().get(position).getLongitude()));
				Data.rideData.setPickupLatLng(pickupLatLng);
				getFindDriverApi().setLastLatLng(pickupLatLng);
				// Marks the pickup as set after the camera target and the find-driver origin have
				// been moved to the chosen point.
				hasPickupSet2 = true;
				googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pickupLatLng, 16f), getMapAnimateDuration(), null);
				updateSpecialPickupUi();
				// The region name and a comma are put before the reverse-geocoded address, for
				// example "Gate 2, " plus the street address.
				pickupAddressText = Data.rideData.getNearbyPickupRegions().getHoverInfo().get(position).getText() + ", ";
				pickupText.setText(pickupAddressText + Data.rideData.getPickupAddress(Data.rideData.getPickupLatLng()));
				// The chosen point's own address is looked up and stored for it, to show and send.
				Data.rideData.setPickupAddress("", null);
				GoogleAPICoroutine.INSTANCE.getAddressFromLatLng(pickupLatLng, response -> {
					Data.rideData.setPickupAddress(MapUtils.parseGeocodeResponse(response).getAddress(), pickupLatLng);
					pickupText.setText(pickupAddressText + Data.rideData.getPickupAddress(pickupLatLng));
				});
				GAUtils.trackEvent("Rides ", "Home ", "Special Pickup Choosed ");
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
				pickupIcon.performClick();
			}
		});

		//load feed back reason grid
		try {
			// Built from autoData's feedback reasons. If that fails, the grid keeps no adapter,
			// and the submit listener later runs inside its own try block.
			feedbackReasonsAdapter = new FeedbackReasonsAdapter(this, Data.rideData.getFeedbackReasons(), new FeedbackReasonsAdapter.FeedbackReasonsListEventHandler() {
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
		feedbackEditParams.height = (int) (ASSL.scale() * 200f);
		editTextRSFeedback.setLayoutParams(feedbackEditParams);
		textViewRSOtherError.setText("");

		tvShowFareEstimate = (TextView) findViewById(product.clicklabs.jugnoo.R.id.tvShowFareEstimate);
		tvShowFareEstimate.setTypeface(Fonts.medium(this));
		tvShowFareEstimate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (getSlidingBottomPanel().getPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
						getSlidingBottomPanel().getPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
						// With exactly one region the panel opens on page 1 rather than the
						// default page.
						if (Data.rideData != null && Data.rideData.getRegions().size() == 1) {
							getSlidingBottomPanel().getViewPager().setCurrentItem(1);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		try {
			if (Data.rideData != null) {
				textViewSendInvites.setText(Data.rideData.getInviteTitle());
				textViewSendInvites2.setText(Data.rideData.getInviteMessage());
				// The fare estimate link and its divider are shown only when the flag is the
				// string "1".
				if (Data.rideData.getShowFareEstimate().equalsIgnoreCase("1")) {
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
		buttonConfirmRideType.setOnClickListener(view -> onConfirmClicked());

		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

			}

			@Override
			public void onDrawerOpened(View drawerView) {
				Utils.hideSoftKeyboard(HomeActivity.this, pickupText);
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
					if (slidingPanel.getRideOptionsFragment().getSelectedRegion().getDeepIndex() == AppLinkIndex.OPEN_JEANIE.getOrdinal()
							&& fabView != null) {
						fabView.menu.open(true);
					} else if (slidingPanel.getRideOptionsFragment().getSelectedRegion().getDeepIndex() != -1
							&& slidingPanel.getRideOptionsFragment().getSelectedRegion().getDeepIndex() != AppLinkIndex.OPEN_COUPONS_DIALOG.getOrdinal()
							&& getSlidingBottomPanel().getRideOptionsFragment().getAppliedCoupon().getId() <= 0) {
						if (slidingPanel.getRideOptionsFragment().getSelectedRegion().getRideType() == RideTypeValue.NORMAL.getOrdinal()) {
							Data.deepLinkIndex = slidingPanel.getRideOptionsFragment().getSelectedRegion().getDeepIndex();
							DeepLinkAction.openDeepLink(HomeActivity.this, getCurrentLocation());
							GAUtils.trackEvent("Rides ", "Home ", "Offers Bar Clicked ");
						}
					} else {
						if (Data.rideData.getRegions().size() == 1) {
							slidingPanel.slideOnClick(findViewById(product.clicklabs.jugnoo.R.id.linearLayoutOffers));
						} else if (slidingPanel.getRideOptionsFragment().getSelectedRegion().getRideType() == RideTypeValue.NORMAL.getOrdinal()) {
							slidingPanel.getRideOptionsFragment().getPromoCouponsDialog().show(Data.userData.getCoupons(ProductType.AUTO,
									HomeActivity.this, false));
						}
						GAUtils.trackEvent("Rides ", "Home ", "Offers Bar Clicked ");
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
					if (slidingPanel.getRideOptionsFragment().getAppliedCoupon().getId() <= 0) {
						slidingPanel.getRideOptionsFragment().setAppliedCoupon(promoCoupon);
					}
					slidingPanel.getRideOptionsFragment().getPromoCouponsDialog().show(Data.userData.getCoupons(ProductType.AUTO,
							HomeActivity.this, false));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		rlNotes.setOnClickListener(view -> showNotesDialog(view));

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
		pickupIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					topBar.schedulePopupText.setVisibility(View.GONE);
					// Does nothing until the map is ready and for 300 ms after an accepted tap. If
					// the pickup has moved since the last driver search, drivers are searched again
					// first (the search goes on to the confirm flow); otherwise the confirm flow
					// runs at once.
					if (googleMap != null && !isRouteLoading) {
						if (getFindDriverApi().needsNewSearch(Data.rideData.getPickupLatLng())) {
							requestFindDriver(true, false, false, null);
						} else {
							onConfirmClicked();
						}
						getFabViewTest().closeMenu();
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
					// A pickup the last find-driver search was not made for is searched again with
					// its parameters first; otherwise the pickup request handling runs.
					if (getFindDriverApi().needsNewSearch(Data.rideData.getPickupLatLng())) {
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
				slidingPanel.getPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			}
		});

		buttonCancelInAppCampaignRequest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelCampaign();
			}
		});

		campaignPanel.setOnClickListener(new View.OnClickListener() {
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
				String address = Data.rideData.getPickupAddress(Data.rideData.getPickupLatLng());
				// When the search text equals the address, the search text is sent as empty, so
				// the address is not saved twice.
				String searchText = address.equalsIgnoreCase(pickupText.getText().toString()) ? ""
						: pickupText.getText().toString();
				SearchResult result = new SearchResult(searchText, address, "", Data.rideData.getPickupLatLng().latitude, Data.rideData.getPickupLatLng().longitude);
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
				String address = Data.rideData.getDropAddress();
				String searchText = address.equalsIgnoreCase(destinationText3.getText().toString()) ? ""
						: destinationText3.getText().toString();
				SearchResult result = new SearchResult(searchText, address, "", Data.rideData.getDropLatLng().latitude, Data.rideData.getDropLatLng().longitude);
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

		pickupLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					ViewGroup group = (ViewGroup) pickupLayout.getParent();
					// When there is no drop yet and the drop bar is at child index 1, a pickup tap
					// swaps the two bars back instead of opening search. The placeholder text says
					// the destination is required for pool rides or when the region marks it
					// mandatory.
					if (group.indexOfChild(destinationLayout) == 1 && Data.rideData.getDropLatLng() == null) {
						animateSlideBack(group, pickupLayout, true, true);
						animateViewIntoPlace(group, destinationLayout, false, true);
						if (slidingPanel.getRideOptionsFragment().getSelectedRegion().getRideType() != RideTypeValue.POOL.getOrdinal() &&
								slidingPanel.getRideOptionsFragment().getSelectedRegion().getDestinationMandatory() != 1) {
							destinationText3.setText(getResources().getString(production.robbet.customer.R.string.enter_destination));
						} else {
							destinationText3.setText(getResources().getString(production.robbet.customer.R.string.destination_required));
						}
						destinationText3.setTextColor(getResources().getColor(production.robbet.customer.R.color.text_color_light));
					} else {
						openPlaceSearch(PlaceSearchListFragment.PlaceSearchMode.PICKUP);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		destinationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					ViewGroup group = (ViewGroup) destinationLayout.getParent();
					// The mirror of the pickup bar: with no drop set and the pickup bar at index
					// 1, a drop tap brings the drop bar forward instead of opening search.
					if (group.indexOfChild(pickupLayout) == 1 && Data.rideData.getDropLatLng() == null) {
						animateViewIntoPlace(group, destinationLayout, true, true);
						animateSlideBack(group, pickupLayout, false, true);
					} else {
						openPlaceSearch(PlaceSearchListFragment.PlaceSearchMode.DROP);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		clearDestinationIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Clearing the drop also clears the surge and driver-near flags and the saved
					// entered destination, so no fare state from the old drop is left behind.
					Data.rideData.setDropLatLng((LatLng) null);
					Data.rideData.setDropAddress("");
					Data.rideData.setDropAddressId(0);
					hasSurge = false;
					isDriverNear = false;
					if (slidingPanel.getRideOptionsFragment().getSelectedRegion().getRideType() != RideTypeValue.POOL.getOrdinal() &&
							slidingPanel.getRideOptionsFragment().getSelectedRegion().getDestinationMandatory() != 1) {
						destinationText3.setText(production.robbet.customer.R.string.enter_destination);
					} else {
						destinationText3.setText(production.robbet.customer.R.string.destination_required);
					}
					clearDestinationIcon.setVisibility(View.GONE);
					ivLikeDrop.setVisibility(View.GONE);
					((ViewGroup) pickupLayout.getParent()).bringChildToFront(pickupLayout);
					animateItemUp(destinationLayout, false);
					animateItemDown(pickupLayout, true);
					Prefs.getInstance(HomeActivity.this).putString("entered_destination", "");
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
					refreshLocation(Data.rideData.getLastRefreshLatLng());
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
					if ("".equalsIgnoreCase(Data.rideData.getSessionId())) {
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
				showTopBar(false);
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
					Data.deepLinkIndex = Data.rideData.getReferralDeepLinkIndex();
					DeepLinkAction.openDeepLink(HomeActivity.this, getCurrentLocation());
					GAUtils.trackEvent("Rides ", "Ride In Progress ", "ReferralClicked ");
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
					if (!Data.rideData.getAssignedDriverInfo().getCancellationTime().equalsIgnoreCase("")
							&& (System.currentTimeMillis() > DateOperations.getMilliseconds(DateOperations.utcToLocal(Data.rideData.getAssignedDriverInfo().getCancellationTime())))) {
						new CancellationChargesDialog(HomeActivity.this, new CancellationChargesDialog.Callback() {
							@Override
							public void onYesClicked() {
								startActivity(new Intent(HomeActivity.this, RideCancellationActivity.class));
								overridePendingTransition(production.robbet.customer.R.anim.right_in, production.robbet.customer.R.anim.right_out);
							}

							@Override
							public void onDismissed() {

							}

							@Override
							public void onNoClicked() {

							}
						}).showDialog(Data.rideData.getCancellationTitle(), Data.rideData.getCancellationMessage());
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
					MyApplication.getInstance().getWalletCore().openWalletScreen(HomeActivity.this, Data.rideData.getAssignedDriverInfo().getPreferredPaymentMode());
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
				showDriverTip();
			}
		});
		buttonAddTipEndRide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDriverTip();
			}
		});

		relativeLayoutFinalDropLocationClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The drop location cannot be edited on pooled rides, where the flag is 1.
					if (Data.rideData.getAssignedDriverInfo().getIsPooledRide() != 1) {
						showTopBar(true);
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
					if (Data.rideData.getFeedbackReasons().size() > 0) {
						// Only scores above 0 and up to 3 show the reasons grid. Higher scores
						// reset the views. Nothing changes when the reason list is empty.
						if (score > 0 && score <= 3) {
							textViewRSWhatImprove.setVisibility(View.VISIBLE);
							gridViewRSFeedbackReasons.setVisibility(View.VISIBLE);
							LinearLayout.LayoutParams feedbackEditParams = (LinearLayout.LayoutParams) editTextRSFeedback.getLayoutParams();
							feedbackEditParams.height = (int) (ASSL.scale() * 150f);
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
			public void keyboardClosed() {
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
					Log.logInfo("rating screen =", "= feedbackStr = " + feedback + " , rating = " + bidCount);
					String allSelectedReasons = feedbackReasonsAdapter.getSelectedReasons();
					// Called for its effect only; the return value is not used.
					feedbackReasonsAdapter.isLastReasonSelected();
					if (bidCount == 0) {
						DialogPopup.showMessageDialog(HomeActivity.this, "", getString(production.robbet.customer.R.string.we_take_your_feedback_seriously));
					} else if (feedback.length() > 300) {
						editTextRSFeedback.requestFocus();
						editTextRSFeedback.setError(getString(production.robbet.customer.R.string.review_must_be_in));
					} else {
						rateTheDriver(HomeActivity.this, Data.rideData.getEngagementId(), Data.rideData.getDriverId(), bidCount, feedback, allSelectedReasons);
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
					skipRating(HomeActivity.this, Data.rideData.getEngagementId());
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
					if (Data.rideData.getEndRideData() != null) {
						toggleRideEndFragment(0, RideEndFragmentMode.INVOICE);
						GAUtils.trackEvent("Rides ", "Feedback ", "View Invoice Clicked ");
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
						rateTheDriver(HomeActivity.this, Data.rideData.getEngagementId(), Data.rideData.getDriverId(), bidCount, "", "");
						showRideEndFeedback();
						GAUtils.trackEvent("Rides ", "Ride Finished ", "Thumbs Up Clicked ");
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
					rateTheDriver(HomeActivity.this, Data.rideData.getEngagementId(), Data.rideData.getDriverId(), bidCount, "", "");
					if (Data.isSupportChatEnabled()) {
						openSupportChat(false);
					} else if (Data.isMenuTagEnabled(MenuInfoTags.EMAIL_SUPPORT.getTag())) {
						startActivity(new Intent(HomeActivity.this, SupportMailActivity.class));
					} else {
						Intent intent = new Intent(HomeActivity.this, SupportActivity.class);
						intent.putExtra("FromBad", 1);
						// The engagement id must be numeric or parseInt throws, and no support
						// screen opens.
						intent.putExtra("engagement_id", Integer.parseInt(Data.rideData.getEngagementId()));
						intent.putExtra("product_type", ProductType.AUTO.getOrdinal());
						startActivity(intent);
						overridePendingTransition(production.robbet.customer.R.anim.right_in, production.robbet.customer.R.anim.right_out);
						GAUtils.trackEvent("Rides ", "Ride Finished ", "Thumbs Down Clicked ");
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
					if (Data.rideData.getEndRideData() != null) {
						// Mpesa is used directly only when it is forced by preference, the amount
						// to pay is above zero and Mpesa is allowed for the ride. Otherwise the
						// online payment screen opens.
						if (Prefs.getInstance(HomeActivity.this).getInt("force_mpesa_payment", 0) == 1 && Data.rideData.getEndRideData().toPay > 0.0
								&& Data.rideData.getEndRideData().getMpesaAllowed() == 1) {
							initiateRideEndPayment(Data.rideData.getEndRideData().rideId, PaymentOption.MPESA.getOrdinal());
						} else {
							toggleRideEndFragment(0, RideEndFragmentMode.ONLINE_PAYMENT);
						}
						GAUtils.trackEvent("Rides ", "Ride End ", "Online Payment ");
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
					if (Prefs.getInstance(HomeActivity.this).getInt("show_pokemon_data", 0) == 1) {
						if (Prefs.getInstance(HomeActivity.this).getInt("sp_pokestop_enabled_by_user", 0) == 1) {
							Prefs.getInstance(HomeActivity.this).putInt("sp_pokestop_enabled_by_user", 0);
						} else {
							Prefs.getInstance(HomeActivity.this).putInt("sp_pokestop_enabled_by_user", 1);
						}
						updatePokestopVisibility(passengerScreenMode);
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
		if (Prefs.getInstance(this).getInt("ride_feedback_rating_bar", 0) == 1) {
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
					menuBar.refresh();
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
					if (Data.userData.getSignupTutorial() != null && (Data.userData.getSignupTutorial().getShowJeanieTutorial() == 1
							|| Data.userData.getSignupTutorial().getShowLeftMenuTutorial() == 1)) {
						getTransactionUtils().showSignUpTutorial(HomeActivity.this, relativeLayoutContainer, 2);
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
				FuguNotificationConfig.handleFuguPushNotification(this, Data.getFuguChatBundle());
				Data.setFuguChatBundle(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	RelativeLayout bottomPanelLayout;
	ImageView googleAttrCrossImage;
	ImageView backIcon;
	TextView titleText;
	RelativeLayout bottomLayout;

	RelativeLayout bannerLayout;

	TextView chatBadgeText;
	ImageView driverAvatar;
	ImageView callIcon;
	ImageView chatIcon;

	RelativeLayout cancelLayout;
	RelativeLayout bottomPanelLayout2;
	RelativeLayout bottomSheetContainer;
	LinearLayout bidsLayout;
	TextView cityText;

	RelativeLayout favoriteLayout;


	Button btnRideAction;

	Button actionButton;
	Dialog activeDialog2;
	private View bottomDivider;
	private LinearLayout footerLayout;
	private TextView footerTextA;
	RelativeLayout addressLayout3;
	private ImageView likeDropIcon;
	private BroadcastReceiver gpsReceiver;

	RelativeLayout containerLayout;
	ProgressWheel loadingWheel;
	Button cancelButton3,actionButton2;
	Button confirmButton2;
	LinearLayout bottomBarLayout;
	private boolean isDriverAssigned2;

	public void updateLikeButton() {
		likeDropIcon.setVisibility(getPickupDropLikeVisibility());
		if (likeDropIcon.getVisibility() == View.VISIBLE) {
			// If ride data or its drop is missing, the icon keeps its previous image and tag.
			if (Data.rideData != null && Data.rideData.getDropLatLng() != null) {
				// A drop within 100 of a saved place counts as already liked, and the tag
				// records this for the click handler.
				if (HomeUtil.getNearbySavedPlace(this, Data.rideData.getDropLatLng(), 100.0, false) != null) {
					likeDropIcon.setImageResource(R.drawable.ic_heart_filled);
					likeDropIcon.setTag("liked");
				} else {
					likeDropIcon.setImageResource(R.drawable.ic_heart);
					likeDropIcon.setTag("");
				}
			}
		}
	}

	private void updateTutorialVisibility(PassengerScreenMode passengerScreenMode) {
		if (passengerScreenMode == PassengerScreenMode.P_INITIAL && scheduleRideAvailable && !isDrawerOpen) {
			topBar.scheduleButton.setVisibility(View.VISIBLE);
			// The schedule tutorial popup shows once per set flag. The flag is cleared and the
			// preference turned off before showing, and the popup is hidden again after 5000 ms.
			if (showScheduleRideTutorial) {
				showScheduleRideTutorial = false;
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
				&& Data.rideData.getAssignedDriverInfo() != null && Data.rideData.isTipEnabled()
				&& Data.rideData.getAssignedDriverInfo().getTipStatus() == 0) {
			buttonTipDriver.setVisibility(View.VISIBLE);
			updateTipLabel();
		} else if (passengerScreenMode == PassengerScreenMode.P_RIDE_END && Data.rideData != null && Data.rideData.isTipEnabled()
				&& Data.rideData.getEndRideData() != null
				&& Data.rideData.getEndRideData().getTipGiven() == 0 && Data.rideData.getEndRideData().getTipAmount() <= 0
				&& Data.rideData.getEndRideData().getShowTipOption() == 1) {
			actionButton.setVisibility(View.GONE);
			llFeedbackMain.setVisibility(View.GONE);
			llAddTip.setVisibility(View.VISIBLE);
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
			tvTipFirst.setText(Utils.formatCurrencyAmount(Data.rideData.getEndRideData().getCurrency(), value1));
			tvTipFirst.setTag(value1);
			tvTipSecond.setText(Utils.formatCurrencyAmount(Data.rideData.getEndRideData().getCurrency(), value2));
			tvTipSecond.setTag(value2);
			tvTipThird.setText(Utils.formatCurrencyAmount(Data.rideData.getEndRideData().getCurrency(), value3));
			tvTipThird.setTag(value3);

			etTipOtherValue.setPrefixTextColor(ContextCompat.getColor(this, R.color.theme_color));
			etTipOtherValue.setPrefix(Data.rideData.getEndRideData().getCurrency());
		} else {
			// Leaving both tip states drops the interactor, so a later tip flow starts fresh.
			driverTipInteractor = null;
			actionButton.setVisibility(View.GONE);
			layoutAddedTip.setVisibility(View.GONE);
			buttonTipDriver.setVisibility(View.GONE);
			llFeedbackMain.setVisibility(View.VISIBLE);
			llAddTip.setVisibility(View.GONE);
		}
	}

	private void updateTipSelection(boolean clearEdittext) {
		tvTipFirst.setTextColor(ContextCompat.getColor(this, R.color.text_color));
		tvTipSecond.setTextColor(ContextCompat.getColor(this, R.color.text_color));
		tvTipThird.setTextColor(ContextCompat.getColor(this, R.color.text_color));

		tvTipFirst.setBackgroundResource(R.drawable.circle_white_grey_selector);
		tvTipSecond.setBackgroundResource(R.drawable.circle_white_grey_selector);
		tvTipThird.setBackgroundResource(R.drawable.circle_white_grey_selector);

		// The tip chips are compared against estimatedFare by their Double tags, which
		// updateTipPanel sets. Calling this before the tags exist throws on unboxing a null tag.
		// At most one chip is highlighted, checked in the order A, B, C.
		if (estimatedFare == (Double) tvTipFirst.getTag()) {
			tvTipFirst.setBackgroundResource(R.drawable.circle_theme);
			tvTipFirst.setTextColor(ContextCompat.getColor(this, R.color.white));
		} else if (estimatedFare == (Double) tvTipSecond.getTag()) {
			tvTipSecond.setBackgroundResource(R.drawable.circle_theme);
			tvTipSecond.setTextColor(ContextCompat.getColor(this, R.color.white));
		} else if (estimatedFare == (Double) tvTipThird.getTag()) {
			tvTipThird.setBackgroundResource(R.drawable.circle_theme);
			tvTipThird.setTextColor(ContextCompat.getColor(this, R.color.white));
		}
		if (clearEdittext) {
			etTipOtherValue.clearFocus();
			// The watcher is detached while the text is cleared so that emptying the field does
			// not count as the user typing a custom tip. It is then reattached for real input.
			etTipOtherValue.removeTextChangedListener(customTipWatcher);
			etTipOtherValue.setText("");
			etTipOtherValue.addTextChangedListener(customTipWatcher);
			Utils.hideSoftKeyboard(this, etTipOtherValue);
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
					&& (Data.rideData.getEndRideData().getPaymentOption() == PaymentOption.CASH.getOrdinal()
					|| Data.rideData.getEndRideData().getPaymentOption() == PaymentOption.RAZOR_PAY.getOrdinal()
					|| Data.rideData.getEndRideData().getPaymentOption() == PaymentOption.MPESA.getOrdinal())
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
			if (passengerScreenMode == PassengerScreenMode.P_IN_RIDE || Data.rideData.getAssignedDriverInfo().getChatEnabled() != 1) {
				rlChatDriver.setVisibility(View.GONE);
				buttonCallDriver.setVisibility(View.VISIBLE);
			} else {
				rlChatDriver.setVisibility(View.VISIBLE);
				buttonCallDriver.setVisibility(View.GONE);
				if (Prefs.getInstance(HomeActivity.this).getInt("chat_count", 0) > 0) {
					tvChatCount.setVisibility(View.VISIBLE);
					tvChatCount.setText(String.valueOf(Prefs.getInstance(HomeActivity.this).getInt("chat_count", 0)));
				} else {
					tvChatCount.setVisibility(View.GONE);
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

					@Override
					public void onDismiss() {

					}
				});
	}

	private void showOffersPopup() {
		try {
			// The offers popup shows at most once, on the initial screen. It is marked shown right
			// away, without waiting for the user to act on it.
			if (Data.userData.getOffersPopupShown() == 0 && PassengerScreenMode.P_INITIAL == passengerScreenMode) {
				DialogPopup.showMessageWithListener(this, "", Data.userData.getOffersPopupMessage(), new View.OnClickListener() {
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
					if (intent.getAction().equals("production.robbet.customer.ACTION_LOADING_COMPLETE")) {
						DialogPopup.dismissLoadingDialog();
						unregisterReceiver(gpsReceiver);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("production.robbet.customer.ACTION_LOADING_COMPLETE");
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
		textViewRSWhatImprove.setVisibility(View.GONE);
		gridViewRSFeedbackReasons.setVisibility(View.GONE);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) editTextRSFeedback.getLayoutParams();
		// The search field height is scaled to the screen through ASSL, with 200 as the base
		// value.
		layoutParams.height = (int) (200f * ASSL.scale());
		editTextRSFeedback.setLayoutParams(layoutParams);
		textViewRSOtherError.setText("");
	}

	private PlaceSearchListFragment findPlaceSearchFragment(PassengerScreenMode passengerScreenMode) {
		// Search fragments are tagged with the class name plus the mode, so each mode keeps its
		// own instance.
		return (PlaceSearchListFragment) getSupportFragmentManager().findFragmentByTag
				(PlaceSearchListFragment.class.getSimpleName() + passengerScreenMode);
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
						.add(bottomPanelLayout2.getId(), PlaceSearchListFragment.newInstance(bundle),
								PlaceSearchListFragment.class.getSimpleName() + PassengerScreenMode.P_SEARCH)
						.commitAllowingStateLoss();
			}
		} else {
			bottomPanelLayout2.setVisibility(View.GONE);
			PlaceSearchListFragment fragment = findPlaceSearchFragment(PassengerScreenMode.P_SEARCH);
			if (fragment != null) {
				getSupportFragmentManager().beginTransaction().remove(fragment).commit();
			}
		}
	}

	private void toggleAssigningSearch(int visibility) {
		if (visibility == View.VISIBLE) {
			fabView.setContainerVisibility(View.GONE);
			relativeLayoutAssigningDropLocationParent.setVisibility(View.VISIBLE);
			Fragment placeSearchFragment = findPlaceSearchFragment(PassengerScreenMode.P_ASSIGNING);
			if (placeSearchFragment == null || placeSearchFragment.isRemoving()) {
				Bundle bundle = new Bundle();
				// An existing drop text is carried into the search field so the user can edit it
				// rather than retype it.
				if (textViewAssigningDropLocationClick.getText().length() > 0) {
					bundle.putString("search_field_text", textViewAssigningDropLocationClick.getText().toString());
				} else
					bundle.putString("search_field_text", "");
				bundle.putString("search_field_hint", getString(R.string.assigning_state_edit_text_hint));
				bundle.putInt("search_mode", PlaceSearchListFragment.PlaceSearchMode.DROP.getOrdinal());

				getSupportFragmentManager().beginTransaction()
						.add(relativeLayoutAssigningDropLocationParent.getId(), PlaceSearchListFragment.newInstance(bundle),
								PlaceSearchListFragment.class.getSimpleName() + PassengerScreenMode.P_ASSIGNING)
						.commitAllowingStateLoss();
			}
		} else {
			relativeLayoutAssigningDropLocationParent.setVisibility(View.GONE);
			PlaceSearchListFragment fragment = findPlaceSearchFragment(PassengerScreenMode.P_ASSIGNING);
			if (fragment != null) {
				getSupportFragmentManager().beginTransaction().remove(fragment).commit();
				getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
			// The floating button is hidden while search is open, so its visibility is recomputed
			// on close.
			updateFabVisibility();
		}
	}

	private void toggleRequestSearch(int visibility, String pickupText) {
		if (visibility == View.VISIBLE) {
			fabView.setContainerVisibility(View.GONE);
			relativeLayoutFinalDropLocationParent.setVisibility(View.VISIBLE);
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
						.add(relativeLayoutFinalDropLocationParent.getId(), PlaceSearchListFragment.newInstance(bundle),
								PlaceSearchListFragment.class.getSimpleName() + PassengerScreenMode.P_REQUEST_FINAL)
						.commitAllowingStateLoss();
			}
			// The request button is hidden while drop search covers the panel and shown again when
			// search closes.
			requestButton.setVisibility(View.GONE);
		} else {
			relativeLayoutFinalDropLocationParent.setVisibility(View.GONE);
			PlaceSearchListFragment fragment = findPlaceSearchFragment(PassengerScreenMode.P_REQUEST_FINAL);
			if (fragment != null) {
				getSupportFragmentManager().beginTransaction().remove(fragment).commit();
				getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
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
				currentFragment = StarSubscriptionCheckoutFragment.newInstance(Integer.parseInt(Data.rideData.getEndRideData().rideId),
						Data.rideData.getEndRideData().checkoutData, Data.rideData.getEndRideData().toPay,
						Data.rideData.getEndRideData().getCurrency());
				tag = StarSubscriptionCheckoutFragment.class.getName();
				title = getResources().getString(R.string.pay_online);
			}
			if ((fragment == null || fragment.isRemoving()) && currentFragment != null) {
				getSupportFragmentManager().beginTransaction()
						.add(bidsLayout.getId(), currentFragment, tag).addToBackStack(tag)
						.commitAllowingStateLoss();
				topBar.updateHeader(false, title);
			}
		} else {
			bidsLayout.setVisibility(View.GONE);
			// Closing depends on currentFragment having been set when the view was opened.
			if (currentFragment != null) {
				getSupportFragmentManager().beginTransaction().remove(currentFragment).commit();
				getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
			// Closing restores the default header, which the open path had replaced with the
			// receipt or payment title.
			topBar.updateHeader(true, "");
		}
	}

	TextView addressText;
	RelativeLayout bottomSheetLayout;
	RelativeLayout addressLayout2;
	ImageView couponIcon;
	TextView driverCarText;
	ImageView cancelIcon;
	ProgressWheel confirmWheel;
	Button btnCancelRequest;
	public boolean mapTouchedFlag;
	RelativeLayout paymentLayout;
	ImageView destinationIcon;
	RelativeLayout cancelLayout2;
	TextView offerText;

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
			MyApplication.getInstance().getWalletCore().updatePickupPaymentOption(Data.rideData.getAssignedDriverInfo().getPreferredPaymentMode());
		}
		catch (Exception e){}
	}

	private void updateRideInfoPanel() {
		try {

			if (Data.rideData.getDropLatLng() == null) {

				// An empty session id hides both the drop prompt and the help hint; only a
				// non-empty session gets the "add drop" prompt.
				if ("".equalsIgnoreCase(Data.rideData.getSessionId())) {
					relativeLayoutAssigningDropLocationClick.setVisibility(View.GONE);
					relativeLayoutDestinationHelp.setVisibility(View.GONE);
				} else {
					// Slides the drop prompt in only on the transition from GONE, so repeated
					// refreshes in the same state do not replay the animation.
					if (relativeLayoutAssigningDropLocationClick.getVisibility() == View.GONE) {
						relativeLayoutAssigningDropLocationClick.setVisibility(View.VISIBLE);

						try {
							Animation anim = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.top_in);
							anim.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
									relativeLayoutAssigningDropLocationClick.setVisibility(View.VISIBLE);
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									relativeLayoutAssigningDropLocationClick.clearAnimation();
									// The help hint is shown only after the slide-in ends, and
									// only when user data is loaded and the help text is
									// non-empty.
									if (Data.userData != null && !Data.rideData.getDestinationHelpText().equalsIgnoreCase("")) {
										textViewDestHelp.setText(Data.rideData.getDestinationHelpText());
										relativeLayoutDestinationHelp.setVisibility(View.VISIBLE);
									}
								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}

							});
							relativeLayoutAssigningDropLocationClick.startAnimation(anim);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// No drop point yet, so the label and cached pending address are cleared and
					// the pickup pin and spinner are hidden.
					textViewAssigningDropLocationClick.setText("");
					pendingAddress = "";
					imageViewAssigningDropLocationEdit.setVisibility(View.GONE);
					progressBarAssigningDropLocation.setVisibility(View.GONE);
				}
			} else {

				relativeLayoutDestinationHelp.setVisibility(View.GONE);

				if (relativeLayoutAssigningDropLocationClick.getVisibility() == View.GONE) {
					relativeLayoutAssigningDropLocationClick.setVisibility(View.VISIBLE);

					try {
						Animation anim = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.top_in);
						relativeLayoutAssigningDropLocationClick.startAnimation(anim);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}


				addDropMarker();

				imageViewAssigningDropLocationEdit.setVisibility(View.VISIBLE);
				updateAddressText(Data.rideData.getDropLatLng(),textViewAssigningDropLocationClick,progressBarAssigningDropLocation);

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
					enableSaveDropLocation && !Prefs.getInstance(this).getBoolean("skip_save_drop_location", false)));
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
			textViewInRideDriverName.setText(Data.rideData.getAssignedDriverInfo().driverName);

			if (!"".equalsIgnoreCase(Data.rideData.getAssignedDriverInfo().vehicleNumber)) {
				textViewInRideDriverCarNumber.setText(Data.rideData.getAssignedDriverInfo().vehicleNumber);
			} else {
				textViewInRideDriverCarNumber.setText("");
			}

			// The promo banner is hidden only when promoName matches the localized "no promo"
			// string, case-insensitively.
			if(!getString(R.string.no_promo_code_applied).equalsIgnoreCase(Data.rideData.getAssignedDriverInfo().promoCode)) {
				bannerLayout.setVisibility(View.VISIBLE);
				textViewInRidePromoName.setText(Data.rideData.getAssignedDriverInfo().promoCode);
			}
			else{
				bannerLayout.setVisibility(View.GONE);
				textViewInRidePromoName.setText("");
			}



			// Any fare factor other than exactly 1 shows the multiplier badge, e.g. 1.5 shows as
			// "1.5x" using decimalFormat. Exactly 1 hides it.
			if(Data.rideData.getFareFactor() > 1D|| Data.rideData.getFareFactor() < 1D) {
				linearLayoutSurgeContainer.setVisibility(View.VISIBLE);
				textViewInRideFareFactor.setText(decimalFormat.format(Data.rideData.getFareFactor()) + "x");
			}
			else{
				linearLayoutSurgeContainer.setVisibility(View.GONE);
				textViewInRideFareFactor.setText("");
			}

			if (PassengerScreenMode.P_REQUEST_FINAL == pMode || PassengerScreenMode.P_DRIVER_ARRIVED == pMode) {
				updateDriverStatusText(pMode);
			} else {
				textViewInRideState.setText(getResources().getString(R.string.ride_in_progress));
			}

			try{
				// A rating that fails to parse, or is zero or negative, hides the rating row
				// rather than showing 0.
				double driver_rating = Double.parseDouble(Data.rideData.getAssignedDriverInfo().rating);
				if (driver_rating > 0) {
					addressLayout.setVisibility(View.VISIBLE);
					textViewDriverRating.setText(fareFormat.format(driver_rating));
				} else {
				    addressLayout.setVisibility(View.GONE);
				}
			} catch(Exception e) {
				addressLayout.setVisibility(View.GONE);
			}

			// Rewrites the driver image URL in place on the shared ride data, so later readers
			// also see https for graph.facebook links.
			Data.rideData.getAssignedDriverInfo().userImage = Data.rideData.getAssignedDriverInfo().userImage.replace("http://graph.facebook", "https://graph.facebook");
			try {
				if (!"".equalsIgnoreCase(Data.rideData.getAssignedDriverInfo().userImage)) {
					// Avatar size is 130 design units scaled by the smaller ASSL axis factor; e.g.
					// a min scale of 0.5 gives a 65px square.
					int dimen = (int) (Math.min(ASSL.xScale(), ASSL.yScale()) * 130);
					Picasso.with(this).load(Data.rideData.getAssignedDriverInfo().userImage)
							.placeholder(R.drawable.ic_driver_placeholder)
							.transform(new CircleTransform()).resize(dimen, dimen).centerCrop()
							.into(imageViewInRideDriver);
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
			imageViewIRPaymentOption.setImageResource(MyApplication.getInstance().getWalletCore().getSmallIconRes(Data.rideData.getAssignedDriverInfo().getPreferredPaymentMode()));
			textViewIRPaymentOptionValue.setTextColor(MyApplication.getInstance().getWalletCore().getWalletColor(Data.rideData.getAssignedDriverInfo().getPreferredPaymentMode()));
			// A corporate ride overrides both the label and the icon set just above. The text
			// colour stays the one taken from the payment mode.
			if (Data.rideData.getAssignedDriverInfo().getIsCorporateRide() == 1) {
				textViewIRPaymentOptionValue.setText(getString(R.string.corporate));
				imageViewIRPaymentOption.setImageResource(R.drawable.ic_corporate);
			} else if(PaymentOption.CASH.getOrdinal() == Data.rideData.getAssignedDriverInfo().getPreferredPaymentMode()) {
				textViewIRPaymentOptionValue.setText(getString(R.string.cash));
			} else {
				textViewIRPaymentOptionValue.setText(MyApplication.getInstance().getWalletCore().getPaymentOptionName(Data.rideData.getAssignedDriverInfo().getPreferredPaymentMode()));
			}

			// Cash rides hide the payment chip and its divider when "show_in_ride_payment_option"
			// is anything but 1; the default of 1 keeps them visible.
			if (PaymentOption.CASH.getOrdinal() == Data.rideData.getAssignedDriverInfo().getPreferredPaymentMode() &&
					Prefs.getInstance(this).getInt("show_in_ride_payment_option", 1) != 1) {
				imageViewIRPaymentOption.setVisibility(View.GONE);
				textViewIRPaymentOptionValue.setVisibility(View.GONE);
				findViewById(product.clicklabs.jugnoo.R.id.ivDivBeforePaymentOps).setVisibility(View.GONE);
			} else {
				imageViewIRPaymentOption.setVisibility(View.VISIBLE);
				textViewIRPaymentOptionValue.setVisibility(View.VISIBLE);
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
						pickupMarker.setIcon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createEtaPinWithDropBitmap(this, Data.rideData.getAssignedDriverInfo().getEta(),
								getResources().getDimensionPixelSize(R.dimen.text_size_24))));
					}else {
						pickupMarker.setIcon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createEtaPinBitmap(HomeActivity.this, Data.rideData.getAssignedDriverInfo().getEta(),
								getResources().getDimensionPixelSize(R.dimen.marker_eta_text_size))));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				textViewInRideState.setText(R.string.driver_enroute);
			}
		} else if (PassengerScreenMode.P_DRIVER_ARRIVED == pMode) {
			textViewInRideState.setText(R.string.arrived_at_pickup);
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
		Log.logInfo("checkIfUserDataNull", "Data.userData = "+Data.userData);
		// With no stored value, the autos client id is assumed.
		String lastOpenedClientId = Prefs.getInstance(activity).getString("last_opened_client_id", Config.getAutosClientId());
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
		if(PermissionCommon.isPermissionGranted(Manifest.permission.READ_CONTACTS, this)) {
			Intent intent = new Intent(HomeActivity.this, ContactsUploadService.class);
			intent.putExtra("access_token", Data.userData.accessToken);
			intent.putExtra("session_id", Data.rideData.getSessionId());
			intent.putExtra("engagement_id", Data.rideData.getEngagementId());
			intent.putExtra("is_login_popup", "0");
			startService(intent);
			registerLoadingReceiver();
			dismissActiveDialog();
		}else{
			getPermissionCommon().requestPermissions(1000, new String[]{Manifest.permission.READ_CONTACTS});
		}
	}

	private void showContactUploadDialog(){
		try {
			if(PassengerScreenMode.P_IN_RIDE == passengerScreenMode) {
				// The in-ride prompt appears only when the ride has not flagged upload, the user
				// has never answered (pref 0), no other dialog is tracked, and no promo is
				// applied.
				if(Data.rideData.getInRideUploadContactFlag() == 0 && Prefs.getInstance(this).getInt("upload_contact_no_thanks", 0) == 0 && activeDialog2 == null
						&& getString(R.string.no_promo_code_applied).equalsIgnoreCase(Data.rideData.getAssignedDriverInfo().promoCode)){

					drawerLayout.closeDrawer(GravityCompat.START);

					activeDialog2 = DialogPopup.showUploadContactsDialog(HomeActivity.this, Data.rideData.getInRideUploadContactHeading(), Data.rideData.getInRideUploadContactMessage(),
							getResources().getString(R.string.upload_contact_yes),
							getResources().getString(R.string.upload_contact_no_thanks),
							false, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(MyApplication.getInstance().isOnline()) {
										// Answers are stored as 1 for yes and -1 for no thanks;
										// any non-zero value suppresses later in-ride prompts.
										Prefs.getInstance(HomeActivity.this).putInt("upload_contact_no_thanks", 1);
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
										Prefs.getInstance(HomeActivity.this).putInt("upload_contact_no_thanks", -1);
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
					drawerLayout.closeDrawer(GravityCompat.START);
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
				GAUtils.trackEvent("Rides ", "Home ", "Ride Accepted Push Clicked ");
			}
		}
		try {
			// The chat custom action payload is JSON parsed into FuguCustomActionModel. A deep
			// index that is null or -1 means no navigation.
			if(intent.getExtras() != null && intent.getExtras().containsKey("FUGU_CUSTOM_ACTION_PAYLOAD")) {

				Log.logDebug("Home Screen", "onNewIntent: Fugu Broadcast received");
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

    TextView etaLabel;
    ImageView clearDestinationIcon;
    boolean isPickupSet;
    TextView wallet;
    LinearLayout cancelRideLayout;
    LinearLayout paymentOptionsLayout;
    TextView cash;
    RelativeLayout confirmLayout;
    TextView paytm;
    Button addMoneyToWalletButton;

    // facebook login
    CallbackManager callbackManager;
    EditText searchEditText;
    public RelativeLayout bookingLayout;
    private ImageView likePickupIcon;

    // google map
    public GoogleMap googleMap;
    RelativeLayout callbackListener;
    TextView destinationText3;
    Button backButton;
    Button requestedRidesButton;
    boolean centeredOnCurrentLocation;
    boolean isGetFaredPending;
    boolean isRequestRidePending;


    @Override
    protected void onResume() {
        super.onResume();
        try {
            dismissDialogFragment();
            if (Data.rideData != null && Data.rideData.getSelectedServiceType() != null) {
                scheduleRideAvailable = Data.rideData.getSelectedServiceType().getSupportedRideTypes() != null
                        && Data.rideData.getSelectedServiceType().getSupportedRideTypes().contains(ServiceTypeValue.RENTAL.getType());
            } else if(Data.rideData != null && Data.rideData.getServiceTypes() != null && Data.rideData.getServiceTypes().size()>0 && Data.rideData.getServiceTypes().get(0) != null){
                scheduleRideAvailable = Data.rideData.getServiceTypes().get(0).getSupportedRideTypes() != null
                        && Data.rideData.getServiceTypes().get(0).getSupportedRideTypes().contains(ServiceTypeValue.RENTAL.getType());
            }

            updateTopBarVisibility();


            enableMyLocation();


            Data.onActivityResumed(this);

            processHomeSwitcherClientId(this, getCurrentLocation());
            Utils.hideSoftKeyboard((Activity) this, searchEditText);

            if (!redirectIfDataMissing(this)) {

                refreshMainScreen();

                try {
                    if (isGpsWaiting) {

                        saveDriverBearing();
                        // Re-centre on the current location only when every guard holds: nothing
                        // was launched from here (launchedAnotherActivity false), the screen is P_INITIAL, no
                        // booking from the map is in progress, the map and a fix exist, no initial
                        // request is shown, fine location is granted and the pickup free-roam pref
                        // is 1. That pref defaults to 1 when unset.
                        if (!launchedAnotherActivity && PassengerScreenMode.P_INITIAL == passengerScreenMode && !bookingFromMapFlag && googleMap != null && lastKnownLocation != null && !isInitialRequestVisible()
                                && PermissionCommon.isPermissionGranted("android.permission.ACCESS_FINE_LOCATION", this) &&
                                (Prefs.getInstance(this).getInt("customer_pickup_free_roam_allowed", 1) == 1)) {
                            try {
                                LatLng center = new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
                                Data.setLastKnownLatLng(center);
                                Data.rideData.setPickupLatLng(center);
                                updateAddressText(center, pickupText, null);
                            } catch (Exception e) {
                            }
                            // The fields above are set first because performing the back button's
                            // click relies on the pickup already being stored.
                            backButton.performClick();
                            centeredOnCurrentLocation = true;
                        }

                        // Fetch engagement state only when no local screen state must be kept;
                        // otherwise the current mode's bottom views are redrawn as they are, so a
                        // pending pickup, a ride-end or search screen, or a visible pool, rental
                        // or initial-request panel is not replaced.
                        if (!pendingPanelRefresh && !isPickupSet && PassengerScreenMode.P_RIDE_END != passengerScreenMode && PassengerScreenMode.P_SEARCH != passengerScreenMode
                                && !isPoolFareShown() && !isRentalRideVisible() && !isInitialRequestVisible()) {

                            fetchEngagementState(false);
                        } else {

                            updateBottomViewsForMode(passengerScreenMode);

                        }


                        // initialRunnable runs 200 ms later, after the views for the current mode
                        // have been set up above.
                        getHandler().postDelayed(initialRunnable, 200);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    // isActionDelayed is passed once and then cleared, so any delayed action runs
                    // on one resume only.
                    fetchWalletBalance(this, isActionDelayed);
                    isActionDelayed = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    if (Data.rideData.isFeedbackGiven()) {
                        drawerLayout.closeDrawer(GravityCompat.START);
                        // The 300 ms delay lets the drawer call above take effect before the popup
                        // appears.
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DialogPopup.showMessageDialog(HomeActivity.this, "", getString(production.robbet.customer.R.string.thank_you_for_valuable_feedback));
                            }
                        }, 300);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The feedback flag is cleared after its check, so the thank-you popup shows once
                // per feedback.
                Data.rideData.setFeedbackGiven(false);


                // for deep-link
                handleDeepLink();


                String errorMsg = Prefs.getInstance(this).getString("upload_contacts_error", "");
                // The stored error is cleared before the dialog is shown, so it appears once even
                // if showing the dialog throws.
                if (!"".equalsIgnoreCase(errorMsg)) {
                    Prefs.getInstance(this).putString("upload_contacts_error", "");
                    DialogPopup.showMessageDialog(this, "", errorMsg);
                }


                // for header text
                updateTopBarTitle();

                // PokeStop updates on screen resume
                try {
                    pokestopHelper.checkPokestopData(googleMap.getCameraPosition().target, Data.userData.getPokestopStatus());
                } catch (Exception e) {
                }


                if (passengerScreenMode == PassengerScreenMode.P_INITIAL) {

                    // Triggers the centre-marker action only when a drop exists that matches no
                    // saved place within 100 and this service requires a destination.
                    if (Data.rideData != null && Data.rideData.getDropLatLng() != null && HomeUtil.getNearbySavedPlace(this, Data.rideData.getDropLatLng(), 100, false) == null && Data.rideData.getDestinationMandatory() > 0) {
                        centerMarkerIcon.performClick();
                    }


                    // When returning from an activity launched here, show the saved-place name for
                    // the pickup if one lies within 100; otherwise show the address text.
                    if (launchedAnotherActivity) {
                        SearchResult destinationGoneTo = HomeUtil.getNearbySavedPlace(HomeActivity.this, Data.rideData.getPickupLatLng(), 100, false);
                        if (destinationGoneTo != null) {
                            pickupText.setText(destinationGoneTo.getName());
                        } else {
                            pickupText.setText(Data.rideData.getPickupAddress(Data.rideData.getPickupLatLng()));
                        }

                    }


                }


            }


            // These flags are reset after the resume work has used them, so each value set before
            // leaving the screen affects only one onResume; onResume then sets isGpsWaiting back
            // to true.
            isGpsWaiting = true;
            launchedAnotherActivity = false;
            pendingPanelRefresh = false;
            isPickupSet = false;

            startLocationUpdates();

            // Open location settings dialog if gps is turned off for pre-kitkat devices
            if (Build.VERSION.SDK_INT < 19) {
                DialogPopup.showLocationSettingsDialog((Context) this);
            } else {
                // From KitKat on, the location settings check offers to turn location on.
                LocationInit.enableLocationSettings(this);
            }

            Utils.hideSoftKeyboard((Activity) this, searchEditText);
            // The profile flag is static and shared, so it is cleared here once the menu has the
            // new user data.
            if (AccountActivity.profileUpdated) {
                menuBar.refresh();
                AccountActivity.profileUpdated = false;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Closes any dialog fragment left under the tag "dialog" before the screen is refreshed.
     */
    private void dismissDialogFragment() {
        DialogFragment prev = (DialogFragment) getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            prev.dismiss();
        }
    }

    /**
     * Delivery users with a stored client id from a deep link are routed to the delivery page by
     * setting the deep link index before the link is opened.
     */
    private void handleDeepLink() {
        if (Data.userData != null && Data.userData.isDeliveryEnabled()
                && !Prefs.getInstance(this).getString("sp_client_id_via_deep_link", "").equalsIgnoreCase("")) {
            Data.deepLinkIndex = AppLinkIndex.DELIVERY_CUSTOMER_PAGE.getOrdinal();
        }


        deepLinkAction.openDeepLink(this, getCurrentLocation());

        // finally clearing the deep link pickup
        moveToPendingLocation();
    }

    /**
     * The stored client id is always cleared after reading, even when it was empty, so each switch
     * request runs at most once.
     */
    public static void processHomeSwitcherClientId(Activity activity, LatLng currentLatLng) {
        String clientId = Prefs.getInstance(activity).getString("home_switcher_client_id", "");
        if (!TextUtils.isEmpty(clientId)) {
            MyApplication.getInstance().getAppSwitcher().openAppWithUri(
                    activity,
                    clientId,
                    null,
                    currentLatLng,
                    false);
        }

        Prefs.getInstance(activity).putString("home_switcher_client_id", "");
    }

    /**
     * Saves the marker rotation for the current ride stage. In P_REQUEST_FINAL and
     * P_DRIVER_ARRIVED it uses the driver marker, in P_IN_RIDE the in-ride marker; other modes
     * save nothing.
     */
    private void saveDriverBearing() {
        try {
            if(passengerScreenMode == PassengerScreenMode.P_REQUEST_FINAL || passengerScreenMode == PassengerScreenMode.P_DRIVER_ARRIVED){
                if(driverMarker != null){
                    Prefs.getInstance(this).putFloat("driver_bearing", driverMarker.getRotation());
                }
            } else if(passengerScreenMode == PassengerScreenMode.P_IN_RIDE){
                if(inRideMarker != null){
                    Prefs.getInstance(this).putFloat("driver_bearing", inRideMarker.getRotation());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == product.clicklabs.jugnoo.R.id.bChatDriver) {
            openChat();
        }
    }

    /**
     * The unread chat count is reset and its badge hidden before the chat screen opens.
     */
    public void openChat() {
        Prefs.getInstance(this).putInt("chat_count", 0);
        tvChatCount.setVisibility(View.GONE);
        startActivity(new Intent(this, ChatActivity.class));
        overridePendingTransition(production.robbet.customer.R.anim.right_in, production.robbet.customer.R.anim.right_out);
        GAUtils.trackEvent("Rides ", "Driver Enroute ", "Chat Button Clicked ");
    }


    public CallbackPaymentOptionSelector getPaymentOptionSelector() {
        return paymentOptionSelector;
    }

    /**
     * A deep-link pickup (flag 1) moves the camera only in P_INITIAL, after 500 ms so the map can
     * settle; deepLinkPending stays true until then. The flag is set to -1 afterwards in every
     * case, so the move is never repeated.
     */
    private void moveToPendingLocation() {
        try {
            if (PassengerScreenMode.P_INITIAL == passengerScreenMode) {
                if (Data.deepLinkPickup == 1) {
                    deepLinkPending = true;
                    getHandler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (googleMap != null) {
                                animateToNearestDriver(new LatLng(Data.deepLinkPickupLatitude, Data.deepLinkPickupLongitude));
                            }
                            deepLinkPending = false;

                        }
                    }, 500);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Data.deepLinkPickup = -1;
    }




    @Override
    protected void onRestart() {
        super.onRestart();

    }

    /**
     * The mode change is posted 300 ms later, which gives the keyboard time to hide first.
     */
    public void resetToInitialMode() {
        try {
            Utils.hideSoftKeyboard((Activity) this, pickupText);
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    passengerScreenMode = PassengerScreenMode.P_INITIAL;
                    applyPassengerScreenMode(passengerScreenMode);
                }
            }, 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any launch from this screen sets launchedAnotherActivity, so the next onResume skips re-centring the
     * pickup on the current location and keeps what the user had set.
     */
    @Override
    public void startActivity(Intent intent) {
        launchedAnotherActivity = true;
        super.startActivity(intent);
    }

    /**
     * Same as startActivity: launching for a result also sets launchedAnotherActivity so the return does not
     * re-centre the pickup.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        launchedAnotherActivity = true;
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Request code meanings used here: 359 runs the tip dialog's done action; 200, 300 and 400
     * return from a place picker; 4 returns from search; any other code goes to the Facebook
     * callback manager. Nothing runs unless the result is RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == RESULT_OK) {
                if (requestCode == 359) {
                    try {
                        if (driverTipInteractor != null && driverTipInteractor.doneButton != null) {
                            driverTipInteractor.doneButton.performClick();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == 200 || requestCode == 300 ||
                        requestCode == 400) {
                    // pendingIndex 0 redraws the pickup and drop markers. The pickup marker is
                    // drawn in its arrived style only in P_DRIVER_ARRIVED or P_IN_RIDE.
                    if (pendingIndex == 0) {
                        if (pickupMarker != null) {
                            pickupMarker.remove();
                        }
                        pickupMarker = googleMap.addMarker(createPickupMarkerOptions(Data.rideData.getPickupLatLng(),
                                passengerScreenMode == PassengerScreenMode.P_DRIVER_ARRIVED || passengerScreenMode == PassengerScreenMode.P_IN_RIDE ? true : false));
                        addDropMarker();
                    } else {
                        String m = data.getStringExtra("PLACE");
                        SearchResult sr = new Gson().fromJson(m, SearchResult.class);

                        if (sr != null) {
                            isPickupSet = true;
                            if (passengerScreenMode == PassengerScreenMode.P_INITIAL) {
                                // In P_INITIAL, pendingIndex 1 marks the pickup as a favourite and
                                // 2 marks the destination. The tag "liked" records that state on
                                // the icon.
                                if (pendingIndex == 1) {
                                    pickupText.setText(sr.getName());
                                    likePickupIcon.setImageResource(production.robbet.customer.R.drawable.ic_heart_filled);
                                    likePickupIcon.setTag("liked");

                                } else if (pendingIndex == 2) {
                                    destinationText3.setText(sr.getName());
                                    likeDropIcon.setImageResource(production.robbet.customer.R.drawable.ic_heart_filled);
                                    likeDropIcon.setTag("liked");
                                }
                            }

                        }

                    }

                } else if (requestCode == 4) {
                    try {
                        // A scheduled ride leaves this screen directly through the base back
                        // handling, skipping the handling below.
                        if (data.getBooleanExtra("schedule_ride", false)) {
                            super.onBackPressed();
                            return;
                        }
                        if (data.hasExtra("search_result")) {
                            String savedlocationString = data.getStringExtra("search_result");
                            SearchResult sr = new Gson().fromJson(savedlocationString, SearchResult.class);
                            sr.setTime(System.currentTimeMillis());
                            // A result with latitude or longitude equal to 0 counts as an invalid
                            // address and is rejected with a toast.
                            if (Utils.compareDouble(sr.getLatitude(), 0) != 0 && Utils.compareDouble(sr.getLongitude(), 0) != 0) {
                                applyDestination(sr);

                            } else {
                                Utils.showToast(this, getString(production.robbet.customer.R.string.wrong_address_selected));
                            }
                        }
                        slidingPanel.getExtraImage().performClick();
                        // The ride action runs unless the caller set "avoid_ride_action".
                        if (data.getExtras() == null || !data.getExtras().containsKey("avoid_ride_action")) {
                            pickupIcon.performClick();
                        }
                        isGpsWaiting = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.logDebug("onActivityResult else part", "onActivityResult else part");
                    callbackManager.onActivityResult(requestCode, resultCode, data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // pendingIndex is reset after every result, whether it succeeded or not, so a stale index
        // never applies to the next one.
        pendingIndex = 0;
    }




    /**
     * Restarts to splash when the stored token and the in-memory user disagree: a token with no
     * user, a token that differs from the user's (ignoring case), or a user with no token.
     */
    public static void validateSessionOrRestart(Activity activity) {
        Pair<String, String> stringStringPair = AccessTokenGenerator.getAccessTokenPair(activity);
        if (!"".equalsIgnoreCase(stringStringPair.first)) {
            if (Data.userData == null) {
                restartToSplash(activity);
            } else if (!stringStringPair.first.equalsIgnoreCase(Data.userData.accessToken)) {
                restartToSplash(activity);
            }
        } else {
            if (Data.userData != null) {
                restartToSplash(activity);
            }
        }
    }

    /**
     * Facebook is logged out before the splash screen starts.
     */
    public static void restartToSplash(Activity activity) {
        try {
            FacebookLoginHelper.logoutFacebook();
            activity.startActivity(new Intent(activity, SplashNewActivity.class));
            activity.finish();
            activity.overridePendingTransition(production.robbet.customer.R.anim.fade_in, production.robbet.customer.R.anim.fade_out);
            Branch branch = Branch.getInstance(activity);
            branch.logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marker rotation is saved before pausing so that it can be restored on return.
     */
    @Override
    protected void onPause() {
        try {
            if (userMode == UserMode.PASSENGER) {
                refreshMapOverlays();
                saveDriverBearing();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Drawer and FAB menu handling come first; if either returns early, the screen-mode back
     * handling is skipped. Their exceptions are ignored, and the mode handling then runs.
     */
    @Override
    public void onBackPressed() {
        try {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
                return;
            } else if (fabView.menu.isOpened()) {
                fabView.menu.close(true, false);
                return;
            }


        } catch (Exception ignored) {
        }
        handleBackNavigation();

    }

    /**
     * Back handling follows a fixed priority: search, assigning top bar, in-ride top bar, ride-end
     * fragment, ride-end icons, expanded panel, booking from map, the back-to-initial flag, the
     * drawer, and finally double back to quit.
     */
    public void handleBackNavigation() {
        try {
            if (PassengerScreenMode.P_SEARCH == passengerScreenMode) {
                // Handle back from search mode
                resetToInitialMode();
            } else if (assigningFlag && PassengerScreenMode.P_ASSIGNING == passengerScreenMode) {
                hideTopBar(false);
            } else if (assigningFlag && (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode ||
                    PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode ||
                    PassengerScreenMode.P_IN_RIDE == passengerScreenMode)) {
                hideTopBar(true);
            } else if (PassengerScreenMode.P_RIDE_END == passengerScreenMode && bidsLayout.getVisibility() == View.VISIBLE) {
                toggleRideEndFragment(View.GONE, RideEndFragmentMode.INVOICE);
            } else if (PassengerScreenMode.P_RIDE_END == passengerScreenMode && relativeLayoutRideEndWithImage.getVisibility() == View.VISIBLE) {
                buttonEndRideSkip.performClick();
            } else if (slidingPanel.getPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                slidingPanel.getPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            } else if (bookingFromMapFlag) {
                bookingFromMapFlag = false;
                if (Data.rideData.getDropLatLng() != null) {
                    centerMarkerIcon.setVisibility(View.VISIBLE);
                    updateLikeButton();
                }
                passengerScreenMode = PassengerScreenMode.P_INITIAL;
                applyPassengerScreenMode(passengerScreenMode);
                if (Data.rideData != null) {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLng(Data.rideData.getPickupLatLng()), MAP_ANIMATE_DURATION, null);
                }
            } else if (backToInitialFlag) {
                backToInitialFlag = false;
                passengerScreenMode = PassengerScreenMode.P_INITIAL;
                applyPassengerScreenMode(passengerScreenMode);
                backButton.performClick();
            } else if (isDrawerOpen) {
                bookingLayout.setVisibility(View.GONE);
                topBar.backButton.setVisibility(View.GONE);
                topBar.menuButton.setVisibility(View.VISIBLE);
                updateTopBarVisibility();
                topBar.titleText.setText(getResources().getString(production.robbet.customer.R.string.rides));
                super.onBackPressed();
            } else {
                // The pending client index is cleared before the app may quit.
                MyApplication.getInstance().getAppState().setPendingClientIndex((Integer) null);
                handleDoubleBackToQuit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ActivityCompat.finishAffinity(this);
        }
    }

    /**
     * The counter counts presses within 2 s: quitRunnable is reposted on each press. A second
     * press inside that window exits; a single press only shows the toast.
     */
    private void handleDoubleBackToQuit() {
        ++backPressCount;
        getHandler().removeCallbacks(quitRunnable);
        getHandler().postDelayed(quitRunnable, 2000L);
        if (backPressCount == 2) {
            ActivityCompat.finishAffinity(this);
            Utils.exitApplication();
        } else {
            Utils.showToast(this, getString(production.robbet.customer.R.string.press_back_again_to_quit));
        }
    }


    /**
     * The static interruptHandler is cleared, when it is this activity, so that it no longer holds
     * this activity after it is destroyed; a newer one keeps it.
     */
    @Override
    public void onDestroy() {
        try {
            getHandler().removeCallbacks(hideTopBarRunnable);
            startService(new Intent(this, DeleteCacheIntentService.class));
            GCMIntentService.clearNotifications(this);
            ASSL.releaseViews(drawerLayout);
            stopDriversUpdater();

            if (interruptHandler == this) {
                interruptHandler = null;
            }

            FacebookLoginHelper.logoutFacebook();


            LocalBroadcastManager.getInstance(this).
                    unregisterReceiver(localBroadcastReceiver);

            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // super.onDestroy runs in its own try, so it still runs if the cleanup above throws.
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The icon layout is hidden once the share screen has been launched.
     */
    private void openShareActivity(boolean hitActivity) {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("share_activity_from_deep_link", hitActivity);
        startActivity(intent);
        overridePendingTransition(production.robbet.customer.R.anim.right_in, production.robbet.customer.R.anim.right_out);
        relativeLayoutRideEndWithImage.setVisibility(View.GONE);
    }

    RelativeLayout topBarRl;

    boolean isRideAccepted;

    RelativeLayout userInfoRideRl;
    Button btnIRFCancelRide;

    Button whereToButton;

    /**
     * Shows a confirmation before requesting a ride only when the location looks unreliable; with
     * a good fix near the pickup it requests directly without showing the dialog.
     */
    void showConfirmRideDialog(Activity activity) {
        try {
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.getWindow().getAttributes().windowAnimations = production.robbet.customer.R.style.Animations_LoadingDialogFade;
            dialog.setContentView(production.robbet.customer.R.layout.dialog_custom_two_buttons);
            new ASSL(activity, (RelativeLayout) dialog.findViewById(product.clicklabs.jugnoo.R.id.rv), 1134, 720, true);

            dialog.getWindow().getAttributes().dimAmount = 0.6f;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView textHead = (TextView) dialog.findViewById(product.clicklabs.jugnoo.R.id.textHead);
            textHead.setTypeface(Fonts.regular(activity), Typeface.BOLD);
            TextView textMessage = (TextView) dialog.findViewById(product.clicklabs.jugnoo.R.id.textMessage);
            textMessage.setTypeface(Fonts.regular(activity));
            textHead.setVisibility(View.VISIBLE);
            textHead.setText(production.robbet.customer.R.string.confirm_ride_request);
            Button btnOk = (Button) dialog.findViewById(product.clicklabs.jugnoo.R.id.btnOk);
            btnOk.setTypeface(Fonts.regular(activity), Typeface.BOLD);
            Button btnCancel = (Button) dialog.findViewById(product.clicklabs.jugnoo.R.id.btnCancel);
            btnCancel.setTypeface(Fonts.regular(activity));

            btnOk.setText(getString(production.robbet.customer.R.string.ok));
            btnCancel.setText(getString(production.robbet.customer.R.string.cancel));

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog stays open while offline, so the retry alert from
                    // checkConnectionAndRequest appears over it and OK can be pressed again.
                    if (checkConnectionAndRequest()) {
                        dialog.dismiss();
                    }
                }
            });

            // Cancel returns the screen to P_INITIAL; backToInitialFlag is cleared first so the
            // mode change is not treated as a back navigation.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    backToInitialFlag = false;
                    passengerScreenMode = PassengerScreenMode.P_INITIAL;
                    applyPassengerScreenMode(passengerScreenMode);
                }
            });


            // An empty listener on the inner panel consumes taps so they do not reach the outer
            // view, whose listener dismisses the dialog.
            dialog.findViewById(product.clicklabs.jugnoo.R.id.rl1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // Taps outside the inner panel dismiss the dialog without changing the screen mode,
            // unlike the Cancel button.
            dialog.findViewById(product.clicklabs.jugnoo.R.id.rv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // the pickup still holds one of the default coordinates, so there is no location fix yet
            if (((Utils.compareDouble(Data.rideData.getPickupLatLng().latitude, 30.75) == 0) && (Utils.compareDouble(Data.rideData.getPickupLatLng().longitude, 76.78) == 0))
                    || ((Utils.compareDouble(Data.rideData.getPickupLatLng().latitude, 22.971723) == 0) && (Utils.compareDouble(Data.rideData.getPickupLatLng().longitude, 78.754263) == 0))) {
                // Clearing lastKnownLocation here makes the next call take the no-fix branch again
                // until the pickup moves off these coordinates.
                lastKnownLocation = null;
                Utils.showToast(activity, getResources().getString(production.robbet.customer.R.string.waiting_for_location));
            } else {
                // With no fix but a real pickup, a synthetic "gps" location is built from the
                // pickup itself with accuracy 100 and the current time, so later checks have a
                // location; the user is still asked to confirm because the position was not
                // detected.
                if (lastKnownLocation == null) {
                    lastKnownLocation = new Location("gps");
                    lastKnownLocation.setLatitude(Data.rideData.getPickupLatLng().latitude);
                    lastKnownLocation.setLongitude(Data.rideData.getPickupLatLng().longitude);
                    lastKnownLocation.setAccuracy(100);
                    lastKnownLocation.setTime(System.currentTimeMillis());
                    textMessage.setText(getString(production.robbet.customer.R.string.we_could_not_detect_your_location));
                    dialog.show();
                } else {
                    boolean accuracyIsLow;
                    // getExtras() may return null, which throws here; that case and any other
                    // failure count as normal accuracy rather than low.
                    try {
                        accuracyIsLow = lastKnownLocation != null && lastKnownLocation.getExtras().getBoolean("cached");
                    } catch (Exception e) {
                        accuracyIsLow = false;
                    }
                    if (accuracyIsLow) {
                        textMessage.setText(getString(production.robbet.customer.R.string.location_accuracy_is_low));
                        dialog.show();
                    } else {
                        // The confirm dialog opens when the set pickup is more than 50 units from
                        // the last fix, as measured by MapUtils.distance; at 50 or less the ride
                        // is requested without asking.
                        if (MapUtils.distance(Data.rideData.getPickupLatLng(), new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude())) > 50) {
                            textMessage.setText(getString(production.robbet.customer.R.string.the_pickup_location_you_have_set_is_different));
                            dialog.show();
                        } else {
                            checkConnectionAndRequest();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests the ride if the device is online, otherwise offers a retry.
     *
     * @return true when the device was online
     */
    private boolean checkConnectionAndRequest() {
        // Returns true whenever the device is online, even when no driver matched and the screen
        // was reset to P_INITIAL; false only means offline.
        if (MyApplication.getInstance().isOnline()) {
            if (countNearbyDrivers() == 0) {
                showToastMessage(getResources().getString(production.robbet.customer.R.string.no_driver_nearby_try_again));
                backToInitialFlag = false;
                passengerScreenMode = PassengerScreenMode.P_INITIAL;
                applyPassengerScreenMode(passengerScreenMode);
            } else {
                confirmRideRequest(true);

            }
            return true;
        } else {
            DialogPopup.showCallbackDialog(this,
                    getString(production.robbet.customer.R.string.connection_lost_title),
                    getString(production.robbet.customer.R.string.connection_lost_desc),
                    new Utils.AlertCallBackWithButtonsInterface() {
                        @Override
                        public void positiveClick(View v) {
                            // The retry calls this method again, so each positive click either
                            // requests the ride or shows another alert.
                            checkConnectionAndRequest();
                        }

                        @Override
                        public void negativeClick(View v) {

                        }
                    });
        }
        return false;
    }

    /**
     * Counts drivers that drive for the selected region's operator, list that region's id among
     * their option ids, and accept the chosen payment: fare type BOTH or 0 always passes, any fare
     * type passes when the pickup payment option is cash. A driver with null option ids never
     * counts.
     */
    private int countNearbyDrivers() {
        int count = 0;
        for (DriverInfo driverInfo : Data.rideData.getDriverInfos()) {
            // getQueuePosition() is the driver's operator (as the driver markers compare it).
            if (driverInfo.getQueuePosition() == slidingPanel.getRideOptionsFragment().getSelectedRegion().getOperatorId()) {
                if (driverInfo.getOptionIds() != null &&
                        driverInfo.getOptionIds().contains(slidingPanel.getRideOptionsFragment().getSelectedRegion().getRegionId()) &&
                        (driverInfo.getFareType() == DriverInfo.PaymentMethod.BOTH.getOrdinal() ||
                                driverInfo.getFareType() == 0 ||
                                Data.rideData.getPaymentOption() == PaymentOption.CASH.getOrdinal())) {
                    count++;
                }
            }
        }
        return count;
    }

    private void showToastMessage(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);

        View v = toast.getView();
        TextView tv = v == null ? null : (TextView) v.findViewById(android.R.id.message);
        if (tv != null)
            tv.setGravity(Gravity.CENTER);

        toast.show();
    }

    public void showRateAppDialog(RateAppDialogContent rateAppDialogContent) {
        if (rateAppDialogContent != null) {
            try {
                getRateAppDialog().show(rateAppDialogContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private RateAppDialog getRateAppDialog() {
        if (rateAppDialog == null) {
            rateAppDialog = new RateAppDialog(this);
        }
        return rateAppDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Acts only on gaining focus; isDriverNear is cleared before leaving so this restart runs
        // once.
        if (hasFocus) {
            if (isDriverNear) {
                isDriverNear = false;
                stopDriversUpdater();
                // The "no_anim" extra and the left-in/left-out transition make the relaunch
                // through the splash screen look like a slide back instead of a fresh start.
                Intent intent = new Intent(this, SplashNewActivity.class);
                intent.putExtra("no_anim", "yes");
                startActivity(intent);
                finish();
                overridePendingTransition(production.robbet.customer.R.anim.left_in, production.robbet.customer.R.anim.left_out);
            }
        }
    }


    @Override
    public void showReferralPopup(int flag, String message, PlaceOrderResponse.ReferralPopupContent referralPopupContent) {
        try {

            if (userMode == UserMode.PASSENGER) {
                // Only reacts while waiting for or at pickup; in other modes or for drivers the
                // push is ignored.
                if (passengerScreenMode == PassengerScreenMode.P_REQUEST_FINAL
                        || PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode) {
                    Log.logError("in ", "herestartRideForCustomer");
                    closeRideCancellation();

                    // flag 0 means the ride started: move to P_IN_RIDE if a driver is assigned,
                    // otherwise reload the engagement state from the server.
                    if (flag == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Log.logInfo("in in herestartRideForCustomer  run class", "=");
                                    if (Data.rideData != null && Data.rideData.getAssignedDriverInfo() != null) {

                                        Data.rideData.setReferralPopupContent(referralPopupContent);
                                        resetTimers();
                                        passengerScreenMode = PassengerScreenMode.P_IN_RIDE;
                                        applyPassengerScreenMode(passengerScreenMode);

                                    } else {
                                        fetchEngagementState(true);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Log.logInfo("in in herestartRideForCustomer  run class", "=");
                                    // The mode is checked again on the UI thread because it may
                                    // have changed between posting and running this task.
                                    if ((PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
                                            || PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode)) {
                                        hasPickupSet = false;
                                        passengerScreenMode = PassengerScreenMode.P_INITIAL;
                                        applyPassengerScreenMode(passengerScreenMode);
                                        DialogPopup.showMessageDialog(HomeActivity.this, "", message);
                                        dismissEmergencyDialog();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshScreen() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Nearby drivers are not refreshed while the initial request view is shown or
                    // the drawer is open.
                    if(!isInitialRequestVisible() && !isDrawerOpen){
                        refreshNearbyDrivers(getFindDriverApi().getLastParams());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void handleNotification(JSONObject jsonObject) {
        try {

            // Pushes for another session are dropped; a match stops driver updates and polling
            // before applying the accepted ride, so neither overwrites the new state.
            if (userMode == UserMode.PASSENGER &&
                    jsonObject.getString("session_id").equalsIgnoreCase(Data.rideData.getSessionId())) {
                stopDriversUpdater();
                stopPolling();
                applyRideResponse(jsonObject, ApiResponseFlags.RIDE_ACCEPTED.getOrdinal());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle push for message to be displayed to user
     */
    @Override
    public void handlePushData(JSONObject data) {
        try {
            // A missing message falls back to the default text; an empty message is replaced later
            // in showSharedRiders.
            final String message = data.optString("message", getResources().getString(production.robbet.customer.R.string.sharing_your_ride_with));
            ArrayList<String> names = new ArrayList<>();
            JSONArray array = data.optJSONArray("user_names");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    names.add(array.getJSONObject(i).optString("user_name"));
                }
            }
            showSharedRiders(message, names);
            // Throws if no driver is assigned yet; the riders are then shown but not stored, and
            // the exception is caught below.
            Data.rideData.getAssignedDriverInfo().setSharedRideMessage(message);
            Data.rideData.getAssignedDriverInfo().setSharedRideRiderNames(names);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSharedRiders(String  message, ArrayList<String> names) {

        message =  message.equalsIgnoreCase("")? getResources().getString(production.robbet.customer.R.string.sharing_your_ride_with): message;

        // Example: names [A, B, C] gives message + "A and 2 others."; [A, B] gives "A and 1
        // other."; an empty list gives just the message. The first name is appended with no
        // separator.
        sharedRidersText = new StringBuilder();
        sharedRidersText.append(message);
        if (names != null) {
            if (names.size() > 0)
                sharedRidersText.append(names.get(0));

            if (names.size() > 1)
                if (names.size() == 2) {
                    sharedRidersText.append(" and "+(names.size()-1)+" other.");

                } else {
                    sharedRidersText.append(" and "+(names.size()-1)+" others.");
                }
        }

        // sharedRidersText is a field read later on the UI thread, so a second call before this runs
        // replaces the text shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textViewFellowRider.setText(sharedRidersText);
            }
        });

    }


    @Override
    public void onSessionExpired() {
        resetToInitialState();
    }

	
    /**
     * Parses a ride response into Data.rideData and sets the screen mode from routeMode; any
     * missing required key (session_id, engagement_id, driver_id, user_name, phone_no, user_image,
     * driver_car_image, current location, rating) aborts the whole update.
     */
    public void applyRideResponse(JSONObject jObj, int routeMode) {
        try {
				stopPolling();
            ArrayList<String> sharedRideRiderNames = new ArrayList<>();
            Data.rideData.setSessionId(jObj.getString("session_id"));
            Data.rideData.setEngagementId(jObj.getString("engagement_id"));
            Data.rideData.setDriverId(jObj.getString("driver_id"));
            String driverName = jObj.getString("user_name");
            String driverPhoneNo = jObj.getString("phone_no");
            String driverImage = jObj.getString("user_image");
            String driverCarImage = jObj.getString("driver_car_image");

            double currentLatitude = jObj.getDouble("current_location_latitude");
            double currentLongitude = jObj.getDouble("current_location_longitude");

            int chatEnabled = jObj.optInt("chat_enabled", 0);
            double pickupLatitude, pickupLongitude;
            // Pickup falls back first to the last fix and then to the map camera target when the
            // response has no pickup coordinates.
            if (jObj.has("pickup_latitude")) {
                pickupLatitude = jObj.getDouble("pickup_latitude");
                pickupLongitude = jObj.getDouble("pickup_longitude");
            } else {
                if (lastKnownLocation != null) {
                    pickupLatitude = lastKnownLocation.getLatitude();
                    pickupLongitude = lastKnownLocation.getLongitude();
                } else {
                    pickupLatitude = googleMap.getCameraPosition().target.latitude;
                    pickupLongitude = googleMap.getCameraPosition().target.longitude;
                }
            }

            String driverCarNo = "";
            if (jObj.has("driver_car_no")) {
                driverCarNo = jObj.getString("driver_car_no");
            }

            int freeRide = 0;
            if (jObj.has("free_ride")) {
                freeRide = jObj.getInt("free_ride");
            }
            String eta = "5";
            if (jObj.has("eta")) {
                eta = jObj.getString("eta");
            }
            String driverRating = jObj.getString("rating");

            String intercom_user_id = JSONParser.parseIntercomUserId(this, jObj);
            Data.rideData.setPickupLatLng(new LatLng(pickupLatitude, pickupLongitude));
            Data.rideData.setPickupAddress(jObj.optString("pickup_location_address", Data.rideData.getPickupAddress(Data.rideData.getPickupLatLng())),
                    Data.rideData.getPickupLatLng());

            double fareFactor = 1.0;
            if (jObj.has("fare_factor")) {
                fareFactor = jObj.getDouble("fare_factor");
            }

            Data.rideData.setFareFactor(fareFactor);

            double fareFixed = 0;
            String thresholdTime = "";
            int cancellationCharge = 0;
            double bearing = 0;

            try {
                // A missing fare_details object throws here, which leaves the values that follow
                // it in this block at their defaults.
                fareFixed = jObj.optJSONObject("fare_details").optDouble("fare_fixed", 0);
                thresholdTime =  jObj.optString("cancel_ride_threshold_time", "");
                cancellationCharge = jObj.optInt("cancellation_charge", 0);
                bearing = jObj.optDouble("bearing", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }


            int paymentOption = jObj.optInt("preferred_payment_mode",
                    PaymentOption.CASH.getOrdinal());
            int isPooledRide = jObj.optInt("is_pooled", 0);
            Schedule schedule = JSONParser.parseSchedule(jObj);

            int vehicleType = jObj.optInt("vehicle_type", 1);
            int sessionOperatorId = jObj.optInt("operator_id", 0);
            String iconSet = jObj.optString("icon_set", VehicleIconSet.ORANGE_AUTO.getName());
            String currency = jObj.optString("currency");
            // optDouble returns NaN when tip_amount is absent, not null.
            Double tipAmount = jObj.optDouble("tip_amount");
            String markerIcon = jObj.optString("marker_icon");

            Prefs.getInstance(HomeActivity.this).putString("emergency_no",
                    jObj.optString("emergency_no", getString(production.robbet.customer.R.string.police_number)));

            int corporateRide = jObj.optInt("is_corporate_ride", 0);
            String businessId = jObj.optString("card_id", "0");
            DriverInfo di = new DriverInfo(this,
                    Data.rideData.getDriverId(), currentLatitude, currentLongitude,
                    driverName, driverImage, driverCarImage,
                    driverPhoneNo, driverRating, driverCarNo, freeRide, intercom_user_id, eta, fareFixed,
                    paymentOption, schedule, vehicleType, iconSet, thresholdTime, cancellationCharge, isPooledRide, "", sharedRideRiderNames, bearing, chatEnabled, sessionOperatorId,
                    currency, markerIcon, tipAmount, corporateRide, businessId);
            Data.rideData.setAssignedDriverInfo(di);
            // The assigned driver as a ride-state refresh fills it (phone number, car, rating): a call works at once.
            JSONParser.parseRideDetails(jObj);
            JSONParser.FuguChannelData fuguChannelData = new JSONParser.FuguChannelData();
            JSONParser.parseFuguChannelData(jObj, fuguChannelData);
            Data.rideData.setFuguChannelId(fuguChannelData.getChannelId());
            Data.rideData.setFuguChannelName(fuguChannelData.getChannelName());
            Data.rideData.setFuguTags(fuguChannelData.getTags());

            // Integer.parseInt throws for a non-numeric engagement id; the mode is then not
            // applied.
            MyApplication.getInstance().getDatabase().insertDriverLocation(
                    Integer.parseInt(Data.rideData.getEngagementId()),
                    new LatLng(currentLatitude, currentLongitude)
            );

            // Any other routeMode leaves passengerScreenMode unchanged, and it is still applied
            // below.
            if (ApiResponseFlags.RIDE_ACCEPTED.getOrdinal() == routeMode) {
                passengerScreenMode = PassengerScreenMode.P_REQUEST_FINAL;
            } else if (ApiResponseFlags.RIDE_STARTED.getOrdinal() == routeMode) {
                resetTimers();
                passengerScreenMode = PassengerScreenMode.P_IN_RIDE;

            } else if (ApiResponseFlags.RIDE_ARRIVED.getOrdinal() == routeMode) {
                passengerScreenMode = PassengerScreenMode.P_DRIVER_ARRIVED;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    applyPassengerScreenMode(passengerScreenMode);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	
    // resets the stored ride distance and time values and restarts the ride tracker
    public void resetRideStats() {
        // total_distance -1 and zero coordinates are the reset markers; commit writes
        // synchronously before the tracker restarts, so the tracker does not read old values.
        SharedPreferences.Editor editor = getSharedPreferences("myPref", 0).edit();
        editor.putString("total_distance", "-1");
        editor.putString("wait_time", "0");
        editor.putString("ride_time", "0");
        editor.putString("ride_start_time", "" + System.currentTimeMillis());
        editor.putString("last_latitude", "0");
        editor.putString("last_longitude", "0");
        editor.commit();

        MyApplication.getInstance().getRideTracker().stop();
        MyApplication.getInstance().getRideTracker().start();
    }


    // resets the stored ride distance and time values and restarts the ride tracker
    public void resetRideStatsAgain() {
        // Same writes and tracker restart as resetRideStats.
        SharedPreferences.Editor editor = getSharedPreferences("myPref", 0).edit();
        editor.putString("total_distance", "-1");
        editor.putString("wait_time", "0");
        editor.putString("ride_time", "0");
        editor.putString("ride_start_time", "" + System.currentTimeMillis());
        editor.putString("last_latitude", "0");
        editor.putString("last_longitude", "0");
        editor.commit();

        MyApplication.getInstance().getRideTracker().stop();
        MyApplication.getInstance().getRideTracker().start();
    }


    @Override
    public void showDialog(String customerId) {
        try {
            // Only the current engagement's summary is shown; ride cancellation is closed first so
            // the summary is not hidden behind it.
            if (userMode == UserMode.PASSENGER && customerId.equalsIgnoreCase(Data.rideData.getEngagementId())) {
                closeRideCancellation();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showRideSummary(HomeActivity.this, customerId);
                        if (driverTipInteractor != null) {
                            driverTipInteractor.dismiss();
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRestart2() {
        closeRideCancellation();

        try {
            fetchEngagementState(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Closes any open RideCancellationActivity on the UI thread, so callers on other threads can
     * use it.
     */
    public void closeRideCancellation() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (RideCancellationActivity.currentActivity != null) {
                            RideCancellationActivity.currentActivity.closeScreen();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	RelativeLayout nav;

	// Passenger screen variables


	TextView driverNameText, driverCarNumText, etaText, distanceText, fareText;

	private boolean isExitPending;
	TextView headerText;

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
						initialCancelRideBtn.setVisibility(View.GONE);
						ivCancelRequest.setVisibility(View.GONE);
						findDriverMivevexAnimation.setVisibility(View.VISIBLE);
						// The loading animation is started or stopped only when the empty view is
						// an ImageView, since only then does it drive that animation.
						if (findDriverMivevexAnimation instanceof ImageView) {
							loadingAnimation.start();
						}
					} else {
						updateRideInfoPanel();
						// The bids icon replaces the cancel button only when reverse bidding has a
						// positive interval configured and at least one bid has arrived; otherwise
						// cancel stays visible.
						if (Prefs.getInstance(HomeActivity.this).getLong("reverse_bid_time_interval", 0L) > 0L && bidsAdapter.getItemCount() != 0) {
							ivCancelRequest.setVisibility(View.VISIBLE);
							initialCancelRideBtn.setVisibility(View.GONE);
						} else {
							ivCancelRequest.setVisibility(View.GONE);
							initialCancelRideBtn.setVisibility(View.VISIBLE);
						}
						if (findDriverMivevexAnimation instanceof ImageView) {
							loadingAnimation.stop();
						}
						findDriverMivevexAnimation.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void logRequestRideEvent(HashMap<String, String> hashMap) {
		try {
			GAUtils.trackEvent("Rides ", "request_ride", String.valueOf(hashMap));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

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


	/**
	 * Offers to rate an order whose feedback is pending; the text names the restaurant when
	 * known. Rating opens the ordering service the order belongs to, where its feedback is
	 * given; a service that can't be told stays on this screen.
	 */
	private void openFeedBackLayout(final product.clicklabs.mivevex.retrofit.model.LoginResponse.FeedbackData feedbackData) {
		if (feedbackData == null) {
			return;
		}
		ProductType[] productTypes = {ProductType.FRESH, ProductType.MEALS, ProductType.GROCERY,
				ProductType.MENUS, ProductType.DELIVERY_CUSTOMER, ProductType.FEED};
		String[] clientIds = {Config.getFreshClientId(), Config.getMealsClientId(), Config.getGroceryClientId(),
				Config.getMenusClientId(), Config.getDeliveryCustomerClientId(), Config.getFeedClientId()};
		String clientId = null;
		for (int i = 0; i < productTypes.length; i++) {
			if (Data.getAppData(productTypes[i].getOrdinal()) == feedbackData) {
				clientId = clientIds[i];
				break;
			}
		}
		if (clientId == null) {
			return;
		}
		final String feedbackClientId = clientId;
		String message = TextUtils.isEmpty(feedbackData.getRestaurantName()) ? getString(R.string.rate_your_order)
				: getString(R.string.rate_your_order_from_format, feedbackData.getRestaurantName());
		DialogPopup.showTwoButtonDialog(this, "", message, getString(R.string.rate_now), getString(R.string.later),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MyApplication.getInstance().getAppSwitcher().openApp(HomeActivity.this, feedbackClientId,
								getCurrentLocation(), false);
					}
				}, null, true, false);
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
			slidingPanel.getRideOptionsFragment().setAppliedCoupon((PromoCoupon) null);
			Data.rideData.setDropLatLng((LatLng) null);
			Data.rideData.setPickupLatLng((LatLng) null);
			Data.rideData.setDropAddress("");
			destinationText3.setText("");
			Data.rideData.setLastRefreshLatLng((LatLng) null);
			Data.rideData.setPickupAddress("", null);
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
									getCameraAnimateDuration(),
								null);


						// When free roaming of the pickup pin is disabled (setting 0), the pickup
						// is pinned to the current location and a driver search is started at
						// once.
						if (Prefs.getInstance(HomeActivity.this).getInt("customer_pickup_free_roam_allowed", 1) == 0) {
							Data.rideData.setPickupLatLng(new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude()));
							requestFindDriver(true, true, true, null);
						}


					}
				}
			}, 500);

			Utils.hideSoftKeyboard(HomeActivity.this, searchEditText);


			try {

				AppEventsLogger logger = AppEventsLogger.newLogger(HomeActivity.this);
				// Logs the completed ride's final fare as a purchase; kept in its own try so a
				// missing end-ride data or bad currency code does not abort the reset.
				logger.logPurchase(BigDecimal.valueOf(Data.rideData.getEndRideData().totalFare),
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
						Data.userData.setCashBalance(amount);
						refreshMainScreen();
					}
					DialogPopup.showTwoButtonDialog(HomeActivity.this, getString(R.string.mivevex_cash_added, getString(com.razorpay.R.string.app_name)), message,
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

				DialogPopup.showMessageDialog(HomeActivity.this, "", title);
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
					intent.putExtra("driver_id", Data.rideData.getAssignedDriverInfo().driverId);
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
						if (Data.isMenuTagEnabled(MenuInfoTags.EMAIL_SUPPORT.getTag())) {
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
					.show(Prefs.getInstance(this).getInt("sp_emergency_mode_enabled", 0));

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

				FuguConfig.getInstance().openChatByTransactionId(Data.rideData.getFuguChannelId(), String.valueOf(Data.getLoggedInUser().userId),
						Data.rideData.getFuguChannelName(), Data.rideData.getFuguTags());
			} else {
				FuguConfig.getInstance().openChat(this, Long.valueOf(Data.getSupportChannelId()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utils.showToast(this, getString(R.string.something_went_wrong));
		}
	}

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
			Prefs.getInstance(HomeActivity.this).putBoolean("skip_save_pickup_location", true);

			// The pickup marker is drawn in its in-ride form while the driver has arrived or the
			// ride is in progress.
			pickupMarker = googleMap.addMarker(createPickupMarkerOptions(Data.rideData.getPickupLatLng(), passengerScreenMode ==
							PassengerScreenMode.P_DRIVER_ARRIVED || passengerScreenMode ==
							PassengerScreenMode.P_IN_RIDE));

		} else {

			isFirstLoad = false;
			Prefs.getInstance(HomeActivity.this).putBoolean("skip_save_drop_location", true);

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
					|| (PassengerScreenMode.P_RIDE_END == passengerScreenMode && relativeLayoutRideEndWithImage.getVisibility() == View.GONE && fareEstimateLayout.getVisibility() == View.GONE)) {
				int emergencyModeEnabled = Prefs.getInstance(HomeActivity.this).getInt("sp_emergency_mode_enabled", 0);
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
				Prefs.getInstance(HomeActivity.this).putInt("sp_emergency_mode_enabled", 0);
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
						if (Data.rideData.getSelectedServiceType().getSupportedRideTypes() != null && Data.rideData.getSelectedServiceType().getSupportedRideTypes().contains(ServiceTypeValue.RENTAL.getType())) {
							topBar.titleText.setText(R.string.rentals);
						}
						else if (Data.rideData.getSelectedServiceType() != null && Data.rideData.getSelectedServiceType().getSupportedRideTypes()!=null && Data.rideData.getSelectedServiceType().getSupportedRideTypes().contains(ServiceTypeValue.OUTSTATION.getType())) {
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
		if (Prefs.getInstance(this).getInt("sp_emergency_mode_enabled", 0) == 1) {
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
												DialogPopup.showMessageDialog(HomeActivity.this, "", getString(R.string.connection_lost_please_try_again));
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

	private int iconRegionId;
	private ApiCampaignRequestCancel campaignCancelRequest;

	// Drawers
	public DrawerLayout drawerLayout;
	LinearLayout bottomInfoLayout;
	RelativeLayout fareEstimateLayout;
	private View dividerViewB;
	private View dividerViewC;
	private RelativeLayout findDriverLayout;
	ImageView pickupPinImage;
	ImageView destinationPinImage;
	ProgressWheel destinationProgressWheel;
	RelativeLayout campaignPanel;
	ArrayList<Polyline> polylinesList;
	public boolean mapTouched;
	boolean zoomedToPickup;
	boolean dropSelected;
	boolean searchOpened;
	boolean confirmedScreen;
	boolean rideRequested;

	/**
	 * Sets the static icon first, then asks the selector loader for the remote selected/normal
	 * pair of the current region. Failures anywhere in the chain are logged and leave whatever
	 * icon was already set.
	 */
	private void updateRideTypeIcon() {
		try {
			pickupIcon.setImageDrawable(slidingPanel.getRideOptionsFragment().getSelectedRegion().getRequestSelector2(this));
			getSelectorBitmapLoader(slidingPanel.getRideOptionsFragment().getSelectedRegion().getRegionId().intValue())
					.loadSelector(pickupIcon, slidingPanel.getRideOptionsFragment().getSelectedRegion().getImages().getRideNowNormal(),
							slidingPanel.getRideOptionsFragment().getSelectedRegion().getImages().getRideNowHighlighted(),
							new SelectorBitmapLoader.Callback() {
								// The load is asynchronous, so the drawable is applied only when
								// iconRegionId still matches the selected region; a late result
								// for a region the user has left is dropped.
								@Override
								public void onLoaded(Drawable drawable) {
									// Apply only if the selected region has not changed while loading
									if (iconRegionId == slidingPanel.getRideOptionsFragment().getSelectedRegion().getRegionId().intValue()) {
										pickupIcon.setImageDrawable(drawable);
									}
								}
							}, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ApiCampaignAvailRequest getCampaignAvailRequest(){
		if(campaignAvailRequest == null){
			campaignAvailRequest = new ApiCampaignAvailRequest(this, new ApiCampaignAvailRequest.Callback() {
				@Override
				public void onPre() {
					try {
						bottomBarLayout.setVisibility(View.GONE);
						campaignPanel.setVisibility(View.VISIBLE);
						if(Data.rideData.getCampaigns().getCampaign() != null){
							driverNameText.setText(Data.rideData.getCampaigns().getCampaign().getText());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onSuccess(int action, String title, String imageUrl, int width, int height) {
					try{
						// A cancelled campaign or an empty image URL shows no dialog and just
						// restores the bottom bar.
						if(!campaignCancelled && !"".equalsIgnoreCase(imageUrl)) {
							// The server size is scaled by the smaller of the two screen scales,
							// then reduced to 90%. For example, xScale 1.5 and yScale 1.2 give 1.2
							// × 0.9 = 1.08, so a 500×300 image is loaded at 540×324.
							float scaleFactor = Math.min(ASSL.xScale(), ASSL.yScale()) * 0.9f;
							Picasso.with(HomeActivity.this).load(imageUrl).resize((int) (width * scaleFactor), (int) (scaleFactor * height)).centerCrop().into(getCampaignTarget(action, title));
						} else {
							showDefaultPanel();
						}
					} catch (Exception e){
						e.printStackTrace();
						showDefaultPanel();
					}
				}

				@Override
				public void onFailure() {
					showDefaultPanel();
				}

				@Override
				public void onRetry(View view) {
					requestCampaign();
				}

				@Override
				public void onNoRetry(View view) {
					showDefaultPanel();
				}
			});
		}
		return campaignAvailRequest;
	}

	private Target getCampaignTarget(int action, String title){
		campaignTitle = title;
		campaignAction = action;
		// One Target is reused for every load. The title and action are kept in fields so the
		// reused instance reads the latest values. Holding it in a field also keeps it reachable,
		// because Picasso only keeps a weak reference to targets.
		if (campaignTarget == null) {
			campaignTarget = new Target() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
					try{
						// The bottom bar is restored before the dialog opens, so the campaign
						// panel never stays up behind the dialog.
						showDefaultPanel();
						// If the cancel succeeded while the image was loading, the bitmap is
						// discarded.
						if (!campaignCancelled) {
							// A completed action removes the campaign data before the dialog is
							// shown.
							if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == campaignAction) {
								clearCampaign();
							}
							new InAppCampaignDialog(HomeActivity.this, new InAppCampaignDialog.Callback() {
								@Override
								public void onDismissed() {
								}
							}).show(campaignTitle, bitmap);
						}
					} catch (Exception e){
						e.printStackTrace();
					}
				}

				@Override
				public void onBitmapFailed(Drawable errorDrawable) {
					showDefaultPanel();
				}

				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {
				}
			};
		}
		return campaignTarget;
	}

	private void requestCampaign(){
		try {
			if (Data.rideData.getCampaigns() != null && Data.rideData.getCampaigns().getCampaign() != null) {
				// The flag is reset before each new request, so an earlier cancel does not
				// suppress this result.
				campaignCancelled = false;
				getCampaignAvailRequest().availCampaign(googleMap.getCameraPosition().target, Data.rideData.getCampaigns().getCampaign().getCampaignId());
			} else{
				Utils.showToast(HomeActivity.this, getString(R.string.no_campaign_currently));
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	private void clearCampaign(){
		try {
			// The campaign is cleared only when the server says not to show it after availing. Map
			// markers are refreshed so that its state disappears. A missing campaign ends in the
			// catch.
			if (Data.rideData.getCampaigns().getCampaign().getShowCampaignAfterAvail().intValue() == 0) {
				Data.rideData.setCampaigns((Campaigns) null);
				updateMarkerAnimation();
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	private ApiCampaignRequestCancel getCampaignCancelRequest(){
		if(campaignCancelRequest == null){
			campaignCancelRequest = new ApiCampaignRequestCancel(this, new ApiCampaignRequestCancel.Callback() {
				@Override
				public void onSuccess() {
					// This marks in-flight avail/image results to be ignored by the checks in
					// onSuccess and onBitmapLoaded.
					campaignCancelled = true;
					showDefaultPanel();
				}

				@Override
				public void onFailure() {
					showDefaultPanel();
				}

				@Override
				public void onRetry(View view) {
					cancelCampaign();
				}

				@Override
				public void onNoRetry(View view) {
					showDefaultPanel();
				}
			});
		}
		return campaignCancelRequest;
	}

	private void cancelCampaign(){
		try {
			if (Data.rideData.getCampaigns() != null && Data.rideData.getCampaigns().getCampaign() != null) {
				getCampaignCancelRequest().cancelCampaign(Data.rideData.getCampaigns().getCampaign().getCampaignId());
			} else{
				Utils.showToast(HomeActivity.this, getString(R.string.no_campaign_currently));
				showDefaultPanel();
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * This is the single place that swaps the campaign panel back for the bottom bar. Every
	 * failure, retry-declined and cancel path ends here.
	 */
	private void showDefaultPanel(){
		bottomBarLayout.setVisibility(View.VISIBLE);
		campaignPanel.setVisibility(View.GONE);
	}

	public void refreshRideType(boolean fromPolylineSelection) {
		try {
			// Update the ride type icon and animate it
			updateRideTypeIcon();
			pickupIcon.startAnimation(getBounceAnimation());

			this.updatePackages(Data.rideData.getPickupLatLng(), slidingPanel.getRideOptionsFragment().getSelectedRegion());

			if (slidingPanel.getRideOptionsFragment().getSelectedRegion().getRideType() == RideTypeValue.POOL.getOrdinal()) {
				ViewGroup vg = (ViewGroup) destinationLayout.getParent();
				int index = vg.indexOfChild(pickupLayout);
				// Index 1 means pickup is the second row. For pool without a drop point, the rows
				// are swapped so destination comes first. This is skipped when triggered by a
				// polyline selection, so the user's route choice is not disturbed.
				if (!fromPolylineSelection && index == 1 && Data.rideData.getDropLatLng() == null) {
					animateViewIntoPlace(vg, destinationLayout, true, true);
					animateSlideBack(vg, pickupLayout, false, true);
				}
				if (Data.rideData.getDropLatLng() == null) {
					destinationText3.setText(getResources().getString(R.string.destination_required));
					destinationText3.setTextColor(getResources().getColor(R.color.text_color_light));
				}
				updatePromoBanner(false);

				try {
					if (Prefs.getInstance(HomeActivity.this).getInt("sp_pokestop_enabled_by_user", 0) == 1) {
						imageViewPokemonOnOffInitial.setAlpha(1.0f);
					} else {
						imageViewPokemonOnOffInitial.setAlpha(0.3f);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}else {
				ViewGroup vg = (ViewGroup) pickupLayout.getParent();
				int index = vg.indexOfChild(destinationLayout);
				// This is the mirror of the pool case: pickup is moved back to the first row when
				// destination currently sits second and no drop is set.
				if (!fromPolylineSelection && index == 1 && Data.rideData.getDropLatLng() == null) {
					animateSlideBack(vg, pickupLayout, true, true);
					animateViewIntoPlace(vg, destinationLayout, false, true);
				}
				if (Data.rideData.getDropLatLng() == null) {
					destinationText3.setText(getResources().getString(R.string.enter_destination));
					destinationText3.setTextColor(getResources().getColor(R.color.text_color_light));
				}
				bottomDivider.setVisibility(View.VISIBLE);
				updatePromoBanner(false);
				animateMapPadding(false, false);
			}

			slidingPanel.getRideOptionsFragment().updateForRideType(slidingPanel.getRideOptionsFragment().getSelectedRegion().getRideType().intValue());
			// The pokestop toggle alpha is reapplied 500 ms later, after the row animations above,
			// so their changes do not leave it at the wrong alpha.
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						if (Prefs.getInstance(HomeActivity.this).getInt("sp_pokestop_enabled_by_user", 0) == 1) {
							imageViewPokemonOnOffInitial.setAlpha(1.0f);
						} else {
							imageViewPokemonOnOffInitial.setAlpha(0.3f);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 500);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void animateMapPadding(boolean initial, boolean freeRide) {
        try {
            // Padding is animated only on the initial screen. Other modes skip straight to the FAB
            // visibility update.
            if(PassengerScreenMode.P_INITIAL == passengerScreenMode){
                int extraPadding = 0;
                dividerViewC.setVisibility(View.GONE);
                dividerViewB.setVisibility(View.VISIBLE);
                ValueAnimator anim = null;
                if(bottomDivider.getVisibility() == View.VISIBLE){
                    // Targets are dp-like units times bottomSheetOffset, rounded by +0.5. For
                    // example, an offset of 2.0 gives 62 × 2 = 124 with the second address row,
                    // and 22 × 2 = 44 without it.
                    if (addressLayout2.getVisibility() == View.VISIBLE)
                        anim = ValueAnimator.ofInt(fabView.menu.getPaddingBottom(), (int) (62 * bottomSheetOffset + 0.5f));
                    else anim = ValueAnimator.ofInt(fabView.menu.getPaddingBottom(), (int) (22 * bottomSheetOffset + 0.5f));
                } else{
                    anim = ValueAnimator.ofInt(fabView.menu.getPaddingBottom(), (int) (62 * bottomSheetOffset + 0.5f));
                    if(!initial){
                        // extraPadding is the start delay in ms, not a padding. With the banner
                        // shown, non-initial calls wait 250 ms. A free ride below overrides it
                        // with 300.
                        extraPadding = 250;
                    }
                }
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // The mode is rechecked on every frame, since it can change during the 300
                        // ms animation and the menu must then stop being moved.
                        if(PassengerScreenMode.P_INITIAL == passengerScreenMode) {
                            fabView.setMenuPadding((Integer) valueAnimator.getAnimatedValue());
                        }
                    }
                });
                if(freeRide){
                    extraPadding = 300;
                }
                anim.setDuration(300);
                final ValueAnimator finalAnim = anim;
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finalAnim.start();
                    }
                }, extraPadding);
            }
        } catch (Exception ignored) {
        }
		// This runs even if the animation setup threw, because those exceptions are swallowed
		// above.
		updateFabVisibility();
    }

	public void updateDestinationHint(int rideTypeValue){
		if(rideTypeValue == RideTypeValue.POOL.getOrdinal()){
			if (Data.rideData.getDropLatLng() == null) {
				destinationText3.setText(getResources().getString(R.string.destination_required));
				destinationText3.setTextColor(getResources().getColor(R.color.text_color_light));
			}
		} else{
			if (Data.rideData.getDropLatLng() == null) {
				destinationText3.setText(getResources().getString(R.string.enter_destination));
				destinationText3.setTextColor(getResources().getColor(R.color.text_color_light));
			}
		}
	}

	public void updatePromoBanner(boolean freeRide){
		try {
			String backgroundColor = "";

			// Despite its name, backgroundColor holds the banner text. The primary offer text
			// wins, and the secondary text is used only when the primary is empty.
			if(slidingPanel.getRideOptionsFragment().getSelectedRegion().getOfferTexts() != null
					&& !slidingPanel.getRideOptionsFragment().getSelectedRegion().getOfferTexts().getText1().equalsIgnoreCase("")){
				backgroundColor = slidingPanel.getRideOptionsFragment().getSelectedRegion().getOfferTexts().getText1();
			} else if(slidingPanel.getRideOptionsFragment().getSelectedRegion().getOfferTexts() != null
					&& !TextUtils.isEmpty(slidingPanel.getRideOptionsFragment().getSelectedRegion().getOfferTexts().getText2())){
				backgroundColor = slidingPanel.getRideOptionsFragment().getSelectedRegion().getOfferTexts().getText2();
			}
			boolean couponSelected = false;

			PromoCoupon promoCoupon = getSlidingBottomPanel().getRideOptionsFragment().getAppliedCoupon();

			// Any coupon with a positive id replaces the offer text with its title and shows the
			// coupon-applied label.
			if(promoCoupon != null && promoCoupon.getId() > 0){
				couponSelected = true;
				backgroundColor  = promoCoupon.getTitle();
				tvCouponApplied.setVisibility(View.VISIBLE);
			} else{
				tvCouponApplied.setVisibility(View.GONE);
			}

			backgroundColor = backgroundColor.trim();
			// 72 is the map padding while a banner shows; it becomes 0 when the banner is hidden.
			float padding = 72;
			// The pool banner style is used only for a collapsed panel with a primary offer and no
			// coupon. Otherwise any non-empty text gets the dark banner.
			if(slidingPanel.getRideOptionsFragment().getSelectedRegion().getRideType() == RideTypeValue.POOL.getOrdinal()
					&& getSlidingBottomPanel().getPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED
					&& slidingPanel.getRideOptionsFragment().getSelectedRegion().getOfferTexts() != null &&
					!slidingPanel.getRideOptionsFragment().getSelectedRegion().getOfferTexts().getText1().equalsIgnoreCase("") && !couponSelected) {
				bottomDivider.setVisibility(View.GONE);
				animateMapPadding(false, freeRide);
				textViewPoolInfo1.setText(backgroundColor);
				relativeLayoutPoolInfoBar.setBackgroundResource(R.drawable.background_pool_info);
				textViewPoolInfo1.setTextColor(getResources().getColor(R.color.text_color));

			}else if(getSlidingBottomPanel().getPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED
					&& !TextUtils.isEmpty(backgroundColor)){

				bottomDivider.setVisibility(View.GONE);
				// The padding animation is treated as initial when only one region exists, so it
				// starts without the 250 ms delay.
				animateMapPadding(Data.rideData.getRegions().size() == 1, freeRide);
				textViewPoolInfo1.setText(backgroundColor);
				relativeLayoutPoolInfoBar.setBackgroundColor(getResources().getColor(R.color.text_color));
				textViewPoolInfo1.setTextColor(getResources().getColor(R.color.white));
				if(!couponSelected) {
					StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD); // Span to make text bold
					// The leading space separates the bold "view all offers" suffix from the offer
					// text. The suffix is not added when a coupon title is shown.
					SpannableStringBuilder start = new SpannableStringBuilder(" " + getString(R.string.view_all_offers));
					start.setSpan(bss, 0, start.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					textViewPoolInfo1.append(start);
				}
			}
			else{
				bottomDivider.setVisibility(View.VISIBLE);
				animateMapPadding(false, freeRide);
				padding = 0;
			}

			// Padding is not applied when returning to initial or booking from the map, since
			// those flows position the map themselves.
			if(PassengerScreenMode.P_INITIAL == passengerScreenMode && !backToInitialFlag && !bookingFromMapFlag){
				applyMapPadding(padding);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onServiceUnavailable() {
		try {
			Data.rideData.setServiceMessage(getResources().getString(R.string.service_not_available));
			refreshRideType(Data.rideData.isPolylineSelected());
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

    /**
     * Fallback order: last known location, then the map centre, then the stored coordinates.
     */
    public LatLng getCurrentLocation() {
		if (Data.getCurrentLatLng() != null) {
			return Data.getCurrentLatLng();
		} else if (googleMap != null){
			return googleMap.getCameraPosition().target;
		} else return new LatLng(Data.latitude, Data.longitude);
	}

	public void updatePaymentMethod() {
		try {
			imageViewPaymentModeConfirm.setImageResource(MyApplication.getInstance().getWalletCore().getSmallIconRes(Data.rideData.getPaymentOption()));
			textViewPaymentModeValueConfirm.setText(MyApplication.getInstance().getWalletCore().getPaymentOptionName(Data.rideData.getPaymentOption()));
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	public void updatePromoBadge() {
		try {
			selectedPromoCoupon = slidingPanel.getRideOptionsFragment().getAppliedCoupon();
			// Only a positive id counts as a selected coupon for the badge.
			if(selectedPromoCoupon.getId() > 0){
				imageViewOfferConfirm.setVisibility(View.VISIBLE);
			} else{
				imageViewOfferConfirm.setVisibility(View.GONE);
			}

			updatePromoBanner(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateFareEstimate() {
		try {
			// The padding is 230 when a fare row or estimate prompt is visible, and drops to 150
			// when neither is shown.
			float mapPadding = 230;

			if (slidingPanel.getRideOptionsFragment().getSelectedRegion().getRideType() == RideTypeValue.POOL.getOrdinal()
					|| slidingPanel.getRideOptionsFragment().getSelectedRegion().getFareMandatory() == 1
					|| slidingPanel.getRideOptionsFragment().getSelectedRegion().getShowFareEstimate() == 1) {
				fareLayout.setVisibility(View.VISIBLE);
				textViewGetFareEstimateConfirm.setVisibility(View.GONE);
				findViewById(product.clicklabs.jugnoo.R.id.vDivFareEstimateConfirm).setVisibility(View.VISIBLE);
			} else {
				fareLayout.setVisibility(View.GONE);
				if(Data.rideData.getShowFareEstimate().equalsIgnoreCase("1")){
					textViewGetFareEstimateConfirm.setVisibility(View.VISIBLE);
					findViewById(product.clicklabs.jugnoo.R.id.vDivFareEstimateConfirm).setVisibility(View.VISIBLE);
				} else{
					textViewGetFareEstimateConfirm.setVisibility(View.GONE);
					findViewById(product.clicklabs.jugnoo.R.id.vDivFareEstimateConfirm).setVisibility(View.GONE);
                    mapPadding = 150;
				}

			}

			applyMapPadding(mapPadding);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onConfirmClicked() {
        findDriverLayout.setVisibility(View.GONE);
        if (getSlidingBottomPanel().getRideOptionsFragment().getSelectedRegion().getRideType() == RideTypeValue.POOL.getOrdinal()) {
            if (Data.rideData.getDropLatLng() != null) {
                destinationErrorCount = 0;
                // Show the nearby pickup regions if there are any
                if (hasNearbyRegions() && !isInitialRequestVisible()) {
                    backToInitialFlag = true;
                    // The assignment updates the static mode and passes the same value in one
                    // expression.
                    applyPassengerScreenMode(passengerScreenMode = PassengerScreenMode.P_INITIAL);
                    showSpecialPickupMarkers(hoverInfos);
                    // Pool moves the camera instantly. The non-pool branch below animates instead.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(Data.rideData.getPickupLatLng(), 16.0f));
                    ridePackageSpinner.setSelection(selectPickupRegion(ridePackageSpinner, Data.rideData.getNearbyPickupRegions().getDefaultLocation().getText()));
                } else {
                    backToInitialFlag = false;
                    clearSpecialPickupMarkers();
                    findDriverLayout.setVisibility(View.GONE);
                    updateTopBarTitle();
                    showTotalFare();
                }
            } else {
                // Dropoff is not selected
                showDestinationRequired();
            }
        } else {
            // Non-pool types block confirmation without a drop only when the region marks the
            // destination as mandatory.
            if (Data.rideData.getDropLatLng() == null && getSlidingBottomPanel().getRideOptionsFragment().getSelectedRegion().getDestinationMandatory() == 1) {
                showDestinationRequired();
            } else {
                // Show the nearby pickup regions if there are any
                if (hasNearbyRegions() && !isInitialRequestVisible()) {
                    backToInitialFlag = true;
                    applyPassengerScreenMode(passengerScreenMode = PassengerScreenMode.P_INITIAL);
                    showSpecialPickupMarkers(hoverInfos);
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(Data.rideData.getPickupLatLng(), 16.0f));
                    ridePackageSpinner.setSelection(selectPickupRegion(ridePackageSpinner, Data.rideData.getNearbyPickupRegions().getDefaultLocation().getText()));
                } else
                if ((Data.rideData.getDropLatLng() != null) && (slidingPanel.getRideOptionsFragment().getSelectedRegion().getFareMandatory() == 1
                        || slidingPanel.getRideOptionsFragment().getSelectedRegion().getShowFareEstimate() == 1)) {
                    backToInitialFlag = false;
                    clearSpecialPickupMarkers();
                    findDriverLayout.setVisibility(View.GONE);
                    updateTopBarTitle();
                    showTotalFare();
                } else {
                    clearSpecialPickupMarkers();
                    handlePickupRequest();
                    slidingPanel.getPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            }
        }
    }

	/**
	 * The panel is collapsed first so the red hint and shake are visible. Rows are swapped so
	 * destination is on top. The error count grows only while no drop is set, and it is reset once
	 * a pool drop exists.
	 */
	private void showDestinationRequired() {
		if (slidingPanel.getPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
			slidingPanel.getPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
		}
		destinationText3.setText(getResources().getString(R.string.destination_required));
		destinationText3.setTextColor(getResources().getColor(R.color.red));

		ViewGroup vg = (ViewGroup) destinationLayout.getParent();
		int index = vg.indexOfChild(pickupLayout);
		if (index == 1 && Data.rideData.getDropLatLng() == null) {
			animateViewIntoPlace(vg, destinationLayout, true, true);
			animateSlideBack(vg, pickupLayout, false, true);
		}

		if (Data.rideData.getDropLatLng() == null) {
			Animation shake = AnimationUtils
					.loadAnimation(HomeActivity.this, R.anim.shake);
			destinationText3.startAnimation(shake);

			destinationErrorCount++;
		}
	}

	/**
	 * bookingFromMapFlag marks the fare screen. Together with pool type, isPoolFareShown relies on
	 * it.
	 */
	public void showTotalFare() {
		bookingFromMapFlag = true;
		headerText.setText(getResources().getString(R.string.total_fare_colon));
		applyPassengerScreenMode(passengerScreenMode = PassengerScreenMode.P_INITIAL);
	}

	private boolean isPoolFareShown() {
		return PassengerScreenMode.P_INITIAL == passengerScreenMode &&
				bookingFromMapFlag &&
				slidingPanel.getRideOptionsFragment().getSelectedRegion().getRideType() == RideTypeValue.POOL.getOrdinal();
	}

    RelativeLayout homeLayout;

    private TextView labelA;


    private boolean hasPendingBidRequest;


    private void onRequestRideClicked(View v) {
        // Outstation rides need a drop location, so the request stops here and asks for a
        // destination instead of applying the service type.
        if (Data.rideData.getSelectedServiceType().getSupportedRideTypes().contains(ServiceTypeValue.OUTSTATION.getType()) && Data.rideData.getDropLatLng() == null) {
            showDestinationRequired();
            return;
        }
        topBar.applyServiceType(Data.rideData.getSelectedServiceType(), false);
    }

    private String customerNote;

    /**
     * Opening the notes dialog can throw, and a failure is only logged so the click never crashes
     * the screen.
     */
    private void showNotesDialog(View v) {
        try {
            new NotesDialog(HomeActivity.this, customerNote, this::setNotes).show(ProductType.AUTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setNotes(String text) {
        customerNote = text;
        // A null or empty note hides the indicator icon, and any other text shows it. The text is
        // kept so the dialog opens prefilled next time.
        if (text != null && !text.isEmpty()) {
            imageViewNotes.setVisibility(View.VISIBLE);
        } else {
            imageViewNotes.setVisibility(View.GONE);
        }
    }




    /**
     * Rebuilds the ride type list for the selected region and marks which entry is active. It does
     * nothing while Data.rideData is null.
     */
    public void updateRideTypes(boolean showAdapter) {
        if (Data.rideData != null) {
            ArrayList<ServiceType> serviceTypes = new ArrayList<>();

            // Stays true until a service type matching the selected ride types gets activated
            boolean shouldHighlightFirst = true;
            for (ServiceType serviceType : Data.rideData.getServiceTypes()) {
                // Types that declare supported vehicles are skipped unless the selected region's
                // vehicle type is among them. A null vehicle list means the type is offered for
                // every region.
                if(serviceType.getSupportedVehicleTypes() != null &&
                        !serviceType.getSupportedVehicleTypes().contains(slidingPanel.getRideOptionsFragment().getSelectedRegion().getVehicleType())){
                    continue;
                }
                // A service type counts as the selected one only when its supported ride types
                // hold exactly the same values as the selected type's list. Equal size plus every
                // selected value being contained decides it, so [1, 2] matches [2, 1] but not [1,
                // 2, 3].
                if (Data.rideData.getSelectedServiceType().getSupportedRideTypes() != null && serviceType.getSupportedRideTypes() != null && Data.rideData.getSelectedServiceType().getSupportedRideTypes().size() == serviceType.getSupportedRideTypes().size()) {
                    boolean allContained = true;
                    for (int i : Data.rideData.getSelectedServiceType().getSupportedRideTypes()) {
                        if (!serviceType.getSupportedRideTypes().contains(i)) {
                            allContained = false;
                            break;
                        }
                    }


                    if (allContained && !hasPendingBidRequest) {
                        serviceType.setActive(true);
                        shouldHighlightFirst = false;
                    }
                    // A pending bid request blocks activation for the first service type whose
                    // list size matches, and is then cleared. That type can stay inactive and the
                    // first item gets highlighted instead.
                    if(hasPendingBidRequest) {
                        hasPendingBidRequest = false;
                    }
                }
                serviceTypes.add(serviceType);
            }

            // If no type matched, the first remaining type is marked active so the list always
            // shows a selection. Nothing is marked when every type was filtered out.
            if (shouldHighlightFirst && serviceTypes.size() > 0) {
                serviceTypes.get(0).setActive(true);
            }

            if (showAdapter) {
                // The adapter is built on first use and reused afterwards. With showAdapter false
                // the list is still built and flagged, but the adapter is not updated.
                if (rideTypesAdapter == null) {
                    this.rideTypesAdapter = new RideTypesAdapter(serviceTypes, rvRideTypes, Fonts.regular(this), this);
                    this.rvRideTypes.setAdapter(rideTypesAdapter);
                } else {
                    rideTypesAdapter.setList(serviceTypes);
                }
            }
            // A single option gives the user nothing to choose, so the list is shown only when
            // there are two or more types.
            rvRideTypes.setVisibility(serviceTypes.size() > 1 ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * The mode is stored before the screen switches to P_SEARCH so the search results know which
     * address they fill in. The pickup address is cleared first.
     */
    public void openPlaceSearch(PlaceSearchListFragment.PlaceSearchMode placeSearchMode) {
        this.placeSearchMode = placeSearchMode;
        showPickupAddress("");
        passengerScreenMode = PassengerScreenMode.P_SEARCH;
        applyPassengerScreenMode(passengerScreenMode);
    }


    public void openFareEstimate() {
        // A fare estimate needs a pickup point, so without one only a toast is shown.
        if (Data.rideData != null && Data.rideData.getPickupLatLng() != null) {

            Intent intent = new Intent(this, FareEstimateActivity.class);
            intent.putExtra("region", gson.toJson(getSlidingBottomPanel().getRideOptionsFragment().getSelectedRegion(), Region.class));
            intent.putExtra("coupon_selected", gson.toJson(getSlidingBottomPanel().getRideOptionsFragment().getAppliedCoupon()));
            // Records whether the selected offer is a coupon, so the estimate screen knows how to
            // read the JSON in "coupon_selected".
            intent.putExtra("is_coupon", getSlidingBottomPanel().getRideOptionsFragment().getAppliedCoupon() instanceof CouponInfo);
            intent.putExtra("ride_type",  slidingPanel.getRideOptionsFragment().getSelectedRegion().getRideType());
            intent.putExtra("pickup_latitude", Data.rideData.getPickupLatLng().latitude);
            intent.putExtra("pickup_longitude", Data.rideData.getPickupLatLng().longitude);
            intent.putExtra("pickup_location_address", Data.rideData.getPickupAddress(Data.rideData.getPickupLatLng()));
            // Drop extras are added only when a drop point is set. The estimate screen must handle
            // their absence.
            if (Data.rideData.getDropLatLng() != null) {
                intent.putExtra("drop_latitude", Data.rideData.getDropLatLng().latitude);
                intent.putExtra("drop_longitude", Data.rideData.getDropLatLng().longitude);
                intent.putExtra("drop_location_address", Data.rideData.getDropAddress());
            }
            // Request code 4 identifies this result in onActivityResult.
            startActivityForResult(intent, 4);
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
        } else {
            Utils.showToast(HomeActivity.this, getString(R.string.set_your_pickup_location));
        }
    }


    private void showDriverTip() {
        Double tipToAdd;
        String currency;
        try {
            // The tip and its currency come from the current ride while in ride, and from the end
            // ride data after the ride. Any other screen mode shows no tip dialog.
            if (passengerScreenMode == PassengerScreenMode.P_IN_RIDE) {
                tipToAdd = Data.rideData.getAssignedDriverInfo().getTipAmount();
                currency = Data.rideData.getAssignedDriverInfo().getCurrency();
            } else if (passengerScreenMode == PassengerScreenMode.P_RIDE_END) {
                tipToAdd = Data.rideData.getEndRideData().getTipAmount();
                currency = Data.rideData.getEndRideData().getCurrency();
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The dialog needs an engagement id and tips being enabled. Otherwise the read values are
        // discarded.
        if (Data.rideData != null && Data.rideData.getEngagementId() != null && Data.rideData.isTipEnabled()) {
            getDriverTipInteractor().show(tipToAdd, currency);
        }
    }


    /**
     * Created once and then reused. The engagement id is captured at creation, so later calls keep
     * the id that was current the first time.
     */
    private DriverTipInteractor getDriverTipInteractor() {
        if (driverTipInteractor == null) {
            driverTipInteractor = new DriverTipInteractor(this, new DriverTipInteractor.Callback() {
                @Override
                public void onTipUpdated(Double tip, String currency) {
                    // After the ride ends, a tip change reloads the ride summary. During the ride,
                    // only the tip panel is refreshed.
                    if (passengerScreenMode == PassengerScreenMode.P_RIDE_END) {
                        showRideSummary(HomeActivity.this, Data.rideData.getEngagementId());
                    } else {
                        updateTipPanel(passengerScreenMode);
                    }
                }

                @Override
                public void onCancelled() {
                }
            }, Data.rideData.getEngagementId());
        }
        return driverTipInteractor;
    }


    private void updateTipLabel() {
        // The tip row is hidden when there is no ride data, tips are disabled, or no tip amount is
        // set. A zero amount still shows the row.
        if (Data.rideData == null || Data.rideData.getAssignedDriverInfo() == null || !Data.rideData.isTipEnabled() || Data.rideData.getAssignedDriverInfo().getTipAmount() == null) {
            layoutAddedTip.setVisibility(View.GONE);
        } else {
            layoutAddedTip.setVisibility(View.VISIBLE);
            labelA.setText(getString(R.string.label_tip_added, Utils.formatCurrencyAmount(Data.rideData.getAssignedDriverInfo().getCurrency(), Data.rideData.getAssignedDriverInfo().getTipAmount())));
        }
    }


    private void showRideEndFeedback() {

        // Only Data.userData is checked here, while Data.rideData is used without a null check.
        if (Data.userData != null) {
            // View types are compared with the enum ordinals. An unmatched value shows no image or
            // animation, but the later steps still run.
            if (Data.rideData.getRideEndGoodFeedbackViewType() == RideEndGoodFeedbackViewType.RIDE_END_IMAGE_1.getOrdinal()) {
                showIcon(R.drawable.ride_end_image_1);
            } else if (Data.rideData.getRideEndGoodFeedbackViewType() == RideEndGoodFeedbackViewType.RIDE_END_IMAGE_2.getOrdinal()) {
                showIcon(R.drawable.ride_end_image_2);
            } else if (Data.rideData.getRideEndGoodFeedbackViewType() == RideEndGoodFeedbackViewType.RIDE_END_IMAGE_3.getOrdinal()) {
                showIcon(R.drawable.ride_end_image_3);
            } else if (Data.rideData.getRideEndGoodFeedbackViewType() == RideEndGoodFeedbackViewType.RIDE_END_IMAGE_4.getOrdinal()) {
                showIcon(R.drawable.ride_end_image_4);
            } else if (Data.rideData.getRideEndGoodFeedbackViewType() == RideEndGoodFeedbackViewType.RIDE_END_GIF.getOrdinal()) {
                showThumbsUpAnimation();
            }
            disableEmergencyIfActive(Data.rideData.getEngagementId());

            updateTopBarTitle();
            topBar.helpButton.setVisibility(View.GONE);
        }
    }


    /**
     * Created lazily on first access, then the same instance is returned every time.
     */
    public TransactionUtils getTransactionUtils() {
        if (transactionUtils == null) {
            transactionUtils = new TransactionUtils();
        }
        return transactionUtils;
    }

    public RelativeLayout getMainLayout() {
        return container;
    }

	// Top Bar
	TopBar topBar;

	// Bottom bar default
	ImageView bannerImage;
	RelativeLayout pickupLayout, destinationLayout, currentPlaceLayout;
	Button addMoneyButton, bikeButton, rideNowButton;
	private Button cancelActionButton;
    private ImageView iconViewE;
	private boolean isFragmentShown;
	boolean cameraAnimating;
	private View contentView;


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
                                && HomeUtil.getNearbySavedPlace(HomeActivity.this, Data.rideData.getPickupLatLng(), 100.0, false) == null) {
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
                                && HomeUtil.getNearbySavedPlace(HomeActivity.this, Data.rideData.getDropLatLng(), 100.0, false) == null) {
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
                        pokestopHelper.checkPokestopData(HomeActivity.this.googleMap.getCameraPosition().target, Data.userData.getPokestopStatus());
                    }
				}

				@Override
				public void onCameraMoved(final CameraPosition cameraPosition) {
					Log.logDebug("camera position is", "--> " + (cameraPosition.zoom));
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
			textViewCancellation.setVisibility(View.GONE);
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
			Branch.getInstance(this).setIdentity(Data.userData.userId);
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
					slidingPanel.refresh();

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
			ft.remove(prev);
		}
		ft.addToBackStack((String) null);
		LatLng latLng = pickupLocation ? Data.rideData.getPickupLatLng() : Data.rideData.getDropLatLng();
		String address = pickupLocation ? Data.rideData.getPickupAddress(latLng) : Data.rideData.getDropAddress();
		// The dialog is placed 10 pixels above dialogTopOffset.
		SaveLocationDialog dialog = SaveLocationDialog.newInstance(latLng.latitude, latLng.longitude, address, pickupLocation, (int) (dialogTopOffset - 10));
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
		relativeLayoutRideEndWithImage.setVisibility(View.VISIBLE);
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
				.setPrice(Data.rideData.getEndRideData().walletAmount);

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
			Log.logDebug("diff is ", "--> " + diff);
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
		// The saved-address id is unboxed with intValue(), so a null id throws here.
		Data.rideData.setDropAddressId(searchResult.getId().intValue());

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
        TranslateAnimation a = new TranslateAnimation(0, 0, 0, (int)(ASSL.yScale()*20));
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
                params.topMargin = (int) (ASSL.yScale()*98);
                target.setLayoutParams(params);
                if(move) animateItemUp(target, b);
            }

            @Override public void onAnimationRepeat(Animation animation) {}
        });
        target.startAnimation(a);
    }

	Button cancelButton;
	LinearLayout transparentLayout;
	Button rateDriverSubmitButton;
	RelativeLayout rideDetailsLayout;
	RelativeLayout pickupFinalLayout;
	private TextView locationText;
	private ImageView destinationPinIcon;
	RelativeLayout centerMarkerLayout;
	ImageView arrowIcon;
	Button switchButton;
	boolean rentalFlag;
	public boolean destinationChosen;
	private String sessionToken;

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
						(RelativeLayout.LayoutParams) imageViewCenterPinMargin.getLayoutParams();
				layoutParams.height = (int) (ASSL.scale() * dialogTopOffset);
				imageViewCenterPinMargin.setLayoutParams(layoutParams);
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
						&& !hasPendingRideFlag && Data.rideData.getPickupLatLng() != null) {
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
				double tipValue = slidingPanel.getRideOptionsFragment().getSelectedRegion().getCustomerFareFactor();
				int currentFare = slidingPanel.getRideOptionsFragment().getSelectedRegion().getPriorityTipCategory();
				new PriorityTipDialog(HomeActivity.this, tipValue, currentFare, new PriorityTipDialog.Callback() {
					@Override
					public void onTipSelected(boolean selected) {
						// Whichever tip choice is made, the request proceeds through the same
						// path; only a cancelled dialog returns to the initial screen.
						cancelRideRequest();
					}

					@Override
					public void onTipCancelled() {
						Log.logDebug("Request of Ride", "Aborted");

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
			resetRideStats();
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
			Data.rideData.setSessionId("");

			lastClientId = "";

			// Without a fix yet, a fallback location is built from the last stored coordinates
			// with a nominal 50 m accuracy so the distance call below has a value.
			if (lastKnownLocation == null) {
				lastKnownLocation = new Location("gps");
				lastKnownLocation.setAccuracy(50);
				lastKnownLocation.setLatitude(Data.latitude);
				lastKnownLocation.setLongitude(Data.longitude);
			}
			MapUtils.distance(Data.rideData.getPickupLatLng(),
					new LatLng(lastKnownLocation.getLatitude(),
							lastKnownLocation.getLongitude()));

			enterAssigningMode();
			resetRideStats();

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
			googleMap.moveCamera(CameraUpdateFactory.newLatLng(Data.rideData.getPickupLatLng()));
			updateCustomerLocationMarker();
			// A moved pickup may need fresh driver data before the request can go through;
			// otherwise the cached result is reused and the request is confirmed straight away.
			if (getFindDriverApi().needsNewSearch(Data.rideData.getPickupLatLng())) {
				requestFindDriver(true, false, true, getFindDriverApi().getLastParams());
			} else {
				checkConnectionAndRequest();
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
					if (slidingPanel.getRideOptionsFragment().areDetailsValid()) {

						boolean paymentOk = MyApplication.getInstance().getWalletCore()
								.validateWalletBalance(this, Data.rideData.getPaymentOption());

						GAUtils.trackEvent("Home Screen", "payment_option",
								String.valueOf(Data.rideData.getPaymentOption()));

						if (paymentOk) {

							promoCoupon = slidingPanel.getRideOptionsFragment().getAppliedCoupon();

							// The nearby-saved-address prompt is skipped when returning to the
							// initial screen or when the nearby pickup check is turned off;
							// otherwise saved addresses within 300 are looked up around the
							// pickup.
							if (!backToInitialFlag
									&& Data.rideData.getNearbyPickupCheckFlag() == 1) {
								SearchResult savedAddress =
										HomeUtil.getNearbySavedPlace(HomeActivity.this, Data.rideData.getPickupLatLng(), 300, true);
								if (savedAddress != null) {
									double distFromCurrent =
											MapUtils.distance(Data.rideData.getPickupLatLng(), savedAddress.getLatLng());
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
														checkConnectionAndRequest();

														GAUtils.trackEvent("Rides ", "Pickup location different from current location Popup ", "Cancel Clicked ");

													}

													@Override
													public void onAddressConfirmed(SearchResult
																								   confirmedAddress) {
														setPickupFromResult(confirmedAddress);

														GAUtils.trackEvent("Rides ", "Pickup location different from current location Popup ", "OK Clicked ");
													}
												}).show();
									}
								} else {
									checkConnectionAndRequest();
								}
							} else {
								checkConnectionAndRequest();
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
								public void positiveClick(View v) {
									// Retrying re-triggers the pickup click, which re-enters this
									// flow once online.
									pickupIcon.performClick();
								}

								@Override
								public void negativeClick(View v) {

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
							if (Data.rideData.getPickupAddress(pickupResults.get(i).getLatLng()).equalsIgnoreCase(pickupResults.get(i).getAddress())) {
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
						pickupResults.add(0, new SearchResult(pickupText.getText().toString(), Data.rideData.getPickupAddress(Data.rideData.getPickupLatLng()),
								"", Data.rideData.getPickupLatLng().latitude, Data.rideData.getPickupLatLng().longitude));
					}

					// History is capped at three entries. Only index 3 is removed, so this keeps
					// the newest three only because at most one item is added per call; with four
					// old entries plus one new, the list stays at four.
					if (pickupResults.size() > 3) {
						pickupResults.remove(3);

					}

					Log.logDebug("size of last pickup", "---> " + pickupResults.size());
				} else {
					if(!isSavedPlaceName(pickupText.getText().toString())) {
						pickupResults.add(0, new SearchResult(pickupText.getText().toString(), Data.rideData.getPickupAddress(Data.rideData.getPickupLatLng()),
								"", Data.rideData.getPickupLatLng().latitude, Data.rideData.getPickupLatLng().longitude));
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
		editor.putString("last_latitude", "" + Data.rideData.getPickupLatLng().latitude);
		editor.putString("last_longitude", "" + Data.rideData.getPickupLatLng().longitude);
		editor.commit();

		// Nearby-driver polling stops here because once assigning there are no pickup choices to
		// refresh.
		stopDriversUpdater();

		passengerScreenMode = PassengerScreenMode.P_ASSIGNING;
		applyPassengerScreenMode(passengerScreenMode);

		// The request is sent, and then polled, by the request timer until a driver accepts, no
		// driver is found or the request window ends.
		startRequestTimer();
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
				&& Data.rideData.getAssignedDriverInfo() != null && Data.rideData.getAssignedDriverInfo().location != null) {
			animateRideBounds(Data.rideData.getAssignedDriverInfo().location, null, 0);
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
					googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pickup, 16), getCameraAnimateDuration(), null);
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
			slidingPanel.refresh();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	TextView rideTimeText;
	TextView rideFareText;
	RelativeLayout locationErrorSearchLayout;
	TextView tvChatBadge;
	RelativeLayout callLayout;
	ImageView ivCallIcon;
	RelativeLayout rideEndLayout;
	LinearLayout driverImageLL;
	RatingBarMenuFeedback rideEndRatingBar;
	RelativeLayout couponLayout;
	LinearLayout fareOptionsLayout;
	Dialog activeDialog;
	private TextView footerTextB;
	RelativeLayout drawerContentLayout;
	private VehiclesTabAdapter vehiclesAdapter;
	private ConstraintLayout clBottom;
	RelativeLayout bottomRideLayout;
	Button btnGetFareEstimate;
	Button btnRequestRide;
	Button btnConfirmDropEstimate;
	TextView waitTimeText;
	boolean isMapReady;
	boolean isBidPlaced;

    /**
     * Moves the passenger screen into the given mode. Markers and dialogs are cleared first, then
     * the common views are reset to defaults, then one case turns on what the mode needs, and
     * finally the shared updates, the optional status sound and the saved state run. Nothing
     * happens unless userMode is PASSENGER.
     */
    public void applyPassengerScreenMode(final PassengerScreenMode newPassengerScreenMode) {
        try {
            if (userMode == UserMode.PASSENGER) {
                if (customerLocationMarker != null) {
                    customerLocationMarker.remove();
                    customerLocationMarker = null;
                }
                // The pickup marker is always removed. Modes that show one (assigning, request
                // final, arrived, in ride) add a new marker below and reassign the field.
                try {
                    if (pickupMarker != null)
                        pickupMarker.remove();
                } catch (Exception e) {
                }
                // The driver marker is kept while moving between P_REQUEST_FINAL and
                // P_DRIVER_ARRIVED. The cases below then animate the existing marker to the new
                // position instead of recreating it, because they only add a marker when
                // driverMarker is null.
                if (!(newPassengerScreenMode == PassengerScreenMode.P_DRIVER_ARRIVED || newPassengerScreenMode == PassengerScreenMode.P_REQUEST_FINAL)) {
                    try {
                        if (driverMarker != null) {
                            driverMarker.remove();
                            driverMarker = null;
                        }
                    } catch (Exception e) {
                    }
                }
                // The in-ride marker and the last path point survive only while the mode stays
                // P_IN_RIDE. Clearing lastPathLatLng makes the next path start fresh.
                if (newPassengerScreenMode != PassengerScreenMode.P_IN_RIDE) {
                    try {
                        if (inRideMarker != null) {
                            inRideMarker.remove();
                            inRideMarker = null;
                        }
                    } catch (Exception e) {
                    }
                    lastPathLatLng = null;
                }

                dismissDialogFragment();

                // If the ride has ended but there is no end-ride data, the screen falls back to
                // P_INITIAL through a recursive call. The recursion ends because P_INITIAL does
                // not come back to this branch.
                if (newPassengerScreenMode == PassengerScreenMode.P_RIDE_END) {
                    if (Data.rideData.getEndRideData() != null) {
                        bottomRideLayout.setVisibility(View.VISIBLE);
                        rideEndLayout.setVisibility(View.VISIBLE);
                        if (Data.rideData.getEndRideData().getIsPooled() == 1
                                && TextUtils.isEmpty(Data.rideData.getEndRideData().getIconUrl())) {
                            ivEndRideType.setImageResource(production.robbet.customer.R.drawable.ic_history_pool);
                        } else {
                            HomeUtil.loadVehicleIcon(HomeActivity.this, ivEndRideType,
                                    Data.rideData.getEndRideData().getIconUrl(),
                                    Data.rideData.getAssignedDriverInfo()
                                            .getVehicleIconSet()
                                            .getIconInvoice(), true, null);
                        }
                        scrollViewRideSummary.scrollTo(0, 0);
                        rideEndRatingBar.setScore(0.0F, false);
                        resetSearchViews();
                        relativeLayoutRideEndWithImage.setVisibility(View.GONE);
                        fareEstimateLayout.setVisibility(View.GONE);
                        // Reset search edit text
                        searchEditText.setText("");
                        // Reset feedback reasons
                        for (int i = 0; i < Data.rideData.getFeedbackReasons().size(); i++) {
                            Data.rideData.getFeedbackReasons().get(i).selected = false;
                        }
                        feedbackReasonsAdapter.notifyDataSetChanged();
                        etaLabel.setText(Utils.formatCurrencyAmount(Data.rideData.getEndRideData().currency,
                                Data.rideData.getEndRideData().totalFare));
                        textViewRSTotalFareValue.setText(etaLabel.getText());
                        updatePaymentInfo();
                        textViewRSCashPaidValue.setText(fareText.getText());
                        Data.rideData.getEndRideData().setDriverDetails(Data.rideData.getAssignedDriverInfo().driverName,
                                Data.rideData.getAssignedDriverInfo().userImage);
                        // The stored bearing is reset to 0, which the request-final case reads as
                        // "nothing saved". For the next ride it then uses the bearing from the
                        // driver info instead.
                        Prefs.getInstance(HomeActivity.this).putFloat("driver_bearing", 0.0F);
                        MyApplication.getInstance().getTrackingLogHelper().saveAllEngagementLogs();

                        findViewById(product.clicklabs.mivevex.R.id.llRideEndTotalFareTakeCash).setVisibility(Prefs.getInstance(HomeActivity.this)
                                .getInt("show_fare_details_at_ride_end", 1) == 1 ? View.VISIBLE : View.GONE);
                        if (Prefs.getInstance(HomeActivity.this).getInt("show_take_cash_at_ride_end", 1) == 1) {
                            findViewById(product.clicklabs.mivevex.R.id.llRideEndTakeCash).setVisibility(View.VISIBLE);
                            findViewById(product.clicklabs.mivevex.R.id.ivDivRideEndTakeCash).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(product.clicklabs.mivevex.R.id.llRideEndTakeCash).setVisibility(View.GONE);
                            findViewById(product.clicklabs.mivevex.R.id.ivDivRideEndTakeCash).setVisibility(View.GONE);
                        }

                        // A Razorpay ride whose payment status is still 0 opens the payment footer
                        // automatically. The click is posted so that it runs after the current
                        // layout pass.
                        if (getRazorpayPaymentStatus() == 0
								&& Data.rideData.getEndRideData().getPaymentOption() == PaymentOption.RAZOR_PAY.getOrdinal()) {
                            footerLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    footerLayout.performClick();
                                }
                            });
                        }

						if(Prefs.getInstance(this).getInt("force_mpesa_payment", 0) == 1){
							footerTextB.setText(getString(production.robbet.customer.R.string.pay_via_format,
									MyApplication.getInstance().getWalletCore().getMpesaLabel(this)));
						}

                    } else {
                        passengerScreenMode = PassengerScreenMode.P_INITIAL;
                        applyPassengerScreenMode(passengerScreenMode);
                    }
                } else {
                    bottomRideLayout.setVisibility(View.VISIBLE);
                    rideEndLayout.setVisibility(View.GONE);
                    // The tip selection is refreshed only when a fare was actually set, so
                    // repeated non-end modes do not redo it.
                    if (estimatedFare != 0) {
                        estimatedFare = 0;
                        updateTipSelection(true);
                    }
                }

                // These are defaults shared by every mode. The switch below turns on whatever each
                // mode needs.
                topBar.menuButton.setVisibility(View.VISIBLE);
                topBar.backButton.setVisibility(View.GONE);
                relativeLayoutConfirmRequest.setVisibility(View.GONE);
                findDriverLayout.setVisibility(View.GONE);

                rlChatDriver.setVisibility(View.GONE);
                bookingLayout.setVisibility(View.GONE);
                clBottom.setVisibility(View.GONE);

                switch (newPassengerScreenMode) {
                    case P_INITIAL:
						fabView = new FABViewTest(this, dividerViewB);

						// The help animation runs 1000 ms later. It re-checks fabView because the
						// field may be replaced by another mode change in the meantime.
						getHandler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if(fabView != null){
									fabView.showHelpAnimated();
								}
							}
						}, 1000);

                        GCMIntentService.clearNotifications(HomeActivity.this);

                        Prefs.getInstance(HomeActivity.this).putInt("chat_count", 0);
                        // When surge applies, the chosen drop is kept so the user returns with the
                        // destination still set. Otherwise it is cleared.
                        if (!hasSurge) {
                            Data.rideData.setDropLatLng((LatLng) null);
                            Data.rideData.setDropAddress("");
                            Data.rideData.setDropAddressId(0);
                        }

                        Data.rideData.setAssignedDriverInfo((DriverInfo) null);
                        MyApplication.getInstance().getTrackingLogHelper().saveAllEngagementLogs();

                        resetMapOverlays();
                        restoreSavedDestination();

                        containerLayout.setVisibility(View.VISIBLE);
						assigningLayout.setVisibility(View.GONE);
                        togglePickupSearch(View.GONE);

                        requestFinalLayout.setVisibility(View.GONE);

                        pickupLayout.setVisibility(View.VISIBLE);
                        pickupIcon.setVisibility(View.VISIBLE);
                        addressLayout2.setVisibility(View.GONE);
                        stopPolling();

                        Log.logError("Data.latitude", "=" + Data.latitude);
                        Log.logError("myLocation", "=" + lastKnownLocation);
                        // Pickup fallback order: Data.latitude/longitude when both are non-zero,
                        // then lastKnownLocation, otherwise the pickup stays null.
                        if (Data.rideData.getPickupLatLng() == null) {
                            if (Data.latitude != 0d && Data.longitude != 0d) {
                                Data.rideData.setPickupLatLng(new LatLng(Data.latitude, Data.longitude));
                            } else if (lastKnownLocation != null) {
                                Data.rideData.setPickupLatLng(new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude()));
                            }
                        }
                        topBar.helpButton.setVisibility(View.GONE);
						// The camera moves to the nearest driver only on the first plain entry to
						// this screen, not when coming back from booking or after a pickup was
						// already set.
						if(!backToInitialFlag && !hasPickupSet && !bookingFromMapFlag) {
							if (Data.rideData.getPickupLatLng() != null) {
								animateToNearestDriver(Data.rideData.getPickupLatLng());
							} else if (lastKnownLocation != null) {
								animateToNearestDriver(new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude()));
							}
						}
                        // Setting this keeps later returns to P_INITIAL from recentring the map.
                        hasPickupSet = true;

                        // A pending location error is shown once and then cleared, so the next
                        // entry takes the normal branch.
                        if (Data.locationErrorPending) {
                            bottomLayout.setVisibility(View.VISIBLE);
                            backButton.setVisibility(View.GONE);
                            pickupIcon.setVisibility(View.GONE);
                            hideFreeRoam();
                            addressLayout2.setVisibility(View.GONE);
                            Data.locationErrorPending = false;
                        } else {
                            bottomLayout.setVisibility(View.GONE);
                            updateConfirmPickupButton();

                            pickupIcon.setVisibility(View.VISIBLE);
                            updateFreeRoamMarker(true);

                        }

                        // The second argument is false while an exit is pending.
                        refreshInitialScreen(false, !isExitPending);


                        bottomBarLayout.setVisibility(View.VISIBLE);
                        pickupLayout.setEnabled(true);
                        backIcon.setVisibility(View.GONE);

                        // backToInitialFlag shows the find-driver layout with the special pickup
                        // list and markers, and pads the map by mapBottomPadding. Otherwise the
                        // padding is 0.
                        if (backToInitialFlag) {
                            findDriverLayout.setVisibility(View.VISIBLE);

                            topBar.menuButton.setVisibility(View.GONE);
                            topBar.backButton.setVisibility(View.VISIBLE);

                            specialPickupAdapter.setRegions(Data.rideData.getNearbyPickupRegions().getHoverInfo());
                            applyMapPadding(mapBottomPadding);
                            showSpecialPickupMarkers(hoverInfos);
                        } else {
                            findDriverLayout.setVisibility(View.GONE);
                            applyMapPadding(0f);
                            updatePromoBanner(false);
                        }

                        // Booking from the map shows the confirm layout with the panel collapsed.
                        // The back button replaces the menu button.
                        if (bookingFromMapFlag) {
                            slidingPanel.getPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

                            relativeLayoutConfirmRequest.setVisibility(View.VISIBLE);

                            if (isPoolFareShown() || isRentalRideVisible()) {
                                hideFreeRoam();
                                backIcon.setVisibility(View.VISIBLE);
                                updateLikeButton();
                                estimateFare();
                            } else {
                                likeDropIcon.setVisibility(View.GONE);
                            }
                            bottomBarLayout.setVisibility(View.GONE);

                            topBar.menuButton.setVisibility(View.GONE);
                            topBar.backButton.setVisibility(View.VISIBLE);

                            // The pickup field stays editable only when isDriverAssigned2 is set.
                            if (!isDriverAssigned2) {
                                pickupLayout.setEnabled(false);
                            }
							// A null or empty customerNote hides the notes icon.
							if (customerNote == null || customerNote.isEmpty()) {
                                imageViewNotes.setVisibility(View.GONE);
                            } else {
                                imageViewNotes.setVisibility(View.VISIBLE);
                            }

                            centerMarkerIcon.setVisibility(View.GONE);

							updatePaymentMethod();
                            updatePromoBadge();
                            applyMapPadding(expandedHeight);


							// With the vehicles tab, the adapter is created once and later only
							// notified. Exceptions while doing this are logged and ignored.
							if(Data.rideData.isVehiclesTabEnabled()){
								recyclerViewVehiclesConfirmRide.setVisibility(View.VISIBLE);
								fareOptionsLayout.setVisibility(View.GONE);
								textViewGetFareEstimateConfirm.setVisibility(View.GONE);
								findViewById(product.clicklabs.mivevex.R.id.vDivFareEstimateConfirm).setVisibility(View.GONE);
								try {
									if (recyclerViewVehiclesConfirmRide.getAdapter() == null) {
										vehiclesAdapter = new VehiclesTabAdapter(this, Data.rideData.getRegions(), true);
										recyclerViewVehiclesConfirmRide.setAdapter(vehiclesAdapter);
									} else {
										recyclerViewVehiclesConfirmRide.getAdapter().notifyDataSetChanged();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								recyclerViewVehiclesConfirmRide.setVisibility(View.GONE);

								updateFareEstimate();
							}

							// Notes are shown when the selected region enables them or when the
							// show_add_notes resource is true.
							if(slidingPanel.getRideOptionsFragment().getSelectedRegion().getCustomerNotesEnabled() == 1 ||
									getResources().getBoolean(production.robbet.customer.R.bool.show_add_notes)){
								favoriteLayout.setVisibility(View.VISIBLE);
								findViewById(product.clicklabs.mivevex.R.id.ivNotes).setVisibility(View.VISIBLE);
							} else {
								favoriteLayout.setVisibility(View.GONE);
								findViewById(product.clicklabs.mivevex.R.id.ivNotes).setVisibility(View.GONE);
							}
                        } else {

                            // pendingAddress is cleared only when the map exists, no bid was
                            // placed and this is not a return to the initial screen.
                            if(!backToInitialFlag && googleMap != null && !isBidPlaced) {
                                pendingAddress = "";
                            }
                            textViewCancellation.setText("");
                            cityText.setText("");
                        }

                        // An open drawer shows the booking layout with the back button.
                        if (isDrawerOpen) {
                            bookingLayout.setVisibility(View.VISIBLE);

                            topBar.menuButton.setVisibility(View.GONE);
                            topBar.backButton.setVisibility(View.VISIBLE);
                        } else {
                            bookingLayout.setVisibility(View.GONE);
                        }

                        // The bid flag is cleared every time the initial screen is entered.
                        isBidPlaced = false;

	                    animateMapPadding(false, false);
						clearPathPolylines();
                        getTrackingLogHelper().saveAllEngagementLogs();
                        break;

                    case P_SEARCH:
                        containerLayout.setVisibility(View.GONE);
						assigningLayout.setVisibility(View.GONE);
						togglePickupSearch(View.VISIBLE);
                        requestFinalLayout.setVisibility(View.GONE);
                        hideFreeRoam();

                        topBar.helpButton.setVisibility(View.GONE);
                        topBar.backButton.setVisibility(View.VISIBLE);
                        topBar.menuButton.setVisibility(View.GONE);



                        fabView.setContainerVisibility(View.GONE);

                        break;

                    case P_ASSIGNING:
                        Log.logError("Home Screen", "P_ASSIGNING");
                        dividerViewB.setVisibility(View.GONE);
                        dividerViewC.setVisibility(View.VISIBLE);

                        fabView = new FABViewTest(this, dividerViewC);

                        findDriverMivevexAnimation.setVisibility(View.VISIBLE);
                        // The loading animation only starts when the empty view is an ImageView.
                        if(findDriverMivevexAnimation instanceof ImageView){
                            loadingAnimation.start();
                        }

                        containerLayout.setVisibility(View.GONE);
						assigningLayout.setVisibility(View.VISIBLE);

                        rvBidsIncoming.setVisibility(View.GONE);

                        togglePickupSearch(View.GONE);

                        requestFinalLayout.setVisibility(View.GONE);
                        hideFreeRoam();

                        textViewAssigningDropLocationClick.setVisibility(View.GONE);


                        textViewFindingDriver.setText(production.robbet.customer.R.string.finding_a_driver);
                        findViewById(product.clicklabs.mivevex.R.id.vBidTimer).setVisibility(View.GONE);
                        pwBidTimer.setVisibility(View.GONE);
                        tvBidTimer.setVisibility(View.GONE);
                        updateBidTimer();

                        initialCancelRideBtn.setVisibility(View.GONE);

						// The panel is collapsed now and again 600 ms later, so a collapse still
						// applies if the panel was settling at the first call. Failures are only
						// logged.
						try {
							slidingPanel.getPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
						} catch (Exception e) {
							e.printStackTrace();
						}

                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
								try {
									slidingPanel.getPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
								} catch (Exception e) {
									e.printStackTrace();
								}
                            }
                        }, 600);

                        if (googleMap != null) {
                            MarkerOptions options = new MarkerOptions();
                            options.title("pickup location");
                            options.snippet("");
                            options.position(Data.rideData.getPickupLatLng());
                            options.zIndex(2.0F);
                            // The pool-style pickup marker is used when a pool region is booked
                            // from the map or whenever a drop is set. Otherwise the plain ETA
                            // marker is used.
                            if ((bookingFromMapFlag
                                    && slidingPanel.getRideOptionsFragment().getSelectedRegion().getRideType().intValue() == RideTypeValue.POOL.getOrdinal())
                                    || Data.rideData.getDropLatLng() != null) {
                                options.icon(BitmapDescriptorFactory.fromBitmap(
                                        CustomMapMarkerCreator.createEtaPinWithDropBitmap(HomeActivity.this,
                                                slidingPanel.getRideOptionsFragment().getSelectedRegion().getEta(),
                                                (getResources().getDimensionPixelSize
                                                        (production.robbet.customer.R.dimen.text_size_22)))));
                            } else {
                                options.icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator
                                        .createEtaPinBitmap(HomeActivity.this,
                                                slidingPanel.getRideOptionsFragment().getSelectedRegion().getEta(),
                                                getResources().
                                                        getDimensionPixelSize(production.robbet.customer.R.dimen.marker_eta_text_size))));
                            }

                            pickupMarker = googleMap.addMarker(options);
                            // The camera centres on the pickup 1000 ms after the marker is added.
                            // It re-checks the map and the pickup because either may be gone by
                            // then.
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (googleMap != null && Data.rideData.getPickupLatLng() != null) {
                                        googleMap.animateCamera(CameraUpdateFactory.newLatLng(Data.rideData.getPickupLatLng()),
                                                getCameraAnimateDuration(), null);
                                    }
                                }
                            }, 1000);
                        }
                        hideTopBar(false);
                        updateRideInfoPanel();
                        toggleAssigningSearch(View.GONE);
                        applyMapPadding(getResources().getDimension(production.robbet.customer.R.dimen.map_padding_assigning));

						topBar.helpButton.setVisibility(View.GONE);

						try {
							// Pool rides hide the pickup marker icon and disable the drop click
							// area. A failure leaves both as they were.
							if (slidingPanel.getRideOptionsFragment().getSelectedRegion().getRideType().intValue() == RideTypeValue.POOL.getOrdinal()) {
								imageViewAssigningDropLocationEdit.setVisibility(View.GONE);
								relativeLayoutAssigningDropLocationClick.setEnabled(false);
							} else {
								imageViewAssigningDropLocationEdit.setVisibility(View.VISIBLE);
								relativeLayoutAssigningDropLocationClick.setEnabled(true);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

                        fabView.setBottomPaddingDp(160.0F);
						updateFabVisibility();

						fabView.setContainerVisibility(View.GONE);

                        break;

                    case P_REQUEST_FINAL:
                        dividerViewB.setVisibility(View.GONE);
                        dividerViewC.setVisibility(View.VISIBLE);

                        fabView = new FABViewTest(this, dividerViewC);

                        if (googleMap != null) {
                            Log.logError("Data.rideData.getAssignedDriverInfo().location", "="
                                    + Data.rideData.getAssignedDriverInfo().location);
                            // A new driver marker takes the saved bearing when it is non-zero,
                            // otherwise the driver's own bearing. An existing marker is animated
                            // to the new position after any running animation is cancelled.
                            if (driverMarker == null) {
                                resetMapOverlays();
                                driverMarker = addDriverMarker(Data.rideData.getAssignedDriverInfo());
                                if(Utils.compareFloat(Prefs.getInstance(this).getFloat("driver_bearing", 0.0F), 0f) != 0){
                                    driverMarker.setRotation(Prefs.getInstance(this).getFloat("driver_bearing", 0.0F));
                                } else{
                                    driverMarker.setRotation((float) Data.rideData.getAssignedDriverInfo().getBearing());
                                }
                            } else {
                                MarkerAnimation.cancelAnimations();
                                MarkerAnimation
                                        .animateMarkerWithDirections(Data.rideData.getEngagementId(), driverMarker, Data.rideData
                                                .getAssignedDriverInfo().location,
                                                new LatLngInterpolator.LinearFixed(), null, false, null, 0, 0, 0f, true);
                            }
                            pickupMarker = googleMap.addMarker(createPickupMarkerOptions(Data.rideData.getPickupLatLng(), false));
                        }


                        containerLayout.setVisibility(View.GONE);
                        assigningLayout.setVisibility(View.GONE);
                        togglePickupSearch(View.GONE);

                        requestFinalLayout.setVisibility(View.VISIBLE);
                        hideFreeRoam();

                        updateRideDetails(newPassengerScreenMode);
                        if (assigningFlag) {
                            showTopBar(true);
                        } else {
                            hideTopBar(true);
                        }
                        updateDestinationPanel();

						animateRideBounds(Data.rideData.getAssignedDriverInfo().location, null, 0);

						btnRideAction.setVisibility(View.GONE);

                        arrowIcon.setVisibility(Prefs.getInstance(this).getInt("customer_cancel_ride_enabled", 1)
                                == 1 ? View.VISIBLE : View.GONE);

						addMoneyToWalletButton.setVisibility(View.GONE);
						cancelRideLayout.setVisibility(View.GONE);
						cancelRideLayout.clearAnimation();

                        updatePaymentOptionView();

                        topBar.helpButton.setVisibility(View.VISIBLE);
                        try {
                            if (Data.rideData.getAssignedDriverInfo().getShowDriverBadge() == 1) {
                                bottomSheetContainer.setVisibility(View.VISIBLE);
                                couponIcon.setVisibility(View.GONE);
                            } else {
                                bottomSheetContainer.setVisibility(View.GONE);
                            }

							setDriverBadge(Data.rideData.getAssignedDriverInfo().getBadgeText(),
									Data.rideData.getAssignedDriverInfo().getBadgeIcon());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        updateMapPadding();
                        updateFabMargin(newPassengerScreenMode);
                        updateChatBadge();
                        break;

                    case P_DRIVER_ARRIVED:
                        dividerViewB.setVisibility(View.GONE);
                        dividerViewC.setVisibility(View.VISIBLE);

                        fabView = new FABViewTest(this, dividerViewC);

						if (googleMap != null) {
							Log.logError("Data.rideData.getAssignedDriverInfo().location", "="
									+ Data.rideData.getAssignedDriverInfo().location);
							// Unlike request final, the new marker here keeps its default rotation
							// when no bearing is saved. A RESET tracking log is recorded from the
							// marker's current rotation.
							if (driverMarker == null) {
								resetMapOverlays();
								driverMarker = addDriverMarker(Data.rideData.getAssignedDriverInfo());
								if(Utils.compareFloat(Prefs.getInstance(this).getFloat("driver_bearing", 0.0F), 0f) != 0){
									driverMarker.setRotation(Prefs.getInstance(this).getFloat("driver_bearing", 0.0F));
								}
								// Integer.parseInt throws if the engagement id is not numeric.
								// That exception skips the rest of this mode and lands in the
								// outer catch.
								MyApplication.getInstance().getTrackingLogHelper().addTrackingLog(Integer.parseInt(Data.rideData.getEngagementId()),
										Data.rideData.getAssignedDriverInfo().location, driverMarker.getRotation(),
										TrackingLogModeValue.RESET.getOrdinal(), Data.rideData.getAssignedDriverInfo().location, 0L);
								// The drop marker is only added together with a fresh driver
								// marker and only when a drop is set.
								if (Data.rideData.getDropLatLng() != null) {
									addDropMarker();
								}
							} else {
								MarkerAnimation.cancelAnimations();
								MarkerAnimation
										.animateMarkerWithDirections(Data.rideData.getEngagementId(), driverMarker, Data.rideData
														.getAssignedDriverInfo().location,
												new LatLngInterpolator.LinearFixed(), null, false, null, 0, 0, 0f, true);
							}
							pickupMarker = googleMap.addMarker(createPickupMarkerOptions(Data.rideData.getPickupLatLng(), true));
						}


						containerLayout.setVisibility(View.GONE);
						assigningLayout.setVisibility(View.GONE);
						togglePickupSearch(View.GONE);

                        requestFinalLayout.setVisibility(View.VISIBLE);
                        hideFreeRoam();

                        if (assigningFlag) {
                            showTopBar(true);
                        } else {
                            hideTopBar(true);
                        }
                        updateDestinationPanel();

						updateRideDetails(newPassengerScreenMode);
						animateRideBounds(Data.rideData.getAssignedDriverInfo().location, null, 0);
						btnRideAction.setVisibility(View.GONE);

                        arrowIcon.setVisibility(Prefs.getInstance(this).getInt("customer_cancel_ride_enabled", 1)
                                == 1 ? View.VISIBLE : View.GONE);

						addMoneyToWalletButton.setVisibility(View.GONE);
						cancelRideLayout.setVisibility(View.GONE);
						cancelRideLayout.clearAnimation();

                        updatePaymentOptionView();

                        topBar.helpButton.setVisibility(View.VISIBLE);
                        try {
                            if (Data.rideData.getAssignedDriverInfo().getShowDriverBadge() == 1) {
                                bottomSheetContainer.setVisibility(View.VISIBLE);
                                couponIcon.setVisibility(View.GONE);
                            } else {
                                bottomSheetContainer.setVisibility(View.GONE);
                            }

							setDriverBadge(Data.rideData.getAssignedDriverInfo().getBadgeText(),
									Data.rideData.getAssignedDriverInfo().getBadgeIcon());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        updateMapPadding();
                        updateFabMargin(newPassengerScreenMode);
                        updateChatBadge();
                        break;

                    case P_IN_RIDE:

                        dividerViewB.setVisibility(View.GONE);
                        dividerViewC.setVisibility(View.VISIBLE);

                        fabView = new FABViewTest(this, dividerViewC);

                        if (googleMap != null) {
                            // Overlays are reset and the drop marker and route are drawn only when
                            // no in-ride marker exists yet, so re-entering the in-ride mode does
                            // not redraw them.
                            if (inRideMarker == null) {
                                resetMapOverlays();
								if (Data.rideData.getDropLatLng() != null) {
									addDropMarker();
									drawRidePolyline();
								}
                            }
							if (Data.rideData.getPickupLatLng() != null) {
								pickupMarker = googleMap.addMarker(createPickupMarkerOptions(Data.rideData.getPickupLatLng(), true));
							}
                        }

						containerLayout.setVisibility(View.GONE);
						arrowIcon.setVisibility(View.GONE);
						assigningLayout.setVisibility(View.GONE);
						togglePickupSearch(View.GONE);

                        requestFinalLayout.setVisibility(View.VISIBLE);
                        hideFreeRoam();
                        if (assigningFlag) {
                            showTopBar(true);
                        } else {
                            hideTopBar(true);
                        }
                        updateDestinationPanel();

						updateRideDetails(newPassengerScreenMode);
						animateRideBounds(Data.rideData.getAssignedDriverInfo().location, null, 0);
						btnRideAction.setVisibility(View.GONE);
						addMoneyToWalletButton.setVisibility(View.GONE);
						// The layout is shown only when an invite title or message exists and
						// FREE_RIDES is enabled.
						if(TextUtils.isEmpty(Data.rideData.getInviteTitle())
								&& TextUtils.isEmpty(Data.rideData.getInviteMessage())){
                            cancelRideLayout.setVisibility(View.GONE);
						} else{
                            if(Data.isMenuTagEnabled(MenuInfoTags.FREE_RIDES.getTag())){
                                cancelRideLayout.setVisibility(View.VISIBLE);
                            }
						}
						syncPaymentOptionState();
						updatePaymentOptionView();

                        topBar.helpButton.setVisibility(View.VISIBLE);

                        try {
                            if (Data.rideData.getAssignedDriverInfo().getShowDriverBadge() == 1) {
                                bottomSheetContainer.setVisibility(View.VISIBLE);
                                couponIcon.setVisibility(View.GONE);
                            } else {
                                bottomSheetContainer.setVisibility(View.GONE);
                            }

							setDriverBadge(Data.rideData.getAssignedDriverInfo().getBadgeText(),
									Data.rideData.getAssignedDriverInfo().getBadgeIcon());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        updateMapPadding();
                        updateFabMargin(newPassengerScreenMode);
						// A failed flush is only logged, so the rest of the in-ride setup still
						// runs.
						try {
							getTrackingLogHelper().saveAllEngagementLogs();
						} catch (Exception e) {
							e.printStackTrace();
						}
                        updateChatBadge();
                        // Show the referral popup once per ride
                        if(Data.rideData != null && Data.rideData.getReferralPopupContent() != null
                                && Data.rideData.getReferralPopupContent().getPopupShown() == 0 ) {
                            new OrderCompleteReferralDialog(this, new OrderCompleteReferralDialog.Callback() {
                                @Override
                                public void onDismiss() {}
                                @Override
                                public void onConfirm() {}
                            }).show(false, "", "", "", Data.rideData.getReferralPopupContent(),
                                    Integer.parseInt(Data.rideData.getEngagementId()), -1, ProductType.AUTO.getOrdinal());
                            // The shown flag is set right after show(), so re-entering P_IN_RIDE
                            // for the same ride does not open the referral dialog again.
                            Data.rideData.getReferralPopupContent().setPopupShown(1);
                        }
                        break;
                    case P_RIDE_END:

                        fabView = new FABViewTest(this, dividerViewC);
                        containerLayout.setVisibility(View.GONE);
						assigningLayout.setVisibility(View.GONE);
						togglePickupSearch(View.GONE);
                        requestFinalLayout.setVisibility(View.GONE);
                        hideFreeRoam();

                        topBar.helpButton.setVisibility(View.VISIBLE);

                        applyMapPadding(0f);

						toggleRideEndFragment(View.GONE, RideEndFragmentMode.INVOICE);
                        fabView.setContainerVisibility(View.GONE);
                        dismissPushDialog(true);
						// Surge is cleared at ride end, so the next initial screen clears the
						// drop.
						hasSurge =false;
						// The stored destination is emptied so it is not restored for the next
						// ride.
						Prefs.getInstance(this).putString("entered_destination", "");
                        getTrackingLogHelper().saveAllEngagementLogs();
                        break;
                }

                updateBottomViewsForMode(newPassengerScreenMode);
                dismissDialogForMode(newPassengerScreenMode);
                updateTopBarTitle();

				updateTipPanel(newPassengerScreenMode);

                updateRideMarkers();

                showContactUploadDialog();

                showT20Popup(newPassengerScreenMode);

                // Play a sound only when the state actually changes
                if (Prefs.getInstance(HomeActivity.this).getInt("current_state",
                        PassengerScreenMode.P_INITIAL.getOrdinal()) !=
                        newPassengerScreenMode.getOrdinal()) {
                    if ((newPassengerScreenMode.getOrdinal() == PassengerScreenMode.P_REQUEST_FINAL.getOrdinal()
                            && Prefs.getInstance(HomeActivity.this).getInt("customer_play_sound_ride_accept", 0) == 1)
                            || (newPassengerScreenMode.getOrdinal() == PassengerScreenMode.P_DRIVER_ARRIVED.getOrdinal()
                            && Prefs.getInstance(HomeActivity.this).getInt("customer_play_sound_ride_arrived", 0) == 1)
                            || (newPassengerScreenMode.getOrdinal() == PassengerScreenMode.P_IN_RIDE.getOrdinal()
                            && Prefs.getInstance(HomeActivity.this).getInt("customer_play_sound_ride_start", 0) == 1)
                            || (newPassengerScreenMode.getOrdinal() == PassengerScreenMode.P_RIDE_END.getOrdinal()
                            && Prefs.getInstance(HomeActivity.this).getInt("customer_play_sound_ride_end", 0) == 1)) {
                        SoundMediaPlayer.INSTANCE.startSound(this, production.robbet.customer.R.raw.ride_status_update, 1, false);
                    }
                }

                // This must stay after the sound check, since that check compares against the
                // value written here.
                Prefs.getInstance(HomeActivity.this).putInt("current_state", newPassengerScreenMode.getOrdinal());
                updateLocationService(newPassengerScreenMode);

                updatePokestopVisibility(newPassengerScreenMode);

                // Tutorial
                updateTutorialVisibility(newPassengerScreenMode);
				try {
					getTrackingLogHelper().startSyncService(newPassengerScreenMode, Data.userData.getAccessToken());
				} catch (Exception e) {
					e.printStackTrace();
				}
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    LinearLayout bottomLayout2;
    TextView fareText2;
    TextView feedbackText;
    TextView destinationText2;
    NonScrollGridView feedbackReasonsGrid;
    Button submitButton;
    Button skipButton;
    private View fabAnchorView;
    private Button rideActionButton;
    private TextView footerText;
    private boolean pickupRegionSelected;
    public boolean isMapLocked;
    public boolean refreshPending;

    /**
     * Builds the driver-search API once and reuses it on later calls, so the region passed here is
     * the one selected on the first call only; each search still passes the current region to
     * findADriver.
     */
    private ApiFindADriver getFindDriverApi() {
        if (findDriverApi == null) {
            findDriverApi = new ApiFindADriver(this, slidingPanel.getRideOptionsFragment().getSelectedRegion(), new ApiFindADriver.Callback() {
                @Override
                public void onRequestStarted() {
                    // Starting a search drops any chosen nearby pickup region; the prefix is
                    // cleared so the pickup text shows only the plain address again.
                    backToInitialFlag = false;
                    pickupAddressText = "";
                    findDriverLayout.setVisibility(View.GONE);
                    updateTopBarTitle();

                    loadingWheel.setVisibility(View.VISIBLE);
                    loadingWheel.spin();
                    // The pickup pin and ride button stay disabled until onRequestFinished, so a
                    // second search or booking cannot start while this one runs.
                    pickupIcon.setEnabled(false);
                    rideActionButton.setEnabled(false);
                    clearSpecialPickupMarkers();
                    try {
                        if(userMode == UserMode.PASSENGER){
                            hasPendingRideFlag = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFailed() {
                    try {
                        // The "no drivers" message appears only when no driver data is held at
                        // all; a failed refresh keeps any drivers already on screen.
                        if (Data.rideData.getDriverInfos().size() == 0) {
                            textViewCentrePinETA.setText("-");
                            showToastMessage(getResources().getString(R.string.couldnt_find_drivers_nearby));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestCompleted() {
                    refreshInitialScreen(true, false);
                    updateCustomerLocationMarker();
                    try {

                        // The service checks run only while the schedule screen is open; if the
                        // service is unavailable there, the user is sent back.
                        if(getScheduleRideFragment() != null) {
                            ServiceType regionServiceType = Data.rideData.getSelectedServiceType();
                            if(Data.rideData != null && !Data.rideData.isServiceAvailable()){
                                DialogPopup.showMessageDialog(HomeActivity.this, "", getString(R.string.this_service_not_available, Data.rideData.getServiceName()));
                                scheduleRideAvailable = false;
                                handleBackNavigation();
                            }else {
                                getScheduleRideFragment().onRegionChanged();
                                if (Data.rideData != null && regionServiceType != null) {
                                    // The rental flag follows the region's schedule setting only
                                    // when a service type was returned; otherwise it keeps its
                                    // last value.
                                    scheduleRideAvailable = regionServiceType.getScheduleAvailable() == 1;
                                }
                                // A service message on a rental region blocks it: the message is
                                // shown and the screen navigates back.
                                if (scheduleRideAvailable && !TextUtils.isEmpty(Data.rideData.getServiceMessage())) {
                                    DialogPopup.showMessageDialog(HomeActivity.this, "", Data.rideData.getServiceMessage());
                                    HomeActivity.this.handleBackNavigation();
                                }
                            }
                        }
                        // Pokestop data is checked against the map centre only on the initial
                        // screen, where that centre is the pickup point.
                        if (PassengerScreenMode.P_INITIAL == passengerScreenMode) {
                            pokestopHelper.checkPokestopData(googleMap.getCameraPosition().target, Data.userData.getPokestopStatus());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFinished() {
                    // Clearing this flag lets the next refreshInitialScreen re-check the selected
                    // coupon, which is skipped while a deep link is being handled.
                    isDeepLinkHandled = false;
                    loadingWheel.stopSpinning();
                    loadingWheel.setVisibility(View.GONE);
                    pickupIcon.setEnabled(true);
                    rideActionButton.setEnabled(true);
                    slidingPanel.refresh();
                }

                @Override
                public void onDataUpdated() {
                    if (Data.userData != null) {
                        slidingPanel.refresh();
                    }
                }

                @Override
                public void onMenuInfoReceived(final ArrayList<MenuInfo> menuInfos) {
                    if (Data.userData != null && menuInfos != null && menuInfos.size() > 0) {
                        MenuInfo starInfo = null;
                        // The star menu entry is not part of the menu list from the server, so its
                        // position and object are saved before the list is replaced.
                        int index = Data.userData.getMenuInfoList().indexOf(new MenuInfo(MenuInfoTags.MIVEVEX_STAR.getTag()));
                        if(index > -1){
                            starInfo = Data.userData.getMenuInfoList().get(index);
                        }
                        Data.userData.setMenuInfoList(menuInfos);
                        // The entry is put back only if the new list lacks it and still has at
                        // least index items, so add(index, ...) stays within range; if the old
                        // list had no such entry, index is -1 and starInfo is null, so nothing is
                        // added.
                        if(Data.userData.getMenuInfoList().indexOf(new MenuInfo(MenuInfoTags.MIVEVEX_STAR.getTag())) < 0 && starInfo != null && Data.userData.getMenuInfoList().size() >= index){
                            // Add static tag kept in main list before getting updated menu list in api
                            Data.userData.getMenuInfoList().add(index, starInfo);
                        }
                        menuBar.refresh();
                    }
                }

                @Override
                public void onContinueRequest(boolean isClicked, boolean isPoolClick) {
                    // A pool click takes precedence over a plain confirm click; with neither, the
                    // confirm state is reset.
                    if (isPoolClick) {
                        requestPoolRide();
                    } else if (isClicked) {
                        onConfirmClicked();
                    } else {
                        resetConfirmState();
                    }
                }

                @Override
                public void onFaresUpdated(boolean isResponseFailed) {
                    Utils.showToast(HomeActivity.this, getResources().getString(R.string.fares_updated));
                    // The pickup pin shakes only when new fares came back; on failure it stays
                    // still.
                    if(!isResponseFailed) {
                        Animation shake = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.rotate_shake);
                        pickupIcon.startAnimation(shake);
                    }
                    // On failure, a pool or rental fare that is on screen is estimated again so it
                    // does not show stale numbers.
                    if ((isResponseFailed && (isPoolFareShown() || isRentalRideVisible()))) {
                        estimateFare();
                    }
                }
            });
        }
        return findDriverApi;
    }

    private void requestFindDriver(final boolean giveServiceAvailability, final boolean poolSearch,
                                   boolean isAutomatic, HashMap<String, String> stringStringHashMap) {
        getFindDriverApi().findADriver(Data.userData.accessToken, Data.rideData.getPickupLatLng(), Data.rideData.getDropLatLng(),
                pendingCount, driverShownState, slidingPanel.getRideOptionsFragment().getSelectedRegion(),
                giveServiceAvailability, poolSearch, isAutomatic, stringStringHashMap);
    }

    /**
     * Runs only on the initial screen. The two try blocks are separate so a failure in the coupon
     * or panel refresh does not stop the map and driver update.
     */
    private void refreshInitialScreen(boolean findADriverCalled, boolean openDriverScreenFirst) {
        // Refresh initial screen
        if (PassengerScreenMode.P_INITIAL == passengerScreenMode) {
            try {
                if (!isDeepLinkHandled) {
                    // A coupon is re-checked when one is selected (id above zero) or the map is
                    // locked, and never while a deep link is being handled.
                    if (slidingPanel.getRideOptionsFragment().getAppliedCoupon().getId() > 0 || isMapLocked) {
                        applyDropCoupon();
                    }
                }
                if (vehiclesAdapter != null) {
                    vehiclesAdapter.notifyDataSetChanged();
                }
                slidingPanel.refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A pending camera move is done once, toward the nearest driver from the last
                // known location, and the flag is cleared first.
                if (cameraAnimating) {
                    cameraAnimating = false;
                    animateToNearestDriver(getLastKnownLatLng());
                }
                // The map, markers and panels are rebuilt only when the bottom layout is hidden.
                if (bottomLayout.getVisibility() == View.GONE) {
                    updateRideTypes(true);
                    updateRentalOutstationPanel();
                    showDriversInRegion(Data.rideData.getPickupLatLng(), slidingPanel.getRideOptionsFragment().getSelectedRegion());
                    homeUtil.updateMapPadding(this, assl, googleMap);
                    hasPendingRideFlag = false;
                    updateRideTypeIcon();
                    refreshMenuBar();
                    updateMarkerAnimation();
                    Log.logError("Home Screen", "findADriverFinishing");

                    // A new FAB view is made on each such refresh, and its visibility is then set
                    // from the current user flags.
                    fabView = new FABViewTest(this, fabAnchorView);
                    updateFabVisibility();
                    updatePromoBanner(false);

                    hasNearbyRegions();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires lastKnownLocation to be set.
     */
    private LatLng getLastKnownLatLng(){
        return new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
    }

    /**
     * Keeps the selected coupon only if it is valid for the current ride; otherwise the user's
     * default coupon for the selected vehicle and operator is set in its place.
     */
    private void applyDropCoupon(){
        PromoCoupon pc = getSlidingBottomPanel().getRideOptionsFragment().getAppliedCoupon();
        boolean couponApplied = false;
        // A drop based coupon only holds if the drop lies within its radius of one of its locations
        if(pc!=null && pc.getCouponType() == CouponType.DROP_BASED.getType()){
            // A drop radius of zero or less means any drop location is allowed. Otherwise the
            // coupon holds if at least one of its locations is within the radius of the drop, for
            // example a radius of 500 with one location 300 away.
            if(pc.getDropRadius()>0){
                boolean applyCoupon = false;
                for(LatLngCoordinates latLngCoordinates : pc.getDropLocations()){
                    double distance = MapUtils.distance(latLngCoordinates.getLatLng(), Data.rideData.getDropLatLng());
                    if(distance <= pc.getDropRadius()){
                        applyCoupon = true;
                        break;
                    }
                }
                if(!applyCoupon){
                    pc = null;
                }
            }
        }
        // The coupon must also be among the coupons offered for this ride, matched by id.
        if(pc!=null) {
            for (PromoCoupon coupon : Data.rideData.getPromoCoupons()) {
                if(coupon.getId() == pc.getId()){
                    couponApplied = true;
                    break;
                }
            }
        }
        if(!couponApplied) {
            getSlidingBottomPanel().getRideOptionsFragment().setAppliedCoupon(
                    Data.userData.getDefaultCoupon(getVehicleTypeSelected(), getOperatorIdSelected(), this));
            updatePromoBadge();
        }
    }

    /**
     * Refills hoverInfos from the ride data on every call. Returns true when nearby pickup regions
     * exist; with none, the list stays empty and any region prefix on the pickup text is cleared.
     */
    private boolean hasNearbyRegions(){
        hoverInfos.clear();
        if(Data.rideData.getNearbyPickupRegions()!=null && Data.rideData.getNearbyPickupRegions().getHoverInfo()!=null
                && Data.rideData.getNearbyPickupRegions().getHoverInfo().size()>0){
            hoverInfos.addAll(Data.rideData.getNearbyPickupRegions().getHoverInfo());
            return true;
        } else{
            backToInitialFlag = false;
            pickupAddressText = "";
            findDriverLayout.setVisibility(View.GONE);
            updateTopBarTitle();
            return false;
        }
    }

    /**
     * Looks up the spinner entry whose text matches and moves the pickup point to that region's
     * coordinates. Returns its index, or 0 when nothing matches, in which case the pickup is left
     * unchanged. The spinner count must not exceed the size of hoverInfos, which is read with the
     * same index.
     */
    private int selectPickupRegion(final Spinner pickupLocationSpinner, String text) {
        int selItem = 0;
        for(int j = 0; j< pickupLocationSpinner.getCount(); j++){
            if(hoverInfos.get(j).getText().equals(text)){
                selItem = j;
                LatLng latLngHoverInfo = new LatLng(Double.parseDouble(Data.rideData.getNearbyPickupRegions().getHoverInfo().get(j).getLatitude()),
                        Double.parseDouble(Data.rideData.getNearbyPickupRegions().getHoverInfo().get(j).getLongitude()));
                Data.rideData.setPickupLatLng(latLngHoverInfo);
                updateCustomerLocationMarker();
                pickupRegionSelected = true;
                // The region name becomes a prefix on the pickup address, for example "Gate 2, "
                // followed by the address.
                pickupAddressText = Data.rideData.getNearbyPickupRegions().getHoverInfo().get(j).getText()+", ";
                pickupText.setText(pickupAddressText+Data.rideData.getPickupAddress(Data.rideData.getPickupLatLng()));
                break;
            }
        }
        return selItem;
    }

    /**
     * The FAB is hidden when disabled or when every service flag is 0. It is shown on the initial
     * screen when not booking from the map, or during a ride when the final drop layout is hidden;
     * in any other state its visibility is left as it was.
     */
    private void updateFabVisibility(){
        try {
            if (Data.userData.getFabEnabled() == 1) {
                if (Data.userData.getFreshEnabled() == 0 && Data.userData.getMealsEnabled() == 0 && Data.userData.getGroceryEnabled() == 0
                        && Data.userData.getMenusEnabled() == 0 && Data.userData.getDeliveryEnabled() == 0
                        && Data.userData.getPayEnabled() == 0 && Data.userData.getFeedEnabled() == 0
                        && Data.userData.getProsEnabled() == 0 && Data.userData.getDeliveryCustomerEnabled() == 0) {
                    fabView.setContainerVisibility(View.GONE);
                } else if ((passengerScreenMode == PassengerScreenMode.P_INITIAL && !bookingFromMapFlag) ||
                        ((passengerScreenMode == PassengerScreenMode.P_DRIVER_ARRIVED || passengerScreenMode == PassengerScreenMode.P_REQUEST_FINAL ||
                                passengerScreenMode == PassengerScreenMode.P_IN_RIDE) && relativeLayoutFinalDropLocationParent.getVisibility() == View.GONE)) {
                    fabView.setContainerVisibility(View.VISIBLE);
                    fabView.updateItems(false);
                }

            } else {
                fabView.setContainerVisibility(View.GONE);
            }
        } catch (Exception e){

        }
    }

    private void refreshMenuBar(){
        try {
            menuBar.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateMarkerAnimation(){
        try {
            // The in-app campaign's button shows while the ride data holds a campaign.
            imageViewInAppCampaign.setVisibility(Data.rideData.getCampaigns() != null
                    && Data.rideData.getCampaigns().getCampaign() != null ? View.VISIBLE : View.GONE);
            if(Data.rideData.getCentrePinData() != null && Data.rideData.getCentrePinData().getAnimation() != null){
                centerIcon.clearAnimation();
                centerIcon.setVisibility(View.VISIBLE);
                // The frame animation starts one second after the pin is shown.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            new FrameAnimDrawable(HomeActivity.this,
                                    (ArrayList<String>) Data.rideData.getCentrePinData().getAnimation().getFrames(), centerIcon);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);

            } else{
                centerIcon.clearAnimation();
                centerIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPickupAddress(String address) {
        if (PassengerScreenMode.P_INITIAL == passengerScreenMode &&
                bottomLayout.getVisibility() == View.GONE) {
            // A non-empty address switches to the confirm-address view; an empty one restores the
            // pickup pin.
            if (!"".equalsIgnoreCase(address)) {
                slidingPanel.getPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                addressLayout2.setVisibility(View.VISIBLE);
                addressText.setText(address);
                campaignPanel.setVisibility(View.GONE);
                textViewCentrePinETA.setText("-");
                pickupIcon.setVisibility(View.GONE);
                footerText.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                clBottom.setVisibility(View.GONE);
                topBar.scheduleButton.setVisibility(View.GONE);

                // The partner dialog is shown while this screen has shown it fewer times than the
                // stored limit (5 by default) and the stored open flag is 1. The count lives in
                // this activity only and goes up through the callback.
                if (partnerDialogViewCount < Prefs.getInstance(this).getInt(
                        "customer_partner_dialog_view_count", 5) &&
                        Prefs.getInstance(this).getInt("customer_open_partner_dialog", 0) == 1) {
                    if (partnerDialog == null) {
                        partnerDialog = new PartnerWithMivevexDialog();
                        partnerCallback = () -> incrementPartnerDialogCount();
                    }
                    partnerDialog.show(this, Prefs.getInstance(this).getString("customer_partner_dialog_title", getString(R.string.customer_partner_dialog_title)),
                            Prefs.getInstance(this).getString("customer_partner_dialog_message", getString(R.string.customer_partner_dialog_message)), partnerCallback);
                }
            } else {
                pickupIcon.setVisibility(View.VISIBLE);
                updateConfirmPickupButton();
                addressLayout2.setVisibility(View.GONE);
            }
            updateFabVisibility();
            updatePokestopVisibility(passengerScreenMode);
        }
    }

    private void incrementPartnerDialogCount(){
        partnerDialogViewCount++;
    }

    /**
     * zoomRequested picks the save-location or pickup pin; otherwise an ETA pin is drawn, with the
     * drop style when a drop is set. A z-index of 2 keeps it above the customer location marker,
     * which uses 1.
     */
    public MarkerOptions createPickupMarkerOptions(LatLng position, boolean zoomRequested){
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.title("pickup location");
        markerOptions.snippet("");
        markerOptions.position(position);
        markerOptions.zIndex(2.0f);
        if(zoomRequested) {

            // The save-location pin is used only when the user has not opted out, the build
            // enables the dialog, and no saved place lies within the 100.0 radius passed here.
            if(!Prefs.getInstance(this).getBoolean("skip_save_pickup_location", false)
                    && getResources().getBoolean(R.bool.show_save_location_dialog) &&
                    HomeUtil.getNearbySavedPlace(this, Data.rideData.getPickupLatLng(), 100.0, false) == null){
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createSaveLocationPinBitmap(this, true)));
            } else{
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createPickupPinBitmap(this)));
            }
        } else {
            if (Data.rideData.getDropLatLng() != null) {
                markerOptions
                        .icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createEtaPinWithDropBitmap(this,
                                Data.rideData.getDriverEta(), getResources().getDimensionPixelSize(R.dimen.text_size_24))));
            } else {
                markerOptions.icon(BitmapDescriptorFactory
                        .fromBitmap(CustomMapMarkerCreator.createEtaPinBitmap(this, Data.rideData.getDriverEta(),
                                getResources().getDimensionPixelSize(R.dimen.marker_eta_text_size))));
            }
        }
        return markerOptions;
    }

    public Marker addDriverMarker(DriverInfo driverInfo){
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.title("driver position");
        markerOptions.snippet("");
        markerOptions.position(driverInfo.location);
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.zIndex(2.0f);
        return driverInfo.addDriverMarker(driverInfo.getPromoText(), this, googleMap, markerOptions);
    }

    public Marker addDriverMarkerForCustomer(DriverInfo driverInfo, String vehicleIconSetName){
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.title("driver shown to customer");
        markerOptions.snippet("" + driverInfo.driverId);
        markerOptions.position(driverInfo.location);
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.zIndex(2.0f);
        // The marker rotation is taken from the driver's getSurcharge value.
        markerOptions.rotation((float) driverInfo.getSurcharge());
        return driverInfo.addDriverMarker(vehicleIconSetName, this, googleMap, markerOptions);
    }

    /**
     * Draws the customer marker only on the initial screen, when not booking from the map and when
     * free roam of the pickup is turned off (stored value 0). A missing pickup is filled from the
     * last known location first. The existing marker is moved and updated rather than added again.
     */
    public void updateCustomerLocationMarker(){
        try{
            if(passengerScreenMode == PassengerScreenMode.P_INITIAL && !bookingFromMapFlag &&
                    Prefs.getInstance(this).getInt("customer_pickup_free_roam_allowed", 1) == 0){
                if(Data.rideData!=null){
                    if(Data.rideData.getPickupLatLng() == null && lastKnownLocation != null){
                        Data.rideData.setPickupLatLng(new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude()));
                    }
                }
                LatLng customerLatLng = Data.rideData.getPickupLatLng();
                BitmapDescriptor icon =  BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createEtaPinBitmap(this,
                        slidingPanel.getRideOptionsFragment().getSelectedRegion().getEta(),
                        getResources().getDimensionPixelSize(R.dimen.marker_eta_text_size)));

                if(customerLocationMarker != null){
                    customerLocationMarker.setPosition(customerLatLng);
                    customerLocationMarker.setIcon(icon);
                } else {
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.title("customer_current_location");
                    markerOptions.snippet("");
                    markerOptions.position(customerLatLng);
                    markerOptions.icon(icon);
                    markerOptions.zIndex(1.0f);
                    customerLocationMarker = googleMap.addMarker(markerOptions);
                }
            }
        } catch (Exception e){
        }
    }

    /**
     * Each marker is removed from the map before the list is cleared, so none is left on the map
     * once the list no longer holds it.
     */
    private void clearDriverMarkers() {
        for (Marker m : driverMarkers) {
            m.remove();
        }
        driverMarkers.clear();
    }

    /**
     * Redraws driver markers only when there is no service message, the user is a passenger on the
     * initial, search or assigning screen, and the map is ready.
     */
    public void showDriversInRegion(LatLng latLng, Region region) {
        try {
            if ("".equalsIgnoreCase(Data.rideData.getServiceMessage()) && userMode == UserMode.PASSENGER &&
                    (PassengerScreenMode.P_INITIAL == passengerScreenMode
                            || PassengerScreenMode.P_SEARCH == passengerScreenMode ||
                            PassengerScreenMode.P_ASSIGNING == passengerScreenMode) && googleMap != null) {
                addDropMarker();
                clearDriverMarkers();
                int count = 0;

                for (int i = 0; i < Data.rideData.getDriverInfos().size(); i++) {
                    DriverInfo driverInfo = Data.rideData.getDriverInfos().get(i);
                    // A driver is shown only if its queue position equals the region's operator id
                    // and it offers this region. It must also take both payment types, have fare
                    // type 0, or the pickup payment must be cash.
                    if ((driverInfo.getQueuePosition() == region.getOperatorId()) && (driverInfo.getOptionIds().contains(region.getRegionId()))) {
                         if(driverInfo.getFareType() == DriverInfo.PaymentMethod.BOTH.getOrdinal()
                                 || driverInfo.getFareType() == 0 || Data.rideData.getPaymentOption() == PaymentOption.CASH.getOrdinal()) {
                             driverInfo.setVehicleIconSet(region.getVehicleIconSet().getName());
                             driverMarkers.add(addDriverMarkerForCustomer(Data.rideData.getDriverInfos().get(i), region.getImages().getMarkerIcon()));
                             count++;
                         }
                    }
                }

                // The camera moves to the nearest driver only the first time, so later refreshes
                // do not pull the map away from where the user moved it.
                if (!hasMovedCamera) {
                    animateToNearestDriver(latLng);
                    hasMovedCamera = true;
                }
                // With no matching drivers the ETA shows "-" rather than the region's ETA.
                if (count == 0) {
                    textViewCentrePinETA.setText("-");
                } else {
                    textViewCentrePinETA.setText(region.getEta());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    TextView cabNumberText;


    /**
     * Fits the camera to the ride's points (current position, drop when in ride, extra points, and
     * pickup while waiting for the driver). This applies only in P_REQUEST_FINAL, P_DRIVER_ARRIVED
     * and P_IN_RIDE, and only when both pickup values are known. A durationMs of 0 means the default
     * camera animation length is used.
     */
    private void animateRideBounds(LatLng pickup, List<LatLng> latLngs, int durationMs) {
        try {
            if ((PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
                    || PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
                    || PassengerScreenMode.P_IN_RIDE == passengerScreenMode)
                        && Data.rideData.getPickupLatLng() != null && pickup != null) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                double distanceToPic = MapUtils.distance(Data.rideData.getPickupLatLng(), pickup);
                // If the given position is more than 15000 from the stored pickup, the camera is
                // not moved at all.
                if (distanceToPic <= 15000) {
                    builder.include(pickup);

                    if (Data.rideData.getDropLatLng() != null
                            && PassengerScreenMode.P_IN_RIDE == passengerScreenMode) {
                        builder.include(Data.rideData.getDropLatLng());
                    }

                    if (latLngs != null) {
                        for (LatLng latLng : latLngs) {
                            builder.include(latLng);
                        }
                    }

                    if (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
                            || PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode) {
                        builder.include(Data.rideData.getPickupLatLng()); // pickup
                    }

                    final LatLngBounds bounds = MapLatLngBoundsCreator.expandBounds(builder, 100);

                    // The bounds padding scales with the smaller screen axis, for example a scale
                    // of 0.8 gives 80 pixels.
                    final float side = Math.min(ASSL.xScale(), ASSL.yScale());

                    if (durationMs == 0) {
                        durationMs = getCameraAnimateDuration();
                    }

                    final int finalDurationMs = durationMs;

                    // The mode is checked again inside the delayed task because it may change
                    // during the 200 ms delay.
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if ((PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
                                        || PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
                                        || PassengerScreenMode.P_IN_RIDE == passengerScreenMode)
                                        && bounds != null) {
                                    googleMap.animateCamera(CameraUpdateFactory
                                            .newLatLngBounds(bounds, (int) (side * 100)), finalDurationMs, null);

                                    requestButton.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 200);


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void animateToNearestDriver(LatLng current) {
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            // A null selected region throws inside the loop, and the outer catch then skips the
            // camera move entirely.
            Region pickupRegion = slidingPanel.getRideOptionsFragment().getSelectedRegion();

            LatLng nearestLatLng = null;
            DriverInfo nearestDriverInfo = null;
            // Only the first driver whose queue position equals the selected region's operator id
            // and who offers that region is used. The loop does not compare distances, so list
            // order decides which driver counts as nearest.
            for (DriverInfo driverInfo : Data.rideData.getDriverInfos()) {
                if (driverInfo.getQueuePosition() == pickupRegion.getOperatorId()
                        && driverInfo.getOptionIds().contains(pickupRegion.getRegionId())) {
                    nearestDriverInfo = driverInfo;
                    break;
                }
            }
            if ((PassengerScreenMode.P_INITIAL == passengerScreenMode
                    || PassengerScreenMode.P_ASSIGNING == passengerScreenMode)) {
                if (nearestDriverInfo != null) {
                    nearestLatLng = nearestDriverInfo.location;
                }
            }

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Camera moves only while no map focus tag is set, so a focus chosen
                        // elsewhere is not overridden.
                        if ("".equalsIgnoreCase(Data.rideData.getMapFocusTag())) {
                            if(!isInitialRequestVisible() && !isPoolFareShown()){
                                googleMap.animateCamera(CameraUpdateFactory
                                        .newLatLngZoom(new LatLng(current.latitude, current.longitude), 16), getCameraAnimateDuration(), null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // The default runnable set above is kept when there is no matching driver, when the
            // mode is neither P_INITIAL nor P_ASSIGNING, or when the initial request view is
            // showing.
            if (nearestLatLng != null && !isInitialRequestVisible()) {
                boolean zoomToPickupOnly = false;
                // A driver more than 15000 (in MapUtils.distance units) from the pickup would zoom
                // the map too far out, so the camera falls back to a fixed zoom of 16 on the
                // pickup.
                if(MapUtils.distance(current, nearestLatLng)<=15000) {
                    builder.include(new LatLng(current.latitude, nearestLatLng.longitude));
                    builder.include(new LatLng(nearestLatLng.latitude, current.longitude));
                    // The four points mirror the nearest driver across the pickup on each axis, so
                    // the bounds stay centred on the pickup. Example: pickup (10, 20) and driver
                    // (10.01, 20.02) give the points (10, 20.02), (10.01, 20), (10, 19.98) and
                    // (9.99, 20).
                    builder.include(new LatLng(current.latitude, 2 * current.longitude - nearestLatLng.longitude));
                    builder.include(new LatLng(2 * current.latitude - nearestLatLng.latitude, current.longitude));
                }else{
                    zoomToPickupOnly = true;
                }

                builder.include(current);
                try {
                    final LatLngBounds bounds = MapLatLngBoundsCreator.expandBounds(builder, 100);

                    final float side = Math.min(ASSL.xScale(), ASSL.yScale());
                    final boolean finalZoomToPickupOnly = zoomToPickupOnly;
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (finalZoomToPickupOnly) {
                                    googleMap.animateCamera(CameraUpdateFactory
                                            .newLatLngZoom(new LatLng(current.latitude, current.longitude), 16), getCameraAnimateDuration(), null);
                                } else {
                                    googleMap.animateCamera(CameraUpdateFactory
                                            .newLatLngBounds(bounds, (int) (side * 100)), getCameraAnimateDuration(), null);


                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Both camera paths run after 500 ms; the runnable that runs is whichever was assigned
            // last.
            getHandler().postDelayed(runnable, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a filled heart and the tag "liked" when a saved place lies within 100 of the point.
     * Otherwise it shows an empty heart with an empty tag. Note that isPickup selects
     * likePickupIcon and false selects likeDropIcon.
     */
    private void updateLikeIcon(LatLng latLng, boolean isPickup) {
        SearchResult savedSearchResult = HomeUtil.getNearbySavedPlace(this, latLng,
                100.0, false);
        ImageView favIcon = isPickup ? likePickupIcon : likeDropIcon;
        if (savedSearchResult != null) {
            favIcon.setImageResource(production.robbet.customer.R.drawable.ic_heart_filled);
            favIcon.setTag("liked");
        } else {
            favIcon.setImageResource(production.robbet.customer.R.drawable.ic_heart);
            favIcon.setTag("");
        }
    }

    /**
     * Fills the text in this order: a saved place nearby, then the cached pickup address, then a
     * reverse geocode. In the ride modes it shows the drop address instead. The P_INITIAL branch
     * writes pickup data into Data.rideData as a side effect.
     */
    private void updateAddressText(final LatLng latLng, final TextView textView, final ProgressWheel wheel) {
        try {
            // reverse geocoding is done unless an address is already known
            boolean hitGeocodeForPickup = true;
            SearchResult savedSearchResult = HomeUtil.getNearbySavedPlace(this, latLng,
                    100.0, false);
            if (passengerScreenMode == PassengerScreenMode.P_INITIAL) {
                if (savedSearchResult != null) {
                    textView.setText(savedSearchResult.getName());
                    Data.rideData.setPickupAddress(savedSearchResult.getAddress(),
                            savedSearchResult.getLatLng());

                    // The heart icon is changed only when the pickup field is the one being
                    // updated, so the destination field leaves it as it is.
                    if(textView == pickupText){
                        likePickupIcon.setImageResource(production.robbet.customer.R.drawable.ic_heart_filled);
                        likePickupIcon.setTag("liked");
                    }
                    hitGeocodeForPickup = false;
                } else if (TextUtils.isEmpty(Data.rideData.getPickupAddress(latLng))) {
                    if(textView == pickupText){
                        likePickupIcon.setImageResource(production.robbet.customer.R.drawable.ic_heart);
                        likePickupIcon.setTag("");
                    }
                    Data.rideData.setPickupAddress("", null);

                    // When the free-roam geocode pref is 0 the lookup is skipped and the user is
                    // asked to type a pickup. The default of 1 means lookups happen.
                    if (Prefs.getInstance(this).getInt("customer_hit_geocode_free_roam", 1) == 0) {
                        textView.setHint(production.robbet.customer.R.string.enter_pickup);
                        textView.setText("");
                        hitGeocodeForPickup = false;
                    }


                } else {
                    textView.setText(Data.rideData.getPickupAddress(latLng));
                    hitGeocodeForPickup = false;
                }
            } else if (PassengerScreenMode.P_ASSIGNING == passengerScreenMode
                    || PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
                    || PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
                    || PassengerScreenMode.P_IN_RIDE == passengerScreenMode
                    ) {
                // A saved place nearby fills the drop only when no drop is set yet, so a drop the
                // user chose is never replaced.
                if (savedSearchResult != null &&
                        (Data.rideData.getDropLatLng() == null || TextUtils.isEmpty(Data.rideData.getDropAddress()))) {
                    Data.rideData.setDropLatLng(savedSearchResult.getLatLng());
                    Data.rideData.setDropAddressId(savedSearchResult.getId().intValue());
                    Data.rideData.setDropAddress(savedSearchResult.getAddress());
                }

                if (Data.rideData.getDropLatLng() != null && !TextUtils.isEmpty(Data.rideData.getDropAddress())) {
                    // A non-empty pendingAddress is shown in place of the stored drop address.
                    if (pendingAddress.length() == 0) {
                        textView.setText(Data.rideData.getDropAddress());
                    } else {
                        textView.setText(pendingAddress);
                    }
                    hitGeocodeForPickup = false;
                }
            }

            if (hitGeocodeForPickup) {
                if (wheel != null) {
                    wheel.setVisibility(View.VISIBLE);
                }
                textView.setText("");
                // The old pickup address is cleared before the lookup so a stale address is not
                // kept against the new point.
                if (passengerScreenMode == PassengerScreenMode.P_INITIAL) {
                    Data.rideData.setPickupAddress("", null);
                    Data.rideData.setPickupLatLng(latLng);
                }

                textView.setHint(production.robbet.customer.R.string.getting_address);
                HomeActivity activity = this;
                // The callback runs later; setAddressFromGeocode checks the mode again at that
                // point, so a result that arrives after a mode change in either direction still
                // fills the text only for the current mode.
                GoogleAPICoroutine.INSTANCE.getAddressFromLatLng(latLng,
                        response -> activity.setAddressFromGeocode(textView, latLng, wheel, response));
            } else if(passengerScreenMode == PassengerScreenMode.P_INITIAL){

                Data.rideData.setPickupLatLng(latLng);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The wheel is hidden outside the try block, so it goes away even when parsing the response
     * fails.
     */
    private void setAddressFromGeocode(TextView textView, LatLng latLng, ProgressWheel wheel, GoogleGeocodeResponse response) {
        try {

            String address = MapUtils.parseGeocodeResponse(response).getAddress();
            if (PassengerScreenMode.P_INITIAL == passengerScreenMode) {
                textView.setHint(getResources().getString(production.robbet.customer.R.string.getting_address));
                textView.setText(address);
                Data.rideData.setPickupAddress(address, latLng);
            } else if (PassengerScreenMode.P_ASSIGNING == passengerScreenMode
                    || PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
                    || PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
                    || PassengerScreenMode.P_IN_RIDE == passengerScreenMode
                    ) {
                textView.setHint(getResources().getString(production.robbet.customer.R.string.enter_your_destination));
                textView.setText(address);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (wheel != null) {
            wheel.setVisibility(View.GONE);
        }
    }

    /**
     * When offline, a retry dialog calls this method again with HomeActivity.this rather than the
     * given activity.
     */
    public void cancelRideRequest(final Activity activity) {
        if (MyApplication.getInstance().isOnline()) {
            DialogPopup.showLoadingDialog(activity, getString(production.robbet.customer.R.string.loading));
            HashMap<String, String> params = new HashMap<>();
            params.put("access_token", Data.userData.accessToken);
            params.put("session_id", Data.rideData.getSessionId());
            Log.logInfo("session_id", "=" + Data.rideData.getSessionId());
            HomeUtil homeUtil = new HomeUtil();
            homeUtil.putDefaultParams(params);


            RestClient.getApiService().cancelTheRequest(params, new Callback<SettleUserDebt>() {
                @Override
                public void success(SettleUserDebt settleUserDebt, Response response) {
                    String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
                    Log.logInfo("Home Screen", "cancelTheRequest response = " + responseStr);
                    DialogPopup.dismissLoadingDialog();
                    try {
                        JSONObject jObj = new JSONObject(responseStr);
                        // A response without a flag counts as ACTION_COMPLETE, so only an "error"
                        // key marks failure.
                        int flag = jObj.optInt("flag", ApiResponseFlags.ACTION_COMPLETE.getOrdinal());
                        if (!jObj.isNull("error")) {
                            final String errorMessage = jObj.getString("error");
                            // An expired token logs the user out. Any other error shows the
                            // message and then refreshes the engagement state, since the cancel
                            // may or may not have happened on the server.
                            if (flag == ApiResponseFlags.INVALID_ACCESS_TOKEN.getOrdinal()) {
                                logoutExpiredSession(activity);
                            } else {
                                DialogPopup.showMessageWithListener(activity,
                                        "", errorMessage, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                fetchEngagementState(true);
                                            }
                                        });
                            }
                        } else {
                            resetToInitialState();
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        DialogPopup.showMessageDialog(activity, "", activity.getString(production.robbet.customer.R.string.connection_lost_please_try_again));
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.logError("Home Screen", "cancelTheRequest error=" + error.toString());
                    DialogPopup.dismissLoadingDialog();
                    // On a network failure the server state is fetched again instead of assuming
                    // the cancel went through.
                    fetchEngagementState(true);
                }
            });

            // This analytics event is sent as soon as the request starts, before the server
            // answers, so it counts attempts rather than confirmed cancels.
            if (slidingPanel.getRideOptionsFragment().getSelectedRegion() != null)
                GAUtils.trackEvent("Rides ",
                        "Home ", slidingPanel.getRideOptionsFragment().getSelectedRegion().getRegionName() + " Request Cancelled "
                );
        } else {

            DialogPopup.showCallbackDialog(HomeActivity.this, activity.getString(production.robbet.customer.R.string.connection_lost_title),
                    activity.getString(production.robbet.customer.R.string.connection_lost_desc), new Utils.AlertCallBackWithButtonsInterface() {
                        @Override
                        public void positiveClick(View view) {
                            cancelRideRequest(HomeActivity.this);
                        }

                        @Override
                        public void neutralClick(View view) {

                        }

                    });
        }
    }

    /**
     * Polling stops before the mode switches to P_INITIAL, so a poll cannot bring back the old
     * ride screen. Passing null makes refreshNearbyDrivers use its own default parameters.
     */
    public void resetToInitialState() {
        hasPickupSet = false;
        stopPolling();
        passengerScreenMode = PassengerScreenMode.P_INITIAL;
        applyPassengerScreenMode(passengerScreenMode);
        if (googleMap != null) {
            if (pickupMarker != null) pickupMarker.remove();
        }

        hasPendingRideFlag = false;
        refreshNearbyDrivers(null);
    }


    /**
     * Zeroing the static timestamps lets the next location update and retry run without waiting.
     */
    public void resetTimers() {
        lastLocationTime = 0;
        lastRetryTime = 0;
        resetRideStats();
    }

    /**
     * function to show dialog related to No driver availability
     */
    void showNoDriversDialog(Activity activity, boolean showDefaultMsgText, String text) {
        try {
            if (activeDialog != null && activeDialog.isShowing()) {
                activeDialog.dismiss();
            }
            activeDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            activeDialog.getWindow().getAttributes().windowAnimations = production.robbet.customer.R.style.Animations_LoadingDialogFade;
            activeDialog.setContentView(production.robbet.customer.R.layout.dialog_custom_one_button);

            RelativeLayout relativeLayout = (RelativeLayout) activeDialog.findViewById(product.clicklabs.mivevex.R.id.rv);
            new ASSL(activity, relativeLayout, 1134, 720, true);

            activeDialog.getWindow().getAttributes().dimAmount = 0.6f;
            activeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            activeDialog.setCancelable(true);
            activeDialog.setCanceledOnTouchOutside(true);

            TextView textHead = (TextView) activeDialog.findViewById(product.clicklabs.mivevex.R.id.textHead);
            textHead.setTypeface(Fonts.regular(activity), Typeface.BOLD);
            textHead.setVisibility(View.GONE);


            TextView textMessage = (TextView) activeDialog.findViewById(product.clicklabs.mivevex.R.id.textMessage);
            textMessage.setTypeface(Fonts.regular(activity));
            textMessage.setMovementMethod(LinkMovementMethod.getInstance());
            textMessage.setMaxHeight((int) (800f * ASSL.yScale()));
            if (showDefaultMsgText)
                textMessage.setText(production.robbet.customer.R.string.sorry_no_drivers_available_nearby);
            else {
                if ("".equalsIgnoreCase(text))
                    textMessage.setText(production.robbet.customer.R.string.sorry_all_drivers_busy);
                else
                    textMessage.setText(text);
            }

            Button btnOk = (Button) activeDialog.findViewById(product.clicklabs.mivevex.R.id.btnOk);
            btnOk.setTypeface(Fonts.regular(activity), Typeface.BOLD);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activeDialog != null) {
                        activeDialog.dismiss();
                    }
                    activeDialog = null;
                }
            });

            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activeDialog != null) {
                        activeDialog.dismiss();
                    }
                    activeDialog = null;
                }
            });

            // This empty listener takes taps on the inner box, so only taps outside it or on OK
            // close the dialog.
            activeDialog.findViewById(product.clicklabs.mivevex.R.id.rl1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            activeDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showRideSummary(final Activity activity, final String engagementId) {
        // Nothing runs if redirectIfDataMissing has already sent the user elsewhere.
        if (!redirectIfDataMissing(activity)) {
            if (MyApplication.getInstance().isOnline()) {
                DialogPopup.showLoadingDialog(activity, activity.getResources().getString(production.robbet.customer.R.string.loading));
                HashMap<String, String> params = new HashMap<>();

                params.put("access_token", Data.userData.accessToken);
                params.put("engagement_id", engagementId);
                params.put("show_ride_menu", "0");
                HomeUtil homeUtil = new HomeUtil();
                homeUtil.putDefaultParams(params);


                RestClient.getApiService().getRideSummary(params, new Callback<ShowPanelResponse>() {
                    @Override
                    public void success(ShowPanelResponse showPanelResponse, Response response) {
                        String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
                        Log.logInfo("Home Screen", "getRideSummary response = " + responseStr);
                        DialogPopup.dismissLoadingDialog();
                        try {
                            JSONObject jObj = new JSONObject(responseStr);
                            if (!SplashNewActivity.checkIfTrivialAPIErrors(activity, jObj)) {
                                int flag = jObj.getInt("flag");
                                // Every flag other than RIDE_ENDED, including a ride still in
                                // progress, shows the retry dialog.
                                if (ApiResponseFlags.RIDE_ENDED.getOrdinal() == flag) {
                                    try {
                                        // The existing feedback view type is kept when the
                                        // response leaves it out.
                                        int rideEndGoodFeedbackViewType = jObj.optInt("ride_end_good_feedback_view_type", Data.rideData.getRideEndGoodFeedbackViewType());
                                        Data.rideData.setRideEndGoodFeedbackViewType(rideEndGoodFeedbackViewType);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    JSONParser.parseRideEndInfo(activity, jObj);

                                    Data.userData.updateBalances(jObj, false);

                                    MyApplication.getInstance().getWalletCore().updatePaymentModeConfigs(jObj);

                                    // The end-ride data is parsed before clearRideData runs, since
                                    // parsing reads the ride config that clearing may reset.
                                    Data.rideData.setEndRideData(JSONParser.parseEndRideData(jObj, engagementId, Data.rideData.getFareFactor()));
                                    clearRideData();
                                    passengerScreenMode = PassengerScreenMode.P_RIDE_END;

                                    applyPassengerScreenMode(passengerScreenMode);
                                    Utils.hideSoftKeyboard(activity, pickupText);

                                    refreshMainScreen();
                                } else {
                                    showRetryDialog(activity, engagementId, activity.getString(production.robbet.customer.R.string.connection_lost_please_try_again));
                                }
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            showRetryDialog(activity, engagementId, activity.getString(production.robbet.customer.R.string.connection_lost_please_try_again));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.logError("Home Screen", "getRideSummary error=" + error);
                        DialogPopup.dismissLoadingDialog();
                        showRetryDialog(activity, engagementId, activity.getString(production.robbet.customer.R.string.connection_lost_please_try_again));
                    }
                });
            } else {
                showRetryDialog(activity, engagementId, activity.getString(production.robbet.customer.R.string.connection_lost_desc));
            }
        }
    }

	TextView distanceLabel;



	/**
	 * Shows a message dialog which opens the ride summary when clicked
	 */
	public void showRetryDialog(final Activity activity, final String summary, String message) {
		DialogPopup.showMessageWithListener(activity, "", message, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRideSummary(activity, summary);
			}
		});
	}


	/**
	 * API for adding the drop location in a ride
	 */
	public void addDropLocation(final Activity activity, final LatLng latLng, final ProgressWheel loadingWheel, final boolean isFareUpdate,
								final String address) {
		if (MyApplication.getInstance().isOnline()) {
			loadingWheel.setVisibility(View.VISIBLE);
			HashMap<String, String> params = new HashMap<>();

			params.put("access_token", Data.userData.accessToken);
			params.put("session_id", Data.rideData.getSessionId());

			params.put("op_drop_latitude", "" + latLng.latitude);
			params.put("op_drop_longitude", "" + latLng.longitude);
			// An address of "Unnamed", in any letter case, is sent as an empty string. The
			// original text is still stored locally on success.
			if (!address.equalsIgnoreCase("Unnamed")) {
				params.put("drop_location_address", address);
			} else {
				params.put("drop_location_address", "");
			}

			// The engagement id is sent only while in a ride.
			if (PassengerScreenMode.P_IN_RIDE == passengerScreenMode) {
				params.put("engagement_id", Data.rideData.getEngagementId());
			}

			Log.logInfo("params", "=" + params);

			new HomeUtil().putDefaultParams(params);
			RestClient.getApiService().addDropLocation(params, new retrofit.Callback<SettleUserDebt>() {
				@Override
				public void success(SettleUserDebt settleUserDebt, Response response) {
					String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
					Log.logInfo("Home Screen", "addDropLocation response = " + responseStr);
					try {
						JSONObject jObj = new JSONObject(responseStr);
						String message = JSONParser.getServerMessage(jObj);

						// When isCommonErrorHandled returns true, no dialog is shown here. The
						// wheel below is still hidden.
						if (!SplashNewActivity.checkIfTrivialAPIErrors(activity, jObj)) {
							final int flag = jObj.getInt("flag");
							if (ApiResponseFlags.ACTION_FAILED.getOrdinal() == flag) {
								DialogPopup.showMessageDialog(activity, "", message);

							} else if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {
								Data.rideData.setDropLatLng(latLng);
								Data.rideData.setDropAddress(address);

								if (PassengerScreenMode.P_ASSIGNING == passengerScreenMode) {
									hideTopBar(false);
									updateRideInfoPanel();
								} else if (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
										|| PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
										|| PassengerScreenMode.P_IN_RIDE == passengerScreenMode) {
									hideTopBar(true);
									updateDestinationPanel();
									// Outside a ride the route starts at the pickup point. In a
									// ride it starts at the driver's stored position.
									LatLng driverLatLng = Data.rideData.getPickupLatLng();
									if (isInRide()) {
										driverLatLng = Data.rideData.getAssignedDriverInfo().location;
									}
									showRouteAndAnimateDriver(driverLatLng, isFareUpdate, null);
								}
							} else {
								DialogPopup.showMessageDialog(activity, "", message);
							}
						}

					} catch (Exception exception) {
						exception.printStackTrace();
						DialogPopup.showMessageDialog(activity, "", activity.getString(R.string.connection_lost_please_try_again));
					}
					loadingWheel.setVisibility(View.GONE);
				}

				@Override
				public void failure(RetrofitError error) {
					Log.logError("Home Screen", "addDropLocation error=" + error.toString());
					loadingWheel.setVisibility(View.GONE);
					DialogPopup.showMessageDialog(activity, "", activity.getString(R.string.connection_lost_please_try_again));
				}
			});

		} else {
			DialogPopup.showMessageDialog(activity, "", activity.getString(R.string.connection_lost_desc));
			loadingWheel.setVisibility(View.GONE);
		}
	}



	public void startDriverLocationUpdater() {
		// Any running timer is stopped first, so repeated starts never leave two pollers running.
		stopDriverLocationUpdater();
		try {
			driverLocationTimer = new Timer();
			driverLocationTask = new TimerTask() {
				@Override
				public void run() {
					try {
						if (MyApplication.getInstance().isOnline() && (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode ||
								PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode) && Data.userData != null
								&& Data.rideData.getAssignedDriverInfo() != null && Data.rideData.getPickupLatLng() != null) {
							long start = System.currentTimeMillis();
							HashMap<String, String> params = new HashMap<>();
							params.put("access_token", Data.userData.accessToken);
							params.put("driver_id", Data.rideData.getAssignedDriverInfo().driverId);
							params.put("pickup_latitude", "" + Data.rideData.getPickupLatLng().latitude);
							params.put("pickup_longitude", "" + Data.rideData.getPickupLatLng().longitude);

							new HomeUtil().putDefaultParams(params);

							// This is a blocking call. It is allowed here because TimerTask.run
							// runs on the timer's own thread, not the UI thread.
							retrofit.client.Response response = RestClient.getApiService().getDriverCurrentLocation(params);
							String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());

							try {
								JSONObject jObj = new JSONObject(responseStr);
								if (!jObj.isNull("error")) {
									String errorMessage = jObj.getString("error");
									// optInt falls back to ACTION_COMPLETE, so an error that has
									// no "flag" never logs the user out. Only an explicit
									// INVALID_ACCESS_TOKEN flag does.
									if (jObj.optInt("flag", ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) == ApiResponseFlags.INVALID_ACCESS_TOKEN.getOrdinal()) {
										HomeActivity.logoutExpiredSession(HomeActivity.this);
									}
								} else {
									int flag = jObj.getInt("flag");
									if (ApiResponseFlags.DRIVER_LOCATION.getOrdinal() == flag) {
										final LatLng latLng = new LatLng(jObj.getDouble("latitude"), jObj.getDouble("longitude"));
										// When the response has no "eta", the driver's ETA is set
										// to "5".
										String receivedEta = "5";
										if (jObj.has("eta")) {
											receivedEta = jObj.getString("eta");
										}

										// The ride data can be cleared while the request is in
										// flight, so it is checked again before it is used.
										if (Data.rideData == null || Data.rideData.getAssignedDriverInfo() == null) {
											return;
										}

										final double distanceMoved = MapUtils.distance(Data.rideData.getAssignedDriverInfo().location, latLng);
										final String eta = receivedEta;

										// A reported movement of 5 or less, as measured by
										// MapUtils.distance, is ignored. In that case the stored
										// position, the ETA, the database and the marker all stay
										// unchanged.
										if (distanceMoved > 5) {
											Data.rideData.getAssignedDriverInfo().location = latLng;
											Data.rideData.getAssignedDriverInfo().setEta(eta);
											// The engagement id must parse as an int. If it does
											// not, the exception is caught by the outer handler,
											// and the marker animation below is skipped for this
											// tick.
											MyApplication.getInstance().getDatabase().insertDriverLocation(Integer.parseInt(Data.rideData.getEngagementId()), latLng);

											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													try {
														// The mode is checked again on the UI thread because
														// it may have changed since the background check.
														if (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode || PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode) {
															if (driverMarker != null) {
																MarkerAnimation.animateMarkerWithDirections(Data.rideData.getEngagementId(), driverMarker, latLng, new LatLngInterpolator.LinearFixed(),
																		new MarkerAnimation.CallbackAnim() {
																			@Override
																			public void onPositionUpdate(LatLng latLngNew, double degree) {
																				if (latLngNew != null) {
																					// The padding grows with the bearing. For example, a
																					// bearing of 90 degrees gives (int)(90 * 0.7) = 63.
																					int mapPadding = (int) (degree * 0.7);
																					animateRideBounds(latLngNew, null, mapPadding);
																				}
																			}

																			@Override
																			public void onFinish() {

																			}

																			@Override
																			public void onRouteReady(List<LatLng> latLngList) {

																			}

																			@Override
																			public void onError() {

																			}
																		}, false, null, 0, 0, 0, false);
																updateDriverStatusText(passengerScreenMode);
															}
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											});

										}

									}
								}
							} catch (JSONException jsonE) {
								jsonE.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};

			// The route is drawn once right away. The timer then waits 5000 ms before its first
			// poll and repeats at the "customer_fetch_driver_location_interval" preference, which
			// defaults to 30000 ms.
			showRouteAndAnimateDriver(Data.rideData.getPickupLatLng(), true, null);

			driverLocationTimer.scheduleAtFixedRate(driverLocationTask, 5000,
					Prefs.getInstance(this).getInt("customer_fetch_driver_location_interval", 30000));

			Log.logInfo("timerDriverLocationUpdater", "started");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopDriverLocationUpdater() {
		try {
			// Both the task and the timer are cancelled and set to null, so a later start builds
			// fresh ones. purge drops the cancelled tasks from the timer queue.
			if (driverLocationTask != null) {
				driverLocationTask.cancel();
				driverLocationTask = null;
			}
			if (driverLocationTimer != null) {
				driverLocationTimer.cancel();
				driverLocationTimer.purge();
				driverLocationTimer = null;
			}

			Log.logInfo("timerDriverLocationUpdater", "canceled");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void startDriversUpdater() {
		stopDriversUpdater();
		try {
			driversUpdateTimer = new Timer();
			driversUpdateTask = new TimerTask() {
				@Override
				public void run() {
					try {
						// interruptHandler is static and may be null or replaced while the timer
						// runs.
						if(interruptHandler != null){
							interruptHandler.refreshScreen();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};
			// The first refresh comes after 60 s, then one every 60 s.
			driversUpdateTimer.scheduleAtFixedRate(driversUpdateTask, 60000, 60000);
			Log.logInfo("timerUpdateDrivers", "started");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopDriversUpdater() {
		try {
			if (driversUpdateTask != null) {
				driversUpdateTask.cancel();
				driversUpdateTask = null;
			}
			if (driversUpdateTimer != null) {
				driversUpdateTimer.cancel();
				driversUpdateTimer.purge();
				driversUpdateTimer = null;
			}

			Log.logInfo("timerUpdateDrivers", "canceled");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void startRidePathUpdater() {
		stopRidePathUpdater();
		try {
			driverTimer = new Timer();
			driverTask = new TimerTask() {
				@Override
				public void run() {
					try {
						HashMap<String, String> params = new HashMap<>();
						// The highest ride-path id stored locally is sent so the server can return
						// only newer segments.
						params.put("last_sent_max_id", "" + MyApplication.getInstance().getDatabase().getLastRidePathId());
						params.put("engagement_id", Data.rideData.getEngagementId());
						params.put("access_token", Data.userData.accessToken);

						new HomeUtil().putDefaultParams(params);

						retrofit.client.Response response = RestClient.getApiService().getOngoingRidePath(params);
						String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
						Log.logError("Home Screen", "getOngoingRidePath result=" + responseStr);
						try {
							final JSONObject jObj = new JSONObject(responseStr);
							int f = jObj.getInt("flag");
							final int flag = f;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										if (ApiResponseFlags.RIDE_PATH_INFO_SUCCESS.getOrdinal() == flag) {
											ArrayList<RidePath> ridePaths = new ArrayList<>();
											JSONArray pathLocations = jObj.getJSONArray("locations");
											ArrayList<LatLng> fullPathLatLngs = new ArrayList<>();
											for (int i = 0; i < pathLocations.length(); i++) {
												JSONObject jObject = pathLocations.getJSONObject(i);
												ridePaths.add(new RidePath(jObject.getInt("id"),
														jObject.getDouble("source_latitude"), jObject.getDouble("source_longitude"),
														jObject.getDouble("destination_latitude"), jObject.getDouble("destination_longitude")));
											}
											// Setting the cache to null forces drawPathPolylines
											// to rebuild it from the database.
											pathPolylineOptions = null;
											drawPathPolylines();

											try {
												MyApplication.getInstance().getDatabase().insertRidePaths(ridePaths);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						} catch (Exception jsonE) {
							jsonE.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};

			// This must run before the null check on inRideMarker. Rebuilding the path cache sets
			// lastPathLatLng to the source of the last stored segment, and the marker below is
			// placed there.
			clearRoutePath();
			// The in-ride marker is created only once. Later calls reuse it and keep its position.
			if (inRideMarker == null) {
				if (lastPathLatLng != null) {
					Data.rideData.getAssignedDriverInfo().location = lastPathLatLng;
				}

				inRideMarker = addDriverMarker(Data.rideData.getAssignedDriverInfo());
				inRideMarker.setIcon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createMarkerBitmap(this,
						R.drawable.ic_marker_transparent)));

				showRouteAndAnimateDriver(Data.rideData.getAssignedDriverInfo().location, true, null);

				// A rotation of 0 is treated as unset. The saved "driver_bearing" preference is
				// used first, then the bearing from the driver info.
				if (inRideMarker.getRotation() == 0) {
					if (Utils.compareFloat(Prefs.getInstance(this).getFloat("driver_bearing", 0f), 0f) != 0) {
						inRideMarker.setRotation(Prefs.getInstance(this).getFloat("driver_bearing", 0f));
					} else {
						inRideMarker.setRotation((float) Data.rideData.getAssignedDriverInfo().getBearing());
					}
				}
			}

			MarkerAnimation.cancelAnimations();
			// Pending marker animations are cancelled before path polling starts. The first fetch
			// runs after 100 ms, then at the "customer_fetch_inride_path_interval" preference,
			// which defaults to 30000 ms.
			driverTimer.scheduleAtFixedRate(driverTask, 100,
					Prefs.getInstance(this).getInt("customer_fetch_inride_path_interval", 30000));
			Log.logInfo("timerMapAnimateAndUpdateRideData", "started");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns the cached red segment options. The database is read only when the cache is null or
	 * empty. An empty database leaves the list empty, and lastPathLatLng keeps its previous value.
	 */
	private ArrayList<PolylineOptions> getPathPolylineOptions() {
		if (pathPolylineOptions == null) {
			pathPolylineOptions = new ArrayList<>();
		}
		if(pathPolylineOptions.size() == 0) {
			try {
				ArrayList<RidePath> ridePaths = MyApplication.getInstance().getDatabase().getRidePaths();
				for (RidePath ridePath : ridePaths) {
					PolylineOptions polylineOptions = new PolylineOptions();
					polylineOptions.width(ASSL.scale() * 7)
							.color(Color.RED)
							.geodesic(false);
					polylineOptions.add(new LatLng(ridePath.sourceLatitude, ridePath.sourceLongitude),
							new LatLng(ridePath.destinationLatitude, ridePath.destinationLongitude));
					pathPolylineOptions.add(polylineOptions);
					// After the loop this holds the source of the last segment returned by
					// getRidePaths.
					lastPathLatLng = ridePath.getSourceLatLng();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return pathPolylineOptions;
	}

	private void drawPathPolylines(){
		if(googleMap != null) {
			// Old polylines are removed before new ones are added, so redrawing never stacks
			// duplicates on the map.
			clearPathPolylines();
			for(PolylineOptions polylineOptions : getPathPolylineOptions()){
				polylines.add(googleMap.addPolyline(polylineOptions));
			}
		}
	}


	private void clearPathPolylines(){
		if(googleMap != null) {
			// The list is created lazily here. drawPathPolylines relies on this, because it adds
			// to polylines right after this call.
			if(polylines == null){
				polylines = new ArrayList<>();
			}
			if(polylines.size() > 0){
				for(Polyline polyline : polylines){
					polyline.remove();
				}
				polylines.clear();
			}
		}
	}

	public void stopRidePathUpdater() {
		try {
			if (driverTask != null) {
				driverTask.cancel();
				driverTask = null;
			}
			if (driverTimer != null) {
				driverTimer.cancel();
				driverTimer.purge();
				driverTimer = null;
			}
			Log.logInfo("timerMapAnimateAndUpdateRideData", "canceled");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clearRoutePath() {
		try {
			pathPolylineOptions = null;
			drawPathPolylines();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isInRide() {
		if (PassengerScreenMode.P_IN_RIDE == passengerScreenMode) {
			return true;
		}
		return false;
	}


	/**
	 * Fetches a driving route to the drop point on a new thread, then updates the map on the UI
	 * thread. The route request is made only when online, in a ride, with a drop point and a
	 * non-null source.
	 */
	public void showRouteAndAnimateDriver(final LatLng source, final boolean animateBounds, final List<LatLng> overlapLatlngs) {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<LatLng> myPoints = null;
					try {
						if (MyApplication.getInstance().isOnline() && Data.rideData.getDropLatLng() != null && source != null && isInRide()) {
							LatLng src = source;
							// When no overlap path is given, the route starts at the source of the
							// latest stored ride-path segment, if there is one, instead of at
							// source.
							if (overlapLatlngs == null) {
								RidePath rp = MyApplication.getInstance().getDatabase().getLastRidePath();
								if (rp != null) {
									src = rp.getSourceLatLng();
								}
							}
							retrofit.client.Response response = GoogleRestApis.INSTANCE.getDirections(src.latitude + "," + src.longitude,
									Data.rideData.getDropLatLng().latitude + "," + Data.rideData.getDropLatLng().longitude, false, "driving", false, "metric");

							String result = new String(((TypedByteArray) response.getBody()).getBytes());

							myPoints = MapUtils.getLatLngListFromPath(result);
							if (myPoints.size() > 0) {
								final List<LatLng> finalMyPoints = myPoints;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try {
											if (isInRide()) {
												routePolylineOptions = new PolylineOptions();
												routePolylineOptions.width(ASSL.scale() * 7)
														.color(getResources().getColor(R.color.google_path_polyline_color))
														.geodesic(true)
														.zIndex(0);
												if (overlapLatlngs != null) {
													// The last point of the overlap path is placed
													// first, so the route begins where the animated path
													// ends. A path with one point is not joined.
													if (overlapLatlngs.size() > 1) {
														routePolylineOptions.add(overlapLatlngs.get(overlapLatlngs.size() - 1));
													}
												}
												for (int z = 0; z < finalMyPoints.size(); z++) {
													LatLng point = finalMyPoints.get(z);
													routePolylineOptions.add(point);
												}

												// Only one route polyline is kept at a time. The
												// previous one is removed before the new one is
												// added.
												if (routePolyline != null) {
													routePolyline.remove();
												}
												routePolyline = googleMap.addPolyline(routePolylineOptions);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							}
						}
						// This block runs even when the route request was skipped. In that case
						// finalPoints is null and the bounds use only the overlap points, if any.
						final List<LatLng> finalPoints = myPoints;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									if (inRideMarker != null && overlapLatlngs != null && overlapLatlngs.size() > 1) {
										// Without a drop point, the route part of the animated
										// path is drawn transparent.
										int routeColor = Data.rideData.getDropLatLng() != null ? getResources().getColor(R.color.google_path_polyline_color) : Color.TRANSPARENT;
										MarkerAnimation.animateAlongPath(inRideMarker, overlapLatlngs, new LatLngInterpolator.LinearFixed(), true,
												googleMap, Color.RED, routeColor, 7 * ASSL.scale(), null, false);
									} else {
										// With no marker or no usable overlap path, polylines left
										// by earlier path animations are cleared.
										MarkerAnimation.clearAllPolylines();
									}


									if (animateBounds) {
										List<LatLng> totalLatlngs = null;
										if (overlapLatlngs != null) {
											totalLatlngs = new ArrayList<LatLng>();
											totalLatlngs.addAll(overlapLatlngs);
										}
										if (finalPoints != null) {
											if (totalLatlngs == null) {
												totalLatlngs = new ArrayList<LatLng>();
											}
											totalLatlngs.addAll(finalPoints);
										}
										// The bounds are always centred on the assigned driver's
										// stored position. totalLatlngs may be null when there are
										// neither overlap nor route points.
										animateRideBounds(Data.rideData.getAssignedDriverInfo().location, totalLatlngs, 0);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * zIndex 2 keeps this marker above the route polyline, which uses zIndex 0.
	 */
	public MarkerOptions createEndMarkerOptions(LatLng latLng, boolean showWaitingTimeIcon) {
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.title("End Location");
		markerOptions.snippet("");
		markerOptions.position(latLng);
		markerOptions.zIndex(2);
		markerOptions.icon(showWaitingTimeIcon ? BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createEndMarkerBitmap(HomeActivity.this, false)) : BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createDefaultEndMarkerBitmap(HomeActivity.this)));
		return markerOptions;
	}

	TextView locationSearchText;
	TextView selectRouteText;
	public RelativeLayout relativeLayout;
	private View viewContainer;
	Button requestRideBtn;
	boolean firstTimeFlag;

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
        if(relativeLayoutFinalDropLocationParent.getVisibility() == View.GONE) {
            try {
                LatLng target = getPickupLatLng();
                if (!"".equalsIgnoreCase(Data.rideData.getPickupAddress(Data.rideData.getPickupLatLng())) && addressLayout2.getVisibility() != View.GONE) {
                    backButton.setVisibility(View.VISIBLE);
                } else if (MapUtils.distance(target, googleMap.getCameraPosition().target) > 50) {
                    backButton.setVisibility(View.VISIBLE);
                } else {
                    backButton.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                if ("".equalsIgnoreCase(Data.rideData.getPickupAddress(Data.rideData.getPickupLatLng())) || addressLayout2.getVisibility() == View.GONE) {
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
                                Log.logError("excption logout", e.toString());
                            }
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            });

            Branch branch = Branch.getInstance(activity);
            branch.logout();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
    public void startLocationUpdates() {
        // 10*1000 = 10000 ms is passed to the location fetcher together with this activity.
        getLocationFetcher().connect(this, 10*1000);
    }

    /**
     * Each fix the location fetcher accepts becomes the last known location of the screen.
     */
    @Override
    public void onLocationUpdate(Location location) {
        lastKnownLocation = location;
        Data.setLastKnownLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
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
        if (Prefs.getInstance(HomeActivity.this).getInt("customer_pickup_free_roam_allowed", 1) == 1) {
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

		Prefs.getInstance(HomeActivity.this).putBoolean("skip_save_pickup_location", false);
		Prefs.getInstance(HomeActivity.this).putBoolean("skip_save_drop_location", false);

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
            if(Prefs.getInstance(HomeActivity.this).getInt("customer_request_ride_bid_fast_interval", 0) == 1
                    && slidingPanel.getRideOptionsFragment().getSelectedRegion().getReverseBiddingEnabled() == 1){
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
						Log.logInfo("request_ride execution", "="+execution);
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
								requestRideParams.put("latitude", "" + Data.rideData.getPickupLatLng().latitude);
								requestRideParams.put("longitude", "" + Data.rideData.getPickupLatLng().longitude);
								// pickupAddressText is put in front of the stored address for the
								// pickup point. A result of "Unnamed" is not sent.
								String pickupAddress = pickupAddressText + Data.rideData.getPickupAddress(Data.rideData.getPickupLatLng());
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
                                    requestRideParams.put("current_latitude", "" + Data.rideData.getPickupLatLng().latitude);
                                    requestRideParams.put("current_longitude", "" + Data.rideData.getPickupLatLng().longitude);
                                }
                                // A drop is sent only if both of its coordinates are non-zero. An
                                // "Unnamed" drop address is sent as an empty string.
                                if(Data.rideData.getDropLatLng() != null && (Utils.compareDouble(Data.rideData.getDropLatLng().latitude, 0d) != 0 && Utils.compareDouble(Data.rideData.getDropLatLng().longitude, 0d) != 0)){
									requestRideParams.put("op_drop_latitude", String.valueOf(Data.rideData.getDropLatLng().latitude));
									requestRideParams.put("op_drop_longitude", String.valueOf(Data.rideData.getDropLatLng().longitude));

									if(!Data.rideData.getDropAddress().equalsIgnoreCase("Unnamed")){
										requestRideParams.put("drop_location_address", Data.rideData.getDropAddress());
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

                                Region region = slidingPanel.getRideOptionsFragment().getSelectedRegion();

								// An empty session id means this is the first request of the
								// attempt (duplicate_flag 0). Only then are the fare factors and
								// the location accuracy sent. Later ticks repeat the same request
								// with duplicate_flag 1.
								if ("".equalsIgnoreCase(Data.rideData.getSessionId())) {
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
								requestRideParams.put("preferred_payment_mode", "" + Data.rideData.getPaymentOption());
								// Corporate payment needs CorporatesAdapter.selectedCorporate to
								// be set, or building the request throws and the tick is skipped.
								if(Data.rideData.getPaymentOption() == PaymentOption.CORPORATE.getOrdinal()) {
									requestRideParams.put("manual_ride_request",""+ CorporatesAdapter.selectedCorporate.getBusinessId());
								}

                                requestRideParams.put("vehicle_type", String.valueOf(region.getVehicleType()));
                                requestRideParams.put("reverse_bid", String.valueOf(region.getReverseBiddingEnabled()));
                                requestRideParams.put("region_id", String.valueOf(region.getRegionId()));

								if(customerNote != null && !customerNote.isEmpty()) {
									requestRideParams.put("customer_note", "" + customerNote);
								}

								if (Data.rideData.getSelectedPackage() != null) {
									requestRideParams.put("package_id", String.valueOf(Data.rideData.getSelectedPackage().getPackageId()));
								}

                                // When region pool fares are off, pool_fare_id carries
                                // noDriverCount. For a non-pool region with pool fares enabled, it
                                // is sent only if noDriverCount is above 0.
                                if(Data.rideData.isRegionPoolFareEnabled()) {
									if (region.getRideType() == RideTypeValue.POOL.getOrdinal()
											|| region.getPoolFareEnabled() == 1) {
										if (region.getRegionFare() != null && region.getRegionFare().getPoolFareId() > 0) {
											requestRideParams.put("pool_fare_id", "" + region.getRegionFare().getPoolFareId());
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

								if(Data.rideData.getPaymentOption() == PaymentOption.STRIPE_CARDS.getOrdinal()) {
									// "0" is the default and means no card was picked, so card_id
									// is left out.
									String stripeCardId = Prefs.getInstance(HomeActivity.this).getString("selected_stripe_card", "0");
									if(!stripeCardId.equalsIgnoreCase("0")) {
										requestRideParams.put("card_id", stripeCardId);
									}
								}

								// The logged copy has no access token, so the token never reaches
								// the log.
								HashMap<String, String> loggedParams = new HashMap<>(requestRideParams);
								loggedParams.remove("access_token");
								Log.logError("nameValuePairs of request_ride", "=" + loggedParams);

								try {
									slidingPanel.getPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
								} catch (Exception e) {
									e.printStackTrace();
								}


								new HomeUtil().putDefaultParams(requestRideParams);
								// This is a blocking network call, which is why it runs on the
								// timer thread and all UI changes are posted with runOnUiThread.
								Response response = RestClient.getApiService().requestRide(requestRideParams);

								String result = new String(((TypedByteArray) response.getBody()).getBytes());

								try {
									slidingPanel.getPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
								} catch (Exception e) {
									e.printStackTrace();
								}

								Log.logInfo("Home Screen", "requestRide result=" + result);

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
                                                                DialogPopup.showMessageDialog(HomeActivity.this, "", error);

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
                                                Log.logInfo("ASSIGNING_DRIVERS log", "="+logFromServer);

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
												if("".equalsIgnoreCase(Data.rideData.getSessionId())) {
													logRequestRideEvent(requestRideParams);
													bookingFromMapFlag = false;
													backToInitialFlag = false;
													// Cash is never saved as the last used wallet.
													if(Data.rideData.getPaymentOption() != PaymentOption.CASH.getOrdinal()) {
														Prefs.getInstance(HomeActivity.this).putInt("sp_last_used_wallet", Data.rideData.getPaymentOption());
													}

													if(slidingPanel.getRideOptionsFragment().getSelectedRegion() != null) {
														GAUtils.trackEvent("Rides ", "Home ", slidingPanel.getRideOptionsFragment().getSelectedRegion().getRegionName()+" Requested ");
													}
												}
                                                Data.rideData.setSessionId(jsonObject.getString("session_id"));
                                                Data.rideData.setBids(JSONParser.parseBids(HomeActivity.this, "bids", jsonObject));
                                                // How long the bids are open, dropped again with the bids when the request is cancelled.
                                                Prefs.getInstance(HomeActivity.this).putLong("reverse_bid_time_interval", jsonObject.optLong("reverse_bid_time_interval", 0));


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
													applyRideResponse(jsonObject, flag);
												}

											} else if (ApiResponseFlags.NO_DRIVERS_AVAILABLE.getOrdinal() == flag) {
                                                final String driverLog = jsonObject.getString("log");
                                                Log.logInfo("NO_DRIVERS_AVAILABLE log", "=" + driverLog);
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
												Log.logInfo("USER_IN_DEBT message", "=" + message);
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
																				MyApplication.getInstance().getWalletCore().updatePickupPaymentOption((Integer) null);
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
									Log.logInfo("timeout", "=");
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
										}
									});
								}

								// The customer note is cleared after the first send, so later
								// ticks do not repeat it.
								customerNote = "";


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
					Log.logError("request_ride execution", "=" + (lastPingMs - minDelayMs));

				}
			};
			// Fixed-rate scheduling starts at once. If a tick runs long, Timer runs the missed
			// ticks back to back, but never two at the same time.
			pollTimer.scheduleAtFixedRate(pollTimerTask, 0, driverTimeoutMs);

		} catch (Exception f) {
			f.printStackTrace();
		}
	}

	private Polyline etaPolyline;
	boolean mapLoaded;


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
					Prefs.getInstance(HomeActivity.this).putString("sp_restaurant_id_to_deep_link", "" + deepLinkIndex);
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

	/**
	 * Runs only when the booking was started from the map. Instant requests go straight to finding
	 * a driver; every other booking first goes through the fare estimate.
	 */
	public void requestRide() {
		if (bookingFromMapFlag) {
			if (Data.rideData.isInstantRequest()) {
				HashMap<String, String> params = new HashMap<>();
				// Distance and time are copied only when the driver-finding API already holds fare
				// params, so a first instant request may be sent without them.
				if (getFindDriverApi().getFareParams() != null) {
					params.put("ride_distance", getFindDriverApi().getFareParams().get("ride_distance"));
					params.put("ride_time", getFindDriverApi().getFareParams().get("ride_time"));
				}
				PromoCoupon promoCoupon = slidingPanel.getRideOptionsFragment().getAppliedCoupon();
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
		LatLng curLatLng = Data.rideData.getDropLatLng();
		if (curLatLng != null) {

			boolean isPoolRide = slidingPanel.getRideOptionsFragment().getSelectedRegion().getRideType()
				== RideTypeValue.POOL.getOrdinal() ? true : false;

			boolean isRentalRide = slidingPanel.getRideOptionsFragment().getSelectedRegion().getRideType()
				== RideTypeValue.POOL.getOrdinal()
				|| slidingPanel.getRideOptionsFragment().getSelectedRegion().getRentalFlag() == 1
				|| slidingPanel.getRideOptionsFragment().getSelectedRegion().getOutstationFlag() == 1;

			PromoCoupon promoCoupon = null;

			// If the coupon cannot be read, the estimate still runs, with a null coupon.
			try {
				promoCoupon = slidingPanel.getRideOptionsFragment().getAppliedCoupon();
			} catch (Exception e) {
			}




			new ApiFareEstimate(this, new ApiFareEstimate.Callback() {

				@Override
				public void onRouteFetched(List<LatLng> latLngs, String currency, String waitingChargesText,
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
                    markerOptions.position(Data.rideData.getDropLatLng());
                    markerOptions.zIndex(2.0f);
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createDefaultEndMarkerBitmap(HomeActivity.this)));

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
					if (Data.rideData.isInstantRequest()) {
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
				public void onFareEstimateSuccess(String currency, String minFare, String maxFare, double value1, double value2) {
					try {
						fabView.closeMenu();
					} catch (Exception e) {
						e.printStackTrace();
					}

					headerText.setText(getString(R.string.total_fare_colon));
					etaText.setText(Utils.formatCurrencyAmount(currency, minFare) + " - " + Utils.formatCurrencyAmount(currency, maxFare));
					// The currency code is added in brackets only when the saved preference equals
					// 1. The default is 0, meaning no suffix.
					if (Prefs.getInstance(HomeActivity.this).getInt("customer_currency_code_with_fare_estimate", 0) == 1) {
						etaText.append(" ");
						etaText.append(getString(R.string.bracket_in_format, currency));
					}
					// The convenience line shows only for a positive value. Otherwise the text is
					// cleared, so addTollCharge can tell from an empty text whether it needs a
					// line break.
					if (value1 > 0) {
						distanceText.setVisibility(View.VISIBLE);
						distanceText.setText(getString(R.string.convenience_charge_format, Utils.formatCurrencyAmount(currency, value1)));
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
						distanceText.append(getString(R.string.expected_toll_charge) + " " + Utils.formatCurrencyAmount(currency, value2));
					}
				}

				@Override
				public void onPoolFareSuccess(String currency, double fare, double rating, String fareLabel,
							  double tollAmount, String eta, int noDriverAvailable, double distance,
							  String distUnit, double tollCharge) {
					Log.logDebug("Pool Fare value is ", "--> " + fare);
					noDriverCount = noDriverAvailable;
					headerText.setText(getResources().getString(R.string.total_fare_colon));
					etaText.setText(Utils.formatCurrencyAmount(currency, fare));

					if (Prefs.getInstance(HomeActivity.this).getInt("customer_currency_code_with_fare_estimate", 0) == 1) {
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

				// A failed route and a failed estimate reset the panel the same way: the fare shows "-", the
				// distance line is hidden and the no-driver count returns to zero.
				@Override
				public void onDirectionsFailure() {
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
				public void onFailure() {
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
			}).getFareEstimate(Data.rideData.getPickupLatLng(), Data.rideData.getDropLatLng(),
				isPoolRide ? 1 : 0, Data.rideData.isInstantRequest() ? false : isRentalRide,
				getSlidingBottomPanel().getRideOptionsFragment().getSelectedRegion(),
				promoCoupon);
		} else {
			// Without a drop location, no estimate is made. The destination field turns red and
			// shakes instead.
			destinationText3.setText(getResources().getString(R.string.destination_required));
			destinationText3.setTextColor(getResources().getColor(R.color.red));
			ViewGroup parent = (ViewGroup) destinationLayout.getParent();
			// The destination row is animated into place and pickup slides back only when pickup
			// is currently the second child of their parent.
			if (parent.indexOfChild(pickupLayout) == 1 && Data.rideData.getDropLatLng() == null) {
				animateViewIntoPlace(parent, destinationLayout, true, true);
				animateSlideBack(parent, pickupLayout, false, true);
			}
			if (Data.rideData.getDropLatLng() == null) {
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
        markerOptions.position(Data.rideData.getPickupLatLng());
        markerOptions.zIndex(2.0f);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createEtaPinBitmap(this,
                slidingPanel.getRideOptionsFragment().getSelectedRegion().getEta(),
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
                                MapLatLngBoundsCreator.expandBounds(boundsBuilder, 100.0),
								(int)(minimum * 100.0F)), getCameraAnimateDuration(), null);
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
						MyApplication.getInstance().getWalletCore().updatePickupPaymentOption((Integer) null);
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
			long checkBalanceLastTime = Prefs.getInstance(activity)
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
				params.put("engagement_id", Data.rideData.getEngagementId());
				params.put("user_response", "-1");
			}

			Log.logInfo("session_id and engagement_id", Data.rideData.getSessionId() + ", " + Data.rideData.getEngagementId());
			// The access token is removed from a copy of the params used for logging. The request
			// itself still carries the token.
			HashMap<String, String> loggedParams = new HashMap<String, String>(params);
			loggedParams.remove("access_token");
			Log.logInfo("params request_dup_registration", "=" + loggedParams);

			new HomeUtil().putDefaultParams(params);
			RestClient.getApiService().settleUserDebt(params, new retrofit.Callback<SettleUserDebt>() {
				@Override
				public void success(SettleUserDebt settleUserDebt, Response response) {
					String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
					Log.logInfo("Home Screen", "referAllContacts response = " + responseStr);
					DialogPopup.dismissLoadingDialog();
					try {
						JSONObject jObj = new JSONObject(responseStr);
						int flag = jObj.getInt("flag");
						Log.logError("message=", "=" + JSONParser.getServerMessage(jObj));
						// Settle status becomes -1 only on ACTION_COMPLETE and only outside the
						// login popup. Other flags and parse errors leave it unchanged.
						if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {
							if(!isLoginPopup){
								Data.rideData.setSettleStatus(-1);
							}
						}
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}

				@Override
				public void failure(RetrofitError error) {
					DialogPopup.dismissLoadingDialog();
					Log.logError("Home Screen", "referAllContacts error=" + error.toString());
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
					Log.logInfo("Home Screen", "skipRatingByCustomer response = " + response);
				}

				@Override
				public void failure(RetrofitError error) {
					Log.logError("Home Screen", "skipRatingByCustomer error=" + error.toString());
				}
			});
			MyApplication.getInstance().getDatabase()
				.insertPendingApiCall(activity, PendingCall.SKIP_RATING_BY_CUSTOMER.getPath(), params);
			try {
				// A failure while clearing pending ratings is logged, and the reset below still
				// runs.
				Data.rideData.getPendingRatings().clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
			pendingPanelRefresh = true;
			resetAfterRide(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	boolean auxFlag;
	boolean pendingFlag;
	TextView statusText;

	LinearLayout contentLinearLayout;
	RelativeLayout overlayLayout;
	RelativeLayout contentLayout;
	RelativeLayout secondaryLayout;
	RelativeLayout extraLayout;
	TextView messageText;
	private TextView footerTextC;
	ImageView secondaryIcon;
	Button primaryButton;
	Button secondaryButton;
	Button tertiaryButton;
	Marker mapMarker;
	Polyline mapPolyline;
	private boolean skipPickupRefresh;

	private PaytmRechargeDialog paytmDialog;
	private SelectorBitmapLoader selectorBitmapLoader;
	private int selectorPosition;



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
							if (!SplashNewActivity.checkIfTrivialAPIErrors(activity, jObj)) {
								if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {
									if (jObj.has("rate_app_dialog_content")) {
										Data.userData.setRateAppDialogContent(new Gson().fromJson(jObj.getJSONObject("rate_app_dialog_content").toString(), RateAppDialogContent.class));
									}

									// The GIF feedback view waits 3000 ms before finishing so the
									// animation can play; with no feedback view, or a rating of 1,
									// it finishes at once. Any other view type leaves the layout
									// as is here.
									if(Data.rideData.getRideEndGoodFeedbackViewType() == RideEndGoodFeedbackViewType.RIDE_END_GIF.getOrdinal()) {
										getHandler().postDelayed(new Runnable() {
											@Override
											public void run() {
												finishRating(rating);
											}
										}, 3000);
									} else if(Data.rideData.getRideEndGoodFeedbackViewType() == RideEndGoodFeedbackViewType.RIDE_END_NONE.getOrdinal()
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
					public void positiveClick(View view) {
						rateTheDriver(activity, engagementId, driverId, rating, feedback, feedbackReasons);
					}

					@Override
					public void negativeClick(View view) {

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
		// The rate-app dialog the server sent shows once on this screen.
		if (!isRateAppDialogShown && Data.userData.getRateAppDialogContent() != null) {
			isRateAppDialogShown = true;
			showRateAppDialog(Data.userData.getRateAppDialogContent());
		}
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
			textViewAssigningDropLocationClick.setText(searchResult.getDisplayText());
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
					loadingWheel.spin();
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
				googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(searchResult.getLatLng(), 16.0F), MAP_ANIMATE_DURATION, null);
				hasPickupSet2 = true;
				isCameraMoved = true;
				updateLikeIcon(searchResult.getLatLng(), true);

				Data.rideData.setPickupLatLng(searchResult.getLatLng());
				Data.rideData.setPickupAddress("", null);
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
						if((slidingPanel.getRideOptionsFragment().getSelectedRegion().getRideType() == RideTypeValue.POOL.getOrdinal()
								&& (destinationErrorCount > 0 && !hasNearbyRegions()))
								|| (!backToInitialFlag && !bookingFromMapFlag
								&& (slidingPanel.getRideOptionsFragment().getSelectedRegion().getDestinationMandatory() == 1
								|| slidingPanel.getRideOptionsFragment().getSelectedRegion().getDestinationMandatory() == 1))) {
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
				addDropLocation(this, searchResult.getLatLng(), findPlaceSearchFragment(passengerScreenMode).getSearchField(), false, searchResult.getAddress());
			} else if (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
					|| PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
					|| PassengerScreenMode.P_IN_RIDE == passengerScreenMode) {
				saveRecentDestination(searchResult);
				if (PassengerScreenMode.P_IN_RIDE == passengerScreenMode) {
					updateDropMarker(searchResult.getLatLng(), null, 0);
				}
				addDropLocation(this, searchResult.getLatLng(), findPlaceSearchFragment(PassengerScreenMode.P_REQUEST_FINAL).getSearchField(), true, searchResult.getAddress());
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
			textViewAssigningDropLocationClick.setText("");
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
	 * Switches the selected region to the one at position and returns true when city, vehicle
	 * type or region differs from before; with a single region it only updates the request icon
	 * and always returns false.
	 */
	public boolean selectVehicle(int position, boolean nothingChanges, boolean fromBackMode) {
		boolean cityChanged = false;
		int rideTypeIdOld = slidingPanel.getRideOptionsFragment().getSelectedRegion().getVehicleType();
		int cityIdOld = slidingPanel.getRideOptionsFragment().getSelectedRegion().getOperatorId();
		int oldRegionId = slidingPanel.getRideOptionsFragment().getSelectedRegion().getRegionId();
		int rideTypeId = slidingPanel.getRideOptionsFragment().getSelectedRegion().getRideType();
		slidingPanel.getRideOptionsFragment().selectRegion(position);
		int rideTypeIdNew = slidingPanel.getRideOptionsFragment().getSelectedRegion().getVehicleType();

		if (bookingFromMapFlag) {
			updateVehicleTabs();
		}

		// A region change drops the typed coupon text.
		if(oldRegionId != slidingPanel.getRideOptionsFragment().getSelectedRegion().getRegionId()){
			couponText = "";
		}

		if(bookingFromMapFlag) {
			if (vehiclesAdapter != null) {
				vehiclesAdapter.notifyDataSetChanged();
			}
		}
		if(Data.rideData.getRegions().size() == 1){
			pickupIcon.setImageDrawable(slidingPanel.getRideOptionsFragment().getSelectedRegion().getVehicleIconSet().getRequestSelector(this));
		} else {
			if (slidingPanel.getRideOptionsFragment().getSelectedRegion().getOperatorId() != cityIdOld
					|| !slidingPanel.getRideOptionsFragment().getSelectedRegion().getVehicleType().equals(rideTypeIdOld)
					|| !slidingPanel.getRideOptionsFragment().getSelectedRegion().getRegionId().equals(oldRegionId)) {
				cityChanged = true;

				if (rideTypeId == RideTypeValue.POOL.getOrdinal()
						&& destinationText3.getText().toString().equalsIgnoreCase(getResources().getString(R.string.enter_destination))) {
					destinationText3.setText("");
					destinationText3.setTextColor(getResources().getColor(R.color.text_color));
				}
				refreshRideType(fromBackMode);
				// The map shows the drivers, and the centre pin the ETA, of the region now chosen.
				showDriversInRegion(Data.rideData.getPickupLatLng(), slidingPanel.getRideOptionsFragment().getSelectedRegion());
			} else {
				// Selecting the same region again toggles the bottom panel between collapsed and
				// expanded, except when booking from the map or coming back.
				if(!bookingFromMapFlag && !fromBackMode) {
					if (getSlidingBottomPanel().getPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
						getSlidingBottomPanel().getPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
					} else {
						getSlidingBottomPanel().getPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
					}
				}
			}
		}

		updateRideTypes(true);
		updateCustomerLocationMarker();
		updateFareEstimateVisibility();

		PromoCoupon couponOld = slidingPanel.getRideOptionsFragment().getAppliedCoupon();
		// A default coupon is picked only when something changed and the current coupon is
		// missing, has id -1 or does not apply to the new vehicle type and city; with no default,
		// the index is set to -1.
		if ((!nothingChanges || rideTypeIdOld != rideTypeIdNew)
				&& (couponOld == null || couponOld.getId() == -1
				|| !couponOld.isApplicable(getVehicleTypeSelected(), getOperatorIdSelected()))) {
			PromoCoupon coupon = Data.userData.getDefaultCoupon(getVehicleTypeSelected(), getOperatorIdSelected(), HomeActivity.this);
			if (coupon != null) {
				slidingPanel.getRideOptionsFragment().setAppliedCoupon(coupon);
			} else {
				slidingPanel.getRideOptionsFragment().applyCouponAt(-1, false);
			}
			updatePromoBadge();
		}
		// The offers page lists the chosen vehicle's coupons, the list its taps look them up in.
		slidingPanel.getRideOptionsFragment().updateOffersText();

		updatePromoBanner(false);
		// The options of the chosen vehicle (fare card, seats, tip); refreshRegions would select
		// the vehicle again when there is only one, and so never end.
		slidingPanel.getRideOptionsFragment().refreshFareDisplay();

		return cityChanged;
	}

	public void updateFareEstimateVisibility(){
		// Pool rides never show the fare estimate footer; other types follow the pref, hidden by
		// default.
		if(slidingPanel.getRideOptionsFragment().getSelectedRegion().getRideType() == RideTypeValue.POOL.getOrdinal()){
			footerTextC.setVisibility(View.GONE);
		} else {
			footerTextC.setVisibility(Prefs.getInstance(this).getInt("show_fare_estimate_hover_button", 0) == 1 ? View.VISIBLE : View.GONE);
		}
	}

	public int getVehicleTypeSelected(){
		return slidingPanel.getRideOptionsFragment().getSelectedRegion().getVehicleType();
	}

	public int getOperatorIdSelected(){
		return slidingPanel.getRideOptionsFragment().getSelectedRegion().getOperatorId();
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

	static long lastTimeStamp;

	public MenuBar menuBar;
	Button callDriverButton, callSupportButton;

	public boolean isCameraMoved;
	RelativeLayout requestRideLayout, addressLayout, rideCardLayout, dropLayout, searchLayout;
	RelativeLayout mapContainerLayout;

	ImageView centerMarkerIcon, myLocationIcon, centerPinImage;
	ImageView imageViewPokemonOnOffInitial, arrowIcon2, crosshairIcon;
	TextView rideInfoText, rideSubInfoText, rideExtraInfoText;

	boolean isMapLoaded;
	boolean isRideRequested;
	boolean isPickupConfirmed;

	public CheckForGPSAccuracyTimer checkForGPSAccuracyTimer;

	ImageView cancelRequestImage;
	TextView cancelRequestText;

	private ConstraintLayout rentalPanelLayout;
	private ImageView rentalServiceImage;
	private TextView rentalServiceNameText;
	private TextView packageStartingText;
	private TextView tvHourlyPackage, headerTextC, headerTextD;
	private TextView fareLabelOne, fareLabelTwo, fareLabelThree;

	private String cachedText;

	/**
	 * True only when the initial screen is booking from the map, the selected region is not a pool
	 * ride type, and a drop location is set.
	 */
	private boolean isRentalRideVisible(){
		if(PassengerScreenMode.P_INITIAL == passengerScreenMode
				&& bookingFromMapFlag
				&& slidingPanel.getRideOptionsFragment().getSelectedRegion().getRideType() != RideTypeValue.POOL.getOrdinal()
				&& Data.rideData.getDropLatLng() != null){
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True only in the initial mode after returning to it, as marked by backToInitialFlag.
	 */
	private boolean isInitialRequestVisible() {
		if(PassengerScreenMode.P_INITIAL == passengerScreenMode &&
				backToInitialFlag
				){
			return true;
		}
		return false;
	}

	/**
	 * Clears everything drawn on the map, then redraws saved-address and map markers.
	 * googleMap.clear() already removes inRideMarker from the map, so the reference is dropped
	 * afterwards and later code must add a new one. Any exception stops the remaining steps,
	 * leaving the map partly redrawn.
	 */
	private void resetMapOverlays() {
		try {
			googleMap.clear();
			// The pokestop helper keeps its own marker references, so it is told separately even
			// though the map was just cleared.
			pokestopHelper.removeMarkers();
			pokestopHelper.checkPlacesInFenceAsync(googleMap.getCameraPosition().target, Data.userData.getCityId());
			homeUtil.displaySavedAddressMarkers(HomeActivity.this, assl, googleMap, true);
			homeUtil.displayMapMarkers(this, assl, googleMap);
			if(inRideMarker != null){
				inRideMarker.remove();
			}
			inRideMarker = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * The indicator is shown only when a specific app is installed, the second address layout is
	 * GONE, and "show_pokemon_data" is 1. In every other case all three indicator images are
	 * hidden.
	 */
	private void updatePokestopVisibility(PassengerScreenMode passengerScreenMode) {
		try {
			if (Utils.isAppInstalled(this, "com.nianticlabs.pokemongo")
					&& addressLayout2.getVisibility() == View.GONE) {
				if (Prefs.getInstance(this).getInt("show_pokemon_data", 0) == 1) {

					ImageView pokestopImageView = null;

					// Which image acts as the indicator depends on the mode: crosshair during
					// request, arrival and ride, and one of two images in the initial mode. Any
					// other mode selects none, so there is no alpha change and no fetch.
					if (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
							|| PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
							|| PassengerScreenMode.P_IN_RIDE == passengerScreenMode) {
						pokestopImageView = crosshairIcon;
					} else if (passengerScreenMode == PassengerScreenMode.P_INITIAL) {
						if (bookingFromMapFlag) {
							pokestopImageView = arrowIcon2;
						} else {
							pokestopImageView = imageViewPokemonOnOffInitial;
						}
					}

					if(pokestopImageView != null) {
						pokestopImageView.setVisibility(View.VISIBLE);

						// Full opacity means the user has enabled the feature. 0.3 shows it as
						// available but switched off.
						if (Prefs.getInstance(this).getInt("sp_pokestop_enabled_by_user", 0) == 1) {
							pokestopImageView.setAlpha(1f);
						} else {
							pokestopImageView.setAlpha(0.3f);
						}

						pokestopHelper.checkPlacesInFenceAsync(googleMap.getCameraPosition().target, Data.userData.getCityId());
					}

				} else {
					imageViewPokemonOnOffInitial.setVisibility(View.GONE);
					arrowIcon2.setVisibility(View.GONE);
					crosshairIcon.setVisibility(View.GONE);
				}
			} else {
				imageViewPokemonOnOffInitial.setVisibility(View.GONE);
				arrowIcon2.setVisibility(View.GONE);
				crosshairIcon.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Refreshes the bid list and status text, then starts or resets the countdown from the
	 * "reverse_bid_time_interval" preference.
	 */
	private void updateBidTimer() {
		bidsAdapter.setList(Data.rideData.getBids());
		textViewFindingDriver.setText(bidsAdapter.getItemCount() == 0
				? production.robbet.customer.R.string.finding_a_driver : production.robbet.customer.R.string.tap_a_bid);

		long bidTimeLimit = Prefs.getInstance(HomeActivity.this).getLong("reverse_bid_time_interval", 0L);
		// A limit of zero or less, including a missing preference, turns the countdown off. The
		// posted runnable is removed so it stops ticking, and every timer view is hidden.
		if (bidTimeLimit <= 0) {
			getHandler().removeCallbacks(bidCountdownRunnable);
			findViewById(product.clicklabs.mivevex.R.id.vBidTimer).setVisibility(View.GONE);
			pwBidTimer.setVisibility(View.GONE);
			tvBidTimer.setVisibility(View.GONE);
		} else {
			findViewById(product.clicklabs.mivevex.R.id.vBidTimer).setVisibility(View.VISIBLE);
			pwBidTimer.setVisibility(View.VISIBLE);
			tvBidTimer.setVisibility(View.VISIBLE);
			// a negative total means no countdown is running yet
			if (bidCountdownTotal < 0) {
				// Only the first call posts the runnable. Callbacks are removed just before
				// posting, so at most one countdown chain runs on the handler.
				bidCountdownTotal = (int) bidTimeLimit;
				bidCountdownLeft = bidCountdownTotal;
				getHandler().removeCallbacks(bidCountdownRunnable);
				getHandler().post(bidCountdownRunnable);
			} else {
				// Later calls while a countdown is running only refill the remaining time to the
				// full limit. For example, with a limit of 30 and 12 left, a new bid puts it back
				// to 30 without posting a second runnable.
				bidCountdownLeft = (int) bidTimeLimit;
			}
		}
	}

	private TrackingLogHelper getTrackingLogHelper() {
		if (trackingLogHelper == null) {
			trackingLogHelper = new TrackingLogHelper(this);
		}
		return trackingLogHelper;
	}

	public FABViewTest getFabViewTest() {
		return fabView;
	}

	/**
	 * Adds one marker per hover entry and records both the Marker and its options at the same
	 * index in the two lists. clearSpecialPickupMarkers relies on this pairing. Nothing is added
	 * when the map is not ready.
	 */
	private void showSpecialPickupMarkers(ArrayList<NearbyPickupRegions.HoverInfo> hoverInfoList){
		try {
			if(googleMap !=null) {
				for (NearbyPickupRegions.HoverInfo hoverInfo : hoverInfoList) {
					// The coordinates arrive as strings. A value that does not parse throws, and
					// the catch ends the loop, so markers added before it stay on the map.
					LatLng pickup_latLng = new LatLng(Double.parseDouble(hoverInfo.getLatitude()), Double.parseDouble(hoverInfo.getLongitude()));
					MarkerOptions markerOptions = new MarkerOptions();
					markerOptions.title(hoverInfo.getText());
					markerOptions.snippet("special_pickup");
					markerOptions.position(pickup_latLng);
					markerOptions.anchor(0.5f, 0.5f);
					markerOptions.zIndex(0f);
					markerOptions.icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator
							.createMarkerBitmap(HomeActivity.this, production.robbet.customer.R.drawable.ic_special_location_pin, 37, 37)));
					markerList.add(googleMap.addMarker(markerOptions));
					markerOptionsList.add(markerOptions);
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Empties both lists together so they stay the same length. Each Marker is removed from the
	 * map before its list is cleared.
	 */
	public void clearSpecialPickupMarkers(){
		try {
			markerOptionsList.clear();
			for(Marker marker : markerList){
				marker.remove();
			}
			markerList.clear();
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	private ApiFetchUserAddress getUserAddressApi() {
		if (fetchAddressRequest == null) {
			fetchAddressRequest = new ApiFetchUserAddress(this, new ApiFetchUserAddress.Callback() {
				@Override
				public void onSuccess() {
					try {
						homeUtil.displaySavedAddressMarkers(HomeActivity.this, assl, googleMap, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure() {

				}

				@Override
				public void onFinish() {

				}

				@Override
				public void onRetry(View v) {

				}

				@Override
				public void onNoRetry(View v) {

				}
			});
		}
		return fetchAddressRequest;
	}

	/**
	 * The camera animation's length in ms is larger once a ride is requested or running: 1000 in
	 * those three modes, 400 otherwise.
	 */
	private int getCameraAnimateDuration() {
		return PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
				|| PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
				|| PassengerScreenMode.P_IN_RIDE == passengerScreenMode ? 1000 : 400;
	}

	public MenuBar getMenuBar(){
		return menuBar;
	}


	/**
	 * Sends the engagement id and the payment mode as a string. Only a successful response shows
	 * its message to the user.
	 */
	public void initiateRideEndPayment(String engagementId, int paymentOption) {
		HashMap<String, String> params = new HashMap<>();
		params.put("engagement_id", engagementId);
		params.put("preferred_payment_mode", String.valueOf(paymentOption));

		new ApiCommon<PaymentResponse>(HomeActivity.this)
				.showLoader(true)
				.execute(params, ApiName.INITIATE_RIDE_END_PAYMENT, new APICommonCallback<PaymentResponse>() {
					@Override
					public boolean onNotConnected() {
						return false;
					}

					@Override
					public void onFinish() {

					}

					@Override
					public boolean onFailure(RetrofitError error) {
						return false;
					}

					@Override
					public boolean onException(Exception exception) {
						return false;
					}

					@Override
					public boolean onError(PaymentResponse paymentResponse, String message, int flag) {
						return false;
					}

					@Override
					public void onSuccess(PaymentResponse paymentResponse, String message, int flag) {
						try {
							DialogPopup.showMessageDialog(HomeActivity.this, "", message);
						} catch (Exception e) {
							e.printStackTrace();
							DialogPopup.showMessageDialog(HomeActivity.this, "", getString(production.robbet.customer.R.string.connection_lost_please_try_again));
						}
					}
				});
	}


	/**
	 * Marks the end-ride payment as not done and, when a fare is given, overwrites the amount to
	 * pay. The screen refreshes only after the message is dismissed.
	 */
	private void showRideEndError(String message, Double fareMbp) {
		if (Data.rideData != null) {
			if (Data.rideData.getEndRideData() != null) {
				Data.rideData.getEndRideData().setPaymentStatus(0);
				if (fareMbp != null) {
					Data.rideData.getEndRideData().toPay = fareMbp;
				}
			}
		}


		DialogPopup.showMessageWithListener(HomeActivity.this, "", message, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updatePaymentInfo();
				refreshMainScreen();
			}
		});
	}

	@Override
	public void onBidSelected(BidInfo bidInfo) {
		selectBid(String.valueOf(bidInfo.getEngagementId()));
	}

	/**
	 * Sends the chosen bid's engagement id. An ACTION_COMPLETE response shows no dialog, and any
	 * other flag shows the server message.
	 */
	public void selectBid(String engagementId) {
		HashMap<String, String> params = new HashMap<>();
		params.put("engagement_id", engagementId);

		new ApiCommon<FeedCommonResponse>(HomeActivity.this)
				.showLoader(true)
				.execute(params, ApiName.SELECT_BID, new APICommonCallback<FeedCommonResponse>() {
					@Override
					public boolean onError(FeedCommonResponse feedCommonResponse, String message, int flag) {
						return false;
					}

					@Override
					public void onSuccess(FeedCommonResponse feedCommonResponse, String message, int flag) {
						try {
							if (flag == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
								// don't show message here
							} else {
								DialogPopup.showMessageDialog(HomeActivity.this, "", message);
							}
						} catch (Exception e) {
							e.printStackTrace();
							DialogPopup.showMessageDialog(HomeActivity.this, "", getString(production.robbet.customer.R.string.connection_lost_please_try_again));
						}
					}
				});
	}

	/**
	 * Created once and reused. Confirming the card adds a tip based on estimatedFare for the
	 * current end-ride engagement.
	 */
	public PaymentOptionDialog getPaymentOptionDialog() {
		if (paymentOptionDialog == null) {
			paymentOptionDialog = new PaymentOptionDialog(this, getPaymentOptionSelector(),
					new PaymentOptionDialog.Callback() {
						@Override
						public void onPaymentModeUpdated() {
							DialogPopup.showConfirmDialog(HomeActivity.this,
									getString(production.robbet.customer.R.string.confirm_payment_via_card_ending_format,
											MyApplication.getInstance().getWalletCore().getCardLabel((Context) HomeActivity.this, Data.rideData.getPaymentOption())),
									view -> {
										getDriverTipInteractor().updateTip(estimatedFare, Data.rideData.getPaymentOption());
									});
						}

						@Override
						public void onDialogDismissed() {

						}
					});
		}
		return paymentOptionDialog;
	}

	/**
	 * Read from preferences only once and then cached. A later change to
	 * "customer_pickup_drop_like_enabled" is not seen while this activity lives.
	 */
	private Integer getPickupDropLikeVisibility() {
		if (pendingInteger == null) {
			pendingInteger = Prefs.getInstance(this).getInt("customer_pickup_drop_like_enabled", 0) == 1 ? View.VISIBLE : View.GONE;
		}
		return pendingInteger;
	}

	public ScheduleRideFragment getScheduleRideFragment() {
		return ((ScheduleRideFragment) getSupportFragmentManager().findFragmentByTag(ScheduleRideFragment.class.getName()));
	}

	/**
	 * While open, the drawer is locked so gestures do not move it and the schedule button is
	 * hidden. Closing unlocks it and restores the button from scheduleRideAvailable.
	 */
	@Override
	public void onDrawerOpened() {
		isDrawerOpen = true;
		topBar.scheduleButton.setVisibility(View.GONE);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
	}

	@Override
	public void onDrawerClosed() {
		isDrawerOpen = false;
		updateTopBarVisibility();
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
	}

	public boolean isSurgeIconEnabled() {
		return Prefs.getInstance(this).getInt("customer_show_surge_icon", 1) == 1;
	}


	/**
	 * The selected package is cleared first so a package from the previous service type cannot
	 * carry over.
	 */
	@Override
	public void onServiceTypeSelected(ServiceType serviceType) {
		Data.rideData.setSelectedPackage((product.clicklabs.mivevex.retrofit.model.Package) null);

		scheduleRideAvailable = (serviceType.getScheduleAvailable() == 1);

		updateTopBarVisibility();

		if (bookingFromMapFlag) {
			// The flag is reset before applyPassengerScreenMode so the initial mode is applied in
			// its non-map layout. The pending bid request is remembered for later.
			bookingFromMapFlag = false;
			hasPendingBidRequest = true;
			if(Data.rideData.getDropLatLng() != null) {
				centerPinImage.setVisibility(View.VISIBLE);
				updateLikeButton();
			}

			passengerScreenMode = PassengerScreenMode.P_INITIAL;
			applyPassengerScreenMode(passengerScreenMode);

			if (Data.rideData != null) {
				googleMap.animateCamera(CameraUpdateFactory.newLatLng(Data.rideData.getPickupLatLng()), MAP_ANIMATE_DURATION, null);
			}
		}

		Data.rideData.setSelectedServiceType(serviceType);

		// Rental and outstation types drop any selected coupon and hide the promo banner.
		if(Data.rideData != null && Data.rideData.getSelectedServiceType() != null && (Data.rideData.getSelectedServiceType().getSupportedRideTypes().contains(
                ServiceTypeValue.RENTAL.getType()) || Data.rideData.getSelectedServiceType().getSupportedRideTypes().contains(ServiceTypeValue.OUTSTATION.getType()))) {
			slidingPanel.getRideOptionsFragment().setAppliedCoupon((PromoCoupon) null);
			promoCoupon = null;
			updatePromoBanner(false);
		}

		updateRentalOutstationPanel();
		// The cached text is emptied before refreshOptions so the ride options are rebuilt from
		// the new service type.
		cachedText ="";
		slidingPanel.getRideOptionsFragment().refreshRegions();
		// Hourly labels replace the regular fare labels only when the type supports rental.
		setFareLabelsVisible(serviceType.getSupportedRideTypes().contains(Integer.valueOf(ServiceTypeValue.RENTAL.getType())));
		showDriversInRegion(Data.rideData.getPickupLatLng(), slidingPanel.getRideOptionsFragment().getSelectedRegion());
	}


	private void updateTopBarVisibility() {
		if (scheduleRideAvailable) {
			topBar.scheduleButton.setVisibility(View.VISIBLE);
		} else {
			topBar.scheduleButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Rental or outstation types swap the bottom bar for the rental panel and lock the sliding
	 * panel. The "starting at" price comes from the first package of the first region.
	 */
	private void updateRentalOutstationPanel() {
		if (Data.rideData.getSelectedServiceType().getSupportedRideTypes() != null
				&& (Data.rideData.getSelectedServiceType().getSupportedRideTypes().contains(ServiceTypeValue.RENTAL.getType())
				|| Data.rideData.getSelectedServiceType().getSupportedRideTypes().contains(ServiceTypeValue.OUTSTATION.getType()))) {
			rentalPanelLayout.setVisibility(View.VISIBLE);
			bottomBarLayout.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(Data.rideData.getSelectedServiceType().getImages())) {
				Picasso.with(this).load(Data.rideData.getSelectedServiceType().getImages()).into(rentalServiceImage);
			}
			rentalServiceNameText.setText(Utils.capitalizeFirstLetter(Utils.toLowerCaseSafe(Data.rideData.getSelectedServiceType().getName())));
			slidingPanel.getPanelLayout().setEnabled(false);
			packageStartingText.setText(null);
			boolean isRental = Data.rideData.getSelectedServiceType().getSupportedRideTypes().contains(ServiceTypeValue.RENTAL.getType());
			double defaultFare = 0.0;
			if (isRental) {
				if (Data.rideData != null && Data.rideData.getRegions().size() > 0
						&& Data.rideData.getRegions().get(0).getPackages() != null
						&& Data.rideData.getRegions().get(0).getPackages().size() > 0) {
					Region region = Data.rideData.getRegions().get(0);
					packageStartingText.setText(production.robbet.customer.R.string.package_starting_at);
					packageStartingText.append(" ");
					// Falls back to 0.0 when the first package or its fare is missing, so a price
					// such as a formatted zero is still shown.
					packageStartingText.append(buildPackagePriceText(Utils.formatCurrencyAmount(region.getFareStructure().getCurrencyCode(),
							region.getPackages() != null && !region.getPackages().isEmpty()
									&& region.getPackages().get(0).getFareFixed() != null
									? region.getPackages().get(0).getFareFixed().doubleValue() : defaultFare)));
				}
			} else if (Data.rideData.getSelectedServiceType().getSupportedRideTypes().contains(ServiceTypeValue.OUTSTATION.getType())
					&& Data.rideData != null && Data.rideData.getRegions().size() > 0
					&& Data.rideData.getRegions().get(0).getFareStructure() != null) {
				Region region = Data.rideData.getRegions().get(0);
				packageStartingText.setText(production.robbet.customer.R.string.package_starting_at);
				packageStartingText.append(" ");
				packageStartingText.append(buildPackagePriceText(Utils.formatCurrencyAmount(region.getFareStructure().getCurrencyCode(),
						region.getPackages() != null && !region.getPackages().isEmpty()
								&& region.getPackages().get(0).getFareFixed() != null
								? region.getPackages().get(0).getFareFixed().doubleValue() : defaultFare)));
			}
		} else {
			rentalPanelLayout.setVisibility(View.GONE);
			bottomBarLayout.setVisibility(View.VISIBLE);
			slidingPanel.getPanelLayout().setEnabled(true);
			// Ride types are rebuilt 200 ms later, after the layout change from the panel swap has
			// been posted.
			rentalPanelLayout.postDelayed(() -> resetRideTypes(), 200L);
		}
	}

	private void resetRideTypes() {
		updateRideTypes(false);
	}

	/**
	 * Colours the whole fare string with the theme colour. The span covers index 0 to the full
	 * length.
	 */
	private SpannableStringBuilder buildPackagePriceText(String fare) {
		SpannableStringBuilder spannableString = new SpannableStringBuilder(fare);
		spannableString.setSpan(
				new ForegroundColorSpan(ContextCompat.getColor(this, production.robbet.customer.R.color.theme_color)), 0, spannableString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}


	/**
	 * With no nearby drivers, the user is sent back and told to retry. Otherwise only rental or
	 * outstation types copy the pickup, package and zone into the ride data, cancel the current
	 * request, and navigate back.
	 */
	@Override
	public void onPackageSelected(ServiceType selectedServiceType, Region selectedZone, product.clicklabs.mivevex.retrofit.model.Package selectedPackage,
								  SearchResult pickupResult, SearchResult destinationResult, String startTime) {

		if (selectedServiceType != null) {
			if (countNearbyDrivers() == 0) {
				handleBackNavigation();
				showToastMessage(getResources().getString(production.robbet.customer.R.string.no_driver_nearby_try_again));
			} else {
				Data.rideData.setSelectedServiceType(selectedServiceType);
				if (selectedServiceType.getSupportedRideTypes() != null &&
						(selectedServiceType.getSupportedRideTypes().contains(ServiceTypeValue.RENTAL.getType())
								|| selectedServiceType.getSupportedRideTypes().contains(ServiceTypeValue.OUTSTATION.getType()))) {
					Data.rideData.setPickupLatLng(pickupResult.getLatLng());
					Data.rideData.setPickupAddress(pickupResult.getAddress(), pickupResult.getLatLng());
					Data.rideData.setSelectedPackage(selectedPackage);

                    slidingPanel.getRideOptionsFragment().setSelectedRegion(selectedZone);
					cancelRideRequest();
					handleBackNavigation();
				}
			}
		}
	}

	public void setFareLabelsVisible(boolean isHourly) {
		if (isHourly) {
			tvHourlyPackage.setVisibility(View.VISIBLE);
			headerTextC.setVisibility(View.VISIBLE);
			headerTextD.setVisibility(View.VISIBLE);
			fareLabelOne.setVisibility(View.GONE);
			fareLabelTwo.setVisibility(View.GONE);
			fareLabelThree.setVisibility(View.GONE);
		} else {
			tvHourlyPackage.setVisibility(View.GONE);
			headerTextC.setVisibility(View.GONE);
			headerTextD.setVisibility(View.GONE);
			fareLabelOne.setVisibility(View.VISIBLE);
			fareLabelTwo.setVisibility(View.VISIBLE);
			fareLabelThree.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSearchStarted() {

	}

	@Override
	public void onSearchProgress(int progress) {

	}

	@Override
	public void onSearchCancelled() {

	}

	@Override
	public void onSearchResult(int searchId) {

	}

	private boolean requestPlaced;
	private Button buttonChangeLocalityMyLocation, confirmMyLocationBtn, changeLocalityBtn;
	private ImageView imageViewInAppCampaign;
	private TextView textViewInAppCampaignRequest;
	private ProgressWheel progressBarInitialSearch;

	/** Length of the app-driven camera moves, in milliseconds. */
	private static final int MAP_ANIMATE_DURATION = 400;

	private int getMapAnimateDuration() {
		return MAP_ANIMATE_DURATION;
	}

	@Override
	public void showMessageById(int stringId) {
		showMessage(getString(stringId));
	}

	/**
	 * The shared click listener of the map controls: the location button recentres the map, the
	 * request and action buttons start the request, confirm confirms the ride type and cancel goes
	 * back to the initial screen.
	 */
	private void handleClick(View view) {
		if (view == backButton) {
			moveCameraToCurrentLocation();
		} else if (view == requestButton || view == actionButton2) {
			handlePickupRequest();
		} else if (view == confirmButton2) {
			onConfirmClicked();
		} else if (view == cancelActionButton) {
			backToInitialFlag = false;
			passengerScreenMode = PassengerScreenMode.P_INITIAL;
			applyPassengerScreenMode(passengerScreenMode);
		}
	}

	/** Shows the message kept for later, once. */
	private void performDelayedAction() {
		if (!messageShown && !TextUtils.isEmpty(pendingMessage)) {
			messageShown = true;
			showToastMessage(pendingMessage);
			pendingMessage = "";
		}
	}

	/** A special pickup point was chosen: redraw the pickup marker and the confirm button. */
	private void updateSpecialPickupUi() {
		updateCustomerLocationMarker();
		updateConfirmPickupButton();
	}

	/**
	 * Moves the ride end screen to the given step: 5 is the end of the flow, which hides the
	 * ride end image block and goes on to the feedback view.
	 */
	private void switchRideEndView(int view) {
		relativeLayoutRideEndWithImage.setVisibility(View.GONE);
		if (view >= 5) {
			showRideEndFeedback();
		}
	}

	/** Re-centres the map on the given point (the current location when null) and refreshes drivers there. */
	private void refreshLocation(LatLng latLng) {
		LatLng target = latLng != null ? latLng : getCurrentLocation();
		Data.rideData.setLastRefreshLatLng(target);
		if (googleMap != null) {
			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, 16f), getMapAnimateDuration(), null);
		}
	}

	/** The pickup for the next ride starts again from the current location, with no address. */
	private void resetPickupState() {
		Data.rideData.setPickupLatLng(getCurrentLocation());
		Data.rideData.setPickupAddress("", null);
		hasPickupSet = false;
	}

	/** The point the pickup is set to: the ride's pickup, or the current location before one is set. */
	private LatLng getPickupLatLng() {
		if (Data.rideData != null && Data.rideData.getPickupLatLng() != null) {
			return Data.rideData.getPickupLatLng();
		}
		return getCurrentLocation();
	}

	/** Rental and outstation packages depend on the region: the panel is rebuilt for it. */
	private void updatePackages(LatLng latLng, Region region) {
		if (latLng == null || region == null) {
			return;
		}
		updateRentalOutstationPanel();
	}

	/**
	 * The camera settled after a move. On the initial screen a move made by the user sets the
	 * pickup to the map centre and shows its address; returns whether the pickup changed.
	 */
	private boolean handleCameraIdle(LatLng target, boolean cameraMoved, boolean userInteracting, boolean mapIdle) {
		if (target == null || passengerScreenMode != PassengerScreenMode.P_INITIAL || !mapIdle) {
			return false;
		}
		if (!cameraMoved && !userInteracting) {
			return false;
		}
		Data.rideData.setPickupLatLng(target);
		Data.rideData.setPickupAddress("", null);
		showPickupAddress(Data.rideData.getPickupAddress(target));
		updateAddressText(target, pickupText, null);
		return true;
	}

	/** Back on a finished ride: without end ride data there is nothing to show, so the map starts over. */
	private void finishRideEnd() {
		if (Data.rideData == null || Data.rideData.getEndRideData() == null) {
			passengerScreenMode = PassengerScreenMode.P_INITIAL;
		}
	}

	/** Redraws the markers of the current screen mode: the drop and the customer's pickup. */
	private void updateRideMarkers() {
		addDropMarker();
		updateCustomerLocationMarker();
	}

	/** A pool click: pool rides go through the same confirm step, which checks the drop. */
	private void requestPoolRide() {
		onConfirmClicked();
	}

	/** Neither confirm nor pool was clicked: the confirm views go back to the initial screen. */
	private void resetConfirmState() {
		findDriverLayout.setVisibility(View.GONE);
		backToInitialFlag = false;
		passengerScreenMode = PassengerScreenMode.P_INITIAL;
		applyPassengerScreenMode(passengerScreenMode);
	}

	/** The ride is over: stop the ride updaters and take the driver and route off the map. */
	public void clearRideData() {
		stopPolling();
		refreshMapOverlays();
		clearDriverMarkers();
		clearPathPolylines();
	}

	/** The drop changed during the ride: store it and redraw its marker, moving the camera when asked. */
	private void updateDropMarker(LatLng dropLatLng, String dropAddress, int animateDuration) {
		Data.rideData.setDropLatLng(dropLatLng);
		if (dropAddress != null) {
			Data.rideData.setDropAddress(dropAddress);
		}
		addDropMarker();
		if (animateDuration > 0 && googleMap != null) {
			googleMap.animateCamera(CameraUpdateFactory.newLatLng(dropLatLng), animateDuration, null);
		}
	}

	/**
	 * The city's region list changed (RequestRideOptionsFragment.refreshRegions): the vehicle
	 * tabs, the ride types, the pickup marker and the fare estimate button follow it.
	 */
	public void onRegionsUpdated() {
		try {
			updateVehicleTabs();
			updateRideTypes(false);
			updateCustomerLocationMarker();
			updateFareEstimateVisibility();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The ride options panel was collapsed: on the initial screen the map padding and the FAB
	 * follow the smaller panel, animated when asked.
	 */
	public void onSlidingPanelCollapsed(boolean animate) {
		if (PassengerScreenMode.P_INITIAL != passengerScreenMode) {
			return;
		}
		if (animate) {
			animateMapPadding(false, false);
		} else {
			updateFabMargin(passengerScreenMode);
		}
	}

	/** The centre pin with its ETA, hidden while the FAB menu is open. */
	public View getCenterView() {
		return centreLocationRl;
	}

	/** The vehicle tabs follow the selected region. */
	private void updateVehicleTabs() {
		if (vehiclesAdapter != null) {
			vehiclesAdapter.notifyDataSetChanged();
		}
	}
	private TipPaymentSelector tipPaymentSelector;

	private TipPaymentSelector getTipPaymentSelector() {
		if (tipPaymentSelector == null) {
			tipPaymentSelector = new TipPaymentSelector();
		}
		return tipPaymentSelector;
	}

	/**
	 * Asks to pay the chosen tip with the ride's card payment option; Pay adds the tip through
	 * the tip interactor with that option.
	 */
	private class TipPaymentSelector {
		void show(final int paymentOption, String title) {
			String optionName = MyApplication.getInstance().getWalletCore().getPaymentOptionName(paymentOption);
			DialogPopup.showTwoButtonDialog(HomeActivity.this, title, optionName,
					getString(production.robbet.customer.R.string.pay), null,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getDriverTipInteractor().updateTip(estimatedFare, paymentOption);
						}
					}, null, true, true);
		}
	}
	private TextView tvDriverBadge;
	private ImageView ivDriverBadge;

	/** Fills the driver's badge in the driver panel: its text, and its icon when one is given. */
	private void setDriverBadge(String badgeText, String badgeIcon) {
		tvDriverBadge.setText(badgeText);
		if (TextUtils.isEmpty(badgeIcon)) {
			ivDriverBadge.setVisibility(View.GONE);
		} else {
			ivDriverBadge.setVisibility(View.VISIBLE);
			Picasso.with(this).load(badgeIcon).into(ivDriverBadge);
		}
	}
}
