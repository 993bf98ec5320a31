package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.WeakHashMap;

import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;

/**
 * The ordering calls (FreshApiService, MenusApiService, FatafatApiService): the fresh and grocery
 * stores, super categories and products around the user, meals and their likes, restaurants
 * searched by name, cuisine or dish, their cuisines for the filter, restaurant reviews (written,
 * edited, liked and shared), a restaurant's checkout (its charges and taxes) and its orders, and
 * the user's orders: cancel reasons, cancellation, feedback, the feedback the login asks for and
 * the UPI payment status. All of it comes from the seed's "ordering" block, changed by these calls.
 * Order statuses are the indices of "order_statuses" (0 placed, 1 confirmed, 2 out for delivery,
 * 3 delivered, 4 cancelled); an order can be cancelled until it is out for delivery.
 */
class OrderingRoutes {

	static final int STATUS_OUT_FOR_DELIVERY = 2, STATUS_DELIVERED = 3, STATUS_CANCELLED = 4;
	/** UPI payment request codes of IciciPaymentOrderStatus. */
	static final int UPI_PENDING = 0, UPI_SUCCESSFUL = 1, UPI_EXPIRED = 3;
	private static final long UPI_VALIDITY_MS = 15 * 60 * 1000L;
	private static final long MINUTE_MS = 60 * 1000L;
	private static final int REVIEW_IMAGE_LIMIT = 5;
	static final int STORE_SUGGESTION_IMAGES_LIMIT = 3;
	private static final TimeZone LOCAL = TimeZone.getTimeZone("Asia/Kolkata");

	private final StubState state;
	private final JsonObject ordering;
	/** Ids of the users who like each meal, by item id. */
	private final Map<Integer, Set<String>> mealLikes = new HashMap<>();
	private int nextFeedbackId = 1;
	/** The routes registered on each server's state, for the order summary other routes give. */
	private static final Map<StubState, OrderingRoutes> REGISTERED = Collections.synchronizedMap(new WeakHashMap<>());

	private OrderingRoutes(StubState state) {
		this.state = state;
		this.ordering = state.seed.getAsJsonObject("ordering");
		long now = System.currentTimeMillis();
		// seed times are relative to the server's start
		for (JsonElement element : array("orders")) {
			JsonObject order = element.getAsJsonObject();
			order.addProperty("placed_at", now - order.get("placed_minutes_ago").getAsLong() * MINUTE_MS);
			// a restaurant order's lines keep their dish's name and price, as placed ones do
			JsonObject restaurant = order.has("restaurant_id") ? byId("restaurants", "restaurant_id", order.get("restaurant_id").getAsString()) : null;
			for (JsonElement line : restaurant == null ? new JsonArray() : order.getAsJsonArray("items")) {
				JsonObject dish = dishOf(restaurant, line.getAsJsonObject());
				if (dish != null) {
					line.getAsJsonObject().add("item_name", dish.get("item_name"));
					line.getAsJsonObject().add("price", dish.get("price"));
				}
			}
		}
		for (JsonElement element : array("reviews")) {
			JsonObject review = element.getAsJsonObject();
			review.addProperty("posted_at", now - review.get("days_ago").getAsLong() * 24 * 60 * MINUTE_MS);
			if (review.has("reply_days_ago")) {
				review.addProperty("replied_at", now - review.get("reply_days_ago").getAsLong() * 24 * 60 * MINUTE_MS);
			}
			nextFeedbackId = Math.max(nextFeedbackId, review.get("feedback_id").getAsInt() + 1);
		}
	}

	static void register(StubServer server) {
		final OrderingRoutes routes = new OrderingRoutes(server.state);
		REGISTERED.put(server.state, routes);
		final StubState state = server.state;

		// fresh and grocery: super categories sold around the point, and the store delivering there
		server.route("/fresh/get_super_categories", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			double latitude = RideRoutes.number(params, "latitude");
			double longitude = RideRoutes.number(params, "longitude");
			List<JsonObject> stores = routes.storesServing(latitude, longitude, "fresh", "grocery");
			if (stores.isEmpty()) {
				return reply(ApiResponseFlags.FRESH_NOT_AVAILABLE, "We don't deliver groceries to this location yet.");
			}
			JsonObject selected = routes.pick(stores, params.get("vendor_id"));
			JsonArray superCategories = new JsonArray();
			for (JsonElement element : routes.array("super_categories")) {
				JsonObject superCategory = element.getAsJsonObject();
				List<JsonObject> vendors = routes.storesCarrying(stores, superCategory);
				if (vendors.isEmpty()) {
					continue;
				}
				JsonObject vendor = routes.pick(vendors, params.get("vendor_id"));
				JsonObject entry = new JsonObject();
				entry.add("super_category_id", superCategory.get("super_category_id"));
				entry.add("super_category_name", superCategory.get("super_category_name"));
				entry.add("super_category_image", superCategory.get("image"));
				entry.add("image_url", superCategory.get("image"));
				// no vendor_id: a super category is not bound to one store, so its products load
				// from the store the user has chosen (the app sends it) or the nearest one
				entry.addProperty("is_ad", 0);
				if (superCategory.has("banner")) {
					entry.add("super_category_banner", superCategory.get("banner"));
				}
				JsonArray categories = new JsonArray();
				boolean inStock = false;
				for (JsonObject category : routes.categoriesOf(superCategory)) {
					List<JsonObject> items = routes.itemsOf(category, vendor);
					if (items.isEmpty()) {
						continue;
					}
					JsonObject categoryEntry = new JsonObject();
					categoryEntry.add("category_name", category.get("category_name"));
					categoryEntry.add("current_group_id", category.get("category_id"));
					categories.add(categoryEntry);
					for (JsonObject item : items) {
						inStock |= item.get("stock").getAsInt() > 0;
					}
				}
				entry.add("categories", categories);
				entry.addProperty("is_enabled", inStock ? 1 : 0);
				superCategories.add(entry);
			}
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.add("super_categories", superCategories);
			reply.add("ads", new JsonArray());
			reply.add("delivery_info", routes.deliveryInfo(selected));
			return reply;
		});

