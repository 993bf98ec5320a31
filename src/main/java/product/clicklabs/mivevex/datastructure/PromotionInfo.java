/*
 * Maps the server's promotion JSON onto PromoCoupon's abstract accessors, so the offer lists can
 * treat promotions and coupons alike. Integer fields read by Gson may become null when the JSON
 * carries null, so most getters substitute a default. The exceptions are getCode, getMessage,
 * getExpiryDate, getInvalidMessage, getDiscount and getAllowedVehicles, which return the parsed
 * value as it is. Only setApplied, setCode and setMessageToDisplay change state after parsing.
 */
package product.clicklabs.mivevex.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A promotion running for all users, parsed by Gson from the "promotions" lists of the login and
 * checkout replies. Its id is the promoId. The terms text comes from PromoCoupon.
 */
public class PromotionInfo extends PromoCoupon implements Serializable {

	@Expose
	@SerializedName(value = "promo_id")
	public Integer promoId;
	@Expose
	@SerializedName(value = "title")
	public String title;
	@Expose
	@SerializedName(value = "expiry_date")
	public String expiryDate;
	@Expose
	@SerializedName(value = "is_selected")
	private Integer isSelected;
	@Expose
	@SerializedName(value = "is_valid")
	private Integer isValid;
	@Expose
	@SerializedName(value = "invalid_message")
	private String invalidMessage;
	@Expose
	@SerializedName(value = "allowed_vehicles")
	private ArrayList<Integer> allowedVehicles;
	/**
	 * A primitive, so a missing operator_id stays 0, which PromoCoupon.isApplicable treats as
	 * allowing every operator.
	 */
	@Expose
	@SerializedName(value = "operator_id")
	private int operatorId;
	/**
	 * Read only as a flag: 1 makes isReferral true, and any other value makes it false.
	 */
	@Expose
	@SerializedName(value = "show_promo_box")
	private int showPromoBox;
	@Expose
	@SerializedName(value = "message_to_display")
	private String messageToDisplay;
	/**
	 * Kept as 0 or 1; isApplied reads it and setApplied writes it.
	 */
	@Expose
	@SerializedName(value = "is_promo_applied")
	private int isPromoApplied;
	/**
	 * Serves as the offer's code through getCode and setCode.
	 */
	@Expose
	@SerializedName(value = "promo_name")
	private String promoName;
	@Expose
	@SerializedName(value = "coupon_type")
	private int couponType;
	@Expose
	@SerializedName(value = "drop_radius")
	private double dropRadius;
	@Expose
	@SerializedName(value = "drop_location_coordinates")
	private ArrayList<LatLngCoordinates> dropLocationCoordinates;
	/**
	 * Product flags: 1 when the promotion applies to that product. A JSON null reads as 0.
	 */
	@Expose
	@SerializedName(value = "autos")
	private Integer autos = 0;
	@Expose
	@SerializedName(value = "fresh")
	private Integer fresh = 0;
	@Expose
	@SerializedName(value = "meals")
	private Integer meals = 0;
	@Expose
	@SerializedName(value = "grocery")
	private Integer grocery = 0;
	@Expose
	@SerializedName(value = "menus")
	private Integer menus = 0;
	@Expose
	@SerializedName(value = "delivery_customer")
	private Integer deliveryCustomer = 0;
	@Expose
	@SerializedName(value = "pay")
	private Integer pay = 0;
	@Expose
	@SerializedName(value = "master_coupon")
	private Integer masterCoupon = 0;
	@Expose
	@SerializedName(value = "discount")
	private Double discount = 0.0;

	/**
	 * A missing promo_id reads as 0, the id no real promotion uses.
	 */
	@Override
	public int getId() {
		return promoId == null ? 0 : promoId;
	}

	/**
	 * Never null: a missing title reads as an empty string.
	 */
	@Override
	public String getTitle() {
		return title == null ? "" : title;
	}

	@Override
	public String getCode() {
		return promoName;
	}

	@Override
	public void setCode(String code) {
		this.promoName = code;
	}

	@Override
	public boolean isReferral() {
		return showPromoBox == 1;
	}

	@Override
	public boolean isApplied() {
		return isPromoApplied == 1;
	}

	@Override
	public String getMessage() {
		return messageToDisplay;
	}

	@Override
	public void setApplied(boolean isPromoApplied) {
		// Only the local flag changes; e.g. setApplied(true) makes isApplied() return true until
		// it is set back.
		this.isPromoApplied = isPromoApplied ? 1 : 0;
	}

	@Override
	public void setMessageToDisplay(String string) {
		this.messageToDisplay = string;
	}

	@Override
	public Integer getMasterCoupon() {
		// The initializer gives 0 when the key is missing, but a JSON null replaces it with null,
		// hence the check.
		return masterCoupon == null ? 0 : masterCoupon;
	}

	@Override
	public Double getDiscount() {
		// Unlike the flags above, a JSON null discount is returned as null.
		return discount;
	}

	@Override
	public Integer getAutos() {
		return autos == null ? 0 : autos;
	}

	@Override
	public Integer getFresh() {
		return fresh == null ? 0 : fresh;
	}

	@Override
	public Integer getMeals() {
		return meals == null ? 0 : meals;
	}

	@Override
	public Integer getGrocery() {
		return grocery == null ? 0 : grocery;
	}

	@Override
	public Integer getMenus() {
		return menus == null ? 0 : menus;
	}

	@Override
	public Integer getDeliveryCustomer() {
		return deliveryCustomer == null ? 0 : deliveryCustomer;
	}

	@Override
	public Integer getPay() {
		return pay == null ? 0 : pay;
	}

	@Override
	public Integer getIsSelected() {
		// isSelected has no initializer, so a missing is_selected also reads as 0 here.
		return isSelected == null ? 0 : isSelected;
	}

	/**
	 * A missing value counts as valid, 1.
	 */
	@Override
	public Integer getIsValid() {
		return isValid == null ? 1 : isValid;
	}

	@Override
	public String getInvalidMessage() {
		return invalidMessage;
	}

	@Override
	public String getExpiryDate() {
		return expiryDate;
	}

	@Override
	public ArrayList<Integer> getAllowedVehicles() {
		// May be null; isApplicable treats a null or empty list as allowing every vehicle.
		return allowedVehicles;
	}

	@Override
	public int getOperatorId() {
		return operatorId;
	}

	@Override
	public int getCouponType() {
		return couponType;
	}

	@Override
	public double getDropRadius() {
		return dropRadius;
	}

	/**
	 * Created on first use, so callers can loop without a null check.
	 */
	@Override
	public ArrayList<LatLngCoordinates> getDropLocations() {
		if (dropLocationCoordinates == null) {
			// Stored back in the field, so entries a caller adds to the returned list stay with
			// this promotion.
			dropLocationCoordinates = new ArrayList<>();
		}
		return dropLocationCoordinates;
	}
}
