package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;

/**
 * Calls of side menu screens: the fare card of the ride types offered at a location
 * (FareDetailsActivity) and the languages the app can be shown in (ChangeLanguageActivity).
 */
class MenuRoutes {

	static void register(StubServer server) {
		final StubState state = server.state;

		// the ride types of the city around the given point, each with its fares
		server.route("/v3/customer/get_fare_details", params -> {
			if (state.userByToken(params.get("access_token")) == null) {
				return RideRoutes.invalidToken();
			}
			double latitude = RideRoutes.number(params, "latitude");
			double longitude = RideRoutes.number(params, "longitude");
			if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
				return CustomerRoutes.error(ApiResponseFlags.SHOW_ERROR_MESSAGE, "Please choose a location.");
			}
			JsonObject city = RideRoutes.cityAt(state, latitude, longitude);
			if (city == null) {
				return CustomerRoutes.error(ApiResponseFlags.SHOW_ERROR_MESSAGE, "We don't serve this location yet.");
			}
			JsonArray regions = new JsonArray();
			String currency = null;
			for (JsonElement regionId : city.getAsJsonArray("region_ids")) {
				for (JsonElement element : state.seed.getAsJsonArray("regions")) {
					JsonObject seedRegion = element.getAsJsonObject();
					if (!seedRegion.get("region_id").equals(regionId)) {
						continue;
					}
					JsonObject seedFare = seedRegion.getAsJsonObject("fare");
					JsonObject fare = new JsonObject();
					fare.addProperty("fare_fixed", seedFare.get("base_fare").getAsDouble());
					fare.addProperty("fare_per_km", seedFare.get("per_km").getAsDouble());
					fare.addProperty("fare_per_min", seedFare.get("per_min").getAsDouble());
					fare.addProperty("fare_per_waiting_min", seedFare.has("per_waiting_min")
							? seedFare.get("per_waiting_min").getAsDouble() : 0);
					JsonObject region = new JsonObject();
					region.addProperty("region_name", RideRoutes.string(seedRegion, "region_name"));
					region.addProperty("max_people", seedRegion.get("max_people").getAsInt());
					region.add("fares", fare);
					regions.add(region);
					if (currency == null) {
						currency = RideRoutes.string(seedFare, "currency");
					}
				}
			}
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.add("data", regions);
			reply.addProperty("currency", currency == null || currency.isEmpty() ? "INR" : currency);
			reply.addProperty("distance_unit", "km");
			reply.addProperty("rate_card_info", "Fares in " + RideRoutes.string(city, "name")
					+ ": the distance rate applies beyond each ride type's included distance, and every ride costs at least its minimum fare.");
			return reply;
		});

		// the languages offered, from the seed
		server.route("/v3/customer/fetch_active_locales", params -> {
			if (state.userByToken(params.get("access_token")) == null) {
				return RideRoutes.invalidToken();
			}
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.add("locales", state.seed.has("locales") ? state.seed.getAsJsonArray("locales") : new JsonArray());
			return reply;
		});
	}
}
