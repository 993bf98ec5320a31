package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.PushFlags;

/**
 * A ride from booking to rating. request_ride opens the user's ride in StubState.rides as
 * ASSIGNING_DRIVERS; the next poll (request_ride again, or get_current_user_status) has the
 * nearest free seed driver of the ride type accept it, and each status poll after that moves it
 * a step: RIDE_ACCEPTED, RIDE_ARRIVED, RIDE_STARTED, RIDE_ENDED. Between the steps the driver
 * drives at city speed: toward the pickup (get_driver_current_location) and, in the ride, toward
 * the drop, leaving the ride path (get_ongoing_ride_path). The ended ride is fared from its
 * distance and time with the region's fare card (RideRoutes.fareFor), paid from the wallet the
 * user chose as far as it goes, and stays ended until the user rates the driver or skips, which
 * moves it to the ride history (StubState.rideHistory). Each step queues a push for the user's
 * device, which the push service fetches ("/push/fetch"; each fetch also moves the ride a step).
 * In a region that takes bids, the user may choose a bid (select_bid): on the ride's next step
 * its driver accepts, and the ride costs the bid.
 * Also: cancelling a request, adding a drop, settling the user's dues, uploading a ride's tracking
 * log, and the Google directions between two points (a straight route).
 */
class RideFlowRoutes {

	/** The key of a ride's bookkeeping, which the app never sees. */
	static final String PROGRESS = "progress";
	/** The end-of-ride summary of a ride (JSONParser.parseEndRideData), kept in its history row. */
	static final String[] END_RIDE_KEYS = {"base_fare", "distance_fare", "time_fare", "waiting_charge", "discount",
			"fare", "to_pay", "paid_using_cash", "paid_using_wallet", "paid_using_paytm", "payment_mode",
			"preferred_payment_mode", "currency", "distance", "ride_time", "pickup_address", "drop_address",
			"pickup_time", "drop_time", "city", "region_name", "vehicle_type", "icon_set", "driver_name",
			"driver_image", "driver_car_no", "driver_phone"};

	/** A ride may be cancelled free for this long after the driver accepts it. */
	private static final long FREE_CANCEL_MS = 5 * 60 * 1000L;
	/** Without a drop, the rider goes to the nearest known place at least this far away. */
	private static final double MIN_TRIP_KM = 0.5;
	/** Points of a directions polyline are at most this far apart. */
	private static final double POLYLINE_STEP_KM = 0.1;
	/** The driver's position joins the ride path once it is this far from the last point. */
	private static final double MIN_PATH_STEP_KM = 0.01;
	/** A ride path keeps at most this many segments; their ids are engagement id * this + index. */
	private static final int MAX_PATH_SEGMENTS = 1000;

	private static final AtomicInteger nextSessionId = new AtomicInteger(30001);
	private static final AtomicInteger nextEngagementId = new AtomicInteger(40001);

	static void register(StubServer server) {
		final StubState state = server.state;

		server.route("/v3/customer/request_ride", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			String userId = RideRoutes.string(user, "user_id");
			JsonObject ride = state.rides.get(userId);
			if (ride != null) {
				// A later tick of the same request, or a request while a ride is open: the open
				// ride moves on (a driver accepts) and is what the app gets.
				int flag = ride.get("flag").getAsInt();
				if (flag == ApiResponseFlags.RIDE_ENDED.getOrdinal()) {
					return CustomerRoutes.error(ApiResponseFlags.SHOW_ERROR_MESSAGE, "Please rate your last ride before booking another.");
				}
				if (flag == ApiResponseFlags.ASSIGNING_DRIVERS.getOrdinal()) {
					advance(state, user, ride);
					if (state.rides.get(userId) == null) {
						return noDrivers(state, ride);
					}
					if (ride.get("flag").getAsInt() == ApiResponseFlags.ASSIGNING_DRIVERS.getOrdinal()) {
						return assigningReply(ride);
					}
				}
				return RideStatusRoutes.rideReply(state, ride);
			}
			if ("1".equals(params.get("duplicate_flag"))) {
				return CustomerRoutes.error(ApiResponseFlags.SHOW_ERROR_MESSAGE, "Your ride request is no longer active. Please request again.");
			}
			double debt = debtOf(user);
			if (debt > 0) {
				JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.USER_IN_DEBT);
				reply.addProperty("message", "Please clear your dues from earlier rides to book a ride.");
				reply.addProperty("user_debt", debt);
				return reply;
			}
			double latitude = RideRoutes.number(params, "latitude");
			double longitude = RideRoutes.number(params, "longitude");
			if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
				return CustomerRoutes.error(ApiResponseFlags.SHOW_ERROR_MESSAGE, "Please choose a pickup location.");
			}
			JsonObject city = RideRoutes.cityAt(state, latitude, longitude);
			if (city == null) {
				return CustomerRoutes.error(ApiResponseFlags.SHOW_ERROR_MESSAGE, "Rides are not available at this location yet.");
			}
			JsonObject region = regionById(state, params.get("region_id"));
			if (region == null || !city.getAsJsonArray("region_ids").contains(region.get("region_id"))) {
				return CustomerRoutes.error(ApiResponseFlags.SHOW_ERROR_MESSAGE, "Please choose a ride type available in "
						+ RideRoutes.string(city, "name") + ".");
			}
			double dropLatitude = RideRoutes.number(params, "op_drop_latitude");
			double dropLongitude = RideRoutes.number(params, "op_drop_longitude");
			boolean hasDrop = !Double.isNaN(dropLatitude) && !Double.isNaN(dropLongitude);
			if (!hasDrop && region.get("destination_mandatory").getAsInt() == 1) {
				return CustomerRoutes.error(ApiResponseFlags.SHOW_ERROR_MESSAGE, "Please enter your drop location for a "
						+ RideRoutes.string(region, "region_name") + " ride.");
			}

