/*
 * Searches the vendor menu held by FreshActivity as the user types in the activity's top-bar
 * search field, and lists matching items and categories in a RecyclerView. searchItems starts an
 * ItemsSearchAsync task. Its background step refills the shared items and categories lists, either
 * by scanning the whole catalog or by narrowing results cached per query in queryCache, and
 * onPostExecute hands both lists to the adapter. lastQuery and queryCache carry state from one
 * search to the next, so each result depends on the previous query; clearSearch resets that state.
 * Adapter callbacks send cart checks, cart refreshes and category selection back to the activity.
 */
package com.mimevo.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.mimevo.adapters.MenusCategoryItemsAdapter;
import com.mimevo.analytics.GAUtils;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.menus.Category;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.MenusResponse;
import com.mimevo.retrofit.model.menus.Subcategory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.utils.Prefs;

import production.robbet.customer.R;

@SuppressLint("ValidFragment")
public class MenusSearchFragment extends Fragment {

	private View rootView;
	private RecyclerView recyclerView;
	private MenusCategoryItemsAdapter adapter;
	private ArrayList<Item> items;
	private ArrayList<Category> categories;
	private TextView placeholderView;
	/**
	 * The query of the last search that changed results; a new query is compared with it to choose
	 * a full scan, narrowing of a cached list, or cache reuse.
	 */
	private String lastQuery = "";
	/**
	 * Maps a query to its matching items before deduplication; only non-empty result lists are
	 * stored.
	 */
	private HashMap<String, List<Item>> queryCache = new HashMap<>();
	/**
	 * When nonzero, categories with no veg items are left out of category matches.
	 */
	private int vegToggle;

