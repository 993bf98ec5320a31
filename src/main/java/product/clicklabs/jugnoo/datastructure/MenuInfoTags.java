package product.clicklabs.jugnoo.datastructure;

/**
 * The side-menu entries and service shortcuts, each with the "tag" string the server puts on a
 * menu entry (MenuInfo.getTag) and the side menu compares, ignoring case, to pick the row's
 * look and the screen a tap opens.
 */
public enum MenuInfoTags {
	GAME("game"),
	GET_A_RIDE("get_a_ride"),
	MIVEVEX_FRESH("mivevex_fresh"),
	FREE_RIDES("free_rides"),
	WALLET("wallet"),
	INBOX("inbox"),
	OFFERS("offers"),
	HISTORY("history"),
	SCHEDULED_RIDES("scheduled_rides"),
	SIGNUP_TUTORIAL("signup_tutorial"),
	MIVEVEX_STAR("mivevex_star"),
	REFER_A_DRIVER("refer_a_driver"),
	SUPPORT("support"),
	CHANGE_LOCALE("change_locale"),
	CALL_SUPPORT("call_support"),
	ABOUT("about"),
	FUGU_SUPPORT("fugu_support"),
	TICKET_SUPPORT("ticket_support"),
	EMAIL_SUPPORT("email_support"),
	FARE_DETAILS("fare_details"),
	FRESH("fresh"),
	MEALS("meals"),
	GROCERY("grocery"),
	MENUS("menus"),
	DELIVERY_CUSTOMER("delivery_customer"),
	PAY("pay"),
	FEED("feed"),
	PROS("pros");

	private final String tag;

	MenuInfoTags(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
}
