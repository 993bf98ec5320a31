/*
 * Lets the user pick which city's posts the feed home shows. On create it asks the server for
 * cities around the activity's selected location, and fills two lists from the answer: trending
 * cities, and a full list that the search box filters as the user types. Tapping a city in either
 * list, or the use-current-location button, goes through selectCity. That method hands the city
 * (or null) to the feed home's setCity and then closes this screen.
 */
package com.mimevo.feed.ui.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimevo.feed.models.feedcitiesresponse.FeedCity;
import com.mimevo.feed.models.feedcitiesresponse.FeedCityResponse;
import com.mimevo.feed.ui.adapters.FeedDisplayCitiesAdapter;
import com.mimevo.feed.ui.api.APICommonCallback;
import com.mimevo.feed.ui.api.ApiCommon;
import com.mimevo.feed.ui.api.ApiName;

import java.util.ArrayList;
import java.util.HashMap;

import butterknife.Unbinder;
import product.clicklabs.jugnoo.utils.Utils;
import production.robbet.customer.R;

/**
 * Picks the city whose posts the feed home shows: the trending cities, a search over every city
 * the feed runs in, or the user's current location. The choice is handed to the feed home, which
 * loads that city's posts, and the screen closes.
 */
public class FeedChangeCityFragment extends FeedBaseFragment {

	EditText edtCityName;
	TextView tvLabelOr;
	Button btnUseCurrentLocation;
	LinearLayout layoutUseCurrentLocation;
	TextView labelTrendingCities;
	RecyclerView rlTrendingCities;
	RecyclerView rlSearchResults;
	View blurView;

	private Unbinder unbinder;
	private FeedDisplayCitiesAdapter trendingAdapter;
	private FeedDisplayCitiesAdapter searchAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_feed_change_city, container, false);
		// The returned Unbinder is kept so onDestroyView can release the bound views.
		unbinder = new FeedChangeCityFragment_ViewBinding(this, rootView);
		activity.getTopBar().titleView.setText(R.string.feed_change_city);

		// One callback serves both lists, so a city picked from trending or from search takes the
		// same path.
		FeedDisplayCitiesAdapter.Callback cityClicked = new FeedDisplayCitiesAdapter.Callback() {
			@Override
			public void onCityClicked(int position, FeedCity city) {
				selectCity(city);
			}
		};
		rlTrendingCities.setLayoutManager(new LinearLayoutManager(activity));
		trendingAdapter = new FeedDisplayCitiesAdapter(activity, new ArrayList<FeedCity>(), rlTrendingCities,
				cityClicked, true, null);
		rlTrendingCities.setAdapter(trendingAdapter);
		rlSearchResults.setLayoutManager(new LinearLayoutManager(activity));
		searchAdapter = new FeedDisplayCitiesAdapter(activity, new ArrayList<FeedCity>(), rlSearchResults,
				cityClicked, false, blurView);
		rlSearchResults.setAdapter(searchAdapter);
		// Search results, the blur view and the trending label stay hidden until there is
		// something to show; the label waits for a non-empty answer from fetchCities.
		rlSearchResults.setVisibility(View.GONE);
		blurView.setVisibility(View.GONE);
		labelTrendingCities.setVisibility(View.GONE);

		edtCityName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, so the search list always matches the box, including when
				// the box is cleared.
				searchAdapter.getFilter().filter(s.toString());
			}
		});

		fetchCities();
		return rootView;
	}

	private void fetchCities() {
		HashMap<String, String> params = new HashMap<>();
		// The location is the activity's selected point, not the city currently shown on the feed.
		params.put("latitude", String.valueOf(activity.getSelectedLatLng().latitude));
		params.put("longitude", String.valueOf(activity.getSelectedLatLng().longitude));
		new ApiCommon<FeedCityResponse>(activity).showLoader(true).execute(params, ApiName.FEED_FETCH_CITIES,
				new APICommonCallback<FeedCityResponse>() {
					@Override
					public void onSuccess(FeedCityResponse response, String message, int flag) {
						// The answer can arrive after the view is destroyed; touching the bound
						// views then would fail.
						if (getView() == null) {
							return;
						}
						// A missing list is treated as empty, so the adapters never receive null.
						ArrayList<FeedCity> trending = response.getTrendingCities() == null
								? new ArrayList<FeedCity>() : response.getTrendingCities();
						trendingAdapter.setCities(trending);
						labelTrendingCities.setVisibility(trending.isEmpty() ? View.GONE : View.VISIBLE);
						searchAdapter.setCities(response.getCities() == null ? new ArrayList<FeedCity>() : response.getCities());
						// setCities loads a new list; text typed while the call was out is applied
						// again here, so the results match the box.
						if (edtCityName.getText().length() > 0) {
							searchAdapter.getFilter().filter(edtCityName.getText().toString());
						}
					}

					@Override
					public boolean onError(FeedCityResponse response, String message, int flag) {
						return false;
					}
				});
	}

	private void selectCity(FeedCity city) {
		Utils.hideSoftKeyboard(activity, edtCityName);
		// The feed home may not exist; the screen still closes, and the choice is then simply
		// dropped.
		if (activity.getFeedHomeFragment() != null) {
			activity.getFeedHomeFragment().setCity(city);
		}
		activity.performBackPressed(false);
	}

	/**
	 * Use the current location: the feed shows the city nearest to it again.
	 */
	void onClick() {
		// Null tells the feed home to drop any picked city and follow the user's location again.
		selectCity(null);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (unbinder != null) {
			// Cleared after unbinding, so a second onDestroyView does not unbind again.
			unbinder.unbind();
			unbinder = null;
		}
	}
}
