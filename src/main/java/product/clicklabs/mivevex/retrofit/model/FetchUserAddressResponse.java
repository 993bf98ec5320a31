package product.clicklabs.mivevex.retrofit.model;

import product.clicklabs.mivevex.datastructure.SearchResult;

/**
 * Reply shape of the saved-addresses fetch. The fetch reads its "addresses" entries straight into
 * search results, so this class only names the type of one saved place, Address, which the login
 * reply's points of interest and the user's saved addresses are lists of.
 */
public class FetchUserAddressResponse {

	/**
	 * A place saved on the server: a SearchResult that carries the server's id, so saved places
	 * can be shown and picked wherever search results are. Gson fills it with the SearchResult
	 * keys (id, name, address, place_id, latitude, longitude, freq).
	 */
	public static class Address extends SearchResult {
		public Address(String name, String address, String placeId, double latitude, double longitude) {
			super(name, address, placeId, latitude, longitude);
		}
	}
}
