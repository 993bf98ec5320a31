package com.mimevo.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One step of the feed's "how it works" tutorial, from "how_it_works" in the login reply's feed
 * block: a header, its text and an optional picture.
 */
public class FatafatTutorialData {

	@Expose
	@SerializedName(value = "header")
	private String header;
	@Expose
	@SerializedName(value = "content")
	private String content;
	@Expose
	@SerializedName(value = "image_url")
	private String imageUrl;

	public String getHeader() {
		return header;
	}

	public String getContent() {
		return content;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
