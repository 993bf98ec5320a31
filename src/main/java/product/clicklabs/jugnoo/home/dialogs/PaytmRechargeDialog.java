/*
 * The constructor stores the transfer details. show builds a dialog that only its two buttons can
 * close, then renders the details through showInfo. showInfo reads the four detail fields and the
 * two view references that show assigns, so it depends on show having looked those views up.
 * updateInfo overwrites the fields and re-renders once a dialog exists. Each button dismisses the
 * dialog and then reports its choice to the callback; there is no dismiss listener.
 */
package product.clicklabs.jugnoo.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;

import production.robbet.customer.R;

/**
 * Tells the user that someone sent money to their Paytm wallet through the app: the sender's
 * name and phone, the amount and the transfer id. "OK" and "Cancel" are handed to the host,
 * which then refreshes the wallet balance or drops the notice.
 */
public class PaytmRechargeDialog {

	private Activity activity;
	private Callback callback;
	private Dialog dialog = null;
	/**
	 * Current details. updateInfo replaces all four together, and showInfo formats whatever they
	 * hold when it runs.
	 */
	private String transferId, senderName, senderPhone, amount;
	/**
	 * Assigned in show and reused by showInfo, so the text can be rewritten later without looking
	 * the views up again.
	 */
	private TextView textViewMessage, textViewTransferId;

	public PaytmRechargeDialog(Activity activity, String transferId, String senderName, String senderPhone,
							   String amount, Callback callback) {
		this.activity = activity;
		this.transferId = transferId;
		this.senderName = senderName;
		this.senderPhone = senderPhone;
		this.amount = amount;
		this.callback = callback;
	}

	public Dialog show() {
		try {
			dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
			dialog.setContentView(R.layout.dialog_paytm_recharge);
			RelativeLayout relative = (RelativeLayout) dialog.findViewById(com.brivevik.R.id.relative);
			new ASSL(activity, relative, 1134, 720, false);
			dialog.getWindow().getAttributes().dimAmount = 0.6f;
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			// Only the buttons close it, so the host always hears the answer.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

			((TextView) dialog.findViewById(R.id.textViewPaytmRechargeTitle)).setTypeface(Fonts.medium(activity));
			textViewMessage = (TextView) dialog.findViewById(R.id.textViewPaytmRechargeMessage);
			textViewMessage.setTypeface(Fonts.regular(activity));
			textViewTransferId = (TextView) dialog.findViewById(R.id.textViewPaytmRechargeTransferId);
			textViewTransferId.setTypeface(Fonts.regular(activity));
			Button buttonOk = (Button) dialog.findViewById(R.id.buttonPaytmRechargeOk);
			buttonOk.setTypeface(Fonts.regular(activity));
			Button buttonCancel = (Button) dialog.findViewById(R.id.buttonPaytmRechargeCancel);
			buttonCancel.setTypeface(Fonts.regular(activity));
			// Runs after both text views are assigned; called earlier, it would dereference null
			// fields.
			showInfo();

			buttonOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The host hears OK only from this button, because back and outside touches
					// are disabled.
					dialog.dismiss();
					callback.onPositiveClick();
				}
			});
			buttonCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Cancel is reported as a separate callback, so the host can tell declining
					// apart from accepting.
					callback.onNegativeClick();
				}
			});
			((LinearLayout) dialog.findViewById(product.clicklabs.jugnoo.R.id.linearLayoutInner)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			dialog.show();
			return dialog;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A newer transfer while the dialog is open replaces the shown details.
	 */
	public void updateInfo(String transferId, String senderName, String senderPhone, String amount) {
		this.transferId = transferId;
		this.senderName = senderName;
		this.senderPhone = senderPhone;
		this.amount = amount;
		// The dialog field is set from the first show call onward, even after dismissal. Before
		// that, the new details are only stored, and show renders them later.
		if (dialog != null) {
			showInfo();
		}
	}

	private void showInfo() {
		// The argument order is sender name, sender phone, amount. The amount is a string inserted
		// as given, with no number formatting here.
		textViewMessage.setText(activity.getString(R.string.paytm_recharge_message_format, senderName, senderPhone, amount));
		textViewTransferId.setText(activity.getString(R.string.paytm_recharge_transfer_id_format, transferId));
	}

	/**
	 * Null until show has run; afterwards it returns the last dialog created, even one that has
	 * been dismissed.
	 */
	public Dialog getDialog() {
		return dialog;
	}

	public interface Callback {
		void onPositiveClick();

		void onNegativeClick();
	}
}
