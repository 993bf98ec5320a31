package com.mimevo.feed.ui.fragments;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mimevo.feed.models.FeedListResponse;
import com.mimevo.feed.models.FeedPostDetailResponse;
import com.mimevo.feed.models.feedcitiesresponse.FeedCity;
import com.mimevo.feed.ui.adapters.DisplayFeedHomeImagesAdapter;
import com.mimevo.feed.ui.adapters.FeedHomeAdapter;
import com.mimevo.feed.ui.adapters.FeedHomeLayoutManager;
import com.mimevo.feed.ui.api.APICommonCallback;
import com.mimevo.feed.ui.api.ApiCommon;
import com.mimevo.feed.ui.api.ApiName;
import com.mimevo.retrofit.model.feed.generatefeed.FeedDetail;

import java.util.ArrayList;
import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import production.robbet.customer.R;
import retrofit.RetrofitError;

/**
 * Home of the feed: the posts of one city (the one nearest the user, or the one picked on the
 * change-city screen), newest first, with pull to refresh and more posts loaded at the end of the
 * list. A post opens its detail; the like count likes or unlikes it; the add button writes a new
 * post. A user without a place on the feed sees the reserve-spot screen instead, and a user who
 * must still choose a handle the claim-handle screen.
 */
public class FeedHomeFragment extends FeedBaseFragment {

	/** Posts asked for in one call. */
	private static final int PAGE_SIZE = 10;

	private TextView tvFeedCity, tvNoPosts;
	private SwipeRefreshLayout swipeRefreshLayout;
	private RecyclerView rvFeed;
	private FrameLayout flJoinFeed;
	private View llFeed;

	private final ArrayList<FeedDetail> posts = new ArrayList<>();
	private FeedPostsAdapter adapter;
	/** The city picked on the change-city screen; null follows the user's location. */
	private FeedCity selectedCity;
	private boolean loading, hasMore, refreshTimes;

