package product.clicklabs.mivevex.datastructure;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mimevo.retrofit.model.PlaceOrderResponse;

import java.util.ArrayList;
import java.util.List;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.mivevex.home.models.Region;
import product.clicklabs.mivevex.retrofit.model.Campaigns;
import product.clicklabs.mivevex.retrofit.model.NearbyPickupRegions;
import product.clicklabs.mivevex.retrofit.model.ServiceType;
import product.clicklabs.mivevex.retrofit.model.ServiceTypeValue;
import product.clicklabs.mivevex.utils.MapUtils;
import product.clicklabs.jugnoo.datastructure.DriverInfo;
import product.clicklabs.jugnoo.datastructure.EndRideData;
import product.clicklabs.jugnoo.datastructure.FareStructure;
import product.clicklabs.jugnoo.datastructure.FeedbackReason;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.t20.models.Schedule;

/**
 * Holds ride booking state: fare estimate, driver, pickup and drop data, regions and service
 * types.
 */
public class AutoData {
	private String bookingId, customerName, cityName, vehicleType, vehicleModel,
			driverName, driverPhone, pickupTime, dropTime, otp, driverPhoto, customerPhone,
			tripType, bookingType, vehicleCategory, fareId;
	private int rideStatus, paymentStatus, waitTime, zoneId, prepaid, scheduled, rideType, maxSeats;
	private Campaigns campaign;
	private FareStructure fareStructure;
	private double estimatedFare, estimatedDistance;
	/**
	 * These strings start empty rather than null, so callers can read them before any setter runs.
	 */
	private String fareNote = "", estimateId, estimatedTime = "", otpCode = "", driverEta = "", dropLabel = "", pickupLabel = "";
	private DriverInfo driverInfo;
	private EndRideData endRideData;
	private LatLng pickupLatLng, dropLatLng, lastSearchLatLng, currentLatLng;
	/**
	 * The default is Paytm; setPaymentOption passes later values through the wallet core, but
	 * this initial value is not checked.
	 */
	private int paymentOption = PaymentOption.PAYTM.getOrdinal();
	private ArrayList<Region> regions, availableRegions;
	private ArrayList<DriverInfo> drivers = new ArrayList<>();
	private CancelOptionsList cancelOptions;
	private boolean shared;
	/**
	 * Whether the selected service type is offered by the regions of the last check; true until a
	 * check (service mode 1) finds it is not.
	 */
	private boolean serviceAvailable = true;
	private ArrayList<FeedbackReason> feedbackReasons = new ArrayList<>();
	private ArrayList<PromoCoupon> promoCoupons = new ArrayList<>();
	private NearbyPickupRegions nearbyPickupRegions;
	private String pickupLocality;
	private String dropLocality;
    private Integer cancelReason;
	/**
	 * The fare multiplier (surge) of the ride: 1 is the normal fare, above 1 a priority fare.
	 */
	private double fareFactor = 1d;
    private int cancellationCount;

	private Double tipAmount;
    private String dropAddress;
    private PlaceOrderResponse.ReferralPopupContent referralPopupContent;
	private ArrayList<String> tags;
	private ArrayList<BidInfo> bids;
    /**
     * Mode 1 makes the next getRegions call check the selected service type; that call
     * then resets the mode to 0.
     */
    private int serviceMode = 0;
    private ServiceType onDemandServiceType;
    private ArrayList<ServiceType> serviceTypes;
    private String selectedServiceName = "";
    private product.clicklabs.mivevex.retrofit.model.Package pkg;
    private String couponCode;