		// the products of a super category (fresh, grocery) or the meals, at the store chosen
		server.route("/fresh/get_all_products", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			double latitude = RideRoutes.number(params, "latitude");
			double longitude = RideRoutes.number(params, "longitude");
			JsonObject superCategory = routes.byId("super_categories", "super_category_id", params.get("super_category_id"));
			String service = Config.getMealsClientId().equals(params.get("client_id")) ? "meals"
					: superCategory != null ? RideRoutes.string(superCategory, "service")
					: Config.getGroceryClientId().equals(params.get("client_id")) ? "grocery" : "fresh";
			List<JsonObject> stores = routes.storesServing(latitude, longitude, service);
			if (superCategory != null) {
				stores = routes.storesCarrying(stores, superCategory);
			}
			if (stores.isEmpty()) {
				return reply(ApiResponseFlags.FRESH_NOT_AVAILABLE, "meals".equals(service)
						? "Meals are not delivered to this location yet." : "We don't deliver these products to this location yet.");
			}
			JsonObject selected = routes.pick(stores, params.get("vendor_id"));
			List<JsonObject> categories = new ArrayList<>();
			if (superCategory != null) {
				categories.addAll(routes.categoriesOf(superCategory));
			} else {
				for (JsonElement element : routes.array("categories")) {
					if (service.equals(RideRoutes.string(element.getAsJsonObject(), "service"))) {
						categories.add(element.getAsJsonObject());
					}
				}
			}
			String userId = RideRoutes.string(user, "user_id");
			JsonArray categoryList = new JsonArray();
			for (JsonObject category : categories) {
				JsonArray subItems = new JsonArray();
				for (JsonObject item : routes.itemsOf(category, selected)) {
					subItems.add(routes.subItem(item, category, selected, userId));
				}
				if (subItems.size() == 0) {
					continue;
				}
				JsonObject entry = new JsonObject();
				entry.add("category_name", category.get("category_name"));
				entry.add("current_group_id", category.get("category_id"));
				entry.add("sub_items", subItems);
				categoryList.add(entry);
			}
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.add("categories", categoryList);
			if (categoryList.size() == 0) {
				reply.addProperty("message", "Nothing is on sale at " + RideRoutes.string(selected, "vendor_name") + " right now.");
			}
			reply.add("delivery_info", routes.deliveryInfo(selected));
			JsonArray deliveryStores = new JsonArray();
			for (JsonObject store : stores) {
				JsonObject deliveryStore = routes.deliveryInfo(store);
				// the list's "Free delivery" and the bill's delivery charge go by one amount
				deliveryStore.add("min_order_amount", store.get("min_amount"));
				deliveryStore.addProperty("is_selected", store == selected ? 1 : 0);
				deliveryStores.add(deliveryStore);
			}
			reply.add("delivery_stores", deliveryStores);
			reply.add("support_contact", selected.get("vendor_phone"));
			reply.add("recent_orders", routes.recentOrders(user, productType(service)));
			reply.add("recent_orders_possible_status", routes.array("order_statuses").deepCopy());
			if ("meals".equals(service)) {
				JsonObject banner = new JsonObject();
				boolean bulk = selected.has("bulk_orders") && selected.get("bulk_orders").getAsInt() == 1;
				banner.addProperty("meals_banner_enabled", bulk ? 1 : 0);
				banner.addProperty("image_url_2x", "http://localhost/images/meals_bulk_banner.png");
				banner.addProperty("open_next_page", bulk ? 1 : 0);
				reply.add("meals_bulk_banner", banner);
			}
			return reply;
		});

		server.route("/fresh/like_meal", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			JsonObject item = routes.byId("items", "sub_item_id", params.get("item_id"));
			JsonObject category = item == null ? null : routes.byId("categories", "category_id", item.get("category_id").getAsString());
			if (category == null || !"meals".equals(RideRoutes.string(category, "service"))) {
				return failed("This meal could not be found.");
			}
			int itemId = item.get("sub_item_id").getAsInt();
			Set<String> likers = routes.mealLikes.computeIfAbsent(itemId, k -> new HashSet<>());
			boolean like = "1".equals(params.get("is_liked"));
			if (like) {
				likers.add(RideRoutes.string(user, "user_id"));
			} else {
				likers.remove(RideRoutes.string(user, "user_id"));
			}
			int others = routes.likeCount(item) - (like ? 1 : 0);
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			String name = RideRoutes.string(item, "sub_item_name");
			reply.addProperty("message", like ? "You like " + name + "." : "You no longer like " + name + ".");
			reply.addProperty("flag_toast_message", like ? 1 : 0);
			if (like) {
				reply.addProperty("toast_message", others > 0 ? "You and " + others + (others == 1 ? " other" : " others")
						+ " like " + name + "." : "You are the first to like " + name + ".");
			}
			return reply;
		});

		// checkout of a store's cart: its delivery terms and taxes, then the order placed from the cart lines
		server.route("/fresh/user_checkout_data", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			JsonObject store = routes.byId("stores", "vendor_id", params.get("vendor_id"));
			if (store == null) {
				return failed("This store could not be found.");
			}
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			JsonObject deliveryInfo = routes.deliveryInfo(store);
			JsonArray slotDays = deliverySlots(store);
			JsonObject firstOpen = openSlot(slotDays, null);
			if (firstOpen != null) {
				deliveryInfo.add("selected_slot", firstOpen.get("delivery_slot_id"));
			}
			reply.add("delivery_info", deliveryInfo);
			JsonObject checkoutData = new JsonObject();
			checkoutData.add("delivery_slots", slotDays);
			reply.add("checkout_data", checkoutData);
			reply.add("taxes", routes.array("taxes").deepCopy());
			reply.add("cityId", store.get("city_id"));
			return reply;
		});

		server.route("/fresh/place_order", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			return routes.placeOrder(user, params);
		});

		// a restaurant's checkout: its charges and the taxes, then the order placed from the chosen dishes
		server.route("/menus/user_checkout_data", params -> {
			if (state.userByToken(params.get("access_token")) == null) {
				return RideRoutes.invalidToken();
			}
			if (routes.byId("restaurants", "restaurant_id", params.get("restaurant_id")) == null) {
				return failed("This restaurant could not be found.");
			}
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.add("charges", routes.array("restaurant_charges").deepCopy());
			reply.add("taxes", routes.array("taxes").deepCopy());
			return reply;
		});

		server.route("/menus/place_order", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			return routes.placeMenusOrder(user, params);
		});

		// an anywhere (pick up and drop) task, placed as a Fatafat order
		server.route("/fatafat/place_order", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			return routes.placeTask(user, params);
		});

		// restaurants (menus) and stores (delivery customer) around the point, or those matching a search
		server.route("/menus/search", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			return routes.search(user, params);
		});

		// a restaurant's menu: its categories with their dishes (price, veg mark, customisations)
		server.route("/menus/restaurant_menu", params -> {
			if (state.userByToken(params.get("access_token")) == null) {
				return RideRoutes.invalidToken();
			}
			JsonObject restaurant = routes.byId("restaurants", "restaurant_id", params.get("restaurant_id"));
			if (restaurant == null) {
				return failed("This restaurant could not be found.");
			}
			return routes.restaurantMenu(restaurant, params);
		});

		server.route("/menus/fetch_filter_cuisines", params -> {
			if (state.userByToken(params.get("access_token")) == null) {
				return RideRoutes.invalidToken();
			}
			Map<Integer, String> names = new HashMap<>();
			for (JsonElement element : routes.array("cuisines")) {
				names.put(element.getAsJsonObject().get("id").getAsInt(), RideRoutes.string(element.getAsJsonObject(), "name"));
			}
			Set<Integer> ids = new java.util.TreeSet<>();
			for (JsonObject restaurant : routes.restaurantsAround(params)) {
				for (JsonElement id : restaurant.getAsJsonArray("cuisine_ids")) {
					ids.add(id.getAsInt());
				}
			}
			JsonObject data = new JsonObject();
			for (int id : ids) {
				data.addProperty(String.valueOf(id), names.get(id));
			}
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.add("data", data);
			if (ids.isEmpty()) {
				reply.addProperty("message", "No restaurants deliver here yet.");
			}
			return reply;
		});

		server.route("/menus/fetch_restaurant_feedback", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			JsonObject restaurant = routes.byId("restaurants", "restaurant_id", params.get("restaurant_id"));
			if (restaurant == null) {
				return failed("This restaurant could not be found.");
			}
			return routes.feedbackOf(restaurant, user, "1".equals(params.get("limit")) ? 1 : Integer.MAX_VALUE);
		});

		server.route("/menus/like_share_feedback", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			JsonObject review = routes.byId("reviews", "feedback_id", params.get("feedback_id"));
			if (review == null || !review.get("restaurant_id").getAsString().equals(params.get("restaurant_id"))) {
				return failed("This review could not be found.");
			}
			String userId = RideRoutes.string(user, "user_id");
			String action = params.getOrDefault("action", "");
			JsonArray likers = routes.listOf(review, "like_user_ids");
			if ("like".equals(action)) {
				if (!contains(likers, userId)) {
					likers.add(userId);
				}
			} else if ("unlike".equals(action)) {
				remove(likers, userId);
			} else if ("share".equals(action)) {
				review.addProperty("share_count", review.has("share_count") ? review.get("share_count").getAsInt() + 1 : 1);
				JsonArray sharers = routes.listOf(review, "share_user_ids");
				if (!contains(sharers, userId)) {
					sharers.add(userId);
				}
			} else {
				return failed("Unknown action: " + action);
			}
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			JsonArray reviewList = new JsonArray();
			reviewList.add(routes.reviewJson(review, userId));
			reply.add("review", reviewList);
			return reply;
		});

		server.route("/menus/add_restaurant_review", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			JsonObject restaurant = routes.byId("restaurants", "restaurant_id", params.get("restaurant_id"));
			if (restaurant == null) {
				return failed("Please choose the restaurant to review.");
			}
			if (routes.reviewBy(restaurant, RideRoutes.string(user, "user_id")) != null) {
				return failed("You have already reviewed "
						+ RideRoutes.string(restaurant, "name") + ". Edit your review instead.");
			}
			JsonObject review = new JsonObject();
			review.addProperty("feedback_id", routes.nextFeedbackId++);
			review.add("restaurant_id", restaurant.get("restaurant_id"));
			review.addProperty("user_id", RideRoutes.string(user, "user_id"));
			review.addProperty("user_name", RideRoutes.string(user, "user_name"));
			String problem = routes.fillReview(review, params, true);
			if (problem != null) {
				return failed(problem);
			}
			routes.array("reviews").add(review);
			return routes.reviewSaved(restaurant, user, "Thank you for reviewing " + RideRoutes.string(restaurant, "name") + ".");
		});

		server.route("/menus/edit_restaurant_review", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			JsonObject review = routes.byId("reviews", "feedback_id", params.get("feedback_id"));
			if (review == null || !RideRoutes.string(user, "user_id").equals(RideRoutes.string(review, "user_id"))) {
				return failed("You can only edit your own review.");
			}
			String problem = routes.fillReview(review, params, false);
			if (problem != null) {
				return failed(problem);
			}
			JsonObject restaurant = routes.byId("restaurants", "restaurant_id", review.get("restaurant_id").getAsString());
			return routes.reviewSaved(restaurant, user, "Your review of " + RideRoutes.string(restaurant, "name") + " has been updated.");
		});

		server.route("/menus/suggest_store", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			String name = params.getOrDefault("business_name", "").trim();
			String address = params.getOrDefault("address", "").trim();
			JsonObject category = routes.byId("merchant_categories", "id", params.get("merchant_category_id"));
			int images = Integer.parseInt(params.getOrDefault("images#count", "0"));
			if (name.isEmpty() || address.isEmpty()) {
				return failed("Please give the store's name and address.");
			}
			if (category == null) {
				return failed("Please choose the store's category.");
			}
			if (images > STORE_SUGGESTION_IMAGES_LIMIT) {
				return failed("You can add up to " + STORE_SUGGESTION_IMAGES_LIMIT + " images.");
			}
			JsonObject suggestion = new JsonObject();
			suggestion.addProperty("suggestion_id", routes.listOf(routes.ordering, "store_suggestions").size() + 1);
			suggestion.addProperty("user_id", RideRoutes.string(user, "user_id"));
			suggestion.addProperty("business_name", name);
			suggestion.addProperty("address", address);
			suggestion.addProperty("latitude", RideRoutes.number(params, "latitude"));
			suggestion.addProperty("longitude", RideRoutes.number(params, "longitude"));
			suggestion.add("merchant_category_id", category.get("id"));
			suggestion.addProperty("phone_no", params.getOrDefault("phone_no", "").trim());
			suggestion.addProperty("timings", params.getOrDefault("timings", "").trim());
			suggestion.addProperty("notes", params.getOrDefault("notes", "").trim());
			suggestion.addProperty("images", images);
			routes.listOf(routes.ordering, "store_suggestions").add(suggestion);
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.addProperty("message", "Thank you for suggesting " + name + ".");
			return reply;
		});

		// the order calls of each service: fresh (fresh, meals, grocery), menus (menus, delivery
		// customer) and Fatafat (feed orders)
		int[][] families = {{1, 2, 3}, {4, 8}, {6}};
		String[] prefixes = {"/fresh", "/menus", "/fatafat"};
		for (int f = 0; f < prefixes.length; f++) {
			final int[] productTypes = families[f];
			final String prefix = prefixes[f];
			server.route(prefix + "/order_feedback", params -> {
				JsonObject user = state.userByToken(params.get("access_token"));
				if (user == null) {
					return RideRoutes.invalidToken();
				}
				return routes.orderFeedback(user, params, productTypes);
			});
			server.route(prefix + "/cancel_order", params -> {
				JsonObject user = state.userByToken(params.get("access_token"));
				if (user == null) {
					return RideRoutes.invalidToken();
				}
				return routes.cancelOrder(user, params, productTypes);
			});
			if (f == 2) {
				continue;
			}
			server.route(prefix + "/get_cancel_reasons", params -> {
				JsonObject user = state.userByToken(params.get("access_token"));
				if (user == null) {
					return RideRoutes.invalidToken();
				}
				JsonObject order = routes.orderOf(user, params.get("order_id"), productTypes);
				if (order == null) {
					return failed("This order could not be found.");
				}
				String notCancellable = notCancellable(order);
				if (notCancellable != null) {
					return failed(notCancellable);
				}
				JsonObject reasons = routes.ordering.getAsJsonObject("cancel_reasons").getAsJsonObject(reasonsKey(order));
				JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
				for (Map.Entry<String, JsonElement> entry : reasons.entrySet()) {
					reply.add(entry.getKey(), entry.getValue().deepCopy());
				}
				return reply;
			});
			server.route(prefix + "/icici_payment_status", params -> {
				JsonObject user = state.userByToken(params.get("access_token"));
				if (user == null) {
					return RideRoutes.invalidToken();
				}
				JsonObject order = routes.orderOf(user, params.get("order_id"), productTypes);
				if (order == null) {
					return failed("This order could not be found.");
				}
				if (!"upi".equals(RideRoutes.string(order, "payment_mode"))) {
					return failed("This order was not paid by UPI.");
				}
				int status = routes.upiStatus(order);
				JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
				reply.addProperty("status", String.valueOf(status));
				reply.addProperty("message", status == UPI_PENDING ? "Waiting for the payment of order #" + order.get("order_id") + "."
						: status == UPI_SUCCESSFUL ? "Payment received for order #" + order.get("order_id") + "."
						: status == UPI_EXPIRED ? "The payment request of order #" + order.get("order_id") + " has expired."
						: "The payment of order #" + order.get("order_id") + " failed.");
				return reply;
			});
		}

		// the chat order's payment screen (FatafatChatPayActivity): whether the feed order is paid
		server.route("/feed/fetch_order_status", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			JsonObject order = routes.orderOf(user, params.get("order_id"), families[2]);
			if (order == null) {
				return failed("This order could not be found.");
			}
			boolean paid = routes.isPaid(order);
			JsonObject reply = reply(ApiResponseFlags.ACTION_COMPLETE, paid ? "Order #" + order.get("order_id") + " is already paid."
					: "₹" + Math.round(order.get("amount").getAsDouble()) + " is due for order #" + order.get("order_id") + ".");
			reply.addProperty("is_paid", paid ? 1 : 0);
			return reply;
		});
	}

	// ---- stores and products

	JsonArray array(String key) {
		return ordering.getAsJsonArray(key);
	}

	/** The restaurant's dish that an order line names by its restaurant_item_id, or null. */
	private static JsonObject dishOf(JsonObject restaurant, JsonObject line) {
		JsonObject dish = null;
		for (JsonElement item : restaurant.getAsJsonArray("items")) {
			if (RideRoutes.string(item.getAsJsonObject(), "restaurant_item_id").equals(RideRoutes.string(line, "restaurant_item_id"))) {
				dish = item.getAsJsonObject();
			}
		}
		return dish;
	}

	/** The entry of an ordering list whose id field has the given value, or null. */
	JsonObject byId(String list, String idField, String id) {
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

	/** The stores of the given services delivering to the point, nearest first. */
	private List<JsonObject> storesServing(final double latitude, final double longitude, String... services) {
		List<JsonObject> stores = new ArrayList<>();
		if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
			return stores;
		}
		for (JsonElement element : array("stores")) {
			JsonObject store = element.getAsJsonObject();
			for (String service : services) {
				if (service.equals(RideRoutes.string(store, "service"))
						&& RideRoutes.distanceKm(latitude, longitude, store) <= store.get("radius_km").getAsDouble()) {
					stores.add(store);
				}
			}
		}
		Collections.sort(stores, Comparator.comparingDouble(store -> RideRoutes.distanceKm(latitude, longitude, store)));
		return stores;
	}

	/** The store with the vendor id asked for, when it is among these; else the first (nearest). */
	private JsonObject pick(List<JsonObject> stores, String vendorId) {
		for (JsonObject store : stores) {
			if (store.get("vendor_id").getAsString().equals(vendorId)) {
				return store;
			}
		}
		return stores.get(0);
	}

	private List<JsonObject> categoriesOf(JsonObject superCategory) {
		List<JsonObject> categories = new ArrayList<>();
		for (JsonElement element : array("categories")) {
			JsonObject category = element.getAsJsonObject();
			if (category.has("super_category_id") && category.get("super_category_id").equals(superCategory.get("super_category_id"))) {
				categories.add(category);
			}
		}
		return categories;
	}

	/** The stores among these that sell something of the super category. */
	private List<JsonObject> storesCarrying(List<JsonObject> stores, JsonObject superCategory) {
		List<JsonObject> carrying = new ArrayList<>();
		for (JsonObject store : stores) {
			for (JsonObject category : categoriesOf(superCategory)) {
				if (!itemsOf(category, store).isEmpty()) {
					carrying.add(store);
					break;
				}
			}
		}
		return carrying;
	}

	/** The items of a category the store sells, by priority. */
	private List<JsonObject> itemsOf(JsonObject category, JsonObject store) {
		List<JsonObject> items = new ArrayList<>();
		for (JsonElement element : array("items")) {
			JsonObject item = element.getAsJsonObject();
			if (item.get("category_id").equals(category.get("category_id")) && contains(item.getAsJsonArray("vendor_ids"),
					store.get("vendor_id").getAsString())) {
				items.add(item);
			}
		}
		Collections.sort(items, Comparator.comparingInt(item -> item.get("priority_id").getAsInt()));
		return items;
	}

	/** A store's delivery terms (DeliveryInfo, DeliveryStore). */
	private JsonObject deliveryInfo(JsonObject store) {
		JsonObject info = new JsonObject();
		info.add("delivery_charges", store.get("delivery_charges"));
		info.add("min_amount", store.get("min_amount"));
		info.add("delivery_charges_before_threshold", store.get("delivery_charges_before_threshold"));
		info.addProperty("dynamic_delivery_charges", 0);
		info.add("cityId", store.get("city_id"));
		info.add("vendor_id", store.get("vendor_id"));
		info.add("vendor_name", store.get("vendor_name"));
		info.add("vendor_address", store.get("vendor_address"));
		info.add("vendor_phone", store.get("vendor_phone"));
		info.add("store_id", store.get("store_id"));
		return info;
	}

	/** An item as the product lists show it (SubItem). */
	private JsonObject subItem(JsonObject item, JsonObject category, JsonObject store, String userId) {
		JsonObject subItem = new JsonObject();
		subItem.add("sub_item_id", item.get("sub_item_id"));
		subItem.add("sub_item_name", item.get("sub_item_name"));
		subItem.add("sub_item_image", item.get("image"));
		subItem.add("sub_item_desc", item.get("sub_item_desc"));
		subItem.add("base_unit", item.get("base_unit"));
		double price = item.get("price").getAsDouble();
		subItem.addProperty("price", price);
		subItem.addProperty("actual_price", price);
		int stock = item.get("stock").getAsInt();
		subItem.addProperty("stock", stock);
		subItem.add("priority_id", item.get("priority_id"));
		subItem.add("is_veg", item.get("is_veg"));
		subItem.add("group_id", category.get("category_id"));
		subItem.add("vendor_id", store.get("vendor_id"));
		subItem.add("vendor_name", store.get("vendor_name"));
		if (item.has("old_price")) {
			double oldPrice = item.get("old_price").getAsDouble();
			subItem.addProperty("old_price", String.valueOf(Math.round(oldPrice)));
			subItem.addProperty("offer_text", Math.round(100 * (oldPrice - price) / oldPrice) + "% off");
		}
		boolean inWindow = true;
		if (category.has("order_start")) {
			subItem.add("order_start", category.get("order_start"));
			subItem.add("order_end", category.get("order_end"));
			String now = clock(new Date());
			inWindow = now.compareTo(RideRoutes.string(category, "order_start")) >= 0
					&& now.compareTo(RideRoutes.string(category, "order_end")) < 0;
		}
		subItem.addProperty("can_order", stock > 0 && inWindow ? 1 : 0);
		if (stock <= 0) {
			subItem.addProperty("banner_text", "Out of stock");
			subItem.addProperty("banner_text_color", "#ffffff");
			subItem.addProperty("banner_color", "#9b9b9b");
		}
		String slot = nextSlot(store);
		subItem.addProperty("earliest_delivery_message", slot == null ? "" : "Earliest delivery: " + slot);
		subItem.addProperty("delivery_time_text", slot == null ? "" : slot);
		subItem.addProperty("like_count", likeCount(item));
		Set<String> likers = mealLikes.get(item.get("sub_item_id").getAsInt());
		subItem.addProperty("is_liked_by_user", likers != null && likers.contains(userId) ? 1 : 0);
		return subItem;
	}

	private int likeCount(JsonObject item) {
		Set<String> likers = mealLikes.get(item.get("sub_item_id").getAsInt());
		return (item.has("like_count") ? item.get("like_count").getAsInt() : 0) + (likers == null ? 0 : likers.size());
	}

	/**
	 * The store's delivery slots of today and tomorrow, a day each (ids day * 100 + n, day 1 being
	 * today); today's are open while they have not started, tomorrow's all are.
	 */
	private static JsonArray deliverySlots(JsonObject store) {
		JsonArray days = new JsonArray();
		if (!store.has("slots")) {
			return days;
		}
		String now = clock(new Date());
		String[] dayNames = {"Today", "Tomorrow"};
		for (int day = 0; day < dayNames.length; day++) {
			JsonArray slots = new JsonArray();
			for (JsonElement element : store.getAsJsonArray("slots")) {
				JsonObject slot = element.getAsJsonObject();
				JsonObject entry = new JsonObject();
				entry.addProperty("delivery_slot_id", (day + 1) * 100 + slots.size() + 1);
				entry.add("start_time", slot.get("start"));
				entry.add("end_time", slot.get("end"));
				entry.addProperty("is_active_slot", day > 0 || RideRoutes.string(slot, "start").compareTo(now) > 0 ? 1 : 0);
				slots.add(entry);
			}
			JsonObject entry = new JsonObject();
			entry.addProperty("day_name", dayNames[day]);
			entry.add("slots", slots);
			days.add(entry);
		}
		return days;
	}

	/**
	 * The open slot with this id (the first open one for a null id), with its day's name as
	 * "day_name"; null when there is none.
	 */
	private static JsonObject openSlot(JsonArray days, String id) {
		for (JsonElement day : days) {
			for (JsonElement element : day.getAsJsonObject().getAsJsonArray("slots")) {
				JsonObject slot = element.getAsJsonObject();
				if (slot.get("is_active_slot").getAsInt() == 1 && (id == null || id.equals(RideRoutes.string(slot, "delivery_slot_id")))) {
					JsonObject found = slot.deepCopy();
					found.add("day_name", day.getAsJsonObject().get("day_name"));
					return found;
				}
			}
		}
		return null;
	}

	/** The store's next delivery slot from now, as "today 17:00-20:00" or "tomorrow 08:00-11:00". */
	private static String nextSlot(JsonObject store) {
		if (!store.has("slots") || store.getAsJsonArray("slots").size() == 0) {
			return null;
		}
		String now = clock(new Date());
		for (JsonElement element : store.getAsJsonArray("slots")) {
			JsonObject slot = element.getAsJsonObject();
			if (RideRoutes.string(slot, "start").compareTo(now) > 0) {
				return "today " + RideRoutes.string(slot, "start") + "-" + RideRoutes.string(slot, "end");
			}
		}
		JsonObject first = store.getAsJsonArray("slots").get(0).getAsJsonObject();
		return "tomorrow " + RideRoutes.string(first, "start") + "-" + RideRoutes.string(first, "end");
	}

	// ---- restaurants

	/** The restaurants of the client's service delivering to the point (and of the merchant category asked), nearest first. */
	private List<JsonObject> restaurantsAround(Map<String, String> params) {
		final double latitude = RideRoutes.number(params, "latitude");
		final double longitude = RideRoutes.number(params, "longitude");
		List<JsonObject> restaurants = new ArrayList<>();
		if (Double.isNaN(latitude) || Double.isNaN(longitude) || RideRoutes.cityAt(state, latitude, longitude) == null) {
			return restaurants;
		}
		String service = Config.getDeliveryCustomerClientId().equals(params.get("client_id")) ? "delivery_customer" : "menus";
		String merchantCategory = params.get("merchant_category_id");
		for (JsonElement element : array("restaurants")) {
			JsonObject restaurant = element.getAsJsonObject();
			if (service.equals(RideRoutes.string(restaurant, "service"))
					&& (merchantCategory == null || merchantCategory.equals(RideRoutes.string(restaurant, "merchant_category_id")))
					&& RideRoutes.distanceKm(latitude, longitude, restaurant) <= restaurant.get("radius_km").getAsDouble()) {
				restaurants.add(restaurant);
			}
		}
		Collections.sort(restaurants, Comparator.comparingDouble(restaurant -> RideRoutes.distanceKm(latitude, longitude, restaurant)));
		return restaurants;
	}

	/**
	 * The user's service flags as they are now, under the names of the switcher's counters
	 * (the slots the login fills from the same flags; a missing flag is 0).
	 */
	private static JsonObject regionData(JsonObject user) {
		String[][] counters = {{"wallet_status", "delivery_customer_enabled"}, {"trip_count", "autos_enabled"},
				{"cancel_count", "fresh_enabled"}, {"pending_orders", "meals_enabled"}, {"pending_offering_flag", "delivery_enabled"},
				{"extra_offering_flag", "grocery_enabled"}, {"rating_count", "menus_enabled"}, {"pending_payments", "pay_enabled"},
				{"loyalty_tier", "feed_enabled"}, {"daily_ride_count", "pros_enabled"}, {"active_ride_count", "integrated_jugnoo_enabled"}};
		JsonObject data = new JsonObject();
		for (String[] counter : counters) {
			data.addProperty(counter[0], user.has(counter[1]) ? user.get(counter[1]).getAsInt() : 0);
		}
		return data;
	}

	private JsonObject search(JsonObject user, Map<String, String> params) {
		double latitude = RideRoutes.number(params, "latitude");
		double longitude = RideRoutes.number(params, "longitude");
		boolean deliveryCustomer = Config.getDeliveryCustomerClientId().equals(params.get("client_id"));
		JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
		reply.addProperty("is_complete", 1);
		reply.add("region_data", regionData(user));
		if (Double.isNaN(latitude) || Double.isNaN(longitude) || RideRoutes.cityAt(state, latitude, longitude) == null) {
			reply.addProperty("service_unavailable", 1);
			reply.addProperty("message", "We don't deliver to this location yet.");
			reply.add("vendors", new JsonArray());
			reply.add("suggestions", new JsonArray());
			return reply;
		}
		List<JsonObject> around = restaurantsAround(params);
		String query = params.getOrDefault("search_text", "").trim().toLowerCase(Locale.ENGLISH);
		String userId = RideRoutes.string(user, "user_id");

		if ("1".equals(params.get("search_items_only"))) {
			// the dishes of one suggestion, at every restaurant around that serves them
			JsonArray items = new JsonArray();
			for (JsonObject restaurant : around) {
				for (JsonElement element : restaurant.getAsJsonArray("items")) {
					JsonObject item = element.getAsJsonObject();
					String name = RideRoutes.string(item, "item_name").toLowerCase(Locale.ENGLISH);
					if (!query.isEmpty() && name.contains(query)
							|| RideRoutes.string(item, "restaurant_item_id").equals(params.get("search_item_id"))) {
						JsonObject entry = new JsonObject();
						entry.add("restaurant_id", restaurant.get("restaurant_id"));
						entry.add("category_id", item.get("category_id"));
						entry.add("sub_category_id", item.get("sub_category_id"));
						entry.add("restaurant_item_id", item.get("restaurant_item_id"));
						entry.add("item_name", item.get("item_name"));
						entry.add("restaurant_name", restaurant.get("name"));
						items.add(entry);
					}
				}
			}
			reply.add("items", items);
			return reply;
		}

		Map<Integer, String> cuisines = new HashMap<>();
		for (JsonElement element : array("cuisines")) {
			cuisines.put(element.getAsJsonObject().get("id").getAsInt(), RideRoutes.string(element.getAsJsonObject(), "name"));
		}
		JsonArray vendors = new JsonArray();
		JsonArray suggestions = new JsonArray();
		Map<String, JsonObject> suggestionByName = new LinkedHashMap<>();
		List<JsonObject> matching = new ArrayList<>();
		for (JsonObject restaurant : around) {
			boolean matches = query.isEmpty() || RideRoutes.string(restaurant, "name").toLowerCase(Locale.ENGLISH).contains(query);
			for (JsonElement id : restaurant.getAsJsonArray("cuisine_ids")) {
				String cuisine = cuisines.get(id.getAsInt());
				matches |= cuisine != null && cuisine.toLowerCase(Locale.ENGLISH).contains(query);
			}
			if (!query.isEmpty()) {
				for (JsonElement element : restaurant.getAsJsonArray("items")) {
					JsonObject item = element.getAsJsonObject();
					String name = RideRoutes.string(item, "item_name");
					if (!name.toLowerCase(Locale.ENGLISH).contains(query)) {
						continue;
					}
					JsonObject suggestion = suggestionByName.get(name.toLowerCase(Locale.ENGLISH));
					if (suggestion == null) {
						suggestion = new JsonObject();
						suggestion.addProperty("line_1", name);
						suggestion.add("restaurant_id", restaurant.get("restaurant_id"));
						suggestion.add("category_id", item.get("category_id"));
						suggestion.add("sub_category_id", item.get("sub_category_id"));
						suggestion.add("restaurant_item_id", item.get("restaurant_item_id"));
						suggestion.addProperty("show_restaurant_directly", 1);
						suggestionByName.put(name.toLowerCase(Locale.ENGLISH), suggestion);
					} else {
						// served at several restaurants: the suggestion opens the list of them
						suggestion.addProperty("show_restaurant_directly", 0);
					}
				}
			}
			if (matches) {
				matching.add(restaurant);
			}
		}
		for (JsonObject suggestion : suggestionByName.values()) {
			suggestions.add(suggestion);
		}
		// open restaurants first, each group nearest first
		List<JsonObject> open = new ArrayList<>(), closed = new ArrayList<>();
		for (JsonObject restaurant : matching) {
			(isOpen(restaurant) ? open : closed).add(restaurant);
		}
		boolean someClosed = !closed.isEmpty();
		open.addAll(closed);
		boolean anyVeg = false, anyOffer = false;
		for (JsonObject restaurant : open) {
			vendors.add(vendorJson(restaurant, latitude, longitude, cuisines));
			anyVeg |= restaurant.get("pure_veg").getAsInt() == 1;
			anyOffer |= restaurant.has("offer_text");
		}
		reply.add("vendors", vendors);
		reply.add("suggestions", suggestions);
		if (vendors.size() == 0 && query.isEmpty()) {
			reply.addProperty("message", deliveryCustomer ? "No stores deliver here yet." : "No restaurants deliver here yet.");
		}
		JsonArray filters = new JsonArray();
		if (anyVeg) {
			filters.add(keyValue("pure_veg", "Pure veg"));
		}
		if (anyOffer) {
			filters.add(keyValue("offers", "Offers"));
		}
		if (someClosed) {
			filters.add(keyValue("open_now", "Open now"));
		}
		reply.add("filters_generic", filters);
		JsonArray sort = new JsonArray();
		sort.add(keyValue("distance", "Distance"));
		sort.add(keyValue("rating", "Rating"));
		sort.add(keyValue("delivery_time", "Delivery time"));
		sort.add(keyValue("min_order", "Minimum order"));
		reply.add("sort_generic", sort);
		if (deliveryCustomer) {
			// the merchant categories that have a store around the point
			Map<String, String> all = new HashMap<>(params);
			all.remove("merchant_category_id");
			Set<String> present = new HashSet<>();
			for (JsonObject restaurant : restaurantsAround(all)) {
				present.add(RideRoutes.string(restaurant, "merchant_category_id"));
			}
			JsonArray categoryMap = new JsonArray();
			for (JsonElement element : array("merchant_categories")) {
				JsonObject category = element.getAsJsonObject();
				if (present.contains(RideRoutes.string(category, "id"))) {
					JsonObject entry = category.deepCopy();
					entry.addProperty("client_id", Config.getDeliveryCustomerClientId());
					categoryMap.add(entry);
				}
			}
			reply.add("category_map", categoryMap);
		}
		reply.add("recent_orders", recentOrders(user, deliveryCustomer ? 8 : 4));
		reply.add("recent_orders_possible_status", array("order_statuses").deepCopy());
		return reply;
	}

	/**
	 * VendorMenuResponse of a restaurant: the categories of its "menu_categories" in order, each
	 * with the dishes filed under it, and the restaurant as the lists show it.
	 */
	private JsonObject restaurantMenu(JsonObject restaurant, Map<String, String> params) {
		double latitude = RideRoutes.number(params, "latitude");
		double longitude = RideRoutes.number(params, "longitude");
		if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
			latitude = restaurant.get("latitude").getAsDouble();
			longitude = restaurant.get("longitude").getAsDouble();
		}
		Map<Integer, String> cuisines = new HashMap<>();
		for (JsonElement element : array("cuisines")) {
			cuisines.put(element.getAsJsonObject().get("id").getAsInt(), RideRoutes.string(element.getAsJsonObject(), "name"));
		}
		boolean foodType = "menus".equals(RideRoutes.string(restaurant, "service"));
		JsonArray categories = new JsonArray();
		for (JsonElement element : restaurant.getAsJsonArray("menu_categories")) {
			JsonObject category = element.getAsJsonObject().deepCopy();
			JsonArray items = new JsonArray();
			for (JsonElement itemElement : restaurant.getAsJsonArray("items")) {
				JsonObject dish = itemElement.getAsJsonObject();
				if (dish.get("category_id").getAsInt() != category.get("category_id").getAsInt()) {
					continue;
				}
				JsonObject item = new JsonObject();
				item.add("restaurant_item_id", dish.get("restaurant_item_id"));
				item.add("item_name", dish.get("item_name"));
				item.add("item_details", dish.get("item_details"));
				item.add("is_veg", dish.get("is_veg"));
				item.add("price", dish.get("price"));
				item.addProperty("is_active", 1);
				item.addProperty("show_food_type", foodType ? 1 : 0);
				item.add("customize_item", dish.has("customize_item") ? dish.get("customize_item").deepCopy() : new JsonArray());
				items.add(item);
			}
			// dishes straight under the category: no "subcategories" key (the app reads its
			// presence as a menu split into subcategories)
			category.add("items", items);
			categories.add(category);
		}
		JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
		reply.add("categories", categories);
		reply.add("restaurant_info", vendorJson(restaurant, latitude, longitude, cuisines));
		reply.addProperty("support_contact", RideRoutes.string(restaurant, "phone"));
		reply.add("charges", new JsonArray());
		return reply;
	}

	private static JsonObject keyValue(String key, String value) {
		JsonObject pair = new JsonObject();
		pair.addProperty("key", key);
		pair.addProperty("value", value);
		return pair;
	}

	/** A restaurant as the lists show it (MenusResponse.Vendor). */
	private JsonObject vendorJson(JsonObject restaurant, double latitude, double longitude, Map<Integer, String> cuisineNames) {
		JsonObject vendor = new JsonObject();
		vendor.add("restaurant_id", restaurant.get("restaurant_id"));
		vendor.add("name", restaurant.get("name"));
		vendor.add("image", restaurant.get("image"));
		double minimum = restaurant.get("minimum_order_amount").getAsDouble();
		vendor.addProperty("minimum_order_amount", minimum);
		vendor.addProperty("min_order_text", minimum > 0 ? "Min order ₹" + Math.round(minimum) : "No minimum order");
		double km = RideRoutes.distanceKm(latitude, longitude, restaurant);
		vendor.addProperty("distance", Math.round(km * 10) / 10.0);
		vendor.addProperty("distance_text", String.format(Locale.ENGLISH, "%.1f km", km));
		JsonArray cuisines = new JsonArray();
		for (JsonElement id : restaurant.getAsJsonArray("cuisine_ids")) {
			cuisines.add(cuisineNames.get(id.getAsInt()));
		}
		vendor.add("cuisines", cuisines);
		int deliveryTime = restaurant.get("delivery_time").getAsInt() + (int) Math.round(km * 2);
		int minDeliveryTime = restaurant.get("min_delivery_time").getAsInt() + (int) Math.round(km * 2);
		vendor.addProperty("delivery_time", deliveryTime);
		vendor.addProperty("min_delivery_time", minDeliveryTime);
		vendor.addProperty("delivery_time_text", minDeliveryTime + "-" + deliveryTime + " mins");
		boolean open = isOpen(restaurant);
		vendor.addProperty("is_closed", open ? 0 : 1);
		vendor.addProperty("is_available", open ? 1 : 0);
		vendor.add("opens_at", restaurant.get("opens_at"));
		vendor.add("close_at", restaurant.get("close_at"));
		if (!open) {
			vendor.addProperty("next_open_text", "Opens at " + RideRoutes.string(restaurant, "opens_at"));
		}
		JsonArray timings = new JsonArray();
		JsonObject timing = new JsonObject();
		String today = format(new Date(), "yyyy-MM-dd");
		timing.addProperty("start_time", today + " " + RideRoutes.string(restaurant, "opens_at") + ":00");
		timing.addProperty("end_time", today + " " + RideRoutes.string(restaurant, "close_at") + ":00");
		timings.add(timing);
		vendor.add("restaurant_timings", timings);
		vendor.add("pure_veg", restaurant.get("pure_veg"));
		vendor.add("address", restaurant.get("address"));
		vendor.add("display_address", restaurant.get("address"));
		vendor.add("contact_list", restaurant.get("phone"));
		vendor.add("latitude", restaurant.get("latitude"));
		vendor.add("longitude", restaurant.get("longitude"));
		vendor.addProperty("applicable_payment_mode", 0);
		vendor.addProperty("order_mode", 1);
		vendor.addProperty("pay_mode", 1);
		vendor.addProperty("chat_mode", 0);
		vendor.addProperty("out_of_radius", 0);
		if (restaurant.has("offer_text")) {
			vendor.add("offer_text", restaurant.get("offer_text"));
		}
		List<JsonObject> reviews = reviewsOf(restaurant);
		if (!reviews.isEmpty()) {
			double rating = averageRating(reviews);
			vendor.addProperty("rating", rating);
			vendor.addProperty("rating_color", ratingColor(rating));
		} else {
			vendor.addProperty("rating_color", ratingColor(4));
		}
		vendor.addProperty("review_count", reviews.size());
		return vendor;
	}

	private static boolean isOpen(JsonObject restaurant) {
		String now = clock(new Date());
		return now.compareTo(RideRoutes.string(restaurant, "opens_at")) >= 0 && now.compareTo(RideRoutes.string(restaurant, "close_at")) < 0;
	}

	// ---- reviews

	private List<JsonObject> reviewsOf(JsonObject restaurant) {
		List<JsonObject> reviews = new ArrayList<>();
		for (JsonElement element : array("reviews")) {
			if (element.getAsJsonObject().get("restaurant_id").equals(restaurant.get("restaurant_id"))) {
				reviews.add(element.getAsJsonObject());
			}
		}
		// newest first
		Collections.sort(reviews, (a, b) -> Long.compare(b.get("posted_at").getAsLong(), a.get("posted_at").getAsLong()));
		return reviews;
	}

	private JsonObject reviewBy(JsonObject restaurant, String userId) {
		for (JsonObject review : reviewsOf(restaurant)) {
			if (userId.equals(RideRoutes.string(review, "user_id"))) {
				return review;
			}
		}
		return null;
	}

	private static double averageRating(List<JsonObject> reviews) {
		double sum = 0;
		int rated = 0;
		for (JsonObject review : reviews) {
			if (review.has("rating")) {
				sum += review.get("rating").getAsDouble();
				rated++;
			}
		}
		return rated == 0 ? 0 : Math.round(10 * sum / rated) / 10.0;
	}

	private static String ratingColor(double rating) {
		return rating >= 4 ? "#8dd061" : rating >= 3 ? "#fab946" : "#f15d5d";
	}

	/** The restaurant's reviews (those with text or photos, newest first), ratings and the user's own review. */
	private JsonObject feedbackOf(JsonObject restaurant, JsonObject user, int limit) {
		String userId = RideRoutes.string(user, "user_id");
		List<JsonObject> all = reviewsOf(restaurant);
		JsonArray reviews = new JsonArray();
		int written = 0;
		for (JsonObject review : all) {
			if (RideRoutes.string(review, "review_desc").isEmpty() && listOf(review, "images").size() == 0) {
				continue;
			}
			written++;
			if (reviews.size() < limit) {
				reviews.add(reviewJson(review, userId));
			}
		}
		JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
		reply.add("reviews", reviews);
		reply.addProperty("review_count", written);
		reply.addProperty("review_image_limit", REVIEW_IMAGE_LIMIT);
		String name = RideRoutes.string(restaurant, "name");
		reply.addProperty("share_text_self", "I reviewed " + name + ". Read what I wrote:");
		reply.addProperty("share_text_other", "Read this review of " + name + ":");
		reply.addProperty("like_is_enabled", 1);
		reply.addProperty("share_is_enabled", 1);
		JsonObject info = new JsonObject();
		info.addProperty("rating", averageRating(all));
		info.addProperty("review_count", all.size());
		reply.add("restaurant_info", info);
		JsonObject own = reviewBy(restaurant, userId);
		reply.addProperty("has_already_rated", own == null ? 0 : 1);
		if (own != null) {
			reply.add("user_review", reviewJson(own, userId));
		}
		return reply;
	}

	/** A review as the reviews list shows it, with the user's like and share. */
	private JsonObject reviewJson(JsonObject review, String userId) {
		JsonObject json = new JsonObject();
		json.add("feedback_id", review.get("feedback_id"));
		if (review.has("rating")) {
			json.add("rating", review.get("rating"));
			json.addProperty("color", ratingColor(review.get("rating").getAsDouble()));
		}
		json.addProperty("tags", RideRoutes.string(review, "tags"));
		json.addProperty("review_desc", RideRoutes.string(review, "review_desc"));
		json.addProperty("rating_flag", review.has("rating") ? 1 : 0);
		json.add("user_name", review.get("user_name"));
		json.addProperty("user_image", "");
		Date posted = new Date(review.get("posted_at").getAsLong());
		json.addProperty("date", format(posted, "dd MMM yyyy"));
		json.addProperty("post_time", format(posted, "yyyy-MM-dd HH:mm:ss"));
		JsonArray likers = listOf(review, "like_user_ids");
		json.addProperty("like_count", likers.size());
		json.addProperty("is_liked", contains(likers, userId) ? 1 : 0);
		json.addProperty("share_count", review.has("share_count") ? review.get("share_count").getAsInt() : 0);
		json.addProperty("is_shared", contains(listOf(review, "share_user_ids"), userId) ? 1 : 0);
		json.addProperty("is_editable", userId.equals(RideRoutes.string(review, "user_id")) ? 1 : 0);
		JsonArray images = new JsonArray();
		int n = 0;
		for (JsonElement url : listOf(review, "images")) {
			JsonObject image = new JsonObject();
			image.addProperty("id", review.get("feedback_id").getAsString() + "_" + (++n));
			image.addProperty("url", url.getAsString());
			image.addProperty("thumbnail", url.getAsString());
			images.add(image);
		}
		json.add("images", images);
		if (review.has("reply")) {
			json.add("reply", review.get("reply"));
			json.addProperty("reply_time", format(new Date(review.get("replied_at").getAsLong()), "yyyy-MM-dd HH:mm:ss"));
		}
		return json;
	}

	/**
	 * Sets a review's rating, text and photos from the multipart form: the photos kept ("images",
	 * the JSON list of those already up) and those sent ("review_images" files). Returns what is
	 * wrong with the form, or null.
	 */
	private String fillReview(JsonObject review, Map<String, String> params, boolean adding) {
		String ratingText = params.get("rating");
		String text = params.getOrDefault("review_desc", "").trim();
		Integer rating = null;
		if (ratingText != null) {
			try {
				rating = (int) Math.round(Double.parseDouble(ratingText));
			} catch (NumberFormatException e) {
				return "Please give a rating from 1 to 5.";
			}
			if (rating < 1 || rating > 5) {
				return "Please give a rating from 1 to 5.";
			}
		}
		if (rating == null && text.isEmpty() && (adding || !review.has("rating"))) {
			return "Please give a rating or write a review.";
		}
		JsonArray images = new JsonArray();
		JsonArray kept = parseArray(params.get("images"));
		if (kept != null) {
			for (JsonElement element : kept) {
				if (element.isJsonObject() && element.getAsJsonObject().has("url")) {
					images.add(element.getAsJsonObject().get("url").getAsString());
				} else if (element.isJsonPrimitive()) {
					images.add(element.getAsString());
				}
			}
		}
		int sent = Integer.parseInt(params.getOrDefault("review_images#count", "0"));
		if (images.size() + sent > REVIEW_IMAGE_LIMIT) {
			return "A review can have at most " + REVIEW_IMAGE_LIMIT + " photos.";
		}
		long now = System.currentTimeMillis();
		for (int i = 1; i <= sent; i++) {
			images.add("http://localhost/review_images/" + review.get("feedback_id").getAsString() + "_" + now + "_" + i + ".jpg");
		}
		if (rating != null) {
			review.addProperty("rating", rating);
		}
		review.addProperty("review_desc", text);
		review.add("images", images);
		review.addProperty("posted_at", now);
		return null;
	}

	/** The reply of a review written or edited: the user's orders from the restaurant. */
	private JsonObject reviewSaved(JsonObject restaurant, JsonObject user, String message) {
		JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
		reply.addProperty("message", message);
		JsonArray history = new JsonArray();
		for (JsonObject order : ordersOf(user)) {
			if (order.has("restaurant_id") && order.get("restaurant_id").equals(restaurant.get("restaurant_id"))) {
				history.add(orderJson(order));
			}
		}
		reply.add("order_history", history);
		return reply;
	}

	// ---- orders

	private List<JsonObject> ordersOf(JsonObject user) {
		List<JsonObject> orders = new ArrayList<>();
		for (JsonElement element : array("orders")) {
			if (RideRoutes.string(user, "user_id").equals(RideRoutes.string(element.getAsJsonObject(), "user_id"))) {
				orders.add(element.getAsJsonObject());
			}
		}
		Collections.sort(orders, (a, b) -> Long.compare(b.get("placed_at").getAsLong(), a.get("placed_at").getAsLong()));
		return orders;
	}

	/** The user's order with this id, when it is of one of the product types; else null. */
	private JsonObject orderOf(JsonObject user, String orderId, int[] productTypes) {
		for (JsonObject order : ordersOf(user)) {
			if (order.get("order_id").getAsString().equals(orderId == null ? "" : orderId.trim())) {
				for (int productType : productTypes) {
					if (order.get("product_type").getAsInt() == productType) {
						return order;
					}
				}
			}
		}
		return null;
	}

	/** The user's orders of the product type not yet delivered or cancelled (RecentOrder). */
	private JsonArray recentOrders(JsonObject user, int productType) {
		JsonArray recent = new JsonArray();
		for (JsonObject order : ordersOf(user)) {
			if (order.get("product_type").getAsInt() == productType && order.get("status").getAsInt() < STATUS_DELIVERED) {
				recent.add(orderJson(order));
			}
		}
		return recent;
	}

	private JsonObject orderJson(JsonObject order) {
		JsonObject json = new JsonObject();
		json.add("order_id", order.get("order_id"));
		int status = order.get("status").getAsInt();
		json.addProperty("status", status);
		json.addProperty("order_status_text", array("order_statuses").get(status).getAsString());
		json.addProperty("order_status_color", status == STATUS_CANCELLED ? "#f15d5d" : status == STATUS_DELIVERED ? "#8dd061" : "#fab946");
		json.add("product_type", order.get("product_type"));
		json.addProperty("support_category", order.get("product_type").getAsInt());
		Date placed = new Date(order.get("placed_at").getAsLong());
		json.addProperty("expected_delivery_date", format(placed, "yyyy-MM-dd"));
		JsonObject from = order.has("vendor_id") ? byId("stores", "vendor_id", order.get("vendor_id").getAsString())
				: order.has("restaurant_id") ? byId("restaurants", "restaurant_id", order.get("restaurant_id").getAsString()) : null;
		if (order.has("slot")) {
			String[] slot = RideRoutes.string(order, "slot").split("-");
			json.addProperty("delivery_time", slot[0]);
			json.addProperty("end_time", slot[1]);
			json.addProperty("delivery_time_text", "Delivery " + slot[0] + " - " + slot[1]);
			json.addProperty("is_immediate", 0);
		} else {
			json.addProperty("is_immediate", 1);
			json.addProperty("delivery_time_text", "Delivery in about 45 mins");
		}
		json.addProperty("line1_start", "Order #" + order.get("order_id").getAsString());
		json.addProperty("line1_end", "₹" + Math.round(order.get("amount").getAsDouble()));
		json.addProperty("line2", from == null ? RideRoutes.string(order, "description")
				: RideRoutes.string(from, from.has("vendor_name") ? "vendor_name" : "name"));
		if (from != null) {
			json.add("pickup_latitude", from.get("latitude"));
			json.add("pickup_longitude", from.get("longitude"));
			json.add("restaurant_number", from.has("phone") ? from.get("phone") : from.get("vendor_phone"));
		}
		json.addProperty("show_live_tracking", status == STATUS_OUT_FOR_DELIVERY ? 1 : 0);
		json.addProperty("delivery_not_done", status < STATUS_DELIVERED);
		return json;
	}

	/** The id of the next order: one above the highest so far (from 7001). */
	private int nextOrderId() {
		int orderId = 7000;
		for (JsonElement element : array("orders")) {
			orderId = Math.max(orderId, element.getAsJsonObject().get("order_id").getAsInt());
		}
		return orderId + 1;
	}

	/** Cash is taken on delivery and UPI asked for by a payment request; any other mode needs the payment's reference. */
	private static boolean unpaid(String paymentMode, Map<String, String> params) {
		return !"cash".equals(paymentMode) && !"upi".equals(paymentMode) && params.getOrDefault("payment_reference", "").trim().isEmpty();
	}

	/** Whether the total the app showed (amount) differs from the order's total. */
	private static boolean notShown(double total, Map<String, String> params) {
		double shown = RideRoutes.number(params, "amount");
		return Double.isNaN(shown) || Math.abs(shown - total) > 0.01;
	}

	/**
	 * Places the order of a store's cart (cart: [{sub_item_id, quantity}]): each line priced from
	 * the store's items and checked against their stock, the delivery charge, taxes and total
	 * worked out as the app's checkout does; the total the app showed (amount) must match. Cash
	 * is taken on delivery and UPI asked for by a payment request; any other mode needs the
	 * payment's reference.
	 */
	private JsonObject placeOrder(JsonObject user, Map<String, String> params) {
		JsonObject store = byId("stores", "vendor_id", params.get("vendor_id"));
		JsonArray cart = parseArray(params.get("cart"));
		if (store == null) {
			return failed("This store could not be found.");
		}
		if (cart == null || cart.size() == 0) {
			return failed("Your cart is empty.");
		}
		if (params.getOrDefault("delivery_address", "").trim().isEmpty()) {
			return failed("Please choose the delivery address.");
		}
		JsonObject slot = null;
		if (!params.getOrDefault("delivery_slot_id", "").trim().isEmpty()) {
			slot = openSlot(deliverySlots(store), params.get("delivery_slot_id").trim());
			if (slot == null) {
				return failed("This delivery slot is not open any more. Please choose another.");
			}
		}
		String paymentMode = params.getOrDefault("payment_mode", "cash");
		// by UPI the order is placed awaiting its payment, asked of the user's UPI app
		if (unpaid(paymentMode, params)) {
			return failed("The payment was not received, so the order was not placed.");
		}
		double subTotal = 0;
		JsonArray lines = new JsonArray();
		for (JsonElement element : cart) {
			JsonObject line = element.getAsJsonObject();
			JsonObject item = byId("items", "sub_item_id", line.get("sub_item_id").getAsString());
			int quantity = line.get("quantity").getAsInt();
			if (item == null || !contains(item.getAsJsonArray("vendor_ids"), store.get("vendor_id").getAsString())) {
				return failed("An item in your cart is not sold by " + RideRoutes.string(store, "vendor_name") + ".");
			}
			if (quantity < 1 || quantity > item.get("stock").getAsInt()) {
				return failed("Only " + item.get("stock").getAsInt() + " of " + RideRoutes.string(item, "sub_item_name") + " are in stock.");
			}
			subTotal += item.get("price").getAsDouble() * quantity;
			JsonObject saved = new JsonObject();
			saved.add("sub_item_id", item.get("sub_item_id"));
			saved.addProperty("quantity", quantity);
			lines.add(saved);
		}
		if (subTotal < store.get("min_order_amount").getAsDouble()) {
			return failed("The minimum order at " + RideRoutes.string(store, "vendor_name") + " is ₹"
					+ Math.round(store.get("min_order_amount").getAsDouble()) + ".");
		}
		int productType = productType(RideRoutes.string(store, "service"));
		double delivery = productType == 4 || productType == 8 ? store.get("delivery_charges_before_threshold").getAsDouble()
				: subTotal < store.get("min_amount").getAsDouble() ? store.get("delivery_charges").getAsDouble() : 0;
		double tax = taxOf(subTotal);
		double total = Math.round((subTotal + delivery + tax) * 100) / 100d;
		if (notShown(total, params)) {
			return failed("The total of your order is ₹" + String.format(Locale.ENGLISH, "%.2f", total) + ". Please check out again.");
		}
		int orderId = nextOrderId();
		JsonObject order = new JsonObject();
		order.addProperty("order_id", orderId);
		order.add("user_id", user.get("user_id"));
		order.addProperty("product_type", productType);
		order.add("vendor_id", store.get("vendor_id"));
		order.addProperty("sub_total", subTotal);
		order.addProperty("delivery_charges", delivery);
		order.addProperty("tax", tax);
		order.addProperty("amount", total);
		order.addProperty("status", 0);
		order.addProperty("placed_at", System.currentTimeMillis());
		if (slot != null) {
			order.add("slot_id", slot.get("delivery_slot_id"));
			order.add("slot_day", slot.get("day_name"));
			order.addProperty("slot", RideRoutes.string(slot, "start_time") + "-" + RideRoutes.string(slot, "end_time"));
		} else if (!params.getOrDefault("delivery_slot", "").trim().isEmpty()) {
			order.addProperty("slot", params.get("delivery_slot").trim());
		}
		order.addProperty("payment_mode", paymentMode);
		order.addProperty("delivery_address", params.get("delivery_address").trim());
		order.add("items", lines);
		array("orders").add(order);
		for (JsonElement element : lines) {
			JsonObject item = byId("items", "sub_item_id", element.getAsJsonObject().get("sub_item_id").getAsString());
			item.addProperty("stock", item.get("stock").getAsInt() - element.getAsJsonObject().get("quantity").getAsInt());
		}
		return placed(order, RideRoutes.string(store, "vendor_name"), RideRoutes.string(store, "vendor_phone"));
	}

	/** The taxes of a sub total, as the app's checkout works them out (menus Tax). */
	private double taxOf(double subTotal) {
		double tax = 0;
		for (JsonElement element : array("taxes")) {
			JsonObject rate = element.getAsJsonObject();
			if (rate.has("percent_value")) {
				tax += rate.has("is_percent") && rate.get("is_percent").getAsInt() == 1
						? subTotal * (rate.get("percent_value").getAsDouble() - 1) : rate.get("percent_value").getAsDouble();
			} else {
				tax += rate.get("value").getAsDouble();
			}
		}
		return tax;
	}

	/**
	 * The reply to a placed order (PlaceOrderResponse); one paid by UPI carries its payment
	 * request (icici, times in seconds), sent to the user's UPI app from the seller's address.
	 */
	private JsonObject placed(JsonObject order, String seller, String sellerPhone) {
		String paymentMode = RideRoutes.string(order, "payment_mode");
		double total = order.get("amount").getAsDouble();
		JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
		reply.add("order_id", order.get("order_id"));
		reply.addProperty("amount", total);
		reply.addProperty("payment_mode", paymentMode);
		reply.addProperty("order_placed_message", "Your order from " + seller
				+ " has been placed. Please pay ₹" + String.format(Locale.ENGLISH, "%.2f", total)
				+ ("cash".equals(paymentMode) ? " in cash on delivery." : "upi".equals(paymentMode) ? " by UPI." : " (paid)."));
		if ("upi".equals(paymentMode)) {
			JsonObject icici = new JsonObject();
			icici.addProperty("polling_time", 5);
			icici.addProperty("expiration_time", UPI_VALIDITY_MS / 1000);
			icici.addProperty("mivevex_vpa", sellerPhone.replaceAll("[^0-9]", "") + "@upi");
			icici.add("reason_list", ordering.getAsJsonObject("cancel_reasons").getAsJsonObject(reasonsKey(order))
					.get("cancel_options").deepCopy());
			reply.add("icici", icici);
		}
		return reply;
	}

	/**
	 * Places a restaurant's order (cart: the app's ItemSelected lines, [{restaurant_item_id,
	 * quantity, customize_items: [{customize_id, customize_options: [option ids]}]}]): each line
	 * priced from the menu, its dish and the options chosen, then the restaurant's charges
	 * (restaurant_charges, a value or a percent of the sub total and the charges it includes) and
	 * the taxes; the total the app showed (amount) must match.
	 */
	private JsonObject placeMenusOrder(JsonObject user, Map<String, String> params) {
		JsonObject restaurant = byId("restaurants", "restaurant_id", params.get("restaurant_id"));
		JsonArray cart = parseArray(params.get("cart"));
		if (restaurant == null) {
			return failed("This restaurant could not be found.");
		}
		if (cart == null || cart.size() == 0) {
			return failed("Your cart is empty.");
		}
		if (params.getOrDefault("delivery_address", "").trim().isEmpty()) {
			return failed("Please choose the delivery address.");
		}
		String paymentMode = params.getOrDefault("payment_mode", "cash");
		if (unpaid(paymentMode, params)) {
			return failed("The payment was not received, so the order was not placed.");
		}
		String name = RideRoutes.string(restaurant, "name");
		double subTotal = 0;
		JsonArray lines = new JsonArray();
		for (JsonElement element : cart) {
			JsonObject line = element.getAsJsonObject();
			JsonObject dish = dishOf(restaurant, line);
			int quantity = line.has("quantity") ? line.get("quantity").getAsInt() : 0;
			if (dish == null || quantity < 1) {
				return failed("An item in your cart is not on the menu of " + name + ".");
			}
			double price = dish.get("price").getAsDouble();
			List<String> chosen = new ArrayList<>();
			for (JsonElement group : line.has("customize_items") ? line.getAsJsonArray("customize_items") : new JsonArray()) {
				for (JsonElement optionId : group.getAsJsonObject().has("customize_options")
						? group.getAsJsonObject().getAsJsonArray("customize_options") : new JsonArray()) {
					JsonObject option = null;
					for (JsonElement customize : dish.has("customize_item") ? dish.getAsJsonArray("customize_item") : new JsonArray()) {
						for (JsonElement offered : customize.getAsJsonObject().getAsJsonArray("customize_options")) {
							if (RideRoutes.string(offered.getAsJsonObject(), "customize_option_id").equals(optionId.getAsString())) {
								option = offered.getAsJsonObject();
							}
						}
					}
					if (option == null) {
						return failed("A choice for " + RideRoutes.string(dish, "item_name") + " is not offered.");
					}
					price += option.get("customize_price").getAsDouble();
					chosen.add(RideRoutes.string(option, "customize_option_name"));
				}
			}
			subTotal += price * quantity;
			JsonObject saved = new JsonObject();
			saved.add("restaurant_item_id", dish.get("restaurant_item_id"));
			saved.add("item_name", dish.get("item_name"));
			saved.addProperty("customisations", String.join(", ", chosen));
			saved.addProperty("price", price);
			saved.addProperty("quantity", quantity);
			lines.add(saved);
		}
		if (subTotal < restaurant.get("minimum_order_amount").getAsDouble()) {
			return failed("The minimum order at " + name + " is ₹" + Math.round(restaurant.get("minimum_order_amount").getAsDouble()) + ".");
		}
		double charges = 0;
		Map<Integer, Double> amounts = new HashMap<>();
		for (JsonElement element : array("restaurant_charges")) {
			JsonObject charge = element.getAsJsonObject();
			double amount = Double.parseDouble(RideRoutes.string(charge, "value"));
			if (charge.get("is_percent").getAsInt() == 1) {
				double base = subTotal;
				for (JsonElement id : charge.has("included_values") ? charge.getAsJsonArray("included_values") : new JsonArray()) {
					base += amounts.getOrDefault(id.getAsInt(), 0d);
				}
				amount = base * amount / 100;
			}
			amounts.put(charge.get("id").getAsInt(), amount);
			charges += amount;
		}
		double tax = taxOf(subTotal);
		double total = Math.round((subTotal + charges + tax) * 100) / 100d;
		if (notShown(total, params)) {
			return failed("The total of your order is ₹" + String.format(Locale.ENGLISH, "%.2f", total) + ". Please check out again.");
		}
		JsonObject order = new JsonObject();
		order.addProperty("order_id", nextOrderId());
		order.add("user_id", user.get("user_id"));
		order.addProperty("product_type", productType(RideRoutes.string(restaurant, "service")));
		order.add("restaurant_id", restaurant.get("restaurant_id"));
		order.addProperty("sub_total", subTotal);
		order.addProperty("charges", charges);
		order.addProperty("tax", tax);
		order.addProperty("amount", total);
		order.addProperty("status", 0);
		order.addProperty("placed_at", System.currentTimeMillis());
		order.addProperty("payment_mode", paymentMode);
		order.addProperty("delivery_address", params.get("delivery_address").trim());
		order.add("items", lines);
		array("orders").add(order);
		return placed(order, name, RideRoutes.string(restaurant, "phone"));
	}

	/**
	 * Places an anywhere task: what to do (details) picked up at one point and dropped at another,
	 * now (is_immediate 1) or later, with the promo code applied and how many photos of the items
	 * came. Its charge is not known until the items are bought, so it is placed with nothing due.
	 */
	private JsonObject placeTask(JsonObject user, Map<String, String> params) {
		String details = params.getOrDefault("details", "").trim();
		if (details.isEmpty()) {
			return failed("Please tell us what to pick up and drop.");
		}
		if (Double.isNaN(RideRoutes.number(params, "pickup_latitude")) || Double.isNaN(RideRoutes.number(params, "pickup_longitude"))) {
			return failed("Please choose the pick-up address.");
		}
		if (Double.isNaN(RideRoutes.number(params, "delivery_latitude")) || Double.isNaN(RideRoutes.number(params, "delivery_longitude"))) {
			return failed("Please choose the delivery address.");
		}
		int orderId = nextOrderId();
		boolean now = !"0".equals(params.getOrDefault("is_immediate", "1").trim());
		JsonObject order = new JsonObject();
		order.addProperty("order_id", orderId);
		order.add("user_id", user.get("user_id"));
		order.addProperty("product_type", 6);
		order.addProperty("from_address", params.getOrDefault("pickup_address", "").trim());
		order.addProperty("from_latitude", RideRoutes.number(params, "pickup_latitude"));
		order.addProperty("from_longitude", RideRoutes.number(params, "pickup_longitude"));
		order.addProperty("to_address", params.getOrDefault("delivery_address", "").trim());
		order.addProperty("to_latitude", RideRoutes.number(params, "delivery_latitude"));
		order.addProperty("to_longitude", RideRoutes.number(params, "delivery_longitude"));
		order.addProperty("description", details);
		order.addProperty("is_immediate", now ? 1 : 0);
		order.addProperty("promo_code", params.getOrDefault("promo_code", "").trim());
		order.addProperty("images", Integer.parseInt(params.getOrDefault("images#count", "0")));
		order.addProperty("amount", 0);
		order.addProperty("status", 0);
		order.addProperty("placed_at", System.currentTimeMillis());
		order.addProperty("payment_mode", "cash");
		array("orders").add(order);
		JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
		reply.addProperty("order_id", orderId);
		reply.addProperty("amount", 0);
		reply.addProperty("payment_mode", "cash");
		reply.addProperty("order_placed_message", "Your task has been placed: " + details + ", picked up "
				+ (now ? "as soon as possible" : "at the time you scheduled") + ". We will tell you the charge once it is done.");
		return reply;
	}

	/**
	 * An order as the order status screen reads it (HistoryResponse.Datum, in the ride summary
	 * under the service's key), or a failed reply when the user has no such order.
	 */
	static JsonObject orderSummary(StubState state, JsonObject user, String orderId) {
		OrderingRoutes routes = REGISTERED.get(state);
		for (JsonObject order : routes.ordersOf(user)) {
			if (order.get("order_id").getAsString().equals(orderId.trim())) {
				return routes.orderSummary(order);
			}
		}
		return failed("This order could not be found.");
	}

	/**
	 * The user's orders as rows of the ride history (HistoryResponse.Datum), newest first: the
	 * order's summary with what the row shows (amount, delivery date and slot, creation time).
	 */
	static List<JsonObject> historyRows(StubState state, JsonObject user) {
		OrderingRoutes routes = REGISTERED.get(state);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject order : routes.ordersOf(user)) {
			JsonObject row = routes.orderDatum(order);
			Date placed = new Date(order.get("placed_at").getAsLong());
			row.add("created_at", row.get("order_time"));
			row.add("discounted_amount", order.get("amount"));
			row.add("amount", order.get("amount"));
			long dayAfter = "Tomorrow".equals(RideRoutes.string(order, "slot_day")) ? 24 * 60 * MINUTE_MS : 0;
			row.addProperty("expected_delivery_date", format(new Date(placed.getTime() + dayAfter), "dd MMM yyyy"));
			if (order.has("slot")) {
				row.addProperty("start_time", RideRoutes.string(order, "slot").split("-")[0]);
				row.addProperty("end_time", RideRoutes.string(order, "slot").split("-")[1]);
			}
			rows.add(row);
		}
		return rows;
	}

	/**
	 * The feedback part of a service's login block (LoginResponse.FeedbackData): the user's latest
	 * delivered order of the service not yet rated is pending feedback.
	 */
	static void addPendingFeedback(StubState state, JsonObject user, String service, JsonObject data) {
		OrderingRoutes routes = REGISTERED.get(state);
		for (JsonObject order : routes.ordersOf(user)) {
			if (order.get("product_type").getAsInt() == productType(service)
					&& order.get("status").getAsInt() == STATUS_DELIVERED && !order.has("feedback")) {
				JsonObject from = order.has("vendor_id") ? routes.byId("stores", "vendor_id", order.get("vendor_id").getAsString())
						: routes.byId("restaurants", "restaurant_id", RideRoutes.string(order, "restaurant_id"));
				data.addProperty("pending_feedback", 1);
				data.addProperty("feedback_order_id", order.get("order_id").getAsString());
				data.add("feedback_order_amount", order.get("amount"));
				data.addProperty("feedback_delivery_date", format(new Date(order.get("placed_at").getAsLong()), "yyyy-MM-dd"));
				data.addProperty("restaurant_name", from == null ? "" : RideRoutes.string(from, from.has("vendor_name") ? "vendor_name" : "name"));
				return;
			}
		}
	}

	private JsonObject orderSummary(JsonObject order) {
		JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
		int productType = order.get("product_type").getAsInt();
		reply.add(productType == 4 ? "menus_data" : productType == 8 ? "delivery_customer_data" : "fresh_meals_data", orderDatum(order));
		return reply;
	}

	/** The order's status (HistoryResponse.Datum), as the status reply and the history row carry it. */
	private JsonObject orderDatum(JsonObject order) {
		JsonObject datum = new JsonObject();
		int status = order.get("status").getAsInt();
		datum.add("order_id", order.get("order_id"));
		datum.addProperty("order_status", array("order_statuses").get(status).getAsString());
		datum.addProperty("order_status_int", status);
		datum.addProperty("order_status_color", status == STATUS_CANCELLED ? "#f15d5d" : status == STATUS_DELIVERED ? "#8dd061" : "#fab946");
		// the app reads the order time as UTC
		datum.addProperty("order_time", RideFlowRoutes.utc(order.get("placed_at").getAsLong()));
		datum.addProperty("cancellable", notCancellable(order) == null ? 1 : 0);
		datum.add("product_type", order.get("product_type"));
		datum.addProperty("support_category", order.get("product_type").getAsInt());
		JsonObject store = order.has("vendor_id") ? byId("stores", "vendor_id", order.get("vendor_id").getAsString()) : null;
		if (store != null) {
			datum.add("restaurant_name", store.get("vendor_name"));
			datum.add("restaurant_address", store.get("vendor_address"));
			datum.add("store_id", store.get("store_id"));
		}
		JsonObject restaurant = order.has("restaurant_id") ? byId("restaurants", "restaurant_id", order.get("restaurant_id").getAsString()) : null;
		if (restaurant != null) {
			datum.add("restaurant_name", restaurant.get("name"));
			datum.add("restaurant_address", restaurant.get("address"));
		}
		if (order.has("delivery_address")) {
			datum.add("delivery_address", order.get("delivery_address"));
		}
		// an anywhere task: its two points and what to do, with no items
		for (String key : new String[]{"from_address", "from_latitude", "from_longitude", "to_address", "to_latitude", "to_longitude"}) {
			if (order.has(key)) {
				datum.add(key, order.get(key));
			}
		}
		if (order.has("description")) {
			datum.add("details", order.get("description"));
		}
		JsonArray items = new JsonArray();
		double subTotal = 0;
		for (JsonElement element : order.has("items") ? order.getAsJsonArray("items") : new JsonArray()) {
			JsonObject line = element.getAsJsonObject();
			// a restaurant's line keeps its dish's name and price with the options chosen
			JsonObject item = line.has("sub_item_id") ? byId("items", "sub_item_id", line.get("sub_item_id").getAsString()) : line;
			JsonObject orderItem = new JsonObject();
			orderItem.add("item_name", item.get(line.has("sub_item_id") ? "sub_item_name" : "item_name"));
			orderItem.add("item_quantity", line.get("quantity"));
			orderItem.add("item_unit_price", item.get("price"));
			orderItem.addProperty("item_amount", item.get("price").getAsDouble() * line.get("quantity").getAsInt());
			subTotal += item.get("price").getAsDouble() * line.get("quantity").getAsInt();
			items.add(orderItem);
		}
		datum.add("order_items", items);
		datum.addProperty("sub_total", order.has("sub_total") ? order.get("sub_total").getAsDouble() : subTotal);
		datum.add("payable_amount", order.get("amount"));
		datum.addProperty("payment_mode", "cash".equals(RideRoutes.string(order, "payment_mode")) ? 1 : 9);
		datum.addProperty("currency", "INR");
		return datum;
	}

	/** Why the order can't be cancelled now, or null when it can. */
	private static String notCancellable(JsonObject order) {
		int status = order.get("status").getAsInt();
		if (status == STATUS_CANCELLED) {
			return "Order #" + order.get("order_id").getAsString() + " is already cancelled.";
		}
		if (status >= STATUS_OUT_FOR_DELIVERY) {
			return "Order #" + order.get("order_id").getAsString() + " is "
					+ (status == STATUS_DELIVERED ? "delivered" : "out for delivery") + " and can no longer be cancelled.";
		}
		return null;
	}

	private static String reasonsKey(JsonObject order) {
		int productType = order.get("product_type").getAsInt();
		return productType == 4 || productType == 8 ? "menus" : productType == 6 ? "feed" : "fresh";
	}

	private JsonObject cancelOrder(JsonObject user, Map<String, String> params, int[] productTypes) {
		JsonObject order = orderOf(user, params.get("order_id"), productTypes);
		if (order == null) {
			return failed("This order could not be found.");
		}
		String notCancellable = notCancellable(order);
		if (notCancellable != null) {
			return failed(notCancellable);
		}
		String reasons = params.getOrDefault("reasons", "").trim();
		if (!reasons.isEmpty()) {
			order.addProperty("cancel_reasons", reasons);
			order.addProperty("cancel_comment", params.getOrDefault("addn_reason", "").trim());
		}
		order.addProperty("status", STATUS_CANCELLED);
		String paymentMode = RideRoutes.string(order, "payment_mode");
		String refund = "";
		if ("upi".equals(paymentMode)) {
			if (upiStatus(order) == UPI_PENDING) {
				order.addProperty("upi_status", UPI_EXPIRED);
			} else if (upiStatus(order) == UPI_SUCCESSFUL) {
				refund = " ₹" + Math.round(order.get("amount").getAsDouble()) + " will be refunded to your UPI account.";
			}
		} else if ("wallet".equals(paymentMode)) {
			refund = " ₹" + Math.round(order.get("amount").getAsDouble()) + " will be refunded to your wallet.";
		}
		JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
		reply.addProperty("message", "Order #" + order.get("order_id").getAsString() + " has been cancelled." + refund);
		return reply;
	}

	/**
	 * Whether the order's amount has been received: by UPI once its request succeeded, in cash on
	 * delivery, and by any other mode when it was placed (placing asks for the payment reference).
	 */
	private boolean isPaid(JsonObject order) {
		String paymentMode = RideRoutes.string(order, "payment_mode");
		if ("upi".equals(paymentMode)) {
			return upiStatus(order) == UPI_SUCCESSFUL;
		}
		return !"cash".equals(paymentMode) || order.get("status").getAsInt() == STATUS_DELIVERED;
	}

	/** The UPI payment request of the order; a pending one expires after its validity. */
	private int upiStatus(JsonObject order) {
		int status = order.has("upi_status") ? order.get("upi_status").getAsInt() : UPI_PENDING;
		if (status == UPI_PENDING && System.currentTimeMillis() - order.get("placed_at").getAsLong() > UPI_VALIDITY_MS) {
			status = UPI_EXPIRED;
			order.addProperty("upi_status", status);
		}
		return status;
	}

	/**
	 * Rates a delivered order (feedback_order_id), and with a restaurant id and a rating or text
	 * also reviews the restaurant when the user has not yet.
	 */
	private JsonObject orderFeedback(JsonObject user, Map<String, String> params, int[] productTypes) {
		String orderId = params.get("feedback_order_id");
		JsonObject restaurant = byId("restaurants", "restaurant_id", params.get("restaurant_id"));
		if (orderId == null && restaurant == null) {
			return failed("Please choose the order to rate.");
		}
		String ratingText = params.get("rating");
		int rating = 0;
		if (ratingText != null) {
			try {
				rating = (int) Math.round(Double.parseDouble(ratingText));
			} catch (NumberFormatException e) {
				rating = -1;
			}
			if (rating < 1 || rating > 5) {
				return failed("Please give a rating from 1 to 5.");
			}
		}
		JsonObject order = null;
		if (orderId != null) {
			order = orderOf(user, orderId, productTypes);
			if (order == null) {
				return failed("This order could not be found.");
			}
			if (order.get("status").getAsInt() != STATUS_DELIVERED) {
				return failed("Only delivered orders can be rated.");
			}
			if (order.has("feedback")) {
				return failed("You have already rated order #" + orderId.trim() + ".");
			}
			if (rating == 0 && params.getOrDefault("comment", "").trim().isEmpty()) {
				return failed("Please give a rating or a comment.");
			}
		}
		if (order != null) {
			JsonObject feedback = new JsonObject();
			if (rating > 0) {
				feedback.addProperty("rating", rating);
			}
			feedback.addProperty("rating_type", params.getOrDefault("rating_type", "0"));
			feedback.addProperty("comment", params.getOrDefault("comment", "").trim());
			feedback.addProperty("time", System.currentTimeMillis());
			order.add("feedback", feedback);
		}
		String text = params.getOrDefault("review_desc", "").trim();
		if (restaurant != null && (rating > 0 || !text.isEmpty()) && reviewBy(restaurant, RideRoutes.string(user, "user_id")) == null) {
			JsonObject review = new JsonObject();
			review.addProperty("feedback_id", nextFeedbackId++);
			review.add("restaurant_id", restaurant.get("restaurant_id"));
			review.addProperty("user_id", RideRoutes.string(user, "user_id"));
			review.addProperty("user_name", RideRoutes.string(user, "user_name"));
			if (rating > 0) {
				review.addProperty("rating", rating);
			}
			review.addProperty("review_desc", text);
			review.add("images", new JsonArray());
			review.addProperty("posted_at", System.currentTimeMillis());
			array("reviews").add(review);
		}
		JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
		reply.addProperty("message", order != null ? "Thank you for rating order #" + order.get("order_id").getAsString() + "."
				: "Thank you for your feedback on " + RideRoutes.string(restaurant, "name") + ".");
		JsonArray history = new JsonArray();
		for (JsonObject past : ordersOf(user)) {
			for (int productType : productTypes) {
				if (past.get("product_type").getAsInt() == productType) {
					history.add(orderJson(past));
				}
			}
		}
		reply.add("order_history", history);
		return reply;
	}

	// ---- helpers

	/** A reply with the flag and the text as both message and error (screens show one or the other). */
	static JsonObject reply(ApiResponseFlags flag, String text) {
		JsonObject reply = CustomerRoutes.error(flag, text);
		reply.addProperty("message", text);
		return reply;
	}

	static JsonObject failed(String text) {
		return reply(ApiResponseFlags.ACTION_FAILED, text);
	}

	/** The ProductType code of a service of the seed. */
	static int productType(String service) {
		switch (service) {
			case "meals":
				return 2;
			case "grocery":
				return 3;
			case "menus":
				return 4;
			case "feed":
				return 6;
			case "delivery_customer":
				return 8;
			default:
				return 1;
		}
	}

	/** The list kept in the entry under the key, made when missing. */
	private JsonArray listOf(JsonObject entry, String key) {
		if (!entry.has(key) || !entry.get(key).isJsonArray()) {
			entry.add(key, new JsonArray());
		}
		return entry.getAsJsonArray(key);
	}

	static boolean contains(JsonArray values, String value) {
		for (JsonElement element : values) {
			if (element.getAsString().equals(value)) {
				return true;
			}
		}
		return false;
	}

	private static void remove(JsonArray values, String value) {
		for (int i = values.size() - 1; i >= 0; i--) {
			if (values.get(i).getAsString().equals(value)) {
				values.remove(i);
			}
		}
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

	/** The local (India) time of day as "HH:mm". */
	static String clock(Date date) {
		return format(date, "HH:mm");
	}

	static String format(Date date, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
		format.setTimeZone(LOCAL);
		return format.format(date);
	}

	/** A local (India) "yyyy-MM-dd HH:mm:ss" time, or null when it is not one. */
	static Date parseLocal(String text) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		format.setTimeZone(LOCAL);
		format.setLenient(false);
		try {
			return text == null ? null : format.parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
