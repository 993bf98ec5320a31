package com.brivevik;

/**
 * Stand-in for the in-app chat SDK's CaptureUserData (com.brivevik, whose code is not in the
 * checkout): the chat user the app registered with the SDK, of which the app reads the id the
 * chat server gave it.
 */
public class CaptureUserData {

	private final String enUserId;

	public CaptureUserData(String enUserId) {
		this.enUserId = enUserId;
	}

	/** The chat server's (encrypted) id for this user. */
	public String getEnUserId() {
		return enUserId;
	}
}
