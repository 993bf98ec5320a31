package com.mimevo.feed.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One comment on a feed post: who wrote it, the text and when (UTC).
 */
public class FeedComment {

	@SerializedName("comment_id")
	@Expose
	private int commentId;
	@SerializedName("owner_name")
	@Expose
	private String ownerName;
	@SerializedName("content")
	@Expose
	private String content;
	@SerializedName("created_at")
	@Expose
	private String createdAt;

	public int getCommentId() {
		return commentId;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public String getContent() {
		return content;
	}

	public String getCreatedAt() {
		return createdAt;
	}
}
