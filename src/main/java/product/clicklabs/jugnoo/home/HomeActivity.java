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
import product.clicklabs.jugnoo.RazorpayBaseActivity;
import product.clicklabs.jugnoo.adapters.BidsPlacedAdapter;
import product.clicklabs.jugnoo.adapters.FeedbackReasonsAdapter;
import product.clicklabs.jugnoo.adapters.RideTypesAdapter;
import product.clicklabs.jugnoo.adapters.SearchListAdapter;
import product.clicklabs.jugnoo.apis.ApiCampaignAvailRequest;
import product.clicklabs.jugnoo.apis.ApiCampaignRequestCancel;
import product.clicklabs.jugnoo.apis.ApiFetchUserAddress;
import product.clicklabs.jugnoo.apis.ApiFetchWalletBalance;
import product.clicklabs.jugnoo.apis.ApiFindADriver;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.datastructure.UserMode;
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment;
import product.clicklabs.jugnoo.home.adapters.SpecialPickupItemsAdapter;
import product.clicklabs.jugnoo.home.adapters.VehiclesTabAdapter;
import product.clicklabs.jugnoo.home.dialogs.DriverTipInteractor;
import product.clicklabs.jugnoo.home.dialogs.PartnerWithMivevexDialog;
import product.clicklabs.jugnoo.home.dialogs.PaymentOptionDialog;
import product.clicklabs.jugnoo.home.dialogs.PaytmRechargeDialog;
import product.clicklabs.jugnoo.home.dialogs.PushDialog;
import product.clicklabs.jugnoo.home.dialogs.RateAppDialog;
import product.clicklabs.jugnoo.home.dialogs.SaveLocationDialog;
import product.clicklabs.jugnoo.home.fragments.ScheduleRideFragment;
import product.clicklabs.jugnoo.home.models.Region;
import product.clicklabs.jugnoo.home.trackinglog.TrackingLogHelper;
import product.clicklabs.jugnoo.retrofit.model.NearbyPickupRegions;
import product.clicklabs.jugnoo.t20.T20Ops;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.MapStateListener;
import product.clicklabs.jugnoo.utils.NonScrollGridView;
import product.clicklabs.jugnoo.utils.ProgressWheel;
import product.clicklabs.jugnoo.utils.SelectorBitmapLoader;
import product.clicklabs.jugnoo.utils.TouchableMapFragment;
import product.clicklabs.jugnoo.widgets.MySpinner;
import product.clicklabs.jugnoo.widgets.PrefixedEditText;

/**
 * Main passenger screen. Besides its own click and map callbacks it takes callbacks from bid, ride
 * type and search adapters, the save location dialog, the schedule ride fragment and app
 * interrupts.
 */
