package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;

/**
 * The home-services (pros) calls of ProsApi: the catalogue offered in the user's city, the
 * products of a catalogue entry, bookings (created as tasks and given to the professional of that
 * service in the city with the fewest open jobs), their history, cancellation and rating. All of it
 * comes from the seed's "pros" block, changed by these calls. Job states are the task service's
 * codes: 0 assigned, 1 started, 2 done, 3 failed, 4 in progress, 6 unassigned, 7 accepted,
 * 8 ignored, 9 cancelled, 10 deleted.
 */
class ProsRoutes {

	static final int ASSIGNED = 0, SUCCESSFUL = 2, FAILED = 3, UNASSIGNED = 6, IGNORED = 8, CANCELLED = 9, DELETED = 10;
	private static final long MINUTE_MS = 60 * 1000L;

	private final StubState state;
	private final JsonObject pros;
	private int nextJobId = 1;
	/** The routes registered on each server's state, for the history rows other routes give. */
	private static final Map<StubState, ProsRoutes> REGISTERED = Collections.synchronizedMap(new WeakHashMap<>());

	private ProsRoutes(StubState state) {
		this.state = state;
		this.pros = state.seed.getAsJsonObject("pros");
		long now = System.currentTimeMillis();
		for (JsonElement element : array("jobs")) {
			JsonObject job = element.getAsJsonObject();
			if (job.has("pickup_days_ago")) {
				Date day = new Date(now - job.get("pickup_days_ago").getAsLong() * 24 * 60 * MINUTE_MS);
				job.addProperty("job_pickup_datetime", OrderingRoutes.format(day, "yyyy-MM-dd") + " " + RideRoutes.string(job, "pickup_time"));
			}
			nextJobId = Math.max(nextJobId, job.get("job_id").getAsInt() + 1);
		}
	}

	static void register(StubServer server) {
		final ProsRoutes routes = new ProsRoutes(server.state);
		REGISTERED.put(server.state, routes);
		final StubState state = server.state;

		server.route("/get_app_catalogue", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			JsonObject city = routes.cityOf(params);
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			// one list per row of the home screen, each by priority
			Map<Integer, List<JsonObject>> rows = new TreeMap<>();
			if (city != null) {
				for (JsonElement element : routes.array("catalogue")) {
					JsonObject entry = element.getAsJsonObject();
					if (OrderingRoutes.contains(entry.getAsJsonArray("city_ids"), city.get("city_id").getAsString())) {
						rows.computeIfAbsent(entry.get("row").getAsInt(), k -> new ArrayList<>()).add(entry);
					}
				}
			}
			JsonArray catalogue = new JsonArray();
			for (List<JsonObject> row : rows.values()) {
				Collections.sort(row, Comparator.comparingInt(entry -> entry.get("priority").getAsInt()));
				JsonArray rowJson = new JsonArray();
				for (JsonObject entry : row) {
					JsonObject datum = new JsonObject();
					datum.add("catalogue_id", entry.get("catalogue_id"));
					datum.add("name", entry.get("name"));
					datum.add("image_url", entry.get("image_url"));
					datum.add("priority", entry.get("priority"));
					datum.addProperty("is_enabled", routes.productsOf(entry.get("catalogue_id").getAsInt()).isEmpty() ? 0 : 1);
					rowJson.add(datum);
				}
				catalogue.add(rowJson);
			}
			reply.add("catalogue_data", catalogue);
			if (catalogue.size() == 0) {
				reply.addProperty("message", "Home services are not offered at this location yet.");
			}
			JsonArray current = new JsonArray();
			for (JsonObject job : routes.jobsOf(user, 0)) {
				if (isOpen(job)) {
					JsonObject order = new JsonObject();
					order.add("job_id", job.get("job_id"));
					order.add("job_status", job.get("job_status"));
					order.add("job_description", job.get("job_description"));
					order.add("job_pickup_datetime", job.get("job_pickup_datetime"));
					order.add("support_category", job.get("product_id"));
					current.add(order);
				}
			}
			reply.add("current_orders", current);
			return reply;
		});

