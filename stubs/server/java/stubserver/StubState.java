package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stub server's in-memory state: the seed data (users, drivers, regions, stores, items,
 * places), changed by the calls that store things.
 */
public class StubState {

	public final JsonObject seed;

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