public class HomeActivity extends RazorpayBaseActivity implements
		View.OnClickListener, OnMapReadyCallback,
		BidsPlacedAdapter.Callback, RideTypesAdapter.OnSelectedCallback,
		SearchListAdapter.SearchListActionsHandler, AppInterruptHandler,
		SaveLocationDialog.SaveLocationListener, ScheduleRideFragment.InteractionListener {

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
	public static Location lastKnownLocation;
	public static UserMode userMode;
	public static PassengerScreenMode passengerScreenMode;
	/**
	 * Static handler reference that other components can call; while set it keeps the instance it
	 * points to reachable.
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
	RecyclerView rideTypesRecycler;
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
	public RelativeLayout assigningDropLocationParent;
	ProgressWheel progressWheel;
	ImageView assigningImage;
	boolean dropLocationSearched;
	boolean pickupLocationSearched;
	boolean confirmedScreenOpened;
	LinearLayout inRideInfoLayout;
	RelativeLayout inRideTopLayout;
	RelativeLayout inRideBottomLayout;
	public DrawerLayout drawerLayout;
	TextView driverNameText;
	ImageView driverImage;
	ImageView driverCarImage;
	ImageView callDriverImage;
	ImageView chatDriverImage;
	PopupMenu overflowMenu;
	RelativeLayout callDriverLayout;
	RelativeLayout chatDriverLayout;
	RelativeLayout shareRideLayout;
	RelativeLayout cancelRideLayout;
	RelativeLayout emergencyLayout;
	ImageView emergencyImage;
	ImageView shareRideImage;
	TextView chatCountText;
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
	Button callDriverButton;
	Button chatDriverButton;
	Button cancelRideButton;
	Button shareRideButton;
	Button emergencyButton;
	ImageView driverRatingIcon;
	RelativeLayout driverTimeLayout;
	RelativeLayout driverDistanceLayout;
	LinearLayout driverStatusLayout;
	MenuBar menuBar;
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
	CallbackManager callbackManager;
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
	TopBar topBar;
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
	ImageView centrePinMarginImage;
	public RelativeLayout rechargeLayout;
	public RelativeLayout container;
	public boolean isDriverAssigned;
	public int selectedRideTypeIndex;
	public int selectedPaymentIndex;
	public boolean isDrawerOpen;
	public boolean assigningFlag;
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
	StringBuilder logBuilder;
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
	RelativeLayout initialLayout;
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
	private RecyclerView bidsIncomingRecycler;
	private ImageView bidsCancelImage;
	private BidsPlacedAdapter bidsAdapter;
	private RelativeLayout bidsLayout;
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
	private ApiCampaignRequestCancel campaignRequestCancel;
	private TrackingLogHelper trackingLogHelper;
	private ApiFetchUserAddress fetchAddressRequest;
	private PaymentOptionDialog paymentOptionDialog;
	private TextView paymentTitleText;
	private TextView paymentBalanceText;
	private TextView paymentHintText;
	private TextView paymentOfferText;
	private TextView paymentErrorText;
	private BroadcastReceiver localBroadcastReceiver;
	private Fragment currentFragment;
	private LatLng lastPathLatLng;
	private RateAppDialog rateAppDialog;
	private Dialog emergencyDialog;
	private boolean isRateAppDialogShown;
	public GoogleMap map;
	TouchableMapFragment mapFragment;
	public MapStateListener mapStateListener;
	RelativeLayout searchBarLayout;
	ImageView pickupIcon;
	ImageView dropIcon;
	RelativeLayout pickupLayout;
	RelativeLayout dropLayout;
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
	/**
	 * The final fields below have no initialiser here, so each must be assigned in every
	 * constructor.
	 */
	private final String TAG;
	boolean isFirstLoad;
	boolean deepLinkPending;
	/**
	 * DecimalFormat is not thread safe, so these instances should only be used from one thread at
	 * a time.
	 */
	DecimalFormat decimalFormat;
	DecimalFormat fareFormat;
	private final int maxRetries;
	private final float minZoom;
	public final int fixedCode;
	private final double defaultDistance;
	ArrayList<Polyline> polylines;
	ArrayList<PolylineOptions> polylineOptionsList;
	public boolean isGpsWaiting;
	boolean hasMovedCamera;
	boolean isCameraMoved;
	boolean hasPickupSet;
	boolean hasPendingRequest;
	boolean isDriverNear;
	boolean hasSurge;
	boolean destinationSelected;
	boolean isAnimating;
	LocationFetcher locationFetcher;
	private final float bottomPaddingPx;
	private final String cachedKey;
	public boolean isFareLoaded;
	private int driverShownState;
	private int bidCount;
	private int noDriverCount;
	private int pendingCount;
	public boolean isAppRated;
	public boolean drawerOptionsVisible;
	public final int maxRideTypes;
	private String lastClientId;
	private T20Ops t20Ops;
	private PlaceSearchListFragment.PlaceSearchMode placeSearchMode;
	private ArrayList<SearchResult> dropResults;
	private ArrayList<SearchResult> pickupResults;
	private long lastSearchTime;
	private int destinationErrorCount;
	public float bottomSheetOffset;
	private boolean isRouteLoading;
	private String pendingAddress;
	/**
	 * Hover details for nearby pickup regions, using NearbyPickupRegions.HoverInfo entries.
	 */
	public ArrayList<NearbyPickupRegions.HoverInfo> hoverInfos;
	private String couponText;
	private ArrayList<Marker> markerList;
	private ArrayList<MarkerOptions> markerOptions;
	private float mapBottomPadding;
	private float expandedHeight;
	private boolean isCameraMoving;
	private float lastBearing;
	private FuguNotificationConfig fuguConfig;
	public Gson gson;
	public Region region;
	/**
	 * Runnables kept as fields so the same instance can be posted and later removed from a
	 * handler.
	 */
	private Runnable bidCountdownRunnable;
	private boolean isNearByDriverAvailable;
	private String deepLinkKey;
	private boolean isDeepLinkHandled;
	private float dialogTopOffset;
	View.OnClickListener optionsClickListener;
	Runnable hideTopBarRunnable;
	boolean isActionDelayed;
	Runnable delayedAction;
	private int backPressCount;
	private Runnable checkBidsRunnable;
	private ApiFindADriver findDriverApi;
	private PartnerWithMivevexDialog partnerDialog;
	private PartnerWithMivevexDialog.Callback partnerCallback;
	private int partnerDialogViewCount;
	private final float emergencyMenuPadding;
	private ArrayList<Marker> driverMarkers;
	long lastPingMs;
	long lastLocationMs;
	long driverTimeoutMs;
	long minDelayMs;
	private final String preferenceKey;
	private DeepLinkAction deepLinkAction;
	private boolean isDeepLinkPending;
	private ApiFetchWalletBalance walletBalanceApi;
	private boolean campaignCancelled;
	private BroadcastReceiver fuguBroadcastReceiver;
	private int bidCountdownLeft;
	private int bidCountdownTotal;
	private Runnable retryRunnable;
	private HomeUtil homeUtil;
	private HomeUtil.SavedAddressState savedAddressState;
	private CallbackPaymentOptionSelector paymentOptionSelector;
	/**
	 * Boxed Integer so null can mean no request code is waiting.
	 */
	private Integer pendingRequestCode;
	private int selectedNavIndex;
}
