package com.brivevik.retrofit;

import java.util.Map;

/**
 * Stand-in for the in-app chat SDK's server API (com.brivevik, whose code and chat server are not
 * here): makes the calls the support screens use; see Call for what they answer.
 */
public class ApiInterface {

	ApiInterface() {
	}

	/** The support FAQ tree and its version (form fields app_secret_key, en_user_id, ...). */
	public Call getSupportData(Map<String, String> params) {
		return new Call("api/support/get_support_data", params);
	}

	/** Registers the app's user with the chat server (form fields app_secret_key, user_unique_key, ...). */
	public Call putUserDetails(Map<String, String> params) {
		return new Call("api/users/put_user_details", params);
	}

	/** Sends a support query (the SDK's HippoSendQueryParams, sent as JSON). */
	public Call sendSupportQuery(Object params) {
		return new Call("api/support/send_query", params);
	}
}
