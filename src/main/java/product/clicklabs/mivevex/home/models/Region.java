/*
 * Describes one ride option (region) the rider can choose, mostly filled by Gson from server JSON:
 * ids, vehicle and ride type, capacity, fare factors, images, offer and fare texts, flags and
 * packages. The no-argument constructor sets local defaults for an auto with orange auto icons and
 * the default fare structure. Gson also runs that constructor, so the defaults survive wherever
 * the JSON lacks a field. Icon and request-selector lookups use special pool drawables for some
 * vehicle and ride type pairs and otherwise defer to the VehicleIconSet. Regions compare equal by
 * region id alone.
 */
package product.clicklabs.mivevex.home.models;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import product.clicklabs.jugnoo.JSONParser;
import product.clicklabs.jugnoo.datastructure.FareStructure;
import product.clicklabs.jugnoo.utils.Utils;

import production.robbet.customer.R;
import product.clicklabs.jugnoo.home.models.VehicleIconSet;

public class Region {
	@Expose
	@SerializedName("region_id")
	private Integer regionId;

	@Expose
	@SerializedName("region_name")
	private String regionName;

	@Expose
	@SerializedName("vehicle_type")
	private Integer vehicleType;


	@Expose
	@SerializedName("ride_type")
	private Integer rideType;

	@Expose
	@SerializedName("max_people")
	private Integer maxPeople;

	@Expose
	@SerializedName("destination_mandatory")
	private Integer destinationMandatory = 0;

	@Expose
	@SerializedName("deepindex")
	private Integer deepIndex;

	@Expose
	@SerializedName("images")
	private Images images;

	@Expose
	@SerializedName("offer_texts")
	private OfferTexts offerTexts;

	@Expose
	@SerializedName("customer_fare_factor")
	private Double customerFareFactor;

	@Expose
	@SerializedName("driver_fare_factor")
	private Double driverFareFactor;

	@Expose
	@SerializedName("fare_mandatory")
	private int fareMandatory;

	@Expose
	@SerializedName("customer_notes_enabled")
	private int customerNotesEnabled;

	@Expose
	@SerializedName("reverse_bidding_enabled")
	private int reverseBiddingEnabled;

	@Expose
	@SerializedName("show_fare_estimate")
	private int showFareEstimate;

	/**
	 * This holds only the icon set's name from JSON; the VehicleIconSet object below is a separate
	 * field, changed only through setVehicleIconSet, and nothing here keeps the two in step.
	 */
	@Expose
	@SerializedName("icon_set")
	private String iconSet;


	@Expose
	@SerializedName("region_fare")
	private RegionFare regionFare;

	@Expose
	@SerializedName("operator_id")
	private int operatorId;

	@Expose
	@SerializedName("eta")
	private String eta;

    @Expose
	@SerializedName("priority_tip_category")
	private Integer priorityTipCategory;

	@Expose
	@SerializedName("description")
	private String description;

	@Expose
	@SerializedName("packages")
	private ArrayList<product.clicklabs.mivevex.retrofit.model.Package> packages;

	/**
	 * The three fields below are not read from JSON; the constructor and the setters set them.
	 */
	private VehicleIconSet vehicleIconSet;

	private boolean active;

	private FareStructure fareStructure;

	public Region() {
		this.vehicleType = 1;
		this.regionId = 1;
		this.rideType = 0;
		this.maxPeople = 3;
		this.regionName = "Auto";
		this.destinationMandatory = 0;
        this.priorityTipCategory = 0;
		this.customerFareFactor = 1d;
		this.driverFareFactor = 1d;
		this.iconSet = VehicleIconSet.ORANGE_AUTO.getName();
		this.vehicleIconSet = VehicleIconSet.ORANGE_AUTO;
		this.eta = "-";

		// Starts from the parser's default fares; setFareStructure replaces them later.
		this.fareStructure = JSONParser.getDefaultFareStructure();
		this.active = true;
	}

