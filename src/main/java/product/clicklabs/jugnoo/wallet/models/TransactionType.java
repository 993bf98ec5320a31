package product.clicklabs.jugnoo.wallet.models;

/**
 * Direction of a wallet transaction, by the "txn_type" code the server sends: money in (credit)
 * is shown in the credit colour.
 */
public enum TransactionType {
	CREDIT(1);

	private final int ordinal;

	TransactionType(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}
