package product.clicklabs.mivevex.datastructure;

import com.google.android.gms.maps.model.LatLng;
import com.mimevo.retrofit.model.PlaceOrderResponse;

import java.util.ArrayList;
import java.util.List;

import product.clicklabs.mivevex.Data;
import product.clicklabs.mivevex.MyApplication;
import product.clicklabs.mivevex.home.models.Region;
import product.clicklabs.mivevex.retrofit.model.Campaigns;
import product.clicklabs.mivevex.retrofit.model.NearbyPickupRegions;
import product.clicklabs.mivevex.retrofit.model.ServiceType;
import product.clicklabs.mivevex.retrofit.model.ServiceTypeValue;
import product.clicklabs.mivevex.utils.MapUtils;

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
	 * The default is Paytm; setPaymentOption passes later values through the payment helper, but
	 * this initial value is not checked.
	 */
	private int paymentOption = PaymentOption.PAYTM.getOrdinal();
	private ArrayList<Region> regions, availableRegions;
	private ArrayList<DriverInfo> drivers = new ArrayList<>();
	private CancelOptionsList cancelOptions;
	private boolean shared, upgraded;
	private ArrayList<FeedbackReason> feedbackReasons = new ArrayList<>();
	private ArrayList<PromoCoupon> promoCoupons = new ArrayList<>();
	private NearbyPickupRegions nearbyPickupRegions;
	private String pickupLocality;
	private String dropLocality;
    private Integer cancelReason;
	private Double surgeFactor;
    private int cancellationCount;

	private Double tipAmount;
    private String pickupAddress, dropAddress;
    private PlaceOrderResponse.ReferralPopupContent referralPopupContent;
	private ArrayList<String> tags;
	private ArrayList<BidInfo> bids;
    /**
     * Mode 1 makes the next getAvailableRegions call check the selected service type; that call
     * then resets the mode to 0.
     */
    private int serviceMode = 0;
    private ServiceType onDemandServiceType;
    private ArrayList<ServiceType> serviceTypes;
    private String selectedServiceName = "";
    private product.clicklabs.mivevex.retrofit.model.Package pkg;
    private String couponCode;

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

	public ArrayList<DriverInfo> getDrivers() {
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

	public Campaigns getCampaign() {
		return campaign;
	}

	public void setCampaign(Campaigns campaign) {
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
	public ArrayList<Region> getAvailableRegions() {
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
            // It reads the shared Data.autoData instead of this object. It looks for any service
            // type there that shares a ride type with the selected one.
            if (Data.autoData != null && Data.autoData.getServiceTypes() != null && Data.autoData.getServiceTypes().size() > 0 && getSelectedServiceType().getSupportedRideTypes() != null && getSelectedServiceType().getSupportedRideTypes().size() > 0) {
                int flag = 0;
                for (int i = 0; i < Data.autoData.getServiceTypes().size(); i++) {
                    List<Integer> supportedRideTypes = Data.autoData.getServiceTypes().get(i).getSupportedRideTypes();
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

            // When Data.autoData exists but has no service types, there is nothing to check
            // against, so the condition counts as satisfied.
            if (!regionsConditionSatisfied && Data.autoData != null && (Data.autoData.getServiceTypes() == null || Data.autoData.getServiceTypes().isEmpty()))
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

    public String getSelectedServiceName(){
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
	 * Sets upgraded only while in mode 1, then leaves mode 1 so the check is not repeated.
	 */
	private void updateUpgradeFlag(boolean regionsConditionSatisfied) {
        if(serviceMode == 1) {
            upgraded = regionsConditionSatisfied;
            setServiceMode(0);
        }
	}

	public boolean isUpgraded() {
		return upgraded;
	}

    public void setServiceMode(int mode) {
        this.serviceMode = mode;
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

	public DriverInfo getDriverInfo() {
		return driverInfo;
	}

	public void setDriverInfo(DriverInfo driverInfo) {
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
		// Stores whatever option the payment helper returns for the requested value, which may
		// differ from the argument.
		this.paymentOption = MyApplication.getInstance().getPaymentHelper().getValidPaymentOption(paymentOption);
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
	 * The label applies only within 50 of the last searched point, in the units returned by
	 * MapUtils.distance. If either point is null, an empty string is returned.
	 */
	public String getPickupLabel(LatLng latLng) {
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
	 * The new label is ignored when both points are known and more than 50 apart. Otherwise the
	 * label and the search point are both replaced; a null lastLatLng also clears the search
	 * point.
	 */
	public void setPickupLabel(String pickupLabel, LatLng lastLatLng) {
		if (lastLatLng == null ||
				lastSearchLatLng == null ||
				(MapUtils.distance(lastSearchLatLng, lastLatLng) <= 50)) {
			this.pickupLabel = pickupLabel;
			this.lastSearchLatLng = lastLatLng;
		}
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

    public Double getSurgeFactor() {
        return surgeFactor;
    }

    public void setSurgeFactor(Double surgeFactor) {
        this.surgeFactor = surgeFactor;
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

    public String getPickupAddress() {
        return pickupAddress;
    }

    public void setPickupAddress(String pickupAddress) {
        this.pickupAddress = pickupAddress;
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
     * Created lazily, so this never returns null; getAvailableRegions relies on that.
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

    public product.clicklabs.mivevex.retrofit.model.Package getPackage() {
        return pkg;
    }

    public void setPackage(product.clicklabs.mivevex.retrofit.model.Package pkg) {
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
}
