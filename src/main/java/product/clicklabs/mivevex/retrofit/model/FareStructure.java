package product.clicklabs.mivevex.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One fare card of the login reply's "fare_structure" list, for the vehicle type and ride type
 * it names. It holds the values the app's fare card (datastructure.FareStructure) is built from:
 * base fare, threshold distance, per-minute, per-distance, waiting, night and surge rates,
 * convenience charge, round trip, display text, notice, minimum fare, currency and distance unit.
 */
public class FareStructure {

	@Expose
	@SerializedName(value = "vehicle_type")
	private int vehicleType;
	@Expose
	@SerializedName(value = "ride_type")
	private int rideType;
	@Expose
	@SerializedName(value = "fare_fixed")
	private double fareFixed;
	@Expose
	@SerializedName(value = "fare_threshold_distance")
	private double fareThresholdDistance;
	@Expose
	@SerializedName(value = "fare_per_min")
	private double farePerMin;
	@Expose
	@SerializedName(value = "fare_per_km")
	private double farePerKm;
	@Expose
	@SerializedName(value = "fare_per_waiting_min")
	private double farePerWaitingMin;
	@Expose
	@SerializedName(value = "night_fare")
	private double nightFare;
	@Expose
	@SerializedName(value = "surge_factor")
	private double surgeFactor;
	@Expose
	@SerializedName(value = "convenience_charge")
	private double convenienceCharge;
	@Expose
	@SerializedName(value = "round_trip")
	private int roundTrip;
	@Expose
	@SerializedName(value = "display_fare_text")
	private String displayFareText;
	@Expose
	@SerializedName(value = "notice")
	private String notice;
	@Expose
	@SerializedName(value = "fare_minimum")
	private int fareMinimum;
	@Expose
	@SerializedName(value = "currency")
	private String currency;
	@Expose
	@SerializedName(value = "distance_unit")
	private String distanceUnit;

	public int getVehicleType() {
		return vehicleType;
	}

	public int getRideType() {
		return rideType;
	}

	public double getFareFixed() {
		return fareFixed;
	}

	public double getFareThresholdDistance() {
		return fareThresholdDistance;
	}

	public double getFarePerMin() {
		return farePerMin;
	}

	public double getFarePerKm() {
		return farePerKm;
	}

	public double getFarePerWaitingMin() {
		return farePerWaitingMin;
	}

	public double getNightFare() {
		return nightFare;
	}

	public double getSurgeFactor() {
		return surgeFactor;
	}

	public double getConvenienceCharge() {
		return convenienceCharge;
	}

	/**
	 * Only the value 1 counts as a round trip.
	 */
	public boolean isRoundTrip() {
		return roundTrip == 1;
	}

	public String getDisplayFareText() {
		return displayFareText;
	}

	public String getNotice() {
		return notice;
	}

	public int getFareMinimum() {
		return fareMinimum;
	}

	public String getCurrency() {
		return currency;
	}

	public String getDistanceUnit() {
		return distanceUnit;
	}
}
