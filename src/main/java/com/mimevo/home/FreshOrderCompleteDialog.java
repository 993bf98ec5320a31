package com.mimevo.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.mimevo.retrofit.model.PlaceOrderResponse;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.mivevex.retrofit.model.LoginResponse;
import production.robbet.customer.R;

/**
 * "Order placed" confirmation of the grocery and meals services: the order id, the delivery day
 * and slot and the server's message, with one OK button. show() with no arguments shows the last
 * order the login reports for the grocery service (its id, amount and delivery date).
 */
public class FreshOrderCompleteDialog extends OrderCompletDialog {

	private final Callback callback;

	public FreshOrderCompleteDialog(Activity activity, Callback callback) {
		super(activity);
		this.callback = callback;
	}

	@Override
	public Dialog show(boolean showDeliveryDetails, String deliveryDay, String deliveryTime, String message,
					   PlaceOrderResponse.ReferralPopupContent referralPopupContent, int orderId, int vendorId,
					   int productType) {
		return showText(buildOrderText(showDeliveryDetails, deliveryDay, deliveryTime, message, orderId));
	}

	/**
	 * The last grocery order of the login: nothing is shown when the login holds none.
	 */
	public Dialog show() {
		LoginResponse.Menus freshData = Data.getFreshData();
		if (freshData == null || TextUtils.isEmpty(freshData.getFeedbackOrderId())) {
			return null;
		}
		StringBuilder text = new StringBuilder(activity.getString(R.string.order_id_format, freshData.getFeedbackOrderId()));
		if (freshData.getFeedbackOrderAmount() > 0) {
			appendLine(text, activity.getString(R.string.amount_format, String.valueOf(freshData.getFeedbackOrderAmount())));
		}
		if (!TextUtils.isEmpty(freshData.getFeedbackDeliveryDate())) {
			appendLine(text, activity.getString(R.string.delivery_on_format, freshData.getFeedbackDeliveryDate(), "").trim());
		}
		return showText(text.toString());
	}

	private Dialog showText(String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(R.string.order_complete)
				.setMessage(text)
				.setPositiveButton(R.string.ok, null);
		return showAlert(builder, new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				callback.onDismiss();
			}
		});
	}

	public interface Callback {
		void onDismiss();
	}
}
