package product.clicklabs.mivevex.datastructure;

/**
 * Who is using the ride screen. The customer app always runs as the passenger; ride pushes and
 * state changes are acted on only in that mode.
 */
public enum UserMode {
	PASSENGER
}
