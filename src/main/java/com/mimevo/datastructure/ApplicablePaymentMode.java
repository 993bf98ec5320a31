package com.mimevo.datastructure;

/**
 * Which payments a store accepts, by the "applicable_payment_mode" code of the store replies:
 * both cash and online payment, cash only, or online only. Stores that send no code accept both.
 */
public enum ApplicablePaymentMode {
	BOTH(0),
	CASH(1),
	ONLINE(2);

	private final int ordinal;

	ApplicablePaymentMode(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}
