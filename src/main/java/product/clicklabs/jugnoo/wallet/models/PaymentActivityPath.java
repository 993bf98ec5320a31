package product.clicklabs.jugnoo.wallet.models;

/**
 * The screens PaymentActivity can open with (its "paymentActivityPath" extra): the wallet, the
 * add-money screen of a wallet, or linking a new wallet or card.
 */
public enum PaymentActivityPath {
	WALLET(0),
	WALLET_ADD_MONEY(1),
	ADD_WALLET(2);

	private final int ordinal;

	PaymentActivityPath(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}
