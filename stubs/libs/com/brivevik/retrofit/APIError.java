package com.brivevik.retrofit;

/**
 * Stand-in for the in-app chat SDK's APIError (com.brivevik, whose code and chat server are not
 * here): why a chat-server call failed, as an HTTP-like status code and a message for the user.
 */
public class APIError {

	private final int statusCode;
	private final String message;

	public APIError(int statusCode, String message) {
		this.statusCode = statusCode;
		this.message = message;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return statusCode + ": " + message;
	}
}
