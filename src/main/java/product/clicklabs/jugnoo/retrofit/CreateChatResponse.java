package product.clicklabs.jugnoo.retrofit;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;

/**
 * The server's answer to starting a pay chat with a contact: the chat channel's id and the chat
 * SDK's data for it (absent when the chat SDK has nothing to open).
 */
public class CreateChatResponse extends FeedCommonResponse {

	@Expose
	@SerializedName("channel_id")
	private String channelId;

	@Expose
	@SerializedName("fugu_data")
	private JsonObject fuguData;

	public String getChannelId() {
		return channelId;
	}

	public JsonObject getFuguData() {
		return fuguData;
	}
}
