/*
 * Filters the products the host activity already holds each time the search text changes, with no
 * network call, into one list shared with a MealAdapter. newInstance puts the store id into the
 * arguments. onCreateView reads it once and captures it in the text watcher, which hands the
 * trimmed text to search. search rebuilds the results list in place and then notifies the adapter,
 * so the adapter keeps working on the same list object.
 */
package com.mimevo.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mimevo.adapters.MealAdapter;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.Category;
import com.mimevo.retrofit.model.SubItem;

import java.util.ArrayList;
import java.util.Locale;

import production.robbet.customer.R;

/**
 * Search in the open grocery store: the products of the loaded store whose name holds the typed
 * text, with +/- to the cart. storeId above 0 keeps only that vendor's products; searchType is
 * kept for the caller (0 products).
 */
public class FreshSearchFragment extends Fragment {

	/**
	 * Argument keys written by newInstance; onCreateView reads back only KEY_STORE_ID.
	 */
	private static final String KEY_STORE_ID = "store_id", KEY_SEARCH_TYPE = "search_type";

	private FreshActivity activity;
	/**
	 * Final and cleared in place because the adapter is built over this very list; assigning a new
	 * list would leave the adapter showing the old one.
	 */
	private final ArrayList<SubItem> results = new ArrayList<>();
	private MealAdapter resultsAdapter;
	private TextView tvNoResults;

	public static FreshSearchFragment newInstance(int storeId, int searchType) {
		FreshSearchFragment fragment = new FreshSearchFragment();
		Bundle args = new Bundle();
		args.putInt(KEY_STORE_ID, storeId);
		args.putInt(KEY_SEARCH_TYPE, searchType);
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_fresh_search, container, false);
		activity = (FreshActivity) getActivity();
		activity.configureTopBar(this);
		// With no arguments or no stored key the id is 0, which search treats as no vendor filter.
		final int storeId = getArguments() == null ? 0 : getArguments().getInt(KEY_STORE_ID, 0);
		tvNoResults = (TextView) rootView.findViewById(R.id.tvNoResults);
		RecyclerView recyclerViewResults = (RecyclerView) rootView.findViewById(R.id.recyclerViewResults);
		recyclerViewResults.setLayoutManager(new LinearLayoutManager(activity));
		resultsAdapter = new MealAdapter(activity, results);
		recyclerViewResults.setAdapter(resultsAdapter);
		EditText etSearch = (EditText) rootView.findViewById(R.id.etSearch);
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so each keystroke rescans all categories; trimming makes
				// text of only spaces count as empty, which clears the list.
				search(s.toString().trim(), storeId);
			}
		});
		return rootView;
	}

	private void search(String query, int storeId) {
		results.clear();
		// An empty query or no loaded products leaves the list empty and skips the scan.
		if (query.length() > 0 && activity.getProductsResponse() != null && activity.getProductsResponse().getCategories() != null) {
			// Both sides are lowercased with a fixed English locale, so matching does not change
			// with the device language; typing "Milk" matches "Soy milk 1L" because "soy milk 1l"
			// contains "milk".
			String key = query.toLowerCase(Locale.ENGLISH);
			for (Category category : activity.getProductsResponse().getCategories()) {
				if (category.getSubItems() == null) {
					continue;
				}
				for (SubItem subItem : category.getSubItems()) {
					// With storeId 3, an item of vendor 3 passes while vendor 5 or a null vendor
					// id fails; with storeId 0 or below every item passes.
					boolean storeMatches = storeId <= 0 || (subItem.getVendorId() != null && subItem.getVendorId() == storeId);
					if (storeMatches && subItem.getSubItemName() != null
							&& subItem.getSubItemName().toLowerCase(Locale.ENGLISH).contains(key)
							&& !results.contains(subItem)) {
						results.add(subItem);
					}
				}
			}
		}
		resultsAdapter.notifyDataSetChanged();
		// The no-results text shows only when something was typed and nothing matched.
		tvNoResults.setVisibility(query.length() > 0 && results.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
