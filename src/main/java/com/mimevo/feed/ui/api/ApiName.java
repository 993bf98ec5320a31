package com.mimevo.feed.ui.api;

/**
 * The server calls made through {@link ApiCommon}, each with the path it posts to.
 */
public enum ApiName {
	// rides
	SELECT_BID("v3/customer/select_bid"),
	INITIATE_RIDE_END_PAYMENT("v3/customer/initiate_ride_end_payment"),
	EDIT_TIP("v3/customer/edit_tip"),
	SCHEDULE_RIDE("v3/customer/schedule_ride"),
	GET_UPCOMING_RIDES("v3/customer/get_upcoming_rides"),
	GET_FARE_DETAILS("v3/customer/get_fare_details"),
	FETCH_ACTIVE_LOCALES("v3/customer/fetch_active_locales"),
	FETCH_CHAT("v3/customer/fetch_chat"),
	POST_CHAT("v3/customer/post_chat"),
	// wallet
	ADD_CARD_PAYSTACK("v3/customer/add_card_paystack"),
	DELETE_CARD("v3/customer/delete_card"),
	FETCH_TRANSACTION_HISTORY("v3/customer/fetch_transaction_history"),
	GET_HELP_SECTION("v3/customer/get_information"),
	FETCH_PAYMENT_ADDRESS("pay/fetch_payment_address"),
	DELETE_PAYMENT_ADDRESS("pay/delete_payment_address"),
	// feed and chat pay
	FEED_FETCH_ORDER_STATUS("feed/fetch_order_status"),
	FETCH_CONTACTS("feed/fetch_contacts"),
	CREATE_CHAT("feed/create_chat"),
	// feed posts, cities and handles
	FEED_GENERATE_FEED("feed/generate_feed"),
	FEED_POST_DETAIL("feed/fetch_post_detail"),
	FEED_LIKE_POST("feed/like_post"),
	FEED_COMMENT_POST("feed/comment_post"),
	FEED_FETCH_CITIES("feed/fetch_cities"),
	FEED_HANDLE_SUGGESTIONS("feed/handle_suggestions"),
	FEED_CLAIM_HANDLE("feed/claim_handle"),
	FEED_REGISTER("feed/register_for_feed");

	private final String path;

	ApiName(String path) {
		this.path = path;
	}

	/**
	 * The path of the call on the app's server, without a leading slash.
	 */
	public String getPath() {
		return path;
	}
}
