package product.clicklabs.jugnoo.retrofit;

import retrofit.RestAdapter;
import product.clicklabs.jugnoo.config.Config;

/**
 * Builds the Retrofit services of the app's server (customer, menus, fresh, Fatafat and feed
 * calls), at the address Config gives; all are rebuilt when that address changes.
 */
public class RestClient {

	private static ApiService apiService;
	private static MenusApiService menusApiService;
	private static FreshApiService freshApiService;
	private static FatafatApiService fatafatApiService;
	private static FeedApiService feedApiService;
	private static com.mimevo.pros.api.ProsApi prosApiService;
	private static RestAdapter restAdapter;
	private static String serviceUrl;

	public static synchronized ApiService getApiService() {
		if (apiService == null || isUrlChanged()) {
			apiService = getRestAdapter().create(ApiService.class);
		}
		return apiService;
	}

	public static synchronized MenusApiService getMenusApiService() {
		if (menusApiService == null || isUrlChanged()) {
			menusApiService = getRestAdapter().create(MenusApiService.class);
		}
		return menusApiService;
	}

	public static synchronized FreshApiService getFreshApiService() {
		if (freshApiService == null || isUrlChanged()) {
			freshApiService = getRestAdapter().create(FreshApiService.class);
		}
		return freshApiService;
	}

	public static synchronized FatafatApiService getFatafatApiService() {
		if (fatafatApiService == null || isUrlChanged()) {
			fatafatApiService = getRestAdapter().create(FatafatApiService.class);
		}
		return fatafatApiService;
	}

	public static synchronized FeedApiService getFeedApiService() {
		if (feedApiService == null || isUrlChanged()) {
			feedApiService = getRestAdapter().create(FeedApiService.class);
		}
		return feedApiService;
	}

	/** The home-services (pros) calls: catalogue, products, bookings. */
	public static synchronized com.mimevo.pros.api.ProsApi getProsApiService() {
		if (prosApiService == null || isUrlChanged()) {
			prosApiService = getRestAdapter().create(com.mimevo.pros.api.ProsApi.class);
		}
		return prosApiService;
	}

	/**
	 * True when Config now names another server than the one the services were built for; the
	 * services built before are dropped then, so each is rebuilt on its next use.
	 */
	private static boolean isUrlChanged() {
		String serverUrl = Config.getServerUrl();
		if (serverUrl.equals(serviceUrl)) {
			return false;
		}
		serviceUrl = serverUrl;
		restAdapter = null;
		apiService = null;
		menusApiService = null;
		freshApiService = null;
		fatafatApiService = null;
		feedApiService = null;
		prosApiService = null;
		return true;
	}

	private static RestAdapter getRestAdapter() {
		if (isUrlChanged() || restAdapter == null) {
			serviceUrl = Config.getServerUrl();
			// Full logging reads each reply body into a TypedByteArray, which the callers read again.
			restAdapter = new RestAdapter.Builder().setEndpoint(serviceUrl)
					.setLogLevel(RestAdapter.LogLevel.FULL)
					.setLog(new RestAdapter.Log() {
						@Override
						public void log(String message) {
							product.clicklabs.mivevex.utils.Log.logDebug("RestClient", message);
						}
					})
					.build();
		}
		return restAdapter;
	}
}
