package com.mimevo.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import java.util.List;

import production.robbet.customer.R;

/**
 * A restaurant's menu: the vendor's name and one page per menu category (each a
 * MenusCategoryItemsFragment in vendor mode) under a title strip, opened at the category the
 * activity has selected. Cart changes elsewhere (UpdateMainList) redraw the pages.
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
		setMenu();
		return rootView;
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
