/*
 * Holds a timed discount notice read from JSON: its text, end time, server time stamp, active flag
 * and a threshold time.
 */
package com.mimevo.retrofit.model;

import com.google.gson.annotations.SerializedName;

public class DiscountInfo {

	@SerializedName(value = "is_active")
	private int isActive;
	@SerializedName(value = "text")
	private String text;
	@SerializedName(value = "end_time")
	private String endTime;
	@SerializedName(value = "current_time_stamp")
	private String currentTimeStamp;
	@SerializedName(value = "threshold_time")
	private Double thresholdTime;

	public String getEndTime() {
		return endTime;
	}

	public String getText() {
		return text;
	}

	/**
	 * Only the value 1 counts as active; 0, 2 or an absent key give false.
	 */
	public boolean isActive() {
		return isActive == 1;
	}

	public String getCurrentTimeStamp() {
		return currentTimeStamp;
	}

	public Double getThresholdTime() {
		// Falls back to 60 when the key is absent, without storing that value.
		if(thresholdTime == null){
			return 60d;
		}
		return thresholdTime;
	}
}
