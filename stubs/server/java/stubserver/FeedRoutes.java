package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
import java.util.regex.Pattern;

import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;

/**
 * The feed's calls: joining the feed (a spot on the waiting list, ranked in the order users
 * join), handles (suggested from the user's name, claimed only when no one else holds them), the
 * cities of the seed (nearest first; trending by their number of posts), and posts: written and
 * edited (multipart, their pictures kept and served), listed per city newest first, liked and
 * commented on.
 */
class FeedRoutes {

	private static final Pattern HANDLE_PATTERN = Pattern.compile("[A-Za-z][A-Za-z0-9_]{2,19}");
	private static final int SUGGESTIONS_PER_PAGE = 3;
	private static final int MAX_TRENDING = 5;
	private static final Map<StubState, FeedRoutes> BY_STATE = new WeakHashMap<>();

	private final StubState state;
	/** Feed rank of each user who has joined, by user id, in the order they joined. */
	private final Map<String, Long> ranks = new LinkedHashMap<>();
	/** Handle of each user who has one, by user id. */
	private final Map<String, String> handles = new HashMap<>();
	/** Posts by post id, in the order written. */
	private final Map<Integer, JsonObject> posts = new LinkedHashMap<>();
	/** Ids of the users who like each post. */
	private final Map<Integer, Set<String>> likes = new HashMap<>();
	private final Map<Integer, List<JsonObject>> comments = new HashMap<>();
	/** Likes and comments others made on each user's posts, by owner id, oldest first. */
	private final Map<String, List<JsonObject>> notifications = new HashMap<>();
	private int nextPostId = 1;
	private int nextNotificationId = 1;
	private int nextCommentId = 1;
	private int nextImageId = 1;

	private FeedRoutes(StubState state) {
		this.state = state;
	}

