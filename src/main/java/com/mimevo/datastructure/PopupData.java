package com.mimevo.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A popup the server asks a shopping service's home screen to show, from "popup_data" in that
 * service's block of the login reply: its title and message.
 */
public class PopupData {

	@Expose
	@SerializedName(value = "title")
	private String title;
	@Expose
	@SerializedName(value = "message")
	private String message;

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}
}
