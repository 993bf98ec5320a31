package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.AppLinkIndex;

/**
 * The account side of the customer calls: ride chat, emergency contacts and ride status
 * sharing, profile, ride cancellation and history, ride summary, driver referrals and their
 * leaderboard, the notification inbox and preferences, and the chat SDK's support FAQ and
 * queries. Everything is kept per user in this class's maps (in the seed user for the profile,
 * and in StubState.rideHistory for the past rides, which RideFlowRoutes adds to as rides are
 * rated); replies are computed from them.
 */
class AccountRoutes {

	private static final int PAGE_SIZE = 10;
	private static final long DAY_MS = 24L * 60 * 60 * 1000;

	/** Chat messages by engagement id, oldest first. */
	private final Map<String, List<JsonObject>> chats = new HashMap<>();
	/** Emergency contacts by user id, in the order added. */
	private final Map<String, LinkedHashMap<String, JsonObject>> contacts = new HashMap<>();
	/** Drivers referred, by user id: name, phone and time. */
	private final Map<String, List<JsonObject>> referrals = new HashMap<>();
	/** Notifications by user id, newest last. */
	private final Map<String, List<JsonObject>> notifications = new HashMap<>();
	/** Notification preferences by user id: push type to 1 (on) or 0 (off). */
	private final Map<String, Map<String, Integer>> preferences = new HashMap<>();
	private int nextId = 1;

	private final StubState state;

	private AccountRoutes(StubState state) {
		this.state = state;
	}

