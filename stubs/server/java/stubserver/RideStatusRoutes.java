package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;

/**
 * The ride state of the ride home (get_current_user_status): the ride the user has open in the
 * server's state (StubState.rides), moved on a step first (RideFlowRoutes.advance), with the
 * assigned driver's position as the seed has it now; a user without a ride gets ACTION_COMPLETE,
 * which puts the app on its initial screen.
 */
class RideStatusRoutes {

	static void register(StubServer server) {
		final StubState state = server.state;

		server.route("/v3/customer/get_current_user_status", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			String userId = RideRoutes.string(user, "user_id");
			if (state.rides.containsKey(userId)) {
				RideFlowRoutes.advance(state, user, state.rides.get(userId));
			}
			JsonObject ride = state.rides.get(userId);
			if (ride == null) {
				JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
				reply.addProperty("message", "You have no ride in progress.");
				return reply;
			}
			return rideReply(state, ride);
		});
	}

	/**
	 * A ride as the app reads it: its payload (without the server's own bookkeeping) with the
	 * assigned driver's position and, until the ride starts, the driver's minutes to the pickup.
	 */
	static JsonObject rideReply(StubState state, JsonObject ride) {
		JsonObject reply = ride.deepCopy();
		reply.remove(RideFlowRoutes.PROGRESS);
		JsonObject driver = driverById(state, RideRoutes.string(ride, "driver_id"));
		if (driver != null) {
			reply.addProperty("current_location_latitude", driver.get("latitude").getAsDouble());
			reply.addProperty("current_location_longitude", driver.get("longitude").getAsDouble());
			int flag = ride.get("flag").getAsInt();
			if ((flag == ApiResponseFlags.RIDE_ACCEPTED.getOrdinal() || flag == ApiResponseFlags.RIDE_ARRIVED.getOrdinal())
					&& ride.has("pickup_latitude") && ride.has("pickup_longitude")) {
				double km = RideRoutes.distanceKm(ride.get("pickup_latitude").getAsDouble(),
						ride.get("pickup_longitude").getAsDouble(), driver);
				reply.addProperty("eta", String.valueOf(Math.max(1, Math.round(km / RideRoutes.CITY_SPEED_KMPH * 60))));
			}
		}
		return reply;
	}

	static JsonObject driverById(StubState state, String driverId) {
		if (driverId.isEmpty()) {
			return null;
		}
		for (JsonElement element : state.seed.getAsJsonArray("drivers")) {
			if (driverId.equals(RideRoutes.string(element.getAsJsonObject(), "user_id"))) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}
}
