package com.mimevo.pros.ui.adapters;

import android.app.Activity;
import android.util.Pair;

import com.mimevo.pros.models.ProsOrderStatus;

import production.robbet.customer.R;

/**
 * Adapter of the home-services catalogue. Its job-status lookup is shared with the history list:
 * the colour and the text of a booking's "job_status" code, as the task service sends it.
 */
public class ProsCatalogueAdapter {

	/** Job status codes of the task service besides the ended ones in ProsOrderStatus. */
	private static final int JOB_ASSIGNED = 0;
	private static final int JOB_STARTED = 1;
	public static final int JOB_SUCCESSFUL = 2;
	private static final int JOB_IN_PROGRESS = 4;
	private static final int JOB_UNASSIGNED = 6;
	private static final int JOB_ACCEPTED = 7;

	/**
	 * The colour resource (first) and the text (second) of a job status: failed, declined,
	 * cancelled and deleted jobs in red, the rest in green; an unknown code reads "Booked".
	 */
	public static Pair<Integer, String> getJobStatusTextAndColor(Activity activity, int jobStatus) {
		int text;
		int color = R.color.green_status;
		if (jobStatus == JOB_ASSIGNED) {
			text = R.string.pros_job_status_assigned;
		} else if (jobStatus == JOB_STARTED) {
			text = R.string.pros_job_status_started;
		} else if (jobStatus == JOB_SUCCESSFUL) {
			text = R.string.pros_job_status_completed;
		} else if (jobStatus == JOB_IN_PROGRESS) {
			text = R.string.pros_job_status_in_progress;
		} else if (jobStatus == JOB_UNASSIGNED) {
			text = R.string.pros_job_status_unassigned;
		} else if (jobStatus == JOB_ACCEPTED) {
			text = R.string.pros_job_status_accepted;
		} else if (jobStatus == ProsOrderStatus.FAILED.getOrdinal()) {
			text = R.string.pros_job_status_failed;
			color = R.color.red_status;
		} else if (jobStatus == ProsOrderStatus.IGNORED.getOrdinal()) {
			text = R.string.pros_job_status_declined;
			color = R.color.red_status;
		} else if (jobStatus == ProsOrderStatus.CANCEL.getOrdinal()) {
			text = R.string.pros_job_status_cancelled;
			color = R.color.red_status;
		} else if (jobStatus == ProsOrderStatus.DELETED.getOrdinal()) {
			text = R.string.pros_job_status_deleted;
			color = R.color.red_status;
		} else {
			text = R.string.pros_job_status_booked;
		}
		return new Pair<>(color, activity.getString(text));
	}
}
