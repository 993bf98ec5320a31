package com.brivevik.retrofit;

import java.util.HashMap;

/**
 * Stand-in for the in-app chat SDK's CommonParams (com.brivevik, whose code is not here): the
 * form fields of a chat-server call, built with a Builder; a null value is sent as "".
 */
public class CommonParams {

	private final HashMap<String, String> map;

	private CommonParams(Builder builder) {
		this.map = new HashMap<>(builder.map);
	}

	public HashMap<String, String> getMap() {
		return map;
	}

	/** Collects the fields, each value turned into its text. */
	public static class Builder {
		private final HashMap<String, String> map = new HashMap<>();

		public Builder() {
		}

		public Builder add(String key, Object value) {
			map.put(key, value == null ? "" : String.valueOf(value));
			return this;
		}

		public CommonParams build() {
			return new CommonParams(this);
		}
	}
}
