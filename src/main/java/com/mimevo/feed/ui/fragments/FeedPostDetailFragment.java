/*
 * Keeps one FeedDetail and one comment list as its state. onCreate reads the post from the
 * arguments, and onCreateView draws it at once before asking the server for a fresh copy. Loading,
 * liking and commenting all go through callPostApi. Its success handler replaces the post and the
 * whole comment list, and writes the post back into the arguments. When the screen came from the
 * feed home, it also pushes the post to that row. Last, it redraws both parts, but only while the
 * view still exists.
 */
package com.mimevo.feed.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimevo.feed.models.FeedComment;
import com.mimevo.feed.models.FeedPostDetailResponse;
import com.mimevo.feed.ui.adapters.FeedHomeAdapter;
import com.mimevo.feed.ui.api.APICommonCallback;
import com.mimevo.feed.ui.api.ApiCommon;
import com.mimevo.feed.ui.api.ApiName;
import com.mimevo.retrofit.model.feed.generatefeed.FeedDetail;

import java.util.ArrayList;
import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.utils.Utils;
import production.robbet.customer.R;

/**
 * One feed post in full with its comments, oldest first: like or unlike it, write a comment, and,
 * on the user's own post, edit it. The post passed in shows at once; the server's copy and the
 * comments replace it when they arrive, and the row the post came from is brought up to date.
 */
public class FeedPostDetailFragment extends FeedBaseFragment {

	/** Opened from the posts of the feed home. */
	public static final int SOURCE_FEED_HOME = 0;
	/** Opened from a feed notification. */
	public static final int SOURCE_NOTIFICATION = 1;

	/**
	 * Argument keys. KEY_FEED_DETAIL is also rewritten after every successful answer, so a
	 * recreated fragment starts from the newest post rather than the one first passed in.
	 */
	private static final String KEY_FEED_DETAIL = "feed_detail";
	private static final String KEY_POSITION = "position";
	private static final String KEY_FROM_MY_FEEDS = "from_my_feeds";
	private static final String KEY_SOURCE = "source";

	private FeedDetail feedDetail;
	/**
	 * Row index in the list the post came from, or -1 when the arguments lack it; it is read only
	 * to update the feed home row.
	 */
	private int position;
	private boolean isFromMyFeeds;
	private int source;
	/**
	 * Filled only from a server answer, and replaced as a whole each time; it starts empty, so the
	 * first draw shows the no-comments text.
	 */
	private final ArrayList<FeedComment> comments = new ArrayList<>();

	private View layoutPost;
	private LinearLayout llComments;
	private TextView tvNoComments, tvEditPost;
	private EditText etComment;
	private Button bPostComment;