	/**
	 * The ride (engagement) in progress, as the server ids it; null before a ride is accepted.
	 */
	private String engagementId;
	/**
	 * The ride-request session; empty while no request is open.
	 */
	private String sessionId = "";
	/**
	 * The assigned driver's id.
	 */
	private String driverId;
	/**
	 * Why the service is unavailable at the pickup; empty while it is available.
	 */
	private String serviceMessage = "";
	/**
	 * Which picture or animation the ride-end screen shows after good feedback (RideEndGoodFeedbackViewType code).
	 */
	private int rideEndGoodFeedbackViewType;
	/**
	 * The support-chat channel of the ride, with its name and tags.
	 */
	private String fuguChannelId;
	private String fuguChannelName;
	private ArrayList<String> fuguTags = new ArrayList<>();
	/**
	 * The upload-contacts prompt on the initial screen: 0 shows it, with this heading and message.
	 */
	private int uploadContactFlag;
	private String uploadContactHeading;
	private String uploadContactMessage;
	/**
	 * The upload-contacts prompt during a ride: 0 shows it, with this heading and message.
	 */
	private int inRideUploadContactFlag;
	private String inRideUploadContactHeading;
	private String inRideUploadContactMessage;
	/**
	 * The user's answer to the upload-contacts prompt: uploaded (1) or not (0), and whether they said no thanks (1) or it failed (-1).
	 */
	private int uploadContactStatus;
	private int uploadContactNoThanks;
	/**
	 * The location the ride screen first centred on.
	 */
	private LatLng initialLatLng;
	/**
	 * The last pickup point the nearby drivers were looked up for.
	 */
	private LatLng lastPickupLatLng;
	/**
	 * The point of the last nearby-drivers refresh, retried after a location error.
	 */
	private LatLng lastRefreshLatLng;
	/**
	 * The last point the map was moved to by the user.
	 */
	private LatLng lastLatLng;
	/**
	 * The invite-friends offer shown at ride end: its title and message.
	 */
	private String inviteTitle;
	private String inviteMessage;
	/**
	 * The hint shown under the drop bar while a driver is being assigned; empty for none.
	 */
	private String destinationHelpText = "";
	/**
	 * Above 0 when the service needs a drop before a ride can be requested.
	 */
	private int destinationMandatory;
	/**
	 * The title and message of the cancellation-charges warning; {amount} in the message stands for the charge.
	 */
	private String cancellationTitle;
	private String cancellationMessage;
	/**
	 * "1" when the fare-estimate link is shown on the request screen.
	 */
	private String showFareEstimate = "0";
	/**
	 * 1 when a pickup near a special pickup point is moved to it, within this radius.
	 */
	private int nearbyPickupCheckFlag;
	private double nearbyPickupRadius;
	/**
	 * The deep link (AppLinkIndex code) the ride-end invite opens; -1 for none.
	 */
	private int referralDeepLinkIndex = -1;
	/**
	 * The text of the location bar on the initial screen.
	 */
	private String locationText;
	/**
	 * The saved-place tag the map was last centred on; empty when it was moved freely.
	 */
	private String mapFocusTag = "";
	/**
	 * Rides (engagement ids) still waiting for the customer's rating.
	 */
	private ArrayList<String> pendingRatings = new ArrayList<>();
	/**
	 * Whether the customer rated the ride that just ended.
	 */
	private boolean feedbackGiven;
	/**
	 * Whether the request screen books at once, without a rental or outstation choice.
	 */
	private boolean instantRequest;
	/**
	 * Whether the customer can tip the driver.
	 */
	private boolean tipEnabled;
	/**
	 * Whether Razorpay can pay for rides.
	 */
	private boolean razorPayEnabled;
	/**
	 * Whether the vehicles show as tabs on the home screen.
	 */
	private boolean vehiclesTabEnabled;
	/**
	 * Whether pool fares are quoted per region (pool_fare_id is sent with the request).
	 */
	private boolean regionPoolFareEnabled;
	/**
	 * Whether the ride route is shown on the map.
	 */
	private boolean polylineSelected;
	/**
	 * The saved place the drop was chosen from; 0 for none.
	 */
	private int dropAddressId;
	/**
	 * How the drop was found (SearchResult search type).
	 */
	private int dropSearchType;
	/**
	 * The state of settling the customer's debt; -1 while none is asked.
	 */
	private int settleStatus;
	/**
	 * The open ride request and the bid request of the request; empty for none.
	 */
	private String rideRequestId;
	private String bidRequestId;
	/**
	 * The T20 match schedule shown with the ride; null when there is none.
	 */
	private T20Data t20Data;
	/**
	 * The animation of the pickup pin; null for the plain pin.
	 */
	private CentrePinData centrePinData;

