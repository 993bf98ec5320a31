package product.clicklabs.jugnoo.emergency;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;

import production.robbet.customer.R;

/**
 * Help dialog of a ride in progress, opened from the help button of the ride screen. It offers
 * the emergency mode (to switch on, or off while it is on), sending the ride status to contacts
 * and in-app support. Each choice closes the dialog and goes to the host's CallBack.
 */
public class EmergencyDialog {

	private Activity activity;
	private String engagementId;
	private CallBack callBack;
	private Dialog dialog = null;

	public EmergencyDialog(Activity activity, String engagementId, CallBack callBack) {
		this.activity = activity;
		this.engagementId = engagementId;
		this.callBack = callBack;
	}

	/**
	 * @param emergencyModeEnabled 1 while the emergency mode is on; the first button then
	 *                             switches it off.
	 */
	public Dialog show(final int emergencyModeEnabled) {
		try {
			dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
			dialog.setContentView(R.layout.dialog_emergency);
			RelativeLayout relative = (RelativeLayout) dialog.findViewById(com.brivevik.R.id.relative);
			new ASSL(activity, relative, 1134, 720, false);
			dialog.getWindow().getAttributes().dimAmount = 0.6f;
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);

			((TextView) dialog.findViewById(R.id.textViewEmergencyDialogTitle)).setTypeface(Fonts.medium(activity));
			Button buttonEmergencyMode = (Button) dialog.findViewById(R.id.buttonEmergencyMode);
			buttonEmergencyMode.setTypeface(Fonts.medium(activity));
			Button buttonSendRideStatus = (Button) dialog.findViewById(R.id.buttonSendRideStatus);
			buttonSendRideStatus.setTypeface(Fonts.regular(activity));
			Button buttonInAppSupport = (Button) dialog.findViewById(R.id.buttonInAppSupport);
			buttonInAppSupport.setTypeface(Fonts.regular(activity));
			ImageView imageViewClose = (ImageView) dialog.findViewById(R.id.imageViewEmergencyDialogClose);

			buttonEmergencyMode.setText(emergencyModeEnabled == 1 ? R.string.disable_emergency_mode : R.string.enable_emergency_mode);
			buttonEmergencyMode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (emergencyModeEnabled == 1) {
						callBack.onDisableEmergencyModeClick(engagementId);
					} else {
						callBack.onEnableEmergencyModeClick(v);
					}
				}
			});
			buttonSendRideStatus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					callBack.onSendRideStatusClick(v);
				}
			});
			buttonInAppSupport.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					callBack.onInAppSupportClick(v);
				}
			});
			imageViewClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					callBack.onCloseClick(v);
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
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					callBack.onDialogDismissed();
				}
			});
			dialog.show();
			return dialog;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public interface CallBack {
		void onEnableEmergencyModeClick(View v);

		void onDisableEmergencyModeClick(String engagementId);

		void onSendRideStatusClick(View v);

		void onInAppSupportClick(View v);

		void onDialogDismissed();

		void onCloseClick(View v);
	}
}
