package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;

/**
 * Wallet and pay calls: the transaction history a page at a time, help pages, a contact's
 * payment addresses and their removal, removing a saved card, and the PayStack card start
 * (billing: it answers unpaid).
 */
class WalletRoutes {

	static final int TRANSACTIONS_PAGE_SIZE = 10;

	static void register(StubServer server) {
		final StubState state = server.state;

		server.route("/v3/customer/fetch_transaction_history", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			int source = parseInt(params.get("transaction_source"), 0);
			int startFrom = Math.max(0, parseInt(params.get("start_from"), 0));
			JsonArray mine = new JsonArray();
			for (JsonElement element : seedArray(state, "wallet_transactions")) {
				JsonObject txn = element.getAsJsonObject();
				if (RideRoutes.string(txn, "user_id").equals(RideRoutes.string(user, "user_id"))
						&& parseInt(RideRoutes.string(txn, "transaction_source"), 0) == source) {
					mine.add(txn);
				}
			}
			JsonArray page = new JsonArray();
			for (int i = startFrom; i < mine.size() && i < startFrom + TRANSACTIONS_PAGE_SIZE; i++) {
				page.add(mine.get(i));
			}
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.add("transactions", page);
			reply.addProperty("num_txns", mine.size());
			return reply;
		});

		server.route("/v3/customer/get_information", params -> {
			int section = parseInt(params.get("section"), -1);
			for (JsonElement element : seedArray(state, "help_sections")) {
				JsonObject help = element.getAsJsonObject();
				if (parseInt(RideRoutes.string(help, "section"), -2) == section) {
					JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
					reply.addProperty("data", RideRoutes.string(help, "html"));
					return reply;
				}
			}
			return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED, "This help page is not available.");
		});

		server.route("/pay/fetch_payment_address", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			String phone = lastDigits(params.get("phone_no"));
			JsonArray vpas = new JsonArray();
			for (JsonElement element : seedArray(state, "payment_addresses")) {
				JsonObject address = element.getAsJsonObject();
				if (!phone.isEmpty() && lastDigits(RideRoutes.string(address, "phone_no")).equals(phone)) {
					JsonObject vpa = new JsonObject();
					vpa.addProperty("name", RideRoutes.string(address, "name"));
					vpa.addProperty("vpa", RideRoutes.string(address, "vpa"));
					vpas.add(vpa);
				}
			}
			JsonObject reply = CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
			reply.add("vpa_list", vpas);
			return reply;
		});

		server.route("/pay/delete_payment_address", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			String phone = lastDigits(params.get("phone_no"));
			JsonArray addresses = seedArray(state, "payment_addresses");
			for (int i = addresses.size() - 1; i >= 0; i--) {
				JsonObject address = addresses.get(i).getAsJsonObject();
				if (lastDigits(RideRoutes.string(address, "phone_no")).equals(phone)
						&& RideRoutes.string(address, "vpa").equals(params.get("vpa"))) {
					addresses.remove(i);
				}
			}
			return CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
		});

		// Removes the card from the user's saved cards, which the login lists.
		server.route("/v3/customer/delete_card", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			for (JsonElement element : user.getAsJsonArray("payment_mode_config_data")) {
				JsonArray cards = element.getAsJsonObject().getAsJsonArray("cards_data");
				for (int i = cards == null ? -1 : cards.size() - 1; i >= 0; i--) {
					if (RideRoutes.string(cards.get(i).getAsJsonObject(), "card_id").equals(params.get("card_id"))) {
						cards.remove(i);
					}
				}
			}
			return CustomerRoutes.flag(ApiResponseFlags.ACTION_COMPLETE);
		});

		// Billing: PayStack can't be reached here, so adding a card answers unpaid.
		server.route("/v3/customer/add_card_paystack", params -> {
			JsonObject user = state.userByToken(params.get("access_token"));
			if (user == null) {
				return RideRoutes.invalidToken();
			}
			return CustomerRoutes.error(ApiResponseFlags.ACTION_FAILED,
					"PayStack did not start adding the card: nothing was charged.");
		});
	}

	private static JsonArray seedArray(StubState state, String key) {
		return state.seed.has(key) ? state.seed.getAsJsonArray(key) : new JsonArray();
	}

	private static int parseInt(String value, int fallback) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	/** The last ten digits of a phone number, so "+91 98123 45670" and "9812345670" match. */
	private static String lastDigits(String phone) {
		String digits = phone == null ? "" : phone.replaceAll("[^0-9]", "");
		return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
	}
}
