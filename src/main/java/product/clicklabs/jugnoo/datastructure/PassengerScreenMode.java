package product.clicklabs.jugnoo.datastructure;

/**
 * The states of the ride home screen, in the order a ride passes through them: choosing the
 * pickup, searching a place, waiting for a driver, driver assigned, driver arrived, in the ride
 * and the ride-end summary. The int code is what the screen stores in prefs ("current_state") to
 * tell a real state change from a refresh.
 */
public enum PassengerScreenMode {
	P_INITIAL(0),
	P_SEARCH(1),
	P_ASSIGNING(2),
	P_REQUEST_FINAL(3),
	P_DRIVER_ARRIVED(4),
	P_IN_RIDE(5),
	P_RIDE_END(6);

	private final int ordinal;

	PassengerScreenMode(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}
