package product.clicklabs.jugnoo.retrofit;

import com.mimevo.feed.models.FeedNotificationsResponse;
import com.mimevo.retrofit.model.feed.SuggestRestaurantQueryResp;

import java.util.Map;

import product.clicklabs.mivevex.retrofit.model.SettleUserDebt;
import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.mime.MultipartTypedOutput;

/**
 * The feed calls of the app's server: add or edit a post (a multipart body with the post's
 * images), the feed notifications and restaurant suggestions for a review post.
 */
public interface FeedApiService {

	@POST("/feed/add_feed")
	void addFeed(@Body MultipartTypedOutput body, Callback<SettleUserDebt> callback);

	@POST("/feed/edit_feed")
	void editFeed(@Body MultipartTypedOutput body, Callback<SettleUserDebt> callback);

	@FormUrlEncoded
	@POST("/feed/get_feed_notifications")
	void getFeedNotifications(@FieldMap Map<String, String> params, Callback<FeedNotificationsResponse> callback);

	@FormUrlEncoded
	@POST("/feed/suggest_restaurants")
	void suggestRestaurants(@FieldMap Map<String, String> params, Callback<SuggestRestaurantQueryResp> callback);
}
