package product.clicklabs.mivevex.apis;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.mimevo.datastructure.GoogleGeocodeResponse;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.mivevex.retrofit.MapsCachingApiService;
import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Reverse geocoding of a map point through the server's maps cache
 * (/maps/get_reverse_geocoding_data). One shared instance (INSTANCE); the lookup runs off the
 * main thread and the reply is handed to the callback on the main thread. A failed call hands
 * over an empty reply (no results), so the caller can still reset its views.
 */
public class GoogleAPICoroutine {

	public static final GoogleAPICoroutine INSTANCE = new GoogleAPICoroutine();

	/** Product id the maps cache files rides lookups under. */
	private static final int PRODUCT_ID_RIDES = 1;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Gson gson = new Gson();

	private MapsCachingApiService mapsApi;
	private String mapsApiUrl;

	private GoogleAPICoroutine() {
	}

	/**
	 * Looks up the address of latLng; the callback gets the geocode reply on the main thread.
	 */
	public void getAddressFromLatLng(final LatLng latLng, final GeocodeCachingCallback callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				GoogleGeocodeResponse geocodeResponse = null;
				try {
					String userId = Data.userData != null && Data.userData.userId != null ? Data.userData.userId : "";
					Response response = getMapsApi().getReverseGeocodingData(latLng.latitude, latLng.longitude,
							PRODUCT_ID_RIDES, userId);
					geocodeResponse = gson.fromJson(new String(((TypedByteArray) response.getBody()).getBytes()),
							GoogleGeocodeResponse.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final GoogleGeocodeResponse fetched = geocodeResponse != null ? geocodeResponse : new GoogleGeocodeResponse();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.geocodeAddressFetched(fetched);
					}
				});
			}
		});
	}

	/** Built for the server Config names now; rebuilt when that setting changes. */
	private synchronized MapsCachingApiService getMapsApi() {
		String serverUrl = Config.getServerUrl();
		if (mapsApi == null || !serverUrl.equals(mapsApiUrl)) {
			mapsApi = new RestAdapter.Builder().setEndpoint(serverUrl).build().create(MapsCachingApiService.class);
			mapsApiUrl = serverUrl;
		}
		return mapsApi;
	}
}
