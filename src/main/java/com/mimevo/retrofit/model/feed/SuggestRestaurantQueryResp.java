package com.mimevo.retrofit.model.feed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of the restaurant search used when writing a feed review: the common flag, error and
 * message, and the restaurants whose names match the typed text near the user.
 */
public class SuggestRestaurantQueryResp {

	@Expose
	@SerializedName(value = "flag")
	private Integer flag;
	@Expose
	@SerializedName(value = "error")
	private String error;
	@Expose
	@SerializedName(value = "message")
	private String message;
	@Expose
	@SerializedName(value = "suggestions")
	private ArrayList<Suggestion> suggestions;

	public Integer getFlag() {
		return flag;
	}

	public String getError() {
		return error;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Never null: a reply without the key reads as an empty list.
	 */
	public ArrayList<Suggestion> getSuggestions() {
		if (suggestions == null) {
			suggestions = new ArrayList<>();
		}
		return suggestions;
	}

	/**
	 * One restaurant the user can review: its id and name.
	 */
	public static class Suggestion {
		@Expose
		@SerializedName(value = "restaurant_id")
		private Integer restaurantId;
		@Expose
		@SerializedName(value = "name")
		private String name;

		public Integer getRestaurantId() {
			return restaurantId;
		}

		public void setRestaurantId(Integer restaurantId) {
			this.restaurantId = restaurantId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