	public AutoData(String bookingId, String customerName, String cityName,
					String vehicleType, String customerPhone, String vehicleCategory,
					String vehicleModel, String fareId, String tripType, String bookingType,
					int waitTime, String driverName, String driverPhone, int rideStatus,
					String pickupTime, String dropTime, int paymentStatus, String otp,
					String driverPhoto, NearbyPickupRegions nearbyPickupRegions,
					String pickupLocality, String dropLocality, int zoneId, int rideType, int prepaid, int scheduled,
                    int maxSeats) {
		super();
		this.bookingId = bookingId;
		this.customerName = customerName;
		this.cityName = cityName;
		this.vehicleType = vehicleType;
		this.customerPhone = customerPhone;
		this.vehicleCategory = vehicleCategory;
		this.vehicleModel = vehicleModel;
		this.fareId = fareId;
		this.tripType = tripType;
		this.bookingType = bookingType;
		this.waitTime = waitTime;
		this.driverName = driverName;
		this.driverPhone = driverPhone;
		this.rideStatus = rideStatus;
		this.pickupTime = pickupTime;
		this.dropTime = dropTime;
		this.paymentStatus = paymentStatus;
		this.otp = otp;
		this.driverPhoto = driverPhoto;
		this.nearbyPickupRegions = nearbyPickupRegions;
		this.pickupLocality = pickupLocality;
		this.dropLocality = dropLocality;
		this.zoneId = zoneId;
		this.rideType = rideType;
		this.prepaid = prepaid;
		this.scheduled = scheduled;
        this.maxSeats = maxSeats;

        // The default service type is "On Demand" with normal and pool ride types and no vehicle
        // types.
        ArrayList<Integer> supportedRideTypes = new ArrayList<>();
        ArrayList<Integer> supportedVehicleTypes = new ArrayList<>();
        supportedRideTypes.add(ServiceTypeValue.NORMAL.getType());
        supportedRideTypes.add(ServiceTypeValue.POOL.getType());
        onDemandServiceType = new ServiceType("On Demand", "", "", 1, supportedRideTypes, supportedVehicleTypes,
                null, "", 0, true);

	}

