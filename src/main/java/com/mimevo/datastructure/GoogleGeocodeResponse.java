package com.mimevo.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A Google geocoding reply, as the maps server returns it for a point or a place id: the status
 * ("OK", "ZERO_RESULTS", ...) and the matching places, best first, each with its formatted
 * address and its address parts. Sent back unchanged to the server's cache (InsertGeocode).
 */
public class GoogleGeocodeResponse {

	@Expose
	@SerializedName(value = "status")
	private String status;
	@Expose
	@SerializedName(value = "results")
	private List<Result> results;

	public List<Result> getResults() {
		return results;
	}

	/** One matching place. */
	public static class Result {
		@Expose
		@SerializedName(value = "formatted_address")
		private String formattedAddress;
		@Expose
		@SerializedName(value = "place_id")
		private String placeId;
		@Expose
		@SerializedName(value = "address_components")
		private List<AddressComponent> addressComponents;

		public String getFormattedAddress() {
			return formattedAddress;
		}

		public List<AddressComponent> getAddressComponents() {
			return addressComponents;
		}
	}

	/** One part of an address (street, area, city, country...), with the types it is. */
	public static class AddressComponent {
		@Expose
		@SerializedName(value = "long_name")
		private String longName;
		@Expose
		@SerializedName(value = "short_name")
		private String shortName;
		@Expose
		@SerializedName(value = "types")
		private List<String> types;

		public String getLongName() {
			return longName;
		}

		public List<String> getTypes() {
			return types;
		}
	}
}