			ride = new JsonObject();
			ride.addProperty("flag", ApiResponseFlags.ASSIGNING_DRIVERS.getOrdinal());
			ride.addProperty("pickup_latitude", latitude);
			ride.addProperty("pickup_longitude", longitude);
			ride.addProperty("pickup_location_address", params.getOrDefault("pickup_location_address", ""));
			if (hasDrop) {
				ride.addProperty("drop_latitude", dropLatitude);
				ride.addProperty("drop_longitude", dropLongitude);
				ride.addProperty("drop_location_address", params.getOrDefault("drop_location_address", ""));
			}
			int paymentMode = (int) RideRoutes.number(params, "preferred_payment_mode");
			ride.addProperty("preferred_payment_mode", paymentMode > 0 ? paymentMode : PaymentOption.CASH.getOrdinal());
			ride.addProperty("region_id", region.get("region_id").getAsInt());
			ride.addProperty("region_name", RideRoutes.string(region, "region_name"));
			ride.addProperty("vehicle_type", region.get("vehicle_type").getAsInt());
			ride.addProperty("ride_type", region.get("ride_type").getAsInt());
			ride.addProperty("icon_set", RideRoutes.string(region, "icon_set"));
			ride.addProperty("city", RideRoutes.string(city, "name"));
			ride.addProperty("currency", RideRoutes.string(region.getAsJsonObject("fare"), "currency"));
			ride.addProperty("fare_factor", region.get("customer_fare_factor").getAsDouble());
			if (!params.getOrDefault("customer_note", "").isEmpty()) {
				ride.addProperty("customer_note", params.get("customer_note"));
			}
			if (params.containsKey("package_id")) {
				// A rental: the package the rider picked.
				ride.addProperty("package_id", Integer.parseInt(params.get("package_id")));
			}
			if (params.containsKey("coupon_to_apply")) {
				// The offer the rider applied.
				ride.addProperty("coupon_to_apply", Integer.parseInt(params.get("coupon_to_apply")));
			}
			JsonObject progress = new JsonObject();
			progress.addProperty("requested_at", System.currentTimeMillis());
			ride.add(PROGRESS, progress);
			if (nearestFreeDriver(state, ride) == null) {
				return noDrivers(state, ride);
			}
			ride.addProperty("session_id", String.valueOf(nextSessionId.getAndIncrement()));
			state.rides.put(userId, ride);
			if (region.has("reverse_bidding_enabled") && region.get("reverse_bidding_enabled").getAsInt() == 1) {
				// The region's free drivers bid on the request; the bids are open for the region's time.
				progress.add("bids", bids(state, ride));
				progress.add("reverse_bid_time_interval", region.get("reverse_bid_time_interval"));
				JsonObject push = new JsonObject();
				push.addProperty("flag", PushFlags.BID_RECEIVED.getOrdinal());
				push.add("bids", progress.get("bids").deepCopy());
				queuePush(state, user, push);
			}
			return assigningReply(ride);
		});

		server.route("/v3/customer/cancel_the_request", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			String userId = RideRoutes.string(user, "user_id");
			JsonObject ride = state.rides.get(userId);
			if (ride == null || !RideRoutes.string(ride, "session_id").equals(params.getOrDefault("session_id", ""))) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "There is no ride request to cancel.");
			}
			if (ride.get("flag").getAsInt() != ApiResponseFlags.ASSIGNING_DRIVERS.getOrdinal()) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED,
						"A driver has already accepted your request. You can cancel the ride from the ride screen.");
			}
			state.rides.remove(userId);
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.addProperty("message", "Your ride request has been cancelled.");
			return reply;
		});

		server.route("/v3/customer/select_bid", params -> {
			// The user chooses one of the open request's bids: its driver takes the ride, at the
			// bid's fare, on the ride's next step (advance).
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			JsonObject ride = state.rides.get(RideRoutes.string(user, "user_id"));
			JsonObject bid = null;
			if (ride != null && ride.get("flag").getAsInt() == ApiResponseFlags.ASSIGNING_DRIVERS.getOrdinal()
					&& progressOf(ride).has("bids")) {
				for (JsonElement element : progressOf(ride).getAsJsonArray("bids")) {
					if (RideRoutes.string(element.getAsJsonObject(), "engagement_id").equals(params.getOrDefault("engagement_id", ""))) {
						bid = element.getAsJsonObject();
					}
				}
			}
			if (bid == null) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "This bid is no longer open.");
			}
			progressOf(ride).add("bid", bid.deepCopy());
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.addProperty("message", "Bid accepted.");
			return reply;
		});

		server.route("/push/fetch", params -> {
			// The push service's fetch of a device's pushes (the device of the user whose access
			// token it holds). Between two fetches the user's open ride moves on a step, as on a
			// status poll, which queues its push.
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			String userId = RideRoutes.string(user, "user_id");
			JsonObject ride = state.rides.get(userId);
			if (ride != null) {
				advance(state, user, ride);
				if (state.rides.get(userId) == null) {
					queuePush(state, user, noDrivers(state, ride));
				}
			}
			JsonArray pushes = new JsonArray();
			for (JsonObject push : state.pushes.getOrDefault(userId, new ArrayList<>())) {
				pushes.add(push);
			}
			state.pushes.remove(userId);
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.add("pushes", pushes);
			return reply;
		});

		server.route("/v3/customer/upload_tracking_log", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			String engagementId = params.getOrDefault("engagement_id", "");
			if (engagementId.isEmpty() || !params.containsKey("file#content")) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "No ride tracking log given.");
			}
			state.trackingLogs.put(engagementId, params.get("file#content"));
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.addProperty("message", "Tracking log uploaded.");
			return reply;
		});

		server.route("/v3/customer/get_driver_current_location", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			JsonObject ride = state.rides.get(RideRoutes.string(user, "user_id"));
			String driverId = params.getOrDefault("driver_id", "");
			if (ride == null || driverId.isEmpty() || !driverId.equals(RideRoutes.string(ride, "driver_id"))) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "This driver is not on a ride with you.");
			}
			JsonObject driver = RideStatusRoutes.driverById(state, driverId);
			if (ride.get("flag").getAsInt() == ApiResponseFlags.RIDE_ACCEPTED.getOrdinal()) {
				moveDriver(ride, driver, pickupOf(ride));
			}
			double[] pickup = pickupOf(ride);
			double km = RideRoutes.distanceKm(pickup[0], pickup[1], driver);
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.DRIVER_LOCATION);
			reply.addProperty("latitude", driver.get("latitude").getAsDouble());
			reply.addProperty("longitude", driver.get("longitude").getAsDouble());
			reply.addProperty("eta", String.valueOf(Math.max(1, Math.round(km / RideRoutes.CITY_SPEED_KMPH * 60))));
			return reply;
		});

		server.route("/v3/customer/get_ongoing_ride_path", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			JsonObject ride = state.rides.get(RideRoutes.string(user, "user_id"));
			String engagementId = params.getOrDefault("engagement_id", "");
			if (ride == null || engagementId.isEmpty() || !engagementId.equals(RideRoutes.string(ride, "engagement_id"))) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "This ride is not in progress.");
			}
			if (ride.get("flag").getAsInt() == ApiResponseFlags.RIDE_STARTED.getOrdinal()) {
				JsonObject driver = RideStatusRoutes.driverById(state, RideRoutes.string(ride, "driver_id"));
				moveDriver(ride, driver, destinationOf(ride));
				recordPath(ride, driver);
			}
			int base = Integer.parseInt(engagementId) * MAX_PATH_SEGMENTS;
			double lastSent = RideRoutes.number(params, "last_sent_max_id");
			// An id of another ride (or none) asks for the whole path.
			int after = Double.isNaN(lastSent) || lastSent < base || lastSent >= base + MAX_PATH_SEGMENTS
					? base : (int) lastSent;
			JsonArray path = progressOf(ride).has("path") ? progressOf(ride).getAsJsonArray("path") : new JsonArray();
			JsonArray locations = new JsonArray();
			for (int i = 1; i < path.size(); i++) {
				if (base + i > after) {
					JsonArray from = path.get(i - 1).getAsJsonArray();
					JsonArray to = path.get(i).getAsJsonArray();
					JsonObject segment = new JsonObject();
					segment.addProperty("id", base + i);
					segment.add("source_latitude", from.get(0));
					segment.add("source_longitude", from.get(1));
					segment.add("destination_latitude", to.get(0));
					segment.add("destination_longitude", to.get(1));
					locations.add(segment);
				}
			}
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.RIDE_PATH_INFO_SUCCESS);
			reply.add("locations", locations);
			return reply;
		});

		server.route("/v3/customer/add_drop_location", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			JsonObject ride = state.rides.get(RideRoutes.string(user, "user_id"));
			if (ride == null || !RideRoutes.string(ride, "session_id").equals(params.getOrDefault("session_id", ""))) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "There is no ride to add a drop location to.");
			}
			if (ride.get("flag").getAsInt() == ApiResponseFlags.RIDE_ENDED.getOrdinal()) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "This ride has ended.");
			}
			double latitude = RideRoutes.number(params, "op_drop_latitude");
			double longitude = RideRoutes.number(params, "op_drop_longitude");
			if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "Please choose a drop location.");
			}
			if (ride.get("flag").getAsInt() == ApiResponseFlags.RIDE_STARTED.getOrdinal()) {
				// In the ride the driver turns toward the new drop from where the car is now.
				JsonObject driver = RideStatusRoutes.driverById(state, RideRoutes.string(ride, "driver_id"));
				moveDriver(ride, driver, destinationOf(ride));
				recordPath(ride, driver);
				startLeg(ride, driver.get("latitude").getAsDouble(), driver.get("longitude").getAsDouble());
				progressOf(ride).remove("destination");
			}
			ride.addProperty("drop_latitude", latitude);
			ride.addProperty("drop_longitude", longitude);
			ride.addProperty("drop_location_address", params.getOrDefault("drop_location_address", ""));
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.addProperty("message", "Drop location updated.");
			return reply;
		});

		server.route("/v3/customer/rate_the_driver", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			JsonObject ride = endedRide(state, user, params.getOrDefault("engagement_id", ""));
			if (ride == null) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "There is no ended ride to rate.");
			}
			String driverId = params.getOrDefault("driver_id", "");
			if (!driverId.isEmpty() && !driverId.equals(RideRoutes.string(ride, "driver_id"))) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "This driver did not drive this ride.");
			}
			double rating = RideRoutes.number(params, "given_rating");
			if (Double.isNaN(rating) || rating < 1 || rating > 5 || rating != Math.floor(rating)) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "Please give a rating from 1 to 5.");
			}
			JsonObject past = closeRide(state, user, ride);
			past.addProperty("rating", (int) rating);
			past.addProperty("feedback", params.getOrDefault("feedback", ""));
			past.addProperty("feedback_reasons", params.getOrDefault("feedback_reasons", ""));
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.addProperty("message", "Thank you for rating " + RideRoutes.string(ride, "user_name") + ".");
			if (rating == 5) {
				// After a five-star ride the app asks the user to rate it on the store too.
				JsonObject rateApp = new JsonObject();
				rateApp.addProperty("title", "Enjoyed your ride?");
				rateApp.addProperty("text", "Glad your ride with " + RideRoutes.string(ride, "user_name") + " went well. Please rate us on the store.");
				reply.add("rate_app_dialog_content", rateApp);
			}
			return reply;
		});

		server.route("/v3/customer/skip_rating_by_customer", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			JsonObject ride = endedRide(state, user, params.getOrDefault("engagement_id", ""));
			if (ride == null) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "There is no ended ride to close.");
			}
			closeRide(state, user, ride);
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.addProperty("message", "Ride closed without a rating.");
			return reply;
		});

		server.route("/v3/customer/settle_user_debt", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			double debt = debtOf(user);
			JsonObject wallet = RideRoutes.ofUser(state.seed.getAsJsonArray("wallets"), user);
			double balance = wallet == null ? 0 : wallet.get("mivevex_balance").getAsDouble();
			String currency = RideRoutes.string(user, "currency");
			if (debt <= 0) {
				JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
				reply.addProperty("message", "You have no dues to clear.");
				reply.addProperty("mivevex_balance", balance);
				return reply;
			}
			if (wallet == null || balance < debt) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "Your dues are " + currency + " " + money(debt)
						+ " but your wallet has " + currency + " " + money(balance) + ". Please add money to your wallet.");
			}
			wallet.addProperty("mivevex_balance", round2(balance - debt));
			user.addProperty("user_debt", 0);
			addTransaction(state, user, "Dues cleared", debt, false);
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.addProperty("message", currency + " " + money(debt) + " paid from your wallet. Your dues are cleared.");
			reply.addProperty("mivevex_balance", wallet.get("mivevex_balance").getAsDouble());
			return reply;
		});

		server.route("/maps/api/directions/json", params -> {
			double[] origin = latLng(params.get("origin"));
			double[] destination = latLng(params.get("destination"));
			JsonObject reply = new JsonObject();
			JsonArray routes = new JsonArray();
			reply.add("routes", routes);
			if (origin == null || destination == null) {
				reply.addProperty("status", "INVALID_REQUEST");
				reply.addProperty("error_message", "origin and destination must be given as \"lat,lng\".");
				return reply;
			}
			double km = RideRoutes.haversineKm(origin[0], origin[1], destination[0], destination[1]);
			int steps = Math.max(1, (int) Math.ceil(km / POLYLINE_STEP_KM));
			List<double[]> points = new ArrayList<>();
			for (int i = 0; i <= steps; i++) {
				points.add(between(origin, destination, (double) i / steps));
			}
			long metres = Math.round(km * 1000);
			long seconds = Math.round(km / RideRoutes.CITY_SPEED_KMPH * 3600);
			JsonObject leg = new JsonObject();
			leg.add("distance", textValue(km < 1 ? metres + " m" : String.format(Locale.ENGLISH, "%.1f km", km), metres));
			long minutes = Math.max(1, Math.round(seconds / 60.0));
			leg.add("duration", textValue(minutes + (minutes == 1 ? " min" : " mins"), seconds));
			leg.addProperty("start_address", addressAt(state, origin));
			leg.addProperty("end_address", addressAt(state, destination));
			leg.add("start_location", location(origin));
			leg.add("end_location", location(destination));
			JsonArray legs = new JsonArray();
			legs.add(leg);
			JsonObject polyline = new JsonObject();
			polyline.addProperty("points", encodePolyline(points));
			JsonObject route = new JsonObject();
			route.add("overview_polyline", polyline);
			route.add("legs", legs);
			route.addProperty("summary", "Straight route");
			routes.add(route);
			reply.addProperty("status", "OK");
			return reply;
		});
	}

	/**
	 * Moves the user's open ride a step: a driver accepts the request (or, with none free, the
	 * request is dropped), the driver arrives, the ride starts, the ride ends. An ended ride
	 * stays as it is until it is rated. Each step queues its push for the user's device.
	 */
	static void advance(StubState state, JsonObject user, JsonObject ride) {
		int flag = ride.get("flag").getAsInt();
		JsonObject driver = RideStatusRoutes.driverById(state, RideRoutes.string(ride, "driver_id"));
		JsonObject progress = progressOf(ride);
		if (flag == ApiResponseFlags.ASSIGNING_DRIVERS.getOrdinal()) {
			driver = progress.has("bid")
					? RideStatusRoutes.driverById(state, RideRoutes.string(progress.getAsJsonObject("bid"), "driver_id"))
					: nearestFreeDriver(state, ride);
			if (driver == null) {
				state.rides.remove(RideRoutes.string(user, "user_id"));
				return;
			}
			accept(state, ride, driver);
		} else if (flag == ApiResponseFlags.RIDE_ACCEPTED.getOrdinal()) {
			double[] pickup = pickupOf(ride);
			placeDriver(driver, pickup);
			progress.addProperty("arrived_at", System.currentTimeMillis());
			ride.addProperty("flag", ApiResponseFlags.RIDE_ARRIVED.getOrdinal());
		} else if (flag == ApiResponseFlags.RIDE_ARRIVED.getOrdinal()) {
			double[] pickup = pickupOf(ride);
			placeDriver(driver, pickup);
			if (!ride.has("drop_latitude") || !ride.has("drop_longitude")) {
				progress.add("destination", nearestPlaceAway(state, pickup));
			}
			progress.add("path", new JsonArray());
			recordPath(ride, driver);
			startLeg(ride, pickup[0], pickup[1]);
			progress.addProperty("started_at", System.currentTimeMillis());
			ride.addProperty("pickup_time", utc(System.currentTimeMillis()));
			ride.addProperty("flag", ApiResponseFlags.RIDE_STARTED.getOrdinal());
		} else if (flag == ApiResponseFlags.RIDE_STARTED.getOrdinal()) {
			double[] destination = destinationOf(ride);
			placeDriver(driver, destination);
			recordPath(ride, driver);
			driver.addProperty("available", true);
			endRide(state, user, ride, destination);
		}
		if (ride.get("flag").getAsInt() != flag) {
			queuePush(state, user, RideStatusRoutes.rideReply(state, ride));
		}
	}

	/** Queues a push for the user's device (StubState.pushes). */
	static void queuePush(StubState state, JsonObject user, JsonObject push) {
		state.pushes.computeIfAbsent(RideRoutes.string(user, "user_id"), k -> new ArrayList<>()).add(push);
	}

	/**
	 * The bids of the free drivers of the ride's region near its pickup: each asks the region's
	 * fare for the trip (none without a drop) and the drive to the pickup.
	 */
	private static JsonArray bids(StubState state, JsonObject ride) {
		double[] pickup = pickupOf(ride);
		JsonObject card = regionById(state, RideRoutes.string(ride, "region_id")).getAsJsonObject("fare");
		double tripKm = ride.has("drop_latitude") ? RideRoutes.haversineKm(pickup[0], pickup[1],
				ride.get("drop_latitude").getAsDouble(), ride.get("drop_longitude").getAsDouble()) : 0;
		JsonArray bids = new JsonArray();
		for (JsonElement element : state.seed.getAsJsonArray("drivers")) {
			JsonObject driver = element.getAsJsonObject();
			double km = RideRoutes.distanceKm(pickup[0], pickup[1], driver);
			if (driver.get("available").getAsBoolean() && driver.getAsJsonArray("region_ids").contains(ride.get("region_id"))
					&& km <= RideRoutes.DRIVER_RADIUS_KM) {
				JsonObject bid = new JsonObject();
				bid.addProperty("engagement_id", nextEngagementId.getAndIncrement());
				bid.addProperty("driver_id", RideRoutes.string(driver, "user_id"));
				bid.addProperty("bid_value", Math.round(RideRoutes.fareFor(card, tripKm + km, (tripKm + km) / RideRoutes.CITY_SPEED_KMPH * 60)));
				bid.addProperty("currency", RideRoutes.string(card, "currency"));
				bid.addProperty("accept_distance", round2(km));
				bid.addProperty("driver_rating", driver.get("rating").getAsDouble());
				bids.add(bid);
			}
		}
		return bids;
	}

	/**
	 * Frees the driver of a ride the user cancelled. Cancelling later than FREE_CANCEL_MS after
	 * the driver accepted costs the ride's cancellation charge, which is added to the user's dues;
	 * returns that charge (0 when free).
	 */
	static double releaseCancelledRide(StubState state, JsonObject user, JsonObject ride) {
		JsonObject driver = RideStatusRoutes.driverById(state, RideRoutes.string(ride, "driver_id"));
		if (driver != null) {
			driver.addProperty("available", true);
		}
		JsonObject progress = progressOf(ride);
		if (!progress.has("accepted_at")
				|| System.currentTimeMillis() - progress.get("accepted_at").getAsLong() <= FREE_CANCEL_MS) {
			return 0;
		}
		double charge = ride.has("cancellation_charges") ? ride.get("cancellation_charges").getAsDouble() : 0;
		if (charge > 0) {
			user.addProperty("user_debt", round2(debtOf(user) + charge));
		}
		return charge;
	}

	/** The nearest driver of the ride's region within the driver radius who is free, or null. */
	private static JsonObject nearestFreeDriver(StubState state, JsonObject ride) {
		double[] pickup = pickupOf(ride);
		JsonObject nearest = null;
		double nearestKm = Double.MAX_VALUE;
		for (JsonElement element : state.seed.getAsJsonArray("drivers")) {
			JsonObject driver = element.getAsJsonObject();
			double km = RideRoutes.distanceKm(pickup[0], pickup[1], driver);
			if (driver.get("available").getAsBoolean() && driver.getAsJsonArray("region_ids").contains(ride.get("region_id"))
					&& km <= RideRoutes.DRIVER_RADIUS_KM && km < nearestKm) {
				nearest = driver;
				nearestKm = km;
			}
		}
		return nearest;
	}

	/** The driver takes the ride: the ride gets its engagement and the driver's details. */
	private static void accept(StubState state, JsonObject ride, JsonObject driver) {
		long now = System.currentTimeMillis();
		driver.addProperty("available", false);
		JsonObject region = regionById(state, RideRoutes.string(ride, "region_id"));
		JsonObject fare = region.getAsJsonObject("fare");
		ride.addProperty("flag", ApiResponseFlags.RIDE_ACCEPTED.getOrdinal());
		ride.addProperty("engagement_id", String.valueOf(nextEngagementId.getAndIncrement()));
		ride.addProperty("driver_id", RideRoutes.string(driver, "user_id"));
		ride.addProperty("user_name", RideRoutes.string(driver, "user_name"));
		ride.addProperty("phone_no", RideRoutes.string(driver, "phone_no"));
		ride.addProperty("user_image", RideRoutes.string(driver, "user_image"));
		ride.addProperty("driver_car_image", RideRoutes.string(driver, "driver_car_image"));
		ride.addProperty("driver_car_no", RideRoutes.string(driver, "vehicle_no"));
		ride.addProperty("rating", RideRoutes.string(driver, "rating"));
		ride.addProperty("operator_id", driver.get("operator_id").getAsInt());
		ride.addProperty("chat_enabled", 1);
		ride.addProperty("free_ride", 0);
		ride.addProperty("is_pooled", 0);
		// The T20 match of the pickup's city, for the game popup during the ride.
		JsonObject match = CustomerRoutes.t20Match(state, pickupOf(ride)[0], pickupOf(ride)[1]);
		if (match != null) {
			ride.add("schedule", match.deepCopy());
		}
		JsonObject fareDetails = new JsonObject();
		fareDetails.add("fare_fixed", fare.get("base_fare"));
		fareDetails.add("fare_threshold_distance", fare.get("threshold_km"));
		fareDetails.add("fare_per_km", fare.get("per_km"));
		fareDetails.add("fare_per_min", fare.get("per_min"));
		fareDetails.add("fare_minimum", fare.get("min_fare"));
		ride.add("fare_details", fareDetails);
		// Cancelling after the free time costs the ride type's base fare.
		ride.addProperty("cancel_ride_threshold_time", utc(now + FREE_CANCEL_MS));
		ride.addProperty("cancellation_charges", fare.get("base_fare").getAsDouble());
		JsonObject progress = progressOf(ride);
		progress.addProperty("accepted_at", now);
		startLeg(ride, driver.get("latitude").getAsDouble(), driver.get("longitude").getAsDouble());
	}

	/**
	 * The ride ends at the destination: its distance is the path driven, its time that distance
	 * at city speed; the fare is the region's fare card on both (or the bid the user chose), paid
	 * from the chosen wallet as far as it goes and the rest in cash.
	 */
	private static void endRide(StubState state, JsonObject user, JsonObject ride, double[] destination) {
		JsonArray path = progressOf(ride).getAsJsonArray("path");
		double km = 0;
		for (int i = 1; i < path.size(); i++) {
			JsonArray from = path.get(i - 1).getAsJsonArray();
			JsonArray to = path.get(i).getAsJsonArray();
			km += RideRoutes.haversineKm(from.get(0).getAsDouble(), from.get(1).getAsDouble(),
					to.get(0).getAsDouble(), to.get(1).getAsDouble());
		}
		double minutes = km / RideRoutes.CITY_SPEED_KMPH * 60;
		JsonObject card = regionById(state, RideRoutes.string(ride, "region_id")).getAsJsonObject("fare");
		double fare = progressOf(ride).has("bid") ? progressOf(ride).getAsJsonObject("bid").get("bid_value").getAsDouble()
				: Math.round(RideRoutes.fareFor(card, km, minutes));
		double distanceFare = round2(card.get("per_km").getAsDouble() * Math.max(0, km - card.get("threshold_km").getAsDouble()));
		double timeFare = round2(card.get("per_min").getAsDouble() * minutes);
		// The base line takes the minimum-fare top-up (or the rest of a bid) and the rounding, so
		// the lines add up.
		double baseFare = round2(fare - distanceFare - timeFare);
		double discount = offerDiscount(user, ride, fare);
		fare = round2(fare - discount);

		int mode = ride.get("preferred_payment_mode").getAsInt();
		String balanceKey = mode == PaymentOption.PAYTM.getOrdinal() ? "paytm_balance"
				: mode == PaymentOption.MIVEVEX_PAY.getOrdinal() ? "mivevex_balance" : null;
		JsonObject wallet = RideRoutes.ofUser(state.seed.getAsJsonArray("wallets"), user);
		double fromWallet = 0;
		if (balanceKey != null && wallet != null && wallet.has(balanceKey)) {
			double balance = wallet.get(balanceKey).getAsDouble();
			fromWallet = Math.min(fare, Math.max(0, balance));
			wallet.addProperty(balanceKey, round2(balance - fromWallet));
			if (fromWallet > 0) {
				addTransaction(state, user, "Ride payment", fromWallet, mode == PaymentOption.PAYTM.getOrdinal());
			}
		}

		long now = System.currentTimeMillis();
		ride.addProperty("flag", ApiResponseFlags.RIDE_ENDED.getOrdinal());
		ride.addProperty("base_fare", baseFare);
		ride.addProperty("distance_fare", distanceFare);
		ride.addProperty("time_fare", timeFare);
		ride.addProperty("waiting_charge", 0);
		ride.addProperty("discount", discount);
		ride.addProperty("fare", fare);
		ride.addProperty("paid_using_wallet", mode == PaymentOption.MIVEVEX_PAY.getOrdinal() ? fromWallet : 0);
		ride.addProperty("paid_using_paytm", mode == PaymentOption.PAYTM.getOrdinal() ? fromWallet : 0);
		ride.addProperty("paid_using_cash", round2(fare - fromWallet));
		ride.addProperty("to_pay", round2(fare - fromWallet));
		ride.addProperty("payment_mode", String.valueOf(fromWallet >= fare && fromWallet > 0 ? mode : PaymentOption.CASH.getOrdinal()));
		ride.addProperty("distance", round2(km));
		ride.addProperty("distance_unit", "km");
		ride.addProperty("ride_time", Math.round(minutes));
		ride.addProperty("pickup_address", RideRoutes.string(ride, "pickup_location_address"));
		ride.addProperty("drop_address", ride.has("drop_location_address") ? RideRoutes.string(ride, "drop_location_address")
				: addressAt(state, destination));
		ride.addProperty("drop_time", utc(now));
		ride.addProperty("date", utc(now));
		ride.addProperty("driver_name", RideRoutes.string(ride, "user_name"));
		ride.addProperty("driver_image", RideRoutes.string(ride, "user_image"));
		ride.addProperty("driver_phone", RideRoutes.string(ride, "phone_no"));
		RideRoutes.withBalances(state, user, ride);
	}

	/**
	 * What the ride's applied offer (the user's coupon of its account id) takes off the fare: the
	 * coupon's discount_percentage of the fare up to its discount, else its discount; never more
	 * than the fare. 0 without an offer.
	 */
	private static double offerDiscount(JsonObject user, JsonObject ride, double fare) {
		if (!ride.has("coupon_to_apply") || !user.has("coupons")) {
			return 0;
		}
		for (JsonElement element : user.getAsJsonArray("coupons")) {
			JsonObject coupon = element.getAsJsonObject();
			if (coupon.get("account_id").getAsInt() == ride.get("coupon_to_apply").getAsInt()) {
				double off = coupon.get("discount").getAsDouble();
				if (coupon.has("discount_percentage")) {
					off = Math.min(off, fare * coupon.get("discount_percentage").getAsDouble() / 100);
				}
				return round2(Math.min(fare, off));
			}
		}
		return 0;
	}

	/** The user's ended ride with this engagement id, or null. */
	private static JsonObject endedRide(StubState state, JsonObject user, String engagementId) {
		JsonObject ride = state.rides.get(RideRoutes.string(user, "user_id"));
		if (ride == null || engagementId.isEmpty() || !engagementId.equals(RideRoutes.string(ride, "engagement_id"))
				|| ride.get("flag").getAsInt() != ApiResponseFlags.RIDE_ENDED.getOrdinal()) {
			return null;
		}
		return ride;
	}

	/** Closes the user's ended ride: it leaves the open rides for the history; returns its row. */
	private static JsonObject closeRide(StubState state, JsonObject user, JsonObject ride) {
		String userId = RideRoutes.string(user, "user_id");
		state.rides.remove(userId);
		JsonObject past = AccountRoutes.historyEntry(ride, false);
		state.rideHistory.computeIfAbsent(userId, k -> new ArrayList<>()).add(past);
		return past;
	}

	private static JsonObject noDrivers(StubState state, JsonObject ride) {
		JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.NO_DRIVERS_AVAILABLE);
		reply.addProperty("log", "No " + RideRoutes.string(ride, "region_name")
				+ " drivers are free near your pickup right now. Please try again in a while.");
		return reply;
	}

	private static JsonObject assigningReply(JsonObject ride) {
		JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ASSIGNING_DRIVERS);
		reply.addProperty("session_id", RideRoutes.string(ride, "session_id"));
		reply.addProperty("log", "Looking for " + RideRoutes.string(ride, "region_name") + " drivers near your pickup.");
		// The app reads the request's start as a local time.
		SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		reply.addProperty("start_time", local.format(new Date(progressOf(ride).get("requested_at").getAsLong())));
		reply.add("bids", progressOf(ride).has("bids") ? progressOf(ride).get("bids").deepCopy() : new JsonArray());
		if (progressOf(ride).has("reverse_bid_time_interval")) {
			reply.add("reverse_bid_time_interval", progressOf(ride).get("reverse_bid_time_interval"));
		}
		return reply;
	}

	static JsonObject progressOf(JsonObject ride) {
		if (!ride.has(PROGRESS)) {
			ride.add(PROGRESS, new JsonObject());
		}
		return ride.getAsJsonObject(PROGRESS);
	}

	private static double[] pickupOf(JsonObject ride) {
		return new double[]{ride.get("pickup_latitude").getAsDouble(), ride.get("pickup_longitude").getAsDouble()};
	}

	/**
	 * Where the ride goes: its drop, or without one the nearest known place at least MIN_TRIP_KM
	 * from the pickup (the pickup itself when there is none); kept once chosen.
	 */
	private static double[] destinationOf(JsonObject ride) {
		if (ride.has("drop_latitude") && ride.has("drop_longitude")) {
			return new double[]{ride.get("drop_latitude").getAsDouble(), ride.get("drop_longitude").getAsDouble()};
		}
		JsonObject progress = progressOf(ride);
		if (progress.has("destination")) {
			JsonArray destination = progress.getAsJsonArray("destination");
			return new double[]{destination.get(0).getAsDouble(), destination.get(1).getAsDouble()};
		}
		return pickupOf(ride);
	}

	/**
	 * The nearest known place at least MIN_TRIP_KM from a point, as [lat, lng]; the point itself
	 * when there is none.
	 */
	private static JsonArray nearestPlaceAway(StubState state, double[] point) {
		double[] nearest = point;
		double nearestKm = Double.MAX_VALUE;
		for (JsonElement element : state.seed.getAsJsonArray("places")) {
			JsonObject place = element.getAsJsonObject();
			double km = RideRoutes.distanceKm(point[0], point[1], place);
			if (km >= MIN_TRIP_KM && km < nearestKm) {
				nearest = new double[]{place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble()};
				nearestKm = km;
			}
		}
		JsonArray destination = new JsonArray();
		destination.add(nearest[0]);
		destination.add(nearest[1]);
		return destination;
	}

	/** Starts the driver's current drive: from this point, now. */
	private static void startLeg(JsonObject ride, double latitude, double longitude) {
		JsonObject progress = progressOf(ride);
		progress.addProperty("leg_from_latitude", latitude);
		progress.addProperty("leg_from_longitude", longitude);
		progress.addProperty("leg_at", System.currentTimeMillis());
	}

	/** Puts the driver where the current drive has got to at city speed, toward target. */
	private static void moveDriver(JsonObject ride, JsonObject driver, double[] target) {
		JsonObject progress = progressOf(ride);
		double[] from = {progress.get("leg_from_latitude").getAsDouble(), progress.get("leg_from_longitude").getAsDouble()};
		double km = RideRoutes.haversineKm(from[0], from[1], target[0], target[1]);
		double drivenKm = (System.currentTimeMillis() - progress.get("leg_at").getAsLong()) / 3600000.0 * RideRoutes.CITY_SPEED_KMPH;
		placeDriver(driver, between(from, target, km <= 0 ? 1 : Math.min(1, drivenKm / km)));
	}

	/**
	 * Adds the driver's position to the ride path when the driver has moved MIN_PATH_STEP_KM, or
	 * at all when the driver has reached the ride's destination.
	 */
	private static void recordPath(JsonObject ride, JsonObject driver) {
		JsonObject progress = progressOf(ride);
		if (!progress.has("path")) {
			progress.add("path", new JsonArray());
		}
		JsonArray path = progress.getAsJsonArray("path");
		double latitude = driver.get("latitude").getAsDouble();
		double longitude = driver.get("longitude").getAsDouble();
		if (path.size() > 0) {
			JsonArray last = path.get(path.size() - 1).getAsJsonArray();
			double km = RideRoutes.distanceKm(last.get(0).getAsDouble(), last.get(1).getAsDouble(), driver);
			double[] destination = destinationOf(ride);
			boolean arrived = RideRoutes.distanceKm(destination[0], destination[1], driver) < 0.001;
			if (km == 0 || (km < MIN_PATH_STEP_KM && !arrived)) {
				return;
			}
		}
		if (path.size() >= MAX_PATH_SEGMENTS) {
			path.remove(path.size() - 1);
		}
		JsonArray point = new JsonArray();
		point.add(latitude);
		point.add(longitude);
		path.add(point);
	}

	private static void placeDriver(JsonObject driver, double[] point) {
		driver.addProperty("latitude", Math.round(point[0] * 1e6) / 1e6);
		driver.addProperty("longitude", Math.round(point[1] * 1e6) / 1e6);
	}

	private static double[] between(double[] from, double[] to, double fraction) {
		return new double[]{from[0] + (to[0] - from[0]) * fraction, from[1] + (to[1] - from[1]) * fraction};
	}

	private static JsonObject regionById(StubState state, String regionId) {
		if (regionId == null || regionId.isEmpty()) {
			return null;
		}
		for (JsonElement element : state.seed.getAsJsonArray("regions")) {
			if (regionId.equals(RideRoutes.string(element.getAsJsonObject(), "region_id"))) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	/** What the user owes from earlier rides (the seed user's user_debt). */
	private static double debtOf(JsonObject user) {
		return user.has("user_debt") ? user.get("user_debt").getAsDouble() : 0;
	}

	/** A payment out of the user's wallet (or Paytm) in the wallet's transaction list. */
	private static void addTransaction(StubState state, JsonObject user, String text, double amount, boolean paytm) {
		JsonArray transactions = state.seed.getAsJsonArray("wallet_transactions");
		int id = 1;
		for (JsonElement element : transactions) {
			id = Math.max(id, element.getAsJsonObject().get("txn_id").getAsInt() + 1);
		}
		Date now = new Date();
		JsonObject transaction = new JsonObject();
		transaction.addProperty("user_id", RideRoutes.string(user, "user_id"));
		transaction.addProperty("transaction_source", 0);
		transaction.addProperty("txn_id", id);
		transaction.addProperty("txn_type", 2);
		transaction.addProperty("txn_date", new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(now));
		transaction.addProperty("txn_time", new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(now));
		transaction.addProperty("txn_text", text);
		transaction.addProperty("amount", round2(amount));
		transaction.addProperty("currency", RideRoutes.string(user, "currency"));
		if (paytm) {
			transaction.addProperty("paytm", 1);
		}
		transactions.add(transaction);
	}

	/** The address of the known place nearest to a point, or "" when none is near. */
	private static String addressAt(StubState state, double[] point) {
		JsonObject place = RideRoutes.nearestPlace(state, point[0], point[1]);
		return place != null && RideRoutes.distanceKm(point[0], point[1], place) <= RideRoutes.GEOCODE_RADIUS_KM
				? RideRoutes.string(place, "address") : "";
	}

	/** A "lat,lng" text as its two numbers; null when it is not one. */
	private static double[] latLng(String text) {
		if (text == null) {
			return null;
		}
		String[] parts = text.split(",");
		try {
			double latitude = Double.parseDouble(parts[0].trim());
			double longitude = Double.parseDouble(parts[1].trim());
			return parts.length == 2 && Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180
					? new double[]{latitude, longitude} : null;
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
			return null;
		}
	}

	private static JsonObject textValue(String text, long value) {
		JsonObject object = new JsonObject();
		object.addProperty("text", text);
		object.addProperty("value", value);
		return object;
	}

	private static JsonObject location(double[] point) {
		JsonObject location = new JsonObject();
		location.addProperty("lat", point[0]);
		location.addProperty("lng", point[1]);
		return location;
	}

	/** Google's encoded polyline format: each coordinate's change in 1e-5 degrees, 5 bits a char. */
	static String encodePolyline(List<double[]> points) {
		StringBuilder encoded = new StringBuilder();
		long lastLatitude = 0;
		long lastLongitude = 0;
		for (double[] point : points) {
			long latitude = Math.round(point[0] * 1e5);
			long longitude = Math.round(point[1] * 1e5);
			encodeValue(latitude - lastLatitude, encoded);
			encodeValue(longitude - lastLongitude, encoded);
			lastLatitude = latitude;
			lastLongitude = longitude;
		}
		return encoded.toString();
	}

	private static void encodeValue(long value, StringBuilder encoded) {
		long bits = value < 0 ? ~(value << 1) : value << 1;
		while (bits >= 0x20) {
			encoded.append((char) ((0x20 | (bits & 0x1f)) + 63));
			bits >>= 5;
		}
		encoded.append((char) (bits + 63));
	}

	static String utc(long millis) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(millis));
	}

	private static String money(double amount) {
		return String.format(Locale.ENGLISH, "%.2f", amount);
	}

	private static double round2(double value) {
		return Math.round(value * 100) / 100.0;
	}
}
