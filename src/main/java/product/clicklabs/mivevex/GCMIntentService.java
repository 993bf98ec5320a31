package product.clicklabs.mivevex;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The app's push notification side: notifications it posted for rides and chats are cleared from
 * the tray when the user opens the ride home or the ride chat, where the same content shows.
 */
public class GCMIntentService {

	private GCMIntentService() {
	}

	/**
	 * Removes every notification this app has in the tray.
	 */
	public static void clearNotifications(Context context) {
		try {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationManager != null) {
				notificationManager.cancelAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
