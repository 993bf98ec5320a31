/*
 * Loads the meals for the selected place each time the view is created or pulled to refresh, and
 * stores the whole reply in the host activity, where other screens and the cart read it. The
 * success callback marks the selected store, syncs the cart, flattens all categories into the
 * meals list the adapter holds, and then sets the bulk banner and empty message. Both callbacks
 * return early once the fragment is detached, because they touch views and getString.
 */
package com.mimevo.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevo.adapters.MealAdapter;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.Category;
import com.mimevo.retrofit.model.DeliveryStore;
import com.mimevo.retrofit.model.ProductsResponse;
import com.mimevo.retrofit.model.SubItem;

import java.util.ArrayList;
import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import production.robbet.customer.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Home of the meals service: today's meals near the selected place (getAllProducts for the meals
 * client), every category's meals in one list with +/- to the cart. When the reply carries the
 * bulk-order banner, a tap on it opens the bulk order form. Pull to refresh loads again.
 */
public class MealFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	private FreshActivity activity;
	private SwipeRefreshLayout swipeRefreshLayout;
	private TextView tvNoMeals, tvBulkOrder;
	/**
	 * Final, cleared and refilled in place because MealAdapter holds this list object.
	 */
	private final ArrayList<SubItem> meals = new ArrayList<>();
	private MealAdapter mealAdapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_meal, container, false);
		activity = (FreshActivity) getActivity();
		activity.configureTopBar(this);
		swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setOnRefreshListener(this);
		tvNoMeals = (TextView) rootView.findViewById(R.id.tvNoMeals);
		tvBulkOrder = (TextView) rootView.findViewById(R.id.tvBulkOrder);
		tvBulkOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bulk form receives the address text currently shown in the top bar, which
				// prefills its address field.
				activity.getTransactionUtils().showMealsBulkOrderFragment(activity, activity.getFragmentContainer(),
						activity.getTopBar().getAddressLayoutTitle().getText().toString());
			}
		});
		RecyclerView recyclerViewMeals = (RecyclerView) rootView.findViewById(R.id.recyclerViewMeals);
		recyclerViewMeals.setLayoutManager(new LinearLayoutManager(activity));
		mealAdapter = new MealAdapter(activity, meals);
		recyclerViewMeals.setAdapter(mealAdapter);
		// Runs on every view creation, not only the first one.
		loadMeals();
		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			activity.configureTopBar(this);
			// Rebinds the rows from the shared list when shown again, without reloading from the
			// server.
			mealAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		loadMeals();
	}

	private void loadMeals() {
		// Offline or no logged-in user: the spinner stops and the connection message shows instead
		// of a request, since the access token comes from the user data.
		if (!MyApplication.getInstance().isOnline() || Data.userData == null) {
			swipeRefreshLayout.setRefreshing(false);
			showMessage(getString(R.string.connection_lost_please_check_your_internet_connection));
			return;
		}
		swipeRefreshLayout.setRefreshing(true);
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("latitude", String.valueOf(activity.getSelectedLatLng().latitude));
		params.put("longitude", String.valueOf(activity.getSelectedLatLng().longitude));
		params.put("client_id", activity.getAppKey());
		params.put("integrated", "1");
		// HomeUtil adds the app's common request parameters to the same map.
		new HomeUtil().putDefaultParams(params);
		RestClient.getFreshApiService().getAllProducts(params, new Callback<ProductsResponse>() {
			@Override
			public void success(ProductsResponse productsResponse, Response response) {
				// The reply can arrive after the fragment has left its activity; then it is
				// ignored, since the views and getString need that activity.
				if (!isAdded()) {
					return;
				}
				swipeRefreshLayout.setRefreshing(false);
				activity.setProductsResponse(productsResponse);
				// the meals go to the cart of the store the reply chose, as the grocery store screen's do
				if (productsResponse.getDeliveryStores() != null) {
					for (DeliveryStore store : productsResponse.getDeliveryStores()) {
						// Each store flagged 1 is set in turn, so with several flagged the last
						// one wins; with none flagged the activity keeps its earlier selection.
						if (store.getIsSelected() != null && store.getIsSelected() == 1) {
							activity.setSelectedStore(store.getVendorId(), store);
						}
					}
				}
				// Runs only after the new reply and selected store are stored in the activity.
				activity.syncCart();
				activity.setBottomBarVisibility(View.VISIBLE);
				// Cleared before refilling so a refresh replaces the list rather than appending to
				// it.
				meals.clear();
				if (productsResponse.getCategories() != null) {
					for (Category category : productsResponse.getCategories()) {
						if (category.getSubItems() != null) {
							meals.addAll(category.getSubItems());
						}
					}
				}
				mealAdapter.notifyDataSetChanged();
				// The bulk order link shows only when the reply has a banner whose enabled flag is
				// 1.
				tvBulkOrder.setVisibility(productsResponse.getMealsBulkBanner() != null
						&& productsResponse.getMealsBulkBanner().getMealsBannerEnabled() == 1 ? View.VISIBLE : View.GONE);
				// An empty list shows the server's message or, if it has none, the default text; a
				// non-empty list passes null, which hides the message.
				showMessage(meals.isEmpty() ? (productsResponse.getMessage() != null ? productsResponse.getMessage()
						: getString(R.string.no_meals_available)) : null);
			}

			@Override
			public void failure(RetrofitError error) {
				if (!isAdded()) {
					return;
				}
				swipeRefreshLayout.setRefreshing(false);
				// The meals already listed stay on screen under the connection message.
				showMessage(getString(R.string.connection_lost_please_check_your_internet_connection));
			}
		});
	}

	private void showMessage(String message) {
		tvNoMeals.setText(message);
		// Null hides the view; any text, even empty, shows it.
		tvNoMeals.setVisibility(message == null ? View.GONE : View.VISIBLE);
	}
}
