package com.mimevo.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import production.robbet.customer.R;

/**
 * Tells the user that the store delivers nowhere near now (the products reply's show_message),
 * with the server's text and one OK button.
 */
public class FreshNoDeliveriesDialog {

	private final Activity activity;
	private final Callback callback;
	private Dialog dialog;

	public FreshNoDeliveriesDialog(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public Dialog show(String message) {
		if (activity.isFinishing()) {
			return null;
		}
		dialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.no_deliveries)
				.setMessage(message)
				.setPositiveButton(R.string.ok, null)
				.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				callback.onDismiss();
			}
		});
		dialog.show();
		return dialog;
	}

	public interface Callback {
		void onDismiss();
	}
}
