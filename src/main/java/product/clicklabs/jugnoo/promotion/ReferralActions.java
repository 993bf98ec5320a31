package product.clicklabs.jugnoo.promotion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.mivevex.utils.Prefs;

import production.robbet.customer.R;

/**
 * Sharing the user's referral code: the invite text, a share through WhatsApp or through any app
 * the user picks, and the one-time "invite your friends" prompt after a ride.
 */
public class ReferralActions {

	private static final String WHATSAPP_PACKAGE = "com.whatsapp";
	/** Pref: the ride-end referral prompt has been shown. */
	private static final String SP_REFERRAL_DIALOG_SHOWN = "sp_referral_dialog_shown";

	private ReferralActions() {
	}

	/**
	 * The invite text with the user's referral code.
	 */
	public static String getShareMessage(Activity activity) {
		String code = Data.userData != null && Data.userData.getReferralCode() != null ? Data.userData.getReferralCode() : "";
		return activity.getString(R.string.referral_share_message_format, activity.getString(R.string.app_name), code);
	}

	/**
	 * Opens the system share sheet with the invite text; the callback (may be null) is told which
	 * way the invite went.
	 */
	public static void openGenericShareIntent(Activity activity, ShareCallback callback) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.referral_share_subject));
		intent.putExtra(Intent.EXTRA_TEXT, getShareMessage(activity));
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.referral_share_via)));
		if (callback != null) {
			callback.onShareOpened(ShareCallback.CHANNEL_GENERIC);
		}
	}

	/**
	 * Sends the invite text straight to WhatsApp; without WhatsApp it falls back to the share
	 * sheet.
	 */
	public static void shareToWhatsapp(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(WHATSAPP_PACKAGE);
		intent.putExtra(Intent.EXTRA_TEXT, getShareMessage(activity));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			openGenericShareIntent(activity, null);
		}
	}

	/**
	 * After a ride: asks once whether the user wants to invite friends; yes opens the share
	 * sheet. Nothing is shown without a referral code or when it was shown before.
	 */
	public static void showReferralDialog(final Activity activity) {
		if (activity == null || activity.isFinishing() || Data.userData == null
				|| TextUtils.isEmpty(Data.userData.getReferralCode())
				|| Prefs.getInstance(activity).getBoolean(SP_REFERRAL_DIALOG_SHOWN, false)) {
			return;
		}
		Prefs.getInstance(activity).putBoolean(SP_REFERRAL_DIALOG_SHOWN, true);
		String message = Data.userData.getReferralMessages() != null && !TextUtils.isEmpty(Data.userData.getReferralMessages().shortMessage)
				? Data.userData.getReferralMessages().shortMessage
				: activity.getString(R.string.referral_dialog_message_format, Data.userData.getReferralCode());
		new AlertDialog.Builder(activity)
				.setTitle(R.string.referral_dialog_title)
				.setMessage(message)
				.setPositiveButton(R.string.referral_dialog_invite, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openGenericShareIntent(activity, null);
					}
				})
				.setNegativeButton(R.string.referral_dialog_later, null)
				.show();
	}

	/**
	 * Told when an invite was handed to another app.
	 */
	public interface ShareCallback {
		String CHANNEL_GENERIC = "generic", CHANNEL_WHATSAPP = "whatsapp";

		void onShareOpened(String channel);
	}
}
