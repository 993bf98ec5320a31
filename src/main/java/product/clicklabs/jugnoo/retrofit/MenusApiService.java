package product.clicklabs.jugnoo.retrofit;

import com.mimevo.retrofit.model.OrderCancelReasonsResponse;
import com.mimevo.retrofit.model.OrderHistoryResponse;
import com.mimevo.retrofit.model.PlaceOrderResponse;
import com.mimevo.retrofit.model.UserCheckoutResponse;
import com.mimevo.retrofit.model.common.IciciPaymentRequestStatus;
import com.mimevo.retrofit.model.menus.CuisineResponse;
import com.mimevo.retrofit.model.menus.FetchFeedbackResponse;
import com.mimevo.retrofit.model.menus.MenusResponse;
import com.mimevo.retrofit.model.menus.VendorMenuResponse;

import java.util.Map;

import product.clicklabs.mivevex.retrofit.model.SettleUserDebt;
import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.mime.MultipartTypedOutput;

/**
 * The restaurant (menus) and delivery calls of the app's server: search, filters, reviews,
 * checkout and placing an order, order feedback, cancellation, UPI payment status and store
 * suggestions. Reviews and store
 * suggestions post a multipart body with their images; every other call posts a form.
 */
public interface MenusApiService {

	@FormUrlEncoded
	@POST("/menus/search")
	void searchMenus(@FieldMap Map<String, String> params, Callback<MenusResponse> callback);

	@FormUrlEncoded
	@POST("/menus/restaurant_menu")
	void restaurantMenu(@FieldMap Map<String, String> params, Callback<VendorMenuResponse> callback);

	@FormUrlEncoded
	@POST("/menus/fetch_filter_cuisines")
	void fetchFilterCuisines(@FieldMap Map<String, String> params, Callback<CuisineResponse> callback);

	@FormUrlEncoded
	@POST("/menus/fetch_restaurant_feedback")
	void fetchRestaurantFeedback(@FieldMap Map<String, String> params, Callback<FetchFeedbackResponse> callback);

	@FormUrlEncoded
	@POST("/menus/like_share_feedback")
	void likeShareFeedback(@FieldMap Map<String, String> params, Callback<FetchFeedbackResponse> callback);

	@POST("/menus/add_restaurant_review")
	void addRestaurantReview(@Body MultipartTypedOutput body, Callback<OrderHistoryResponse> callback);

	@POST("/menus/edit_restaurant_review")
	void editRestaurantReview(@Body MultipartTypedOutput body, Callback<OrderHistoryResponse> callback);

	/** A store the user suggests for the delivery service, with its photos. */
	@POST("/menus/suggest_store")
	void suggestStore(@Body MultipartTypedOutput body, Callback<SettleUserDebt> callback);

	@FormUrlEncoded
	@POST("/menus/order_feedback")
	void orderFeedback(@FieldMap Map<String, String> params, Callback<OrderHistoryResponse> callback);

	@FormUrlEncoded
	@POST("/menus/get_cancel_reasons")
	void getMenusCancelReasons(@FieldMap Map<String, String> params, Callback<OrderCancelReasonsResponse> callback);

	@FormUrlEncoded
	@POST("/menus/cancel_order")
	void cancelOrder(@FieldMap Map<String, String> params, Callback<SettleUserDebt> callback);

	@FormUrlEncoded
	@POST("/menus/icici_payment_status")
	void getIciciPaymentStatus(@FieldMap Map<String, String> params, Callback<IciciPaymentRequestStatus> callback);

	/** A restaurant's checkout terms: its charges and taxes. */
	@FormUrlEncoded
	@POST("/menus/user_checkout_data")
	void userCheckoutData(@FieldMap Map<String, String> params, Callback<UserCheckoutResponse> callback);

	@FormUrlEncoded
	@POST("/menus/place_order")
	void placeOrder(@FieldMap Map<String, String> params, Callback<PlaceOrderResponse> callback);
}