	static void register(StubServer server) {
		final FeedRoutes feed = new FeedRoutes(server.state);
		BY_STATE.put(server.state, feed);

		server.route("/feed/register_for_feed", params -> {
			JsonObject user = server.state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			String userId = RideRoutes.string(user, "user_id");
			String handle = params.get("handle");
			if (handle != null && !feed.ranks.containsKey(userId)) {
				JsonObject refused = feed.checkHandle(userId, handle);
				if (refused != null) {
					return refused;
				}
				feed.handles.put(userId, handle);
			}
			Long rank = feed.ranks.get(userId);
			if (rank == null) {
				rank = (long) feed.ranks.size() + 1;
				feed.ranks.put(userId, rank);
			}
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.addProperty("feed_rank", rank);
			reply.addProperty("user_count", feed.ranks.size());
			reply.addProperty("message", "Your spot is reserved: you are number " + rank + ".");
			return reply;
		});

		server.route("/feed/handle_suggestions", params -> {
			JsonObject user = server.state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			int page = count(params, "page", 0);
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			JsonArray suggestions = new JsonArray();
			for (String suggestion : feed.suggestHandles(user, page)) {
				suggestions.add(suggestion);
			}
			reply.add("handleSuggestions", suggestions);
			return reply;
		});

		server.route("/feed/claim_handle", params -> {
			JsonObject user = server.state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			String userId = RideRoutes.string(user, "user_id");
			if (!feed.ranks.containsKey(userId)) {
				return CustomerRoutes.error(ApiResponseFlags.SHOW_ERROR_MESSAGE, "Please reserve your spot on the feed first.");
			}
			String handle = params.get("handle");
			JsonObject refused = feed.checkHandle(userId, handle);
			if (refused != null) {
				return refused;
			}
			feed.handles.put(userId, handle);
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.addProperty("message", "@" + handle + " is yours.");
			return reply;
		});

		server.route("/feed/fetch_cities", params -> {
			if (server.state.userByToken(params.get("access_token")) == null) {
				return RideRoutes.invalidToken();
			}
			final double latitude = RideRoutes.number(params, "latitude");
			final double longitude = RideRoutes.number(params, "longitude");
			List<JsonObject> cities = new ArrayList<>();
			for (JsonElement element : server.state.seed.getAsJsonArray("cities")) {
				cities.add(element.getAsJsonObject());
			}
			if (!Double.isNaN(latitude) && !Double.isNaN(longitude)) {
				cities.sort((a, b) -> Double.compare(RideRoutes.distanceKm(latitude, longitude, a),
						RideRoutes.distanceKm(latitude, longitude, b)));
			}
			JsonArray all = new JsonArray();
			List<JsonObject> trending = new ArrayList<>();
			for (JsonObject city : cities) {
				all.add(cityJson(city));
				if (feed.postCount(RideRoutes.string(city, "name")) > 0) {
					trending.add(city);
				}
			}
			// Stable sort: cities with as many posts stay nearest first.
			trending.sort((a, b) -> Integer.compare(feed.postCount(RideRoutes.string(b, "name")),
					feed.postCount(RideRoutes.string(a, "name"))));
			JsonArray trendingJson = new JsonArray();
			for (int i = 0; i < trending.size() && i < MAX_TRENDING; i++) {
				trendingJson.add(cityJson(trending.get(i)));
			}
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.add("trending_cities", trendingJson);
			reply.add("cities", all);
			return reply;
		});

		server.route("/feed/generate_feed", params -> {
			JsonObject user = server.state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			JsonObject city = feed.cityFor(params);
			if (city == null) {
				return CustomerRoutes.error(ApiResponseFlags.SHOW_ERROR_MESSAGE, "The feed is not available here yet.");
			}
			String cityName = RideRoutes.string(city, "name");
			List<JsonObject> cityPosts = new ArrayList<>();
			for (JsonObject post : feed.posts.values()) {
				if (cityName.equals(RideRoutes.string(post, "city"))) {
					cityPosts.add(0, post);
				}
			}
			int offset = count(params, "offset", 0);
			int limit = Math.max(1, count(params, "limit", 10));
			JsonArray feeds = new JsonArray();
			for (int i = offset; i < cityPosts.size() && i < offset + limit; i++) {
				feeds.add(feed.postFor(cityPosts.get(i), RideRoutes.string(user, "user_id")));
			}
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.add("feeds", feeds);
			reply.addProperty("city", cityName);
			reply.addProperty("has_more", offset + limit < cityPosts.size() ? 1 : 0);
			return reply;
		});

		server.route("/feed/fetch_post_detail", params -> feed.postAction(params, null));
		server.route("/feed/like_post", params -> feed.postAction(params, "like"));
		server.route("/feed/comment_post", params -> feed.postAction(params, "comment"));

		server.route("/feed/add_feed", params -> feed.writePost(params, false));
		server.route("/feed/edit_feed", params -> feed.writePost(params, true));

		// newest first; a notification is sent unread once, then read
		server.route("/feed/get_feed_notifications", params -> {
			JsonObject user = server.state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			List<JsonObject> own = feed.notifications.getOrDefault(RideRoutes.string(user, "user_id"), new ArrayList<>());
			JsonArray list = new JsonArray();
			for (int i = own.size() - 1; i >= 0; i--) {
				list.add(own.get(i).deepCopy());
				own.get(i).addProperty("is_read", 1);
			}
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.add("notification", list);
			return reply;
		});

		// seed restaurants whose name holds the typed text, nearest the given place first (a public
		// look-up: the app asks it without the access token)
		server.route("/feed/suggest_restaurants", params -> {
			String input = params.getOrDefault("input", "").trim().toLowerCase(Locale.ENGLISH);
			if (input.length() < 3) {
				return CustomerRoutes.error(ApiResponseFlags.SHOW_ERROR_MESSAGE, "Type at least 3 letters of the restaurant's name.");
			}
			final double latitude = RideRoutes.number(params, "latitude");
			final double longitude = RideRoutes.number(params, "longitude");
			List<JsonObject> found = new ArrayList<>();
			for (JsonElement element : server.state.seed.getAsJsonObject("ordering").getAsJsonArray("restaurants")) {
				JsonObject restaurant = element.getAsJsonObject();
				if (RideRoutes.string(restaurant, "name").toLowerCase(Locale.ENGLISH).contains(input)) {
					found.add(restaurant);
				}
			}
			if (found.isEmpty()) {
				return CustomerRoutes.error(ApiResponseFlags.SHOW_ERROR_MESSAGE, "No restaurant matches " + input + ".");
			}
			if (!Double.isNaN(latitude) && !Double.isNaN(longitude)) {
				found.sort((a, b) -> Double.compare(RideRoutes.distanceKm(latitude, longitude, a),
						RideRoutes.distanceKm(latitude, longitude, b)));
			}
			JsonArray suggestions = new JsonArray();
			for (JsonObject restaurant : found) {
				JsonObject suggestion = new JsonObject();
				suggestion.add("restaurant_id", restaurant.get("restaurant_id"));
				suggestion.add("name", restaurant.get("name"));
				suggestions.add(suggestion);
			}
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.add("suggestions", suggestions);
			return reply;
		});
	}

