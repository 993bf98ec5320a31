package product.clicklabs.jugnoo.emergency;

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
 * Tells the user that the emergency mode of the ride has been switched off, shown by the ride
 * screen when the mode goes from on to off.
 */
public class EmergencyDisableDialog {

	private Activity activity;
	private Dialog dialog = null;

	public EmergencyDisableDialog(Activity activity) {
		this.activity = activity;
	}

	public Dialog show() {
		try {
			dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
			dialog.setContentView(R.layout.dialog_emergency_disable);
			RelativeLayout relative = (RelativeLayout) dialog.findViewById(com.brivevik.R.id.relative);
			new ASSL(activity, relative, 1134, 720, false);
			dialog.getWindow().getAttributes().dimAmount = 0.6f;
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);

			((TextView) dialog.findViewById(R.id.textViewEmergencyDisableTitle)).setTypeface(Fonts.medium(activity));
			((TextView) dialog.findViewById(R.id.textViewEmergencyDisableMessage)).setTypeface(Fonts.regular(activity));
			Button buttonOk = (Button) dialog.findViewById(R.id.buttonEmergencyDisableOk);
			buttonOk.setTypeface(Fonts.regular(activity));
			buttonOk.setOnClickListener(new View.OnClickListener() {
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
			dialog.show();
			return dialog;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
