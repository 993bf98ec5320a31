/*
 * Retrofit interface for the fresh server paths. Every method posts its params map as form fields
 * and delivers the parsed reply to its Callback, so no call here blocks the caller. Replies that
 * carry only a flag and message, such as like_meal and cancel_order, share the SettleUserDebt
 * model.
 */
package product.clicklabs.jugnoo.retrofit;

import com.mimevo.retrofit.model.OrderCancelReasonsResponse;
import com.mimevo.retrofit.model.OrderHistoryResponse;
import com.mimevo.retrofit.model.PlaceOrderResponse;
import com.mimevo.retrofit.model.ProductsResponse;
import com.mimevo.retrofit.model.SuperCategoriesData;
import com.mimevo.retrofit.model.UserCheckoutResponse;
import com.mimevo.retrofit.model.common.IciciPaymentRequestStatus;

import java.util.Map;

import product.clicklabs.mivevex.retrofit.model.SettleUserDebt;
import retrofit.Callback;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * The grocery, meals and stores (fresh) calls of the app's server: super categories, a store's
 * products, liking a meal, checkout terms and placing an order, order feedback, cancellation
 * and UPI payment status.
 */
public interface FreshApiService {

	@FormUrlEncoded
	@POST("/fresh/get_super_categories")
	void getSuperCategories(@FieldMap Map<String, String> params, Callback<SuperCategoriesData> callback);

	@FormUrlEncoded
	@POST("/fresh/get_all_products")
	void getAllProducts(@FieldMap Map<String, String> params, Callback<ProductsResponse> callback);

	@FormUrlEncoded
	@POST("/fresh/like_meal")
	void likeMeal(@FieldMap Map<String, String> params, Callback<SettleUserDebt> callback);

	/**
	 * Same method name and reply type as the Fatafat feedback call, but posts to the /fresh path.
	 * Which one is used depends on the interface the caller holds.
	 */
	@FormUrlEncoded
	@POST("/fresh/order_feedback")
	void orderFeedback(@FieldMap Map<String, String> params, Callback<OrderHistoryResponse> callback);

	@FormUrlEncoded
	@POST("/fresh/get_cancel_reasons")
	void getCancelReasons(@FieldMap Map<String, String> params, Callback<OrderCancelReasonsResponse> callback);

	/**
	 * The reply is only a flag and message. Any refreshed order data must be fetched separately.
	 */
	@FormUrlEncoded
	@POST("/fresh/cancel_order")
	void cancelOrder(@FieldMap Map<String, String> params, Callback<SettleUserDebt> callback);

	/**
	 * Polls the status of a UPI payment request and parses it into IciciPaymentRequestStatus.
	 */
	@FormUrlEncoded
	@POST("/fresh/icici_payment_status")
	void getIciciPaymentStatus(@FieldMap Map<String, String> params, Callback<IciciPaymentRequestStatus> callback);

	@FormUrlEncoded
	@POST("/fresh/user_checkout_data")
	void userCheckoutData(@FieldMap Map<String, String> params, Callback<UserCheckoutResponse> callback);

	/**
	 * Posted as plain form fields, unlike the Fatafat place_order, which sends a multipart body
	 * with photos.
	 */
	@FormUrlEncoded
	@POST("/fresh/place_order")
	void placeOrder(@FieldMap Map<String, String> params, Callback<PlaceOrderResponse> callback);
}