	private final AppBarLayout.OnOffsetChangedListener offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
		@Override
		public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
			// FeedHomeLayoutManager reads the app bar's offset from here.
			activity.selectedTab = verticalOffset;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_feed_home, container, false);
		tvFeedCity = (TextView) rootView.findViewById(R.id.tvFeedCity);
		tvNoPosts = (TextView) rootView.findViewById(R.id.tvFeedNoPosts);
		swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayoutFeed);
		rvFeed = (RecyclerView) rootView.findViewById(R.id.rvFeed);
		flJoinFeed = (FrameLayout) rootView.findViewById(R.id.flJoinFeed);
		llFeed = rootView.findViewById(R.id.llFeed);

		rvFeed.setLayoutManager(new FeedHomeLayoutManager(activity));
		adapter = new FeedPostsAdapter();
		rvFeed.setAdapter(adapter);
		rvFeed.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (dy > 0 && hasMore && !loading && !recyclerView.canScrollVertically(1)) {
					fetchFeed(false, false);
				}
			}
		});
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshFeed(true, false, false);
			}
		});
		rootView.findViewById(R.id.tvChangeCity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.getTransactionUtils().showFeedChangeCityFragment(activity, activity.getFragmentContainer());
			}
		});
		rootView.findViewById(R.id.tvFeedNotifications).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.getTransactionUtils().showFeedNotificationsFragment(activity, activity.getFragmentContainer());
			}
		});
		rootView.findViewById(R.id.tvAddPost).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.getTransactionUtils().showFeedAddPostFragment(activity, activity.getFragmentContainer(), null);
			}
		});
		if (activity.appBarLayout != null) {
			activity.appBarLayout.addOnOffsetChangedListener(offsetChangedListener);
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Here and not in onCreateView: the join screens go into flJoinFeed, which the child
		// fragment manager finds only once this fragment's view is set.
		showScreenForUser();
	}

	/**
	 * Reserve-spot screen without a feed rank, claim-handle screen when a handle is asked for and
	 * missing, else the posts.
	 */
	private void showScreenForUser() {
		Fragment joinFragment = null;
		if (Data.getFeedData() == null || Data.getFeedData().getFeedRank() == null) {
			joinFragment = new FeedReserveSpotFragment();
		} else if (Data.getFeedData().isShowCreateHandle() && TextUtils.isEmpty(Data.getFeedData().getHandleName())) {
			joinFragment = new FeedClaimHandleFragment();
		}
		if (joinFragment != null) {
			llFeed.setVisibility(View.GONE);
			flJoinFeed.setVisibility(View.VISIBLE);
			getChildFragmentManager().beginTransaction()
					.replace(flJoinFeed.getId(), joinFragment, joinFragment.getClass().getName())
					.commitNow();
			// The child screen set the top bar up for itself on attach; the feed home is what shows.
			activity.setupFragmentUI(this);
		} else {
			Fragment current = getChildFragmentManager().findFragmentById(flJoinFeed.getId());
			if (current != null) {
				getChildFragmentManager().beginTransaction().remove(current).commitNow();
			}
			flJoinFeed.setVisibility(View.GONE);
			llFeed.setVisibility(View.VISIBLE);
			refreshFeed(true, true, true);
		}
	}

	/**
	 * Called by the reserve-spot and claim-handle screens once the user has joined the feed or
	 * claimed a handle.
	 */
	void onFeedJoined() {
		if (getView() != null) {
			showScreenForUser();
		}
	}

	/**
	 * Shows the posts of this city (null: the city of the user's location) from the first page.
	 */
	public void setCity(FeedCity city) {
		selectedCity = city;
		if (getView() != null && llFeed.getVisibility() == View.VISIBLE) {
			refreshFeed(true, true, true);
		}
	}

	/**
	 * Loads the posts again from the first page.
	 *
	 * @param refreshTimes measure the "ago" times of the rows from now again
	 * @param scrollToTop  show the newest post once loaded
	 * @param showLoader   block the screen with a loader, else the pull-to-refresh circle shows
	 */
	public void refreshFeed(boolean refreshTimes, boolean scrollToTop, boolean showLoader) {
		this.refreshTimes = refreshTimes;
		if (!showLoader) {
			swipeRefreshLayout.setRefreshing(true);
		}
		fetchFeed(true, showLoader);
		if (scrollToTop) {
			rvFeed.scrollToPosition(0);
		}
	}

	private void fetchFeed(final boolean fromStart, boolean showLoader) {
		loading = true;
		HashMap<String, String> params = new HashMap<>();
		if (selectedCity != null) {
			params.put("latitude", String.valueOf(selectedCity.getLatitude()));
			params.put("longitude", String.valueOf(selectedCity.getLongitude()));
			params.put("city_name", selectedCity.getCityName());
		} else {
			params.put("latitude", String.valueOf(activity.getSelectedLatLng().latitude));
			params.put("longitude", String.valueOf(activity.getSelectedLatLng().longitude));
		}
		params.put("offset", String.valueOf(fromStart ? 0 : posts.size()));
		params.put("limit", String.valueOf(PAGE_SIZE));
		new ApiCommon<FeedListResponse>(activity).showLoader(showLoader).execute(params, ApiName.FEED_GENERATE_FEED,
				new APICommonCallback<FeedListResponse>() {
					@Override
					public void onSuccess(FeedListResponse response, String message, int flag) {
						if (getView() == null) {
							return;
						}
						if (fromStart) {
							posts.clear();
						}
						posts.addAll(response.getFeeds());
						hasMore = response.hasMore();
						adapter.notifyDataSetChanged();
						tvFeedCity.setText(TextUtils.isEmpty(response.getCity()) ? getString(R.string.feed_posts_near_you)
								: getString(R.string.feed_posts_in_format, response.getCity()));
						tvNoPosts.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
					}

					@Override
					public boolean onError(FeedListResponse response, String message, int flag) {
						return false;
					}

					@Override
					public boolean onFailure(RetrofitError error) {
						// A failed next page is asked for again on the next scroll, without a dialog.
						return !fromStart;
					}

					@Override
					public void onFinish() {
						loading = false;
						if (getView() != null) {
							swipeRefreshLayout.setRefreshing(false);
						}
					}
				});
	}

	/**
	 * Puts a post changed elsewhere (liked or commented on the detail screen) in its row: the row
	 * it was opened from when it still holds that post, else the row with the same id.
	 */
	void updatePost(int positionHint, FeedDetail post) {
		if (positionHint >= 0 && positionHint < posts.size() && posts.get(positionHint).getPostId() != null
				&& posts.get(positionHint).getPostId().equals(post.getPostId())) {
			posts.set(positionHint, post);
			adapter.notifyItemChanged(positionHint);
			return;
		}
		for (int i = 0; i < posts.size(); i++) {
			if (posts.get(i).getPostId() != null && posts.get(i).getPostId().equals(post.getPostId())) {
				posts.set(i, post);
				if (adapter != null) {
					adapter.notifyItemChanged(i);
				}
				return;
			}
		}
	}

	private void likePost(final FeedDetail post) {
		HashMap<String, String> params = new HashMap<>();
		params.put("post_id", String.valueOf(post.getPostId()));
		params.put("like", post.isLiked() ? "0" : "1");
		new ApiCommon<FeedPostDetailResponse>(activity).showLoader(false).execute(params, ApiName.FEED_LIKE_POST,
				new APICommonCallback<FeedPostDetailResponse>() {
					@Override
					public void onSuccess(FeedPostDetailResponse response, String message, int flag) {
						if (response.getPost() != null) {
							updatePost(-1, response.getPost());
						}
					}

					@Override
					public boolean onError(FeedPostDetailResponse response, String message, int flag) {
						return false;
					}
				});
	}

	private void openPost(int position) {
		activity.getTransactionUtils().showFeedPostDetailFragment(activity, activity.getFragmentContainer(),
				posts.get(position), position, false, FeedPostDetailFragment.SOURCE_FEED_HOME);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			activity.setupFragmentUI(this);
		}
	}

	@Override
	public void onDestroyView() {
		if (activity.appBarLayout != null) {
			activity.appBarLayout.removeOnOffsetChangedListener(offsetChangedListener);
		}
		super.onDestroyView();
	}

	/**
	 * Binds one post's texts, images and counts into a row view of list_item_feed_post; shared
	 * with the post-detail screen, which shows the same row at its top.
	 */
	static void bindPost(final FeedBaseFragment fragment, View row, FeedDetail post, boolean refreshTimes,
						 View.OnClickListener onLikeClick) {
		((TextView) row.findViewById(R.id.tvFeedOwner)).setText(TextUtils.isEmpty(post.getOwnerName())
				? fragment.getString(R.string.feed_anonymous) : post.getOwnerName());
		((TextView) row.findViewById(R.id.tvFeedTime)).setText(FeedHomeAdapter.getDisplayTime(post.getCreatedAt(), refreshTimes));
		TextView tvRestaurant = (TextView) row.findViewById(R.id.tvFeedRestaurant);
		if (post.getFeedType() == FeedDetail.FeedType.REVIEW && !TextUtils.isEmpty(post.getRestaurantName())) {
			tvRestaurant.setVisibility(View.VISIBLE);
			tvRestaurant.setText(fragment.getString(R.string.feed_review_of_format, post.getRestaurantName(),
					post.getRating().intValue()));
		} else {
			tvRestaurant.setVisibility(View.GONE);
		}
		((TextView) row.findViewById(R.id.tvFeedContent)).setText(post.getContent());
		ViewPager vpImages = (ViewPager) row.findViewById(R.id.vpFeedImages);
		if (post.getReviewImages() != null && !post.getReviewImages().isEmpty()) {
			vpImages.setVisibility(View.VISIBLE);
			vpImages.setAdapter(new DisplayFeedHomeImagesAdapter(fragment.activity, post.getReviewImages(), null,
					new DisplayFeedHomeImagesAdapter.Callback() {
						@Override
						public void onImageClicked(Integer selectedIndex) {
						}
					}));
		} else {
			vpImages.setVisibility(View.GONE);
			vpImages.setAdapter(null);
		}
		TextView tvLikes = (TextView) row.findViewById(R.id.tvFeedLikes);
		tvLikes.setText(fragment.getResources().getQuantityString(R.plurals.feed_likes, post.getLikeCount(), post.getLikeCount()));
		tvLikes.setSelected(post.isLiked());
		tvLikes.setOnClickListener(onLikeClick);
		((TextView) row.findViewById(R.id.tvFeedComments)).setText(fragment.getResources()
				.getQuantityString(R.plurals.feed_comments, post.getCommentCount(), post.getCommentCount()));
	}

	private class FeedPostsAdapter extends RecyclerView.Adapter<FeedPostsAdapter.PostViewHolder> {

		@Override
		public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new PostViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_feed_post, parent, false));
		}

		@Override
		public void onBindViewHolder(final PostViewHolder holder, int position) {
			final FeedDetail post = posts.get(position);
			final boolean refreshRowTimes = refreshTimes && position == 0;
			if (refreshRowTimes) {
				refreshTimes = false;
			}
			bindPost(FeedHomeFragment.this, holder.itemView, post, refreshRowTimes, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					likePost(post);
				}
			});
			View.OnClickListener open = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int adapterPosition = holder.getAdapterPosition();
					if (adapterPosition != RecyclerView.NO_POSITION) {
						openPost(adapterPosition);
					}
				}
			};
			holder.itemView.setOnClickListener(open);
			holder.itemView.findViewById(R.id.tvFeedComments).setOnClickListener(open);
		}

		@Override
		public int getItemCount() {
			return posts.size();
		}

		class PostViewHolder extends RecyclerView.ViewHolder {
			PostViewHolder(View itemView) {
				super(itemView);
			}
		}
	}
}
