package product.clicklabs.mivevex.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment;
import product.clicklabs.mivevex.datastructure.SearchResult;
import product.clicklabs.mivevex.retrofit.MapsCachingApiService;
import product.clicklabs.mivevex.retrofit.model.PlaceDetailsResponse;
import product.clicklabs.mivevex.retrofit.model.PlacesAutocompleteResponse;
import product.clicklabs.mivevex.retrofit.model.Prediction;

import production.robbet.customer.R;

import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * The rows of the place search: with an empty query the saved and recent places, otherwise those
 * that match plus the server's autocomplete suggestions for the typed text (biased to a point).
 * It watches the search field, runs the lookups off the main thread and tells the host screen of
 * each step through SearchListActionsHandler; picking a suggestion fetches its coordinates first.
 */
public class SearchListAdapter extends BaseAdapter {

	/** Typing pauses this long before a query is sent. */
	private static final long QUERY_DELAY_MS = 300;
	/** The maps service's product id for rides. */
	private static final int PRODUCT_ID_RIDES = 1;

	private final Context context;
	private final EditText searchField;
	private final PlaceSearchListFragment.PlaceSearchMode placeSearchMode;
	private final SearchListActionsHandler handler;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Gson gson = new Gson();

	private LatLng searchLatLng;
	private List<SearchResult> localPlaces = new ArrayList<>();
	private final ArrayList<SearchResult> results = new ArrayList<>();
	/** Sequence number of the latest query; answers to older queries are dropped. */
	private int searchId;
	private boolean searching;

	public SearchListAdapter(Context context, EditText searchField, LatLng searchLatLng,
							 List<SearchResult> localPlaces, PlaceSearchListFragment.PlaceSearchMode placeSearchMode,
							 SearchListActionsHandler handler) {
		this.context = context;
		this.searchField = searchField;
		this.searchLatLng = searchLatLng;
		this.placeSearchMode = placeSearchMode;
		this.handler = handler;
		setLocalPlaces(localPlaces);
		searchField.addTextChangedListener(textWatcher);
		showLocalMatches("");
	}

	/**
	 * Saved and recent places offered before and alongside the suggestions.
	 */
	public void setLocalPlaces(List<SearchResult> localPlaces) {
		this.localPlaces = localPlaces == null ? new ArrayList<SearchResult>() : localPlaces;
	}

	public void setSearchLatLng(LatLng searchLatLng) {
		this.searchLatLng = searchLatLng;
	}

	public PlaceSearchListFragment.PlaceSearchMode getPlaceSearchMode() {
		return placeSearchMode;
	}

	private final Runnable queryRunnable = new Runnable() {
		@Override
		public void run() {
			startSearch(searchField.getText().toString().trim());
		}
	};

