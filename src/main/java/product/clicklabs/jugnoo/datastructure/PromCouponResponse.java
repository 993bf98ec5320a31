/*
 * Gson model of a promotions and coupons response, with a PromotionInfo list and a CouponInfo list
 * for each key prefix: none, common, autos, fresh, meals, delivery, grocery, menus,
 * delivery_customer and pay. Every list starts empty, so a key missing from the JSON leaves an
 * empty list rather than null. An explicit JSON null still replaces the list with null.
 */
package product.clicklabs.jugnoo.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import product.clicklabs.mivevex.datastructure.CouponInfo;
import product.clicklabs.mivevex.datastructure.PromotionInfo;

public class PromCouponResponse {

	/**
	 * The unprefixed keys coupons and promotions fill the general lists, separate from every
	 * prefixed key.
	 */
	@SerializedName("coupons")
	@Expose
	private List<CouponInfo> coupons = new ArrayList<>();

	@SerializedName("promotions")
	@Expose
	private List<PromotionInfo> promotions = new ArrayList<>();

	@SerializedName("common_promotions")
	@Expose
	private List<PromotionInfo> commonPromotions = new ArrayList<>();

	@SerializedName("common_coupons")
	@Expose
	private List<CouponInfo> commonCoupons = new ArrayList<>();

	@SerializedName("autos_promotions")
	@Expose
	private List<PromotionInfo> autosPromotions = new ArrayList<>();

	@SerializedName("autos_coupons")
	@Expose
	private List<CouponInfo> autosCoupons = new ArrayList<>();

	@SerializedName("fresh_promotions")
	@Expose
	private List<PromotionInfo> freshPromotions = new ArrayList<>();

	@SerializedName("fresh_coupons")
	@Expose
	private List<CouponInfo> freshCoupons = new ArrayList<>();

	@SerializedName("meals_promotions")
	@Expose
	private List<PromotionInfo> mealsPromotions = new ArrayList<>();

	@SerializedName("meals_coupons")
	@Expose
	private List<CouponInfo> mealsCoupons = new ArrayList<>();

	@SerializedName("delivery_promotions")
	@Expose
	private List<PromotionInfo> deliveryPromotions = new ArrayList<>();

	@SerializedName("delivery_coupons")
	@Expose
	private List<CouponInfo> deliveryCoupons = new ArrayList<>();

	@SerializedName("grocery_promotions")
	@Expose
	private List<PromotionInfo> groceryPromotions = new ArrayList<>();

	@SerializedName("grocery_coupons")
	@Expose
	private List<CouponInfo> groceryCoupons = new ArrayList<>();

	@SerializedName("menus_promotions")
	@Expose
	private List<PromotionInfo> menusPromotions = new ArrayList<>();

	/**
	 * delivery_customer_promotions is a different key from delivery_promotions, and each list is
	 * filled only from its own key.
	 */
	@SerializedName("delivery_customer_promotions")
	@Expose
	private List<PromotionInfo> deliveryCustomerPromotions = new ArrayList<>();

	@SerializedName("menus_coupons")
	@Expose
	private List<CouponInfo> menusCoupons = new ArrayList<>();

	@SerializedName("delivery_customer_coupons")
	@Expose
	private List<CouponInfo> deliveryCustomerCoupons = new ArrayList<>();

	@SerializedName("pay_promotions")
	@Expose
	private List<PromotionInfo> payPromotions = new ArrayList<>();

	@SerializedName("pay_coupons")
	@Expose
	private List<CouponInfo> payCoupons = new ArrayList<>();


	/**
	 * Each getter returns the stored list itself, so changes a caller makes show up in this
	 * object.
	 */
	public List<PromotionInfo> getDeliveryCustomerPromotions() {
		return deliveryCustomerPromotions;
	}

	public List<PromotionInfo> getCommonPromotions() {
		return commonPromotions;
	}

	public List<CouponInfo> getCommonCoupons() {
		return commonCoupons;
	}

	public List<PromotionInfo> getAutosPromotions() {
		return autosPromotions;
	}

	public List<CouponInfo> getAutosCoupons() {
		return autosCoupons;
	}

	public List<PromotionInfo> getFreshPromotions() {
		return freshPromotions;
	}

	public List<CouponInfo> getFreshCoupons() {
		return freshCoupons;
	}

	public List<PromotionInfo> getMealsPromotions() {
		return mealsPromotions;
	}

	public List<CouponInfo> getMealsCoupons() {
		return mealsCoupons;
	}

	public List<PromotionInfo> getGroceryPromotions() {
		return groceryPromotions;
	}

	public List<CouponInfo> getGroceryCoupons() {
		return groceryCoupons;
	}

	public List<PromotionInfo> getMenusPromotions() {
		return menusPromotions;
	}

	public List<CouponInfo> getMenusCoupons() {
		return menusCoupons;
	}

	public List<CouponInfo> getDeliveryCustomerCoupons() {
		return deliveryCustomerCoupons;
	}
}
