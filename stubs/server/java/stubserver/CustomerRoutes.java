package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;

/**
 * Sign-in stand-in: the customer calls that need only the user's access token. The login
 * carries the user, the client to open and the rides block (autos) at the user's location.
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
			// The ride home's offers popup shows once, for a user the seed gives an offers-popup message.
			userData.addProperty("offers_popup_shown", user.has("offers_popup_message") ? 0 : 1);
			reply.add("user_data", userData);
			reply.addProperty("client_id", openedClientId(user, params.get("client_id")));
			JsonObject support = state.seed.getAsJsonObject("support");
			if (support != null) {
				userData.addProperty("support_number", RideRoutes.string(support, "support_number"));
				userData.addProperty("support_channel_id", RideRoutes.string(support, "support_channel_id"));
			}
			double latitude = RideRoutes.number(params, "latitude");
			double longitude = RideRoutes.number(params, "longitude");
			if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
				latitude = user.get("latitude").getAsDouble();
				longitude = user.get("longitude").getAsDouble();
			}
			reply.add("autos", autos(state, user, latitude, longitude));
			reply.add("feed", FeedRoutes.loginFeed(state, user));
			// Pay's block comes with every login of a user who has pay (the wallet's pay transactions row reads it).
			if (user.has("pay_enabled") && user.get("pay_enabled").getAsInt() == 1) {
				reply.add("pay", serviceData(state, user, Config.getPayClientId()));
			}
			// The user's app opens, this one counted (the services menu expands by itself on the
			// first); game stops where the seed has some near the user; the game popup where the
			// user's city hosts a match.
			int appOpenCount = (user.has("app_open_count") ? user.get("app_open_count").getAsInt() : 0) + 1;
			user.addProperty("app_open_count", appOpenCount);
			userData.addProperty("app_open_count", appOpenCount);
			int pokestops = RideHomeServiceRoutes.pokestopsNear(state, latitude, longitude).size() > 0 ? 1 : 0;
			userData.addProperty("show_pokemon_data", pokestops);
			userData.addProperty("pokestop_status", pokestops);
			userData.addProperty("t20_enabled", t20Match(state, latitude, longitude) != null ? 1 : 0);
			if (state.seed.has("side_menu")) {
				userData.add("menu", state.seed.get("side_menu").deepCopy());
			}
			String openedClientId = reply.get("client_id").getAsString();
			String serviceKey = serviceKey(openedClientId);
			if (serviceKey != null) {
				reply.add(serviceKey, serviceData(state, user, openedClientId));
			}
			return reply;
		});
	}

	/** The seed's T20 match in the city at this point ("t20" schedules by city_id), or null. */
	static JsonObject t20Match(StubState state, double latitude, double longitude) {
		JsonObject city = RideRoutes.cityAt(state, latitude, longitude);
		if (city != null && state.seed.has("t20")) {
			for (JsonElement schedule : state.seed.getAsJsonObject("t20").getAsJsonArray("schedules")) {
				if (schedule.getAsJsonObject().get("city_id").equals(city.get("city_id"))) {
					return schedule.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** The key of the login reply that carries the data of the service with this client id. */
	private static String serviceKey(String clientId) {
		if (Config.getFreshClientId().equals(clientId)) {
			return "fresh";
		} else if (Config.getMealsClientId().equals(clientId)) {
			return "meals";
		} else if (Config.getGroceryClientId().equals(clientId)) {
			return "grocery";
		} else if (Config.getMenusClientId().equals(clientId)) {
			return "menus";
		} else if (Config.getDeliveryCustomerClientId().equals(clientId)) {
			return "delivery_customer";
		} else if (Config.getPayClientId().equals(clientId)) {
			return "pay";
		} else if (Config.getProsClientId().equals(clientId)) {
			return "pros";
		}
		return null;
	}

	/**
	 * The login block of the service the login opens: for pay whether the user has a payment
	 * address; for pros the user's latest job; for the ordering services their (empty) offers.
	 */
	private static JsonObject serviceData(StubState state, JsonObject user, String clientId) {
		JsonObject data = new JsonObject();
		if (Config.getPayClientId().equals(clientId)) {
			data.addProperty("has_vpa", state.seed.has("payment_addresses")
					&& state.seed.getAsJsonArray("payment_addresses").size() > 0 ? 1 : 0);
			data.addProperty("show_transactions", 1);
		} else if (Config.getProsClientId().equals(clientId)) {
			int jobId = 0;
			JsonObject pros = state.seed.getAsJsonObject("pros");
			if (pros != null && pros.has("jobs")) {
				for (JsonElement job : pros.getAsJsonArray("jobs")) {
					if (job.getAsJsonObject().get("user_id").getAsString().equals(user.get("user_id").getAsString())) {
						jobId = Math.max(jobId, job.getAsJsonObject().get("job_id").getAsInt());
					}
				}
			}
			data.addProperty("job_id", jobId);
		} else {
			data.add("promotions", new JsonArray());
			data.add("coupons", new JsonArray());
			// the home-screen popup the seed sets for this service, if any
			JsonObject ordering = state.seed.getAsJsonObject("ordering");
			String key = serviceKey(clientId);
			OrderingRoutes.addPendingFeedback(state, user, key, data);
			if (ordering != null && ordering.has("popups") && key != null && ordering.getAsJsonObject("popups").has(key)) {
				data.add("popup_data", ordering.getAsJsonObject("popups").get(key).deepCopy());
			}
			// the stores service lets users suggest a store of one of its merchant categories
			if (Config.getDeliveryCustomerClientId().equals(clientId) && ordering != null && ordering.has("merchant_categories")) {
				data.addProperty("show_add_store", 1);
				data.addProperty("add_store_images_limit", OrderingRoutes.STORE_SUGGESTION_IMAGES_LIMIT);
				data.add("merchant_categories", ordering.get("merchant_categories").deepCopy());
			}
		}
		return data;
	}

	/**
	 * The rides block of the login (LoginResponse.Autos): what find-a-driver gives at the user's
	 * location (regions with ETAs, nearby drivers, service types, nearby pickup points, campaign),
	 * the fare card of each region, the city and the ride settings.
	 */
	static JsonObject autos(StubState state, JsonObject user, double latitude, double longitude) {
		JsonObject nearby = RideRoutes.findADriver(state, user, new HashMap<String, String>(), latitude, longitude,
				state.availedCampaigns);
		JsonObject autos = new JsonObject();
		JsonArray regions = nearby.getAsJsonArray("regions");
		autos.add("regions", regions);
		autos.addProperty("customer_pickup_drop_like_enabled", 1);

		JsonArray fareStructure = new JsonArray();
		String currency = "INR";
		for (JsonElement element : regions) {
			JsonObject fare = seedRegion(state, element.getAsJsonObject().get("region_id")).getAsJsonObject("fare");
			currency = RideRoutes.string(fare, "currency");
			JsonObject card = new JsonObject();
			card.add("vehicle_type", element.getAsJsonObject().get("vehicle_type"));
			card.add("ride_type", element.getAsJsonObject().get("ride_type"));
			card.add("fare_fixed", fare.get("base_fare"));
			card.add("fare_threshold_distance", fare.get("threshold_km"));
			card.add("fare_per_km", fare.get("per_km"));
			card.add("fare_per_min", fare.get("per_min"));
			card.addProperty("fare_minimum", fare.get("min_fare").getAsInt());
			card.addProperty("display_fare_text", RideRoutes.string(fare, "symbol") + " " + Math.round(fare.get("base_fare").getAsDouble()));
			card.addProperty("currency", currency);
			card.addProperty("distance_unit", "km");
			fareStructure.add(card);
		}
		autos.add("fare_structure", fareStructure);

		// The drivers in the login's Driver shape: car number and service type by those names.
		JsonArray drivers = new JsonArray();
		for (JsonElement element : nearby.getAsJsonArray("drivers")) {
			JsonObject driver = element.getAsJsonObject().deepCopy();
			driver.add("driver_car_no", driver.remove("vehicle_no"));
			driver.add("service_type", driver.remove("vehicle_type"));
			drivers.add(driver);
		}
		autos.add("drivers", drivers);
		// The user's coupons that hold for rides.
		JsonArray coupons = new JsonArray();
		if (user.has("coupons")) {
			for (JsonElement element : user.getAsJsonArray("coupons")) {
				if (element.getAsJsonObject().has("autos") && element.getAsJsonObject().get("autos").getAsInt() == 1) {
					coupons.add(element.deepCopy());
				}
			}
		}
		autos.add("coupons", coupons);
		if (nearby.has("service_types")) {
			autos.add("services", nearby.get("service_types"));
		}
		if (nearby.has("nearby_pickup_regions")) {
			autos.add("nearbyPickupRegions", nearby.get("nearby_pickup_regions"));
		}
		if (nearby.has("campaigns")) {
			autos.add("campaigns", nearby.get("campaigns"));
		}
		JsonObject city = RideRoutes.cityAt(state, latitude, longitude);
		if (city != null) {
			autos.add("city_id", city.get("city_id"));
			autos.addProperty("city", RideRoutes.string(city, "name"));
		} else {
			autos.addProperty("far_away_city", RideRoutes.string(nearby, "service_message"));
		}
		autos.addProperty("fare_factor", 1.0);
		autos.addProperty("currency", currency);
		autos.addProperty("distance_unit", "km");
		autos.addProperty("current_user_status", 2);
		// The city's ride settings of the seed: cancel and bad-rating reasons, tips, fare estimate.
		JsonObject settings = state.seed.getAsJsonObject("ride_settings");
		if (settings != null) {
			for (Map.Entry<String, JsonElement> entry : settings.entrySet()) {
				autos.add(entry.getKey(), entry.getValue().deepCopy());
			}
		}
		return autos;
	}

	private static JsonObject seedRegion(StubState state, JsonElement regionId) {
		for (JsonElement element : state.seed.getAsJsonArray("regions")) {
			if (element.getAsJsonObject().get("region_id").equals(regionId)) {
				return element.getAsJsonObject();
			}
		}
		return null;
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