	/**
	 * @param feedDetail    the post as the list had it
	 * @param position      its row in the list it came from
	 * @param isFromMyFeeds opened from the user's own posts, which may be edited
	 * @param source        SOURCE_FEED_HOME or SOURCE_NOTIFICATION
	 */
	public static FeedPostDetailFragment newInstance(FeedDetail feedDetail, int position, boolean isFromMyFeeds, int source) {
		FeedPostDetailFragment fragment = new FeedPostDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_FEED_DETAIL, feedDetail);
		bundle.putInt(KEY_POSITION, position);
		bundle.putBoolean(KEY_FROM_MY_FEEDS, isFromMyFeeds);
		bundle.putInt(KEY_SOURCE, source);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			feedDetail = (FeedDetail) getArguments().getSerializable(KEY_FEED_DETAIL);
			position = getArguments().getInt(KEY_POSITION, -1);
			isFromMyFeeds = getArguments().getBoolean(KEY_FROM_MY_FEEDS, false);
			source = getArguments().getInt(KEY_SOURCE, SOURCE_FEED_HOME);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_feed_post_detail, container, false);
		layoutPost = rootView.findViewById(R.id.layoutFeedPost);
		llComments = (LinearLayout) rootView.findViewById(R.id.llFeedComments);
		tvNoComments = (TextView) rootView.findViewById(R.id.tvFeedNoComments);
		tvEditPost = (TextView) rootView.findViewById(R.id.tvFeedEditPost);
		etComment = (EditText) rootView.findViewById(R.id.etFeedComment);
		bPostComment = (Button) rootView.findViewById(R.id.bFeedPostComment);
		// Set again in onHiddenChanged, because another screen can change the title while this one
		// stays hidden underneath it.
		activity.getTopBar().titleView.setText(R.string.feed_post);

		bPostComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postComment();
			}
		});
		tvEditPost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current feedDetail, which an earlier answer may already have
				// replaced, to the add-post screen for editing.
				activity.getTransactionUtils().showFeedAddPostFragment(activity, activity.getFragmentContainer(), feedDetail);
			}
		});

		// The two draws use the post from the arguments and an empty comment list;
		// refreshPostDetail then replaces both when the answer comes back.
		showPost();
		showComments();
		refreshPostDetail();
		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			activity.getTopBar().titleView.setText(R.string.feed_post);
		}
	}

	/**
	 * True when opened from the user's own posts, or when the post's user id equals the logged-in
	 * user's id; if either id is missing, only the flag counts.
	 */
	private boolean isOwnPost() {
		return isFromMyFeeds || (feedDetail != null && feedDetail.getUserId() != null && Data.userData != null
				&& feedDetail.getUserId().equals(Data.userData.userId));
	}

	private void showPost() {
		if (feedDetail == null) {
			return;
		}
		FeedHomeFragment.bindPost(this, layoutPost, feedDetail, true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the opposite of the current state: a liked post sends like=0, an unliked
				// one like=1. The new state arrives with the answer's post and is drawn by
				// showPost.
				callPostApi(ApiName.FEED_LIKE_POST, "like", feedDetail.isLiked() ? "0" : "1");
			}
		});
		// Recomputed on every draw, because a server copy of the post can change its owner id.
		tvEditPost.setVisibility(isOwnPost() ? View.VISIBLE : View.GONE);
	}

	private void showComments() {
		// Old rows are removed first, so redrawing after each answer does not stack duplicate
		// comments.
		llComments.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (FeedComment comment : comments) {
			// Inflated with the list as parent but not attached, so the row gets its layout
			// params; addView then attaches it.
			View row = inflater.inflate(R.layout.list_item_feed_comment, llComments, false);
			((TextView) row.findViewById(R.id.tvCommentOwner)).setText(TextUtils.isEmpty(comment.getOwnerName())
					? getString(R.string.feed_anonymous) : comment.getOwnerName());
			((TextView) row.findViewById(R.id.tvCommentTime)).setText(FeedHomeAdapter.getDisplayTime(comment.getCreatedAt(), false));
			((TextView) row.findViewById(R.id.tvCommentContent)).setText(comment.getContent());
			llComments.addView(row);
		}
		tvNoComments.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Loads the post and its comments again (after the post was edited, for one).
	 */
	public void refreshPostDetail() {
		callPostApi(ApiName.FEED_POST_DETAIL, null, null);
	}

	private void postComment() {
		// Trimmed before the check, so a comment of only spaces counts as empty and is never sent.
		String comment = etComment.getText().toString().trim();
		if (comment.isEmpty()) {
			etComment.setError(getString(R.string.feed_comment_empty));
			return;
		}
		callPostApi(ApiName.FEED_COMMENT_POST, "comment", comment);
	}

	/**
	 * The detail, like and comment calls all answer the post and its comments.
	 */
	private void callPostApi(final ApiName apiName, String key, String value) {
		// Without a post id, nothing is sent: no loader and no callback.
		if (feedDetail == null || feedDetail.getPostId() == null) {
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("post_id", String.valueOf(feedDetail.getPostId()));
		if (key != null) {
			params.put(key, value);
		}
		// The loader covers the detail and comment calls but not a like, so tapping like does not
		// block the screen.
		new ApiCommon<FeedPostDetailResponse>(activity).showLoader(apiName != ApiName.FEED_LIKE_POST)
				.execute(params, apiName, new APICommonCallback<FeedPostDetailResponse>() {
					@Override
					public void onSuccess(FeedPostDetailResponse response, String message, int flag) {
						// An answer without a post keeps the current one, while the comments are
						// still replaced below.
						if (response.getPost() != null) {
							feedDetail = response.getPost();
							getArguments().putSerializable(KEY_FEED_DETAIL, feedDetail);
							// Only the feed home list has a row at this position; a post opened
							// from a notification updates nothing there.
							if (source == SOURCE_FEED_HOME && activity.getFeedHomeFragment() != null) {
								activity.getFeedHomeFragment().updatePost(position, feedDetail);
							}
						}
						comments.clear();
						comments.addAll(response.getComments());
						// The state above is stored even when the view is gone, so the next
						// onCreateView draws the new data; only view work is skipped.
						if (getView() == null) {
							return;
						}
						// The input is cleared only after a comment succeeds; a like or reload
						// keeps any text being typed.
						if (apiName == ApiName.FEED_COMMENT_POST) {
							etComment.setText("");
							Utils.hideSoftKeyboard(activity, etComment);
						}
						showPost();
						showComments();
					}

					@Override
					public boolean onError(FeedPostDetailResponse response, String message, int flag) {
						// Returning false leaves the error display to ApiCommon; the screen keeps
						// the post and comments it already had.
						return false;
					}
				});
	}
}
