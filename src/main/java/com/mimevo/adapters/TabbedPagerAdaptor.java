package com.mimevo.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter of a tab strip: one page per given fragment, in list order, each titled by the
 * tab name at the same index (an empty title where there are fewer names than pages).
 */
public class TabbedPagerAdaptor extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments;
	private String[] tabNames;

	public TabbedPagerAdaptor(FragmentManager fragmentManager, ArrayList<Fragment> fragments, String[] tabNames) {
		super(fragmentManager);
		this.fragments = fragments;
		this.tabNames = tabNames;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (tabNames == null || position >= tabNames.length) {
			return "";
		}
		return tabNames[position];
	}
}
