/*
 * Callback whose handlePush method an implementer runs to handle a push.
 */
package product.clicklabs.mivevex.datastructure;

public interface DisplayPushHandler {
	void handlePush();
}
