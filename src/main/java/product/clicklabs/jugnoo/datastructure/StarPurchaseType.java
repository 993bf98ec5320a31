package product.clicklabs.jugnoo.datastructure;

/**
 * Kinds of membership (star) checkout, by the code the checkout screen passes on; PURCHARE
 * (sic, as its callers spell it) is buying a plan.
 */
public enum StarPurchaseType {
	PURCHARE(1);

	private final int ordinal;

	StarPurchaseType(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}
