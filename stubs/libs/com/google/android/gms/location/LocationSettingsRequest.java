package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for play-services-location's LocationSettingsRequest (Play services can't run under
 * Robolectric): the location requests whose device settings a SettingsClient checks.
 */
public final class LocationSettingsRequest {

	private final List<LocationRequest> requests;

	private LocationSettingsRequest(List<LocationRequest> requests) {
		this.requests = Collections.unmodifiableList(new ArrayList<>(requests));
	}

	/** Collects the requests to check. */
	public static final class Builder {
		private final List<LocationRequest> requests = new ArrayList<>();

		public Builder() {
		}

		public Builder addLocationRequest(LocationRequest request) {
			if (request != null) {
				requests.add(request);
			}
			return this;
		}

		public LocationSettingsRequest build() {
			return new LocationSettingsRequest(requests);
		}
	}
}
