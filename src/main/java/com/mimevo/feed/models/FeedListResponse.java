package com.mimevo.feed.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mimevo.retrofit.model.feed.generatefeed.FeedDetail;

import java.util.ArrayList;

/**
 * Reply of the feed call: the posts of one city, newest first, the city they belong to and
 * whether more posts follow the ones sent.
 */
public class FeedListResponse extends FeedCommonResponse {

	@SerializedName("feeds")
	@Expose
	private ArrayList<FeedDetail> feeds;
	@SerializedName("city")
	@Expose
	private String city;
	@SerializedName("has_more")
	@Expose
	private int hasMore;

	/**
	 * The posts, never null.
	 */
	public ArrayList<FeedDetail> getFeeds() {
		if (feeds == null) {
			feeds = new ArrayList<>();
		}
		return feeds;
	}

	public String getCity() {
		return city;
	}

	public boolean hasMore() {
		return hasMore == 1;
	}
}
