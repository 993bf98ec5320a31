package stubserver;

import com.google.gson.JsonObject;

import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;

/**
 * Sign-in stand-in: the customer calls that need only the user's access token.
 */
class CustomerRoutes {

	static void register(StubServer server) {
		StubState state = server.state;

		server.route("/v3/customer/login_using_access_token", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return error(ApiResponseFlags.INVALID_ACCESS_TOKEN, "Your session has expired. Please log in again.");
			}
			JsonObject reply = flag(ApiResponseFlags.ACTION_COMPLETE);
			JsonObject userData = user.deepCopy();
			userData.remove("access_token");
			reply.add("user_data", userData);
			reply.addProperty("client_id", openedClientId(user, params.get("client_id")));
			return reply;
		});
	}

	/**
	 * The client asked for, when the user has that service; else rides.
	 */
	private static String openedClientId(JsonObject user, String clientId) {
		String[][] services = {{Config.getFreshClientId(), "fresh_enabled"}, {Config.getMealsClientId(), "meals_enabled"},
				{Config.getMenusClientId(), "menus_enabled"}, {Config.getDeliveryCustomerClientId(), "delivery_customer_enabled"},
				{Config.getPayClientId(), "pay_enabled"}, {Config.getFeedClientId(), "feed_enabled"},
				{Config.getProsClientId(), "pros_enabled"}};
		for (String[] service : services) {
			if (service[0].equals(clientId) && user.has(service[1]) && user.get(service[1]).getAsInt() == 1) {
				return clientId;
			}
		}
		return Config.getAutosClientId();
	}

	static JsonObject flag(ApiResponseFlags flag) {
		JsonObject reply = new JsonObject();
		reply.addProperty("flag", flag.getOrdinal());
		return reply;
	}

	static JsonObject error(ApiResponseFlags flag, String error) {
		JsonObject reply = flag(flag);
		reply.addProperty("error", error);
		return reply;
	}
}
