package com.brivevik.retrofit;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.net.HttpURLConnection;

/**
 * Stand-in for a call of the in-app chat SDK's API (com.brivevik, whose code and chat server are
 * not here). There is no chat server to send it to, so enqueue answers, on the main thread, with
 * a failure saying so.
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
		Log.w(TAG, "no chat server for " + path + " " + body);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(new APIError(HttpURLConnection.HTTP_UNAVAILABLE,
						"Support is not available right now. Please try again later."));
			}
		});
	}
}
