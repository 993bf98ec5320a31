/*
 * Holds the catalogue reply: status fields (flag, message, error), catalogue entries grouped as a
 * list of lists, and the user's current orders. Both lists start as null and stay null if the
 * reply omits them.
 */
package com.mimevo.pros.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProsCatalogueData {

	@Expose
	@SerializedName(value = "message")
	private String message;
	@Expose
	@SerializedName(value = "error")
	private String error;
	@Expose
	@SerializedName(value = "flag")
	private int flag;
	/**
	 * Outer list groups entries and each inner list holds the entries of one group, in the order
	 * the server sent them.
	 */
	@Expose
	@SerializedName(value = "catalogue_data")
	private List<List<ProsCatalogueDatum>> catalogueData = null;
	@Expose
	@SerializedName(value = "current_orders")
	private List<CurrentOrder> currentOrders = null;

	public String getMessage() {
		return message;
	}

	public List<List<ProsCatalogueDatum>> getCatalogueData() {
		return catalogueData;
	}

	public int getFlag() {
		return flag;
	}

	public String getError() {
		return error;
	}

	public List<CurrentOrder> getCurrentOrders() {
		return currentOrders;
	}

	public class CurrentOrder {

		@Expose
		@SerializedName(value = "job_id")
		private int jobId;
		@Expose
		@SerializedName(value = "job_status")
		private int jobStatus;
		@Expose
		@SerializedName(value = "job_description")
		private String jobDescription;
		@Expose
		@SerializedName(value = "job_pickup_datetime")
		private String jobPickupDatetime;
		@Expose
		@SerializedName(value = "support_category")
		private int supportCategory;

		public int getJobId() {
			return jobId;
		}

		public int getJobStatus() {
			return jobStatus;
		}

		/**
		 * Returns the text before the first ": " separator, e.g. "Plumbing: fix sink" gives
		 * "Plumbing"; without a separator the whole description comes back, and a missing
		 * description throws NullPointerException.
		 */
		public String getJobDescription() {
			return jobDescription.split("\\:\\ ")[0];
		}

		public String getJobPickupDatetime() {
			return jobPickupDatetime;
		}

		public int getSupportCategory() {
			return supportCategory;
		}
	}

	/**
	 * Static and Serializable, unlike CurrentOrder, so a single entry can be Java-serialized
	 * without an enclosing ProsCatalogueData instance.
	 */
	public static class ProsCatalogueDatum implements Serializable {

		@Expose
		@SerializedName(value = "catalogue_id")
		private int catalogueId;
		@Expose
		@SerializedName(value = "name")
		private String name;
		@Expose
		@SerializedName(value = "image_url")
		private String imageUrl;
		/**
		 * Boxed Integer so an absent priority stays null instead of turning into 0; callers
		 * unboxing it must handle null.
		 */
		@Expose
		@SerializedName(value = "priority")
		private Integer priority;
		/**
		 * Kept as a raw int from is_enabled; no conversion to boolean is done here.
		 */
		@Expose
		@SerializedName(value = "is_enabled")
		private int isEnabled;

		public int getCatalogueId() {
			return catalogueId;
		}

		public String getName() {
			return name;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public Integer getPriority() {
			return priority;
		}

		public int getIsEnabled() {
			return isEnabled;
		}
	}
}
