package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;

/**
 * Chat calls of the new-conversation screen: which of the user's uploaded phone contacts are users
 * of the app (numbers matched on their last ten digits) and opening a chat channel with one of
 * them (one channel per pair of users, kept in the state's "chat_channels").
 */
class ChatRoutes {

	static void register(StubServer server) {
		final StubState state = server.state;

		server.route("/feed/fetch_contacts", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			JsonArray list = new JsonArray();
			if (user.has("contacts")) {
				for (Map.Entry<String, JsonElement> contact : user.getAsJsonObject("contacts").entrySet()) {
					JsonObject other = userByPhone(state, contact.getKey());
					if (other != null && other != user) {
						JsonObject datum = new JsonObject();
						datum.addProperty("user_name", RideRoutes.string(other, "user_name"));
						datum.addProperty("phone_no", RideRoutes.string(other, "phone_no"));
						list.add(datum);
					}
				}
			}
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.add("contacts_list", list);
			return reply;
		});

		server.route("/feed/create_chat", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			JsonObject payee = userByPhone(state, params.getOrDefault("payee_phone_no", ""));
			if (payee == null) {
				return OrderingRoutes.failed("This number is not on the app yet.");
			}
			if (payee == user) {
				return OrderingRoutes.failed("You can't start a chat with yourself.");
			}
			if (!state.seed.has("chat_channels")) {
				state.seed.add("chat_channels", new JsonArray());
			}
			JsonArray channels = state.seed.getAsJsonArray("chat_channels");
			JsonObject channel = null;
			for (JsonElement element : channels) {
				JsonObject c = element.getAsJsonObject();
				String a = RideRoutes.string(c, "payer_user_id"), b = RideRoutes.string(c, "payee_user_id");
				String me = RideRoutes.string(user, "user_id"), them = RideRoutes.string(payee, "user_id");
				if ((a.equals(me) && b.equals(them)) || (a.equals(them) && b.equals(me))) {
					channel = c;
				}
			}
			if (channel == null) {
				channel = new JsonObject();
				channel.addProperty("channel_id", 5000 + channels.size() + 1);
				channel.addProperty("payer_user_id", RideRoutes.string(user, "user_id"));
				channel.addProperty("payee_user_id", RideRoutes.string(payee, "user_id"));
				channels.add(channel);
			}
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.addProperty("channel_id", channel.get("channel_id").getAsString());
			JsonObject fuguData = new JsonObject();
			fuguData.addProperty("other_user_name", RideRoutes.string(payee, "user_name"));
			fuguData.addProperty("other_phone_no", RideRoutes.string(payee, "phone_no"));
			reply.add("fugu_data", fuguData);
			return reply;
		});
	}

	/** The user whose phone number ends in the same ten digits as phone, or null. */
	static JsonObject userByPhone(StubState state, String phone) {
		String digits = phone.replaceAll("[^0-9]", "");
		if (digits.length() < 10) {
			return null;
		}
		String last10 = digits.substring(digits.length() - 10);
		for (JsonElement element : state.seed.getAsJsonArray("users")) {
			String userDigits = RideRoutes.string(element.getAsJsonObject(), "phone_no").replaceAll("[^0-9]", "");
			if (userDigits.endsWith(last10)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}
}
