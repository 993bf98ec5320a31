package com.brivevik.retrofit;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import product.clicklabs.jugnoo.config.Config;

/**
 * Stand-in for a call of the in-app chat SDK's API (com.brivevik, whose code and chat server are
 * not here). The app's server (Config.getServerUrl, the stub server here) plays the chat server:
 * enqueue posts the fields (a Map, or the fields of an object as Gson names them) there on a
 * background thread and answers on the main thread: the reply as the callback's type when its
 * statusCode is below 400, else a failure with its message; a failure saying support is not
 * available when the server can't be reached.
 */
public class Call {

	private static final String TAG = "brivevik.Call";

	private final String path;
	private final Object body;

	Call(String path, Object body) {
		this.path = path;
		this.body = body;
	}

	public <T> void enqueue(final ResponseResolver<T> callback) {
		callback.onStart();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				APIError error = new APIError(HttpURLConnection.HTTP_UNAVAILABLE,
						"Support is not available right now. Please try again later.");
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(Config.getServerUrl() + "/" + path).openConnection();
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					try (OutputStream out = connection.getOutputStream()) {
						out.write(form().getBytes("UTF-8"));
					}
					JsonObject reply = new JsonParser().parse(new InputStreamReader(connection.getInputStream(), "UTF-8")).getAsJsonObject();
					if (reply.get("statusCode").getAsInt() < 400) {
						Type type = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
						final T result = new Gson().fromJson(reply, type);
						main.post(new Runnable() {
							@Override
							public void run() {
								callback.onSuccess(result);
							}
						});
						return;
					}
					error = new APIError(reply.get("statusCode").getAsInt(), reply.get("message").getAsString());
				} catch (Exception e) {
					Log.w(TAG, "no chat server for " + path + ": " + e);
				}
				final APIError failure = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						callback.onFailure(failure);
					}
				});
			}
		}).start();
	}

	/** The body as form fields: a Map's entries, or an object's fields, lists and objects as JSON. */
	private String form() throws IOException {
		StringBuilder form = new StringBuilder();
		JsonObject fields = new Gson().toJsonTree(body).getAsJsonObject();
		for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
			String value = field.getValue().isJsonPrimitive() ? field.getValue().getAsString() : field.getValue().toString();
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), "UTF-8"))
					.append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		return form.toString();
	}
}
