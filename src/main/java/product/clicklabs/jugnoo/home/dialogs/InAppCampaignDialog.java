/*
 * Builds a translucent dimmed dialog from a title and bitmap that the caller supplies. Nothing is
 * loaded here: the bitmap is shown as given. An empty or null title hides the title view instead
 * of leaving a blank line above the image. The close icon, a tap outside the card, and back all
 * dismiss the dialog, and each of these reaches Callback.onDismissed. If building throws, the
 * error is logged and show returns null before anything is shown.
 */
package product.clicklabs.jugnoo.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;

import production.robbet.customer.R;

/**
 * Shows the in-app campaign the user just availed on the ride screen: the campaign's image
 * with its title above it and a close button. The host hears when it goes away.
 */
public class InAppCampaignDialog {

	private Activity activity;
	private Callback callback;
	/**
	 * Holds the dialog built by the latest show call; the close and outside-tap listeners dismiss
	 * whatever it holds when they run.
	 */
	private Dialog dialog = null;

	public InAppCampaignDialog(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public Dialog show(String title, Bitmap bitmap) {
		try {
			dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
			dialog.setContentView(R.layout.dialog_in_app_campaign);
			RelativeLayout relative = (RelativeLayout) dialog.findViewById(com.brivevik.R.id.relative);
			// Constructed only for its effect on the layout under relative; the instance is not
			// kept.
			new ASSL(activity, relative, 1134, 720, false);
			dialog.getWindow().getAttributes().dimAmount = 0.6f;
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog.setCancelable(true);
			// Cancels from back or an outside touch still pass through the dismiss listener set
			// below.
			dialog.setCanceledOnTouchOutside(true);

			TextView textViewTitle = (TextView) dialog.findViewById(R.id.textViewCampaignTitle);
			textViewTitle.setTypeface(Fonts.medium(activity));
			// TextUtils.isEmpty covers both null and "", so either one collapses the title with
			// GONE.
			if (TextUtils.isEmpty(title)) {
				textViewTitle.setVisibility(View.GONE);
			} else {
				textViewTitle.setVisibility(View.VISIBLE);
				textViewTitle.setText(title);
			}
			ImageView imageViewCampaign = (ImageView) dialog.findViewById(R.id.imageViewCampaign);
			imageViewCampaign.setImageBitmap(bitmap);
			ImageView imageViewClose = (ImageView) dialog.findViewById(R.id.imageViewCampaignClose);

			imageViewClose.setOnClickListener(new View.OnClickListener() {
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
			// A tap on the dimmed area around the card closes the dialog. Taps on the card itself
			// are consumed by the empty inner-layout listener above.
			relative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// This single listener reports every way the dialog can close, so the close icon and
			// the outside tap need no callback of their own.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					callback.onDismissed();
				}
			});
			dialog.show();
			return dialog;
		} catch (Exception e) {
			// A failed build is logged and yields null, so callers must handle a null return.
			e.printStackTrace();
			return null;
		}
	}

	public interface Callback {
		void onDismissed();
	}
}
