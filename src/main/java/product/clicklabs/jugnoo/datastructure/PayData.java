/*
 * Wraps the pay section of the login response with a coupon list that starts empty; setCoupons
 * replaces that list rather than merging into it.
 */
package product.clicklabs.jugnoo.datastructure;

import java.util.ArrayList;

import product.clicklabs.mivevex.retrofit.model.LoginResponse;
import product.clicklabs.mivevex.datastructure.PromoCoupon;

public class PayData {
	private LoginResponse.Pay pay;
	private ArrayList<PromoCoupon> coupons = new ArrayList<>();

	public PayData(LoginResponse.Pay pay) {
		this.pay = pay;
	}

	public ArrayList<PromoCoupon> getCoupons() {
		return coupons;
	}

	public void setCoupons(ArrayList<PromoCoupon> coupons){
		this.coupons = coupons;
	}

	public LoginResponse.Pay getPay() {
		return pay;
	}
}
