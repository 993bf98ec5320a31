/*
 * Binds the header views with ButterKnife, fills them once from the activity's current vendor, and
 * unbinds them in onDestroyView. Picasso loads the same image URL into both the foreground and the
 * background image views. The star row is drawn by the activity's bindRatingView.
 */
package com.mimevo.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.menus.MenusResponse;
import com.squareup.picasso.Picasso;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import production.robbet.customer.R;

/**
 * Header of the open restaurant: its picture, name, star rating with the review count and the
 * delivery time; the feed link opens its reviews. Views are bound by
 * RestaurantImageFragment_ViewBinding.
 */
public class RestaurantImageFragment extends Fragment {

	/**
	 * Left non-private because ButterKnife's generated binding assigns these fields directly.
	 */
	ImageView backgroundImageView, ivRestOriginalImage;
	TextView tvRestTitle, tvCollapRestaurantRating, tvCollapRestaurantDeliveryTime, tvFeedHyperLink;
	LinearLayout llCollapRatingStars, llCollapseRating;
	RelativeLayout layoutRestDetails;
	View shadowView;

	private FreshActivity activity;
	private Unbinder unbinder;

	public static RestaurantImageFragment newInstance() {
		return new RestaurantImageFragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_restaurant_image, container, false);
		activity = (FreshActivity) getActivity();
		// Must run before any field use; the bound views are null until then.
		unbinder = ButterKnife.bind(this, rootView);
		final MenusResponse.Vendor vendor = activity.getVendor();
		if (vendor == null) {
			// Without a vendor only the details block is hidden; the other views keep their layout
			// defaults.
			layoutRestDetails.setVisibility(View.GONE);
			return rootView;
		}
		tvRestTitle.setText(vendor.getName());
		// A null or empty image URL skips both loads, so the views keep whatever the layout gives
		// them.
		if (!TextUtils.isEmpty(vendor.getImage())) {
			Picasso.with(activity).load(vendor.getImage()).placeholder(R.drawable.ic_fresh_item_placeholder)
					.into(ivRestOriginalImage);
			Picasso.with(activity).load(vendor.getImage()).placeholder(R.drawable.ic_fresh_item_placeholder)
					.into(backgroundImageView);
		}
		// A null rating hides the whole rating row rather than showing empty stars.
		if (vendor.getRating() != null) {
			llCollapseRating.setVisibility(View.VISIBLE);
			activity.bindRatingView(llCollapRatingStars, tvCollapRestaurantRating, vendor.getRating(),
					R.drawable.rating_star_filled, R.drawable.rating_star_empty, null, vendor.getReviewCount(),
					activity.parseColorOrDefault(vendor.getRatingColor(), R.color.theme_color));
		} else {
			llCollapseRating.setVisibility(View.GONE);
		}
		tvCollapRestaurantDeliveryTime.setText(vendor.getDeliveryTimeText());
		tvFeedHyperLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.getTransactionUtils().showRestaurantReviewsListFragment(activity, activity.getFragmentContainer(), vendor);
			}
		});
		shadowView.setBackgroundColor(ContextCompat.getColor(activity, R.color.black_translucent));
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unbinding drops the references to the destroyed view hierarchy, since the fragment
		// instance can outlive its view; the null check covers a view that was never bound.
		if (unbinder != null) {
			unbinder.unbind();
		}
	}
}
