package com.brivevik.retrofit;

/**
 * Stand-in for the in-app chat SDK's RestClient (com.brivevik, whose code and chat server are not
 * here): gives the API the support screens call.
 */
public class RestClient {

	private static ApiInterface apiInterface;

	private RestClient() {
	}

	public static synchronized ApiInterface getApiInterface() {
		if (apiInterface == null) {
			apiInterface = new ApiInterface();
		}
		return apiInterface;
	}
}
