package com.mimevo.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.mimevo.retrofit.model.PlaceOrderResponse;

/**
 * Base of the dialogs shown once an order is placed or paid: the grocery/meals confirmation and
 * the one offering the referral. Builds the confirmation text (order id, delivery day and time,
 * the server's message); subclasses add their own part and buttons.
 */
public abstract class OrderCompletDialog {

	protected final Activity activity;
	protected Dialog dialog;

	protected OrderCompletDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Shows the dialog. showDeliveryDetails false leaves the day and time out (rides pass empty
	 * ones); orderId and vendorId below 1 are not shown.
	 */
	public abstract Dialog show(boolean showDeliveryDetails, String deliveryDay, String deliveryTime, String message,
								PlaceOrderResponse.ReferralPopupContent referralPopupContent, int orderId, int vendorId,
								int productType);

	protected String buildOrderText(boolean showDeliveryDetails, String deliveryDay, String deliveryTime,
									String message, int orderId) {
		StringBuilder text = new StringBuilder();
		if (orderId > 0) {
			text.append(activity.getString(production.robbet.customer.R.string.order_id_format, String.valueOf(orderId)));
		}
		if (showDeliveryDetails && (!TextUtils.isEmpty(deliveryDay) || !TextUtils.isEmpty(deliveryTime))) {
			appendLine(text, activity.getString(production.robbet.customer.R.string.delivery_on_format,
					deliveryDay == null ? "" : deliveryDay, deliveryTime == null ? "" : deliveryTime).trim());
		}
		if (!TextUtils.isEmpty(message)) {
			appendLine(text, message);
		}
		return text.toString();
	}

	protected static void appendLine(StringBuilder text, String line) {
		if (text.length() > 0) {
			text.append("\n");
		}
		text.append(line);
	}

	protected Dialog showAlert(AlertDialog.Builder builder, DialogInterface.OnDismissListener onDismissListener) {
		if (activity.isFinishing()) {
			return null;
		}
		dialog = builder.create();
		dialog.setOnDismissListener(onDismissListener);
		dialog.show();
		return dialog;
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
