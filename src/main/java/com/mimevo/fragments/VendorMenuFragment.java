package com.mimevo.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevo.bus.UpdateMainList;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.menus.Category;
import com.mimevo.retrofit.model.menus.VendorMenuResponse;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import production.robbet.customer.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A restaurant's menu: the vendor's name (a tap opens the restaurant's header screen) and one page
 * per menu category (each a MenusCategoryItemsFragment in vendor mode) under category tabs, opened
 * at the category the activity has selected. The menu is fetched when the activity doesn't hold
 * this restaurant's yet. Cart changes elsewhere (UpdateMainList) redraw the pages.
 */
public class VendorMenuFragment extends Fragment {

	private FreshActivity activity;
	private ViewPager viewPager;
	private TextView tvVendorName, tvNoMenu;
	private final List<Category> categories = new ArrayList<>();
	private CategoriesPagerAdapter pagerAdapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_vendor_menu, container, false);
		activity = (FreshActivity) getActivity();
		activity.configureTopBar(this);
		tvVendorName = (TextView) rootView.findViewById(R.id.tvVendorName);
		tvNoMenu = (TextView) rootView.findViewById(R.id.tvNoMenu);
		viewPager = (ViewPager) rootView.findViewById(R.id.viewPagerVendorMenu);
		pagerAdapter = new CategoriesPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		((TabLayout) rootView.findViewById(R.id.tabsVendorMenu)).setupWithViewPager(viewPager);
		// the restaurant's name opens its header screen (picture, rating, link to the reviews)
		tvVendorName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.getVendor() != null) {
					activity.getTransactionUtils().showRestaurantImageFragment(activity, activity.getFragmentContainer());
				}
			}
		});
		if (isMenuLoaded()) {
			setMenu();
		} else {
			loadMenu();
		}
		return rootView;
	}

	/** The restaurant to show: the one asked for by id, else the vendor the activity opened. */
	private int getRestaurantId() {
		if (getArguments() != null && getArguments().containsKey("restaurant_id")) {
			return getArguments().getInt("restaurant_id");
		}
		return activity.getVendor() != null && activity.getVendor().getRestaurantId() != null
				? activity.getVendor().getRestaurantId() : -1;
	}

	/** True when the activity already holds the menu of this restaurant. */
	private boolean isMenuLoaded() {
		VendorMenuResponse menu = activity.getVendorMenuResponse();
		return menu != null && menu.getRestaurantInfo() != null && menu.getRestaurantInfo().getRestaurantId() != null
				&& menu.getRestaurantInfo().getRestaurantId() == getRestaurantId();
	}

	/**
	 * Fetches the restaurant's menu (restaurantMenu) for the selected place; the menu and the
	 * restaurant it names go to the activity, then the pages are filled. A failure shows the
	 * server's message or the connection message in place of the menu.
	 */
	private void loadMenu() {
		if (Data.userData == null) {
			return;
		}
		activity.setLoading(true);
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("restaurant_id", String.valueOf(getRestaurantId()));
		params.put("latitude", String.valueOf(activity.getSelectedLatLng().latitude));
		params.put("longitude", String.valueOf(activity.getSelectedLatLng().longitude));
		params.put("client_id", activity.getAppKey());
		params.put("integrated", "1");
		new HomeUtil().putDefaultParams(params);
		RestClient.getMenusApiService().restaurantMenu(params, new Callback<VendorMenuResponse>() {
			@Override
			public void success(VendorMenuResponse menu, Response response) {
				if (!isAdded()) {
					return;
				}
				activity.setLoading(false);
				if (menu.getFlag() != null && menu.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
					activity.setVendorMenuResponse(menu);
					if (menu.getRestaurantInfo() != null) {
						activity.setVendor(menu.getRestaurantInfo());
					}
					setMenu();
					activity.getCartSummary();
				} else {
					tvNoMenu.setText(menu.getMessage());
					tvNoMenu.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				if (!isAdded()) {
					return;
				}
				activity.setLoading(false);
				tvNoMenu.setText(R.string.connection_lost_please_check_your_internet_connection);
				tvNoMenu.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		activity.getBus().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		activity.getBus().unregister(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			activity.configureTopBar(this);
			onUpdateListEvent(new UpdateMainList(true));
			// a category picked in the in-menu search
			if (activity.getSelectedPosition() >= 0 && activity.getSelectedPosition() < categories.size()) {
				viewPager.setCurrentItem(activity.getSelectedPosition());
				activity.setSelectedPosition(-1);
			}
		}
	}

	/** Fills the pages from the menu the activity holds for the open vendor. */
	private void setMenu() {
		categories.clear();
		VendorMenuResponse menu = activity.getVendorMenuResponse();
		if (menu != null && menu.getCategories() != null) {
			categories.addAll(menu.getCategories());
		}
		tvVendorName.setText(activity.getVendor() != null ? activity.getVendor().getName() : "");
		tvNoMenu.setVisibility(categories.isEmpty() ? View.VISIBLE : View.GONE);
		pagerAdapter.notifyDataSetChanged();
		activity.setBottomBarVisibility(View.VISIBLE);
		if (activity.getSelectedPosition() > 0 && activity.getSelectedPosition() < categories.size()) {
			viewPager.setCurrentItem(activity.getSelectedPosition());
		}
	}

	@Subscribe
	public void onUpdateListEvent(UpdateMainList event) {
		if (event.updateList && isAdded()) {
			for (Fragment fragment : getChildFragmentManager().getFragments()) {
				if (fragment instanceof MenusCategoryItemsFragment) {
					((MenusCategoryItemsFragment) fragment).refreshMenu(false);
				}
			}
		}
	}

	private class CategoriesPagerAdapter extends FragmentStatePagerAdapter {

		CategoriesPagerAdapter() {
			super(getChildFragmentManager());
		}

		@Override
		public Fragment getItem(int position) {
			return MenusCategoryItemsFragment.newInstance(position, 1);
		}

		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return categories.get(position).getCategoryName();
		}
	}
}
