package apphost;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import product.clicklabs.jugnoo.AccessTokenGenerator;

/**
 * Stand-in for the push service (Google cloud messaging), which does not exist here: fetches the
 * pushes the stub server has queued for this device (the device of the signed-in user's access
 * token) and delivers each to the app's push receiver as the service does, a
 * com.google.android.c2dm.intent.RECEIVE broadcast with the push's data in its "message" extra.
 */
public class PushService {

	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	/** Fetches the device's pushes and broadcasts them; returns how many came. */
	public static int deliver(Context context) {
		String accessToken = context.getSharedPreferences(AccessTokenGenerator.PREFS_NAME, Context.MODE_PRIVATE)
				.getString(AccessTokenGenerator.KEY_ACCESS_TOKEN, "");
		int count = 0;
		for (JsonElement push : fetch(accessToken).getAsJsonArray("pushes")) {
			context.sendBroadcast(new Intent(ACTION_RECEIVE).setPackage(context.getPackageName())
					.putExtra("message", push.toString()));
			count++;
		}
		return count;
	}

	private static JsonObject fetch(String accessToken) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("app.server.url") + "/push/fetch").openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(("access_token=" + URLEncoder.encode(accessToken, "UTF-8")).getBytes(StandardCharsets.UTF_8));
			}
			try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
				return new JsonParser().parse(in).getAsJsonObject();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