	static void register(StubServer server) {
		AccountRoutes routes = new AccountRoutes(server.state);
		StubState state = server.state;

		server.route("/v3/customer/fetch_chat", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			String engagementId = params.getOrDefault("engagement_id", "");
			if (engagementId.isEmpty()) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "No ride given.");
			}
			return routes.chatReply(user, engagementId);
		});

		server.route("/v3/customer/post_chat", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			String engagementId = params.getOrDefault("engagement_id", "");
			String message = params.getOrDefault("message", "").trim();
			if (engagementId.isEmpty()) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "No ride given.");
			}
			if (message.isEmpty()) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "Please write a message.");
			}
			JsonObject chat = new JsonObject();
			chat.addProperty("chat_history_id", routes.nextId++);
			chat.addProperty("created_at", utcNow());
			chat.addProperty("is_sender", 1);
			chat.addProperty("message", message);
			routes.chats.computeIfAbsent(engagementId, k -> new ArrayList<>()).add(chat);
			return routes.chatReply(user, engagementId);
		});

		server.route("/v3/customer/emergency_contacts_list", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			return routes.contactsReply(user, null);
		});

		server.route("/v3/customer/add_emergency_contacts", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			JsonArray added = parseArray(params.get("contacts"));
			if (added == null || added.size() == 0) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "Please pick a contact to add.");
			}
			LinkedHashMap<String, JsonObject> stored = routes.contactsOf(user);
			int count = 0;
			for (JsonElement element : added) {
				JsonObject contact = element.getAsJsonObject();
				String phone = digits(RideRoutes.string(contact, "phone_no"));
				if (phone.length() < 10) {
					return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED,
							"Invalid phone number: " + RideRoutes.string(contact, "phone_no"));
				}
				JsonObject saved = new JsonObject();
				saved.addProperty("name", RideRoutes.string(contact, "name"));
				saved.addProperty("phone_no", RideRoutes.string(contact, "phone_no"));
				saved.addProperty("country_code", RideRoutes.string(contact, "country_code"));
				saved.addProperty("info", "");
				if (stored.put(phone, saved) == null) {
					count++;
				}
			}
			return routes.contactsReply(user, count == 1 ? "1 emergency contact added." : count + " emergency contacts added.");
		});

		server.route("/v3/customer/emergency_send_ride_status", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			String engagementId = params.getOrDefault("engagement_id", "");
			JsonArray to = parseArray(params.get("contacts"));
			if (engagementId.isEmpty()) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "No ride given.");
			}
			if (to == null || to.size() == 0) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "Please pick at least one contact.");
			}
			routes.notify(user, "Ride status shared", "Your ride status was sent to " + to.size()
					+ (to.size() == 1 ? " contact." : " contacts."));
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.addProperty("message", "Ride status sent to " + to.size() + (to.size() == 1 ? " contact." : " contacts."));
			return reply;
		});

		server.route("/v3/customer/update_user_profile", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			String name = params.getOrDefault("updated_user_name", "").trim();
			String email = params.getOrDefault("updated_user_email", "").trim();
			if (name.isEmpty()) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "Please enter your name.");
			}
			if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "Please enter a valid email.");
			}
			user.addProperty("user_name", name);
			if (!email.isEmpty()) {
				user.addProperty("user_email", email);
			}
			routes.notify(user, "Profile updated", "Your profile now reads " + name
					+ (email.isEmpty() ? "" : ", " + email) + ".");
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.addProperty("message", "Profile updated.");
			reply.addProperty("user_name", name);
			reply.addProperty("user_email", RideRoutes.string(user, "user_email"));
			return reply;
		});

		server.route("/v3/customer/cancel_ride_by_customer", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			String userId = RideRoutes.string(user, "user_id");
			JsonObject ride = state.rides.get(userId);
			String engagementId = params.getOrDefault("engagement_id", "");
			if (ride == null || !engagementId.equals(RideRoutes.string(ride, "engagement_id"))) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "There is no ride to cancel.");
			}
			int flag = ride.has("flag") ? ride.get("flag").getAsInt() : 0;
			if (flag == ApiResponseFlags.RIDE_STARTED.getOrdinal() || flag == ApiResponseFlags.RIDE_ENDED.getOrdinal()) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "The ride has already started and can't be cancelled.");
			}
			state.rides.remove(userId);
			double charge = RideFlowRoutes.releaseCancelledRide(state, user, ride);
			JsonObject past = historyEntry(ride, true);
			past.addProperty("cancellation_reasons", params.getOrDefault("cancellation_reasons", ""));
			past.addProperty("cancellation_charge", charge);
			routes.historyOf(user).add(past);
			String chargeText = charge > 0 ? " A cancellation charge of " + RideRoutes.string(ride, "currency") + " "
					+ Math.round(charge) + " has been added to your dues." : "";
			routes.notify(user, "Ride cancelled", "Your ride " + engagementId + " was cancelled." + chargeText);
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.addProperty("message", "Your ride has been cancelled." + chargeText);
			return reply;
		});

		server.route("/v3/customer/get_recent_rides", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			List<JsonObject> rides = routes.pastRides(user);
			// then the user's home-service jobs, then the user's orders (newest first)
			rides.addAll(ProsRoutes.historyRows(state, user));
			rides.addAll(OrderingRoutes.historyRows(state, user));
			int startFrom = Math.max(0, (int) Math.max(0, number(params, "start_from")));
			JsonArray data = new JsonArray();
			for (int i = startFrom; i < rides.size() && i < startFrom + PAGE_SIZE; i++) {
				data.add(rides.get(i));
			}
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.add("data", data);
			reply.addProperty("history_size", rides.size());
			return reply;
		});

		server.route("/v3/customer/get_ride_summary", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			String engagementId = params.getOrDefault("engagement_id", "");
			boolean showPanel = "1".equals(params.get("show_panel"));
			if ((engagementId.isEmpty() || engagementId.equals("-1")) && !params.getOrDefault("order_id", "").isEmpty()) {
				return routes.withPanels(OrderingRoutes.orderSummary(state, user, params.get("order_id")), showPanel);
			}
			if (engagementId.isEmpty() || engagementId.equals("-1")) {
				// The support screen asks with no ride: it gets the latest past ride, if any, and
				// the support panels.
				if (!showPanel) {
					return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "This order could not be found.");
				}
				List<JsonObject> rides = routes.pastRides(user);
				return routes.withPanels(rides.isEmpty() ? CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE) : routes.summary(user, rides.get(0)), true);
			}
			for (JsonObject ride : routes.pastRides(user)) {
				if (engagementId.equals(RideRoutes.string(ride, "engagement_id"))) {
					return routes.withPanels(routes.summary(user, ride), showPanel);
				}
			}
			return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "This ride could not be found.");
		});

		server.route("/v3/customer/refer_driver", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			String name = params.getOrDefault("driver_name", "").trim();
			String phone = digits(params.getOrDefault("driver_phone", ""));
			if (name.isEmpty()) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "Please enter the driver's name.");
			}
			if (phone.length() < 10) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "Please enter a valid phone number.");
			}
			for (List<JsonObject> referred : routes.referrals.values()) {
				for (JsonObject driver : referred) {
					if (phone.equals(RideRoutes.string(driver, "phone"))) {
						return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "This driver has already been referred.");
					}
				}
			}
			JsonObject driver = new JsonObject();
			driver.addProperty("name", name);
			driver.addProperty("phone", phone);
			driver.addProperty("time", System.currentTimeMillis());
			routes.referrals.computeIfAbsent(RideRoutes.string(user, "user_id"), k -> new ArrayList<>()).add(driver);
			routes.notify(user, "Driver referred", "Thank you for referring " + name + ".",
					AppLinkIndex.INVITE_AND_EARN.getOrdinal());
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.addProperty("message", "Thank you! We will get in touch with " + name + ".");
			return reply;
		});

		server.route("/v3/customer/leaderboard", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			JsonObject global = new JsonObject();
			global.add("daily", routes.board(user, DAY_MS, false));
			global.add("weekly", routes.board(user, 7 * DAY_MS, false));
			JsonObject local = new JsonObject();
			local.add("daily", routes.board(user, DAY_MS, true));
			local.add("weekly", routes.board(user, 7 * DAY_MS, true));
			reply.add("global", global);
			reply.add("local", local);
			return reply;
		});

		server.route("/v3/customer/notification_inbox", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			List<JsonObject> all = routes.inboxOf(user);
			int offset = (int) Math.max(0, number(params, "offset"));
			JsonArray pushes = new JsonArray();
			for (int i = all.size() - 1 - offset, n = 0; i >= 0 && n < PAGE_SIZE; i--, n++) {
				pushes.add(all.get(i));
			}
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.addProperty("total", all.size());
			reply.add("pushes", pushes);
			if (all.isEmpty()) {
				reply.addProperty("message", "No notifications yet.");
			}
			return reply;
		});

		server.route("/v3/customer/fetch_notification_preferences", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			return routes.preferencesReply(user);
		});

		server.route("/v3/customer/update_notification_preference", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			Map<String, Integer> prefs = routes.preferencesOf(user);
			String type = params.getOrDefault("push_type", "");
			if (!prefs.containsKey(type)) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "Unknown notification type: " + type);
			}
			String status = params.getOrDefault("push_status", "");
			if (!status.equals("0") && !status.equals("1")) {
				return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "push_status must be 0 or 1.");
			}
			prefs.put(type, Integer.parseInt(status));
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.addProperty("message", PREFERENCE_TITLES.get(type) + (status.equals("1") ? " turned on." : " turned off."));
			return reply;
		});

		// The chat SDK's support FAQ, this server standing in for its chat server: a seed user
		// registers under the app's key, gets the FAQ of support.chat_faq and sends queries,
		// which are kept in the seed's "support_queries".
		server.route("/api/users/put_user_details", params -> {
			if (params.getOrDefault("app_secret_key", "").isEmpty()) {
				return chatReply(401, "The app key is missing.");
			}
			if (chatUser(state, params) == null) {
				return chatReply(404, "This user is not known to support.");
			}
			JsonObject data = new JsonObject();
			data.addProperty("en_user_id", params.get("en_user_id"));
			data.addProperty("is_support_enabled", 1);
			data.add("support_version", state.seed.getAsJsonObject("support").getAsJsonObject("chat_faq").get("support_version"));
			JsonObject reply = chatReply(200, "User registered.");
			reply.add("data", data);
			return reply;
		});

		server.route("/api/support/get_support_data", params -> {
			if (params.getOrDefault("app_secret_key", "").isEmpty() || chatUser(state, params) == null) {
				return chatReply(401, "Please register the user first.");
			}
			JsonObject faq = state.seed.getAsJsonObject("support").getAsJsonObject("chat_faq");
			JsonObject data = new JsonObject();
			for (JsonElement element : faq.getAsJsonArray("categories")) {
				data.add(RideRoutes.string(element.getAsJsonObject(), "category_name").toLowerCase(Locale.ENGLISH), element.deepCopy());
			}
			JsonObject reply = chatReply(200, "");
			reply.add("data", data);
			reply.add("default_category", faq.get("default_category"));
			return reply;
		});

		server.route("/api/support/send_query", params -> {
			if (chatUser(state, params) == null) {
				return chatReply(401, "Please register the user first.");
			}
			if (params.getOrDefault("message", "").trim().isEmpty()) {
				return chatReply(400, "Please write your query.");
			}
			JsonObject query = new JsonObject();
			for (String key : new String[]{"en_user_id", "category_id", "support_id", "path", "transaction_id", "message"}) {
				query.addProperty(key, params.getOrDefault(key, ""));
			}
			if (!state.seed.has("support_queries")) {
				state.seed.add("support_queries", new JsonArray());
			}
			state.seed.getAsJsonArray("support_queries").add(query);
			return chatReply(200, "Your query has been received.");
		});
	}

	/** The seed user whose id the chat SDK sends as en_user_id; null when there is none. */
	private static JsonObject chatUser(StubState state, Map<String, String> params) {
		for (JsonElement user : state.seed.getAsJsonArray("users")) {
			if (RideRoutes.string(user.getAsJsonObject(), "user_id").equals(params.get("en_user_id"))) {
				return user.getAsJsonObject();
			}
		}
		return null;
	}

	/** A reply as the chat SDK's server words it: a statusCode and a message. */
	private static JsonObject chatReply(int statusCode, String message) {
		JsonObject reply = new JsonObject();
		reply.addProperty("statusCode", statusCode);
		reply.addProperty("message", message);
		return reply;
	}

	/** The push types the app can switch, with their titles and descriptions. */
	private static final LinkedHashMap<String, String> PREFERENCE_TITLES = new LinkedHashMap<>();
	private static final Map<String, String> PREFERENCE_CONTENT = new HashMap<>();

	static {
		PREFERENCE_TITLES.put("ride_updates", "Ride updates");
		PREFERENCE_CONTENT.put("ride_updates", "Driver assigned, arrived and ride end");
		PREFERENCE_TITLES.put("order_updates", "Order updates");
		PREFERENCE_CONTENT.put("order_updates", "Order confirmed, on the way and delivered");
		PREFERENCE_TITLES.put("offers", "Offers");
		PREFERENCE_CONTENT.put("offers", "Discounts and promotions");
		PREFERENCE_TITLES.put("wallet", "Wallet");
		PREFERENCE_CONTENT.put("wallet", "Money added or spent");
	}

	private JsonObject chatReply(JsonObject user, String engagementId) {
		List<JsonObject> messages = chats.getOrDefault(engagementId, new ArrayList<>());
		JsonArray history = new JsonArray();
		for (int i = messages.size() - 1; i >= 0; i--) {
			history.add(messages.get(i));
		}
		JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
		reply.add("chat_history", history);
		JsonArray suggestions = new JsonArray();
		JsonObject ride = state.rides.get(RideRoutes.string(user, "user_id"));
		int flag = ride == null || !engagementId.equals(RideRoutes.string(ride, "engagement_id")) || !ride.has("flag")
				? 0 : ride.get("flag").getAsInt();
		List<String> lines = new ArrayList<>();
		if (flag == ApiResponseFlags.RIDE_ACCEPTED.getOrdinal()) {
			lines.add("Please come to the pickup point");
			lines.add("How long will you take?");
			lines.add("I am on my way");
		} else if (flag == ApiResponseFlags.RIDE_ARRIVED.getOrdinal()) {
			lines.add("I am coming");
			lines.add("Please wait for 2 minutes");
		} else {
			lines.add("Ok");
			lines.add("Thank you");
		}
		for (String line : lines) {
			boolean said = false;
			for (JsonObject message : messages) {
				said |= line.equalsIgnoreCase(RideRoutes.string(message, "message"));
			}
			if (!said) {
				JsonObject suggestion = new JsonObject();
				suggestion.addProperty("suggestion", line);
				suggestions.add(suggestion);
			}
		}
		reply.add("suggestions", suggestions);
		return reply;
	}

	private LinkedHashMap<String, JsonObject> contactsOf(JsonObject user) {
		return contacts.computeIfAbsent(RideRoutes.string(user, "user_id"), k -> {
			LinkedHashMap<String, JsonObject> seeded = new LinkedHashMap<>();
			JsonArray fromSeed = user.getAsJsonArray("emergency_contacts");
			if (fromSeed != null) {
				for (JsonElement element : fromSeed) {
					seeded.put(digits(RideRoutes.string(element.getAsJsonObject(), "phone_no")), element.getAsJsonObject());
				}
			}
			return seeded;
		});
	}

	private JsonObject contactsReply(JsonObject user, String message) {
		JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.EMERGENCY_CONTACTS);
		JsonArray list = new JsonArray();
		for (JsonObject contact : contactsOf(user).values()) {
			list.add(contact);
		}
		reply.add("emergency_contacts", list);
		if (message != null) {
			reply.addProperty("message", message);
		}
		return reply;
	}

	/** The user's past rides (StubState.rideHistory), oldest first. */
	private List<JsonObject> historyOf(JsonObject user) {
		return state.rideHistory.computeIfAbsent(RideRoutes.string(user, "user_id"), k -> new ArrayList<>());
	}

	/**
	 * The user's past rides, newest first: the ones kept here and the user's current ride once it
	 * has ended.
	 */
	private List<JsonObject> pastRides(JsonObject user) {
		List<JsonObject> rides = new ArrayList<>();
		JsonObject current = state.rides.get(RideRoutes.string(user, "user_id"));
		if (current != null && current.has("flag") && current.get("flag").getAsInt() == ApiResponseFlags.RIDE_ENDED.getOrdinal()) {
			rides.add(historyEntry(current, false));
		}
		List<JsonObject> kept = historyOf(user);
		for (int i = kept.size() - 1; i >= 0; i--) {
			rides.add(kept.get(i));
		}
		return rides;
	}

	/**
	 * A ride as a history row (HistoryResponse.Datum of product type 0); an ended ride's row keeps
	 * its end-of-ride summary (RideFlowRoutes.END_RIDE_KEYS) for get_ride_summary.
	 */
	static JsonObject historyEntry(JsonObject ride, boolean cancelled) {
		JsonObject payload = ride.has("payload") && ride.get("payload").isJsonObject() ? ride.getAsJsonObject("payload") : ride;
		JsonObject entry = new JsonObject();
		if (!cancelled) {
			for (String key : RideFlowRoutes.END_RIDE_KEYS) {
				if (payload.has(key)) {
					entry.add(key, payload.get(key).deepCopy());
				}
			}
		}
		entry.addProperty("product_type", 0);
		entry.addProperty("engagement_id", intOf(payload, ride, "engagement_id"));
		entry.addProperty("pickup_address", firstOf(payload, "pickup_address", "pickup_location_address"));
		entry.addProperty("drop_address", firstOf(payload, "drop_address", "drop_location_address"));
		entry.addProperty("is_cancelled_ride", cancelled ? 1 : 0);
		entry.addProperty("autos_status_text", cancelled ? "Ride cancelled" : "Ride completed");
		entry.addProperty("autos_status_color", cancelled ? "#D32F2F" : "#1565C0");
		entry.addProperty("date", new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date()));
		entry.addProperty("distance", payload.has("distance") ? payload.get("distance").getAsDouble() : 0);
		entry.addProperty("distance_unit", "km");
		entry.addProperty("ride_time", payload.has("ride_time") ? payload.get("ride_time").getAsDouble() : 0);
		entry.addProperty("amount", cancelled ? 0 : payload.has("fare") ? payload.get("fare").getAsDouble() : 0);
		entry.addProperty("currency", payload.has("currency") ? RideRoutes.string(payload, "currency") : "INR");
		entry.addProperty("vehicle_type", payload.has("vehicle_type") ? payload.get("vehicle_type").getAsInt() : 1);
		entry.addProperty("ride_type", 0);
		return entry;
	}

	/**
	 * The end-of-ride data of a past ride (JSONParser.parseEndRideData) from its history row, as
	 * RIDE_ENDED: the fare lines and payment the ride ended with where the row keeps them, else
	 * the row's amount paid in cash (for a cancelled ride, its cancellation charge, owed); with
	 * the user's current wallet balances, which the app takes on at the ride end.
	 */
	private JsonObject summary(JsonObject user, JsonObject ride) {
		JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.RIDE_ENDED);
		for (String key : RideFlowRoutes.END_RIDE_KEYS) {
			if (ride.has(key)) {
				reply.add(key, ride.get(key).deepCopy());
			}
		}
		reply.addProperty("engagement_id", RideRoutes.string(ride, "engagement_id"));
		reply.addProperty("pickup_address", RideRoutes.string(ride, "pickup_address"));
		reply.addProperty("drop_address", RideRoutes.string(ride, "drop_address"));
		reply.addProperty("date", RideRoutes.string(ride, "date"));
		if (!reply.has("fare")) {
			double amount = ride.get("amount").getAsDouble() + (ride.has("cancellation_charge") ? ride.get("cancellation_charge").getAsDouble() : 0);
			reply.addProperty("fare", amount);
			reply.addProperty("to_pay", amount);
			// A cancellation charge is owed (added to the user's dues), not paid.
			reply.addProperty("paid_using_cash", ride.get("is_cancelled_ride").getAsInt() == 1 ? 0 : amount);
			reply.addProperty("payment_mode", "1");
		}
		if (ride.has("cancellation_charge")) {
			reply.add("cancellation_charge", ride.get("cancellation_charge"));
		}
		if (ride.has("rating")) {
			reply.add("rating", ride.get("rating"));
		}
		reply.addProperty("distance", ride.get("distance").getAsDouble());
		reply.addProperty("ride_time", ride.get("ride_time").getAsDouble());
		reply.addProperty("is_cancelled_ride", ride.get("is_cancelled_ride").getAsInt());
		return RideRoutes.withBalances(state, user, reply);
	}

	/**
	 * The reply with the support panels of the seed (support.panels, by panel id) as
	 * "support_data", when asked for and the reply is not an error.
	 */
	private JsonObject withPanels(JsonObject reply, boolean showPanel) {
		int flag = reply.has("flag") ? reply.get("flag").getAsInt() : -1;
		if (showPanel && (flag == ApiResponseFlags.ACTION_COMPLETE.getOrdinal() || flag == ApiResponseFlags.RIDE_ENDED.getOrdinal())) {
			reply.add("support_data", state.seed.getAsJsonObject("support").getAsJsonObject("panels").deepCopy());
		}
		return reply;
	}

	/**
	 * Referral ranking over the last {@code periodMs}: each user's drivers referred in that time;
	 * "local" counts only users within 25 km of this user.
	 */
	private JsonObject board(JsonObject user, long periodMs, boolean local) {
		long since = System.currentTimeMillis() - periodMs;
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement element : state.seed.getAsJsonArray("users")) {
			JsonObject other = element.getAsJsonObject();
			if (local && km(user, other) > 25) {
				continue;
			}
			int downloads = 0;
			for (JsonObject driver : referrals.getOrDefault(RideRoutes.string(other, "user_id"), new ArrayList<>())) {
				if (driver.get("time").getAsLong() >= since) {
					downloads++;
				}
			}
			JsonObject row = new JsonObject();
			row.addProperty("name", RideRoutes.string(other, "user_name"));
			row.addProperty("downloads", downloads);
			row.addProperty("user_id", RideRoutes.string(other, "user_id"));
			rows.add(row);
		}
		rows.sort((a, b) -> b.get("downloads").getAsInt() - a.get("downloads").getAsInt());
		JsonArray ranklist = new JsonArray();
		JsonObject userinfo = new JsonObject();
		for (int i = 0; i < rows.size(); i++) {
			JsonObject row = rows.get(i);
			row.addProperty("rank", i + 1);
			if (RideRoutes.string(row, "user_id").equals(RideRoutes.string(user, "user_id"))) {
				userinfo.addProperty("rank", i + 1);
				userinfo.add("downloads", row.get("downloads"));
			}
			row.remove("user_id");
			ranklist.add(row);
		}
		JsonObject board = new JsonObject();
		board.add("ranklist", ranklist);
		board.add("userinfo", userinfo);
		return board;
	}

	private List<JsonObject> inboxOf(JsonObject user) {
		return notifications.computeIfAbsent(RideRoutes.string(user, "user_id"), k -> new ArrayList<>());
	}

	/** Adds a notification to the user's inbox. */
	private void notify(JsonObject user, String title, String message) {
		notify(user, title, message, -1);
	}

	/** Adds a notification whose tap opens the app's screen of that link index (-1: none). */
	private void notify(JsonObject user, String title, String message, int deepIndex) {
		JsonObject push = new JsonObject();
		push.addProperty("notification_id", nextId++);
		push.addProperty("title", title);
		push.addProperty("message", message);
		push.addProperty("deepindex", deepIndex);
		// No picture and no web link: the inbox row shows the placeholder.
		push.addProperty("image", "");
		push.addProperty("url", "");
		push.addProperty("timePushArrived", utcNow());
		push.addProperty("timeToDisplay", "0");
		push.addProperty("timeTillDisplay", "0");
		inboxOf(user).add(push);
	}

	private Map<String, Integer> preferencesOf(JsonObject user) {
		return preferences.computeIfAbsent(RideRoutes.string(user, "user_id"), k -> {
			Map<String, Integer> prefs = new LinkedHashMap<>();
			for (String type : PREFERENCE_TITLES.keySet()) {
				prefs.put(type, 1);
			}
			return prefs;
		});
	}

	private JsonObject preferencesReply(JsonObject user) {
		JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
		JsonArray data = new JsonArray();
		for (Map.Entry<String, Integer> pref : preferencesOf(user).entrySet()) {
			JsonObject item = new JsonObject();
			item.addProperty("name", pref.getKey());
			item.addProperty("status", pref.getValue());
			item.addProperty("title", PREFERENCE_TITLES.get(pref.getKey()));
			item.addProperty("content", PREFERENCE_CONTENT.get(pref.getKey()));
			// Ride updates can't be switched off: the rides need them.
			item.addProperty("is_editable", pref.getKey().equals("ride_updates") ? 0 : 1);
			data.add(item);
		}
		reply.add("data", data);
		return reply;
	}

	private static double km(JsonObject a, JsonObject b) {
		if (!a.has("latitude") || !b.has("latitude")) {
			return Double.MAX_VALUE;
		}
		double lat1 = Math.toRadians(a.get("latitude").getAsDouble()), lat2 = Math.toRadians(b.get("latitude").getAsDouble());
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(b.get("longitude").getAsDouble() - a.get("longitude").getAsDouble());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	private static int intOf(JsonObject payload, JsonObject ride, String key) {
		String value = payload.has(key) ? RideRoutes.string(payload, key) : RideRoutes.string(ride, key);
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String firstOf(JsonObject object, String... keys) {
		for (String key : keys) {
			String value = RideRoutes.string(object, key);
			if (!value.isEmpty()) {
				return value;
			}
		}
		return "";
	}

	private static double number(Map<String, String> params, String key) {
		double value = RideRoutes.number(params, key);
		return Double.isNaN(value) ? 0 : value;
	}

	private static JsonArray parseArray(String json) {
		if (json == null || json.trim().isEmpty()) {
			return null;
		}
		try {
			JsonElement element = new JsonParser().parse(json);
			return element.isJsonArray() ? element.getAsJsonArray() : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String digits(String phone) {
		return phone == null ? "" : phone.replaceAll("[^0-9]", "");
	}

	private static String utcNow() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}
}
