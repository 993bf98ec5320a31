package com.mimevo.feed.ui.api;

import com.mimevo.feed.models.FeedCommonResponse;

import retrofit.RetrofitError;

/**
 * What a screen hears back from an {@link ApiCommon} call. The reply is parsed into the model
 * given as this callback's type argument.
 * <p>
 * onError, onFailure, onNotConnected and onException return true when the screen has handled the
 * case itself; false leaves it to ApiCommon, which shows the error message, or a retry dialog
 * whose cancel button calls onNegativeClick. onFinish runs last, after every outcome.
 */
public abstract class APICommonCallback<T extends FeedCommonResponse> {

	/**
	 * The server answered ACTION_COMPLETE.
	 */
	public abstract void onSuccess(T t, String message, int flag);

	/**
	 * The server answered with any other flag; message is the server's error text, else its
	 * message.
	 */
	public abstract boolean onError(T t, String message, int flag);

	/**
	 * The call failed on the way (no answer, or an HTTP error).
	 */
	public boolean onFailure(RetrofitError error) {
		return false;
	}

	/**
	 * The device has no network; the call was not made.
	 */
	public boolean onNotConnected() {
		return false;
	}

	/**
	 * The reply could not be read.
	 */
	public boolean onException(Exception exception) {
		return false;
	}

	/**
	 * The user chose to retry in ApiCommon's retry dialog; the call is made again right after.
	 */
	public void onPositiveClick() {
	}

	/**
	 * The user declined to retry in ApiCommon's retry dialog.
	 */
	public void onNegativeClick() {
	}

	public void onFinish() {
	}
}
