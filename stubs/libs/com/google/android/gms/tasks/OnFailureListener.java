package com.google.android.gms.tasks;

/**
 * Stand-in for play-services-tasks' OnFailureListener (Play services can't run under
 * Robolectric): told the exception of a Task that failed.
 */
public interface OnFailureListener {

	void onFailure(Exception e);
}
