/*
 * Shows one tab of search results and lets the user drill from a suggestion into matching items.
 * The parent search screen fills it through showRelatedItems (vendors only) or showSuggestionList
 * (suggestions only). Tapping a suggestion either opens a restaurant menu directly or calls
 * fetchSuggestionResults, whose response replaces the list with items through showStoreResults.
 * isSuggestionMode, requestCounter and pendingSuggestion together decide whether a response is
 * still shown: only the latest request counts, and its result is dropped if the suggestion list
 * was brought back meanwhile. Tapping the suggestion header replays the saved relatedSuggestions.
 */
package com.mimevo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.mimevo.adapters.DeliveryHomeAdapter;
import com.mimevo.datastructure.SearchSuggestion;
import com.mimevo.datastructure.VendorDirectSearch;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.menus.MenusResponse;
import product.clicklabs.jugnoo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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

import production.robbet.customer.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Only taps on the suggestion header are handled; onClick ignores other views.
 */
public class TabbedSearchResultFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set in onAttach, which runs before onCreateView uses it in bindViews.
	 */
	private FreshActivity activity;
	private LinearLayout suggestionsLayout;
	private TextView suggestionHeader;
	private TextView suggestionValue;
	private TextView storesHeader;
	private ImageView arrowImage;
	private RecyclerView resultsRecycler;

	private DeliveryHomeAdapter adapter;
	/**
	 * Passed to the adapter; nothing in this class adds to them.
	 */
	private ArrayList<String> recentSearches = new ArrayList<>();
	private ArrayList<String> storeSearches = new ArrayList<>();
	private ArrayList<String> itemSearches = new ArrayList<>();
	/**
	 * The list object last given to showSuggestionList, replayed when the header is tapped.
	 */
	private List<SearchSuggestion> relatedSuggestions = new ArrayList<>();
	private boolean isRequestInProgress = false;
	/**
	 * Recorded together with isRequestInProgress so that a repeat tap on the same suggestion can
	 * be recognised.
	 */
	private SearchSuggestion pendingSuggestion;
	/**
	 * Incremented for every request sent; each callback keeps its own id and acts only while that
	 * id still equals this counter. Example: tap A (id 1), then B (id 2) before A answers; A's
	 * response sees 1 ≠ 2 and is dropped, and B's is shown.
	 */
	private int requestCounter = 0;
	/**
	 * True while the suggestion list is shown and false just before an item search, so an item
	 * response that arrives after the list was brought back is not displayed.
	 */
	private boolean isSuggestionMode = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tabbed_search_result, container, false);
		bindViews(view);
		return view;
	}

	/**
	 * Cache view references, set up layout state and the results adapter.
	 */
	private void bindViews(View view) {
		suggestionsLayout = (LinearLayout) view.findViewById(product.clicklabs.jugnoo.R.id.llSuggestions);
		suggestionHeader = (TextView) view.findViewById(product.clicklabs.jugnoo.R.id.tvSuggestionHeader);
		suggestionValue = (TextView) view.findViewById(product.clicklabs.jugnoo.R.id.tvSuggestionValue);
		arrowImage = (ImageView) view.findViewById(product.clicklabs.jugnoo.R.id.imgVwArrow);
		storesHeader = (TextView) view.findViewById(product.clicklabs.jugnoo.R.id.tvStoresHeader);
		suggestionsLayout.setVisibility(View.GONE);
		resultsRecycler = (RecyclerView) view.findViewById(product.clicklabs.jugnoo.R.id.rvSearchResults);
		resultsRecycler.setLayoutManager(new LinearLayoutManager(activity));
		suggestionHeader.setOnClickListener(this);

		adapter = new DeliveryHomeAdapter(activity, new DeliveryHomeAdapter.Callback() {
			@Override
			public void onPositionClicked(int position) {
			// The position is handed over through Data.deepLinkIndex before openDeepLink is
			// called.
			Data.deepLinkIndex = position;
			if (activity != null) {
					activity.openDeepLink();
				}
			}

			@Override
			public void onSearchAction(int action, String key1, String key2, String key3) {

			}

			@Override
			public void onSuggestionClicked(SearchSuggestion suggestion) {
			// Opens the restaurant directly only when the flag is 1 and at least one of the three
			// ids is not -1. Example: flag 1 with item id 42 and the others -1 opens the menu,
			// while flag 1 with all three at -1, or flag 0, runs an item search.
			if (suggestion.getShowRestaurantDirectly() == 1
						&& (suggestion.getCategoryId() != -1
				|| suggestion.getSubCategoryId() != -1
				|| suggestion.getRestaurantItemId() != -1)) {

				VendorDirectSearch vendorDirectSearch = new VendorDirectSearch();
						vendorDirectSearch.setRestaurantId(suggestion.getRestaurantId());
						vendorDirectSearch.setCategoryId(suggestion.getCategoryId());
						vendorDirectSearch.setSubCategoryId(suggestion.getSubCategoryId());
						vendorDirectSearch.setRestaurantItemId(suggestion.getRestaurantItemId());

			activity.setOfferingsVisible(false);
			activity.setVendorDirectSearch(vendorDirectSearch);

					activity.openRestaurantMenuWithSearch(vendorDirectSearch.getRestaurantId(), false, null, null,
				-1, null, vendorDirectSearch);

					Utils.hideSoftKeyboard(activity);

			} else {
					// Cleared before fetching so the response will be displayed; the header row
					// then shows the chosen suggestion's first line with an arrow, and tapping the
					// header restores the suggestion list.
					isSuggestionMode = false;
			fetchSuggestionResults(false, activity.getCurrentLatLng(), true,
                        activity.getSelectedCategory(), suggestion);
					suggestionsLayout.setVisibility(View.VISIBLE);
					suggestionHeader.setVisibility(View.VISIBLE);
					arrowImage.setVisibility(View.VISIBLE);
					suggestionValue.setVisibility(View.VISIBLE);
					suggestionValue.setText(suggestion.getLine1());
					storesHeader.setVisibility(View.GONE);
					Utils.hideSoftKeyboard(activity);

			}
			}

			@Override
			public void onToggleChanged(int position, boolean checked) {
			// Offerings visibility follows the toggle before the menu at that position opens.
			activity.setOfferingsVisible(checked);
				activity.openRestaurantMenu(position, false, null, null, -1, null);
				Utils.hideSoftKeyboard(activity);

			}

			@Override
			public void onVendorSearchClicked(VendorDirectSearch vendorDirectSearch) {
			activity.setVendorDirectSearch(vendorDirectSearch);
				activity.setOfferingsVisible(false);
				activity.openRestaurantMenuWithSearch(vendorDirectSearch.getRestaurantId(), false, null, null, -1, null, vendorDirectSearch);
				Utils.hideSoftKeyboard(activity);

			}

			@Override
			public void onCategoryClicked(MenusResponse.Category category) {

			}

			@Override
			public boolean shouldShowHeader() {
				return true;
			}

			@Override
			public boolean shouldShowSuggestions() {
				return true;
			}
		}, resultsRecycler, recentSearches, storeSearches, itemSearches);

		resultsRecycler.setAdapter(adapter);
	}

	public void showRelatedItems(MenusResponse menusResponse) {
		suggestionsLayout.setVisibility(View.GONE);
	// The "related to" header uses the trimmed top bar text and is hidden when the field is empty.
	if (!TextUtils.isEmpty(activity.getTopBar().searchEdit.getText())) {
			storesHeader.setVisibility(View.VISIBLE);
			storesHeader.setText(activity.getResources().getString(R.string.txt_related_to, activity.getTopBar().searchEdit.getText().toString().trim()));
		} else {
			storesHeader.setVisibility(View.GONE);
		}
		// Mutates the caller's response so that only vendors reach the adapter.
		menusResponse.setSuggestions(null);
		menusResponse.setItems(null);
		adapter.updateResults(menusResponse, false, true);
	}

	public void showStoreResults(MenusResponse menusResponse) {
		// Mutates the caller's response so that only items reach the adapter.
		menusResponse.setVendors(null);
		menusResponse.setSuggestions(null);
		adapter.updateResults(menusResponse, false, true);
	}

	public void showSuggestionList(MenusResponse menusResponse) {
		// Only suggestions reach the adapter; the header row stays visible with the arrow and
		// chosen value hidden.
		isSuggestionMode = true;
		relatedSuggestions = menusResponse.getSuggestions();
		suggestionsLayout.setVisibility(View.VISIBLE);
		arrowImage.setVisibility(View.GONE);
		suggestionValue.setVisibility(View.GONE);
		storesHeader.setVisibility(View.GONE);
		menusResponse.setItems(null);
		menusResponse.setVendors(null);
		adapter.updateResults(menusResponse, false, true);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (FreshActivity) context;
	}

	@Override
	public void onClick(View v) {
		// showSuggestionList already sets isSuggestionMode, so an item search still in flight will
		// not replace the list when it answers.
		if (v.getId() == product.clicklabs.jugnoo.R.id.tvSuggestionHeader) {
			MenusResponse menusResponse = new MenusResponse();
			menusResponse.setSuggestions(relatedSuggestions);
			showSuggestionList(menusResponse);
			isSuggestionMode = true;
		}
	}

	public void fetchSuggestionResults(final boolean showProgress, final LatLng latLng, final boolean includeRecent,
	final MenusResponse.Category category, final SearchSuggestion searchSuggestion) {
		// A repeated tap on the same suggestion during its request is ignored; another suggestion
		// supersedes the running request.
		if (isRequestInProgress && searchSuggestion == pendingSuggestion) {
			return;
		}
		// A null category becomes -1, and like 0 it is left out of the request.
		int categoryId = category == null ? -1 : category.getId();
		try {
		if (!MyApplication.getInstance().isOnline()) {
			showErrorDialog(DialogErrorType.NO_NET, latLng, showProgress, false, includeRecent, category, searchSuggestion);
				return;
			}
		if (showProgress) {
			DialogPopup.showLoadingDialog((Context) activity, activity.getResources().getString(R.string.loading));
			}

			HashMap<String, String> params = new HashMap<>();
			params.put("access_token", Data.userData.accessToken);
			params.put("latitude", String.valueOf(latLng.latitude));
			params.put("longitude", String.valueOf(latLng.longitude));
			params.put("client_id", Config.getCurrentClientId(activity));
			params.put("integrated", "1");
		params.put("show_all_result", String.valueOf(1));
		params.put("page_no", String.valueOf(0));
			if (categoryId > 0) {
				params.put("merchant_category_id", String.valueOf(categoryId));
			}
		// Besides the base fields, the request asks for items only and sends this suggestion's
		// item id and first line as the search text.
		params.put("search_items_only", String.valueOf(1));
			params.put("search_item_id", String.valueOf(searchSuggestion.getRestaurantItemId()));
			params.put("search_text", searchSuggestion.getLine1());

			new HomeUtil().putDefaultParams(params);

			// The id is taken before the callback is created so that the callback compares against
			// its own request.
			final int requestId = ++requestCounter;
			Callback<MenusResponse> callback = new Callback<MenusResponse>() {
			@Override
				public void success(MenusResponse menusResponse, Response response) {
					handleResponse(menusResponse, response);
				}

				public void handleResponse(MenusResponse menusResponse, Response response) {
					// The response is dropped when the activity is gone or finishing, before any
					// view is touched.
					if (activity == null || activity.isFinishing()) {
						return;
					}
					if (requestId != requestCounter) {
						return;
					}
					activity.getTopBar().setSearchProgressVisibility(View.GONE);
				if (!isSuggestionMode) {
						// A body that is not a TypedByteArray or not valid JSON ends in the catch
						// below with a server-error dialog.
						String jsonLog = new String(((TypedByteArray) response.getBody()).getBytes());
						try {
							JSONObject jObj = new JSONObject(jsonLog);
								if (!SplashNewActivity.checkIfTrivialAPIErrors(activity, jObj)) {
								if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == menusResponse.getFlag()) {
									MenusResponse storeResponse = new MenusResponse();
									// Null items become an empty list so that showStoreResults
									// still replaces the previous contents.
									if (menusResponse.getItems() != null) {
									storeResponse.setItems(menusResponse.getItems());
									} else {
									storeResponse.setItems(new ArrayList());
									}
								showStoreResults(storeResponse);
									}
								}
				} catch (Exception e) {
					e.printStackTrace();
				showErrorDialog(DialogErrorType.SERVER_ERROR, latLng, showProgress, false, includeRecent, category, searchSuggestion);
					}
				}
				// Reached for the latest request whether or not results were shown.
				isRequestInProgress = false;
					DialogPopup.dismissLoadingDialog();
				}

				@Override
				public void failure(RetrofitError error) {
					// Stale failures are dropped without touching the flag or dialogs, because the
					// newer request owns them.
					if (requestId != requestCounter) {
						return;
					}
					activity.getTopBar().setSearchProgressVisibility(View.GONE);
					isRequestInProgress = false;
					DialogPopup.dismissLoadingDialog();
				// No connection dialog is shown once the user has returned to the suggestion list.
				if (!isSuggestionMode) {
					showErrorDialog(DialogErrorType.CONNECTION_LOST, latLng, showProgress, false, includeRecent, category, searchSuggestion);
					}
				}
			};

			activity.getTopBar().setSearchProgressVisibility(View.VISIBLE);
			isRequestInProgress = true;
			// Set together with the flag just before the call is queued, after all the early
			// returns.
			pendingSuggestion = searchSuggestion;
			RestClient.getMenusApiService().searchMenus(params, callback);
		} catch (Exception e) {
			e.printStackTrace();
			isRequestInProgress = false;
		}
	}

	private void showErrorDialog(DialogErrorType errorType, final LatLng latLng, final boolean showProgress,
	final boolean skipRetry, final boolean includeRecent, final MenusResponse.Category category,
	final SearchSuggestion searchSuggestion) {
		// Every caller passes skipRetry false, so the positive button re-runs
		// fetchSuggestionResults with the same suggestion and arguments.
		DialogPopup.showErrorTypeDialog(activity, errorType, new product.clicklabs.jugnoo.utils.Utils.AlertCallBackWithButtonsInterface() {
			@Override
			public void positiveClick(View v) {
				if (!skipRetry) {
				fetchSuggestionResults(showProgress, latLng, includeRecent, category, searchSuggestion);
				}
			}

			@Override
			public void negativeClick(View v) {
			}
		}, Data.getAppData(activity.getAppType()) == null);
	}
}
