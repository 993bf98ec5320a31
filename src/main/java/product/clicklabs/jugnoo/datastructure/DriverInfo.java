/*
 * Models one driver as the customer app sees them, from a nearby car on the map to the driver
 * assigned to a ride. Four constructors fill different subsets of fields, so which getters return
 * real data depends on the constructor used and on setters called later. The ride-detail fields
 * near the end are filled only through setters. addDriverMarker draws the driver on a GoogleMap:
 * it picks a bitmap through createMarkerIcon and, when an icon URL is given, swaps a loader bitmap
 * for the downloaded image once Picasso delivers it. Equality is by driverId alone, ignoring case.
 */
package product.clicklabs.jugnoo.datastructure;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Locale;

import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.home.models.VehicleIconSet;
import product.clicklabs.jugnoo.t20.models.Schedule;
import product.clicklabs.jugnoo.utils.BitmapUtils;
import product.clicklabs.mivevex.utils.CustomMapMarkerCreator;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.jugnoo.utils.Utils;

import production.robbet.customer.R;

public class DriverInfo {

	public String driverId;
	public LatLng location;
	public String driverName;
	public String phoneNumber;
	public String vehicleNumber;
	public String rating;
	public String userImage;
	public String vehicleCategory;
    public int serviceType;
	/**
	 * The first constructor and setExtraLabels replace this reference with the caller's list
	 * rather than copying it, so it holds whatever list was passed, including null.
	 */
	private ArrayList<String> extraLabels = new ArrayList<>();
	/**
	 * Each constant carries an explicit code, CASH 1 and BOTH 2, read through getOrdinal; Java's
	 * built-in ordinal() would give 0 and 1 instead.
	 */
	public enum PaymentMethod{CASH(1), BOTH(2); private int ordinal; PaymentMethod(int ordinal){this.ordinal = ordinal;} public int getOrdinal(){return this.ordinal;}}
	/**
	 * Default text that stays in place when the first constructor receives an empty promo code.
	 */
	public String promoCode = "No Promo Code applied";
	/**
	 * Stays "10" unless the first constructor gets a non-empty value or setWaitingTimeLimit is
	 * called.
	 */
	private String waitingTimeLimit = "10";
	private double tripDistance;
	private int paymentMethodCode;
	private Schedule schedule;
	private int seatCount;
	private VehicleIconSet vehicleIconSet;
    public String vehicleType;
    private int capacity;
    private int estimatedMinutes;
	private int passengerCount;
    public String note;
	private ArrayList<Integer> optionIds = new ArrayList<>();
	public String brandingStatus;
	private int queuePosition;
	private int pendingCount;
	private String cityName;
	private String promoText;
	private double surcharge;
	/**
	 * Stored as given; getSurgeMultiplier filters out null and non-positive values on the way out.
	 */
	private Double surgeMultiplier;
	private int fareType;

	/**
	 * vehicleCategory must be non-null because it is upper-cased with the English locale, so
	 * "sedan" is stored as "SEDAN".
	 */
	public DriverInfo(Context context, String driverId, double latitude, double longitude, String driverName, String phoneNumber,
                      String vehicleNumber, String userImage, String rating, String vehicleCategory, int serviceType,
                      String promoCode, String waitingTimeLimit, double tripDistance, int paymentMethodCode,
                      Schedule schedule, int seatCount, String iconSet, String vehicleType, int capacity, int estimatedMinutes,
                      String note, ArrayList<String> extraLabels, double surcharge, int passengerCount, int queuePosition, String cityName, String promoText,
                      Double surgeMultiplier, int pendingCount, String selectedStripeCardId) {
		this.driverId = driverId;
		this.location = new LatLng(latitude, longitude);
		this.driverName = driverName;
		this.phoneNumber = phoneNumber;
		this.vehicleNumber = vehicleNumber;
		this.userImage = userImage;
		this.rating = rating;
		this.vehicleCategory = vehicleCategory.toUpperCase(Locale.ENGLISH);
        this.serviceType = serviceType;
		// Only an empty string is skipped. A null promoCode replaces the default text with null,
		// because "".equalsIgnoreCase(null) is false.
		if(!"".equalsIgnoreCase(promoCode)){
			this.promoCode = promoCode;
		}
		if(!"".equalsIgnoreCase(waitingTimeLimit)) {
			setWaitingTimeLimit(waitingTimeLimit);
		}
		this.tripDistance = tripDistance;
		this.paymentMethodCode = paymentMethodCode;
		this.schedule = schedule;
		this.seatCount = seatCount;
		// Resolved from the icon set name once here. createMarkerIcon reads it later, so it must
		// be set before a marker without an icon URL is drawn.
		this.vehicleIconSet = new HomeUtil().getVehicleIconSet(iconSet);
		this.vehicleType = vehicleType;
        this.capacity = capacity;
        this.estimatedMinutes = estimatedMinutes;
		this.note = note;
		this.extraLabels = extraLabels;
		this.surcharge = surcharge;
		this.passengerCount= passengerCount;
		this.queuePosition = queuePosition;
		this.cityName = cityName;
		this.promoText = promoText;
		this.surgeMultiplier = surgeMultiplier;
		this.pendingCount = pendingCount;

		// Building this object also writes selectedStripeCardId into the app preferences under
		// "selected_stripe_card", so construction changes stored state.
		Prefs.getInstance(context).putString("selected_stripe_card", selectedStripeCardId);
	}

