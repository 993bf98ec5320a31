/*
 * Builds an alert from the inherited order text plus any referral content and passes it to the
 * inherited showAlert with a dismiss listener that reports to the callback. The referral button
 * first records its choice on the referral content, then calls onConfirm; "Later" has no listener
 * of its own.
 */
package com.mimevo.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.mimevo.home.OrderCompletDialog;
import com.mimevo.retrofit.model.PlaceOrderResponse;

import production.robbet.customer.R;

/**
 * Order (or ride) confirmation that also offers the referral the server sent: the order text,
 * then the referral heading and text, and the referral button (onConfirm) beside "Later"
 * (onDismiss). The chosen button id is stored on the referral content.
 */
public class OrderCompleteReferralDialog extends OrderCompletDialog {

	private final Callback callback;

	public OrderCompleteReferralDialog(Activity activity, Callback callback) {
		super(activity);
		this.callback = callback;
	}

	@Override
	public Dialog show(boolean showDeliveryDetails, String deliveryDay, String deliveryTime, String message,
					   final PlaceOrderResponse.ReferralPopupContent referralPopupContent, int orderId, int vendorId,
					   int productType) {
		StringBuilder text = new StringBuilder(buildOrderText(showDeliveryDetails, deliveryDay, deliveryTime, message, orderId));
		String title = activity.getString(R.string.order_complete);
		String buttonText = activity.getString(R.string.ok);
		// Without referral content the dialog keeps the order-complete title, the OK button and
		// the order text alone. Each referral field overrides only when non-empty, so a heading
		// with no button text still gets OK.
		if (referralPopupContent != null) {
			if (!TextUtils.isEmpty(referralPopupContent.getHeading())) {
				title = referralPopupContent.getHeading();
			}
			if (!TextUtils.isEmpty(referralPopupContent.getText())) {
				appendLine(text, referralPopupContent.getText());
			}
			if (!TextUtils.isEmpty(referralPopupContent.getButtonText())) {
				buttonText = referralPopupContent.getButtonText();
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(text.toString())
				.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// The choice is stored before onConfirm runs, so code reading the referral
						// content from onConfirm already sees the picked button id. With no
						// referral content it is skipped.
						if (referralPopupContent != null) {
							referralPopupContent.setSelectedButtonId(referralPopupContent.getButtonId());
						}
						callback.onConfirm();
					}
				})
				.setNegativeButton(R.string.later, null);
		// "Later", back and tapping outside reach the callback only through this dismiss listener.
		return showAlert(builder, new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				callback.onDismiss();
			}
		});
	}

	public interface Callback {
		void onDismiss();

		void onConfirm();
	}
}
