/*
 * Maps a reviews response from JSON through Gson: a flag and message, two review lists, the user's
 * own review and rating state, share texts and toggles, a review count and restaurant-level rating
 * info. The nested Review class normalises data on read, rounding ratings to one decimal and
 * turning missing counts and flags into 0. ReviewImage is a static serializable image record that
 * can also be built directly from a URL and thumbnail, while Review and RestaurantInfo are
 * non-static inner classes tied to an enclosing response.
 */
package com.mimevo.retrofit.model.menus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FetchFeedbackResponse {

	@Expose
	@SerializedName("flag")
	private Integer flag;
	@Expose
	@SerializedName("message")
	private String message;
	@Expose
	@SerializedName("error")
	private String error;
	/**
	 * The keys reviews and review map to separate lists, each returned unchanged, including null
	 * when the key is absent.
	 */
	@Expose
	@SerializedName("reviews")
	private List<Review> reviews = null;
	@Expose
	@SerializedName("review")
	private List<Review> review = null;
	@Expose
	@SerializedName("review_image_limit")
	private int reviewImageLimit;
	@Expose
	@SerializedName("share_text_self")
	private String shareTextSelf;
	@Expose
	@SerializedName("share_text_other")
	private String shareTextOther;
	@Expose
	@SerializedName("like_is_enabled")
	private Integer likeIsEnabled;
	@Expose
	@SerializedName("share_is_enabled")
	private Integer shareIsEnabled;

	@SerializedName("review_count")
	private long reviewCount;

	@Expose
	@SerializedName("restaurant_info")
	private RestaurantInfo restaurantInfo;
	
	@Expose
	@SerializedName("has_already_rated")
	private int hasAlreadyRated;

	@SerializedName("user_review")
	private Review userReview;

	public Review getUserReview() {
		return userReview;
	}

	public Integer getFlag() {
		return flag;
	}

	public List<Review> getReviews() {
		return reviews;
	}

	public String getMessage() {
		return message;
	}

	public String getError() {
		return error;
	}

	public List<Review> getReview() {
		return review;
	}

	public int getReviewImageLimit() {
		return reviewImageLimit;
	}

	public String getShareTextSelf() {
		return shareTextSelf;
	}

	public String getShareTextOther() {
		return shareTextOther;
	}

	public Integer getLikeIsEnabled() {
		// A missing like flag defaults to 1 rather than the 0 used by the Review flags, and the
		// default is written back to the field; getShareIsEnabled below does the same.
		if(likeIsEnabled == null){
			likeIsEnabled = 1;
		}
		return likeIsEnabled;
	}

	public Integer getShareIsEnabled() {
		if(shareIsEnabled == null){
			shareIsEnabled = 1;
		}
		return shareIsEnabled;
	}

	public RestaurantInfo getRestaurantInfo() {
		return restaurantInfo;
	}

	public int getHasAlreadyRated() {
		return hasAlreadyRated;
	}

	public long getReviewCount() {
		return reviewCount;
	}

	/**
	 * One review entry whose getters hide missing JSON values behind defaults and the rating
	 * behind a rounding rule; selected carries no Gson annotations and is set through setSelected.
	 */
	public class Review{

		@Expose
		@SerializedName("feedback_id")
		private Integer feedbackId;
		@Expose
		@SerializedName("rating")
		private Double rating;
		@Expose
		@SerializedName("tags")
		private String tags;
		@Expose
		@SerializedName("review_desc")
		private String reviewDesc;
		@Expose
		@SerializedName("color")
		private String color;
		@Expose
		@SerializedName("rating_flag")
		private Integer ratingFlag;
		@Expose
		@SerializedName("user_name")
		private String userName;
		@Expose
		@SerializedName("user_image")
		private String userImage;
		@Expose
		@SerializedName("date")
		private String date;
		@Expose
		@SerializedName("like_count")
		private Integer likeCount;
		@Expose
		@SerializedName("share_count")
		private Integer shareCount;
		@Expose
		@SerializedName("is_liked")
		private Integer isLiked;
		@Expose
		@SerializedName("is_shared")
		private Integer isShared;
		@Expose
		@SerializedName("is_editable")
		private Integer isEditable;
		@Expose
		@SerializedName("images")
		private List<ReviewImage> images = null;
		private boolean selected;


		@Expose
		@SerializedName("post_time")
		private String postTime;

		@Expose
		@SerializedName("reply")
		private String reply;

		@Expose
		@SerializedName("reply_time")
		private String replyTime;


		/**
		 * Missing ratings and ratings below 1 give null; the rest are rounded to one decimal by
		 * scaling by 10, so 4.26 becomes round(42.6)=43, then 4.3, and 0.5 gives null.
		 */
		public Double getRating() {
			Double rating = null;
			// The negated comparison also lets NaN through, because every comparison with NaN is
			// false, and Math.round(NaN) is 0, so NaN comes back as 0.0.
			if(this.rating != null && !(this.rating < 1d)) {
				rating = ((double)Math.round(10*this.rating))/10.0d;
			}
			return rating;
		}

		public String getTags() {
			return tags;
		}

		public String getReviewDesc() {
			return reviewDesc;
		}

		public String getColor() {
			return color;
		}

		public Integer getRatingFlag() {
			return ratingFlag;
		}

		public String getUserName() {
			return userName;
		}

		public String getUserImage() {
			return userImage;
		}

		public String getDate() {
			return date;
		}

		public Integer getLikeCount() {
			// Counts and flags in Review read as 0 when missing, and the default is stored back
			// into the field.
			if(likeCount == null){
				likeCount = 0;
			}
			return likeCount;
		}

		public Integer getShareCount() {
			if(shareCount == null){
				shareCount = 0;
			}
			return shareCount;
		}

		public Integer getIsLiked() {
			if(isLiked == null){
				isLiked = 0;
			}
			return isLiked;
		}

		public Integer getIsShared() {
			if(isShared == null){
				isShared = 0;
			}
			return isShared;
		}

		public Integer getIsEditable() {
			if(isEditable == null){
				isEditable = 0;
			}
			return isEditable;
		}

		public List<ReviewImage> getImages() {
			return images;
		}

		public Integer getFeedbackId() {
			return feedbackId;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public String getPostTime() {
			return postTime;
		}

		public String getReply() {
			return reply;
		}

		public String getReplyTime() {
			return replyTime;
		}
	}


	
	/**
	 * Static, unlike Review, so it can be created without a response instance through the
	 * two-argument constructor, and Serializable so it can go through Java serialization.
	 */
	public static class ReviewImage implements Serializable{
		@Expose
		@SerializedName(value="id")
		private String id;
		@Expose
		@SerializedName(value="url", alternate = "image")
		private String url;
		@Expose
		@SerializedName(value="thumbnail")
		private String thumbnail;

		@SerializedName("width")
		private Integer width;

		@SerializedName("height")
		private Integer height;


		/**
		 * No Gson annotations; starts false and changes through setRestaurantImage.
		 */
		private boolean isRestaurantImage;

		public ReviewImage(String url, String thumbnail){
			this.url = url;
			this.thumbnail = thumbnail;
		}

		public String getUrl() {
			return url;
		}

		public String getThumbnail() {
			return thumbnail;
		}

		public boolean isRestaurantImage() {
			return isRestaurantImage;
		}

		public void setRestaurantImage(boolean restaurantImage) {
			this.isRestaurantImage = restaurantImage;
		}

		public Integer getHeight() {
			return height;
		}
	}

	/**
	 * Restaurant-wide rating and review count; the primitive fields read as 0 when their keys are
	 * missing.
	 */
	public class RestaurantInfo{
		@SerializedName("rating")
		private double rating;

		@SerializedName("review_count")
		private long reviewCount;

		public double getRating() {
			return rating;
		}

		public long getReviewCount() {
			return reviewCount;
		}
	}

}
