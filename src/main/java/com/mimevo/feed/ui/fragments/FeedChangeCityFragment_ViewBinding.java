/*
 * Binds the views of the change-city layout into the fragment's fields and routes clicks on the
 * current-location button to the fragment's onClick(). The constructor does all lookups at once,
 * and each lookup fails if its view is absent. unbind() reverses this, nulling the fields and
 * removing the click listener, and may run only once per binding.
 */
package com.mimevo.feed.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import product.clicklabs.mivevex.R;

public class FeedChangeCityFragment_ViewBinding implements Unbinder {
	private FeedChangeCityFragment target;

	/**
	 * Holds the button view separately from the target field so unbind() can still detach its
	 * listener after the target's fields are nulled.
	 */
	private View useLocationView;

	public FeedChangeCityFragment_ViewBinding(final FeedChangeCityFragment target, View source) {
		this.target = target;

		View view;
		target.edtCityName = Utils.findRequiredViewAsType(source, R.id.edt_city_name, "field 'edtCityName'", EditText.class);
		target.tvLabelOr = Utils.findRequiredViewAsType(source, R.id.tv_label_or, "field 'tvLabelOr'", TextView.class);
		view = Utils.findRequiredView(source, R.id.btn_use_current_location, "field 'btnUseCurrentLocation' and method 'onClick'");
		target.btnUseCurrentLocation = Utils.castView(view, R.id.btn_use_current_location, "field 'btnUseCurrentLocation'", Button.class);
		useLocationView = view;
		// Butterknife's debouncing listener drops a click that arrives while an earlier click is
		// still being handled, so a fast double tap calls onClick() once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick();
			}
		});
		target.layoutUseCurrentLocation = Utils.findRequiredViewAsType(source, R.id.layout_use_current_location, "field 'layoutUseCurrentLocation'", LinearLayout.class);
		target.labelTrendingCities = Utils.findRequiredViewAsType(source, R.id.label_trending_cities, "field 'labelTrendingCities'", TextView.class);
		target.rlTrendingCities = Utils.findRequiredViewAsType(source, R.id.rl_trending_cities, "field 'rlTrendingCities'", RecyclerView.class);
		target.rlSearchResults = Utils.findRequiredViewAsType(source, R.id.rl_search_results, "field 'rlSearchResults'", RecyclerView.class);
		target.blurView = Utils.findRequiredView(source, R.id.blur_view, "field 'blurView'");
	}

	@Override
	public void unbind() {
		FeedChangeCityFragment target = this.target;
		// A second unbind() call finds the target already null and throws instead of touching
		// fields again.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// The target reference is cleared before the fields, so a re-entrant unbind() hits the
		// guard above.
		this.target = null;

		target.edtCityName = null;
		target.tvLabelOr = null;
		target.btnUseCurrentLocation = null;
		target.layoutUseCurrentLocation = null;
		target.labelTrendingCities = null;
		target.rlTrendingCities = null;
		target.rlSearchResults = null;
		target.blurView = null;

		useLocationView.setOnClickListener(null);
		useLocationView = null;

	}
}
