package com.mimevo.pros.models;

/**
 * The job states of a home-services booking that count as ended without the job being done, by
 * the "job_status" code the task service sends: failed, ignored by the professionals, cancelled
 * and deleted. Job lists show them in red.
 */
public enum ProsOrderStatus {
	FAILED(3),
	IGNORED(8),
	CANCEL(9),
	DELETED(10);

	private final int ordinal;

	ProsOrderStatus(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}
