package com.mivevex.pay.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;

import java.util.ArrayList;

/**
 * The payment addresses (UPI VPAs) money can be sent to for one contact, as the server lists them.
 */
public class FetchPaymentAddressResponse extends FeedCommonResponse {

	@Expose
	@SerializedName("vpa_list")
	private ArrayList<VpaList> vpaList;

	public ArrayList<VpaList> getVpaList() {
		return vpaList == null ? new ArrayList<VpaList>() : vpaList;
	}

	/**
	 * One payment address: the holder's name and the address.
	 */
	public static class VpaList {
		@Expose
		@SerializedName("name")
		private String name;
		@Expose
		@SerializedName("vpa")
		private String vpa;

		public String getName() {
			return name == null ? "" : name;
		}

		public String getVpa() {
			return vpa == null ? "" : vpa;
		}
	}
}
