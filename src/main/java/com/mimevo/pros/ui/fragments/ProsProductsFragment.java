/*
 * Lists the services of one category and opens checkout for the one tapped. newInstance stores the
 * category in the arguments; onCreateView reads it back, puts its name in the top bar and passes
 * its id to loadProducts. Each reply refills products and rows together, so a row's position picks
 * the same service in both lists. When offline, without a user, or when the request fails, the
 * empty-state text shows the connection message.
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
import com.mimevo.pros.models.ProsProductData;

import java.util.ArrayList;
import java.util.HashMap;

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
 * Services of one home-services category (get_products_for_category): name and price of each;
 * a tap opens the booking checkout of that service.
 */
public class ProsProductsFragment extends Fragment {

	/**
	 * Argument key of the serialized category; onCreateView reads it without a null check, so the
	 * fragment is created through newInstance.
	 */
	private static final String KEY_CATALOGUE = "pros_catalogue_datum";

	private FreshActivity activity;
	/**
	 * Services in reply order, kept parallel to rows, the strings the adapter shows.
	 */
	private final ArrayList<ProsProductData.ProsProductDatum> products = new ArrayList<>();
	private final ArrayList<String> rows = new ArrayList<>();
	private ArrayAdapter<String> productsAdapter;
	private TextView tvNoProducts;

	public static ProsProductsFragment newInstance(ProsCatalogueData.ProsCatalogueDatum prosData) {
		ProsProductsFragment fragment = new ProsProductsFragment();
		Bundle args = new Bundle();
		args.putSerializable(KEY_CATALOGUE, prosData);
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_pros_products, container, false);
		activity = (FreshActivity) getActivity();
		activity.configureTopBar(this);
		ProsCatalogueData.ProsCatalogueDatum catalogue = (ProsCatalogueData.ProsCatalogueDatum) getArguments().getSerializable(KEY_CATALOGUE);
		// Runs after configureTopBar, giving the screen the category's name as its title.
		activity.getTopBar().titleView.setText(catalogue.getName());
		tvNoProducts = (TextView) rootView.findViewById(R.id.tvNoProducts);
		ListView listViewProducts = (ListView) rootView.findViewById(R.id.listViewProducts);
		productsAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows);
		listViewProducts.setAdapter(productsAdapter);
		listViewProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes products because rows is filled in the same order.
				activity.getTransactionUtils().showProsCheckoutFragment(activity, activity.getFragmentContainer(), products.get(position));
			}
		});
		loadProducts(catalogue.getCatalogueId());
		return rootView;
	}

	private void loadProducts(int catalogueId) {
		// Checked before Data.userData.accessToken is read below; if it fails, the request is
		// skipped.
		if (!MyApplication.getInstance().isOnline() || Data.userData == null) {
			tvNoProducts.setText(R.string.connection_lost_please_check_your_internet_connection);
			tvNoProducts.setVisibility(View.VISIBLE);
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		// The category id is sent as parent_category_id, together with the selected location.
		params.put("parent_category_id", String.valueOf(catalogueId));
		params.put("latitude", String.valueOf(activity.getSelectedLatLng().latitude));
		params.put("longitude", String.valueOf(activity.getSelectedLatLng().longitude));
		new HomeUtil().putDefaultParams(params);
		RestClient.getProsApiService().getProductsForCategory(params, new Callback<ProsProductData>() {
			@Override
			public void success(ProsProductData prosProductData, Response response) {
				// Dropped if the fragment is no longer attached when the reply arrives, since its
				// views would then be unusable.
				if (!isAdded()) {
					return;
				}
				// Both lists are cleared before the flag check, so a failed reply empties the list
				// instead of leaving old services on screen.
				products.clear();
				rows.clear();
				if (prosProductData.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal() && prosProductData.getData() != null) {
					for (ProsProductData.ProsProductDatum datum : prosProductData.getData()) {
						products.add(datum);
						// Each row is the name, two spaces, then the price through the app's money
						// format, so a service named Cleaning reads "Cleaning" followed by two
						// spaces and its formatted price.
						rows.add(datum.getName() + "  " + Utils.getMoneyDecimalFormat().format(datum.getPrice()));
					}
				}
				productsAdapter.notifyDataSetChanged();
				// The message is set on every reply but is visible only when no service came back.
				tvNoProducts.setText(prosProductData.getMessage());
				tvNoProducts.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void failure(RetrofitError error) {
				if (!isAdded()) {
					return;
				}
				tvNoProducts.setText(R.string.connection_lost_please_check_your_internet_connection);
				tvNoProducts.setVisibility(View.VISIBLE);
			}
		});
	}
}
