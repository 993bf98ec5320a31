package product.clicklabs.jugnoo.datastructure;

/**
 * The "flag" codes of the pushes the ride screen receives as local broadcasts (besides the
 * ride-state flags of ApiResponseFlags): a Paytm recharge request, a driver chat message, a new
 * driver bid, and the result of an M-Pesa ride payment.
 */
public enum PushFlags {
	INITIATE_PAYTM_RECHARGE(41),
	CHAT_MESSAGE(42),
	BID_RECEIVED(43),
	MPESA_PAYMENT_SUCCESS(44),
	MPESA_PAYMENT_FAILURE(45);

	private final int ordinal;

	PushFlags(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}