	private final TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString().trim();
			handler.onSearchTextChanged(text);
			mainHandler.removeCallbacks(queryRunnable);
			if (text.length() == 0) {
				cancelSearch();
				showLocalMatches("");
			} else {
				mainHandler.postDelayed(queryRunnable, QUERY_DELAY_MS);
			}
		}
	};

	/**
	 * Stops a running query: its answer will be ignored.
	 */
	public void cancelSearch() {
		mainHandler.removeCallbacks(queryRunnable);
		if (searching) {
			searching = false;
			searchId++;
			handler.onSearchCancelled();
		}
	}

	/**
	 * Stops watching the field and the worker; call when the screen goes away.
	 */
	public void release() {
		cancelSearch();
		searchField.removeTextChangedListener(textWatcher);
		executor.shutdownNow();
	}

	private void showLocalMatches(String text) {
		results.clear();
		String query = text.toLowerCase(Locale.getDefault());
		for (SearchResult place : localPlaces) {
			if (query.length() == 0 || contains(place.getName(), query) || contains(place.getAddress(), query)) {
				results.add(place);
			}
		}
		notifyDataSetChanged();
	}

	private static boolean contains(String value, String query) {
		return value != null && value.toLowerCase(Locale.getDefault()).contains(query);
	}

	private void startSearch(final String text) {
		if (text.length() == 0) {
			return;
		}
		cancelSearch();
		final int id = ++searchId;
		searching = true;
		handler.onSearchStarted();
		showLocalMatches(text);
		handler.onSearchProgress(results.size());
		final LatLng bias = searchLatLng != null ? searchLatLng : new LatLng(Data.latitude, Data.longitude);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				List<Prediction> predictions = null;
				try {
					Response response = getMapsApi().getAutocompleteData(text, bias.latitude, bias.longitude,
							PRODUCT_ID_RIDES, getUserId());
					predictions = parseAutocomplete(responseBody(response));
				} catch (Exception e) {
					e.printStackTrace();
				}
				final List<Prediction> fetched = predictions;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (id != searchId) {
							return;
						}
						searching = false;
						if (fetched != null) {
							for (Prediction prediction : fetched) {
								if (prediction.getDescription() == null) {
									continue;
								}
								String[] parts = splitDescription(prediction.getDescription());
								results.add(new SearchResult(parts[0], prediction.getDescription(),
										prediction.getPlaceId(), 0, 0));
							}
						}
						notifyDataSetChanged();
						handler.onSearchResult(id);
					}
				});
			}
		});
	}

	/**
	 * A suggestion's short name (before the first comma) and its full text.
	 */
	private static String[] splitDescription(String description) {
		int comma = description.indexOf(',');
		return new String[]{comma > 0 ? description.substring(0, comma).trim() : description, description};
	}

	/**
	 * The user picked a row: saved places go straight to the host; suggestions first get their
	 * coordinates from the server.
	 */
	public void onResultClicked(final SearchResult searchResult) {
		handler.onPlaceSearchPre();
		if (searchResult.getPlaceId() == null || searchResult.getPlaceId().length() == 0
				|| searchResult.getLatitude() != null && searchResult.getLatitude() != 0) {
			handler.onPlaceSearchResult(searchResult);
			handler.onPlaceSelected(searchResult, placeSearchMode);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				LatLng latLng = null;
				try {
					Response response = getMapsApi().getGeocodingData(searchResult.getPlaceId(), PRODUCT_ID_RIDES, getUserId());
					latLng = parsePlaceDetails(responseBody(response));
				} catch (Exception e) {
					e.printStackTrace();
				}
				final LatLng fetched = latLng;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (fetched == null) {
							handler.onPlaceSearchError();
							return;
						}
						SearchResult place = new SearchResult(searchResult.getName(), searchResult.getAddress(),
								searchResult.getPlaceId(), fetched.latitude, fetched.longitude);
						place.setTime(System.currentTimeMillis());
						handler.onPlaceSearchResult(place);
						handler.onPlaceSelected(place, placeSearchMode);
					}
				});
			}
		});
	}

	private String responseBody(Response response) {
		return new String(((TypedByteArray) response.getBody()).getBytes());
	}

	/**
	 * Reads {"predictions": [...]} either at the top of the reply or under "data".
	 */
	List<Prediction> parseAutocomplete(String body) throws Exception {
		JSONObject jObj = new JSONObject(body);
		JSONObject holder = jObj.has("predictions") ? jObj : jObj.optJSONObject("data");
		if (holder == null) {
			return new ArrayList<>();
		}
		PlacesAutocompleteResponse response = gson.fromJson(holder.toString(), PlacesAutocompleteResponse.class);
		return response.getPredictions() == null ? new ArrayList<Prediction>() : response.getPredictions();
	}

	/**
	 * Reads the first result's location from {"results": [...]} at the top or under "data"; null
	 * when there is none.
	 */
	LatLng parsePlaceDetails(String body) throws Exception {
		JSONObject jObj = new JSONObject(body);
		JSONObject holder = jObj.has("results") ? jObj : jObj.optJSONObject("data");
		if (holder == null) {
			return null;
		}
		PlaceDetailsResponse response = gson.fromJson(holder.toString(), PlaceDetailsResponse.class);
		if (response.getResults() == null || response.getResults().isEmpty()
				|| response.getResults().get(0).getGeometry() == null
				|| response.getResults().get(0).getGeometry().getLocation() == null) {
			return null;
		}
		product.clicklabs.mivevex.retrofit.model.Location location = response.getResults().get(0).getGeometry().getLocation();
		if (location.getLatitude() == null || location.getLongitude() == null) {
			return null;
		}
		return new LatLng(location.getLatitude(), location.getLongitude());
	}

	private static String getUserId() {
		return Data.userData != null && Data.userData.userId != null ? Data.userData.userId : "";
	}

	private static MapsCachingApiService mapsApi;
	private static String mapsApiUrl;

	private static synchronized MapsCachingApiService getMapsApi() {
		String serverUrl = Config.getServerUrl();
		if (mapsApi == null || !serverUrl.equals(mapsApiUrl)) {
			mapsApi = new RestAdapter.Builder().setEndpoint(serverUrl).build().create(MapsCachingApiService.class);
			mapsApiUrl = serverUrl;
		}
		return mapsApi;
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public SearchResult getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_search_result, parent, false);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivSearchResultIcon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvSearchResultName);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tvSearchResultAddress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SearchResult searchResult = results.get(position);
		holder.tvName.setText(searchResult.getDisplayText());
		boolean showAddress = !TextUtils.isEmpty(searchResult.getName()) && !TextUtils.isEmpty(searchResult.getAddress())
				&& !searchResult.getName().equals(searchResult.getAddress());
		holder.tvAddress.setVisibility(showAddress ? View.VISIBLE : View.GONE);
		holder.tvAddress.setText(showAddress ? searchResult.getAddress() : "");
		holder.ivIcon.setImageResource(searchResult.getType() == SearchResult.Type.SEARCH
				? R.drawable.search_result_place : searchResult.getType() == SearchResult.Type.RECENT
				? R.drawable.search_result_recent : R.drawable.search_result_saved);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onResultClicked(searchResult);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView ivIcon;
		TextView tvName, tvAddress;
	}

	/**
	 * What the screen that hosts a place search is told.
	 */
	public interface SearchListActionsHandler {
		/** The query text changed (trimmed; empty after clearing). */
		void onSearchTextChanged(String text);

		/** A row was picked and its place is being resolved. */
		void onPlaceSearchPre();

		/** The picked place is known, with coordinates. */
		void onPlaceSearchResult(SearchResult searchResult);

		/** The picked place is to be used as the pickup or drop of the given mode. */
		void onPlaceSelected(SearchResult searchResult, PlaceSearchListFragment.PlaceSearchMode placeSearchMode);

		/** The picked place could not be resolved. */
		void onPlaceSearchError();

		/** The user cleared the search field. */
		void onSearchCleared();

		/** A query was sent to the server. */
		void onSearchStarted();

		/** Local matches are shown while the server answers; the count of rows so far. */
		void onSearchProgress(int progress);

		/** A running query was dropped (cleared or superseded). */
		void onSearchCancelled();

		/** The server's suggestions for query number searchId are shown. */
		void onSearchResult(int searchId);
	}
}
