package product.clicklabs.jugnoo.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;

import production.robbet.customer.R;

/**
 * Asked before a ride request while demand is high: the fare is multiplied by the priority tip
 * (for example 1.5x). "Accept" requests with the tip. In category 1 the user may also go on
 * without it ("Continue without"); in a higher category the tip is required. "Cancel" (or
 * closing the dialog) abandons the request. Without a priority tip in force (a factor of 1 or
 * less) nothing is asked: the request goes on at once, without a tip.
 */
public class PriorityTipDialog {

	private Activity activity;
	private double tipValue;
	private int tipCategory;
	private Callback callback;
	private Dialog dialog = null;
	private boolean answered = false;

	public PriorityTipDialog(Activity activity, double tipValue, int tipCategory, Callback callback) {
		this.activity = activity;
		this.tipValue = tipValue;
		this.tipCategory = tipCategory;
		this.callback = callback;
	}

	/**
	 * Shows the dialog and returns it; with no priority tip in force, tells the callback the
	 * request goes on without a tip and returns null.
	 */
	public Dialog show() {
		if (tipValue <= 1) {
			answered = true;
			callback.onTipSelected(false);
			return null;
		}
		try {
			dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
			dialog.setContentView(R.layout.dialog_priority_tip);
			RelativeLayout relative = (RelativeLayout) dialog.findViewById(com.brivevik.R.id.relative);
			new ASSL(activity, relative, 1134, 720, false);
			dialog.getWindow().getAttributes().dimAmount = 0.6f;
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);

			((TextView) dialog.findViewById(R.id.textViewPriorityTipTitle)).setTypeface(Fonts.medium(activity));
			TextView textViewValue = (TextView) dialog.findViewById(R.id.textViewPriorityTipValue);
			textViewValue.setTypeface(Fonts.medium(activity));
			textViewValue.setText(activity.getString(R.string.priority_tip_value_format, new DecimalFormat("#.##").format(tipValue)));
			TextView textViewMessage = (TextView) dialog.findViewById(R.id.textViewPriorityTipMessage);
			textViewMessage.setTypeface(Fonts.regular(activity));
			Button buttonAccept = (Button) dialog.findViewById(R.id.buttonPriorityTipAccept);
			buttonAccept.setTypeface(Fonts.regular(activity));
			Button buttonWithout = (Button) dialog.findViewById(R.id.buttonPriorityTipWithout);
			buttonWithout.setTypeface(Fonts.regular(activity));
			Button buttonCancel = (Button) dialog.findViewById(R.id.buttonPriorityTipCancel);
			buttonCancel.setTypeface(Fonts.regular(activity));

			boolean tipOptional = tipCategory <= 1;
			buttonWithout.setVisibility(tipOptional ? View.VISIBLE : View.GONE);
			textViewMessage.setText(tipOptional ? R.string.priority_tip_message_optional : R.string.priority_tip_message_required);

			buttonAccept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					answered = true;
					dialog.dismiss();
					callback.onTipSelected(true);
				}
			});
			buttonWithout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					answered = true;
					dialog.dismiss();
					callback.onTipSelected(false);
				}
			});
			buttonCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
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
			// Any way of closing without an answer cancels the request.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					if (!answered) {
						answered = true;
						callback.onTipCancelled();
					}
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
		void onTipSelected(boolean selected);

		void onTipCancelled();
	}
}
