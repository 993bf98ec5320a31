package product.clicklabs.jugnoo.retrofit;

import com.mimevo.retrofit.model.OrderHistoryResponse;
import com.mimevo.retrofit.model.PlaceOrderResponse;

import java.util.Map;

import product.clicklabs.mivevex.retrofit.model.SettleUserDebt;
import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.mime.MultipartTypedOutput;

/**
 * The Fatafat (anywhere delivery, feed orders) calls of the app's server: an anywhere task placed,
 * order feedback and cancellation.
 */
public interface FatafatApiService {

	@FormUrlEncoded
	@POST("/fatafat/order_feedback")
	void orderFeedback(@FieldMap Map<String, String> params, Callback<OrderHistoryResponse> callback);

	/** An anywhere task, with the photos of its items. */
	@POST("/fatafat/place_order")
	void placeOrder(@Body MultipartTypedOutput body, Callback<PlaceOrderResponse> callback);

	@FormUrlEncoded
	@POST("/fatafat/cancel_order")
	void cancelOrder(@FieldMap Map<String, String> params, Callback<SettleUserDebt> callback);
}
