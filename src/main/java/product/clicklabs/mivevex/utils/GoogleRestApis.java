package product.clicklabs.mivevex.utils;

import product.clicklabs.jugnoo.config.Config;
import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * The Google Maps web services the app calls over HTTP (directions), sent to the server named by
 * Config.getServerUrl() on Google's own paths. Calls are synchronous and return the raw
 * response, whose body the caller parses (see MapUtils.getLatLngListFromPath); run them off the
 * main thread.
 */
public class GoogleRestApis {

	public static final GoogleRestApis INSTANCE = new GoogleRestApis();

	private MapsApi mapsApi;
	private String mapsApiUrl;

	private GoogleRestApis() {
	}

	/**
	 * A route from origin to destination, both given as "lat,lng".
	 *
	 * @param sensor       whether the origin came from a location sensor
	 * @param mode         travel mode: "driving", "walking", "bicycling" or "transit"
	 * @param alternatives whether other routes may be returned besides the first
	 * @param units        "metric" or "imperial", for the distance texts
	 */
	public Response getDirections(String origin, String destination, boolean sensor, String mode,
								  boolean alternatives, String units) {
		return getMapsApi().getDirections(origin, destination, sensor, mode, alternatives, units);
	}

	/** Built for the server Config names now; rebuilt when that setting changes. */
	private synchronized MapsApi getMapsApi() {
		String serverUrl = Config.getServerUrl();
		if (mapsApi == null || !serverUrl.equals(mapsApiUrl)) {
			mapsApiUrl = serverUrl;
			mapsApi = new RestAdapter.Builder().setEndpoint(serverUrl).build().create(MapsApi.class);
		}
		return mapsApi;
	}

	public interface MapsApi {
		@GET("/maps/api/directions/json")
		Response getDirections(@Query("origin") String origin,
							   @Query("destination") String destination,
							   @Query("sensor") boolean sensor,
							   @Query("mode") String mode,
							   @Query("alternatives") boolean alternatives,
							   @Query("units") String units);
	}
}