	private FreshActivity activity;


	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_menus_search, container, false);
		activity = (FreshActivity) getActivity();
		activity.configureTopBar(this);

        GAUtils.trackScreenView(activity.getAnalyticsPrefix()+"Home Search ");

		recyclerView = (RecyclerView) rootView.findViewById(product.clicklabs.mivevex.R.id.recyclerViewCategoryItems);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setHasFixedSize(false);
		placeholderView = (TextView) rootView.findViewById(product.clicklabs.mivevex.R.id.textViewPlaceholder);
		placeholderView.setTypeface(Fonts.regular(activity));
		placeholderView.setVisibility(View.GONE);
		// Runs on the activity's handler after a 3 ms delay; it empties the top-bar field, focuses
		// it and asks for the soft keyboard, and any exception is only printed.
		activity.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
					activity.getTopBar().searchEdit.setText("");
					activity.getTopBar().searchEdit.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(activity.getTopBar().searchEdit, InputMethodManager.SHOW_IMPLICIT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 3);
		// The lists survive view recreation, and the same items list is passed to the adapter
		// below.
		if (items == null) {
			items = new ArrayList<>();
		}
		if (categories == null) {
			categories = new ArrayList<>();
		}

		vegToggle = Prefs.getInstance(activity).getInt("is_veg_toggle", 0);

		adapter = new MenusCategoryItemsAdapter(activity, items,
				new MenusCategoryItemsAdapter.Callback() {
					@Override
					public boolean canAddItem(int parentPosition, Item item, MenusCategoryItemsAdapter.CallbackCheckForAdd callback) {
						return activity.checkVendorCartForAdd(parentPosition, item, callback);
					}

					@Override
					public void onItemAdded(int parentPosition, Item item, boolean itemDetailsAdded) {
						activity.getCartSummary();
					}

					@Override
					public void onItemQuantityDecreased(int parentPosition, Item item) {
						activity.getCartSummary();
					}

					@Override
					public void onItemSelectionRequested(int parentPosition, Item item) {
						// The positive button clicks the checkout bar to open the cart; the
						// negative button does nothing.
						DialogPopup.showTwoButtonDialog(activity, "", activity.getString(R.string.you_have_to_decrease_quantity_from_checkout), activity.getString(R.string.view_cart), activity.getString(R.string.cancel), new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								activity.getCheckoutBar().performClick();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View view) {

							}
						}, true, false);
					}

					@Override
					public MenusResponse.Vendor getVendor() {
						return activity.getVendor();
					}

					@Override
					public void onCategoryClicked(Category category) {
						if (category != null) {
							// Selects the category by its position in the menu, then pops back to
							// the menu screen that reads the selection.
							activity.setSelectedPosition(category.getCategoryPos());
							activity.onBackPressed();
						}

					}
				});
		recyclerView.setAdapter(adapter);


        activity.getTopBar().searchCross.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.getTopBar().searchEdit.setText("");
			}
		});

		return rootView;
	}

	/**
	 * Asks the activity to drop focus from the search field when this view goes away; a failure
	 * there is printed and ignored.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			if (activity != null) {
				activity.clearSearchFocus();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * After this, the next non-empty query always falls to a full catalog scan, because lastQuery
	 * is empty and no cache entry matches; categories are left as they were.
	 */
	public void clearSearch() {
		items.clear();
		lastQuery = "";
		queryCache.clear();
	}

	/**
	 * An empty query clears results and refreshes the adapter directly without a task, and the
	 * placeholder visibility is left unchanged.
	 */
	public void searchItems(String query) {
		try {
			if (query.length() > 0) {
				new ItemsSearchAsync().execute(query);
			} else {
				clearSearch();
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * An item matches when its lowercased name contains every space-separated keyword, in any
	 * order. For example "chk roll" keeps "Chk Egg Roll" but drops "Chk Tikka" at "roll". Two
	 * spaces in a row give an empty keyword, which every name contains.
	 */
	private List<Item> filterItems(String constraint, List<Item> itemList) {
		List<Item> filteredList = new ArrayList<>();
		for (Item item : itemList) {
			boolean isContain = false;
			String[] allKeywords = constraint.toLowerCase(Locale.ENGLISH).split(" ");
			for (String keyword : allKeywords) {
				if (item.getItemName().toLowerCase(Locale.ENGLISH).contains(keyword)) {
					isContain = true;
				} else {
					isContain = false;
					break;
				}
			}
			if (isContain) {
				filteredList.add(item);
			}
		}
		return filteredList;
	}

	/**
	 * Walks each category's subcategories or, when there are none, the category's own items. It
	 * stamps each item with its category, subcategory (-1 when absent) and item position, then
	 * keeps the items that pass filterItems.
	 */
	private void searchCatalog(String query) {
		// doing a catalog search
		ArrayList<Item> tempItems = new ArrayList<>();
		for (int i = 0; i < activity.getVendorMenuResponse().getCategories().size(); i++) {
			Category parent = activity.getVendorMenuResponse().getCategories().get(i);
			if (parent.getSubcategories() != null) {
				for (int j = 0; j < parent.getSubcategories().size(); j++) {
					Subcategory nestedCategory = parent.getSubcategories().get(j);
					for (int k = 0; k < nestedCategory.getItems().size(); k++) {
						Item item = nestedCategory.getItems().get(k);
						item.setCategoryPos(i);
						item.setSubCategoryPos(j);
						item.setItemPos(k);
					}
					tempItems.addAll(filterItems(query, nestedCategory.getItems()));
				}
			} else {
				if (parent.getItems() != null) {
					for (int k = 0; k < parent.getItems().size(); k++) {
						Item item = parent.getItems().get(k);
						item.setCategoryPos(i);
						item.setSubCategoryPos(-1);
						item.setItemPos(k);
					}
					tempItems.addAll(filterItems(query, parent.getItems()));
				}
			}
		}

		// items receives the deduplicated list while the cache keeps the raw one, so narrowing
		// later runs dedupeItems again.
		items.addAll(dedupeItems(tempItems));
		if(tempItems.size() > 0) {
			queryCache.put(query, tempItems);
		}
	}

	/**
	 * Example: restaurant item ids 7, 3, 7, 5 give firstIndex 7→0, 3→1, 5→2, and the set holds the
	 * items for 7, 3, 5. The first item with id 7 stays, because TreeSet does not replace an
	 * element that compares equal.
	 */
	private Set<Item> dedupeItems(List<Item> itemList) {
		// The comparator orders ids by their first position in the list, so equal ids are
		// duplicates and the order follows first insertion.
		final HashMap<Object, Integer> firstIndex = new HashMap<>();
		for (Item item : itemList) {
			if (!firstIndex.containsKey(item.getRestaurantItemId())) {
				firstIndex.put(item.getRestaurantItemId(), firstIndex.size());
			}
		}
		Set<Item> dedupeItemSet = new TreeSet<>(new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				return compareRestaurantItemIds((Item) o1, (Item) o2);
			}

			public int compareRestaurantItemIds(Item i1, Item i2) {
				if (i1.getRestaurantItemId().equals(i2.getRestaurantItemId())) {
					return 0;
				}
				return firstIndex.get(i1.getRestaurantItemId()) - firstIndex.get(i2.getRestaurantItemId());
			}
		});
		dedupeItemSet.addAll(itemList);
		return dedupeItemSet;
	}

	/**
	 * Any change in visibility refreshes the adapter. When the fragment is shown again, it
	 * refocuses the field after 700 ms, reconfigures the top bar and reruns the search with the
	 * trimmed field text.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		try {
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(!hidden){
            activity.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
						activity.getTopBar().searchEdit.requestFocus();
                        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(activity.getTopBar().searchEdit, InputMethodManager.SHOW_IMPLICIT);
                    } catch (Exception e) {
                    }
                }
            }, 700);
			activity.configureTopBar(this);
			if(activity.getTopBar().searchEdit.getText().toString().trim().length() > 0) {
				new ItemsSearchAsync().execute(activity.getTopBar().searchEdit.getText().toString().trim());
			}
			activity.updateToolbarSubtitle(this);
		}
	}



	/**
	 * The background step changes items, categories, lastQuery and queryCache off the main thread,
	 * and onPostExecute then pushes the lists to the adapter on the main thread. The String result
	 * is always empty.
	 */
	private class ItemsSearchAsync extends AsyncTask<String, String, String> {


		private String query;

		protected String doInBackground(String... strings) {
			try {
				// With no menu loaded, nothing changes and onPostExecute resends the current
				// lists.
				if(activity.getVendorMenuResponse() != null && activity.getVendorMenuResponse().getCategories() != null) {
					query = strings[0];

					// Equality ignores case, so "Pan" after "pan" leaves all results and state
					// untouched.
					if(!query.equalsIgnoreCase(lastQuery)) {
						items.clear();
						// A same-length change, such as "ab" replaced by "ac", falls to the last
						// branch.
						if(query.length() == 1 && query.length() > lastQuery.length()) {
							// in case the query starts with the first alphabet
							searchCatalog(query);
						} else if (query.length() > 1 && query.length() > lastQuery.length()) {
							// user is typing, narrow down the results cached for the last query
							if (queryCache.containsKey(lastQuery) && query.startsWith(lastQuery)) {
								// Example: lastQuery "pa" with a cache entry, then query "pan",
								// filters only the "pa" matches instead of the whole menu.
								List<Item> tempItemList = filterItems(query, queryCache.get(lastQuery));
								items.addAll(dedupeItems(tempItemList));
								if(tempItemList.size() > 0) {
									queryCache.put(query, tempItemList);
								}
							} else {
								searchCatalog(query);
							}
						} else {
							// user has deleted or replaced something, reuse cached results if present and drop the last query
							if (queryCache.containsKey(query)) {
								// Example: after "pan", deleting back to "pa" reuses the "pa"
								// entry, and the "pan" entry is then removed below.
								items.addAll(dedupeItems(queryCache.get(query)));
							} else {
								searchCatalog(query);
							}
							// A query that is retyped later is therefore narrowed or rescanned
							// again rather than read from the cache.
							queryCache.remove(lastQuery);
						}
						lastQuery = query;

						// Category matches are rebuilt on every changed query. The whole query is
						// used as one substring and lowercased with the default locale, unlike the
						// keyword split and the ENGLISH locale used for items.
						categories.clear();

						for (int i = 0; i < activity.getVendorMenuResponse().getCategories().size(); i++) {
							Category parent = activity.getVendorMenuResponse().getCategories().get(i);
							if(parent.getCategoryName().toLowerCase().contains(query.toLowerCase())) {
								if(vegToggle != 0 && parent.getVegItemsCount() <= 0){
									continue;
								}
								// The menu position i is stored so that onCategoryClicked can
								// select the category with getCategoryPos.
								Category searchCatory = new Category(parent.getCategoryId(), parent.getCategoryName(), i);
								categories.add(searchCatory);
							}
						}
					}
				}
				return "";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			try {
				// Both lists are always sent, even when the query was unchanged and nothing was
				// recomputed.
				adapter.setSearchResults(items, true, categories);
				if (adapter.getListSize() > 0) {
					placeholderView.setVisibility(View.GONE);
				} else {
					placeholderView.setVisibility(View.VISIBLE);
				}
                // An empty result both shows the placeholder and logs a "Search Not Found" event
                // carrying the query.
                if(adapter.getListSize() == 0) {
                    GAUtils.trackEvent(activity.getAnalyticsPrefix(), "Search Not Found ", query);
                }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}


}
