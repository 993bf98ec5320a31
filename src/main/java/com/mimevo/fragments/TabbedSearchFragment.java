/*
 * Drives the search screen: the top bar is switched into search mode, a recent-search list is
 * shown until the typed text reaches three characters, and then a menus search request fills two
 * child result panes held in a tabbed ViewPager. onSearchTextChanged feeds fetchSearchResults,
 * whose callback splits each response, sending vendors to itemsFragment and suggestions to
 * vendorsFragment, and picks which tab to show. The flags isSearchActive and isRequestInProgress
 * are shared by all these paths. Only one search runs at a time, text typed in the meantime is
 * picked up by retrySearchIfChanged after a successful response, and clearSearch turns later text
 * changes and responses into no-ops.
 */
package com.mimevo.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.mimevo.adapters.DeliveryHomeAdapter;
import com.mimevo.adapters.TabbedPagerAdaptor;
import com.mimevo.datastructure.SearchSuggestion;
import com.mimevo.datastructure.VendorDirectSearch;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.menus.MenusResponse;
import product.clicklabs.jugnoo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;

import production.robbet.customer.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Tabbed search screen that shows recent searches and live results.
 */
public class TabbedSearchFragment extends Fragment {

	/**
	 * Set in onAttach, which runs before onCreateView, so it is non-null by the time bindViews and
	 * setupSearchAdapters use it.
	 */
	private FreshActivity activity;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private LinearLayout recentSearchLayout;
	private LinearLayout searchResultsLayout;
	private TextView noResultsText;
	private RecyclerView recentSearchRecycler;
	/**
	 * Last text passed to onSearchTextChanged; it is sent as search_text and put back into the top
	 * bar by onHiddenChanged.
	 */
	private String searchText = "";
	/**
	 * True from just before a search request is sent until its callback finishes;
	 * fetchSearchResults returns at once while it is set, so at most one search request is
	 * outstanding.
	 */
	private boolean isRequestInProgress = false;
	/**
	 * Set by prepareSearchScreen and cleared by clearSearch; while false, text changes are ignored
	 * and arriving responses are discarded.
	 */
	private boolean isSearchActive = false;

	/**
	 * These three lists are handed to the recent-search adapter in setupSearchAdapters; nothing in
	 * this class adds to them.
	 */
	private ArrayList<String> recentSearchList = new ArrayList<>();
	private ArrayList<String> storeSearchList = new ArrayList<>();
	private ArrayList<String> itemSearchList = new ArrayList<>();

	private TabbedSearchResultFragment vendorsFragment;
	private TabbedSearchResultFragment itemsFragment;

	/**
	 * The positions match the order in which the panes are added to the pager: vendorsFragment at
	 * 0, itemsFragment at 1.
	 */
	private final int storesTabIndex, itemsTabIndex;