	/** Tells the post's owner that another user liked (1) or commented on (2) it. */
	private void notifyOwner(JsonObject post, JsonObject user, int activityType) {
		String ownerId = RideRoutes.string(post, "user_id");
		if (ownerId.equals(RideRoutes.string(user, "user_id"))) {
			return;
		}
		JsonObject notification = new JsonObject();
		notification.addProperty("notification_id", nextNotificationId++);
		notification.addProperty("post_id", post.get("post_id").getAsInt());
		notification.addProperty("notification_text", ownerName(user, false)
				+ (activityType == 1 ? " liked your post." : " commented on your post."));
		notification.addProperty("activity_type", activityType);
		notification.addProperty("updated_at", nowUtc());
		notification.addProperty("is_read", 0);
		notifications.computeIfAbsent(ownerId, id -> new ArrayList<>()).add(notification);
	}

	/**
	 * The feed part of the login reply for this user: rank and handle once joined, the number of
	 * users on the feed, and the settings the feed screens read.
	 */
	static JsonObject loginFeed(StubState state, JsonObject user) {
		FeedRoutes feed = BY_STATE.get(state);
		String userId = RideRoutes.string(user, "user_id");
		JsonObject data = new JsonObject();
		if (feed != null && feed.ranks.containsKey(userId)) {
			data.addProperty("feed_rank", feed.ranks.get(userId));
		}
		if (feed != null && feed.handles.containsKey(userId)) {
			data.addProperty("handle_name", feed.handles.get(userId));
			data.addProperty("has_handle", 1);
		} else {
			data.addProperty("has_handle", 0);
		}
		data.addProperty("user_count", feed == null ? 0 : feed.ranks.size());
		data.addProperty("show_create_handle", 1);
		data.addProperty("anonymous_functionality_enabled", 1);
		data.addProperty("feed_name", "AskLocal");
		data.addProperty("max_upload_images", 5);
		data.addProperty("feed_reg_string", "Ask your city anything and read honest reviews of the places around you.");
		// the steps of the anywhere (pick up and drop) service, shown from its form's tutorial button
		data.add("how_it_works", state.seed.getAsJsonObject("ordering").get("how_it_works").deepCopy());
		data.addProperty("early_access_text", "Invite your friends: the more of them join, the sooner the feed opens for you.");
		data.addProperty("early_access_share_title", "Join me on AskLocal");
		data.addProperty("early_access_share_desc", RideRoutes.string(user, "user_name")
				+ " invites you to AskLocal: ask your city anything and read honest reviews of the places around you.");
		return data;
	}

	/** A whole number of at least 0 from a form field; the default when missing or unreadable. */
	private static int count(Map<String, String> params, String key, int defaultValue) {
		double value = RideRoutes.number(params, key);
		return Double.isNaN(value) ? defaultValue : (int) Math.max(0, value);
	}

	private static JsonObject cityJson(JsonObject city) {
		JsonObject json = new JsonObject();
		json.addProperty("city_name", RideRoutes.string(city, "name"));
		json.add("latitude", city.get("latitude"));
		json.add("longitude", city.get("longitude"));
		return json;
	}

	/** Null when the handle is free and well formed, else the error reply. */
	private JsonObject checkHandle(String userId, String handle) {
		if (handle == null || !HANDLE_PATTERN.matcher(handle).matches()) {
			return CustomerRoutes.error(ApiResponseFlags.SHOW_ERROR_MESSAGE,
					"A handle has 3 to 20 letters, digits or _ and starts with a letter.");
		}
		if (isHandleTaken(userId, handle)) {
			return CustomerRoutes.error(ApiResponseFlags.SHOW_ERROR_MESSAGE, "@" + handle + " is already taken.");
		}
		return null;
	}

