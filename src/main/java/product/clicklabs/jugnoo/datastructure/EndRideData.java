/*
 * Holds the summary of a finished ride: addresses, driver and vehicle, a long list of fare
 * components, and payment and tip state. The constructor copies its arguments and also derives
 * values. It merges the cash amount into walletAmount, promotes fareMode 0 to 1 when cash was
 * paid, and computes totalFare from a subset of the components. The later fields are filled
 * through setters and setDriverDetails after construction. The getters for date and iconUrl turn
 * null into an empty string.
 */
package product.clicklabs.jugnoo.datastructure;

import java.util.ArrayList;
import java.util.Locale;

import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.home.models.VehicleIconSet;

public class EndRideData {

	public String rideId;
	public String region, city;
	public String pickupAddress, dropAddress;
	public String driverName;
	public String customerPhone, vehicleNumber;
	/**
	 * Public amounts that callers read directly. After construction walletAmount may already
	 * include cashAmount, and totalFare is derived rather than passed in.
	 */
	public double totalFare, baseFare, distanceFare, timeFare, waitingCharge, discountAmount, tollCharge, tax,
			surgeCharge, cashAmount, walletAmount, discountedAmount, cancellationCharge, promoDiscount, extraCharge,
			peakCharge, airportCharge, parkingCharge, insuranceCharge;
	private double distanceKm, durationSeconds, driverEarning, estimatedFare, estimatedDistance, bonus;

	/**
	 * discountList is a copy made by the constructor, while discounts keeps a reference to the
	 * caller's own list.
	 */
	public ArrayList<DiscountType> discountList;
	public int fareMode;
	public ArrayList<DiscountType> discounts;

	private int rideTypeId;
	private int paymentType;
	private int riderRating;

	private String additionalInfo;
	private String paymentMode;
	private String cityCode;
	private int vehicleTypeId;
	private VehicleIconSet vehicleIconSet;
	private int seatCapacity;
	private String couponCode;
	private int waitingMinutes;
	private String pickupLocation;
	private String dropLocation;
	private String sourceName;
	private String destinationName;
	private ArrayList<String> stopNames;
	private int stopCount;
	private int surgeLevel;
	private String routeName;
	private String routeCode;
	private String driverPhone;
	private String timeZone;
	private int passengerCount;
	private String cancelReason;
	private int rideCount;

