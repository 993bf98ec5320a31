/*
 * Copies three views from a fragment's root view into its fields and later clears them. The
 * constructor looks up each view by id and type, failing if a view is absent. unbind() detaches
 * the target before nulling the fields, so binding and unbinding pair one to one.
 */
package com.mimevo.feed.ui.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import product.clicklabs.mivevex.R;

public class FeedNotificationsFragment_ViewBinding implements Unbinder {
	/**
	 * Stays set until unbind; null afterward marks these bindings as cleared.
	 */
	private FeedNotificationsFragment target;

	public FeedNotificationsFragment_ViewBinding(FeedNotificationsFragment target, View source) {
		this.target = target;

		// Each lookup passes the field name in its message text, so a failed lookup can name
		// the field.
		target.rvNotifications = Utils.findRequiredViewAsType(source, R.id.rvNotifications, "field 'rvNotifications'", RecyclerView.class);
		target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
		target.llNoNotifications = Utils.findRequiredViewAsType(source, R.id.llNoNotifications, "field 'llNoNotifications'", LinearLayout.class);
	}

	@Override
	public void unbind() {
		FeedNotificationsFragment target = this.target;
		// A second unbind finds target null and throws instead of silently doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Releases the fragment's references to the bound views.
		target.rvNotifications = null;
		target.swipeRefreshLayout = null;
		target.llNoNotifications = null;
	}
}
