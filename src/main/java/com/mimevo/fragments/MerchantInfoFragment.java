/*
 * Fills a read-only details view once, in onCreateView, from the vendor the activity holds at that
 * moment. Nothing refreshes if the activity's vendor changes later. Without a vendor the inflated
 * layout is returned unfilled.
 */
package com.mimevo.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.menus.MenusResponse;

import production.robbet.customer.R;

/**
 * Details of the open restaurant: name, address, cuisines, opening hours, delivery time, minimum
 * order and rating, from the vendor the activity holds. "Reviews" opens its reviews list.
 */
public class MerchantInfoFragment extends Fragment {

	private FreshActivity activity;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_merchant_info, container, false);
		activity = (FreshActivity) getActivity();
		activity.configureTopBar(this);
		MenusResponse.Vendor vendor = activity.getVendor();
		if (vendor == null) {
			return rootView;
		}
		// The title is set only here, on creation; onHiddenChanged calls configureTopBar again but
		// does not set this name back.
		activity.getTopBar().titleView.setText(vendor.getName());
		((TextView) rootView.findViewById(R.id.tvMerchantName)).setText(vendor.getName());
		((TextView) rootView.findViewById(R.id.tvMerchantAddress)).setText(vendor.getAddress());
		((TextView) rootView.findViewById(R.id.tvMerchantCuisines)).setText(vendor.getCuisines() == null ? ""
				: TextUtils.join(", ", vendor.getCuisines()));
		((TextView) rootView.findViewById(R.id.tvMerchantTimings)).setText(vendor.getTimingsText());
		((TextView) rootView.findViewById(R.id.tvMerchantDeliveryTime)).setText(vendor.getDeliveryTimeText());
		((TextView) rootView.findViewById(R.id.tvMerchantMinOrder)).setText(vendor.getMinOrderText());
		TextView tvMerchantRating = (TextView) rootView.findViewById(R.id.tvMerchantRating);
		// A null rating leaves the text empty; otherwise rating 4.5 with 120 reviews passes "4.5"
		// and "120" into the format.
		tvMerchantRating.setText(vendor.getRating() == null ? "" : activity.getString(R.string.rating_reviews_format,
				String.valueOf(vendor.getRating()), String.valueOf(vendor.getReviewCount())));
		// A final copy, so the anonymous click listener can capture the vendor.
		final MenusResponse.Vendor shownVendor = vendor;
		rootView.findViewById(R.id.tvMerchantReviews).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.getTransactionUtils().showRestaurantReviewsListFragment(activity, activity.getFragmentContainer(), shownVendor);
			}
		});
		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			activity.configureTopBar(this);
		}
	}
}