	/**
	 * Fills location, identity, option and fare fields but leaves vehicleIconSet null, so
	 * setVehicleIconSet must run before addDriverMarker is called with an empty icon URL.
	 * waitingTimeLimit and promoCode keep their defaults, and vehicleCategory must be non-null.
	 */
	public DriverInfo(String driverId, double latitude, double longitude, String driverName, String phoneNumber,
                      String vehicleNumber, String userImage, String rating, String vehicleCategory, int serviceType,
                      double surcharge, int seatCount, ArrayList<Integer> optionIds, String brandingStatus,
                      int queuePosition, int fareType) {
		this.driverId = driverId;
		this.location = new LatLng(latitude, longitude);
		this.driverName = driverName;
		this.phoneNumber = phoneNumber;
		this.vehicleNumber = vehicleNumber;
		this.userImage = userImage;
		this.rating = rating;
		this.vehicleCategory = vehicleCategory.toUpperCase(Locale.ENGLISH);
        this.serviceType = serviceType;
		this.surcharge = surcharge;
		this.seatCount = seatCount;
		this.optionIds = optionIds;
		this.brandingStatus = brandingStatus;
		this.queuePosition = queuePosition;
		this.fareType = fareType;
	}

	/**
	 * Sets only driverId. location stays null and everything else keeps its default, which is
	 * still enough for equals, since that compares driverId alone.
	 */
	public DriverInfo(String driverId){
		this.driverId = driverId;
	}

	/**
	 * Places the driver at LatLng(0, 0) with an empty image, rating "4" and service type 0 as
	 * fixed values; vehicleCategory must be non-null.
	 */
	public DriverInfo(String driverId, String driverName, String phoneNumber, String vehicleNumber, String vehicleCategory, int queuePosition) {
		this.driverId = driverId;
		this.location = new LatLng(0, 0);
		this.driverName = driverName;
		this.phoneNumber = phoneNumber;
		this.vehicleNumber = vehicleNumber;
		this.userImage = "";
		this.rating = "4";
		this.vehicleCategory = vehicleCategory.toUpperCase(Locale.ENGLISH);
        this.serviceType = 0;
		this.queuePosition = queuePosition;
	}

	public void setWaitingTimeLimit(String waitingTimeLimit) {
		this.waitingTimeLimit = waitingTimeLimit;
	}

	public String getWaitingTimeLimit() {
		return waitingTimeLimit;
	}

	@Override
	public String toString() {
		// Shows only the id and branding status; of the constructors, only the second one sets
		// brandingStatus.
		return "Id: "+driverId+"\nBranding Status: "+brandingStatus;
	}

