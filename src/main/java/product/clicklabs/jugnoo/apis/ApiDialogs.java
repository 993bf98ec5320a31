/*
 * Static helpers with no state. Each show method first checks for a finishing activity, so nothing
 * is shown on a window being torn down. showLoader returns null in that case and dismiss accepts
 * null, so callers can pair the two without checks.
 */
package product.clicklabs.jugnoo.apis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import production.robbet.customer.R;

/**
 * The dialogs the server call classes of this package show: a loading dialog while a call runs,
 * a plain message, and a retry dialog whose buttons hand their view to the caller.
 */
final class ApiDialogs {

	/**
	 * The two buttons of a retry dialog.
	 */
	interface RetryListener {
		void onRetry(View view);

		void onNoRetry(View view);
	}

	private ApiDialogs() {
	}

	static ProgressDialog showLoader(Activity activity) {
		if (activity.isFinishing()) {
			return null;
		}
		return ProgressDialog.show(activity, null, activity.getString(R.string.loading));
	}

	static void dismiss(ProgressDialog progressDialog) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	static void showMessage(Activity activity, String message) {
		// A null or empty message shows nothing, so callers may pass a server message as it comes.
		if (activity.isFinishing() || message == null || message.isEmpty()) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton(R.string.ok, null)
				.show();
	}

	static void showRetryDialog(Activity activity, String message, final RetryListener listener) {
		if (activity.isFinishing()) {
			return;
		}
		// The dialog is not cancelable, so the back key or an outside tap cannot close it, and
		// once it is shown one of the two listener methods runs.
		final AlertDialog dialog = new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton(R.string.retry, null)
				.setNegativeButton(R.string.cancel, null)
				.setCancelable(false)
				.create();
		// The button views exist only after the dialog is shown, so their listeners are attached
		// in onShow. Replacing the builder's null listeners lets each click dismiss the dialog
		// first and then report to the listener.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						listener.onRetry(view);
					}
				});
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						listener.onNoRetry(view);
					}
				});
			}
		});
		dialog.show();
	}
}
