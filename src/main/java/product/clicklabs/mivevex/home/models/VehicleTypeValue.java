package product.clicklabs.mivevex.home.models;

/**
 * Vehicle types of the ride regions, by the "vehicle_type" code the server sends. Regions default
 * to AUTOS.
 */
public enum VehicleTypeValue {
	AUTOS(1),
	BIKES(2),
	TAXI(3),
	ERICKSHAW(4),
	HELICOPTER(5),
	TRANSPORT(6);

	private final int ordinal;

	VehicleTypeValue(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}
