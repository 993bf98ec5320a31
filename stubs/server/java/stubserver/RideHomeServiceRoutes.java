package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;

/**
 * Background calls of the ride home: the user's phone contacts (kept on the user, one entry per
 * phone number), the customer's live location during a ride (kept on the user by engagement) and
 * the game stops near a point (the seed's "pokestops" within a radius); the apps the server asks
 * about (the seed's "monitored_apps") and the user's report on them (kept on the user).
 */
class RideHomeServiceRoutes {

	/** Game stops further than this from the asked point are not returned. */
	private static final double POKESTOP_RADIUS_KM = 3;

	static void register(StubServer server) {
		final StubState state = server.state;

		server.route("/v3/customer/upload_contacts", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return CustomerRoutes.error(ApiResponseFlags.INVALID_ACCESS_TOKEN, "Your session has expired. Please log in again.");
			}
			JsonArray uploaded;
			try {
				uploaded = new JsonParser().parse(params.getOrDefault("user_contacts", "[]")).getAsJsonArray();
			} catch (RuntimeException e) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "The contacts could not be read.");
			}
			JsonObject contacts = user.has("contacts") ? user.getAsJsonObject("contacts") : new JsonObject();
			int added = 0;
			for (JsonElement element : uploaded) {
				JsonObject contact = element.getAsJsonObject();
				String phone = contact.has("phone_no") ? contact.get("phone_no").getAsString().replaceAll("[^0-9+]", "") : "";
				if (phone.isEmpty()) {
					continue;
				}
				if (!contacts.has(phone)) {
					added++;
				}
				contacts.add(phone, contact);
			}
			user.add("contacts", contacts);
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.addProperty("message", added + " new contacts saved, " + contacts.size() + " in all");
			reply.addProperty("contacts_count", contacts.size());
			return reply;
		});

		server.route("/v3/customer/update_customer_location", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return CustomerRoutes.error(ApiResponseFlags.INVALID_ACCESS_TOKEN, "Your session has expired. Please log in again.");
			}
			double latitude = RideRoutes.number(params, "latitude");
			double longitude = RideRoutes.number(params, "longitude");
			if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "No location given.");
			}
			JsonObject location = new JsonObject();
			location.addProperty("engagement_id", params.getOrDefault("engagement_id", ""));
			location.addProperty("latitude", latitude);
			location.addProperty("longitude", longitude);
			user.add("live_location", location);
			return CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
		});

		server.route("/v3/customer/fetch_pokestop_data", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return CustomerRoutes.error(ApiResponseFlags.INVALID_ACCESS_TOKEN, "Your session has expired. Please log in again.");
			}
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.add("data", pokestopsNear(state, RideRoutes.number(params, "latitude"), RideRoutes.number(params, "longitude")));
			return reply;
		});

		server.route("/v3/customer/fetch_app_list", params -> {
			if (state.userByToken(params.get("access_token")) == null) {
				return CustomerRoutes.error(ApiResponseFlags.INVALID_ACCESS_TOKEN, "Your session has expired. Please log in again.");
			}
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.add("app_list", state.seed.has("monitored_apps") ? state.seed.get("monitored_apps").deepCopy() : new JsonArray());
			return reply;
		});

		server.route("/v3/customer/upload_app_data", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return CustomerRoutes.error(ApiResponseFlags.INVALID_ACCESS_TOKEN, "Your session has expired. Please log in again.");
			}
			try {
				user.add("app_data", new JsonParser().parse(params.getOrDefault("app_data", "[]")).getAsJsonArray());
			} catch (RuntimeException e) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "The app data could not be read.");
			}
			return CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
		});
	}

	/** The seed's game stops within the radius of the point (none for no point). */
	static JsonArray pokestopsNear(StubState state, double latitude, double longitude) {
		JsonArray data = new JsonArray();
		if (!Double.isNaN(latitude) && !Double.isNaN(longitude) && state.seed.has("pokestops")) {
			for (JsonElement element : state.seed.getAsJsonArray("pokestops")) {
				if (RideRoutes.distanceKm(latitude, longitude, element.getAsJsonObject()) <= POKESTOP_RADIUS_KM) {
					data.add(element);
				}
			}
		}
		return data;
	}
}
