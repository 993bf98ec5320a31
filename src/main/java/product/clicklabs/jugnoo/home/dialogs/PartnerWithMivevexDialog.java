/*
 * Keeps one dialog field across calls. If that dialog is still showing, show returns it untouched;
 * otherwise show builds a fresh dialog from the given title and message. The callback is optional
 * and runs only after a newly built dialog is shown, not on the early return. OK, an outside tap,
 * and back all just dismiss, and there is no dismiss callback. A failed build is logged and
 * returns null.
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
 * Invitation on the ride home screen to partner with the company (drive or list a business),
 * with the title and message the server set. One instance is reused; the callback hears each
 * time the invitation is actually shown, so the host can cap how often it appears.
 */
public class PartnerWithMivevexDialog {

	/**
	 * Kept after dismissal; isShowing on it decides whether the next show call builds a new
	 * dialog.
	 */
	private Dialog dialog = null;

	/**
	 * The activity and callback come with each call rather than the constructor, so one instance
	 * can serve across calls.
	 */
	public Dialog show(Activity activity, String title, String message, final Callback callback) {
		try {
			// While the first dialog is still up, a second call leaves its text as it was and does
			// not call onDialogShown.
			if (dialog != null && dialog.isShowing()) {
				return dialog;
			}
			dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
			dialog.setContentView(R.layout.dialog_partner_with_mivevex);
			RelativeLayout relative = (RelativeLayout) dialog.findViewById(com.brivevik.R.id.relative);
			// Constructed only for its effect on the layout under relative; the instance is not
			// kept.
			new ASSL(activity, relative, 1134, 720, false);
			dialog.getWindow().getAttributes().dimAmount = 0.6f;
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);

			TextView textViewTitle = (TextView) dialog.findViewById(R.id.textViewPartnerTitle);
			textViewTitle.setTypeface(Fonts.medium(activity));
			textViewTitle.setText(title);
			TextView textViewMessage = (TextView) dialog.findViewById(R.id.textViewPartnerMessage);
			textViewMessage.setTypeface(Fonts.regular(activity));
			textViewMessage.setText(message);
			Button buttonOk = (Button) dialog.findViewById(R.id.buttonPartnerOk);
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
			// Runs only after dialog.show() has returned without throwing, and only when a
			// callback was given.
			if (callback != null) {
				callback.onDialogShown();
			}
			return dialog;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public interface Callback {
		void onDialogShown();
	}
}