	@Override
	public boolean equals(Object o) {
		// Compares driverId case-insensitively, so "D12" equals "d12". A null argument, a
		// non-DriverInfo argument, or an argument with a null driverId throws inside the try and
		// yields false.
		try {
			if (((DriverInfo) o).driverId.equalsIgnoreCase(this.driverId)) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	public int getPaymentMethodCode() {
		return paymentMethodCode;
	}

	public double getSurcharge() {
		return surcharge;
	}

	public Schedule getSchedule() {
		return schedule;
	}

	public void setSeatCount(int seatCount){
		this.seatCount = seatCount;
	}

	public VehicleIconSet getVehicleIconSet() {
		return vehicleIconSet;
	}

	public void setVehicleIconSet(String iconSet) {
		this.vehicleIconSet = new HomeUtil().getVehicleIconSet(iconSet);
	}

	public ArrayList<Integer> getOptionIds() {
		return optionIds;
	}

    public String getVehicleType() {
        return vehicleType;
    }

    public int getCapacity() {
        return capacity;
    }

    public int getEstimatedMinutes() {
        return estimatedMinutes;
    }

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public ArrayList<String> getExtraLabels() {
		return extraLabels;
	}

	public void setExtraLabels(ArrayList<String> extraLabels) {
		this.extraLabels = extraLabels;
	}

	public int getPassengerCount() {
		return passengerCount;
	}

	/**
	 * Picks the marker bitmap. While an image is downloading it uses the loader drawable at 51 by
	 * 71. Otherwise it uses the icon set's marker at 34 by 52 for ERICKSHAW, or
	 * CustomMapMarkerCreator's default size for any other set. Outside loading it dereferences
	 * vehicleIconSet, so a null set throws here.
	 */
	private Bitmap createMarkerIcon(Activity activity, boolean isLoading) {
		Bitmap bitmap;
		if(isLoading) {
            bitmap = CustomMapMarkerCreator.createMarkerBitmap(activity, R.drawable.ic_vehicle_loader, 51, 71);
		} else {
			if(vehicleIconSet == VehicleIconSet.ERICKSHAW) {
				bitmap = CustomMapMarkerCreator.createMarkerBitmap(activity, vehicleIconSet.getIconMarker(), 34, 52);
			} else {
				bitmap = CustomMapMarkerCreator.createDefaultMarkerBitmap(activity, vehicleIconSet.getIconMarker());
			}
		}
		return bitmap;
	}

	public int getQueuePosition() {
		return queuePosition;
	}

	public String getCityName() {
		return cityName;
	}

	public int getFareType() {
		return fareType;
	}

	public String getPromoText() {
		return promoText;
	}

	public int getPendingCount() {
		return pendingCount;
	}

	// Held in a field so the Picasso target is not garbage collected before loading finishes
	private Target picassoTarget;

	/**
	 * Adds the marker at once and returns it. With a non-empty iconUrl the marker first shows the
	 * loader bitmap. Picasso then fetches the image resized to 27 by 34 through Utils.dpToPx, and
	 * the callback swaps the icon when it arrives, so the returned marker can change later and
	 * keeps the loader if the load fails. With a null or empty iconUrl the icon set's own marker
	 * is used directly. The caller's markerOptions is changed by icon().
	 */
	public Marker addDriverMarker(String iconUrl, Activity activity, GoogleMap googleMap, MarkerOptions markerOptions) {
		Marker marker;
		if(!TextUtils.isEmpty(iconUrl)) {
			markerOptions.icon(BitmapDescriptorFactory.fromBitmap(createMarkerIcon(activity, true)));
			final Marker finalMarker = googleMap.addMarker(markerOptions);
			final int width = Utils.dpToPx(activity, 27);
			final int height = Utils.dpToPx(activity, 34);
			RequestCreator requestCreator = MyApplication.getPicasso(activity).load(iconUrl).resize(width, height);

			// Each call overwrites this field, so only the latest load stays referenced by this
			// object.
			picassoTarget = new Target() {
				@Override
				public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
					try {
						// Skips the swap when the marker was hidden in the meantime. Any exception
						// while resizing or setting the icon is swallowed, and the marker then
						// keeps the loader bitmap.
						if (finalMarker != null && finalMarker.isVisible()) {
							// The icon finally set comes from BitmapUtils.resizeBitmap with the
							// dp_38 dimension, not directly from the 27 by 34 request.
							Bitmap bitmap1 = BitmapUtils.resizeBitmap(bitmap, activity.getResources().getDimensionPixelSize(R.dimen.dp_38), true);
							finalMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap1));
						}
					} catch (Exception e) {

					}
				}
				// A failed download leaves the loader bitmap on the marker.
				@Override
				public void onBitmapFailed(Drawable errorDrawable) {}

				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {}
			};

			PicassoTools.into(requestCreator, picassoTarget);
			marker = finalMarker;
		} else {
			markerOptions.icon(BitmapDescriptorFactory.fromBitmap(createMarkerIcon(activity, false)));
			marker = googleMap.addMarker(markerOptions);
		}
		return marker;
	}


	public Double getSurgeMultiplier() {
		// Returns the multiplier only when it is set and above zero. 1.5 returns 1.5, while 0, -1
		// or null all return null, so callers need to test for null alone.
		if(this.surgeMultiplier != null  && this.surgeMultiplier > 0) {
			return surgeMultiplier;
		}
		return null;
	}

	public void setSurgeMultiplier(Double surgeMultiplier) {
		this.surgeMultiplier = surgeMultiplier;
	}
	// Ride details of the assigned driver that the ride home screen shows; filled from the ride
	// payload when a driver accepts and updated while the ride goes on.
	private String eta = "";
	/**
	 * Starts as the CASH ordinal of PaymentOption until setPreferredPaymentMode is called.
	 */
	private int preferredPaymentMode = PaymentOption.CASH.getOrdinal();
	private Double tipAmount;
	private String currency = "";
	private String cancellationTime = "";
	private double cancellationCharges;
	private int showDriverBadge;
	private String badgeText = "";
	private String badgeIcon = "";
	private double bearing;
	private int chatEnabled;
	private int tipStatus;
	private int isCorporateRide;
	private int isPooledRide;
	private String sharedRideMessage = "";
	/**
	 * Starts empty, but setSharedRideRiderNames stores whatever list is passed, including null.
	 */
	private ArrayList<String> sharedRideRiderNames = new ArrayList<>();

	/** Minutes to the pickup as shown on the pickup pin; empty when not known. */
	public String getEta() {
		return eta == null ? "" : eta;
	}

	public void setEta(String eta) {
		this.eta = eta;
	}

	public int getPreferredPaymentMode() {
		return preferredPaymentMode;
	}

	public void setPreferredPaymentMode(int preferredPaymentMode) {
		this.preferredPaymentMode = preferredPaymentMode;
	}

	/** The tip added during the ride, null when none was added. */
	public Double getTipAmount() {
		return tipAmount;
	}

	public void setTipAmount(Double tipAmount) {
		this.tipAmount = tipAmount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	/** UTC time after which cancelling the ride is charged; empty when cancelling is free. */
	public String getCancellationTime() {
		return cancellationTime == null ? "" : cancellationTime;
	}

	public void setCancellationTime(String cancellationTime) {
		this.cancellationTime = cancellationTime;
	}

	/** What cancelling this ride now costs, in the driver's currency; 0 when cancelling is free. */
	public double getCancellationCharges() {
		return cancellationCharges;
	}

	public void setCancellationCharges(double cancellationCharges) {
		this.cancellationCharges = cancellationCharges;
	}

	/** 1 when the driver's badge is shown under the driver details. */
	public int getShowDriverBadge() {
		return showDriverBadge;
	}

	public String getBadgeText() {
		return badgeText;
	}

	public String getBadgeIcon() {
		return badgeIcon;
	}

	/**
	 * The flag, text and icon have no separate setters, so they always change together.
	 */
	public void setBadge(int showDriverBadge, String badgeText, String badgeIcon) {
		this.showDriverBadge = showDriverBadge;
		this.badgeText = badgeText;
		this.badgeIcon = badgeIcon;
	}

	/** Heading of the driver's car in degrees, used to rotate the driver marker. */
	public double getBearing() {
		return bearing;
	}

	public void setBearing(double bearing) {
		this.bearing = bearing;
	}

	public int getChatEnabled() {
		return chatEnabled;
	}

	public void setChatEnabled(int chatEnabled) {
		this.chatEnabled = chatEnabled;
	}

	/** 0 while the customer can still add a tip for this ride. */
	public int getTipStatus() {
		return tipStatus;
	}

	public void setTipStatus(int tipStatus) {
		this.tipStatus = tipStatus;
	}

	public int getIsCorporateRide() {
		return isCorporateRide;
	}

	public void setIsCorporateRide(int isCorporateRide) {
		this.isCorporateRide = isCorporateRide;
	}

	public int getIsPooledRide() {
		return isPooledRide;
	}

	public void setIsPooledRide(int isPooledRide) {
		this.isPooledRide = isPooledRide;
	}

	public String getSharedRideMessage() {
		return sharedRideMessage;
	}

	public void setSharedRideMessage(String sharedRideMessage) {
		this.sharedRideMessage = sharedRideMessage;
	}

	public ArrayList<String> getSharedRideRiderNames() {
		return sharedRideRiderNames;
	}

	public void setSharedRideRiderNames(ArrayList<String> sharedRideRiderNames) {
		this.sharedRideRiderNames = sharedRideRiderNames;
	}
}