	/**
	 * dropAddress and discountList must be non-null, because the address is upper-cased and the
	 * list is copied. pickupAddress is stored as given, while dropAddress is stored upper-cased
	 * with the English locale.
	 */
	public EndRideData(String rideId, String pickupAddress, String dropAddress, String city, String region, String driverName, String customerPhone,
					   String vehicleNumber, double baseFare, double timeFare, double waitingCharge, double discountAmount, double tollCharge, double cancellationCharge,
					   double tax, double walletAmount, double cashAmount, double discountedAmount, double promoDiscount,
					   ArrayList<DiscountType> discountList, int fareMode, double surgeCharge,
					   String additionalInfo, String paymentMode, String cityCode, int vehicleTypeId, String vehicleIconSet, int seatCapacity,
					   double extraCharge, String couponCode, double peakCharge, double airportCharge, double parkingCharge,
					   double insuranceCharge, double distanceKm, String timeZone, int rideTypeId, int waitingMinutes,
					   String pickupLocation, String dropLocation, String sourceName, String destinationName,
					   ArrayList<String> stopNames, int stopCount, int paymentType, int surgeLevel, String routeName,
					   String routeCode, String driverPhone, double distanceFare, double driverEarning, double estimatedFare,
					   double durationSeconds, double estimatedDistance, int rideCount, int passengerCount, String cancelReason,
					   int riderRating, double bonus, ArrayList<DiscountType> discounts) {
		this.rideTypeId = rideTypeId;
		this.rideId = rideId;
		this.pickupAddress = pickupAddress;
		this.dropAddress = dropAddress.toUpperCase(Locale.ENGLISH);
		this.city = city;
		this.region = region;
		this.driverName = driverName;
		this.customerPhone = customerPhone;
		this.vehicleNumber = vehicleNumber;
		this.baseFare = baseFare;
		this.distanceFare = distanceFare;
		this.timeFare = timeFare;
		this.waitingCharge = waitingCharge;
		this.discountAmount = discountAmount;
		this.tollCharge = tollCharge;
		this.cancellationCharge = cancellationCharge;
		this.surgeCharge = surgeCharge;
		this.tax = tax;
		this.walletAmount = walletAmount;
		this.cashAmount = cashAmount;
		this.discountedAmount = discountedAmount;
		this.promoDiscount = promoDiscount;
		this.paymentType = paymentType;
		this.riderRating = riderRating;

		// Copies the entries into a new list and then empties the caller's list, so a caller that
		// reads its own list after this call finds it empty.
		this.discountList = new ArrayList<DiscountType>();
		this.discountList.addAll(discountList);
		discountList.clear();

		// Merges cash into walletAmount when both are above -1. Wallet 20 and cash 30 give 50,
		// while cash -1 leaves walletAmount at 20. cashAmount itself is unchanged, so both fields
		// then count the cash part.
		if (this.walletAmount > -1 && cashAmount > -1) {
			this.walletAmount = this.walletAmount + this.cashAmount;
		}

		this.fareMode = fareMode;
		// A fareMode of 0 with a positive cash amount becomes 1. Mode 0 with cash 40 gives 1, mode
		// 0 with cash 0 stays 0, and any other mode is kept.
		if (this.fareMode == 0 && cashAmount > 0) {
			this.fareMode = 1;
		}

		this.extraCharge = extraCharge;
		this.additionalInfo = additionalInfo;
		this.paymentMode = paymentMode;
		this.cityCode = cityCode;
		this.vehicleTypeId = vehicleTypeId;
		// Resolved once here from the icon set name passed in.
		this.vehicleIconSet = HomeUtil.getVehicleIconSet(vehicleIconSet);
		this.seatCapacity = seatCapacity;
		this.couponCode = couponCode;
		this.rideTypeId = rideTypeId;
		this.peakCharge = peakCharge;
		this.airportCharge = airportCharge;
		this.parkingCharge = parkingCharge;
		this.insuranceCharge = insuranceCharge;
		this.couponCode = couponCode;
		this.waitingMinutes = waitingMinutes;
		this.pickupLocation = pickupLocation;
		this.dropLocation = dropLocation;
		this.sourceName = sourceName;
		this.destinationName = destinationName;
		this.stopNames = stopNames;
		this.stopCount = stopCount;
		this.surgeLevel = surgeLevel;
		this.routeName = routeName;
		this.routeCode = routeCode;
		this.driverPhone = driverPhone;
		this.distanceKm = distanceKm;
		this.timeZone = timeZone;
		this.passengerCount = passengerCount;
		this.cancelReason = cancelReason;
		this.driverEarning = driverEarning;
		this.estimatedFare = estimatedFare;
		this.durationSeconds = durationSeconds;
		this.estimatedDistance = estimatedDistance;
		this.rideCount = rideCount;
		this.bonus = bonus;
		this.discounts = discounts;

		// Adds only the base, time, waiting, extra and distance fares and subtracts the discount.
		// Tax, toll, surge, peak, airport, parking, insurance and cancellation charges are left
		// out. Base 50, time 10, waiting 5, discount 15, extra 0 and distance 30 give 80.
		this.totalFare = baseFare + timeFare + waitingCharge - discountAmount + extraCharge + distanceFare;
	}

	/**
	 * Stores both addresses exactly as given, without the upper-casing the constructor applies to
	 * the drop address.
	 */
	public void setAddresses(String pickupAddress, String dropAddress) {
		this.pickupAddress = pickupAddress;
		this.dropAddress = dropAddress;
	}

