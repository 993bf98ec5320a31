package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;

/**
 * Ride home stand-in: drivers near a pickup with the city's ride regions (fares worked out from
 * the trip's distance and time, ETAs from the nearest driver), the place lookups of the map
 * (reverse geocode, place search, place by id, from the seed's places), the user's wallet
 * balances and saved places, the last opened service, in-app campaigns and emergency mode.
 */
class RideRoutes {

	/** Drivers further than this from the pickup are not shown. */
	static final double DRIVER_RADIUS_KM = 5;
	/** A pickup point of the seed this near the pickup is offered as a nearby pickup. */
	private static final double NEARBY_PICKUP_RADIUS_KM = 1;
	/** The nearest place further than this from a point is no address for it. */
	static final double GEOCODE_RADIUS_KM = 2;
	/** Average city speed, for trip times and ETAs. */
	static final double CITY_SPEED_KMPH = 20;

	static void register(StubServer server) {
		final StubState state = server.state;
		final Set<String> availedCampaigns = state.availedCampaigns;
		final Set<String> emergencies = new HashSet<>();

		server.route("/v3/customer/find_a_driver", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return invalidToken();
			}
			double latitude = number(params, "latitude");
			double longitude = number(params, "longitude");
			if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
				return CustomerRoutes.error(ApiResponseFlags.SHOW_ERROR_MESSAGE, "Please choose a pickup location.");
			}
			return findADriver(state, user, params, latitude, longitude, availedCampaigns);
		});

		server.route("/maps/get_reverse_geocoding_data", params -> {
			double latitude = number(params, "lat");
			double longitude = number(params, "lng");
			JsonObject reply = new JsonObject();
			JsonArray results = new JsonArray();
			JsonObject place = Double.isNaN(latitude) || Double.isNaN(longitude) ? null : nearestPlace(state, latitude, longitude);
			if (place != null && distanceKm(latitude, longitude, place) <= GEOCODE_RADIUS_KM) {
				results.add(geocodeResult(place));
			}
			reply.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
			reply.add("results", results);
			return reply;
		});

		server.route("/maps/get_autocomplete_data", params -> {
			String query = params.getOrDefault("address", "").trim().toLowerCase(Locale.ENGLISH);
			final double latitude = number(params, "lat");
			final double longitude = number(params, "lng");
			List<JsonObject> matches = new ArrayList<>();
			for (JsonElement element : state.seed.getAsJsonArray("places")) {
				JsonObject place = element.getAsJsonObject();
				String text = (string(place, "name") + " " + string(place, "address")).toLowerCase(Locale.ENGLISH);
				// An empty or blank address gives no predictions here, so the reply is
				// ZERO_RESULTS, whereas Google's place autocomplete answers a missing input with
				// INVALID_REQUEST.
				if (!query.isEmpty() && text.contains(query)) {
					matches.add(place);
				}
			}
			if (!Double.isNaN(latitude) && !Double.isNaN(longitude)) {
				matches.sort(Comparator.comparingDouble(place -> distanceKm(latitude, longitude, place)));
			}
			JsonArray predictions = new JsonArray();
			for (JsonObject place : matches) {
				JsonObject prediction = new JsonObject();
				prediction.addProperty("description", string(place, "name") + ", " + string(place, "address"));
				prediction.addProperty("place_id", string(place, "place_id"));
				JsonObject formatting = new JsonObject();
				formatting.addProperty("main_text", string(place, "name"));
				formatting.addProperty("secondary_text", string(place, "address"));
				prediction.add("structured_formatting", formatting);
				predictions.add(prediction);
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS");
			reply.add("predictions", predictions);
			return reply;
		});

		server.route("/maps/get_geocoding_data", params -> {
			String placeId = params.getOrDefault("placeId", "");
			JsonArray results = new JsonArray();
			for (JsonElement element : state.seed.getAsJsonArray("places")) {
				if (placeId.equals(string(element.getAsJsonObject(), "place_id"))) {
					results.add(geocodeResult(element.getAsJsonObject()));
				}
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("status", results.size() > 0 ? "OK" : "NOT_FOUND");
			reply.add("results", results);
			return reply;
		});

		server.route("/v3/customer/fetch_wallet_balance", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return invalidToken();
			}
			return withBalances(state, user, CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE));
		});

		server.route("/v3/customer/fetch_user_address", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return invalidToken();
			}
			JsonArray addresses = new JsonArray();
			for (JsonElement element : state.seed.getAsJsonArray("addresses")) {
				JsonObject address = element.getAsJsonObject();
				if (string(user, "user_id").equals(string(address, "user_id"))) {
					JsonObject copy = address.deepCopy();
					copy.remove("user_id");
					addresses.add(copy);
				}
			}
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.add("addresses", addresses);
			return reply;
		});

		server.route("/v3/customer/update_last_opened_client", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return invalidToken();
			}
			String clientId = params.getOrDefault("client_id", "");
			if (clientId.isEmpty()) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "No service given.");
			}
			user.addProperty("last_opened_client_id", clientId);
			return CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
		});

		server.route("/v3/customer/avail_campaign", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return invalidToken();
			}
			JsonObject campaign = campaignById(state, params.get("campaign_id"));
			if (campaign == null || !campaign.get("active").getAsBoolean()) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "This offer is over.");
			}
			String key = string(user, "user_id") + ":" + string(campaign, "campaign_id");
			if (!availedCampaigns.add(key)) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "You have availed this offer already.");
			}
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.addProperty("message", string(campaign, "text"));
			reply.addProperty("image_url", string(campaign, "image_url"));
			reply.addProperty("image_width", campaign.get("image_width").getAsInt());
			reply.addProperty("image_height", campaign.get("image_height").getAsInt());
			return reply;
		});

		server.route("/v3/customer/cancel_campaign", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return invalidToken();
			}
			String key = string(user, "user_id") + ":" + params.getOrDefault("campaign_id", "");
			if (!availedCampaigns.remove(key)) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "There is no offer request to cancel.");
			}
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.addProperty("message", "Your offer request is cancelled.");
			return reply;
		});

		server.route("/v3/customer/emergency_alert", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return invalidToken();
			}
			String engagementId = params.getOrDefault("engagement_id", "");
			if (engagementId.isEmpty()) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "No ride given.");
			}
			emergencies.add(string(user, "user_id") + ":" + engagementId);
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.addProperty("message", "Emergency mode is on. Your emergency contacts are being told.");
			return reply;
		});

		server.route("/v3/customer/emergency_disable", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return invalidToken();
			}
			String key = string(user, "user_id") + ":" + params.getOrDefault("engagement_id", "");
			if (!emergencies.remove(key)) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "Emergency mode is not on for this ride.");
			}
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.addProperty("message", "Emergency mode is off.");
			return reply;
		});
	}

	static JsonObject findADriver(StubState state, JsonObject user, Map<String, String> params,
										  final double latitude, final double longitude, Set<String> availedCampaigns) {
		JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
		JsonObject city = cityAt(state, latitude, longitude);
		if (city == null) {
			reply.addProperty("service_available", 0);
			reply.addProperty("service_message", "Rides are not available at this location yet.");
			reply.add("drivers", new JsonArray());
			reply.add("regions", new JsonArray());
			return reply;
		}
		reply.addProperty("service_available", 1);
		reply.addProperty("city", string(city, "name"));

		boolean showAllDrivers = "1".equals(params.get("show_all_drivers"));
		List<JsonObject> drivers = new ArrayList<>();
		for (JsonElement element : state.seed.getAsJsonArray("drivers")) {
			JsonObject driver = element.getAsJsonObject();
			if ((showAllDrivers || driver.get("available").getAsBoolean())
					&& distanceKm(latitude, longitude, driver) <= DRIVER_RADIUS_KM) {
				drivers.add(driver);
			}
		}
		drivers.sort(Comparator.comparingDouble(driver -> distanceKm(latitude, longitude, driver)));
		JsonArray jDrivers = new JsonArray();
		for (JsonObject driver : drivers) {
			JsonObject jDriver = driver.deepCopy();
			jDriver.remove("available");
			jDrivers.add(jDriver);
		}
		reply.add("drivers", jDrivers);

		// The trip: the distance and time of an estimated route when the app sends them,
		// otherwise the straight line to the drop at city speed; none without a drop.
		double tripKm = number(params, "ride_distance");
		double tripMinutes = number(params, "ride_time");
		double dropLatitude = number(params, "op_drop_latitude");
		double dropLongitude = number(params, "op_drop_longitude");
		if (Double.isNaN(tripKm) && !Double.isNaN(dropLatitude) && !Double.isNaN(dropLongitude)) {
			tripKm = haversineKm(latitude, longitude, dropLatitude, dropLongitude);
		}
		if (!Double.isNaN(tripKm) && Double.isNaN(tripMinutes)) {
			tripMinutes = tripKm / CITY_SPEED_KMPH * 60;
		}

		JsonArray cityRegionIds = city.getAsJsonArray("region_ids");
		JsonArray regions = new JsonArray();
		for (JsonElement element : state.seed.getAsJsonArray("regions")) {
			JsonObject region = element.getAsJsonObject();
			if (!cityRegionIds.contains(region.get("region_id"))) {
				continue;
			}
			JsonObject fare = region.getAsJsonObject("fare");
			JsonObject jRegion = region.deepCopy();
			jRegion.remove("fare");
			jRegion.addProperty("eta", eta(drivers, region.get("region_id"), latitude, longitude));
			JsonObject regionFare = new JsonObject();
			String symbol = string(fare, "symbol");
			if (Double.isNaN(tripKm)) {
				regionFare.addProperty("fare_text", "Min. fare " + symbol + " " + Math.round(fare.get("min_fare").getAsDouble()));
			} else {
				long amount = Math.round(fareFor(fare, tripKm, tripMinutes));
				regionFare.addProperty("fare_text", symbol + " " + amount);
				jRegion.addProperty("fare_amount", amount);
				jRegion.addProperty("ride_distance", Math.round(tripKm * 100) / 100.0);
				jRegion.addProperty("ride_time", Math.round(tripMinutes));
			}
			regionFare.addProperty("striked_fare_text", "");
			regionFare.addProperty("pool_fare_id", 0);
			jRegion.add("region_fare", regionFare);
			regions.add(jRegion);
		}
		reply.add("regions", regions);
		reply.add("service_types", state.seed.getAsJsonArray("service_types").deepCopy());

		JsonArray hoverInfo = new JsonArray();
		for (JsonElement element : state.seed.getAsJsonArray("places")) {
			JsonObject place = element.getAsJsonObject();
			if (place.get("pickup_point").getAsBoolean() && distanceKm(latitude, longitude, place) <= NEARBY_PICKUP_RADIUS_KM) {
				JsonObject info = new JsonObject();
				info.addProperty("text", string(place, "name"));
				info.addProperty("latitude", String.valueOf(place.get("latitude").getAsDouble()));
				info.addProperty("longitude", String.valueOf(place.get("longitude").getAsDouble()));
				hoverInfo.add(info);
			}
		}
		if (hoverInfo.size() > 0) {
			JsonObject nearbyPickupRegions = new JsonObject();
			nearbyPickupRegions.add("hover_info", hoverInfo);
			nearbyPickupRegions.add("default_location", hoverInfo.get(0).deepCopy());
			reply.add("nearby_pickup_regions", nearbyPickupRegions);
		}

		for (JsonElement element : state.seed.getAsJsonArray("campaigns")) {
			JsonObject campaign = element.getAsJsonObject();
			if (campaign.get("active").getAsBoolean() && campaign.get("city_id").equals(city.get("city_id"))
					&& !availedCampaigns.contains(string(user, "user_id") + ":" + string(campaign, "campaign_id"))) {
				JsonObject jCampaign = new JsonObject();
				jCampaign.addProperty("campaign_id", campaign.get("campaign_id").getAsInt());
				jCampaign.addProperty("text", string(campaign, "text"));
				jCampaign.addProperty("show_campaign_after_avail", campaign.get("show_campaign_after_avail").getAsInt());
				JsonObject campaigns = new JsonObject();
				campaigns.add("campaign", jCampaign);
				reply.add("campaigns", campaigns);
				break;
			}
		}
		return reply;
	}

	/**
	 * Base fare, then the distance rate beyond the threshold and the time rate; never below the
	 * minimum fare.
	 */
	static double fareFor(JsonObject fare, double tripKm, double tripMinutes) {
		double amount = fare.get("base_fare").getAsDouble()
				+ fare.get("per_km").getAsDouble() * Math.max(0, tripKm - fare.get("threshold_km").getAsDouble())
				+ fare.get("per_min").getAsDouble() * tripMinutes;
		return Math.max(amount, fare.get("min_fare").getAsDouble());
	}

	/** Minutes for the nearest driver of the region to reach the pickup; "-" with none. */
	private static String eta(List<JsonObject> driversByDistance, JsonElement regionId, double latitude, double longitude) {
		for (JsonObject driver : driversByDistance) {
			if (driver.getAsJsonArray("region_ids").contains(regionId)) {
				return String.valueOf(Math.max(1, Math.round(distanceKm(latitude, longitude, driver) / CITY_SPEED_KMPH * 60)));
			}
		}
		return "-";
	}

	static JsonObject cityAt(StubState state, double latitude, double longitude) {
		JsonObject nearest = null;
		double nearestKm = Double.MAX_VALUE;
		for (JsonElement element : state.seed.getAsJsonArray("cities")) {
			JsonObject city = element.getAsJsonObject();
			double km = distanceKm(latitude, longitude, city);
			if (km <= city.get("radius_km").getAsDouble() && km < nearestKm) {
				nearest = city;
				nearestKm = km;
			}
		}
		return nearest;
	}

	static JsonObject nearestPlace(StubState state, double latitude, double longitude) {
		JsonObject nearest = null;
		double nearestKm = Double.MAX_VALUE;
		for (JsonElement element : state.seed.getAsJsonArray("places")) {
			double km = distanceKm(latitude, longitude, element.getAsJsonObject());
			if (km < nearestKm) {
				nearest = element.getAsJsonObject();
				nearestKm = km;
			}
		}
		return nearest;
	}

	/** A place as one result of the Google geocoding reply the app reads. */
	private static JsonObject geocodeResult(JsonObject place) {
		// Only formatted_address, place_id, name, geometry.location and two address components are
		// filled in; a Google geocoding result also carries types and a viewport, which this stub
		// leaves out, and name is not one of its fields.
		JsonObject result = new JsonObject();
		result.addProperty("formatted_address", string(place, "address"));
		result.addProperty("place_id", string(place, "place_id"));
		result.addProperty("name", string(place, "name"));
		JsonObject location = new JsonObject();
		location.addProperty("lat", place.get("latitude").getAsDouble());
		location.addProperty("lng", place.get("longitude").getAsDouble());
		JsonObject geometry = new JsonObject();
		geometry.add("location", location);
		result.add("geometry", geometry);
		JsonArray components = new JsonArray();
		components.add(addressComponent(string(place, "name"), "point_of_interest"));
		components.add(addressComponent(string(place, "locality"), "locality"));
		result.add("address_components", components);
		return result;
	}

	private static JsonObject addressComponent(String name, String type) {
		JsonObject component = new JsonObject();
		component.addProperty("long_name", name);
		component.addProperty("short_name", name);
		JsonArray types = new JsonArray();
		types.add(type);
		component.add("types", types);
		return component;
	}

	private static JsonObject campaignById(StubState state, String campaignId) {
		for (JsonElement element : state.seed.getAsJsonArray("campaigns")) {
			if (string(element.getAsJsonObject(), "campaign_id").equals(campaignId)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	/** The entry of a per-user list that belongs to the user, or null. */
	static JsonObject ofUser(JsonArray entries, JsonObject user) {
		for (JsonElement element : entries) {
			if (string(user, "user_id").equals(string(element.getAsJsonObject(), "user_id"))) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	/** The reply with the user's current wallet balances (UserData.updateBalances reads them). */
	static JsonObject withBalances(StubState state, JsonObject user, JsonObject reply) {
		JsonObject wallet = ofUser(state.seed.getAsJsonArray("wallets"), user);
		reply.addProperty("mivevex_balance", wallet == null ? 0 : wallet.get("mivevex_balance").getAsDouble());
		if (wallet != null) {
			for (String key : new String[]{"paytm_balance", "mobikwik_balance", "freecharge_balance"}) {
				if (wallet.has(key)) {
					reply.addProperty(key, wallet.get(key).getAsDouble());
				}
			}
		}
		return reply;
	}

	static JsonObject invalidToken() {
		return CustomerRoutes.error(ApiResponseFlags.INVALID_ACCESS_TOKEN, "Your session has expired. Please log in again.");
	}

	static String string(JsonObject object, String key) {
		JsonElement element = object.get(key);
		return element == null || element.isJsonNull() ? "" : element.getAsString();
	}

	/** The number in a form field; NaN when it is missing or not a number. */
	static double number(Map<String, String> params, String key) {
		try {
			return Double.parseDouble(params.get(key));
		} catch (NullPointerException | NumberFormatException e) {
			return Double.NaN;
		}
	}

	static double distanceKm(double latitude, double longitude, JsonObject point) {
		return haversineKm(latitude, longitude, point.get("latitude").getAsDouble(), point.get("longitude").getAsDouble());
	}

	static double haversineKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
