package product.clicklabs.mivevex.support.models;

/**
 * The support category sent with a ride-summary request for support: a finished ride sends the
 * ride's EngagementStatus code instead, and an order of any other service sends NOT_SURE.
 */
public enum SupportCategory {
	NOT_SURE(-1);

	private final int ordinal;

	SupportCategory(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}
