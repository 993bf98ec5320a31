package product.clicklabs.jugnoo.datastructure;

/**
 * The ways a ride or order can be paid, each with the int code the app stores and the server
 * receives as the preferred payment mode. CASH is the fallback for an unknown code.
 */
public enum PaymentOption {
	CASH(1),
	PAYTM(9),
	MOBIKWIK(11),
	FREECHARGE(12),
	MIVEVEX_PAY(13),
	RAZOR_PAY(14),
	UPI_RAZOR_PAY(15),
	ICICI_UPI(16),
	MPESA(17),
	STRIPE_CARDS(18),
	ACCEPT_CARD(19),
	PAY_STACK_CARD(20),
	CORPORATE(21),
	POS(22);

	private final int ordinal;

	PaymentOption(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}
