/*
 * Holds the order-history reply: status fields plus a list of Datum entries, one per job. Each
 * Datum exposes its raw fields and three derived views for display: a title cut from the
 * description, a product name and amount drawn from its custom fields, and a colour resource
 * chosen from the job status. Fields wraps the custom_field list, and each CustomField pairs a
 * label with its values.
 */
package com.mimevo.pros.models;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import production.robbet.customer.R;

public class ProsOrderStatusResponse {

	@Expose
	@SerializedName(value = "message")
	private String message;
	@Expose
	@SerializedName(value = "error")
	private String error;
	@Expose
	@SerializedName(value = "flag")
	private int flag;
	@Expose
	@SerializedName(value = "data")
	private List<Datum> data = null;

	public String getMessage() {
		return message;
	}

	public int getFlag() {
		return flag;
	}

	public List<Datum> getData() {
		return data;
	}

	public String getError() {
		return error;
	}

	public class CustomField {

		@Expose
		@SerializedName(value = "label")
		private String label;
		@Expose
		@SerializedName(value = "data")
		private String data;
		/**
		 * fleet_data is the value getProductAndAmount reads for the job_amount label; data is what
		 * it reads for product_name.
		 */
		@Expose
		@SerializedName(value = "fleet_data")
		private String fleetData;

		public String getLabel() {
			return label;
		}

		public String getData() {
			return data;
		}

		public String getFleetData() {
			return fleetData;
		}
	}


	/**
	 * One job in the history; getJobTitle and getProductAndAmount throw if job_description is
	 * missing, since both split it.
	 */
	public class Datum {

		@Expose
		@SerializedName(value = "job_latitude")
		private double jobLatitude;
		@Expose
		@SerializedName(value = "job_longitude")
		private double jobLongitude;
		@Expose
		@SerializedName(value = "job_address")
		private String jobAddress;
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
		@SerializedName(value = "job_id")
		private int jobId;
		@Expose
		@SerializedName(value = "fields")
		private Fields fields;
		@Expose
		@SerializedName(value = "support_category")
		private int supportCategory;
		@Expose
		@SerializedName(value = "fleet_name")
		private String fleetName;
		@Expose
		@SerializedName(value = "job_hash")
		private String jobHash;

		public String getJobAddress() {
			return jobAddress;
		}

		public int getJobStatus() {
			return jobStatus;
		}

		public String getJobPickupDatetime() {
			return jobPickupDatetime;
		}

		public int getJobId() {
			return jobId;
		}

		public Fields getFields() {
			return fields;
		}

		public double getJobLatitude() {
			return jobLatitude;
		}

		public double getJobLongitude() {
			return jobLongitude;
		}

		public int getSupportCategory() {
			return supportCategory;
		}

		/**
		 * Returns a colour resource id: red when jobStatus equals the ordinal of FAILED, CANCEL,
		 * DELETED or IGNORED, green for any other value, including statuses the enum does not
		 * list.
		 */
		public int getStatusColor() {
			if (jobStatus == ProsOrderStatus.FAILED.getOrdinal()
					|| jobStatus == ProsOrderStatus.CANCEL.getOrdinal()
					|| jobStatus == ProsOrderStatus.DELETED.getOrdinal()
					|| jobStatus == ProsOrderStatus.IGNORED.getOrdinal()) {
				return R.color.red_status;
			} else {
				return R.color.green_status;
			}
		}

		/**
		 * Starts from the job title and an empty amount, then walks the custom fields; a later
		 * matching label overrides an earlier one. E.g. fields product_name="Deep clean" and
		 * job_amount with fleet_data "250" give ("Deep clean", "250"); with no fields object the
		 * result is (title, "").
		 */
		public Pair<String, String> getProductAndAmount() {
			String productName = getJobTitle();
			String amount = "";
			if (getFields() != null) {
				for (CustomField customField : getFields().getCustomFields()) {
					// Label matching ignores case, so "Product_Name" also counts.
					if (customField.getLabel().equalsIgnoreCase("product_name")) {
						productName = customField.getData();
					} else if (customField.getLabel().equalsIgnoreCase("job_amount")) {
						// An empty or null fleet_data leaves any amount found earlier in place.
						if (!TextUtils.isEmpty(customField.getFleetData())) {
							amount = customField.getFleetData();
						}
					}
				}
			}
			return new Pair<>(productName, amount);
		}

		/**
		 * Same ": " split as the catalogue's current orders, so the two lists show matching titles
		 * for one job.
		 */
		public String getJobTitle() {
			return jobDescription.split("\\:\\ ")[0];
		}

		public String getFleetName() {
			return fleetName;
		}

		public String getJobHash() {
			return jobHash;
		}
	}

	/**
	 * Wraps the custom_field array exactly as the reply nests it inside fields.
	 */
	public class Fields {

		@Expose
		@SerializedName(value = "custom_field")
		private List<CustomField> customFields;

		public List<CustomField> getCustomFields() {
			return customFields;
		}
	}
}
