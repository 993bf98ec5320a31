package com.mimevo.retrofit.model.feed.generatefeed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mimevo.retrofit.model.menus.FetchFeedbackResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One post of the feed as the server sends it: an ask post (text and images) or a restaurant
 * review (restaurant, star rating, text and images). Passed in fragment arguments when a post is
 * opened or edited, so it is Serializable.
 */
public class FeedDetail implements Serializable {

	/**
	 * Kind of post: POST is an ask post, REVIEW a review of a restaurant.
	 */
	public enum FeedType {
		@SerializedName("post")
		POST,
		@SerializedName("review")
		REVIEW
	}

	@Expose
	@SerializedName(value = "post_id")
	private Integer postId;
	@Expose
	@SerializedName(value = "feed_type")
	private FeedType feedType;
	@Expose
	@SerializedName(value = "content")
	private String content;
	@Expose
	@SerializedName(value = "rating")
	private Double rating;
	@Expose
	@SerializedName(value = "restaurant_id")
	private Integer restaurantId;
	@Expose
	@SerializedName(value = "restaurant_name")
	private String restaurantName;
	@Expose
	@SerializedName(value = "review_images")
	private ArrayList<FetchFeedbackResponse.ReviewImage> reviewImages;
	@Expose
	@SerializedName(value = "user_id")
	private String userId;
	@Expose
	@SerializedName(value = "owner_name")
	private String ownerName;
	@Expose
	@SerializedName(value = "city")
	private String city;
	@Expose
	@SerializedName(value = "created_at")
	private String createdAt;
	@Expose
	@SerializedName(value = "like_count")
	private int likeCount;
	@Expose
	@SerializedName(value = "comment_count")
	private int commentCount;
	@Expose
	@SerializedName(value = "is_liked")
	private int isLiked;

	public Integer getPostId() {
		return postId;
	}

	/**
	 * For a post known only by its id (a notification's); the rest comes with its detail.
	 */
	public void setPostId(Integer postId) {
		this.postId = postId;
	}

	public FeedType getFeedType() {
		return feedType;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Star rating of a review; 0 when the post has none.
	 */
	public Double getRating() {
		return rating == null ? 0d : rating;
	}

	public Integer getRestaurantId() {
		return restaurantId;
	}

	public String getRestaurantName() {
		return restaurantName;
	}

	public ArrayList<FetchFeedbackResponse.ReviewImage> getReviewImages() {
		return reviewImages;
	}

	/**
	 * Id of the user who wrote the post; the edit option is offered only on the user's own posts.
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * Handle or name shown as the post's author ("Anonymous" for an anonymous post).
	 */
	public String getOwnerName() {
		return ownerName;
	}

	public String getCity() {
		return city;
	}

	/**
	 * UTC time the post was made, "yyyy-MM-dd HH:mm:ss".
	 */
	public String getCreatedAt() {
		return createdAt;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public boolean isLiked() {
		return isLiked == 1;
	}

	/**
	 * Applies the like state and count the server answered after a like or unlike.
	 */
	public void setLiked(boolean liked, int likeCount) {
		this.isLiked = liked ? 1 : 0;
		this.likeCount = likeCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
}
