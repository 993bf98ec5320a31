package com.google.android.gms.tasks;

/**
 * Stand-in for play-services-tasks' OnSuccessListener (Play services can't run under
 * Robolectric): told the result of a Task that succeeded.
 */
public interface OnSuccessListener<TResult> {

	void onSuccess(TResult result);
}
