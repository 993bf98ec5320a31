package product.clicklabs.jugnoo.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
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
 * Explains why the chosen wallet cannot pay (no balance, no card, wallet error). With two
 * buttons the positive one fixes it (add money, add card, open the wallet; its label may be
 * given) and the negative one goes back to choose another way to pay. For errors the user cannot
 * fix here, only the negative button is shown.
 */
public class WalletSelectionErrorDialog {

	private Activity activity;
	private Callback callback;
	private Dialog dialog = null;

	public WalletSelectionErrorDialog(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * @param message       the reason shown to the user
	 * @param onlyNegative  true shows only the "change payment" button
	 * @param positiveText  label of the positive button; null keeps "Add money"
	 */
	public Dialog show(String message, boolean onlyNegative, String positiveText) {
		try {
			dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
			dialog.setContentView(R.layout.dialog_wallet_selection_error);
			RelativeLayout relative = (RelativeLayout) dialog.findViewById(com.brivevik.R.id.relative);
			new ASSL(activity, relative, 1134, 720, false);
			dialog.getWindow().getAttributes().dimAmount = 0.6f;
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);

			TextView textViewMessage = (TextView) dialog.findViewById(R.id.textViewWalletErrorMessage);
			textViewMessage.setTypeface(Fonts.regular(activity));
			textViewMessage.setText(message);
			Button buttonPositive = (Button) dialog.findViewById(R.id.buttonWalletErrorPositive);
			buttonPositive.setTypeface(Fonts.regular(activity));
			Button buttonNegative = (Button) dialog.findViewById(R.id.buttonWalletErrorNegative);
			buttonNegative.setTypeface(Fonts.regular(activity));
			if (!TextUtils.isEmpty(positiveText)) {
				buttonPositive.setText(positiveText);
			}
			buttonPositive.setVisibility(onlyNegative ? View.GONE : View.VISIBLE);

			buttonPositive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					callback.onPositiveClick();
				}
			});
			buttonNegative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					callback.onNegativeClick();
				}
			});
			((LinearLayout) dialog.findViewById(product.clicklabs.jugnoo.R.id.linearLayoutInner)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			relative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			return dialog;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public interface Callback {
		void onNegativeClick();

		void onPositiveClick();
	}
}
