package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for play-services-tasks' Task (Play services can't run under Robolectric): the outcome
 * of an asynchronous call. The stand-in's calls finish at once, so a Task is made complete, with a
 * result or an exception (see Tasks); listeners are told on the main thread, as in the library,
 * and listeners tied to an activity are dropped once that activity is destroyed.
 */
public abstract class Task<TResult> {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final TResult result;
	private final Exception exception;

	Task(TResult result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	public Task<TResult> addOnSuccessListener(final Activity activity, final OnSuccessListener<? super TResult> listener) {
		if (exception == null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!activity.isDestroyed()) {
						listener.onSuccess(result);
					}
				}
			});
		}
		return this;
	}

	public Task<TResult> addOnFailureListener(final Activity activity, final OnFailureListener listener) {
		if (exception != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!activity.isDestroyed()) {
						listener.onFailure(exception);
					}
				}
			});
		}
		return this;
	}
}
