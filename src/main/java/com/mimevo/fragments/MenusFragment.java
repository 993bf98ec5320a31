package com.mimevo.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mimevo.adapters.DeliveryDisplayCategoriesAdpater;
import com.mimevo.datastructure.FilterCuisine;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.menus.MenusResponse;

import java.util.ArrayList;
import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.mivevex.datastructure.ProductType;
import production.robbet.customer.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Home of the restaurant (menus) and delivery services: the restaurants near the selected place,
 * fetched with searchMenus (show_all_result) and kept in the activity, shown through the cuisine
 * filter of the filter drawer; a tap opens the restaurant's menu. Pull to refresh loads them again.
 * The stores (delivery) service offers "suggest a store" when its login data allows it, and shows
 * its merchant categories above the stores: a tap on one shows that category's stores.
 */
public class MenusFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	private FreshActivity activity;
	private SwipeRefreshLayout swipeRefreshLayout;
	private TextView tvNoVendors;
	private ArrayAdapter<String> vendorsAdapter;
	private RecyclerView rvDeliveryCategories;
	private DeliveryDisplayCategoriesAdpater categoriesAdapter;
	private final ArrayList<String> vendorNames = new ArrayList<>();
	/** Position in the loaded vendor list of each row shown (the filters may hide some). */
	private final ArrayList<Integer> shownVendorPositions = new ArrayList<>();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_menus, container, false);
		activity = (FreshActivity) getActivity();
		activity.configureTopBar(this);
		swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setOnRefreshListener(this);
		tvNoVendors = (TextView) rootView.findViewById(R.id.tvNoVendors);
		View bSuggestStore = rootView.findViewById(R.id.bSuggestStore);
		bSuggestStore.setVisibility(activity.getAppType() == ProductType.DELIVERY_CUSTOMER.getOrdinal()
				&& Data.getDeliveryCustomerData() != null && Data.getDeliveryCustomerData().isShowAddStore() ? View.VISIBLE : View.GONE);
		bSuggestStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.getTransactionUtils().showSuggestStoreFragment(activity, activity.getFragmentContainer());
			}
		});
		// the stores home: its merchant categories, a tap shows the stores of one
		rvDeliveryCategories = (RecyclerView) rootView.findViewById(R.id.rvDeliveryCategories);
		rvDeliveryCategories.setLayoutManager(new GridLayoutManager(activity, 4));
		categoriesAdapter = new DeliveryDisplayCategoriesAdpater(activity, new DeliveryDisplayCategoriesAdpater.Callback() {
			@Override
			public void onCategoryClick(MenusResponse.Category category) {
				activity.setSelectedCategory(category);
				loadVendors();
			}
		}, rvDeliveryCategories);
		rvDeliveryCategories.setAdapter(categoriesAdapter);
		ListView listViewVendors = (ListView) rootView.findViewById(R.id.listViewVendors);
		vendorsAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, vendorNames);
		listViewVendors.setAdapter(vendorsAdapter);
		listViewVendors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				activity.openRestaurantMenu(shownVendorPositions.get(position), false, null, null, -1, null);
			}
		});
		if (activity.getMenusResponse() != null) {
			showVendors(activity.getMenusResponse());
		} else {
			loadVendors();
		}
		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			activity.configureTopBar(this);
		}
	}

	/** The back icon shows instead of the menu icon while the restaurants are filtered. */
	public boolean shouldShowBackButton() {
		return !activity.getQuickFilters().isEmpty() || !activity.getCuisineFilters().isEmpty()
				|| activity.getSortByFilter() != null;
	}

	@Override
	public void onRefresh() {
		loadVendors();
	}

	private void loadVendors() {
		if (!MyApplication.getInstance().isOnline() || Data.userData == null) {
			swipeRefreshLayout.setRefreshing(false);
			tvNoVendors.setText(R.string.connection_lost_please_check_your_internet_connection);
			tvNoVendors.setVisibility(View.VISIBLE);
			return;
		}
		swipeRefreshLayout.setRefreshing(true);
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("latitude", String.valueOf(activity.getSelectedLatLng().latitude));
		params.put("longitude", String.valueOf(activity.getSelectedLatLng().longitude));
		params.put("client_id", activity.getAppKey());
		params.put("integrated", "1");
		params.put("show_all_result", "1");
		params.put("page_no", "0");
		if (activity.getSelectedCategoryId() > 0) {
			params.put("merchant_category_id", String.valueOf(activity.getSelectedCategoryId()));
		}
		new HomeUtil().putDefaultParams(params);
		RestClient.getMenusApiService().searchMenus(params, new Callback<MenusResponse>() {
			@Override
			public void success(MenusResponse menusResponse, Response response) {
				if (!isAdded()) {
					return;
				}
				swipeRefreshLayout.setRefreshing(false);
				if (menusResponse.getFlag() != null && menusResponse.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
					activity.setMenusResponse(menusResponse);
					// the user's services as the server has them now: the switcher drops one turned off
					activity.getMenuHelper().applyVisibility(menusResponse.getRegionData());
					showVendors(menusResponse);
				} else {
					tvNoVendors.setText(menusResponse.getMessage());
					tvNoVendors.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				if (!isAdded()) {
					return;
				}
				swipeRefreshLayout.setRefreshing(false);
				tvNoVendors.setText(R.string.connection_lost_please_check_your_internet_connection);
				tvNoVendors.setVisibility(View.VISIBLE);
			}
		});
	}

	/** Shows the loaded restaurants again through the filters just changed. */
	public void applyFilters() {
		if (getView() != null && activity.getMenusResponse() != null) {
			showVendors(activity.getMenusResponse());
		}
	}

	/** A restaurant passes the cuisine filter when it serves any of the ticked cuisines. */
	private boolean passesFilters(MenusResponse.Vendor vendor) {
		if (activity.getCuisineFilters().isEmpty()) {
			return true;
		}
		for (FilterCuisine cuisine : activity.getCuisineFilters()) {
			if (vendor.getCuisines() != null && vendor.getCuisines().contains(cuisine.getName())) {
				return true;
			}
		}
		return false;
	}

	private void showVendors(MenusResponse menusResponse) {
		vendorNames.clear();
		shownVendorPositions.clear();
		if (menusResponse.getVendors() != null) {
			for (int i = 0; i < menusResponse.getVendors().size(); i++) {
				MenusResponse.Vendor vendor = menusResponse.getVendors().get(i);
				if (passesFilters(vendor)) {
					vendorNames.add(vendor.getName());
					shownVendorPositions.add(i);
				}
			}
		}
		vendorsAdapter.notifyDataSetChanged();
		if (menusResponse.getCategoryMap() != null && !menusResponse.getCategoryMap().isEmpty()) {
			categoriesAdapter.setCategories(new ArrayList<>(menusResponse.getCategoryMap()));
			rvDeliveryCategories.setVisibility(View.VISIBLE);
		}
		tvNoVendors.setText(R.string.no_restaurants_near_you);
		tvNoVendors.setVisibility(vendorNames.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
