package com.mimevo.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mimevo.fragments.FreshCategoryItemsFragment;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the grocery store screen: one FreshCategoryItemsFragment per product category, titled
 * with the category name. A FragmentPagerAdapter, so each page keeps the tag
 * "android:switcher:pagerId:position" that FreshFragment looks it up by.
 */
public class FreshCategoryFragmentsAdapter extends FragmentPagerAdapter {

	private final FreshActivity activity;
	private final List<Category> categories = new ArrayList<>();

	public FreshCategoryFragmentsAdapter(FreshActivity activity, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.activity = activity;
	}

	public void setCategories(List<Category> categories) {
		this.categories.clear();
		if (categories != null) {
			this.categories.addAll(categories);
		}
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return FreshCategoryItemsFragment.newInstance(position, 0);
	}

	/**
	 * Every page is rebuilt when the categories change (another store's products): the page's
	 * fragment is attached again and builds its list from the new products.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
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