	public String getBookingId() {
		return bookingId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getVehicleType() {
		return vehicleType;
	}

	public void setVehicleType(String vehicleType) {
		this.vehicleType = vehicleType;
	}

	public String getVehicleModel() {
		return vehicleModel;
	}

	public int getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(int waitTime) {
		this.waitTime = waitTime;
	}

	public String getDriverName() {
		return driverName;
	}

	public String getDriverPhone() {
		return driverPhone;
	}

	public int getRideStatus() {
		return rideStatus;
	}

	public void setRideStatus(int rideStatus) {
		this.rideStatus = rideStatus;
	}

	public String getPickupTime() {
		return pickupTime;
	}

	public String getDropTime() {
		return dropTime;
	}

	public int getPaymentStatus() {
		return paymentStatus;
	}

	public void setPaymentStatus(int paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	public String getOtp() {
		return otp;
	}

	public String getDriverPhoto() {
		return driverPhoto;
	}

	public ArrayList<DriverInfo> getDriverInfos() {
		return drivers;
	}

	public double getEstimatedFare() {
		return estimatedFare;
	}

	public void setEstimatedFare(double estimatedFare) {
		this.estimatedFare = estimatedFare;
	}

	public void setEstimatedDistance(double estimatedDistance) {
		this.estimatedDistance = estimatedDistance;
	}

	public Campaigns getCampaigns() {
		return campaign;
	}

	public void setCampaigns(Campaigns campaign) {
		this.campaign = campaign;
	}

	public FareStructure getFareStructure() {
		return fareStructure;
	}

	public void setFareStructure(FareStructure fareStructure) {
		this.fareStructure = fareStructure;
	}

	/**
	 * Rebuilds availableRegions in place from regions on every call, so a list returned earlier
	 * changes too.
	 */
	public ArrayList<Region> getRegions() {
		// Both lists are created lazily, so this method never returns null.
		if (availableRegions == null) {
			availableRegions = new ArrayList<>();
		}
		if (regions == null) {
			regions = new ArrayList<>();
		}
		availableRegions.clear();

        // This check only runs while serviceMode is 1, and updateUpgradeFlag resets the mode to 0,
        // so it runs once per setServiceMode(1).
        if(serviceMode == 1) {
            boolean regionsConditionSatisfied = false;
            // It reads the shared Data.rideData instead of this object. It looks for any service
            // type there that shares a ride type with the selected one.
            if (Data.rideData != null && Data.rideData.getServiceTypes() != null && Data.rideData.getServiceTypes().size() > 0 && getSelectedServiceType().getSupportedRideTypes() != null && getSelectedServiceType().getSupportedRideTypes().size() > 0) {
                int flag = 0;
                for (int i = 0; i < Data.rideData.getServiceTypes().size(); i++) {
                    List<Integer> supportedRideTypes = Data.rideData.getServiceTypes().get(i).getSupportedRideTypes();
                    if (supportedRideTypes != null && supportedRideTypes.size() > 0) {
                        flag = 0;
                        List<Integer> selectedRideTypes = getSelectedServiceType().getSupportedRideTypes();
                        for (int j = 0; j < selectedRideTypes.size(); j++) {
                            if (supportedRideTypes.contains(selectedRideTypes.get(j))) {
                                flag = 1;
                                break;
                            }
                        }
                        if (flag == 1) {
                            break;
                        }
                    }
                }
                // Flag is reset for each service type that has ride types, so after the loop it
                // reflects only the last one checked or the one that matched.
                regionsConditionSatisfied = flag == 1;
            } else {
                regionsConditionSatisfied = false;
            }

            // When Data.rideData exists but has no service types, there is nothing to check
            // against, so the condition counts as satisfied.
            if (!regionsConditionSatisfied && Data.rideData != null && (Data.rideData.getServiceTypes() == null || Data.rideData.getServiceTypes().isEmpty()))
                regionsConditionSatisfied = true;

            // On failure, the old service name is stored in selectedServiceName and the first
            // service type is selected in its place.
            if (!regionsConditionSatisfied && getServiceTypes() != null && getServiceTypes().size() > 0) {
                selectedServiceName = getSelectedServiceType().getName() + "";
                setSelectedServiceType(getServiceTypes().get(0));
            }

            updateUpgradeFlag(regionsConditionSatisfied);

        } if (getSelectedServiceType().getSupportedRideTypes() != null && getSelectedServiceType().getSupportedRideTypes().size() > 0) {
			for (Region region : regions) {
				if (getSelectedServiceType().getSupportedRideTypes().contains(region.getRideType())) {
					availableRegions.add(region);
				}
			}
		} else {
			availableRegions.addAll(regions);
		}
		return availableRegions;
	}

    /**
     * The name of the service type that was selected when the last check found it unavailable.
     */
    public String getServiceName(){
        return selectedServiceName;
    }

	public void addRegion(Region region) {
		if (regions == null) {
			regions = new ArrayList<>();
		}
		regions.add(region);
	}

	public void clearRegions() {
		if (regions == null) {
			regions = new ArrayList<>();
		}
		regions.clear();
	}

	/**
	 * Sets the availability only while in mode 1, then leaves mode 1 so the check is not repeated.
	 */
	private void updateUpgradeFlag(boolean regionsConditionSatisfied) {
        if(serviceMode == 1) {
            serviceAvailable = regionsConditionSatisfied;
            setServiceMode(0);
        }
	}

	public boolean isServiceAvailable() {
		return serviceAvailable;
	}

    public void setServiceMode(int mode) {
        this.serviceMode = mode;
    }

	/**
	 * Every region of the last reply, whatever the selected service type.
	 */
	public ArrayList<Region> getAllRegions() {
		return regions == null ? new ArrayList<Region>() : regions;
	}

	public void setRegions(ArrayList<Region> regions) {
		this.regions = regions;
	}

	public String getFareNote() {
		return fareNote;
	}

	public void setFareNote(String fareNote) {
		this.fareNote = fareNote;
	}

	public String getEstimatedTime() {
		return estimatedTime;
	}

	public void setEstimatedTime(String estimatedTime) {
		this.estimatedTime = estimatedTime;
	}

	public String getOtpCode() {
		return otpCode;
	}

	public void setOtpCode(String otpCode) {
		this.otpCode = otpCode;
	}

	public String getDriverEta() {
		return driverEta;
	}

	public void setDriverEta(String driverEta) {
		this.driverEta = driverEta;
	}

	public DriverInfo getAssignedDriverInfo() {
		return driverInfo;
	}

	public void setAssignedDriverInfo(DriverInfo driverInfo) {
		this.driverInfo = driverInfo;
	}

	public EndRideData getEndRideData() {
		return endRideData;
	}

	public void setEndRideData(EndRideData endRideData) {
		this.endRideData = endRideData;
	}

	public LatLng getPickupLatLng() {
		return pickupLatLng;
	}

	public void setPickupLatLng(LatLng pickupLatLng) {
		this.pickupLatLng = pickupLatLng;
	}

	public LatLng getDropLatLng() {
		return dropLatLng;
	}

	public void setDropLatLng(LatLng dropLatLng) {
		this.dropLatLng = dropLatLng;
	}

	public int getPaymentOption() {
		return paymentOption;
	}

	public void setPaymentOption(int paymentOption) {
		// Stores whatever option the wallet core returns for the requested value, which may
		// differ from the argument.
		this.paymentOption = MyApplication.getInstance().getWalletCore().resolvePaymentOption(paymentOption);
	}

	public CancelOptionsList getCancelOptions() {
		return cancelOptions;
	}

	public void setCancelOptions(CancelOptionsList cancelOptions) {
		this.cancelOptions = cancelOptions;
	}

	public ArrayList<FeedbackReason> getFeedbackReasons() {
		return feedbackReasons;
	}

	public void setFeedbackReasons(ArrayList<FeedbackReason> feedbackReasons) {
		this.feedbackReasons = feedbackReasons;
	}

	public boolean isShared() {
		return shared;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}

	public LatLng getCurrentLatLng() {
		return currentLatLng;
	}

	public void setCurrentLatLng(LatLng currentLatLng) {
		this.currentLatLng = currentLatLng;
	}

	public ArrayList<PromoCoupon> getPromoCoupons() {
		return promoCoupons;
	}

	public void setPromoCoupons(ArrayList<PromoCoupon> promoCoupons) {
		this.promoCoupons = promoCoupons;
	}

	/**
	 * The pickup address applies only within 50 of the point it was set for, in the units
	 * returned by MapUtils.distance. If either point is null, an empty string is returned.
	 */
	public String getPickupAddress(LatLng latLng) {
		if (lastSearchLatLng != null && latLng != null) {
			if (MapUtils.distance(lastSearchLatLng, latLng) > 50) {
				return "";
			} else {
				return pickupLabel;
			}
		} else {
			return "";
		}
	}

	/**
	 * The address and its point are both replaced; a null lastLatLng also clears the point.
	 */
	public void setPickupAddress(String pickupLabel, LatLng lastLatLng) {
		this.pickupLabel = pickupLabel;
		this.lastSearchLatLng = lastLatLng;
	}

	public String getDropLabel() {
		return dropLabel;
	}

	public void setDropLabel(String dropLabel) {
		this.dropLabel = dropLabel;
	}

	public NearbyPickupRegions getNearbyPickupRegions() {
		return nearbyPickupRegions;
	}

	public void setNearbyPickupRegions(NearbyPickupRegions nearbyPickupRegions) {
		this.nearbyPickupRegions = nearbyPickupRegions;
	}

	public String getPickupLocality() {
		return pickupLocality;
	}

	public String getDropLocality() {
		return dropLocality;
	}

	public int getZoneId() {
		return zoneId;
	}

    public Integer getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(Integer cancelReason) {
        this.cancelReason = cancelReason;
    }

    public double getFareFactor() {
        return fareFactor;
    }

    public void setFareFactor(double fareFactor) {
        this.fareFactor = fareFactor;
    }

	public Double getTipAmount() {
		return tipAmount;
	}

	public void setTipAmount(Double tipAmount) {
		this.tipAmount = tipAmount;
	}

    public PlaceOrderResponse.ReferralPopupContent getReferralPopupContent() {
        return referralPopupContent;
    }

    public void setReferralPopupContent(PlaceOrderResponse.ReferralPopupContent referralPopupContent) {
        this.referralPopupContent = referralPopupContent;
    }

    public int getCancellationCount() {
        return cancellationCount;
    }

    public void setCancellationCount(int cancellationCount) {
        this.cancellationCount = cancellationCount;
    }

    public String getDropAddress() {
        return dropAddress;
    }

    public void setDropAddress(String dropAddress) {
        this.dropAddress = dropAddress;
    }

	public ArrayList<String> getTags() {
		return tags;
	}

	public void setTags(ArrayList<String> tags) {
		this.tags = tags;
	}

	/**
	 * Only ride type 1 counts as pool.
	 */
	public boolean isPoolRide() {
		return rideType == 1;
	}

	public int getRideType() {
		return rideType;
	}

	public void setRideType(int rideType) {
		this.rideType = rideType;
	}

	public ArrayList<BidInfo> getBids() {
		return bids;
	}

	public void setBids(ArrayList<BidInfo> bids) {
		this.bids = bids;
	}

	public String getEstimateId() {
		return estimateId;
	}

	public void setEstimateId(String estimateId) {
		this.estimateId = estimateId;
	}

	/**
	 * Only the value 1 counts as prepaid or scheduled.
	 */
	public boolean isPrepaid() {
		return prepaid == 1;
	}
	
	public boolean isScheduled() {
		return scheduled == 1;
	}

	public void setScheduled(int scheduled) {
		this.scheduled = scheduled;
	}

    /**
     * Created lazily, so this never returns null; getRegions relies on that.
     */
    public ArrayList<ServiceType> getServiceTypes() {
        if (serviceTypes == null) {
            serviceTypes = new ArrayList<>();
        }
        return serviceTypes;
    }

    public void setServiceTypes(ArrayList<ServiceType> serviceTypes) {
        this.serviceTypes = serviceTypes;
    }

    /**
     * Despite the field name, this returns whatever service type was last selected.
     */
    public ServiceType getSelectedServiceType() {
        return onDemandServiceType;
    }

    public void setSelectedServiceType(ServiceType serviceType) {
        this.onDemandServiceType = serviceType;
    }

    public product.clicklabs.mivevex.retrofit.model.Package getSelectedPackage() {
        return pkg;
    }

    public void setSelectedPackage(product.clicklabs.mivevex.retrofit.model.Package pkg) {
        this.pkg = pkg;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

	public int getMaxSeats() {
		return maxSeats;
	}

	public String getEngagementId() {
		return engagementId;
	}

	public void setEngagementId(String engagementId) {
		this.engagementId = engagementId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getDriverId() {
		return driverId;
	}

	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}

	public String getServiceMessage() {
		return serviceMessage;
	}

	public void setServiceMessage(String serviceMessage) {
		this.serviceMessage = serviceMessage;
	}

	public int getRideEndGoodFeedbackViewType() {
		return rideEndGoodFeedbackViewType;
	}

	public void setRideEndGoodFeedbackViewType(int rideEndGoodFeedbackViewType) {
		this.rideEndGoodFeedbackViewType = rideEndGoodFeedbackViewType;
	}

	public String getFuguChannelId() {
		return fuguChannelId;
	}

	public void setFuguChannelId(String fuguChannelId) {
		this.fuguChannelId = fuguChannelId;
	}

	public String getFuguChannelName() {
		return fuguChannelName;
	}

	public void setFuguChannelName(String fuguChannelName) {
		this.fuguChannelName = fuguChannelName;
	}

	public ArrayList<String> getFuguTags() {
		return fuguTags;
	}

	public void setFuguTags(ArrayList<String> fuguTags) {
		this.fuguTags = fuguTags;
	}

	public int getUploadContactFlag() {
		return uploadContactFlag;
	}

	public void setUploadContactFlag(int uploadContactFlag) {
		this.uploadContactFlag = uploadContactFlag;
	}

	public String getUploadContactHeading() {
		return uploadContactHeading;
	}

	public void setUploadContactHeading(String uploadContactHeading) {
		this.uploadContactHeading = uploadContactHeading;
	}

	public String getUploadContactMessage() {
		return uploadContactMessage;
	}

	public void setUploadContactMessage(String uploadContactMessage) {
		this.uploadContactMessage = uploadContactMessage;
	}

	public int getInRideUploadContactFlag() {
		return inRideUploadContactFlag;
	}

	public void setInRideUploadContactFlag(int inRideUploadContactFlag) {
		this.inRideUploadContactFlag = inRideUploadContactFlag;
	}

	public String getInRideUploadContactHeading() {
		return inRideUploadContactHeading;
	}

	public void setInRideUploadContactHeading(String inRideUploadContactHeading) {
		this.inRideUploadContactHeading = inRideUploadContactHeading;
	}

	public String getInRideUploadContactMessage() {
		return inRideUploadContactMessage;
	}

	public void setInRideUploadContactMessage(String inRideUploadContactMessage) {
		this.inRideUploadContactMessage = inRideUploadContactMessage;
	}

	public void setUploadContactStatus(int uploadContactStatus) {
		this.uploadContactStatus = uploadContactStatus;
	}

	public void setUploadContactNoThanks(int uploadContactNoThanks) {
		this.uploadContactNoThanks = uploadContactNoThanks;
	}

	public LatLng getInitialLatLng() {
		return initialLatLng;
	}

	public void setInitialLatLng(LatLng initialLatLng) {
		this.initialLatLng = initialLatLng;
	}

	public LatLng getLastPickupLatLng() {
		return lastPickupLatLng;
	}

	public void setLastPickupLatLng(LatLng lastPickupLatLng) {
		this.lastPickupLatLng = lastPickupLatLng;
	}

	public LatLng getLastRefreshLatLng() {
		return lastRefreshLatLng;
	}

	public void setLastRefreshLatLng(LatLng lastRefreshLatLng) {
		this.lastRefreshLatLng = lastRefreshLatLng;
	}

	public void setLastLatLng(LatLng lastLatLng) {
		this.lastLatLng = lastLatLng;
	}

	public String getInviteTitle() {
		return inviteTitle;
	}

	public void setInviteTitle(String inviteTitle) {
		this.inviteTitle = inviteTitle;
	}

	public String getInviteMessage() {
		return inviteMessage;
	}

	public void setInviteMessage(String inviteMessage) {
		this.inviteMessage = inviteMessage;
	}

	public String getDestinationHelpText() {
		return destinationHelpText;
	}

	public void setDestinationHelpText(String destinationHelpText) {
		this.destinationHelpText = destinationHelpText;
	}

	public int getDestinationMandatory() {
		return destinationMandatory;
	}

	public void setDestinationMandatory(int destinationMandatory) {
		this.destinationMandatory = destinationMandatory;
	}

	public String getCancellationTitle() {
		return cancellationTitle;
	}

	public void setCancellationTitle(String cancellationTitle) {
		this.cancellationTitle = cancellationTitle;
	}

	public String getCancellationMessage() {
		return cancellationMessage;
	}

	public void setCancellationMessage(String cancellationMessage) {
		this.cancellationMessage = cancellationMessage;
	}

	public String getShowFareEstimate() {
		return showFareEstimate;
	}

	public void setShowFareEstimate(String showFareEstimate) {
		this.showFareEstimate = showFareEstimate;
	}

	public int getNearbyPickupCheckFlag() {
		return nearbyPickupCheckFlag;
	}

	public void setNearbyPickupCheckFlag(int nearbyPickupCheckFlag) {
		this.nearbyPickupCheckFlag = nearbyPickupCheckFlag;
	}

	public double getNearbyPickupRadius() {
		return nearbyPickupRadius;
	}

	public void setNearbyPickupRadius(double nearbyPickupRadius) {
		this.nearbyPickupRadius = nearbyPickupRadius;
	}

	public int getReferralDeepLinkIndex() {
		return referralDeepLinkIndex;
	}

	public void setReferralDeepLinkIndex(int referralDeepLinkIndex) {
		this.referralDeepLinkIndex = referralDeepLinkIndex;
	}

	public String getLocationText() {
		return locationText;
	}

	public void setLocationText(String locationText) {
		this.locationText = locationText;
	}

	public String getMapFocusTag() {
		return mapFocusTag;
	}

	public void setMapFocusTag(String mapFocusTag) {
		this.mapFocusTag = mapFocusTag;
	}

	public ArrayList<String> getPendingRatings() {
		return pendingRatings;
	}

	public void setPendingRatings(ArrayList<String> pendingRatings) {
		this.pendingRatings = pendingRatings;
	}

	public boolean isFeedbackGiven() {
		return feedbackGiven;
	}

	public void setFeedbackGiven(boolean feedbackGiven) {
		this.feedbackGiven = feedbackGiven;
	}

	public boolean isInstantRequest() {
		return instantRequest;
	}

	public void setInstantRequest(boolean instantRequest) {
		this.instantRequest = instantRequest;
	}

	public boolean isTipEnabled() {
		return tipEnabled;
	}

	public void setTipEnabled(boolean tipEnabled) {
		this.tipEnabled = tipEnabled;
	}

	public boolean isRazorPayEnabled() {
		return razorPayEnabled;
	}

	public void setRazorPayEnabled(boolean razorPayEnabled) {
		this.razorPayEnabled = razorPayEnabled;
	}

	public boolean isVehiclesTabEnabled() {
		return vehiclesTabEnabled;
	}

	public void setVehiclesTabEnabled(boolean vehiclesTabEnabled) {
		this.vehiclesTabEnabled = vehiclesTabEnabled;
	}

	public boolean isRegionPoolFareEnabled() {
		return regionPoolFareEnabled;
	}

	public void setRegionPoolFareEnabled(boolean regionPoolFareEnabled) {
		this.regionPoolFareEnabled = regionPoolFareEnabled;
	}

	public boolean isPolylineSelected() {
		return polylineSelected;
	}

	public void setPolylineSelected(boolean polylineSelected) {
		this.polylineSelected = polylineSelected;
	}

	public void setDropAddressId(int dropAddressId) {
		this.dropAddressId = dropAddressId;
	}

	public void setDropSearchType(int dropSearchType) {
		this.dropSearchType = dropSearchType;
	}

	public void setSettleStatus(int settleStatus) {
		this.settleStatus = settleStatus;
	}

	public void setRideRequestId(String rideRequestId) {
		this.rideRequestId = rideRequestId;
	}

	public void setBidRequestId(String bidRequestId) {
		this.bidRequestId = bidRequestId;
	}

	public T20Data getT20Data() {
		return t20Data;
	}

	public void setT20Data(T20Data t20Data) {
		this.t20Data = t20Data;
	}

	public CentrePinData getCentrePinData() {
		return centrePinData;
	}

	public void setCentrePinData(CentrePinData centrePinData) {
		this.centrePinData = centrePinData;
	}

	/**
	 * The T20 data of a ride: the match schedule.
	 */
	public static class T20Data {
		@Expose
		@SerializedName("schedule")
		private Schedule schedule;

		public Schedule getSchedule() {
			return schedule;
		}
	}

	/**
	 * How the pickup pin animates: its frame image URLs, in order.
	 */
	public static class CentrePinData {
		@Expose
		@SerializedName("animation")
		private Animation animation;

		public Animation getAnimation() {
			return animation;
		}

		public static class Animation {
			@Expose
			@SerializedName("frames")
			private ArrayList<String> frames;

			public List<String> getFrames() {
				return frames;
			}
		}
	}
}
