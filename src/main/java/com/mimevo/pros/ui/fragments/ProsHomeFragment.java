/*
 * Shows the home-services categories for the place selected in FreshActivity and opens a
 * category's services on tap. onCreateView builds the list over the names list and starts
 * loadCatalogue. Each reply refills categories and names together, so a row's position points to
 * the same category in both lists. The same reply goes to showCurrentOrders, which shows or hides
 * the row that links to booking status. Nothing is requested when offline or when no user is
 * logged in; the empty-state text shows the connection message instead.
 */
package com.mimevo.pros.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mimevo.home.FreshActivity;
import com.mimevo.pros.models.ProsCatalogueData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.Utils;
import production.robbet.customer.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Home of the home-services client (FreshActivity opens it by name): the enabled service
 * categories of get_app_catalogue near the selected place (a tap lists that category's services)
 * and, when the user has bookings under way, a row that opens their status.
 */
public class ProsHomeFragment extends Fragment {

	private FreshActivity activity;
	/**
	 * Enabled categories in list order, kept parallel to names (the strings the adapter shows), so
	 * both lists are always cleared and filled together.
	 */
	private final ArrayList<ProsCatalogueData.ProsCatalogueDatum> categories = new ArrayList<>();
	private final ArrayList<String> names = new ArrayList<>();
	private ArrayAdapter<String> categoriesAdapter;
	private TextView tvNoCategories, tvCurrentOrders;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_pros_home, container, false);
		// The cast assumes FreshActivity hosts this fragment, since its top bar, selected location
		// and fragment transactions are used throughout.
		activity = (FreshActivity) getActivity();
		activity.configureTopBar(this);
		tvNoCategories = (TextView) rootView.findViewById(R.id.tvNoCategories);
		tvCurrentOrders = (TextView) rootView.findViewById(R.id.tvCurrentOrders);
		ListView listViewCategories = (ListView) rootView.findViewById(R.id.listViewCategories);
		categoriesAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names);
		listViewCategories.setAdapter(categoriesAdapter);
		listViewCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes categories directly because names, the adapter's data, is
				// filled in the same order.
				activity.getTransactionUtils().showProsProductsFragment(activity, activity.getFragmentContainer(), categories.get(position));
			}
		});
		loadCatalogue();
		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The top bar is set up for this screen again only when the fragment is shown after being
		// hidden; hiding it needs no work.
		if (!hidden) {
			activity.configureTopBar(this);
		}
	}

	private void loadCatalogue() {
		// Both checks run before Data.userData.accessToken is read below; if either fails, the
		// request is skipped and the empty-state text shows the connection message.
		if (!MyApplication.getInstance().isOnline() || Data.userData == null) {
			tvNoCategories.setText(R.string.connection_lost_please_check_your_internet_connection);
			tvNoCategories.setVisibility(View.VISIBLE);
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("latitude", String.valueOf(activity.getSelectedLatLng().latitude));
		params.put("longitude", String.valueOf(activity.getSelectedLatLng().longitude));
		new HomeUtil().putDefaultParams(params);
		RestClient.getProsApiService().getAppCatalogue(params, new Callback<ProsCatalogueData>() {
			@Override
			public void success(ProsCatalogueData catalogueData, Response response) {
				// The reply can arrive after the fragment has left its activity, when its views
				// and getString can no longer be used, so the reply is dropped.
				if (!isAdded()) {
					return;
				}
				categories.clear();
				names.clear();
				// A failing flag or missing data still leaves both lists cleared, so old
				// categories never stay on screen.
				if (catalogueData.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal() && catalogueData.getCatalogueData() != null) {
					// The catalogue comes as rows of items, which are flattened in order, keeping
					// only items whose isEnabled is 1; rows [A(1), B(0)] and [C(1)] give A then C.
					for (List<ProsCatalogueData.ProsCatalogueDatum> row : catalogueData.getCatalogueData()) {
						for (ProsCatalogueData.ProsCatalogueDatum datum : row) {
							if (datum.getIsEnabled() == 1) {
								categories.add(datum);
								names.add(datum.getName());
							}
						}
					}
				}
				categoriesAdapter.notifyDataSetChanged();
				// The server message is always set, but it is visible only when no category passed
				// the filter.
				tvNoCategories.setText(catalogueData.getMessage());
				tvNoCategories.setVisibility(categories.isEmpty() ? View.VISIBLE : View.GONE);
				showCurrentOrders(catalogueData.getCurrentOrders());
			}

			@Override
			public void failure(RetrofitError error) {
				if (isAdded()) {
					Utils.showToast(activity, getString(R.string.connection_lost_please_try_again));
				}
			}
		});
	}

	/**
	 * A null or empty list hides the row. Otherwise the text is filled with the order count, so
	 * three orders put 3 into the format. A tap opens the status screen for the first order's
	 * support category in the activity's city.
	 */
	private void showCurrentOrders(final List<ProsCatalogueData.CurrentOrder> currentOrders) {
		if (currentOrders == null || currentOrders.isEmpty()) {
			tvCurrentOrders.setVisibility(View.GONE);
			return;
		}
		tvCurrentOrders.setVisibility(View.VISIBLE);
		tvCurrentOrders.setText(getString(R.string.pros_current_orders_format, currentOrders.size()));
		tvCurrentOrders.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.getTransactionUtils().showProsOrderStatusFragment(activity, activity.getFragmentContainer(),
						activity.getCityId(), currentOrders.get(0).getSupportCategory());
			}
		});
	}
}
