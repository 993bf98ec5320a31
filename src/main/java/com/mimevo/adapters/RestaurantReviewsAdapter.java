/*
 * Binds each review into a row, hiding any part the review lacks, and finds a tapped row's
 * position through the RecyclerView the Callback supplies. Like and share post an action; on
 * success, the review at the request's position is replaced with the returned one and that row is
 * redrawn. Each row with photos gets a nested horizontal ReviewImagesAdapter for that review. The
 * Callback also supplies the restaurant id, the share texts and the 1/0 switches for like and
 * share.
 */
package com.mimevo.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevo.commoncalls.ApiRestLikeShareFeedback;
import com.mimevo.dialogs.ReviewImagePagerDialog;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.menus.FetchFeedbackResponse;
import com.mimevo.retrofit.model.menus.MenusResponse;
import com.squareup.picasso.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import production.robbet.customer.R;

/**
 * Reviews of a restaurant: the reviewer, rating, tags, text, photos, the restaurant's reply, and
 * like, share and edit actions. Like and share go to the server and the row shows the review it
 * sends back; a tapped photo opens the full-screen image pager on that review. With singleReview
 * the list holds one review shown in full and the rows are not tappable as a whole.
 */
public class RestaurantReviewsAdapter extends RecyclerView.Adapter<RestaurantReviewsAdapter.ViewHolderReview> {

	private FreshActivity activity;
	private Callback callback;
	/**
	 * The caller's list; server replies replace entries in it by index.
	 */
	private ArrayList<FetchFeedbackResponse.Review> reviews;
	private boolean singleReview;

	public RestaurantReviewsAdapter(FreshActivity activity, Callback callback,
									ArrayList<FetchFeedbackResponse.Review> reviews, boolean singleReview) {
		this.activity = activity;
		this.callback = callback;
		this.reviews = reviews;
		this.singleReview = singleReview;
	}