	/**
	 * A region that lacks its region id or vehicle type (sent as null by the server) can be
	 * neither matched against the selection nor requested.
	 */
	public boolean isInvalid() {
		return regionId == null || vehicleType == null;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}




	public int getShowFareEstimate() {
		return showFareEstimate;
	}

	public int getOperatorId() {
		return operatorId;
	}

	public int getReverseBiddingEnabled() {
		return reverseBiddingEnabled;
	}

	public RegionFare getRegionFare() {
		return regionFare;
	}

	@Expose
	@SerializedName("pool_fare_enabled")
	private int poolFareEnabled;

	@Expose
	@SerializedName("rental_flag")
	private int rentalFlag;

	@Expose
	@SerializedName("outstation_flag")
	private int outstationFlag;

	/** 1 when this region quotes a pool fare up front, sent with the request as pool_fare_id. */
	public int getPoolFareEnabled() {
		return poolFareEnabled;
	}

	/** 1 when the region is offered for rental (hourly package) rides. */
	public int getRentalFlag() {
		return rentalFlag;
	}

	/** 1 when the region is offered for outstation rides. */
	public int getOutstationFlag() {
		return outstationFlag;
	}

	public ArrayList<product.clicklabs.mivevex.retrofit.model.Package> getPackages() {
		return packages;
	}

	/**
	 * Replaces a null description with "" and keeps that value, so later calls never return null.
	 */
	public String getDescription() {
		if(description == null){
			description = "";
		}
		return description;
	}

	public int getFareMandatory() {
		return fareMandatory;
	}

	public Integer getVehicleType() {
		return vehicleType;
	}


	public FareStructure getFareStructure() {
		return fareStructure;
	}

	public void setFareStructure(FareStructure fareStructure) {
		this.fareStructure = fareStructure;
	}

	public String getRegionName() {
		return regionName;
	}

	/**
	 * A null sent in the JSON overwrites the constructor's "-", so the fallback is applied again
	 * here.
	 */
	public String getEta() {
		if(eta == null){
			return "-";
		}
		return eta;
	}

	public String getIconSet() {
		return iconSet;
	}

	public VehicleIconSet getVehicleIconSet() {
		return vehicleIconSet;
	}

	public void setVehicleIconSet(VehicleIconSet vehicleIconSet) {
		this.vehicleIconSet = vehicleIconSet;
	}

	/**
	 * Both Integer fields are unboxed for this comparison, so neither may be null (see isInvalid).
	 * Example: an AUTOS vehicle type with a POOL ride type gets the auto pool tab icon; every
	 * other pair uses the icon set's tab icon.
	 */
	public int getTabIconResource() {
		if(vehicleType == VehicleTypeValue.AUTOS.getOrdinal()
				&& rideType == RideTypeValue.POOL.getOrdinal()){
			return R.drawable.ic_auto_pool_tab_normal;
		}
		return getVehicleIconSet().getIconTab();
	}

	public int getTabSelectedIconResource() {
		if(vehicleType == VehicleTypeValue.AUTOS.getOrdinal()
				&& rideType == RideTypeValue.POOL.getOrdinal()){
			return R.drawable.ic_auto_pool_tab_selected;
		}
		return getVehicleIconSet().getIconTabSelected();
	}

	/**
	 * There are three cases: auto pool gets the auto pool request drawables, bike pool gets the
	 * bike request drawables, and every other pair gets the icon set's own selector.
	 */
	public StateListDrawable getRequestSelector2(Context context){
		if(vehicleType == VehicleTypeValue.AUTOS.getOrdinal()
				&& rideType == RideTypeValue.POOL.getOrdinal()){
			return Utils.getSelector(context, R.drawable.ic_auto_pool_request_normal, R.drawable.ic_auto_pool_request_selected);
		} else if(vehicleType == VehicleTypeValue.BIKES.getOrdinal()
				&& rideType == RideTypeValue.POOL.getOrdinal()){
			return Utils.getSelector(context, R.drawable.ic_bike_request_normal, R.drawable.ic_bike_request_pressed);
		}
		return getVehicleIconSet().getRequestSelector(context);
	}

