/*
 * Holds the reply to a create-task request: a numeric flag, message and error strings, and a
 * nested data object carrying the id of the created job.
 */
package com.mimevo.pros.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateTaskData {

	@Expose
	@SerializedName(value = "flag")
	private int flag;
	@Expose
	@SerializedName(value = "message")
	private String message;
	@Expose
	@SerializedName(value = "error")
	private String error;
	@Expose
	@SerializedName(value = "data")
	private Data data;

	public int getFlag() {
		return flag;
	}

	public Data getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public String getError() {
		return error;
	}

	/**
	 * Inner holder for job_id; getData yields null when the reply has no data object, so callers
	 * check it before reading the id.
	 */
	public class Data {

		@Expose
		@SerializedName(value = "job_id")
		private int jobId;

		public int getJobId() {
			return jobId;
		}
	}


}
