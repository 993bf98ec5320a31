package product.clicklabs.jugnoo.datastructure;

/**
 * Status codes of a ride (an "engagement") as the server numbers them; support screens send
 * ENDED to ask for the issues of a finished ride.
 */
public enum EngagementStatus {
	ENDED(3);

	private final int ordinal;

	EngagementStatus(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}
