package com.google.android.gms.tasks;

/**
 * Stand-in for play-services-tasks' Tasks (Play services can't run under Robolectric): makes
 * finished Tasks.
 */
public final class Tasks {

	private Tasks() {
	}

	/** A Task that has succeeded with the given result. */
	public static <TResult> Task<TResult> forResult(TResult result) {
		return new Task<TResult>(result, null) {
		};
	}

	/** A Task that has failed with the given exception. */
	public static <TResult> Task<TResult> forException(Exception exception) {
		return new Task<TResult>(null, exception) {
		};
	}
}
