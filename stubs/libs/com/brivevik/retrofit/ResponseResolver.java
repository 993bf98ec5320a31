package com.brivevik.retrofit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

/**
 * Stand-in for the in-app chat SDK's ResponseResolver (com.brivevik, whose code and chat server
 * are not here): the callback of a chat-server call. It can show a loader while the call runs
 * and the error message when it fails, then hands the outcome to success or failure.
 */
public abstract class ResponseResolver<T> {

	private final Activity activity;
	private final boolean showLoading;
	private final boolean showError;
	private ProgressDialog loader;

	public ResponseResolver(Activity activity, boolean showLoading, boolean showError) {
		this.activity = activity;
		this.showLoading = showLoading;
		this.showError = showError;
	}

	public abstract void success(T t);

	public abstract void failure(APIError error);

	/** The call has started: shows the loader when asked for. */
	void onStart() {
		if (showLoading && activity != null && !activity.isFinishing()) {
			loader = ProgressDialog.show(activity, null, "Loading...", true, false);
		}
	}

	/** The call has been answered: hides the loader, then reports. */
	void onSuccess(T t) {
		hideLoader();
		success(t);
	}

	/** The call has failed: hides the loader, shows the message when asked for, then reports. */
	void onFailure(APIError error) {
		hideLoader();
		if (showError && activity != null && !activity.isFinishing()) {
			Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
		}
		failure(error);
	}

	private void hideLoader() {
		if (loader != null && loader.isShowing()) {
			loader.dismiss();
		}
		loader = null;
	}
}
