package product.clicklabs.jugnoo.wallet.models;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Locale;

import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.mivevex.retrofit.model.Corporate;
import product.clicklabs.mivevex.stripe.model.StripeCardData;

/**
 * One entry of "payment_mode_config_data" from the server: which payment mode it configures
 * (by its name), whether it is enabled for the user, its offer and display texts, the saved cards
 * of a card mode and the corporate accounts of the corporate mode. Two entries are equal when they
 * configure the same payment mode, which is how a later config update finds the entry it replaces.
 */
public class PaymentModeConfigData {

	private int paymentOption;
	private int enabled;
	private String offerText;
	private String displayName;
	private ArrayList<StripeCardData> cardsData;
	private ArrayList<Corporate> corporates;

	/**
	 * The card and corporate arrays are read with Gson; a missing array gives null, an unreadable
	 * one an empty list. The UPI handle, the app's VPA handle and the UPI cashback value are
	 * accepted but not kept: no screen reads them from this entry (the UPI handle reaches the user
	 * data through the gateway configs instead).
	 */
	public PaymentModeConfigData(String name, int enabled, String offerText, String displayName, String upiHandle,
								 String mivevexVpaHandle, String upiCashbackValue, JSONArray cardsData, JSONArray corporates) {
		this.paymentOption = toPaymentOption(name);
		this.enabled = enabled;
		this.offerText = offerText;
		this.displayName = displayName;
		this.cardsData = parseList(cardsData, new TypeToken<ArrayList<StripeCardData>>() {});
		this.corporates = parseList(corporates, new TypeToken<ArrayList<Corporate>>() {});
	}

	/**
	 * Maps the server's mode name, in any case, to the PaymentOption code. An unknown name counts
	 * as cash.
	 */
	private static int toPaymentOption(String name) {
		String key = name == null ? "" : name.toLowerCase(Locale.ENGLISH);
		switch (key) {
			case "paytm":
				return PaymentOption.PAYTM.getOrdinal();
			case "mobikwik":
				return PaymentOption.MOBIKWIK.getOrdinal();
			case "freecharge":
				return PaymentOption.FREECHARGE.getOrdinal();
			case "mivevex_pay":
				return PaymentOption.MIVEVEX_PAY.getOrdinal();
			case "razorpay":
				return PaymentOption.RAZOR_PAY.getOrdinal();
			case "upi_razorpay":
				return PaymentOption.UPI_RAZOR_PAY.getOrdinal();
			case "icici_upi":
				return PaymentOption.ICICI_UPI.getOrdinal();
			case "mpesa":
				return PaymentOption.MPESA.getOrdinal();
			case "stripe_cards":
				return PaymentOption.STRIPE_CARDS.getOrdinal();
			case "accept_card":
				return PaymentOption.ACCEPT_CARD.getOrdinal();
			case "pay_stack_card":
				return PaymentOption.PAY_STACK_CARD.getOrdinal();
			case "corporate":
				return PaymentOption.CORPORATE.getOrdinal();
			case "pos":
				return PaymentOption.POS.getOrdinal();
			default:
				return PaymentOption.CASH.getOrdinal();
		}
	}

	private static <T> ArrayList<T> parseList(JSONArray jsonArray, TypeToken<ArrayList<T>> typeToken) {
		if (jsonArray == null) {
			return null;
		}
		try {
			ArrayList<T> list = new Gson().fromJson(jsonArray.toString(), typeToken.getType());
			return list == null ? new ArrayList<T>() : list;
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<>();
		}
	}

	/**
	 * The PaymentOption code of this mode.
	 */
	public int getPaymentOption() {
		return paymentOption;
	}

	/**
	 * 1 when the mode is enabled.
	 */
	public int getEnabled() {
		return enabled;
	}

	public String getOfferText() {
		return offerText;
	}

	public String getDisplayName() {
		return displayName;
	}

	public ArrayList<StripeCardData> getCardsData() {
		return cardsData;
	}

	public void setCardsData(ArrayList<StripeCardData> cardsData) {
		this.cardsData = cardsData;
	}

	public ArrayList<Corporate> getCorporates() {
		return corporates;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof PaymentModeConfigData
				&& ((PaymentModeConfigData) obj).paymentOption == paymentOption;
	}

	@Override
	public int hashCode() {
		return paymentOption;
	}
}