	public String getPaymentMode() {
		return paymentMode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public int getVehicleTypeId() {
		return vehicleTypeId;
	}

	public VehicleIconSet getVehicleIconSet() {
		return vehicleIconSet;
	}

	public int getSeatCapacity() {
		return seatCapacity;
	}

	/**
	 * Creates and keeps an empty list when none was passed, so the result is never null and items
	 * a caller adds stay in this object.
	 */
	public ArrayList<DiscountType> getDiscounts() {
		if (discounts == null) {
			discounts = new ArrayList<>();
		}
		return discounts;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public int getWaitingMinutes() {
		return waitingMinutes;
	}

	public String getPickupLocation() {
		return pickupLocation;
	}

	public String getDropLocation() {
		return dropLocation;
	}

	public String getSourceName() {
		return sourceName;
	}

	public String getDestinationName() {
		return destinationName;
	}

	public ArrayList<String> getStopNames() {
		return stopNames;
	}

	public int getStopCount() {
		return stopCount;
	}

	public void setStopCount(int stopCount) {
		this.stopCount = stopCount;
	}

	public int getPaymentType() {
		return paymentType;
	}

	public String getRouteName() {
		return routeName;
	}

	public String getRouteCode() {
		return routeCode;
	}

	public double getDistanceKm() {
		return distanceKm;
	}

	public double getDurationSeconds() {
		return durationSeconds;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public String getDriverPhone() {
		return driverPhone;
	}

	public double getDriverEarning() {
		return driverEarning;
	}

	public void setDriverEarning(double driverEarning) {
		this.driverEarning = driverEarning;
	}

	public double getEstimatedFare() {
		return estimatedFare;
	}

	public double getEstimatedDistance() {
		return estimatedDistance;
	}

	public int getRideCount() {
		return rideCount;
	}

	public int getPassengerCount() {
		return passengerCount;
	}

	public String getCancelReason() {
		return cancelReason;
	}

	public int getRiderRating() {
		return riderRating;
	}
	// What the ride end screen of the ride home needs beyond the fare breakdown: the amount still
	// to pay online, the payment and tip state, and the purchase details sent to analytics.
	public String currency = "";
	// The ride's date, start and end times and the driver's photo, as the support screens show
	// the ride; currencyFallback is the currency to show when the ride names none.
	public String date = "", startTime = "", endTime = "", driverImageUrl = "", currencyFallback = "";
	public double toPay;
	public double paytmAmount;
	public String transactionId = "";
	public String checkoutData = "";
	private String iconUrl = "";
	private int isPooled;
	private int mpesaAllowed;
	/**
	 * Starts as the CASH ordinal of PaymentOption until setPaymentOption is called.
	 */
	private int paymentOption = PaymentOption.CASH.getOrdinal();
	private int showPayOnline;
	private int showTipOption;
	/**
	 * A primitive here, so 0 stands for no tip; the tip in DriverInfo is boxed and uses null for
	 * that case.
	 */
	private double tipAmount;
	private int tipGiven;
	private int paymentStatus;
	private double tipSkipped;

	public String getCurrency() {
		return currency;
	}

	/**
	 * Turns a null date into an empty string, so callers can show it without a null check.
	 */
	public String getDate() {
		return date == null ? "" : date;
	}

	/** Image shown on the ride end screen for a pooled ride; empty when there is none. */
	public String getIconUrl() {
		return iconUrl == null ? "" : iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public int getIsPooled() {
		return isPooled;
	}

	public void setIsPooled(int isPooled) {
		this.isPooled = isPooled;
	}

	public int getMpesaAllowed() {
		return mpesaAllowed;
	}

	public void setMpesaAllowed(int mpesaAllowed) {
		this.mpesaAllowed = mpesaAllowed;
	}

	/** The payment option the ride was paid with (a PaymentOption ordinal). */
	public int getPaymentOption() {
		return paymentOption;
	}

	public void setPaymentOption(int paymentOption) {
		this.paymentOption = paymentOption;
	}

	public int getShowPayOnline() {
		return showPayOnline;
	}

	public void setShowPayOnline(int showPayOnline) {
		this.showPayOnline = showPayOnline;
	}

	public int getShowTipOption() {
		return showTipOption;
	}

	public void setShowTipOption(int showTipOption) {
		this.showTipOption = showTipOption;
	}

	public double getTipAmount() {
		return tipAmount;
	}

	public void setTipAmount(double tipAmount) {
		this.tipAmount = tipAmount;
	}

	/** 1 once a tip was paid for this ride. */
	public int getTipGiven() {
		return tipGiven;
	}

	public void setTipGiven(int tipGiven) {
		this.tipGiven = tipGiven;
	}

	/** 0 while the online payment of the fare is not yet made. */
	public int getPaymentStatus() {
		return paymentStatus;
	}

	public void setPaymentStatus(int paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	/** Non-zero once the customer skipped the tip, so the tip box is not offered again. */
	public double getTipSkipped() {
		return tipSkipped;
	}

	public void setTipSkipped(double tipSkipped) {
		this.tipSkipped = tipSkipped;
	}
	/**
	 * Starts empty and only setDriverDetails fills it.
	 */
	private String driverImage = "";

	/** The driver shown on the ride end screen: name and photo URL of the assigned driver. */
	public void setDriverDetails(String driverName, String driverImage) {
		// This also replaces the public driverName that the constructor set.
		this.driverName = driverName;
		this.driverImage = driverImage;
	}

	public String getDriverImage() {
		return driverImage;
	}
}
