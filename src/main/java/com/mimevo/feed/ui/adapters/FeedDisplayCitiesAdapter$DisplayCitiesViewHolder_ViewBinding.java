/*
 * Binds the city row's TextView to DisplayCitiesViewHolder.tvCityName and later clears it.
 * findRequiredViewAsType fails when R.id.tv_city_name is missing or is not a TextView. unbind may
 * run only once, and a second call throws IllegalStateException.
 */
package com.mimevo.feed.ui.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import product.clicklabs.mivevex.R;

public class FeedDisplayCitiesAdapter$DisplayCitiesViewHolder_ViewBinding implements Unbinder {
    private FeedDisplayCitiesAdapter.DisplayCitiesViewHolder target;

    public FeedDisplayCitiesAdapter$DisplayCitiesViewHolder_ViewBinding(FeedDisplayCitiesAdapter.DisplayCitiesViewHolder target, View source) {
        this.target = target;

        target.tvCityName = Utils.findRequiredViewAsType(source, R.id.tv_city_name, "field 'tvCityName'", TextView.class);
    }

    @Override
    public void unbind() {
        FeedDisplayCitiesAdapter.DisplayCitiesViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCityName = null;
    }
}
