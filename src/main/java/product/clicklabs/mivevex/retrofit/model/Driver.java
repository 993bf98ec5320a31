package product.clicklabs.mivevex.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A nearby driver as the login and find-a-driver replies list them ("drivers"). It holds what
 * the map's driver entries (DriverInfo, map-driver constructor) are built from: id, position,
 * name, phone, car number, picture, rating, vehicle category and service type, surcharge, free
 * seats, the regions the driver serves, branding status, queue position and fare type.
 */
public class Driver {

	@Expose
	@SerializedName(value = "user_id")
	private String userId;
	@Expose
	@SerializedName(value = "latitude")
	private double latitude;
	@Expose
	@SerializedName(value = "longitude")
	private double longitude;
	@Expose
	@SerializedName(value = "user_name")
	private String userName;
	@Expose
	@SerializedName(value = "phone_no")
	private String phoneNo;
	@Expose
	@SerializedName(value = "driver_car_no")
	private String driverCarNo;
	@Expose
	@SerializedName(value = "user_image")
	private String userImage;
	@Expose
	@SerializedName(value = "rating")
	private String rating;
	@Expose
	@SerializedName(value = "vehicle_category")
	private String vehicleCategory;
	@Expose
	@SerializedName(value = "service_type")
	private int serviceType;
	@Expose
	@SerializedName(value = "surcharge")
	private double surcharge;
	@Expose
	@SerializedName(value = "seat_count")
	private int seatCount;
	/**
	 * Region ids the driver can be booked in.
	 */
	@Expose
	@SerializedName(value = "region_ids")
	private ArrayList<Integer> regionIds;
	@Expose
	@SerializedName(value = "branding_status")
	private String brandingStatus;
	@Expose
	@SerializedName(value = "queue_position")
	private int queuePosition;
	@Expose
	@SerializedName(value = "fare_type")
	private int fareType;

	public String getUserId() {
		return userId;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getUserName() {
		return userName;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public String getDriverCarNo() {
		return driverCarNo;
	}

	public String getUserImage() {
		return userImage;
	}

	public String getRating() {
		return rating;
	}

	/**
	 * Never null, because the driver entries upper-case it: a missing category reads as "".
	 */
	public String getVehicleCategory() {
		return vehicleCategory == null ? "" : vehicleCategory;
	}

	public int getServiceType() {
		return serviceType;
	}

	public double getSurcharge() {
		return surcharge;
	}

	public int getSeatCount() {
		return seatCount;
	}

	/**
	 * Never null: a driver without region ids gives an empty list.
	 */
	public ArrayList<Integer> getRegionIds() {
		if (regionIds == null) {
			regionIds = new ArrayList<>();
		}
		return regionIds;
	}

	public String getBrandingStatus() {
		return brandingStatus;
	}

	public int getQueuePosition() {
		return queuePosition;
	}

	public int getFareType() {
		return fareType;
	}
}
