package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;

/**
 * The user's saved places (home, work and named places), kept per user in the seed's
 * "addresses" list, which fetch_user_address reads: add, edit and delete.
 */
class SavedPlaceRoutes {

	/** The add-place screen's request codes of the home and work slots. */
	private static final String REQUEST_CODE_HOME = "200", REQUEST_CODE_WORK = "300";

	static void register(StubServer server) {
		StubState state = server.state;

		server.route("/v3/customer/add_home_and_work_address", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			String userId = RideRoutes.string(user, "user_id");
			JsonArray addresses = state.seed.getAsJsonArray("addresses");
			JsonObject target = find(addresses, userId, params);

			if ("1".equals(params.get("delete_flag"))) {
				if (target == null) {
					return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "This place is not saved.");
				}
				addresses.remove(target);
				JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
				reply.addProperty("message", RideRoutes.string(target, "name") + " deleted");
				reply.add("address", withoutUser(target));
				return reply;
			}

			String name = params.getOrDefault("name", "").trim();
			double latitude = RideRoutes.number(params, "latitude");
			double longitude = RideRoutes.number(params, "longitude");
			if (name.isEmpty() || Double.isNaN(latitude) || Double.isNaN(longitude)) {
				return CustomerRoutes.error(ApiResponseFlags.SHOW_ERROR_MESSAGE, "A saved place needs a name and a location.");
			}
			for (JsonElement element : addresses) {
				JsonObject other = element.getAsJsonObject();
				if (other != target && userId.equals(RideRoutes.string(other, "user_id"))
						&& name.equalsIgnoreCase(RideRoutes.string(other, "name"))) {
					return CustomerRoutes.error(ApiResponseFlags.SHOW_ERROR_MESSAGE, "A place named " + name + " is already saved.");
				}
			}

			boolean added = target == null;
			if (added) {
				target = new JsonObject();
				target.addProperty("user_id", userId);
				target.addProperty("id", nextId(addresses));
				target.addProperty("freq", 0);
				addresses.add(target);
			}
			target.addProperty("name", name);
			target.addProperty("address", params.getOrDefault("address", ""));
			target.addProperty("place_id", params.getOrDefault("place_id", ""));
			target.addProperty("latitude", latitude);
			target.addProperty("longitude", longitude);
			target.addProperty("is_confirmed", "1".equals(params.get("is_confirmed")) ? 1 : 0);

			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.addProperty("message", name + (added ? " added" : " updated"));
			reply.add("address", withoutUser(target));
			return reply;
		});
	}

	/**
	 * The user's place the call is about: the one with the given address_id, else for the home or
	 * work slot the user's place of that name; null for a new place.
	 */
	private static JsonObject find(JsonArray addresses, String userId, Map<String, String> params) {
		String addressId = params.getOrDefault("address_id", "");
		String requestCode = params.getOrDefault("request_code", "");
		String slotName = REQUEST_CODE_HOME.equals(requestCode) ? "home" : REQUEST_CODE_WORK.equals(requestCode) ? "work" : null;
		for (JsonElement element : addresses) {
			JsonObject address = element.getAsJsonObject();
			if (!userId.equals(RideRoutes.string(address, "user_id"))) {
				continue;
			}
			if (!addressId.isEmpty() ? addressId.equals(RideRoutes.string(address, "id"))
					: slotName != null && slotName.equalsIgnoreCase(RideRoutes.string(address, "name"))) {
				return address;
			}
		}
		return null;
	}

	private static int nextId(JsonArray addresses) {
		int max = 0;
		for (JsonElement element : addresses) {
			JsonElement id = element.getAsJsonObject().get("id");
			if (id != null && !id.isJsonNull()) {
				max = Math.max(max, id.getAsInt());
			}
		}
		return max + 1;
	}

	private static JsonObject withoutUser(JsonObject address) {
		JsonObject copy = address.deepCopy();
		copy.remove("user_id");
		return copy;
	}
}
