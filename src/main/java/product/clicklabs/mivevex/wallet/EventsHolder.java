package product.clicklabs.mivevex.wallet;

import product.clicklabs.mivevex.datastructure.DisplayPushHandler;

/**
 * Holds the screen that wants to hear about incoming pushes while it is shown: a screen sets
 * itself here on resume and clears it on pause; the push receiver calls
 * {@link #onPushReceived()}, which hands the push to that screen, if any.
 */
public class EventsHolder {

	public static DisplayPushHandler displayPushHandler;

	/**
	 * Tells the registered screen that a push came in; false when no screen is registered.
	 */
	public static boolean onPushReceived() {
		DisplayPushHandler handler = displayPushHandler;
		if (handler != null) {
			handler.handlePush();
			return true;
		}
		return false;
	}
}