		server.route("/get_products_for_category", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			JsonObject entry = routes.byId("catalogue", "catalogue_id", params.get("parent_category_id"));
			if (entry == null) {
				return OrderingRoutes.failed("This service could not be found.");
			}
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			JsonArray data = new JsonArray();
			JsonObject city = routes.cityOf(params);
			if (city == null || !OrderingRoutes.contains(entry.getAsJsonArray("city_ids"), city.get("city_id").getAsString())) {
				reply.addProperty("message", RideRoutes.string(entry, "name") + " is not offered at this location yet.");
			} else {
				for (JsonObject product : routes.productsOf(entry.get("catalogue_id").getAsInt())) {
					JsonObject datum = new JsonObject();
					datum.add("product_id", product.get("product_id"));
					datum.add("name", product.get("name"));
					datum.add("image_url", product.get("image_url"));
					datum.add("priority", product.get("priority"));
					datum.add("price", product.get("price"));
					data.add(datum);
				}
			}
			reply.add("data", data);
			return reply;
		});

		server.route("/create_task_via_vendor", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			return routes.createTask(user, params);
		});

		server.route("/order_history", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			int productId = (int) Math.max(0, Double.isNaN(RideRoutes.number(params, "sub_category_id")) ? 0
					: RideRoutes.number(params, "sub_category_id"));
			JsonArray data = new JsonArray();
			for (JsonObject job : routes.jobsOf(user, productId)) {
				data.add(routes.jobJson(job));
			}
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.add("data", data);
			if (data.size() == 0) {
				reply.addProperty("message", "You have no bookings yet.");
			}
			return reply;
		});

		server.route("/cancel_booking", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			JsonObject job = routes.jobOf(user, params.get("job_id"));
			if (job == null) {
				return OrderingRoutes.failed("This booking could not be found.");
			}
			if (!isOpen(job)) {
				return OrderingRoutes.failed("Booking #" + job.get("job_id").getAsString() + " is "
						+ (job.get("job_status").getAsInt() == SUCCESSFUL ? "done" : "closed") + " and can't be cancelled.");
			}
			job.addProperty("job_status", CANCELLED);
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.addProperty("message", "Booking #" + job.get("job_id").getAsString() + " has been cancelled.");
			return reply;
		});

		server.route("/task_rating", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			JsonObject job = routes.jobOf(user, params.get("job_id"));
			if (job == null) {
				return OrderingRoutes.failed("This booking could not be found.");
			}
			double rating = RideRoutes.number(params, "rating");
			if (Double.isNaN(rating) || rating < 1 || rating > 5) {
				return OrderingRoutes.failed("Please give a rating from 1 to 5.");
			}
			if (job.get("job_status").getAsInt() != SUCCESSFUL) {
				return OrderingRoutes.failed("Only finished jobs can be rated.");
			}
			if (job.has("rating")) {
				return OrderingRoutes.failed("You have already rated this job.");
			}
			job.addProperty("rating", (int) Math.round(rating));
			job.addProperty("rating_comment", params.getOrDefault("comment", "").trim());
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.addProperty("message", "Thank you for rating " + routes.fleetName(job) + ".");
			return reply;
		});
	}

	/**
	 * The user's jobs, newest first, as rows of the ride and order history (HistoryResponse.Datum
	 * of product type 7, the job's time in UTC).
	 */
	static List<JsonObject> historyRows(StubState state, JsonObject user) {
		ProsRoutes routes = REGISTERED.get(state);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject job : routes.jobsOf(user, 0)) {
			JsonObject row = routes.jobJson(job);
			row.addProperty("product_type", 7);
			row.addProperty("job_time", RideFlowRoutes.utc(OrderingRoutes.parseLocal(RideRoutes.string(job, "job_pickup_datetime")).getTime()));
			row.addProperty("currency", "INR");
			rows.add(row);
		}
		return rows;
	}

	private JsonArray array(String key) {
		return pros.getAsJsonArray(key);
	}

	private JsonObject byId(String list, String idField, String id) {
		if (id == null) {
			return null;
		}
		for (JsonElement element : array(list)) {
			if (id.trim().equals(element.getAsJsonObject().get(idField).getAsString())) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject cityOf(Map<String, String> params) {
		double latitude = RideRoutes.number(params, "latitude");
		double longitude = RideRoutes.number(params, "longitude");
		if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
			return null;
		}
		return RideRoutes.cityAt(state, latitude, longitude);
	}

	private List<JsonObject> productsOf(int catalogueId) {
		List<JsonObject> products = new ArrayList<>();
		for (JsonElement element : array("products")) {
			if (element.getAsJsonObject().get("parent_category_id").getAsInt() == catalogueId) {
				products.add(element.getAsJsonObject());
			}
		}
		Collections.sort(products, Comparator.comparingInt(product -> product.get("priority").getAsInt()));
		return products;
	}

	/** Not yet done, failed, ignored, cancelled or deleted. */
	private static boolean isOpen(JsonObject job) {
		int status = job.get("job_status").getAsInt();
		return status != SUCCESSFUL && status != FAILED && status != IGNORED && status != CANCELLED && status != DELETED;
	}

	/** The user's jobs (of the product, when one is given), newest first. */
	private List<JsonObject> jobsOf(JsonObject user, int productId) {
		List<JsonObject> jobs = new ArrayList<>();
		for (JsonElement element : array("jobs")) {
			JsonObject job = element.getAsJsonObject();
			if (RideRoutes.string(user, "user_id").equals(RideRoutes.string(job, "user_id"))
					&& (productId <= 0 || job.get("product_id").getAsInt() == productId)) {
				jobs.add(job);
			}
		}
		Collections.sort(jobs, (a, b) -> Integer.compare(b.get("job_id").getAsInt(), a.get("job_id").getAsInt()));
		return jobs;
	}

	private JsonObject jobOf(JsonObject user, String jobId) {
		JsonObject job = byId("jobs", "job_id", jobId);
		return job != null && RideRoutes.string(user, "user_id").equals(RideRoutes.string(job, "user_id")) ? job : null;
	}

	private String fleetName(JsonObject job) {
		JsonObject fleet = job.has("fleet_id") ? byId("professionals", "fleet_id", job.get("fleet_id").getAsString()) : null;
		return fleet == null ? null : RideRoutes.string(fleet, "fleet_name");
	}

	/** A job as the booking status screen shows it (ProsOrderStatusResponse.Datum). */
	private JsonObject jobJson(JsonObject job) {
		JsonObject datum = new JsonObject();
		datum.add("job_id", job.get("job_id"));
		datum.add("job_status", job.get("job_status"));
		datum.add("job_description", job.get("job_description"));
		datum.add("job_pickup_datetime", job.get("job_pickup_datetime"));
		datum.add("job_address", job.get("job_address"));
		datum.add("job_latitude", job.get("latitude"));
		datum.add("job_longitude", job.get("longitude"));
		datum.add("support_category", job.get("product_id"));
		String fleetName = fleetName(job);
		if (fleetName != null) {
			datum.addProperty("fleet_name", fleetName);
		}
		datum.addProperty("job_hash", Integer.toHexString((job.get("job_id").getAsString() + ":" + RideRoutes.string(job, "user_id")).hashCode()));
		JsonObject product = byId("products", "product_id", job.get("product_id").getAsString());
		JsonArray customFields = new JsonArray();
		JsonObject productName = new JsonObject();
		productName.addProperty("label", "product_name");
		productName.add("data", product.get("name"));
		customFields.add(productName);
		JsonObject amount = new JsonObject();
		amount.addProperty("label", "job_amount");
		amount.addProperty("data", "");
		amount.addProperty("fleet_data", String.format(Locale.ENGLISH, "%.2f", product.get("price").getAsDouble()));
		customFields.add(amount);
		JsonObject fields = new JsonObject();
		fields.add("custom_field", customFields);
		datum.add("fields", fields);
		return datum;
	}

	private JsonObject createTask(JsonObject user, Map<String, String> params) {
		JsonObject product = byId("products", "product_id", params.get("product_id"));
		if (product == null) {
			return OrderingRoutes.failed("Please choose a service.");
		}
		JsonObject entry = byId("catalogue", "catalogue_id", product.get("parent_category_id").getAsString());
		JsonObject city = cityOf(params);
		if (city == null || !OrderingRoutes.contains(entry.getAsJsonArray("city_ids"), city.get("city_id").getAsString())) {
			return OrderingRoutes.failed(RideRoutes.string(entry, "name") + " is not offered at this address yet.");
		}
		Date pickup = OrderingRoutes.parseLocal(params.get("job_pickup_datetime"));
		if (pickup == null) {
			return OrderingRoutes.failed("Please choose the date and time of the visit.");
		}
		if (pickup.getTime() < System.currentTimeMillis() - 5 * MINUTE_MS) {
			return OrderingRoutes.failed("Please choose a time that is still to come.");
		}
		String description = params.getOrDefault("job_description", "").trim();
		if (description.isEmpty()) {
			description = RideRoutes.string(product, "name");
		}
		double latitude = RideRoutes.number(params, "latitude");
		double longitude = RideRoutes.number(params, "longitude");

		// the professional of this service in the city with the fewest open jobs
		JsonObject fleet = null;
		int fewest = Integer.MAX_VALUE;
		for (JsonElement element : array("professionals")) {
			JsonObject professional = element.getAsJsonObject();
			if (!OrderingRoutes.contains(professional.getAsJsonArray("catalogue_ids"), entry.get("catalogue_id").getAsString())
					|| !OrderingRoutes.contains(professional.getAsJsonArray("city_ids"), city.get("city_id").getAsString())) {
				continue;
			}
			int open = 0;
			for (JsonElement jobElement : array("jobs")) {
				JsonObject job = jobElement.getAsJsonObject();
				if (job.has("fleet_id") && job.get("fleet_id").equals(professional.get("fleet_id")) && isOpen(job)) {
					open++;
				}
			}
			if (open < fewest) {
				fewest = open;
				fleet = professional;
			}
		}
		JsonObject job = new JsonObject();
		job.addProperty("job_id", nextJobId++);
		job.addProperty("user_id", RideRoutes.string(user, "user_id"));
		job.add("product_id", product.get("product_id"));
		job.addProperty("job_status", fleet == null ? UNASSIGNED : ASSIGNED);
		if (fleet != null) {
			job.add("fleet_id", fleet.get("fleet_id"));
		}
		job.addProperty("job_pickup_datetime", OrderingRoutes.format(pickup, "yyyy-MM-dd HH:mm:ss"));
		job.addProperty("latitude", latitude);
		job.addProperty("longitude", longitude);
		job.addProperty("job_address", addressAt(user, latitude, longitude));
		job.addProperty("job_description", description);
		job.addProperty("payment_mode", params.getOrDefault("payment_mode", "1"));
		array("jobs").add(job);

		JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
		reply.addProperty("message", RideRoutes.string(product, "name") + " booked for "
				+ OrderingRoutes.format(pickup, "dd MMM, h:mm a") + "."
				+ (fleet == null ? " We will assign a professional shortly." : " " + RideRoutes.string(fleet, "fleet_name") + " will visit you."));
		JsonObject data = new JsonObject();
		data.add("job_id", job.get("job_id"));
		reply.add("data", data);
		return reply;
	}

	/** The user's saved address or the known place within 300 m of the point; else the point itself. */
	private String addressAt(JsonObject user, double latitude, double longitude) {
		String best = null;
		double bestKm = 0.3;
		List<JsonObject> candidates = new ArrayList<>();
		if (state.seed.has("addresses")) {
			for (JsonElement element : state.seed.getAsJsonArray("addresses")) {
				if (RideRoutes.string(user, "user_id").equals(RideRoutes.string(element.getAsJsonObject(), "user_id"))) {
					candidates.add(element.getAsJsonObject());
				}
			}
		}
		if (state.seed.has("places")) {
			for (JsonElement element : state.seed.getAsJsonArray("places")) {
				candidates.add(element.getAsJsonObject());
			}
		}
		for (JsonObject candidate : candidates) {
			double km = RideRoutes.distanceKm(latitude, longitude, candidate);
			if (km <= bestKm) {
				bestKm = km;
				best = RideRoutes.string(candidate, "address");
			}
		}
		return best != null ? best : String.format(Locale.ENGLISH, "%.4f, %.4f", latitude, longitude);
	}
}
