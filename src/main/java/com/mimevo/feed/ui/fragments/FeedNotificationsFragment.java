/*
 * Shows the user's feed notifications in a list that pull to refresh reloads. Loading goes through
 * a single ApiFeedNotifications object, created on first use and reused, whose callbacks replace
 * the list or keep it on error. A tapped notification is marked read locally and opens its post on
 * the detail screen, built from the post id alone. The empty panel appears only after an answer,
 * and only when the list is empty.
 */
package com.mimevo.feed.ui.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mimevo.commoncalls.ApiFeedNotifications;
import com.mimevo.feed.models.FeedNotificationsResponse;
import com.mimevo.feed.models.NotificationDatum;
import com.mimevo.feed.ui.adapters.FeedNotificationsAdapter;
import com.mimevo.retrofit.model.feed.generatefeed.FeedDetail;

import java.util.ArrayList;

import butterknife.Unbinder;
import production.robbet.customer.R;

/**
 * The user's feed notifications (likes and comments on their posts), newest first as the server
 * sends them; pull to refresh fetches them again. A tapped notification is marked read and opens
 * its post. An empty list shows the no-notifications panel.
 */
public class FeedNotificationsFragment extends FeedBaseFragment {

	RecyclerView rvNotifications;
	SwipeRefreshLayout swipeRefreshLayout;
	LinearLayout llNoNotifications;

	private Unbinder unbinder;
	/**
	 * The same list object is handed to the adapter, so it is changed in place and never replaced.
	 */
	private ArrayList<NotificationDatum> notifications = new ArrayList<>();
	private FeedNotificationsAdapter adapter;
	private ApiFeedNotifications apiFeedNotifications;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_feed_notifications, container, false);
		unbinder = new FeedNotificationsFragment_ViewBinding(this, rootView);
		activity.getTopBar().titleView.setText(R.string.feed_notifications_title);

		rvNotifications.setLayoutManager(new LinearLayoutManager(activity));
		adapter = new FeedNotificationsAdapter(activity, notifications, rvNotifications, new FeedNotificationsAdapter.Callback() {
			@Override
			public void onNotificationClicked(int position, NotificationDatum notificationDatum) {
				// Only an unread notification is changed and redrawn; tapping a read one just
				// opens the post.
				if (!notificationDatum.isRead()) {
					notificationDatum.setReadFlag(1);
					adapter.notifyItemChanged(position);
				}
				// The post carries only its id; -1 gives no row position, since this post was not
				// opened from the home list.
				FeedDetail post = new FeedDetail();
				post.setPostId(notificationDatum.getPostId());
				activity.getTransactionUtils().showFeedPostDetailFragment(activity, activity.getFragmentContainer(), post,
						-1, false, FeedPostDetailFragment.SOURCE_NOTIFICATION);
			}
		});
		rvNotifications.setAdapter(adapter);

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				fetchNotifications();
			}
		});
		// Hidden until the first answer, so the empty panel does not flash while loading.
		llNoNotifications.setVisibility(View.GONE);

		fetchNotifications();
		return rootView;
	}

	private void fetchNotifications() {
		// The object is built once, so later refreshes reuse the same callbacks.
		if (apiFeedNotifications == null) {
			apiFeedNotifications = new ApiFeedNotifications(activity, new ApiFeedNotifications.Callback() {
				@Override
				public void onSuccess(FeedNotificationsResponse feedNotificationsResponse) {
					if (getView() == null) {
						return;
					}
					// The whole list is replaced by each successful answer; a missing list leaves
					// it empty.
					notifications.clear();
					if (feedNotificationsResponse.getNotifications() != null) {
						notifications.addAll(feedNotificationsResponse.getNotifications());
					}
					adapter.notifyDataSetChanged();
					llNoNotifications.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
				}

				@Override
				public void onError() {
					if (getView() != null) {
						// On error the current list stays, and the empty panel shows only if
						// nothing was loaded before.
						llNoNotifications.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
					}
				}

				@Override
				public void onPositiveClick(View v) {
					// A positive click runs the fetch again.
					fetchNotifications();
				}

				@Override
				public void onNegativeClick(View v) {
				}
			});
		}
		apiFeedNotifications.fetchNotifications(swipeRefreshLayout);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// The title is set again each time the screen is shown after being hidden.
			activity.getTopBar().titleView.setText(R.string.feed_notifications_title);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (unbinder != null) {
			unbinder.unbind();
			// Cleared after unbinding, so a second onDestroyView does not unbind again.
			unbinder = null;
		}
	}
}
