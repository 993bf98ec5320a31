/*
 * A coupon as the server describes it, read by Gson from the keys named in the annotations and
 * served through the PromoCoupon methods it overrides. Most numeric getters turn a missing value
 * into a default, so callers get 0, or 1 for validity, instead of null. Equality follows one of
 * two rules: the coupon id when setUseIdEquality(true) has been called, otherwise whatever
 * PromoCoupon.matches decides. Some getters write their default back into the field, so the first
 * read can change the object's state.
 */
package product.clicklabs.mivevex.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CouponInfo extends PromoCoupon implements Serializable {

	@Expose
	@SerializedName("account_id")
	public Integer accountId;
	@Expose
	@SerializedName("title")
	public String title;
	@Expose
	@SerializedName("subtitle")
	public String subtitle;
	@Expose
	@SerializedName("description")
	public String description;
	@Expose
	@SerializedName("expiry_date")
	public String expiryDate;
	@Expose
	@SerializedName("is_selected")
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
	@Expose
	@SerializedName(value = "operator_id")
	private int operatorId;
	@Expose
	@SerializedName(value = "coupon_id")
	private Integer couponId;
	@Expose
	@SerializedName(value = "show_promo_box")
	private int showPromoBox;
	@Expose
	@SerializedName(value = "message_to_display")
	private String messageToDisplay;

	@Expose
	@SerializedName(value = "is_promo_applied")
	private int isPromoApplied;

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
	@Expose
	@SerializedName(value = "applicable_on")
	private String applicableOn;
	/**
	 * These start at 0, but a JSON null still sets them to null, which is why their getters guard
	 * against null.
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
	@SerializedName(value = "delivery")
	private Integer delivery = 0;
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
	 * Selects the rule that equals follows; false by default.
	 */
	private boolean useIdEquality = false;


	/**
	 * Only the account id and title are set here. Every other field keeps its initial value until
	 * Gson or a setter fills it.
	 */
	public CouponInfo(int accountId, String title){
		this.accountId = accountId;
		this.title = title;
	}



	/**
	 * The coupon's code is its promo name, and setCode writes the same field.
	 */
	@Override
	public String getCode() {
		return promoName;
	}

	@Override
	public void setCode(String code) {
		this.promoName = code;
	}

	/**
	 * Counts as a referral only when show_promo_box is exactly 1.
	 */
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
		// Stored as 1 or 0, the form that isApplied reads back.
		this.isPromoApplied = isPromoApplied ? 1 : 0;
	}

	@Override
	public void setMessageToDisplay(String string) {
		this.messageToDisplay = string;
	}

	/**
	 * Unboxes accountId, so a null account id throws NullPointerException.
	 */
	@Override
	public int getId() {
		return accountId;
	}

	@Override
	public String getTitle() {
		// Null parts are replaced by empty strings in the fields themselves before joining. For
		// example, the title "Flat 50" with no subtitle gives "Flat 50 ", with a trailing space.
		if (title == null)
			title = "";
		if (subtitle == null)
			subtitle = "";
		return title + " " + subtitle;
	}

    @Override
    public boolean equals(Object obj) {
        try{
            // With id equality, two coupons are equal when their getCouponId values match.
            // Anything that is not a CouponInfo is unequal.
            if(isUseIdEquality()){
                if(obj instanceof CouponInfo && ((CouponInfo)obj).getCouponId().equals(getCouponId())){
                    return true;
                }
                return false;
            }
            // Otherwise the comparison goes through PromoCoupon.matches. A failed cast for a
            // non-PromoCoupon, or any other exception, makes the result false.
            return matches((PromoCoupon)obj);
        }
        catch(Exception e){
            return false;
        }
    }

    @Override
	public Integer getMasterCoupon() {
		return masterCoupon == null ? 0 : masterCoupon;
	}

	@Override
	public Double getDiscount() {
		// Unlike the other numeric getters, no default is applied, so this can return null.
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
		// A missing value is stored as 0, meaning not selected, on the first read.
		if (isSelected == null) {
			isSelected = 0;
		}
		return isSelected;
	}

	@Override
	public Integer getIsValid() {
		// A missing value counts as valid, 1, and is stored that way.
		if (isValid == null) {
			isValid = 1;
		}
		return isValid;
	}

	@Override
	public String getInvalidMessage() {
		return invalidMessage;
	}

	@Override
	public String getExpiryDate() {
		return expiryDate;
	}

	public Integer getCouponId() {
		// Falls back to the account id and caches it. For example, account id 42 with no coupon_id
		// gives 42 from then on. A null account id throws here.
		if (couponId == null) {
			couponId = accountId.intValue();
		}
		return couponId;
	}

	public boolean isUseIdEquality() {
		return useIdEquality;
	}

	public void setUseIdEquality(boolean useIdEquality) {
		this.useIdEquality = useIdEquality;
	}

	@Override
	public ArrayList<Integer> getAllowedVehicles() {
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

	@Override
	public ArrayList<LatLngCoordinates> getDropLocations() {
		// Created empty on first need, so this never returns null.
		if (dropLocationCoordinates == null) {
			dropLocationCoordinates = new ArrayList<>();
		}
		return dropLocationCoordinates;
	}

	public String getApplicableOn() {
		return applicableOn;
	}
}