	private boolean isHandleTaken(String userId, String handle) {
		for (Map.Entry<String, String> entry : handles.entrySet()) {
			if (!entry.getKey().equals(userId) && entry.getValue().equalsIgnoreCase(handle)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Free handles made from the user's name: first name, first and last name joined, initials
	 * with the last name, then the first name with rising numbers; page n skips the first 3n.
	 */
	private List<String> suggestHandles(JsonObject user, int page) {
		String[] words = RideRoutes.string(user, "user_name").toLowerCase(Locale.ENGLISH).replaceAll("[^a-z ]", "").trim().split("\\s+");
		String first = words.length > 0 && !words[0].isEmpty() ? words[0] : "user";
		String last = words.length > 1 ? words[words.length - 1] : "";
		List<String> candidates = new ArrayList<>();
		candidates.add(first);
		if (!last.isEmpty()) {
			candidates.add(first + "_" + last);
			candidates.add(first + last);
			candidates.add(first.charAt(0) + last);
			candidates.add(first + "_" + last.charAt(0));
		}
		String userId = RideRoutes.string(user, "user_id");
		List<String> free = new ArrayList<>();
		int skip = page * SUGGESTIONS_PER_PAGE;
		int number = 1;
		int index = 0;
		while (free.size() < SUGGESTIONS_PER_PAGE) {
			String candidate = index < candidates.size() ? candidates.get(index++) : first + (number++);
			if (candidate.length() < 3) {
				candidate = candidate + "_feed";
			}
			if (candidate.length() > 20) {
				candidate = candidate.substring(0, 20);
			}
			if (HANDLE_PATTERN.matcher(candidate).matches() && !isHandleTaken(userId, candidate)) {
				if (skip > 0) {
					skip--;
				} else {
					free.add(candidate);
				}
			}
		}
		return free;
	}

	private int postCount(String cityName) {
		int count = 0;
		for (JsonObject post : posts.values()) {
			if (cityName.equals(RideRoutes.string(post, "city"))) {
				count++;
			}
		}
		return count;
	}

	/** The city named by city_name, else the seed city nearest the place given; null if none. */
	private JsonObject cityFor(Map<String, String> params) {
		JsonObject nearest = null;
		double nearestKm = Double.MAX_VALUE;
		double latitude = RideRoutes.number(params, "latitude");
		double longitude = RideRoutes.number(params, "longitude");
		for (JsonElement element : state.seed.getAsJsonArray("cities")) {
			JsonObject city = element.getAsJsonObject();
			if (RideRoutes.string(city, "name").equalsIgnoreCase(params.getOrDefault("city_name", ""))) {
				return city;
			}
			if (!Double.isNaN(latitude) && !Double.isNaN(longitude)) {
				double km = RideRoutes.distanceKm(latitude, longitude, city);
				if (km < nearestKm) {
					nearestKm = km;
					nearest = city;
				}
			}
		}
		return nearest;
	}

	/** The post as this user sees it: with its counts and whether the user likes it. */
	private JsonObject postFor(JsonObject post, String userId) {
		JsonObject copy = post.deepCopy();
		int postId = post.get("post_id").getAsInt();
		Set<String> likedBy = likes.getOrDefault(postId, new HashSet<>());
		copy.addProperty("like_count", likedBy.size());
		copy.addProperty("is_liked", likedBy.contains(userId) ? 1 : 0);
		copy.addProperty("comment_count", comments.getOrDefault(postId, new ArrayList<>()).size());
		return copy;
	}

	/**
	 * The detail of a post after the action: like ("like" 1 or 0), comment ("comment" text), or
	 * none.
	 */
	private JsonObject postAction(Map<String, String> params, String action) {
		JsonObject user = state.userByToken(params.get("access_token"));
		if (user == null) {
			return RideRoutes.invalidToken();
		}
		String userId = RideRoutes.string(user, "user_id");
		double postIdParam = RideRoutes.number(params, "post_id");
		JsonObject post = Double.isNaN(postIdParam) ? null : posts.get((int) postIdParam);
		if (post == null) {
			return CustomerRoutes.error(ApiResponseFlags.SHOW_ERROR_MESSAGE, "This post is no longer there.");
		}
		int postId = (int) postIdParam;
		JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
		if ("like".equals(action)) {
			Set<String> likedBy = likes.computeIfAbsent(postId, id -> new HashSet<>());
			if ("1".equals(params.get("like"))) {
				if (likedBy.add(userId)) {
					notifyOwner(post, user, 1);
				}
			} else {
				likedBy.remove(userId);
			}
		} else if ("comment".equals(action)) {
			String text = params.getOrDefault("comment", "").trim();
			if (text.isEmpty()) {
				return CustomerRoutes.error(ApiResponseFlags.SHOW_ERROR_MESSAGE, "Please write a comment.");
			}
			JsonObject comment = new JsonObject();
			comment.addProperty("comment_id", nextCommentId++);
			comment.addProperty("owner_name", ownerName(user, false));
			comment.addProperty("content", text);
			comment.addProperty("created_at", nowUtc());
			comments.computeIfAbsent(postId, id -> new ArrayList<>()).add(comment);
			notifyOwner(post, user, 2);
			reply.addProperty("message", "Comment posted.");
		}
		reply.add("post", postFor(post, userId));
		JsonArray commentsJson = new JsonArray();
		for (JsonObject comment : comments.getOrDefault(postId, new ArrayList<>())) {
			commentsJson.add(comment.deepCopy());
		}
		reply.add("comments", commentsJson);
		return reply;
	}

	/** A new post, or the user's own post edited (post_id). Replies with flag and message. */
	private JsonObject writePost(Map<String, String> params, boolean edit) {
		JsonObject user = state.userByToken(params.get("access_token"));
		if (user == null) {
			return RideRoutes.invalidToken();
		}
		String userId = RideRoutes.string(user, "user_id");
		if (!ranks.containsKey(userId)) {
			return CustomerRoutes.error(ApiResponseFlags.SHOW_ERROR_MESSAGE, "Please reserve your spot on the feed first.");
		}
		String text = params.getOrDefault("post_text", "").trim();
		int imageCount = count(params, "review_images#count", 0);
		if (text.isEmpty() && imageCount == 0) {
			return CustomerRoutes.error(ApiResponseFlags.SHOW_ERROR_MESSAGE, "Please write something to post.");
		}
		JsonObject post;
		if (edit) {
			double postId = RideRoutes.number(params, "post_id");
			post = Double.isNaN(postId) ? null : posts.get((int) postId);
			if (post == null || !userId.equals(RideRoutes.string(post, "user_id"))) {
				return CustomerRoutes.error(ApiResponseFlags.SHOW_ERROR_MESSAGE, "Only your own posts can be edited.");
			}
		} else {
			JsonObject city = cityFor(params);
			if (city == null) {
				return CustomerRoutes.error(ApiResponseFlags.SHOW_ERROR_MESSAGE, "The feed is not available here yet.");
			}
			post = new JsonObject();
			post.addProperty("post_id", nextPostId);
			post.addProperty("user_id", userId);
			post.addProperty("owner_name", ownerName(user, "1".equals(params.get("is_anonymous"))));
			post.addProperty("city", RideRoutes.string(city, "name"));
			post.addProperty("created_at", nowUtc());
			posts.put(nextPostId++, post);
		}
		post.addProperty("content", text);
		// the pictures kept from before the edit, then the uploaded ones, stored to be served
		JsonArray images = params.containsKey("images") ? new JsonParser().parse(params.get("images")).getAsJsonArray() : new JsonArray();
		JsonArray sizes = params.containsKey("image_size") ? new JsonParser().parse(params.get("image_size")).getAsJsonArray() : new JsonArray();
		for (int i = 1; i <= imageCount; i++) {
			String name = "feed_" + (nextImageId++) + ".jpg";
			state.uploads.put(name, params.get("review_images#" + i).getBytes(StandardCharsets.ISO_8859_1));
			JsonObject image = i <= sizes.size() ? sizes.get(i - 1).getAsJsonObject() : new JsonObject();
			image.addProperty("id", name);
			image.addProperty("url", Images.SEED_PREFIX + name);
			image.addProperty("thumbnail", Images.SEED_PREFIX + name);
			images.add(image);
		}
		post.add("review_images", images);
		double restaurantId = RideRoutes.number(params, "restaurant_id");
		if (!Double.isNaN(restaurantId)) {
			post.addProperty("feed_type", "review");
			post.addProperty("restaurant_id", (int) restaurantId);
			if (params.containsKey("restaurant_name")) {
				post.addProperty("restaurant_name", params.get("restaurant_name"));
			} else {
				for (JsonElement element : state.seed.getAsJsonObject("ordering").getAsJsonArray("restaurants")) {
					if (element.getAsJsonObject().get("restaurant_id").getAsInt() == (int) restaurantId) {
						post.add("restaurant_name", element.getAsJsonObject().get("name"));
					}
				}
			}
			double stars = RideRoutes.number(params, "star_count");
			post.addProperty("rating", Double.isNaN(stars) ? 0 : Math.max(0, Math.min(5, stars)));
		} else {
			post.addProperty("feed_type", "post");
			post.remove("restaurant_id");
			post.remove("restaurant_name");
			post.remove("rating");
		}
		JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
		reply.addProperty("message", edit ? "Your post is updated." : "Your post is live in " + RideRoutes.string(post, "city") + ".");
		return reply;
	}

	private String ownerName(JsonObject user, boolean anonymous) {
		if (anonymous) {
			return "Anonymous";
		}
		String handle = handles.get(RideRoutes.string(user, "user_id"));
		return handle != null ? "@" + handle : RideRoutes.string(user, "user_name");
	}

	private static String nowUtc() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}
}
