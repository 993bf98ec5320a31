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
	FETCH_CHAT("v3/customer/fetch_chat"),
	POST_CHAT("v3/customer/post_chat"),
	// wallet
	ADD_CARD_PAYSTACK("v3/customer/add_card_paystack"),
	// feed and chat pay
	FEED_FETCH_ORDER_STATUS("feed/fetch_order_status"),
	FETCH_CONTACTS("feed/fetch_contacts"),
	CREATE_CHAT("feed/create_chat");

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
