package product.clicklabs.mivevex.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Base of the two offer kinds a user can apply, CouponInfo (a coupon in the user's account) and
 * PromotionInfo (a promotion running for everyone). Gson fills the fields declared here for both
 * kinds: the terms text, the show-on-top flag and the auto-apply flag.
 */
public abstract class PromoCoupon implements Serializable {

	/**
	 * Terms and conditions shown in the T&C dialog of the offer lists.
	 */
	@Expose
	@SerializedName(value = "terms")
	public String terms;
	@Expose
	@SerializedName(value = "show_on_top")
	private Integer showOnTop;
	@Expose
	@SerializedName(value = "auto_apply")
	private Integer autoApply;

	public abstract int getId();

	public abstract String getTitle();

	public abstract String getCode();

	public abstract void setCode(String code);

	public abstract boolean isReferral();

	public abstract boolean isApplied();

	public abstract String getMessage();

	public abstract void setApplied(boolean isPromoApplied);

	public abstract void setMessageToDisplay(String string);

	public abstract Integer getMasterCoupon();

	public abstract Double getDiscount();

	public abstract Integer getAutos();

	public abstract Integer getFresh();

	public abstract Integer getMeals();

	public abstract Integer getGrocery();

	public abstract Integer getMenus();

	public abstract Integer getDeliveryCustomer();

	public abstract Integer getPay();

	public abstract Integer getIsSelected();

	public abstract Integer getIsValid();

	public abstract String getInvalidMessage();

	public abstract String getExpiryDate();

	public abstract ArrayList<Integer> getAllowedVehicles();

	public abstract int getOperatorId();

	public abstract int getCouponType();

	public abstract double getDropRadius();

	public abstract ArrayList<LatLngCoordinates> getDropLocations();

	/**
	 * 1 puts the offer above the user-level coupons in the product lists. A missing value reads
	 * as 0.
	 */
	public int getShowOnTop() {
		return showOnTop == null ? 0 : showOnTop;
	}

	/**
	 * 1 lets the ride screen apply the offer without the user picking it. A missing value reads
	 * as 0.
	 */
	public int getAutoApply() {
		return autoApply == null ? 0 : autoApply;
	}

	/**
	 * Two offers match when they are of the same kind and carry the same id; a coupon and a
	 * promotion with equal ids are different offers.
	 */
	public boolean matches(PromoCoupon promoCoupon) {
		return promoCoupon != null
				&& promoCoupon.getClass() == getClass()
				&& promoCoupon.getId() == getId();
	}

	/**
	 * Whether the offer may be used for a ride with this vehicle type and operator. An empty or
	 * missing allowed-vehicles list allows every vehicle; an operator id of 0 or less on the
	 * offer allows every operator.
	 */
	public boolean isApplicable(int vehicleType, int operatorId) {
		ArrayList<Integer> allowedVehicles = getAllowedVehicles();
		boolean vehicleAllowed = allowedVehicles == null || allowedVehicles.isEmpty()
				|| allowedVehicles.contains(vehicleType);
		boolean operatorAllowed = getOperatorId() <= 0 || getOperatorId() == operatorId;
		return vehicleAllowed && operatorAllowed;
	}
}
