package product.clicklabs.jugnoo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import product.clicklabs.jugnoo.datastructure.DialogErrorType;

/**
 * The app's popups: the loading dialog, message dialogs (plain, with a listener, with HTML),
 * two-button dialogs, the retry dialog for a failed server call and the location settings prompt.
 * One loading dialog and one message dialog are open at a time; opening another closes the last.
 */
public class DialogPopup {

	private static ProgressDialog progressDialog;
	private static AlertDialog dialog;

	private static boolean canShow(Context context) {
		return context != null && !(context instanceof Activity && ((Activity) context).isFinishing());
	}

	private static String orDefault(Context context, String text, int defaultResId) {
		return TextUtils.isEmpty(text) ? context.getString(defaultResId) : text;
	}


	/**
	 * Shows the loading dialog with the message, replacing one already showing, and returns it
	 * (null when the context can't show one).
	 */
	public static ProgressDialog showLoadingDialog(Context context, String message) {
		if (!canShow(context)) {
			return null;
		}
		dismissLoadingDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(TextUtils.isEmpty(message) ? context.getString(production.robbet.customer.R.string.loading) : message);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		return progressDialog;
	}

	public static void dismissLoadingDialog() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		progressDialog = null;
	}

	public static boolean isLoadingDialogShowing() {
		return progressDialog != null && progressDialog.isShowing();
	}


	/**
	 * Closes the message or two-button dialog showing, if any.
	 */
	public static void dismissPopup() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialog = null;
	}

	private static AlertDialog show(AlertDialog.Builder builder) {
		dismissPopup();
		dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * A message with a title (none when empty) and an OK button.
	 */
	public static void showMessageDialog(Activity activity, String title, String message) {
		showMessageWithListener(activity, title, message, null);
	}

	/**
	 * A message and an OK button that closes the dialog and then calls the listener.
	 */
	public static void showMessageWithListener(Activity activity, String title, String message,
											   View.OnClickListener listener) {
		showMessageWithListener(activity, title, message, null, listener, true);
	}

	/**
	 * A message with a button of the given text (OK when empty) that closes the dialog and then
	 * calls the listener.
	 */
	public static void showMessageWithListener(Activity activity, String title, String message, String buttonText,
											   final View.OnClickListener listener, boolean cancelable) {
		if (!canShow(activity)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setMessage(message)
				.setCancelable(cancelable);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setPositiveButton(orDefault(activity, buttonText, production.robbet.customer.R.string.ok), null);
		final AlertDialog shown = show(builder);
		shown.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shown.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	/**
	 * A message that may be HTML, with an OK button. showTitle false leaves the title out.
	 */
	@SuppressWarnings("deprecation")
	public static void showMessage(Activity activity, String title, String message, boolean cancelable,
								   boolean showTitle, boolean isHtml) {
		if (!canShow(activity)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setCancelable(cancelable)
				.setPositiveButton(production.robbet.customer.R.string.ok, null);
		builder.setMessage(isHtml ? Html.fromHtml(message == null ? "" : message) : message);
		if (showTitle) {
			builder.setTitle(orDefault(activity, title, production.robbet.customer.R.string.alert));
		}
		show(builder);
	}

	/**
	 * Two buttons, each closing the dialog and then calling its listener.
	 */
	public static void showTwoButtonDialog(Activity activity, String title, String message,
										   String positiveText, String negativeText,
										   final View.OnClickListener positiveListener,
										   final View.OnClickListener negativeListener,
										   boolean cancelable, boolean showTitle) {
		if (!canShow(activity)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setMessage(message)
				.setCancelable(cancelable)
				.setPositiveButton(orDefault(activity, positiveText, production.robbet.customer.R.string.ok), null)
				.setNegativeButton(orDefault(activity, negativeText, production.robbet.customer.R.string.cancel), null);
		if (showTitle || !TextUtils.isEmpty(title)) {
			builder.setTitle(orDefault(activity, title, production.robbet.customer.R.string.alert));
		}
		final AlertDialog shown = show(builder);
		bind(shown, DialogInterface.BUTTON_POSITIVE, positiveListener);
		bind(shown, DialogInterface.BUTTON_NEGATIVE, negativeListener);
	}

	/**
	 * The offer to upload the phone's contacts: two buttons, and a listener told when the dialog
	 * closes by either button or by being cancelled.
	 */
	public static AlertDialog showUploadContactsDialog(Activity activity, String heading, String message,
												String yesText, String noText, boolean cancelable,
												View.OnClickListener yesListener, View.OnClickListener noListener,
												DialogInterface.OnDismissListener dismissListener) {
		showTwoButtonDialog(activity, heading, message, yesText, noText, yesListener, noListener, cancelable,
				!TextUtils.isEmpty(heading));
		if (dialog != null && dismissListener != null) {
			dialog.setOnDismissListener(dismissListener);
		}
		return dialog;
	}

	/**
	 * Asks to confirm; OK calls the listener, Cancel only closes.
	 */
	public static void showConfirmDialog(Activity activity, String message, View.OnClickListener listener) {
		showTwoButtonDialog(activity, "", message, null, null, listener, null, true, false);
	}

	/**
	 * A title, a message and Retry / Cancel, told to the callback's positive and negative clicks.
	 */
	public static void showCallbackDialog(Activity activity, String title, String message,
										  final Utils.AlertCallBackWithButtonsInterface callback) {
		if (!canShow(activity)) {
			return;
		}
		showTwoButtonDialog(activity, title, message,
				activity.getString(production.robbet.customer.R.string.retry),
				activity.getString(production.robbet.customer.R.string.cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (callback != null) {
							callback.positiveClick(v);
						}
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (callback != null) {
							callback.negativeClick(v);
						}
					}
				}, false, !TextUtils.isEmpty(title));
	}

	/**
	 * The dialog for a failed server call, worded for the kind of failure, with Retry and Cancel.
	 */
	public static void showErrorTypeDialog(Activity activity, DialogErrorType errorType,
										   Utils.AlertCallBackWithButtonsInterface callback) {
		showErrorTypeDialog(activity, errorType, callback, false);
	}

	/**
	 * As showErrorTypeDialog; retryOnly (the screen has nothing to show yet) leaves Cancel out,
	 * so the user can only try again.
	 */
	public static void showErrorTypeDialog(Activity activity, DialogErrorType errorType,
										   final Utils.AlertCallBackWithButtonsInterface callback, boolean retryOnly) {
		if (!canShow(activity)) {
			return;
		}
		String title;
		String message;
		if (errorType == DialogErrorType.NO_NET) {
			title = activity.getString(production.robbet.customer.R.string.connection_lost_title);
			message = activity.getString(production.robbet.customer.R.string.connection_lost_desc);
		} else if (errorType == DialogErrorType.SERVER_ERROR) {
			title = activity.getString(production.robbet.customer.R.string.alert);
			message = activity.getString(production.robbet.customer.R.string.server_error_try_again);
		} else {
			title = activity.getString(production.robbet.customer.R.string.connection_lost_title);
			message = activity.getString(production.robbet.customer.R.string.connection_lost_please_try_again);
		}
		if (!retryOnly) {
			showCallbackDialog(activity, title, message, callback);
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(production.robbet.customer.R.string.retry, null);
		final AlertDialog shown = show(builder);
		bind(shown, DialogInterface.BUTTON_POSITIVE, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.positiveClick(v);
				}
			}
		});
	}

	/**
	 * Tells that location is off and offers the location settings.
	 */
	public static void showLocationSettingsDialog(final Context context) {
		if (!canShow(context)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(production.robbet.customer.R.string.location_settings_title)
				.setMessage(production.robbet.customer.R.string.location_settings_message)
				.setCancelable(false)
				.setPositiveButton(production.robbet.customer.R.string.location_settings_open, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						if (!(context instanceof Activity)) {
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						context.startActivity(intent);
					}
				})
				.setNegativeButton(production.robbet.customer.R.string.cancel, null);
		show(builder);
	}

	private static void bind(final AlertDialog shown, int which, final View.OnClickListener listener) {
		Button button = shown.getButton(which);
		if (button == null) {
			return;
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shown.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}
}
