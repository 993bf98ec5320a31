package product.clicklabs.mivevex.home.models;

/**
 * Ride types of the ride regions, by the "ride_type" code the server sends: a normal ride (the
 * regions' default) or a shared pool ride.
 */
public enum RideTypeValue {
	NORMAL(0),
	POOL(1);

	private final int ordinal;

	RideTypeValue(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}
