package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;

/**
 * The calls the app makes through its generic ApiCommon helper (paths of ApiName): scheduling a
 * ride and listing the upcoming scheduled rides, and adding, changing or removing a driver tip.
 */
class CommonRoutes {

	/** A ride can be scheduled no sooner than this many minutes ahead. */
	private static final long MIN_SCHEDULE_AHEAD_MINUTES = 30;

	static void register(StubServer server) {
		final StubState state = server.state;
		final List<JsonObject> scheduledRides = new ArrayList<>();
		final Map<String, Double> tips = new HashMap<>();

		server.route("/v3/customer/schedule_ride", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			JsonObject region = null;
			for (JsonElement element : state.seed.getAsJsonArray("regions")) {
				if (RideRoutes.string(element.getAsJsonObject(), "region_id").equals(params.get("region_id"))) {
					region = element.getAsJsonObject();
				}
			}
			if (region == null) {
				return CustomerRoutes.error(ApiResponseFlags.SHOW_ERROR_MESSAGE, "Please choose a ride type.");
			}
			double latitude = RideRoutes.number(params, "latitude");
			double longitude = RideRoutes.number(params, "longitude");
			if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
				return CustomerRoutes.error(ApiResponseFlags.SHOW_ERROR_MESSAGE, "Please choose a pickup location.");
			}
			Date pickupTime = parseUtc(params.get("pickup_time"));
			if (pickupTime == null) {
				return CustomerRoutes.error(ApiResponseFlags.SHOW_ERROR_MESSAGE, "Please choose a pickup time.");
			}
			if (pickupTime.getTime() < System.currentTimeMillis() + MIN_SCHEDULE_AHEAD_MINUTES * 60000L) {
				return CustomerRoutes.error(ApiResponseFlags.SHOW_ERROR_MESSAGE,
						"Rides can be scheduled at least " + MIN_SCHEDULE_AHEAD_MINUTES + " minutes ahead.");
			}
			JsonObject ride = new JsonObject();
			ride.addProperty("user_id", RideRoutes.string(user, "user_id"));
			ride.addProperty("pickup_id", String.valueOf(5001 + scheduledRides.size()));
			ride.addProperty("pickup_location_address", params.getOrDefault("pickup_location_address", ""));
			ride.addProperty("drop_location_address", params.getOrDefault("drop_location_address", ""));
			ride.addProperty("vehicle_name", RideRoutes.string(region, "region_name"));
			ride.addProperty("pickup_time", params.get("pickup_time"));
			ride.addProperty("modifiable", 1);
			ride.addProperty("status", 0);
			scheduledRides.add(ride);
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.addProperty("message", "Your " + RideRoutes.string(region, "region_name") + " ride is scheduled.");
			return reply;
		});

		server.route("/v3/customer/get_upcoming_rides", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			List<JsonObject> upcoming = new ArrayList<>();
			for (JsonObject ride : scheduledRides) {
				Date pickupTime = parseUtc(RideRoutes.string(ride, "pickup_time"));
				if (RideRoutes.string(user, "user_id").equals(RideRoutes.string(ride, "user_id"))
						&& pickupTime != null && pickupTime.getTime() > System.currentTimeMillis()) {
					upcoming.add(ride);
				}
			}
			upcoming.sort(Comparator.comparing(ride -> parseUtc(RideRoutes.string(ride, "pickup_time"))));
			JsonArray data = new JsonArray();
			for (JsonObject ride : upcoming) {
				JsonObject copy = ride.deepCopy();
				copy.remove("user_id");
				data.add(copy);
			}
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.add("data", data);
			return reply;
		});

		server.route("/v3/customer/edit_tip", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			String engagementId = params.getOrDefault("engagement_id", "");
			if (engagementId.isEmpty()) {
				return CustomerRoutes.error(ApiResponseFlags.SHOW_ERROR_MESSAGE, "No ride given.");
			}
			String key = RideRoutes.string(user, "user_id") + ":" + engagementId;
			if ("1".equals(params.get("is_delete"))) {
				if (tips.remove(key) == null) {
					return CustomerRoutes.error(ApiResponseFlags.SHOW_ERROR_MESSAGE, "There is no tip to remove.");
				}
				JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
				reply.addProperty("message", "Tip removed.");
				return reply;
			}
			double amount = RideRoutes.number(params, "tip_amount");
			if (Double.isNaN(amount) || amount <= 0) {
				return CustomerRoutes.error(ApiResponseFlags.SHOW_ERROR_MESSAGE, "Please enter a tip amount.");
			}
			Double before = tips.put(key, amount);
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			String amountText = String.format(Locale.ENGLISH, "%.2f", amount);
			reply.addProperty("message", before == null ? "Tip of " + amountText + " added for your driver."
					: "Tip changed from " + String.format(Locale.ENGLISH, "%.2f", before) + " to " + amountText + ".");
			reply.addProperty("tip_amount", amount);
			return reply;
		});
	}

	/** A "yyyy-MM-dd HH:mm:ss" time in UTC, as the app sends it; null when unreadable. */
	private static Date parseUtc(String time) {
		if (time == null || time.isEmpty()) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return format.parse(time);
		} catch (ParseException e) {
			return null;
		}
	}
}
