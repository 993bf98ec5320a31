package product.clicklabs.mivevex.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;

/**
 * The server's answer to adding a PayStack card: the PayStack page where the user authorizes the
 * card.
 */
public class AddCardPayStackModel extends FeedCommonResponse {

	@Expose
	@SerializedName("authorization_url")
	private String authorizationUrl;

	public String getAuthorizationUrl() {
		return authorizationUrl;
	}
}
