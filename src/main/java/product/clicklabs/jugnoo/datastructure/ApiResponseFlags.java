package product.clicklabs.jugnoo.datastructure;

/**
 * The "flag" codes of the server's replies and pushes, each with the int the JSON carries.
 */
public enum ApiResponseFlags {
	INVALID_ACCESS_TOKEN(101),
	SHOW_ERROR_MESSAGE(103),
	ASSIGNING_DRIVERS(105),
	NO_DRIVERS_AVAILABLE(106),
	RIDE_ACCEPTED(107),
	RIDE_STARTED(113),
	RIDE_ENDED(114),
	DRIVER_LOCATION(122),
	ACTION_COMPLETE(143),
	ACTION_FAILED(144),
	RIDE_ARRIVED(153),
	USER_IN_DEBT(157),
	EMERGENCY_CONTACTS(158),
	RIDE_PATH_INFO_SUCCESS(159),
	FRESH_NOT_AVAILABLE(160);

	private final int ordinal;

	ApiResponseFlags(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}