	public TabbedSearchFragment() {
		storesTabIndex = 0;
		itemsTabIndex = 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tabbed_search, container, false);
		// bindViews must run first because setupSearchAdapters uses the recycler, pager and tab
		// layout that it looks up.
		bindViews(view);
		setupSearchAdapters();
		return view;
	}

	/**
	 * Cache references to the search views.
	 */
	private void bindViews(View view) {
	tabLayout = (TabLayout) view.findViewById(product.clicklabs.jugnoo.R.id.tabSearch);
	tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
	viewPager = (ViewPager) view.findViewById(product.clicklabs.jugnoo.R.id.vpSearch);
	recentSearchLayout = (LinearLayout) view.findViewById(product.clicklabs.jugnoo.R.id.llRecentSearch);
	searchResultsLayout = (LinearLayout) view.findViewById(product.clicklabs.jugnoo.R.id.llSearchResults);
	noResultsText = (TextView) view.findViewById(product.clicklabs.jugnoo.R.id.tvNoResults);
	noResultsText.setVisibility(View.GONE);
	recentSearchRecycler = (RecyclerView) view.findViewById(product.clicklabs.jugnoo.R.id.rvRecentSearch);
	recentSearchRecycler.setLayoutManager(new LinearLayoutManager(activity));

	prepareSearchScreen();
	activity.getTopBar().searchCross.setVisibility(View.GONE);
	activity.getTopBar().searchEdit.setText("");
	// Posting defers the focus request and the soft keyboard until the queued message runs, after
	// the current view setup has returned.
	activity.getTopBar().searchEdit.post(new Runnable() {
			@Override
			public void run() {
				activity.getTopBar().searchEdit.requestFocus();
				Utils.showSoftKeyboard(activity, activity.getTopBar().searchEdit);
			}
		});
	}

	/**
	 * Switch the top bar into search mode.
	 */
	private void prepareSearchScreen() {
	activity.configureTopBar(this);
	activity.getTopBar().titleView.setVisibility(View.GONE);
	activity.getTopBar().backIcon.setVisibility(View.VISIBLE);
	activity.getTopBar().menuIcon.setVisibility(View.GONE);
	activity.getTopBar().searchLayout.setVisibility(View.VISIBLE);
	activity.getTopBar().getSearchContainer().setVisibility(View.VISIBLE);
	activity.getTopBar().filterLayout.setVisibility(View.GONE);
	activity.getTopBar().getDeliveryAddressLayout().setVisibility(View.GONE);
	// The start drawer stays locked closed for as long as the search screen is configured.
	activity.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
		// Every call re-enables search mode, including when the fragment is shown again after
		// clearSearch.
		isSearchActive = true;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When the fragment becomes visible again, the top bar is returned to search mode and the
		// last query is restored into the activity's search field.
		if (!hidden) {
		prepareSearchScreen();
		if (activity != null) {
				activity.setSearchText(searchText);
			}
		}
	}

	public boolean isSearchActive() {
		return isSearchActive;
	}

	/**
	 * Wire up the recent-search list adapter and the result tabs.
	 */
	private void setupSearchAdapters() {
		// In the recent-search list only the suggestion tap acts: it copies the suggestion's first
		// line into the search field with the cursor at the end, shows tab 0 and hides the
		// keyboard.
		DeliveryHomeAdapter searchAdapter = new DeliveryHomeAdapter(activity,
				new DeliveryHomeAdapter.Callback() {

					@Override
					public void onPositionClicked(int position) {
					}

					@Override
					public void onSearchAction(int action, String key1, String key2, String key3) {
					}

					@Override
					public void onSuggestionClicked(SearchSuggestion suggestion) {
						activity.getTopBar().searchEdit.setText(suggestion.getLine1());
						activity.getTopBar().searchEdit.setSelection(suggestion.getLine1().length());
						viewPager.setCurrentItem(storesTabIndex);
						Utils.hideSoftKeyboard(activity);
					}

					@Override
					public void onToggleChanged(int action, boolean flag) {
					}

					@Override
					public void onVendorSearchClicked(VendorDirectSearch search) {
					}

					@Override
					public void onCategoryClicked(MenusResponse.Category category) {
					}

					@Override
					public boolean shouldShowHeader() {
						return false;
					}

					@Override
					public boolean shouldShowSuggestions() {
						return true;
					}
				},
				recentSearchRecycler, recentSearchList, storeSearchList, itemSearchList);

		recentSearchRecycler.setAdapter(searchAdapter);

		// Tab titles come from a string array resource and pair by position with the two panes.
		String[] tabNames = activity.getResources().getStringArray(R.array.search_tab_names);
		ArrayList<Fragment> fragments = new ArrayList<>();
		itemsFragment = new TabbedSearchResultFragment();
		vendorsFragment = new TabbedSearchResultFragment();
		fragments.add(vendorsFragment);
		fragments.add(itemsFragment);
		TabbedPagerAdaptor adaptor = new TabbedPagerAdaptor(getChildFragmentManager(), fragments, tabNames);
		viewPager.setAdapter(adaptor);
		tabLayout.setupWithViewPager(viewPager);
		// This runs after setupWithViewPager because the tab views exist only once the tabs have
		// been built from the pager.
		applyTypeface(tabLayout);
		showRecentSearches();

		// Seeds the recent-search list with the suggestions from the cached delivery customer
		// data; vendors are nulled, and when no customer data is cached the suggestions stay as a
		// new MenusResponse has them.
		MenusResponse response = new MenusResponse();
		response.setVendors(null);
		if (Data.getDeliveryCustomerData() != null) {
			response.setSuggestions(Data.getDeliveryCustomerData().getSuggestions());
		}
		searchAdapter.updateResults(response, false, true);
	}

	/**
	 * Display the recent-search placeholder state.
	 */
	private void showRecentSearches() {
		searchResultsLayout.setVisibility(View.GONE);
		recentSearchLayout.setVisibility(View.VISIBLE);
		noResultsText.setVisibility(View.GONE);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (FreshActivity) context;
	}

	/**
	 * Walks the view tree depth-first and gives every TextView, subclasses included because
	 * isAssignableFrom is used, the medium font in bold; nested ViewGroups are recursed into and
	 * other views are skipped.
	 */
	void applyTypeface(ViewGroup parent) {
		Typeface typeface = Fonts.medium(activity);
		for (int i = 0; i < parent.getChildCount(); i++) {
		if (TextView.class.isAssignableFrom(parent.getChildAt(i).getClass())) {
				((TextView) parent.getChildAt(i)).setTypeface(typeface, Typeface.BOLD);
			} else if (ViewGroup.class.isAssignableFrom(parent.getChildAt(i).getClass())) {
				applyTypeface((ViewGroup) parent.getChildAt(i));
			}
		}
	}

	public void onSearchTextChanged(String query) {
		// Example: typing "piz" (3 chars) fetches results. Deleting from "pi" to "p" (previous 2 >
		// 1) returns to the recent-search view and empties both panes. Growing from "p" to "pi"
		// does nothing.
		if (isSearchActive) {
		int previousLength = searchText.length();
		searchText = query;
		if (searchText.length() > 2) {
				recentSearchLayout.setVisibility(View.GONE);
				searchResultsLayout.setVisibility(View.VISIBLE);
				noResultsText.setVisibility(View.GONE);
		// This call is skipped if a request is already running; retrySearchIfChanged picks up the
		// newer text once that request succeeds.
		fetchSearchResults(false, activity.getCurrentLatLng(), true,
                        activity.getSelectedCategory(), 2);
			} else if (previousLength > searchText.length() && previousLength >= 1) {
				showRecentSearches();
				activity.getTopBar().searchEdit.post(new Runnable() {
					@Override
					public void run() {
						activity.getTopBar().searchEdit.requestFocus();
					}
				});
				// Each pane is given a response with every list null, which clears the old
				// results.
				if (itemsFragment != null && vendorsFragment != null) {
					MenusResponse empty = new MenusResponse();
					empty.setVendors(null);
					empty.setItems(null);
					empty.setSuggestions(null);
					itemsFragment.showRelatedItems(empty);
					vendorsFragment.showSuggestionList(empty);
				}
			}
		}
	}

	public void clearSearch() {
		// The flag is cleared before the text, so an onSearchTextChanged call caused by clearing
		// the field does nothing and responses still arriving are discarded.
		isSearchActive = false;
		activity.getTopBar().searchEdit.setText("");
	}

	/**
	 * Fetch live search results or suggestions based on the current text.
	 */
	public void fetchSearchResults(final boolean showProgress, final LatLng latLng, final boolean includeRecent,
	final MenusResponse.Category category, final int searchType) {
		// A call made while a request is running is dropped, not queued.
		if (isRequestInProgress) {
			return;
		}
		// A null category becomes -1, and buildRequestParams then leaves merchant_category_id out.
		int categoryId = category == null ? -1 : category.getId();
		// Captured at send time so the callback can compare it with whatever the user has typed
		// since.
		final String currentSearch = searchText;
		try {
		if (!MyApplication.getInstance().isOnline()) {
			showErrorDialog(DialogErrorType.NO_NET, latLng, showProgress, false, includeRecent, category, searchType);
				return;
			}

		// Covers text shortened back to the recent-search view; returning here leaves
		// isRequestInProgress unchanged.
		if (recentSearchLayout.getVisibility() == View.VISIBLE) {
				return;
			}

		if (showProgress) {
			DialogPopup.showLoadingDialog((Context) activity, activity.getResources().getString(R.string.loading));
		}

		// Exceptions thrown while the request is built, such as from a null latLng, land in the
		// outer catch, which clears isRequestInProgress.
		HashMap<String, String> params = buildRequestParams(latLng, categoryId);
		Callback<MenusResponse> callback = new Callback<MenusResponse>() {
			@Override
				public void success(MenusResponse menusResponse, Response response) {
					handleResponse(menusResponse, response);
				}

				public void handleResponse(MenusResponse menusResponse, Response response) {
					// A response arriving after search mode ended is ignored, apart from clearing
					// isRequestInProgress and the loading dialog.
					if (!isSearchActive) {
						isRequestInProgress = false;
						DialogPopup.dismissLoadingDialog();
						return;
					}
					activity.getTopBar().setSearchProgressVisibility(View.GONE);
					// search again afterwards in case the text changed while this request was running
					boolean requestPending = false;
					// The raw body is read as bytes and parsed as JSON for the shared
					// trivial-error check; a body that is not a TypedByteArray or not valid JSON
					// ends in the catch below with a server-error dialog.
					String jsonLog = new String(((TypedByteArray) response.getBody()).getBytes());
					try {
						JSONObject jObj = new JSONObject(jsonLog);
						// Results are applied only when the API check passes, the flag is
						// ACTION_COMPLETE, and the user has not already gone back to the
						// recent-search view.
						if (!SplashNewActivity.checkIfTrivialAPIErrors(activity, jObj)
								&& ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == menusResponse.getFlag()
								&& recentSearchLayout.getVisibility() != View.VISIBLE) {
							// Vendors go to itemsFragment, and suggestions go to vendorsFragment
							// (an empty list when absent); each pane receives its own
							// MenusResponse because the panes null out fields of what they are
							// given.
							MenusResponse storeResponse = new MenusResponse();
							storeResponse.setVendors(menusResponse.getVendors());
							storeResponse.setItems(null);
							itemsFragment.showRelatedItems(storeResponse);
							MenusResponse suggestionResponse = new MenusResponse();
							if (menusResponse.getSuggestions() != null) {
								suggestionResponse.setSuggestions(menusResponse.getSuggestions());
							} else {
								suggestionResponse.setSuggestions(new ArrayList<SearchSuggestion>());
							}
							vendorsFragment.showSuggestionList(suggestionResponse);
							requestPending = true;
							activity.getTopBar().searchEdit.requestFocus();
							// The no-results text appears only when both lists are present and
							// empty; a null list counts as having results. Example: suggestions []
							// and vendors [] show the message, while suggestions [] and vendors
							// null show the panes on tab 1.
							if (menusResponse.getSuggestions() != null && menusResponse.getSuggestions().size() == 0
									&& menusResponse.getVendors() != null && menusResponse.getVendors().size() == 0) {
								noResultsText.setVisibility(View.VISIBLE);
								searchResultsLayout.setVisibility(View.GONE);
							} else {
								noResultsText.setVisibility(View.GONE);
								searchResultsLayout.setVisibility(View.VISIBLE);
								// With no suggestions the pager moves to index 1 (itemsFragment);
								// otherwise it moves to index 0.
								if (menusResponse.getSuggestions() == null || menusResponse.getSuggestions().size() == 0) {
									viewPager.setCurrentItem(itemsTabIndex);
								} else {
									viewPager.setCurrentItem(storesTabIndex);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						showErrorDialog(DialogErrorType.SERVER_ERROR, latLng, showProgress, false, includeRecent, category, searchType);
					}
					// The flag is cleared before retrySearchIfChanged so that the follow-up
					// request is not blocked by the in-progress check in fetchSearchResults.
					isRequestInProgress = false;
				if (requestPending) {
					retrySearchIfChanged(currentSearch);
				}
					DialogPopup.dismissLoadingDialog();
				}

				@Override
				public void failure(RetrofitError error) {
					// A failure never triggers retrySearchIfChanged; the dialog's positive button
					// repeats the search with the same arguments.
					activity.getTopBar().setSearchProgressVisibility(View.GONE);
					isRequestInProgress = false;
					DialogPopup.dismissLoadingDialog();
					showErrorDialog(DialogErrorType.CONNECTION_LOST, latLng, showProgress, false, includeRecent, category, searchType);
				}
			};

			// Progress is shown and the flag is set only after all the early returns, just before
			// the call is queued.
			activity.getTopBar().setSearchProgressVisibility(View.VISIBLE);
			isRequestInProgress = true;
			// search_text is read from searchText at send time, the same value captured in
			// currentSearch.
			params.put("search_text", searchText);
			RestClient.getMenusApiService().searchMenus(params, callback);
		} catch (Exception e) {
			e.printStackTrace();
			isRequestInProgress = false;
		}
	}

	/**
	 * Builds the request parameters for the search call.
	 */
	private HashMap<String, String> buildRequestParams(LatLng latLng, int categoryId) {
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		// latLng must be non-null here; the map holds only strings, so the coordinates are
		// converted with String.valueOf.
		params.put("latitude", String.valueOf(latLng.latitude));
		params.put("longitude", String.valueOf(latLng.longitude));
		params.put("client_id", Config.getCurrentClientId(activity));
		params.put("integrated", "1");
	params.put("show_all_result", String.valueOf(1));
	params.put("page_no", String.valueOf(0));

		// Only positive ids are sent; -1 (no category) and 0 are both left out.
		if (categoryId > 0) {
			params.put("merchant_category_id", String.valueOf(categoryId));
		}

		new HomeUtil().putDefaultParams(params);
		return params;
	}

	private void retrySearchIfChanged(String initialQuery) {
		// The comparison trims and ignores case. After a request for "pizza", the text "Pizza "
		// triggers no new search, while "pizzas" does.
		if (isSearchActive && !searchText.trim().equalsIgnoreCase(initialQuery.trim())) {
			fetchSearchResults(false, activity.getCurrentLatLng(), true,
					activity.getSelectedCategory(), 2);
		}
	}

	private void showErrorDialog(DialogErrorType errorType, final LatLng latLng, final boolean showProgress,
	final boolean skipRetry, final boolean includeRecent, final MenusResponse.Category category,
			final int searchType) {
		// Every caller in this class passes skipRetry false, so the positive button re-runs
		// fetchSearchResults with the original arguments; the negative callback does nothing.
		DialogPopup.showErrorTypeDialog(activity, errorType, new product.clicklabs.jugnoo.utils.Utils.AlertCallBackWithButtonsInterface() {
			@Override
			public void positiveClick(View v) {
				if (!skipRetry) {
					fetchSearchResults(showProgress, latLng, includeRecent, category, searchType);
				}
			}

			@Override
			public void negativeClick(View v) {
			}
		}, Data.getAppData(activity.getAppType()) == null);
	}
}
