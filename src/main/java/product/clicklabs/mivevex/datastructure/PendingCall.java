package product.clicklabs.mivevex.datastructure;

/**
 * Server calls that must reach the server even if they fail now: the app database stores the
 * call's path with its params and sends it again later. The path is the endpoint's path in
 * ApiService.
 */
public enum PendingCall {
	SKIP_RATING_BY_CUSTOMER("/v3/customer/skip_rating_by_customer");

	private final String path;

	PendingCall(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
