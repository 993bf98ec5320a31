package product.clicklabs.mivevex;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.mimevo.home.FreshActivity;

import org.json.JSONObject;

import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.PushFlags;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.home.dialogs.PushDialog;
import product.clicklabs.mivevex.utils.Prefs;

/**
 * The app's push notification side. It is the app's push receiver: the push service delivers each
 * push for this device as a com.google.android.c2dm.intent.RECEIVE broadcast whose "message" extra
 * holds the push's JSON, and the push goes to the ride home: the ride's state changes and shared
 * riders to its interrupt handler, the PushFlags pushes (and "open_type" messages) to its local
 * broadcast receiver, and a push with a title is stored for the push dialog. Notifications it
 * posted for rides and chats are cleared from the tray when the user opens the ride home or the
 * ride chat, where the same content shows.
 */
public class GCMIntentService extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			JSONObject jObj = new JSONObject(intent.getStringExtra("message"));
			int flag = jObj.optInt("flag", -1);
			if (jObj.has("title")) {
				Prefs.getInstance(context).putString(PushDialog.PREF_PUSH_DIALOG_CONTENT, jObj.toString());
			}
			if (flag == PushFlags.CHAT_MESSAGE.getOrdinal()) {
				Prefs.getInstance(context).putInt("chat_count", Prefs.getInstance(context).getInt("chat_count", 0) + 1);
			}
			if (HomeActivity.interruptHandler == null) {
				return;
			}
			if (jObj.has("title")) {
				HomeActivity.interruptHandler.showProgress();
			} else if (flag == ApiResponseFlags.RIDE_ACCEPTED.getOrdinal()) {
				HomeActivity.interruptHandler.handleNotification(jObj);
			} else if (flag == ApiResponseFlags.RIDE_ARRIVED.getOrdinal()) {
				HomeActivity.interruptHandler.openScreen(jObj.optString("engagement_id"));
			} else if (flag == ApiResponseFlags.RIDE_STARTED.getOrdinal()) {
				HomeActivity.interruptHandler.showReferralPopup(0, jObj.optString("message"), null);
			} else if (flag == ApiResponseFlags.RIDE_ENDED.getOrdinal()) {
				HomeActivity.interruptHandler.onRestart2();
			} else if (jObj.has("user_names")) {
				HomeActivity.interruptHandler.handlePushData(jObj);
			} else if (flag == ApiResponseFlags.NO_DRIVERS_AVAILABLE.getOrdinal()) {
				HomeActivity.interruptHandler.showMessage(jObj.optString("log"));
			} else if (flag != -1 || jObj.has("open_type")) {
				// A push without a "message" text hands on its whole JSON (bids, a Paytm transfer).
				Intent broadcast = new Intent(FreshActivity.FATAFAT_CART_BROADCAST);
				broadcast.putExtra("flag", flag);
				broadcast.putExtra("open_type", jObj.optInt("open_type", 0));
				broadcast.putExtra("message", jObj.optString("message", jObj.toString()));
				broadcast.putExtra("to_pay", jObj.optString("to_pay"));
				LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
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
