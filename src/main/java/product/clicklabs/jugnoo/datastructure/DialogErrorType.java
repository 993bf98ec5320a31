package product.clicklabs.jugnoo.datastructure;

/**
 * Why a server call failed, which picks the wording of the retry dialog
 * (DialogPopup.showErrorTypeDialog): no network at all, a connection lost on the way, or an
 * error reply from the server.
 */
public enum DialogErrorType {
	NO_NET,
	CONNECTION_LOST,
	SERVER_ERROR
}