	public Integer getRegionId() {
		return regionId;
	}

	public Integer getRideType() {
		return rideType;
	}

	/**
	 * Creates an empty Images on first use, so callers always get an object, though its strings
	 * may be null.
	 */
	public Images getImages() {
		if(images == null){
			images = new Images();
		}
		return images;
	}

	public Integer getMaxPeople() {
		return maxPeople;
	}

	/**
	 * Unlike getImages, this may return null when the JSON had no offer_texts.
	 */
	public OfferTexts getOfferTexts() {
		return offerTexts;
	}

	public Double getCustomerFareFactor() {
		return customerFareFactor;
	}

    public Integer getPriorityTipCategory() { return priorityTipCategory; }

	public Double getDriverFareFactor() {
		return driverFareFactor;
	}

	public Integer getDestinationMandatory() {
		return destinationMandatory;
	}

	/**
	 * Returns -1 when the server sent no deepindex.
	 */
	public Integer getDeepIndex() {
		if(deepIndex == null){
			return -1;
		}
		return deepIndex;
	}

	@Override
	public boolean equals(Object o) {
		if(o instanceof Region){
			Region region = (Region) o;
			return region.regionId.equals(this.regionId);
		}
		return false;
	}

	public int getCustomerNotesEnabled() {
		return customerNotesEnabled;
	}

	/**
	 * Fare strings formatted by the server. The fare and struck-out fare texts are returned as
	 * sent and may be null, while getOfferText turns null into "".
	 */
	public class RegionFare{
		@Expose
		@SerializedName("fare_text")
		private String fareText;


		@Expose
		@SerializedName("striked_fare_text")
		private String strikedFareText;


		@Expose
		@SerializedName("pool_fare_id")
		private int poolFareId;

		@Expose
		@SerializedName("offer_text")
		private String offerText;

		public CharSequence getFareText(int maxPeople) {
			return fareText;
		}

		public CharSequence getStrikedFareText(int maxPeople) {
			return strikedFareText;
		}

		/**
		 * The offer tag of the fare (such as a discount on it), "" when there is none; maxPeople
		 * is ignored like in the other texts.
		 */
		public String getOfferText(int maxPeople) {
			return offerText == null ? "" : offerText;
		}

		public int getPoolFareId() {
			return poolFareId;
		}

		/**
		 * Returns "" for every index.
		 */
		public String getPlaceholderText(int i) {
			return "";
		}
	}

	/**
	 * text1 may be null, while getText2 returns "" in place of null.
	 */
	public class OfferTexts{
		@Expose
		@SerializedName("text1")
		private String text1;

		@Expose
		@SerializedName("text2")
		private String text2;

		public String getText1() {
			return text1;
		}

		public String getText2() {
			if(text2 == null){
				return "";
			}
			return text2;
		}
	}

	/**
	 * Image strings for the tab, ride-now button and map marker, as sent by the server; any of
	 * them may be null.
	 */
	public class Images{

		@Expose
		@SerializedName("tab_normal")
		private String tabNormal;

		@Expose
		@SerializedName("tab_highlighted")
		private String tabHighlighted;

		@Expose
		@SerializedName("ride_now_normal")
		private String rideNowNormal;

		@Expose
		@SerializedName("ride_now_highlighted")
		private String rideNowHighlighted;

		@Expose
		@SerializedName("marker_icon")
		private String markerIcon;

		public String getTabNormal() {
			return tabNormal;
		}

		public String getTabHighlighted() {
			return tabHighlighted;
		}

		public String getRideNowNormal() {
			return rideNowNormal;
		}

		public String getRideNowHighlighted() {
			return rideNowHighlighted;
		}

		public String getMarkerIcon() {
			return markerIcon;
		}
	}
}
