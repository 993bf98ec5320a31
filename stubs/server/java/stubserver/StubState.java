package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stub server's in-memory state: the seed data (users, drivers, regions, stores, items,
 * places), changed by the calls that store things.
 */
public class StubState {

	public final JsonObject seed;
	/** The offers users have availed, as "user_id:campaign_id". */
	public final Set<String> availedCampaigns = new HashSet<>();
	/**
	 * The ride each user has open, by user id: the ride's state as its "flag" (an ApiResponseFlags
	 * code: ASSIGNING_DRIVERS, RIDE_ACCEPTED, RIDE_ARRIVED, RIDE_STARTED, or RIDE_ENDED until it is
	 * rated) and its payload (session_id, engagement_id, driver_id, pickup and drop, fare lines at
	 * the end; the server's own bookkeeping under RideFlowRoutes.PROGRESS). A user without an
	 * entry has no ride.
	 */
	public final Map<String, JsonObject> rides = new HashMap<>();
	/**
	 * Each user's past rides, by user id, oldest first: the history rows of the rides that were
	 * cancelled, or ended and then rated or left unrated (AccountRoutes.historyEntry).
	 */
	public final Map<String, List<JsonObject>> rideHistory = new HashMap<>();
	/**
	 * The pushes waiting for each user's device, by user id, oldest first: each push's data, which
	 * the push service hands over on its next fetch (RideFlowRoutes, "/push/fetch").
	 */
	public final Map<String, List<JsonObject>> pushes = new HashMap<>();
	/** The ride tracking logs uploaded, by engagement id: the log file's text. */
	public final Map<String, String> trackingLogs = new HashMap<>();
	/** The images uploaded (the pictures of feed posts), by name: served under Images.PATH. */
	public final Map<String, byte[]> uploads = new HashMap<>();

	StubState(JsonObject seed) {
		this.seed = seed;
	}

	/** The seeded user whose access token this is, or null. */
	public JsonObject userByToken(String accessToken) {
		if (accessToken == null || accessToken.isEmpty()) {
			return null;
		}
		for (JsonElement user : seed.getAsJsonArray("users")) {
			if (accessToken.equals(user.getAsJsonObject().get("access_token").getAsString())) {
				return user.getAsJsonObject();
			}
		}
		return null;
	}
}
