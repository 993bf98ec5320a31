package product.clicklabs.jugnoo.config;

import android.content.Context;

import product.clicklabs.mivevex.utils.Prefs;

/**
 * App-wide constants: the server address and the client id of each service the app opens.
 * The server address is a setting: the system property "app.server.url", else this machine's
 * loopback.
 */
public class Config {

	private static final String DEFAULT_SERVER_URL = "http://localhost:8080";

	private static final String AUTOS_CLIENT_ID = "EEBUOvQq7RRJBxJm";
	private static final String FRESH_CLIENT_ID = "FHkmrtv6zn0KuGcW";
	private static final String MEALS_CLIENT_ID = "MbxtwTaDolAD7cow";
	private static final String GROCERY_CLIENT_ID = "GhQXJfcgeY8zmZT8";
	private static final String MENUS_CLIENT_ID = "MEgLeJgyr1gwfv1D";
	private static final String DELIVERY_CUSTOMER_CLIENT_ID = "DC311uhPSZV6tKjT";
	private static final String PAY_CLIENT_ID = "PkjfJf27lkUvjKT9";
	private static final String FEED_CLIENT_ID = "F20A9fb009e282F1";
	private static final String PROS_CLIENT_ID = "PR03274bbf955caF";

	public static String getServerUrl() {
		return System.getProperty("app.server.url", DEFAULT_SERVER_URL);
	}

	/**
	 * A key naming the server the app talks to, for values kept per server (such as a pending
	 * coupon), so that switching servers does not mix them: the server address with every
	 * character other than a letter or digit made "_".
	 */
	public static String getConfigKey() {
		return getServerUrl().replaceAll("[^A-Za-z0-9]", "_");
	}

	/**
	 * The id this app sends as its own client: the rides client.
	 */
	public static String getClientId() {
		return AUTOS_CLIENT_ID;
	}

	/**
	 * The client the user last opened (pref "last_opened_client_id"), rides when none is stored.
	 */
	public static String getCurrentClientId(Context context) {
		return Prefs.getInstance(context).getString("last_opened_client_id", AUTOS_CLIENT_ID);
	}

	/**
	 * The customer support phone number the last login gave (pref "customer_support_number");
	 * empty before any.
	 */
	public static String getSupportNumber(Context context) {
		return Prefs.getInstance(context).getString("customer_support_number", "");
	}

	public static String getAutosClientId() {
		return AUTOS_CLIENT_ID;
	}

	/**
	 * A second id the server may give the rides service; it opens with the rides look. This build
	 * configures no separate one, so it is the rides id.
	 */
	public static String getAutosAltClientId() {
		return AUTOS_CLIENT_ID;
	}

	public static String getFreshClientId() {
		return FRESH_CLIENT_ID;
	}

	public static String getMealsClientId() {
		return MEALS_CLIENT_ID;
	}

	public static String getGroceryClientId() {
		return GROCERY_CLIENT_ID;
	}

	public static String getMenusClientId() {
		return MENUS_CLIENT_ID;
	}

	public static String getDeliveryCustomerClientId() {
		return DELIVERY_CUSTOMER_CLIENT_ID;
	}

	public static String getPayClientId() {
		return PAY_CLIENT_ID;
	}

	public static String getFeedClientId() {
		return FEED_CLIENT_ID;
	}

	/**
	 * The action (client id) of the home switcher offering whose graph runs to the row's edge,
	 * without the margin the other rows keep: the feed ("anywhere") offering.
	 */
	public static String getNoMarginAction() {
		return FEED_CLIENT_ID;
	}

	public static String getProsClientId() {
		return PROS_CLIENT_ID;
	}
}
