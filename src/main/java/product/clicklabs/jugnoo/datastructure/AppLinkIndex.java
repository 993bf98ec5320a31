package product.clicklabs.jugnoo.datastructure;

/**
 * The screens a deep link can open, by the "deepindex" code that pushes, notifications, offer
 * banners and chat actions carry (Data.deepLinkIndex holds the pending one, -1 for none).
 */
public enum AppLinkIndex {
	INVITE_AND_EARN(0),
	MIVEVEX_CASH(1),
	PROMOTIONS(2),
	RIDE_HISTORY(3),
	SUPPORT(4),
	ABOUT(5),
	ACCOUNT(6),
	GAME_PAGE(7),
	FRESH_PAGE(8),
	MEAL_PAGE(9),
	AUTO_PAGE(10),
	MIVEVEX_STAR(11),
	GROCERY_PAGE(12),
	MENUS_PAGE(13),
	SUBSCRIPTION_PLAN_OPTION_SCREEN(14),
	WALLET_TRANSACTIONS(15),
	PAY_PAGE(16),
	FEED_PAGE(17),
	OPEN_COUPONS_DIALOG(18),
	OPEN_JEANIE(19),
	PROS_PAGE(20),
	DELIVERY_CUSTOMER_PAGE(21);

	private final int ordinal;

	AppLinkIndex(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}