	@Override
	public ViewHolderReview onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_restaurant_review, parent, false);
		return new ViewHolderReview(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolderReview holder, int position) {
		final FetchFeedbackResponse.Review review = reviews.get(position);

		holder.userName.setText(review.getUserName());
		// The post time is preferred, and the plain date is used when the post time is empty.
		holder.date.setText(!TextUtils.isEmpty(review.getPostTime()) ? review.getPostTime() : review.getDate());
		if (!TextUtils.isEmpty(review.getUserImage())) {
			// Loads a circle-cropped picture with a placeholder. With no URL the placeholder is
			// set directly, which also clears a picture left on a recycled row.
			Picasso.with(activity).load(review.getUserImage())
					.placeholder(R.drawable.ic_profile_img_placeholder)
					.transform(new CircleTransform())
					.into(holder.userImage);
		} else {
			holder.userImage.setImageResource(R.drawable.ic_profile_img_placeholder);
		}

		// The rating is shown only when above 0, so null or 0 hides it. Its background is the
		// review's color parsed by the activity, with theme_color given as the default.
		if (review.getRating() != null && review.getRating() > 0) {
			holder.rating.setVisibility(View.VISIBLE);
			holder.rating.setText(String.valueOf(review.getRating()));
			holder.rating.setBackgroundColor(activity.parseColorOrDefault(review.getColor(), R.color.theme_color));
		} else {
			holder.rating.setVisibility(View.GONE);
		}
		setTextOrHide(holder.tags, review.getTags());
		setTextOrHide(holder.reviewDesc, review.getReviewDesc());
		// List rows show at most 6 lines of text; the single-review screen shows all of it.
		holder.reviewDesc.setMaxLines(singleReview ? Integer.MAX_VALUE : 6);

		if (review.getImages() != null && review.getImages().size() > 0) {
			holder.images.setVisibility(View.VISIBLE);
			// A new nested adapter is made on each bind, tied to this row's review.
			holder.images.setAdapter(new ReviewImagesAdapter(review));
		} else {
			holder.images.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(review.getReply())) {
			holder.replyLayout.setVisibility(View.VISIBLE);
			holder.reply.setText(review.getReply());
			setTextOrHide(holder.replyTime, review.getReplyTime());
		} else {
			holder.replyLayout.setVisibility(View.GONE);
		}

		// Like and share are shown only when the Callback returns exactly 1.
		holder.like.setVisibility(callback.getLikeIsEnabled() == 1 ? View.VISIBLE : View.GONE);
		// The plural string is picked only for counts above 1, so 0 and 1 use the singular one.
		holder.like.setText(count(review.getLikeCount()) + " " + activity.getString(count(review.getLikeCount()) > 1 ? R.string.likes : R.string.like));
		// The selected state marks the user's own like (isLiked 1).
		holder.like.setSelected(count(review.getIsLiked()) == 1);
		holder.share.setVisibility(callback.getShareIsEnabled() == 1 ? View.VISIBLE : View.GONE);
		holder.share.setText(count(review.getShareCount()) + " " + activity.getString(count(review.getShareCount()) > 1 ? R.string.shares : R.string.share));
		holder.edit.setVisibility(count(review.getIsEditable()) == 1 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Turns null into 0; it is used for counts and for the 1/0 flags alike.
	 */
	private static int count(Integer value) {
		return value == null ? 0 : value;
	}

	/**
	 * Also makes the view visible again, because a recycled row may have hidden it.
	 */
	private static void setTextOrHide(TextView textView, String text) {
		if (TextUtils.isEmpty(text)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(text);
		}
	}

	@Override
	public int getItemCount() {
		return reviews == null ? 0 : reviews.size();
	}

	/**
	 * Position of the row holding the view, NO_POSITION when the row is gone.
	 */
	private int positionOf(View itemView) {
		return callback.getRecyclerView().getChildAdapterPosition(itemView);
	}

	private void sendAction(final FetchFeedbackResponse.Review review, final String action, int position) {
		// A null feedback id is sent as 0.
		new ApiRestLikeShareFeedback(activity).submitFeedbackAction(callback.getRestaurantId(), count(review.getFeedbackId()),
				action, new ApiRestLikeShareFeedback.Callback() {
					@Override
					public void onReviewLoaded(FetchFeedbackResponse.Review updated, int position) {
						// position was captured when the request was made, and the bounds check
						// keeps a list that has shrunk since then from being indexed past its end.
						// A failure only shows a toast, because nothing in the row was changed
						// ahead of the reply.
						if (position >= 0 && position < reviews.size()) {
							reviews.set(position, updated);
							notifyItemChanged(position);
						}
					}

					@Override
					public void onFailure() {
						Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
					}
				}, position);
	}

	private void share(FetchFeedbackResponse.Review review) {
		// An editable review gets the self share text and any other review the other one. An empty
		// text falls back to the vendor's name, or "" with no vendor, and the review text follows
		// after a blank line.
		String text = count(review.getIsEditable()) == 1 ? callback.getShareTextSelf() : callback.getShareTextOther();
		if (TextUtils.isEmpty(text)) {
			text = callback.getVendor() == null ? "" : callback.getVendor().getName();
		}
		if (!TextUtils.isEmpty(review.getReviewDesc())) {
			text = text + "\n\n" + review.getReviewDesc();
		}
		// Opens the system share chooser with plain text.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_via)));
	}

	class ViewHolderReview extends RecyclerView.ViewHolder {
		ImageView userImage;
		TextView userName, date, rating, tags, reviewDesc, reply, replyTime, like, share, edit;
		View replyLayout;
		RecyclerView images;

		ViewHolderReview(final View itemView) {
			super(itemView);
			userImage = (ImageView) itemView.findViewById(R.id.ivReviewUserImage);
			userName = (TextView) itemView.findViewById(R.id.tvReviewUserName);
			date = (TextView) itemView.findViewById(R.id.tvReviewDate);
			rating = (TextView) itemView.findViewById(R.id.tvReviewRating);
			// The white text color is set once per holder; only the background changes on each
			// bind.
			rating.setTextColor(Color.WHITE);
			tags = (TextView) itemView.findViewById(R.id.tvReviewTags);
			reviewDesc = (TextView) itemView.findViewById(R.id.tvReviewDesc);
			replyLayout = itemView.findViewById(R.id.llReviewReply);
			reply = (TextView) itemView.findViewById(R.id.tvReviewReply);
			replyTime = (TextView) itemView.findViewById(R.id.tvReviewReplyTime);
			like = (TextView) itemView.findViewById(R.id.tvReviewLike);
			share = (TextView) itemView.findViewById(R.id.tvReviewShare);
			edit = (TextView) itemView.findViewById(R.id.tvReviewEdit);
			images = (RecyclerView) itemView.findViewById(R.id.rvReviewImages);
			// The photo strip scrolls sideways inside the vertical list.
			images.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
			images.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					callback.onScrollStateChanged(newState);
				}
			});

			// In single-review mode the row gets no whole-row listener, so only like, share, edit
			// and the photos react to taps.
			if (!singleReview) {
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = positionOf(itemView);
						if (position != RecyclerView.NO_POSITION) {
							callback.onReviewClicked(reviews.get(position));
						}
					}
				});
			}
			like.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = positionOf(itemView);
					if (position != RecyclerView.NO_POSITION) {
						FetchFeedbackResponse.Review review = reviews.get(position);
						// The action follows the current state: a liked review sends "unlike",
						// otherwise "like". onLike is called at once and only for a new like,
						// before the server answers.
						boolean liked = count(review.getIsLiked()) == 1;
						sendAction(review, liked ? "unlike" : "like", position);
						if (!liked) {
							callback.onLike(review);
						}
					}
				}
			});
			share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = positionOf(itemView);
					if (position != RecyclerView.NO_POSITION) {
						FetchFeedbackResponse.Review review = reviews.get(position);
						// The share sheet opens right away, whatever the server answers to the
						// "share" action.
						sendAction(review, "share", position);
						share(review);
					}
				}
			});
			edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = positionOf(itemView);
					if (position != RecyclerView.NO_POSITION) {
						callback.onEdit(reviews.get(position));
					}
				}
			});
		}
	}

	/**
	 * Thumbnails of one review; a tap opens the image pager at that photo.
	 */
	class ReviewImagesAdapter extends RecyclerView.Adapter<ReviewImagesAdapter.ViewHolderImage> {
		/**
		 * The review is captured at bind; a review replaced in the list gets a new adapter when
		 * its row is bound again.
		 */
		private FetchFeedbackResponse.Review review;

		ReviewImagesAdapter(FetchFeedbackResponse.Review review) {
			this.review = review;
		}

		@Override
		public ViewHolderImage onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_review_image, parent, false);
			return new ViewHolderImage(view);
		}

		@Override
		public void onBindViewHolder(ViewHolderImage holder, int position) {
			FetchFeedbackResponse.ReviewImage image = review.getImages().get(position);
			// The thumbnail is preferred, with the full URL used when there is none; a failed load
			// shows the placeholder.
			String url = !TextUtils.isEmpty(image.getThumbnail()) ? image.getThumbnail() : image.getUrl();
			Picasso.with(activity).load(url)
					.placeholder(R.drawable.ic_fresh_item_placeholder)
					.error(R.drawable.ic_fresh_item_placeholder)
					.into(holder.image);
		}

		@Override
		public int getItemCount() {
			return review.getImages() == null ? 0 : review.getImages().size();
		}

		class ViewHolderImage extends RecyclerView.ViewHolder {
			ImageView image;

			ViewHolderImage(View itemView) {
				super(itemView);
				image = (ImageView) itemView.findViewById(R.id.ivImage);
				// The layout's remove button is hidden, since photos here cannot be removed.
				itemView.findViewById(R.id.btn_remove).setVisibility(View.GONE);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = getAdapterPosition();
						if (position != RecyclerView.NO_POSITION) {
							// The review goes to the activity before the dialog is created; the
							// dialog itself gets only the photo's index and the two switches.
							activity.setFeedbackReview(review);
							ReviewImagePagerDialog.newInstance(position, callback.getLikeIsEnabled(), callback.getShareIsEnabled())
									.show(activity.getFragmentManager(), ReviewImagePagerDialog.class.getSimpleName());
						}
					}
				});
			}
		}
	}

	/**
	 * The host screen supplies the reactions to taps and the data rows need: the restaurant id,
	 * vendor, share texts, 1/0 switches and the RecyclerView used to find positions.
	 */
	public interface Callback {
		void onReviewClicked(FetchFeedbackResponse.Review review);

		void onEdit(FetchFeedbackResponse.Review review);

		void onLike(FetchFeedbackResponse.Review review);

		/** The photo strip of a row started or stopped scrolling (RecyclerView scroll states). */
		void onScrollStateChanged(int state);

		int getRestaurantId();

		MenusResponse.Vendor getVendor();

		String getShareTextSelf();

		String getShareTextOther();

		int getShareIsEnabled();

		int getLikeIsEnabled();

		RecyclerView getRecyclerView();
	}
}
