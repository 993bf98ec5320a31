package product.clicklabs.mivevex.home.trackinglog;

/**
 * What a tracking-log row records about the driver's marker: a move along the path, or a reset of
 * its position.
 */
public enum TrackingLogModeValue {
	MOVE(0),
	RESET(1);

	private final int ordinal;

	TrackingLogModeValue(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}
