package com.mimevo.feed.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mimevo.retrofit.model.feed.generatefeed.FeedDetail;

import java.util.ArrayList;

/**
 * Reply of the post-detail, like and comment calls: the post as it now stands and its comments,
 * oldest first.
 */
public class FeedPostDetailResponse extends FeedCommonResponse {

	@SerializedName("post")
	@Expose
	private FeedDetail post;
	@SerializedName("comments")
	@Expose
	private ArrayList<FeedComment> comments;

	public FeedDetail getPost() {
		return post;
	}

	/**
	 * The comments, never null.
	 */
	public ArrayList<FeedComment> getComments() {
		if (comments == null) {
			comments = new ArrayList<>();
		}
		return comments;
	}
}
