package product.clicklabs.jugnoo.home.models;

/**
 * What the ride-end panel of the ride screen shows in its fragment: the ride's invoice
 * (ride summary) or the online payment of the fare.
 */
public enum RideEndFragmentMode {
	INVOICE,
	ONLINE_PAYMENT
}
